/*
 * Shows a user's profile screen: name, picture and social links, plus one list that switches
 * between event entries and personal or business videos. All of it is loaded from the server by
 * Volley POST requests that carry the stored access token. onCreate reads the signed-in user's id
 * and token from preferences, binds views and builds the settings drawer. When the launching
 * intent carries a user_id extra, the screen shows that user instead and hides the settings,
 * notification and go-live controls. Each onResume sends three requests whose callbacks fill the
 * shared row lists, and the tab clicks in onClick bind a new AdapterVideos over one of those
 * lists. DeleteEvent removes a row once the server confirms it, and PostLogoutApi ends the session
 * and returns to LoginActivity.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.syvarix.blocalevent.Adapters.AdapterVideos;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.db.AppDatabase;
import com.syvarix.blocalevent.db.entity.Search;
import com.syvarix.blocalevent.volley.AppController;
import com.syvarix.blocalevent.wowzastream.CameraActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: setUI and getId register it on the header, social, tab
 * and go-live views, and onClick dispatches on the view id. Drawer items and dialog buttons use
 * separate anonymous listeners.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    ListView list_videos;
    GridView my_video_grid;
    ImageView image_settings, img_profile, image_notification, bacck_img, img_fb, img_twitter, img_linkdin, img_insta;
    String access_token, image_64, facebook, twitter, linkedin_url, instagram_url;
    LinearLayout linear_social, tabs_sub_layout;
    Progress_Dialog progress_dialog;
    /**
     * Rows for the Event tab, filled by GetProfileVideo. Each row is a string map whose keys
     * AdapterVideos reads, and a row's index is the position passed back to DeleteEvent.
     */
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();
    /**
     * Rows for the Individual video sub-tab, rebuilt by GetLocalVideo from the response's
     * "personal" array.
     */
    ArrayList<HashMap<String, String>> individial_data = new ArrayList<>();
    /**
     * Rows for the Business video sub-tab, rebuilt by GetLocalVideo from the response's "business"
     * array.
     */
    ArrayList<HashMap<String, String>> business_data = new ArrayList<>();
    /**
     * Static, so the value outlives this activity and is shared by every instance. The Event and
     * video tab clicks set it to "event" or "video" together with Config.CHAT_TYPE.
     */
    public static String chat_type = "event";
    TextView txt_prsn_name, txt_event, txt_event_video, txt_indi_video, txt_busns_video, live_txt;
    View event_bar, video_bar;
    Bitmap imageuri;
    /**
     * Replaced in onCreate, first by the stored preference (default "") and then by the intent
     * extra if one is present. It is the id used in the video request URLs and in the camera
     * extras.
     */
    String user_id = "0";
    /**
     * Empty means the screen shows the signed-in user's own profile; otherwise it holds the viewed
     * user's id. GetProfile uses it to pick the endpoint, and it is passed to every AdapterVideos.
     */
    String statusInt = "";
    /**
     * Set by the go-live dialog to "individual", "business" or "both" just before it is sent as
     * the stream_type extra.
     */
    String vid_cat = "";
    RelativeLayout relative_live;
    /**
     * Read from preferences in onCreate and forwarded unchanged to CameraActivity by each go-live
     * option.
     */
    String stream_name = "";
    Context context;
    DrawerLayout drawer_layout;
    ListView list_setting;
    Config config = new Config();
    ArrayList<String> menu_list = new ArrayList<>();
    AppDatabase appDatabase;
    /**
     * DeleteEvent appends the user's saved searches from the local database to this list and then
     * only checks whether it is non-empty.
     */
    List<Search> searchlist = new ArrayList<>();
    /**
     * Replaced on every tab switch. The request callbacks call notifyDataSetChanged on whichever
     * adapter is current, so that adapter may be bound to a different list than the one just
     * refilled.
     */
    AdapterVideos adapterVideos;
    /**
     * Reused by the three drawer entries that open PolicyActivity.
     */
    Intent in;
    Utils utils;
    ArrayList<String> rowItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Facebook SDK initialisation follows here because the Logout drawer entry calls
        // LoginManager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The signed-in user's id, or an empty string if nothing is stored.
        user_id = Utils.getPrefrences(getApplicationContext(), "user_id", "");

        // Views must be bound before setSettingDrawer and the branch below run, because both use
        // the view fields.
        getId();
        setSettingDrawer();
        // A user_id extra switches the screen to viewing another user. That id replaces user_id,
        // so the video requests and camera extras follow it, and the tabs are relabelled.
        if (getIntent().getStringExtra("user_id") != null) {
            statusInt = getIntent().getStringExtra("user_id");
            user_id = statusInt;
            txt_event.setText("Events");
            txt_event_video.setText("Local Videos");
            System.out.println("statusInt_getIntent=---- " + statusInt);
            // Settings, notifications and going live are only offered on the user's own profile,
            // so they are hidden here. With relative_live gone, the go-live dialog cannot open in
            // this mode.
            image_settings.setVisibility(View.GONE);
            image_notification.setVisibility(View.GONE);
            relative_live.setVisibility(View.GONE);
        }
        utils = new Utils();
        // The progress dialog must exist before onResume, which runs after onCreate and shows it
        // in all three requests.
        progress_dialog = new Progress_Dialog(ProfileActivity.this);
        // Read once here; onResume passes this copy to the three requests, while PostLogoutApi
        // reads the preference again.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        stream_name = Utils.getPrefrences(getApplicationContext(), "stream_name", "");
        list_videos.setFocusable(false);

        // Starts on the Event tab with an adapter over Saved_search_data. The list stays empty
        // until the GetProfileVideo response fills it.
        adapterVideos = new AdapterVideos(ProfileActivity.this, Saved_search_data, ProfileActivity.this, "Event", statusInt);
        list_videos.setAdapter(adapterVideos);
        // The same helper is called each time the list's adapter changes in this class.
        utils.setListViewHeightBasedOnChildren(list_videos);

        // Row taps do nothing at this level; the listener is empty.
        list_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        String prefrences = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // Registers the remaining click listeners; it depends on getId having bound the views
        // first.
        setUI();
        JSONObject json = new JSONObject();


    }

    /**
     * Builds the right-hand settings drawer. The click listener matches items by their label text
     * rather than position, so a label here and its string in the listener must stay identical or
     * the entry does nothing.
     */
    private void setSettingDrawer() {
        menu_list.add("Edit Profile");
        menu_list.add("Calender");
        menu_list.add("Invite Users");
        menu_list.add("About Us");
        menu_list.add("Privacy Policy");
        menu_list.add("FAQs");
        menu_list.add("Logout");

        // A raw ArrayAdapter with the platform's one-line list item layout shows the labels as
        // plain text.
        list_setting.setAdapter(new ArrayAdapter(ProfileActivity.this, android.R.layout.simple_list_item_1, menu_list));

        list_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity mActivity = ProfileActivity.this;
                if (menu_list.get(position).equals("Edit Profile")) {
                    Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                    // Passes the image value and the name currently shown. If GetProfile has not
                    // answered yet, image_64 is still null and the name is whatever the view
                    // holds.
                    intent.putExtra("image_64", image_64);
                    intent.putExtra("name", txt_prsn_name.getText().toString());
                    mActivity.startActivity(intent);
                } else if (menu_list.get(position).equals("Calender")) {
                    mActivity.startActivity(new Intent(ProfileActivity.this, CalenderActivity.class));
                } else if (menu_list.get(position).equals("Invite Users")) {
                    mActivity.startActivity(new Intent(ProfileActivity.this, Activity_Invite_User.class));
                } else if (menu_list.get(position).equals("About Us")) {
                    in = new Intent(ProfileActivity.this, PolicyActivity.class);
                    // About Us, Privacy Policy and FAQs all open PolicyActivity and differ only in
                    // the status extra, "1", "2" or "3".
                    in.putExtra("status", "1");
                    mActivity.startActivity(in);
                    // Passing 0 for both animations opens the page with no transition.
                    mActivity.overridePendingTransition(0, 0);
                } else if (menu_list.get(position).equals("Privacy Policy")) {
                    in = new Intent(ProfileActivity.this, PolicyActivity.class);
                    in.putExtra("status", "2");
                    mActivity.startActivity(in);
                    mActivity.overridePendingTransition(0, 0);
                } else if (menu_list.get(position).equals("FAQs")) {
                    in = new Intent(ProfileActivity.this, PolicyActivity.class);
                    in.putExtra("status", "3");
                    mActivity.startActivity(in);
                    mActivity.overridePendingTransition(0, 0);
                } else if (menu_list.get(position).equals("Logout")) {
                    // Signs out of the Facebook SDK locally first, then asks the server to end the
                    // session.
                    LoginManager.getInstance().logOut();
                    PostLogoutApi(mActivity);
                }
                // Runs after every entry, Logout included, so the drawer never stays open over the
                // next screen.
                drawer_layout.closeDrawer(Gravity.RIGHT);

            }
        });
    }

    @Override
    protected void onResume() {
        // All three requests run each time the screen returns to the foreground, so edits made on
        // other screens show up. Each one shows the shared progress dialog, and whichever response
        // arrives first dismisses it.
        GetProfile(access_token);
        GetProfileVideo(access_token);

        GetLocalVideo(access_token);
        super.onResume();
    }

    /**
     * Binds every view field from activity_profile. All later methods assume these views exist.
     */
    public void getId() {
        image_settings = (ImageView) findViewById(R.id.image_settings);
        list_videos = (ListView) findViewById(R.id.list_videos);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        image_notification = (ImageView) findViewById(R.id.image_notification);
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        txt_prsn_name = (TextView) findViewById(R.id.txt_prsn_name);
        img_fb = (ImageView) findViewById(R.id.img_fb);
        img_twitter = (ImageView) findViewById(R.id.img_twitter);
        img_linkdin = (ImageView) findViewById(R.id.img_linkdin);
        img_insta = (ImageView) findViewById(R.id.img_insta);
        txt_event = (TextView) findViewById(R.id.txt_event);
        txt_event_video = (TextView) findViewById(R.id.txt_event_video);
        txt_indi_video = (TextView) findViewById(R.id.txt_indi_video);
        txt_busns_video = (TextView) findViewById(R.id.txt_busns_video);
        live_txt = (TextView) findViewById(R.id.live_txt);
        event_bar = findViewById(R.id.event_bar);
        video_bar = findViewById(R.id.video_bar);
        my_video_grid = (GridView) findViewById(R.id.my_video_grid);
        tabs_sub_layout = (LinearLayout) findViewById(R.id.tabs_sub_layout);
        linear_social = (LinearLayout) findViewById(R.id.linear_social);
        relative_live = (RelativeLayout) findViewById(R.id.relative_live);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        list_setting = (ListView) findViewById(R.id.list_setting);


        // The go-live click is registered here rather than in setUI, so it is active right after
        // binding.
        relative_live.setOnClickListener(this);
    }

    /**
     * Routes clicks from the header icons, the four social icons and the tab labels to onClick.
     */
    public void setUI() {
        image_settings.setOnClickListener(this);
        bacck_img.setOnClickListener(this);
        image_notification.setOnClickListener(this);
        img_fb.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_linkdin.setOnClickListener(this);
        img_insta.setOnClickListener(this);
        txt_event.setOnClickListener(this);

        txt_event_video.setOnClickListener(this);
        txt_indi_video.setOnClickListener(this);
        txt_busns_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases below; only the Instagram case assigns it.
        Uri uri;
        switch (v.getId()) {
            case R.id.bacck_img:
                // Leaves the screen as the system back key would.
                onBackPressed();
                break;
            case R.id.image_notification:
                Intent intent = new Intent(getApplicationContext(), Notification_listActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.image_settings:
                // Opens from the right edge, matching the closeDrawer(Gravity.RIGHT) call in the
                // drawer's click listener.
                drawer_layout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.img_fb:
                // GetProfile makes this icon non-clickable when the profile has no Facebook URL,
                // so the intent normally has a link to open.
                startActivity(getOpenFacebookIntent(getApplicationContext()));
                overridePendingTransition(0, 0);
                break;
            case R.id.img_twitter:
                Intent in;
                try {
                    // getPackageInfo throws when the named package is not installed, and the catch
                    // handles that case. Both branches open the same twitter URL; only the
                    // installed case adds FLAG_ACTIVITY_NEW_TASK.
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    in = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    in = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
                }
                startActivity(in);
                break;
            case R.id.img_linkdin:
                // First tries the app's own URI scheme. queryIntentActivities with
                // MATCH_DEFAULT_ONLY returns an empty list when nothing can handle it, and then
                // the profile's linkedin_url is opened instead. When the app is present, the fixed
                // scheme URI is opened, not the user's URL.
                Intent linkdin = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://linkedin"));
                final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(linkdin, PackageManager.MATCH_DEFAULT_ONLY);
                if (matches.isEmpty()) {
                    linkdin = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedin_url));
                }
                startActivity(linkdin);
                break;
            case R.id.img_insta:
                 // instagram_url comes from GetProfile; the icon is made non-clickable when it is
                 // empty.
                 uri = Uri.parse(instagram_url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW,
                        uri);

                // Prefer the Instagram app, fall back to any viewer if it is missing
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(instagram_url)));
                }
                break;
            case R.id.relative_live:
                // Only reachable on the user's own profile, since onCreate hides relative_live
                // when another user is shown.
                PostLiveVideoPopup();
                break;
            // Event tab: records the chat type both here and in Config, highlights the Event label
            // and bar, and dims the video ones. It then shows the list alone and binds a fresh
            // adapter over the event rows.
            case R.id.txt_event:
                chat_type = "event";
                Config.CHAT_TYPE = Config.EVENT;
                System.out.println("chat_type_event===== " + Config.CHAT_TYPE);
                txt_event.setTextColor(getResources().getColor(R.color.colorPrimary));
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txt_event_video.setTextColor(getResources().getColor(R.color.colorPrimarylight));
                video_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimarylight));

                list_videos.setVisibility(View.VISIBLE);
                // The grid and the Individual/Business sub-tabs belong only to the video tab, so
                // they are hidden here.
                my_video_grid.setVisibility(View.GONE);
                tabs_sub_layout.setVisibility(View.GONE);
                adapterVideos = new AdapterVideos(ProfileActivity.this, Saved_search_data, ProfileActivity.this, "Event", statusInt);
                list_videos.setAdapter(adapterVideos);
                utils.setListViewHeightBasedOnChildren(list_videos);
                break;
            case R.id.txt_event_video:
                // Video tab: flips the highlight to the video label and bar and shows the sub-tabs
                // and grid. The list starts on individual videos, the same data the Individual
                // sub-tab shows.
                chat_type = "video";
                Config.CHAT_TYPE = Config.VIDEO;
                System.out.println("chat_type_video===== " + Config.CHAT_TYPE);

                txt_event.setTextColor(getResources().getColor(R.color.colorPrimarylight));
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimarylight));
                txt_event_video.setTextColor(getResources().getColor(R.color.colorPrimary));
                video_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                tabs_sub_layout.setVisibility(View.VISIBLE);
                my_video_grid.setVisibility(View.VISIBLE);

                // The type string "IndividualVideo" is what DeleteEvent later checks to decide
                // which list a deleted row came from.
                adapterVideos = new AdapterVideos(ProfileActivity.this, individial_data, ProfileActivity.this, "IndividualVideo", statusInt);
                System.out.println("adapter=----" + individial_data);
                list_videos.setAdapter(adapterVideos);
                utils.setListViewHeightBasedOnChildren(list_videos);
                break;
            case R.id.txt_indi_video:


                // The selected sub-tab gets the filled box and white text; the other gets the
                // outline box and primary-colour text.
                txt_indi_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_bluefill));
                txt_indi_video.setTextColor(getResources().getColor(R.color.white));
                txt_busns_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_blueoutline));
                txt_busns_video.setTextColor(getResources().getColor(R.color.colorPrimary));


                // Re-binds the list to the personal video rows.
                adapterVideos = new AdapterVideos(ProfileActivity.this, individial_data, ProfileActivity.this, "IndividualVideo", statusInt);
                list_videos.setAdapter(adapterVideos);
                utils.setListViewHeightBasedOnChildren(list_videos);
                break;
            case R.id.txt_busns_video:

                // Mirror of the Individual case with the two labels' styles swapped.
                txt_busns_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_bluefill));
                txt_busns_video.setTextColor(getResources().getColor(R.color.white));
                txt_indi_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_blueoutline));
                txt_indi_video.setTextColor(getResources().getColor(R.color.colorPrimary));

                // DeleteEvent treats any type other than "Event" and "IndividualVideo" as
                // business, so "BusinessVideo" maps to business_data.
                adapterVideos = new AdapterVideos(ProfileActivity.this, business_data, ProfileActivity.this, "BusinessVideo", statusInt);
                list_videos.setAdapter(adapterVideos);
                utils.setListViewHeightBasedOnChildren(list_videos);
                break;

        }
    }

    /**
     * Shows a title-less dialog with three choices. Each choice starts CameraActivity with the
     * chosen stream_type, the current user_id and stream_name, event_id "0" and video "user", and
     * then dismisses the dialog.
     */
    public void PostLiveVideoPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_live_post_videos_dialog);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside the dialog dismisses it without starting a stream.
        dialog.setCanceledOnTouchOutside(true);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_individual = (TextView) dialog.findViewById(R.id.txt_individual);
        TextView txt_business = (TextView) dialog.findViewById(R.id.txt_business);
        TextView txt_both = (TextView) dialog.findViewById(R.id.txt_both);

        // The title text comes from the string resource, not from the layout.
        txt_title.setText(getResources().getString(R.string.txt_live_title));
        txt_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vid_cat is a field, so the last option chosen stays there after the dialog
                // closes.
                vid_cat = "individual";
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);

                intent.putExtra("stream_type", vid_cat);
                intent.putExtra("user_id", user_id);
                intent.putExtra("event_id", "0");
                intent.putExtra("stream_name", stream_name);
                intent.putExtra("video", "user");

                startActivity(intent);
                // The dialog is dismissed after startActivity, so it is gone when the user returns
                // from the camera.
                dialog.dismiss();

            }
        });
        txt_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vid_cat = "business";
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("stream_type", vid_cat);
                intent.putExtra("user_id", user_id);
                intent.putExtra("event_id", "0");
                intent.putExtra("stream_name", stream_name);
                // Puts user_id a second time with the same value; the map keeps one entry.
                intent.putExtra("user_id", user_id);
                intent.putExtra("video", "user");

                startActivity(intent);
                dialog.dismiss();
            }
        });
        txt_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "both" option differs from the other two only in the stream_type value sent.
                vid_cat = "both";
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("stream_type", vid_cat);
                intent.putExtra("user_id", user_id);
                intent.putExtra("event_id", "0");
                intent.putExtra("stream_name", stream_name);
                intent.putExtra("video", "user");

                startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();


    }


    /**
     * Returns the fixed app URI when the package checked here is installed. If getPackageInfo
     * throws, it returns an intent for the profile's facebook URL, which is null until GetProfile
     * has answered.
     */
    public Intent getOpenFacebookIntent(Context context) {

        Intent intent;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/facebook"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook));
        }
        return intent;
    }

    public void GetProfile(String access_token) {
        // Shown before the request is queued and dismissed in both the success and the error
        // callbacks.
        progress_dialog.show();
        String url;
        System.out.println("statusInt_geturl=----" + statusInt);
        // An empty statusInt selects the own-profile endpoint with user_id. Otherwise the
        // other-user endpoint gets the viewed id; for example, statusInt "42" gives
        // Post_GetOtherUserProfile + "/42".
        if (statusInt.equals("")) {
            url = Constants.Post_GetProfile + "/" + user_id;
            System.out.println("url=---=-=---" + url);
        } else {
            url = Constants.Post_GetOtherUserProfile + "/" + statusInt;
            System.out.println("urlstatusInt=-----" + url);
        }
        System.out.println("proff_url " + url);
        // A POST whose form body, built by getParams below, holds only the access token.
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                // Only the exact string "Success" counts as success; any other
                                // status goes to the token-expiry check.
                                if (status.equals("Success")) {
                                    JSONObject data_obj = obj.optJSONObject("data");
                                    // The profile fields are read from data.user. optString
                                    // returns "" for missing keys, so an absent link is treated
                                    // like an empty one below.
                                    JSONObject user_obj = data_obj.optJSONObject("user");
                                    String username = user_obj.optString("username");
                                    facebook = user_obj.optString("facebook_url");
                                    twitter = user_obj.optString("twitter_url");
                                    linkedin_url = user_obj.optString("linkedin_url");
                                    instagram_url = user_obj.optString("instagram_url");
                                    // image_64 holds the "image" value as sent. Glide loads it
                                    // into the picture, and the Edit Profile entry forwards it.
                                    image_64 = user_obj.optString("image");
                                    txt_prsn_name.setText(username);
                                    // Loads with the application context, shows the placeholder
                                    // until the image arrives, skips the fade animation and
                                    // requests a 500 by 500 result.
                                    Glide.with(getApplicationContext()).load(image_64)
                                            .placeholder(R.mipmap.image_placeholder).dontAnimate()
                                            .override(500, 500).into(img_profile);

                                    // Each social icon follows the same rule: an empty URL
                                    // disables the click, while a non-empty one swaps in the
                                    // icon's static image and leaves the onClick handler active.
                                    if (facebook.equals("")) {
                                        img_fb.setClickable(false);
                                    } else {
                                        img_fb.setImageResource(R.mipmap.fcbk_static);
                                    }
                                    if (twitter.equals("")) {
                                        img_twitter.setClickable(false);

                                    } else {
                                        img_twitter.setImageResource(R.mipmap.twitter_static);

                                    }
                                    if (linkedin_url.equals("")) {
                                        img_linkdin.setClickable(false);
                                    } else {
                                        img_linkdin.setImageResource(R.mipmap.linkdin_static);

                                    }
                                    if (instagram_url.equals("")) {
                                        img_insta.setClickable(false);
                                    } else {
                                        img_insta.setImageResource(R.mipmap.insta_static);

                                    }


                                } else {
                                    // Session expiry is detected by comparing the message with the
                                    // token_expire_msg string resource. It then shows the message,
                                    // calls SessionExpired and clears the stored token; any other
                                    // failure message is ignored.
                                    if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                        Utils.show_Toast(getApplicationContext(), message);
                                        Utils.SessionExpired(ProfileActivity.this);
                                        Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged. The dialog is still dismissed
                                // below, because that check sits outside the try.
                                e.printStackTrace();
                            }

                        }
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog; no message is shown and the old
                // profile values stay.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // access_token here is the method's parameter, which shadows the field of the same
                // name.
                params.put("access_token", access_token);
                return params;
            }
        };
        // Adding request to request queue
        // The timeout is 30000 ms with zero retries, so each POST is sent once and fails after 30
        // s without an answer. The backoff multiplier has no effect when there are no retries.
        // Every request in this class uses the same policy.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request in this class is queued with the same "sr" tag on the app-wide queue.
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    public void GetProfileVideo(String access_token) {
        progress_dialog.show();
        // Cleared before the request is sent, so the Event list empties at once and is refilled
        // only by a successful response.
        Saved_search_data.clear();
        // The user_id segment may be the viewed user's id, as set in onCreate.
        String url = Constants.Get_Profile_Video + "/" + user_id;
        System.out.println("Url_event=---" + Constants.Get_Profile_Video + user_id);
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                if (status.equals("Success")) {
                                    JSONArray ar = obj.optJSONArray("data");
                                    // The length check means an empty array adds no rows and the
                                    // list stays cleared.
                                    if (ar.length() > 0) {
                                        for (int i = 0; i < ar.length(); i++) {
                                            JSONObject obj1 = ar.optJSONObject(i);
                                            // Rows whose video_type is "local" keep the event
                                            // fields as sent. Every other row is treated as a
                                            // recorded stream: the title becomes the username, the
                                            // image becomes the profile picture, and the
                                            // description is fixed text.
                                            if (obj1.optString("video_type").equals("local")) {
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("category", obj1.optString("category"));
                                                hash.put("title", obj1.optString("title"));
                                                hash.put("date", obj1.optString("date"));
                                                hash.put("video_url", obj1.optString("video_url"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("image_url", obj1.optString("image_url"));
                                                hash.put("end_date", obj1.optString("end_date"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("video_type", obj1.optString("video_type"));
                                                Saved_search_data.add(hash);
                                            } else {
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                hash.put("video_date", obj1.optString("video_date"));
                                                hash.put("video_time", obj1.optString("video_time"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                // For stream rows, "time_created" is taken from the
                                                // JSON's created_at and "date" from the JSON's
                                                // time_created.
                                                hash.put("time_created", obj1.optString("created_at"));
                                                hash.put("username", obj1.optString("username"));
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("live_status", obj1.optString("live_status"));
                                                hash.put("date", obj1.optString("time_created"));
                                                hash.put("title", obj1.optString("username"));
                                                hash.put("stream_type", obj1.optString("stream_type"));
                                                hash.put("description", "No description available");
                                                hash.put("video_type", obj1.optString("video_type"));
                                                hash.put("profile", obj1.optString("profile"));
                                                hash.put("image_url", obj1.optString("profile"));
                                                // The playable URL is built by prefixing
                                                // Global_Recordedstram_url to recorded_video; for
                                                // example, recorded_video "clip1.mp4" gives
                                                // Global_Recordedstram_url + "clip1.mp4".
                                                hash.put("video_url", Constants.Global_Recordedstram_url + obj1.optString("recorded_video"));
                                                Saved_search_data.add(hash);
                                            }
                                        }
                                    }
                                } else {
                                    // Same session-expiry check as in GetProfile, but here the
                                    // stored token is left as it is.
                                    if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                        Utils.show_Toast(getApplicationContext(), message);
                                        Utils.SessionExpired(ProfileActivity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error, so the adapter is told the list
                            // changed after the clear above. If another tab is active, this
                            // notifies that tab's adapter.
                            adapterVideos.notifyDataSetChanged();
                            utils.setListViewHeightBasedOnChildren(list_videos);
                        }

                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * position is the row's index in the list that matches type. event_id is appended to the
     * delete URL, and type is "Event", "IndividualVideo" or anything else for business.
     */
    public void DeleteEvent(final int position, final String event_id, final String type) {
        progress_dialog.show();
        String url;
        // The id is appended with no separator; for example, event_id "17" gives Delete_Event +
        // "17", and a video gives Delete_Video + "17".
        if (type.equals("Event")) {
            url = Constants.Delete_Event + event_id;
            System.out.println("delete_event=---- " + url);
        } else {
            url = Constants.Delete_Video + event_id;
            System.out.println("delete_event=---- " + url);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                if (status.equals("Success")) {
                                    // The row is removed only after the server reports success.
                                    // Removing by index assumes the list has not changed since the
                                    // position was taken.
                                    if (type.equals("Event")) {
                                        Saved_search_data.remove(position);
                                        // For events, matching saved-search rows for this user and
                                        // event are also deleted from the app's local database.
                                        appDatabase =
                                                ((AppController) getApplication()).getDb();
                                        searchlist.addAll(appDatabase.searchDao().getUserSearch(user_id));
                                        if (searchlist.size() > 0) {
                                            // countSearch is checked first, so deleteSearch runs
                                            // only when at least one matching row exists.
                                            int count = appDatabase.searchDao()
                                                    .countSearch(user_id, event_id);
                                            if (count > 0) {
                                                System.out.println("ONDelete===== " + event_id);
                                                appDatabase.searchDao().deleteSearch(
                                                        user_id, event_id
                                                );
                                            }
                                        }
                                        Utils.show_Toast(ProfileActivity.this, "Event Deleted");

                                    } else if (type.equals("IndividualVideo")) {
                                        individial_data.remove(position);
                                        Utils.show_Toast(ProfileActivity.this, "Video Deleted");
                                    } else {
                                        // Business deletions remove the row but show no toast.
                                        business_data.remove(position);
                                    }
                                    // One notify covers all three branches because the current
                                    // adapter is the one whose row was tapped.
                                    adapterVideos.notifyDataSetChanged();

                                } else {
                                    if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                        Utils.show_Toast(getApplicationContext(), message);
                                        Utils.SessionExpired(ProfileActivity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);


                // Videos also send their video_type, read from the row at position. Volley builds
                // the body when it sends the request, so this runs before the success callback
                // removes that row. Events send only the token.
                if (!type.equals("Event")) {
                    if (type.equals("IndividualVideo")) {
                        params.put("video_type", individial_data.get(position).get("video_type"));
                    } else {
                        params.put("video_type", business_data.get(position).get("video_type"));
                    }
                }
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    public void GetLocalVideo(String access_token) {
        progress_dialog.show();
        // Both video lists are cleared before the request, so the video tabs are empty until a
        // successful response arrives.
        business_data.clear();
        individial_data.clear();
        String url = Constants.Get_My_video + "/" + user_id;
        System.out.println("Url_videos=---" + Constants.Get_My_video + "/" + user_id);
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                HashMap<String, String> hash;
                                if (status.equals("Success")) {
                                    JSONObject data_obj = obj.optJSONObject("data");
                                    // The "personal" array fills individial_data and the
                                    // "business" array fills business_data, in server order.
                                    JSONArray individual_arr = data_obj.optJSONArray("personal");
                                    JSONArray business_arr = data_obj.optJSONArray("business");
                                    if (individual_arr.length() > 0) {
                                        for (int i = 0; i < individual_arr.length(); i++) {

                                            JSONObject obj1 = individual_arr.optJSONObject(i);
                                            hash = new HashMap<String, String>();
                                            // Local rows take category from video_cat and always
                                            // get live_status "0". Stream rows keep the server's
                                            // live_status and get the recorded-stream URL, profile
                                            // image and fixed description.
                                            if (obj1.optString("video_type").equals("local")) {
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("category", obj1.optString("video_cat"));
                                                hash.put("title", obj1.optString("title"));
                                                hash.put("video_date", obj1.optString("video_date"));
                                                hash.put("video_time", obj1.optString("video_time"));
                                                hash.put("video_url", obj1.optString("video_url"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("description", obj1.optString("description"));
                                                hash.put("image_url", obj1.optString("image_url"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("time_created", obj1.optString("time_created"));
                                                hash.put("video_type", obj1.optString("video_type"));
                                                hash.put("live_status", "0");
                                                individial_data.add(hash);
                                            } else {
                                                hash.put("video_date", obj1.optString("video_date"));
                                                hash.put("video_time", obj1.optString("video_time"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                // time_created is put twice in this branch; the
                                                // later put of the JSON's time_created replaces the
                                                // created_at value set here.
                                                hash.put("time_created", obj1.optString("created_at"));
                                                hash.put("username", obj1.optString("username"));
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("live_status", obj1.optString("live_status"));
                                                hash.put("time_created", obj1.optString("time_created"));
                                                // Personal stream rows are titled with the username,
                                                // while business stream rows below use stream_name.
                                                hash.put("title", obj1.optString("username"));
                                                hash.put("stream_type", obj1.optString("stream_type"));
                                                hash.put("description", "No description available");
                                                hash.put("video_type", obj1.optString("video_type"));
                                                hash.put("profile", obj1.optString("profile"));
                                                hash.put("image_url", obj1.optString("profile"));
                                                hash.put("video_url", Constants.Global_Recordedstram_url + obj1.optString("recorded_video"));
                                                individial_data.add(hash);
                                            }

                                        }

                                    }
                                    if (business_arr.length() > 0) {
                                        for (int i = 0; i < business_arr.length(); i++) {

                                            JSONObject obj1 = business_arr.optJSONObject(i);
                                            hash = new HashMap<String, String>();
                                            if (obj1.optString("video_type").equals("local")) {
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("category", obj1.optString("video_cat"));
                                                hash.put("title", obj1.optString("title"));
                                                hash.put("video_date", obj1.optString("video_date"));
                                                hash.put("video_time", obj1.optString("video_time"));
                                                hash.put("video_url", obj1.optString("video_url"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("description", obj1.optString("description"));
                                                hash.put("image_url", obj1.optString("image_url"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("time_created", obj1.optString("time_created"));
                                                hash.put("video_type", obj1.optString("video_type"));
                                                hash.put("live_status", "0");
                                                business_data.add(hash);
                                            } else {
                                                hash.put("video_date", obj1.optString("video_date"));
                                                hash.put("video_time", obj1.optString("video_time"));
                                                hash.put("total_badges", obj1.optString("total_badges"));
                                                hash.put("time_created", obj1.optString("created_at"));
                                                hash.put("username", obj1.optString("username"));
                                                hash.put("id", obj1.optString("id"));
                                                hash.put("user_id", obj1.optString("user_id"));
                                                hash.put("event_id", obj1.optString("event_id"));
                                                hash.put("live_status", obj1.optString("live_status"));
                                                hash.put("time_created", obj1.optString("time_created"));
                                                hash.put("title", obj1.optString("stream_name"));
                                                hash.put("stream_type", obj1.optString("stream_type"));
                                                hash.put("description", "No description available");
                                                hash.put("video_type", obj1.optString("video_type"));
                                                hash.put("profile", obj1.optString("profile"));
                                                hash.put("image_url", obj1.optString("profile"));
                                                // Same URL rule as in GetProfileVideo:
                                                // Global_Recordedstram_url followed by
                                                // recorded_video.
                                                hash.put("video_url", Constants.Global_Recordedstram_url + obj1.optString("recorded_video"));
                                                business_data.add(hash);
                                            }

                                        }
                                    }

                                } else {
                                    // Session expiry shows the message and calls SessionExpired;
                                    // other failure messages are ignored.
                                    if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                        Utils.show_Toast(getApplicationContext(), message);
                                        Utils.SessionExpired(ProfileActivity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after both arrays are processed, or after a parse error, so the
                            // visible list reflects whatever rows were added.
                            adapterVideos.notifyDataSetChanged();

                        }
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // Adding request to request queue
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


    public void PostLogoutApi(final Activity context) {
        // Replaces the shared progress dialog with one bound to the activity passed in; the
        // callbacks below dismiss this new one.
        progress_dialog = new Progress_Dialog(context);
        if (!progress_dialog.isShowing()) {
            progress_dialog.show();
        }
        // The token is read from preferences again instead of using the field set in onCreate.
        access_token = Utils.getPrefrences(context, "access_token", "");
        // The token is sent both in the query string and, through getParams, in the form body.
        String url = Constants.Post_Logout + "?access_token=" + access_token;
        System.out.println("Logout_url=== " + Constants.Post_Logout);

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());

                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                // On success the stored token is cleared, and LoginActivity starts
                                // with NEW_TASK and CLEAR_TASK so that no earlier screen stays on
                                // the back stack.
                                if (status.equals("Success")) {

                                    System.out.println("Logout Succesfully=== ");
                                    Utils.setPrefrences(context, "access_token", "");
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                } else {
                                    // If the server says the token has already expired, this
                                    // branch also ends the session: it opens LoginActivity with
                                    // CLEAR_TOP, finishes this activity, clears the token and
                                    // calls SessionExpired. Any other failure only dismisses the
                                    // dialog.
                                    if (message.equals(context.getResources().getString(R.string.token_expire_msg))) {
                                        Utils.show_Toast(getApplicationContext(), message);
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                        context.overridePendingTransition(0, 0);
                                        context.finish();
                                        Utils.setPrefrences(context, "access_token", "");
                                        Utils.SessionExpired(context);
                                    }
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON leaves the user signed in; the dialog is
                                // still dismissed below.
                                e.printStackTrace();
                            }
                        }
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Categories_error" + error);
                // A network failure shows a "Server Issue" toast and leaves the stored token and
                // the current screen as they were.
                Utils.show_Toast(context, "Server Issue");
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Same token as in the query string above.
                params.put("access_token", access_token);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


}
