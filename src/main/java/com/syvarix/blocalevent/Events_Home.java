/*
 * Drives the local-events home screen: a paged horizontal card strip and a vertical list that both
 * show one shared event list, a category strip, a seven-day date strip, and a map of nearby event
 * markers. onCreate fills the date list, sets up the map and location client, builds the adapters,
 * then starts the category and event POST requests. Their Volley listeners append parsed rows to
 * the shared lists and notify the adapters. When the map is ready it either places one marker from
 * intent extras or fetches nearby events and draws them. Taps on rows and header views open the
 * detail, swipe, search, map and login screens.
 */
package com.syvarix.blocalevent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvarix.blocalevent.Adapters.AdapterEvent;
import com.syvarix.blocalevent.Adapters.AdapterEventCatagory;
import com.syvarix.blocalevent.Adapters.AdapterEventDates;
import com.syvarix.blocalevent.Adapters.AdapterEventListing;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.GPSTracker;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.RecyclerItemClickListener;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.models.Event;
import com.syvarix.blocalevent.models.GetterSetterCategory;
import com.syvarix.blocalevent.volley.AppController;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events_Home extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    ArrayList<HashMap<String, String>> event_Data = new ArrayList<>();
    RecyclerView recyclerview;
    /**
     * Reused by onClick and the date strip listener for each launch; it holds only the most recent
     * intent.
     */
    Intent intent;
    HorizontalPicker CategoryhorizontalPicker;
    TextView search_box, txt_today;
    HorizontalPicker date_wheel;
    ImageView bacck_img_events, no_event_image,prfl_img;
    AdapterEvent adapterEvent;
    AdapterEventDates adapterEventDates;
    AdapterEventCatagory adapterEventCatagory;
    RecyclerView recyclerview_catagory,events_list;
    RecyclerView date_recyclerview;
    int current_position;
    LinearLayout detail_layoutl;
    private GregorianCalendar month, itemmonth;// calendar instances.
    /**
     * Read once in onCreate from stored preferences and posted as the access_token parameter by
     * all three requests.
     */
    String access_token;
    Progress_Dialog progress_dialog;
    RelativeLayout today_view, tommorow_view, week_view;
    /**
     * Client for LocationServices, built in setMap and connected in onStart; onConnected and
     * onStop keep locationConnected in step with it.
     */
    private GoogleApiClient googleApiClient;
    /** Set from onConnected to onStop: the location client answers only while connected. */
    boolean locationConnected;
    Date date;
    public GPSTracker gps;
    /**
     * Filled from gps in setMap only when it can get a location; otherwise both keep Java's
     * default of 0.0.
     */
    double longitude;
    double latitude;
    /**
     * Shared pattern for the date strip: two-digit day, full weekday name, two-digit month and
     * four-digit year joined by hyphens, in the default locale. The strings it makes are what the
     * date strip click listener hands to Utils.parseddEEEEtoyyyyMMdd.
     */
    private static final SimpleDateFormat df=new SimpleDateFormat("dd-EEEE-MM-yyyy");
    /**
     * Seven formatted days built by getFutureDates, index 0 for today and index 1 for tomorrow;
     * the date strip adapter and its click listener both index into it.
     */
    ArrayList<String> eventDates = new ArrayList<>();
    public ArrayList<String> items = new ArrayList<>();
    public String event_name = "";
    public String selected_date = "";
    public String sending_date = "";
    String[] event_category;
    /**
     * One list backs both the card strip adapter and the vertical listing adapter, so a position
     * from either click listener indexes the same Event. GetEvents appends to it and never clears
     * it.
     */
    ArrayList<Event> eventArrayList = new ArrayList<>();
    /**
     * Rows from GetMyCategories, each holding cat_name and cat_id; a tap on the category strip
     * reads cat_id from the row at the tapped position.
     */
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();
    /**
     * Posted as the type parameter of GetEvents.
     */
    String event_type = Config.WEEK;
    /**
     * Nearby events from Map_Near, each with id, latitude, longitude and title; latlongdata draws
     * one marker per row that has both coordinates.
     */
    ArrayList<HashMap<String, String>> near_users = new ArrayList<>();
    /**
     * Null until onMapReady stores the map; getCurrentLocation and latlongdata draw on it.
     */
    private GoogleMap mMap;
    /**
     * onMapReady compares status with "1" to choose between a single marker from intent extras and
     * the nearby-events request; lat, lon, title and id are then filled from those extras.
     */
    String id = "", lat = "", lon = "",status = "",title="";
    AdapterEventListing adapterEventListing;
    /**
     * Separate client used only for the App Indexing API, built at the end of onCreate and paired
     * with start and end calls in onStart and onStop.
     */
    private GoogleApiClient client;
    ArrayList<GetterSetterCategory> savedInterst;
    GetterSetterCategory getterSetterCategory;
    private Handler handler;
    /**
     * Creates the progress dialog and reads the stored access token before anything that needs
     * them, then sets up views, dates, map and adapters and starts the two requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_local__events);
        progress_dialog = new Progress_Dialog(this);
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // The order matters: views must be found before setAdapters attaches adapters and
        // listeners to them, and getFutureDates fills eventDates while adapterEventDates is still
        // null, so the adapter created later reads the ready list.
        find_id();
        getFutureDates();
        setMap();
        setAdapters();

        // Both requests run asynchronously; their listeners notify adapters created just above.
        // GetEvents gets Config.CARD so its response refreshes the card strip as well as the list.
        GetMyCategories();
        GetEvents(Config.CARD);
        // Built here so onStart, which runs after onCreate, can connect it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Requests the map asynchronously, so onMapReady runs later with it; builds the location
     * client that onStart connects, with this activity receiving its callbacks; and takes a
     * one-off position from GPSTracker, or has GPSTracker show its settings alert when no location
     * can be had.
     */
    private void setMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {

            longitude = gps.getLongitude();
            latitude = gps.getLatitude();

        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Looks up the views this screen uses and routes clicks on the back image, the three day-range
     * views and the search box to onClick.
     */
    public void find_id() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        bacck_img_events = (ImageView) findViewById(R.id.bacck_img_events);
        recyclerview_catagory = (RecyclerView) findViewById(R.id.recyclerview_catagory);
        date_recyclerview = (RecyclerView) findViewById(R.id.date_recyclerview);
        events_list = findViewById(R.id.events_list);
        today_view = (RelativeLayout) findViewById(R.id.today_view);
        tommorow_view = (RelativeLayout) findViewById(R.id.tommorow_view);
        week_view = (RelativeLayout) findViewById(R.id.week_view);
        detail_layoutl = (LinearLayout) findViewById(R.id.detail_layout);
        search_box = (TextView) findViewById(R.id.search_box);
        bacck_img_events.setOnClickListener(this);

        today_view.setOnClickListener(this);
        tommorow_view.setOnClickListener(this);
        week_view.setOnClickListener(this);
        search_box.setOnClickListener(this);
    }

    /**
     * Wires four RecyclerViews: a horizontal card strip, a horizontal category strip, a horizontal
     * date strip and a vertical event list. The card strip and the list share eventArrayList, so
     * notifying either adapter after GetEvents shows the same rows in both.
     */
    public void setAdapters() {
        adapterEvent = new AdapterEvent(eventArrayList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapterEvent);

        // PagerSnapHelper makes the card strip settle on one card after each fling, like a pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerview_catagory.setLayoutManager(linearLayoutManager1);
        recyclerview_catagory.setItemAnimator(new DefaultItemAnimator());
        adapterEventCatagory = new AdapterEventCatagory(categories_Data, this);
        recyclerview_catagory.setAdapter(adapterEventCatagory);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        date_recyclerview.setLayoutManager(linearLayoutManager2);
        date_recyclerview.setItemAnimator(new DefaultItemAnimator());
        adapterEventDates = new AdapterEventDates(eventDates, this);
        date_recyclerview.setAdapter(adapterEventDates);

        adapterEventListing = new AdapterEventListing(eventArrayList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        events_list.setLayoutManager(mLayoutManager);
        events_list.setItemAnimator(new DefaultItemAnimator());
        events_list.setAdapter(adapterEventListing);

        // A tap opens the detail screen for the event at that position in eventArrayList.
        events_list.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                System.out.println("eventArrayList_click==== " + eventArrayList.get(position).getTitle());
                Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                intent.putExtra("id", eventArrayList.get(position).getId());
                // The own field decides the case extra: "1" gives "my", any other value gives
                // "other".
                if (eventArrayList.get(position).getOwn().equals("1")) {
                    intent.putExtra("case", "my");
                } else {
                    intent.putExtra("case", "other");
                }
                intent.putExtra("chat_type", "event");
                // getCurrent_time holds the response's current_date field, set in GetEvents.
                intent.putExtra("current_time", eventArrayList.get(position).getCurrent_time());
                startActivity(intent);
                overridePendingTransition(0, 0);

            }

        }));
        // Same tap behaviour as the vertical list, since both strips show eventArrayList.
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                System.out.println("eventArrayList_click==== " + eventArrayList.get(position).getTitle());
                Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                intent.putExtra("id", eventArrayList.get(position).getId());
                if (eventArrayList.get(position).getOwn().equals("1")) {
                    intent.putExtra("case", "my");
                } else {
                    intent.putExtra("case", "other");
                }
                intent.putExtra("chat_type", "event");
                intent.putExtra("current_time", eventArrayList.get(position).getCurrent_time());
                startActivity(intent);
                overridePendingTransition(0, 0);

            }

        }));

        recyclerview_catagory.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                Intent intent = new Intent(getApplicationContext(), EventSwipeActivity.class);
                // The cat_id of the tapped category goes to the swipe screen together with
                // Config.ALL.
                intent.putExtra("cat_id", categories_Data.get(position).get("cat_id"));
                intent.putExtra("type", Config.ALL);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }

        }));
        date_recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                // Positions 0 and 1 are today and tomorrow in eventDates, so they map to the fixed
                // TODAY and TOMMOROW types; any later position sends its own date. For example,
                // position 4 is the day four after today, and dateweek becomes that converted
                // date, a slash, and the same converted date again.
                if (position == 0) {
                    intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                    intent.putExtra("type", Config.TODAY);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else if (position == 1) {
                    intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                    intent.putExtra("type", Config.TOMMOROW);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                } else {
                    String dateweek = Utils.parseddEEEEtoyyyyMMdd(eventDates.get(position)) + "/" + Utils.parseddEEEEtoyyyyMMdd(eventDates.get(position));
                    Intent intent = new Intent(getApplicationContext(), EventSwipeActivity.class);
                    intent.putExtra("dateweek", dateweek);
                    intent.putExtra("type", Config.RANDOMDATE);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }

            }

        }));
    }



    /**
     * Appends seven consecutive days starting today to eventDates. The first pass adds nothing to
     * the calendar and each later pass moves it one day forward, so entry i is today plus i days;
     * Calendar.add carries over month and year ends, so the day after the last of a month is the
     * first of the next.
     */
    public void getFutureDates() {
        System.out.println("eventDates=-- " + eventDates.toString());

        SimpleDateFormat sdf = new SimpleDateFormat("dd-yyyy");
        Calendar date = Calendar.getInstance();
        for(int i=0;i<7;i++){
            if (i!=0){
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
            System.out.println("date :"+df.format(date.getTime()));
            eventDates.add(df.format(date.getTime()));
        }
        // Called from onCreate before setAdapters, so adapterEventDates is still null there and no
        // notify happens; the adapter reads the list when it is created.
        if (adapterEventDates != null) {

            adapterEventDates.notifyDataSetChanged();
        }



        String[] Event_dates = new String[eventDates.size()];
        Event_dates = eventDates.toArray(Event_dates);
    }
    /**
     * Formats a calendar's time with the same df pattern as the date strip entries.
     */
    private static String printCalendar(Calendar c) {

        return df.format(c.getTime());
    }

    /**
     * Posts the event filter request and appends each returned event to eventArrayList. Show_type
     * picks which adapters are refreshed: Config.CARD refreshes the card strip and the list, any
     * other value only the list. Volley calls getParams when it builds the request body, so
     * event_type is read at send time, not at call time.
     */
    public void GetEvents(final String Show_type) {
        System.out.println("Event_Fetch_Api===== " + Constants.GET_Event_FILTER + "event_type=type=" + event_type + "timezone=" + "GMT+05:30");
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.GET_Event_FILTER, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // Only the exact string "Success" counts as success; any other status goes
                        // to the error branch.
                        if (status.equals("Success")) {
                            JSONArray jsonArray = obj.optJSONArray("data");
                            // An empty data array adds nothing, but the adapters below are still
                            // notified.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Event event = new Event();
                                    event.setId(jsonObject.optString("id"));
                                    event.setTitle(jsonObject.optString("title"));
                                    event.setCategory(jsonObject.optString("category"));
                                    event.setDate(jsonObject.optString("date"));
                                    event.setTime(jsonObject.optString("time"));
                                    event.setEnd_date(jsonObject.optString("end_date"));
                                    event.setVideo_url(jsonObject.optString("video_url"));
                                    event.setImage_url(jsonObject.optString("image_url"));
                                    event.setUser_id(jsonObject.optString("user_id"));
                                    event.setLatitude(jsonObject.optString("latitude"));
                                    event.setLongitude(jsonObject.optString("longitude"));
                                    event.setCreated_at(jsonObject.optString("created_at"));
                                    event.setDescription(jsonObject.optString("description"));
                                    event.setParent(jsonObject.optString("parent"));
                                    event.setBlock_status(jsonObject.optString("block_status"));
                                    event.setImage_block_status(jsonObject.optString("image_block_status"));
                                    event.setVideo_block_status(jsonObject.optString("video_block_status"));
                                    event.setOwn(jsonObject.optString("own"));
                                    event.setAddress(jsonObject.optString("address"));
                                    event.setCurrent_time(jsonObject.optString("current_date"));

                                    eventArrayList.add(event);
                                }
                            }
                            if (Show_type.equals(Config.CARD)) {
                                adapterEvent.notifyDataSetChanged();
                                adapterEventListing.notifyDataSetChanged();
                            } else {
                                adapterEventListing.notifyDataSetChanged();
                            }
                        } else {
                            // A message equal to the token_expire_msg string means the session
                            // ended: the login screen opens with CLEAR_TOP, this activity finishes
                            // and the stored access token is cleared. The toast below is shown in
                            // every non-success case, expired token included.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(Events_Home.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every response that reaches this listener, including a null body or a
                // parse error.
                adapterEventCatagory.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.show_Toast(getApplicationContext(), "Server Issue");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // The event_type parameter is sent as an empty string, while the field event_type
                // goes under type; the timezone is a fixed offset string.
                Map<String, String> params = new HashMap<String, String>();

                params.put("access_token", access_token);
                params.put("event_type", "");
                params.put("type", event_type);
                params.put("timezone", "GMT+05:30");

                return params;
            }

        };
        // 30 s timeout, no retries, backoff multiplier 1.0. A timed-out request reaches the error
        // listener, which shows a toast.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Posts the access token to get the user's categories and appends each one to categories_Data
     * as a map of cat_name and cat_id. The data object must hold a cats array; getJSONArray throws
     * JSONException when it is absent, which the catch below only logs.
     */
    public void GetMyCategories() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.Post_UserCategories, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            JSONObject jsonobject = obj.optJSONObject("data");
                            JSONArray cats = jsonobject.getJSONArray("cats");
                            if (cats.length() > 0) {
                                for (int i = 0; i < cats.length(); i++) {
                                    JSONObject catobj = cats.getJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("cat_name", catobj.optString("cat_name"));
                                    hash.put("cat_id", catobj.optString("cat_id"));
                                    categories_Data.add(hash);
                                }
                            }
                            adapterEventCatagory.notifyDataSetChanged();
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(Events_Home.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The progress dialog is dismissed on every outcome here and in the error
                // listener, but only if it is showing.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("access_token", access_token);
                return params;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }



    /**
     * Routes taps by view id. Apart from the back image, which acts as the back button, each
     * handled id opens another screen with no transition animation; today, tomorrow and week open
     * the swipe screen with the matching Config type, and all_txt passes an empty cat_id with
     * Config.ALL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prfl_img:
                final Intent intents = new Intent(this, ProfileActivity.class);
                startActivity(intents);
                overridePendingTransition(0, 0);
                break;
            case R.id.bacck_img_events:
                onBackPressed();
                break;

            case R.id.all_txt:
                intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                intent.putExtra("type", Config.ALL);
                intent.putExtra("cat_id", "");
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.choose_date:

                intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                intent.putExtra("type", Config.CHOOSEDATE);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.today_view:
                intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                intent.putExtra("type", Config.TODAY);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            case R.id.tommorow_view:
                intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                intent.putExtra("type", Config.TOMMOROW);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            case R.id.week_view:
                intent = new Intent(Events_Home.this, EventSwipeActivity.class);
                intent.putExtra("type", Config.WEEK);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            case R.id.search_box:

                intent = new Intent(Events_Home.this, SearchEventActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;

            case R.id.see_map_txt:

                intent = new Intent(Events_Home.this, LocalMapEvent.class);
                intent.putExtra("status","0");
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            default:
                break;
        }
    }
    /**
     * Describes this screen as a completed view action for the App Indexing API; onStart and
     * onStop each build one and pass it to start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("View_Local_Events Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects the indexing client and the location client each time the activity becomes visible;
     * onConnected later sets locationConnected.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * Ends the indexing action started in onStart and disconnects both clients, so no Play
     * services connection is held while the screen is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
        googleApiClient.disconnect();
        locationConnected = false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        locationConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection never reaches onConnected, so locationConnected stays false and
     * getCurrentLocation skips getLastLocation.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Clears the map first, then either asks for fine location with request code 1 when neither
     * fine nor coarse is granted, or turns on the my-location layer and, if a last known fix
     * exists, redraws the nearby markers through moveMap. The fix only decides whether to redraw;
     * its coordinates are not used.
     */
    private void getCurrentLocation() {
        mMap.clear();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else
        {
            mMap.setMyLocationEnabled(true);
            Location location = locationConnected ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
            // The location is null while the client still connects, or when no fix is cached. In
            // that case the nearby markers are not redrawn from here.
            if (location != null) {

                moveMap();
            }
        }
    }

    /**
     * Only forwards to latlongdata, which draws from near_users.
     */
    private void moveMap() {
        latlongdata();


    }

    /**
     * Clears the map and adds one marker per near_users row whose latitude and longitude are both
     * non-empty, using the custom marker icon. Each valid row moves and then animates the camera
     * to zoom 10, so with several rows the camera ends on the last one drawn. Map_Near stores
     * missing keys through optString, so such rows are skipped here rather than parsed.
     */
    public void latlongdata() {
        if (mMap != null) {
            mMap.clear();
        }

        for (HashMap<String, String> hashMap : near_users) {


            System.out.println("getting_latitude=--- " + hashMap.get("latitude"));
            System.out.println("getting_longitude=--- " + hashMap.get("longitude"));
            if (!hashMap.get("latitude").equals("") && !hashMap.get("longitude").equals("")) {
                LatLng latLng = new LatLng(Double.valueOf(hashMap.get("latitude")), Double.valueOf(hashMap.get("longitude")));
                mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(hashMap.get("title"))

                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(R.mipmap.marker_events))));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(10)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        }
    }
    /**
     * Renders the custom_map_event layout with the given image into a bitmap for a marker icon.
     * Measuring with UNSPECIFIED lets the view take its natural size, and layout at that size is
     * needed before draw so the view and its children have bounds to paint into. A new view and
     * bitmap are made on every call, so each marker gets its own.
     */
    private Bitmap getMarkerBitmapFromView(@DrawableRes int resId) {
        View customMarkerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_map_event, null);


        ImageView markerImageView = (ImageView) customMarkerView.findViewById(R.id.profile_image);

        markerImageView.setImageResource(resId);
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        // The background is drawn first, and the view then draws on top of it.
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Posts the access token for nearby events, appends each returned row to near_users, and after
     * any response draws the markers if near_users holds at least one row.
     */
    public void Map_Near() {
        String url = Constants.Map_Near;
        System.out.println("CMap_Near " + Constants.Map_Near);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data_obj = jsonArray.optJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("id", data_obj.optString("id"));
                                    hash.put("latitude", data_obj.optString("latitude"));
                                    hash.put("longitude", data_obj.optString("longitude"));
                                    hash.put("title", data_obj.optString("title"));
                                    near_users.add(hash);
                                }
                            }
                        } else {
                            // Same expired-session handling as in GetEvents: login screen, finish
                            // and stored token cleared; the toast follows for any failure status.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Drawing depends only on the list's size, not on this response's status.
                if (near_users.size() > 0) {
                    latlongdata();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.show_Toast(getApplicationContext(), "Server Issue");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }

    /**
     * Stores the map before anything draws on it, then runs getCurrentLocation, whose clear
     * happens before the branch below adds its marker. With status "1" one marker comes from the
     * intent extras and the camera animates to it at zoom 10; otherwise the nearby-events request
     * fills the map later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getCurrentLocation();

        if(status.equals("1")){
            lat= getIntent().getStringExtra("latitude");
            lon= getIntent().getStringExtra("longitude");
            title= getIntent().getStringExtra("title");
            id= getIntent().getStringExtra("id");
            System.out.println("latxc=-----"+lat);
            System.out.println("lonzx=-----"+lon);
            // Both extras are parsed with Double.valueOf, so each must hold a number.
            LatLng latlon = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
            mMap.addMarker(new MarkerOptions()
                    .position(latlon)
                    .title(title)

                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(R.mipmap.marker_events))));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlon));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlon)
                    .zoom(10)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            System.out.println("latlongdata=----- " + latlon);

        }else {
            Map_Near();
        }
    }
}
