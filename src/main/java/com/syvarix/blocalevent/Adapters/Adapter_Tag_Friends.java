/*
 * Lists taggable friends with a name, an avatar and a checkbox, and filters them by username. Each
 * friend's checked state lives in the map's "checked" string, which a click toggles and every bind
 * reads back. The filter scans the second, reference list for usernames that contain the query,
 * ignoring case, and then replaces the contents of the displayed list with the matches. After a
 * filter, the displayed list holds the same map objects as the reference list, so a box toggled
 * then changes that entry in both lists.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Tag_Friends extends BaseAdapter implements Filterable {
    /**
     * The displayed rows, which getCount and getView read; each filter result replaces its
     * contents.
     */
    ArrayList<HashMap<String,String>> tag_list = new ArrayList<>();
    /**
     * The source that the filter searches; this class only reads it.
     */
    ArrayList<HashMap<String,String>> filtered_search_tag_list = new ArrayList<>();
    Context c;
    LayoutInflater inflater;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Pass two distinct lists. Filtering picks the matches from the second list on the filter's
     * thread, then replaces tag_list's entries with them on the UI thread.
     */
    public Adapter_Tag_Friends( Context c,ArrayList<HashMap<String,String>> tag_list,ArrayList<HashMap<String,String>> tag_listt){
        this.tag_list = tag_list;
        this.filtered_search_tag_list = tag_listt;
        this.c = c;
        inflater = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        return tag_list.size();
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
        View v = view;
        ViewHolder holder ;
        if(v== null){
            v = inflater.inflate(R.layout.list_tagfrnds,null,false);
            holder = new ViewHolder();
            holder.completed_orders_list_textview = (TextView) v.findViewById(R.id.txt_tag_frnds);
            holder.img_tag_frnds = (ImageView) v.findViewById(R.id.img_tag_frnds);
            holder.checkbox_tagfrnds = (CheckBox) v.findViewById(R.id.checkbox_tagfrnds);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        holder.completed_orders_list_textview.setText(tag_list.get(i).get("username"));
        holder.img_tag_frnds.setVisibility(View.VISIBLE);
        Glide.with(c).load(tag_list.get(i).get("image")).into(holder.img_tag_frnds);
        // Any value other than "true" shows the box unchecked.
        if(tag_list.get(i).get("checked").equals("true"))
            holder.checkbox_tagfrnds.setChecked(true);
        else
            holder.checkbox_tagfrnds.setChecked(false);

        // The listener is reset on each bind to capture this position. The toggle flips "false" to
        // "true" and any other value to "false", changing the map in place, and the refresh
        // redraws the box from the stored value.
        holder.checkbox_tagfrnds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> hash = tag_list.get(i);
                if(hash.get("checked").equals("false"))
                    hash.put("checked","true");
                else
                hash.put("checked","false");
                tag_list.set(i,hash);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    class ViewHolder {
        TextView completed_orders_list_textview;
        ImageView img_tag_frnds;
       CheckBox checkbox_tagfrnds;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lower-cased once and each username on every comparison, so "ann"
            // matches "Joanne"; an empty query matches every entry.
            String charString = charSequence.toString();
            String filterableString;
            charString = charString.toLowerCase();
            FilterResults filterResults = new FilterResults();
            ArrayList<HashMap<String,String>> matches = new ArrayList<>();

                for (int i = 0; i < filtered_search_tag_list.size(); i++) {
                    filterableString = filtered_search_tag_list.get(i).get("username");
                    if (filterableString.toLowerCase().contains(charString)) {
                        matches.add(filtered_search_tag_list.get(i));
                    }
                }
            // The matches go back in the FilterResults; publishResults writes them into tag_list
            // on the UI thread, where getCount and getView read it.
            filterResults.values = matches;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing and refilling keeps tag_list the same list object the constructor received
            // instead of swapping in a new one.
            tag_list.clear();
            tag_list.addAll((ArrayList<HashMap<String,String>>) filterResults.values);
            notifyDataSetChanged();
        }
    }


}
