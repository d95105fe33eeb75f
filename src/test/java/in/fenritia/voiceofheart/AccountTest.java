/*
 * Robolectric tests of the account screens against the backend that AppTest starts: sign-in,
 * forgot password, change password and logout. Each test types into a screen's fields and clicks
 * its button. It then reads the field error that local checks set, or waits for the toast or next
 * activity that the backend's answer leads to. Results are checked in the "ah_firebase"
 * preferences, where the signed-in user lives, and in the backend's request count and its
 * receivedInTheClear record.
 */
package in.fenritia.voiceofheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import in.fenritia.voiceofheart.Activity.ChangePassword;
import in.fenritia.voiceofheart.Activity.NoThanks_AllPost;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

    private static SharedPreferences user() {
        // Looked up fresh on every call, so assertions see the latest committed values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
    }

    private static Login typeLogin(String email, String password) {
        // Each call builds a new Login screen, so every attempt starts with empty fields and its
        // own started-activity queue.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_emailid)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    private static String loginToast(String email, String password) {
        Login login = typeLogin(email, password);
        // Returns the text of the toast that the click leads to; waitFor fails the test after 10
        // seconds if none appears.
        return toastAfter(() -> login.findViewById(R.id.loginBtn).performClick());
    }

    @Test
    public void signInSavesTheUserAndOpensHome() {
        Login login = typeLogin("asha@example.com", "asha123");
        login.findViewById(R.id.loginBtn).performClick();
        follow(login, Home.class);
        // Each field of the returned profile must be saved under its own key.
        assertEquals("1", user().getString("id", null));
        assertEquals("Asha Verma", user().getString("fname", null));
        assertEquals("asha@example.com", user().getString("email", null));
        assertEquals("9876500001", user().getString("phone", null));
        assertEquals("http://media-server.example/iv/images/user_photo.png", user().getString("photo", null));
        assertEquals("f1", user().getString("f_id", null));
        // receivedInTheClear must be false for the login path.
        assertFalse(backend.receivedInTheClear("Userlogin/login"));
    }

    @Test
    public void signInChecksFieldsAndShowsTheBackendsRefusal() {
        Login empty = typeLogin("", "x");
        // The email check runs first, so an empty email is refused with a field error even though
        // a password was typed.
        empty.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please Enter email Id", ((EditText) empty.findViewById(R.id.login_emailid)).getError().toString());
        Login noPassword = typeLogin("asha@example.com", "");
        noPassword.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please Enter Password", ((EditText) noPassword.findViewById(R.id.login_password)).getError().toString());
        // Runs pending main-thread work before the count is read, so the zero below covers both
        // refused clicks.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, backend.requests());

        // These three refusals come from the backend's answers for a wrong password, a blocked
        // account and an unknown email, and none of them may leave a user saved.
        assertEquals("Wrong Password..", loginToast("asha@example.com", "nope"));
        assertEquals("Your account is Blocked by some reason..", loginToast("ravi@example.com", "ravi123"));
        assertEquals("This Email is not found in our system..", loginToast("who@example.com", "x"));
        assertNull(user().getString("email", null));
    }

    @Test
    public void loginOpensForgotPasswordAndNoThanks() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The same Login instance is clicked twice; follow takes each started intent off the
        // queue, so the second follow sees only the No Thanks screen.
        login.findViewById(R.id.forgot_password).performClick();
        follow(login, ForgotPassword.class);
        login.findViewById(R.id.nothanks).performClick();
        follow(login, NoThanks_AllPost.class);
    }

    @Test
    public void forgotPasswordChecksTheEmailAndTellsTheAnswer() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText email = forgot.findViewById(R.id.registered_emailid);
        // Checks run in order: empty, then format, then the backend, and the zero request count
        // below shows that both local failures send nothing.
        forgot.findViewById(R.id.forgot_button).performClick();
        assertEquals("Please Enter email Id", email.getError().toString());
        email.setText("not-an-email");
        forgot.findViewById(R.id.forgot_button).performClick();
        assertEquals("Please Enter Valid email Id", email.getError().toString());
        assertEquals(0, backend.requests());

        email.setText("ravi@example.com");
        assertEquals("Your account is Blocked by some reason..", toastAfter(() -> forgot.findViewById(R.id.forgot_button).performClick()));
        email.setText("who@example.com");
        assertEquals("This Email is not found in our system..", toastAfter(() -> forgot.findViewById(R.id.forgot_button).performClick()));
        email.setText("asha@example.com");
        // The success text, spelling included, must match the app's toast exactly.
        assertEquals("Mail sucessfully send please also check your spam folder..",
                toastAfter(() -> forgot.findViewById(R.id.forgot_button).performClick()));
        assertTrue(forgot.isFinishing());
        assertFalse(backend.receivedInTheClear("Sendemail/sendmail"));
    }

    private static String changePassword(String old, String now, String again) {
        // Builds a fresh ChangePassword screen, fills the old, new and repeated passwords, clicks
        // once and returns the resulting toast.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) change.findViewById(R.id.registered_oldpass)).setText(old);
        ((EditText) change.findViewById(R.id.registered_newpass)).setText(now);
        ((EditText) change.findViewById(R.id.registered_new_repass)).setText(again);
        return toastAfter(() -> change.findViewById(R.id.change_button).performClick());
    }

    @Test
    public void changePasswordChecksAndUpdatesThePassword() {
        // ChangePassword acts for the user saved in preferences, as the blocked case at the end
        // shows, so one is saved first.
        signIn("1", "asha@example.com");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        EditText again = change.findViewById(R.id.registered_new_repass);
        CheckBox show = change.findViewById(R.id.show_hide_password);
        // The checkbox toggles both its own label and the repeat field's transformation: checked
        // shows plain text, unchecked masks it again.
        show.performClick();
        assertEquals("Hide Password", show.getText().toString());
        assertTrue(again.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.performClick();
        assertTrue(again.getTransformationMethod() instanceof PasswordTransformationMethod);
        // With every field empty, the first check reports the old password.
        change.findViewById(R.id.change_button).performClick();
        assertEquals("Please Enter Old Password", ((EditText) change.findViewById(R.id.registered_oldpass)).getError().toString());
        ((EditText) change.findViewById(R.id.registered_oldpass)).setText("asha123");
        ((EditText) change.findViewById(R.id.registered_newpass)).setText("fresh1");
        again.setText("fresh2");
        // Mismatched new and repeated passwords (fresh1 against fresh2) fail locally on the repeat
        // field, and no request is sent.
        change.findViewById(R.id.change_button).performClick();
        assertEquals("Password Not Match", again.getError().toString());
        assertEquals(0, backend.requests());

        // The backend refuses a wrong old password and accepts the right one.
        assertEquals("Old password not match.", changePassword("wrong", "fresh1", "fresh1"));
        assertEquals("Password Change Sucessfully..", changePassword("asha123", "fresh1", "fresh1"));
        assertFalse(backend.receivedInTheClear("Forgotpass/updatepass"));
        // After the change, the old password is refused and the new one signs in, which shows the
        // backend really stored the update.
        assertEquals("Wrong Password..", loginToast("asha@example.com", "asha123"));
        Login login = typeLogin("asha@example.com", "fresh1");
        login.findViewById(R.id.loginBtn).performClick();
        follow(login, Home.class);

        // Saving the second account over the first sends the request for a blocked user, which the
        // backend refuses whatever the passwords are.
        signIn("2", "ravi@example.com");
        assertEquals("Your Account is blocked u can't change your password...", changePassword("ravi123", "a", "a"));
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartGoesToLogin() {
        signIn("1", "asha@example.com");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        follow(home, Login.class);
        // Logout must remove each of the six keys that signIn writes, not just blank them, since
        // contains is false only for removed keys.
        for (String key : new String[]{"id", "fname", "email", "phone", "photo", "f_id"}) {
            assertFalse(key, user().contains(key));
        }
        // With no user saved, the splash now opens Login, so the cleared state holds for the next
        // start.
        startApp(Login.class);
    }
}
