// Stand-in for nshmura RecyclerTabLayout (not servable here): a horizontal RecyclerView of tabs that follows a ViewPager.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerTabLayout extends RecyclerView {

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows the adapter's tabs and keeps its indicator on the pager's current page, scrolling that
     * tab into view. The adapter draws the highlight itself and handles taps.
     */
    public void setUpWithAdapter(final Adapter<?> adapter) {
        adapter.indicatorPosition = adapter.viewPager.getCurrentItem();
        setAdapter(adapter);
        adapter.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.indicatorPosition = position;
                adapter.notifyDataSetChanged();
                smoothScrollToPosition(position);
            }
        });
    }

    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        private final ViewPager viewPager;
        private int indicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        /** The page the pager is on. */
        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }
    }
}
