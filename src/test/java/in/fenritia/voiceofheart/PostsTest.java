package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import in.fenritia.voiceofheart.Activity.MyPending_Post;
import in.fenritia.voiceofheart.Activity.Terms_condition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostsTest extends AppTest {

    private static String text(RecyclerView list, int id) {
        View view = row(list, 0, id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void uploadedPictureWaitsUnderPending() throws Exception {
        signIn("1", "asha@example.com");
        Home home = startApp(Home.class);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.ic_upload);
        waitFor(() -> home.findViewById(R.id.upload_button) != null);
        int requests = backend.requests();
        assertEquals("Please Choose a Picture.", toastAfter(() -> home.findViewById(R.id.upload_button).performClick()));

        home.findViewById(R.id.choose_button).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picture = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/backend/images/pic_green.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        MaterialBetterSpinner category = home.findViewById(R.id.upload_category);
        home.findViewById(R.id.upload_button).performClick();
        assertEquals("Please Select Category.", category.getError().toString());
        assertEquals(requests, backend.requests());

        category.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Picture Uploaded, it shows once approved.", toastAfter(() -> home.findViewById(R.id.upload_button).performClick()));

        navigation.setSelectedItemId(R.id.title_dboard);
        waitFor(() -> home.findViewById(R.id.btn_pending) != null);
        home.findViewById(R.id.btn_pending).performClick();
        MyPending_Post pending = follow(home, MyPending_Post.class);
        RecyclerView list = loaded(pending, R.id.loadmore_recycler_view, 2); // the new one and the seeded one
        assertEquals("Festivals", text(list, R.id.textcategory));
        assertEquals(null, text(list, R.id.textreason));
    }

    @Test
    public void profileShowsTheUserAndOpensPostsByStatus() {
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.title_dboard);
        waitFor(() -> home.findViewById(R.id.profile_name) != null);
        assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) home.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("9876500001", ((TextView) home.findViewById(R.id.profile_phone)).getText().toString());

        home.findViewById(R.id.btn_approved).performClick();
        MyPending_Post approved = follow(home, MyPending_Post.class);
        assertEquals("Approved Posts", approved.getSupportActionBar().getTitle());
        loaded(approved, R.id.loadmore_recycler_view, 4);

        home.findViewById(R.id.btn_rejected).performClick();
        MyPending_Post rejected = follow(home, MyPending_Post.class);
        assertEquals("2", rejected.getIntent().getStringExtra("type"));
        RecyclerView list = loaded(rejected, R.id.loadmore_recycler_view, 1);
        assertEquals("Nature", text(list, R.id.textcategory));
        assertEquals("Reason: Picture is blurred", text(list, R.id.textreason));
    }

    @Test
    public void termsShowTheirText() {
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.terms_services);
        Terms_condition terms = follow(home, Terms_condition.class);
        ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("By using this app you agree"));
        terms.onSupportNavigateUp();
        assertTrue(terms.isFinishing());
    }
}
