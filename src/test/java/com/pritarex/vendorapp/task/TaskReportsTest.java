/*
 * Drives the task screens under Robolectric against the Backend store, using the helpers of
 * TaskSupport. Each test seeds tasks with post, opens an activity from an intent and then calls
 * waitUntil until the screen's asynchronous load has filled a view. It then clicks rows or buttons
 * and checks the screen text, the intent the screen started or returned, or the records kept by
 * Backend. One screen leads to the next by taking the intent it started from its shadow and
 * opening the next activity with it, and results are fed back with receiveResult. Each test begins
 * logged in as user 1 from setUp, and the tests that read a per-user task list call loginAs(2)
 * first.
 */
package com.pritarex.vendorapp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.reportuserlistscreen.controller.ReportDetailsUserListActivity;
import com.pritarex.vendorapp.taskcoveragescreen.controller.TaskCoverageActivity;
import com.pritarex.vendorapp.taskfilterscreen.controller.TaskFilterScreenActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignAdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Coverage report with its e-mail and users by status, the task filter and the task admins. */
@RunWith(RobolectricTestRunner.class)
public class TaskReportsTest extends TaskSupport {

    /**
     * Opens the coverage report for the task, with a fixed description, and returns only after the
     * pie chart has data. Callers therefore start from a loaded report and not from an empty
     * screen.
     */
    TaskCoverageActivity coverage(int taskId) throws Exception {
        final TaskCoverageActivity coverage = open(TaskCoverageActivity.class,
                intent(TaskCoverageActivity.class).putExtra("taskId", taskId).putExtra("taskDescription", "Report"));
        final PieChart chart = (PieChart) coverage.findViewById(R.id.chartCoverage);
        waitUntil(() -> chart.getData() != null);
        return coverage;
    }

    /**
     * Counts the records in Backend.sent() whose Type is EMAIL and skips every other type. The
     * list is read through TestLoop.records over a fresh array from toArray.
     */
    static int mails() throws Exception {
        int n = 0;
        for (JsonObject m : TestLoop.records(() -> Backend.sent().toArray(new JsonObject[0]))) if (m.get("Type").getAsString().equals("EMAIL")) n++;
        return n;
    }

    @Test
    public void coverageReportIsMailedButNotToABlankAddress() throws Exception {
        int taskId = seedTask("Stock count", 2);
        final TaskCoverageActivity coverage = coverage(taskId);
        // The address is only two spaces, so the click that follows must not add an e-mail.
        type(coverage, R.id.edtSendEmail, "  ");
        coverage.findViewById(R.id.txtSendEmail).performClick();
        assertEquals(0, mails());

        type(coverage, R.id.edtSendEmail, "asha@example.com");
        coverage.findViewById(R.id.txtSendEmail).performClick();
        // The total must reach exactly one. This shows that the blank attempt added nothing and
        // the valid address added a single mail.
        waitUntil(() -> mails() == 1);
        // The newest sent record must carry the task title in its Text.
        assertTrue(Backend.sent().get(Backend.sent().size() - 1).get("Text").getAsString().contains("Stock count"));
    }

    @Test
    public void coverageRowListsTheUsersWithThatStatus() throws Exception {
        // Users 2 and 3 are assigned and user 3 reports 100, so one of the two assignees has
        // finished.
        int taskId = seedTask("Stock count", 2, 3);
        setStatus(taskId, 3, 100);
        TaskCoverageActivity coverage = coverage(taskId);
        RecyclerView rows = (RecyclerView) coverage.findViewById(R.id.recyclerViewTaskCoverage);
        layout(rows);
        // one of the two assignees has finished
        assertEquals("50%", text(rows.findViewHolderForAdapterPosition(3).itemView, R.id.txtNotAccepted));
        // Clicking the row starts the user list. Its intent is taken from the shadow and opened as
        // a new activity, because Robolectric does not launch it.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent users = shadowOf(coverage).getNextStartedActivity();
        final ReportDetailsUserListActivity report = open(ReportDetailsUserListActivity.class, users);
        final RecyclerView list = (RecyclerView) report.findViewById(R.id.listOfGroups);
        // The list must have rows, and row 0 must have view type 0. That makes the first row a
        // user and not the loading row.
        waitUntil(() -> rows(list) > 0 && list.getAdapter().getItemViewType(0) == 0);
        layout(list);
        assertEquals("Meera Shah", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.ContactNameTextView));
    }

    @Test
    public void statusListLoadsTheUsersPastItsFirstPage() throws Exception {
        int[] ids = new int[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
            // Users 1 to 12 must exist before they can be assigned. Users already in the store are
            // left as they are, and only the missing ones are inserted.
            if (Backend.store().user(i + 1) == null) {
                JsonObject user = new JsonObject();
                user.addProperty("UserId", i + 1);
                user.addProperty("Name", "Member " + (i + 1));
                Backend.store().insert("users", "UserId", user);
            }
        }
        TaskCoverageActivity coverage = coverage(seedTask("Stock count", ids));
        RecyclerView rows = (RecyclerView) coverage.findViewById(R.id.recyclerViewTaskCoverage);
        layout(rows);
        // Only the row labelled "Not accepted" is clicked. No status has been changed, so that row
        // should hold all twelve assignees, which is more than one page.
        for (int i = 0; i < rows(rows); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.lblNotAccepted).equals("Not accepted")) row.performClick();
        }
        final ReportDetailsUserListActivity report = open(ReportDetailsUserListActivity.class, shadowOf(coverage).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) report.findViewById(R.id.listOfGroups);
        // all twelve users and no loading row once the second page is in
        waitUntil(() -> rows(list) == 12 && list.getAdapter().getItemViewType(11) == 0);
    }

    @Test
    public void filterByPriorityNarrowsTheList() throws Exception {
        // The two tasks differ only in priority and both go to user 2. After loginAs(2), the
        // "tome" list shows both.
        seedTask("Order boxes", "High", 2);
        seedTask("Sweep the floor", "Low", 2);
        loginAs(2);
        final TaskAssignActivity tasks = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "tome"));
        final RecyclerView list = (RecyclerView) tasks.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) >= 2);

        // The filter is started for a result. The start intent is kept because receiveResult needs
        // it to route the answer back.
        tasks.onFilterClick();
        Intent start = shadowOf(tasks).getNextStartedActivityForResult().intent;
        TaskFilterScreenActivity filter = open(TaskFilterScreenActivity.class, start);
        // Tapping the priority card fills recyclerOptions with the priority chips.
        filter.findViewById(R.id.cardview1).performClick();
        RecyclerView chips = (RecyclerView) filter.findViewById(R.id.recyclerOptions);
        layout(chips);
        // The chips are High, Low and Both: dropping the last two leaves High.
        chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.crossButton).performClick();
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.crossButton).performClick();
        filter.findViewById(R.id.applyFilter).performClick();
        // Apply finishes the filter and carries the chosen priority in the result.
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("High", result.getStringExtra("priority"));

        // Handing the result to the task list reloads it, so only the High task should remain.
        shadowOf(tasks).receiveResult(start, Activity.RESULT_OK, result);
        waitUntil(() -> rows(list) == 1);
        layout(list);
        assertEquals("Order boxes", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tasktile));
    }

    @Test
    public void widenedPriorityFilterNoLongerSendsTheOldPriority() throws Exception {
        seedTask("Order boxes", "High", 2);
        loginAs(2);
        final TaskAssignActivity tasks = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "tome"));
        final RecyclerView list = (RecyclerView) tasks.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) >= 1);
        // Kept outside the loop, so the assertion reads the result of the second, widened pass.
        Intent result = null;
        for (boolean widen : new boolean[] {false, true}) {
            tasks.onFilterClick();
            Intent start = shadowOf(tasks).getNextStartedActivityForResult().intent;
            TaskFilterScreenActivity filter = open(TaskFilterScreenActivity.class, start);
            // Reopened on High, the tap on the priority card alone selects every priority again.
            filter.findViewById(R.id.cardview1).performClick();
            // The first pass narrows the filter to High, as in the test above. The second pass
            // only taps the card.
            if (!widen) {
                RecyclerView chips = (RecyclerView) filter.findViewById(R.id.recyclerOptions);
                layout(chips);
                chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.crossButton).performClick();
                chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.crossButton).performClick();
            }
            filter.findViewById(R.id.applyFilter).performClick();
            result = shadowOf(filter).getResultIntent();
            shadowOf(tasks).receiveResult(start, Activity.RESULT_OK, result);
        }
        // After widening, the priority extra is the empty string and no longer "High".
        assertEquals("", result.getStringExtra("priority"));
    }

    @Test
    public void adminMakesAMemberTaskAdmin() throws Exception {
        // Opened while logged in as user 1, who setUp marks as task admin.
        final TaskAssignAdminActivity admins = open(TaskAssignAdminActivity.class, intent(TaskAssignAdminActivity.class));
        final RecyclerView list = (RecyclerView) admins.findViewById(R.id.listOfAssignUsers);
        waitUntil(() -> rows(list) >= 2);
        layout(list);
        View ravi = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", text(ravi, R.id.assignusername));
        ravi.findViewById(R.id.makeadminbutton).performClick();
        // The click must reach the backend: the stored record of user 2 must turn IsTaskAdmin
        // true.
        waitUntil(() -> Backend.store().user(2).get("IsTaskAdmin").getAsBoolean());
    }
}
