package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import in.fenritia.voiceofheart.Activity.Links_New;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LinksTest extends AppTest {

    private static Links_New open() {
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_links);
        return follow(home, Links_New.class);
    }

    /** Opens the add dialog, picks the site (-1: none) and types the link, then taps Add. */
    private static AlertDialog add(Links_New links, int site, String link) {
        shadowOf(links).clickMenuItem(R.id.menu_add_link);
        shadowOf(Looper.getMainLooper()).idle(); // the dialog wires its buttons once shown
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (site >= 0) {
            ((MaterialBetterSpinner) dialog.findViewById(R.id.android_material_design_spinner))
                    .getOnItemClickListener().onItemClick(null, null, site, site);
        }
        ((EditText) dialog.findViewById(R.id.linkvalue)).setText(link);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void myLinksShowTheirStatusInItsColour() {
        Links_New links = open();
        RecyclerView list = loaded(links, R.id.recycler_view, 3);
        int[] colour = {R.color.colorApprove, R.color.colorPending, R.color.colorReject};
        String[] status = {"Approved", "Pending", "Rejected"};
        for (int i = 0; i < 3; i++) {
            TextView sts = row(list, i, R.id.liststs);
            assertEquals(status[i], sts.getText().toString());
            assertEquals(links.getResources().getColor(colour[i]), sts.getCurrentTextColor());
        }
        assertEquals("Facebook", ((TextView) row(list, 0, R.id.sitename)).getText().toString());
        assertEquals("https://facebook.example/asha", ((TextView) row(list, 0, R.id.fbtext)).getText().toString());
    }

    @Test
    public void addChecksTheLinkThenStoresItAsPending() {
        Links_New links = open();
        loaded(links, R.id.recycler_view, 3);
        int requests = backend.requests();
        AlertDialog dialog = add(links, -1, "https://x.example");
        assertEquals("Please Select Category.", ((MaterialBetterSpinner) dialog.findViewById(R.id.android_material_design_spinner)).getError().toString());
        dialog = add(links, 4, "");
        assertEquals("Please Link", ((EditText) dialog.findViewById(R.id.linkvalue)).getError().toString());
        dialog = add(links, 4, "www.x.example");
        assertEquals("Please Enter Correct Link.", ((EditText) dialog.findViewById(R.id.linkvalue)).getError().toString());
        assertEquals(requests, backend.requests());

        AlertDialog[] valid = new AlertDialog[1];
        assertEquals("Link Added Sucessfully", toastAfter(() -> valid[0] = add(links, 4, "https://youtube.example/asha")));
        assertFalse(valid[0].isShowing());
        RecyclerView list = loaded(links, R.id.recycler_view, 4);
        assertEquals("YouTube", ((TextView) row(list, 3, R.id.sitename)).getText().toString());
        assertEquals("Pending", ((TextView) row(list, 3, R.id.liststs)).getText().toString());

        for (int n = 4; n < 20; n++) {
            add(links, 6, "https://site.example/" + n);
            loaded(links, R.id.recycler_view, n + 1);
        }
        assertEquals("You Can Add Only 20 Links", toastAfter(() -> shadowOf(links).clickMenuItem(R.id.menu_add_link)));
    }

    @Test
    public void deleteCopyOpenAndRefresh() {
        Links_New links = open();
        RecyclerView list = loaded(links, R.id.recycler_view, 3);
        TextView link = row(list, 0, R.id.fbtext);
        long down = SystemClock.uptimeMillis();
        link.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // held: a long press
        link.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) links.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://facebook.example/asha", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(links).getNextStartedActivity()); // copied, not opened
        row(list, 0, R.id.fbtext).performClick();
        Intent view = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://facebook.example/asha", view.getDataString());

        Links_New other = Robolectric.buildActivity(Links_New.class).setup().get();
        loaded(other, R.id.recycler_view, 3);
        row(list, 0, R.id.fbdelete).performClick();
        assertEquals("Link Delete Sucessfully", toastAfter(() ->
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        loaded(links, R.id.recycler_view, 2);
        shadowOf(other).clickMenuItem(R.id.menu_refresh_link);
        loaded(other, R.id.recycler_view, 2);

        signIn("3", "meera@example.com"); // not her link: the backend refuses
        row(list, 0, R.id.fbdelete).performClick();
        assertEquals("Error to Delete Link", toastAfter(() ->
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        loaded(links, R.id.recycler_view, 2);
    }
}
