/*
 * Robolectric tests, under ApacheHttpTestRunner, of recording a video from HomeActivity and
 * filling AddVideoActivity. They link the upload to an event through its category, date and event
 * spinners. They then find the video again through the server's videos listing, through the
 * ViewLocalVideos grid, and in VideoActivityNew. capture() fakes the camera result with a cached
 * file whose metadata and frame are registered with ShadowMediaMetadataRetriever. uploadLinked()
 * builds on capture() and records the created event's id. Each test registers its own user, and
 * the time-stamped clip and title let listed() pick this run's row out of older ones.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import com.syvarix.blocalevent.Utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Uploading a captured video, the video lists and the player. */
@RunWith(ApacheHttpTestRunner.class)
public class VideosTest {
    /**
     * Time-stamped bytes, so the file downloaded back can only match this run's upload.
     */
    private final byte[] clip = ("made-up video " + System.nanoTime()).getBytes();
    /**
     * Unique per test instance; listed() and the grid search match on it exactly.
     */
    private final String title = "Clip " + System.nanoTime();
    /**
     * Set by capture(); event is set by uploadLinked(). Both are read by the tests after those
     * calls.
     */
    private JSONObject user;
    private String event;

    /**
     * Advances Robolectric's clock by half a second, running posted tasks. It does not wait for
     * network threads; TestSupport.waitFor does that.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Home's capture button; the camera app hands back a file of ours (with the frame its decoder would give). */
    private AddVideoActivity capture(int button) throws Exception {
        user = TestSupport.signIn(TestSupport.newUser("Vic Video"));
        // Grants CAMERA before the click, which is then expected to start an activity for result;
        // receiveResult below answers that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The file holds the clip bytes in the app's cache directory. The shadow metadata (64x48,
        // 2000 ms) and a frame at 1,000,000 µs (the clip's midpoint) are keyed by its absolute
        // path, so a retriever opened on that path returns them.
        File file = new File(home.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), clip);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Answers the pending capture with RESULT_OK and the file's URI. Home then starts the
        // form; its intent is read next, and the queue is cleared so later checks on home see only
        // new starts.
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
        // picked again until it stays: a later answer may rebuild the list after the pick
        TestSupport.waitFor(() -> {
            settle();
            // No adapter, or at most one row, means the list has not loaded yet. The lone row is
            // the placeholder that the form refuses, as the "Select Event" test shows.
            if (spinner.getAdapter() == null || spinner.getAdapter().getCount() <= 1) {
                return false;
            }
            int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item);
            // The pick only counts once the selection already matched at the start of a pass. A
            // freshly set selection must therefore survive one more settle() before waitFor stops.
            boolean picked = spinner.getSelectedItemPosition() == position;
            if (!picked) {
                spinner.setSelection(position);
            }
            return picked;
        });
    }

    /** Captures, fills the form, links the video to a new event by category, date and event, and uploads it. */
    private Intent uploadLinked(int button) throws Exception {
        AddVideoActivity form = capture(button);
        // Creates the event on the server after the form is open, with category "2" and date
        // 2031-05-17. The spinners below then find it under "Sports", that date and the title.
        event = TestSupport.call("events/add", "access_token", user.getString("access_token"), "title", title,
                "category", "2", "date", "2031-05-17").getJSONObject("data").getString("id");
        fill(form, title, "At the harbour");
        // Ticks the link box, then picks category, date and event in turn. The event list depends
        // on the chosen date, as the deleted-event test shows.
        form.findViewById(R.id.checkbox_link).performClick();
        pick(form.findViewById(R.id.spinner_eventcat), "Sports");
        pick(form.findViewById(R.id.spinner_event_date), "2031-05-17");
        pick(form.findViewById(R.id.spinner_event), title);
        // The sign_in button submits the form; a successful upload must return to HomeActivity.
        form.findViewById(R.id.sign_in).performClick();
        Intent next = TestSupport.nextStarted(form);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Fetches the user's videos and returns the first row of the named array whose title equals
     * this run's title, or null if none matches.
     */
    private JSONObject listed(String list) throws Exception {
        JSONArray rows = TestSupport.call("videos", "access_token", user.getString("access_token")).getJSONObject("data").getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("title").equals(title)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void capturedVideoIsUploadedLinkedToAnEvent() throws Exception {
        uploadLinked(R.id.txt_individual_video);
        // The individual button's upload lands in personal_videos. Its video_url must serve back
        // exactly the clip bytes.
        JSONObject video = listed("personal_videos");
        assertEquals(event, video.getString("event_id"));
        assertEquals("individual", video.getString("video_cat"));
        try (InputStream in = new URL(video.getString("video_url")).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void dateWhoseEventsWentLeavesNoEventToPick() throws Exception {
        AddVideoActivity form = capture(R.id.txt_individual_video);
        String token = user.getString("access_token");
        // Two events on adjacent dates. The second is deleted after the form has loaded its lists,
        // so picking its date again reloads an event list left with only the placeholder row.
        TestSupport.call("events/add", "access_token", token, "title", title, "category", "2", "date", "2098-01-01");
        String gone = TestSupport.call("events/add", "access_token", token, "title", "Gone", "category", "2",
                "date", "2098-01-02").getJSONObject("data").getString("id");
        fill(form, title, "At the harbour");
        form.findViewById(R.id.checkbox_link).performClick();
        pick(form.findViewById(R.id.spinner_eventcat), "Sports");
        pick(form.findViewById(R.id.spinner_event_date), "2098-01-01");
        pick(form.findViewById(R.id.spinner_event), title);
        TestSupport.call("events/delete/" + gone, "access_token", token);
        pick(form.findViewById(R.id.spinner_event_date), "2098-01-02");
        // Waits for that reload to finish, with one row and the progress dialog closed, so the
        // toast comes from the form's own check and not from a list still loading.
        TestSupport.waitFor(() -> form.spinner_event.getAdapter().getCount() == 1 && !form.progress_dialog.isShowing());
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Select Event", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRefusesMissingTitleOrDetail() throws Exception {
        AddVideoActivity form = capture(R.id.txt_individual_video);
        // A lone space as title is refused as well as empty text. Title is checked before detail,
        // so the second attempt pairs a valid title with an empty detail.
        fill(form, " ", "No title");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Title should not be empty!", ShadowToast.getTextOfLatestToast());
        fill(form, title, "");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Add Detail!", ShadowToast.getTextOfLatestToast());
        // Lets pending tasks run, then checks that neither refused attempt put a video on the
        // server.
        settle();
        assertNull(listed("personal_videos"));
    }

    @Test
    public void expiredSessionOnTheFormEndsInLogin() {
        // Stores only a token the server does not know. Building the form alone must lead to
        // LoginActivity; the settle() after lets the remaining posted tasks run before the test
        // ends.
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "access_token", "no-such-token");
        AddVideoActivity form = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(form).getComponent().getClassName());
        settle();
    }

    @Test
    public void businessTabOpensThePlayerOfABusinessVideo() throws Exception {
        // Home is opened with the intent that the business-button upload returned, then its
        // local-videos button opens ViewLocalVideos.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, uploadLinked(R.id.txt_business_video)).setup().get();
        home.findViewById(R.id.txt_local_videos).performClick();
        ViewLocalVideos videos = Robolectric.buildActivity(ViewLocalVideos.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the first load of the list, then switches to the business tab.
        TestSupport.waitFor(() -> !videos.event_list.isEmpty());
        videos.findViewById(R.id.relative_business).performClick();
        GridView grid = videos.findViewById(R.id.individual_gridView);
        videos.PostHomeData();
        // Right after PostHomeData the grid must be empty. It must then refill to exactly
        // event_list's size, so the grid tracks the list after a reload.
        assertEquals(0, grid.getCount());
        TestSupport.waitFor(() -> grid.getCount() > 0 && grid.getCount() == videos.event_list.size());
        // Clicks the grid item whose title matches. The player intent must carry the id the server
        // lists for this business video.
        for (int i = 0; i < videos.event_list.size(); i++) {
            if (videos.event_list.get(i).get("title").equals(title)) {
                ((GridView) videos.findViewById(R.id.individual_gridView)).performItemClick(null, i, 0);
            }
        }
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(listed("business_videos").getString("id"), open.getStringExtra("id"));

        VideoActivityNew player = Robolectric.buildActivity(VideoActivityNew.class, open).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        // The VideoView must point at the listed video_url. Firing its completion leaves the
        // shadow in START, so the player calls start() again when a clip ends.
        assertEquals(listed("business_videos").getString("video_url"), shadowOf(view).getVideoURIString());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The name shown is the uploader's. Its click passes the uploader's user_id, both chat
        // views pass the linked event id, and the map view opens LocalMapEvent.
        assertEquals("Vic Video", ((TextView) player.findViewById(R.id.event_name)).getText().toString());
        player.findViewById(R.id.event_name).performClick();
        assertEquals(user.getString("user_id"), shadowOf(player).getNextStartedActivity().getStringExtra("user_id"));
        player.findViewById(R.id.chat_relative).performClick();
        assertEquals(event, shadowOf(player).getNextStartedActivity().getStringExtra("event_id"));
        player.findViewById(R.id.chat_vdodtl).performClick();
        assertEquals(event, shadowOf(player).getNextStartedActivity().getStringExtra("event_id"));
        player.findViewById(R.id.relative_map).performClick();
        assertEquals(LocalMapEvent.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
