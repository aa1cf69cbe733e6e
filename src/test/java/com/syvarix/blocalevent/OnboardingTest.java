/*
 * Onboarding tests for password reset, the interests minimum, the radius setting, social links and
 * the overflow menu. Each test creates its own user through TestSupport and moves from screen to
 * screen by building the next activity from the intent the previous one started. open asserts that
 * intent's target first, so a wrong route fails at the step where it happens. Later steps depend
 * on server state saved by earlier ones, as when the new password works only after the reset.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Password reset, interests, radius, social links and the onboarding overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Only sets the text and never submits, so several fields can be filled before one click.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds the activity from the started intent so its extras, such as email or status, reach
     * the new screen.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void resetNeedsTheRightCode() throws Exception {
        String email = TestSupport.newUser("Rita").getString("email");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot).performClick();
        ForgotActivity forgot = open(shadowOf(login).getNextStartedActivity(), ForgotActivity.class);
        // The "nobody" prefix gives an address that is not registered, which the server refuses
        // with no next screen.
        type(forgot, R.id.email_edt, "nobody" + email);
        forgot.findViewById(R.id.txt_reset).performClick();
        TestSupport.waitFor(() -> "Email is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
        type(forgot, R.id.email_edt, email);
        forgot.findViewById(R.id.txt_reset).performClick();
        // A registered address opens the next screen with the email carried in its extras.
        Intent next = TestSupport.nextStarted(forgot);
        assertEquals(email, next.getStringExtra("email"));
        // The reset code is read from the latest toast by dropping every non-digit, so a toast
        // like "code 4821" yields "4821".
        String code = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");

        RecoverPasswordActivity recover = open(next, RecoverPasswordActivity.class);
        // Appending a 9 makes the code wrong while both passwords still match, so only the code
        // check can refuse it.
        type(recover, R.id.edt_code, code + "9");
        type(recover, R.id.edt_password, "newpass1");
        type(recover, R.id.edt_confirm_password, "newpass1");
        recover.findViewById(R.id.txt_submit).performClick();
        TestSupport.waitFor(() -> "Invalid reset code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(recover).getNextStartedActivity());
        type(recover, R.id.edt_code, code);
        recover.findViewById(R.id.txt_submit).performClick();
        // The right code leads back to LoginActivity.
        login = open(TestSupport.nextStarted(recover), LoginActivity.class);

        // The old password is now refused by the login endpoint itself.
        assertEquals("Failure", TestSupport.call("user/login", "email", email, "password", "secret1",
                "login_type", "email").getString("status"));
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, "newpass1");
        login.findViewById(R.id.txt_submit).performClick();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void interestsNeedThreeAndSplashReadsThem() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Ivy"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = open(TestSupport.nextStarted(splash), HomeActivity.class);
        AddCatagoriesActivity cats = open(shadowOf(home).getNextStartedActivity(), AddCatagoriesActivity.class);
        ViewGroup rows = cats.findViewById(R.id.linear_category);
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // The concert mark in the second row starts hidden before any tap.
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.image_concert).getVisibility());
        // With no picks the toast asks for an interest, with two it asks for at least 3, and in
        // neither case does a screen open.
        cats.findViewById(R.id.next_img).performClick();
        assertEquals("Select your Interest", ShadowToast.getTextOfLatestToast());
        rows.findViewById(R.id.image_athletic_event).performClick();
        rows.findViewById(R.id.image_concert).performClick();
        cats.findViewById(R.id.next_img).performClick();
        assertEquals("Select Atleast 3 Interest", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cats).getNextStartedActivity());
        // Four picks pass the minimum and Next opens RadiusActivity.
        rows.findViewById(R.id.image_highlife).performClick();
        rows.findViewById(R.id.image_dance).performClick();
        cats.findViewById(R.id.next_img).performClick();
        open(TestSupport.nextStarted(cats), RadiusActivity.class);

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Once interests are saved, Splash's intent carries no status extra.
        assertNull(TestSupport.nextStarted(splash).getStringExtra("status"));
    }

    @Test
    public void radiusIsSavedAndShownAgain() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Rob"));
        RadiusActivity radius = Robolectric.buildActivity(RadiusActivity.class).setup().get();
        // Waits for the screen's own load to finish so the slider change is not made during it.
        TestSupport.waitFor(() -> !radius.progress_dialog.isShowing());
        ((SeekBar) radius.findViewById(R.id.seek_radius)).setProgress(24);
        // Saving opens HomeActivity.
        radius.findViewById(R.id.txt_save).performClick();
        open(TestSupport.nextStarted(radius), HomeActivity.class);
        TextView shown = Robolectric.buildActivity(RadiusActivity.class).setup().get().findViewById(R.id.txt_radius);
        // A new Radius screen shows the saved value as progress plus one, so progress 24 appears
        // as "25 km".
        TestSupport.waitFor(() -> shown.getText().toString().equals("25 km"));
    }

    @Test
    public void socialLinksAndTheOverflowMenu() throws Exception {
        JSONObject user = TestSupport.signIn(TestSupport.newUser("Sam"));
        // Opened with status "0" the back arrow is hidden, while from EditProfile it is shown.
        assertEquals(View.GONE, Robolectric.buildActivity(SocialMediaActivity.class,
                new Intent().putExtra("status", "0")).setup().get().bacck_img.getVisibility());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("name", "Sam")).setup().get();
        edit.findViewById(R.id.txt_social).performClick();
        SocialMediaActivity social = open(shadowOf(edit).getNextStartedActivity(), SocialMediaActivity.class);
        assertEquals(View.VISIBLE, social.bacck_img.getVisibility());
        // Tapping the Facebook icon opens a dialog, where an address without a scheme is refused
        // and one starting with https is accepted and sets the fb flag.
        social.fb_imageView.performClick();
        ((EditText) social.dialog.findViewById(R.id.edit_username)).setText("facebook.com/sam");
        social.dialog.findViewById(R.id.txt_ok).performClick();
        assertEquals("Enter Valid url", ShadowToast.getTextOfLatestToast());
        ((EditText) social.dialog.findViewById(R.id.edit_username)).setText("https://facebook.com/sam");
        social.dialog.findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> social.fb);
        social.twitter_imageView.performClick();
        ((EditText) social.dialog.findViewById(R.id.edit_username)).setText("https://twitter.com/sam");
        social.dialog.findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> social.twitter);
        social.fb_imageView.performClick();
        TestSupport.waitFor(() -> !social.progress_dialog.isShowing());
        JSONObject shown = TestSupport.call("user/user_detail", "access_token",
                user.getString("access_token")).getJSONObject("data").getJSONObject("user");
        assertEquals("|https://twitter.com/sam", shown.getString("facebook_url") + "|" + shown.getString("twitter_url"));

        // The overflow menu lists About Us, Privacy Policy and FAQs in that order, and item i
        // opens PolicyActivity with status i+1, so About Us gives "1" and FAQs gives "3".
        social.option_img.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        String[] pages = {"About Us", "Privacy Policy", "FAQs"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], menu.getMenu().getItem(i).getTitle());
            // The item click is sent through the menu's listener, the same path a tap takes.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            assertEquals(String.valueOf(i + 1), open(shadowOf(social).getNextStartedActivity(),
                    PolicyActivity.class).getIntent().getStringExtra("status"));
        }
        // sign_in moves on to RadiusActivity, and the back arrow finishes the screen.
        social.sign_in.performClick();
        open(shadowOf(social).getNextStartedActivity(), RadiusActivity.class);
        social.bacck_img.performClick();
        assertEquals(true, social.isFinishing());
    }
}
