/*
 * Decides where the app goes after launch. Without a stored access token it waits 2000 ms and
 * opens LoginActivity. With a token and a case_id extra, it routes straight to the event, live
 * video or chat screen for that notification case. With a token and no case_id, it checks the
 * network and calls GetMyInterest, which collects the selected categories into categories_Data.
 * For a Facebook login GetMyInterest first chains FetchFacebookEvents and getFacebookEvent, which
 * upload the user's events before HomeActivity; otherwise it opens HomeActivity directly.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.volley.AppController;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds only the categories whose selected field is "true". Its size decides whether
     * HomeActivity receives status "0".
     */
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();
    String access_token;
    /**
     * Set by GetMyInterest from each parsed reply. After parsing it is checked so that all
     * navigation is skipped when it holds the expired-token text.
     */
    String message = "";
    /**
     * Built by FetchFacebookEvents and sent as text in the fbdata field by getFacebookEvent. It is
     * null until the first Graph reply arrives.
     */
    JSONArray fbdata;
    String message_data = "";
    String case_id = "",event_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initializes the Facebook SDK before the AccessToken and GraphRequest calls made later by
        // this activity.
        FacebookSdk.sdkInitialize(getApplicationContext());

        System.out.println("message_data=--- " + message_data.toString());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateInString = "2017-06-07";
        try {
            Date date_old = dateFormat.parse(dateInString);
            Date date_today = new Date();
            boolean check = removeTime(date_old).equals(removeTime(date_today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty default means there is no session, and that case takes the login branch below.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        if (!access_token.equals("")) {

            // opened from a notification: go straight to the matching screen
            if (getIntent().getStringExtra("case_id")!=null){
                case_id = getIntent().getStringExtra("case_id");
               
                System.out.println("splash_case_id=--- "+case_id);
                // Each case passes the event id under the key used by its target screen and
                // finishes the splash, so Back does not return to it. A case_id that matches none
                // of the three cases starts nothing and leaves the splash open.
                if (case_id.equals(Config.NOTIFICATION_EVENT_EDIT)){
                    event_id = getIntent().getStringExtra("event_id");
                    System.out.println("splash_event_id=== "+event_id);
                    Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                    intent.putExtra("id", event_id);
                    intent.putExtra("case", "notification");
                    intent.putExtra("chat_type", "event");
                    intent.putExtra("current_time", "empty");
                    startActivity(intent);
                    finish();
                }else if (case_id.equals(Config.NOTIFICATION_LIVE_VIDEO)){
                    event_id = getIntent().getStringExtra("event_id");
                    System.out.println("splash_event_id=== "+event_id);

                    Intent intent = new Intent(getApplicationContext(), VideoActivityNew.class);
                    intent.putExtra("id", event_id);
                    intent.putExtra("title", "notification");
                    intent.putExtra("chat_type", "video");
                    intent.putExtra("live_status", "1");
                    startActivity(intent);

                    finish();
                }else if (case_id.equals(Config.NOTIFICATION_CHAT)){
                    event_id = getIntent().getStringExtra("event_id");
                    System.out.println("splash_event_id=== "+event_id);
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    intent.putExtra("title", "notification");
                    intent.putExtra("event_id", event_id);
                    intent.putExtra("chat_type", "event");
                    startActivity(intent);
                    finish();
                }
            }else {
                // Only the path without a notification needs the interest request. Without a
                // network a toast is shown and the splash stays open.
                if (Utils.isNetWorking(SplashActivity.this)) {
                    GetMyInterest();
                } else {
                    Utils.show_Toast(getApplicationContext(), "No Internet Explorer");
                }
            }
        } else {

            // The 2000 ms delay keeps the splash visible before LoginActivity opens. finish then
            // removes the splash from the back stack.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    String type = Utils.getPrefrences(getApplicationContext(), "Social", "");
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                }
            }, 2000);
        }
    }


    /**
     * Reads the user's Graph events with the fields listed below and flattens each one to image,
     * event, date, time, end_date, description, id and optional place. The result is collected in
     * fbdata and uploaded through getFacebookEvent. HomeActivity then opens as after GetMyInterest.
     */
    public void FetchFacebookEvents(){
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/events",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        System.out.println("----response_event----"+response.toString());
                        try {
                            // A reply with no JSON body becomes an empty array, so fbdata ends
                            // empty and openHome runs without an upload.
                            JSONArray rawName = response.getJSONObject() == null ? new JSONArray() : response.getJSONObject().getJSONArray("data");
                            System.out.println("----rawName----"+rawName.toString());
                            if (rawName != null) {
                                fbdata = new JSONArray();
                                for (int i = 0; i < rawName.length(); i++) {

                                    JSONObject fbObj = rawName.getJSONObject(i);
                                    System.out.println("fbObj==== "+fbObj);
                                    JSONObject coverObbj = fbObj.optJSONObject("cover");
                                    JSONObject placeObbj = fbObj.optJSONObject("place");

                                    JSONObject fbmainObj = new JSONObject();
                                    // An event without a cover gets an empty image string.
                                    if (coverObbj!=null){
                                        fbmainObj.put("image", isNull(coverObbj.optString("source")));
                                    }
                                    else {
                                        fbmainObj.put("image", "");
                                    }
                                    System.out.println("event_id==== "+ fbObj.optString("id"));
                                    fbmainObj.put("event", isNull(fbObj.optString("name")));
                                    // start_time is cut by position. For a value shaped
                                    // YYYY-MM-DDThh:mm:ss..., characters 0 to 9 give the date
                                    // YYYY-MM-DD and characters 11 to 15 give the time hh:mm.
                                    fbmainObj.put("date", isNull(fbObj.optString("start_time").substring(0,10)));
                                    fbmainObj.put("time", isNull(fbObj.optString("start_time").substring(11,16)));
                                    // end_date joins the end date and the end time with one space,
                                    // giving YYYY-MM-DD hh:mm. A missing end_time gives an empty
                                    // end_date.
                                    if (fbObj.optString("end_time")!=null && !fbObj.optString("end_time").equals("")){
                                        System.out.println("end_time===== "+fbObj.optString("end_time"));
                                        fbmainObj.put("end_date",fbObj.optString("end_time").substring(0,10)+" "+fbObj.optString("end_time").substring(11,16));
                                    }
                                    else {
                                        fbmainObj.put("end_date", "");
                                    }

                                    fbmainObj.put("description", isNull(fbObj.optString("description")));
                                    fbmainObj.put("id", fbObj.optString("id"));
                                    // place is copied as the whole Graph place object and left out
                                    // when absent. Every other key is always present in each
                                    // entry.
                                    if (placeObbj!=null){
                                        fbmainObj.put("place",placeObbj);
                                    }

                                    fbdata.put(fbmainObj);

                                    System.out.println("event_fbmainObj==== "+fbmainObj);

                                }
                                // With at least one event, the upload runs and its reply opens
                                // HomeActivity. With none, HomeActivity opens at once.
                                if (fbdata.length()>0){
                                    getFacebookEvent();
                                }
                                else {
                                    openHome();
                                }

                            }
                            System.out.println("fbdata_array=== "+fbdata);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to these fields. The loop above reads cover, place, name,
        // description, start_time and end_time from them.
        parameters.putString("fields", "cover,place,name,description,event_times,start_time,end_time");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /** Opens HomeActivity, with status "0" when no category is selected. */
    private void openHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        if (categories_Data.size() == 0) intent.putExtra("status", "0");
        startActivity(intent);
        finish();
        // Called after finish with (0,0), so the switch to HomeActivity has no animation.
        overridePendingTransition(0,0);
    }

    /**
     * Posts fbdata as a JSON string together with the token. A "Success" reply, any other status,
     * a reply that is not JSON and a network error all lead to HomeActivity.
     */
    public void getFacebookEvent() {
        String url = Constants.Post_FetchFacebookEvent;
        System.out.println("Post_FetchFacebookEvent==== "+url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    Log.d("Response", response.toString());
                    try {

                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if(status!=null){
                            if (status.equals("Success")) {
                                System.out.println("fb_event_resp==== "+response.toString());
                                openHome();
                            } else {
                                openHome();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        openHome();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                openHome();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                // Sends the whole array as one JSON text in a single form field, for example
                // [{"image":"","event":...}].
                params.put("fbdata", fbdata.toString());
                return params;
            }
        };
        // Makes a single attempt with a 30000 ms timeout. A timeout reaches onErrorResponse, which
        // still opens HomeActivity.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    public String isNull(String value){
        if (value==null){
            value = "";
        }
        return value;
    }

    /**
     * Returns the same calendar day at 00:00:00.000 in the default time zone, so two dates compare
     * equal when they fall on the same local day.
     */
    public  Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Loads the user's interest categories. The token is sent both in the query string and in the
     * POST body. A network or server error opens HomeActivity without a status.
     */
    public void GetMyInterest() {
        String url = Constants.Post_UserInterest + "?access_token=" + access_token;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responsee", response.toString());
                if (response != null) {
                    try {

                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        message = obj.optString("message");
                        // Keeps only the categories whose selected field is the string "true",
                        // storing cat_name, cat_id and selected for each. For example, three cats
                        // with one selected leave categories_Data at size 1, so HomeActivity opens
                        // without status.
                        if (status.equals("Success")) {
                            JSONArray cats = obj.optJSONObject("data").getJSONArray("cats");
                            if (cats.length() > 0) {
                                for (int i = 0; i < cats.length(); i++) {
                                    JSONObject catobj = cats.optJSONObject(i);
                                    if (catobj.optString("selected").equals("true")) {
                                        HashMap<String, String> hash = new HashMap<String, String>();
                                        hash.put("cat_name", catobj.optString("cat_name"));
                                        hash.put("cat_id", catobj.optString("cat_id"));
                                        hash.put("selected", catobj.optString("selected"));
                                        categories_Data.add(hash);
                                    }
                                }
                            }
                        } else {
                            System.out.println("message=--- " + message);
                            // The expired-token message hands control to SessionExpired. The check
                            // after parsing then skips all navigation from this screen.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(SplashActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                // When the reply fails to parse before message is set, message keeps its previous
                // value ("" on the first call), and navigation goes ahead.
                if (!message.equals(getResources().getString(R.string.token_expire_msg))) {
                    // A Facebook session first imports the user's Facebook events, which then opens HomeActivity
                    // (with status "0" when no category is selected).
                    if (Utils.getPrefrences(getApplicationContext(), Config.Login_Type, "").equals(Config.Facebook)) {
                        FetchFacebookEvents();
                        return;
                    }
                    // Produces the same result as openHome: no extras when categories exist, and
                    // status "0" when none are selected.
                    if (categories_Data.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra("status", "0");
                    startActivity(intent);
                    finish();
                }
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error opens HomeActivity without status and skips the Facebook import,
                // even though no category was loaded.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // Makes one attempt with a 30000 ms timeout. If it times out, the error handler still
        // moves on to HomeActivity.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

}
