/*
 * Robolectric tests that walk a Facebook user through sign-in, onboarding, the event import and
 * logout, with the test itself standing in for Facebook's login screen. The com.facebook package
 * is instrumented and GraphRequest's connection factory is shadowed, so the SDK's Graph calls run
 * over the JVM's HttpURLConnection. signIn clicks the app's Facebook button, builds a token result
 * for the login request the SDK sent, and feeds it back as an activity result. splashOpens builds
 * a new Splash on each call, so each call re-runs its start-up routing on whatever state the
 * earlier steps left. Steps within a test depend on that order, because interests saved mid-test
 * change where the next Splash goes.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A Facebook sign-in with its onboarding, Splash's import of the user's Facebook events, logout. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.facebook", shadows = FacebookTest.DeviceGraphConnection.class)
public class FacebookTest {

    /**
     * The SDK's Graph connection as a device runs it: Android's HttpURLConnection sends a GET in chunked
     * mode without a body, the JVM's refuses to read it, so the JVM gets the connection without that mode.
     */
    @Implements(GraphRequest.class)
    public static class DeviceGraphConnection {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            // A plain openConnection gives the JVM's own connection with no chunked mode set, so a
            // body-less GET goes out as an ordinary request.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The header carries the default locale in Locale.toString form, for example "en_US",
            // with an underscore.
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }
    }

    /** "Continue with Facebook"; the test does Facebook's sign-in screen's part: it answers with the user's token. */
    private static Intent signIn(String facebookId) throws Exception {
        // setup() runs create, start and resume, so the button's click listener is attached before
        // the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_facebook).performClick();
        // This pops the intent the SDK started for its login screen, and the login request inside
        // it is what the SDK expects to get back.
        Intent asked = shadowOf(login).getNextStartedActivity();
        Parcelable request = asked.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token string embeds the Facebook id, for example "fbtoken-100000000000001", so each
        // test user gets a distinct token, and it grants public_profile and user_events.
        AccessToken token = new AccessToken("fbtoken-" + facebookId, FacebookSdk.getApplicationId(), facebookId,
                Arrays.asList("public_profile", "user_events"), null, null, null, null, null);
        // The SDK's result factory is looked up by reflection, with the request's runtime class as
        // the first parameter type so the lookup matches its signature.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        // Without setAccessible the invoke below could be refused if the factory is not accessible
        // from this package.
        result.setAccessible(true);
        // Delivering RESULT_OK with the result parcel under the SDK's result key makes
        // LoginActivity pass it to the SDK as if the user had approved on Facebook.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        // Returns whatever screen LoginActivity opens once the SDK reports the token.
        return TestSupport.nextStarted(login);
    }

    private static Intent splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return TestSupport.nextStarted(splash);
    }

    @Test
    public void facebookSignInOnboardsImportsEventsThenLogout() throws Exception {
        // The first sign-in for this id must start onboarding, which is SocialMediaActivity with
        // status "0", and must store Config.Facebook as the login type.
        Intent first = signIn("100000000000001");
        assertEquals(SocialMediaActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("0", first.getStringExtra("status"));
        assertEquals(Config.Facebook, Utils.getPrefrences(RuntimeEnvironment.getApplication(), Config.Login_Type, ""));

        // Before any interests are saved, Splash still tags its intent with status "0".
        Intent home = splashOpens();
        assertEquals("0", home.getStringExtra("status"));
        // Starting the hub with Splash's intent makes it open the interests screen next.
        HomeActivity hub = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AddCatagoriesActivity cats = Robolectric.buildActivity(AddCatagoriesActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ViewGroup rows = cats.findViewById(R.id.linear_category);
        // The category rows are filled asynchronously, so the taps wait for at least one row to
        // exist.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // Three picks, the least the interests screen accepts, after which Next opens
        // RadiusActivity.
        rows.findViewById(R.id.image_athletic_event).performClick();
        rows.findViewById(R.id.image_concert).performClick();
        rows.findViewById(R.id.image_dance).performClick();
        cats.findViewById(R.id.next_img).performClick();
        assertEquals(RadiusActivity.class.getName(), TestSupport.nextStarted(cats).getComponent().getClassName());

        // Once interests are saved, Splash opens HomeActivity with no status extra.
        home = splashOpens();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("status"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the profile's saved list holds two entries and checks that one is titled
        // Sunday Farmers Market.
        TestSupport.waitFor(() -> profile.Saved_search_data.size() == 2);
        assertTrue(profile.Saved_search_data.toString().contains("title=Sunday Farmers Market"));
        // Signing in again with the same id skips onboarding and goes straight to HomeActivity.
        assertEquals(HomeActivity.class.getName(), signIn("100000000000001").getComponent().getClassName());
        ListView drawer = profile.findViewById(R.id.list_setting);
        // The drawer item at position 6 must open LoginActivity and leave the SDK with no current
        // access token.
        drawer.performItemClick(null, 6, 0);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(profile).getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookUserWithoutEventsOrInterestsGoesToInterests() throws Exception {
        // This second id's run checks that Splash still sends the user to HomeActivity with status
        // "0".
        signIn("100000000000002");
        Intent home = splashOpens();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("status"));
        // Swapping the SDK's current token for another token string on the same id must not change
        // where Splash goes.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken-expired", FacebookSdk.getApplicationId(),
                "100000000000002", null, null, null, null, null, null));
        assertEquals(HomeActivity.class.getName(), splashOpens().getComponent().getClassName());
    }
}
