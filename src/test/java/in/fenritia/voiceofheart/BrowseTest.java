/*
 * Robolectric tests of the picture-browsing screens against the backend from AppTest. They cover a
 * category's picture list with paging and its taps on a picture or an uploader, the picture
 * viewer, the Home tabs and menu, the categories the splash saves, and the all-posts lists. Each
 * list is checked by waiting for its adapter to reach a row count, and paging is driven by
 * scrolling far past the end, which makes the screen fetch the next page.
 */
package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.fenritia.voiceofheart.Activity.AllPost_User;
import in.fenritia.voiceofheart.Activity.ChangePassword;
import in.fenritia.voiceofheart.Activity.Links_New;
import in.fenritia.voiceofheart.Activity.NoThanks_AllPost;
import in.fenritia.voiceofheart.Activity.Terms_condition;
import in.fenritia.voiceofheart.Activity.UserLinks;
import in.fenritia.voiceofheart.Fragments.Category_List;
import in.fenritia.voiceofheart.Fragments.New_Post;
import in.fenritia.voiceofheart.Fragments.UploadImage;
import in.fenritia.voiceofheart.Fragments.User_Profile;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BrowseTest extends AppTest {

    @Test
    public void categoryPicturesArePagedAndOpenPictureAndUploader() {
        // The screen takes its action bar title from the title extra and its category from cat.
        Intent intent = new Intent().putExtra("title", "Nature").putExtra("cat", "1");
        List_images_category pictures = Robolectric.buildActivity(List_images_category.class, intent).setup().get();
        assertEquals("Nature", pictures.getSupportActionBar().getTitle());
        // The first page holds 6 rows and one scroll to the bottom loads the last 2, giving 8; a
        // further scroll finds nothing more and only shows a toast.
        RecyclerView list = loaded(pictures, R.id.loadmore_recycler_view, 6);
        list.scrollBy(0, 100000);
        loaded(pictures, R.id.loadmore_recycler_view, 8);
        assertEquals("No  data available", toastAfter(() -> list.scrollBy(0, 100000)));
        // The empty page must leave the list unchanged at 8 rows.
        assertEquals(8, list.getAdapter().getItemCount());

        // newest first: picture 8, by Meera
        assertEquals(" Meera Nair", ((TextView) row(list, 0, R.id.textby)).getText().toString());
        // Tapping the thumbnail opens ViewImage with the picture's id, uploader name and image URL
        // as extras.
        row(list, 0, R.id.thumbnail).performClick();
        Intent view = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), view.getComponent().getClassName());
        assertEquals("8", view.getStringExtra("id"));
        assertEquals("Meera Nair", view.getStringExtra("name"));
        assertEquals("http://media-server.example/iv/images/pic_orange.png", view.getStringExtra("img"));

        // Tapping the uploader name shows a two-button dialog: the negative button opens that
        // uploader's pictures and the positive button opens their links.
        row(list, 0, R.id.textby).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AllPost_User posts = follow(pictures, AllPost_User.class);
        assertEquals("Meera Nair", posts.getSupportActionBar().getTitle());
        loaded(posts, R.id.loadmore_recycler_view, 5); // her approved pictures only, resolved from picture 8

        // The same dialog is clicked again, now on its positive button; follow already took the
        // first started intent, so this call finds UserLinks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserLinks links = follow(pictures, UserLinks.class);
        ListView linkList = links.findViewById(R.id.user_links_list);
        waitFor(() -> linkList.getAdapter().getCount() == 1); // approved only
        // A tap on the only link must start an ACTION_VIEW intent that carries the link's URL as
        // its data.
        linkList.performItemClick(null, 0, 0);
        Intent open = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://youtube.example/meera", open.getDataString());
    }

    @Test
    public void categoryPicturesSurviveAnAnswerThatIsNotAList() throws IOException {
        Intent intent = new Intent().putExtra("title", "Nature").putExtra("cat", "1");
        List_images_category pictures = Robolectric.buildActivity(List_images_category.class, intent).setup().get();
        // After a good first page, later answers are replaced by an HTML page. The next scroll
        // must then show a network-error toast and keep the 6 rows, and a newly opened screen must
        // show the same toast.
        RecyclerView list = loaded(pictures, R.id.loadmore_recycler_view, 6);
        // Only requests made after this call get the error page; the rows already loaded stay.
        answerWithErrorPages();
        assertEquals("network error!", toastAfter(() -> list.scrollBy(0, 100000)));
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("network error!", toastAfter(() -> Robolectric.buildActivity(List_images_category.class, intent).setup()));
    }

    @Test
    public void viewImageShowsTheUploader() {
        Intent intent = new Intent().putExtra("img", "http://media-server.example/iv/images/pic_blue.png")
                .putExtra("id", "12").putExtra("name", "");
        ViewImage view = Robolectric.buildActivity(ViewImage.class, intent).setup().get();
        assertEquals("Uploaded by Admin", ((TextView) view.findViewById(R.id.view_uploadby)).getText().toString());
        view.onSupportNavigateUp();
        assertTrue(view.isFinishing());
    }

    private static Fragment shown(Home home) {
        // With an always-true condition, waitFor just idles the main looper once, so any pending
        // fragment transaction is applied before the lookup.
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void homeTabsAndMenuOpenTheirScreens() {
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Home shows the category list first.
        assertTrue(shown(home) instanceof Category_List);
        // Each entry gives a bottom-tab item id, the action bar title it must set and the fragment
        // it must show; the category tab comes last, so the loop ends where it began.
        Object[][] tabs = {{R.id.title_dboard, "My Profile", User_Profile.class}, {R.id.ic_upload, "Upload New Pictures", UploadImage.class},
                {R.id.title_new, "New Posts", New_Post.class}, {R.id.ic_category, "Pictures Category List", Category_List.class}};
        for (Object[] tab : tabs) {
            navigation.setSelectedItemId((Integer) tab[0]);
            assertEquals(tab[2], shown(home).getClass());
            assertEquals(tab[1], home.getSupportActionBar().getTitle());
        }
        Object[][] menu = {{R.id.terms_services, Terms_condition.class}, {R.id.menu_changepass, ChangePassword.class},
                {R.id.menu_links, Links_New.class}};
        for (Object[] item : menu) {
            // Each menu item must start its own activity; follow consumes the intent, so the next
            // item's check sees only its own.
            shadowOf(home).clickMenuItem((Integer) item[0]);
            follow(home, (Class<? extends Activity>) item[1]);
        }
    }

    @Test
    public void categoriesSavedBySplashOpenTheirPictures() {
        signIn("1", "asha@example.com");
        // With a user saved, the splash opens Home, whose category list is filled from the 3
        // entries the splash stored.
        Home home = startApp(Home.class);
        RecyclerView categories = loaded(home, R.id.category_recycler_view, 3);
        assertEquals("Festivals", ((TextView) row(categories, 1, R.id.category_name)).getText().toString());
        ((View) row(categories, 0, R.id.category_name).getParent()).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(List_images_category.class.getName(), open.getComponent().getClassName());
        // The first category passes its name as title and its id as cat, the same extras the
        // picture list reads.
        assertEquals("Nature", open.getStringExtra("title"));
        assertEquals("1", open.getStringExtra("cat"));
    }

    @Test
    public void allPostsAreApprovedNewestFirstAndPaged() {
        // Without a signed-in user, the No Thanks screen lists posts: 6 on the first page, 10
        // after one scroll, with an Admin post on top.
        NoThanks_AllPost all = Robolectric.buildActivity(NoThanks_AllPost.class).setup().get();
        RecyclerView list = loaded(all, R.id.loadmore_recycler_view, 6);
        assertEquals(" Admin", ((TextView) row(list, 0, R.id.textby)).getText().toString());
        list.scrollBy(0, 100000);
        loaded(all, R.id.loadmore_recycler_view, 10);

        // The New Posts tab on Home must show the same first row and the same paging for a
        // signed-in user.
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.title_new);
        RecyclerView newest = loaded(home, R.id.loadmore_recycler_view, 6);
        assertEquals(" Admin", ((TextView) row(newest, 0, R.id.textby)).getText().toString());
        newest.scrollBy(0, 100000);
        loaded(home, R.id.loadmore_recycler_view, 10);
    }
}
