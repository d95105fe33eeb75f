package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** Each test runs the app against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendStub backend;
    private HttpServer errorPages;

    @Before
    public void startBackend() throws IOException {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (errorPages != null) {
            errorPages.stop(0);
        }
    }

    /** From now on the app's plain HTTP requests are answered with an error page instead of JSON. */
    protected void answerWithErrorPages() throws IOException {
        errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPages.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPages.start();
        System.setProperty("http.proxyPort", String.valueOf(errorPages.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds: answers come from the network threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Does the action and waits for the toast that it leads to. */
    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the activity that {@code from} starts and creates it as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the app from its launcher and returns the screen that the splash opens. */
    protected static <T extends Activity> T startApp(Class<T> expected) {
        FlashForm flash = Robolectric.buildActivity(FlashForm.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return follow(flash, expected);
    }

    /** Waits for the list {@code id} to show {@code count} rows. */
    protected static RecyclerView loaded(Activity activity, int id, int count) {
        waitFor(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == count);
        return activity.findViewById(id);
    }

    /** A view of one row of the list, once laid out. */
    protected static <T extends View> T row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Saves a signed-in user as Login does. */
    protected static void signIn(String id, String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("email", email).putString("fname", "Asha Verma")
                .putString("phone", "9876500001").putString("photo", "").putString("f_id", "f" + id).commit();
    }
}
