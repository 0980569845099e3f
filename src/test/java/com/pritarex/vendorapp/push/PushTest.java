/*
 * Drives MyFirebaseMessagingService with synthetic push intents under Robolectric and checks where
 * each notification type (NType) ends up, depending on the screen on top. onTop fakes
 * ActivityManager's running task. push delivers a message and returns the content intent of the
 * notification it posted, or null when none was posted. listen captures the LocalBroadcastManager
 * broadcasts sent to screens that are told directly. Other helpers seed the in-process Backend
 * through TestLoop.post and open real screens, so the phone's databases already hold the groups,
 * posts and comments a push refers to.
 */
package com.pritarex.vendorapp.push;

import com.pritarex.vendorapp.BackendSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.MainActivity;
import com.pritarex.vendorapp.MyFirebaseInstanceIDService;
import com.pritarex.vendorapp.MyFirebaseMessagingService;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import com.pritarex.vendorapp.socialcommentscreen.controller.ViewSocialCommentsActivity;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Backend;

/** Push messages: each handled type reaches its screen's broadcast or a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendSupport {

    /**
     * An app-package class name that no test treats as a push target; putting it on top stands for
     * "elsewhere in the app".
     */
    static final String OTHER_SCREEN = "com.pritarex.vendorapp.sosscreen.controller.SosActivity";

    @Before
    public void setUp() throws Exception {
        // Runs before each test. Pushes whose user ids match this session behave differently, for
        // example AssignedByUserId 1 yields mode "byme".
        login(1, "9800000001", null, null, 0, false);
    }

    @After
    public void tearDown() {
        // The token is static and is set by the token test, so it is reset to keep it from
        // reaching later tests.
        FirebaseInstanceId.setToken(null);
    }

    /** The screen on top, as ActivityManager reports it to the service. */
    void onTop(String packageName, String className) {
        // Only topActivity is filled. Putting the launcher here makes the app count as in the
        // background, while an app class name makes that screen the foreground one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Delivers a push message as the system does and returns the notification it posted, or null. */
    Intent push(String... keyValues) {
        // a later millisecond than the last push: the service's request code, so equal intents don't share one PendingIntent
        for (long last = System.currentTimeMillis(); System.currentTimeMillis() == last; ) Thread.onSpinWait();
        // Clearing earlier notifications means getAllNotifications holds only this push's
        // notification, so index 0 is the one to inspect.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Defaults every push carries. Pairs passed in are added afterwards and replace a default
        // with the same key, for example a given "alert" overrides "alert text".
        message.putExtra("alert", "alert text");
        message.putExtra("contentTitle", "title");
        message.putExtra("tickerText", "ticker");
        message.putExtra("IntercomGroupId", "3");
        message.putExtra("AssignedByUserId", "2");
        message.putExtra("AssignedToUserId", "1");
        // keyValues alternates key and value. An odd-length array throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        // Creates the service and hands it the message as its start intent, the way the system
        // delivers the event.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Runs work the service posted to the main thread, so notifications and broadcasts exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // ShadowPendingIntent exposes the intent wrapped in the notification's contentIntent,
        // which is what a tap would launch.
        return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    /** Starts listening for the app's local broadcasts with these actions; what arrives is added to the list. */
    List<Intent> listen(String... actions) {
        // The anonymous receiver appends into this same list, which the caller keeps reading as
        // broadcasts arrive.
        final List<Intent> heard = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        return heard;
    }

    /** Meera (user 3) posts the text in group 1; its post id. */
    static int postInGroup(String text) {
        // Posts as user 3 into group 1. The reply's data.PostId is the new post's id.
        JsonObject reply = TestLoop.post("PostToIntercomGroup", 3,
                "{\"GroupId\":1,\"Text\":\"" + text + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        return reply.getAsJsonObject("data").get("PostId").getAsInt();
    }

    /** Meera comments on the post; the comment's id. */
    static String commentOn(int postId, String text) {
        TestLoop.post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"" + text + "\",\"MessageType\":\"T\"}");
        // The last row of intercomComments is the comment just added, so its CommentId is the one
        // to return.
        List<JsonObject> comments = Backend.store().table("intercomComments");
        return comments.get(comments.size() - 1).get("CommentId").getAsString();
    }

    /** My groups: the phone stores the user's groups as the screen shows them. */
    IntercomMyGroupsActivity openMyGroups() throws Exception {
        // After setup, the method waits until listOfShops has at least one row, meaning the groups
        // were loaded and stored.
        IntercomMyGroupsActivity groups = Robolectric.buildActivity(IntercomMyGroupsActivity.class,
                new Intent(app, IntercomMyGroupsActivity.class)).setup().get();
        final ListView list = (ListView) groups.findViewById(R.id.listOfShops);
        TestLoop.waitOrFail(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return groups;
    }

    /** My groups, then group 1: the phone stores the groups and the group's posts as these screens do. */
    void openGroup() throws Exception {
        IntercomMyGroupsActivity groups = openMyGroups();
        ((ListView) groups.findViewById(R.id.listOfShops)).performItemClick(null, 0, 0);
        IntercomPostActivity group = Robolectric.buildActivity(IntercomPostActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        // Waits for at least two items rather than one before treating the group's posts as
        // loaded.
        TestLoop.waitOrFail(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
    }

    /** The data of an intercom push about a post of group 1 by Meera (post, comment, poll or like), plus the given pairs. */
    static String[] intercom(int type, int postId, String... more) {
        // One fixed timestamp string fills every date field of the push.
        String date = "11/20/2026 03:07:09 PM";
        // Fields shared by every intercom push. Pairs in more come later in the array, so in push
        // they override any matching key here.
        String[] base = {"NType", String.valueOf(type), "IntercomGroupId", "1", "IntercomGroupName", "Demo Traders Team",
                "PostId", String.valueOf(postId), "UserId", "3", "UserName", "Meera Shah", "UserImage", "NA", "Image", "NA",
                "mType", "T", "IsActive", "true", "IsPublic", "False", "IsVisible", "True", "CreatedDate", date,
                "ModifiedDate", date, "grpUpDt", date, "MultimediaModifiedDate", date, "UserImageModifiedDate", date,
                "PostTypeId", "1", "PollId", "0", "Latitude", "0", "Longitude", "0", "Location", "", "LocationAddress", "",
                "ExpiryUnit", "", "ExpiryValue", "0", "ExpiryDate", "", "IsExpired", "0", "ViewDetail", "False",
                "ViewPolling", "False", "CommentOnPoll", "False", "Recurring", "False", "CommentCount", "0",
                "IsVendorMute", "false", "MentionedUserName", "", "tickerText", "Meera Shah"};
        // Copies base first and more after it, so the later values from more win for any
        // duplicated key.
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /** Whether the list, laid out, shows the text. */
    static boolean shown(RecyclerView list, String text) {
        // RecyclerView binds rows only when laid out, so the list is laid out before its text is
        // checked.
        TestLoop.layout(list);
        return TestLoop.shows(list, text);
    }

    @Test
    public void inBackgroundEachTypeNotifiesAndOpensMainWithItsIds() {
        // With the launcher on top, every handled type should post a notification that opens
        // MainActivity.
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        // The thirteen types checked in this loop.
        int[] types = {1, 4, 5, 8, 9, 15, 16, 17, 18, 19, 21, 22, 24};
        for (int type : types) {
            // TaskId is "40" followed by the type, for example type 9 gives "409".
            Intent tap = push("NType", String.valueOf(type), "TaskId", "40" + type, "LeadId", "7", "PostId", "9");
            assertNotNull("type " + type, tap);
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(type, tap.getIntExtra("notificationKey", -1));
            // Only type 24 carries the lead id, as the int extra "leadId".
            if (type == 24) assertEquals(7, tap.getIntExtra("leadId", -1));
            // Types 16 and 17 carry PostId as "postId".
            if (type == 16 || type == 17) assertEquals(9, tap.getIntExtra("postId", -1));
        }
        Intent tap = push("NType", "19", "TaskId", "55");
        assertEquals(55, tap.getIntExtra("taskId", -1));
        // The default AssignedToUserId "1" matches this session, and with it the test expects
        // "tome".
        assertEquals("tome", tap.getStringExtra("assignToWhom"));
        // The service also sets a preference marking that the app was opened from a notification.
        assertTrue(PreferenceUtils.getBoolean2(app, "fromNotification", false));
    }

    @Test
    public void inForegroundTypesOpenTheirScreensOrTellTheOpenOne() {
        String pkg = app.getPackageName();
        // With an app screen on top, task and lead types open their own screens instead of
        // MainActivity.
        onTop(pkg, "com.pritarex.vendorapp.homescreen.controller.HomeActivity");

        // AssignedToUserId 5 is another user, so the comment screen is expected with toWhom "cc".
        Intent tap = push("NType", "18", "TaskId", "41", "AssignedToUserId", "5");
        assertEquals(ViewTaskCommentsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(41, tap.getIntExtra("taskId", -1));
        assertEquals("cc", tap.getStringExtra("toWhom"));

        // AssignedByUserId 1 is this session, so the expected mode is "byme".
        tap = push("NType", "19", "TaskId", "42", "AssignedByUserId", "1", "AssignedToUserId", "5");
        assertEquals(TaskDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(42, tap.getIntExtra("taskId", -1));
        assertEquals("byme", tap.getStringExtra("mode"));

        tap = push("NType", "24", "LeadId", "9");
        assertEquals(CRMLRMLeadRecordActivity.class.getName(), tap.getComponent().getClassName());
        // In the foreground the lead id travels as "leadID", not the "leadId" used by the
        // background notification.
        assertEquals(9, tap.getIntExtra("leadID", -1));

        // the task comment screen on top gets the comment as a broadcast, no notification
        onTop(pkg, ViewTaskCommentsActivity.class.getName());
        // The test sets both the screen on top and this preference before expecting a broadcast.
        PreferenceUtils.saveBoolean(app, "is_task_comment_activity_on", true);
        List<Intent> told = listen("Task_Comment_Activity");
        // The push carries the full comment. Its Id 77 must reach the broadcast as the int extra
        // "commentId".
        tap = push("NType", "18", "TaskId", "43", "Id", "77", "MentionUserId", "0", "MentionUsername", "",
                "MultimediaType", "T", "MultimediaName", "", "UserId", "2", "CommentUserName", "Asha", "UserImage", "NA",
                "Comment", "done", "CreatedDate", "11/20/2016 03:07:09 PM", "ModifiedDate", "11/20/2016 03:07:09 PM",
                "Latitude", "19.1", "Longitude", "72.8", "Location", "Mumbai", "MultimediaModifiedDate", "");
        // Delivers the local broadcast before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A null return means no notification was posted.
        assertEquals(null, tap);
        assertEquals(1, told.size());
        assertEquals(43, told.get(0).getIntExtra("TaskId", -1));
        assertEquals(77, told.get(0).getIntExtra("commentId", -1));
    }

    @Test
    public void aTaskCommentWithADocumentNamedWithoutADotIsToldToTheOpenScreen() {
        onTop(app.getPackageName(), ViewTaskCommentsActivity.class.getName());
        PreferenceUtils.saveBoolean(app, "is_task_comment_activity_on", true);
        List<Intent> told = listen("Task_Comment_Activity");
        // MultimediaName "chart_43" has no extension. The comment must still reach the open screen
        // as exactly one broadcast.
        push("NType", "18", "TaskId", "43", "Id", "78", "MentionUserId", "0", "MentionUsername", "",
                "MultimediaType", "D", "MultimediaName", "chart_43", "UserId", "2", "CommentUserName", "Asha", "UserImage", "NA",
                "Comment", "chart", "CreatedDate", "11/20/2016 03:07:09 PM", "ModifiedDate", "11/20/2016 03:07:09 PM",
                "Latitude", "19.1", "Longitude", "72.8", "Location", "Mumbai", "MultimediaModifiedDate", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertEquals(78, told.get(0).getIntExtra("commentId", -1));
    }

    @Test
    public void intercomPushesAwayFromTheirScreensAreStoredAndOpenThePostDetail() throws Exception {
        // The first post is created before the group screen opens, so the phone stores it.
        int first = postInGroup("Stock arrives Monday");
        openGroup();
        // With OTHER_SCREEN on top, intercom pushes should notify with a link to
        // NotificationDetailActivity.
        onTop(app.getPackageName(), OTHER_SCREEN);
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);

        // The second post is created after the group was loaded, so only the push can put it on
        // the phone.
        int second = postInGroup("Crates on Tuesday");
        Intent tap = push(intercom(6, second, "alert", "Crates on Tuesday"));
        assertEquals(NotificationDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(second, tap.getIntExtra("postId", -1));
        assertEquals(1, tap.getIntExtra("intercomGroupId", -1));
        assertEquals(6, tap.getIntExtra("nId", -1));
        // The push itself stored the post in vendorappdb.db.
        assertTrue(db.hasIntercomPost(1, second));
        // Opening the detail screen from the tap intent must show the pushed post's text.
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, tap).setup().get();
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.rvNotificationDetail);
        TestLoop.waitOrFail(() -> shown(list, "Crates on Tuesday"));

        // A type 7 comment raises the stored post's commentCount from 0 to 1.
        tap = push(intercom(7, first, "CommentId", commentOn(first, "Two crates please"), "alert", "Two crates please"));
        assertEquals(NotificationDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(first, tap.getIntExtra("postId", -1));
        assertEquals(7, tap.getIntExtra("nId", -1));
        assertEquals(1, db.getIntercomPost(1, first).commentCount);

        tap = push(intercom(16, first));
        assertEquals(NotificationDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(16, tap.getIntExtra("nId", -1));

        tap = push(intercom(17, first, "LikeCount", "1", "IsLike", "True"));
        assertEquals(NotificationDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(first, tap.getIntExtra("postId", -1));
        // Type 17 carries its type as "nType", unlike "nId" on types 6, 7 and 16.
        assertEquals(17, tap.getIntExtra("nType", -1));
        // A like push also sets the gcm_is_like_notification preference.
        assertTrue(PreferenceUtils.getBoolean2(app, "gcm_is_like_notification", false));

        // in the background a post and a comment open the app with their group
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        // The third post, pushed in the background, opens MainActivity with notificationKey 6 and
        // its group id.
        int third = postInGroup("Rice by Friday");
        tap = push(intercom(6, third, "alert", "Rice by Friday"));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(6, tap.getIntExtra("notificationKey", -1));
        assertEquals(1, tap.getIntExtra("intercomGroupId", -1));
        tap = push(intercom(7, first, "CommentId", commentOn(first, "Noted"), "alert", "Noted"));
        assertEquals(7, tap.getIntExtra("notificationKey", -1));
        assertEquals(first, tap.getIntExtra("postId", -1));
        // The second comment push raises commentCount from 1 to 2.
        assertEquals(2, db.getIntercomPost(1, first).commentCount);
    }

    @Test
    public void withThePanelOpenAPushJoinsItsListWithoutANotification() throws Exception {
        // The panel is open and on top, so the push should join its list instead of posting a
        // notification.
        NotificationPanelActivity panel = Robolectric.buildActivity(NotificationPanelActivity.class,
                new Intent(app, NotificationPanelActivity.class)).setup().get();
        onTop(app.getPackageName(), NotificationPanelActivity.class.getName());
        assertEquals(null, push("NType", "9", "alert", "Meera added you to Stock Team"));
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.notificationRecyclerView);
        // The new entry shows the push's alert text.
        assertTrue(shown(list, "Meera added you to Stock Team"));
    }

    @Test
    public void intercomPushesOnTheirScreensAreStoredAndToldToTheScreen() throws Exception {
        int first = postInGroup("Stock arrives Monday");
        openGroup();
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        // One list collects all three intercom actions, so the index of an arrival tells which
        // push caused it.
        List<Intent> told = listen("Post_Intercom_Received", "Comment_Intercom_Received", "Like_Intercom_Received");

        // the group's post screen: a new post and a changed poll are stored and told, not notified
        onTop(app.getPackageName(), IntercomPostActivity.class.getName());
        int second = postInGroup("Crates on Tuesday");
        // No notification is posted, yet the post is stored.
        assertEquals(null, push(intercom(6, second, "alert", "Crates on Tuesday")));
        assertTrue(db.hasIntercomPost(1, second));
        assertEquals(null, push(intercom(16, second)));
        // Types 6 and 16 each send one broadcast, and both use the action Post_Intercom_Received.
        assertEquals(2, told.size());
        assertEquals("Post_Intercom_Received", told.get(1).getAction());

        // the post's comments, cached on the phone when its comment screen opens
        commentOn(first, "Open till 10");
        Intent intent = new Intent(app, ViewCommentsActivity.class).putExtra("PostId", first).putExtra("IntercomGroupId", 1)
                .putExtra("MentionUserId", 1).putExtra("index", 0);
        final ViewCommentsActivity comments = Robolectric.buildActivity(ViewCommentsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.listOfPost);
        TestLoop.waitOrFail(() -> shown(list, "Open till 10"));
        onTop(app.getPackageName(), ViewCommentsActivity.class.getName());
        // The third broadcast (index 2) is the comment push, and the open list must then show the
        // new comment.
        assertEquals(null, push(intercom(7, first, "CommentId", commentOn(first, "Two crates please"), "alert", "Two crates please")));
        assertEquals("Comment_Intercom_Received", told.get(2).getAction());
        assertEquals(first, told.get(2).getIntExtra("postId", -1));
        TestLoop.waitOrFail(() -> shown(list, "Two crates please"));

        // who liked the post
        TestLoop.post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + first + ",\"UserId\":3}");
        intent = new Intent(app, PostReadListActivity.class).putExtra("PostId", first).putExtra("IntercomGroupId", 1)
                .putExtra("comingFrom", 8).putExtra("index", 0);
        PostReadListActivity readers = Robolectric.buildActivity(PostReadListActivity.class, intent).setup().get();
        final RecyclerView readList = (RecyclerView) readers.findViewById(R.id.listOfPost);
        // The list shows the liker's name once it is loaded.
        TestLoop.waitOrFail(() -> shown(readList, "Meera Shah"));
        onTop(app.getPackageName(), PostReadListActivity.class.getName());
        assertEquals(null, push(intercom(17, first, "LikeCount", "1", "IsLike", "True")));
        assertEquals("Like_Intercom_Received", told.get(3).getAction());
        assertEquals(first, told.get(3).getIntExtra("postId", -1));
        // -1 remains if the post is missing from the stored group posts, which fails the check
        // below.
        int likes = -1;
        for (PostItem p : db.getPostsByGroup(1)) {
            if (p.postId == first) likes = p.likeCount;
        }
        assertEquals(1, likes);
    }

    /** A chat push of message mId in chat group 1, sent by Ravi (user 2). */
    static String[] chat(int messageId, String text) {
        // A type 2 chat push for message mId in chat group 1 from user 2. The alert text is
        // repeated in contentTitle.
        return new String[]{"NType", "2", "gId", "1", "mId", String.valueOf(messageId), "mobNo", "9800000002", "uid", "2",
                "un", "Ravi Kumar", "alert", text, "mtype", "T", "ts", "01/06/2026 11:00:00", "contentTitle", "Ravi Kumar: " + text};
    }

    /** Ravi's message as the chat server stores it before it pushes. */
    static void ravisMessage(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("GroupId", 1);
        m.addProperty("UserId", 2);
        m.addProperty("UserName", "Ravi Kumar");
        m.addProperty("MobileNo", "9800000002");
        m.addProperty("Message", text);
        m.addProperty("MessageType", "T");
        m.addProperty("Date", "01/06/2026 11:00:00");
        // Stored at the backend before the push so that any fetch the push triggers can find the
        // message.
        Backend.store().insert("chatMessages", "MessageId", m);
    }

    @Test
    public void chatPushesStoreTheMessageAndTellTheChatOrNotify() throws Exception {
        final List<Intent> told = listen("Chat_Message_Received", "Chat_Message_Received_internet_off");
        // Opens the app's chat history file so the test can check which message ids were stored.
        ChatHistoryDatabase history = new ChatHistoryDatabase(app, "chatdb.db", null, 1);

        // on the chat screen, a group not on the phone yet is fetched with its messages, then the screen is told
        onTop(app.getPackageName(), "com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity");
        // The test waits for the broadcast because fetching the group is asynchronous.
        assertEquals(null, push(chat(1, "Is the new stock in?")));
        TestLoop.waitOrFail(() -> told.size() == 1);
        assertTrue(history.hasMessageId(1));
        // Id 2 was never pushed, so its presence shows that the group's messages were fetched, not
        // just the pushed one.
        assertTrue(history.hasMessageId(2));

        // elsewhere in the app, the message is counted and stored, and the notification opens the chat
        onTop(app.getPackageName(), OTHER_SCREEN);
        ravisMessage("Send two crates");
        Intent tap = push(chat(3, "Send two crates"));
        assertEquals(ChatScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(history.hasMessageId(3));
        // Elsewhere in the app, the counter goes from 0 to 1.
        assertEquals(1, PreferenceUtils.getInt2(app, "messageCount", 0));

        // chat groups changed: all groups are fetched, then the chat list is told
        assertEquals(null, push("NType", "1"));
        TestLoop.waitOrFail(() -> told.size() == 2);
        assertEquals("Chat_Message_Received", told.get(1).getAction());

        // in the background a new message notifies once; its second delivery does not
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        ravisMessage("And one of rice");
        tap = push(chat(4, "And one of rice"));
        // In the background, the notification opens the app with notificationKey 2.
        assertEquals(2, tap.getIntExtra("notificationKey", -1));
        assertTrue(history.hasMessageId(4));
        // Repeating mId 4 posts no second notification, and messageCount stays at 2 instead of 3.
        assertEquals(null, push(chat(4, "And one of rice")));
        assertEquals(2, PreferenceUtils.getInt2(app, "messageCount", 0));
    }

    /** Ravi comments on social post 1 at the stand-in; the push that follows. */
    static String[] social(String text) {
        // Posts the comment as user 2 on social post 1. The returned pairs carry the new comment's
        // CommentId.
        TestLoop.post("CommentOnSocialPost", 2, "{\"SocialPostId\":1,\"Comment\":\"" + text + "\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        List<JsonObject> comments = Backend.store().table("socialComments");
        return new String[]{"NType", "12", "SocialPostId", "1", "CommentId", comments.get(comments.size() - 1).get("CommentId").getAsString(),
                "alert", text, "tickerText", "Ravi Kumar", "UserId", "2", "UserTypeId", "1", "UserName", "Ravi Kumar",
                "UserImage", "NA", "ModifiedDate", "2026-11-20 15:07:09", "MentionedUserId", "0", "MentionedUserName", "",
                "MentionUserTypeId", "0", "Image", "NA", "IsActive", "true", "mType", "T"};
    }

    @Test
    public void socialCommentPushIsStoredForAPostOnThePhone() throws Exception {
        TestLoop.socialPost(1, "Diwali offers from Monday");
        ActivityController<SocialPostActivity> screen = Robolectric.buildActivity(SocialPostActivity.class,
                new Intent(app, SocialPostActivity.class)).setup();
        SocialPostActivity feed = screen.get();
        final RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        // Waits until the feed has loaded its posts, so post 1 is on the phone.
        TestLoop.waitOrFail(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        List<Intent> told = listen("Comment_Social_Received", "Comment_Social_Received_internet_off");

        // the feed on top is told
        onTop(app.getPackageName(), SocialPostActivity.class.getName());
        assertEquals(null, push(social("Open till 10")));
        assertEquals("Comment_Social_Received", told.get(0).getAction());
        // Row 0 of socialComments is the first comment, so its id identifies the comment just
        // pushed.
        int commentId = Backend.store().table("socialComments").get(0).get("CommentId").getAsInt();
        assertTrue(db.existsSocialComment(commentId));

        // in the background: stored, and the notification opens the app; back on the feed, the post's comments open
        screen.pause();
        onTop("com.android.launcher", "com.android.launcher.Launcher");
        Intent tap = push(social("See you there"));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(12, tap.getIntExtra("notificationKey", -1));
        // The test expects the next comment's id to be one higher than the first.
        assertTrue(db.existsSocialComment(commentId + 1));
        // On resume, the feed is expected to start ViewSocialCommentsActivity for post 1.
        screen.resume();
        Intent comments = shadowOf(feed).getNextStartedActivity();
        assertEquals(ViewSocialCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("PostId", -1));
    }

    @Test
    public void groupChangesNotifyElsewhereAndClearTheStoredGroupsOnTheGroupScreen() throws Exception {
        // Loads and stores the user's groups so the group checks below start from a stored group
        // 1.
        openMyGroups();
        VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);

        onTop(app.getPackageName(), OTHER_SCREEN);
        // Types 8, 9 and 15 all open the my-groups screen, and type 21 opens the join screen.
        for (String type : new String[]{"8", "9", "15"}) {
            assertEquals(IntercomMyGroupsActivity.class.getName(), push("NType", type).getComponent().getClassName());
        }
        assertEquals(IntercomJoinActivity.class.getName(), push("NType", "21").getComponent().getClassName());
        // Notifying does not remove the stored group.
        assertTrue(db.isIntercomGroupExists(1));

        // on my groups: group 1 is gone on the server; the stored groups are cleared and the screen reloads
        Backend.store().remove("intercomGroups", "IntercomGroupId", 1);
        // With my groups on top, type 8 posts nothing and reloads from a backend that no longer
        // has group 1.
        onTop(app.getPackageName(), IntercomMyGroupsActivity.class.getName());
        assertEquals(null, push("NType", "8"));
        // There is no signal to wait for, so the loop idles 300 ms before the test checks that the
        // stored group is gone.
        TestLoop.idle(300);
        assertFalse(db.isIntercomGroupExists(1));
        // The default -1 tells an unset key apart from the expected count of 0.
        assertEquals(0, PreferenceUtils.getInt2(app, "interComGroupsCount", -1));
        onTop(app.getPackageName(), IntercomJoinActivity.class.getName());
        // On the join screen, type 21 posts nothing.
        assertEquals(null, push("NType", "21"));
    }

    @Test
    public void refreshedTokenIsStoredAndTheHomeScreenSendsItUnlessNotificationsAreOff() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The token returned to the service when the refresh event is delivered.
        FirebaseInstanceId.setToken("fcm-token-2");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT))
                .create().startCommand(0, 1);
        // The service saved the refreshed token under deviceToken.
        assertEquals("fcm-token-2", PreferenceUtils.getString2(app, "deviceToken", "na"));

        // A live reference to the backend row for user 1, so a later change made by the home
        // screen shows through it.
        final JsonObject asha = Backend.store().user(1);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // Waits until the home screen has sent the token and recorded it as server_device_token.
        TestLoop.waitOrFail(() -> "fcm-token-2".equals(PreferenceUtils.getString2(app, "server_device_token", "")));
        assertEquals("fcm-token-2", asha.get("DeviceToken").getAsString());

        // With notifications turned off, the next home screen is expected to send "na" in place of
        // the token.
        PreferenceUtils.saveBoolean(app, "is_notification_settings_on", false);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        TestLoop.waitOrFail(() -> "na".equals(asha.get("DeviceToken").getAsString()));
    }
}
