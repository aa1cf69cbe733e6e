/*
 * Shows events in five swipeable pages (all, today, tomorrow, week and a chosen date), with a
 * scrolling tab strip kept in step with the pager. The shared list holds the tab labels, and both
 * the pager adapter and the tab adapter read it. The last slot starts as "CHOOSE DATE" and is
 * later replaced by a picked date or date range. Swiping onto or tapping the last tab opens
 * SelectDateActivity with request code 100, and onActivityResult writes the returned start date
 * into that slot and refreshes both adapters. An optional "type" extra picks the starting page.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nshmura.recyclertablayout.RecyclerTabLayout;
import com.syvarix.blocalevent.Utils.RecyclerItemClickListener;
import com.syvarix.blocalevent.fragment.PageFragment;

import java.util.ArrayList;
import java.util.List;

public class EventSwipeActivity extends AppCompatActivity {
    MyPagerAdapter adapterViewPager;
    ViewPager vpPager;
    ImageView bacck_img;
    /**
     * Tab labels shared by both adapters; only the last entry is ever replaced, and it holds
     * "CHOOSE DATE" until a single date or a "start/end" range is stored there.
     */
    List<String> list = new ArrayList<>();
    CustomRecyclerViewAdapter customRecyclerViewAdapter;
    String type = "";
    String dateweek = "";
    /**
     * Category id handed to every page fragment; it stays empty unless the launching intent passed
     * type "0" together with a cat_id.
     */
    String cat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_swipe);
        type = getIntent().getStringExtra("type");
        findUI();
        // Must run before MyPagerAdapter is built, because that adapter fixes its page count from
        // list.size() at construction (5 here); with an empty list the pager would have no pages.
        addListData();
        vpPager = (ViewPager) findViewById(R.id.myViewPager);
        // Keeps one page on each side of the current one alive.
        vpPager.setOffscreenPageLimit(1);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);
        RecyclerTabLayout recyclerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);
        customRecyclerViewAdapter = new CustomRecyclerViewAdapter(vpPager);
        recyclerTabLayout.setUpWithAdapter(customRecyclerViewAdapter);
        if (type != null && !type.equals("")) {
            // The type extra is a page index, so "2" opens TOMORROW; a non-numeric value makes
            // parseInt throw NumberFormatException and onCreate fails.
            vpPager.setCurrentItem(Integer.parseInt(type));
            if (type.equals("4")) {
                vpPager.setCurrentItem(vpPager.getAdapter().getCount() - 1);
            } else if (type.equals("0") && getIntent().getStringExtra("cat_id") != null) {
                // getItem reads cat_id each time it builds a page, so this value reaches only
                // pages built after this point.
                cat_id = getIntent().getStringExtra("cat_id");
            } else if (type.equals("5")) {
                dateweek = getIntent().getStringExtra("dateweek");
                // Type "5" carries a ready-made date value in "dateweek", which replaces the last
                // label so that tab shows it formatted, and the pager jumps to that page.
                list.set(list.size() - 1, dateweek);
                vpPager.setCurrentItem(vpPager.getAdapter().getCount() - 1);
                adapterViewPager.notifyDataSetChanged();
                customRecyclerViewAdapter.notifyDataSetChanged();
            }
        }


        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager reaches the last page while it still reads "CHOOSE DATE", it
                // steps back to page 3, the date picker opens with request code 100, and this
                // activity finishes.
                if (position == 4 && list.get(position).equals("CHOOSE DATE")) {
                    vpPager.setCurrentItem(position - 1);
                    startActivityForResult(new Intent(EventSwipeActivity.this, SelectDateActivity.class), 100);
                    finish();
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Landing on the unchosen date page is undone by moving one page left; once a date
                // is stored the label differs and the page stays selected.
                if (list.get(position).equals("CHOOSE DATE")) {
                    vpPager.setCurrentItem(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        recyclerTabLayout.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Tapping the fifth tab always selects it, opens SelectDateActivity with request
                // code 100 and finishes this activity, whether or not a date is already shown; any
                // other tab only switches page.
                if (position == 4) {
                    if (list.get(position).equals("CHOOSE DATE")) {
                        vpPager.setCurrentItem(position);
                        Intent intent = new Intent(EventSwipeActivity.this, SelectDateActivity.class);
                        startActivityForResult(intent, 100);
                        finish();
                    } else {
                        vpPager.setCurrentItem(position);
                        Intent intent = new Intent(EventSwipeActivity.this, SelectDateActivity.class);
                        startActivityForResult(intent, 100);
                        finish();
                    }
                } else {
                    vpPager.setCurrentItem(position);
                }
            }
        }));
    }

    private void findUI() {
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        bacck_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void addListData() {
        list.add("ALL");
        list.add("TODAY");
        list.add("TOMORROW");
        list.add("WEEK");
        list.add("CHOOSE DATE");
    }

    public class CustomRecyclerViewAdapter extends RecyclerTabLayout.Adapter<CustomRecyclerViewAdapter.ViewHolder> {


        public CustomRecyclerViewAdapter(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_menu_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The tab at the pager's indicator position is drawn in the dark primary colour, and
            // every other tab in the light one.
            if (position == getCurrentIndicatorPosition()) {
                holder.textheading.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.textheading.setTextColor(getResources().getColor(R.color.colorPrimarylight));
            }
            holder.textheading.setText(list.get(position));
            // Only the last tab is reformatted, and only once it holds a stored date. Its raw
            // value is split on "-", and the tab shows the third field as the day followed by
            // theMonth of the second field, so a month field of "03" reads as "Mar".
            if (position == (list.size() - 1) && !list.get(position).equals("CHOOSE DATE")) {
                if (list.get(position).contains("/")) {
                    if (list.get(position).contains("/")) {
                        // A "start/end" value is formatted on each side and the two are joined
                        // with " - ", giving "day Mon - day Mon".
                        String[] split2date = list.get(position).split("/");
                        String[] splitdate = split2date[0].split("-");
                        String name = splitdate[2] + " " + theMonth(Integer.valueOf(splitdate[1]));
                        String[] splitdate1 = split2date[1].split("-");
                        name = name + " - " + splitdate1[2] + " " + theMonth(Integer.valueOf(splitdate1[1]));
                        holder.textheading.setText(name);
                    } else {
                        holder.textheading.setText(list.get(position));
                    }
                } else {
                    String[] splitdate = list.get(position).split("-");
                    holder.textheading.setText(splitdate[2] + " " + theMonth(Integer.valueOf(splitdate[1])));
                }
            }
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textheading;

            public ViewHolder(View itemView) {
                super(itemView);
                textheading = (TextView) itemView.findViewById(R.id.textheading);
            }
        }


    }


    /**
     * Maps a 1-based month number to its three-letter name, so 1 gives "Jan" and 12 gives "Dec";
     * values outside 1 to 12 throw ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month - 1];
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a picked date, the returned "startDate" extra replaces the last label, the pager
        // moves to that page, and both adapters refresh so the tab shows the formatted date.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            list.set((list.size() - 1), data.getStringExtra("startDate"));
            vpPager.setCurrentItem(vpPager.getAdapter().getCount() - 1);
            adapterViewPager.notifyDataSetChanged();
            customRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            // Any other result, including a cancel, selects the page before last; with five pages
            // that is index 3, WEEK.
            vpPager.setCurrentItem(vpPager.getAdapter().getCount() - 2);
        }
    }

    /**
     * Returns the activity's own list object, so changes made through it alter the tab labels.
     */
    public List<String> getListData() {
        return list;
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read once when the adapter is built; later edits to list change labels but not the page
         * count.
         */
        private int NUM_ITEMS = list.size();

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 each build a PageFragment for that index with the current cat_id;
            // any other position returns null.
            PageFragment f = null;
            switch (position) {
                case 0:
                    f = PageFragment.newInstance(0, cat_id);
                    break;
                case 1:
                    f = PageFragment.newInstance(1, cat_id);
                    break;
                case 2:
                    f = PageFragment.newInstance(2, cat_id);
                    break;
                case 3:
                    f = PageFragment.newInstance(3, cat_id);
                    break;
                case 4:
                    f = PageFragment.newInstance(4, cat_id);
                    break;
            }
            return f;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives titles such as "Page 2"; the visible tab text is set from list in
            // onBindViewHolder instead.
            return "Page " + position;
        }

    }


}
