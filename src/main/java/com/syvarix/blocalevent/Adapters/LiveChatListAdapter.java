/*
 * Renders live chat messages in a ListView, with the same row logic as the plain chat adapter but
 * using the live_chat_row layout. There is one row per map in chatdata_list, each placed on the
 * local-user side or the other-party side. Rows are inflated once, and their child views are
 * cached in an EventHolder tag. Each bind flips the visibility of the two side layouts and avatars
 * by "sender_status" and loads the avatar image with Glide. The row count comes from
 * chatdata_list, not from the array handed to the ArrayAdapter superclass.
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

public class LiveChatListAdapter extends ArrayAdapter<Gettter_Setter> {
    int layoutResourceId;
    Context context;
    Gettter_Setter data[] = null;

    ArrayList<String>chat_list=new ArrayList<>();
    ArrayList<HashMap<String, String>> chatdata_list =new ArrayList<>();

    /**
     * Keeps references to the caller's lists. The context has to be an Activity, since getView
     * casts it to get an inflater.
     */
    public LiveChatListAdapter(Context context, int layoutResourceId, Gettter_Setter[] data, ArrayList<String> chat_list, ArrayList<HashMap<String, String>> chatdata_list) {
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
        // A null convertView means a new row: it is inflated, its children are looked up once, and
        // the holder is stored as the tag for reuse.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.live_chat_row, parent, false);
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

        // Index lookups only run when chatdata_list has entries, which matches what getCount
        // reports.
        if (chatdata_list.size() > 0) {
            System.out.println("sender_status==== " + chatdata_list.get(position).get("sender_status"));
            System.out.println("sender_message==== " + chatdata_list.get(position).get("message"));

            // Only status "1" is drawn as the user's own message, with its text and avatar on the
            // sender side; every other value is drawn as received. A null "sender_status" would
            // throw on equals.
            if (chatdata_list.get(position).get("sender_status").equals("1")) {
                Glide.with(context).load(chatdata_list.get(position).get("image")).into(holder.imgIconme);

                holder.text_chat_input_me.setText(chatdata_list.get(position).get("message"));
                holder.receiver_layout.setVisibility(View.GONE);
                holder.sender_layout.setVisibility(View.VISIBLE);
                holder.imgIconme.setVisibility(View.VISIBLE);
                holder.imgIcon.setVisibility(View.GONE);
            } else {
                // Received rows also fill in the sender name and timestamp, which the own-message
                // branch leaves untouched.
                Glide.with(context).load(chatdata_list.get(position).get("image")).into(holder.imgIcon);

                chatdata_list.get(position).get("message").replace("\\u", "\\\\u");
                System.out.println("message_before== " + chatdata_list.get(position).get("message"));
                String message_after = (chatdata_list.get(position).get("message").replace("u", "\\\\u"));
                System.out.println("message_after== " + message_after);

                holder.text_chat_input.setText(chatdata_list.get(position).get("message"));
                // Trims "created_at" and swaps each remaining space for a comma, so "a b" reads
                // "a,b".
                holder.txt_timestamp.setText(chatdata_list.get(position).get("created_at").trim().replace(" ", ","));
                System.out.println("username_adapter====== " + chatdata_list.get(position).get("username"));

                holder.txt_sender__name.setText(chatdata_list.get(position).get("username"));
                // Both layouts and both avatars are set in each branch, so a reused row never
                // shows leftover parts of its last message.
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

        // Rows follow chatdata_list, so its size, not the super array, sets how many messages
        // appear.
        return chatdata_list.size();
    }

    /**
     * Per-row view cache, kept in the row's tag.
     */
    public static class EventHolder {
        LinearLayout receiver_layout;
        RelativeLayout sender_layout;
        ImageView imgIcon, imgIconme;
        TextView txt_name, txt_sender__name, txt_timestamp, text_chat_input, text_chat_input_me;
    }
}
