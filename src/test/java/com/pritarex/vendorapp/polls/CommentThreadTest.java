package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;

import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A comment sent as the comments screen sends it, and the post's thread loaded by another member. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest extends PollsSupport {

    int comment(int postId, String text) throws Exception {
        final int[] out = {-1};
        CommentPostTask task = new CommentPostTask(app);
        task.setListener((result, comment) -> out[0] = result);
        task.postComment(postId, text, true, -1, "T", 0, 0, "", "", "");
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    @Test
    public void commentAddedByOneMemberShowsOnThePostsThread() throws Exception {
        int postId = pollPost();
        loginAs(2);
        assertEquals(3, comment(postId, "Pizza for me"));

        loginAs(3);
        final ArrayList<IntercomComment> thread = new ArrayList<>();
        final int[] status = {-1};
        IntercomPostParser parser = new IntercomPostParser(app);
        parser.setListener((result, comments) -> {
            status[0] = result;
            thread.addAll(comments);
        });
        parser.requestPost(postId);
        waitUntil(() -> status[0] != -1);
        assertEquals(3, status[0]);
        assertEquals(1, thread.size());
        assertEquals("Pizza for me", thread.get(0).text);
        assertEquals(2, thread.get(0).userId);
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        int postId = pollPost();
        loginAs(2);
        assertEquals(2, comment(postId, "  "));
    }
}
