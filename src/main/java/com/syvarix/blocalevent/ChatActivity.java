/*
 * Shows one chat, for an event or a video, that combines pages of history fetched over HTTP with
 * live messages carried by a socket. onCreate works out which event_id and video_id the chat
 * belongs to. Those ids pick the fetch endpoint, filter incoming socket packets and go into every
 * outgoing packet. History pages and live messages all land in chatdata_list, which the adapter
 * reads, and it is changed only on the main thread before notifyDataSetChanged. The first page
 * also fills the sender and owner fields that outgoing packets carry, and scrolling to the top
 * requests older pages through page_id and the isScrollRequired gate.
 */
package com.syvarix.blocalevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.ChatListAdapter;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.models.Gettter_Setter;
import com.syvarix.blocalevent.volley.AppController;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and for list scrolls; the scroll listener is attached only once the
 * first page has been shown.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    ListView list_chat;
    ArrayList<String> chat_list = new ArrayList<String>();
    ImageView bacck_img,option_img;
    private Socket mSocket;
    EditText edt_chatfield;
    TextView txt_send,event_title,category_txt;
    String event_name="",event_id="",user_id="",access_token="",device_token="";
    /**
     * The sender and owner fields stay empty until a history response with a non-empty event_owner
     * array fills them, so a message sent before then carries empty values for them.
     */
    String sender_img="",owner_id="",sender_token="",sender_name="",title="",category="",chat_type="",chat_case="",video_id="",owner_name="",live_status="",is_live="";
    /**
     * page_id 0 is the newest page and grows by one for each older page requested, back by one
     * when that request fails. chat_count is the server's total, set from page 0 and raised by one
     * for each live message shown.
     */
    int page_id=0,chat_count;
    /**
     * Rows the adapter shows, oldest at index 0: history pages are inserted at the front and live
     * messages appended at the end. Each row is a map with the keys image, username, id, message,
     * sender_id, reciever_id, event_id, created_at and sender_status.
     */
    ArrayList<HashMap<String,String>> chatdata_list=new ArrayList<>();
    /**
     * Holds the data array of the most recent history response.
     */
    public JSONArray data_array;
    /**
     * Paging gate: false while a page is being handled, set true one second after the page is
     * shown or an older page has failed.
     */
    Boolean isScrollRequired=false;
    /**
     * True while a history request is in flight, from GetChatData until its response or error has
     * been handled.
     */
    boolean loadingMore=false;
    ProgressBar progressBar;
    Progress_Dialog progress_dialog;
    View headerProgressView;
    ChatListAdapter chatListAdapter;
    public boolean isStatusRead=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // event_id is read here and again below, where the chat type decides whether it keeps the
        // extra or becomes "0".
        event_id=getIntent().getStringExtra("event_id");
        owner_id=getIntent().getStringExtra("event_id");
        live_status=getIntent().getStringExtra("live_status");

        // Any live_status other than "1" (or none) is sent to the server as "local".
        if ("1".equals(live_status)){
            is_live="live";

        }else{
            is_live="local";

        }

        progress_dialog=new Progress_Dialog(ChatActivity.this);

        user_id=Utils.getPrefrences(getApplicationContext(),"user_id",user_id);
        access_token=Utils.getPrefrences(getApplicationContext(),"access_token",user_id);

        // The socket is shared through the application object, and connect is called on it each
        // time this screen is created.
        AppController app = (AppController) getApplication();
        mSocket = app.getSocket();
        mSocket.connect();

        event_name=getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("chat_type")!=null){
            chat_type=getIntent().getStringExtra("chat_type");
            System.out.println("chat_type_ChatAct===== "+chat_type);

        }

        // chat_type stays "" when the extra is absent, which takes the non-video branch. Example:
        // chat_type "video" with case "event" gives the event's id and video_id "0"; with any
        // other case it gives event_id "0" and the extra's video_id. Every non-video chat behaves
        // like the first of these.
        if (chat_type.equals("video")){

            chat_case= getIntent().getStringExtra("case");
            System.out.println("chat_case=== "+chat_case);

            if (chat_case.equals("event")) {

                event_id=getIntent().getStringExtra("event_id");
                video_id="0";

            }else{

                event_id="0";
                video_id=getIntent().getStringExtra("video_id");
            }
        }else{

            event_id=getIntent().getStringExtra("event_id");
            video_id="0";
        }



        System.out.println("event_name=---- "+event_name);

        find_id();

        LayoutInflater inflator=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerProgressView=inflator.inflate(R.layout.layout_progress_header,null,false);

        setUI();

        // The spinner stays up until the first page has been handled, and its visibility also
        // gates paging in onScroll.
        showProgress();


        // The request starts before list_chat and chatListAdapter are assigned below. That works
        // because its result is handled on the main thread a second after the response arrives,
        // which can only be after onCreate has returned.
        GetChatData();

        mSocket.on("datapacket", onLogin);

        // Two fixed entries handed to the adapter alongside the real rows.
        Gettter_Setter[] weather_data = new Gettter_Setter[]{
                new Gettter_Setter(R.mipmap.image_placeholder,"hiiiiiiiii"),
                new Gettter_Setter(R.mipmap.image_placeholder,"hellooo"),

        };

        list_chat=(ListView) findViewById(R.id.list_chat);
        chatListAdapter=new ChatListAdapter(this,R.layout.chat_row,weather_data,chat_list,chatdata_list);
        list_chat.setAdapter(chatListAdapter);
        checkIsKeyboardOpen();

    }

    public void initSocket() {
    }

    /**
     * Emits a packet shaped like the one a send builds, but with show "0", so onLogin does not add
     * it as a row if it arrives through "datapacket". admin_read_status is "1" when the
     * acknowledged message came from this user and "0" otherwise. A failure while building or
     * emitting is only printed.
     */
    public void updateReadstatus(String sender_id) {
        try {


            JSONObject socketObject=new JSONObject();
            socketObject.put("message",StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
            socketObject.put("sender_id",user_id);
            // The same event/video id rule as onCreate, so the packet carries the ids that onLogin
            // filters on.
            if (chat_type.equals("video")){
                if (chat_case.equals("event")) {
                    socketObject.put("event_id", event_id);
                    socketObject.put("video_id", "0");
                }else{
                    socketObject.put("event_id", "0");
                    socketObject.put("video_id",video_id);
                }
            }else{
                socketObject.put("event_id", event_id);
                socketObject.put("video_id", "0");
            }
            socketObject.put("date",getTimeStamp());
            socketObject.put("device_token",device_token);
            socketObject.put("device_type","Android");
            socketObject.put("sender_img",sender_img);
            socketObject.put("sender_device_token",sender_token);
            socketObject.put("owner_id",owner_id);
            socketObject.put("sender_name",sender_name);
            socketObject.put("chat_type",chat_type);
            socketObject.put("is_live",is_live);
            socketObject.put("video_type","chat");
            socketObject.put("show","0");

            if (sender_id.equals(user_id)){
                socketObject.put("admin_read_status","1");

            }else{
                socketObject.put("admin_read_status","0");


            }


            System.out.println("socketObject_read_staus==-- "+socketObject.toString());
            mSocket.emit("recieve-data",socketObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void find_id() {



        progressBar=(ProgressBar) findViewById(R.id.progress);

        option_img=(ImageView) findViewById(R.id.option_img);
        edt_chatfield=(EditText)findViewById(R.id.edt_chatfield);
        txt_send=(TextView) findViewById(R.id.txt_send);
        event_title=(TextView)findViewById(R.id.event_title);
        category_txt=(TextView) findViewById(R.id.category_txt);
        option_img.setOnClickListener(this);
        bacck_img=(ImageView) findViewById(R.id.bacck_img);
        bacck_img.setOnClickListener(this);
        txt_send.setOnClickListener(this);

    }

    /**
     * Its visibility doubles as a busy flag, because onScroll requests a page only while it is
     * GONE.
     */
    public void showProgress(){
        if (progressBar.getVisibility()!=View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    public void dismissProgress(){
        if (progressBar.getVisibility()!=View.GONE){
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setUI() {

        // The send button turns blue while the field holds any text and grey when it is empty;
        // sending with empty text only shows a toast.
        edt_chatfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    txt_send.setBackgroundDrawable( getResources().getDrawable(R.drawable.round_shape_blue) );
                }else{
                    txt_send.setBackgroundDrawable( getResources().getDrawable(R.drawable.round_shape_grey) );
                }
            }
        });


    }

    public void checkIsKeyboardOpen() {
    }

    /**
     * Converts density-independent pixels to pixels for this display; for example, 10 dp at a
     * density of 2.0 gives 20 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
    /**
     * Local time in the pattern HH:mm dd-MM-yyyy. It is used as the date of outgoing packets and
     * as created_at of rows built from live packets.
     */
    public String getTimeStamp() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        System.out.println("formattedDate=== "+formattedDate);

        return formattedDate;
    }

    @Override
    public void onBackPressed() {
        // When opened with title "notification", HomeActivity is started and this activity
        // finished before the default back handling also runs. Any other title, or none, gets only
        // the default back handling.
        if (event_name!=null) {
            if (event_name.equals("notification")) {
                Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(in);
                finish();
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.option_img:
                Intent intent=new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_send:

                // Only non-empty text is sent, and whitespace-only text still counts as non-empty.
                if (!edt_chatfield.getText().toString().equals("")){
                    try {


                        JSONObject socketObject=new JSONObject();
                        // escapeJava turns characters such as a newline or a quote into backslash
                        // sequences, and onLogin reverses this with unescapeJava before showing
                        // the message.
                        socketObject.put("message",StringEscapeUtils.escapeJava(edt_chatfield.getText().toString()));
                        socketObject.put("sender_id",user_id);
                        if (chat_type.equals("video")){
                            if (chat_case.equals("event")) {
                                socketObject.put("event_id", event_id);
                                socketObject.put("video_id", "0");
                            }else{
                                socketObject.put("event_id", "0");
                                socketObject.put("video_id",video_id);
                            }
                        }else{
                            socketObject.put("event_id", event_id);
                            socketObject.put("video_id", "0");
                      }

                        socketObject.put("date",getTimeStamp());
                        socketObject.put("device_token",device_token);
                        socketObject.put("device_type","Android");
                        socketObject.put("sender_img",sender_img);
                        socketObject.put("sender_device_token",sender_token);
                        socketObject.put("owner_id",owner_id);
                        socketObject.put("sender_name",sender_name);
                        socketObject.put("chat_type",chat_type);
                        // show "1" marks a real message, the only kind onLogin appends. Nothing is
                        // added to the list here; the sender's screen shows the message only if it
                        // arrives through "datapacket".
                        socketObject.put("show","1");
                        socketObject.put("video_type","chat");
                        socketObject.put("is_live",is_live);
                        socketObject.put("read_status","1");
                        socketObject.put("admin_read_status","0");



                            System.out.println("socketObject==-- "+socketObject.toString());
                            mSocket.emit("recieve-data",socketObject.toString());
                            // The field is cleared only after emit returns, so a JSON failure
                            // leaves the text in place.
                            edt_chatfield.setText("");



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Utils.show_Toast(getApplicationContext(),"Enter your message");
                }
                break;
        }
    }


    /**
     * Handles each "datapacket" on the socket's thread. It parses args[0] as JSON and keeps the
     * packet only when both event_id and video_id equal this chat's, so a packet for another event
     * or video is dropped. A kept packet with show "1" is acknowledged through updateReadstatus
     * and then appended as a row, with sender_status "1" when this user sent it. Any exception is
     * printed and the packet is skipped.
     */
    private Emitter.Listener onLogin = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            System.out.println("==========DONE=argsargs======="+args[0]);
            try {
                JSONObject chatObj = new JSONObject(args[0].toString());


                System.out.println("=chatObj=== "+chatObj.toString());

                String message=chatObj.optString("message");
                String mEvent_id=chatObj.optString("event_id");
                String mVideo_id=chatObj.optString("video_id");
                String sender_id=chatObj.optString("sender_id");
                String sender_status=chatObj.optString("sender_status");
                String sender_image=chatObj.optString("sender_img");
                String show=chatObj.optString("show");


                System.out.println("mEvent_id===== "+mEvent_id);
                System.out.println("mEvent_id_my===== "+event_id);

                System.out.println("mEvent_id_video===== "+mVideo_id);
                System.out.println("mEvent_id_my_video===== "+video_id);
                System.out.println("mEvent_id_sender_image===== "+sender_image);




                // Example: a video chat opened for a video has event_id "0" and its own video_id,
                // so only packets carrying "0" and that same video id pass.
                if (mEvent_id.equals(event_id) && mVideo_id.equals(video_id)) {
                    if(args.length >0){
                        if(message!=null){

                            HashMap<String,String> hashMap=new HashMap<>();

                            hashMap.put("image",sender_image);
                            // created_at is the local receive time, not the sender's.
                            hashMap.put("username",chatObj.optString("sender_name"));
                            hashMap.put("id","");
                            hashMap.put("sender_id",sender_id);
                            hashMap.put("reciever_id","");
                            hashMap.put("event_id",event_id);
                            hashMap.put("created_at",getTimeStamp());
                            hashMap.put("message",StringEscapeUtils.unescapeJava(message));
                            if (sender_id.equals(user_id)){
                                hashMap.put("sender_status","1");

                            }else{
                                hashMap.put("sender_status","0");


                            }

                            System.out.println("hashMap==== "+hashMap);

                            System.out.println("chatdata_list_seze_before==== "+chatdata_list.size());

                            // Packets with any other show value, such as the "0" from
                            // updateReadstatus, are neither acknowledged nor shown.
                            if (show.equals("1")) {
                                updateReadstatus(sender_id);
                                // socket callbacks arrive off the main thread, so the list and its
                                // count are changed on it, with the adapter's refresh
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatdata_list.add(hashMap);
                                        chat_count=chat_count+1;

                                        System.out.println("chatdata_list==== "+chatdata_list.toString());
                                        chatListAdapter.notifyDataSetChanged();
                                        System.out.println("chatdata_list_seze_after==== "+chatdata_list.size());
                                        // This scrolls only while page_id is 0; once older pages
                                        // have been loaded, the view keeps its place.
                                        scrollMyListViewToBottom();

                                    }
                                });
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("==========DONE========");
        }
    };


    /**
     * Fetches one history page for page_id. Video chats opened without case "event" use the video
     * endpoint; everything else, as in onCreate, uses the event endpoint.
     */
    public void GetChatData(){

        // Set before the request and cleared in both the delayed success path and the error path.
        loadingMore = true;

        System.out.println("chat_type===-- "+chat_type);

        String url="";

        if (!chat_type.equals("video")){

            url=Constants.CHAT_FETCH_URL+event_id+"?access_token="+access_token+"&page_id="+String.valueOf(page_id)+"&is_live="+is_live;
        }else {
            if (chat_case.equals("event")){
                url=Constants.CHAT_FETCH_URL+event_id+"?access_token="+access_token+"&page_id="+String.valueOf(page_id)+"&is_live="+is_live;
            }else{
                url=Constants.VIDEO_CHAT_FETCH_URL+video_id+"?access_token="+access_token+"&page_id="+String.valueOf(page_id)+"&is_live="+is_live;
            }
        }

        System.out.println("Chat_url=== "+url.split("\\?")[0]);




        // A POST that carries page_id and access_token both in the query string and in the form
        // params from getParams.
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // The response is handled one second later on the main thread, where Volley
                // delivers it, and all list and header changes happen inside this runnable.
                Handler handler1=new Handler();
                handler1.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        int count = 0;

                        if(response != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message=obj.optString("message");
                                // getJSONArray throws when event_owner or data is missing. That
                                // skips the rest of the parsing, but the header, refresh and
                                // paging steps after the catch still run, and an older page then
                                // selects row 0.
                                JSONArray event_owner_array=obj.getJSONArray("event_owner");
                                data_array = obj.getJSONArray("data");
                                ArrayList<HashMap<String,String>> list_data=new ArrayList<HashMap<String,String>>();
                                // Only page 0 sets chat_count. An empty or absent value leaves it
                                // unchanged, which is 0 on the first load and stops paging in
                                // onScroll.
                                if (page_id==0) {
                                    if (!obj.optString("chat_count").equals("")) {
                                        chat_count = Integer.valueOf(obj.optString("chat_count"));
                                    }
                                }
                                if (data_array.length() > 0) {
                                    for (int k = 0; k < data_array.length(); k++) {
                                        JSONObject data_object = data_array.getJSONObject(k);
                                        HashMap<String, String> hashMap = new HashMap<String, String>();

                                        hashMap.put("image", data_object.optString("image"));
                                        hashMap.put("username", data_object.optString("username"));
                                        hashMap.put("id", data_object.optString("id"));
                                        hashMap.put("message", data_object.optString("message"));
                                        hashMap.put("sender_id", data_object.optString("sender_id"));
                                        hashMap.put("reciever_id", data_object.optString("reciever_id"));
                                        hashMap.put("event_id", data_object.optString("event_id"));
                                        hashMap.put("created_at", data_object.optString("created_at"));
                                        hashMap.put("sender_status", data_object.optString("sender_status"));


                                        // Each row goes to index 0, so the array's order is
                                        // reversed at the front of the list: data [A, B, C] ahead
                                        // of an existing row X gives C, B, A, X.
                                        chatdata_list.add(0, hashMap);

                                    }
                                }

                                // count is the number of rows just inserted, used below to keep
                                // the previous top row in place.
                                count=data_array.length();

                                // Only the first owner entry is read, and sender_detail is
                                // required only when event_owner is non-empty.
                                if (event_owner_array.length()>0){
                                    JSONObject device_object = event_owner_array.getJSONObject(0);
                                    JSONObject sender_detail=obj.getJSONObject("sender_detail");
                                    sender_token=sender_detail.optString("device_token");
                                    sender_name=sender_detail.optString("username");
                                    sender_img=sender_detail.optString("image");
                                    device_token=device_object.optString("device_token");
                                    owner_id=device_object.optString("user_id");
                                    device_token=device_object.optString("device_token");
                                    title=device_object.optString("title");
                                    category=device_object.optString("category");
                                    owner_name=device_object.optString("username");

                                }else{
                                    System.out.println("=======NO_Device_Token_Found=========");
                                }



                                // A message equal to the token-expiry string sends the user to
                                // LoginActivity, ends this screen and clears the stored token.
                                if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                    Utils.setPrefrences(getApplicationContext(),"access_token","");
                                    Utils.SessionExpired(ChatActivity.this);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Set after every response, parsed or not; with no owner data yet, the
                        // category line reads ", ".
                        event_title.setText(owner_name);
                        category_txt.setText(title+", "+category);


                        chatListAdapter.notifyDataSetChanged();

                        // Page 0 jumps to the newest row and hides the spinner at once. An older
                        // page keeps the spinner up for a further second, so onScroll cannot
                        // request again in between.
                        if (page_id == 0) {
                            dismissProgress();
                            scrollMyListViewToBottom();
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired=true;

                                }
                            },1000);
                        } else {
                            // Example: 20 rows inserted at the front put the row that was at the
                            // top at position 20, so selecting count keeps the reader's place.
                            list_chat.setSelection(count);
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isScrollRequired=true;

                                    dismissProgress();


                                }
                            },1000);
                        }

                        loadingMore = false;


                    }
                },1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Categories_error"+error);
                Utils.show_Toast(getApplicationContext(),"Server Issue");
                loadingMore=false;
                // The spinner goes and, as after a page, a second later an older page that failed
                // can be asked for again.
                dismissProgress();
                if (page_id>0){
                    page_id--;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScrollRequired=true;
                        }
                    },1000);
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("page_id", String.valueOf(page_id));


                return params;
            }
        };

        // A 30-second timeout and no retries, so a slow page fails once and the error path rolls
        // page_id back.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }

    /**
     * Posted to the list so it runs after the refresh has been laid out and the adapter count
     * includes the new rows. The scroll listener is attached here, so paging can begin only after
     * the first page has been shown.
     */
    private void scrollMyListViewToBottom() {
        list_chat.post(new Runnable() {
            @Override
            public void run() {
                if (page_id==0) {
                    list_chat.setSelection(chatListAdapter.getCount() - 1);

                    list_chat.setOnScrollListener(ChatActivity.this);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the socket no longer calls into a destroyed activity. The socket comes
        // from the application object and stays connected for the other screens holding it.
        mSocket.off("datapacket", onLogin);

    }

    /**
     * Position, adapter count and top-row bottom edge, recorded in onScroll just before an older
     * page is requested.
     */
    int firstVisibleItem_1,oldCount,pos;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Nothing happens while the list is empty.
        if(totalItemCount > 0)
        {


            System.out.println("visibleItemCount=--- "+visibleItemCount);
            System.out.println("totalItemCount=--- "+totalItemCount);
            System.out.println("firstVisibleItem=--- "+firstVisibleItem);
            System.out.println("firstVisibleItem=-absListView-- "+view.getCheckedItemPosition());
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V=="+firstVisibleItem);
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V=="+isScrollRequired);
            System.out.println("=======isScrollRequiredisScrollRequired=====>>==V=="+progressBar.getVisibility());


            // load the next older page once the top of the list is reached
            if(firstVisibleItem == 0 && isScrollRequired && progressBar.getVisibility() == View.GONE &&chat_count!=0 && chatdata_list.size() < chat_count)
            {
                // Example: chat_count 45 with 20 rows loaded requests page 1, and once 45 rows are
                // present, or while chat_count is 0, no more pages are requested. The gate and
                // spinner are closed first, so scroll callbacks that arrive while the request runs
                // are discarded.
                isScrollRequired=false;
                showProgress();

                // page_id is raised before GetChatData reads it, and the error path lowers it
                // again.
                page_id ++;
                firstVisibleItem_1=list_chat.getFirstVisiblePosition();
                oldCount = chatListAdapter.getCount();
                View view1 = list_chat.getChildAt(0);
                pos = view1 == null ? 0 : view1.getBottom();



                GetChatData();


            }
            else{
                System.out.println("=======Discardeddd=====>>===="+isScrollRequired);

            }


        }

    }



}
