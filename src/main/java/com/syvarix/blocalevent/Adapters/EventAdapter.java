/*
 * Shows a list of local events; each row has an image loaded by Glide, a title, and a date
 * rewritten from year-month-day to day-month-year text. getView reuses rows through a ViewHolder
 * tag and reads every field from the map at the row's position in event_Data.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EventAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> event_Data;
    Context c;
   LayoutInflater inflater;

    public EventAdapter(Context c, ArrayList<HashMap<String, String>> event_Data) {
        this.event_Data = event_Data;
        this.c = c;
        inflater = LayoutInflater.from(c);
        // event_Data must not be null, here and in getCount.
        System.out.println("adapter_event_Data==== "+event_Data.size());
    }

    @Override
    public int getCount() {
        return event_Data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns no item and getItemId returns 0, so callers must read row data from
        // event_Data by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are dropped and
            // the ListView supplies defaults.
            convertView = inflater.inflate(R.layout.listxml_local_events, null, false);

            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_lcl_evnts);
            holder.txtname_evnt = (TextView) convertView.findViewById(R.id.txtname_evnt);
            holder.date_evnt= (TextView) convertView.findViewById(R.id.date_evnt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        System.out.println("adapter_image_url==== "+event_Data.get(position).get("image_url"));
        System.out.println("adapter_title==== "+event_Data.get(position).get("title"));

        Glide.with(c)
                .load(event_Data.get(position).get("image_url"))
                .into(holder.imgIcon);
        // FIT_XY stretches the image to fill the view's bounds regardless of aspect ratio.
        holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        holder.date_evnt.setText(parseDateToddMMyyyy(event_Data.get(position).get("date")));
        holder.txtname_evnt.setText( event_Data.get(position).get("title"));

        return convertView;
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView txtname_evnt,date_evnt;
    }

    /**
     * Reorders yyyy-MM-dd text into dd-MM-yyyy. Null input gives an empty string. Text that cannot
     * be parsed is logged and yields null, which setText shows as empty. Any text after a leading
     * date is ignored by parse.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        if(time==null)
            return  "";
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
