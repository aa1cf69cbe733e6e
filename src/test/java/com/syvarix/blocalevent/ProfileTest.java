/*
 * Profile tests that seed server data through TestSupport calls and a multipart video upload, then
 * check what ProfileActivity and its related screens show and start. A user's own profile is
 * reached from the hub tab, and another user's is reached through a user_id extra. ownProfile
 * waits for the header name so the profile fetch has landed before any checks. drawer picks items
 * by their label's index in menu_list, so it follows the list's contents rather than fixed
 * positions. row inflates a fresh adapter row each time so it reflects the current data, and
 * deleteFirst confirms a delete and waits for an empty list.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.db.entity.Search;
import com.syvarix.blocalevent.volley.AppController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, own and another user's, its drawer and the notifications; logout. */
@RunWith(ApacheHttpTestRunner.class)
public class ProfileTest {

    /**
     * Creates an event with a fixed title and date and returns the new id; tagIds is "" for no
     * tags or a user id to tag that user.
     */
    private static String addEvent(JSONObject user, String tagIds) throws Exception {
        return TestSupport.call("events/add", "access_token", user.getString("access_token"), "title", "Fair",
                "date", "2030-01-02", "tag_ids", tagIds).getJSONObject("data").getString("id");
    }

    /**
     * Uploads a one-byte file as the video, under category "individual" or "business", and ignores
     * the response.
     */
    private static void addVideo(JSONObject user, String category) throws Exception {
        HttpPost post = new HttpPost(Constants.Post_AddVideo);
        post.setEntity(MultipartEntityBuilder.create().addTextBody("access_token", user.getString("access_token"))
                .addTextBody("video_title", "Clip").addTextBody("video_cat", category)
                .addBinaryBody("video", new byte[]{1}, ContentType.DEFAULT_BINARY, "v.mp4").build());
        new DefaultHttpClient().execute(post);
    }

    /** The signed-in user's profile, opened from the hub, once its header has loaded. */
    private static ActivityController<ProfileActivity> ownProfile(String name) {
        // The hub's profile tab starts ProfileActivity, and the controller is returned so a test
        // can pause and resume it later.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_profile).performClick();
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> name.equals(c.get().txt_prsn_name.getText().toString()));
        return c;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent drawer(ProfileActivity profile, String item) {
        // An unknown label gives indexOf -1, which clicks a position that is not in the list.
        profile.list_setting.performItemClick(null, profile.menu_list.indexOf(item), 0);
        return shadowOf(profile).getNextStartedActivity();
    }

    private static void deleteFirst(ProfileActivity profile) {
        // Waits for the adapter count to reach 0, so it only fits lists with exactly one row.
        row(profile.list_videos, 0).findViewById(R.id.img_delete_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> profile.list_videos.getAdapter().getCount() == 0);
    }

    @Test
    public void ownProfileOpensDeletesAndGoesLive() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Pia Own"));
        String event = addEvent(me, ""), uid = me.getString("user_id");
        addVideo(me, "individual");
        addVideo(me, "business");
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // A local search entry for the event lets the test check that deleting the event also
        // removes it from the database.
        app.getDb().searchDao().insertsearch(new Search(uid, "Fair", event, "", "1"));
        ProfileActivity profile = ownProfile("Pia Own").get();
        // The event list shows the one event and the business list holds the one business video.
        TestSupport.waitFor(() -> profile.list_videos.getAdapter().getCount() == 1 && profile.business_data.size() == 1);

        // Tapping a row's image opens VideoDetailActivityNew with that event's id.
        row(profile.list_videos, 0).findViewById(R.id.relative_image).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals(event, open.getStringExtra("id"));
        deleteFirst(profile);
        assertEquals("Event Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getDb().searchDao().countSearch(uid, event));

        // The event-video tab shows the individual video and the business tab shows the business
        // one, so after both deletes the server lists none of either.
        profile.findViewById(R.id.txt_event_video).performClick();
        deleteFirst(profile);
        profile.findViewById(R.id.txt_busns_video).performClick();
        deleteFirst(profile);
        JSONObject left = TestSupport.call("videos/user/" + uid, "access_token", me.getString("access_token"));
        assertEquals("{\"personal\":[],\"business\":[]}", left.getJSONObject("data").toString());

        // Choosing business in the live dialog starts the camera screen with stream type business
        // and the user's own stream name.
        profile.findViewById(R.id.relative_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_business).performClick();
        Intent live = shadowOf(profile).getNextStartedActivity();
        assertEquals(".wowzastream.CameraActivity", live.getComponent().getShortClassName());
        assertEquals("business " + me.getString("stream_name"),
                live.getStringExtra("stream_type") + " " + live.getStringExtra("stream_name"));
    }

    @Test
    public void recycledEventRowShowsAndOpensItsOwnEvent() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Rae Rows"));
        String event = addEvent(me, "");
        // Adds an imported Facebook event and an invitation from another user to the user's own
        // event, giving two rows, one of them with a badge.
        TestSupport.call("events/facebook", "access_token", me.getString("access_token"),
                "fbdata", "[{\"event\":\"Picnic\",\"date\":\"2030-01-01\",\"id\":\"7\"}]");
        TestSupport.call("chat/send_email", "access_token", TestSupport.newUser("Ian Invite").getString("access_token"),
                "email", me.getString("email"), "message", "Come", "event_id", event);
        ProfileActivity profile = ownProfile("Rae Rows").get();
        TestSupport.waitFor(() -> profile.list_videos.getAdapter().getCount() == 2);
        // Row 0 is bound into the view built for row 1, so every field must be reset: the Facebook
        // label hidden, the delete icon and badge shown, and the tap opening row 0's event.
        View view = profile.list_videos.getAdapter().getView(0, row(profile.list_videos, 1), profile.list_videos);
        assertEquals(View.GONE, view.findViewById(R.id.fb_label_txt).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_delete_event).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.badge_count_txt).getVisibility());
        view.findViewById(R.id.relative_image).performClick();
        assertEquals(event, shadowOf(profile).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void otherUsersProfileShowsTheirEventsReadOnly() throws Exception {
        JSONObject other = TestSupport.newUser("Olga Other");
        // The other user sets a Twitter address and adds one event before the viewer signs in.
        TestSupport.call("user/update_social_url", "access_token", other.getString("access_token"),
                "url", "https://twitter.example/olga", "url_type", "Twitter");
        addEvent(other, "");
        TestSupport.signIn(TestSupport.newUser("Max Viewer"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", other.getString("user_id"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "Olga Other".equals(profile.txt_prsn_name.getText().toString())
                && profile.list_videos.getAdapter().getCount() == 1);
        // On someone else's profile the settings icon and each row's delete icon are hidden.
        assertEquals(View.GONE, profile.image_settings.getVisibility());
        assertEquals(View.GONE, row(profile.list_videos, 0).findViewById(R.id.img_delete_event).getVisibility());
        profile.img_twitter.performClick();
        // The Twitter icon opens that user's address as the intent's data.
        assertEquals("https://twitter.example/olga", shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void editedNameAndPictureAreShownBack() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Eva Edit"));
        ActivityController<ProfileActivity> c = ownProfile("Eva Edit");
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, drawer(c.get(), "Edit Profile")).setup().get();
        assertEquals("Eva Edit", screen.edt_name.getText().toString());
        screen.findViewById(R.id.txt_social).performClick();
        // Opened from EditProfile, the social screen receives status "1".
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("status"));
        screen.edt_name.setText("Eva Renamed");
        screen.findViewById(R.id.txt_change_image).performClick();
        // The picker's result is faked by registering a 4x4 PNG under a content Uri and returning
        // that Uri as the activity result.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        screen.findViewById(R.id.txt_save).performClick();
        // Saving finishes the edit screen once the update is done.
        TestSupport.waitFor(screen::isFinishing);
        // The count from TestSupport.dispatchers must be the same after pause and resume reload
        // the profile.
        long threads = TestSupport.dispatchers();
        c.pause().resume();
        TestSupport.waitFor(() -> "Eva Renamed".equals(c.get().txt_prsn_name.getText().toString()));
        assertEquals(threads, TestSupport.dispatchers());
        // The failure message shows the actual image URL, which must match the uploaded-image
        // pattern.
        assertTrue(c.get().image_64, c.get().image_64.matches("http://app.example/emn/live_video/user_.*jpg"));
    }

    @Test
    public void drawerOpensItsScreensAndThePolicyPages() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Pol Icy"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(CalenderActivity.class.getName(), drawer(profile, "Calender").getComponent().getClassName());
        assertEquals(Activity_Invite_User.class.getName(), drawer(profile, "Invite Users").getComponent().getClassName());
        // Each policy page opened from the drawer shows its label as the title.
        for (String page : new String[]{"About Us", "Privacy Policy", "FAQs"}) {
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, drawer(profile, page)).setup().get();
            assertEquals(page, policy.txt_title.getText().toString());
        }
    }

    private static int shade(ListView list, int position) {
        // A row's read state is read from the background color of its text.
        return ((ColorDrawable) row(list, position).findViewById(R.id.txt_notfctn).getBackground()).getColor();
    }

    @Test
    public void notificationsFromTagAndInvitationOneMarkedRead() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Nina Note"));
        JSONObject friend = TestSupport.newUser("Finn Friend");
        // Tagging the user in one event and inviting them to another gives two notifications.
        String tagged = addEvent(friend, me.getString("user_id"));
        TestSupport.call("chat/send_email", "access_token", friend.getString("access_token"),
                "email", me.getString("email"), "message", "Come", "event_id", addEvent(friend, ""));
        ProfileActivity profile = ownProfile("Nina Note").get();
        profile.image_notification.performClick();
        Notification_listActivity list = Robolectric.buildActivity(Notification_listActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> list.notofication_list.size() == 2);
        // colorPrimarylight marks an unread row.
        int unread = list.getResources().getColor(R.color.colorPrimarylight);
        assertEquals(unread, shade(list.list_notification, 1));
        // Tapping the tag notification opens the tagged event, after which only that row's shade
        // changes and the other row stays unread.
        list.list_notification.performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals(tagged, open.getStringExtra("id"));
        TestSupport.waitFor(() -> unread != shade(list.list_notification, 1));
        assertEquals(unread, shade(list.list_notification, 0));
    }

    @Test
    public void logoutRefusesTheOldToken() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Leo Out"));
        ProfileActivity profile = ownProfile("Leo Out").get();
        // Logout opens LoginActivity, and afterwards the server answers the old token with the
        // token-expired message.
        drawer(profile, "Logout");
        Intent next = TestSupport.nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_expire_msg),
                TestSupport.call("user/interests", "access_token", me.getString("access_token")).getString("message"));
        // Loading the profile with the old token routes back to LoginActivity and clears the
        // stored token.
        profile.GetProfile(me.getString("access_token"));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(profile).getComponent().getClassName());
        assertEquals("", Utils.getPrefrences(RuntimeEnvironment.getApplication(), "access_token", ""));
    }

    @Test
    public void facebookProfileDrawerOpensItsScreens() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Fay Book"));
        ProfileFacebookActivity profile = Robolectric.buildActivity(ProfileFacebookActivity.class,
                new Intent().putExtra("fb_url", "https://graph.facebook.com/me")).setup().get();
        // The settings icon opens the drawer, and its Calender item opens CalenderActivity.
        profile.image_settings.performClick();
        profile.list_setting.performItemClick(null, profile.menu_list.indexOf("Calender"), 0);
        assertEquals(CalenderActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
