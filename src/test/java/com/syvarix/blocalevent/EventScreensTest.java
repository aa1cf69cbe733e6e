/*
 * Drives the search, event-detail and map screens under Robolectric. Each test first creates its
 * events through TestSupport.call and then checks what a screen lists, shows or starts. The search
 * helpers clear the activity's jsonArray and wait until a fresh answer gives the adapter an
 * expected row count, so every step reads a settled list. Row taps go through dispatched touch
 * events, so the list's own click handling runs, and the started intent is read back with
 * TestSupport.nextStarted. Some tests point a Constants URL somewhere unreachable to make a
 * request fail, then restore it. They also compare TestSupport.dispatchers() before and after, to
 * show that repeated or failed requests added no dispatchers.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.model.Marker;
import com.syvarix.blocalevent.Utils.Constants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search with recent searches, an event's detail, the events map. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    /**
     * Builds the flat key/value list for events/add: token, title and fixed coordinates first,
     * then the caller's extra pairs. An extra latitude or longitude pair is appended after the
     * defaults rather than replacing them.
     */
    private static String addEvent(JSONObject user, String title, String... more) throws Exception {
        List<String> form = new ArrayList<>(List.of("access_token", user.getString("access_token"), "title", title,
                "latitude", "12.97", "longitude", "77.59"));
        form.addAll(List.of(more));
        // contains scans keys and values alike, so any entry equal to "date" suppresses the
        // default. The default is tomorrow: an event made on day D is dated D+1.
        if (!form.contains("date")) {
            form.addAll(List.of("date", LocalDate.now().plusDays(1).toString()));
        }
        // The new event's id is read from data.id in the reply and is what detail intents are
        // later compared against.
        return TestSupport.call("events/add", form.toArray(new String[0])).getJSONObject("data").getString("id");
    }

    private static ActivityController<SearchEventActivity> search() {
        return Robolectric.buildActivity(SearchEventActivity.class).setup();
    }

    private static RecyclerView list(SearchEventActivity s) {
        return s.findViewById(R.id.recyclerview);
    }

    private static void find(SearchEventActivity s, String text, int rows) {
        // Clearing jsonArray first makes the wait below need a new answer; otherwise a list left
        // from the previous text with the same row count would end the wait at once.
        s.jsonArray = null;
        ((EditText) s.findViewById(R.id.edittext_search)).setText(text);
        TestSupport.waitFor(() -> s.jsonArray != null && list(s).getAdapter().getItemCount() == rows);
    }

    private static String title(SearchEventActivity s, int row) {
        // Runs pending main-looper work so the RecyclerView has laid out its children before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list(s).getChildAt(row).findViewById(R.id.textview_title)).getText().toString();
    }

    /** Taps a row as a finger does, returns what it opens. */
    private static Intent open(SearchEventActivity s, int row) {
        // Called for its idle side effect, so the row exists and has its final bounds before they
        // are read.
        title(s, row);
        View child = list(s).getChildAt(row);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events land 5 pixels inside the row's top-left corner with zero times, which
            // the list treats as a tap on that row.
            list(s).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, child.getLeft() + 5, child.getTop() + 5, 0));
        }
        return TestSupport.nextStarted(s);
    }

    @Test
    public void searchFindsPagesAndRemembersAnOpenedEventOnce() throws Exception {
        JSONObject ann = TestSupport.signIn(TestSupport.newUser("Ann Search"));
        // nanoTime makes the words unique per run. Its digits hold no 'w', so replace changes only
        // the first letter, e.g. "w123" becomes "p123", and the page events never match a search
        // for word.
        String word = "w" + System.nanoTime(), page = word.replace('w', 'p');
        String jazz = addEvent(ann, word + " Jazz");
        addEvent(ann, "Blues " + word, "date", LocalDate.now().plusDays(3).toString());
        for (int i = 0; i < 11; i++) {
            // Eleven page events dated today through today+10, one more than the ten rows the
            // first page shows.
            addEvent(ann, page + " " + i, "date", LocalDate.now().plusDays(i).toString());
        }
        ActivityController<SearchEventActivity> screen = search();
        SearchEventActivity s = screen.get();
        // word+"zz" is in no title, so the answer is an empty list.
        find(s, word + "zz", 0);
        find(s, page, 10);
        // Row 0 is the earliest date, the event titled page+" 0".
        assertEquals(page + " 0", title(s, 0));
        // Scrolling past the end asks for the next page, which brings the eleventh event.
        list(s).scrollBy(0, 5000);
        TestSupport.waitFor(() -> list(s).getAdapter().getItemCount() == 11);
        // Read from searchlist because row 10 may not be laid out as a child.
        assertEquals(page + " 10", s.searchlist.get(10).getEvent_name());

        // Two matches: Jazz (tomorrow) and Blues (today+3), with Jazz first by date.
        find(s, word, 2);
        assertEquals(word + " Jazz", title(s, 0));
        // Each pass opens the same event and returns to the screen, which then lists one recent
        // search, so opening twice keeps one entry.
        for (int i = 0; i < 2; i++) {
            Intent detail = open(s, 0);
            assertEquals(jazz, detail.getStringExtra("id"));
            // "my" because Ann made the event and is still signed in.
            assertEquals("my", detail.getStringExtra("case"));
            screen.pause().resume();
            assertEquals(1, list(s).getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, s.findViewById(R.id.textview_recentsearch).getVisibility());
    }

    @Test
    public void anAnswerToAnOldTextIsDroppedAndAFailedPageComesOnTheNextScroll() throws Exception {
        JSONObject eve = TestSupport.signIn(TestSupport.newUser("Eve Search"));
        String word = "q" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            addEvent(eve, word + " " + i, "date", LocalDate.now().plusDays(i).toString());
        }
        SearchEventActivity s = search().get();
        EditText box = s.findViewById(R.id.edittext_search);
        // The answer for word comes after the box is emptied and must not fill the list.
        box.setText(word);
        box.setText("");
        int[] spins = {0};
        // The counter makes the condition true only on its 50th evaluation, leaving time for the
        // stale answer to arrive.
        TestSupport.waitFor(() -> ++spins[0] == 50);
        assertEquals(0, list(s).getAdapter().getItemCount());
        long threads = TestSupport.dispatchers();
        find(s, word, 10);
        String url = Constants.GET_Event_SEARCH;
        // Port 1 is unreachable here, so the next page request fails with the "Server Issue"
        // toast.
        Constants.GET_Event_SEARCH = "http://app.example:1/";
        list(s).scrollBy(0, 5000);
        TestSupport.waitFor(() -> "Server Issue".equals(ShadowToast.getTextOfLatestToast()));
        Constants.GET_Event_SEARCH = url;
        // Scrolling back up and down again asks for the page that failed; with the URL restored it
        // brings all 12.
        list(s).scrollBy(0, -500);
        list(s).scrollBy(0, 5000);
        TestSupport.waitFor(() -> list(s).getAdapter().getItemCount() == 12);
        // A substring search for word+" 1" matches " 1", " 10" and " 11", hence 3 rows.
        find(s, word + " 1", 3);
        assertEquals(threads, TestSupport.dispatchers());
    }

    @Test
    public void recentSearchesAreKeptPerUserAndEventAndADeletedEventLeavesThem() throws Exception {
        JSONObject cat = TestSupport.signIn(TestSupport.newUser("Cat Search"));
        String word = "d" + System.nanoTime();
        String id = addEvent(cat, word + " Fair");
        ActivityController<SearchEventActivity> screen = search();
        find(screen.get(), word, 1);
        open(screen.get(), 0);
        // opened again after its title changed: one row, under the new title
        TestSupport.call("events/edit", "access_token", cat.getString("access_token"), "id", id, "title", word + " Gala");
        // The same id is found under its new title and opened again.
        find(screen.get(), word, 1);
        open(screen.get(), 0);
        // After returning, the recent list still holds one row, showing the edited title.
        screen.pause().resume();
        assertEquals(1, list(screen.get()).getAdapter().getItemCount());
        assertEquals(word + " Gala", title(screen.get(), 0));

        // A different user's new search screen starts with no recent searches of Cat's.
        TestSupport.signIn(TestSupport.newUser("Dan Search"));
        screen = search();
        assertEquals(0, list(screen.get()).getAdapter().getItemCount());
        find(screen.get(), word, 1);
        // "other" because Dan did not make the event.
        assertEquals("other", open(screen.get(), 0).getStringExtra("case"));
        screen.pause().resume();
        assertEquals(1, list(screen.get()).getAdapter().getItemCount());

        TestSupport.signIn(cat);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Cat's profile lists the one event she made; deleting it through the confirm dialog must
        // also drop her recent search.
        TestSupport.waitFor(() -> profile.Saved_search_data.size() == 1);
        profile.list_videos.getAdapter().getView(0, null, profile.list_videos).findViewById(R.id.img_delete_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> "Event Deleted".equals(ShadowToast.getTextOfLatestToast()));
        SearchEventActivity after = search().get();
        assertEquals(0, list(after).getAdapter().getItemCount());
        // With no recent searches the label is hidden.
        assertEquals(View.GONE, after.findViewById(R.id.textview_recentsearch).getVisibility());
    }

    /** Uploads a video for the event as AddVideoActivity does, returns its URL. */
    private static String upload(JSONObject user, String eventId) throws Exception {
        // A one-byte body stands for the video file; the title and event id go as text parts.
        HttpEntity body = MultipartEntityBuilder.create().addTextBody("access_token", user.getString("access_token"))
                .addTextBody("video_title", "Clip").addTextBody("event_id", eventId)
                .addBinaryBody("video", new byte[]{1}, ContentType.DEFAULT_BINARY, "clip.mp4").build();
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.Global_url + "videos/add").openConnection();
        c.setDoOutput(true);
        // The entity's content type carries the multipart boundary that the server needs to split
        // the parts, and it must be set before the output stream opens the connection.
        c.setRequestProperty("Content-Type", body.getContentType().getValue());
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        // The reply is read as UTF-8 JSON and data.video_url is returned for comparison with what
        // the player gets.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getString("video_url");
    }

    /** Opens an event's detail with the extras its callers pass. */
    private static VideoDetailActivityNew detail(String id, String mode) {
        Intent intent = new Intent().putExtra("id", id).putExtra("case", mode).putExtra("chat_type", "event").putExtra("current_time", "empty");
        VideoDetailActivityNew d = Robolectric.buildActivity(VideoDetailActivityNew.class, intent).setup().get();
        // A non-null title shows the event's details have been loaded.
        TestSupport.waitFor(() -> d.title != null);
        return d;
    }

    @Test
    public void detailPlaysRelatedVideosSavesForLaterMapsChatsAndLetsTheOwnerEditAndGoLive() throws Exception {
        // Eve is created but not signed in; her token still makes the event hers.
        JSONObject eve = TestSupport.newUser("Eve Detail");
        String id = addEvent(eve, "Harbour Fair");
        String clip = upload(eve, id);
        // Fay is signed in, so the detail screen is seen by someone who is not the owner.
        TestSupport.signIn(TestSupport.newUser("Fay Detail"));

        VideoDetailActivityNew d = detail(id, "notification");
        assertEquals("Harbour Fair", ((TextView) d.findViewById(R.id.event_name)).getText().toString());
        ViewGroup related = d.findViewById(R.id.linear_video);
        // The uploaded clip shows as the one related video.
        TestSupport.waitFor(() -> related.getChildCount() == 1);
        related.getChildAt(0).performClick();
        assertEquals(clip, shadowOf((VideoView) d.findViewById(R.id.video_view)).getVideoURIString());
        d.findViewById(R.id.event_relative).performClick(); // the event has no playable video
        assertEquals(clip, shadowOf((VideoView) d.findViewById(R.id.video_view)).getVideoURIString());

        d.findViewById(R.id.relative_camera).performClick();
        // Waits for the request started by the camera button to finish before the next tap.
        TestSupport.waitFor(() -> !d.progress_dialog.isShowing());
        d.findViewById(R.id.relative_save_event).performClick();
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, TestSupport.nextStarted(d)).setup().get();
        TestSupport.waitFor(() -> calendar.events_bundle.size() == 1);
        // The calendar's first day group holds the saved event, matched by id.
        assertEquals(id, calendar.events_bundle.get(0).get(0).get("id"));

        d.findViewById(R.id.relative_video).performClick();
        LocalMapEvent map = Robolectric.buildActivity(LocalMapEvent.class, TestSupport.nextStarted(d)).setup().get();
        TestSupport.waitFor(() -> markers(map).equals(List.of("Harbour Fair")));
        d.findViewById(R.id.chat_relative).performClick();
        assertEquals(id, TestSupport.nextStarted(d).getStringExtra("event_id"));
        d.findViewById(R.id.image_back_viewlv).performClick();
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(d).getComponent().getClassName());

        TestSupport.signIn(eve);
        VideoDetailActivityNew mine = detail(id, "my");
        mine.findViewById(R.id.video_edit_icon).performClick();
        Intent edit = TestSupport.nextStarted(mine);
        assertEquals(AddEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Harbour Fair", edit.getStringExtra("title"));
        mine.findViewById(R.id.relative_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        // The stream name joins title and owner id, e.g. with user_id 7 it would be "Harbour
        // Fair7".
        assertEquals("Harbour Fair" + eve.getString("user_id"), TestSupport.nextStarted(mine).getStringExtra("stream_name"));
    }

    @Test
    public void resumingTheDetailKeepsTheOneRequestQueue() throws Exception {
        String id = addEvent(TestSupport.signIn(TestSupport.newUser("Gil Detail")), "Dock Fair");
        ActivityController<VideoDetailActivityNew> d = Robolectric.buildActivity(VideoDetailActivityNew.class,
                new Intent().putExtra("id", id).putExtra("case", "notification").putExtra("chat_type", "event")).setup();
        // Taken after setup so only the resumes are measured.
        long threads = TestSupport.dispatchers();
        for (int i = 0; i < 3; i++) {
            d.pause().resume();
        }
        assertEquals(threads, TestSupport.dispatchers());
        // One initial load plus three resumes gives the four toasts.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 4); // each load answered: the event has no video
    }

    /** The markers' titles: the maps stand-in keeps each marker as a child of the map's view, tagged with it. */
    private static List<String> markers(LocalMapEvent m) {
        // The map fragment's view holds one child per marker, each tagged with its Marker, so
        // titles come back in child order.
        ViewGroup map = (ViewGroup) m.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            titles.add(((Marker) map.getChildAt(i).getTag()).getTitle());
        }
        return titles;
    }

    @Test
    public void theMapShowsTheNearbyEventsThatHaveAPlace() throws Exception {
        JSONObject hal = TestSupport.signIn(TestSupport.newUser("Hal Map"));
        String word = "m" + System.nanoTime();
        addEvent(hal, word + " Regatta");
        // Empty coordinates give an event with no place, which must get no marker.
        addEvent(hal, word + " Nowhere", "latitude", "", "longitude", "");
        // Location permission is granted before the screen is built so its start-up can use it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalMapEvent all = Robolectric.buildActivity(LocalMapEvent.class, new Intent().putExtra("status", "0")).setup().get();
        // Checked only after Regatta appears, so the map has already been filled from the answer.
        TestSupport.waitFor(() -> markers(all).contains(word + " Regatta"));
        assertEquals(false, markers(all).contains(word + " Nowhere"));
    }
}
