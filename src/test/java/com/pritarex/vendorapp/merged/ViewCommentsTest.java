package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group post's comments, opened as the group's post screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class ViewCommentsTest extends MergedSupport {

    @Test
    public void postShowsWithItsComments() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Two crates please\",\"MessageType\":\"T\"}");
        openGroup();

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
    }
}
