/*
 * Fills a grid with image cells from an array of Gettter_Setter items, using each item's icon
 * field as the cell background. Rows are inflated from grid_local_videos, and an EventHolder
 * stored in the view's tag keeps the ImageView so recycled rows are not looked up again.
 */
package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.models.Gettter_Setter;

public class AdapterLocalVideos extends ArrayAdapter<Gettter_Setter> {
    Context context;
    int layoutResourceId;

    Gettter_Setter[] data = null;

    public AdapterLocalVideos(Context context, int layoutResourceId, Gettter_Setter[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        EventHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.grid_local_videos, parent, false);

            holder = new EventHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.image_localvideo);

            row.setTag(holder);
        } else {
            holder = (EventHolder) row.getTag();
        }

        Gettter_Setter event_gs = data[position];
        // icon is used as a drawable resource id and set as the background, not as the image
        // content.
        holder.imgIcon.setBackgroundResource(event_gs.icon);

        return row;
    }

    static class EventHolder {

        ImageView imgIcon;
    }


    @Override
    public int getCount() {
        // The grid always reports nine cells, so data must hold at least nine entries for
        // getView's data[position] to succeed.
        return 9;
    }
}
