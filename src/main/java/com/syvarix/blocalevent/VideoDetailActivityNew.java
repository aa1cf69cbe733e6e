/*
 * Shows one event or one video in a looping VideoView with its title, dates and description, plus
 * a horizontal strip of related-video thumbnails split into local and live tabs. onCreate reads
 * the intent's "case" extra. "video" fills the screen straight from intent extras, while other
 * cases rely on PostEventDetail, which onResume runs on every return to the screen, to load the
 * event and its own video. Related_Videos runs from onCreate and fills video_list and live_list,
 * and the two strip builders read those lists and the selected indexes to choose what plays.
 * Fields such as video_url, description and user_id are shared between these loaders and the click
 * handlers that replay the event video or open the chat, profile, edit and live-stream screens.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.wowzastream.CameraActivity;
import com.syvarix.blocalevent.volley.AppController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the views that find_id registers; onClick dispatches on
 * the view id.
 */
public class VideoDetailActivityNew extends Activity implements View.OnClickListener{

    RelativeLayout event_relative,chat_relative,relative_camera,relative_map,relative_video,relative_profile,video_layout,decription_click,relative_event,relative_live;
    ImageView back_to_event_img,image_back_viewlv,video_edit_icon,image_profile_vdodtl,profile_vdodetail,video_placeholder;
    LinearLayout description_layout,linear3,linear_video;
    TextView event_name,event_date,event_time,details,txt_details,related_vds,txt_local_video,txt_live_video;
    /**
     * user_id holds the owner of what is shown: the video's poster in video mode, otherwise the
     * event owner from the last PostEventDetail response. mId is the signed-in user's id read from
     * preferences.
     */
    String user_id="",video_id="",id="",check_case="",type="",mId="",end_date="",chat_type="";
    ImageView chat_vdodtl,expand_icon;
    /**
     * Local related videos from Related_Videos; each map has the keys id, image_url, video_url,
     * user_id, event_id, description and type_of_video.
     */
    ArrayList<HashMap<String, String>> video_list = new ArrayList<>();
    /**
     * Non-local related videos in the same key layout, with video_url already prefixed by the
     * stream base URL and description always empty.
     */
    ArrayList<HashMap<String, String>> live_list = new ArrayList<>();
    /**
     * Thumbnail size in pixels for the strip, since LinearLayout.LayoutParams takes pixel sizes.
     */
    public int global_imagewidth = 180;
    public int global_imageheight = 180;
    public int global_imagewidth1 = 250;
    public int global_imageheight1 = 250;
    private VideoView myVideoView;
    /**
     * Event fields written by PostEventDetail. video_block_status stays empty until a response
     * sets it, so only a loaded event video marked "0" is played.
     */
    String title,date,time,description,category,image_url,video_url="",access_token,lat,lon,other_user_id,event_id,username="",video_time="",block_status="",video_block_status="";
    Progress_Dialog progress_dialog;
    /**
     * Index of the highlighted thumbnail in video_list and live_list respectively. -1 means none
     * is selected, and the strip builders then leave playback alone.
     */
    int last_pos = -1,last_live_pos = -1;
    /**
     * Underline bars under the local and live tabs, recoloured when a tab is picked.
     */
    View event_bar,video_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress_dialog = new Progress_Dialog(this);
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // The default for the stored user id is the user_id field, which is still the empty string
        // at this point.
        mId = Utils.getPrefrences(getApplicationContext(), "user_id", user_id);
        setContentView(R.layout.video_detail_test);

        // Views must be bound before any branch below touches them.
        find_id();
        // The same "id" extra serves as the video id here and, further down, as event_id.
        id = getIntent().getStringExtra("id");
        video_id = id;
        check_case = getIntent().getStringExtra("case");
        type = getIntent().getStringExtra("type");
        if(getIntent().getStringExtra("chat_type") != null) {
            chat_type = getIntent().getStringExtra("chat_type");
        }
        System.out.println("check_case=--- "+check_case);
        System.out.println("chat_type_video===== "+chat_type);
        // check_case comes from the "case" extra and is compared again in onResume, onBackPressed
        // and onClick, so the launching screen has to supply it.
        if(check_case.equals("my")) {
            // "my" offers the edit icon and hides the profile, map and save-for-later buttons;
            // chat then opens as event chat.
            video_edit_icon.setVisibility(View.VISIBLE);
            relative_profile.setVisibility(View.GONE);
            relative_video.setVisibility(View.GONE);
            relative_camera.setVisibility(View.GONE);
            video_edit_icon.setVisibility(View.VISIBLE);
            chat_type = "event";
        }else if(check_case.equals("video")) {
            chat_type = "video";
            System.out.println("videos_title "+getIntent().getStringExtra("title"));
            System.out.println("videos_date "+getIntent().getStringExtra("video_date"));
            System.out.println("videos_time "+getIntent().getStringExtra("video_time"));

            details.setText(getIntent().getStringExtra("description"));
            txt_details.setText(getIntent().getStringExtra("description"));
            event_name.setText(getIntent().getStringExtra("title"));
            // The video_time extra is shown in the date row while the separate time row is hidden.
            event_date.setText(getIntent().getStringExtra("video_time"));
            event_date.setTextColor(getResources().getColor(R.color.white));
            event_time.setVisibility(View.GONE);
            video_url = getIntent().getStringExtra("video_url");
            other_user_id = getIntent().getStringExtra("user_id");
            username = getIntent().getStringExtra("username");
            video_time = getIntent().getStringExtra("video_time");
            // Pointing user_id at the poster makes the profile and chat buttons target the video's
            // owner.
            user_id = other_user_id;
            setVideoPlayBAck(video_url);
            event_time.setText(video_time);
            linear3.setVisibility(View.VISIBLE);
            relative_event.setVisibility(View.VISIBLE);
            relative_video.setVisibility(View.GONE);
            relative_camera.setVisibility(View.GONE);
            video_edit_icon.setVisibility(View.GONE);
            relative_live.setVisibility(View.GONE);
            System.out.println("other_type==== "+type);
            // Type "noevent" hides the button that would replay the event video.
            if(type.equals("noevent")) {
                relative_event.setVisibility(View.GONE);
            }
            System.out.println("other_user_id==== "+other_user_id);
            System.out.println("other_mId==== "+mId);
            // Viewing one's own video hides the profile shortcut.
            if(other_user_id.equals(mId)) {
                relative_profile.setVisibility(View.GONE);
            }

        }else{
            // Any other case, such as "notification", shows the event without the edit icon.
            video_edit_icon.setVisibility(View.GONE);
        }
        // video_list is still empty here, so this only clears the strip; Related_Videos fills it
        // later.
        setVideoScroll();

        // event_id is the key for PostEventDetail, Save_Event_For_Later, Related_Videos and the
        // chat and live-stream screens.
        event_id = getIntent().getStringExtra("id");
        Related_Videos();


    }

    @Override
    protected void onResume() {
        // Running the event request on every resume reloads the title, dates, image and video
        // after returning from the edit screen or elsewhere, and it restarts the event video.
        if(!check_case.equals("video")) {
            PostEventDetail();
        }
        super.onResume();
    }

    /**
     * Rebuilds the local-video strip from video_list, one circular thumbnail per entry. Clicking a
     * thumbnail stores its index and rebuilds the whole strip, and that is how selection and
     * playback change. For example, tapping the third thumbnail sets last_pos to 2, and on the
     * rebuild only i == 2 gets the border and calls setVideoPlayBAck. Any rebuild while last_pos
     * is not -1 restarts that video, including switching back to the local tab.
     */
    public void setVideoScroll(){
        // Old thumbnails are removed first; otherwise each rebuild would append a second copy of
        // the row.
        linear_video.removeAllViews();
        for(int i= 0; i < video_list.size(); i++) {
            CircleImageView iv = new CircleImageView(this);
            // The view is laid out at 180 by 180 pixels with 8-pixel side margins, while Glide
            // below decodes the image at 100 by 100.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(global_imagewidth,global_imageheight);
            params.setMargins(8, 0, 8, 0);
            iv.setLayoutParams(params);
            try{
                System.out.println("getting_image=----- "+video_list.get(i).get("image_url"));
                Glide.with(getApplicationContext())
                        .load(video_list.get(i).get("image_url"))
                        .placeholder(R.mipmap.image_placeholder)
                        .dontAnimate()
                        .override(100, 100)
                        .into(iv);
            }catch (Exception e){
                // A failure while starting the load falls back to the profile icon.
                e.printStackTrace();
                iv.setImageResource(R.mipmap.account_profile);
            }

            // Only the selected entry changes the description and the player; the other entries
            // just get thumbnails.
            if(i == last_pos){
                System.out.println("txt_details==== "+video_list.get(i).get("description"));
                System.out.println("txt_details==== "+video_list.get(i).get("description"));
                txt_details.setText(video_list.get(i).get("description"));
                String video_url = video_list.get(i).get("video_url");
                setVideoPlayBAck(video_url);
                iv.setBorderColor(getResources().getColor(R.color.colorPrimary));
                iv.setBorderWidth(10);
            }
            // The loop index is copied to a final local so the anonymous listener can capture it.
            final int indexJ = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refresh view
                    last_pos = indexJ;
                    setVideoScroll();
                    // Hiding relative_event and showing event_relative swaps in the control that
                    // returns to the event video.
                    relative_event.setVisibility(View.GONE);
                    event_relative.setVisibility(View.VISIBLE);
                }
            });
            linear_video.addView(iv);
        }
    }

    /**
     * Live-tab counterpart of setVideoScroll, reading live_list and last_live_pos; with an empty
     * list it only clears the strip. The event_relative button does not reset last_live_pos, so
     * reopening the live tab replays the last live item picked.
     */
    public void setLiveVideoScroll(){
        linear_video.removeAllViews();
        if(live_list.size() > 0) {
            for (int i = 0; i < live_list.size(); i++) {
                CircleImageView iv = new CircleImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(global_imagewidth, global_imageheight);
                params.setMargins(8, 0, 8, 0);
                iv.setLayoutParams(params);
                try {
                    System.out.println("getting_image=----- " + live_list.get(i).get("image_url"));
                    Glide.with(getApplicationContext())
                            .load(live_list.get(i).get("image_url"))
                            .placeholder(R.mipmap.image_placeholder)
                            .dontAnimate()
                            .override(100, 100)
                            .into(iv);
                } catch (Exception e) {
                    e.printStackTrace();
                    iv.setImageResource(R.mipmap.account_profile);
                }

                if (i == last_live_pos) {
                    System.out.println("txt_details==== " + live_list.get(i).get("description"));
                    System.out.println("txt_video_url==== " + live_list.get(i).get("video_url"));
                    txt_details.setText(live_list.get(i).get("description"));       // live videos carry an empty description
                    String video_url = live_list.get(i).get("video_url");
                    setVideoPlayBAck(video_url);
                    iv.setBorderColor(getResources().getColor(R.color.colorPrimary));
                    iv.setBorderWidth(10);
                }
                final int indexJ = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // refresh view
                        last_live_pos = indexJ;
                        setLiveVideoScroll();
                        relative_event.setVisibility(View.GONE);
                        event_relative.setVisibility(View.VISIBLE);
                    }
                });
                linear_video.addView(iv);
            }
        }
    }


    /**
     * Binds the views of video_detail_test and registers this activity as the click listener for
     * the clickable ones. It must run after setContentView and before anything reads these fields.
     */
    public void find_id(){

        image_back_viewlv = (ImageView)findViewById(R.id.image_back_viewlv);
        image_back_viewlv.setOnClickListener(this);
        image_profile_vdodtl = (ImageView)findViewById(R.id.image_profile_vdodtl);
        image_profile_vdodtl.setOnClickListener(this);
        chat_vdodtl = (ImageView)findViewById(R.id.chat_vdodtl);
        chat_relative = (RelativeLayout)findViewById(R.id.chat_relative);
        relative_map = (RelativeLayout)findViewById(R.id.relative_map);
        relative_camera = (RelativeLayout)findViewById(R.id.relative_camera);
        video_layout = (RelativeLayout)findViewById(R.id.video_layout);
        relative_video = (RelativeLayout)findViewById(R.id.relative_video);
        relative_event = (RelativeLayout)findViewById(R.id.relative_event);
        event_relative = (RelativeLayout)findViewById(R.id.event_relative);
        relative_profile = (RelativeLayout)findViewById(R.id.relative_profile);
        decription_click = (RelativeLayout)findViewById(R.id.decription_click);
        relative_live = (RelativeLayout)findViewById(R.id.relative_live);
        linear_video = (LinearLayout)findViewById(R.id.linear_video);
        linear3 = (LinearLayout)findViewById(R.id.linear3);
        description_layout = (LinearLayout)findViewById(R.id.description_layout);
        event_name = (TextView)findViewById(R.id.event_name);
        event_date = (TextView)findViewById(R.id.event_date);
        event_time = (TextView)findViewById(R.id.event_time);
        details = (TextView)findViewById(R.id.details);
        txt_details = (TextView)findViewById(R.id.txt_details);
        related_vds = (TextView)findViewById(R.id.related_vds);
        video_edit_icon = (ImageView)findViewById(R.id.video_edit_icon);
        video_placeholder = (ImageView)findViewById(R.id.video_placeholder);
        back_to_event_img = (ImageView)findViewById(R.id.back_to_event_img);
        expand_icon = (ImageView)findViewById(R.id.expand_icon);
        myVideoView = (VideoView) findViewById(R.id.video_view);
        txt_local_video = (TextView)findViewById(R.id.txt_local_video);
        txt_live_video = (TextView)findViewById(R.id.txt_live_video);
        event_bar = findViewById(R.id.event_bar);
        video_bar = findViewById(R.id.video_bar);
        profile_vdodetail = (ImageView)findViewById(R.id.profile_vdodetail);
        profile_vdodetail.setOnClickListener(this);
        chat_relative.setOnClickListener(this);
        video_edit_icon.setOnClickListener(this);
        relative_camera.setOnClickListener(this);
        relative_video.setOnClickListener(this);
        relative_event.setOnClickListener(this);
        back_to_event_img.setOnClickListener(this);
        event_relative.setOnClickListener(this);
        decription_click.setOnClickListener(this);
        relative_live.setOnClickListener(this);
        txt_local_video.setOnClickListener(this);
        txt_live_video.setOnClickListener(this);

    }


    /**
     * Asks for confirmation before going live on this event. Yes opens CameraActivity as an event
     * stream whose name joins title and user_id, so title "Launch" and user_id "42" give
     * "Launch42". Both values come from PostEventDetail, so the stream name depends on that
     * response having arrived.
     */
    public void PostLiveVideoPopup() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_live_event_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside the dialog closes it the same way as No.
        dialog.setCanceledOnTouchOutside(true);
        final TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        final TextView txt_yes = (TextView) dialog.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) dialog.findViewById(R.id.txt_no);

        txt_title.setText(getResources().getString(R.string.txt_event_live));
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stream_name= title+user_id;
                System.out.println("stream_name=== "+stream_name);
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("stream_type", "event");
                intent.putExtra("user_id", user_id);
                intent.putExtra("event_id", event_id);
                intent.putExtra("stream_name", stream_name);
                intent.putExtra("video", "event");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Loads the event by POSTing the access token to the event-details URL with "/" and event_id
     * appended. It then fills the title, description, date rows and cover image, and last plays
     * the event video if it is not blocked. The progress dialog shown here is closed by either
     * listener, and setVideoPlayBAck may show it again while the video buffers.
     */
    void PostEventDetail() {
        progress_dialog.show();
        String url = Constants.Post_EventDetails+"/"+event_id;
        System.out.println("url_event_detail=--- "+url);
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
                            JSONArray dat_obj = obj.optJSONArray("data");
                            // Every entry of data overwrites the same fields, so with several
                            // entries the last one wins.
                            for (int i = 0; i < dat_obj.length(); i++) {
                                JSONObject events = dat_obj.optJSONObject(i);
                                id = events.optString("id");
                                title = events.optString("title");
                                date = events.optString("date");
                                time = events.optString("time");
                                description = events.optString("description");
                                category = events.optString("category");
                                lat = events.optString("latitude");
                                lon = events.optString("longitude");
                                video_url = events.optString("video_url");
                                image_url = events.optString("image_url");
                                user_id = events.optString("user_id");
                                end_date = events.optString("end_date");
                                block_status = events.optString("image_block_status");
                                video_block_status = events.optString("video_block_status");
                                System.out.println("description=== "+description);
                                event_name.setText(title.toString());
                                txt_details.setText(description);
                                // Grey italic connector words wrap white values, and Html.fromHtml
                                // renders the result.
                                String to = "<i><font color='#8A8A8A'> to </font></i>";
                                String from = "<i><font color='#8A8A8A'>From </font></i>";
                                Utils utils = new Utils();
                                // end_date is split on a space into a date part and a time part.
                                // With both parts the date row reads "date to endDate" and the
                                // time row "From time to endTime". With no space the raw end_date
                                // is shown alone and the time row keeps its earlier text.
                                String[] end_date_array = end_date.split(" ");
                                if (end_date_array.length > 1) {
                                    String endDate = utils.checkNull(end_date_array[0]);
                                    String endTime = utils.checkNull(end_date_array[1]);
                                    String dates = "<font color='#FFFFFF'>" + date + "</font>";
                                    String endDates = "<font color='#FFFFFF'> " + endDate + "</font>";
                                    String times = "<font color='#FFFFFF'> " + time + "</font>";
                                    String endTimes = "<font color='#FFFFFF'> " + endTime + "</font>";
                                    event_date.setText(Html.fromHtml(dates + " " + to + " " + endDates));
                                    event_time.setText(Html.fromHtml(from + " " + times + " " + to + " " + endTimes));
                                } else {
                                    event_date.setText(end_date);
                                }

                                // image_block_status "0" allows the cover image. Any other value,
                                // including a missing field read as empty, shows the no-event
                                // placeholder.
                                if (block_status.equals("0")) {
                                    Glide.with(getApplicationContext())
                                            .load(image_url)
                                            .placeholder(R.mipmap.image_placeholder)
                                            .dontAnimate()
                                            .override(500, 700)
                                            .into(video_placeholder);
                                    video_placeholder.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    video_placeholder.setImageResource(R.mipmap.no_event_placeholder);
                                    video_placeholder.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                }
                            }
                        } else {

                            Utils.show_Toast(getApplicationContext(), message);

                            // Token expiry is detected only by matching the server message against
                            // the token_expire_msg string; the login screen is then opened with
                            // CLEAR_TOP.
                            String expire_msg = getResources().getString(R.string.token_expire_msg);
                            if (message.equals(expire_msg)) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This runs after any response, even a failed one, and video_block_status then
                // keeps its earlier value. A first failed load therefore shows "No Video
                // Available", while a later failed load replays the earlier video.
                if (video_block_status.equals("0")) {

                    setVideoPlayBAck(video_url);
                }
                else {
                    Utils.show_Toast(getApplicationContext(), "No Video Available");
                }
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog; no message is shown and the fields keep their
                // earlier values.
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


        // A 100-second socket timeout with zero retries, so a slow request is waited on once and
        // never resent. All three requests use the queue tag "sr".
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Saves this event for later by POSTing the access token to the save URL with event_id
     * appended. Success only closes the progress dialog. Failure shows the server message and
     * handles token expiry as PostEventDetail does.
     */
    public void Save_Event_For_Later() {
        progress_dialog.show();
        String url = Constants.Save_Event_For_Later+"/"+event_id;
        System.out.println("url_save=-----"+url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response=------=---"+response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            JSONArray dat_obj = obj.optJSONArray("data");
                        } else {
                            Utils.show_Toast(getApplicationContext(), message);
                            String expire_msg = getResources().getString(R.string.token_expire_msg);
                            if (message.equals(expire_msg)) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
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
                System.out.println("error-----" + error);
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

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


    /**
     * Plays the event's own video again, unless the event load found it blocked. Video mode plays the
     * intent's video, as on its first load.
     */
    private void playEventVideo() {
        // Video mode never runs PostEventDetail, so video_block_status stays empty there and the
        // block check alone would always fail; the intent's video_url is played instead.
        if (check_case.equals("video") || video_block_status.equals("0")) {
            setVideoPlayBAck(video_url);
        } else {
            Utils.show_Toast(getApplicationContext(), "No Video Available");
        }
    }

    /**
     * Points the VideoView at the URL and starts it; the parameter hides the field of the same
     * name. A non-empty URL shows the progress dialog, which is closed from onVideoSizeChanged
     * once the player reports the video size. An empty URL shows a toast in place of the dialog,
     * but the URI is still set and start is still called.
     */
    public void setVideoPlayBAck(String video_url){
        if (video_url.equals("")) {
            Utils.show_Toast(getApplicationContext(), "No Video Available");
        } else {
            progress_dialog.show();
        }
        System.out.println("video_url=-- " + video_url);
        Uri video = Uri.parse(video_url);
        myVideoView.setVideoURI(video);
        myVideoView.requestFocus();
        myVideoView.start();
        // Restarting on completion makes each video loop until another one is set.
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                myVideoView.start();
            }
        });

        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins as soon as the stream is prepared, and the size listener is
                // attached to that prepared player.
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                        Log.e("TAG VIDEO", "Changed");
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }

                        mp.start();
                    }
                });
            }
        });

    }



    @Override
    public void onBackPressed() {
        // When opened with case "notification", back launches HomeActivity and finishes this
        // screen; super.onBackPressed still runs afterwards.
        if (check_case.equals("notification")) {
            Intent in = new Intent(getApplicationContext(),HomeActivity.class);
            startActivity(in);
            finish();
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back_viewlv:
                onBackPressed();
                break;

            // Opens ProfileActivity with no user_id extra.
            case R.id.image_profile_vdodtl:
                Intent intent = new Intent(this,ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_vdodetail:
                Intent intent2 = new Intent(this,ProfileActivity.class);
                System.out.println("user_id=--- "+user_id);
                // In "my" mode the intent carries no user_id, the same as image_profile_vdodtl;
                // otherwise it carries the owner held in user_id.
                if(!check_case.equals("my")) {
                    intent2.putExtra("user_id", user_id);
                }
                startActivity(intent2);
                break;

            case R.id.chat_relative:
                Intent in3= new Intent(this,ChatActivity.class);
                System.out.println("check_case==== "+check_case);
                System.out.println("check_type==== "+type);
                // Video chat carries the video id from the "id" extra and the intent's type as
                // "case", while event chat needs only event_id. Both pass the title currently
                // shown and the owner id.
                if(check_case.equals("video")) {
                    in3.putExtra("event_id", event_id);
                    in3.putExtra("video_id", id);
                    in3.putExtra("case", type);
                    in3.putExtra("chat_type", "video");
                }else{
                    in3.putExtra("event_id", event_id);
                    in3.putExtra("chat_type", "event");
                }
                in3.putExtra("event_name", event_name.getText().toString());
                in3.putExtra("owner_id", user_id);
                System.out.println("event_id=-- "+event_id);
                startActivity(in3);
                break;

            case R.id.chat_vdodtl:
                System.out.println("check_case_nnn==== "+check_case);
                System.out.println("check_type_nnn==== "+type);
                Intent in2 = new Intent(this,ChatActivity.class);
                in2.putExtra("title", title);
                in2.putExtra("event_id", event_id);
                in2.putExtra("chat_type", chat_type);
                in2.putExtra("case", type);
                System.out.println("event_id=-- "+event_id);
                startActivity(in2);
                break;

            // This button saves the event for later; it does not open a camera.
            case R.id.relative_camera:
                Save_Event_For_Later();
                break;

            case R.id.relative_map:
                Intent in1= new Intent(this,LocalMapEvent.class);
                startActivity(in1);
                break;

            case R.id.relative_save_event:
                Intent in = new Intent(this,CalenderActivity.class);
                startActivity(in);
                break;

            // Opens LocalMapEvent with status "1" and the event's id, title and coordinates from
            // PostEventDetail.
            case R.id.relative_video:
                Intent in5 = new Intent(getApplicationContext(),LocalMapEvent.class);
                in5.putExtra("id",id);
                in5.putExtra("status","1");
                in5.putExtra("title",title);
                in5.putExtra("latitude",lat);
                in5.putExtra("longitude",lon);
                System.out.println("latvifro==-----"+lat);
                System.out.println("longhjuf=-----"+lon);
                startActivity(in5);
                break;


            case R.id.decription_click:
                // Toggles the description panel and flips the expand icon to match.
                if(description_layout.getVisibility()==View.VISIBLE){
                    description_layout.setVisibility(View.GONE);
                    expand_icon.setImageResource(R.mipmap.expand_in);
                }else {
                    description_layout.setVisibility(View.VISIBLE);
                    expand_icon.setImageResource(R.mipmap.expand_out);
                }
                break;

            // The next three cases return to the event's own video and description, which the last
            // PostEventDetail response stored; a blocked video is not played, as on that load.
            case R.id.back_to_event_img:
                playEventVideo();

                txt_details.setText(description);
                back_to_event_img.setVisibility(View.GONE);
                break;

            case R.id.event_relative:
                // Clearing last_pos means the next rebuild of the local strip outlines no
                // thumbnail and does not replay a related video.
                last_pos = -1;
                playEventVideo();

                txt_details.setText(description);
                event_relative.setVisibility(View.GONE);
                break;
            case R.id.relative_event:
                playEventVideo();

                txt_details.setText(description);
                back_to_event_img.setVisibility(View.GONE);
                break;

            case R.id.video_edit_icon:
                // Hands every loaded event field to AddEventActivity, with the "add" extra set to
                // "Edit Event".
                Intent i = new Intent(this, AddEventActivity.class);
                i.putExtra("id",id);
                i.putExtra("title",title);
                i.putExtra("date",date);
                i.putExtra("time",time);
                System.out.println("description=--- "+description);
                i.putExtra("description", description);
                i.putExtra("image_url", image_url);
                i.putExtra("video_url", video_url);
                i.putExtra("category", category);
                i.putExtra("latitude", lat);
                i.putExtra("longitude", lon);
                i.putExtra("end_date", end_date);
                i.putExtra("add", "Edit Event");
                startActivity(i);
                break;

            case R.id.relative_live:
                PostLiveVideoPopup();
                break;

            case R.id.txt_live_video:
                // The tabs only recolour the text and bar and rebuild the strip from the list
                // already loaded; nothing is fetched again.
                txt_live_video.setTextColor(getResources().getColor(R.color.colorPrimary));
                video_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txt_local_video.setTextColor(getResources().getColor(R.color.colorPrimarylight));
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimarylight));
                setLiveVideoScroll();
                break;

            case R.id.txt_local_video:
                txt_local_video.setTextColor(getResources().getColor(R.color.colorPrimary));
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txt_live_video.setTextColor(getResources().getColor(R.color.colorPrimarylight));
                video_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimarylight));
                setVideoScroll();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches related videos for event_id and sorts them by type_of_video. "local" entries go to
     * video_list with the server's image_url and video_url. All others go to live_list, using the
     * image field and the video name prefixed by Constants.Global_stram_url. Entries are appended
     * without clearing the lists, and onCreate is the only caller in this class.
     */
    public void Related_Videos() {
        progress_dialog.show();
        // Unlike the other two requests, event_id is appended here with no slash in between.
        String url = Constants.Related_Videos + event_id;
        System.out.println("RelatedVideo_url " + url);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        System.out.println("status==-- "+status);
                        if(status.equals("Success")) {
                            // getJSONArray throws when data is absent, and the catch below then
                            // leaves both lists as they were.
                            JSONArray dat_ary = obj.getJSONArray("data");
                            for (int i = 0; i < dat_ary.length(); i++) {
                                JSONObject tagObj = dat_ary.optJSONObject(i);
                                if(tagObj.optString("type_of_video").equals("local")) {
                                    HashMap<String, String> hashes = new HashMap<>();
                                    hashes.put("id", tagObj.optString("id"));
                                    hashes.put("image_url", tagObj.optString("image_url"));
                                    hashes.put("video_url", tagObj.optString("video_url"));
                                    hashes.put("user_id", tagObj.optString("user_id"));
                                    hashes.put("event_id", tagObj.optString("event_id"));
                                    hashes.put("description", tagObj.optString("description"));
                                    hashes.put("type_of_video", tagObj.optString("type_of_video"));
                                    video_list.add(hashes);
                                }else{
                                    HashMap<String, String> hashes = new HashMap<>();
                                    hashes.put("id", tagObj.optString("id"));
                                    hashes.put("image_url", tagObj.optString("image"));
                                    hashes.put("video_url", Constants.Global_stram_url + tagObj.optString("video"));
                                    hashes.put("user_id", tagObj.optString("user_id"));
                                    hashes.put("event_id", tagObj.optString("event_id"));
                                    hashes.put("description", "");
                                    hashes.put("type_of_video", tagObj.optString("type_of_video"));
                                    live_list.add(hashes);
                                }
                            }
                        }else{
                            // On token expiry the login screen replaces this one without
                            // animation, the stored access token is cleared and
                            // Utils.SessionExpired is called with this activity.
                            String expire_msg = getResources().getString(R.string.token_expire_msg);
                            if(message.equals(expire_msg)) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(VideoDetailActivityNew.this);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The strip's visibility follows video_list alone, so an event with only live
                // videos hides video_layout and sets the no-related-videos text.
                if (video_list.size() == 0) {
                    video_layout.setVisibility(View.GONE);
                    related_vds.setText("No Related Videos Found");
                } else {
                    video_layout.setVisibility(View.VISIBLE);
                }
                // The local tab is built first; the live strip appears only once the live tab is
                // tapped.
                if(video_list.size() > 0) {
                    setVideoScroll();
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

        // A 30-second timeout with no retries, shorter than the 100 seconds of the other two
        // requests.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
