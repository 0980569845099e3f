/*
 * Covers the task lists seen from each tab and the owner's changes to a task. Those changes are
 * editing, archiving, deleting, and adding or removing assignees and owners, through activities or
 * through the group picker fragment. Helpers open the list for a tab, open a task's detail once
 * loaded, and find a task's row in the Backend store. Tests often change that row's fields before
 * a screen loads, so the list or detail shows the chosen values. Picker flows are driven by hand:
 * each intent started for a result is opened as the next screen, and results are passed back with
 * receiveResult.
 */
package com.pritarex.vendorapp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.grouplistscreen.controller.GroupListScreenActivity;
import com.pritarex.vendorapp.grouplistscreen.controller.UserListScreenActivity;
import com.pritarex.vendorapp.offers.OffersSupport;
import com.pritarex.vendorapp.taskscreen.controller.EditTaskActivity;
import com.pritarex.vendorapp.taskscreen.controller.RemoveExistingUsersActivity;
import com.pritarex.vendorapp.taskscreen.controller.SelectInterComGroupFragment;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

import server.Backend;

/** The "by me" and owner lists, and the owner's edit, archive, delete and removal of assignees. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageTest extends TaskSupport {

    /**
     * Opens the list for one tab ("byme", "tome" or "cc") and waits until rows appear or the empty
     * message shows; 0 means the empty message was reached.
     */
    int listed(String tab) throws Exception {
        final TaskAssignActivity screen = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", tab));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) > 0 || text(screen.getWindow().getDecorView(), R.id.progressTextView).equals("No Task Found!"));
        return rows(list);
    }

    /**
     * The completion text stays empty until the task has loaded, so callers get a detail screen
     * that is ready to tap.
     */
    TaskDetailActivity detail(int taskId) throws Exception {
        final TaskDetailActivity detail = open(TaskDetailActivity.class,
                intent(TaskDetailActivity.class).putExtra("taskId", taskId));
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.completionPercentage).isEmpty());
        return detail;
    }

    static JsonObject task(int taskId) {
        // Linear scan by TaskId; returns null when no task matches, which the delete test relies
        // on, and tests set fields on the result before opening screens.
        for (JsonObject t : Backend.store().table("tasks")) if (t.get("TaskId").getAsInt() == taskId) return t;
        return null;
    }

    @Test
    public void creatorSeesTheTaskByMeAndTheOwnerUnderOwnerTasks() throws Exception {
        // Tasks are seeded as the default logged-in user, so this one lists under "byme" but not
        // "tome", and user 3 sees it under "cc".
        seedTask("Order boxes", 2);
        assertEquals(1, listed("byme"));
        assertEquals(0, listed("tome"));
        loginAs(3);
        assertEquals(1, listed("cc"));
    }

    @Test
    public void ownerEditsTheTitleAndTheDueDateStays() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        TaskDetailActivity detail = detail(taskId);
        detail.findViewById(R.id.menuButton).performClick();
        // The detail's menu button starts the editor; its intent is taken from the shadow and
        // opened as the next screen.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        final EditTaskActivity editor = open(EditTaskActivity.class, edit);
        assertEquals("Order boxes", text(editor.getWindow().getDecorView(), R.id.tasktitleinput));
        type(editor, R.id.tasktitleinput, "Order big boxes");
        editor.findViewById(R.id.donebutton).performClick();
        waitUntil(() -> "Order big boxes".equals(task(taskId).get("Title").getAsString()));
        // Saving a new title keeps the single assignee row rather than adding or dropping one.
        assertEquals(1, Backend.store().where("taskAssignees", "TaskId", taskId).size());
        // the due date is kept, and the assignee's list sets the reminder for it
        assertEquals(TestLoop.ahead("MM/dd/yyyy") + " 05:00:00 PM", task(taskId).get("TaskEndDate").getAsString());
        loginAs(2);
        listed("tome");
        // Opening user 2's "tome" list schedules the reminder; the alarm's saved intent carries
        // the due time in milliseconds.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        long due = shadowOf(reminder.operation).getSavedIntent().getLongExtra("taskEndDateInMillis", 0);
        // Formatted back, those milliseconds give the same day at 05:00 PM, so the edit did not
        // shift the time.
        assertEquals(TestLoop.ahead("MM/dd/yyyy") + " 05:00 PM", AppConstants.formatDate(new Date(due), "MM/dd/yyyy hh:mm a"));
    }

    @Test
    public void tabTappedWhileTheListLoadsShowsThatTabsTasks() throws Exception {
        // Seeded with users 1 and 2, so the logged-in user 1 also has the task under "tome".
        seedTask("Order boxes", 1, 2);
        final TaskAssignActivity screen;
        // the server answers the first tab's request only after the tap, as on a slow line
        synchronized (Backend.store()) {
            screen = open(TaskAssignActivity.class, intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "cc"));
            screen.findViewById(R.id.taskassigntome).performClick();
        }
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) > 0 || text(screen.getWindow().getDecorView(), R.id.progressTextView).equals("No Task Found!"));
        // Exactly one row, the "tome" task, means the later tab's result wins over the first tab's
        // answer.
        assertEquals(1, rows(list));
        layout(list);
        assertEquals("Order boxes", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tasktile));
    }

    static String dueIn(int hours) {
        // hours is promoted to long when multiplied by INTERVAL_HOUR, so 96 hours gives
        // 345,600,000 ms with no int overflow; negative hours give a past time.
        return AppConstants.formatDate(new Date(System.currentTimeMillis() + hours * AlarmManager.INTERVAL_HOUR), "MM/dd/yyyy hh:mm:ss a");
    }

    @Test
    public void listShowsADelayOnlyPastTheDueDate() throws Exception {
        // Due in 96 hours is shown as "Left 4 Days", and 2 hours overdue as "Delayed By 1 Day", so
        // any delay under a day still counts as one.
        task(seedTask("Order boxes", 2)).addProperty("TaskEndDate", dueIn(4 * 24));
        task(seedTask("Pay the rent", 2)).addProperty("TaskEndDate", dueIn(-2));
        final TaskAssignActivity screen = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "byme"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) == 2);
        layout(list);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(text(row, R.id.tasktile).equals("Order boxes") ? "Left 4 Days" : "Delayed By 1 Day", text(row, R.id.delayeddays));
        }
    }

    @Test
    public void listPutsTheTaskCreatedLatestInTheDayFirst() throws Exception {
        // The three tasks share a day; read as clock times, 12:30 PM is latest and 12:15 AM
        // earliest, while a plain text sort would put "12:15 AM" second.
        task(seedTask("Lunch delivery", 2)).addProperty("CreateDate", "03/15/2026 12:30:00 PM");
        task(seedTask("Morning stock", 2)).addProperty("CreateDate", "03/15/2026 09:00:00 AM");
        task(seedTask("Night count", 2)).addProperty("CreateDate", "03/15/2026 12:15:00 AM");
        final TaskAssignActivity screen = open(TaskAssignActivity.class,
                intent(TaskAssignActivity.class).putExtra("assgintomeorothers", "byme"));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfTasks);
        waitUntil(() -> rows(list) == 3);
        layout(list);
        String[] newestFirst = {"Lunch delivery", "Morning stock", "Night count"};
        for (int i = 0; i < 3; i++) assertEquals(newestFirst[i], text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tasktile));
    }

    @Test
    public void ownerArchivesAndDeletesTheTask() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        final TaskDetailActivity detail = detail(taskId);
        // Archiving sets IsArchive on the stored task and closes the detail.
        detail.findViewById(R.id.layArchive).performClick();
        waitUntil(() -> detail.isFinishing());
        assertTrue(task(taskId).get("IsArchive").getAsBoolean());

        final TaskDetailActivity again = detail(taskId);
        again.findViewById(R.id.layDeleteTask).performClick();
        // Delete asks for confirmation first; only the dialog's delete button removes the task
        // from the store.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.deletebutton).performClick();
        waitUntil(() -> again.isFinishing());
        assertNull(task(taskId));
    }

    @Test
    public void documentWithoutAnExtensionIsTappedOnTheTask() throws Exception {
        int taskId = seedTask("Send the quote", 2);
        // A document task whose stored name has no extension must still show the document action.
        task(taskId).addProperty("MultimediaType", "D");
        task(taskId).addProperty("MultimediaName", "quote_" + taskId);
        final View document = detail(taskId).findViewById(R.id.viewDocument);
        assertEquals(View.VISIBLE, document.getVisibility());
        document.performClick();
        // The view is enabled again after the tap is handled, which ends the wait.
        waitUntil(() -> document.isEnabled());
    }

    @Test
    public void ownerRemovesAnAssignee() throws Exception {
        // Seeded with assignees 2 and 3; the removal screen lists user 2 first.
        int taskId = seedTask("Order boxes", 2, 3);
        final RemoveExistingUsersActivity remove = open(RemoveExistingUsersActivity.class,
                intent(RemoveExistingUsersActivity.class).putExtra("ComingFrom", 6).putExtra("TaskId", taskId));
        final RecyclerView list = (RecyclerView) remove.findViewById(R.id.listOfLead);
        waitUntil(() -> rows(list) >= 2);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", text(first, R.id.ContactNameTextView));
        first.findViewById(R.id.checkInvite).performClick();
        remove.findViewById(R.id.menuButton).performClick();
        // Removal is done when exactly one assignee row is left, and that row must be user 3.
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("taskAssignees", "TaskId", taskId)).size() == 1);
        assertEquals(3, Backend.store().where("taskAssignees", "TaskId", taskId).get(0).get("UserId").getAsInt());
    }

    @Test
    public void ownerAddsAWholeGroupThroughTheGroupPicker() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        final GroupListScreenActivity groups = groupPicker(taskId);
        View group = ((RecyclerView) groups.findViewById(R.id.listOfGroups)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Demo Traders Team", text(group, R.id.ContactNameTextView));
        // Ticking the group's own box picks all its members at once, giving three assignee rows
        // and a totalUserCount of 3 in the result.
        group.findViewById(R.id.checkGroupTextView).performClick();
        groups.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> groups.isFinishing());
        assertEquals(3, Backend.store().where("taskAssignees", "TaskId", taskId).size());
        assertEquals(3, shadowOf(groups).getResultIntent().getIntExtra("totalUserCount", 0));
    }

    @Test
    public void groupPickerStaysOpenWithAnErrorWhenTheServerRefusesTheAddition() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        final GroupListScreenActivity groups = groupPicker(taskId);
        ((RecyclerView) groups.findViewById(R.id.listOfGroups)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkGroupTextView).performClick();
        // The task is deleted meanwhile (from another device), so the server answers 404.
        JsonObject gone = new JsonObject();
        gone.addProperty("taskId", taskId);
        // Deleting the task through the API before submitting makes the server refuse the
        // addition.
        post("Task/DeleteTask", 1, gone);
        groups.findViewById(R.id.menuButton).performClick();
        // The wait also ends on finishing, so a wrongly closed picker fails the assertion instead
        // of timing out.
        waitUntil(() -> dialogShows("Processing Error") || groups.isFinishing());
        assertFalse(groups.isFinishing());
    }

    @Test
    public void ownerAddsAnOwnerByMemberAndRemovesAnother() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        TaskDetailActivity detail = detail(taskId);
        detail.findViewById(R.id.menuButton).performClick();
        EditTaskActivity editor = open(EditTaskActivity.class, shadowOf(detail).getNextStartedActivity());
        editor.findViewById(R.id.assignMoreOwners).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        final GroupListScreenActivity groups = open(GroupListScreenActivity.class, pick);
        final RecyclerView list = (RecyclerView) groups.findViewById(R.id.listOfGroups);
        waitUntil(() -> rows(list) > 0);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contentLayout).performClick();
        Intent members = shadowOf(groups).getNextStartedActivityForResult().intent;
        final UserListScreenActivity users = open(UserListScreenActivity.class, members);
        final RecyclerView userList = (RecyclerView) users.findViewById(R.id.listOfGroups);
        // Ravi has the task already: only Asha and Meera are offered.
        waitUntil(() -> rows(userList) >= 2);
        layout(userList);
        View asha = userList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Rao", text(asha, R.id.ContactNameTextView));
        asha.findViewById(R.id.checkInvite).performClick();
        users.findViewById(R.id.menuButton).performClick();
        shadowOf(groups).receiveResult(members, android.app.Activity.RESULT_OK, shadowOf(users).getResultIntent());
        groups.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> groups.isFinishing());
        // Two owner rows: the seeded owner and the member just picked.
        assertEquals(2, Backend.store().where("taskOwners", "TaskId", taskId).size());

        // The remove-owners screen is opened from the editor's started-for-result intent and lists
        // the current owners.
        editor.findViewById(R.id.removeAssignedOwners).performClick();
        final RemoveExistingUsersActivity remove = open(RemoveExistingUsersActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent);
        final RecyclerView owners = (RecyclerView) remove.findViewById(R.id.listOfLead);
        layout(owners);
        View meera = owners.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Meera Shah", text(meera, R.id.ContactNameTextView));
        meera.findViewById(R.id.checkInvite).performClick();
        remove.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("taskOwners", "TaskId", taskId)).size() == 1);
        // Removing the first listed owner leaves a single owner row, for user 1.
        assertEquals(1, Backend.store().where("taskOwners", "TaskId", taskId).get(0).get("UserId").getAsInt());
    }

    /** The group picker fragment adding to the given task, with its groups laid out; submitted[0] turns true once it reports back. */
    static SelectInterComGroupFragment picker(int taskId, String mode, final boolean[] submitted) throws Exception {
        // comingFrom 2, mode and taskId configure the fragment to add to this task; the listener
        // only flags that onSubmit was called.
        final SelectInterComGroupFragment picker = new SelectInterComGroupFragment();
        Bundle args = new Bundle();
        args.putInt("comingFrom", 2);
        args.putString("mode", mode);
        args.putInt("taskId", taskId);
        picker.setArguments(args);
        picker.listener = new SelectInterComGroupFragment.SelectionListener() {
            public void onCountChanged(int tagsCount, int groupsCount) {
            }

            public void onSubmit(ArrayList<Integer> groupIds, ArrayList<Integer> memberIds, String action, ArrayList<DealerInfo> members, int pendingCount) {
                submitted[0] = true;
            }
        };
        // OffersSupport.Host is a plain host activity; the fragment is added into its
        // android.R.id.custom container.
        OffersSupport.Host host = Robolectric.buildActivity(OffersSupport.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, picker).commit();
        // Waits until the fragment has a view and its group list has rows, then lays the list out
        // so row lookups work.
        waitUntil(() -> picker.getView() != null && rows((RecyclerView) picker.getView().findViewById(R.id.listOfGroups)) > 0);
        layout((RecyclerView) picker.getView().findViewById(R.id.listOfGroups));
        return picker;
    }

    @Test
    public void ownerAddsAWholeGroupThroughTheGroupFragment() throws Exception {
        int taskId = seedTask("Order boxes", 2);
        // A one-element array lets the anonymous listener set the flag, since it can only capture
        // effectively final locals.
        final boolean[] submitted = {false};
        final SelectInterComGroupFragment picker = picker(taskId, "users", submitted);
        RecyclerView list = (RecyclerView) picker.getView().findViewById(R.id.listOfGroups);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkGroupTextView).performClick();
        // The menu button is looked up inside navigationBar because the member-list fragment has
        // its own menu button.
        picker.getView().findViewById(R.id.navigationBar).findViewById(R.id.menuButton).performClick();
        waitUntil(() -> submitted[0]);
        assertEquals(3, Backend.store().where("taskAssignees", "TaskId", taskId).size());
    }

    @Test
    public void ownerAddsAnOwnerByMemberThroughTheGroupFragment() throws Exception {
        // Seeded with no assignee, so the picked member becomes the second owner.
        int taskId = seedTask("Order boxes");
        final boolean[] submitted = {false};
        final SelectInterComGroupFragment picker = picker(taskId, "cc", submitted);
        RecyclerView list = (RecyclerView) picker.getView().findViewById(R.id.listOfGroups);
        // The user box opens the member list in contentFragment; more than one row means its
        // members have loaded.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkUserTextView).performClick();
        waitUntil(() -> picker.contentFragment.getView() != null && rows((RecyclerView) picker.contentFragment.getView().findViewById(R.id.listOfDealers)) > 1);
        RecyclerView members = (RecyclerView) picker.contentFragment.getView().findViewById(R.id.listOfDealers);
        layout(members);
        View ravi = members.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", text(ravi, R.id.ContactNameTextView));
        ravi.findViewById(R.id.checkInvite).performClick();
        // The member choice is confirmed in the inner fragment first, and then the outer picker is
        // submitted.
        picker.contentFragment.getView().findViewById(R.id.menuButton).performClick();
        picker.getView().findViewById(R.id.navigationBar).findViewById(R.id.menuButton).performClick();
        waitUntil(() -> submitted[0]);
        assertEquals(2, Backend.store().where("taskOwners", "TaskId", taskId).size());
    }

    @Test
    public void groupFragmentShowsAnErrorWhenItsColoursFailToLoad() throws Exception {
        // Groups are cached from an earlier run and the app's start cleared the colour flag, so the colours load first.
        PreferenceUtils.saveInt(app, "interComGroupsCount", 1);
        Backend.store().table("colorCodes").get(0).remove("HexCode");
        SelectInterComGroupFragment picker = new SelectInterComGroupFragment();
        Bundle args = new Bundle();
        args.putString("mode", "users");
        picker.setArguments(args);
        open(OffersSupport.Host.class, intent(OffersSupport.Host.class)).getSupportFragmentManager().beginTransaction().add(android.R.id.custom, picker).commit();
        // waitOrFail ends the test with a failure unless the error dialog appears.
        TestLoop.waitOrFail(() -> dialogShows("Processing Error"));
    }

    /** Opens the group picker from the task's editor, as its "assign more users" button does, with its groups laid out. */
    GroupListScreenActivity groupPicker(int taskId) throws Exception {
        // Opens the editor from the detail's menu, then the group list from the editor's
        // started-for-result intent.
        TaskDetailActivity detail = detail(taskId);
        detail.findViewById(R.id.menuButton).performClick();
        EditTaskActivity editor = open(EditTaskActivity.class, shadowOf(detail).getNextStartedActivity());
        editor.findViewById(R.id.assignmoreuser).performClick();
        GroupListScreenActivity groups = open(GroupListScreenActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        final RecyclerView list = (RecyclerView) groups.findViewById(R.id.listOfGroups);
        // Waits for groups to load and lays them out so callers can look up rows by position.
        waitUntil(() -> rows(list) > 0);
        layout(list);
        return groups;
    }
}
