/*
 * Shows server-supplied videos in one grid with two tabs, each tab backed by its own list of
 * string maps. On every resume, PostHomeData clears both lists and posts the saved access token.
 * It parses "personal_videos" into near_users and "business_videos" into event_list, then
 * refreshes the current adapter. A tab click rebuilds the adapter over the matching list and
 * records the choice in relative_business's selected state. A cell tap reads that same state to
 * pick the list, then copies the item's fields into extras for VideoActivityNew.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.LocalVideosAdapter;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back image and both tabs; onClick tells them
 * apart by view id.
 */
public class ViewLocalVideos extends AppCompatActivity implements View.OnClickListener {

    Progress_Dialog progress_dialog;
    /**
     * access_token comes from preferences in onCreate and is sent twice per request: in the URL
     * query string and in the POST body built by getParams.
     */
    String access_token, user_id = "";
    /**
     * individual_gridView shows both tabs by swapping its adapter; business_gridView is looked up
     * in find_id and hidden when the individual tab is chosen.
     */
    GridView individual_gridView, business_gridView;
    /**
     * Replaced on every tab click. PostHomeData and its response handler call notifyDataSetChanged
     * on whichever instance is current at that moment. It is created in onCreate, which runs
     * before onResume, so PostHomeData never sees it as null.
     */
    LocalVideosAdapter adapterLocalVideos;
    /**
     * Tab indicator strips. Each tab click swaps their colors between colorPrimary and
     * facebok_blue; facebok_blue sits on event_bar while the individual tab is active.
     */
    View video_bar, event_bar;

    ImageView bacck_img;
    /**
     * Holds the parsed personal_videos entries. The grid is refreshed by clearing and refilling
     * this same list and then calling notifyDataSetChanged, not by building a new adapter.
     */
    ArrayList<HashMap<String, String>> near_users = new ArrayList<HashMap<String, String>>();
    /**
     * Holds the parsed business_videos entries and backs the grid while the business tab is
     * selected.
     */
    ArrayList<HashMap<String, String>> event_list = new ArrayList<HashMap<String, String>>();

    /**
     * relative_business.isSelected() is the single flag for which tab is active; it is false until
     * the business tab is first tapped.
     */
    RelativeLayout relative_individual, relative_business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_local_videos);

        // Shown at the start of every PostHomeData call and dismissed by both the success and
        // error listeners.
        progress_dialog = new Progress_Dialog(this);

        // Falls back to an empty string when no token has been saved; the request is still sent
        // with that empty value.
        access_token = Utils.getPrefrences(getApplicationContext(),
                "access_token", "");

        user_id = Utils.getPrefrences(getApplicationContext(),
                "access_token", "");

        // Must run before the adapter is attached, because it assigns individual_gridView; it also
        // gives event_bar the color that marks the individual tab.
        find_id();
        // The grid starts on near_users, which matches relative_business starting unselected, so
        // the first tap reads from the same list the grid shows.
        adapterLocalVideos = new LocalVideosAdapter(getApplicationContext(),
                near_users);
        individual_gridView.setAdapter(adapterLocalVideos);

        // The listener is attached to the grid, not to an adapter, so it keeps working after every
        // adapter swap in onClick.
        individual_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The source list is chosen by the selected tab. pos indexes straight into that
                // list, so it must be the same list the grid's current adapter is showing.
                if (!relative_business.isSelected()) {
                    // Individual tab: the tapped item comes from near_users.
                    Intent intent = new Intent(getApplicationContext(),
                            VideoActivityNew.class);
                    intent.putExtra("case", "video");
                    // An event_id of "0" means the video has no event and gives "noevent". Any
                    // other value gives "event", including the empty string optString returns when
                    // the field is absent.
                    if (!near_users.get(pos).get("event_id").equals("0")) {
                        intent.putExtra("type", "event");
                    } else {
                        intent.putExtra("type", "noevent");
                    }

                    // The keys read here must match those written in PostHomeData. Local entries
                    // have no "time" key and stream entries have no "video_cat" key, so those
                    // extras arrive as null.
                    intent.putExtra("id", near_users.get(pos).get("id"));
                    intent.putExtra("title", near_users.get(pos).get("title"));
                    intent.putExtra("video_cat", near_users.get(pos).get("video_cat"));
                    intent.putExtra("video_url", near_users.get(pos).get("video_url"));
                    intent.putExtra("video_date", near_users.get(pos).get("video_date"));
                    intent.putExtra("time", near_users.get(pos).get("time"));
                    intent.putExtra("description", near_users.get(pos).get("description"));
                    intent.putExtra("event_id", near_users.get(pos).get("event_id"));
                    intent.putExtra("username", near_users.get(pos).get("username"));
                    intent.putExtra("video_time", near_users.get(pos).get("video_time"));
                    intent.putExtra("user_id", near_users.get(pos).get("user_id"));
                    intent.putExtra("chat_type", "video");
                    intent.putExtra("image_url", near_users.get(pos).get("image_url"));
                    // For local entries this is always "2", set in PostHomeData. For stream
                    // entries it is the server's own live_status.
                    intent.putExtra("live_status", near_users.get(pos).get("live_status"));
                    System.out.println("iddd_personal=- " + near_users.get(pos).get("id"));
                    System.out.println();
                    // overridePendingTransition(0, 0) right after startActivity turns off the
                    // transition animation.
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    // Business tab: the same extras are built, but from event_list.
                    Intent intent = new Intent(getApplicationContext(),
                            VideoActivityNew.class);
                    intent.putExtra("case", "video");
                    // Same rule as the individual tab: "0" gives "noevent", anything else gives
                    // "event".
                    if (!event_list.get(pos).get("event_id").equals("0")) {
                        intent.putExtra("type", "event");
                    } else {
                        intent.putExtra("type", "noevent");
                    }

                    intent.putExtra("id", event_list.get(pos).get("id"));
                    intent.putExtra("title", event_list.get(pos).get("title"));
                    intent.putExtra("video_cat", event_list.get(pos).get("video_cat"));
                    intent.putExtra("video_url", event_list.get(pos).get("video_url"));
                    intent.putExtra("video_date", event_list.get(pos).get("video_date"));
                    intent.putExtra("time", event_list.get(pos).get("time"));
                    intent.putExtra("description", event_list.get(pos).get("description"));
                    intent.putExtra("event_id", event_list.get(pos).get("event_id"));
                    intent.putExtra("username", event_list.get(pos).get("username"));
                    intent.putExtra("video_time", event_list.get(pos).get("video_time"));
                    intent.putExtra("user_id", event_list.get(pos).get("user_id"));
                    intent.putExtra("chat_type", "video");
                    intent.putExtra("image_url", event_list.get(pos).get("image_url"));
                    intent.putExtra("live_status", event_list.get(pos).get("live_status"));
                    System.out.println("iddd_personal=- " + event_list.get(pos).get("id"));
                    System.out.println();
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }

        });

    }

    @Override
    protected void onResume() {
        // Runs on the first start right after onCreate and again whenever the activity returns to
        // the foreground, for example when coming back from VideoActivityNew. Each run refetches
        // both lists.
        PostHomeData();
        super.onResume();
    }

    /**
     * Binds the views and registers this activity as the click listener for the back image and
     * both tab layouts.
     */
    public void find_id() {
        relative_individual = (RelativeLayout) findViewById(R.id.relative_individual);
        relative_individual.setOnClickListener(this);
        relative_business = (RelativeLayout) findViewById(R.id.relative_business);
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        relative_business.setOnClickListener(this);
        event_bar = (View) findViewById(R.id.event_bar);
        video_bar = (View) findViewById(R.id.video_bar);
        // Marks the individual tab as active on first display.
        event_bar.setBackgroundColor(getResources().getColor(
                R.color.facebok_blue));
        individual_gridView = (GridView) findViewById(R.id.individual_gridView);
        business_gridView = (GridView) findViewById(R.id.business_gridView);
        bacck_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bacck_img:
                // The back image behaves like the system back button.
                onBackPressed();
                break;

            case R.id.relative_business:
                // The business tab turns event_bar to colorPrimary and video_bar to facebok_blue,
                // the reverse of the individual tab.
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video_bar.setBackgroundColor(getResources().getColor(R.color.facebok_blue));
                // This flag is what the grid's item click reads, so it must change together with
                // the adapter below.
                relative_business.setSelected(true);

                // No request is made here; the new adapter shows whatever event_list holds from
                // the last fetch.
                adapterLocalVideos = new LocalVideosAdapter(getApplicationContext(), event_list);
                individual_gridView.setAdapter(adapterLocalVideos);

                break;

            case R.id.relative_individual:
                event_bar.setBackgroundColor(getResources().getColor(
                        R.color.facebok_blue));
                video_bar
                        .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Clearing the flag sends later taps back to near_users.
                relative_business.setSelected(false);
                // Keeps individual_gridView visible and business_gridView gone on this tab.
                individual_gridView.setVisibility(View.VISIBLE);
                business_gridView.setVisibility(View.GONE);

                // The adapter is rebuilt over near_users, again from data already fetched.
                adapterLocalVideos = new LocalVideosAdapter(getApplicationContext(), near_users);
                individual_gridView.setAdapter(adapterLocalVideos);
                break;
            default:
                break;

        }

    }

    /**
     * Fetches both video lists and fills them in place. The callbacks run later, so the grid stays
     * empty until the response is parsed.
     */
    public void PostHomeData() {
        progress_dialog.show();
        // The lists are emptied before the request is sent, and the grid with them. If the request
        // fails or the JSON is malformed, they stay empty.
        near_users.clear();
        event_list.clear();
        adapterLocalVideos.notifyDataSetChanged();
        // The token is appended to the URL here and also sent as a form field by getParams.
        String url = Constants.Post_LocalVideos + "?access_token=" + access_token;
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw response body under the tag "Response".
                        Log.d("Response", response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // optString returns an empty string for a missing field, so a
                                // response without "status" falls through to the else branch.
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                // The match is case-sensitive and exact; any other status is
                                // treated as a failure, and its message is shown.
                                if (status.equals("Success")) {

                                    // "data" is expected to hold two arrays, "personal_videos" and
                                    // "business_videos", handled by two loops of the same shape.
                                    JSONObject dat_obj = obj
                                            .optJSONObject("data");
                                    JSONArray personal_videos = dat_obj
                                            .optJSONArray("personal_videos");
                                    JSONArray business_videos = dat_obj
                                            .optJSONArray("business_videos");

                                    // Each entry is sorted by type_of_video. "local" entries are
                                    // copied field by field, and any other value is handled as a
                                    // stream entry. Entries are added in server order, so the grid
                                    // position equals the array index.
                                    if (personal_videos.length() > 0) {
                                        for (int j = 0; j < personal_videos
                                                .length(); j++) {
                                            JSONObject data_obj = personal_videos
                                                    .optJSONObject(j);
                                            if (data_obj.optString("type_of_video").equals("local")) {
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                hash.put("id",
                                                        data_obj.optString("id"));
                                                hash.put("title", data_obj
                                                        .optString("title"));
                                                hash.put("video_cat",
                                                        data_obj.optString("video_cat"));
                                                hash.put("video_url",
                                                        data_obj.optString("video_url"));
                                                hash.put("user_id",
                                                        data_obj.optString("user_id"));
                                                hash.put("event_id",
                                                        data_obj.optString("event_id"));
                                                hash.put("video_date", data_obj
                                                        .optString("video_date"));
                                                hash.put("description",
                                                        data_obj.optString("description"));
                                                hash.put("image_url",
                                                        data_obj.optString("image_url"));

                                                // event_id and user_id are written a second time
                                                // with the same values, so the map's contents are
                                                // unchanged.
                                                hash.put("event_id",
                                                        data_obj.optString("event_id"));
                                                hash.put("user_id",
                                                        data_obj.optString("user_id"));
                                                hash.put("username",
                                                        data_obj.optString("username"));
                                                // The server's time_created becomes "video_time",
                                                // the key the click handler passes on.
                                                hash.put("video_time", data_obj
                                                        .optString("time_created"));
                                                hash.put("type_of_video",
                                                        data_obj.optString("type_of_video"));
                                                // Local entries get a fixed live_status of "2", so
                                                // the stream-URL logic below never applies to them.
                                                hash.put("live_status", "2");
                                                near_users.add(hash);
                                            } else {
                                                // Stream entries are built from different server
                                                // fields: stream_name becomes the title, created_at
                                                // the date, and time is empty.
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                System.out.println("image_live=== " + data_obj.optString("image"));

                                                hash.put("username", data_obj.optString("username"));
                                                // image_url is written from "image" here and
                                                // overwritten from "profile" further down; a HashMap
                                                // keeps only the last put, so "profile" wins.
                                                hash.put("image_url", data_obj
                                                        .optString("image"));
                                                hash.put("id", data_obj.optString("id"));
                                                // This live URL is provisional; the live_status
                                                // check below always overwrites video_url.
                                                hash.put("video_url", Constants.Global_stram_url + data_obj.optString("video"));
                                                hash.put("user_id",
                                                        data_obj.optString("user_id"));
                                                hash.put("event_id", data_obj
                                                        .optString("event_id"));
                                                hash.put("live_status",
                                                        data_obj.optString("live_status"));
                                                hash.put("time_created", data_obj.optString("time_created"));
                                                hash.put("title", data_obj.optString("stream_name"));
                                                hash.put("date", data_obj.optString("created_at"));
                                                hash.put("time", "");
                                                // The server sends no description for streams, so a
                                                // fixed placeholder text is used.
                                                hash.put("description", "No description available");
                                                hash.put("video_date", data_obj.optString("video_date"));
                                                hash.put("type_of_video", data_obj.optString("type_of_video"));
                                                hash.put("video_time", data_obj.optString("time_created"));
                                                hash.put("profile", data_obj.optString("profile"));
                                                hash.put("image_url",data_obj.optString("profile"));

                                                // Example: live_status "1" gives Global_stram_url
                                                // plus the "video" field. Any other value, such as
                                                // "0", gives Global_Recordedstram_url plus the
                                                // "recorded_video" field.
                                                if (data_obj.optString("live_status").equals("1")) {

                                                    hash.put("video_url", Constants.Global_stram_url + data_obj.optString("video"));

                                                } else {
                                                    hash.put("video_url", Constants.Global_Recordedstram_url + data_obj.optString("recorded_video"));
                                                }

                                                near_users.add(hash);
                                            }
                                        }
                                    }

                                    // Same parsing as the personal loop, but entries go into
                                    // event_list, the business tab's list.
                                    if (business_videos.length() > 0) {
                                        for (int l = 0; l < business_videos
                                                .length(); l++) {
                                            JSONObject data_obj = business_videos
                                                    .optJSONObject(l);
                                            // "local" entries get the same fields and the same
                                            // fixed live_status of "2" as personal local entries.
                                            if (data_obj.optString("type_of_video").equals("local")) {
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                hash.put("id",
                                                        data_obj.optString("id"));
                                                hash.put("title", data_obj
                                                        .optString("title"));
                                                hash.put("video_cat",
                                                        data_obj.optString("video_cat"));
                                                hash.put("video_url",
                                                        data_obj.optString("video_url"));
                                                hash.put("user_id",
                                                        data_obj.optString("user_id"));
                                                hash.put("event_id",
                                                        data_obj.optString("event_id"));
                                                hash.put("video_date", data_obj
                                                        .optString("video_date"));
                                                hash.put("description",
                                                        data_obj.optString("description"));

                                                hash.put("image_url",
                                                        data_obj.optString("image_url"));
                                                hash.put("event_id",
                                                        data_obj.optString("event_id"));
                                                hash.put("user_id",
                                                        data_obj.optString("user_id"));
                                                hash.put("username",
                                                        data_obj.optString("username"));
                                                hash.put("video_time", data_obj
                                                        .optString("time_created"));
                                                hash.put("type_of_video",
                                                        data_obj.optString("type_of_video"));
                                                hash.put("live_status", "2");
                                                event_list.add(hash);
                                            } else {
                                                // Stream entries here follow the same key layout and
                                                // URL choice as personal stream entries.
                                                HashMap<String, String> hash = new HashMap<String, String>();
                                                System.out.println("image_live=== " + data_obj.optString("image"));

                                                hash.put("username", data_obj
                                                        .optString("username"));
                                                hash.put("image_url", data_obj
                                                        .optString("image"));
                                                hash.put("id", data_obj.optString("id"));
                                                // Provisional, like the personal branch; the
                                                // live_status check below replaces it.
                                                hash.put("video_url", Constants.Global_stram_url + data_obj.optString("video"));
                                                hash.put("user_id", data_obj
                                                        .optString("user_id"));
                                                hash.put("event_id", data_obj
                                                        .optString("event_id"));
                                                hash.put("live_status", data_obj
                                                        .optString("live_status"));
                                                hash.put("time_created",data_obj.optString("time_created"));
                                                hash.put("title",data_obj.optString("stream_name"));
                                                hash.put("date",data_obj.optString("created_at"));
                                                hash.put("time","");
                                                hash.put("description","No description available");
                                                hash.put("video_date",data_obj.optString("video_date"));
                                                hash.put("type_of_video",data_obj.optString("type_of_video"));
                                                hash.put("profile",data_obj.optString("profile"));
                                                // This overwrites the "image" value put earlier, so
                                                // the profile field is what the adapter receives as
                                                // image_url.
                                                hash.put("image_url",data_obj.optString("profile"));
                                                hash.put("video_time",data_obj.optString("time_created"));
                                                // Example: "1" gives the live stream URL; anything
                                                // else gives the recorded-stream URL built from
                                                // recorded_video.
                                                if (data_obj.optString("live_status").equals("1")) {

                                                    hash.put("video_url", Constants.Global_stram_url + data_obj.optString("video"));

                                                } else {

                                                    hash.put("video_url", Constants.Global_Recordedstram_url + data_obj.optString("recorded_video"));
                                                }

                                                event_list.add(hash);
                                            }
                                        }
                                    }

                                } else {
                                    // The session counts as expired only when the server message
                                    // equals the token_expire_msg string resource exactly. The
                                    // message is shown as a toast whether or not it matches.
                                    if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                                        // existing LoginActivity in the task. Calling finish()
                                        // afterwards also removes this screen from the back stack.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        finish();
                                        // SessionExpired is called after finish(), with this
                                        // activity as its argument.
                                        Utils.SessionExpired(ViewLocalVideos.this);
                                    }
                                    Utils.show_Toast(getApplicationContext(), message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.show_Toast(getApplicationContext(), "Server Issue");
                            }

                            // The refresh goes to whichever adapter is currently set, which may
                            // be the business one.
                            adapterLocalVideos.notifyDataSetChanged();

                            // Dismissing is guarded by isShowing, so the second check below does
                            // nothing once this one has run.
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        // Also covers the path where the response is null and the block above is
                        // skipped.
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only closes the dialog. No toast is shown, and the
                // grid stays on the lists as they were cleared.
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
        // The timeout is 100000 ms, with 0 retries and a backoff multiplier of 1.0, so each call
        // makes a single attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        // Queued on the app-wide request queue from AppController under the tag "sr".
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
