/*
 * Tests of NotificationDetailActivity, opened with the extras the notification panel sends for a
 * post notification. Each test makes a post as user 1, and sometimes a comment by user 3. It opens
 * group 1 first so the post is stored on the phone, then opens the detail, waits for the list rows
 * and lays them out before checking their text. One test also puts the post's image file on the
 * phone and checks that Glide's support fragment is attached and resumed.
 */
package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** A post notification's detail, opened as the notification panel opens it for type 7. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest extends MergedSupport {

    /** The post's detail, opened as the notification panel opens it for type 7 in group 1. */
    NotificationDetailActivity openDetail(int postId) {
        Intent intent = new Intent(app, NotificationDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("notificationIndex", 0);
        // The notification id and index are fixed values. The checks depend only on the post and
        // group ids.
        intent.putExtra("nId", 1);
        intent.putExtra("intercomGroupId", 1);
        intent.putExtra("nType", 7);
        return open(NotificationDetailActivity.class, intent);
    }

    /** A post with one member's comment, opened on its notification detail screen once both are listed. */
    NotificationDetailActivity openCommentedPost() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        // A comment by user 3 gives the detail a second row after the post.
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Two crates please\",\"MessageType\":\"T\"}");
        // Opening the group puts the post on the phone before its detail is opened.
        openGroup();

        NotificationDetailActivity screen = openDetail(postId);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvNotificationDetail);
        // More than one item means both the post and its comment are listed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        return screen;
    }

    @Test
    public void postShowsWithItsComments() throws Exception {
        NotificationDetailActivity screen = openCommentedPost();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvNotificationDetail);
        assertTrue(shows(list, "Stock arrives Monday"));
        assertTrue(shows(list, "Two crates please"));
    }

    @Test
    public void aCommentPostedOnTheDetailShowsBelowTheOthers() throws Exception {
        NotificationDetailActivity screen = openCommentedPost();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvNotificationDetail);
        ((EditText) screen.findViewById(R.id.commentsEdit)).setText("One more for the back shelf");
        screen.findViewById(R.id.postsTextView).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        layOut(list);
        assertTrue(shows(list, "Two crates please"));
        assertTrue(shows(list, "One more for the back shelf"));
    }

    /** An image post whose file is on the phone: Glide loads it for the activity, through its support fragment. */
    @Test
    public void storedPostImageLoadsThroughGlide() throws Exception {
        // An image post with a short Base64 payload. The image shown is the file saved below, not
        // this payload.
        int postId = post("PostToIntercomGroup", 1,
                "{\"GroupId\":1,\"Text\":\"Shelf photo\",\"MessageType\":\"I\",\"Image\":\"aW1n\"}")
                .getAsJsonObject("data").get("PostId").getAsInt();
        openGroup();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG made in memory serves as the post's image. It is saved under the name
        // built from "intercom_post_image" and the post id, and saveFile must report success.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(new FileStore(app).saveFile("intercom_post_image" + postId, png.toByteArray()));

        NotificationDetailActivity screen = openDetail(postId);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvNotificationDetail);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        assertTrue(shows(list, "Shelf photo"));
        // Glide adds its fragment to the activity under this tag. Being resumed means it will run
        // the activity's load requests.
        Fragment glide = screen.getSupportFragmentManager().findFragmentByTag("com.bumptech.glide.manager");
        assertTrue(glide instanceof SupportRequestManagerFragment);
        assertNotNull(((SupportRequestManagerFragment) glide).getRequestManager());
        assertTrue(glide.isResumed());
    }
}
