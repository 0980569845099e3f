/*
 * Tests scheduled polls and post-type statistics against the in-process backend that PollsSupport
 * reaches. The schedule and list helpers call the app's tasks directly and wait until each
 * listener reports a status. The longer tests seed records with backend requests, backdate
 * schedules, then open each screen from the intent the screen before it started, so the order of
 * clicks and open calls matters. Statistics rows are found by their text after the list is laid
 * out, because rows are bound only during layout.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.SchedulePostDetailActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.ScheduledPostListActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewWhoNotRepliedActivity;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.schedulepost.tasks.DeleteScheduledPostTask;
import com.pritarex.vendorapp.schedulepost.tasks.GetScheduleListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import server.Backend;

/** Polls scheduled as the poll screen schedules them: listed for their group, deleted, published when due, with statistics. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPostsTest extends PollsSupport {

    /**
     * Schedules a Yes/No poll for group 1 through IntercomPostTask and returns the code its
     * listener receives; the tests expect 3 when it is accepted and 2 when the question is empty.
     */
    int schedule(String question) throws Exception {
        // A one-element array lets the lambda write the result, because a captured local must be
        // effectively final; -1 means no reply has come yet.
        final int[] out = {-1};
        ArrayList<PollChoice> choices = new ArrayList<>();
        choices.add(new PollChoice(0, "Yes"));
        choices.add(new PollChoice(1, "No"));
        IntercomPostTask task = new IntercomPostTask(app);
        task.setListener((result, item) -> out[0] = result);
        // "0 9 * * 1" is a standard five-field cron expression for 09:00 every Monday.
        task.scheduleIntercomPost(1, question, true, "T", 0, 4, false, true, false, true, choices,
                "0 9 * * 1", true, new ArrayList<>(Arrays.asList(1)), 0, 0, "", "", "", 0, "");
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    /**
     * Fetches group 1's schedules through GetScheduleListTask and returns its status; the first
     * test reads vendorappdb.db right after this call, so the rows it checks are the ones this
     * fetch stored.
     */
    int list() throws Exception {
        final int[] out = {-1};
        GetScheduleListTask task = new GetScheduleListTask(app);
        task.setListener(status -> out[0] = status);
        task.fetchScheduleList(1);
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    @Test
    public void scheduledPollsAreListedForTheirGroupAndCanBeDeleted() throws Exception {
        // Both schedules are made by user 2, a member of group 1 who is not its owner.
        loginAs(2);
        assertEquals(3, schedule("Team meeting on Monday?"));
        assertEquals(3, schedule("Stock count on Monday?"));
        assertEquals(3, list());
        // Two schedules give two stored rows for group 1.
        ArrayList<PostItem> stored = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getSchedulePollPosts(1);
        assertEquals(2, stored.size());

        final int[] deleted = {-1};
        DeleteScheduledPostTask delete = new DeleteScheduledPostTask(app);
        delete.setListener(result -> deleted[0] = result);
        // Deletes by the stored scheduleId; the two asserts below require the delete to reach both
        // the backend table and the local copy.
        delete.deleteSchedule(stored.get(0).scheduleId);
        waitUntil(() -> deleted[0] != -1);
        assertEquals(1, Backend.store().table("scheduledPosts").size());
        assertEquals(1, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getSchedulePollPosts(1).size());
    }

    @Test
    public void scheduleWithoutQuestionIsRefused() throws Exception {
        loginAs(2);
        // An empty question gets code 2, and the backend keeps no schedule.
        assertEquals(2, schedule(""));
        assertTrue(Backend.store().table("scheduledPosts").isEmpty());
    }

    @Test
    public void scheduledPollIsPublishedAndItsStatisticsAreMailed() throws Exception {
        // User 1 schedules a daily Yes/No poll at midnight, stored three days ago.
        post("ScheduleIntercomPost", 1, "{\"GroupId\":1,\"Text\":\"Shop open today?\",\"CronExpression\":\"00 00 * * *\","
                + "\"PollTypeId\":4,\"Options\":[{\"Id\":0,\"Text\":\"Yes\"},{\"Id\":1,\"Text\":\"No\"}]}");
        // The backend's creation date is set back by 3 × 86400000 ms, three days, in its own
        // "MM/dd/yyyy hh:mm:ss a" format, so the daily midnight cron has three past runs to
        // publish.
        Backend.store().table("scheduledPosts").get(0).addProperty("CreatedDate",
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        // The next request publishes a post for each midnight since then; two members answer today's.
        JsonArray options = post("PollOptions?PostId=3", 2, "{}").getAsJsonArray("data");
        // One published post per missed midnight, each tagged with schedule id 1.
        assertEquals(3, Backend.store().where("intercomPosts", "ScheduledId", 1).size());
        // User 2 takes the first option and user 3 the second, so each option ends with one vote.
        for (int user = 2; user <= 3; user++) {
            post("SelectPollOption", user, "{\"PostId\":3,\"Options\":[{\"OptionId\":"
                    + options.get(user - 2).getAsJsonObject().get("Id").getAsInt() + "}]}");
        }

        // The screens below are used as user 1, who made the schedule.
        loginAs(1);
        ScheduledPostListActivity list = open(ScheduledPostListActivity.class,
                new Intent(app, ScheduledPostListActivity.class).putExtra("intercomGroupId", 1));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.scheduledPostRecyclerView);
        // Only one schedule exists at this point, so the list must show exactly one row.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // getChildAt returns only rows that are already bound, so the list is laid out before the
        // click.
        layOut(rows);
        rows.getChildAt(0).performClick();
        // Robolectric records the started intent without launching the activity, so the test
        // builds the detail screen from that intent.
        SchedulePostDetailActivity detail = open(SchedulePostDetailActivity.class, shadowOf(list).getNextStartedActivity());
        final RecyclerView stats = (RecyclerView) detail.findViewById(R.id.scheduleDetailRecyclerView);
        waitUntil(() -> {
            layOut(stats);
            return find(stats, "Yes") != null;
        });
        // The parent of the "Yes" text is the option's row, and its count view must show the
        // single vote.
        View yes = (View) find(stats, "Yes").getParent();
        assertEquals("1", ((TextView) yes.findViewById(R.id.tvScheduleCount)).getText().toString());
        // Who did not reply, per member: the owner twice, the others for yesterday's post.
        detail.findViewById(R.id.btnNotReplied).performClick();
        ViewWhoNotRepliedActivity notReplied = open(ViewWhoNotRepliedActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView members = (RecyclerView) notReplied.findViewById(R.id.recyclerViewResult);
        // Headers are matched in capitals; after one is expanded, the laid-out list must contain
        // MEERA SHAH.
        expand(members, "ASHA RAO");
        layOut(members);
        assertTrue(find(members, "MEERA SHAH") != null);

        // The option's row opens who chose it.
        yes.findViewById(R.id.OptionLayout).performClick();
        // The option row was clicked on the detail screen, so the replies intent is read from
        // detail's shadow.
        IntercomPollRepliesActivity replies = open(IntercomPollRepliesActivity.class, shadowOf(detail).getNextStartedActivity());
        final RecyclerView chosen = (RecyclerView) replies.findViewById(R.id.recyclerViewResult);
        expand(chosen, "YES");
        waitUntil(() -> {
            layOut(chosen);
            return find(chosen, "Ravi Kumar") != null;
        });
        // Under YES only the chooser of the first option is listed, not the member who chose the
        // other option.
        assertTrue(find(chosen, "Meera Shah") == null);

        detail.findViewById(R.id.menuButton).performClick();
        // The menu opens a dialog; the wait lasts until its address field exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText("owner@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        // Polls the backend's sent records until a mail to this address appears; its text carries
        // the question and each option's choosers with a count.
        waitUntil(() -> !TestLoop.records(() -> Backend.store().where("sent", "To", "owner@example.com")).isEmpty());
        String mail = Backend.store().where("sent", "To", "owner@example.com").get(0).get("Text").getAsString();
        assertTrue(mail.contains("Shop open today?"));
        assertTrue(mail.contains("Yes: Ravi Kumar (1)"));

        // A quantitative schedule stored a day ago: its detail lists the value each member answered.
        post("ScheduleIntercomPost", 1, "{\"GroupId\":1,\"Text\":\"Cash in hand?\",\"CronExpression\":\"00 00 * * *\","
                + "\"PollTypeId\":5,\"Options\":[{\"Id\":0,\"Text\":\"Amount\"}]}");
        // Backdated by one day, so this schedule publishes a single post.
        Backend.store().table("scheduledPosts").get(1).addProperty("CreatedDate",
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L)));
        // The reply is unused; the request is made so the backend publishes schedule 2's due post.
        post("PollOptions?PostId=1", 1, "{}");
        int cash = Backend.store().where("intercomPosts", "ScheduledId", 2).get(0).get("PostId").getAsInt();
        // The quantitative poll has one option, and each answer refers to its id.
        int amount = post("PollOptions?PostId=" + cash, 2, "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("Id").getAsInt();
        // User 2 answers 1500 and user 3 answers 250, which gives a total of 1750.
        for (int user = 2; user <= 3; user++) {
            post("SelectPollOption", user, "{\"PostId\":" + cash + ",\"Options\":[{\"OptionId\":" + amount
                    + ",\"Value\":\"" + (user == 2 ? 1500 : 250) + "\"}]}");
        }
        // Refetching stores both schedules before the list screen reopens.
        assertEquals(3, list());
        list = open(ScheduledPostListActivity.class, new Intent(app, ScheduledPostListActivity.class).putExtra("intercomGroupId", 1));
        final RecyclerView both = (RecyclerView) list.findViewById(R.id.scheduledPostRecyclerView);
        waitUntil(() -> {
            layOut(both);
            return find(both, "Cash in hand?") != null;
        });
        // Climbs from the matched text to the row that is a direct child of the list, because that
        // view takes the click.
        View row = find(both, "Cash in hand?");
        while (row.getParent() != both) row = (View) row.getParent();
        row.performClick();
        detail = open(SchedulePostDetailActivity.class, shadowOf(list).getNextStartedActivity());
        final RecyclerView values = (RecyclerView) detail.findViewById(R.id.recyclerViewResult);
        waitUntil(() -> {
            layOut(values);
            return find(values, "Meera Shah") != null;
        });
        View ravi = (View) find(values, "Ravi Kumar").getParent();
        // Values are shown with grouping: 1500 as "1,500", and the total 1500 + 250 as "1,750".
        assertEquals("1,500", ((TextView) ravi.findViewById(R.id.textViewUserInput)).getText().toString());
        assertEquals("1,750", ((TextView) detail.findViewById(R.id.textViewTotalInput)).getText().toString());
    }

    @Test
    public void categoryStatisticsCountEachMembersPosts() throws Exception {
        // Three type-2 posts: one by user 1 and two by user 3.
        for (int user : new int[]{1, 3, 3}) {
            post("PostToIntercomGroup", user, "{\"GroupId\":1,\"Text\":\"Offer " + user + "\",\"MessageType\":\"T\",\"PostTypeId\":2}");
        }
        // User 2 only comments, so the statistics must not count them as a poster.
        post("CommentOnPost", 2, "{\"IntercomPostId\":1,\"Comment\":\"Noted\",\"MessageType\":\"T\"}");
        loginAs(1);
        // The owner opens the category's statistics as the interested-categories screen does.
        SchedulePostDetailActivity detail = open(SchedulePostDetailActivity.class,
                new Intent(app, SchedulePostDetailActivity.class).putExtra("postTypeId", 2));
        final RecyclerView stats = (RecyclerView) detail.findViewById(R.id.scheduleDetailRecyclerView);
        waitUntil(() -> {
            layOut(stats);
            return find(stats, "Total Post") != null;
        });
        View posts = (View) find(stats, "Total Post").getParent();
        // "Total Post" counts all three posts of type 2.
        assertEquals("3", ((TextView) posts.findViewById(R.id.tvScheduleCount)).getText().toString());
        posts.findViewById(R.id.OptionLayout).performClick();
        IntercomPollRepliesActivity replies = open(IntercomPollRepliesActivity.class, shadowOf(detail).getNextStartedActivity());
        final RecyclerView byUser = (RecyclerView) replies.findViewById(R.id.recyclerViewResult);
        expand(byUser, "TOTAL POST");
        waitUntil(() -> {
            layOut(byUser);
            return find(byUser, "Meera Shah") != null;
        });
        // User 2, who only commented, has no entry.
        assertTrue(find(byUser, "Ravi Kumar") == null);

        // The counts by e-mail: an address without a domain is refused, then the report is sent.
        detail.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText) != null);
        TextView address = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText);
        // "owner@" has no domain, so it is refused with a toast and nothing is sent.
        address.setText("owner@");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        assertEquals("Please enter a valid Email Address!", ShadowToast.getTextOfLatestToast());
        address.setText("owner@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        waitUntil(() -> !Backend.sent().isEmpty());
        // Exactly one mail, which shows that the refused attempt sent nothing.
        assertEquals(1, Backend.sent().size());
        assertEquals("owner@example.com", Backend.sent().get(0).get("To").getAsString());
        String mail = Backend.sent().get(0).get("Text").getAsString();
        assertTrue(mail.contains("Post type statistics: Offer"));
        assertTrue(mail.contains("Meera Shah: posts 2"));
    }
}
