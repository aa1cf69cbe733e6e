/*
 * Caches the text and image views of one RecyclerView item, so an adapter can bind data without
 * repeating the view lookups.
 */
package com.syvarix.blocalevent.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView img1_calender,img2_calender,txt_calender_ctgrs;
    public ImageView img_view,img_view_catgrs;

    public RecyclerViewHolder(View itemView){
        super(itemView);
        // Each lookup runs once per holder. A cast throws ClassCastException if the layout uses a
        // different view type for that id, and a missing id leaves the field null.
        img1_calender=(TextView)itemView.findViewById(R.id.img1_calender);
        img2_calender=(TextView)itemView.findViewById(R.id.img2_calender);
        img_view=(ImageView) itemView.findViewById(R.id.img_view);
        img_view_catgrs=(ImageView) itemView.findViewById(R.id.img_view_catgrs);
        txt_calender_ctgrs=(TextView)itemView.findViewById(R.id.txt_calender_ctgrs);
    }
}
