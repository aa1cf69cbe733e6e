/*
 * Shows the user's recent event searches from the local database, and replaces them with paged
 * results from a server search endpoint once text is typed. Both kinds of rows live in one shared
 * list that the adapter displays. Typing goes through afterTextChanged, which resets the page and
 * calls search. Scrolling goes through loadMoreItems, which sets isLoading and advances the page
 * before calling search, so search appends rows instead of clearing them. Each response resets
 * isLoading and isLastPage, and the scroll listener reads them back; tapping a row stores it as a
 * recent search and opens the event detail screen.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Adapters.AdapterSearch;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.PaginationScrollListener;
import com.syvarix.blocalevent.Utils.RecyclerItemClickListener;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.db.AppDatabase;
import com.syvarix.blocalevent.db.entity.Search;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventActivity extends AppCompatActivity implements TextWatcher {
    TextView textview_recentsearch;
    AppDatabase appDatabase;
    RecyclerView recyclerview;
    /**
     * Holds either the recent searches or the server results, never both. It is cleared and
     * refilled in place rather than reassigned, and every change is followed by
     * notifyDataSetChanged so the adapter built on it redraws.
     */
    List<Search> searchlist = new ArrayList<>();
    AdapterSearch adapterSearch;
    EditText edittext_search;
    String access_token, user_id;
    /**
     * Last page of results from the server, or null before the first successful response.
     * loadMoreItems reads its length to decide whether another page may exist.
     */
    JSONArray jsonArray;
    int total_events;
    /**
     * isLoading is true only while a follow-up page is requested. search reads it to choose
     * between appending (true) and clearing first (false), and the error callback reads it to roll
     * the page back.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 5;
    /**
     * currentPage is sent as page_id and restarts at PAGE_START, which is 0, for every new query
     * text.
     */
    private int PAGE_START = 0;
    private int currentPage = PAGE_START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysearchevent);

        // Read once at creation with "" as default; the token goes into every search request and
        // user_id filters and tags the stored searches.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        user_id = Utils.getPrefrences(getApplicationContext(), "user_id", "");

        // find_id sets the database, adapter and views, so it must run before onResume queries
        // them.
        find_id();
    }

    @Override
    protected void onResume() {

        // Reloads on every resume, so a row stored by a tap before leaving for the detail screen
        // shows on return.
        getRecentSearchResults();
        super.onResume();
    }

    /**
     * Replaces the list with this user's stored searches and shows the recent-search header only
     * when at least one exists; zero rows hides the header and leaves the list empty.
     */
    private void getRecentSearchResults() {
        searchlist.clear();
        searchlist.addAll(appDatabase.searchDao().getUserSearch(user_id));
        if (searchlist.size() > 0) {
            textview_recentsearch.setVisibility(View.VISIBLE);
        } else {
            textview_recentsearch.setVisibility(View.GONE);
        }
        adapterSearch.notifyDataSetChanged();
    }

    private void find_id() {
        textview_recentsearch = (TextView) findViewById(R.id.textview_recentsearch);
        appDatabase = ((AppController) getApplication()).getDb();

        adapterSearch = new AdapterSearch(searchlist, SearchEventActivity.this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapterSearch);
        recyclerview.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes the shared list, so the tapped row is whichever of the
                        // recent or server rows is shown at that moment.
                        Search search = searchlist.get(position);
                        System.out.println("ONCLick===== " + search.getEventid() + " : " + search.getEvent_name());


                        // A count above zero means this user already stored this event id, so the
                        // row is updated; otherwise it is inserted.
                        int count = appDatabase.searchDao().countSearch(user_id, search.getEventid());
                        if (count > 0) {
                            appDatabase.searchDao().updateSearch(search);
                        } else {
                            appDatabase.searchDao().insertsearch(search);
                        }

                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                        intent.putExtra("id", search.getEventid());
                        // A parent value of "1" opens the detail screen in the "my" case; any
                        // other value opens it as "other".
                        if (search.getParent().equals("1")) {
                            intent.putExtra("case", "my");
                        } else {
                            intent.putExtra("case", "other");
                        }
                        intent.putExtra("chat_type", "event");
                        intent.putExtra("current_time", "empty");
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                })
        );


        edittext_search = (EditText) findViewById(R.id.edittext_search);
        edittext_search.addTextChangedListener(this);
        // The overrides below expose this activity's own flags and page limit to the pagination
        // listener; TOTAL_PAGES is a fixed 5, not a count taken from the server.
        recyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // A full page of 10 results means more may follow
                if (jsonArray != null) {
                    if (jsonArray.length() == 10) {
                        // isLoading is set before calling search so the next page is appended, not
                        // cleared; for example 10 rows on page 0 make the next request send
                        // page_id 1.
                        isLoading = true;
                        currentPage = currentPage + 1;
                        search(edittext_search.getText().toString());
                    }
                }
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


    }

    /**
     * Dispatches on view id. Clear detaches the watcher while emptying the box so afterTextChanged
     * does not run too, loads the recent list once directly, then reattaches the watcher.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bacck_img_events:
                onBackPressed();
                break;
            case R.id.clear:
                edittext_search.removeTextChangedListener(SearchEventActivity.this);
                edittext_search.setText("");
                getRecentSearchResults();
                edittext_search.addTextChangedListener(SearchEventActivity.this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every non-empty edit restarts at page 0 and sends a new request. Emptying the box
        // switches back to recent searches. A page still loading belongs to the old text.
        isLoading = false;
        if (editable.toString().length() > 0) {
            textview_recentsearch.setVisibility(View.GONE);
            currentPage = PAGE_START;
            search(editable.toString());
        } else {
            getRecentSearchResults();
        }
    }

    /**
     * Sends one POST for value at the current page. A new query, with isLoading false, empties the
     * list first; a next-page request keeps the rows already shown. The captured value is compared
     * with the box in both callbacks.
     */
    public void search(final String value) {
        if (!isLoading) {
            searchlist.clear();
            adapterSearch.notifyDataSetChanged();
        }
        System.out.println("GET_Event_SEARCH=== " + Constants.GET_Event_SEARCH + "?access_token=***" + "&search=" + value + "&type=4&start_date=&end_date=&event_type=&page_id=" + currentPage);
        StringRequest sr = new StringRequest(Request.Method.POST,
                Constants.GET_Event_SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer to a text no longer in the box is dropped
                if (!value.equals(edittext_search.getText().toString())) {
                    return;
                }
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // Only an exact "Success" status is treated as data; each element of data
                        // becomes a Search row tagged with this user's id.
                        if (status.equals("Success")) {
                            jsonArray = obj.optJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Search search = new Search(user_id, jsonObject.optString("title"), jsonObject.optString("id"), jsonObject.optString("image_url"), jsonObject.optString("parent"));
                                    searchlist.add(search);
                                }
                            }
                            adapterSearch.notifyDataSetChanged();
                            // An empty page marks the end so the listener stops asking. Any
                            // non-empty page, even a short one, clears isLastPage, while
                            // loadMoreItems itself only goes on after exactly 10 rows.
                            if (jsonArray.length() == 0) {
                                isLoading = false;
                                isLastPage = true;
                            } else {
                                isLoading = false;
                                isLastPage = false;
                            }

                        } else if (!status.equals("Success")) {
                            // A message equal to the token-expiry string blanks the stored token,
                            // opens the login screen and finishes this activity. Every other
                            // failure status still shows its message and marks the last page.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(), "access_token", "");
                                Utils.SessionExpired(SearchEventActivity.this);
                            }

                            Utils.show_Toast(getApplicationContext(), message);
                            isLoading = false;
                            isLastPage = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLoading = false;
                        Utils.show_Toast(getApplicationContext(), "Server Issue");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!value.equals(edittext_search.getText().toString())) {
                    return;
                }
                // A failed next page is asked for again on the next scroll
                if (isLoading) {
                    // Only a next-page request has isLoading set, so a failed first page leaves
                    // currentPage at 0; a failed page 2 rolls back to 1, so the next scroll asks
                    // for 2 again.
                    currentPage = currentPage - 1;
                    isLoading = false;
                }
                Utils.show_Toast(getApplicationContext(), "Server Issue");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Sent as form fields, with type fixed at "4" and the date and event type filters
                // empty. page_id is read from currentPage when Volley asks for the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("search", value);
                params.put("type", "4");
                params.put("start_date", "");
                params.put("end_date", "");
                params.put("event_type", "");
                params.put("page_id", String.valueOf(currentPage));
                return params;
            }
        };
        // A 30 second timeout with zero retries gives a slow server one error callback rather than
        // a repeated POST.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");


    }
}
