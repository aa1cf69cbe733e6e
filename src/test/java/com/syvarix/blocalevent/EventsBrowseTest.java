/*
 * Exercises the events home screen, the tabbed EventSwipeActivity pages and the SelectDateActivity
 * range picker under Robolectric. The @Before method signs in a fresh user for each test, and add
 * creates events dated a number of days from today. Their titles start with a per-test tag, and
 * mine keeps only those titles, so events left by other tests do not change the assertions. page
 * waits until a tab's fragment has a view and its progress view is gone, and all scrolls that list
 * until no new page arrives. Tab, row and calendar-day taps are dispatched as touches or clicks,
 * and started intents are read through the activity's shadow.
 */
package com.syvarix.blocalevent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.fragment.PageFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Events home, tabs with paging and the date picker, on events made for days from today. */
@RunWith(RobolectricTestRunner.class)
public class EventsBrowseTest {
    /**
     * Each test method runs on a new instance, so the nanoTime prefix differs per test; the
     * trailing space separates it from the title.
     */
    private final String tag = "B" + System.nanoTime() + " ";
    private String token;

    @Before
    public void signIn() throws Exception {
        // The token is kept for add, which sends it with every new event.
        token = TestSupport.signIn(TestSupport.newUser("Bea")).getString("access_token");
    }

    private String add(String title, String cat, int days, String... more) throws Exception {
        // The title carries the tag, the date is today plus days, and extra pairs are appended
        // after these.
        List<String> kv = new ArrayList<>(asList("access_token", token, "title", tag + title, "category", cat, "date", day(days)));
        kv.addAll(asList(more));
        return TestSupport.call("events/add", kv.toArray(new String[0])).getJSONObject("data").getString("id");
    }

    private static String day(int days) {
        // ISO year-month-day text, the same form the dateweek extras are compared against.
        return LocalDate.now().plusDays(days).toString();
    }

    /** This test's titles as the list's adapter binds them, in order. */
    private List<String> mine(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binding each position into a new holder reads every item, including rows not laid
            // out; view type 0 is used for all of them.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            String title = ((TextView) row.itemView.findViewById(R.id.event_title)).getText().toString();
            if (title.startsWith(tag)) {
                // Strips the tag, e.g. "B123 Today" becomes "Today"; titles from other tests are
                // skipped.
                titles.add(title.substring(tag.length()));
            }
        }
        return titles;
    }

    private static void tap(RecyclerView list, int child) {
        View row = list.getChildAt(child);
        // The row's centre, with the up event 10 ms after the down so it reads as a tap.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a tab and lets the pager end its scroll (it moves, then ends it, when drawn). */
    private static void tab(EventSwipeActivity swipe, int tab) {
        tap(swipe.findViewById(R.id.recycler_tab_layout), tab);
        View decor = swipe.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // Each round advances the main looper by a second and draws the decor view into a
            // bitmap of its size; three rounds give the pager time both to move and to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** A tab's list once its request is answered. */
    private static RecyclerView page(EventSwipeActivity swipe, int number) {
        View[] root = new View[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : swipe.getSupportFragmentManager().getFragments()) {
                // Keeps the last fragment with this page_number that has a view, else the earlier
                // match, since the pager can hold several fragments.
                root[0] = f.getArguments().getInt("page_number") == number && f.getView() != null ? f.getView() : root[0];
            }
            return root[0] != null && root[0].findViewById(R.id.relativlayout_progress).getVisibility() == View.GONE;
        });
        // Lays out the rows that the answer added before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return root[0].findViewById(R.id.recyclerview);
    }

    /** Scrolls a tab's list to its end until no page comes. */
    private List<String> all(EventSwipeActivity swipe, int number) {
        RecyclerView list = page(swipe, number);
        // before starts at -1 so at least one scroll happens; the loop stops when a scroll leaves
        // the count unchanged, e.g. 10, then 12, then 12 again.
        for (int before = -1; before != list.getAdapter().getItemCount(); list = page(swipe, number)) {
            before = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
        }
        return mine(list);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static EventSwipeActivity swipe(Intent intent) {
        return Robolectric.buildActivity(EventSwipeActivity.class, intent).setup().get();
    }

    /** Taps a day of the picker's calendar. */
    private static void pick(SelectDateActivity picker, int days) throws Exception {
        LocalDate d = LocalDate.now().plusDays(days);
        // The month is passed as the zero-based value, e.g. March (3) as 2, to match what each
        // DayView's date holds.
        Object want = CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        List<View> views = new ArrayList<>(asList(picker.findViewById(R.id.calendarView)));
        // A breadth-first walk: children are appended to the list while it is being read, so every
        // descendant is visited.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
                views.add(((ViewGroup) v).getChildAt(k));
            }
            // Only visible day cells are tried, so a matching day that is not shown cannot be
            // clicked.
            if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
                Method date = v.getClass().getMethod("getDate");
                // getDate is called by reflection since the DayView type is not referenced
                // directly.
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
        // Today and NextMonth have coordinates, while Later has none.
        String first = add("Today", "6", 0, "latitude", "12.97", "longitude", "77.59");
        add("Later", "7", 3);
        add("NextMonth", "7", 35, "latitude", "13.01", "longitude", "77.6");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_events_home).performClick();
        Events_Home events = Robolectric.buildActivity(Events_Home.class, TestSupport.nextStarted(home)).setup().get();
        ViewGroup map = events.findViewById(R.id.map);
        TestSupport.waitFor(() -> map.getChildCount() > 0);
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            markers.add(((Marker) map.getChildAt(i).getTag()).getTitle());
        }
        // Markers come from coordinates, whatever the date: NextMonth is on the map and Later is
        // not.
        assertTrue(markers.containsAll(asList(tag + "Today", tag + "NextMonth")) && !markers.contains(tag + "Later"));
        RecyclerView cards = events.findViewById(R.id.recyclerview), list = events.findViewById(R.id.events_list);
        // The cards cover the coming days only, so NextMonth is absent.
        assertEquals(asList("Today", "Later"), mine(cards));
        assertEquals(cards.getAdapter().getItemCount(), list.getChildCount());
        tap(events.findViewById(R.id.date_recyclerview), 3);
        // Day cell 3 is today+3, sent as the single-day range day(3)/day(3).
        assertEquals(day(3) + "/" + day(3), shadowOf(events).getNextStartedActivity().getStringExtra("dateweek"));
        RecyclerView categories = events.findViewById(R.id.recyclerview_catagory);
        assertEquals("Business", ((TextView) categories.getChildAt(5)).getText());
        tap(categories, 5);
        // Category cell 5, "Business", opens its list with cat_id "6".
        assertEquals("6", shadowOf(events).getNextStartedActivity().getStringExtra("cat_id"));
        int[] shortcuts = {R.id.all_txt, R.id.today_view, R.id.tommorow_view, R.id.week_view, R.id.choose_date};
        for (int i = 0; i < shortcuts.length; i++) {
            Intent started = click(events, shortcuts[i]);
            // Shortcut i starts the swipe screen with type i, from 0 for all to 4 for a chosen
            // date.
            assertEquals(EventSwipeActivity.class.getName() + i, started.getComponent().getClassName() + started.getStringExtra("type"));
        }
        assertEquals(SearchEventActivity.class.getName(), click(events, R.id.search_box).getComponent().getClassName());
        Intent full = click(events, R.id.see_map_txt);
        assertEquals(LocalMapEvent.class.getName() + "0", full.getComponent().getClassName() + full.getStringExtra("status"));
        assertEquals(ProfileActivity.class.getName(), click(events, R.id.prfl_img).getComponent().getClassName());
        int row = 0;
        // The row is looked up by id, because events from other tests can come before it.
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
    public void tabsListTheirDaysAndAPickedRangeReopensThem() throws Exception {
        add("Today", "6", 0);
        add("Tomorrow", "7", 1);
        add("Later", "6", 3);
        add("NextMonth", "7", 35);
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", ""));
        // Tab 0 lists every event in date order.
        assertEquals(asList("Today", "Tomorrow", "Later", "NextMonth"), all(swipe, 0));
        // Tabs 1 to 3 list today, tomorrow and the coming days up to today+3.
        List<List<String>> tabs = asList(asList("Today"), asList("Tomorrow"), asList("Today", "Tomorrow", "Later"));
        for (int i = 1; i <= 3; i++) {
            tab(swipe, i);
            assertEquals(tabs.get(i - 1), all(swipe, i));
        }
        tap(page(swipe, 3), 0);
        assertEquals(VideoDetailActivityNew.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
        tab(swipe, 4);
        // Tab 4 closes the swipe screen and starts the picker instead.
        assertTrue(swipe.isFinishing());
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, shadowOf(swipe).getNextStartedActivity()).setup().get();
        pick(picker, 1);
        picker.findViewById(R.id.add_end_txt).performClick();
        pick(picker, 3);
        picker.findViewById(R.id.next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(day(1) + "/" + day(3), next.getStringExtra("dateweek"));
        // The range tomorrow to today+3 reopens the swipe screen on tab 4, listing the two events
        // in it.
        assertEquals(asList("Tomorrow", "Later"), all(swipe(next), 4));
    }

    @Test
    public void aCategoryPagesByTenToItsTotalAndADayNarrowsTheTabs() throws Exception {
        // Twelve events in category 5, today, titled P10 to P21.
        for (int i = 10; i < 22; i++) {
            add("P" + i, "5", 0);
        }
        add("Tomorrow", "5", 1);
        add("Other", "6", 1);
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", "5"));
        // Pages hold ten rows, so two of the thirteen category 5 events wait for the next page.
        assertEquals(10, page(swipe, 0).getAdapter().getItemCount());
        tab(swipe, 3);
        tab(swipe, 0);
        // Going to another tab and back must not add a duplicate page.
        assertEquals(10, page(swipe, 0).getAdapter().getItemCount());
        List<String> titles = all(swipe, 0);
        // All thirteen category 5 titles arrive once each, and the category 6 event is left out.
        assertEquals(13, new HashSet<>(titles).size());
        assertEquals(13, titles.size());
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        picker.findViewById(R.id.next).performClick();
        picker.findViewById(R.id.add_end_txt).performClick();
        // Next without a day and an end without a start both start nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());
        picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        pick(picker, 1);
        picker.findViewById(R.id.next).performClick();
        // A single picked day lists both events of that day, from categories 5 and 6.
        assertEquals(asList("Tomorrow", "Other"), all(swipe(shadowOf(picker).getNextStartedActivity()), 4));
    }

    @Test
    public void aFailedPageComesOnTheNextScrollAndPagesShareOneQueue() throws Exception {
        for (int i = 10; i < 22; i++) {
            add("F" + i, "4", 0);
        }
        EventSwipeActivity swipe = swipe(new Intent().putExtra("type", "0").putExtra("cat_id", "4"));
        RecyclerView list = page(swipe, 0);
        // Taken once the first page is in, so only the later requests are measured.
        long threads = TestSupport.dispatchers();
        String url = Constants.GET_Event_FILTER;
        Constants.GET_Event_FILTER = "http://app.example:1/";
        list.scrollBy(0, 100000);
        // The failed page is asked for again by scrolling up and then to the end in all, after the
        // URL is restored.
        page(swipe, 0).scrollBy(0, -500);
        Constants.GET_Event_FILTER = url;
        // All twelve arrive once the failed page is fetched.
        assertEquals(12, all(swipe, 0).size());
        tab(swipe, 3);
        tab(swipe, 0);
        page(swipe, 0);
        assertEquals(threads, TestSupport.dispatchers());
    }

    @Test
    public void aScreenLeftBeforeItsExpiredSessionReplyClosesQuietly() {
        // The stored token is one the server will not accept.
        Utils.setPrefrences(RuntimeEnvironment.getApplication(), "access_token", "expired");
        ActivityController<EventSwipeActivity> screen = Robolectric.buildActivity(EventSwipeActivity.class,
                new Intent().putExtra("type", "0").putExtra("cat_id", "")).setup();
        PageFragment tab = (PageFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        View progress = tab.getView().findViewById(R.id.relativlayout_progress);
        // The request is started directly and the screen is destroyed before its answer.
        tab.GetEvents();
        screen.pause().stop().destroy();
        // The wait ends once the late answer hides the progress view of the destroyed screen.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private static SelectDateActivity range(int start, int end) throws Exception {
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class).setup().get();
        pick(picker, start);
        picker.findViewById(R.id.add_end_txt).performClick();
        // Returns the picker with a start and an end chosen, without pressing next.
        pick(picker, end);
        return picker;
    }

    private static String next(SelectDateActivity picker) {
        picker.findViewById(R.id.next).performClick();
        // The extra is start/end in ISO form.
        return shadowOf(picker).getNextStartedActivity().getStringExtra("dateweek");
    }

    @Test
    public void thePickerSendsTheAcceptedStartAndEndOnly() throws Exception {
        SelectDateActivity picker = range(1, 3);
        picker.findViewById(R.id.start_date).performClick();
        // Tapping the start field and a day before the end replaces the start only: today+2 to
        // today+3.
        pick(picker, 2);
        assertEquals(day(2) + "/" + day(3), next(picker));
        picker = range(1, 2);
        picker.findViewById(R.id.start_date).performClick();
        // A start after the end is refused, so today+1 to today+2 is sent.
        pick(picker, 3);
        assertEquals(day(1) + "/" + day(2), next(picker));
        // An end before the start is not kept, so the start day is sent as both ends.
        assertEquals(day(2) + "/" + day(2), next(range(2, 1)));
        picker = range(1, 2);
        picker.findViewById(R.id.remove_end_date_img).performClick();
        // After removing the end, the tapped day becomes the start, shown in the parseDateToddMMMM
        // form and sent as both ends.
        pick(picker, 3);
        assertEquals(Utils.parseDateToddMMMM(day(3)), ((TextView) picker.findViewById(R.id.start_date)).getText().toString());
        assertEquals(day(3) + "/" + day(3), next(picker));
    }
}
