/*
 * Runs the app's chat screens against the chat server, with a second plain socket.io client acting
 * as Bob, who emits messages and records every datapacket it receives in heard. History pages,
 * live rows, read receipts and sent messages are checked from heard, from the ListView's adapter
 * or from the screens' chat data. The main looper advances only inside waitRows and
 * TestSupport.waitFor, while receipts waits without it. dropHistory replaces the JVM-wide
 * ProxySelector so only the history requests fail, and closeOther closes both sockets after every
 * test.
 */
package com.syvarix.blocalevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.volley.AppController;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An event's chat, a live video's chat: the app's user and another user (a plain socket.io client). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The socket thread writes this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Socket other;
    private JSONObject bob;
    private String event;
    /**
     * Stays "0" for event chats; the live tests set it to a video id and set event to "0" before
     * Bob speaks.
     */
    private String video = "0";

    /** Bob makes an event and joins the chat server with n messages in the event's chat. */
    private void bobWrites(int n) throws Exception {
        bob = TestSupport.newUser("Bob Chat");
        event = TestSupport.call("events/add", "access_token", bob.getString("access_token"), "title", "Quiz",
                "category", "1", "date", "2031-06-01").getJSONObject("data").getString("id");
        // Bob's client joins the server whose address the app itself uses, so both sides meet
        // there.
        other = IO.socket(Constants.CHAT_SERVER_URL);
        other.on("datapacket", args -> heard.add(args[0].toString()));
        other.connect();
        for (int i = 1; i <= n; i++) {
            say("m" + i);
        }
        // Bob hears his own messages back, so waiting for n of them means the server has taken all
        // n before the app opens.
        TestSupport.waitFor(() -> heard.size() >= n);
    }

    private void say(String text) throws Exception {
        // show "1" marks a chat message; receipts below are told apart by show "0".
        other.emit("recieve-data", new JSONObject().put("message", text).put("sender_id", bob.getString("user_id"))
                .put("sender_name", "Bob Chat").put("event_id", event).put("video_id", video).put("show", "1").toString());
    }

    /** Waits for the list to hold the rows, then for the screen to take scrolls again (a second later). */
    private static void waitRows(ListView list, int rows) {
        // Each poll advances the main looper half a second so posted UI work runs; the extra 1.5
        // seconds afterwards lets the next scroll to the top be taken.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getCount() == rows;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Waits, without running the main looper, for the app's n-th read receipt: its socket thread has taken the packet. */
    private void receipts(int n) throws InterruptedException {
        // At most 500 sleeps of 20 ms, about ten seconds, before the assertion below decides.
        for (int i = 0; i < 500 && heard.stream().filter(p -> p.contains("\"show\":\"0\"")).count() < n; i++) {
            Thread.sleep(20);
        }
        assertTrue(heard.stream().filter(p -> p.contains("\"show\":\"0\"")).count() >= n);
    }

    /** The network drops for the chat history's requests; returns the selector to put back. */
    private static ProxySelector dropHistory() {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only paths containing get_chat go through a proxy on loopback port 9, so they
                // fail to connect; everything else, the socket included, goes direct.
                return List.of(uri.getPath().contains("get_chat") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The caller must pass this back to ProxySelector.setDefault, or every later history
        // request would fail too.
        return direct;
    }

    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void twoUsersChatInOneEventFromTheNotification() throws Exception {
        // Twelve messages span two history pages: the first shows ten, m3 to m12, and the older
        // page adds m1 and m2 in front.
        bobWrites(12);
        TestSupport.signIn(TestSupport.newUser("Ann Chat"));
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("case_id", "003").putExtra("event_id", event);
        // case_id "003" with an event id makes the splash screen start that event's chat.
        Intent next = TestSupport.nextStarted(Robolectric.buildActivity(SplashActivity.class, notification).setup().get());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        ListView list = chat.findViewById(R.id.list_chat);
        waitRows(list, 10);
        assertEquals("m3", text(list, 0, R.id.text_chat_input));
        // Scrolling to the top asks for the older page.
        list.setSelection(0);
        waitRows(list, 12);
        assertEquals("m1", text(list, 0, R.id.text_chat_input));

        say("hi Ann");
        // The receipt arrives while the main looper stands still, and the list's count must still
        // match its adapter, so the socket thread has not changed the data behind the list.
        receipts(1);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitRows(list, 13);
        assertEquals("hi Ann", text(list, 12, R.id.text_chat_input));
        assertEquals("Bob Chat", text(list, 12, R.id.txt_sender__name));
        // Row 12, the thirteenth, is the live message after the twelve history rows.
        assertEquals(bob.getString("user_id"), chat.chatdata_list.get(12).get("sender_id"));
        ((EditText) chat.findViewById(R.id.edt_chatfield)).setText("hello Bob");
        chat.findViewById(R.id.txt_send).performClick();
        TestSupport.waitFor(() -> heard.stream().anyMatch(p -> p.contains("hello Bob")));
        waitRows(list, 14);
        assertEquals("hello Bob", text(list, 13, R.id.text_chat_input_me));
        // Sending again with the field now empty must only warn.
        chat.findViewById(R.id.txt_send).performClick();
        assertEquals("Enter your message", ShadowToast.getTextOfLatestToast());
        other.close();
    }

    @Test
    public void olderPagesLoadUntilTheWholeHistoryIsShown() throws Exception {
        // 21 messages make three pages: 10, 10 and 1.
        bobWrites(21);
        TestSupport.signIn(TestSupport.newUser("Cid Chat"));
        // as the event detail's chat button starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("event_id", event).putExtra("chat_type", "event").putExtra("event_name", "Quiz");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
        ListView list = chat.findViewById(R.id.list_chat);
        waitRows(list, 10);
        // the first older page fails: the spinner goes, and the page is asked for again below
        ProxySelector direct = dropHistory();
        list.setSelection(0);
        // The selector goes back as soon as the toast shows, so the next request can succeed.
        TestSupport.waitFor(() -> ShadowToast.showedToast("Server Issue"));
        ProxySelector.setDefault(direct);
        waitRows(list, 10);
        assertEquals(View.GONE, chat.findViewById(R.id.progress).getVisibility());
        // Each scroll to the top adds one page: 10 becomes 20, then 21.
        for (int rows : new int[] {20, 21}) {
            list.setSelection(0);
            waitRows(list, rows);
        }
        // One more scroll finds no older history, so the count stays at 21 and page_id ends at 2.
        list.setSelection(0);
        waitRows(list, 21);
        assertEquals(2, chat.page_id);
        for (int i = 0; i < 21; i++) {
            assertEquals("m" + (i + 1), text(list, i, R.id.text_chat_input));
        }
        other.close();
    }

    @Test
    public void eventChatOpenedWithoutChatTypeShowsItsHistory() throws Exception {
        bobWrites(2);
        TestSupport.signIn(TestSupport.newUser("Dot Chat"));
        // as a starter that passes no chat_type
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("event_id", event);
        // Without chat_type the screen must still load the event's history, both rows.
        waitRows(Robolectric.buildActivity(ChatActivity.class, start).setup().get().findViewById(R.id.list_chat), 2);
    }

    @Test
    public void livePlayerRetriesAFailedOlderPageOnTheSharedQueue() throws Exception {
        bobWrites(0);
        JSONObject ola = TestSupport.newUser("Ola Live");
        // Live chat packets carry event "0" and the video id instead.
        event = "0";
        video = TestSupport.call("videos/live_video", "access_token", ola.getString("access_token"), "live_status", "1",
                "stream_type", "individual").getJSONArray("data").getJSONObject(0).getString("id");
        for (int i = 1; i <= 11; i++) {
            say("m" + i);
        }
        TestSupport.waitFor(() -> heard.size() >= 11);
        TestSupport.signIn(TestSupport.newUser("Gus Viewer"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivityNew.class).putExtra("id", video)
                .putExtra("title", "notification").putExtra("chat_type", "video").putExtra("live_status", "1");
        VideoActivityNew player = Robolectric.buildActivity(VideoActivityNew.class, open).setup().get();
        ListView list = player.findViewById(R.id.list_chat);
        waitRows(list, 10);
        // The count before the failed page and its retry must match the count after, so the retry
        // runs on the existing request queue.
        long threads = TestSupport.dispatchers();
        ProxySelector direct = dropHistory();
        list.setSelection(0);
        TestSupport.waitFor(() -> ShadowToast.showedToast("Server Issue"));
        ProxySelector.setDefault(direct);
        list.setSelection(0);
        waitRows(list, 11);
        assertEquals("m1", text(list, 0, R.id.text_chat_input));
        assertEquals(threads, TestSupport.dispatchers());
        // a live row is Bob's; the viewer's read receipt is the viewer's: the owner still has Bob's messages unread
        say("m12");
        receipts(1);
        waitRows(list, 12);
        assertEquals(bob.getString("user_id"), player.chatdata_list.get(11).get("sender_id"));
        // Ola owns the video: eleven history messages plus m12 make 12 unread, and Gus's receipt
        // does not lower that.
        assertEquals("12", TestSupport.call("videos/user", "access_token", ola.getString("access_token"))
                .getJSONObject("data").getJSONArray("personal").getJSONObject(0).getString("total_badges"));
    }

    @Test
    public void liveVideoFromTheNotificationJoinsItsChatOnce() throws Exception {
        bobWrites(0);
        event = "0";
        video = TestSupport.call("videos/live_video", "access_token", bob.getString("access_token"), "live_status", "1",
                "stream_type", "individual").getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject eve = TestSupport.signIn(TestSupport.newUser("Eve Viewer"));
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("case_id", "007").putExtra("event_id", video);
        Intent next = TestSupport.nextStarted(Robolectric.buildActivity(SplashActivity.class, notification).setup().get());
        ActivityController<VideoActivityNew> player = Robolectric.buildActivity(VideoActivityNew.class, next).setup();
        TextView count = player.get().findViewById(R.id.live_count);
        // A live count of 1 is Eve joined alone, so the player's socket is in the video's room.
        TestSupport.waitFor(() -> count.getText().toString().equals("1"));
        long threads = TestSupport.dispatchers();
        // Pausing and resuming must not open another connection, so the dispatcher count stays the
        // same.
        player.pause().resume();
        assertEquals(threads, TestSupport.dispatchers());
        say("first");
        say("second");
        ListView list = player.get().findViewById(R.id.list_chat);
        // Two receipts, one per message, before the looper runs.
        receipts(2);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitRows(list, 2);
        assertEquals("Bob Chat", player.get().chatdata_list.get(0).get("username"));
        // the chat icon opens this video's chat with its history; closed again, it leaves the player's live chat on
        player.get().findViewById(R.id.chat_vdodtl).performClick();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(player.get()).getNextStartedActivity()).setup();
        waitRows(chat.get().findViewById(R.id.list_chat), 2);
        assertEquals("second", text(chat.get().findViewById(R.id.list_chat), 1, R.id.text_chat_input));
        // Destroying the chat screen must leave the player's live chat running: the third message
        // still arrives and no "No Video Available" toast shows.
        chat.destroy();
        say("third");
        waitRows(list, 3);
        assertFalse(ShadowToast.showedToast("No Video Available"));
        ((EditText) player.get().findViewById(R.id.edt_chatfield)).setText("hi Bob");
        player.get().findViewById(R.id.txt_send).performClick();
        TestSupport.waitFor(() -> heard.stream().anyMatch(p -> p.contains("hi Bob")));
        String mine = heard.stream().filter(p -> p.contains("hi Bob")).findFirst().get();
        // The sent packet carries Eve's own user id, not that of Bob, who spoke last.
        assertEquals(eve.getString("user_id"), new JSONObject(mine).getString("sender_id"));
    }

    /** Closes the other user's client and the app's own: OkHttp runs at most five calls to one host, and each client holds one. */
    @After
    public void closeOther() {
        other.close();
        // The app's socket comes from the AppController singleton and would otherwise stay
        // connected into the next test.
        AppController.getInstance().getSocket().disconnect();
    }
}
