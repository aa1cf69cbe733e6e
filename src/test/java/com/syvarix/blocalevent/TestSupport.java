package com.syvarix.blocalevent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The tests' own helpers: calls to the stand-in server, a stored session, and running the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Posts a form to the app's server (keys and values alternate) and returns the JSON answer. */
    public static JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.Global_url + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Registers a new user on the server and returns the answer's data (access_token, user_id ...). */
    public static JSONObject newUser(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + System.nanoTime() + "@test.example";
        return call("user/register", "name", name, "email", email, "password", "secret1").getJSONObject("data");
    }

    /** Stores a session for the user as LoginActivity does. */
    public static JSONObject signIn(JSONObject user) {
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "access_token", user.optString("access_token"));
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "user_id", user.optString("user_id"));
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "stream_name", user.optString("stream_name"));
        return user;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        // counted, not timed: the clock the tests see is Robolectric's
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    /** The live request-queue threads: a queue that is made anew, not shared, adds to them. */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(Activity activity)  {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
