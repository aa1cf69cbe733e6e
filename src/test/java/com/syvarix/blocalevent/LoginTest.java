/*
 * Tests for LoginActivity's email form and for how Splash treats a stored token. They read each
 * outcome from the access_token preference, which a sign-up or log-in sets and an unknown token
 * clears. Field errors are checked from the latest toast right away, while server answers are
 * waited for.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syvarix.blocalevent.Utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and log-in, an unknown token ends the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Writes all three fields, even empty ones, then presses submit, so each call is one full form
     * submission.
     */
    private static void fill(LoginActivity login, String name, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.txt_submit).performClick();
    }

    private static String token() {
        // Reads the stored token, giving "" when none is saved.
        return Utils.getPrefrences(RuntimeEnvironment.getApplication(), "access_token", "");
    }

    @Test
    public void signUpStartsOnboardingAndLogInOpensHome() throws Exception {
        // nanoTime makes the address new on each run, so sign-up never meets an already registered
        // email.
        String email = "carl" + System.nanoTime() + "@test.example";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toggle switches the form to sign-up before it is filled.
        login.findViewById(R.id.txt_toggle).performClick();
        fill(login, "Carl", email, "secret1");
        Intent next = TestSupport.nextStarted(login);
        assertEquals(SocialMediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("status"));
        String firstToken = token();

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "", email, "secret1");
        next = TestSupport.nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Log-in must store a non-empty token that differs from the one sign-up stored.
        assertEquals(false, token().isEmpty() || token().equals(firstToken));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        JSONObject user = TestSupport.newUser("Dora");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty-email and malformed-email checks toast at once without a server call, so no
        // wait is needed.
        fill(login, "", "", "secret1");
        assertEquals("Enter your email", ShadowToast.getTextOfLatestToast());
        fill(login, "", "dora@", "secret1");
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
        // A wrong password is rejected by the server, so the test waits for the toast and then
        // checks that no screen was started.
        fill(login, "", user.getString("email"), "wrong");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Invalid"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownTokenEndsTheSessionInLogin() throws Exception {
        // With an unknown token stored, Splash must route to LoginActivity and reset the
        // preference to "".
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "access_token", "no-such-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", token());
    }
}
