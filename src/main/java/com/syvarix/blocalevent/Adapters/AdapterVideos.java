/*
 * Binds a list of video or event records, each a string map, to rows of a list view, and sends a
 * tap on a row's image to one of two screens. getView builds each row once with its tap handler.
 * Each bind then stores the row's position in the image's tag, sets the delete icon, badge and
 * label from the type and statusInt fields fixed at construction, and loads the thumbnail with
 * Glide. A tap on the delete icon opens onSocialSelection, and its OK button hands the row's
 * position and id to the ProfileActivity given to the constructor. Keys whose values are compared
 * with equals, such as video_type, event_id, category and total_badges, must be present, or the
 * call on the null value throws.
 */
package com.syvarix.blocalevent.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.ProfileActivity;
import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.VideoActivityNew;
import com.syvarix.blocalevent.VideoDetailActivityNew;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterVideos extends BaseAdapter {

    /**
     * Used to inflate rows, build the intents and start the screens; it must be an Activity
     * because the tap handler calls overridePendingTransition on it.
     */
    Activity context;
    /**
     * Holds the caller's list by reference, not a copy, so getCount and every bind see the
     * caller's later changes once the list view is told to refresh.
     */
    ArrayList<HashMap<String, String>> Saved_search_data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    ViewHolder holder;
    String user_id = "";
    /**
     * type picks both the tap target and the row text ("Event", "IndividualVideo" or any other
     * value); an empty statusInt shows the delete icon and badge, and any other value hides them.
     */
    String type = "",statusInt = "";
    /**
     * Replaced by the constructor argument; its DeleteEvent method receives the confirmed delete
     * from the dialog.
     */
    ProfileActivity profileActivity = new ProfileActivity();

    /**
     * The inflater is fetched once here so that getView does not look it up for each row.
     */
    public AdapterVideos(Activity context, ArrayList<HashMap<String, String>> dataList,ProfileActivity profileActivity,String type,String statusInt) {
        this.context = context;
        this.Saved_search_data = dataList;
        System.out.println("arraylis=------" + dataList.toString());
        this.profileActivity = profileActivity;
        this.type = type;
        this.statusInt = statusInt;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The current empty string is passed as the fallback value for the stored user_id.
        user_id = Utils.getPrefrences(context, "user_id", user_id);
    }

    @Override
    public int getCount() {
        // The row count follows the shared list's current size, so removing an entry shrinks the
        // list on the next refresh.
        return Saved_search_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns fixed values; the click handlers index Saved_search_data by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to recycle, and the tap listener is
        // attached just once here; it reads the position from the view tag at tap time, so a
        // recycled row opens the record it now shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_videos_row, null);
            holder = new ViewHolder();

            holder.txt_event_name = (TextView) convertView.findViewById(R.id.txt_event_name);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.badge_count_txt = (TextView) convertView.findViewById(R.id.badge_count_txt);
            holder.fb_label_txt = (TextView) convertView.findViewById(R.id.fb_label_txt);
            holder.relative_image = (RelativeLayout) convertView.findViewById(R.id.relative_image);
            holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
            holder.img_delete_event = (ImageView) convertView.findViewById(R.id.img_delete_event);

            // Hides the badge and delete icon at creation when statusInt is non-empty; the bind
            // below sets both again each time.
            if(!statusInt.equals("")) {
                holder.badge_count_txt.setVisibility(View.GONE);
                holder.img_delete_event.setVisibility(View.GONE);
            }

            holder.relative_image.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             // The row's current position, set on every bind below.
                                                             int position = (Integer) v.getTag();
                                                             // The detail screen is the default target, kept only
                                                             // for Event rows whose video_type is "local"; every
                                                             // other case replaces this intent with the player
                                                             // screen.
                                                             Intent intent = new Intent(context, VideoDetailActivityNew.class);
                                                             System.out.println("adapter_type=== "+type);
                                                             if (type.equals("Event")) {
                                                                 if (Saved_search_data.get(position).get("video_type").equals("local")) {

                                                                     intent.putExtra("id", Saved_search_data.get(position).get("id"));
                                                                     System.out.println("id_data=-----"+Saved_search_data.get(position).get("id"));
                                                                     intent.putExtra("case", "my");
                                                                     intent.putExtra("current_time", "empty");

                                                                 } else {
                                                                     // Copies the record's fields into string extras for
                                                                     // the player; the time_created value travels under
                                                                     // the key video_time.
                                                                     intent = new Intent(context, VideoActivityNew.class);
                                                                     intent.putExtra("case", "video");
                                                                     // An event_id of exactly "0" means the video has no
                                                                     // event, so "0" sends type noevent while "12" sends
                                                                     // type event.
                                                                     if (!Saved_search_data.get(position).get("event_id").equals("0"))
                                                                         intent.putExtra("type", "event");
                                                                     else
                                                                         intent.putExtra("type", "noevent");
                                                                     intent.putExtra("id", Saved_search_data.get(position).get("id"));
                                                                     intent.putExtra("title", Saved_search_data.get(position).get("title"));
                                                                     intent.putExtra("video_cat", Saved_search_data.get(position).get("video_cat"));
                                                                     intent.putExtra("video_url", Saved_search_data.get(position).get("video_url"));
                                                                     intent.putExtra("video_date", Saved_search_data.get(position).get("video_date"));
                                                                     intent.putExtra("time", Saved_search_data.get(position).get("time"));
                                                                     intent.putExtra("description", Saved_search_data.get(position).get("description"));
                                                                     intent.putExtra("event_id", Saved_search_data.get(position).get("event_id"));
                                                                     intent.putExtra("username", Saved_search_data.get(position).get("username"));
                                                                     intent.putExtra("video_time", Saved_search_data.get(position).get("time_created"));
                                                                     intent.putExtra("user_id", Saved_search_data.get(position).get("user_id"));
                                                                     intent.putExtra("image_url", Saved_search_data.get(position).get("image_url"));
                                                                     intent.putExtra("live_status", Saved_search_data.get(position).get("live_status"));
                                                                     intent.putExtra("chat_type","video");
                                                                 }

                                                             } else {

                                                                     // Lists of any type other than "Event" always open
                                                                     // the player screen, with the same extras as the
                                                                     // non-local Event case.
                                                                     intent = new Intent(context, VideoActivityNew.class);
                                                                     intent.putExtra("case", "video");
                                                                     if (!Saved_search_data.get(position).get("event_id").equals("0"))
                                                                         intent.putExtra("type", "event");
                                                                     else
                                                                         intent.putExtra("type", "noevent");
                                                                     intent.putExtra("id", Saved_search_data.get(position).get("id"));
                                                                     intent.putExtra("title", Saved_search_data.get(position).get("title"));
                                                                     intent.putExtra("video_cat", Saved_search_data.get(position).get("video_cat"));
                                                                     intent.putExtra("video_url", Saved_search_data.get(position).get("video_url"));
                                                                     intent.putExtra("video_date", Saved_search_data.get(position).get("video_date"));
                                                                     intent.putExtra("time", Saved_search_data.get(position).get("time"));
                                                                     intent.putExtra("description", Saved_search_data.get(position).get("description"));
                                                                     intent.putExtra("event_id", Saved_search_data.get(position).get("event_id"));
                                                                     intent.putExtra("username", Saved_search_data.get(position).get("username"));
                                                                     intent.putExtra("video_time", Saved_search_data.get(position).get("time_created"));
                                                                     intent.putExtra("user_id", Saved_search_data.get(position).get("user_id"));
                                                                     intent.putExtra("image_url", Saved_search_data.get(position).get("image_url"));
                                                                     intent.putExtra("live_status", Saved_search_data.get(position).get("live_status"));
                                                                     intent.putExtra("chat_type", "video");
                                                                 System.out.println("iddd_personal=- "+Saved_search_data.get(position).get("id"));
                                                                 System.out.println();
                                                             }

                                                             context.startActivity(intent);
                                                             // Passing 0 for both animations switches off the
                                                             // transition between the two screens.
                                                             context.overridePendingTransition(0, 0);


                                                         }
                                                     }

            );

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        System.out.println("statusInt_adapter=-- "+statusInt);
        // The tag is refreshed on every bind because a recycled row may now stand for a different
        // position.
        holder.relative_image.setTag(position);
        // Reset on every bind, since a recycled row may still carry the GONE set below for a
        // category 19 row.
        holder.img_delete_event.setVisibility(statusInt.equals("") ? View.VISIBLE : View.GONE);
        // Starts hidden on every bind; only local Event rows in category "19" show it.
        holder.fb_label_txt.setVisibility(View.GONE);

        // A new listener is set on each bind so that it captures this bind's position, which the
        // dialog's OK button later passes to the delete call.
        holder.img_delete_event.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("type=--- "+type);
                System.out.println("id=--- "+Saved_search_data.get(position).get("id"));
                // The dialog names an Event for Event lists and a Video for every other type; type
                // is passed on unchanged to the delete call.
                if(type.equals("Event"))
                onSocialSelection(context,"Delete Event?","Do you want to delete this Event?",type,position);
                else
                    onSocialSelection(context,"Delete Video?","Do you want to delete this Video?",type,position);
            }
        });

        // Loads the thumbnail at 500 by 300 pixels without the fade-in animation, showing the
        // placeholder image until it arrives.
        Glide
                .with(context)
                .load(Saved_search_data.get(position).get("image_url"))
                .placeholder(R.mipmap.image_placeholder)
                .dontAnimate()
                .override(500, 300)
                .into(holder.img_video);

        // Local Event rows show their title and the formatted date; all other rows show the fixed
        // text "Recorded Video", and outside Event lists the raw time_created string is used as
        // the date.
        if (type.equals("Event")) {

            if (Saved_search_data.get(position).get("video_type").equals("local")) {

                holder.txt_event_name.setText(Saved_search_data.get(position).get("title"));
                holder.txt_date.setText(Utils.parseDateToddMMyyyy(Saved_search_data.get(position).get("date")));
                holder.txt_date.setVisibility(View.VISIBLE);
                // Category "19" rows swap the delete icon for the label, so those rows offer no
                // delete button.
                if(Saved_search_data.get(position).get("category").equals("19")){
                    holder.img_delete_event.setVisibility(View.GONE);
                    holder.fb_label_txt.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txt_event_name.setText("Recorded Video");
                // Non-local Event rows have no date to show, so the date view is hidden.
                holder.txt_date.setVisibility(View.GONE);
            }
        } else {
            if (type.equals("IndividualVideo")) {
                if (Saved_search_data.get(position).get("video_type").equals("local")) {
                    holder.txt_event_name.setText("Recorded Video");
                    holder.txt_date.setText(Saved_search_data.get(position).get("time_created"));
                } else {
                    holder.txt_event_name.setText("Recorded Video");
                    holder.txt_date.setText(Saved_search_data.get(position).get("time_created"));
                }
            } else {
              holder.txt_event_name.setText("Recorded Video");
                holder.txt_date.setText(Saved_search_data.get(position).get("time_created"));
            }
        }

        // A total_badges of "0" hides the badge; any other value is shown as text, but only when
        // statusInt is empty, so "3" with an empty statusInt shows 3.
        if (Saved_search_data.get(position).get("total_badges").equals("0")) {
            holder.badge_count_txt.setVisibility(View.GONE);
        }else {
            holder.badge_count_txt.setVisibility(statusInt.equals("") ? View.VISIBLE : View.GONE);
            holder.badge_count_txt.setText(Saved_search_data.get(position).get("total_badges"));
        }
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so that binds skip findViewById.
     */
    private class ViewHolder {
        TextView txt_event_name, txt_date,badge_count_txt,fb_label_txt;
        RelativeLayout relative_image;
        ImageView img_video,img_delete_event;
    }

    /**
     * Shows a confirmation dialog built from the social popup layout, with its username field
     * hidden. Only OK triggers the delete, and pos indexes the adapter's list at the moment OK is
     * tapped.
     */
    public void onSocialSelection(Activity activity, String heading_name, String sub_heading, final String type ,final int pos) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_share_social_popup);
        final TextView txt_socialname, txt_info, txt_cancel, txt_ok;
        txt_socialname = (TextView) dialog.findViewById(R.id.txt_social_name);
        txt_info = (TextView) dialog.findViewById(R.id.txt_info);
        txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        final EditText edit_username = (EditText) dialog.findViewById(R.id.edit_username);

        edit_username.setVisibility(View.GONE);
        dialog.show();
        // Touches outside the dialog do not close it; the Cancel and OK buttons both dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        txt_socialname.setText(heading_name);
        txt_info.setText(sub_heading);


        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read when OK is tapped, so it comes from the list as it stands then;
                // the dialog closes after DeleteEvent returns.
                profileActivity.DeleteEvent(pos,Saved_search_data.get(pos).get("id"),type);
               dialog.dismiss();
            }
        });

    }


}
