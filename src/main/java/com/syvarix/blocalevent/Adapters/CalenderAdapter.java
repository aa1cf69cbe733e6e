/*
 * Feeds date entries to a RecyclerView laid out by a StaggeredGridLayoutManager, alternating
 * half-size and quarter-size tiles. getItemViewType gives even positions the half type and odd
 * positions the quarter type. onCreateViewHolder inflates a row and, just before its first draw,
 * resizes it from its measured size according to that type, then has the layout manager recompute
 * its spans. onBindViewHolder sets the date text and a calendar icon chosen from the parent value.
 */
package com.syvarix.blocalevent.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.models.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CalenderAdapter extends RecyclerView.Adapter<com.syvarix.blocalevent.models.RecyclerViewHolder> {
    ArrayList<HashMap<String,String>> Saved_search_data = new ArrayList<>();
    private Context context;
    /**
     * These view types decide each tile's span and size in the pre-draw listener.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;
    private static final int TYPE_QUARTER = 2;
    public CalenderAdapter(Context context, ArrayList<HashMap<String,String>> Saved_search_data) {
        this.context = context;
        this.Saved_search_data = Saved_search_data;

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return Saved_search_data != null ? Saved_search_data.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder mainHolder, final int position) {

        mainHolder.img1_calender.setText(Saved_search_data.get(position).get("date"));
        // The exact string "0" gives the blue calendar icon, and any other value gives the pink
        // one; parent must be present, or the equals call throws.
        if(Saved_search_data.get(position).get("parent").equals("0")) {
            mainHolder.img_view.setImageResource(R.mipmap.calender_blue);
        }
        else {
            mainHolder.img_view.setImageResource(R.mipmap.calender_pink);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // For the non-negative positions a RecyclerView passes, the result lies between 0 and 7,
        // so even positions get the half type and odd positions the quarter type; position 10, for
        // example, gives 2, which is half.
        switch (position % 8) {
            case 0:
                return TYPE_HALF;
            case 1:
                return TYPE_QUARTER;
           case 2:
                return TYPE_HALF;
            case 3:
                return TYPE_QUARTER;
            case 4:
                return TYPE_HALF;
            case 5:
                return TYPE_QUARTER;
            case 6:
                return TYPE_HALF;
            case 7:
                return TYPE_QUARTER;

            default:
                return TYPE_QUARTER;
        }
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.layout_calender_row,parent,false);
        // The size depends on the laid-out view, so it is applied just before the first draw, when
        // the width and height are known, rather than at inflation.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    switch (viewType) {
                        case TYPE_FULL:
                            sglp.setFullSpan(true);
                            break;
                        case TYPE_HALF:
                            sglp.setFullSpan(false);
                            // Half tiles are 225 pixels narrower than their measured width, so 540
                            // becomes 315.
                            sglp.width = itemView.getWidth() -225;
                            break;
                        case TYPE_QUARTER:
                            sglp.setFullSpan(false);
                            // Quarter tiles take half of the measured width and height, so 540 by
                            // 300 becomes 270 by 150.
                            sglp.width = itemView.getWidth() / 2;
                            sglp.height = itemView.getHeight()/2;
                            break;
                    }
                    itemView.setLayoutParams(sglp);
                    StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) ((RecyclerView)parent).getLayoutManager();
                    // Span assignments are recomputed after the size change so that the grid lays
                    // the tiles out again.
                    lm.invalidateSpanAssignments();
                }
                // The listener removes itself after one run, so each view is resized once and
                // keeps those params when recycled; returning true lets the current draw go ahead.
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        RecyclerViewHolder mainHolder = new RecyclerViewHolder(itemView);
        return mainHolder;
    }
}
