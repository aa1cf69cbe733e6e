/*
 * Lists the signed-in user's notifications and marks one as read when it is tapped.
 * GetNotificationData serves both jobs. With an empty id it fetches the list and appends each
 * entry to notofication_list; with an id it calls the read endpoint and, on success, sets that
 * entry's readstatus to "1". Both requests post the access_token read from preferences in
 * onCreate, and a token-expired reply sends the user back to LoginActivity. The adapter is bound
 * to notofication_list before the first fetch, so each change appears once the adapter is
 * notified.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.AdapterNotification;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_listActivity extends Activity implements View.OnClickListener {
    String access_token;
    AdapterNotification adapter;
    ImageView bacck_img, option_img;
    /**
     * Notification rows keyed by "id", "text", "uid" and "readstatus"; the adapter is given this
     * list object, so rows are changed here and the adapter is then notified.
     */
    ArrayList<HashMap<String, String>> notofication_list = new ArrayList<HashMap<String, String>>();
    ArrayList<String> notification_list;
    ListView list_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        // Holds an empty string when no token has been stored; the requests still send it.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        find_id();
        set_id();
        // An empty id selects the list request, and the position argument is not used in that
        // mode.
        GetNotificationData("", 0);
    }

    private void adddatatoadapterc() {
        notification_list = new ArrayList<>();
        notification_list.add("Added an event");
        notification_list.add("Tagged 2 friends in an event");
        notification_list.add("Event will be in 4 days");
        notification_list.add("Someone added a new event");
    }

    public void find_id() {
        list_notification = (ListView) findViewById(R.id.list_notification);
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        bacck_img.setOnClickListener(this);
        option_img = (ImageView) findViewById(R.id.option_img);
        option_img.setOnClickListener(this);
    }

    public void set_id() {
        adapter = new AdapterNotification(getApplicationContext(), notofication_list);
        list_notification.setAdapter(adapter);
        list_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Starts the read request for the tapped row and opens its event detail without
                // waiting for the reply; the row index i is passed so the reply can update that
                // row.
                GetNotificationData(notofication_list.get(i).get("id"), i);
                Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                intent.putExtra("id", notofication_list.get(i).get("id"));
                intent.putExtra("case", "other");
                intent.putExtra("chat_type", "event");
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    public void GetNotificationData(final String api_type, final int pos) {
        String url = "";
        // The read endpoint takes the notification id appended directly to its URL, so id "42"
        // gives the read base URL followed by "42"; the list endpoint takes no id.
        if (!api_type.equals("")) {
            url = Constants.Post_Notification_Read + api_type;
            System.out.println("Notification_Read_url=== " + url);
        } else {
            url = Constants.Post_Notification;
            System.out.println("Notification_url=== " + url);
        }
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
                            if (!api_type.equals("")) {
                                // Only this exact message counts as a read confirmation. The row
                                // at pos is replaced by a copy with readstatus "1", which requires
                                // that the list has not been reordered since the tap.
                                if (message.equals("Successfully set as read")) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("id", notofication_list.get(pos).get("id"));
                                    hashMap.put("text", notofication_list.get(pos).get("text"));
                                    hashMap.put("uid", notofication_list.get(pos).get("uid"));
                                    hashMap.put("readstatus", "1");
                                    notofication_list.set(pos, hashMap);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // getJSONArray throws if "data" is missing, which lands in the
                                // catch and shows "Server Issue". Each returned item is appended
                                // after the existing rows, and optString stores "" for any absent
                                // field.
                                JSONArray data_array = obj.getJSONArray("data");
                                if (data_array.length() > 0) {
                                    for (int k = 0; k < data_array.length(); k++) {
                                        JSONObject data_object = data_array.getJSONObject(k);
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("id", data_object.optString("id"));
                                        hashMap.put("text", data_object.optString("text"));
                                        hashMap.put("uid", data_object.optString("uid"));
                                        hashMap.put("readstatus", data_object.optString("readstatus"));
                                        notofication_list.add(hashMap);
                                    }
                                }
                            }
                        } else {
                            // A message equal to the token_expire_msg resource means the session
                            // ended: the login screen opens with CLEAR_TOP, the stored token is
                            // blanked and SessionExpired is called.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(Notification_listActivity.this.getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(Notification_listActivity.this.getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(Notification_listActivity.this);
                            }
                            // Every failure status, including an expired token, also shows the
                            // server message as a toast.
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.show_Toast(getApplicationContext(), "Server Issue");
                    }
                }
                // Runs after each reply, so both appended rows and a changed read flag become
                // visible.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only show "Server Issue", and the list is left as it
                // was.
                System.out.println("Categories_error" + error);
                Utils.show_Toast(getApplicationContext(), "Server Issue");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // 30-second timeout and zero retries, so each request is sent once.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.option_img:
                // The option image opens ProfileActivity, and this screen stays on the back stack
                // beneath it.
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
                break;
        }

    }
}
