/*
 * Shows a profile page inside an embedded WebView loaded from the "fb_url" intent extra, alongside
 * a right-side settings drawer, a notification button and a back button. onCreate reads the stored
 * access token and stream name, binds views in getId, fills the drawer, starts the WebView and
 * then wires click handlers in setUI. The network methods POST to URLs built from Constants plus
 * user_id or an id argument, send the access token as a form field through the shared Volley
 * queue, and put the JSON reply into text and image views or into three lists of string maps
 * behind adapterVideos. A single Progress_Dialog field is shown before each request and dismissed
 * by both the success and error listeners. Logout clears the stored token and restarts at
 * LoginActivity.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.facebook.login.LoginManager;
import com.syvarix.blocalevent.Adapters.AdapterVideos;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.wowzastream.CameraActivity;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick is the one dispatch point for every view that setUI
 * registers.
 */
public class ProfileFacebookActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Shared busy indicator. Every listener dismisses it only when isShowing is true, so a dialog
     * that is already closed is left alone. PostLogoutApi replaces it with a new instance bound to
     * the activity it is given.
     */
    Progress_Dialog progress_dialog;
    Context context;
    /**
     * Each loader calls notifyDataSetChanged on this adapter after it changes one of the lists
     * below, and so does DeleteEvent.
     */
    AdapterVideos adapterVideos;

    View event_bar, video_bar;
    TextView txt_prsn_name, live_txt;
    TextView txt_event, txt_event_video, txt_indi_video, txt_busns_video;
    ListView list_videos;
    GridView my_video_grid;

    ImageView image_settings, img_profile, image_notification;
    ArrayList<String> rowItems;
    /**
     * Rows from GetProfileVideo, one map per JSON element, keyed by the JSON field names.
     * DeleteEvent removes from this list by position when its type is "Event".
     */
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();
    /**
     * Filled from the "personal" array by GetLocalVideo. DeleteEvent removes from it when its type
     * is "IndividualVideo".
     */
    ArrayList<HashMap<String, String>> individial_data = new ArrayList<>();
    /**
     * Filled from the "business" array by GetLocalVideo. DeleteEvent removes from it for any type
     * other than "Event" and "IndividualVideo".
     */
    ArrayList<HashMap<String, String>> business_data = new ArrayList<>();
    /**
     * Only user_id gets an initial value. It stays "0" in this class, so a URL ends in "/0" and
     * CameraActivity receives "0" unless something else assigns it.
     */
    String access_token, user_id = "0";
    /**
     * An empty statusInt makes GetProfile request the user's own profile, and any other value is
     * used as another user's id. vid_cat records the last stream type picked in the live popup.
     */
    String statusInt = "", vid_cat = "", stream_name = "";
    LinearLayout tabs_sub_layout, linear_social;
    DrawerLayout drawer_layout;
    ListView list_setting;
    Utils utils;
    Intent in;
    RelativeLayout relative_live;
    Config config = new Config();
    /**
     * Static, so the value is shared by every instance and is readable without one.
     */
    public static String chat_type = "event";
    /**
     * Holds the "image" string from the profile reply. It is used as Glide's load source and
     * passed to EditProfileActivity, and it stays null until GetProfile succeeds.
     */
    String image_64;
    /**
     * Drawer labels. The click handler matches on this exact text, so a label changed here must be
     * changed in the if-chain as well.
     */
    ArrayList<String> menu_list = new ArrayList<>();

    /**
     * Only fb_url starts as "", and onCreate overwrites it with the intent extra, which may be
     * null. The four social links are set by GetProfile.
     */
    String facebook, twitter, linkedin_url, instagram_url, fb_url = "";
    Bitmap imageuri;

    ImageView img_fb, img_twitter, img_linkdin, img_insta, bacck_img;
    WebView profile_webview;
    /**
     * Setup order matters: preferences are read, then views are bound, then the drawer, the
     * WebView and the listeners that depend on those views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_facebook);
        utils = new Utils();
        progress_dialog = new Progress_Dialog(this);
        // Both preference reads fall back to "" when the key was never stored.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        stream_name = Utils.getPrefrences(getApplicationContext(), "stream_name", "");
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing. That case is handled by the null
        // check below.
        fb_url = intent.getStringExtra("fb_url");
        System.out.println("fb_url== "+ fb_url);
        // Must come before setSettingDrawer, startWebView and setUI, because each of them uses
        // view fields that getId assigns.
        getId();
        setSettingDrawer();
        // With no URL the WebView stays blank and the user only sees a toast. The drawer and
        // buttons are still set up afterwards.
        if (fb_url != null) {
            startWebView(fb_url);
        } else {
            Utils.show_Toast(getApplicationContext(), "Something went wrong!");
        }
        setUI();
    }

    /**
     * Installs a client that keeps navigation inside the WebView and dismisses the progress dialog
     * when a page finishes. It then enables JavaScript and starts the load.
     */
    private void startWebView(String url) {
        profile_webview.setWebViewClient(new WebViewClient() {
            // Loading the requested URL into the same view and returning true keeps link clicks
            // inside this WebView instead of passing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onLoadResource(WebView view, String url) {}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            // Called for each page that finishes, redirect targets included. The isShowing check
            // makes repeat calls harmless, and any exception from dismissing is printed instead of
            // propagating out of the WebView callback.
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progress_dialog.isShowing()) {
                        progress_dialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Set before loadUrl so that scripts run on the first page as well.
        profile_webview.getSettings().setJavaScriptEnabled(true);

        profile_webview.loadUrl(url);
    }

    /**
     * Fills the right-side drawer with seven text rows and routes each tap by its label: one
     * screen each for Edit Profile, Calender and Invite Users, PolicyActivity for three pages, and
     * the logout sequence.
     */
    private void setSettingDrawer() {
        menu_list.add("Edit Profile");
        menu_list.add("Calender");
        menu_list.add("Invite Users");
        menu_list.add("About Us");
        menu_list.add("Privacy Policy");
        menu_list.add("FAQs");
        menu_list.add("Logout");
        // simple_list_item_1 shows each label as one plain text row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileFacebookActivity.this, android.R.layout.simple_list_item_1, menu_list);
        list_setting.setAdapter(adapter);

        list_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same activity instance, held in a final local. It is what PostLogoutApi
                // receives as its Activity.
                final Activity activity = ProfileFacebookActivity.this;
                // Branches compare the label at the tapped position rather than the position
                // itself, so reordering menu_list does not change which screen opens.
                if (menu_list.get(position).equals("Edit Profile")) {
                    Intent intent = new Intent(ProfileFacebookActivity.this, EditProfileActivity.class);
                    // Passes the profile image string and whatever name the TextView currently
                    // shows. Before GetProfile has run, image_64 is null.
                    intent.putExtra("image_64", image_64);
                    intent.putExtra("name", txt_prsn_name.getText().toString());
                    activity.startActivity(intent);

                } else if (menu_list.get(position).equals("Calender")) {
                    activity.startActivity(new Intent(ProfileFacebookActivity.this, CalenderActivity.class));

                } else if (menu_list.get(position).equals("Invite Users")) {
                    activity.startActivity(new Intent(ProfileFacebookActivity.this, Activity_Invite_User.class));

                } else if (menu_list.get(position).equals("About Us")) {
                    in = new Intent(ProfileFacebookActivity.this, com.syvarix.blocalevent.PolicyActivity.class);
                    // PolicyActivity serves three pages, chosen by this extra: "1" for About Us,
                    // "2" for Privacy Policy and "3" for FAQs.
                    in.putExtra("status", "1");
                    activity.startActivity(in);
                    // A zero enter and exit animation switches screens without a transition.
                    activity.overridePendingTransition(0, 0);

                } else if (menu_list.get(position).equals("Privacy Policy")) {
                    in = new Intent(ProfileFacebookActivity.this, com.syvarix.blocalevent.PolicyActivity.class);
                    in.putExtra("status", "2");
                    activity.startActivity(in);
                    activity.overridePendingTransition(0, 0);

                } else if (menu_list.get(position).equals("FAQs")) {
                    in = new Intent(ProfileFacebookActivity.this, com.syvarix.blocalevent.PolicyActivity.class);
                    in.putExtra("status", "3");
                    activity.startActivity(in);
                    activity.overridePendingTransition(0, 0);

                } else if (menu_list.get(position).equals("Logout")) {
                    // The SDK's local login state is cleared before the server call starts, so it
                    // stays cleared even if PostLogoutApi later fails.
                    LoginManager.getInstance().logOut();
                    PostLogoutApi(activity);
                }

                // Runs after every item, logout included, so the drawer is closed when the user
                // comes back.
                drawer_layout.closeDrawer(Gravity.RIGHT);
            }
        });
    }


    /**
     * Only calls super, so nothing reloads when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds every view field by id. Each cast must match the view type in the layout, or a
     * ClassCastException is thrown at startup.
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

        profile_webview = (WebView) findViewById(R.id.profile_webview);
    }

    /**
     * Registers this activity for three views only. The img_linkdin, img_insta and relative_live
     * cases in onClick run only for views that have this activity as their listener, and setUI
     * does not attach it to them.
     */
    public void setUI() {
        image_settings.setOnClickListener(this);
        bacck_img.setOnClickListener(this);
        image_notification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Any id not listed reaches default and does nothing.
        switch (v.getId()) {
            case R.id.image_settings:
                // Opens from the right edge, the same side the drawer handler closes.
                drawer_layout.openDrawer(Gravity.RIGHT);
                break;
            // Behaves like the system back button, which finishes this activity if nothing else
            // handles it.
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.image_notification:
                Intent intent = new Intent(getApplicationContext(), Notification_listActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            case R.id.img_linkdin:
                // Asks the package manager whether any activity handles this scheme with
                // MATCH_DEFAULT_ONLY. When the result list is empty, the intent is replaced with
                // one for the profile's own linkedin_url.
                Intent intent_link = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://linkedin"));
                final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent_link, PackageManager.MATCH_DEFAULT_ONLY);
                if (matches.isEmpty()) {
                    intent_link = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedin_url));
                }
                startActivity(intent_link);
                break;

            case R.id.img_insta:
                // The intent is first tied to one app package. If that package cannot handle it,
                // ActivityNotFoundException triggers a retry with the same URL and no package, so
                // any app that views that URL can open it.
                Uri uri = Uri.parse(instagram_url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_url)));
                }
                break;

            case R.id.relative_live:
                // The live popup is the only route to CameraActivity here.
                PostLiveVideoPopup();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a title-less dialog with a transparent background that offers three stream types.
     * Each choice stores vid_cat, starts CameraActivity with stream_type, user_id, event_id "0",
     * stream_name and video "user", and then dismisses the dialog.
     */
    public void PostLiveVideoPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_live_post_videos_dialog);
        // A transparent window background means only the dialog layout itself is drawn, without
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the dialog cancels it without starting a stream.
        dialog.setCanceledOnTouchOutside(true);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_individual = (TextView) dialog.findViewById(R.id.txt_individual);
        TextView txt_business = (TextView) dialog.findViewById(R.id.txt_business);
        TextView txt_both = (TextView) dialog.findViewById(R.id.txt_both);
        // The title comes from a string resource, so its text can be changed without touching the
        // code.
        txt_title.setText(getResources().getString(R.string.txt_live_title));
        txt_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vid_cat is a field, so the last choice stays visible to the rest of the activity
                // after the dialog closes.
                vid_cat = "individual";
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

        txt_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the individual choice, except that stream_type is "business".
                vid_cat = "business";
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("stream_type", vid_cat);
                intent.putExtra("user_id", user_id);
                intent.putExtra("event_id", "0");
                intent.putExtra("stream_name", stream_name);
                intent.putExtra("user_id", user_id);
                intent.putExtra("video", "user");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        txt_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras again, with stream_type "both".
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

    //returns a view intent for the URL if the Facebook app is installed, otherwise null
    public Intent getOpenFacebookIntent(Context context, String url) {
        // The result stays null whenever getPackageInfo throws. The empty catch turns any
        // exception into a null return, so callers must check for null before starting the intent.
        Intent intent = null;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            // Flag 0 asks for no extra package details. Only whether the lookup succeeds matters.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * Fetches a profile and fills the name, the avatar and the four social icons. The dialog is
     * shown first, and both listeners dismiss it.
     */
    public void GetProfile(final String access_token) {
        progress_dialog.show();
        String url;
        System.out.println("statusInt_geturl=----" + statusInt);
        // Example: with statusInt "" and user_id "0", the URL is Post_GetProfile + "/0". With
        // statusInt "42", it is Post_GetOtherUserProfile + "/42".
        if (statusInt.equals("")) {
            url = Constants.Post_GetProfile + "/" + user_id;
            System.out.println("url=---=-=---"+url);
        } else {
            url = Constants.Post_GetOtherUserProfile + "/" + statusInt;
            System.out.println("urlstatusInt=-----" + url);
        }
        System.out.println("proff_url "+url);
        // A POST request whose form body comes from getParams below.
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        // A body that is not JSON throws JSONException. That is caught below, the
                        // views stay unchanged and the dialog is still dismissed.
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // Only the exact string "Success" counts as success. Any other status goes
                        // to the message branch.
                        if (status.equals("Success")) {
                            JSONObject data_obj = obj.optJSONObject("data");
                            JSONObject user_obj = data_obj.optJSONObject("user");
                            // optString returns "" for a missing key, so an absent social link
                            // arrives as an empty string, which the checks below rely on.
                            String username = user_obj.optString("username");
                            facebook = user_obj.optString("facebook_url");
                            twitter = user_obj.optString("twitter_url");
                            linkedin_url = user_obj.optString("linkedin_url");
                            instagram_url = user_obj.optString("instagram_url");
                            image_64 = user_obj.optString("image");
                            txt_prsn_name.setText(username);
                            // Loads the image string at a 500 by 500 size without the fade-in
                            // animation. The placeholder shows while it loads.
                            Glide.with(getApplicationContext()).load(image_64)
                                    .placeholder(R.mipmap.image_placeholder)
                                    .dontAnimate()
                                    .override(500, 500)
                                    .into(img_profile);

                            // For each link, an empty value makes the icon non-clickable and
                            // leaves its image as it was. A non-empty value swaps in the static
                            // icon.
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
                            // Token expiry is detected by comparing the server message with a
                            // string resource exactly. On a match, session-expired handling runs
                            // and the stored token is cleared. The message is shown as a toast in
                            // every non-success case.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(ProfileFacebookActivity.this);
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether the reply was handled, rejected or failed to parse.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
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
        // 30000 ms timeout and 0 retries, so a slow request fails once after 30 seconds instead of
        // being sent again. The backoff multiplier has no effect with zero retries.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue from AppController. The response listeners run on
        // the main thread, which is why they can update views directly.
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


    /**
     * Loads the profile video list into Saved_search_data. Each element of "data" becomes one map
     * with ten fixed keys.
     */
    public void GetProfileVideo(final String access_token) {
        progress_dialog.show();
        // Cleared before the request is sent, so the list stays empty while loading and if the
        // call fails.
        Saved_search_data.clear();
        String url = Constants.Get_Profile_Video + "/" + user_id;
        System.out.println("Url_event=---" + Constants.Get_Profile_Video+user_id);
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            JSONArray data_array = obj.optJSONArray("data");
                            // Each JSON element maps to the same key set. Fields the server leaves
                            // out are stored as "".
                            if (data_array.length() > 0) {
                                for (int i = 0; i < data_array.length(); i++) {
                                    JSONObject data_obj = data_array.optJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("id", data_obj.optString("id"));
                                    hash.put("category", data_obj.optString("category"));
                                    hash.put("title", data_obj.optString("title"));
                                    hash.put("date", data_obj.optString("date"));
                                    hash.put("video_url", data_obj.optString("video_url"));
                                    hash.put("user_id", data_obj.optString("user_id"));
                                    hash.put("image_url", data_obj.optString("image_url"));
                                    hash.put("end_date", data_obj.optString("end_date"));
                                    hash.put("total_badges", data_obj.optString("total_badges"));
                                    hash.put("event_id", data_obj.optString("event_id"));
                                    Saved_search_data.add(hash);
                                }
                            }
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(ProfileFacebookActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both the notify and the list height update run after the catch, so the view
                    // shows the current list even after an error status or a parse failure.
                    adapterVideos.notifyDataSetChanged();
                    utils.setListViewHeightBasedOnChildren(list_videos);
                }
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Deletes one item on the server, then removes it locally. If type is "Event", the URL is
     * Delete_Event + event_id. Any other type uses Delete_Video + event_id, with no separator
     * added between the constant and the id.
     */
    public void DeleteEvent(final int position, String event_id, final String type) {
        progress_dialog.show();
        String url;
        if (type.equals("Event")) {
            url = Constants.Delete_Event + event_id;
        } else {
            url = Constants.Delete_Video + event_id;
        }
        System.out.println("delete_event=---- " + url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            if (type.equals("Event")) {
                                // position must still be the item's index in the matching list
                                // when the reply arrives. A reload that clears or refills that
                                // list in the meantime can shift the index or make it out of
                                // range.
                                Saved_search_data.remove(position);
                            } else if (type.equals("IndividualVideo")) {
                                individial_data.remove(position);
                            } else {
                                business_data.remove(position);
                            }
                            // The same adapter is notified whichever list lost the item.
                            adapterVideos.notifyDataSetChanged();
                            // The toast says "Event Deleted" for video deletions as well.
                            Utils.show_Toast(ProfileFacebookActivity.this, "Event Deleted");
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(ProfileFacebookActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Loads the user's videos into two lists, individial_data from "personal" and business_data
     * from "business". Each element is mapped in one of two shapes, depending on its video_type.
     */
    public void GetLocalVideo(final String access_token) {
        progress_dialog.show();
        // Both lists are emptied before the request, so a failed call leaves them empty.
        business_data.clear();
        individial_data.clear();
        String url = Constants.Get_My_video + "/" + user_id;
        System.out.println("Url_videos=---" + Constants.Get_My_video+"/"+user_id);
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            JSONObject data_object = obj.optJSONObject("data");
                            JSONArray personal_array = data_object.optJSONArray("personal");
                            JSONArray business_array = data_object.optJSONArray("business");
                            // When video_type is "local", fields are copied under their JSON names
                            // and live_status is forced to "0". For any other video_type, the
                            // element is mapped as a recorded stream in the branch below.
                            if (personal_array.length() > 0) {
                                for (int i = 0; i < personal_array.length(); i++) {
                                    JSONObject personal_obj = personal_array.optJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    if (personal_obj.optString("video_type").equals("local")) {
                                        hash.put("id", personal_obj.optString("id"));
                                        hash.put("category", personal_obj.optString("video_cat"));
                                        hash.put("title", personal_obj.optString("title"));
                                        // The local shape takes the category from "video_cat" and
                                        // keeps both the date and the time fields.
                                        hash.put("video_date", personal_obj.optString("video_date"));
                                        hash.put("video_time", personal_obj.optString("video_time"));
                                        hash.put("video_url", personal_obj.optString("video_url"));
                                        hash.put("user_id", personal_obj.optString("user_id"));
                                        hash.put("description", personal_obj.optString("description"));
                                        hash.put("image_url", personal_obj.optString("image_url"));
                                        hash.put("total_badges", personal_obj.optString("total_badges"));
                                        hash.put("event_id", personal_obj.optString("event_id"));
                                        hash.put("time_created", personal_obj.optString("time_created"));
                                        hash.put("video_type", personal_obj.optString("video_type"));
                                        // Local videos are always marked as not live, whatever the
                                        // server sends.
                                        hash.put("live_status", "0");
                                        individial_data.add(hash);
                                    }else{
                                        // Replaces the map created above the branch, so the
                                        // recorded-stream entry starts empty.
                                        hash = new HashMap<>();
                                        hash.put("video_date",personal_obj.optString("video_date"));
                                        hash.put("video_time",personal_obj.optString("video_time"));
                                        hash.put("total_badges",personal_obj.optString("total_badges"));
                                        // time_created is put twice in this branch. The later put,
                                        // from "time_created", replaces this "created_at" value.
                                        hash.put("time_created",personal_obj.optString("created_at"));
                                        hash.put("username",personal_obj.optString("username"));
                                        hash.put("id",personal_obj.optString("id"));
                                        hash.put("user_id",personal_obj.optString("user_id"));
                                        hash.put("event_id",personal_obj.optString("event_id"));
                                        hash.put("live_status",personal_obj.optString("live_status"));
                                        hash.put("time_created",personal_obj.optString("time_created"));
                                        // The title shows the poster's username, and the image
                                        // comes from the "profile" field.
                                        hash.put("title",personal_obj.optString("username"));
                                        hash.put("stream_type",personal_obj.optString("stream_type"));
                                        // A fixed placeholder, because this shape has no
                                        // description field.
                                        hash.put("description", "No description available");
                                        hash.put("video_type", personal_obj.optString("video_type"));
                                        hash.put("profile",personal_obj.optString("profile"));
                                        hash.put("image_url",personal_obj.optString("profile"));
                                        // The playable URL is Global_Recordedstram_url with the
                                        // recorded_video value appended directly.
                                        hash.put("video_url", Constants.Global_Recordedstram_url+personal_obj.optString("recorded_video"));
                                        individial_data.add(hash);
                                    }


                                }
                            }

                            if (business_array.length() > 0) {
                                for (int i = 0; i < business_array.length(); i++) {
                                    JSONObject business_obj = business_array.optJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    if (business_obj.optString("video_type").equals("local")) {
                                        hash.put("id", business_obj.optString("id"));
                                        hash.put("category", business_obj.optString("video_cat"));
                                        hash.put("title", business_obj.optString("title"));
                                        hash.put("video_date", business_obj.optString("video_date"));
                                        hash.put("video_time", business_obj.optString("video_time"));
                                        hash.put("video_url", business_obj.optString("video_url"));
                                        hash.put("user_id", business_obj.optString("user_id"));
                                        hash.put("description", business_obj.optString("description"));
                                        hash.put("image_url", business_obj.optString("image_url"));
                                        hash.put("total_badges", business_obj.optString("total_badges"));
                                        hash.put("event_id", business_obj.optString("event_id"));
                                        hash.put("time_created", business_obj.optString("time_created"));
                                        // Unlike the personal branch, local business maps get no
                                        // "video_type" key, so map lookups for that key return
                                        // null.
                                        hash.put("live_status", "0");
                                        business_data.add(hash);
                                    }else{
                                        hash = new HashMap<>();
                                        hash.put("video_date",business_obj.optString("video_date"));
                                        hash.put("video_time",business_obj.optString("video_time"));
                                        hash.put("total_badges",business_obj.optString("total_badges"));
                                        hash.put("time_created",business_obj.optString("created_at"));
                                        hash.put("username",business_obj.optString("username"));
                                        hash.put("id",business_obj.optString("id"));
                                        hash.put("user_id",business_obj.optString("user_id"));
                                        hash.put("event_id",business_obj.optString("event_id"));
                                        hash.put("live_status",business_obj.optString("live_status"));
                                        hash.put("time_created",business_obj.optString("time_created"));
                                        // Business recorded streams take their title from
                                        // "stream_name", where the personal branch uses
                                        // "username".
                                        hash.put("title",business_obj.optString("stream_name"));
                                        hash.put("stream_type",business_obj.optString("stream_type"));
                                        hash.put("description", "No description available");
                                        hash.put("video_type", business_obj.optString("video_type"));
                                        hash.put("profile",business_obj.optString("profile"));
                                        hash.put("image_url",business_obj.optString("profile"));
                                        hash.put("video_url", Constants.Global_Recordedstram_url+business_obj.optString("recorded_video"));

                                        business_data.add(hash);
                                    }

                                }
                            }
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(ProfileFacebookActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on success, on an error status and after a parse failure, so the
                    // adapter always reflects the cleared or refilled lists.
                    adapterVideos.notifyDataSetChanged();
                }

                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    //Logout post api
    public void PostLogoutApi(final Activity context) {
        // Binds a new dialog to the given activity and replaces the field, so every later
        // isShowing and dismiss call in this class uses this instance.
        progress_dialog = new Progress_Dialog(context);
        if (!progress_dialog.isShowing()) {
            progress_dialog.show();
        }
        // Re-reads the token from preferences and overwrites the field. getParams reads the field,
        // so the same token goes in both the query string and the form body.
        access_token = Utils.getPrefrences(context, "access_token", "");
        String url = Constants.Post_Logout + "?access_token=" + access_token;
        System.out.println("Logout_url=== "+Constants.Post_Logout);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // On success the token is cleared, and NEW_TASK with CLEAR_TASK starts
                        // LoginActivity in a fresh task, so back cannot return to the profile.
                        if (status.equals("Success")) {

                            System.out.println("Logout Succesfully=== " );
                            Utils.setPrefrences(context, "access_token", "");
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        } else {
                            // On an expired token, LoginActivity starts with CLEAR_TOP, this
                            // activity finishes, and the stored token is cleared before
                            // session-expired handling runs.
                            if (message.equals(context.getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                context.overridePendingTransition(0, 0);
                                context.finish();
                                Utils.setPrefrences(context, "access_token", "");
                                Utils.SessionExpired(context);

                            }
                            // Every non-success reply shows the server message, the expired-token
                            // case included.
                            Utils.show_Toast(context, message);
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
                // Any Volley error, timeouts included, shows "Server Issue". The stored token is
                // kept, even though the SDK logout has already run.
                System.out.println("Categories_error" + error);
                Utils.show_Toast(context, "Server Issue");
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // Same single-attempt 30 second policy as the other requests, so a logout is never sent
        // twice.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

}
