/*
 * Lists video entries in a ListView; each row shows a Glide-loaded thumbnail, the entry's username
 * and a live badge. getView inflates list_local_videos only for new rows and caches their children
 * in a ViewHolder tag. It shows the badge only for entries of type "live" whose "live_status" is
 * not "0".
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

import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideosAdapter  extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();

    private LayoutInflater inflater = null;

    public LocalVideosAdapter(Context context, ArrayList<HashMap<String, String>> Saved_search_data) {
        this.context = context;
        this.Saved_search_data = Saved_search_data;
        // The inflater is taken from the system service on the given context, once per adapter.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Saved_search_data.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed, so click handlers must index Saved_search_data themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View vi, ViewGroup viewGroup) {
        ViewHolder holder;

        if (vi == null) {
            // Inflated with no parent, so the list supplies default layout params for the row.
            vi = inflater.inflate(R.layout.list_local_videos, null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) vi.findViewById(R.id.img_icon);
            holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
            holder.live_txt = (TextView) vi.findViewById(R.id.live_txt);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Setting all values in listview
        Glide.with(context).load(Saved_search_data.get(position).get("image_url")).placeholder(R.mipmap.image_placeholder).dontAnimate().override(500, 300).into(holder.imgIcon);

        holder.txt_name.setText(Saved_search_data.get(position).get("username"));

        // The badge shows only when "type_of_video" is exactly "live" and "live_status" is
        // anything but "0". For example, a live entry with status "1" shows it, while any other
        // type hides it whatever the status. Every branch sets visibility, so recycled rows never
        // keep an old badge.
        if(Saved_search_data.get(position).get("type_of_video").equals("live"))
        {
            if(Saved_search_data.get(position).get("live_status").equals("0"))
            {
                holder.live_txt.setVisibility(View.GONE);
            }
            else
            {
                holder.live_txt.setVisibility(View.VISIBLE);
            }
        }else
        {
            holder.live_txt.setVisibility(View.GONE);
        }


        return vi;
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView txt_name,live_txt;
    }
}
