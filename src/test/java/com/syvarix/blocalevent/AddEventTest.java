/*
 * Drives the add-event form and its child screens under Robolectric, then checks what was saved
 * through TestSupport.call and what was shown through toasts and view text. Child screens are
 * never launched for real: open takes the intent the caller last started, asserts its target class
 * and builds that activity with it, and back hands the finished child's result to the caller, so
 * the caller's result handling runs as it would on a device. fill, tags, tag and done chain these
 * steps into the form's date pickers, place search and friend tagging. Both SMS paths install a
 * fake contacts cursor before the SMS screen opens the contact picker.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarix.blocalevent.contactpicker.ContactsPickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add an event with place, tags and invitations; edit it from its detail; invite by email and SMS. */
@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

    /**
     * The new screen is built from the very intent the caller started, so it sees every extra the
     * caller put in.
     */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent next = TestSupport.nextStarted(caller);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands a finished screen's result to its caller. */
    private static void back(Activity caller, Activity done) {
        // The child must already be finishing for its result to be final. Its own start intent is
        // passed so Robolectric can match the result to the request code the caller used.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Builds a blank form directly with the "add" extra, skipping the home screen, for tests that
     * only need an empty form.
     */
    private static AddEventActivity newForm() {
        return Robolectric.buildActivity(AddEventActivity.class, new Intent().putExtra("add", "Add Event")).setup().get();
    }

    /**
     * For a date dialog a, b and c are year, zero-based month and day, so 2030, 4, 10 is 10 May
     * 2030; for a time dialog a and b are hour and minute and c is ignored. The value only counts
     * once the positive button is pressed.
     */
    private static void pick(Activity form, int id, int a, int b, int c) {
        form.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(a, b, c);
        } else {
            ((TimePickerDialog) dialog).updateTime(a, b);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** 2030-05-10 from 10:00 to endHour:00, a place from the autocomplete. */
    private static void fill(AddEventActivity form, String title, int endHour) {
        // The category list loads asynchronously, so the test waits until item 1 exists before
        // selecting it.
        TestSupport.waitFor(() -> form.spinner_eventcat.getCount() > 1);
        text(form, R.id.edttxt_event_title, title);
        form.spinner_eventcat.setSelection(1);
        pick(form, R.id.txt_start_date, 2030, 4, 10);
        pick(form, R.id.txt_start_time, 10, 0, 0);
        pick(form, R.id.txt_end_date, 2030, 4, 10);
        pick(form, R.id.txt_end_time, endHour, 0, 0);
        text(form, R.id.edttxt_event_detail, "Live music");
        form.findViewById(R.id.txt_place).performClick();
        // The place field starts Search_places; its list fills from the typed text asynchronously,
        // and the first suggestion's result is then handed back to the form.
        Search_places places = open(form, Search_places.class);
        text(places, R.id.txt_search, "connaught");
        ListView list = places.findViewById(R.id.list_search);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        back(form, places);
    }

    /**
     * Opens the friend tagging screen from the form and returns it once its friend list has
     * loaded.
     */
    private static Tag_Friends tags(AddEventActivity form) {
        form.findViewById(R.id.txt_tag_friends).performClick();
        Tag_Friends tags = open(form, Tag_Friends.class);
        TestSupport.waitFor(() -> ((ListView) tags.findViewById(R.id.list_tag_frnds)).getAdapter().getCount() > 0);
        return tags;
    }

    /** Searches the one friend of that name and, with check, ticks them. */
    private static void tag(Tag_Friends tags, String name, boolean check) {
        // Typing filters the list; waiting for exactly one row makes row 0 the named friend. With
        // check false the call only confirms the friend is still listed.
        text(tags, R.id.txt_search, name);
        ListView list = tags.findViewById(R.id.list_tag_frnds);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        if (check) {
            // The click goes to the checkbox of a row view built from the adapter for position 0,
            // not to a row taken from the screen.
            list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox_tagfrnds).performClick();
        }
    }

    private static void done(AddEventActivity form, Tag_Friends tags) {
        // Done must finish the tagging screen, since back asserts that before passing its result
        // to the form.
        tags.findViewById(R.id.txt_done).performClick();
        back(form, tags);
    }

    private static void addEmail(Activity_Invite_User mail, String email) {
        text(mail, R.id.email_invite, email);
        // Types one address and presses the add icon; the tests call this once per recipient.
        mail.findViewById(R.id.img_add_icon).performClick();
    }

    private static JSONObject event(JSONObject user, String path) throws Exception {
        // Reads only the first entry of the data array, so each caller relies on the user having
        // just the one event on that path.
        return TestSupport.call(path, "access_token", user.getString("access_token")).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Appends each key's value and a "|", with a missing key giving an empty string, so one
     * assertEquals compares many fields; title "Jazz night" and date "2030-05-10" give "Jazz
     * night|2030-05-10|".
     */
    private static String join(JSONObject event, String... keys) {
        String values = "";
        for (String key : keys) {
            values += event.optString(key) + "|";
        }
        return values;
    }

    @Test
    public void addsAnEventWithPlaceTagsAndInvitations() throws Exception {
        // Bob, Cara and Dan only get accounts; Ann alone signs in and acts in the app, so the
        // event, the tags and the invitations are hers.
        JSONObject bob = TestSupport.newUser("Bob Tagged"), cara = TestSupport.newUser("Cara Tagged"), dan = TestSupport.newUser("Dan Invited");
        JSONObject ann = TestSupport.signIn(TestSupport.newUser("Ann Host"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_add_event).performClick();
        AddEventActivity form = open(home, AddEventActivity.class);
        fill(form, "Jazz night", 12);
        Tag_Friends tags = tags(form);
        tag(tags, "bob tagged", true);
        tag(tags, "cara tagged", true);
        done(form, tags);
        form.findViewById(R.id.txt_invite_email).performClick();
        Activity_Invite_User mail = open(form, Activity_Invite_User.class);
        addEmail(mail, dan.getString("email"));
        addEmail(mail, "eve@test.example");
        text(mail, R.id.message_box, "Come along");
        mail.findViewById(R.id.txt_add_invite).performClick();
        back(form, mail);

        // Adding posts to the server and finishes the form; waiting for isFinishing makes the
        // checks below run after the response.
        form.findViewById(R.id.txt_add_event).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertEquals("Event Added Successfully", ShadowToast.getTextOfLatestToast());
        // Traced from fill: 2030, month 4, day 10 becomes 2030-05-10, the start 10:00, end hour 12
        // gives "2030-05-10 12:00", and tag_ids are the two ticked users joined by a comma in the
        // order they were ticked.
        assertEquals("Jazz night|2030-05-10|10:00|2030-05-10 12:00|Connaught Place, New Delhi, Delhi, India|28.6315|77.2167|"
                + bob.getString("user_id") + "," + cara.getString("user_id") + "|",
                join(event(ann, "events/user/0"), "title", "date", "time", "end_date", "address", "latitude", "longitude", "tag_ids"));
        // Cara gets a notification as a tagged user and Dan as an invited one, because his email
        // belongs to an account.
        assertTrue(TestSupport.call("notification", "access_token", cara.getString("access_token")).toString().contains("Ann Host tagged you"));
        assertTrue(TestSupport.call("notification", "access_token", dan.getString("access_token")).toString().contains("Ann Host invited you"));
    }

    @Test
    public void editsTheEventFromItsDetail() throws Exception {
        String bob = TestSupport.newUser("Bob Kept").getString("user_id");
        JSONObject ann = TestSupport.signIn(TestSupport.newUser("Ann Editor"));
        // The event is created straight on the server with empty coordinates; the latitude in the
        // final check shows the saved edit carries coordinates for the address.
        String id = TestSupport.call("events/add", "access_token", ann.getString("access_token"), "title", "Old", "category", "2", "tag_ids", bob,
                "date", "2030-06-01", "time", "09:30", "end_date", "2030-06-01 11:00", "description", "Run",
                "address", "India Gate, Rajpath, New Delhi, Delhi, India", "latitude", "", "longitude", "")
                .getJSONObject("data").getString("id");
        Intent intent = new Intent().putExtra("id", id).putExtra("case", "my").putExtra("chat_type", "event");
        VideoDetailActivityNew detail = Robolectric.buildActivity(VideoDetailActivityNew.class, intent).setup().get();
        // The title field fills only once the event has loaded, so the edit icon is clicked after
        // that.
        TestSupport.waitFor(() -> "Old".equals(detail.title));
        detail.findViewById(R.id.video_edit_icon).performClick();
        AddEventActivity form = open(detail, AddEventActivity.class);
        // Category "2" as created shows as spinner position 2; waiting for it proves the form was
        // filled from the server before the title is changed.
        TestSupport.waitFor(() -> form.spinner_eventcat.getSelectedItemPosition() == 2);
        text(form, R.id.edttxt_event_title, "New");
        form.findViewById(R.id.txt_add_event).performClick();
        TestSupport.waitFor(form::isFinishing);
        // Only the title changed: category 2, the dates, the description, the address and Bob's
        // tag must all survive the edit.
        assertEquals("New|2|2030-06-01|09:30|2030-06-01 11:00|Run|India Gate, Rajpath, New Delhi, Delhi, India|28.6129|" + bob + "|",
                join(event(ann, "events/detail/" + id), "title", "category", "date", "time", "end_date", "description", "address", "latitude", "tag_ids"));
    }

    @Test
    public void emailSendButtonPostsTheInvitation() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Fay Mailer"));
        // The invite screen is opened on its own, with no form behind it, and its Done button
        // sends the invitation directly.
        Activity_Invite_User mail = Robolectric.buildActivity(Activity_Invite_User.class).setup().get();
        addEmail(mail, "gus@test.example");
        text(mail, R.id.message_box, "Hello");
        mail.findViewById(R.id.txt_done).performClick();
        TestSupport.waitFor(mail::isFinishing);
        assertEquals("Invitation sent successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsInvitationGoesToTwoDeviceContacts() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Sam Texter"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The fake cursor serves rows in order, column 0 the name and column 1 the number; close
        // does nothing, so the rows can be read only once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            final String[][] rows = {{"Hal", "+911111111111"}, {"Ida", "+912222222222"}, {"Jo", "+91 98450 67890"}};
            int row = -1;
            @Override public boolean moveToNext() { return ++row < rows.length; }
            @Override public String getString(int column) { return rows[row][column]; }
            @Override public void close() { }
        });
        AddEventActivity form = newForm();
        form.findViewById(R.id.txt_invite_sms).performClick();
        Activity_Invite_SMS sms = open(form, Activity_Invite_SMS.class);
        sms.findViewById(R.id.img_add_icon).performClick();
        ContactsPickerActivity picker = open(sms, ContactsPickerActivity.class);
        ListView list = picker.findViewById(R.id.list_contacts);
        // performItemClick takes view, position and id; positions 0 and 2 pick Hal and Jo and skip
        // Ida.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        picker.findViewById(R.id.txt_done).performClick();
        back(sms, picker);
        text(sms, R.id.message_box, "Join us");
        sms.findViewById(R.id.txt_done).performClick();
        TestSupport.waitFor(sms::isFinishing);
        // The toast lists the picked numbers in row order joined by ", ", with Jo's spaces kept as
        // the contact stores them.
        assertEquals("Invitation sent to +911111111111, +91 98450 67890", ShadowToast.getTextOfLatestToast());
        back(form, sms);
        // Back on the form, the SMS label counts the invited contacts: two picked gives "2
        // contacts invited by SMS".
        assertEquals("2 contacts invited by SMS", ((TextView) form.findViewById(R.id.txt_invite_sms)).getText().toString());
    }

    @Test
    public void formRefusesEmptyTitleAndEndBeforeStartAndKeepsTagsOnReopen() throws Exception {
        String kim = TestSupport.newUser("Kim Friend").getString("user_id");
        JSONObject lee = TestSupport.signIn(TestSupport.newUser("Lee Rules"));
        AddEventActivity form = newForm();
        // Pressing add on an empty form must stop at the title check.
        form.findViewById(R.id.txt_add_event).performClick();
        assertEquals("Title should not be empty!", ShadowToast.getTextOfLatestToast());
        // End hour 9 falls before fill's 10:00 start, so the order check refuses it, and the empty
        // data list confirms nothing reached the server.
        fill(form, "Backwards", 9);
        form.findViewById(R.id.txt_add_event).performClick();
        assertEquals("The end must not be before the start", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", TestSupport.call("events/user/0", "access_token", lee.getString("access_token")).getString("data"));
        Tag_Friends tags = tags(form);
        tag(tags, "kim friend", true);
        done(form, tags);
        // reopened with the list it returned, a search still shows the friend and keeps the tick
        tags = tags(form);
        // check false only searches, so the friend must still be listed and their earlier tick
        // must stay.
        tag(tags, "kim friend", false);
        done(form, tags);
        // After the second visit the form holds Kim's id alone, with no duplicate and no
        // separator.
        assertEquals(kim, form.tag_ids);
    }

    /**
     * Unlike the cursor in the earlier SMS test, close rewinds to before the first row, so the
     * contacts can be read again each time the picker opens.
     */
    private static Activity_Invite_SMS smsScreen(AddEventActivity form, String[][] rows) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            int row = -1;
            @Override public boolean moveToNext() { return ++row < rows.length; }
            @Override public String getString(int column) { return rows[row][column]; }
            @Override public void close() { row = -1; }
        });
        form.findViewById(R.id.txt_invite_sms).performClick();
        return open(form, Activity_Invite_SMS.class);
    }

    /**
     * Opens a fresh picker from the SMS screen, ticks one row and hands the result back; each call
     * repeats the whole round.
     */
    private static void pickContact(Activity_Invite_SMS sms, int row) {
        sms.findViewById(R.id.img_add_icon).performClick();
        ContactsPickerActivity picker = open(sms, ContactsPickerActivity.class);
        ((ListView) picker.findViewById(R.id.list_contacts)).performItemClick(null, row, row);
        picker.findViewById(R.id.txt_done).performClick();
        back(sms, picker);
    }

    @Test
    public void smsRefusedByTheServerIsNotShownAsInvited() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Una Texter"));
        AddEventActivity form = newForm();
        // The label before any SMS invite, to compare with once the refused send is abandoned.
        String before = ((TextView) form.findViewById(R.id.txt_invite_sms)).getText().toString();
        Activity_Invite_SMS sms = smsScreen(form, new String[][] {{"Police", "100"}});
        pickContact(sms, 0);
        text(sms, R.id.message_box, "Join us");
        sms.findViewById(R.id.txt_done).performClick();
        // The refused send leaves the screen open, so the test waits for the error toast rather
        // than for finishing.
        TestSupport.waitFor(() -> "Invalid number: 100".equals(ShadowToast.getTextOfLatestToast()));
        // The back arrow is what finishes the screen here; its result must leave the form's label
        // as it was.
        sms.findViewById(R.id.bacck_img).performClick();
        back(form, sms);
        assertEquals(before, ((TextView) form.findViewById(R.id.txt_invite_sms)).getText().toString());
    }

    @Test
    public void smsPickedAgainShowsTheNumbersItSendsTo() throws Exception {
        TestSupport.signIn(TestSupport.newUser("Vic Texter"));
        Activity_Invite_SMS sms = smsScreen(newForm(), new String[][] {{"Hal", "+911111111111"}, {"Jo", "+91 98450 67890"}});
        pickContact(sms, 0);
        // The second pick replaces the first: the field holds only Jo's number and only Jo is sent
        // to.
        pickContact(sms, 1);
        assertEquals("+91 98450 67890", ((EditText) sms.findViewById(R.id.email_invite)).getText().toString().trim());
        text(sms, R.id.message_box, "Join us");
        sms.findViewById(R.id.txt_done).performClick();
        TestSupport.waitFor(sms::isFinishing);
        assertEquals("Invitation sent to +91 98450 67890", ShadowToast.getTextOfLatestToast());
    }
}
