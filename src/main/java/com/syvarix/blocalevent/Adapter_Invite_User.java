package com.syvarix.blocalevent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the invite screen: each added email address with a cross that takes it off the list.
 * The adapter holds the screen's own list, so a removal changes what the screen will send, and the
 * screen then resizes its list view.
 */
public class Adapter_Invite_User extends BaseAdapter {

    private Activity_Invite_User activity;
    private ArrayList<String> email_list;
    private LayoutInflater inflater;

    public Adapter_Invite_User(Activity_Invite_User activity, ArrayList<String> email_list) {
        this.activity = activity;
        this.email_list = email_list;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return email_list.size();
    }

    @Override
    public Object getItem(int position) {
        return email_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_invite_user_row, parent, false);
        }
        TextView txt_email = (TextView) convertView.findViewById(R.id.txt_email);
        ImageView img_remove = (ImageView) convertView.findViewById(R.id.img_remove);
        txt_email.setText(email_list.get(position));
        img_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email_list.remove(position);
                notifyDataSetChanged();
                activity.updateList();
            }
        });
        return convertView;
    }
}
