/*
 * Loads the user's saved events grouped by day from the server and shows them in a RecyclerView.
 * onCreate starts PostCalender and then builds CalenderAdapter_New over three lists:
 * Saved_search_data, sub_event_data and events_bundle. The response listener fills those lists in
 * place and then notifies the adapter. Each day that has events gets a summary map, holding its
 * date and a color_type for whether its events are all own, none own or mixed, plus a matching
 * list of event maps. An expired-token reply sends the user to LoginActivity and clears the stored
 * token.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.CalenderAdapter_New;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends Activity implements View.OnClickListener {

    RecyclerView calender_lv;
    /**
     * Holds one summary map per day that has events, with keys "date" and "color_type". Index i
     * here matches index i in events_bundle, because both are appended in the same branch.
     */
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();
    /**
     * Holds the parent value of every event across all days, in response order. It is a flat list,
     * so its indexes follow events, not days.
     */
    ArrayList<String> sub_event_data = new ArrayList<>();
    ArrayList<HashMap<String, String>> events_data = new ArrayList<>();

    /**
     * Holds one list of event maps per day that has events, in step with Saved_search_data.
     */
    ArrayList<ArrayList<HashMap<String, String>>> events_bundle = new ArrayList<>();

    String access_token;
    CalenderAdapter_New adapterCalender;
    ImageView bacck_img;
    private StaggeredGridLayoutManager _sGridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);

        find_id();
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // The request is queued before the adapter exists. Volley runs the listener on the main
        // thread after onCreate returns, so adapterCalender is set by the time the listener
        // notifies it.
        PostCalender();
        adapterCalender = new CalenderAdapter_New(getApplicationContext(), Saved_search_data,sub_event_data,events_bundle);
        calender_lv.setAdapter(adapterCalender);
        calender_lv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        calender_lv.setHasFixedSize(true);
    }

    public void find_id() {
        calender_lv = (RecyclerView) findViewById(R.id.calender_lv);
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        bacck_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;

        }
    }

    public void PostCalender() {
        // The URL is Calender_Saved_Event with "0" appended. The token travels in the POST body
        // from getParams.
        String url = Constants.Calender_Saved_Event + "0";
        System.out.println("Calender_url=--- " + Constants.Calender_Saved_Event + "0");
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
                            JSONArray jsonArray = obj.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data_obj = jsonArray.optJSONObject(i);
                                    // A new list is made for each day so that days never share one
                                    // event list.
                                    ArrayList<HashMap<String, String>> events_data = new ArrayList<>();
                                    JSONArray jsonArray1 = data_obj.optJSONArray("events");
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("date", data_obj.optString("date"));
                                    // A day whose events array is missing or empty is skipped
                                    // entirely: it gets no summary and no bundle entry.
                                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                                        int my_event = 0;
                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                            JSONObject event_obj = jsonArray1.optJSONObject(k);
                                            HashMap<String, String> event_hash = new HashMap<>();
                                            event_hash.put("id", event_obj.optString("id"));
                                            event_hash.put("title", event_obj.optString("title"));
                                            event_hash.put("video_url", event_obj.optString("video_url"));
                                            event_hash.put("image_url", event_obj.optString("image_url"));
                                            event_hash.put("user_id", event_obj.optString("user_id"));
                                            event_hash.put("date", event_obj.optString("date"));
                                            event_hash.put("created_date", event_obj.optString("created_date"));
                                            event_hash.put("latitude", event_obj.optString("latitude"));
                                            event_hash.put("longitude", event_obj.optString("longitude"));
                                            event_hash.put("description", event_obj.optString("description"));
                                            event_hash.put("parent", event_obj.optString("parent"));
                                            // A parent of "0" marks the user's own event, which is
                                            // flagged with own "1" and counted in my_event.
                                            if (event_obj.optString("parent").equals("0")) {
                                                event_hash.put("own", "1");
                                                my_event++;
                                            } else {
                                                event_hash.put("own", "0");
                                            }

                                            sub_event_data.add(event_obj.optString("parent"));
                                            events_data.add(event_hash);
                                        }

                                        events_bundle.add(events_data);

                                        // Example: three events with parents "0", "0" and "5" give
                                        // my_event 2, which is neither 3 nor 0, so color_type is
                                        // "2". If all parents are "0" it is "0", and if none are
                                        // it is "1".
                                        if (jsonArray1.length() == my_event) {
                                            hash.put("color_type", "0");
                                        } else if (my_event == 0) {
                                            hash.put("color_type", "1");
                                        } else {
                                            hash.put("color_type", "2");
                                        }

                                        Saved_search_data.add(hash);
                                    }
                                }

                            }
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                // An expired token clears the activity stack down to the login
                                // screen with no transition animation, finishes this screen and
                                // wipes the stored token. The toast below still shows the message.
                                Intent intent = new Intent(CalenderActivity.this.getApplicationContext(), LoginActivity.class);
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
                // The adapter is notified only when at least one day was added. An empty or
                // rejected reply leaves the list unchanged.
                if (Saved_search_data.size() > 0) {
                    adapterCalender.notifyDataSetChanged();
                }


            }
        }, new Response.ErrorListener() {
            // On a failure the list stays empty and a toast says so.
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.show_Toast(getApplicationContext(), "Server Issue");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the token is sent. The day filter is part of the URL.
                params.put("access_token", access_token);
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // A 30000 ms timeout with 0 retries means the request is tried once before the error
        // listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


}
