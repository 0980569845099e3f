/*
 * Drives PollingScreenActivity through its views to compose, schedule and edit polls, then reads
 * the backend store or the local database for what was sent. New polls start from compose(), which
 * logs in as user 2 and first opens the group's post screen so the local post-type colour mapping
 * exists before the poll screen opens. singleChoice and lastEdit fill the option fields that the
 * add button creates. The edit tests open the poll screen from the intent that the group row or
 * the schedule list starts.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.ScheduledPostListActivity;
import com.pritarex.vendorapp.pollingscreen.controller.PollingScreenActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A poll composed on the poll screen (opened as the compose screen opens it), and a poll edited there. */
@RunWith(RobolectricTestRunner.class)
public class PollingScreenTest extends PollsSupport {

    PollingScreenActivity compose() throws Exception {
        loginAs(2);
        // The group's post screen stores the group's categories and their colours.
        IntercomMyGroupsActivity groups = openGroups();
        ((ListView) groups.findViewById(R.id.listOfShops)).performItemClick(null, 0, 0);
        // Clicking the first group starts IntercomPostActivity; opening that intent runs the
        // screen whose stored mapping is awaited below.
        open(IntercomPostActivity.class, shadowOf(groups).getNextStartedActivity());
        final VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        waitUntil(() -> db.getPostTypeColorMapping(1, 1) != null);
        Intent intent = new Intent(app, PollingScreenActivity.class).putExtra("IntercomGroupId", 1)
                .putExtra("IntercomGroupName", "Demo Traders Team").putExtra("From", "NewPost").putExtra("categoryId", 1);
        return open(PollingScreenActivity.class, intent);
    }

    /** Picks "Single" as the message type and fills one option field per text. */
    static void singleChoice(PollingScreenActivity screen, String... options) {
        screen.findViewById(R.id.msgTypeLayout).performClick();
        // The message type dialog is the latest dialog shown; tvSingle picks Single, which is
        // stored as poll type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSingle).performClick();
        ViewGroup fields = (ViewGroup) screen.findViewById(R.id.optionsLayout);
        for (String option : options) {
            // Each press adds one option field, and the newest is the last EditText found under
            // the options layout.
            screen.findViewById(R.id.addOptionButton).performClick();
            lastEdit(fields).setText(option);
        }
    }

    static EditText lastEdit(ViewGroup root) {
        // Returns the last EditText in depth-first order, or null; a nested group replaces the
        // current pick only when it holds an EditText, so an empty trailing group leaves it
        // unchanged.
        EditText found = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) found = (EditText) root.getChildAt(i);
            else if (root.getChildAt(i) instanceof ViewGroup && lastEdit((ViewGroup) root.getChildAt(i)) != null) {
                found = lastEdit((ViewGroup) root.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void composedPollReachesTheGroupAndABlankQuestionIsNot() throws Exception {
        PollingScreenActivity screen = compose();
        singleChoice(screen, "Monday", "Tuesday");
        // Sent with the question still blank, so no post may be stored.
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> true);
        assertTrue(Backend.store().table("intercomPosts").isEmpty());

        ((TextView) screen.findViewById(R.id.queEditText)).setText("Stock count on?");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> Backend.store().table("intercomPosts").size() == 1);
        JsonObject stored = Backend.store().table("intercomPosts").get(0);
        assertEquals("Stock count on?", stored.get("Text").getAsString());
        assertEquals(2, stored.get("PollTypeId").getAsInt());
        // Options keep the order typed, so Tuesday sits at index 1.
        assertEquals("Tuesday", stored.getAsJsonArray("Options").get(1).getAsJsonObject().get("Text").getAsString());
    }

    @Test
    public void scheduledPollIsListedForItsGroupAndEditedFromTheList() throws Exception {
        PollingScreenActivity screen = compose();
        singleChoice(screen, "Yes", "No");
        ((TextView) screen.findViewById(R.id.queEditText)).setText("Shop open on Sunday?");
        // In the schedule dialog, Daily is chosen, then the time picker is set to 9:30 and
        // confirmed, then Done is pressed.
        screen.findViewById(R.id.isSchedulePostSettings).performClick();
        Dialog schedule = ShadowDialog.getLatestDialog();
        schedule.findViewById(R.id.tvDaily).performClick();
        schedule.findViewById(R.id.tvScheduleTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        schedule.findViewById(R.id.buttonDone).performClick();
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> Backend.store().table("scheduledPosts").size() == 1);
        // Cron fields run minute then hour, so 9:30 daily becomes 30 09 * * *; a scheduled poll
        // goes to scheduledPosts and not to intercomPosts.
        assertEquals("30 09 * * *", Backend.store().table("scheduledPosts").get(0).get("CronExpression").getAsString());
        assertTrue(Backend.store().table("intercomPosts").isEmpty());

        ScheduledPostListActivity list = open(ScheduledPostListActivity.class,
                new Intent(app, ScheduledPostListActivity.class).putExtra("intercomGroupId", 1));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.scheduledPostRecyclerView);
        // The adapter can be set only after loading, so both the adapter and its single item are
        // awaited.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        assertTrue(find(rows, "Daily on") != null);
        // Edit starts the poll screen with the scheduled post; it must open prefilled, and saving
        // must reword the stored entry while keeping its cron.
        rows.findViewById(R.id.tvEdit).performClick();
        PollingScreenActivity edit = open(PollingScreenActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Shop open on Sunday?", ((TextView) edit.findViewById(R.id.queEditText)).getText().toString());
        ((TextView) edit.findViewById(R.id.queEditText)).setText("Shop open on Sundays?");
        edit.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> Backend.store().table("scheduledPosts").get(0).get("Text").getAsString().equals("Shop open on Sundays?"));
        assertEquals("30 09 * * *", Backend.store().table("scheduledPosts").get(0).get("CronExpression").getAsString());
    }

    @Test
    public void postedPollIsEditedOnThePollScreen() throws Exception {
        int postId = pollPost();
        loginAs(1);
        openGroup();
        final VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        // The owner's group screen stores the poll's two options locally, and the edit screen is
        // opened only once they are there.
        waitUntil(() -> db.getPollOptions(postId).size() == 2);
        Intent intent = new Intent(app, PollingScreenActivity.class).putExtra("From", "EditPost")
                .putExtra("PostId", postId).putExtra("IntercomGroupId", 1);
        PollingScreenActivity screen = open(PollingScreenActivity.class, intent);
        assertEquals("Lunch?", ((TextView) screen.findViewById(R.id.queEditText)).getText().toString());
        ((TextView) screen.findViewById(R.id.queEditText)).setText("Lunch at one?");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> Backend.store().table("intercomPosts").get(0).get("Text").getAsString().equals("Lunch at one?"));
    }

    @Test
    public void pollWithAnExpiryOfOneMinuteTakesNoAnswerOnceItHasPassed() throws Exception {
        PollingScreenActivity screen = compose();
        singleChoice(screen, "Pizza", "Salad");
        ((TextView) screen.findViewById(R.id.queEditText)).setText("Lunch today?");
        // The expiry type opens on a touch-up event; the first entry of the list that appears is
        // picked, and the value is set to 1.
        screen.findViewById(R.id.tvExpiryType).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.genericListView)).performItemClick(null, 0, 0);
        ((TextView) screen.findViewById(R.id.tvExpiryTime)).setText("1");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().table("intercomPosts").size()) == 1);
        // Reworded from the group row's Edit before the minute passes: the edit screen sends no expiry.
        IntercomPostActivity group = openGroup();
        layOut(group.findViewById(R.id.listOfPost));
        // The row's arrow opens a dialog whose Edit entry starts the poll screen.
        group.findViewById(R.id.listOfPost).findViewById(R.id.tvArrow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editPostLayout).performClick();
        PollingScreenActivity edit = open(PollingScreenActivity.class, shadowOf(group).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.queEditText)).setText("Lunch today, team?");
        edit.findViewById(R.id.menuButton).performClick();
        final VendorDatabaseHelper db = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        waitUntil(() -> "Lunch today, team?".equals(db.getPost(1).text));
        // The edit sends no expiry, yet the local post must keep unit Minutes and value 1.0.
        assertEquals("Minutes 1.0", db.getPost(1).expiryUnit + " " + db.getPost(1).expiryValue);
        loginAs(3);
        final RecyclerView feed = openFeed(1);
        waitUntil(() -> {
            layOut(feed);
            return find(feed, "Salad") != null;
        });
        // Within the minute, a member must not see the expiry notice.
        assertFalse(feed.findViewById(R.id.expiryLayout).isShown());
        // The minute has passed: the stored post was made two minutes ago.
        TestLoop.records(() -> Backend.store().table("intercomPosts").get(0)).addProperty("CreatedDateText",
                AppConstants.formatDate(new Date(System.currentTimeMillis() - 120000), "MM/dd/yyyy hh:mm:ss a"));
        ((ViewGroup) find(feed, "Salad").getParent()).getChildAt(1).performClick();
        // The post is backdated 120000 ms, two minutes, which is past the one-minute expiry;
        // answering must show the expired dialog and store nothing.
        feed.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> dialogShows("This Post has Expired!!"));
        assertTrue(TestLoop.records(() -> Backend.store().table("pollAnswers")).isEmpty());
        layOut(feed);
        // After the refused answer the row shows its expiry notice, and a freshly opened feed must
        // show it too.
        assertTrue(feed.findViewById(R.id.expiryLayout).isShown());
        RecyclerView reloaded = openFeed(1);
        layOut(reloaded);
        assertTrue(reloaded.findViewById(R.id.expiryLayout).isShown());
    }
}
