/*
 * Shows category names beside a circle icon: black when the map's "selected" value is "false",
 * otherwise a colored circle chosen by the row's position. The class extends ArrayAdapter over the
 * same list that getView reads, and getCount returns that list's size directly.
 */
package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCatogoriesAdapter extends ArrayAdapter {

    Context context;
     int layoutResourceId;
    int[] color = {R.mipmap.calender_blue,R.mipmap.calender_pink,R.mipmap.calender_blue,R.mipmap.calender_pink,R.mipmap.calender_blue,R.mipmap.calender_pink,R.mipmap.calender_blue,R.mipmap.calender_pink,
            R.mipmap.calender_blue,R.mipmap.calender_pink,R.mipmap.calender_blue,R.mipmap.calender_pink,
            R.mipmap.calender_blue,R.mipmap.calender_pink,R.mipmap.calender_blue,R.mipmap.calender_pink};
     /**
      * Nine colored circles; selected rows cycle through them by position.
      */
     int[] images_array ={ R.mipmap.brown_circle,R.mipmap.darkblue_circle,R.mipmap.dgreen_circle,
            R.mipmap.green_circle,R.mipmap.lblue_circle,R.mipmap.orange_circle,R.mipmap.pink_circle,R.mipmap.purple_circle,R.mipmap.red_circle};
    int[] images_array_light ={ R.mipmap.brown_circle,R.mipmap.darkblue_circle,R.mipmap.dgreen_circle,
            R.mipmap.green_circle,R.mipmap.lblue_circle,R.mipmap.orange_circle,R.mipmap.pink_circle,R.mipmap.purple_circle,R.mipmap.red_circle};
     ArrayList<HashMap<String,String>> categories_Data;
    public AddCatogoriesAdapter(Context context, int resource, ArrayList<HashMap<String,String>> list) {
        super(context, resource,list);
         this.layoutResourceId = resource;
         this.context=context;
         categories_Data=list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final EventHolder holder;
        if (row == null) {

            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.add_catogories_list, parent, false);

            holder = new EventHolder();
            holder.img_view_catgrs = (ImageView) row.findViewById(R.id.img_view_catgrs);
            holder.txt_calender_ctgrs = (TextView) row.findViewById(R.id.txt_calender_ctgrs);
            row.setTag(holder);
        } else {
            holder = (EventHolder) row.getTag();
        }

        holder.txt_calender_ctgrs.setText(categories_Data.get(position).get("cat_name"));

        // Only the exact string "false" gives the black circle; any other value counts as
        // selected.
        if(categories_Data.get(position).get("selected").equals("false"))
            holder.img_view_catgrs.setImageResource(R.mipmap.black_circle);
        else {
            // Both branches pick the same entry, because position modulo 9 equals the position
            // itself below 9; position 11, for example, gives index 2, the dark green circle.
            if(position < images_array.length)
                holder.img_view_catgrs.setImageResource(images_array[position]);
            else
                holder.img_view_catgrs.setImageResource(images_array[position%images_array.length]);
        }
        return row;
    }

    @Override
    public int getCount() {
        return categories_Data.size();
    }

    static class EventHolder{

        TextView txt_calender_ctgrs;
        ImageView img_view_catgrs;
    }
}
