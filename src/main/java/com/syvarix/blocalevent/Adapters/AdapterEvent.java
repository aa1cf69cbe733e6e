/*
 * Shows a list of Event models as RecyclerView cards, each with a banner image, title, address and
 * a short month with a two-digit day. onCreateViewHolder inflates layout_event_card and the holder
 * looks up its views once. onBindViewHolder fills those views from the Event at that position,
 * loading the image through Glide with the stored activity. The month and day come from splitting
 * the event's current_time on "-".
 */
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

public class AdapterEvent extends RecyclerView.Adapter<AdapterEvent.MyViewHolder> {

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


    public AdapterEvent(List<Event> EventsList, Activity activity) {
        this.activity = activity;
        this.EventsList = EventsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_event_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Event Event = EventsList.get(position);
        // The Glide request is tied to the activity, and the image is resized to 1000 by 650 and
        // center-cropped before it is set on the banner view.
        Glide.with(activity)
                .load(Event.getImage_url())
                .override(1000, 650)
                .centerCrop()
                .into(holder.imagebanner);
        holder.imagebanner.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.event_title.setText(Event.getTitle());
        holder.event_address.setText(Event.getAddress());



        // Every path sets both date views, either with values or with empty text, so a recycled
        // holder never keeps the previous item's month and day.
        if (!Event.getCurrent_time().equals("")) {
            try {
                String[] splitdate = Event.getCurrent_time().split("-");

                if (splitdate.length > 0) {
                    // Expects year-month-day parts: parts of year, "03" and "7" show "Mar" and
                    // "07". A non-numeric part, fewer than three parts or a month outside 1 to 12
                    // throws, and the catch below blanks both fields.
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

    /**
     * Converts a 1-based month number by indexing at month - 1, so 1 gives "Jan" and 12 gives
     * "Dec".
     */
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
