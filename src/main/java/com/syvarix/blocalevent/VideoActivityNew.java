/*
 * Plays one video in a VideoView and, when the launch intent marks it as live, runs a live chat
 * beside it over the socket held by AppController. onCreate takes one of two paths: a notification
 * path, chosen when the "title" extra is "notification", or a normal path driven by the extras
 * "id", "live_status", "case" and "type". On the notification path the video details are fetched
 * later by PostEventDetail in onResume. Chat history arrives through GetChatData one page at a
 * time, with older pages prepended when onScroll sees the top row, while socket "datapacket"
 * events append new messages at the bottom. The fields id, event_id, video_id, chat_type and
 * page_id are shared by the request builders, the socket payloads and onClick, so they must be set
 * before chatSetup runs or a message is sent.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.Adapters.LiveChatListAdapter;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.models.Gettter_Setter;
import com.syvarix.blocalevent.volley.AppController;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views wired in find_id and onCreate, and as the scroll
 * listener for the chat list; the scroll role starts only once scrollMyListViewToBottom registers
 * it.
 */
public class VideoActivityNew extends AppCompatActivity implements View.OnClickListener,AbsListView.OnScrollListener{
    ImageView image_profile, image_profile_vdodtl,relative_camera,chat_vdodtl,relative_profile,
            relative_live,relative_video,expand_icon,back_to_event_img,video_edit_icon,profile_vdodetail,
            image_back_viewlv,video_placeholder;
    RelativeLayout relative_map,video_layout,relative_event,event_relative,
            decription_click,chat_relative,lay_send;
    LinearLayout linear_video,linear3,description_layout,chat_bar;
    TextView event_name,event_date,event_time,details,txt_details
            ,event_address,month_txt,month_date_txt,event_days_left,txt_local_video,txt_live_video,related_vds,
            live_txt,live_count,txt_send;
    /**
     * Read from preferences in onCreate and sent with every Volley request; GetChatData also
     * appends it to the chat URL.
     */
    String access_token;
    /**
     * Taken from the Application, so the socket object outlives this activity; this class only
     * connects, disconnects and adds or removes its two listeners.
     */
    private Socket mSocket;
    private VideoView myVideoView;
    /**
     * Shown while a video buffers or a request is pending; every dismiss first checks isShowing,
     * so a dialog that is already closed is left alone.
     */
    Progress_Dialog progress_dialog;
    String image_url, title, category, description, date, time, lat, lon;
    String address = "";
    View event_bar,video_bar;
    String block_status = "";
    String chat_case = "";
    ArrayList<String> chat_list = new ArrayList<>();
    String chat_type = "";
    /**
     * Backing rows of the chat list. Each row is a map with keys image, username, id, message,
     * sender_id, reciever_id, event_id, created_at and sender_status. Older pages are inserted at
     * index 0 and live messages are appended at the end. The same list object is handed to the
     * adapter, so changes are followed by notifyDataSetChanged on the UI thread.
     */
    ArrayList<HashMap<String, String>> chatdata_list = new ArrayList<>();
    /**
     * Holds the intent's "case" extra. "video" means the intent itself carries the playback
     * details, and "my" stops user_id from being passed to ProfileActivity.
     */
    String check_case = "";
    String day_remain = "";
    String device_token = "";
    String end_date = "";
    String event_id = "";
    public int global_imageheight = 180;
    public int global_imagewidth = 180, global_imagewidth1 = 250;
    String id = "";
    /**
     * Gate for loading an older chat page. It starts false and is first set true one second after
     * a page has been shown.
     */
    Boolean isScrollRequired = false;
    String is_live = "";

    int last_live_pos = -1 ,last_pos = -1;
    ArrayList<HashMap<String, String>> live_list = new ArrayList<>();
    String live_status = "";
    boolean loadingMore = false;
    /**
     * The signed-in user's id from preferences. It is sent as sender_id on chat packets and as
     * user_id on connect_user.
     */
    String mId = "";
    String other_user_id, owner_id = "", owner_name = "";
    /**
     * Chat page counter. 0 is the newest page; onScroll raises it for each older page and
     * GetChatData's error path lowers it again.
     */
    int page_id = 0;
    String profile_url_Other = "";
    String sender_img = "", sender_name = "";
    String sender_token = "";
    String type = "";
    String user_id = "";
    String username = "";
    String video_block_status = "";
    String video_id = "";
    ArrayList<HashMap<String, String>> video_list = new ArrayList<>();
    String video_time = "";
    String video_url = "";
    LiveChatListAdapter chatListAdapter;
    ListView list_chat;
    /**
     * chat_count is the total message count the server reports with page 0, plus one for each live
     * message shown; onScroll stops paging once chatdata_list reaches it.
     */
    int chat_count,firstVisibleItem_1,oldCount,pos;
    EditText edt_chatfield;
    public JSONArray data_array;

    /**
     * Connects the socket, wires the views, builds the chat adapter and then branches on the
     * launch intent. The notification path only sets ids and chat visibility, leaving the details
     * to onResume. The normal path sets the same ids, may start playback from extras, and emits
     * connect_user with START_CONNECTION.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_new);
        // The cast requires the manifest to declare AppController as the application class,
        // otherwise a ClassCastException is thrown here.
        AppController app = (AppController) getApplication();
        mSocket = app.getSocket();
        mSocket.connect();
        progress_dialog = new Progress_Dialog(this);
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // The fallback is user_id, which is still "" at this point, so a missing preference gives
        // an empty mId.
        mId = Utils.getPrefrences(getApplicationContext(), "user_id",user_id);
        // Views must be looked up before anything below touches them, and set_id must run after
        // find_id because it uses edt_chatfield.
        find_id();//find and set id of all views
        set_id();
        // The adapter receives chat_list and chatdata_list as objects, which GetChatData and
        // onLogin later fill; no new adapter is built when rows arrive, and notifyDataSetChanged
        // is called instead.
        chatListAdapter = new LiveChatListAdapter(this,R.layout.chat_row,new Gettter_Setter[]{
                new Gettter_Setter(R.mipmap.image_placeholder,"hiiiiiiiii"),
                new Gettter_Setter(R.mipmap.image_placeholder,"hellooo")},chat_list,chatdata_list);
        list_chat.setAdapter(chatListAdapter);
        Intent i = getIntent();
        // The intent must carry a "title" extra; if it is missing, getStringExtra returns null and
        // equals throws.
        if(i.getStringExtra("title").equals("notification")){
            // On this path "id" is a live video id. It goes into other_user_id, which
            // PostEventDetail sends as live_video_id, and into video_id, which is used for chat.
            other_user_id = i.getStringExtra("id");
            live_status = i.getStringExtra("live_status");
            video_id = other_user_id;
            //start chat;
            if(live_status!=null) {
                // "1" shows the inline chat and starts it, "0" hides all chat, and any other value
                // shows chat_relative, which opens ChatActivity. A null live_status skips all
                // three and leaves the layout's default visibility.
                if (live_status.equals("1")) {
                    lay_send.setVisibility(View.VISIBLE);
                    chat_relative.setVisibility(View.GONE);
                    is_live = "live";
                    // chat_type is still "" here, so GetChatData takes the VIDEO_CHAT_FETCH_URL
                    // branch with video_id. For example, an id of "42" fetches
                    // VIDEO_CHAT_FETCH_URL + "42?access_token=…&page_id=0&is_live=live".
                    chatSetup();
                    live_txt.setVisibility(View.VISIBLE);
                    live_count.setVisibility(View.VISIBLE);
                } else if (live_status.equals("0")) {
                    lay_send.setVisibility(View.GONE);
                    chat_relative.setVisibility(View.GONE);
                } else {
                    chat_relative.setVisibility(View.VISIBLE);
                    lay_send.setVisibility(View.GONE);
                    chat_relative.setOnClickListener(this);
                    is_live = "local";
                }
            }
        }else{
            // Normal path. The same "id" extra is copied into event_id, id and video_id; socket
            // payloads use id, while onLogin filters incoming messages against event_id.
            event_id = getIntent().getStringExtra("id");
            live_status = i.getStringExtra("live_status");
            System.out.println("id===== " + event_id);
            System.out.println("id===== " + event_id);
            System.out.println("live_status===== " + live_status);
            id = getIntent().getStringExtra("id");
            video_id = event_id;
            // live_status is dereferenced directly, so this path needs the extra. "1" and
            // Config.Related_Live show the inline chat bar, "0" and Config.Related_Recorded hide
            // all chat, and any other value shows the chat_relative entry.
            if (live_status.equals("1")) {
                chat_relative.setVisibility(View.GONE);
                chat_bar.setVisibility(View.VISIBLE);
                lay_send.setVisibility(View.VISIBLE);
                is_live = "live";
                // Runs before chat_type is read from the intent further down, so the first
                // GetChatData builds its URL with chat_type "" and uses video_id.
                chatSetup();
                live_txt.setVisibility(View.VISIBLE);
                live_count.setVisibility(View.VISIBLE);
            } else if (live_status.equals("0")) {
                chat_bar.setVisibility(View.GONE);
                chat_relative.setVisibility(View.GONE);
                lay_send.setVisibility(View.GONE);
            }else if(live_status.equals(Config.Related_Recorded)){
                chat_bar.setVisibility(View.GONE);
                chat_relative.setVisibility(View.GONE);
                lay_send.setVisibility(View.GONE);
            }else if (live_status.equals(Config.Related_Live)) {
                chat_relative.setVisibility(View.GONE);
                chat_bar.setVisibility(View.VISIBLE);
                lay_send.setVisibility(View.VISIBLE);
                is_live = "live";
                chatSetup();
                // Related_Live sets the "Live" label here already; the "video" case below may set
                // it again.
                event_time.setText("Live");
                live_txt.setVisibility(View.VISIBLE);
                live_count.setVisibility(View.VISIBLE);
                }else {
                chat_bar.setVisibility(View.GONE);
                lay_send.setVisibility(View.GONE);
                chat_relative.setVisibility(View.VISIBLE);
                is_live = "local";
            }
            System.out.println("==video_id== " + video_id);
            System.out.println("==video_iddddd== " + id);
            // check_case is compared with equals inside the try below, so a missing "case" extra
            // throws there and the catch swallows it.
            check_case = getIntent().getStringExtra("case");
            type = getIntent().getStringExtra("type");
            if(getIntent().getStringExtra("chat_type")!=null)
                chat_type = getIntent().getStringExtra("chat_type");
            System.out.println("check_case=--- " + check_case);
            System.out.println("chat_type_video===== " + chat_type);
            try {
                // The connect_user payload always carries user_id, video_id and START_CONNECTION;
                // event_type is added only in the "video" case.
                JSONObject socketObject = new JSONObject();
                socketObject.put("user_id", mId);
                socketObject.put("video_id", id);
                socketObject.put("status", Config.START_CONNECTION);
                // In the "video" case the intent supplies the URL, poster, owner and timing, and
                // chat_type is forced to "video" for later sends and for the STOP payload in
                // onDestroy.
                if(check_case.equals("video")){
                    System.out.println("videos_title " + getIntent().getStringExtra("title"));
                    System.out.println("videos_date " + getIntent().getStringExtra("video_date"));
                    System.out.println("videos_time " + getIntent().getStringExtra("video_time"));
                    chat_type="video";
                    socketObject.put("event_type", chat_type);
                    video_url = getIntent().getStringExtra("video_url");
                    image_url = getIntent().getStringExtra("image_url");
                    other_user_id = getIntent().getStringExtra("user_id");
                    username = getIntent().getStringExtra("username");
                    video_time = getIntent().getStringExtra("video_time");
                    profile_url_Other = getIntent().getStringExtra("profile");
                    user_id = other_user_id;
                    // Playback is started before the header is filled; setVideoPlayBAck shows the
                    // progress dialog unless the URL is empty.
                    setVideoPlayBAck(video_url);
                    event_name.setText(username);
                    // Label rule: live statuses show "Live", Related_Recorded hides the label, and
                    // everything else shows the age, so a video_time of "5 min" becomes "5 min
                    // ago".
                    if(live_status.equals(Config.Related_Live)||live_status.equals("1")){
                        event_time.setText("Live");
                    }else if(live_status.equals(Config.Related_Recorded)){
                        event_time.setVisibility(View.GONE);
                    }else{
                        event_time.setText(video_time + " ago");
                    }
                    Glide.with(getApplicationContext()).load(image_url).into(image_profile);
                }else{
                    // Only the "video" case keeps the edit icon visible.
                    video_edit_icon.setVisibility(View.GONE);
                }
                System.out.println("==socketObject== " + socketObject);
                // Sent as the string from toString, the form used for every emit in this class.
                // Any exception thrown above, such as a null check_case, lands in the catch before
                // this line, so no connect_user is sent in that case.
                mSocket.emit("connect_user", socketObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //find id of all views
    public void find_id(){
        // Each cast must match the view type declared in activity_video_new, otherwise a
        // ClassCastException is thrown at start-up.
        image_back_viewlv = (ImageView)findViewById(R.id.image_back_viewlv);
        image_profile_vdodtl = (ImageView)findViewById(R.id.image_profile_vdodtl);
        image_profile = (ImageView)findViewById(R.id.image_profile);
        chat_vdodtl = (ImageView)findViewById(R.id.chat_vdodtl);
        chat_relative = (RelativeLayout) findViewById(R.id.chat_relative);
        relative_map = (RelativeLayout)findViewById(R.id.relative_map);
        relative_camera = (ImageView)findViewById(R.id.relative_camera);
        video_layout = (RelativeLayout)findViewById(R.id.video_layout);
        relative_video = (ImageView)findViewById(R.id.relative_video);
        relative_event = (RelativeLayout)findViewById(R.id.relative_event);
        event_relative = (RelativeLayout)findViewById(R.id.event_relative);
        relative_profile = (ImageView)findViewById(R.id.relative_profile);
        decription_click = (RelativeLayout)findViewById(R.id.decription_click);
        relative_live = (ImageView)findViewById(R.id.relative_live);
        linear_video = (LinearLayout)findViewById(R.id.linear_video);
        linear3 = (LinearLayout)findViewById(R.id.linear3);
        description_layout = (LinearLayout)findViewById(R.id.description_layout);
        chat_bar = (LinearLayout)findViewById(R.id.chat_bar);
        event_name = (TextView)findViewById(R.id.event_name);
        event_date = (TextView)findViewById(R.id.event_date);
        event_time = (TextView)findViewById(R.id.event_time);
        details = (TextView)findViewById(R.id.details);
        txt_details = (TextView)findViewById(R.id.txt_details);
        related_vds=(TextView)findViewById(R.id.related_vds);
        video_edit_icon=(ImageView)findViewById(R.id.video_edit_icon);
        video_placeholder=(ImageView)findViewById(R.id.video_placeholder);

        back_to_event_img = (ImageView)findViewById(R.id.back_to_event_img);
        expand_icon = (ImageView)findViewById(R.id.expand_icon);
        myVideoView=(VideoView)findViewById(R.id.video_view);
        txt_local_video=(TextView)findViewById(R.id.txt_local_video);
        txt_live_video=(TextView)findViewById(R.id.txt_live_video);
        event_address = (TextView)findViewById(R.id.event_address);

        month_txt=(TextView)findViewById(R.id.month_txt);
        month_date_txt=(TextView)findViewById(R.id.month_date_txt);
        event_days_left = (TextView)findViewById(R.id.event_days_left);
        event_bar=(View)findViewById(R.id.event_bar);
        video_bar=(View)findViewById(R.id.video_bar);

        list_chat=(ListView)findViewById(R.id.list_chat);
        edt_chatfield=(EditText)findViewById(R.id.edt_chatfield);
        txt_send=(TextView)findViewById(R.id.txt_send);
        live_txt=(TextView)findViewById(R.id.live_txt);
        live_count=(TextView)findViewById(R.id.live_count);
        lay_send=(RelativeLayout)findViewById(R.id.lay_send);
        profile_vdodetail = (ImageView)findViewById(R.id.profile_vdodetail);

        //add on click  to views
        chat_relative.setOnClickListener(this);
        // Together with chat_relative just above, these five views send their clicks to onClick,
        // which dispatches on the view id.
        image_profile.setOnClickListener(this);
        event_name.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        image_back_viewlv.setOnClickListener(this);
    }
    /**
     * Attaches LiveChat so the send button's background follows whether the field holds text.
     */
    private void set_id() {
        edt_chatfield.addTextChangedListener(new LiveChat());
    }
    /**
     * Starts the history fetch, then subscribes to the two chat events. onDestroy removes the
     * listeners through these same field references, which is why they are fields and not new
     * instances.
     */
    private void chatSetup() {
            GetChatData();
            // "datapacket" carries chat messages to onLogin, and "total_users" carries the viewer
            // count to onActiveUser.
            mSocket.on("datapacket", onLogin);
            mSocket.on("total_users", onActiveUser);
    }
    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher.
     */
    class LiveChat implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
        // Blue when the field holds at least one character and grey when it is empty. The button
        // stays clickable in both states, and onClick checks for an empty field itself.
        if(editable.length()>0){
            txt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_shape_blue));
            }else{
            txt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_shape_grey));
               }
            }
    }
    /**
     * Points myVideoView at the URL, starts it, and installs completion, prepared and error
     * listeners; each call replaces the previous listeners on the view.
     */
    public void setVideoPlayBAck(String video_url) {
        myVideoView = (VideoView)findViewById(R.id.video_view);
        // An empty URL shows a toast and skips the dialog, but execution still continues to
        // setVideoURI with an empty Uri.
        if(video_url.equals("")){
            Utils.show_Toast(getApplicationContext(),"No Video Available");
        }else{
            if(progress_dialog!=null){
                progress_dialog.show();
            }
        }
        System.out.println("video_url=-- "+video_url);
        myVideoView.setVideoURI(Uri.parse(video_url));
        myVideoView.requestFocus();
        myVideoView.start();
        // Starting again on completion makes the video loop.
        myVideoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        myVideoView.start();

                    }
                });
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Playback is started on prepare, but the dialog waits for the first size report,
                // when the video's dimensions are known.
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.e("TAG VIDEO", "Changed");

                        // progress_dialog is used here without a null check, so it must already
                        // have been created in onCreate.
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        mp.start();
                    }
                });
            }
        });
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // All three branches make the same call, so the outcome depends only on extra.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        handleExtras(extra);
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        handleExtras(extra);
                        break;
                    default:
                        handleExtras(extra);
                        break;
                }

                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener, which would otherwise restart
                // the video.
                return true;
            }
        });
    }

    /**
     * Shows a notice dialog with a heading and a message. OK closes it and leaves the screen
     * through onBackPressed.
     */
    public void onSocialSelection(Activity activity, String heading_name, String sub_heading, String type) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_share_social_popup);
        TextView txt_socialname =(TextView)dialog.findViewById(R.id.txt_social_name);
        TextView txt_info =(TextView)dialog.findViewById(R.id.txt_info);
        TextView txt_cancel =(TextView)dialog.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView)dialog.findViewById(R.id.txt_ok);
        EditText edit_username =(EditText)dialog.findViewById(R.id.edit_username);
        // With the input and Cancel hidden, and outside taps disabled below, OK is the dialog's
        // only button.
        edit_username.setVisibility(View.GONE);
        txt_cancel.setVisibility(View.GONE);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        txt_socialname.setText(heading_name);
        txt_info.setText(sub_heading);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }
    /**
     * On the notification path the details are fetched on every resume, so returning to this
     * screen fetches again and restarts playback. The fetch is queued before super.onResume.
     */
    @Override
    protected void onResume() {
        // Uses the same "title" extra as onCreate, so it has the same requirement that the extra
        // is present.
        if(getIntent().getStringExtra("title").equals("notification")){
            PostEventDetail();
        }
        super.onResume();

    }
    /**
     * POSTs access_token, live_video_id (other_user_id) and video_type "video" to
     * Post_LiveVideosDetails. On "Success" it copies the data object into fields and calls
     * setData, then decides on playback from video_block_status.
     */
    void PostEventDetail() {
        progress_dialog.show();
        String url = Constants.Post_LiveVideosDetails;
            // The log shows a query-string form, but the parameters actually travel in the POST
            // body built by getParams.
            System.out.println("url_event_detail=--- " + Constants.Post_LiveVideosDetails + "live_video_id=" + other_user_id +
                    "&video_type=video");
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response",response.toString());
                if(response!=null){
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // The status comparison is case-sensitive; any other value is treated as a
                        // failure and its message is shown.
                        if(status.equals("Success")){
                            JSONObject dat_obj = obj.optJSONObject("data");
                            id = dat_obj.optString("id");
                            title = dat_obj.optString("stream_name");
                            video_url = dat_obj.optString("video");
                            image_url = dat_obj.optString("profile");
                            user_id = dat_obj.optString("user_id");
                            username = dat_obj.optString("username");
                            address = dat_obj.optString("address");
                            day_remain = dat_obj.optString("day_remain");
                            profile_url_Other = dat_obj.optString("profile");
                            video_block_status = dat_obj.optString("video_block_status");
                            // setData starts playback and sends connect_user with event_type
                            // "user"; the chat was subscribed once in onCreate.
                            setData();
                        }else{ Utils.show_Toast(getApplicationContext(),message);
                            // An expired session is recognised by comparing the message text with
                            // the token_expire_msg string resource.
                            if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                Utils.SessionExpired(VideoActivityNew.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches. If the request did not succeed, video_block_status
                // keeps its earlier value ("" at first), so a failed fetch ends in the "No Video
                // Available" toast. On success with "0", playback is set up again with the same
                // video_url that setData already used.
                if(video_block_status.equals("0")){
                    System.out.println("playing_video_playback==== "+video_url);
                    setVideoPlayBAck(video_url);
                }else{ Utils.show_Toast(getApplicationContext(),"No Video Available"); }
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token",access_token);
                params.put("live_video_id",other_user_id);
                params.put("video_type","video");
                return params;
            }
        };
        // 100000 ms timeout with 0 retries: one attempt that may wait up to 100 seconds.
        sr.setRetryPolicy(
                new DefaultRetryPolicy(100000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue under the tag "sr", the same tag as the other
        // requests here.
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
    /**
     * Applies the fields filled by PostEventDetail to the header and joins the socket room with
     * event_type "user".
     */
    public void setData(){
        chat_type="video";
        setVideoPlayBAck(video_url);
        event_name.setText(username);
        // The label is fixed at "Live now" whatever live status the response carries.
        event_time.setText("Live now");
        Glide.with(getApplicationContext()).load(image_url).into(image_profile);
        // event_id is given the same id as video_id, so onLogin's filter (video_id equals
        // event_id) accepts this video's messages, and DeleteVideo sends this id.
        video_id = id;
        event_id=id;
        try {
            JSONObject socketObject = new JSONObject();
            socketObject.put("user_id", mId);
            socketObject.put("video_id", id);
            socketObject.put("status", Config.START_CONNECTION);
            socketObject.put("event_type", "user");
            System.out.println("==socketObject== " + socketObject);
            mSocket.emit("connect_user", socketObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops the spinner for any player error. Only MEDIA_ERROR_IO goes on to DeleteVideo; every
     * other extra ends here.
     */
    private void handleExtras(int extra) {
        if (progress_dialog != null && progress_dialog.isShowing()){
            progress_dialog.dismiss();
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                DeleteVideo();
                break;
            default:
                break;

        }

    }
    /**
     * POSTs access_token and video_id=event_id to Get_Delete_video. On "Success" it shows the
     * no-playback notice, whose OK leaves the screen.
     */
    public void DeleteVideo() {
        progress_dialog.show();
        String url = Constants.Get_Delete_video;
        System.out.println("delete_video=---- "+url);
        StringRequest sr = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response",response.toString());
                if(response!=null){
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // Other statuses show nothing unless the message is the token-expiry text.
                        if(status.equals("Success")){
                            onSocialSelection(VideoActivityNew.this,"No Video PlayBack!","Oops! This video is not availabe now!",type);
                        }
                        else if(message.equals(getResources().getString(R.string.token_expire_msg))){
                            // Only reached when the status is not "Success" and the message
                            // matches token_expire_msg.
                            Utils.show_Toast(getApplicationContext(), message);
                            Utils.SessionExpired(VideoActivityNew.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(progress_dialog.isShowing()){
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token",access_token);
                params.put("video_id",event_id);
                return params;
            }
        };
        // 30 s timeout with no retries.
        sr.setRetryPolicy(
                new DefaultRetryPolicy(30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
    /**
     * Handles "total_users": args[0] is shown as the viewer count. Socket callbacks arrive off the
     * UI thread, so the text is set through runOnUiThread.
     */
    private Emitter.Listener onActiveUser = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            System.out.println("==========DONE=argsargs=======" + args[0]);
            VideoActivityNew.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Concatenating with "" gives setText a String whatever type the socket
                    // delivers.
                    live_count.setText("" + args[0].toString());
                }
            });
        }
    };
    /**
     * Handles "datapacket": parses the chat packet and appends it to the list when it belongs to
     * this video and is marked show "1".
     */
    private Emitter.Listener onLogin = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            System.out.println("==========DONE=argsargs=======" + args[0]);
            try {
                // The payload is read through its string form, so it works whether the socket
                // hands over a JSONObject or a JSON string.
                JSONObject chatObj = new JSONObject(args[0].toString());
                System.out.println("=chatObj=== " + chatObj.toString());
                final String message = chatObj.optString("message");
                String mEvent_id = chatObj.optString("event_id");
                String mVideo_id = chatObj.optString("video_id");
                String sender_id = chatObj.optString("sender_id");
                String sender_status = chatObj.optString("sender_status");
                String sender_image = chatObj.optString("sender_img");
                String show = chatObj.optString("show");
                System.out.println("mEvent_id===== " + mEvent_id);
                System.out.println("mEvent_id_my===== " + event_id);
                System.out.println("mEvent_id_video===== " + mVideo_id);
                System.out.println("mEvent_id_my_video===== " + video_id);
                System.out.println("mEvent_id_sender_image===== "+sender_image);
                // Messages for other rooms are dropped: only packets whose video_id equals
                // event_id are kept, and event_id holds this screen's id on both launch paths.
                if (mVideo_id.equals(event_id)) {
                    if (args.length > 0) {
                        if (message != null) {
                            final HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("image", sender_image);
                            hashMap.put("username", chatObj.optString("sender_name"));
                            // Live rows have no server id or receiver, and created_at is the local
                            // time of receipt, not the sender's time.
                            hashMap.put("id", "");
                            hashMap.put("sender_id", sender_id);
                            hashMap.put("reciever_id", "");
                            hashMap.put("event_id", event_id);
                            hashMap.put("created_at", Utils.getTimeStamp());
                            hashMap.put("message", StringEscapeUtils.unescapeJava(message));
                            // Every live row is stored with sender_status "0", whatever the
                            // packet's own sender_status says.
                            hashMap.put("sender_status", "0");
                            System.out.println("hashMap==== " + hashMap);
                            System.out.println("chatdata_list_seze_before==== " + chatdata_list.size());
                            // Only show "1" packets are displayed and acknowledged.
                            // updateReadstatus emits with show "0", so if the server echoes that
                            // packet back it is not shown here.
                            if(show.equals("1")){
                                // Runs on the socket thread, before the row is added on the UI
                                // thread.
                                updateReadstatus(sender_id);
                                // The list and its count are changed on the UI thread, with the
                                // adapter's refresh.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        chatdata_list.add(hashMap);
                                        chat_count++;
                                        System.out.println("chatdata_list==== " + chatdata_list.toString());
                                        chatListAdapter.notifyDataSetChanged();
                                        System.out.println("chatdata_list_seze_after==== " + chatdata_list.size());
                                        scrollMyListViewToBottom();
                                    }
                                });
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            System.out.println("==========DONE========");
        }
    };
    /**
     * Posting to list_chat delays the scroll until the list has handled the data change that was
     * just notified.
     */
    private void scrollMyListViewToBottom() {
        list_chat.post(new Runnable() {
            @Override
            public void run() {
                // Only jumps while page_id is 0. After an older page has loaded, new messages no
                // longer pull the list to the bottom.
                if(page_id == 0){
                    // Select the last row so it will scroll into view...
                    list_chat.setSelection(chatListAdapter.getCount() - 1);
                    // The scroll listener is attached here rather than in onCreate, so paging in
                    // onScroll becomes possible only after the first page is shown or the first
                    // live message arrives; setting it again replaces it.
                    list_chat.setOnScrollListener(VideoActivityNew.this);
                }
            }
        });
    }

    /**
     * Emits a "recieve-data" packet with show "0" that acknowledges a message from sender_id.
     * admin_read_status is "1" only when that sender is user_id, the video owner taken from the
     * intent or PostEventDetail.
     */
    public void updateReadstatus(String sender_id ) {
        try {
            JSONObject socketObject = new JSONObject();
            // The packet carries whatever text is currently in the chat field, escaped the same
            // way as a normal send.
            socketObject.put("message", StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
            socketObject.put("sender_id", mId);
            // Always addresses the video (event_id "0" with video_id), unlike onClick, which
            // chooses by chat_type and chat_case.
            socketObject.put("event_id", "0");
            socketObject.put("video_id", video_id);
            socketObject.put("date", Utils.getTimeStamp());
            socketObject.put("device_token", device_token);
            socketObject.put("device_type", "Android");
            socketObject.put("sender_img", sender_img);
            socketObject.put("sender_device_token", sender_token);
            socketObject.put("owner_id", owner_id);
            socketObject.put("sender_name", sender_name);
            socketObject.put("chat_type", chat_type);
            socketObject.put("is_live", is_live);
            socketObject.put("video_type", "chat");
            socketObject.put("show", "0");
            // Example: if user_id is "7", a message from sender "7" is acknowledged with
            // admin_read_status "1", and one from "9" with "0".
            if(sender_id.equals(user_id)) {
                socketObject.put("admin_read_status", "1");
            }else{
                socketObject.put("admin_read_status", "0");
            }
            System.out.println("socketObject_read_staus==-- " + socketObject.toString());
            mSocket.emit("recieve-data", socketObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the history page given by page_id and prepends it to chatdata_list. The response is
     * handled one second later on the main thread, after which the list is either scrolled to the
     * bottom (page 0) or held in place (older pages).
     */
    public void GetChatData() {
        loadingMore = true;
        System.out.println("chat_type===-- " + chat_type);
        String url = "";
        // URL rule: chat_type "event" uses CHAT_FETCH_URL with event_id and no is_live. Otherwise
        // chat_case "event" uses CHAT_FETCH_URL with is_live=live, and anything else uses
        // VIDEO_CHAT_FETCH_URL with video_id and is_live=live.
        if(chat_type.equals("event")){
            url = Constants.CHAT_FETCH_URL + event_id + "?access_token=" + access_token + "&page_id=" + String.valueOf(page_id);
        }else{
            if(chat_case.equals("event")){
                url = Constants.CHAT_FETCH_URL + event_id + "?access_token=" + access_token + "&page_id=" + String.valueOf(page_id) + "&is_live=live";
            }else{
                url = Constants.VIDEO_CHAT_FETCH_URL + video_id + "?access_token=" + access_token + "&page_id=" + String.valueOf(page_id) + "&is_live=live";
            }
        }
            // Every branch contains "?access_token=", so indexOf is never -1 and the log line
            // leaves out the token and page.
            System.out.println("Chat_url=== " + url.substring(0, url.indexOf("?access_token=")));
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread, so this Handler posts to the main
                // looper and the parsing below also runs there, one second later.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                // getJSONArray and getJSONObject throw if event_owner, data or
                                // sender_detail is missing. The catch then skips the remaining
                                // fields, but the adapter is still notified and loadingMore is
                                // still cleared.
                                JSONArray event_owner_array = obj.getJSONArray("event_owner");
                                data_array = obj.getJSONArray("data");
                                ArrayList<HashMap<String, String>> list_images = new ArrayList<>();

                                // The total is taken only from page 0, and only when the field is
                                // present and not empty.
                                if(page_id == 0 && !obj.optString("chat_count").equals("")){
                                    chat_count = Integer.valueOf(obj.optString("chat_count"));
                                }

                                if(data_array.length()>0){
                                    // Each row is inserted at index 0, so a page is reversed on
                                    // top of the existing rows: page [A, B, C] over existing [X]
                                    // gives [C, B, A, X].
                                    for(int k=0;k<data_array.length();k++){
                                        JSONObject data_object = data_array.getJSONObject(k);
                                        HashMap<String, String>hashMap = new HashMap<>();
                                        hashMap.put("image",data_object.optString("image"));
                                        hashMap.put("username",data_object.optString("username"));
                                        hashMap.put("id",data_object.optString("id"));
                                        hashMap.put("message",data_object.optString("message"));
                                        hashMap.put("sender_id",data_object.optString("sender_id"));
                                        hashMap.put("reciever_id",data_object.optString("reciever_id"));
                                        hashMap.put("event_id",data_object.optString("event_id"));
                                        hashMap.put("created_at",data_object.optString("created_at"));
                                        hashMap.put("sender_status",data_object.optString("sender_status"));
                                        chatdata_list.add(0,hashMap);
                                    }
                                }
                                // The number of rows just prepended; the older-page branch below
                                // uses it to keep the reader's place.
                                count = data_array.length();
                                // The owner entry supplies owner_id and the device token carried
                                // in outgoing packets, while sender_detail supplies this user's
                                // own name, image and token.
                                JSONObject device_object = event_owner_array.getJSONObject(0);
                                JSONObject sender_detail = obj.getJSONObject("sender_detail");
                                sender_token = sender_detail.optString("device_token");
                                sender_name = sender_detail.optString("username");
                                sender_img = sender_detail.optString("image");
                                device_token = device_object.optString("device_token");
                                owner_id = device_object.optString("user_id");
                                device_token = device_object.optString("device_token");
                                title = device_object.optString("title");
                                category = device_object.optString("category");
                                owner_name = device_object.optString("username");
                                // An expired token sends the user to LoginActivity with CLEAR_TOP,
                                // finishes this screen and blanks the stored token.
                                if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                    Intent i = new Intent(getApplicationContext(),LoginActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    finish();
                                    Utils.setPrefrences(getApplicationContext(),"access_token","");
                                    Utils.SessionExpired(VideoActivityNew.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even if parsing failed, so the list always reflects whatever was
                        // added.
                        chatListAdapter.notifyDataSetChanged();
                        // Page 0 jumps to the newest row. An older page selects position count,
                        // which keeps the row that was on top before; with 20 rows prepended, the
                        // old first row is now at position 20.
                        if(page_id==0){
                            dismissProgress();
                            scrollMyListViewToBottom();
                            // isScrollRequired stays false for the next second, so onScroll cannot
                            // start another page during that time.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired = true;
                                }
                            }, 1000);
                        }else{
                            list_chat.setSelection(count);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired = true;
                                    dismissProgress();
                                }
                            }, 1000);
                        }
                        loadingMore =false;
                    }
                }, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user gets a generic toast. For page 0, isScrollRequired is left
                // at its current value, which is false at first, so a failed first page also keeps
                // older pages from being requested.
                System.out.println("Categories_error"+error);
                Utils.show_Toast(getApplicationContext(), "Server Issue");
                loadingMore = false;
                // An older page that failed can be asked for again.
                if(page_id > 0){
                    page_id--;
                    isScrollRequired = true;
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token",access_token);
                // page_id and the token are sent both in the URL and in the POST body.
                params.put("page_id",String.valueOf(page_id));
                return params;
            }
        };
        // 30 s timeout and no retries, matching DeleteVideo.
        sr.setRetryPolicy(
                new DefaultRetryPolicy(30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }
    /**
     * Dispatches clicks by view id: profile opens, chat sends, ChatActivity launches, tab styling,
     * playback restarts and the edit screen.
     */
    @Override
    public void onClick(View v) {
        // Each case runs only for a view whose click listener is this activity.
        switch (v.getId()){
            case R.id.back_to_event_img:
                setVideoPlayBAck(video_url);
                txt_details.setText(description);
                back_to_event_img.setVisibility(View.GONE);
                break;
            case R.id.event_name:
                Intent event_name_profile=new Intent(VideoActivityNew.this,ProfileActivity.class);

                System.out.println("user_id=--- "+ user_id);
                // In the "my" case ProfileActivity is opened without a user_id extra.
                if(!check_case.equals("my")){
                    event_name_profile.putExtra("user_id", user_id);
                }
                startActivity(event_name_profile);
                break;
            case R.id.image_back_viewlv:
                onBackPressed();
                break;
            case R.id.relative_save_event:
                startActivity(new Intent(VideoActivityNew.this, CalenderActivity.class));
                break;
            case R.id.relative_map:
                startActivity(new Intent(VideoActivityNew.this,LocalMapEvent.class));
                break;
            case R.id.image_profile:
                Intent image_profile=new Intent(VideoActivityNew.this,ProfileActivity.class);
                System.out.println("user_id=--- "+ user_id);
                if(!check_case.equals("my")){
                    image_profile.putExtra("user_id", user_id);
                }
                startActivity(image_profile);
                break;
            case R.id.profile_vdodetail:
                Intent profile_vdodetail=new Intent(VideoActivityNew.this,ProfileActivity.class);
                System.out.println("user_id=--- "+ user_id);
                if(!check_case.equals("my")){
                    profile_vdodetail.putExtra("user_id", user_id);
                }
                startActivity(profile_vdodetail);
                break;
            case R.id.image_profile_vdodtl:
                Intent image_profile_vdodtl=new Intent(VideoActivityNew.this,ProfileActivity.class);
                System.out.println("user_id=--- "+ user_id);
                System.out.println("user_id_other_user_id=--- "+ other_user_id);
                if(!check_case.equals("my")){
                    // This entry passes other_user_id, where the other profile entries pass
                    // user_id.
                    image_profile_vdodtl.putExtra("user_id", other_user_id);
                }
                startActivity(image_profile_vdodtl);
                break;
            case R.id.txt_send:
                // Only an exactly empty field is refused; text made only of spaces is sent.
                if(edt_chatfield.getText().toString().equals("")){
                    Utils.show_Toast(getApplicationContext(),"Enter your message");
                }else{
                    try {
                        JSONObject socketObject = new JSONObject();
                        // Escaped with escapeJava, so a line break travels as a backslash followed
                        // by n and onLogin turns it back.
                        socketObject.put("message", StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
                        socketObject.put("sender_id", mId);
                        // Routing rule: a non-video chat addresses the event (video_id "0"); a
                        // video chat addresses video_id (event_id "0") unless chat_case is
                        // "event".
                        if(!chat_type.equals("video")){
                            socketObject.put("event_id", event_id);
                            socketObject.put("video_id", "0");
                        }else{
                            if(chat_case.equals("event")){
                                socketObject.put("event_id", event_id);
                                socketObject.put("video_id", "0");
                            }else{
                                socketObject.put("event_id", "0");
                                socketObject.put("video_id", video_id);
                            }
                        }
                        // The date is the local timestamp at send time.
                        socketObject.put("date", Utils.getTimeStamp());
                        socketObject.put("device_token",device_token);
                        socketObject.put("device_type", "Android");
                        socketObject.put("sender_img", sender_img);
                        socketObject.put("sender_device_token", sender_token);
                        socketObject.put("owner_id",owner_id);
                        socketObject.put("sender_name",sender_name);
                        socketObject.put("chat_type",chat_type);
                        socketObject.put("is_live",is_live);
                        // show "1" marks a visible message. The message is not added to the list
                        // here, so it appears only if the server relays it back through
                        // "datapacket".
                        socketObject.put("show", "1");
                        socketObject.put("video_type", "chat");
                        socketObject.put("read_status", "1");
                        socketObject.put("admin_read_status", "0");
                        System.out.println("socketObject==-- " + socketObject.toString());
                        mSocket.emit("recieve-data", socketObject.toString());
                        // Clearing the field also turns the send button grey through LiveChat.
                        edt_chatfield.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txt_live_video:
                txt_live_video.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                video_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_local_video.setTextColor(getResources().getColor(R.color.tab_grey));
                back_to_event_img.setVisibility(View.GONE);
                video_bar.setVisibility(View.VISIBLE);
                // With live rows present only the back arrow is hidden; with none, a "No Live
                // Videos Found" note is shown.
                if(live_list.size()>0){
                    back_to_event_img.setVisibility(View.GONE);
                }else{
                    related_vds.setVisibility(View.VISIBLE);
                    related_vds.setText("No Live Videos Found");
                }
                break;
            case R.id.relative_video:
                // Sends id, title and coordinates to LocalMapEvent with status "1".
                Intent intent_map = new Intent(getApplicationContext(),LocalMapEvent.class);
                intent_map.putExtra("id",id);
                intent_map.putExtra("status","1");
                intent_map.putExtra("title",title);
                intent_map.putExtra("latitude",lat);
                intent_map.putExtra("longitude",lon);
                System.out.println("latvifro==-----"+lat);
                System.out.println("longhjuf=-----"+lon);
                startActivity(intent_map);
                break;
            case R.id.txt_local_video:
                txt_local_video.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                event_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_live_video.setTextColor(getResources().getColor(R.color.tab_grey));
                related_vds.setVisibility(View.VISIBLE);
                back_to_event_img.setVisibility(View.GONE);
                break;
            case R.id.event_relative:
                last_pos= -1;
                setVideoPlayBAck(video_url);
                txt_details.setText(description);
                back_to_event_img.setVisibility(View.GONE);
                break;
            case R.id.relative_event:
                setVideoPlayBAck(video_url);
                txt_details.setText(description);
                back_to_event_img.setVisibility(View.GONE);
                break;
            case R.id.chat_vdodtl:
                System.out.println("check_case_nnn==== " + check_case);
                System.out.println("check_type_nnn==== " + type);
                Intent chat_vdodtl = new Intent(VideoActivityNew.this,ChatActivity.class);
                chat_vdodtl.putExtra("title",title);
                // In the "video" case the event id comes from the intent's "event_id" extra;
                // otherwise the field is used.
                chat_vdodtl.putExtra("event_id",check_case.equals("video") ? getIntent().getStringExtra("event_id") : event_id);
                chat_vdodtl.putExtra("video_id",id);
                chat_vdodtl.putExtra("chat_type",chat_type);
                // type is passed under both "case" and "is_live".
                chat_vdodtl.putExtra("case",type);
                chat_vdodtl.putExtra("is_live",type);
                chat_vdodtl.putExtra("live_status",live_status);
                System.out.println("event_id=-- "+ event_id);
                startActivity(chat_vdodtl);
                break;
            case R.id.chat_relative:
                Intent ChatAct = new Intent(VideoActivityNew.this, ChatActivity.class);
                System.out.println("check_case==== " + check_case);
                System.out.println("check_type==== " + type);
                // In the "video" case ChatActivity opens in video mode with both ids; otherwise it
                // opens in event mode with only event_id.
                if(check_case.equals("video")){
                    ChatAct.putExtra("event_id",getIntent().getStringExtra("event_id"));
                    ChatAct.putExtra("video_id",id);
                    ChatAct.putExtra("case",type);
                    ChatAct.putExtra("chat_type","video");
                }else{
                    ChatAct.putExtra("event_id",event_id);
                    ChatAct.putExtra("chat_type","event");
                }
                // The header text is passed as the event name, and user_id as the owner.
                ChatAct.putExtra("event_name",event_name.getText().toString());
                ChatAct.putExtra("owner_id",user_id);
                ChatAct.putExtra("live_status",live_status);
                System.out.println("event_id=-- "+ event_id);
                startActivity(ChatAct);
                break;
            case R.id.decription_click:
                // Only the expand icon and bars change here; description_layout's visibility is
                // not changed by this case.
                if(description_layout.getVisibility()==View.VISIBLE){
                    back_to_event_img.setVisibility(View.GONE);
                    expand_icon.setImageResource(R.mipmap.expand_in);
                }else{
                    video_bar.setVisibility(View.VISIBLE);
                    expand_icon.setImageResource(R.mipmap.expand_out);
                }
                break;
            case R.id.video_edit_icon:
                // Opens AddEventActivity in edit mode, using "Edit Event" as the "add" extra, with
                // the fields currently held.
                Intent i = new Intent(VideoActivityNew.this, AddEventActivity.class);
                i.putExtra("id", id);
                i.putExtra("title", title);
                i.putExtra("date", date);
                i.putExtra("time", time);
                System.out.println("description=--- " + description);
                i.putExtra("description", description);
                i.putExtra("image_url", image_url);
                i.putExtra("video_url", video_url);
                i.putExtra("category", category);
                i.putExtra("latitude", lat);
                i.putExtra("longitude", lon);
                i.putExtra("end_date", end_date);
                i.putExtra("address", address);
                i.putExtra("add", "Edit Event");
                startActivity(i);
                break;
            default:
                break;
        }
    }
    public void showProgress() {
    }

    public void dismissProgress() {
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
    /**
     * Loads the next older chat page when the first row is visible and more messages remain.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list with no items never triggers paging.
        if (totalItemCount > 0) {
            System.out.println("visibleItemCount=--- "+visibleItemCount);
            System.out.println("totalItemCount=--- "+totalItemCount);
            System.out.println("firstVisibleItem=--- "+firstVisibleItem);
            System.out.println("firstVisibleItem=-absListView-- "+absListView.getCheckedItemPosition());
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V==" + firstVisibleItem);
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V==" + isScrollRequired);
            // All four conditions must hold. For example, with chat_count 45 and 20 rows loaded,
            // the first row in view requests page 1; once 45 rows are held, paging stops.
            // chat_count 0 means no total was reported, so paging never starts.
            if ((firstVisibleItem == 0) && isScrollRequired && chat_count != 0 && chatdata_list.size() < chat_count) {
                // The guard is cleared before the request so further scroll callbacks cannot start
                // a second page. GetChatData re-arms it 1 s after the page arrives, or at once when
                // the request fails.
                isScrollRequired = false;
                showProgress();
                // page_id is raised before GetChatData because the URL and the body both read it.
                // It is lowered only when that page fails, so scrollMyListViewToBottom stops acting
                // once an older page has loaded.
                ++page_id;
                firstVisibleItem_1 = list_chat.getFirstVisiblePosition();
                oldCount = chatListAdapter.getCount();
                View view = list_chat.getChildAt(0);
                pos = (view == null) ? 0 : view.getBottom();
                GetChatData();

            } else {
                System.out.println("=======Discardeddd=====>>====" + isScrollRequired);
            }
        }
    }
    /**
     * Leaves the socket room with STOP_CONNECTION, detaches this screen's listeners, disconnects
     * and closes any open dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Uses the same user_id and id as the start payload in onCreate.
            JSONObject socketObject = new JSONObject();
            socketObject.put("user_id",mId);
            socketObject.put("video_id",id);
            socketObject.put("status", Config.STOP_CONNECTION);
            // event_type is chat_type, which is "video", "event" or "" depending on how the screen
            // was opened and what the intent set.
            socketObject.put("event_type", chat_type);
            System.out.println("==socketObject== " + socketObject);
            mSocket.emit("connect_user", socketObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // off uses the same listener instances, so only this activity's handlers are removed from
        // the shared socket.
        mSocket.off("datapacket", onLogin);
        mSocket.off("total_users", onActiveUser);
        // Disconnecting closes the connection held in AppController, although the socket object
        // itself remains there.
        mSocket.disconnect();
        // The dialog is closed if showing, so no dialog outlives the activity's window.
        if(progress_dialog!=null){
            if(progress_dialog.isShowing()){
                progress_dialog.dismiss();
            }
        }
    }
}
