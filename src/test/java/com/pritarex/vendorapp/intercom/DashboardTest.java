/*
 * Checks user 1's reports dashboard and the member lists it opens, seeding the Backend store with
 * posts, invites, offers and tasks before the screen loads. card waits for the statistics and
 * returns one card row, and text reads a field off a row. Period filters are reached from the
 * group card's menu. openWithAnOldAndAFreshPost builds their starting state by backdating one of
 * two posts. Several tests drive timing directly: a search typed during a load, a refresh during
 * paging, and a broadcast after pause and resume.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.shopcardscreen.controller.ShopCardDetailActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import server.Backend;

/** The reports dashboard of a group owner (group, task and shop cards), its pending members and the company owners list. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends IntercomSupport {

    /**
     * Reads a TextView's text from a row by id; the dashboard figures are compared as these
     * strings.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Card i of the dashboard once the statistics are in, in card id order: group, shop, task card (until then a blank group card and an empty row stand there). */
    static View card(Activity reports, int i) throws Exception {
        final RecyclerView list = (RecyclerView) reports.findViewById(R.id.dashboardRecyclerView);
        // Until the statistics load, the last item has a view type below 2, and the wait ends once
        // it reaches 2 or more. The row count passed on is the adapter's item count at that
        // moment.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) >= 2);
        return row(reports, R.id.dashboardRecyclerView, list.getAdapter().getItemCount(), i);
    }

    /** A registered user invited to group 1 who has not joined yet. */
    void invite(String name, String mobile) {
        post("UserRegister", 0, "{\"Name\":\"" + name + "\",\"MobileNo\":\"" + mobile + "\"}");
        JsonObject inv = new JsonObject();
        inv.addProperty("IntercomGroupId", 1);
        inv.addProperty("Name", name);
        inv.addProperty("MobileNo", mobile);
        Backend.store().insert("invites", null, inv);
    }

    @Test
    public void ownerSeesGroupFiguresAndWithdrawsAPendingInvitation() throws Exception {
        loginAs(1);
        // Quiet Room gets no posts and comes out least active, while group 1 gets one post each
        // from users 1 and 2.
        post("CreateIntercomGroup", 1, "{\"Name\":\"Quiet Room\",\"IsPrivate\":true}");
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Noted\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        invite("Kiran Das", "9811110000");
        invite("Lata Iyer", "9811110001");
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        View card = card(reports, 0);
        // Two groups, two posts and two invites give the figures below.
        assertEquals("2", text(card, R.id.tvTotalGroups));
        assertEquals("2", text(card, R.id.tvDiscussionTillDate));
        assertEquals("Demo Traders Team", text(card, R.id.tvMostActiveGroup));
        assertEquals("Quiet Room", text(card, R.id.tvLeastActiveGroup));
        assertEquals("2", text(card, R.id.tvPendingMembers));

        // The pending figure opens the pending member list, which shows three rows for the two
        // invites.
        card.findViewById(R.id.tvPendingMembers).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        PendingMemberListActivity pending = open(PendingMemberListActivity.class, next);
        View first = row(pending, R.id.listOfMembers, 3, 0);
        assertEquals("Kiran Das", text(first, R.id.categoryTextView));
        // The first row's button opens a dialog whose remove entry deletes Kiran Das's invite,
        // leaving only Lata Iyer's.
        first.findViewById(R.id.JoinButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.removeOwnerTextView) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.removeOwnerTextView).performClick();
        waitUntil(() -> Backend.store().table("invites").size() == 1);
        assertEquals("Lata Iyer", Backend.store().table("invites").get(0).get("Name").getAsString());
    }

    /** A search typed on while the previous one is still loading shows the results of the text now in the bar. */
    @Test
    public void searchChangedWhileTheLastOneLoadsShowsTheNewResults() throws Exception {
        loginAs(1);
        invite("Kiran Das", "9811110000");
        invite("Lata Iyer", "9811110001");
        PendingMemberListActivity pending = open(PendingMemberListActivity.class,
                intent(PendingMemberListActivity.class).putExtra("isFrom", "DashBoard"));
        // Waits for the first load before typing.
        row(pending, R.id.listOfMembers, 3, 0);
        // The second text replaces the first while its search may still be loading. After 1500 ms
        // of idling only the Lata Iyer result is listed, in two rows.
        type(pending, R.id.searchBar, "Kir");
        type(pending, R.id.searchBar, "Lata");
        TestLoop.idle(1500);
        assertEquals("Lata Iyer", text(row(pending, R.id.listOfMembers, 2, 0), R.id.categoryTextView));
    }

    /** A pull to refresh while the first page still loads: scrolling on then loads the second page, not the third. */
    @Test
    public void pullToRefreshWhileThePageLoadsSkipsNoPage() throws Exception {
        loginAs(1);
        // Sixty invites with distinct numbers: i = 1 gives 9700000111 and i = 60 gives 9700000170.
        for (int i = 1; i <= 60; i++) invite("Trader " + i, "97000001" + (10 + i));
        PendingMemberListActivity pending = open(PendingMemberListActivity.class,
                intent(PendingMemberListActivity.class).putExtra("isFrom", "DashBoard"));
        View pull = pending.findViewById(R.id.swipeContainer);
        // The pull starts a refresh while the first page is still loading.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        // Rows run one above the member count, as in the two-invite test: 51 after the first page,
        // 61 once the other ten members arrive.
        row(pending, R.id.listOfMembers, 51, 0);
        TestLoop.idle(1500);
        // Scrolling to row 40 asks for the next page; 61 rows means the second page was loaded,
        // not skipped.
        RecyclerView list = scrollToRow40(pending, R.id.listOfMembers);
        waitUntil(() -> list.getAdapter().getItemCount() == 61);
    }

    /** A post notification (the broadcast MyFirebaseMessagingService sends) still counts after the screen was paused and resumed. */
    @Test
    public void postNotificationCountsAfterThePageWasPausedAndResumed() throws Exception {
        loginAs(1);
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        ActivityController<IntercomGroupScreenActivity> screen =
                Robolectric.buildActivity(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class)).setup();
        // One post gives one discussion before the pause.
        assertEquals("1", text(card(screen.get(), 0), R.id.tvDiscussionTillDate));
        screen.pause().resume();
        // The broadcast alone raises the figure to 2, with no new post stored. The receiver must
        // therefore still be registered after pause and resume.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("DashBoard_Received_page"));
        waitUntil(() -> "2".equals(text(row(screen.get(), R.id.dashboardRecyclerView, 3, 0), R.id.tvDiscussionTillDate)));
    }

    /** The home menu's owners entry (the intent HomeActivity starts; its drawer is checked in GroupBuildStartTest). */
    @Test
    public void companyOwnersAreListed() throws Exception {
        loginAs(1);
        // With isFrom set to Owner, the same list screen shows the company's owners.
        PendingMemberListActivity owners = open(PendingMemberListActivity.class,
                intent(PendingMemberListActivity.class).putExtra("isFrom", "Owner"));
        assertEquals("Ravi Kumar", text(row(owners, R.id.listOfMembers, 4, 1), R.id.categoryTextView));
        // Owner rows hide the join button that pending rows use.
        assertEquals(View.GONE, row(owners, R.id.listOfMembers, 4, 1).findViewById(R.id.JoinButton).getVisibility());
    }

    @Test
    public void lastSevenDaysCountOnlyTheRecentPosts() throws Exception {
        IntercomGroupScreenActivity reports = openWithAnOldAndAFreshPost();
        // The 7-day filter drops the post dated 40 days back, leaving one discussion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLast7Days).performClick();
        waitUntil(() -> "1".equals(text(row(reports, R.id.dashboardRecyclerView, 3, 0), R.id.tvDiscussionTillDate)));
    }

    @Test
    public void customRangeFromTheDatePickerCountsItsPostsAndAFrozenDashboardAsksToContactUs() throws Exception {
        IntercomGroupScreenActivity reports = openWithAnOldAndAFreshPost();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPeriodic).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        // A start date after today is refused.
        pick(range, R.id.startDateTextView, -1);
        // The refusal shows as a dialog with that text, and the start field stays empty.
        waitUntil(() -> TestLoop.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please Select Valid Start Date"));
        assertEquals("", ((TextView) range.findViewById(R.id.startDateTextView)).getText().toString());
        // A range from 45 to 30 days back holds only the backdated post, so the count becomes 1.
        pick(range, R.id.startDateTextView, 45);
        pick(range, R.id.endDateTextView, 30);
        range.findViewById(R.id.btnPeriodicStats).performClick();
        waitUntil(() -> "1".equals(text(row(reports, R.id.dashboardRecyclerView, 3, 0), R.id.tvDiscussionTillDate)));

        // A started shop freezes the dashboard (the role LoginTask stores): it offers to contact us instead.
        PreferenceUtils.saveBoolean(app, "FreezeDashboard", true);
        // A new dashboard is opened after setting the flag; the wait ends once its showing dialog
        // has the contact-us button.
        open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnContactUs) != null);
    }

    /** Taps the date field and picks the day that many days before today on the date picker. */
    static void pick(Dialog range, int field, int daysAgo) throws Exception {
        // Tapping the field opens a DatePickerDialog, which becomes the latest dialog.
        range.findViewById(field).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Subtracting daysAgo goes back that many days; a negative value such as -1 moves forward,
        // to tomorrow.
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the field, and idling runs whatever the screen
        // posts in response, such as the refusal dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLoop.idle(0);
    }

    @Test
    public void shopCardCountsSocialPostsAndOffersAndOpensTheirDetail() throws Exception {
        loginAs(1);
        // One social post by user 1 for shop 1 gives the social reach of 1.
        post("PostToSocialGroup", 1, "{\"SocialPostId\":0,\"ShopId\":1,\"BusinessCategoryId\":1,\"Text\":\"New stock\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        // The offer goes to group 1's other members, users 2 and 3: two reached.
        post("RegisterOffer", 1, "{\"ShopId\":1,\"GroupId\":1,\"BusinessCategoryId\":1,\"Title\":\"Weekend Savings\",\"Description\":\"On all groceries\",\"Percentage\":\"10\",\"ExpiryDate\":\"" + TestLoop.ahead("MM/dd/yyyy") + "\"}");
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        // No group posts yet: the add-post prompt comes first, then the group, shop and task cards.
        View card = card(reports, 2);
        // The card shows one social post, one offer, and the offer's reach of the two other
        // members.
        assertEquals("1", text(card, R.id.tvSocialReach));
        assertEquals("1", text(card, R.id.tvOffersPosted));
        assertEquals("2", text(card, R.id.tvOffersReach));

        // The offers reach figure opens the shop card detail of kind KIND_THREE. Its range runs
        // from a fixed start date to today, formatted with AppConstants.dateFormat.
        card.findViewById(R.id.tvOffersReach).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        assertEquals(ShopCardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OptionItem.KIND_THREE, next.getIntExtra("TYPE", -1));
        assertEquals("01/01/2016", next.getStringExtra("startDate"));
        assertEquals(AppConstants.dateFormat.format(new Date()), next.getStringExtra("endDate"));
    }

    @Test
    public void taskCardCountsTasksByAndToTheUserAndOpensTheTaskList() throws Exception {
        loginAs(1);
        PreferenceUtils.saveBoolean(app, "is_task_module_on", true); // as LoginTask stores the company's module 4
        // User 1 assigns a task to user 2, and user 2 assigns one to user 1. The first task's id
        // is read from the API response so that user 2 can complete it.
        int byMe = post("Task/AssignTask", 1, "{\"Title\":\"Restock shelf 4\",\"TaskEndDate\":\"" + TestLoop.ahead("MM/dd/yyyy") + " 5:00 PM\",\"Priority\":\"High\",\"UserIds\":[2]}")
                .getAsJsonObject("data").get("TaskId").getAsInt();
        post("Task/AssignTask", 2, "{\"Title\":\"Count the till\",\"TaskEndDate\":\"" + TestLoop.ahead("MM/dd/yyyy") + " 5:00 PM\",\"Priority\":\"Low\",\"UserIds\":[1]}");
        // Status 100 marks the task that user 1 assigned as done.
        post("Task/UpdateTaskStatus", 2, "{\"TaskId\":" + byMe + ",\"TaskStatusValue\":100}");
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        // The task card comes after the add-post prompt, the group card and the shop card, at
        // index 3. It starts with the tasks user 1 assigned: one total, one completed, none
        // pending.
        View card = card(reports, 3);
        assertEquals("1", text(card, R.id.tvTotalTask));
        assertEquals("1", text(card, R.id.tvCompletedTask));
        assertEquals("0", text(card, R.id.tvPendingTask));

        // The assigned-to-me tab reloads the card, so the card is fetched again after the wait
        // rather than reusing the old row.
        card.findViewById(R.id.tvAssignToMe).performClick();
        waitUntil(() -> "0".equals(text(card(reports, 3), R.id.tvCompletedTask)));
        card = card(reports, 3);
        assertEquals("1", text(card, R.id.tvTotalTask));
        assertEquals("1", text(card, R.id.tvPendingTask));

        // The figures themselves open nothing; the card's detail link opens the task list, on the assigned-to-me tab.
        card.findViewById(R.id.tvTotalTask).performClick();
        // Tapping a figure starts no activity.
        assertEquals(null, shadowOf(reports).getNextStartedActivity());
        card.findViewById(R.id.tvViewDetail).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        assertEquals(TaskAssignActivity.class.getName(), next.getComponent().getClassName());
        // The detail link opens the task list with the assigned-to-me value.
        assertEquals("tome", next.getStringExtra("assgintomeorothers"));
    }

    /** User 1's reports after one post of 40 days ago and one of today (2 discussions), with the group card's period menu open. */
    IntercomGroupScreenActivity openWithAnOldAndAFreshPost() throws Exception {
        loginAs(1);
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Old news\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Fresh news\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        // Rewrites the first post's creation text to 40 days ago. The long literal keeps 40 * 24 *
        // 3600 * 1000 = 3,456,000,000 ms from overflowing int, whose limit is about 2.1 billion.
        Backend.store().table("intercomPosts").get(0).addProperty("CreatedDateText",
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)));
        IntercomGroupScreenActivity reports = open(IntercomGroupScreenActivity.class, intent(IntercomGroupScreenActivity.class));
        assertEquals("2", text(card(reports, 0), R.id.tvDiscussionTillDate));
        // Opens the group card's period menu, which callers then take as the latest dialog.
        row(reports, R.id.dashboardRecyclerView, 3, 0).findViewById(R.id.tvGroupSubMenu).performClick();
        return reports;
    }
}
