/*
 * Lets the user pick a place by typing. Once the box holds three or more characters, each edit
 * sends a GET to the Google Places autocomplete endpoint with one country set in its components
 * parameter. The description of each prediction fills a list. Tapping a row returns that
 * description to the calling activity as the "places" extra with RESULT_OK and closes this screen.
 * search_list is shared by the response handler and the adapter, and each response clears and
 * refills it.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.Adapter_SearchPlaces;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_places extends Activity implements View.OnClickListener {
    ListView list_search;
    ImageView txt_back2;
    EditText txt_search;
    Progress_Dialog progress_dialog;
    ArrayList<String> orders_list;
    Adapter_SearchPlaces adapter;
    /**
     * Each map holds a single "description" key, read back when a row is tapped.
     */
    ArrayList<HashMap<String, String>> search_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_places);

        find_id();
        progress_dialog = new Progress_Dialog(this);
        list_search = (ListView) findViewById(R.id.list_search);
        txt_search=(EditText)findViewById(R.id.txt_search);

        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent();
                // i indexes search_list, so the returned text is the description of the tapped
                // prediction.
                intent.putExtra("places",search_list.get(i).get("description"));
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fewer than three characters sends nothing and leaves the earlier results shown:
                // "Pu" makes no request, "Pun" makes one, and each further character makes
                // another.
                if(editable.length()>=3){
                    get_search(editable.toString());
                }
            }
        });

        adapter=new Adapter_SearchPlaces(getApplicationContext(),search_list);
        list_search.setAdapter(adapter);
    }


    /**
     * Wires the back image to this activity's onClick, which goes back on that id.
     */
    public void find_id() {
        txt_back2 = (ImageView) findViewById(R.id.txt_back2);
        txt_back2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back2:
                onBackPressed();
                break;
        }
    }


    private void adddatatoadapterc() {
        orders_list = new ArrayList<>();
        orders_list.add("Name1");
        orders_list.add("Name2");
        orders_list.add("Name3");
        orders_list.add("Name4");
        orders_list.add("Name5");
        orders_list.add("Name6");
    }

    private void get_search(String search_key){

        String url=null;
        try{
            // The typed text is URL-encoded as UTF-8 so spaces and symbols survive in the query;
            // "New Delhi" is sent as "New+Delhi".
            url="https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input="+ URLEncoder.encode(search_key, "UTF-8");
            System.out.println("url_search==== " + url);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }


        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The list is emptied before parsing, so each response replaces the
                        // previous results; an empty body only shows "No Data".
                        search_list.clear();
                        Log.d("Response:", response.toString());
                        if (response.toString().equals("")) {
                            Utils.show_Toast(getApplicationContext(), "No Data");
                        } else {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.show_Toast(getApplicationContext(), "No Data");
                            }
                            // A body that fails to parse leaves obj null, so only the toast
                            // appears and the adapter is not notified.
                            if (obj != null) {
                                JSONArray predictions = obj.optJSONArray("predictions");
                                if(predictions.length()>0){
                                    for (int i = 0; i < predictions.length(); i++) {
                                        JSONObject jobj = predictions.optJSONObject(i);
                                        HashMap<String, String> hash = new HashMap<>();
                                        System.out.println("description===== " + jobj.optString("description"));
                                        hash.put("description", jobj.optString("description"));
                                        search_list.add(hash);

                                    }
                                }
                                adapter.notifyDataSetChanged();

                                // A response with zero predictions leaves the list empty and shows
                                // "No search Found".
                                if(search_list.size()<=0){
                                    Utils.show_Toast(getApplicationContext(), "No search Found");
                                }
                            }

                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; no toast is shown and the list keeps
                        // its last contents.
                        System.out.println("======response_error =======" + error.toString());

                    }
                });

        // A 30 second timeout with zero retries, so each keystroke past the threshold makes at
        // most one request.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jsonObjReq");
    }
}
