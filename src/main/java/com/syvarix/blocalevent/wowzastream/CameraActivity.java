/*
 * Runs a live camera broadcast screen with a socket-based chat beside it. The start button starts
 * the SDK broadcast and reports live status "1" to the server. The reply supplies live_video_id,
 * which turns on chat (a history fetch plus socket listeners) and triggers an immediate "2"
 * report. Stopping, confirming an exit or pausing reports "0". The share/discard dialog sets
 * isDiscard, so the next successful reply emits "live_endtime" and returns to the home screen.
 * live_video_id, isChatEnable, isDiscard, show_video and the socket are base-class fields shared
 * by all these callbacks, and an empty live_video_id means no session is registered.
 */
package com.syvarix.blocalevent.wowzastream;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.LiveChatListAdapter;
import com.syvarix.blocalevent.HomeActivity;
import com.syvarix.blocalevent.LoginActivity;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.models.Gettter_Setter;
import com.syvarix.blocalevent.volley.AppController;
import com.syvarix.blocalevent.wowzastream.ui.AutoFocusListener;
import com.syvarix.blocalevent.wowzastream.ui.MultiStateButton;
import com.syvarix.blocalevent.wowzastream.ui.TimerView;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;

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
 * Implements the list scroll listener so that reaching the top of the chat list can page in older
 * messages. The listener is attached only by the first scroll to the bottom, in
 * scrollMyListViewToBottom.
 */
public class CameraActivity extends CameraActivityBase implements AbsListView.OnScrollListener{

    private static final String TAG = CameraActivity.class.getSimpleName();
    String category = "";
    String chat_case = "";
    /**
     * Holds the "data" array of the most recent chat fetch and is replaced by each page.
     */
    public JSONArray data_array;
    TextView txt_start_live, end_txt, live_txt, live_count, txt_send;
    ImageView bacck_img;
    ArrayList<String> chat_list = new ArrayList<>();
    /**
     * Rows shown by the chat adapter, oldest first. Fetched pages are inserted at index 0 and live
     * socket messages are appended at the end. Each row is a map keyed by image, username,
     * message, sender_id and similar keys.
     */
    ArrayList<HashMap<String, String>> chatdata_list = new ArrayList<>();
    LiveChatListAdapter chatListAdapter;
    EditText edt_chatfield;
    /**
     * These are static, so values from the last launch's intent stay readable as
     * CameraActivity.event_id and similar. live_status starts as "1", but BroadcastLiveEvent's
     * parameter of the same name hides it there.
     */
    public static String user_id, event_id, chat_event_id, stream_name, stream_type, video, live_status = "1";
    ListView list_chat;
    /**
     * Filled from the event owner record of a chat fetch and sent with every outgoing chat
     * payload. It stays empty until the first fetch returns.
     */
    String device_token = "";
    RelativeLayout lay_send;
    /**
     * Gate for paging. It is cleared when an older page is requested and set again one second
     * after a page has been shown, so one scroll to the top sends one request.
     */
    Boolean isScrollRequired = false;
    boolean isvideo_started = false;
    boolean loadingMore = false;
    /**
     * chat_count is the total message count reported with page 0, and paging stops once
     * chatdata_list holds that many rows. oldCount, pos and firstVisibleItem_1 record the list
     * position just before an older page is requested.
     */
    int oldCount, chat_count, pos, firstVisibleItem_1;
    protected GestureDetectorCompat mAutoFocusDetector = null;

    protected MultiStateButton mBtnSwitchCamera = null;
    protected MultiStateButton mBtnTorch = null;
    protected TimerView mTimerView = null;

    String owner_id = "", owner_name = "";
    /**
     * Zero-based page of chat history. Page 0 is the newest and scrolls to the bottom; higher
     * pages are older.
     */
    int page_id = 0;
    String sender_img = "";
    String sender_token = "";
    String sender_id = "";
    String title = "";
    String video_id = "";
    /**
     * Share/discard dialog, built once in onCreate and reused by PostVideoPopup. onDestroy and a
     * discard reply dismiss it.
     */
    Dialog dialog;

    /**
     * Static, and filled from the "sender_detail" object of the chat fetch. This screen's own
     * messages are sent with this name; incoming rows take the name from the message.
     */
    public static String sender_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window so the focused chat field stays above the keyboard, without
        // resizing the camera layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_camera);
        // The dialog must exist before PostVideoPopup runs, because that method looks up the
        // switch and label inside this layout.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_live_upload);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it, so the user has to pick Share or Discard.
        dialog.setCanceledOnTouchOutside(false);
        // All five extras are read into static fields. BroadcastLiveEvent sends them as form
        // parameters, and the chat code compares stream_type with "event".
        stream_type = getIntent().getStringExtra("stream_type");
        user_id = getIntent().getStringExtra("user_id");
        event_id = getIntent().getStringExtra("event_id");
        stream_name = getIntent().getStringExtra("stream_name");
        video = getIntent().getStringExtra("video");
        getUI();
        // An empty live_video_id means no session is registered with the server, so back works
        // normally. Otherwise the user must confirm stopping first.
        bacck_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("live_video_id== "+live_video_id);
                if (live_video_id.equals("")){
                    onBackPressed();
                }
                else{
                    ExitPopup();
                }

            }
        });
        // Starting hides the start button and shows the end button and chat input at once, before
        // the broadcast is known to have started.
        txt_start_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoStart(true);
                txt_start_live.setVisibility(View.GONE);
                end_txt.setVisibility(view.VISIBLE);
                lay_send.setVisibility(view.VISIBLE);
            }
        });
        // Ending hides all streaming controls, and onVideoStart(false) then opens the
        // share/discard dialog.
        end_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoStart(false);
                end_txt.setVisibility(View.GONE);
                lay_send.setVisibility(View.GONE);
                lay_send.setVisibility(View.GONE);
                live_txt.setVisibility(View.GONE);
                txt_start_live.setVisibility(View.GONE);
            }
        });

        System.out.println("stream_type=== "+stream_type);
        System.out.println("user_id=== "+user_id);
        System.out.println("event_id=== "+event_id);
        System.out.println("stream_name=== "+stream_name);
        System.out.println("video=== "+video);
        // mRequiredPermissions lists the camera and microphone permissions that the broadcast
        // needs.
        this.mRequiredPermissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
        // These controls are bound after the layout is set. syncUIControlState enables and
        // disables them.
        mBtnTorch = (MultiStateButton) findViewById(R.id.ic_torch);
        mBtnSwitchCamera = (MultiStateButton) findViewById(R.id.ic_switch_camera);
        mTimerView = (TimerView) findViewById(R.id.txtTimer);
    }

    /**
     * Binds views and hands chat_list and chatdata_list to the adapter. Later code changes
     * chatdata_list in place and calls notifyDataSetChanged instead of building a new adapter.
     */
    public void getUI(){
        bacck_img = (ImageView)findViewById(R.id.bacck_img);
        txt_start_live = (TextView)findViewById(R.id.txt_start_live);
        end_txt = (TextView)findViewById(R.id.end_txt);
        lay_send = (RelativeLayout)findViewById(R.id.lay_send);
        list_chat = (ListView)findViewById(R.id.list_chat);

        edt_chatfield = (EditText)findViewById(R.id.edt_chatfield);
        txt_send = (TextView)findViewById(R.id.txt_send);
        live_txt = (TextView)findViewById(R.id.live_txt);
        live_count = (TextView)findViewById(R.id.live_count);

        Gettter_Setter weather_data[] = new Gettter_Setter[] {
                new Gettter_Setter(R.mipmap.image_placeholder, "hiiiiiiiii"),
                new Gettter_Setter(R.mipmap.image_placeholder, "hellooo"),
        };
        chatListAdapter = new LiveChatListAdapter(this, R.layout.chat_row, weather_data,chat_list,chatdata_list);
        list_chat.setAdapter(chatListAdapter);

    };
    /**
     * Handles each "datapacket" chat message. socket.io calls it off the UI thread, so the list
     * change and the adapter refresh are posted with runOnUiThread.
     */
    private Emitter.Listener onLogin = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            System.out.println("==========DONE=argsargs=======" + args[0]);

            try {

                // The payload arrives as a JSON string. A parse error is caught below and the
                // message is dropped.
                final JSONObject chatObj = new JSONObject(args[0].toString());
                System.out.println("=chatObj=== "+chatObj.toString());


                    String message = chatObj.optString("message");
                    String mEvent_id = chatObj.optString("event_id");
                    String mVideo_id = chatObj.optString("video_id");
                    // This local sender_id hides the field of the same name and holds the message
                    // author's id.
                    String sender_id = chatObj.optString("sender_id");
                    String sender_status = chatObj.optString("sender_status");
                    String sender_image = chatObj.optString("sender_img");
                    String show = chatObj.optString("show");

                    System.out.println("mEvent_id===== "+mEvent_id);
                    System.out.println("mEvent_id_my===== "+CameraActivity.event_id);
                    System.out.println("mEvent_id_video===== "+mVideo_id);
                    System.out.println("mEvent_id_my_video===== "+video_id);
                    System.out.println("mEvent_id_sender_image===== "+sender_image);
                    System.out.println("mEvent_id_live_video_id===== "+live_video_id);

                // Messages on the shared socket that belong to any other video are ignored.
                if (mVideo_id.equals(live_video_id)) {
                    if (args.length > 0 && message!=null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("image", sender_image);
                        hashMap.put("username", chatObj.optString("sender_name"));
                        hashMap.put("id", "");
                        hashMap.put("username", chatObj.optString("sender_name"));
                        hashMap.put("sender_id", sender_id);
                        hashMap.put("reciever_id", "");
                        // event_id here is this screen's static event_id, not the one in the
                        // payload.
                        hashMap.put("event_id", event_id);
                        hashMap.put("created_at", Utils.getTimeStamp());
                        // Reverses the escapeJava applied when sending, so an escaped newline
                        // becomes a real line break again.
                        hashMap.put("message", StringEscapeUtils.unescapeJava(message));
                        hashMap.put("sender_status", "0");
                        System.out.println("hashMap==== " + hashMap);
                        System.out.println("chatdata_list_seze_before==== "+chatdata_list.size());

                        // Only payloads with show "1" are chat messages. Read-status payloads
                        // built by updateReadstatus carry "0", so if they come back through the
                        // same event they are not listed.
                        if (show.equals("1")) {
                            // A read status is emitted for each shown message, from the socket
                            // thread, before the row is added.
                            updateReadstatus(sender_id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The add runs on the UI thread because the adapter's list
                                    // changes there. chat_count grows so the paging check still
                                    // compares against the full total.
                                    chatdata_list.add(hashMap);
                                    chat_count++;
                                    chatListAdapter.notifyDataSetChanged();
                                    scrollMyListViewToBottom();
                                }
                            });
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("==========DONE========");
        }
    };
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Combines the layout-stable, full-screen and hide-navigation flags so the camera preview
     * fills the screen. IMMERSIVE keeps the bars hidden until the user swipes from an edge.
     */
    @Override
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // Hide the toolbars.
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

    }

    /**
     * Confirmation shown from the back button during a session. It builds a new dialog on each
     * call and overwrites the layout's labels. Yes goes straight to the share/discard dialog; No
     * only closes it.
     */
    public void ExitPopup(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_post_videos_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the share dialog, this one closes on a tap outside, which has the same effect as
        // No.
        dialog.setCanceledOnTouchOutside(true);
        TextView txt_title = (TextView)dialog.findViewById(R.id.txt_title);
        TextView txt_individual = (TextView)dialog.findViewById(R.id.txt_individual);
        TextView txt_business = (TextView)dialog.findViewById(R.id.txt_business);
        txt_title.setText("Are you sure you want to stop video streaming?");
        txt_individual.setText("Yes");
        txt_business.setText("No");
        txt_individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PostVideoPopup();


            }
        });
        txt_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        // Autofocus setup needs permission, an initialised SDK and the camera view. If any one is
        // missing, the code falls to the error branch, which shows the SDK's last error if there
        // is one. The focus detector is created once and reused across resumes.
        super.onResume();
        // Set up autofocus once the camera view is available
        if (hasDevicePermissionToAccess() && sGoCoderSDK != null && mWZCameraView != null) {
            // Create a gesture detector to handle onTouch messages
            if (mAutoFocusDetector == null)
                mAutoFocusDetector = new GestureDetectorCompat(this, new AutoFocusListener(this, mWZCameraView));

            // Use continuous focus mode when the camera supports it
            WZCamera activeCamera = mWZCameraView.getCamera();
            if (activeCamera !=null && activeCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS) )
                activeCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);
        } else {
            // If there was a problem initializing the GoCoder SDK, let the user know
            WZError goCoderInitError = WowzaGoCoder.getLastError();
            if (goCoderInitError != null) {
                Toast.makeText(this,
                        "GoCoder SDK error: " + goCoderInitError.getErrorDescription(),
                        Toast.LENGTH_LONG).show();
            }
            else {
                System.out.println("===goCoderInitError===Null");
            }
        }


    }

    @Override
    protected void onPause() {
        // Stop the camera preview
        if (mWZCameraView != null && mWZCameraView.isPreviewing())
            mWZCameraView.stopPreview();
        // Leaving the foreground while a video is registered ends the session: the server gets a
        // stop report.
        if (!live_video_id.equals("")){
            Utils.show_Toast(getApplicationContext(),"Streaming has stopped");
            // After Share or Discard, isDiscard is already true and that choice has sent its own
            // report, so no second "0" is sent here.
            if (!isDiscard){
                show_video = "0";
                BroadcastLiveEvent("0");
            }

        }

        super.onPause();
    }


    /**
     * Called from the switch-camera button. The torch is turned off and disabled before the switch
     * so it never shows the old camera's state. It is enabled again only if the new camera has a
     * torch.
     */
    public void onSwitchCamera(View v) {
        if (mWZCameraView != null) {
            // Disable the torch toggle before swapping cameras
            mBtnTorch.setState(false);
            mBtnTorch.setEnabled(false);

            // Swap which camera is active
            WZCamera newCamera = mWZCameraView.switchCamera();

            // On a null result the torch control stays disabled.
            if (newCamera != null) {
                // Use continuous focus mode when the camera supports it
                if (newCamera.hasCapability(WZCamera.FOCUS_MODE_CONTINUOUS) )
                    newCamera.setFocusMode(WZCamera.FOCUS_MODE_CONTINUOUS);

                // Capability 1 is the torch
                boolean hasTorch = newCamera.hasCapability(WZCamera.TORCH);
                if (hasTorch) {
                    mBtnTorch.setState(newCamera.isTorchOn());
                    mBtnTorch.setEnabled(true);
                }
            }
        }
    }


    /**
     * The button's toggled state is applied to the active camera, so the button and the torch stay
     * in step.
     */
    public void onToggleTorch(View v) {
        if (mWZCameraView != null) {
            WZCamera activeCamera = mWZCameraView.getCamera();
            activeCamera.setTorchOn(mBtnTorch.toggleState());
        }
    }


    /**
     * Touches reach the autofocus detector only after onResume has created it. The event still
     * goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAutoFocusDetector != null)
            mAutoFocusDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }


    /**
     * The base class decides whether controls are disabled; when they are, both camera buttons are
     * turned off and the timer is left alone. Otherwise the torch follows the active camera's
     * capability and camera switching needs at least one camera. The timer starts on a running
     * broadcast, stops when the broadcast is idle, and is hidden in other non-running states.
     */
    @Override
    protected boolean syncUIControlState() {
        boolean disableControls = super.syncUIControlState();

        if (disableControls) {
            mBtnSwitchCamera.setEnabled(false);
            mBtnTorch.setEnabled(false);
        } else {
            boolean isDisplayingVideo = (hasDevicePermissionToAccess(Manifest.permission.CAMERA) && getBroadcastConfig().isVideoEnabled() && mWZCameraView.getCameras().length > 0);

            boolean isStreaming = getBroadcast().getStatus().isRunning();

            if (isDisplayingVideo) {
                // Enable the torch control only if the active camera supports it
                WZCamera activeCamera = mWZCameraView.getCamera();
                boolean hasTorch = (activeCamera != null && activeCamera.hasCapability(WZCamera.TORCH));
                mBtnTorch.setEnabled(hasTorch);
                if (hasTorch)
                    mBtnTorch.setState(activeCamera.isTorchOn());

                // Enable the camera swap control if the device has a camera
                mBtnSwitchCamera.setEnabled(mWZCameraView.getCameras().length > 0);
            } else {
                mBtnSwitchCamera.setEnabled(false);
                mBtnTorch.setEnabled(false);
            }

            // Start the timer display when streaming
            if (isStreaming && !mTimerView.isRunning()) {
                mTimerView.startTimer();
            } else if (getBroadcast().getStatus().isIdle() && mTimerView.isRunning()) {
                mTimerView.stopTimer();
            } else if (!isStreaming) {
                mTimerView.setVisibility(View.GONE);
            }
        }

        // The base class's result is passed back unchanged.
        return disableControls;
    }

    /**
     * Starts chat for the given context by delegating to BroadCastChat.
     */
    public void getChatSocket(Context context,Socket mSocket){
        BroadCastChat(context);
    }

    /**
     * Loads the current chat page. Only on the first call does it connect the app's shared socket
     * and register both listeners, and isChatEnable prevents a second registration. It then shows
     * the list and wires the send button and the text watcher.
     */
    public void BroadCastChat(final Context mContext){
        GetChatData(mContext);
        if (!isChatEnable){
            mSocket = ((AppController) getApplication()).getSocket();
            mSocket.connect();
            mSocket.on("datapacket", onLogin);
            mSocket.on("total_users", onActiveUser);
        }
        if(list_chat.getVisibility() == View.GONE)
        {
            list_chat.setVisibility(View.VISIBLE);
        }
        isChatEnable = true;
        // Empty input only shows a toast. Otherwise the text is escaped with escapeJava, so a line
        // break travels as a backslash followed by n. It is sent with the sender details from the
        // last chat fetch.
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_chatfield.getText().toString().equals("")){
                    Utils.show_Toast(getApplicationContext(),"Enter your message");
                }
                else {
                    try {
                        JSONObject socketObject = new JSONObject();
                        socketObject.put("message", StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
                        System.out.println("sending_sender_id=== "+sender_id);
                        socketObject.put("sender_id", sender_id);

                        // Only "event" streams carry the real event id; other stream types send
                        // "0".
                        if (stream_type.equals("event")){
                            socketObject.put("event_id", event_id);
                            socketObject.put("video_id", live_video_id);
                        }
                        else {
                            socketObject.put("event_id", "0");
                            socketObject.put("video_id", live_video_id);
                        }


                        socketObject.put("date", Utils.getTimeStamp());
                        socketObject.put("device_token", device_token);
                        socketObject.put("device_type", "Android");
                        socketObject.put("sender_img", sender_img);
                        socketObject.put("sender_device_token", sender_token);
                        socketObject.put("owner_id", owner_id);
                        // sender_name is the static value from sender_detail, so this screen's own
                        // messages go out under that name.
                        socketObject.put("sender_name", sender_name);

                        socketObject.put("chat_type", "video");
                        socketObject.put("is_live", "live");
                        // show "1" marks a displayable chat message; this screen's listener drops
                        // payloads without it.
                        socketObject.put("show", "1");
                        socketObject.put("video_type", "chat");
                        socketObject.put("read_status", "1");
                        socketObject.put("admin_read_status", "0");



                        System.out.println("socketObject==-- " + socketObject.toString());
                        mSocket.emit("recieve-data", socketObject.toString());
                        // The field is cleared only after emit succeeds, so a JSON error leaves
                        // the text in place for another try.
                        edt_chatfield.setText("");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



            }
        });
        edt_chatfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button turns blue when there is text and grey when the field is empty.
                // The click handler still checks for empty text itself.
                if (s.length() > 0){
                    txt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_shape_blue));
                }
                else{
                    txt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_shape_grey));
                }
            }
        });

    }
    /**
     * With true, it starts only from an idle broadcast with video enabled; missing audio only
     * gives a warning, and a successful start is reported as live status "1". With false, it stops
     * the camera view's broadcast, reports "0" with show_video "0" and opens the share/discard
     * dialog. Nothing happens when getBroadcast returns null.
     */
    public void onVideoStart(boolean isVideo) {
        // Start/stop streaming
        if (getBroadcast() != null) {
            if (isVideo) {
                System.out.println("On_isIdle==== ");
                if (getBroadcast().getStatus().isIdle()) {

                    if (!mWZBroadcastConfig.isAudioEnabled())
                        Toast.makeText(this, "The audio stream is currently turned off", Toast.LENGTH_LONG).show();
                    if (mWZBroadcastConfig.isVideoEnabled()) {
                        WZStreamingError configError;
                         configError = startBroadcast();
                        System.out.println("On_startBroadcast==== ");
                        // A non-null error means the broadcast did not start. The description goes
                        // to the status view when there is one and to a toast, and no server
                        // report is sent.
                        if (configError != null) {
                            if (mStatusView != null)
                                mStatusView.setErrorMessage(configError.getErrorDescription());
                            Toast.makeText(this, "Error " + configError.getErrorDescription(), Toast.LENGTH_LONG).show();
                        } else {
                            // Only a started broadcast is reported. Because "0" is not empty, the
                            // back button now asks for confirmation and onPause sends a stop report.
                            BroadcastLiveEvent("1");
                            live_video_id = "0";

                            System.out.println("On_init==== ");

                        }
                    } else {
                        Toast.makeText(this, "The video stream is currently turned off", Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                mWZCameraView.stopBroadcasting();
                System.out.println("On_else==== ");
                show_video = "0";
                BroadcastLiveEvent("0");
                PostVideoPopup();
            }
        }
    }

    /**
     * Reuses the dialog from onCreate and attaches fresh listeners on each call. The switch only
     * relabels the button. The button sets show_video to "1" for Share or "0" for Discard. Either
     * way isDiscard is set before the "0" report, so that report's reply takes the exit path in
     * BroadcastLiveEvent.
     */
    public void PostVideoPopup(){
        SwitchCompat switch_togle = (SwitchCompat)dialog.findViewById(R.id.switch_togle);
        final TextView share_txt = (TextView)dialog.findViewById(R.id.share_txt);
        switch_togle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch(buttonView.getId()) {
                    case R.id.switch_togle:
                        if (isChecked) {
                            share_txt.setText("Share");
                        } else {
                            share_txt.setText("Discard");
                        }
                        break;
                }
            }
        });
        share_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_togle.isChecked()){
                    show_video = "1";
                    isDiscard = true;
                    BroadcastLiveEvent("0");
                }
                else{
                    show_video = "0";
                    isDiscard = true;
                    BroadcastLiveEvent("0");
                }

            }
        });
        dialog.show();
    }

    /**
     * Posts the session state to the live video endpoint: "1" marks the start, "2" is sent
     * automatically after a successful "1", and "0" reports a stop. A successful reply stores the
     * first data row's id and recorded_video. It starts chat the first time an id is known and,
     * once isDiscard is set, ends the session and goes home. user_id is reloaded from preferences
     * on each call, replacing the intent value.
     */
    public void BroadcastLiveEvent(final String live_status){

        user_id = Utils.getPrefrences(getApplicationContext(), "user_id", "");
        System.out.println("user_id_video===== "+user_id);

        // An empty status clears live_video_id, so the request then goes out with an empty id.
        if (live_status.equals("")){
            live_video_id = "";
        }
        String url = Constants.Stream_Live_Videos;
        System.out.println("url_event_detail=--- "+url+"?access_token="+access_token);
        StringRequest sr = new StringRequest(Request.Method.POST,url, new com.android.volley.Response.Listener<String>() {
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
                            // Only the first row is read. An empty array leaves live_video_id as
                            // it was.
                            if (dat_obj.length() > 0) {
                                JSONObject events = dat_obj.optJSONObject(0);
                                live_video_id = events.optString("id");
                                recorded_video = events.optString("recorded_video");
                                System.out.println("live_video_id==== "+live_video_id);
                                System.out.println("recorded_video==== "+recorded_video);
                                if (!live_video_id.equals("")) {
                                    // Chat is started once; later replies with an id only refresh
                                    // the id.
                                    if (!isChatEnable) {
                                        BroadCastChat(getBaseContext());
                                        live_txt.setVisibility(View.VISIBLE);
                                        live_count.setVisibility(View.VISIBLE);
                                    }
                                }


                            }
                            System.out.println("live_status-=== "+live_status);
                            // isDiscard is set only by the share/discard button, so this exit runs
                            // only after Share or Discard. The end time goes out on the socket
                            // before the activity finishes, and live_video_id is cleared last.
                            if (isDiscard){
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                System.out.println("sending_socket=== "+live_video_id);
                                mSocket.emit("live_endtime", live_video_id);
                                Intent intent = new Intent(CameraActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                live_video_id = "";
                            }
                            else {
                                // A successful start report at once triggers a second report with
                                // "2". Replies to "2" and "0" do nothing more.
                                if (live_status.equals("1")) {
                                    BroadcastLiveEvent("2");
                                }
                                else if (live_status.equals("2")) {

                                }
                                else if (live_status.equals("0")){

                               }
                            }

                        } else {
                            // A non-success reply shows its message. The token-expiry message also
                            // opens the login screen with CLEAR_TOP, and this activity is not
                            // finished here, unlike the expiry path in GetChatData.
                            Utils.show_Toast(getApplicationContext(),message);
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("APi---error== " + error);
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the body, so the values are those of the fields
                // at that moment, not at the time of the BroadcastLiveEvent call. Spaces in
                // stream_name become hyphens, so "my stream" is sent as "my-stream".
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("user_id", user_id);
                params.put("stream_name", stream_name.replace(" ","-"));
                params.put("event_id",event_id );
                params.put("stream_type", stream_type);
                params.put("live_status", live_status);
                params.put("live_video_id", live_video_id);
                params.put("video", video);
                params.put("recorded_video", recorded_video);
                params.put("show_video", show_video);
                System.out.println("params=== " + params);
                return params;
            }
        };
        // A 100000 ms timeout with zero retries, so each report is sent at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
    /**
     * Builds a read-status payload with "show" set to "0". admin_read_status is "1" only when the
     * message's sender is this user. It is sent like a message.
     */
    public void updateReadstatus(final String sender_id){
        try {
            final JSONObject socketObject = new JSONObject();
            // message carries whatever is typed in the input field at that moment, not the text of
            // the received message.
            socketObject.put("message", StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
            // The sender here is user_id, unlike the send path, which uses the id from
            // sender_detail. The parameter is only compared with it.
            socketObject.put("sender_id", user_id);
            if (stream_type.equals("event")){
                socketObject.put("event_id", event_id);
                socketObject.put("video_id", live_video_id);
            }
            else {
                socketObject.put("event_id", "0");
                socketObject.put("video_id", live_video_id);
            }
            socketObject.put("date", Utils.getTimeStamp());
            socketObject.put("device_token", device_token);
            socketObject.put("device_type", "Android");
            socketObject.put("sender_img", sender_img);
            socketObject.put("sender_device_token", sender_token);
            socketObject.put("owner_id", owner_id);
            socketObject.put("sender_name", sender_name);
            socketObject.put("chat_type", "video");
            socketObject.put("is_live", "live");
            socketObject.put("video_type", "chat");
            socketObject.put("show", "0");
            if (sender_id.equals(user_id)){
                socketObject.put("admin_read_status", "1");
            }
            else{
                socketObject.put("admin_read_status", "0");
            }
            System.out.println("socketObject_read_staus==-- " + socketObject.toString());
            mSocket.emit("recieve-data", socketObject.toString());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Paging runs only at the top row, while the gate is open, when a total is known and fewer
     * rows are loaded than that total. With chat_count 45 and 20 rows loaded, reaching the top
     * requests page 1; once 45 rows are present, no request follows. Closing the gate first keeps
     * the repeated scroll callbacks from asking for the same page twice.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(totalItemCount > 0){
            System.out.println("visibleItemCount=--- "+visibleItemCount);
            System.out.println("totalItemCount=--- "+totalItemCount);
            System.out.println("firstVisibleItem=--- "+firstVisibleItem);

            System.out.println("firstVisibleItem=-absListView-- "+view.getCheckedItemPosition());
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V=="+firstVisibleItem);
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V=="+isScrollRequired);

            // Load the next page of older messages when scrolled to the top
            if(( firstVisibleItem == 0 ) && isScrollRequired && chat_count != 0 && chatdata_list.size() < chat_count) {
                isScrollRequired = false;
                page_id++;
                // The first visible position, the adapter count and the top row's bottom edge are
                // saved before the fetch changes the list.
                firstVisibleItem_1 = list_chat.getFirstVisiblePosition();
                oldCount = chatListAdapter.getCount();
                View view1 = list_chat.getChildAt(0);
                pos = (view1 == null ? 0 : view1.getBottom());
                GetChatData(this);
            }
            else {

                System.out.println("=======Discardeddd=====>>===="+isScrollRequired);
            }
        }
    }
    /**
     * Posted to the list so it runs after the adapter change is laid out. It jumps to the last row
     * only while page_id is 0, so once an older page is loaded new messages no longer move the
     * view. The first call also attaches this activity as the scroll listener, which starts
     * paging.
     */
    private void scrollMyListViewToBottom() {
        list_chat.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                if (page_id == 0) {
                    list_chat.setSelection(chatListAdapter.getCount() - 1);
                    list_chat.setOnScrollListener(CameraActivity.this);
                }

            }
        });
    }
    /**
     * Fetches one page of chat history for live_video_id at page_id and handles the reply one
     * second later. loadingMore is true while a request is pending. Each page inserts its rows at
     * the top of the list and refreshes the sender and owner details that outgoing payloads use.
     */
    public void GetChatData(final Context mContext){
        loadingMore = true;
        // The token is read from preferences only when the field is null; an empty string already
        // in the field is not reloaded.
        if (access_token == null) {
            access_token = Utils.getPrefrences(CameraActivity.this, "access_token", "");
        }

        // The token and the page appear both in the query string and in the POST parameters below.
        String url = Constants.VIDEO_CHAT_FETCH_URL+live_video_id+"?access_token="+access_token+"&page_id="+String.valueOf(page_id)+"&is_live=live";
        System.out.println("Chat_url=== "+url);
        StringRequest sr = new StringRequest(Request.Method.POST,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread, so this Handler posts back to it.
                // The one-second delay also delays the reopening of the paging gate.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        if (response != null) {
                            System.out.println("chat_response==== "+response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");
                                // getJSONArray throws when "event_owner" or "data" is missing. The
                                // catch below then skips the rest of the parsing, but the adapter
                                // is still refreshed.
                                JSONArray event_owner_array = obj.getJSONArray("event_owner");
                                data_array = obj.getJSONArray("data");
                                ArrayList<String>chat_list_new = new ArrayList<>();
                                // Only page 0 sets chat_count. Later pages keep the first total,
                                // which live messages then increase.
                                if (page_id == 0){
                                    if (!obj.optString("chat_count").equals("")){
                                        chat_count = Integer.valueOf(obj.optString("chat_count"));
                                    }

                                }

                                if (data_array.length() > 0) {
                                    for (int k = 0; k < data_array.length(); k++) {
                                        JSONObject chat = data_array.getJSONObject(k);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("image", chat.optString("image"));
                                        hashMap.put("username", chat.optString("username"));
                                        hashMap.put("id", chat.optString("id"));
                                        hashMap.put("message", chat.optString("message"));
                                        hashMap.put("sender_id", chat.optString("sender_id"));
                                        hashMap.put("reciever_id", chat.optString("reciever_id"));
                                        hashMap.put("event_id", chat.optString("event_id"));
                                        hashMap.put("created_at", chat.optString("created_at"));
                                        hashMap.put("sender_status", chat.optString("sender_status"));
                                        // Each row is inserted at index 0, so a page's array order
                                        // is reversed: [a, b, c] from the server becomes c, b, a
                                        // above the rows already shown.
                                        chatdata_list.add(0, hashMap);

                                    }

                                }
                                count = data_array.length();
                                if (event_owner_array.length() >0 ){
                                    JSONObject event_owner_detail = event_owner_array.getJSONObject(0);
                                    // Sender and owner details are read only when an owner record
                                    // exists. A missing "sender_detail" throws and skips the
                                    // token-expiry check below.
                                    JSONObject sender_detail = obj.getJSONObject("sender_detail");
                                    sender_token = sender_detail.optString("device_token");
                                    sender_name = sender_detail.optString("username");
                                    sender_img = sender_detail.optString("image");
                                    sender_id = sender_detail.optString("id");
                                    device_token = event_owner_detail.optString("device_token");
                                    owner_id =  event_owner_detail.optString("user_id");

                                    device_token = event_owner_detail.optString("device_token");
                                    title =  event_owner_detail.optString("title");
                                    category =  event_owner_detail.optString("category");
                                    owner_name =  event_owner_detail.optString("username");
                                }
                                else{
                                    System.out.println("=======NO_Device_Token_Found=========");
                                }

                                // On token expiry the login screen opens, this activity finishes,
                                // the stored token is cleared and the app-wide expiry handling
                                // runs.
                                if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                    Intent intent = new Intent(CameraActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                    Utils.setPrefrences(CameraActivity.this, "access_token", "");
                                    Utils.SessionExpired(CameraActivity.this);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        chatListAdapter.notifyDataSetChanged();
                        // Page 0 scrolls to the newest row. For older pages, selecting index count
                        // keeps the previous top row in view: after 20 new rows are inserted, it
                        // sits at index 20. Both paths reopen paging one second later.
                        if (page_id == 0) {
                            scrollMyListViewToBottom();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired = true;

                                }
                            },1000);
                        }
                        else{
                            list_chat.setSelection(count);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired = true;

                                }
                            },1000);
                        }
                        // loadingMore is cleared only after the delayed handler runs, about a
                        // second after the reply.
                        loadingMore = false;
                    }
                },1000);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page-0 fetch leaves the gate as it was.
                System.out.println("Categories_error" + error);
                Utils.show_Toast(CameraActivity.this,"Server Issue");
                loadingMore = false;
                // An older page that failed can be asked for again.
                if (page_id > 0) {
                    page_id--;
                    isScrollRequired = true;
                }
            }
        }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("page_id", String.valueOf(page_id));
                return params;
            }
        };
        // A 30000 ms timeout with no retries, so a failure goes straight to the error listener.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");



    }
    /**
     * Removes both listeners and disconnects the shared socket, then dismisses the share dialog if
     * it is still open so its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSocket.off("datapacket", onLogin);
        mSocket.off("total_users", onActiveUser);
        mSocket.disconnect();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Shows the first argument of each "total_users" event as the viewer count. The text change is
     * posted to the UI thread because socket callbacks arrive on another thread.
     */
    private Emitter.Listener onActiveUser = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            System.out.println("==========DONE=argsargs=======" + args[0]);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            live_count.setText(""+args[0].toString());
                        }
                    });
        }
    };
}
