/*
 * Shows notification texts in a ListView. Each entry is a HashMap with "text" and "readstatus"
 * keys. getView reuses convertView through a ViewHolder stored in its tag, then colours the row by
 * read status and sets its text.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterNotification extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, so the caller's later
     * changes show up after the list is refreshed.
     */
    ArrayList<HashMap<String, String>> notofication_list = new ArrayList<>();
    ArrayList<String> notification_list;

    public AdapterNotification(Context c, ArrayList<HashMap<String, String>> orders_list) {
        this.notofication_list = orders_list;
        this.c = c;
        inflater = LayoutInflater.from(c);


    }

    @Override
    public int getCount() {
        return notofication_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // The row is inflated without a parent, so its root layout params do not come from the
            // ListView.
            convertView = inflater.inflate(R.layout.list_notification, null, false);

            holder.txt_notfctn = (TextView) convertView.findViewById(R.id.txt_notfctn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        System.out.println("readstatus==== "+notofication_list.get(position).get("readstatus"));

        // A readstatus of "0" gives the light primary colour; any other value gives white. Both
        // branches set a colour because recycled rows would otherwise keep the last row's
        // background.
        if (notofication_list.get(position).get("readstatus").equals("0")) {
            holder.txt_notfctn.setBackgroundColor(c.getResources().getColor(R.color.colorPrimarylight));
        } else {
            holder.txt_notfctn.setBackgroundColor(c.getResources().getColor(R.color.white));
        }


        // A missing "text" key gives null, which TextView shows as empty text.
        holder.txt_notfctn.setText(notofication_list.get(position).get("text"));



        return convertView;

    }

    class ViewHolder {
        TextView txt_notfctn;
    }
}
