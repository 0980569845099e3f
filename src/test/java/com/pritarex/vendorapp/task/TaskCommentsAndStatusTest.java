/*
 * Drives the task comment screens and the task status master screen under Robolectric, then checks
 * the in-process Backend store's tables after each UI action. Each test seeds a task with the
 * support class and logs in by user id. It then opens a screen with the intent extras that screen
 * reads, waits for the list to load or the server write to land, and asserts on the taskComments
 * or taskStatusMaster rows. The setup helper posts one comment as user 2 and opens the list for a
 * chosen viewer, so the reply and edit tests start from a single stored comment. addValue drives
 * the status master's add dialog.
 */
package com.pritarex.vendorapp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.taskcommentscreen.controller.EditTaskCommentActivity;
import com.pritarex.vendorapp.taskcommentscreen.controller.ReplyOnTaskCommentActivity;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskstatusmasterscreen.controller.TaskStatusMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Backend;

/** Task comments and the status master with its partial-complete percentages. */
@RunWith(RobolectricTestRunner.class)
public class TaskCommentsAndStatusTest extends TaskSupport {

    @Test
    public void commentIsPostedAndListedAndABlankOneIsNotSent() throws Exception {
        // The number after the title is the user the task is seeded for; that same user logs in
        // and is checked as the comment's author below.
        int taskId = seedTask("Paint the door", 2);
        loginAs(2);
        final ViewTaskCommentsActivity comments = open(ViewTaskCommentsActivity.class,
                intent(ViewTaskCommentsActivity.class).putExtra("taskId", taskId));
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.listOfComments);
        // Waiting for the first load gives a baseline row count, so the later wait can tell that a
        // new comment has arrived.
        waitUntil(() -> rows(list) > 0);
        final int before = rows(list);

        // A whitespace-only comment must be stopped before any request, so the table is checked
        // right after the click without waiting.
        type(comments, R.id.commentsEdit, "   ");
        comments.findViewById(R.id.postsTextView).performClick();
        assertTrue(Backend.store().table("taskComments").isEmpty());

        type(comments, R.id.commentsEdit, "First coat done");
        comments.findViewById(R.id.postsTextView).performClick();
        // The list grows only after the server has stored the comment, so the table is read after
        // this wait.
        waitUntil(() -> rows(list) > before);
        List<JsonObject> stored = Backend.store().table("taskComments");
        assertEquals(1, stored.size());
        assertEquals("First coat done", stored.get(0).get("Comment").getAsString());
        // The body carries no user id, so UserId 2 must come from the logged-in session.
        assertEquals(2, stored.get(0).get("UserId").getAsInt());
    }

    @Test
    public void documentCommentWithoutAnExtensionIsListed() throws Exception {
        int taskId = seedTask("Paint the door", 2);
        // The comment is stored as user 2 through the API rather than the UI, with a file name
        // that has no extension.
        JsonObject body = new JsonObject();
        body.addProperty("TaskId", taskId);
        body.addProperty("Comment", "Colour chart");
        body.addProperty("MultimediaType", "D");
        body.addProperty("MultimediaData", "Y2hhcnQ=");
        body.addProperty("MultimediaFileName", "chart");
        post("Task/CommentOnTask", 2, body);
        loginAs(2);
        final ViewTaskCommentsActivity comments = open(ViewTaskCommentsActivity.class,
                intent(ViewTaskCommentsActivity.class).putExtra("taskId", taskId));
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.listOfComments);
        // The seeded document comment is expected at adapter position 1, so at least two rows must
        // be present before layout and lookup.
        waitUntil(() -> rows(list) > 1);
        layout(list);
        // Stored as "chart_<taskId>", the row titles it with what follows the "_".
        assertEquals(String.valueOf(taskId), text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvDocName));
    }

    @Test
    public void documentPickedAsAFileLinkIsSentWithTheComment() throws Exception {
        int taskId = seedTask("Paint the door", 2);
        loginAs(2);
        final ViewTaskCommentsActivity comments = open(ViewTaskCommentsActivity.class,
                intent(ViewTaskCommentsActivity.class).putExtra("taskId", taskId));
        // Attaching "chart.pdf" through the camera icon; the server keeps the picked name and adds
        // the task id.
        pickDocument(comments, R.id.cameraIconTextView, "chart.pdf");
        type(comments, R.id.commentsEdit, "Colour chart");
        comments.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> !Backend.store().table("taskComments").isEmpty());
        // The stored name has "_" and the task id inserted before the extension; for task 7 this
        // would be "chart_7.pdf".
        assertEquals("chart_" + taskId + ".pdf", Backend.store().table("taskComments").get(0).get("MultimediaName").getAsString());
    }

    @Test
    public void adminAddsAPartialPercentageAndOutOfRangeIsRefused() throws Exception {
        final TaskStatusMasterActivity master = open(TaskStatusMasterActivity.class,
                intent(TaskStatusMasterActivity.class).putExtra("comingFrom", 600));
        final RecyclerView list = (RecyclerView) master.findViewById(R.id.listOfStatus);
        // Before any value exists the list holds one row, the one addValue taps to open the add
        // dialog.
        waitUntil(() -> rows(list) == 1);
        layout(list);

        // 100 is refused on the client: nothing reaches the taskStatusMaster table.
        addValue(list, "100");
        assertTrue(Backend.store().table("taskStatusMaster").isEmpty());

        // 40 is accepted, stored as the first master value and shown as a second row.
        addValue(list, "40");
        waitUntil(() -> rows(list) == 2);
        assertEquals(40, Backend.store().table("taskStatusMaster").get(0).get("Value").getAsInt());
    }

    @Test
    public void assigneeSetsAPartialPercentageFromTheMaster() throws Exception {
        int taskId = seedTask("Paint the door", 2);
        JsonObject value = new JsonObject();
        value.addProperty("Value", 40);
        // User 1 adds the single master value 40, and the assignee's status is set to 0 so the
        // change to 40 can be seen.
        post("Task/AddTaskStatusMaster", 1, value);
        setStatus(taskId, 2, 0);
        loginAs(2);
        final TaskStatusMasterActivity master = open(TaskStatusMasterActivity.class, intent(TaskStatusMasterActivity.class)
                .putExtra("comingFrom", 700).putExtra("taskPercentage", 0).putExtra("taskId", taskId));
        final RecyclerView list = (RecyclerView) master.findViewById(R.id.listOfStatus);
        waitUntil(() -> rows(list) == 1);
        // Pressing the menu button with no value picked only shows a dialog, and the status stays
        // at 0.
        master.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, statusOf(taskId, 2));

        layout(list);
        // Row 0 is the only master value, 40; picking it and pressing the menu button sends it as
        // the task's status.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        master.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> statusOf(taskId, 2) == 40);
    }

    /** Ravi's comment on a task of Asha, loaded into the comments screen of the given user (setup). */
    int commentOfRavi(int taskId, int viewer) throws Exception {
        // Type "T" marks a plain text comment, posted as user 2; the returned data object supplies
        // the new comment's id.
        JsonObject body = new JsonObject();
        body.addProperty("TaskId", taskId);
        body.addProperty("Comment", "Which colour?");
        body.addProperty("MultimediaType", "T");
        int id = post("Task/CommentOnTask", 2, body).getAsJsonObject("data").get("Id").getAsInt();
        loginAs(viewer);
        final ViewTaskCommentsActivity comments = open(ViewTaskCommentsActivity.class,
                intent(ViewTaskCommentsActivity.class).putExtra("taskId", taskId));
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.listOfComments);
        // More than one row means the list has loaded, including this comment.
        waitUntil(() -> rows(list) > 1);
        return id;
    }

    @Test
    public void replyMentionsTheCommentsAuthor() throws Exception {
        int taskId = seedTask("Paint the door", 2);
        // Viewer 1 opens the list, so the reply below is written by user 1 to user 2's comment.
        int commentId = commentOfRavi(taskId, 1);
        final ReplyOnTaskCommentActivity reply = open(ReplyOnTaskCommentActivity.class, intent(ReplyOnTaskCommentActivity.class)
                .putExtra("taskId", taskId).putExtra("commentId", commentId).putExtra("intercomGroupId", 0));
        type(reply, R.id.commentsEdit, "Blue, please");
        reply.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> Backend.store().table("taskComments").size() == 2);
        JsonObject answer = Backend.store().table("taskComments").get(1);
        assertEquals("Blue, please", answer.get("Comment").getAsString());
        // MentionUserId is the replied-to comment's author (user 2), while UserId is the logged-in
        // replier (user 1).
        assertEquals(2, answer.get("MentionUserId").getAsInt());
        assertEquals(1, answer.get("UserId").getAsInt());
    }

    @Test
    public void authorEditsTheComment() throws Exception {
        int taskId = seedTask("Paint the door", 2);
        // Viewer 2 is the comment's author, the user allowed to edit it.
        int commentId = commentOfRavi(taskId, 2);
        // Not made visible: the screen's keyboard watcher changes its layout on every layout pass.
        final EditTaskCommentActivity edit = Robolectric.buildActivity(EditTaskCommentActivity.class, intent(EditTaskCommentActivity.class)
                .putExtra("taskId", taskId).putExtra("commentId", commentId)).create().start().resume().get();
        // The editor is prefilled with the stored comment's text before anything is typed.
        assertEquals("Which colour?", text(edit.getWindow().getDecorView(), R.id.postIntercomEditText));
        type(edit, R.id.postIntercomEditText, "Which colour, blue or green?");
        edit.findViewById(R.id.discussionButton).performClick();
        // The editor closes itself once the server confirms the update, so its finishing marks the
        // save as done.
        waitUntil(() -> edit.isFinishing());
        assertEquals("Which colour, blue or green?", Backend.store().table("taskComments").get(0).get("Comment").getAsString());
    }

    static void addValue(RecyclerView list, String value) throws Exception {
        // Row 0 opens the input dialog; the value typed is sent with the dialog's action button.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Both checks are needed because a dialog can exist before it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.inputEditText)).setText(value);
        dialog.findViewById(R.id.alert_action_button).performClick();
        // The condition is always true, so callers wait for their own result afterwards.
        waitUntil(() -> true);
    }
}
