/*
 * Tests the comments screen of a group post, which is opened with the PostId, IntercomGroupId,
 * MentionUserId and index extras. Comments are seeded through the CommentOnPost call before the
 * group screen and then the comments screen are opened. One test reads the rows after the adapter
 * has more than one item. Another edits a comment from its row's options dialog through the post
 * editor and checks the backend store after the editor finishes. A third sends a comment from a
 * paused screen and checks it on resume.
 */
package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A group post's comments, opened as the group's post screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class ViewCommentsTest extends MergedSupport {

    @Test
    public void postShowsWithItsComments() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        // User 3 comments on the new post, giving the list a row beyond the post itself.
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Two crates please\",\"MessageType\":\"T\"}");
        openGroup();

        // The intent is built by hand with the extras the screen reads, not taken from a tap on
        // the group screen.
        Intent intent = new Intent(app, ViewCommentsActivity.class);
        intent.putExtra("PostId", postId);
        intent.putExtra("IntercomGroupId", 1);
        intent.putExtra("MentionUserId", 1);
        intent.putExtra("index", 0);
        ViewCommentsActivity screen = open(ViewCommentsActivity.class, intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Stock arrives Monday"));
        assertTrue(shows(list, "Two crates please"));
        assertTrue(shows(screen.findViewById(R.id.audioAlertTextView), "Hold to record audio"));
        // The remove control shows the ✕ sign, written as a Unicode escape.
        assertTrue(shows(screen.findViewById(R.id.removeWebView), "\u2715"));
    }

    @Test
    public void ownCommentIsEditedFromItsOptions() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        // The comment is posted as user 2, the user the test name treats as the viewer, so its
        // options offer editing.
        post("CommentOnPost", 2, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Two crates please\",\"MessageType\":\"T\"}");
        openGroup();
        Intent intent = new Intent(app, ViewCommentsActivity.class).putExtra("PostId", postId).putExtra("IntercomGroupId", 1)
                .putExtra("MentionUserId", 1).putExtra("index", 0);
        ViewCommentsActivity screen = open(ViewCommentsActivity.class, intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        // Position 1 is the row after the first, the one with the seeded comment, and its
        // muteTextView opens the options dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.muteTextView).performClick();
        // The dialog is shown asynchronously, so the test waits for it before looking up
        // editPostLayout inside it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.editPostLayout).performClick();
        // The editor is opened from the intent the comments screen started, so it carries the
        // comment the app chose to edit.
        PostIntercomActivity edit = open(PostIntercomActivity.class, shadowOf(screen).getNextStartedActivity());
        type(edit, R.id.postIntercomEditText, "Three crates please");
        edit.findViewById(R.id.menuButton).performClick();
        // The save is asynchronous. Reading the store before the editor finishes could still see
        // "Two crates please".
        waitUntil(edit::isFinishing);
        // Only one comment was seeded, so row 0 of intercomComments is that comment.
        assertEquals("Three crates please", Backend.store().table("intercomComments").get(0).get("Comment").getAsString());
    }

    @Test
    public void commentSentWhileTheScreenIsAwayShowsOnReturnWithNoNotice() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        openGroup();
        Intent intent = new Intent(app, ViewCommentsActivity.class).putExtra("PostId", postId).putExtra("IntercomGroupId", 1)
                .putExtra("MentionUserId", 1).putExtra("index", 0);
        // The controller is built directly, not through open, so the test can pause and resume
        // this same screen.
        ActivityController<ViewCommentsActivity> away = Robolectric.buildActivity(ViewCommentsActivity.class, intent).setup();
        final RecyclerView list = (RecyclerView) away.get().findViewById(R.id.listOfPost);
        waitUntil(() -> list.getAdapter() != null);
        final TextView input = (TextView) away.get().findViewById(R.id.commentsEdit);
        input.setText("Two crates please");
        // The postsTextView tap sends the text typed into commentsEdit.
        away.get().findViewById(R.id.postsTextView).performClick();
        // The screen is paused before the send is confirmed, so the reply arrives while it is
        // away.
        away.pause();
        // An emptied input field is the sign that the send has gone through during the pause.
        waitUntil(() -> input.getText().length() == 0);
        away.resume();
        // After resume the list must reload with the new comment, giving more than one item.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Two crates please"));
        // The comment came back while the screen was away, yet no "No Data" notice may appear.
        assertFalse(dialogShows("No Data"));
    }
}
