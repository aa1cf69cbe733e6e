/*
 * Renders a chat thread in a ListView, one row per message map in chatdata_list, placing each
 * message on the local-user side or the other-party side. getView inflates chat_row only for new
 * rows and caches the child views in an EventHolder tag. It then switches visibility of the two
 * side layouts and avatars by the message's "sender_status" and loads the avatar with Glide. The
 * row count comes from chatdata_list, not from the array given to the ArrayAdapter superclass.
 */
package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.models.Gettter_Setter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatListAdapter extends ArrayAdapter<Gettter_Setter> {
    int layoutResourceId;
    Context context;
    Gettter_Setter data[] = null;

    ArrayList<String>chat_list=new ArrayList<>();
    ArrayList<HashMap<String, String>> chatdata_list =new ArrayList<>();

    /**
     * Stores the caller's list references. The context must be an Activity, because getView casts
     * it to get a layout inflater.
     */
    public ChatListAdapter(Context context, int layoutResourceId, Gettter_Setter[] data, ArrayList<String> chat_list, ArrayList<HashMap<String, String>> chatdata_list) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.chat_list=chat_list;
        this.chatdata_list=chatdata_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        EventHolder holder = null;
        // Views are looked up once per new row and reused through the tag, so recycled rows skip
        // findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.chat_row, parent, false);
            holder = new EventHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.img_circle);
            holder.imgIconme = (ImageView) row.findViewById(R.id.img_circle_me);
            holder.text_chat_input = (TextView) row.findViewById(R.id.text_chat_input);
            holder.text_chat_input_me = (TextView) row.findViewById(R.id.text_chat_input_me);
            holder.txt_sender__name=(TextView) row.findViewById(R.id.txt_sender__name);

            holder.txt_name = (TextView) row.findViewById(R.id.text_chat_input_me);
            holder.txt_timestamp = (TextView) row.findViewById(R.id.txt_timestamp);
            holder.receiver_layout = (LinearLayout) row.findViewById(R.id.receiver_layout);
            holder.sender_layout = (RelativeLayout) row.findViewById(R.id.sender_layout);
            row.setTag(holder);
        } else {
            holder = (EventHolder) row.getTag();
        }

        // Guards the index lookups; getCount returns this same list's size, so rows are only
        // requested when it holds entries.
        if (chatdata_list.size() > 0) {
            System.out.println("sender_status==== " + chatdata_list.get(position).get("sender_status"));
            System.out.println("sender_message==== " + chatdata_list.get(position).get("message"));

            // Status "1" marks the local user's message: only the sender layout and its avatar are
            // shown, and the name and timestamp views are not set. Any other status, including
            // "0", is shown as a received message. Every map needs a non-null "sender_status".
            if (chatdata_list.get(position).get("sender_status").equals("1")) {
                Glide.with(context).load(chatdata_list.get(position).get("image")).into(holder.imgIconme);

                holder.text_chat_input_me.setText(chatdata_list.get(position).get("message"));
                holder.receiver_layout.setVisibility(View.GONE);
                holder.sender_layout.setVisibility(View.VISIBLE);
                holder.imgIconme.setVisibility(View.VISIBLE);
                holder.imgIcon.setVisibility(View.GONE);
            } else {
                // Received messages fill the receiver side with avatar, text, timestamp and sender
                // username.
                Glide.with(context).load(chatdata_list.get(position).get("image")).into(holder.imgIcon);

                chatdata_list.get(position).get("message").replace("\\u", "\\\\u");
                System.out.println("message_before== " + chatdata_list.get(position).get("message"));
                String message_after = (chatdata_list.get(position).get("message").replace("u", "\\\\u"));
                System.out.println("message_after== " + message_after);

                holder.text_chat_input.setText(chatdata_list.get(position).get("message"));
                // The creation time is trimmed and each inner space becomes a comma, so "a b" is
                // shown as "a,b"; a missing "created_at" would throw.
                holder.txt_timestamp.setText(chatdata_list.get(position).get("created_at").trim().replace(" ", ","));
                System.out.println("username_adapter====== " + chatdata_list.get(position).get("username"));

                holder.txt_sender__name.setText(chatdata_list.get(position).get("username"));
                // Each branch sets the visibility of both layouts and both avatars, so a recycled
                // row keeps nothing visible from its previous message.
                holder.receiver_layout.setVisibility(View.VISIBLE);
                holder.sender_layout.setVisibility(View.GONE);
                holder.imgIconme.setVisibility(View.GONE);
                holder.imgIcon.setVisibility(View.VISIBLE);
            }
        }


        return row;
    }

    @Override
    public int getCount() {

        // The row count follows chatdata_list, so the array passed to super neither limits nor
        // extends the list.
        return chatdata_list.size();
    }

    /**
     * Cache of a row's child views, stored as that row's tag.
     */
    public static class EventHolder {
        LinearLayout receiver_layout;
        RelativeLayout sender_layout;
        ImageView imgIcon, imgIconme;
        TextView txt_name, txt_sender__name, txt_timestamp, text_chat_input, text_chat_input_me;
    }
}
