/*
 * Lets the user pick friends to tag and returns the picks to the activity that started it. Every
 * friend is a map with id, username, image and a "checked" flag held as the text "true" or
 * "false". When the intent's tag_status is "1", the list comes in through the intent; otherwise it
 * is fetched with a POST that carries the stored access token. Typing in the search box filters
 * the adapter. Tapping done joins the checked ids into a comma-separated string and returns it
 * with the list and the count through setResult.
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
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.Adapter_Tag_Friends;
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

public class Tag_Friends extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

    ImageView txt_back2;
    ListView list_tag_frnds;
    /**
     * Filled with six fixed names by adddatatoadapterc.
     */
    ArrayList<String> orders_list;
    TextView txt_done;

    EditText txt_search;
    /**
     * Full friend list whose "checked" flags are read when done is tapped.
     */
    ArrayList<HashMap<String,String>> tag_list = new ArrayList<HashMap<String, String>>();
    /**
     * List of the same map objects that the adapter shows and filters when friends are fetched
     * from the server.
     */
    ArrayList<HashMap<String,String>> search_tag_list= new ArrayList<HashMap<String, String>>();
    String access_token,tag_status;
    Adapter_Tag_Friends adapter;
    Progress_Dialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_friends);

        find_id();
        // An empty token is used when none is stored.
        access_token= Utils.getPrefrences(getApplicationContext(),"access_token","");
        progress_dialog=new Progress_Dialog(this);

        tag_status=getIntent().getStringExtra("tag_status");
        adddatatoadapterc();
        searchlist();
        // "1" means the caller sends back an earlier list with its checked flags; any other value
        // starts from a fresh server fetch.
        if(tag_status.equals("1")){
            // The intent extra is Serializable, so it is cast back to the list of maps.
            tag_list= (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("tag_list");
            System.out.println("tag_list_getfrom=--- "+tag_list.toString());
            // The new ArrayList holds the same map objects as tag_list, so filtering it never
            // drops entries from tag_list, while ticks made in the adapter still reach tag_list.
            adapter=new Adapter_Tag_Friends(getApplicationContext(),new ArrayList<HashMap<String, String>>(tag_list),tag_list);
            list_tag_frnds.setAdapter(adapter);
        }else {
            // Both lists hold the same map objects (see getAllUsers), so a change to an entry's
            // "checked" value shows through either list. The filter narrows the shown list,
            // search_tag_list; tag_list stays whole for txt_done.
            adapter=new Adapter_Tag_Friends(getApplicationContext(),search_tag_list,tag_list);
            list_tag_frnds.setAdapter(adapter);
            // The adapter is attached before the fetch, because the response only fills the lists
            // and calls notifyDataSetChanged on it.
            getAllUsers();
        }

        list_tag_frnds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Utils.show_Toast(getApplicationContext(),"success");
            }
        });
    }




    public  void searchlist(){
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change passes the whole current search text to the adapter's filter.
                adapter.getFilter().filter(charSequence);

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void find_id() {
        txt_back2 = (ImageView) findViewById(R.id.txt_back2);
        list_tag_frnds = (ListView) findViewById(R.id.list_tag_frnds);
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_search= (EditText) findViewById(R.id.txt_search);

        txt_back2.setOnClickListener(this);
        txt_done.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_done:
                String tag_selected = "";
                int total_tags=0;
                // Example: ids 4, 7 and 9 with checked true, false and true give tag_selected
                // "4,9" and total_tags 2.
                for (int i = 0; i < tag_list.size(); i++) {
                    // Every map needs a "checked" value; fetched entries get "false" when built.
                    if (tag_list.get(i).get("checked").equals("true")) {
                        total_tags=total_tags+1;
                        // The first match is stored without a leading comma, so the string never
                        // starts or ends with one.
                        if (tag_selected.equals("")) {
                            tag_selected=tag_list.get(i).get("id");
                        } else {
                            tag_selected = tag_selected + "," + tag_list.get(i).get("id");
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", tag_selected);
                // The whole list is returned, including entries hidden by the current search.
                intent.putExtra("tag_list",tag_list);
                // The count is sent as text, not as an int extra.
                intent.putExtra("total_tags",String.valueOf(total_tags));
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.txt_back2:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void adddatatoadapterc() {
        orders_list = new ArrayList<String>();
        orders_list.add("Name1");
        orders_list.add("Name2");
        orders_list.add("Name3");
        orders_list.add("Name4");
        orders_list.add("Name5");
        orders_list.add("Name6");
    }


    public void getAllUsers() {
        progress_dialog.show();
        // Both lists are emptied first, so calling this again does not duplicate friends.
        tag_list.clear();
        search_tag_list.clear();

        String user_url = Constants.Post_AllTag;


        StringRequest sr = new StringRequest(Request.Method.POST,user_url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response.toString());

                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.optString("status");
                                String message = obj.optString("message");


                                // Only the exact text "Success" is treated as success; any other
                                // status goes to the else branch.
                                if (status.equals("Success")) {
                                    JSONArray dat_ary = obj.getJSONArray("data");
                                    for (int i = 0; i < dat_ary.length(); i++) {
                                        JSONObject   tagObj = dat_ary.optJSONObject(i);

                                        HashMap<String, String> hashes = new HashMap<String, String>();
                                        hashes.put("id", tagObj.optString("id"));
                                        hashes.put("username", tagObj.optString("username"));
                                        hashes.put("image", tagObj.optString("image"));
                                        // Every fetched friend starts unticked.
                                        hashes.put("checked","false");

                                        tag_list.add(hashes);
                                        // The same map goes into both lists, so a tick in the
                                        // filtered list also shows in tag_list.
                                        search_tag_list.add(hashes);

                                    }

                                } else {

                                    // If the message matches the token-expiry string, the
                                    // session-expired handling runs; the message is still shown as
                                    // a toast either way.
                                    if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                        Utils.SessionExpired(Tag_Friends.this);
                                    }
                                    Utils.show_Toast(getApplicationContext(), message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is refreshed only when at least one friend was parsed.
                        if(tag_list.size()>0){
                            adapter.notifyDataSetChanged();

                        }
                        // The dialog is closed on every response path, including a JSON parse
                        // failure.
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog closes with no message, and the lists stay
                        // empty.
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


        // 30-second timeout with zero retries, so a slow server gives a single error and no
        // repeated POST.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the tapped row's position.
        Utils.show_Toast(getApplicationContext(),"Ony Itmem clicked--- "+position);

    }
}
