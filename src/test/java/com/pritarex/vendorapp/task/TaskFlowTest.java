/*
 * Covers a task from creation through the task lists, the detail screen and the coverage chart.
 * The creation test walks the assignee choice across three activities by hand. It takes each
 * intent started for a result from the shadow, opens that screen with it and hands its result
 * intent back with receiveResult, because Robolectric delivers no results between activities on
 * its own. The other tests seed tasks directly and switch users with loginAs to check what each
 * user sees and can do.
 */
package com.pritarex.vendorapp.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.grouplistscreen.controller.GroupListScreenActivity;
import com.pritarex.vendorapp.grouplistscreen.controller.UserListScreenActivity;
import com.pritarex.vendorapp.taskcoveragescreen.controller.TaskCoverageActivity;
import com.pritarex.vendorapp.taskscreen.controller.AddTaskActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Creating a task, the three task lists, and a status change seen in the detail and the coverage chart. */
@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest extends TaskSupport {

    @Test
    public void taskAssignedToAMemberShowsInThatMembersAssignedToMeList() throws Exception {
        // In "byme" mode the new task is assigned to others, chosen through the group and member
        // pickers below.
        Intent start = intent(AddTaskActivity.class).putExtra("mode", "byme");
        final AddTaskActivity add = open(AddTaskActivity.class, start);
        type(add, R.id.tasktitleinput, "Count the stock");
        type(add, R.id.taskdecriptioninput, "Shelves A to D");
        // The due date comes from TestLoop.ahead in the field's MM/dd/yyyy format, followed by a
        // fixed time, so it is always in the future.
        type(add, R.id.taskdateandtime, TestLoop.ahead("MM/dd/yyyy") + " 5:00 PM");
        add.findViewById(R.id.highpriority).performClick();
        // Assignees are picked by group, then by member of the group: Ravi.
        add.findViewById(R.id.assigntotehrs).performClick();
        // The intent the add screen started for a result is reused to open the group list and to
        // return its result.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        final GroupListScreenActivity groups = open(GroupListScreenActivity.class, pick);
        final RecyclerView groupList = (RecyclerView) groups.findViewById(R.id.listOfGroups);
        waitUntil(() -> rows(groupList) > 0);
        layout(groupList);
        groupList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contentLayout).performClick();
        Intent members = shadowOf(groups).getNextStartedActivityForResult().intent;
        final UserListScreenActivity users = open(UserListScreenActivity.class, members);
        final RecyclerView userList = (RecyclerView) users.findViewById(R.id.listOfGroups);
        // At least three members must be loaded; the loop checks the first three rows and ticks
        // only the one with the chosen name.
        waitUntil(() -> rows(userList) >= 3);
        layout(userList);
        for (int i = 0; i < 3; i++) {
            View row = userList.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.ContactNameTextView).equals("Ravi Kumar")) row.findViewById(R.id.checkInvite).performClick();
        }
        users.findViewById(R.id.menuButton).performClick();
        // Results are passed back by hand in two steps, member list to group list and then group
        // list to the add screen.
        shadowOf(groups).receiveResult(members, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        groups.findViewById(R.id.menuButton).performClick();
        // The selected ids travel as an integer list, so "[2]" means exactly user 2 was picked.
        assertEquals("[2]", shadowOf(groups).getResultIntent().getIntegerArrayListExtra("selectedAssignedToUsersID").toString());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        add.findViewById(R.id.donebutton).performClick();
        // The add screen finishes only after the task is saved, so the assignee's list is checked
        // after this.
        waitUntil(() -> add.isFinishing());

        loginAs(2);
        final TaskAssignActivity toMe = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "tome"));
        final RecyclerView list = (RecyclerView) toMe.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) == 1);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Count the stock", text(row, R.id.tasktile));

        // Meera is neither assignee nor owner: her list stays empty.
        loginAs(3);
        final TaskAssignActivity other = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "tome"));
        final RecyclerView otherList = (RecyclerView) other.findViewById(R.id.listOfTasks);
        // Either the empty message or a row ends the wait, so the zero-row assertion is not made
        // before the load has finished.
        waitUntil(() -> text(other.getWindow().getDecorView(), R.id.progressTextView).equals("No Task Found!") || rows(otherList) > 0);
        assertEquals(0, rows(otherList));
    }

    @Test
    public void statusChangeShowsInDetailAndCoverageChart() throws Exception {
        int taskId = seedTask("Clean the store", 2);
        loginAs(2);
        final TaskDetailActivity detail = open(TaskDetailActivity.class,
                intent(TaskDetailActivity.class).putExtra("taskId", taskId));
        // The completion text is empty until the task has loaded, so it serves as the load signal.
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.completionPercentage).isEmpty());
        // Before the assignee accepts, the task shows "NS" and the accept action is visible.
        assertEquals("NS", text(detail.getWindow().getDecorView(), R.id.completionPercentage));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layAccept).getVisibility());
        detail.findViewById(R.id.layAccept).performClick();
        waitUntil(() -> detail.isFinishing());
        // Accepting sets the assignee's status to 0.
        assertEquals(0, statusOf(taskId, 2));

        final TaskDetailActivity again = open(TaskDetailActivity.class,
                intent(TaskDetailActivity.class).putExtra("taskId", taskId));
        waitUntil(() -> !text(again.getWindow().getDecorView(), R.id.completionPercentage).isEmpty());
        // Once accepted the task reads "0%" and the accept action is hidden, leaving complete as
        // the next step.
        assertEquals("0%", text(again.getWindow().getDecorView(), R.id.completionPercentage));
        assertEquals(View.GONE, again.findViewById(R.id.layAccept).getVisibility());
        again.findViewById(R.id.layCompletTask).performClick();
        waitUntil(() -> again.isFinishing());

        // User 1 views the coverage chart after the assignee has completed the task.
        loginAs(1);
        final TaskCoverageActivity coverage = open(TaskCoverageActivity.class,
                intent(TaskCoverageActivity.class).putExtra("taskId", taskId).putExtra("taskDescription", "Clean the store"));
        final PieChart chart = (PieChart) coverage.findViewById(R.id.chartCoverage);
        waitUntil(() -> chart.getData() != null);
        PieDataSet slices = chart.getData().getDataSet();
        // The chart has four slices; the first entry is 0 and the last is 100 after completion.
        assertEquals(4, slices.getEntryCount());
        assertEquals(0f, slices.getEntryForXIndex(0).getVal(), 0f);
        assertEquals(100f, slices.getEntryForXIndex(3).getVal(), 0f);
    }

    @Test
    public void documentPickedAsAFileLinkIsSentWithTheNewTask() throws Exception {
        final AddTaskActivity add = open(AddTaskActivity.class, intent(AddTaskActivity.class).putExtra("mode", "tome"));
        type(add, R.id.tasktitleinput, "Send the quote");
        type(add, R.id.taskdecriptioninput, "To the shop");
        type(add, R.id.taskdateandtime, TestLoop.ahead("MM/dd/yyyy") + " 5:00 PM");
        add.findViewById(R.id.highpriority).performClick();
        // The picked document's name is shown as-is on the add screen before saving.
        pickDocument(add, R.id.uploadimagebutton, "quote.pdf");
        assertEquals("quote.pdf", text(add.getWindow().getDecorView(), R.id.imageoftask));
        add.findViewById(R.id.donebutton).performClick();
        waitUntil(() -> add.isFinishing());
        // Stored with "_1" inserted before the extension, the same name form the comment
        // attachments take.
        assertEquals("quote_1.pdf", Backend.store().where("tasks", "Title", "Send the quote").get(0).get("MultimediaName").getAsString());
    }
}
