package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.db.entity.Search;
import com.syvarix.blocalevent.volley.AppController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17 profile, own and another user's, its drawer and the notifications; J4 logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String addEvent(JSONObject user, String... more) throws Exception {
        String[] keys = {"access_token", user.getString("access_token"), "title", "Fair", "start_date", "2030-01-02"};
        String[] all = java.util.Arrays.copyOf(keys, keys.length + more.length);
        System.arraycopy(more, 0, all, keys.length, more.length);
        return TestSupport.call("events/add", all).getJSONObject("data").getString("id");
    }

    private static void addVideo(JSONObject user, String category) throws Exception {
        HttpPost post = new HttpPost(Constants.Post_AddVideo);
        post.setEntity(MultipartEntityBuilder.create().addTextBody("access_token", user.getString("access_token"))
                .addTextBody("video_title", "Clip").addTextBody("video_cat", category)
                .addBinaryBody("video", new byte[]{1}, org.apache.http.entity.ContentType.DEFAULT_BINARY, "v.mp4").build());
        new DefaultHttpClient().execute(post);
    }

    /** Opens the signed-in user's profile from the hub and waits for its header and events. */
    private static ActivityController<ProfileActivity> ownProfile(String name) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_profile).performClick();
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> name.equals(c.get().txt_prsn_name.getText().toString()));
        return c;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent drawer(ProfileActivity profile, String item) {
        profile.list_setting.performItemClick(null, profile.menu_list.indexOf(item), 0);
        return shadowOf(profile).getNextStartedActivity();
    }

    @Test
    public void ownProfileOpensDeletesAndGoesLive() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Pia Own"));
        String event = addEvent(me);
        addVideo(me, "individual");
        addVideo(me, "business");
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        app.getDb().searchDao().insertsearch(new Search(me.getString("user_id"), "Fair", event, "", "1"));
        ProfileActivity profile = ownProfile("Pia Own").get();
        TestSupport.waitFor(() -> profile.list_videos.getAdapter().getCount() == 1 && profile.business_data.size() == 1);

        row(profile.list_videos, 0).findViewById(R.id.relative_image).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals(event, open.getStringExtra("id"));

        row(profile.list_videos, 0).findViewById(R.id.img_delete_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> "Event Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, profile.list_videos.getAdapter().getCount());
        assertEquals(0, app.getDb().searchDao().countSearch(me.getString("user_id"), event));

        profile.findViewById(R.id.txt_event_video).performClick();
        row(profile.list_videos, 0).findViewById(R.id.img_delete_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> "Video Deleted".equals(ShadowToast.getTextOfLatestToast()));
        profile.findViewById(R.id.txt_busns_video).performClick();
        row(profile.list_videos, 0).findViewById(R.id.img_delete_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        TestSupport.waitFor(() -> profile.list_videos.getAdapter().getCount() == 0);
        JSONObject left = TestSupport.call("videos/user/" + me.getString("user_id"), "access_token", me.getString("access_token"));
        assertEquals("{\"personal\":[],\"business\":[]}", left.getJSONObject("data").toString());

        profile.findViewById(R.id.relative_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_business).performClick();
        Intent live = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.syvarix.blocalevent.wowzastream.CameraActivity", live.getComponent().getClassName());
        assertEquals("business", live.getStringExtra("stream_type"));
        assertEquals(me.getString("stream_name"), live.getStringExtra("stream_name"));
    }

    @Test
    public void otherUsersProfileShowsTheirEventsReadOnly() throws Exception {
        JSONObject other = TestSupport.newUser("Olga Other");
        TestSupport.call("user/update_social_url", "access_token", other.getString("access_token"),
                "url", "https://twitter.example/olga", "url_type", "Twitter");
        addEvent(other);
        TestSupport.signIn(TestSupport.newUser("Max Viewer"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", other.getString("user_id"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "Olga Other".equals(profile.txt_prsn_name.getText().toString())
                && profile.list_videos.getAdapter().getCount() == 1);
        assertEquals(View.GONE, profile.image_settings.getVisibility());
        assertEquals(View.GONE, row(profile.list_videos, 0).findViewById(R.id.img_delete_event).getVisibility());
        assertEquals(false, profile.img_fb.isClickable());
        profile.img_twitter.performClick();
        assertEquals("https://twitter.example/olga", shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void editedNameIsShownBack() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Eva Edit"));
        ActivityController<ProfileActivity> c = ownProfile("Eva Edit");
        Intent edit = drawer(c.get(), "Edit Profile");
        assertEquals("Eva Edit", edit.getStringExtra("name"));
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        screen.edt_name.setText("Eva Renamed");
        screen.findViewById(R.id.txt_change_image).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        screen.findViewById(R.id.txt_save).performClick();
        TestSupport.waitFor(screen::isFinishing);
        c.pause().resume();
        TestSupport.waitFor(() -> "Eva Renamed".equals(c.get().txt_prsn_name.getText().toString()));
        assertTrue(c.get().image_64, c.get().image_64.matches("http://app.example/emn/live_video/user_.*jpg"));
    }

    @Test
    public void drawerOpensThePolicyPages() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Pol Icy"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        for (String page : new String[]{"About Us", "Privacy Policy", "FAQs"}) {
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, drawer(profile, page)).setup().get();
            assertEquals(page, policy.txt_title.getText().toString());
        }
    }

    @Test
    public void notificationsFromTagAndInvitationOneMarkedRead() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Nina Note"));
        JSONObject friend = TestSupport.newUser("Finn Friend");
        String tagged = addEvent(friend, "tag_ids", me.getString("user_id"));
        String invited = addEvent(friend);
        TestSupport.call("chat/send_email", "access_token", friend.getString("access_token"),
                "email", me.getString("email"), "message", "Come", "event_id", invited);
        ProfileActivity profile = ownProfile("Nina Note").get();
        profile.image_notification.performClick();
        Notification_listActivity list = Robolectric.buildActivity(Notification_listActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> list.notofication_list.size() == 2);
        list.list_notification.performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals(tagged, open.getStringExtra("id"));
        TestSupport.waitFor(() -> "1".equals(list.notofication_list.get(1).get("readstatus")));
        System.out.println(list.notofication_list);
    }

    @Test
    public void logoutRefusesTheOldToken() throws Exception {
        JSONObject me = TestSupport.signIn(TestSupport.newUser("Leo Out"));
        ProfileActivity profile = ownProfile("Leo Out").get();
        profile.list_setting.performItemClick(null, profile.menu_list.indexOf("Logout"), 0);
        Intent next = TestSupport.nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your session has expired. Please login again.",
                TestSupport.call("user/interests", "access_token", me.getString("access_token")).getString("message"));
    }
}
