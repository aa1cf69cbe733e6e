/*
 * Shows event category names in a RecyclerView. Each row is inflated from category_row_new, and
 * its single title view is filled from one HashMap in the list passed to the constructor.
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
import java.util.HashMap;

public class AdapterEventCatagory extends RecyclerView.Adapter<AdapterEventCatagory.MyViewHolder> {
    ArrayList<HashMap<String, String>> event_Data;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categry_title;

        public MyViewHolder(View view) {
            super(view);

            categry_title = (TextView) view.findViewById(R.id.categry_title);
        }
    }

    public AdapterEventCatagory(ArrayList<HashMap<String, String>> event_Data, Activity activity) {
        this.activity = activity;
        this.event_Data = event_Data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HashMap<String, String> Event = event_Data.get(position);
        // Reads only the "cat_name" key, so any other keys in the map are ignored. If that key is
        // missing, HashMap.get returns null and TextView shows an empty title.
        holder.categry_title.setText(Event.get("cat_name"));

    }


    @Override
    public int getItemCount() {
        // The list is held by reference, so the row count follows the caller's list.
        return event_Data.size();
    }
}
