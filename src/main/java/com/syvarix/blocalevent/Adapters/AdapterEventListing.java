package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.models.Event;

import java.util.List;

public class AdapterEventListing extends RecyclerView.Adapter<AdapterEventListing.MyViewHolder> {

    private List<Event> EventsList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imagebanner;
        TextView event_title, event_address, month_txt, month_date_txt;

        public MyViewHolder(View view) {
            super(view);
            imagebanner = (ImageView) view.findViewById(R.id.imagebanner);
            event_title = (TextView) view.findViewById(R.id.event_title);
            event_address = (TextView) view.findViewById(R.id.event_address);
            month_txt = (TextView) view.findViewById(R.id.month_txt);
            month_date_txt = (TextView) view.findViewById(R.id.month_date_txt);

        }
    }


    public AdapterEventListing(List<Event> EventsList, Activity activity) {
        this.activity = activity;
        this.EventsList = EventsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_event_card_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Event Event = EventsList.get(position);
        Glide.with(activity)
                .load(Event.getImage_url())
                .override(1200, 600)
                .centerCrop()
                .into(holder.imagebanner);
        holder.event_title.setText(Event.getTitle());
        holder.event_address.setText(Event.getAddress());



        if (!Event.getCurrent_time().equals("")) {
            try {
                String[] splitdate = Event.getCurrent_time().split("-");

                if (splitdate.length > 0) {
                    holder.month_txt.setText(theMonth(Integer.valueOf(splitdate[1])));
                    holder.month_date_txt.setText("" + String.format("%02d", Integer.valueOf(splitdate[2])));

                }
            } catch (Exception e) {
                holder.month_txt.setText("");
                holder.month_date_txt.setText("");
                e.printStackTrace();
            }
        } else {
            {
                holder.month_txt.setText("");
                holder.month_date_txt.setText("");
            }
        }
    }

    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month - 1];
    }

    @Override
    public int getItemCount() {
        return EventsList.size();
    }
}
