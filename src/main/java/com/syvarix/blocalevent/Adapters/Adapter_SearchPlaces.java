/*
 * Shows each place suggestion's description text in a recycled row with the row's image hidden.
 * The list is held by reference, so the caller's changes appear once the view is refreshed.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_SearchPlaces extends BaseAdapter {
    ArrayList<HashMap<String,String>> search_list;

    Context c;
    LayoutInflater inflater;

    public Adapter_SearchPlaces( Context c,ArrayList<HashMap<String,String>> search_list){
        this.search_list = search_list;
        this.c = c;
        inflater = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        return search_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row and its cached views when one is given; otherwise it inflates a
        // row and stores its holder in the tag.
        View v = view;
        ViewHolder holder ;
        if(v== null){
            v = inflater.inflate(R.layout.layout_row_search,null,false);
            holder = new ViewHolder();
            holder.completed_orders_list_textview = (TextView) v.findViewById(R.id.textview_title);
            holder.event_image = (ImageView) v.findViewById(R.id.event_image);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        // Hidden on every bind, so the rows of this adapter show only the description text.
        holder.event_image.setVisibility(View.GONE);
        holder.completed_orders_list_textview.setText(search_list.get(i).get("description"));
        return v;
    }


    class ViewHolder {
        TextView completed_orders_list_textview;
        ImageView event_image;
    }
}
