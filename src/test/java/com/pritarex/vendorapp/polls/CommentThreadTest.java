/*
 * Robolectric tests for comments on a group poll post. Each test creates the post with pollPost,
 * switches member with loginAs and opens the comments or reply screen through intent extras. It
 * then types into commentsEdit, clicks postsTextView and waits until Backend's intercomComments
 * table holds the expected number of rows for the post. The list waits lay the lists out on every
 * try, so that find can see rows that arrive after the screen opens.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ReplyOnCommentActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/** Comments sent from the comments screen (and as it sends them), and the post's thread loaded by another member. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest extends PollsSupport {

    /**
     * Posts through CommentPostTask directly and returns the result code its listener receives.
     * The -1 start value marks "no answer yet", so the wait only ends on any other code.
     */
    int comment(int postId, String text) throws Exception {
        final int[] out = {-1};
        CommentPostTask task = new CommentPostTask(app);
        task.setListener((result, comment) -> out[0] = result);
        task.postComment(postId, text, true, -1, "T", 0, 0, "", "", "");
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        int postId = pollPost();
        loginAs(2);
        // A comment of two spaces is answered with result code 2.
        assertEquals(2, comment(postId, "  "));
    }

    @Test
    public void commentAddedOnTheCommentsScreenShowsOnThePostsThread() throws Exception {
        int postId = pollPost();
        loginAs(2);
        openGroup();
        Intent intent = new Intent(app, ViewCommentsActivity.class).putExtra("PostId", postId)
                .putExtra("IntercomGroupId", 1).putExtra("MentionUserId", 1).putExtra("index", 0);
        ViewCommentsActivity comments = open(ViewCommentsActivity.class, intent);
        // Each failed check lays the list out through layOutAndFalse before the next try, until
        // the post's text shows.
        waitUntil(() -> find(comments.findViewById(R.id.listOfPost), "Lunch?") != null || layOutAndFalse(comments));
        ((TextView) comments.findViewById(R.id.commentsEdit)).setText("Salad for two");
        comments.findViewById(R.id.postsTextView).performClick();
        // Rows are read through TestLoop.records and the count must reach exactly 1.
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("intercomComments", "PostId", postId)).size() == 1);

        // Member 3 opens the post's thread from the notification detail screen, and the thread
        // must show member 2's comment.
        loginAs(3);
        Intent detail = new Intent(app, NotificationDetailActivity.class).putExtra("postId", postId)
                .putExtra("notificationIndex", 0).putExtra("nId", 1).putExtra("intercomGroupId", 1).putExtra("nType", 7);
        final RecyclerView thread = (RecyclerView) open(NotificationDetailActivity.class, detail).findViewById(R.id.rvNotificationDetail);
        waitUntil(() -> {
            layOut(thread);
            return find(thread, "Salad for two") != null;
        });
    }

    @Test
    public void replyToACommentMentionsItsAuthor() throws Exception {
        int postId = pollPost();
        // Member 3 comments first, so comment 1, the one replied to below, is theirs.
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Pizza again?\",\"MessageType\":\"T\"}");
        loginAs(2);
        openGroup();
        Intent intent = new Intent(app, ViewCommentsActivity.class).putExtra("PostId", postId)
                .putExtra("IntercomGroupId", 1).putExtra("MentionUserId", 1).putExtra("index", 0);
        ViewCommentsActivity comments = open(ViewCommentsActivity.class, intent);
        waitUntil(() -> find(comments.findViewById(R.id.listOfPost), "Pizza again?") != null || layOutAndFalse(comments));

        Intent reply = new Intent(app, ReplyOnCommentActivity.class).putExtra("postId", postId)
                .putExtra("commentId", 1).putExtra("intercomGroupId", 1);
        ReplyOnCommentActivity screen = open(ReplyOnCommentActivity.class, reply);
        ((TextView) screen.findViewById(R.id.commentsEdit)).setText("Yes, Friday");
        screen.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("intercomComments", "PostId", postId)).size() == 2);
        // The second row for the post is the reply, and its MentionUserId must be 3, the replied
        // comment's author.
        JsonObject stored = Backend.store().where("intercomComments", "PostId", postId).get(1);
        assertEquals("Yes, Friday", stored.get("Comment").getAsString());
        assertEquals(3, stored.get("MentionUserId").getAsInt());
    }

    @Test
    public void replySentWhileTheScreenIsAwayClosesItOnReturn() throws Exception {
        int postId = pollPost();
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Pizza again?\",\"MessageType\":\"T\"}");
        loginAs(2);
        openGroup();
        ViewCommentsActivity comments = open(ViewCommentsActivity.class, new Intent(app, ViewCommentsActivity.class)
                .putExtra("PostId", postId).putExtra("IntercomGroupId", 1).putExtra("MentionUserId", 1).putExtra("index", 0));
        waitUntil(() -> find(comments.findViewById(R.id.listOfPost), "Pizza again?") != null || layOutAndFalse(comments));

        // Built through a controller so that the test can pause and resume the reply screen around
        // the send.
        ActivityController<ReplyOnCommentActivity> away = Robolectric.buildActivity(ReplyOnCommentActivity.class, new Intent(app,
                ReplyOnCommentActivity.class).putExtra("postId", postId).putExtra("commentId", 1).putExtra("intercomGroupId", 1)).setup();
        ((TextView) away.get().findViewById(R.id.commentsEdit)).setText("Yes, Friday");
        away.get().findViewById(R.id.postsTextView).performClick();
        // Paused right after the send, so the send finishes while the screen is away.
        away.pause();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("intercomComments", "PostId", postId)).size() == 2);
        // The text field empties once the send has finished, even while the screen is paused.
        waitUntil(() -> ((TextView) away.get().findViewById(R.id.commentsEdit)).getText().length() == 0);
        // On resume the screen must finish itself.
        away.resume();
        assertTrue(away.get().isFinishing());
    }

    /**
     * Always returns false, so it can be or-ed into a wait condition and lay the list out on each
     * try without ending the wait.
     */
    static boolean layOutAndFalse(ViewCommentsActivity screen) {
        layOut(screen.findViewById(R.id.listOfPost));
        return false;
    }
}
