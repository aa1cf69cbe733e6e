/*
 * Shows a row of dates in a RecyclerView. Each string in the list holds a date part and a day
 * label separated by "-". The first two positions get fixed labels instead of the day label.
 */
package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

import java.util.ArrayList;

public class AdapterEventDates extends RecyclerView.Adapter<AdapterEventDates.MyViewHolder> {
    ArrayList<String> event_Data;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categry_date, categry_day;

        public MyViewHolder(View view) {
            super(view);

            categry_date = (TextView) view.findViewById(R.id.categry_date);
            categry_day = (TextView) view.findViewById(R.id.categry_day);

        }
    }

    public AdapterEventDates(ArrayList<String> event_Data, Activity activity) {
        this.activity = activity;
        this.event_Data = event_Data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_date, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String Event = event_Data.get(position);
        // The string is split on every "-": an entry "12-Fri" gives "12" for the date view and
        // "Fri" for the day view.
        String[] splitter = Event.split("-");
        if (splitter.length > 0) {
            // Positions 0 and 1 are labelled "Today" and "Tommorow" whatever the string holds, so
            // the list must be ordered from the current day onward. From position 2 on, the label
            // is the text after the first "-".
            if (position == 0) {
                holder.categry_day.setText("Today");

            } else if (position == 1) {
                holder.categry_day.setText("Tommorow");
            } else {
                holder.categry_day.setText(splitter[1]);
            }
            holder.categry_date.setText(splitter[0]);
        }


    }


    @Override
    public int getItemCount() {
        return event_Data.size();
    }
}
