/*
 * Creates events on the server with dates counted from today, then checks the calendar screen and
 * the local events screen that show them. add posts an event some days ahead and returns its id,
 * and title reads the event name from a list row built by the adapter. The calendar test walks
 * from the profile menu through each day tile to the event detail. The local events tests watch
 * the list, the no-event dialog and the dispatcher thread count from TestSupport while turn moves
 * the day wheel.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarix.blocalevent.Utils.Constants;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Calendar of own and saved events, local events by interest and day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLocalEventsTest {

    /**
     * The date is today plus days in yyyy-MM-dd form, so the events stay current whenever the test
     * runs; days 0 means today.
     */
    private static String add(String token, String title, String cat, int days) throws Exception {
        return TestSupport.call("events/add", "access_token", token, "title", title, "category", cat,
                "date", LocalDate.now().plusDays(days).toString()).getJSONObject("data").getString("id");
    }

    private static String title(ListView rows, int row) {
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.txtname_evnt)).getText().toString();
    }

    @Test
    public void calendarDaysOpenTheirEventsAndAnEventItsDetail() throws Exception {
        // Otto's event becomes Cleo's saved one when she clones it, so her calendar holds one own
        // event tomorrow and one saved event the day after.
        String saved = add(TestSupport.newUser("Otto").getString("access_token"), "Saved concert", "1", 2);
        String token = TestSupport.signIn(TestSupport.newUser("Cleo")).getString("access_token");
        String own = add(token, "Own fair", "2", 1);
        TestSupport.call("events/clone_event/" + saved, "access_token", token);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((ListView) profile.findViewById(R.id.list_setting)).performItemClick(null, profile.menu_list.indexOf("Calender"), 0);
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, TestSupport.nextStarted(profile)).setup().get();
        RecyclerView days = calendar.findViewById(R.id.calender_lv);
        // Each day with events gets one child, so two children means both days have loaded.
        TestSupport.waitFor(() -> days.getChildCount() == 2);
        String[][] expected = {{own, "Own fair", "my"}, {saved, "Saved concert", "other"}};
        for (int i = 0; i < 2; i++) {
            // Row 0 is tomorrow and row 1 the day after; the test reads img1 on the first row and
            // img2 on the second.
            TextView tile = days.getChildAt(i).findViewById(i == 0 ? R.id.img1_calender : R.id.img2_calender);
            assertEquals(LocalDate.now().plusDays(i + 1).toString(), tile.getText());
            tile.performClick();
            Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            View_Local_Events events = Robolectric.buildActivity(View_Local_Events.class, list).setup().get();
            ListView rows = events.findViewById(R.id.list_local_events);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals(expected[i][1], title(rows, 0));
            rows.performItemClick(null, 0, 0);
            // Each detail intent carries the event's id and case "my" for Cleo's own event or
            // "other" for the saved one, as expected lists them.
            Intent detail = shadowOf(events).getNextStartedActivity();
            assertEquals(VideoDetailActivityNew.class.getName(), detail.getComponent().getClassName());
            assertEquals(expected[i][0], detail.getStringExtra("id"));
            assertEquals(expected[i][2], detail.getStringExtra("case"));
        }
    }

    @Test
    public void pickerOnADayWithoutEventsOffersTheNextDayWithEvents() throws Exception {
        String token = TestSupport.signIn(TestSupport.newUser("Lou")).getString("access_token");
        // Interest 8 matches the only event, three days ahead, so the day first shown has nothing
        // and the dialog offers the later day.
        TestSupport.call("user/save_interests", "access_token", token, "interests", "8");
        add(token, "Night market", "8", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_local_events).performClick();
        View_Local_Events events = Robolectric.buildActivity(View_Local_Events.class, TestSupport.nextStarted(home)).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the day asked is the wheel's (today once it is laid out); the next day with events follows
        String info = ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString();
        // The day asked for varies with the wheel, so only the start and the end are checked; the
        // end names the day three ahead in dd-MM-yyyy.
        assertTrue(info, info.startsWith("There is no event on this date ") && info.endsWith(" , Next event will be on "
                + LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " , Do you want to see?"));
        dialog.findViewById(R.id.txt_ok).performClick();
        ListView rows = events.findViewById(R.id.list_local_events);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Night market", title(rows, 0));
        // With an event listed, the no-event image and the today label are both hidden.
        assertEquals(View.GONE, events.findViewById(R.id.no_event_image).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.txt_today).getVisibility());
    }

    /**
     * Opens local events from home and returns once the first load's progress dialog has closed.
     */
    private static View_Local_Events localEvents() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_local_events).performClick();
        View_Local_Events events = Robolectric.buildActivity(View_Local_Events.class, TestSupport.nextStarted(home)).setup().get();
        TestSupport.waitFor(() -> !events.progress_dialog.isShowing());
        return events;
    }

    /** Turns the day wheel one day on, as its arrow key does. */
    private static void turn(HorizontalPicker wheel) {
        // The key press only starts the move; three one-second looper steps, each followed by
        // computeScroll, let it settle, and the final idle runs whatever the day change posted.
        wheel.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            wheel.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWheelWithoutInterestsAsksNothingAndAFailedDayEmptiesTheList() throws Exception {
        String token = TestSupport.signIn(TestSupport.newUser("Ida")).getString("access_token");
        View_Local_Events events = localEvents();
        // With no interests saved, turning the wheel must load nothing, so event_Data stays empty.
        int day = events.date_wheel.getSelectedItem();
        turn(events.date_wheel);
        assertEquals(day + 1, events.date_wheel.getSelectedItem());
        assertTrue(events.event_Data.isEmpty());

        TestSupport.call("user/save_interests", "access_token", token, "interests", "7");
        add(token, "Book fair", "7", 0);
        add(token, "Book talk", "7", 1);
        View_Local_Events picked = localEvents();
        ListView rows = picked.findViewById(R.id.list_local_events);
        TestSupport.waitFor(() -> rows.getCount() == 1);
        // The dispatcher count before the turns must equal the count after them, so repeated day
        // changes add no threads.
        long threads = TestSupport.dispatchers();
        turn(picked.date_wheel);
        TestSupport.waitFor(() -> !picked.progress_dialog.isShowing());
        assertEquals("Book talk", title(rows, 0));
        String url = Constants.Post_GetLocalEvent;
        // The altered endpoint makes this day's request fail; the list must then be empty rather
        // than still show Book talk.
        Constants.Post_GetLocalEvent = "http://app.example:1/";
        turn(picked.date_wheel);
        TestSupport.waitFor(() -> !picked.progress_dialog.isShowing());
        // Restored at once, so the later turns and other tests use the real endpoint.
        Constants.Post_GetLocalEvent = url;
        assertEquals(0, rows.getCount());
        for (int i = 0; i < 3; i++) {
            turn(picked.date_wheel);
        }
        assertEquals(threads, TestSupport.dispatchers());
    }
}
