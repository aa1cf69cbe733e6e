/*
 * Shows a list of calendar day cells in a RecyclerView, one row per entry of Saved_search_data,
 * and opens that row's events when a cell is tapped. Each row has two date labels: bind picks one
 * by position parity and colours it from the entry's "color_type". Both labels get a click handler
 * that reads events_bundle at the same index. The two lists are therefore paired by index, and
 * events_bundle needs at least as many entries as Saved_search_data. A tap forwards that index's
 * events to View_Local_Events, or shows a toast when the list is empty.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.View_Local_Events;
import com.syvarix.blocalevent.models.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CalenderAdapter_New extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;
    private static final int TYPE_QUARTER = 2;

    private Context context;
    /**
     * Row data; each map must hold "color_type" and "date". The constructor keeps the caller's
     * list reference, so later changes to that list appear after a notify call on the adapter.
     */
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();
    /**
     * Event lists indexed like Saved_search_data; entry i holds the events opened when row i is
     * tapped.
     */
    ArrayList<ArrayList<HashMap<String, String>>> events_bundle = new ArrayList<ArrayList<HashMap<String, String>>>();
    ArrayList<String> sub_event_data = new ArrayList<String>();

    String parent_status = "";


    public CalenderAdapter_New(Context context, ArrayList<HashMap<String, String>> Saved_search_data, ArrayList<String> sub_event_data, ArrayList<ArrayList<HashMap<String, String>>> events_bundle) {
        super();
        this.context = context;
        this.Saved_search_data = Saved_search_data;

        this.sub_event_data = sub_event_data;

        this.events_bundle = events_bundle;

    }


    @Override
    public int getItemCount() {
        // A null data list yields an empty calendar instead of a crash.
        return Saved_search_data != null ? Saved_search_data.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        RecyclerViewHolder mainHolder = holder;

        parent_status = "";

        // Both labels are hidden first because holders are recycled; without this, a holder last
        // bound at an odd position would keep showing its second label after being rebound at an
        // even one.
        mainHolder.img2_calender.setVisibility(View.GONE);

        mainHolder.img1_calender.setVisibility(View.GONE);

        // The listener captures the bind-time position and reads events_bundle at that index. The
        // list passed as an extra is an ArrayList of HashMaps, both of which are Serializable.
        mainHolder.img1_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("setOnClickListener_img1_calender==== ");

                ArrayList<HashMap<String, String>> sub_array=events_bundle.get(position);
                System.out.println("sub_array_==== " +sub_array.toString());

                if(sub_array.size()>0)
                {
                    Intent intent_view=new Intent(context, View_Local_Events.class);
                    intent_view.putExtra("event_list",sub_array);
                    intent_view.putExtra("event_status","1");
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
                    // Activity, such as an application context.
                    intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_view);
                }
                else
                {
                    // When this row's event list is empty, a toast is shown and no screen is
                    // opened.
                    Utils.show_Toast(context,"No! events Found");
                }
            }
        });

        // Same handling as the first label, so whichever label is visible opens the same event
        // list.
        mainHolder.img2_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("setOnClickListener_img2_calender==== ");

                ArrayList<HashMap<String, String>> sub_array=events_bundle.get(position);
                System.out.println("sub_array_2==== " +sub_array.toString());

                if(sub_array.size()>0)
                {
                    Intent intent_view=new Intent(context, View_Local_Events.class);
                    intent_view.putExtra("event_list",sub_array);
                    intent_view.putExtra("event_status","1");
                    intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_view);
                }else
                {
                    Utils.show_Toast(context,"No! events Found");
                }
            }
        });



        // Even positions use the first label and odd ones the second; for example, position 4
        // fills img1_calender and position 5 fills img2_calender.
        if(position%2==0)
        {
            // Only the exact strings "0" and "1" select the blue and pink backgrounds; any other
            // value, such as "2", falls through to the mix background. A missing "color_type"
            // would throw when equals is called on null.
            if(Saved_search_data.get(position).get("color_type").equals("0"))
            {
                mainHolder.img1_calender.setVisibility(View.VISIBLE);
                mainHolder.img1_calender.setBackgroundResource(R.mipmap.calender_blue);
                mainHolder.img1_calender.setText(Saved_search_data.get(position).get("date"));
            }else if(Saved_search_data.get(position).get("color_type").equals("1")){
                mainHolder.img1_calender.setVisibility(View.VISIBLE);
                mainHolder.img1_calender.setText(Saved_search_data.get(position).get("date"));
                mainHolder.img1_calender.setBackgroundResource(R.mipmap.calender_pink);

            }else
            {
                mainHolder.img1_calender.setVisibility(View.VISIBLE);
                mainHolder.img1_calender.setText(Saved_search_data.get(position).get("date"));
                mainHolder.img1_calender.setBackgroundResource(R.mipmap.calender_mix);
            }
            System.out.println("parent_status=--- "+parent_status+" pos "+position);
        }else
        {
            // Same colour choice as the even branch, applied to the second label.
            if(Saved_search_data.get(position).get("color_type").equals("0"))
            {
                mainHolder.img2_calender.setVisibility(View.VISIBLE);
                mainHolder.img2_calender.setBackgroundResource(R.mipmap.calender_blue);
                mainHolder.img2_calender.setText(Saved_search_data.get(position).get("date"));
            }else if(Saved_search_data.get(position).get("color_type").equals("1")){
                mainHolder.img2_calender.setVisibility(View.VISIBLE);

                mainHolder.img2_calender.setBackgroundResource(R.mipmap.calender_pink);
                mainHolder.img2_calender.setText(Saved_search_data.get(position).get("date"));

            }else
            {
                mainHolder.img2_calender.setVisibility(View.VISIBLE);

                mainHolder.img2_calender.setBackgroundResource(R.mipmap.calender_mix);
                mainHolder.img2_calender.setText(Saved_search_data.get(position).get("date"));
            }

        }




    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent so the layout params are resolved, but with attachToRoot false,
        // because RecyclerView attaches the view itself; every row uses this one layout.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_calender_row_new, viewGroup, false);

        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainGroup);
        return listHolder;
    }
}
