/*
 * Drives the chat screens under Robolectric against the test backend, with each test starting
 * logged in as user 1 and, where it needs the other side, a second socket.io client acting as user
 * 2. The helpers open group 1 by intent and wait until its message list is visible, find rows by
 * their exact content, and send through the editor's send view. Tests then check rows, the local
 * chat history database and the Backend store's tables. The socket opened by connectRavi is closed
 * after each test, and this class's waitUntil fails the test if its condition still does not hold
 * when TestLoop's wait ends.
 */
package com.pritarex.vendorapp.chat;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.easydone.messagesendview.MessageSendView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.chatscreen.controller.CompanyMembersActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatContact;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Backend;

/**
 * Chat through the app's screens against the chat stand-in, logged in as user 1 (Asha, 9800000001);
 * user 2 (Ravi, 9800000002) is the other member of seeded chat group 1, on a socket.io client of his own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends BackendSupport {

    /**
     * Null unless the test called connectRavi, which is why tearDown checks it before closing.
     */
    Socket ravi;
    /**
     * Filled on the socket's listener thread while the test thread reads it, hence the
     * copy-on-write list; entries keep their order of arrival, so get(0) is the first message Ravi
     * received.
     */
    final List<JSONObject> raviReceived = new CopyOnWriteArrayList<JSONObject>();

    @Before
    public void setUp() throws Exception {
        // Every test acts as user 1 with Asha's number and name, so messages sent from the screens
        // carry 9800000001 as their mobile number.
        login(1, "9800000001", "Asha Rao", null, 0, true);
    }

    @After
    public void tearDown() {
        // Closing the socket disconnects Ravi's client, so its listener cannot keep adding
        // messages after the test has ended.
        if (ravi != null) ravi.close();
    }

    /** Ravi's phone: joins the group's room and keeps what reaches it. */
    void connectRavi() throws Exception {
        // Connects to the same host the app's own chat socket uses, so both clients meet on one
        // chat server.
        ravi = IO.socket(AppConstants.apiHost);
        // Each "new message" payload is a JSONObject; the test reads its "msg" and "mobileNo"
        // fields.
        ravi.on("new message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                raviReceived.add((JSONObject) args[0]);
            }
        });
        ravi.connect();
        // Joins group 1's room as user 2, so messages sent to the group also reach this client.
        ravi.emit("joinRoom", 1, 2, "");
    }

    static ListView list(MainChatActivity chat) {
        return (ListView) chat.findViewById(R.id.messagesContainer);
    }

    /**
     * Compares content exactly and returns null while the list has no adapter or no row matches,
     * so waitUntil conditions can poll it before the list is ready.
     */
    static ChatContact row(MainChatActivity chat, String text) {
        ListView list = list(chat);
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatContact c = (ChatContact) list.getAdapter().getItem(i);
            if (text.equals(c.content)) return c;
        }
        return null;
    }

    /**
     * Opens group 1 with the extras MainChatActivity reads and runs it through Robolectric's setup
     * (create, start, resume, visible) before waiting for the list.
     */
    ActivityController<MainChatActivity> openChat() throws Exception {
        Intent i = new Intent(app, MainChatActivity.class);
        i.putExtra("groupID", 1);
        i.putExtra("groupName", "Ravi Kumar");
        final ActivityController<MainChatActivity> c = Robolectric.buildActivity(MainChatActivity.class, i).setup();
        // joined: the room synced and the list was read from the history
        waitUntil(() -> list(c.get()).getVisibility() == View.VISIBLE);
        return c;
    }

    /**
     * Clicks the view held in the input's tag, then idles the main looper for 50 ms so the click's
     * work on the main thread runs before the caller checks rows.
     */
    static void send(MainChatActivity chat, String text) throws Exception {
        MessageSendView input = (MessageSendView) chat.findViewById(R.id.chat_editor_view);
        input.editText.setText(text);
        ((View) input.getTag()).performClick();
        TestLoop.idle(50);
    }

    @Test
    public void messageReachesTheOtherMemberBothWaysAndStaysInHistory() throws Exception {
        // Ravi connects before the chat opens, so he is already in the room when Asha's first
        // message is sent.
        connectRavi();
        // The test keeps the Backend store's own record and sets it to 3, so the wait below sees
        // the server reset it to 0 without another lookup.
        final JsonObject ashaUnread = Backend.store().where("chatGroupMembers", "UserId", 1).get(0);
        ashaUnread.addProperty("UnreadCount", 3);
        ActivityController<MainChatActivity> c = openChat();
        final MainChatActivity chat = c.get();
        // opening the chat marks it read on the server
        waitUntil(() -> ashaUnread.get("UnreadCount").getAsInt() == 0);

        send(chat, "Hello Ravi");
        // shown at once with the clock, then confirmed with the server's id once the server saved it
        assertNotNull(row(chat, "Hello Ravi"));
        // Both conditions must hold: Ravi's client has the message, and Asha's row has been
        // confirmed with the server's id.
        waitUntil(() -> !raviReceived.isEmpty() && row(chat, "Hello Ravi").localId != -1);
        assertEquals("Hello Ravi", raviReceived.get(0).getString("msg"));
        assertEquals("9800000001", raviReceived.get(0).getString("mobileNo"));
        assertTrue(row(chat, "Hello Ravi").outgoing);

        // Ravi sends a text message ('T') to group 1 as user 2, with his number and name.
        ravi.emit("send message", 1, 2, "9800000002", "T", "Got it, thanks", -1, "Ravi Kumar", "");
        waitUntil(() -> row(chat, "Got it, thanks") != null);
        assertTrue(!row(chat, "Got it, thanks").outgoing);
        // Destroying the first screen makes the reopened one build its list afresh, so a duplicate
        // from history would show up.
        c.pause().stop().destroy();

        // reopened: both messages come from the history, each once
        final MainChatActivity again = openChat().get();
        assertNotNull(row(again, "Hello Ravi"));
        assertNotNull(row(again, "Got it, thanks"));
        // One sent and one received message in the phone's history for group 1; a count above 2
        // would mean the reopen stored them again.
        assertEquals(2, new ChatHistoryDatabase(app, "chatdb.db", null, 1).getMessageCountByGroup(1));
        // and the server keeps them for Ravi's history
        assertEquals(4, Backend.store().where("chatMessages", "GroupId", 1).size());
        JsonObject unread = Backend.store().find("chatGroupMembers", "UserId", 2);
        assertEquals(2, unread.get("UnreadCount").getAsInt());
    }

    @Test
    public void aVideoFromTheOtherMemberGetsARow() throws Exception {
        connectRavi();
        final MainChatActivity chat = openChat().get();
        // A video message ('V') whose content is the clip URL, with "mp4" as its last argument.
        ravi.emit("send message", 1, 2, "9800000002", "V", "http://example.com/clip.mp4", -1, "Ravi Kumar", "mp4");
        waitUntil(() -> row(chat, "http://example.com/clip.mp4") != null);
        ListView list = list(chat);
        // Measuring and laying out the list makes it bind its rows; the 4000-pixel height leaves
        // room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // One child view per adapter item shows that every row, the video row included, was bound.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }

    @Test
    public void chatListShowsTheGroupsFromTheServerAndOpensOne() throws Exception {
        // Setup starts the screen's request for the chat groups; the wait below covers the reply.
        final ChatScreenActivity screen = Robolectric.buildActivity(ChatScreenActivity.class).setup().get();
        final ListView groups = (ListView) screen.findViewById(R.id.listOfEnquiries);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        ChatContact group = (ChatContact) groups.getAdapter().getItem(0);
        assertEquals(1, group.groupId);
        assertEquals("Yes, since this morning.", group.lastMessage);
        // a search that matches no chat shows one row that opens nothing
        android.widget.EditText search = (android.widget.EditText) screen.findViewById(R.id.searchBar);
        // The assertion follows without idling the looper, so the filter is applied as the text
        // changes.
        search.setText("zz");
        assertEquals("No Chats Found", ((ChatContact) groups.getAdapter().getItem(0)).groupName);
        groups.performItemClick(null, 0, 0);
        // The placeholder row starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        search.setText("ravi");
        assertEquals(1, groups.getAdapter().getCount());
        // The one row left opens MainChatActivity for group 1.
        groups.performItemClick(null, 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("groupID", -1));
    }

    @Test
    public void chatListShowsTheTimeOfAMessageSentAtNoon() throws Exception {
        // Message 2's date in the Backend store is changed before the screen loads, so the list
        // receives a time of 12:20 and keeps the string exactly as sent.
        Backend.store().find("chatMessages", "MessageId", 2).addProperty("Date", "01/06/2026 12:20:00");
        final ChatScreenActivity screen = Robolectric.buildActivity(ChatScreenActivity.class).setup().get();
        final ListView groups = (ListView) screen.findViewById(R.id.listOfEnquiries);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        assertEquals("01/06/2026 12:20:00", ((ChatContact) groups.getAdapter().getItem(0)).lastDate);
    }

    @Test
    public void renameGroupAndRejectBlankName() throws Exception {
        final MainChatActivity chat = openChat().get();
        // The prompt's callbacks are called directly; a name of two spaces still counts as blank.
        chat.onInputConfirmed("groupName", "  ");
        chat.onActionDone("groupName");
        TestLoop.idle(50);
        assertTrue(dialogShows("Group name can not be blank!"));

        // Gives the phone's history a row for group 1, so getGroupName has a name to change.
        new ChatHistoryDatabase(app, "chatdb.db", null, 1).insertHistory(1, "9800000002", "Is the new stock in?",
                "01/06/2026 10:15:00", "T", 0, 1, 2, "Ravi Kumar", "Ravi Kumar", "na", "na", 0);
        // renamed from the title bar's edit key
        chat.findViewById(R.id.cartButton).performClick();
        // The edit key opens the rename prompt, which is the latest dialog.
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.inputEditText)).setText("Stock talk");
        rename.findViewById(R.id.alert_action_button).performClick();
        // The rename has to reach both the Backend store's group record and the phone's history
        // before the test goes on.
        waitUntil(() -> "Stock talk".equals(Backend.store().find("chatGroups", "GroupId", 1).get("GroupName").getAsString())
                && "Stock talk".equals(new ChatHistoryDatabase(app, "chatdb.db", null, 1).getGroupName(1)));
        assertEquals("Stock talk", new ChatHistoryDatabase(app, "chatdb.db", null, 1).getGroupName(1));
    }

    @Test
    public void oneToOneChatWithAGroupMemberIsMadeOnce() throws Exception {
        // result[0] is the listener's code and result[1] the group id; a code of 0 means the
        // listener has not been called yet.
        final int[] result = {0, 0};
        IntercomGroupTask first = new IntercomGroupTask(app);
        first.setListener((code, groupId, groupName) -> { result[0] = code; result[1] = groupId; });
        // as CompanyMembersActivity does for the member picked from the intercom group's list
        first.createChatGroup(3, 0);
        waitUntil(() -> result[0] != 0);
        assertEquals(3, result[0]);
        int groupId = result[1];
        // A new group, not seeded group 1.
        assertTrue(groupId != 1);
        ChatHistoryDatabase db = new ChatHistoryDatabase(app, "chatdb.db", null, 1);
        // The phone's mapping for the new group takes the name and mobile number of user 3's
        // record in the Backend store.
        assertEquals(Backend.store().user(3).get("Name").getAsString(), db.getGroupNameFromMapping(groupId));
        assertEquals(Backend.store().user(3).get("MobileNo").getAsString(), db.getMobileNo(groupId));

        // Reset so the wait below sees only the second task's callback.
        result[0] = 0;
        IntercomGroupTask again = new IntercomGroupTask(app);
        again.setListener((code, id, groupName) -> { result[0] = code; result[1] = id; });
        again.createChatGroup(3, 0);
        waitUntil(() -> result[0] != 0);
        assertEquals(groupId, result[1]);
        // Only group 1 and the group made above, so the second request reused the first one's
        // group.
        assertEquals(2, Backend.store().table("chatGroups").size());
    }

    @Test
    public void swipeCancelOfAShortPressLeavesAPlayingClipAlone() throws Exception {
        final MainChatActivity chat = openChat().get();
        // a chat clip is playing: the screen's one player is a playback player, with no recorder
        AudioRecorder clip = new AudioRecorder(app.getFilesDir() + "/clip.m4a", 0);
        // Puts a playback player into the screen's private audioPlayer field by reflection, so the
        // test can check whether the touch replaces it.
        ReflectionHelpers.setField(chat, "audioPlayer", clip);
        MessageSendView input = (MessageSendView) chat.findViewById(R.id.chat_editor_view);
        // held 300 ms (too short to record) and swiped left past the cancel mark
        chat.onTouch(input, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chat.onTouch(input, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, 10, 0));
        Thread.sleep(300);
        chat.onTouch(input, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -500, 10, 0));
        // The same player is still in the field after the cancelled short press.
        assertEquals(clip, ReflectionHelpers.getField(chat, "audioPlayer"));
    }

    @Test
    public void tappingAMemberOfTheListOpenedWithoutAnOriginDoesNotCrash() throws Exception {
        // The list is opened with only IntercomGroupId, without the origin extra that other
        // callers pass.
        final CompanyMembersActivity members = open(CompanyMembersActivity.class,
                new Intent(app, CompanyMembersActivity.class).putExtra("IntercomGroupId", 1));
        // More than one child means the loading row and at least one member row are in the list.
        waitUntil(() -> members.recyclerView.getChildCount() > 1);
        // row 0 is the loading row of this list, row 1 a member
        members.recyclerView.getChildAt(1).performClick();
        TestLoop.idle(50);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Tapping the member neither started a screen nor set postLoader.
        assertEquals(null, members.postLoader);
    }

    /**
     * Runs TestLoop's 15-second wait and then asserts, so a timeout fails the test at this point;
     * ContactsTest uses it as well.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitUntil(condition);
        assertTrue("condition not met in time", condition.call());
    }
}
