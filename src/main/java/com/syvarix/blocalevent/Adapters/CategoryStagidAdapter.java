/*
 * Lays out category chips in a staggered RecyclerView grid; each chip shows a category name with a
 * coloured circle when selected, or a black circle when not. getItemViewType gives each position a
 * size class from a repeating four-step pattern. onCreateViewHolder attaches a one-shot pre-draw
 * listener that turns that class into span and size settings on the staggered grid's layout
 * params. The colour list is built once in the constructor and indexed by position.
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

public class CategoryStagidAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;
    private static final int TYPE_QUARTER = 2;

    private Context context;
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();

    int[] images_array = null;


    public CategoryStagidAdapter(Context context, ArrayList<HashMap<String, String>> Saved_search_data) {
        super();
        this.context = context;
        this.categories_Data = Saved_search_data;

        // Nine circle colours; selected rows pick one by position, wrapping round when there are
        // more rows than colours.
        images_array = new int[]{R.mipmap.brown_circle, R.mipmap.darkblue_circle, R.mipmap.dgreen_circle, R.mipmap.green_circle, R.mipmap.lblue_circle, R.mipmap.orange_circle,
                R.mipmap.pink_circle, R.mipmap.purple_circle, R.mipmap.red_circle};

    }


    @Override
    public int getItemCount() {
        return categories_Data != null ? categories_Data.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        RecyclerViewHolder mainHolder = holder;
        mainHolder.img1_calender.setText(categories_Data.get(position).get("cat_name"));

        // Only the exact string "false" shows the black circle; any other value counts as
        // selected, and a missing "selected" key would throw.
        if (categories_Data.get(position).get("selected").equals("false")) {
            mainHolder.img_view.setImageResource(R.mipmap.black_circle);
        } else {
            // Both branches give the same colour, because position % 9 equals position for
            // positions below 9. For example, position 11 gives 11 % 9 = 2, the third entry,
            // dgreen_circle.
            if (position < images_array.length) {
                mainHolder.img_view.setImageResource(images_array[position]);
            } else {
                mainHolder.img_view.setImageResource(images_array[position % images_array.length]);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Repeats every four rows: remainders 0 and 2 give TYPE_HALF, 3 gives TYPE_QUARTER, and 1
        // falls to the default TYPE_FULL. So position 7 (7 % 4 = 3) becomes a quarter cell.
        switch (position % 4) {
            case 0:
                return TYPE_HALF;
            case 2:
                return TYPE_HALF;
            case 3:
                return TYPE_QUARTER;
            case 4:
                return TYPE_HALF;
            case 5:
                return TYPE_HALF;
            case 6:
                return TYPE_QUARTER;
            default:
                return TYPE_FULL;
        }

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // The view type is copied to a final local so the anonymous listener can still read it
        // after this method returns.
        final int viewType1 = viewType;
        final View v =
                LayoutInflater.from(context).inflate(R.layout.layout_calender_row, viewGroup, false);
        v.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        // Sizes change only when the parent uses a StaggeredGridLayoutManager;
                        // otherwise the view keeps its inflated layout params.
                        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams sglp
                                    = (StaggeredGridLayoutManager.LayoutParams) lp;

                            switch (viewType1) {
                                case TYPE_FULL:
                                    sglp.setFullSpan(true);
                                    break;

                                case TYPE_HALF:
                                    sglp.setFullSpan(false);
                                    // A half cell is set to half of its current measured width,
                                    // while a full cell instead spans every column.
                                    sglp.width = v.getWidth() / 2;
                                    break;

                                case TYPE_QUARTER:
                                    sglp.setFullSpan(false);
                                    // Dividing by 1 keeps a quarter cell at its measured width and
                                    // height while holding it to a single column.
                                    sglp.width = v.getWidth() / 1;
                                    sglp.height = v.getHeight() / 1;
                                    break;
                            }

                            v.setLayoutParams(sglp);
                            StaggeredGridLayoutManager lm =
                                    (StaggeredGridLayoutManager) ((RecyclerView) viewGroup).getLayoutManager();
                            // After span or width changes, span assignments are invalidated so the
                            // manager recomputes which column each item sits in.
                            lm.invalidateSpanAssignments();
                        }
                        // Removing the listener makes the adjustment run once per created view, on
                        // its first draw; returning true lets that draw proceed.
                        v.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;

                    }
                }
        );
        RecyclerViewHolder listHolder = new RecyclerViewHolder(v);
        return listHolder;
    }

}
