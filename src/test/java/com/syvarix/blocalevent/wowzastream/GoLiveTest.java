/*
 * Robolectric tests of CameraActivity's live flow for an event: starting a stream, the live chat
 * over socket.io, stopping, and the share-or-discard dialog. Outcomes are checked against the
 * server's videos/related and videos listings. camera() registers a user and an event, optionally
 * sets CameraActivityBase.sGoCoderSDK so the licence check counts as passed, grants the given
 * permissions and builds the screen with the event's extras. The @After hook clears that static
 * field after each test. Waits go through TestSupport.waitFor because answers arrive on network
 * and socket threads.
 */
package com.syvarix.blocalevent.wowzastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.syvarix.blocalevent.HomeActivity;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.TestSupport;
import com.syvarix.blocalevent.Utils.Constants;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Going live for an event from its detail, with the live chat, then share or discard. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    /**
     * Set by camera(). Each call overwrites them, so later requests in a test refer to the latest
     * user and event.
     */
    private JSONObject user;
    private String eventId;

    @After
    public void licenceCheckBackInForce() {
        // The field is static and outlives the test. Clearing it means the next test's camera()
        // decides afresh whether the check is passed.
        CameraActivityBase.sGoCoderSDK = null;
    }

    /** The camera screen as the event detail opens it; behindCheck stands for an SDK that accepted its key. */
    private ActivityController<CameraActivity> camera(boolean behindCheck, String... granted) throws Exception {
        user = TestSupport.signIn(TestSupport.newUser("Lena Live"));
        // The event has a title and date but no category.
        eventId = TestSupport.call("events/add", "access_token", user.getString("access_token"), "title", "Jazz Night",
                "date", "2030-01-01").getJSONObject("data").getString("id");
        if (behindCheck) {
            // An empty subclass is enough: the screen only needs the field to be non-null.
            CameraActivityBase.sGoCoderSDK = new WowzaGoCoder() {
            };
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // stream_name is the title with the user id appended, e.g. "Jazz Night42" for user 42.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("stream_type", "event").putExtra("user_id", user.getString("user_id"))
                .putExtra("event_id", eventId).putExtra("stream_name", "Jazz Night" + user.getString("user_id"))
                .putExtra("video", "event");
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    /** The server's answer to path (query included) for this user. */
    private JSONObject ask(String path) {
        // Wraps checked exceptions so ask() can be used inside BooleanSupplier lambdas.
        try {
            return TestSupport.call(path, "access_token", user.getString("access_token"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean listed(String path, String id) {
        // Matches on the answer's JSON text rather than parsing it, so the row is found in
        // whatever array holds it; (?s) lets .* span line breaks.
        return ask(path).toString().matches("(?s).*[{,]\"id\":\"" + id + "\".*"); // not user_id or event_id
    }

    /** Runs the main looper a few turns while the server answers. */
    private static void settle() {
        // waitFor checks once before its loop, so the condition first holds on its 11th call. That
        // gives ten looper idles with 20 ms pauses, about 200 ms in all.
        int[] turns = {0};
        TestSupport.waitFor(() -> ++turns[0] > 10);
    }

    /** Goes live, stops, waits for the stop report, then picks Share or Discard; returns the live video id. */
    private String liveThenStop(CameraActivity camera, boolean share, String chat) throws Exception {
        // Starting must show the live label and have the server list live_video_id among the
        // event's related videos.
        camera.findViewById(R.id.txt_start_live).performClick();
        TestSupport.waitFor(() -> camera.live_txt.getVisibility() == View.VISIBLE
                && listed("videos/related/" + eventId, camera.live_video_id));
        String id = camera.live_video_id;
        if (chat != null) { // the first run also tries the timer, torch and camera switch
            assertTrue(camera.mTimerView.isRunning());
            camera.findViewById(R.id.ic_torch).performClick();
            assertTrue(camera.mWZCameraView.getCamera().isTorchOn());
            camera.findViewById(R.id.ic_switch_camera).performClick();
            assertFalse(camera.mBtnTorch.isEnabled());
            // forceNew gives the viewer its own connection, apart from the camera's socket.
            IO.Options options = new IO.Options();
            options.forceNew = true;
            Socket viewer = IO.socket(Constants.CHAT_SERVER_URL, options).connect();
            String viewerId = TestSupport.newUser("Val Viewer").getString("user_id");
            List<String> receipts = new CopyOnWriteArrayList<>();
            // The viewer sends with show "1". A datapacket carrying show "0" is counted as "read",
            // meaning the camera took the message.
            viewer.on("datapacket", args -> receipts.add(args[0].toString().contains("\"show\":\"0\"") ? "read" : ""));
            viewer.emit("recieve-data", new JSONObject().put("message", chat).put("sender_id", viewerId)
                    .put("sender_name", "Val Viewer").put("show", "1")
                    .put("event_id", eventId).put("video_id", id).toString());
            // Up to 500 sleeps of 20 ms, so about ten seconds in all.
            for (int i = 0; i < 500 && !receipts.contains("read"); i++) {
                Thread.sleep(20); // the main looper stays still while the camera's socket thread takes the message
            }
            ListView list = camera.findViewById(R.id.list_chat);
            assertTrue(receipts.contains("read"));
            assertEquals(list.getCount(), list.getAdapter().getCount());
            // Then waits for exactly one chat row on the screen and for the server to report
            // total_badges "0" for the event's videos.
            TestSupport.waitFor(() -> camera.chatdata_list.size() == 1
                    && ask("videos/related/" + eventId).toString().contains("\"total_badges\":\"0\""));
            assertEquals(chat, camera.chatdata_list.get(0).get("message"));
            assertEquals("Val Viewer", camera.chatdata_list.get(0).get("username"));
            assertEquals(viewerId, camera.chatdata_list.get(0).get("sender_id"));
            viewer.disconnect();
        }
        // Ending must drop the stream from the related list before the dialog's choice is made.
        camera.findViewById(R.id.end_txt).performClick();
        TestSupport.waitFor(() -> !listed("videos/related/" + eventId, id));
        settle(); // the stop report's answer arrives before the user picks
        ((SwitchCompat) camera.dialog.findViewById(R.id.switch_togle)).setChecked(share);
        ((TextView) camera.dialog.findViewById(R.id.share_txt)).performClick();
        // Share and Discard both return to HomeActivity.
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(camera).getComponent().getClassName());
        return id;
    }

    @Test
    public void goLiveWithChatThenShareAndOnceDiscard() throws Exception {
        // First run: CAMERA and RECORD_AUDIO, with chat, then share. The shared id must reappear
        // under the event and in the general videos list.
        String shared = liveThenStop(camera(true, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).get(),
                true, "Hello from the crowd");
        TestSupport.waitFor(() -> listed("videos/related/" + eventId, shared));
        assertTrue(listed("videos", shared));

        // Second run: CAMERA only, no chat, then discard. The server must come to answer "Video
        // not found" for that id.
        String discarded = liveThenStop(camera(true, Manifest.permission.CAMERA).get(), false, null);
        TestSupport.waitFor(() -> ask("videos/get_live_video?live_video_id=" + discarded).optString("message")
                .equals("Video not found"));
    }

    @Test
    public void licenceErrorFailedStartAndPauses() throws Exception {
        // Without the SDK field set, the status view must show the licence error.
        TextView status = camera(false).get().findViewById(R.id.status_view);
        assertEquals("The license key is not valid", status.getText().toString());

        ActivityController<CameraActivity> asking = camera(true, Manifest.permission.RECORD_AUDIO);
        // Only RECORD_AUDIO is granted. Pausing and resuming mimics the permission dialog, and the
        // screen must not finish.
        asking.pause().resume(); // the permission dialog over the screen
        CameraActivity noCamera = asking.get();
        assertFalse(noCamera.isFinishing());
        // Starting without a camera preview must show the preview error. The bacck_img click must
        // finish the screen, with no video left under the event.
        noCamera.findViewById(R.id.txt_start_live).performClick();
        status = noCamera.findViewById(R.id.status_view);
        assertEquals("The camera preview is not running", status.getText().toString());
        noCamera.findViewById(R.id.bacck_img).performClick();
        assertTrue(noCamera.isFinishing());
        settle();
        assertEquals(0, ask("videos/related/" + eventId).getJSONArray("data").length());

        ActivityController<CameraActivity> live = camera(true, Manifest.permission.CAMERA);
        live.get().findViewById(R.id.txt_start_live).performClick();
        TestSupport.waitFor(() -> listed("videos/related/" + eventId, live.get().live_video_id));
        // Pausing a live screen must end the stream, which then drops off the event's related
        // list.
        live.pause();
        TestSupport.waitFor(() -> !listed("videos/related/" + eventId, live.get().live_video_id));
    }
}
