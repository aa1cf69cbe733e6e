package com.syvarix.blocalevent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** J19 uploading a captured video, J18 the video lists and the player with its live chat. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private final byte[] clip = ("made-up video " + System.nanoTime()).getBytes();
    private final String title = "Clip " + System.nanoTime();
    private JSONObject user;
    private String event;

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Home's capture button; the camera app hands back a file of ours (with the frame its decoder would give). */
    private AddVideoActivity capture(int button) throws Exception {
        user = TestSupport.signIn(TestSupport.newUser("Vic Video"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        File file = new File(home.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), clip);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Intent form = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(AddVideoActivity.class, form).setup().get();
    }

    private static void fill(AddVideoActivity form, String title, String detail) {
        ((EditText) form.findViewById(R.id.edttxt_event_title)).setText(title);
        ((EditText) form.findViewById(R.id.edttxt_event_detail)).setText(detail);
    }

    @SuppressWarnings("unchecked")
    private static void pick(Spinner spinner, String item) {
        TestSupport.waitFor(() -> {
            settle();
            return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1;
        });
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        settle();
    }

    /** Captures, fills the form, links the video to a new event by category, date and event, and uploads it. */
    private Intent uploadLinked(int button) throws Exception {
        AddVideoActivity form = capture(button);
        event = TestSupport.call("events/add", "access_token", user.getString("access_token"), "title", title,
                "category", "2", "start_date", "2031-05-17").getJSONObject("data").getString("id");
        fill(form, title, "At the harbour");
        form.findViewById(R.id.checkbox_link).performClick();
        pick(form.findViewById(R.id.spinner_eventcat), "Sports");
        pick(form.findViewById(R.id.spinner_event_date), "2031-05-17");
        pick(form.findViewById(R.id.spinner_event), title);
        form.findViewById(R.id.sign_in).performClick();
        Intent next = TestSupport.nextStarted(form);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private JSONObject listed(String list) throws Exception {
        JSONArray rows = TestSupport.call("videos", "access_token", user.getString("access_token")).getJSONObject("data").getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("title").equals(title)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void capturedVideoIsUploadedLinkedToAnEvent() throws Exception {
        uploadLinked(R.id.txt_individual_video);
        JSONObject video = listed("personal_videos");
        assertEquals(event, video.getString("event_id"));
        assertEquals("individual", video.getString("video_cat"));
        try (InputStream in = new URL(video.getString("video_url")).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void formRefusesMissingTitleOrDetail() throws Exception {
        AddVideoActivity form = capture(R.id.txt_individual_video);
        fill(form, " ", "No title");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Title should not be empty!", ShadowToast.getTextOfLatestToast());
        fill(form, title, "");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Add Detail!", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(listed("personal_videos"));
    }

    @Test
    public void expiredSessionOnTheFormEndsInLogin() {
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "access_token", "no-such-token");
        AddVideoActivity form = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(form).getComponent().getClassName());
        settle();
    }

    @Test
    public void businessTabOpensThePlayerOfABusinessVideo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, uploadLinked(R.id.txt_business_video)).setup().get();
        home.findViewById(R.id.txt_local_videos).performClick();
        ViewLocalVideos videos = Robolectric.buildActivity(ViewLocalVideos.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> !videos.event_list.isEmpty());
        videos.findViewById(R.id.relative_business).performClick();
        for (int i = 0; i < videos.event_list.size(); i++) {
            if (videos.event_list.get(i).get("title").equals(title)) {
                ((GridView) videos.findViewById(R.id.individual_gridView)).performItemClick(null, i, 0);
            }
        }
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(listed("business_videos").getString("id"), open.getStringExtra("id"));

        VideoActivityNew player = Robolectric.buildActivity(VideoActivityNew.class, open).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(listed("business_videos").getString("video_url"), shadowOf(view).getVideoURIString());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals("Vic Video", ((TextView) player.findViewById(R.id.event_name)).getText().toString());
        player.findViewById(R.id.event_name).performClick();
        assertEquals(user.getString("user_id"), shadowOf(player).getNextStartedActivity().getStringExtra("user_id"));
        player.findViewById(R.id.chat_relative).performClick();
        assertEquals(event, shadowOf(player).getNextStartedActivity().getStringExtra("event_id"));
        player.findViewById(R.id.relative_map).performClick();
        assertEquals(LocalMapEvent.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveVideoFromTheNotificationJoinsItsChatOnce() throws Exception {
        JSONObject dan = TestSupport.newUser("Dan Live");
        String live = TestSupport.call("videos/live_video", "access_token", dan.getString("access_token"), "live_status", "1",
                "stream_type", "individual").getJSONArray("data").getJSONObject(0).getString("id");
        List<String> heard = new CopyOnWriteArrayList<>();
        Socket other = IO.socket(Constants.CHAT_SERVER_URL);
        other.on("datapacket", args -> heard.add(args[0].toString()));
        other.connect();
        user = TestSupport.signIn(TestSupport.newUser("Eve Viewer"));
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("case_id", "007").putExtra("event_id", live);
        Intent next = TestSupport.nextStarted(Robolectric.buildActivity(SplashActivity.class, notification).setup().get());
        ActivityController<VideoActivityNew> player = Robolectric.buildActivity(VideoActivityNew.class, next).setup();
        TextView count = player.get().findViewById(R.id.live_count);
        TestSupport.waitFor(() -> count.getText().toString().equals("1"));
        player.pause().resume();
        for (String text : new String[] {"first", "second"}) {
            other.emit("recieve-data", new JSONObject().put("message", text).put("sender_id", dan.getString("user_id"))
                    .put("sender_name", "Dan Live").put("event_id", "0").put("video_id", live).put("show", "1").toString());
        }
        TestSupport.waitFor(() -> {
            settle();
            return player.get().chatdata_list.size() >= 2;
        });
        assertEquals(2, player.get().chatdata_list.size());
        assertEquals("Dan Live", player.get().chatdata_list.get(0).get("username"));
        assertFalse(ShadowToast.showedToast("No Video Available"));
        ((EditText) player.get().findViewById(R.id.edt_chatfield)).setText("hi Dan");
        player.get().findViewById(R.id.txt_send).performClick();
        TestSupport.waitFor(() -> heard.stream().anyMatch(p -> p.contains("hi Dan")));
        String mine = heard.stream().filter(p -> p.contains("hi Dan")).findFirst().get();
        assertEquals(user.getString("user_id"), new JSONObject(mine).getString("sender_id"));
        other.close();
    }
}
