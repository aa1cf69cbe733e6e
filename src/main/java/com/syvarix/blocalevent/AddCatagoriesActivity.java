/*
 * Lets a signed-in user pick event categories, shown as coloured bubbles, and saves the choice to
 * the server. onCreate reads the stored access token, looks up the views and sets two adapters
 * over the flat list categories_Data, then posts to the interest endpoint. The response fills
 * categories_Data and also splits the same entries into groups of up to nine in
 * random_categories_Data, and inflate builds one bubble row per group inside linear_category.
 * Bubble taps flip a category's "selected" string. The next button gathers the selected cat_ids
 * from every group and, when there are at least three, PostSaveInterest sends them and opens
 * RadiusActivity on success. onStart and onStop bracket an App Indexing view action with the API
 * client.
 */
package com.syvarix.blocalevent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvarix.blocalevent.Adapters.AddCatogoriesAdapter;
import com.syvarix.blocalevent.Adapters.CategoryStagidAdapter;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.models.Catagories_divided_custom;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen acts as the click listener for its header views and is also registered as the grid's
 * item listener in getUI.
 */
public class AddCatagoriesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * This client is built at the end of onCreate, connected in onStart and disconnected in
     * onStop, and is used only for App Indexing calls.
     */
    private GoogleApiClient client;
    ImageView bacck_img, option_img;
    TextView next_img;
    JSONArray jsonArray;
    ImageView img_view_catgrs;
    /**
     * Holds the comma-joined cat_ids built by the next button; getParams then wraps the string in
     * brackets in place, and a successful save resets it to "".
     */
    String interest_aray = "";
    GridView add_catogories_rv;
    Progress_Dialog progress_dialog;
    String access_token;
    AddCatogoriesAdapter addCatogoriesAdapter;
    /**
     * Flat list of every category map, in server order, with the keys "cat_name", "cat_id" and
     * "selected". Both the grid adapter and the staggered adapter are built over this same list
     * object.
     */
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();
    /**
     * The same category maps in groups of up to nine, one group per bubble row. The next button
     * reads selections from these groups, not from categories_Data.
     */
    ArrayList<Catagories_divided_custom> random_categories_Data = new ArrayList<>();
    JSONObject jsonObject;
    Utils utils;
    boolean ischecked = false;
    private StaggeredGridLayoutManager _sGridLayoutManager;
    RecyclerView add_catogories_stagid;
    CategoryStagidAdapter categoryStagidAdapter;
    /**
     * These nine slots are reassigned for every row that inflate builds, so after inflate they
     * point at the last row. The click handlers use the clicked view, not these fields.
     */
    TextView image_athletic_event, image_concert, image_highlife, image_dance, image_operaw, image_concert4, image_concert5, image_opera, image_dances;
    LayoutInflater layoutInflator;
    /**
     * Inflated row views waiting to be attached; inflate clears the list before it builds any
     * rows.
     */
    List views1 = new ArrayList();
    LinearLayout linear_category;
    /**
     * Grows by one id and a trailing comma for each grid tap that reaches the activity's own
     * onItemClick.
     */
    String selectedIds = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_catagories);
        progress_dialog = new Progress_Dialog(this);

        getUI();

        jsonObject = new JSONObject();
        utils = new Utils();
        progress_dialog = new Progress_Dialog(this);
        // An empty string is the default when no token is stored. The token is sent as the
        // "access_token" parameter with both requests.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // The request is asynchronous, and Volley delivers its callbacks on the main thread after
        // onCreate returns, so categoryStagidAdapter from setStagidView exists by the time the
        // response calls notifyDataSetChanged on it.
        GetMyInterest();
        setStagidView();
        addCatogoriesAdapter = new AddCatogoriesAdapter(this, R.layout.add_catogories_list, categories_Data);
        add_catogories_rv.setAdapter(addCatogoriesAdapter);
        // Returning false from onInterceptTouchEvent lets every touch pass through to the item
        // views; the other two callbacks do nothing.
        add_catogories_stagid.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // This replaces the listener that getUI registered, so after onCreate a grid tap runs only
        // this toggle and not the activity's onItemClick.
        add_catogories_rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> hash = categories_Data.get(i);
                // Only the exact string "false" becomes "true"; any other value becomes "false".
                // For example, an empty "selected" value from the server turns into "false" on the
                // first tap.
                if (hash.get("selected").equals("false")) {
                    hash.put("selected", "true");
                } else {
                    hash.put("selected", "false");
                }
                // The map was changed in place, and set stores the same reference again. The
                // adapter refresh that follows redraws the grid with the new state.
                categories_Data.set(i, hash);
                addCatogoriesAdapter.notifyDataSetChanged();
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Lays the category list out in two vertical staggered columns, backed by the same
     * categories_Data list that the grid uses.
     */
    public void setStagidView() {
        _sGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        add_catogories_stagid.setLayoutManager(_sGridLayoutManager);
        categoryStagidAdapter = new CategoryStagidAdapter(getApplicationContext(), categories_Data);
        add_catogories_stagid.setAdapter(categoryStagidAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Appends the entry's "id" value and a comma, so two taps give a string like "a,b,". The
        // string keeps growing and is never trimmed here.
        selectedIds += categories_Data.get(position).get("id") + ",";
    }

    /**
     * The findViewById casts assume the layout types: a mismatched view type in the layout throws
     * ClassCastException here.
     */
    public void getUI() {
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        option_img = (ImageView) findViewById(R.id.option_img);
        option_img = (ImageView) findViewById(R.id.option_img);
        next_img = (TextView) findViewById(R.id.next_img);
        img_view_catgrs = (ImageView) findViewById(R.id.img_view_catgrs);
        add_catogories_rv = (GridView) findViewById(R.id.add_catogories_rv);
        linear_category = (LinearLayout) findViewById(R.id.linear_category);
        add_catogories_stagid = (RecyclerView) findViewById(R.id.add_catogories_stagid);
        // Back, option and next all route to onClick below, which tells them apart by view id.
        bacck_img.setOnClickListener(this);
        option_img.setOnClickListener(this);
        next_img.setOnClickListener(this);
        add_catogories_rv.setOnItemClickListener(this);
    }


    /**
     * Posts the bracketed interest list to the save endpoint while the progress dialog is shown.
     * On "Success" it clears interest_aray and moves to RadiusActivity; otherwise it shows the
     * server message.
     */
    public void PostSaveInterest() {
        progress_dialog.show();
        String url = Constants.Post_SaveCategories;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // The comparison is exact and case-sensitive; any other status, including
                        // an empty one, takes the failure branch.
                        if (status.equals("Success")) {
                            interest_aray = "";
                            Intent intent = new Intent(getApplicationContext(), RadiusActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } else {
                            // An expired token is detected by matching the server message against
                            // a string resource. On this path, session handling is left to
                            // Utils.SessionExpired, and the toast still shows.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(AddCatagoriesActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Text that is not JSON is reported to the user as a server problem.
                        Utils.show_Toast(getApplicationContext(), "Server Issue");
                    }
                }
                // The dialog is dismissed whatever the status, once the response has been handled.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout only closes the dialog; no message is shown.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Drops one trailing comma if there is one, then brackets the list. For example,
                // "4,7,9," becomes "4,7,9" and is sent as "[4,7,9]". The field itself is
                // overwritten with the bracketed form.
                if (interest_aray != null && interest_aray.length() > 0 && interest_aray.charAt(interest_aray.length() - 1) == ',') {
                    interest_aray = interest_aray.substring(0, interest_aray.length() - 1);
                }
                interest_aray = "[" + interest_aray + "]";
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("interests", interest_aray);
                return params;
            }
        };
        // Uses a 30-second timeout with zero retries and a backoff multiplier of 1, so a save that
        // times out is not sent a second time.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        // Queued through the app-wide controller under the tag "sr", the same tag the load request
        // uses.
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }

    /**
     * Loads the user's categories, each with its current "selected" flag, fills both category
     * lists, then refreshes the staggered list and builds the bubble rows.
     */
    public void GetMyInterest() {

        // The check avoids calling show on a dialog that is already visible.
        if (!progress_dialog.isShowing()) {
            progress_dialog.show();
        }
        String url = Constants.Post_UserInterest;
        System.out.println("url=== " + url);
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
                            JSONObject dataobj = obj.optJSONObject("data");
                            // getJSONArray throws JSONException when "cats" is missing. That is
                            // caught below, and the refresh and inflate still run on whatever
                            // lists exist.
                            JSONArray cats = dataobj.getJSONArray("cats");
                            // categories are grouped into rows of nine bubbles
                            int groupPos = 0;
                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            // Worked trace for 20 categories: indexes 0–8 close the first group at
                            // groupPos 8, and 9–17 close the second. Indexes 18 and 19 form a
                            // third group that closes because 19 is the last index. An empty array
                            // adds no groups.
                            if (cats.length() > 0) {
                                for (int i = 0; i < cats.length(); i++) {
                                    JSONObject catobj = cats.optJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("cat_name", catobj.optString("cat_name"));
                                    hash.put("cat_id", catobj.optString("cat_id"));
                                    // optString returns "" when the key is absent, so "selected"
                                    // is never null. A missing or non-"true" value counts as
                                    // unselected in inflate and onClick.
                                    hash.put("selected", catobj.optString("selected"));
                                    // Both lists are only appended to and never cleared, so each
                                    // successful response adds its categories on top of any
                                    // earlier ones.
                                    categories_Data.add(hash);
                                    if (groupPos == 0) {
                                        list = new ArrayList<>();
                                    }
                                    if (groupPos <= 8)
                                        list.add(hash);
                                    // A full group closes at its ninth entry, and a shorter final
                                    // group closes at the last category. When both hold at once,
                                    // the single if still adds the group only once.
                                    if (groupPos == 8 || i == cats.length() - 1) {
                                        Catagories_divided_custom catagories_divided_custom = new Catagories_divided_custom();
                                        catagories_divided_custom.setList(list);
                                        random_categories_Data.add(catagories_divided_custom);
                                    }
                                    groupPos += 1;
                                    if (groupPos == 9) {
                                        groupPos = 0;
                                    }
                                }
                            }
                        } else {
                            // An expired token sends the user to LoginActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP, finishes this screen and blanks the stored
                            // token before session handling runs.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(AddCatagoriesActivity.this);
                            }
                            // Every non-success status shows the server message, including the
                            // expired-token case.
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; control falls through to the refresh
                        // below.
                        e.printStackTrace();
                    }

                }
                // This runs for every delivered response, success or not. Each call to inflate
                // appends new rows to linear_category without removing older ones.
                categoryStagidAdapter.notifyDataSetChanged();
                inflate();
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Categories_error" + error);
                // Network errors and timeouts show a generic server message and close the dialog.
                Utils.show_Toast(getApplicationContext(), "Server Issue");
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
        // Uses a 30-second timeout and no retries, the same policy as the save request.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Builds one row per group, each row holding nine bubble TextViews. Each shown slot gets its
     * category name and a bright or pale background, and each slot gets a click handler that flips
     * the selection in that group. The rows are attached to linear_category only after all of them
     * are built.
     */
    private void inflate() {

        // The two arrays are parallel. Slot k uses images_array[k] when selected and
        // images_array_light[k] when not, so each position in a row keeps one fixed colour.
        final int[] images_array = {R.mipmap.bubble_brown, R.mipmap.bubble_d_blue, R.mipmap.bubble_sea_green, R.mipmap.bubble_green,
                R.mipmap.bubble_blue, R.mipmap.bubble_orange, R.mipmap.bubble_pink, R.mipmap.bubble_purple, R.mipmap.bubble_red};
        final int[] images_array_light = {R.mipmap.bubble_unselected_brown, R.mipmap.bubble_unselected_d_blue, R.mipmap.bubble_unselected_sea_green, R.mipmap.bubble_unselected_green,
                R.mipmap.bubble_unselected_blue, R.mipmap.bubble_unselected_orange, R.mipmap.bubbleunselectedpink, R.mipmap.bubbleunselectedpurple, R.mipmap.bubbleunselectedred};

        // Clearing first stops rows from an earlier pass from being added a second time, although
        // rows already in linear_category stay there.
        views1.clear();
        View view1;
        layoutInflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            for (int i = 0; i < random_categories_Data.size(); i++) {
                // With a null root, the row's root layout_* attributes are not resolved against a
                // parent, so the row takes the parameters that addView gives it below.
                view1 = layoutInflator.inflate(R.layout.activity_add_category_row, null);
                // A final copy of the row index, captured by the click handlers so each one
                // updates its own group.
                final int row_pos = i;
                image_athletic_event = (TextView) view1.findViewById(R.id.image_athletic_event);
                image_concert = (TextView) view1.findViewById(R.id.image_concert);
                image_highlife = (TextView) view1.findViewById(R.id.image_highlife);
                image_dance = (TextView) view1.findViewById(R.id.image_dance);
                image_operaw = (TextView) view1.findViewById(R.id.image_operaw);
                image_concert4 = (TextView) view1.findViewById(R.id.image_concert4);
                image_concert5 = (TextView) view1.findViewById(R.id.image_concert5);
                image_opera = (TextView) view1.findViewById(R.id.image_opera);
                image_dances = (TextView) view1.findViewById(R.id.image_dances);
                image_athletic_event.setTag(i);
                image_concert.setTag(i);
                image_highlife.setTag(i);
                image_dance.setTag(i);
                image_concert4.setTag(i);
                image_concert5.setTag(i);
                image_opera.setTag(i);
                image_dances.setTag(i);
                // Every slot starts invisible and is shown only when its group has an entry at
                // that index. INVISIBLE keeps the slot's space, so a final group of two shows two
                // bubbles with seven empty gaps.
                image_athletic_event.setVisibility(View.INVISIBLE);
                image_concert.setVisibility(View.INVISIBLE);
                image_highlife.setVisibility(View.INVISIBLE);
                image_dance.setVisibility(View.INVISIBLE);
                image_operaw.setVisibility(View.INVISIBLE);
                image_concert4.setVisibility(View.INVISIBLE);
                image_concert5.setVisibility(View.INVISIBLE);
                image_opera.setVisibility(View.INVISIBLE);
                image_dances.setVisibility(View.INVISIBLE);
                final ArrayList<HashMap<String, String>> list = random_categories_Data.get(i).getList();
                for (int kl = 0; kl < list.size(); kl++) {
                    // Only the exact string "true" counts as selected, so "" or "1" draws the pale
                    // bubble.
                    if (list.get(kl).get("selected").equals("true")) {
                        if (kl < images_array.length) {
                            if (kl == 0)
                                image_athletic_event.setBackgroundResource(images_array[kl]);
                            if (kl == 1)
                                image_concert.setBackgroundResource(images_array[kl]);
                            if (kl == 2)
                                image_highlife.setBackgroundResource(images_array[kl]);
                            if (kl == 3)
                                image_dance.setBackgroundResource(images_array[kl]);
                            if (kl == 4)
                                image_operaw.setBackgroundResource(images_array[kl]);
                            if (kl == 5)
                                image_concert4.setBackgroundResource(images_array[kl]);
                            if (kl == 6)
                                image_concert5.setBackgroundResource(images_array[kl]);
                            if (kl == 7)
                                image_opera.setBackgroundResource(images_array[kl]);
                            if (kl == 8)
                                image_dances.setBackgroundResource(images_array[kl]);

                        } else {
                            if (kl == 0)
                                image_athletic_event.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 1)
                                image_concert.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 2)
                                image_highlife.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 3)
                                image_dance.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 4)
                                image_operaw.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 5)
                                image_concert4.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 6)
                                image_concert5.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 7)
                                image_opera.setBackgroundResource(images_array[kl % images_array.length]);
                            if (kl == 8)
                                image_dances.setBackgroundResource(images_array[kl % images_array.length]);
                        }
                    } else {
                        if (kl < images_array_light.length) {
                            if (kl == 0)
                                image_athletic_event.setBackgroundResource(images_array_light[kl]);
                            if (kl == 1)
                                image_concert.setBackgroundResource(images_array_light[kl]);
                            if (kl == 2)
                                image_highlife.setBackgroundResource(images_array_light[kl]);
                            if (kl == 3)
                                image_dance.setBackgroundResource(images_array_light[kl]);
                            if (kl == 4)
                                image_operaw.setBackgroundResource(images_array_light[kl]);
                            if (kl == 5)
                                image_concert4.setBackgroundResource(images_array_light[kl]);
                            if (kl == 6)
                                image_concert5.setBackgroundResource(images_array_light[kl]);
                            if (kl == 7)
                                image_opera.setBackgroundResource(images_array_light[kl]);
                            if (kl == 8)
                                image_dances.setBackgroundResource(images_array_light[kl]);

                        } else {
                            if (kl == 0)
                                image_athletic_event.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 1)
                                image_concert.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 2)
                                image_highlife.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 3)
                                image_dance.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 4)
                                image_operaw.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 5)
                                image_concert4.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 6)
                                image_concert5.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 7)
                                image_opera.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                            if (kl == 8)
                                image_dances.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                        }
                    }
                    // Slot 0 sets its background again after the branch above, picking the same
                    // drawable by the same rule. Slots 1–8 below rely only on the branch above.
                    if (kl == 0) {
                        image_athletic_event.setText(list.get(0).get("cat_name"));
                        image_athletic_event.setVisibility(View.VISIBLE);
                        if (list.get(kl).get("selected").equals("true")) {
                            image_athletic_event.setBackgroundResource(images_array[kl % images_array.length]);
                        } else {
                            image_athletic_event.setBackgroundResource(images_array_light[kl % images_array_light.length]);
                        }
                    }
                    if (kl == 1) {
                        image_concert.setText(list.get(1).get("cat_name"));
                        image_concert.setVisibility(View.VISIBLE);
                    }
                    if (kl == 2) {
                        image_highlife.setText(list.get(2).get("cat_name"));
                        image_highlife.setVisibility(View.VISIBLE);
                    }
                    if (kl == 3) {
                        image_dance.setText(list.get(3).get("cat_name"));
                        image_dance.setVisibility(View.VISIBLE);
                    }
                    if (kl == 4) {
                        image_operaw.setText(list.get(4).get("cat_name"));
                        image_operaw.setVisibility(View.VISIBLE);
                    }
                    if (kl == 5) {
                        image_concert4.setText(list.get(5).get("cat_name"));
                        image_concert4.setVisibility(View.VISIBLE);
                    }
                    if (kl == 6) {
                        image_concert5.setText(list.get(6).get("cat_name"));
                        image_concert5.setVisibility(View.VISIBLE);
                    }
                    if (kl == 7) {
                        image_opera.setText(list.get(7).get("cat_name"));
                        image_opera.setVisibility(View.VISIBLE);
                    }
                    if (kl == 8) {
                        image_dances.setText(list.get(8).get("cat_name"));
                        image_dances.setVisibility(View.VISIBLE);
                    }
                    // The nine handlers are set again on every pass of the inner loop, and each
                    // new one replaces the last. They capture this row's list and row_pos, so a
                    // tap edits only this group.
                    image_athletic_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(0);
                            // This is the reverse of the grid toggle: only "true" becomes "false",
                            // and anything else, including "", becomes "true" with the bright
                            // bubble.
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[0]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[0]);
                            }
                            // list.get returned this same map, so set stores the same reference
                            // again, and setList hands the group's list back to its holder at
                            // row_pos.
                            list.set(0, hash);
                            random_categories_Data.get(row_pos).setList(list);
                        }
                    });
                    // Slots 1–8 repeat the slot 0 toggle with their own index. They also put the
                    // holder object back into random_categories_Data at row_pos.
                    image_concert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(1);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[1]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[1]);
                            }
                            list.set(1, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);

                        }
                    });
                    image_highlife.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(2);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[2]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[2]);
                            }

                            list.set(2, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });
                    image_dance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(3);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[3]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[3]);
                            }

                            list.set(3, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });

                    image_operaw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(4);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[4]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[4]);
                            }

                            list.set(4, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });
                    image_concert4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(5);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[5]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[5]);
                            }

                            list.set(5, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });
                    image_concert5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(6);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[6]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[6]);
                            }

                            list.set(6, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });
                    image_opera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(7);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[7]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[7]);
                            }

                            list.set(7, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });
                    image_dances.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> hash = list.get(8);
                            if (hash.get("selected").equals("true")) {
                                hash.put("selected", "false");
                                v.setBackgroundResource(images_array_light[8]);
                            } else {
                                hash.put("selected", "true");
                                v.setBackgroundResource(images_array[8]);
                            }

                            list.set(8, hash);
                            Catagories_divided_custom catagories_divided_custom = random_categories_Data.get(row_pos);
                            catagories_divided_custom.setList(list);
                            random_categories_Data.set(row_pos, catagories_divided_custom);


                        }
                    });

                }


                // Rows are collected first and attached in a separate loop, so an exception while
                // building any row leaves none of this pass's rows attached.
                views1.add(view1);


            }
            for (int i = 0; i < views1.size(); i++) {
                linear_category.addView((View) views1.get(i));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.next_img:
                // Counts and joins the selected cat_ids across every group in order. For example,
                // selections 4, 7 and 9 give "4,7,9" with a count of 3, which passes the minimum
                // and posts.
                int selectedCount = 0;
                // The string is rebuilt from scratch on each press, because a previous save
                // attempt left it wrapped in brackets by getParams.
                interest_aray = "";
                for (int r = 0; r < random_categories_Data.size(); r++) {
                    ArrayList<HashMap<String, String>> list = random_categories_Data.get(r).getList();
                    for (int k = 0; k < list.size(); k++) {
                        if (list.get(k).get("selected").equals("true")) {
                            selectedCount = selectedCount + 1;
                            if (interest_aray.equals("")) {
                                interest_aray = list.get(k).get("cat_id");
                            } else {
                                interest_aray = interest_aray + "," + list.get(k).get("cat_id");
                            }
                        }
                    }
                }

                // No selection shows "Select your Interest". One or two selections show the
                // minimum-of-three message. Three or more start the save.
                if (interest_aray.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Select your Interest");
                } else if (selectedCount <= 2) {
                    Utils.show_Toast(getApplicationContext(), "Select Atleast 3 Interest");
                } else {
                    PostSaveInterest();
                }
                break;
            case R.id.option_img:
                // The options icon opens the shared popup from Utils, anchored on that icon.
                utils.onPopupButtonClick(option_img, this);
                break;
            default:
                break;

        }
    }

    /**
     * Describes this screen as a completed VIEW action for App Indexing; a fresh action is built
     * for each start and end call.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("AddCatagories Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before AppIndexApi.start uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The indexing session is ended before the client is disconnected, so the end call is made
        // while the client is still connected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
