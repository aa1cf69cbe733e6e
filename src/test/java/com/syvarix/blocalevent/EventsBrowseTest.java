package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J9 events home, J10 tabs with paging and the date picker, against events made for days from today. */
@RunWith(RobolectricTestRunner.class)
public class EventsBrowseTest {
    private String token;
    private final String tag = "B" + System.nanoTime() + " ";

    @Before
    public void signIn() throws Exception {
        token = TestSupport.signIn(TestSupport.newUser("Bea Browse")).getString("access_token");
    }

    private String add(String title, String cat, int days, String... place) throws Exception {
        List<String> kv = new ArrayList<>(Arrays.asList("access_token", token, "title", tag + title, "category", cat,
                "start_date", day(days)));
        kv.addAll(Arrays.asList(place));
        return TestSupport.call("events/add", kv.toArray(new String[0])).getJSONObject("data").getString("id");
    }

    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** The titles of this test's events, as the list's adapter binds them, in order. */
    private List<String> mine(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            String title = ((TextView) holder.itemView.findViewById(R.id.event_title)).getText().toString();
            if (title.startsWith(tag)) {
                titles.add(title.substring(tag.length()));
            }
        }
        return titles;
    }

    private static void tap(RecyclerView list, int child) {
        View row = list.getChildAt(child);
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the pager finish its scroll: it moves, then ends the scroll, when drawn. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tab's list once its request is answered. */
    private static RecyclerView page(EventSwipeActivity swipe, int number) {
        View[] root = new View[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : swipe.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("page_number") == number && f.getView() != null) {
                    root[0] = f.getView();
                }
            }
            return root[0] != null && root[0].findViewById(R.id.relativlayout_progress).getVisibility() == View.GONE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return root[0].findViewById(R.id.recyclerview);
    }

    /** Scrolls a tab's list to its end until no further page comes. */
    private List<String> all(EventSwipeActivity swipe, int number) {
        RecyclerView list = page(swipe, number);
        for (int before = -1; before != list.getAdapter().getItemCount(); ) {
            before = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
            list = page(swipe, number);
        }
        return mine(list);
    }

    private static EventSwipeActivity swipe(Intent intent) {
        return Robolectric.buildActivity(EventSwipeActivity.class, intent).setup().get();
    }

    /** Taps a day in the picker's calendar. */
    private static void pick(SelectDateActivity picker, int days) throws Exception {
        LocalDate d = LocalDate.now().plusDays(days);
        CalendarDay want = CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        List<View> views = new ArrayList<>(Arrays.asList((View) picker.findViewById(R.id.calendarView)));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                    views.add(((ViewGroup) v).getChildAt(k));
                }
            } else if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
                Method date = v.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (want.equals(date.invoke(v))) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no day " + d);
    }

    @Test
    public void homeShowsTheWeekCategoriesDaysAndMarkersAndOpensEach() throws Exception {
        String first = add("Today", "6", 0, "latitude", "12.97", "longitude", "77.59");
        add("Later", "7", 3);
        add("NextMonth", "7", 35, "latitude", "13.01", "longitude", "77.6");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_events_home).performClick();
        Events_Home events = Robolectric.buildActivity(Events_Home.class, TestSupport.nextStarted(home)).setup().get();
        ViewGroup map = events.findViewById(R.id.map);
        List<String> markers = new ArrayList<>();
        TestSupport.waitFor(() -> {
            for (int i = markers.size(); i < map.getChildCount(); i++) {
                markers.add(((Marker) map.getChildAt(i).getTag()).getTitle());
            }
            return markers.contains(tag + "NextMonth");
        });
        assertTrue(markers.contains(tag + "Today") && !markers.contains(tag + "Later"));
        RecyclerView cards = events.findViewById(R.id.recyclerview);
        RecyclerView list = events.findViewById(R.id.events_list);
        assertEquals(Arrays.asList("Today", "Later"), mine(cards));
        assertEquals(cards.getAdapter().getItemCount(), list.getChildCount());
        RecyclerView days = events.findViewById(R.id.date_recyclerview);
        assertEquals(7, days.getAdapter().getItemCount());
        tap(days, 3);
        assertEquals(day(3) + "/" + day(3), shadowOf(events).getNextStartedActivity().getStringExtra("dateweek"));
        RecyclerView categories = events.findViewById(R.id.recyclerview_catagory);
        assertEquals("Business", ((TextView) categories.getChildAt(5)).getText());
        tap(categories, 5);
        assertEquals("6", shadowOf(events).getNextStartedActivity().getStringExtra("cat_id"));
        int[] shortcuts = {R.id.all_txt, R.id.today_view, R.id.tommorow_view, R.id.week_view, R.id.choose_date};
        for (int i = 0; i < shortcuts.length; i++) {
            events.findViewById(shortcuts[i]).performClick();
            Intent started = shadowOf(events).getNextStartedActivity();
            assertEquals(EventSwipeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(i), started.getStringExtra("type"));
        }
        events.findViewById(R.id.search_box).performClick();
        assertEquals(SearchEventActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());
        int row = 0;
        while (!events.eventArrayList.get(row).getId().equals(first)) {
            row++;
        }
        tap(list, row);
        Intent detail = shadowOf(events).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("id"));
        assertEquals("my", detail.getStringExtra("case"));
    }

    @Test
    public void tabsListTheirDaysAndThePickedRangeReopensThem() throws Exception {
        add("Today", "6", 0);
        add("Tomorrow", "7", 1);
        add("Later", "6", 3);
        add("NextMonth", "7", 35);
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", ""));
        assertEquals(Arrays.asList("Today", "Tomorrow", "Later", "NextMonth"), all(swipe, 0));
        RecyclerView tabs = swipe.findViewById(R.id.recycler_tab_layout);
        List<List<String>> expected = Arrays.asList(Arrays.asList("Today"), Arrays.asList("Tomorrow"),
                Arrays.asList("Today", "Tomorrow", "Later"));
        for (int tab = 1; tab <= 3; tab++) {
            tap(tabs, tab);
            settle(swipe);
            assertEquals(expected.get(tab - 1), all(swipe, tab));
        }
        tap(page(swipe, 3), 0);
        assertEquals(VideoDetailActivityNew.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
        tap(tabs, 4);
        Intent next = shadowOf(swipe).getNextStartedActivity();
        assertTrue(swipe.isFinishing());
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, next).setup().get();
        pick(picker, 1);
        picker.findViewById(R.id.add_end_txt).performClick();
        pick(picker, 3);
        picker.findViewById(R.id.next).performClick();
        next = shadowOf(picker).getNextStartedActivity();
        assertEquals(day(1) + "/" + day(3), next.getStringExtra("dateweek"));
        assertEquals(Arrays.asList("Tomorrow", "Later"), all(swipe(next), 4));
    }

    @Test
    public void pagesComeTenAtATimeUpToTheTotalAndARevisitStartsAgain() throws Exception {
        for (int i = 10; i < 22; i++) {
            add("P" + i, "5", 0);
        }
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", "5"));
        assertEquals(10, page(swipe, 0).getAdapter().getItemCount());
        RecyclerView tabs = swipe.findViewById(R.id.recycler_tab_layout);
        tap(tabs, 3);
        settle(swipe);
        tap(tabs, 0);
        settle(swipe);
        assertEquals(10, page(swipe, 0).getAdapter().getItemCount());
        List<String> titles = all(swipe, 0);
        assertEquals(12, new HashSet<>(titles).size());
        assertEquals(12, titles.size());
    }

    @Test
    public void aCategoryAndAPickedDayNarrowTheTabsAndNextWaitsForADay() throws Exception {
        add("Today", "6", 0);
        add("Tomorrow", "7", 1);
        add("NextMonth", "7", 35);
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", "7"));
        assertEquals(Arrays.asList("Tomorrow", "NextMonth"), all(swipe, 0));
        tap(swipe.findViewById(R.id.recycler_tab_layout), 3);
        settle(swipe);
        assertEquals(Arrays.asList("Tomorrow"), all(swipe, 3));
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        picker.findViewById(R.id.next).performClick();
        picker.findViewById(R.id.add_end_txt).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        pick(picker, 1);
        picker.findViewById(R.id.next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(day(1) + "/" + day(1), next.getStringExtra("dateweek"));
        assertEquals(Arrays.asList("Tomorrow"), all(swipe(next), 4));
    }
}
