/*
 * The app's start here (README: mvn -Pstart test): Robolectric is its host. Starts the backend
 * stand-in, launches FlashForm as Android would, lets the 3 s splash run and the categories arrive,
 * follows the screen that it opens, and prints each screen reached with a PNG of it under
 * target/screens/.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import in.fenritia.voiceofheart.FlashForm;
import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.share.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/**
 * Native graphics mode makes drawing a view into a Bitmap produce real pixels for the saved PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        try {
            Activity splash = Robolectric.buildActivity(FlashForm.class).setup().get();
            screen(splash, 1);
            // Moves the main looper's clock ahead three seconds, so work the splash posted with a
            // delay of up to three seconds becomes due without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + 15_000;
            // The categories answer comes back from Volley's network threads, so the loop keeps
            // draining the main looper and sleeping until the splash starts another activity or 15
            // real seconds pass.
            while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Unlike the peek above, this call also removes the intent from the started-activity
            // queue.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                // With no next screen, the latest toast is the only hint of why, such as the
                // offline or network-error messages.
                System.out.println("No screen opened; last message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            List<Album> categories = new SharedPreference().getFavorites(splash);
            // Null means nothing was saved and is printed as 0.
            System.out.println("Categories saved: " + (categories == null ? 0 : categories.size()));
            // Rebuilds the started screen from its intent's class name and passes the intent too,
            // so the screen sees the same extras.
            Activity opened = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed 20 rounds of about 50 ms (roughly one second) is used instead of a
            // condition, since which screen opens is not known in advance.
            for (int i = 0; i < 20; i++) { // pictures arrive from the network
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            screen(opened, 2);
        } finally {
            // In finally, so the backend is stopped even when a step throws.
            backend.stop();
        }
    }

    private static void screen(Activity activity, int number) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named by step and class, for example 1-FlashForm.png, so the shots sort in the order
        // they were taken.
        File file = new File("target/screens", number + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use and does nothing if it already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + number + ": " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
