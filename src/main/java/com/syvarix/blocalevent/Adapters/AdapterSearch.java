/*
 * Shows search entries in a RecyclerView, each with the event name and an event image. Rows are
 * inflated from layout_row_search. onBindViewHolder reads the Search entity at that position and
 * hands its image to Glide, using the activity passed to the constructor.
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
import com.syvarix.blocalevent.db.entity.Search;

import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.MyViewHolder> {
    private List<Search> searchlist;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView event_image;
        TextView textview_title;

        public MyViewHolder(View view) {
            super(view);

            textview_title = (TextView) view.findViewById(R.id.textview_title);
            event_image = (ImageView) view.findViewById(R.id.event_image);
        }
    }


    /**
     * The activity is kept so Glide can tie each image load to it, and the list is held by
     * reference, so getItemCount follows the caller's list.
     */
    public AdapterSearch(List<Search> searchlist, Activity activity) {
    this.activity=activity;
        this.searchlist = searchlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_search, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Search search = searchlist.get(position);
        holder.textview_title.setText(search.getEvent_name());
        // No resize or crop is requested, so Glide fits the image to the ImageView's size and
        // scale type.
        Glide.with(activity).load(search.getEvent_image()).into(holder.event_image);

    }

    @Override
    public int getItemCount() {
        return searchlist.size();
    }
}
