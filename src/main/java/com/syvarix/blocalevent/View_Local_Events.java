/*
 * Shows a list of events for one interest category and one day, each picked on its own horizontal
 * wheel, and opens an event's detail screen when a row is tapped. onCreate fills the date wheel
 * with dd/MM strings for the weeks around the current month. It then either shows an event list
 * handed over in the intent, with the wheels hidden, or fetches the user's selected categories,
 * whose reply triggers the first event fetch. Both wheel listeners write the shared event_name and
 * selected_date and call GetLocalEvent, which clears event_Data, posts the category and a
 * yyyy-MM-dd date, and refills the list only if the reply still matches those two fields. When the
 * server reports no event that day but names a later one, a dialog can move the date wheel forward
 * by the reported difference and fetch again.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvarix.blocalevent.Adapters.EventAdapter;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utility;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.models.GetterSetterCategory;
import com.syvarix.blocalevent.volley.AppController;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and profile images; list taps and wheel picks use their
 * own listeners, set in find_id and onCreate.
 */
public class View_Local_Events extends AppCompatActivity implements View.OnClickListener {
    ImageView no_event_image,prfl_img,bacck_img_events;
    public TextView txt_today;
    ListView list_local_events;
    /**
     * Backs the EventAdapter. GetLocalEvent clears and refills this same list in place so
     * notifyDataSetChanged sees the change, while getIntentfromLast swaps in the intent's list
     * together with a new adapter. List-tap positions index straight into it.
     */
    ArrayList<HashMap<String,String>> event_Data =new ArrayList<>();
    /**
     * Selected interest categories as cat_name/cat_id maps; index n on CategoryhorizontalPicker
     * maps to entry n here.
     */
    ArrayList<HashMap<String,String>> categories_Data =new ArrayList<>();
    EventAdapter eventAdapter;
    HorizontalPicker CategoryhorizontalPicker,date_wheel;
    /**
     * One dd/MM string per day, in the same order as the date_wheel entries, so a wheel index is
     * used directly as an index into this list.
     */
    ArrayList<String> eventDates = new ArrayList<>();
    String[] event_category;
    String access_token;
    Progress_Dialog progress_dialog;
    /**
     * event_name holds the cat_id of the current category and selected_date the current dd/MM
     * pick, with an empty string meaning not chosen yet; sending_date is the yyyy-MM-dd form of
     * the last request's date, reused in the no-event message.
     */
    public String event_name="",selected_date="",sending_date="";
    GetterSetterCategory getterSetterCategory;
    ArrayList<GetterSetterCategory> savedInterst;
    /**
     * Index of today's entry in eventDates; it stays 0 when today is not in the range built by
     * getFutureDates.
     */
    int current_position;
    Date date;
    RelativeLayout date_scrollview,event_scrollview;
    /**
     * Shared by printCalendar and the today check; dd/MM carries no year, so two days a year apart
     * print alike.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("dd/MM");
/**
 * App Indexing client, built in onCreate and connected or disconnected in onStart and onStop.
 */
private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__local__events);
        progress_dialog=new Progress_Dialog(this);
        // The token is read once here, and every request in this screen sends this stored value.
        access_token=Utils.getPrefrences(getApplicationContext(),"access_token","");
//        *********Find Id***********//
        find_id();
//        **************Get Dates**************************//
        getFutureDates();
        // Views are bound first because getFutureDates writes into date_wheel and txt_today; the
        // adapter is attached before getIntentfromLast, which may replace it.
        eventAdapter=new EventAdapter(getApplicationContext(),event_Data);
        list_local_events.setAdapter(eventAdapter);
        getIntentfromLast();
        // A category pick reads cat_id at the wheel index; with no date picked yet it takes the
        // first wheel day, index 0, rather than today's position.
        CategoryhorizontalPicker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                if(selected_date.equals("")){
                    selected_date=eventDates.get(0);
                }
                event_name=categories_Data.get(index).get("cat_id");
                System.out.println("selected_cat_id=---- "+categories_Data.get(index).get("cat_id"));

                GetLocalEvent(event_name,selected_date);
            }
        });
        date_wheel.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                // The today label shows only while the wheel sits on current_position.
                if(date_wheel.getSelectedItem()==current_position){
                    txt_today.setVisibility(View.VISIBLE);
                }
                else{
                    txt_today.setVisibility(View.GONE);
                }
                // With no category picked yet, falls back to the first one in categories_Data.
                // Before the categories load, or with none selected, there is nothing to ask for.
                if(event_name.equals("")&&categories_Data.isEmpty()){
                    return;
                }
                if(event_name.equals("")){
                    event_name=categories_Data.get(0).get("cat_id");
                }
               selected_date=eventDates.get(index);
                System.out.println("selected_date=---- "+selected_date);
                GetLocalEvent(event_name, selected_date);
            }
        });

        // Built here but connected only in onStart, which runs after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

//    *************GetIntent From Last Screen*******************************//
    public void getIntentfromLast(){

        // The starting intent must carry an event_status extra; "1" means a ready list was passed
        // as the serializable event_list extra, so no request is made and both wheels and their
        // containers are hidden.
        if(getIntent().getStringExtra("event_status").equals("1")){
            // This replaces the field itself, so a new adapter is needed; the one set in onCreate
            // still points at the old empty list.
            event_Data = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("event_list");
            System.out.println("event_Data_size_ "+event_Data.size());
            eventAdapter=new EventAdapter(getApplicationContext(),event_Data);
            list_local_events.setAdapter(eventAdapter);
            event_scrollview.setVisibility(View.GONE);
            date_scrollview.setVisibility(View.GONE);
            date_wheel.setVisibility(View.GONE);
        }
        else{
//            ******Get Category**********************//
            GetMyInterest();
        }

    }

    /**
     * Fills eventDates and the date wheel with one dd/MM entry per day, from a Sunday near the
     * start of the current month up to, but not including, the end date built below, then selects
     * today.
     */
    public void getFutureDates(){
        Calendar cal = Calendar.getInstance();
        int months=cal.get(Calendar.MONTH);
        cal.get(Calendar.DATE);
        // month is the 1-based current month, so month-1 is the 0-based Calendar value, and
        // month+1 below names the month two after the current one.
        int month=months+1;
        int year=cal.get(Calendar.YEAR);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.MONTH, month-1);
        start.set(Calendar.YEAR, year);
        start.set(Calendar.DAY_OF_MONTH, 1);
        // forces the calendar to recompute its fields before the next set
        start.getTime();
        // Moves to the Sunday of the week holding the 1st.
        start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
        // Steps back one more week when that Sunday's month number is not above the current one;
        // for example, a 1st on a Wednesday gives a Sunday in the prior month, so start moves a
        // further week back. In January a Sunday in the prior December has month 11, which skips
        // this step.
        if(start.get(Calendar.MONTH)<=month-1){
            start.add(Calendar.DATE, -7);
        }
        Calendar end = Calendar.getInstance();
        // end is built with lenient Calendar field sets in the month two after the current one and
        // then snapped to a Saturday.
        end.set(Calendar.MONTH, month+1);
        end.set(Calendar.YEAR, year);
        end.set(Calendar.DAY_OF_MONTH, 12);
        end.getTime();
        end.set(Calendar.DAY_OF_MONTH, -1);
        end.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY );
        // month is the 1-based current number used here as a 0-based Calendar value, so this tests
        // for the month after the current one; when end lies in any other month it is pushed 30
        // days later.
        if(end.get(Calendar.MONTH)!=month){
            end.add(Calendar.DATE, 30);
        }
        System.out.println("printCalendar_start=---- "+printCalendar(start));
        System.out.println("printCalendar_end=---- "+printCalendar(end));
        Date date = new Date();
        System.out.println(df.format(date));
        // Today's dd/MM string, compared with each generated day to find current_position.
        String current_date=df.format(date);
        System.out.println("current_date=--- "+current_date);
        int i = 1;
        // Walks one day at a time, and end itself is excluded because before() is strict; the i
        // counter only breaks the console printout into rows of seven.
        while (start.before(end)) {
            System.out.print(printCalendar(start));
            eventDates.add(printCalendar(start));
            if(printCalendar(start).equals(current_date)){
                System.out.println("current_size=---" +eventDates.size());
                // The day was just appended, so its index is the list size minus one.
                current_position=eventDates.size()-1;
                System.out.println("current_get_position=---" +printCalendar(start));
            }
            if(i%7 == 0) {
                System.out.println();
                i = 1;
            } else {
                System.out.print(" - ");
                i++;
            }
            start.add(Calendar.DATE, 1);
        }
        System.out.println("eventDates=-- "+eventDates.toString());
        String[] datearray = new String[eventDates.size()];
        datearray = eventDates.toArray(datearray);
        date_wheel.setValues(datearray);
        System.out.println("current_position=-- "+current_position);
        // Starts the wheel on today's index, and txt_today is shown to match.
        date_wheel.setSelectedItem(current_position);
        txt_today.setVisibility(View.VISIBLE);
    }

    /**
     * Formats with the shared dd/MM pattern; the result is both the wheel label and the date
     * string later handed to GetLocalEvent.
     */
    private static String printCalendar(Calendar c) {
        return df.format(c.getTime());
    }

    /**
     * State for GetCalenderDates and calendarUpdater: itemmonth is a copy of month that the
     * updater advances one day per calendar entry, and items collects the entries as strings.
     */
    private GregorianCalendar month, itemmonth;
    private Handler handler;
    public ArrayList<String> items = new ArrayList<String>();
    /**
     * Sets month to now, clones it into itemmonth and posts calendarUpdater to a Handler bound to
     * the calling thread's looper, so the updater runs later on that thread rather than inline.
     * The local items list shadows the field; the updater fills the field.
     */
    public void GetCalenderDates()
    {
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();
        final ArrayList<String> items = new ArrayList<String>();
        handler = new Handler();
        handler.post(calendarUpdater);
        String currentmonth=String.valueOf(DateFormat.format("dd-MM",month));

        String currentmonths[] =currentmonth.split(" ");
        System.out.println("currentmonth=-- "+currentmonth);

    }
    /**
     * Clears the shared items list, reads calendar events through Utility.readCalendarEvent, then
     * appends each of Utility.startDates as a string; an exception is printed and leaves items
     * empty or partly filled.
     */
    public Runnable calendarUpdater = new Runnable() {



        private ArrayList<String> event;

        @Override
        public void run() {
            try {
                items.clear();

                SimpleDateFormat df = new SimpleDateFormat("dd-MM",
                        Locale.US);

                event=Utility.readCalendarEvent(View_Local_Events.this);
                for (int i = 0; i < Utility.startDates.size(); i++) {

                    df.format(itemmonth.getTime());

                    itemmonth.add(GregorianCalendar.DATE, 1);
                    items.add(Utility.startDates.get(i).toString());
                }
                System.out.println("items=--- "+items);
                String[] stockArr = new String[items.size()];
                stockArr = items.toArray(stockArr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
//    *************Find Id***********************//
    public void find_id(){
        // Binds the views once; the other methods read these fields, so this must run before
        // getFutureDates and before any request callback.
        bacck_img_events=(ImageView) findViewById(R.id.bacck_img_events);
        CategoryhorizontalPicker=(HorizontalPicker) findViewById(R.id.wheel);
        date_wheel=(HorizontalPicker) findViewById(R.id.wheel2);
        prfl_img=(ImageView) findViewById(R.id.prfl_img);
        list_local_events=(ListView) findViewById(R.id.list_local_events);
        no_event_image=(ImageView) findViewById(R.id.no_event_image);
        txt_today=(TextView) findViewById(R.id.txt_today);
        event_scrollview=(RelativeLayout) findViewById(R.id.event_scrollview);
        date_scrollview=(RelativeLayout) findViewById(R.id.date_scrollview);
        bacck_img_events.setOnClickListener(this);
        prfl_img.setOnClickListener(this);
        // Opens the detail screen for the tapped row; position i indexes event_Data directly, and
        // the row's own value sets case: "1" gives "my", anything else gives "other".
        list_local_events.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
                intent.putExtra("id",event_Data.get(i).get("id"));
                if(event_Data.get(i).get("own").equals("1")){
                    intent.putExtra("case","my");
                }
                else{
                    intent.putExtra("case","other");
                }
                intent.putExtra("chat_type","event");
                intent.putExtra("current_time","empty");
                startActivity(intent);
                // Turns off the transition animation for the new screen.
                overridePendingTransition(0, 0);
            }
        });
    }
//    *************Get Response**********************************//
    public void GetLocalEvent(String event_type,String date){
        // Shown on every call; a dropped stale reply returns before the dismiss, so only the reply
        // for the current pick or an error closes it.
        progress_dialog.show();
        Date date1=null;
        // Old results are dropped before the request, and the adapter is told at once.
        event_Data.clear();
        eventAdapter.notifyDataSetChanged();
        try {
            java.text.DateFormat inputDF = new java.text.SimpleDateFormat("dd/MM");
            // Parsing dd/MM yields a date in the parser's default year, 1970, so only its month
            // and day are read below.
            date1 = inputDF.parse(date);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Example for the year step: in December (month 11), a pick of 05/01 gives month 0, so
        // (11-0)/12 ≈ 0.92 rounds to 1 and the request uses next year; in January, a December pick
        // gives -0.92, which rounds to -1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The wheel spans about three months around today, so the year is the one nearest to now.
        int year=Calendar.getInstance().get(Calendar.YEAR)+Math.round((Calendar.getInstance().get(Calendar.MONTH)-month)/12f);
        System.out.println("Getting_date= "+month+" - "+day+" - "+year);

        final String url= Constants.Post_GetLocalEvent;
        // Example: "05/03" gives month 2 and day 5, so this is "<year>-03-05". month is 0-based,
        // hence +1.
        sending_date=year+"-"+String.format("%02d",(month+1))+"-"+String.format("%02d", day);
        System.out.println("sending_date=--- "+sending_date);
        System.out.println("url=--- "+url+"?event_type="+event_type+"&date="+"2017-"+String.format("%02d",(month+1))+"-"+String.format("%02d", day));
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                // An answer for a category or day no longer picked is dropped
                if(!event_type.equals(event_name)||!date.equals(selected_date)){
                    return;
                }
                if (response != null ) {
                    System.out.println("response=---- "+response);
                    try {
                        JSONObject obj=new JSONObject(response);
                        System.out.println("obj=--- "+obj.toString());
                        String status=obj.optString("status");
                        String message=obj.optString("message");
                        // On Success each data entry becomes one map; optString stores "" for a
                        // missing key, so every map from this reply has all twelve keys.
                        if(status.equals("Success")){
                            JSONArray jsonArray=obj.getJSONArray("data");
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject data_obj= jsonArray.optJSONObject(i);
                                    HashMap<String,String> hash=new HashMap<>();
                                    hash.put("id",data_obj.optString("id"));
                                    hash.put("title",data_obj.optString("title"));
                                    hash.put("category",data_obj.optString("category"));
                                    hash.put("date",data_obj.optString("date"));
                                    hash.put("image_url",data_obj.optString("image_url"));
                                    hash.put("video_url",data_obj.optString("video_url"));
                                    hash.put("user_id",data_obj.optString("user_id"));
                                    hash.put("created_date",data_obj.optString("created_date"));
                                    hash.put("parent",data_obj.optString("parent"));
                                    hash.put("own",data_obj.optString("own"));
                                    hash.put("image_block_status",data_obj.optString("image_block_status"));
                                    hash.put("video_block_status",data_obj.optString("video_block_status"));

                                    event_Data.add(hash);

                                }
                            }
                            System.out.println("event_Data=--"+event_Data.toString());
                        }
                        else{
                            // No Event Found carries data.future_date and
                            // data.future_date_diffrence; the dialog is offered unless the server
                            // says No Future Events, and the difference string is later parsed as
                            // a count of wheel days.
                            if(message.equals("No Event Found")){
                                JSONObject jObj= obj.getJSONObject("data");
                                String future_date=jObj.optString("future_date");
                                String future_date_diffrence=jObj.optString("future_date_diffrence");
                                System.out.println("future_date_diffrence=--- "+future_date_diffrence);
                                if(!future_date.equals("No Future Events")){
                                    String msg="There is no event on this date "+ Utils.parseDateToddMMyyyy(sending_date)+" , Next event will be on "+Utils.parseDateToddMMyyyy(future_date)+" , Do you want to see?";
                                    onSocialSelection(View_Local_Events.this,message,msg,future_date_diffrence);
                                }
                            }
                            else if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                Utils.SessionExpired(View_Local_Events.this);
                            }
                            // Every failure message except No Event Found is also shown as a
                            // toast, the token-expiry one included.
                            if(!message.equals("No Event Found")){
                                Utils.show_Toast(getApplicationContext(),message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any answer to the current pick, including unparsable ones, so the
                // empty-image state and the list always match event_Data.
                if(event_Data.size()==0){
                    no_event_image.setVisibility(View.VISIBLE);
                }
                else{
                    no_event_image.setVisibility(View.GONE);
                }
                eventAdapter.notifyDataSetChanged();
                if(progress_dialog.isShowing()){
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network error or timeout, the list stays cleared from the start of the
                // call, no_event_image keeps its previous state, and only the dialog is closed.
                if(progress_dialog.isShowing()){
                    progress_dialog.dismiss();
                }
            }
        })
        {


            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<>();
                params.put("access_token",access_token);
                params.put("event_type",event_type);
                params.put("date",year+"-"+String.format("%02d",(month+1))+"-"+String.format("%02d", day));

                return params;
            }
        };

        // 30-second timeout, no retries and backoff multiplier 1; the request is tagged "sr" on
        // the shared queue.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
    /**
     * Shows the shared popup with the server message as heading and the built sentence as body;
     * the layout's username field is hidden, and Cancel just closes it.
     */
    public void onSocialSelection(Activity activity,String heading_name,String sub_heading,String difference){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_share_social_popup);
        TextView txt_socialname=(TextView)dialog. findViewById(R.id.txt_social_name);
        TextView txt_info=(TextView)dialog. findViewById(R.id.txt_info);
        TextView txt_cancel=(TextView)dialog.findViewById(R.id.txt_cancel);
        TextView txt_ok=(TextView) dialog.findViewById(R.id.txt_ok);
        EditText edit_username=(EditText) dialog.findViewById(R.id.edit_username);
        edit_username.setVisibility(View.GONE);
        dialog.show();
        // A touch outside the popup does not close it.
        dialog.setCanceledOnTouchOutside(false);
        txt_socialname.setText(heading_name);
        txt_info.setText(sub_heading);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("date_change=---" +date_wheel.getSelectedItem());
                System.out.println("date_change=---" +difference);
                // difference must be a decimal integer string; it is added to the wheel index at
                // one step per day, so from index 10 with "3" the wheel moves to 13.
                date_wheel.setSelectedItem(date_wheel.getSelectedItem()+Integer.parseInt(difference));
                if(date_wheel.getSelectedItem()==current_position){
                    txt_today.setVisibility(View.VISIBLE);
                }
                else{
                    txt_today.setVisibility(View.GONE);
                }
                // A jump past the last wheel day issues no request, but the dialog still closes.
                if(date_wheel.getSelectedItem()<eventDates.size()){
                    selected_date=eventDates.get(date_wheel.getSelectedItem());
                    System.out.println("selected_date_new=---- "+selected_date);
                    GetLocalEvent(event_name, selected_date);
                }

                dialog.dismiss();
            }
        });

    }
    /**
     * Fetches the user's interests and keeps only entries whose selected flag is the string
     * "true"; their names fill CategoryhorizontalPicker, and the first cat_id starts the first
     * event fetch when no category is chosen yet.
     */
    public void GetMyInterest(){
        progress_dialog.show();
        final String url= Constants.Post_UserInterest;
        System.out.println("url_interst=--- "+url);
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null ) {
                    System.out.println("response=---- "+response);
                    try {
                        JSONObject obj=new JSONObject(response);
                        System.out.println("obj=--- "+obj.toString());
                        String status=obj.optString("status");
                        String message=obj.optString("message");
                        System.out.println("status=--- "+status);
                        if(status.equals("Success")){
                            JSONArray cats=obj.optJSONObject("data").getJSONArray("cats");
                            if(cats.length()>0){
                                for(int i=0;i<cats.length();i++){
                                    JSONObject catobj= cats.getJSONObject(i);

                                    if(catobj.optString("selected").equals("true")){
                                        HashMap<String,String > hash=new HashMap<>();
                                        hash.put("cat_name",catobj.optString("cat_name"));
                                        hash.put("cat_id",catobj.optString("cat_id"));
                                        categories_Data.add(hash);
                                    }
                                }

                            }
                            // doubles the category list four times over
                            for(int k=0;k<4;k++)
                            categories_Data.addAll(categories_Data);
                        }
                        else{
                            if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                Utils.SessionExpired(View_Local_Events.this);
                            }
                            if(!message.equals("No Event Found")){
                                Utils.show_Toast(getApplicationContext(),message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any reply, so on a failure the wheel is set from whatever
                // categories_Data already held, which is empty on the first call. After a Success
                // reply of n categories the list holds 16 copies of them, for example 3 become 48.
                CharSequence[] arraySpinner=new  String [categories_Data.size()];
                for(int i=0;i<categories_Data.size();i++){
                    arraySpinner[i]=String.valueOf(categories_Data.get(i).get("cat_name"));
                }
                CategoryhorizontalPicker.setValues(arraySpinner);
                // After a Success reply the start index size/2 is 8n, a copy of the first
                // category, which matches the cat_id picked below; with 3 categories that is index
                // 24.
                CategoryhorizontalPicker.setSelectedItem(categories_Data.size()/2);
                if(categories_Data.size()>0){
                    if(event_name.equals("")){
                        event_name=categories_Data.get(0).get("cat_id");
                        // Takes the day currently on the date wheel.
                        selected_date=eventDates.get(date_wheel.getSelectedItem());
                        System.out.println("selected_date=---- "+selected_date);
                        GetLocalEvent(event_name, selected_date);
                    }
                }

                if(progress_dialog.isShowing()){
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progress_dialog.isShowing()){
                    progress_dialog.dismiss();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<>();
                params.put("access_token",access_token);


                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
    /**
     * Fetches future events with only the token and appends them to event_Data without clearing it
     * first; each map has eight keys, fewer than GetLocalEvent fills.
     */
    public void GetDefaultEvent(){

        final String url= Constants.Post_FutureEvents;
        System.out.println("url_default_event=--- "+url);
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null ) {
                    System.out.println("response=----"+"PostCalender"+response);
                    try {
                        JSONObject obj=new JSONObject(response);
                        System.out.println("obj=--- "+obj.toString());
                        String status=obj.optString("status");
                        String message=obj.optString("message");
                        if(status.equals("Success")){
                            JSONArray jsonArray=obj.getJSONArray("data");

                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject data_obj= jsonArray.optJSONObject(i);
                                    HashMap<String,String> hash=new HashMap<>();
                                    hash.put("id",data_obj.optString("id"));
                                    hash.put("title",data_obj.optString("title"));
                                    hash.put("category",data_obj.optString("category"));
                                    hash.put("date",data_obj.optString("date"));
                                    hash.put("image_url",data_obj.optString("image_url"));
                                    hash.put("video_url",data_obj.optString("video_url"));
                                    hash.put("user_id",data_obj.optString("user_id"));
                                    hash.put("created_date",data_obj.optString("created_date"));
                                    event_Data.add(hash);

                                }
                                System.out.println("search data--=-" +event_Data.toString());

                            }
                        }
                        else{
                            // On the token-expiry message it opens LoginActivity with CLEAR_TOP,
                            // finishes this screen and blanks the stored token; messages other
                            // than No Event Found are also toasted.
                            if(message.equals(getResources().getString(R.string.token_expire_msg))){
                                Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0,0);
                                finish();
                                Utils.setPrefrences(getApplicationContext(),"access_token","");
                            }
                            if(!message.equals("No Event Found")){
                                Utils.show_Toast(getApplicationContext(),message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // As in GetLocalEvent, the empty image and list refresh follow every reply, parsed
                // or not.
                if(event_Data.size()==0){
                    no_event_image.setVisibility(View.VISIBLE);
                }
                else{
                    no_event_image.setVisibility(View.GONE);
                }
                eventAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progress_dialog.isShowing()){
                    progress_dialog.dismiss();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams()  {
                Map<String, String> params = new HashMap<>();
                params.put("access_token",access_token);

                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        AppController.getInstance().addToRequestQueue(sr, "sr");

    }
    /**
     * Handles the two images registered in find_id: back runs the normal back behaviour, and
     * profile opens ProfileActivity without a transition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bacck_img_events:
                onBackPressed();
                break;
            case R.id.prfl_img:
                Intent intents = new Intent(View_Local_Events.this, ProfileActivity.class);
                startActivity(intents);
                overridePendingTransition(0, 0);
                break;
        }
    }


    /**
     * Builds the App Indexing action for this page.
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
     * Connects the indexing client and starts the view action each time the screen becomes
     * visible; onStop ends the action and then disconnects, the reverse order.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
