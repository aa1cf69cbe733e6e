/*
 * Shows one tab of an event list, fetched page by page from the server, and opens a detail screen
 * when a row is tapped. newInstance stores the tab position and category id; onCreateView reads
 * them, clears the list, wires the RecyclerView through find_id and then calls GetEvents, except
 * on the date tab while no date is chosen. GetEvents posts a filter request whose params come from
 * the tab position and currentPage, and its response appends parsed events to EventsList, which
 * the adapter shares. The scroll listener raises currentPage and calls GetEvents again while fewer
 * than total_events are held, and isLoading and isLastPage guard against repeated loads.
 */
package com.syvarix.blocalevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.syvarix.blocalevent.Adapters.AdapterEventListing;
import com.syvarix.blocalevent.EventSwipeActivity;
import com.syvarix.blocalevent.LoginActivity;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.PaginationScrollListener;
import com.syvarix.blocalevent.Utils.RecyclerItemClickListener;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.VideoDetailActivityNew;
import com.syvarix.blocalevent.models.Event;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment {


    /**
     * Bundle key for the tab position, read back into position in onCreateView.
     */
    private static final String ARG_PAGE_NUMBER = "page_number";
    /**
     * Single list shared with the adapter and the tap listener. Responses only append to it and
     * onCreateView clears it, so it holds every page fetched since the view was made.
     */
    List<Event> EventsList = new ArrayList<>();
    AdapterEventListing adapterEventListing;
    RecyclerView recyclerview;
    String access_token;
    RelativeLayout relativlayout_progress;
    private boolean loading = false;
    private int page = 0;

    /**
     * Callbacks for the Paginate library, used by setPagination: onLoadMore sets loading and shows
     * a toast, isLoading reports that flag, and all items count as loaded once page equals 10.
     */
    Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loading = true;
            Utils.show_Toast(getActivity(),"Pagination Started");

        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return page == 10;
        }
    };

    private Handler handler;
    private Paginate paginate;


    int position;
    View rootView;
    String cat_id="";

    /**
     * Builds a tab fragment with its position and category id in the arguments. Both branches
     * store the value given, so an empty id is stored as an empty string; cat_id must not be null,
     * since equals is called on it.
     */
    public static PageFragment newInstance(int page,String cat_id) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, page);
        if(cat_id.equals(""))
        {
            args.putString(CATEGORY_ID,"");
        }
        else
        {
            args.putString(CATEGORY_ID,cat_id);
        }
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Flags returned by the scroll listener set up in find_id: isLoading is set while a next page
     * is requested, and isLastPage is set once a response brings an empty data array or a
     * non-success status.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Returned as the page count to the scroll listener, while loadMoreItems stops requesting
     * based on total_events.
     */
    private int TOTAL_PAGES = 5;
    private int PAGE_START = 0;
    /**
     * Page index sent as page_id; 0 is the first page, and only the response to that page sets
     * total_events.
     */
    private  int currentPage = PAGE_START;

    private static final String CATEGORY_ID = "cat_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        // Arguments exist only when the fragment came from newInstance; position also picks the
        // type param in GetEvents.
        position = getArguments().getInt(ARG_PAGE_NUMBER);
        cat_id=getArguments().getString(CATEGORY_ID);
        // A revisited tab gets a new view and loads again from the first page
        EventsList.clear();
        currentPage = PAGE_START;
        // find_id must run before GetEvents, which uses the progress layout and adapter it sets
        // up.
        find_id();
        // The date tab only loads once a date has been chosen
        if(position==4){
            // The date tab reads the last entry of the host's list data, so the host must be an
            // EventSwipeActivity with a non-empty list; while that entry is still CHOOSE DATE,
            // only the progress bar is hidden and nothing is requested.
            if(((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).equals("CHOOSE DATE")){
                System.out.println("choosedate_pos==== " +position);
                progressBar.setVisibility(View.GONE);
            }else{
                System.out.println("choosedate_Other_pos==== " +position);
                recyclerview.setVisibility(View.VISIBLE);
                GetEvents();
            }
        }else{
            GetEvents();

        }
        return rootView;
    }

    /**
     * Attaches the Paginate callbacks with a loading row built by CustomLoadingListItemCreator and
     * a trigger threshold of 2 items.
     */
    private void setPagination(){
        Paginate.with(recyclerview, callbacks)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Event count reported with the first page; later pages leave it unchanged, and loadMoreItems
     * compares it with the size of EventsList.
     */
    int total_events;
    /**
     * Shows the progress overlay, then queues a POST to the event filter endpoint. The listeners
     * below run later with the response or the error, and getParams builds the body when Volley
     * sends the request.
     */
    public void GetEvents() {
        if (relativlayout_progress.getVisibility() != View.VISIBLE) {
            relativlayout_progress.setVisibility(View.VISIBLE);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.GET_Event_FILTER,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The overlay is hidden before parsing, so it clears even if the body turns out to
                // be malformed.
                if(relativlayout_progress.getVisibility()!=View.GONE) {
                    relativlayout_progress.setVisibility(View.GONE);
                }
                if(response!=null)
                {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // optString turns missing keys into empty strings, so a body without
                        // status fails the Success check below.
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // Only the first page's response sets the total that stops paging; a total
                        // of 25, for example, lets loadMoreItems keep fetching until 25 events are
                        // held.
                        if(currentPage==0)
                        {
                            total_events=obj.optInt("total_events");
                        }
                         if(status.equals("Success"))
                        {
                            JSONArray jsonArray = obj.optJSONArray("data");
                            if(jsonArray.length()>0)
                            {
                                // Each entry becomes an Event. optString yields an empty string
                                // for a missing key, so absent fields stay empty instead of
                                // throwing.
                                for(int i=0;i<jsonArray.length();i++)
                                {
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
                                    // The server's current_date is kept as current_time, which the
                                    // tap listener later passes to the detail screen.
                                    event.setCurrent_time(jsonObject.optString("current_date"));
                                    EventsList.add(event);
                                }
                            }
                           adapterEventListing.notifyDataSetChanged();
                            // An empty page marks the end, so the scroll listener stops asking for
                            // more.
                            if(jsonArray.length()==0) {
                                isLoading=false;
                                isLastPage=true;
                            }
                            else {
                                // A fragment already taken from its screen has no activity
                                if(position==4 && getActivity()!=null) {
                                    // Makes the list visible once a date has been picked and
                                    // results have arrived, in case onCreateView left it hidden.
                                    if (!((EventSwipeActivity) getActivity()).getListData().get(((EventSwipeActivity) getActivity()).getListData().size() - 1).equals("CHOOSE DATE")) {
                                        if (recyclerview.getVisibility() == View.GONE) {
                                            recyclerview.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                isLoading=false;
                                isLastPage=false;
                            }
                        }
                        else
                        {
                            // Expired session: send the user back to login, unless the fragment has
                            // already left its screen and has no activity
                            if(getActivity()!=null && message.equals(getResources().getString(R.string.token_expire_msg))){
                                // CLEAR_TOP plus finishing this activity leaves the login screen
                                // on top. The stored token is blanked, so a later find_id reads an
                                // empty token.
                                Intent intent= new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0,0);
                                getActivity().finish();
                                Utils.setPrefrences(getActivity(),"access_token","");
                                Utils.SessionExpired(getActivity());
                            }
                            // Any non-success status, whether the session expired or not, ends
                            // paging for this view.
                            isLoading=false;
                            isLastPage=true;

                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A malformed body releases the loading flag but leaves isLastPage as it
                        // was.
                        isLoading=false;
                    }
                }


                adapterEventListing.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (relativlayout_progress.getVisibility() != View.GONE) {
                    relativlayout_progress.setVisibility(View.GONE);
                }
                // A failed next page is asked for again on the next scroll
                if (isLoading) {
                    // For example, if loadMoreItems moved currentPage from 1 to 2, a failure puts
                    // it back to 1, so the next scroll requests page 2 again. A failed first load
                    // leaves isLoading false and currentPage at 0.
                    currentPage -= 1;
                    isLoading = false;
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so every value here is read at
                // send time.
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                System.out.println("cat_id==== " +cat_id);
                params.put("event_type", cat_id);
                // Tab position selects the server-side event filter type
                if(position==0)
                {
                    params.put("type", "5");
                }
                else if(position==1)
                {
                    params.put("type", "1");
                }
                else if(position==2)
                {
                    params.put("type", "2");
                }
                else if(position==3)
                {
                    params.put("type", "3");
                }
                else if(position==4)
                {
                    params.put("type", "4");
                    // In either branch, a value containing a slash is a range: a/b sends
                    // start_date a and end_date b. Any other value is sent whole as start_date,
                    // and parts after a second slash are dropped.
                    if(((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).equals("CHOOSE DATE")){
                        if(((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).contains("/")){
                            String[] split2date=((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).split("/");
                            params.put("start_date",split2date[0]);
                            params.put("end_date",split2date[1]);
                        }else{
                            params.put("start_date",((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1));
                        }
                    }else{
                        if(((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).contains("/")){
                            String[] split2date=((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1).split("/");
                            params.put("start_date",split2date[0]);
                            params.put("end_date",split2date[1]);
                        }else{
                            params.put("start_date",((EventSwipeActivity)getActivity()).getListData().get(((EventSwipeActivity)getActivity()).getListData().size()-1));
                        }

                    }

                }
                // The timezone is a fixed string, not read from the device.
                params.put("timezone", "GMT+05:30");
                // page_id carries currentPage as it stands when the body is built, which includes
                // the increment made by loadMoreItems.
                params.put("page_id", ""+currentPage);
                System.out.println("getParams" + params.toString());
                return params;
            }
        };
        // A 30-second timeout with zero retries, so a single timeout goes straight to
        // onErrorResponse; with no retries the backoff multiplier has no effect.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue under the tag sr.
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }
    ProgressBar progressBar;
    /**
     * Reads the stored token and binds the views, then hands EventsList to a new adapter and
     * attaches the tap and scroll listeners, so the adapter shows exactly the list that
     * onCreateView has just cleared.
     */
    private void find_id() {
        access_token = Utils.getPrefrences(getActivity(), "access_token", "");
        relativlayout_progress =rootView.findViewById(R.id.relativlayout_progress);
        recyclerview = rootView.findViewById(R.id.recyclerview);
        progressBar=rootView.findViewById(R.id.progress_bar);
        adapterEventListing = new AdapterEventListing(EventsList, getActivity());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapterEventListing);
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Here position is the tapped row and shadows the tab field. It indexes EventsList
                // directly, so the list and the adapter must hold the same items.
                Intent intent= new Intent(getActivity(), VideoDetailActivityNew.class);
                intent.putExtra("id",EventsList.get(position).getId());
                // An own value of 1 opens the detail screen as the user's own event; any other
                // value, including empty, opens it as someone else's.
                if(EventsList.get(position).getOwn().equals("1")) {
                    intent.putExtra("case", "my");
                }else{
                    intent.putExtra("case", "other");
                }
                intent.putExtra("chat_type", "event");
                intent.putExtra("current_time", EventsList.get(position).getCurrent_time());
                startActivity(intent);
                getActivity().overridePendingTransition(0,0);
            }
        }));
        recyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag and the page number change before the request is made, so getParams
                // sends the next page_id.
                isLoading = true;
                currentPage += 1;
                // EventsList is cleared only when the view is made, so its size counts every page
                // loaded so far. With total_events 25 and 20 held, one more request goes out; at
                // 25 held, none does.
                if(total_events>EventsList.size()){
                    GetEvents();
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
     * Makes the row Paginate shows while loading by inflating custom_loading_list_item into a VH;
     * binding does nothing because the row has no per-item data.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);

            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    /**
     * Holder for the loading row; its constructor only hands the view to RecyclerView.ViewHolder.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
        }
    }
}
