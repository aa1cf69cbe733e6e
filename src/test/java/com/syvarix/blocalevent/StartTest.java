/*
 * Robolectric tests of the app's launch path. The package's launcher intent builds SplashActivity,
 * which opens LoginActivity when no session is stored and HomeActivity when one is. HomeActivity
 * gets a "status" extra of "0" only when the stored user has no saved interests. Sessions and
 * users come from TestSupport against the server at Constants.Global_url, and each test registers
 * a fresh user. The last test drives HomeActivity directly and checks which screen each of its
 * buttons starts.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvarix.blocalevent.Utils.Constants;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher routes by the stored session (also the README's start command); the hub. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resolves the launcher intent through the package manager and hands it to SplashActivity.
     * setup() runs create, start and resume before the activity is returned.
     */
    private Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void withoutSessionLoginOpensAfterTwoSeconds() throws Exception {
        Activity splash = launch();
        // Idles the main looper for 1.9 s, then for another 0.2 s. Nothing may start before 1900
        // ms and something must have started by 2100 ms, which brackets a two-second delay without
        // pinning its exact value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds the login screen from the started intent and prints its visible text to the test
        // output. Nothing about that text is asserted.
        Activity shown = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + shown.getClass().getSimpleName() + "\n" + texts);
    }

    @Test
    public void sessionWithoutInterestsOpensHomeWithStatusZero() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Ann Start"));
        // nextStarted pumps the looper with real pauses between turns, because the splash screen's
        // choice waits on a server answer that arrives on another thread.
        Intent next = TestSupport.nextStarted(launch());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("status"));
    }

    @Test
    public void sessionWithInterestsOpensHome() throws Exception {
        JSONObject user = TestSupport.signIn(TestSupport.newUser("Ben Start"));
        // Saves three interest ids for this user, so the launch finds interests and the status
        // extra must be absent.
        TestSupport.call("user/save_interests", "access_token", user.getString("access_token"), "interests", "1,2,3");
        Intent next = TestSupport.nextStarted(launch());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("status"));
    }

    @Test
    public void interestsServerErrorStillOpensHome() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Cy Error"));
        // Points the interests request at a route the server lacks, for this test only. The
        // finally block restores the static field, since Constants is shared with every later test
        // in the same process.
        String interests = Constants.Post_UserInterest;
        Constants.Post_UserInterest = Constants.Global_url + "user/no_such_route";
        try {
            assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(launch()).getComponent().getClassName());
        } finally {
            Constants.Post_UserInterest = interests;
        }
    }

    @Test
    public void homeOpensInterestsForStatusZeroAndItsScreens() throws Exception {
        // Opening Home with status "0" must start AddCatagoriesActivity before any click. Popping
        // that intent here leaves the started queue holding only the results of the button clicks
        // below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("status", "0")).setup().get();
        assertEquals(AddCatagoriesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {R.id.txt_events_home, R.id.txt_local_events, R.id.txt_local_videos, R.id.txt_add_event, R.id.txt_profile};
        Class<?>[] screens = {Events_Home.class, View_Local_Events.class, ViewLocalVideos.class, AddEventActivity.class, ProfileActivity.class};
        // buttons and screens are parallel arrays: each click must start the class at the same
        // index, and getNextStartedActivity pops one intent per click.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Depth-first walk that appends the text of each visible TextView with non-empty text,
     * indented by two spaces. A hidden view stops the walk for its whole subtree. Subclasses such
     * as Button and EditText are included.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
