/*
 * Robolectric tests of the splash screen. After its three-second delay, the splash checks
 * connectivity, fetches the categories, saves them through SharedPreference, and opens Login or,
 * when a user is saved, Home. The cases cover a good answer, replacing categories saved earlier,
 * being offline until a connectivity broadcast arrives, an unreachable backend, and an answer that
 * is not a JSON list.
 */
package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.share.SharedPreference;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FlashFormTest extends AppTest {



    @Test
    public void onlineSavesCategoriesAndOpensLogin() {
        Login login = startApp(Login.class);
        List<Album> saved = new SharedPreference().getFavorites(login);
        // The 3 categories are saved in the order the backend returns them, with id 1 first.
        assertEquals(3, saved.size());
        assertEquals("1", saved.get(0).getId());
        assertEquals("Nature", saved.get(0).getName());
        assertEquals("http://media-server.example/iv/images/cat_nature.png", saved.get(0).getImage());
    }

    @Test
    public void signedInUserGoesHomeAndOldCategoriesAreReplaced() {
        signIn("1", "asha@example.com");
        Album old = new Album();
        old.setId("9");
        old.setName("Gone");
        old.setImage("");
        // Since addFavorite only appends, the splash must clear this stale entry before saving; 3
        // entries must remain, with Nature first.
        new SharedPreference().addFavorite(RuntimeEnvironment.getApplication(), old);
        Home home = startApp(Home.class);
        List<Album> saved = new SharedPreference().getFavorites(home);
        assertEquals(3, saved.size());
        assertEquals("Nature", saved.get(0).getName());
    }

    @Test
    public void offlineToastsAndSendsNothingUntilTheNetworkReturns() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, isConnected is false, so the splash only shows a toast: nothing
        // opens and no request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        FlashForm flash = Robolectric.buildActivity(FlashForm.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(flash).peekNextStartedActivity());
        assertEquals(0, backend.requests());

        // Restoring the network and sending the connectivity broadcast lets the receiver's
        // listener resume the fetch and open Login.
        shadowOf(cm).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        follow(flash, Login.class);
    }

    @Test
    public void unreachableBackendIsReportedAsANetworkError() {
        // Stopping the backend first makes the request fail to connect, which the splash reports
        // as a network error.
        backend.stop();
        assertEquals("network error!", toastAfter(() -> {
            Robolectric.buildActivity(FlashForm.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }));
    }

    @Test
    public void anAnswerThatIsNotAListAsksToTryAgainAndStays() throws IOException {
        answerWithErrorPages();
        // A one-element array lets the lambda hand the activity back, since a lambda can capture
        // only effectively final locals.
        FlashForm[] flash = new FlashForm[1];
        assertEquals("Please Try Again..", toastAfter(() -> {
            flash[0] = Robolectric.buildActivity(FlashForm.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }));
        // After that toast, the splash stays where it is and opens no other screen.
        assertNull(shadowOf(flash[0]).peekNextStartedActivity());
    }
}
