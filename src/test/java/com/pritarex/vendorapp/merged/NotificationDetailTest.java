package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post notification's detail, opened as the notification panel opens it for type 7. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest extends MergedSupport {

    @Test
    public void postShowsWithItsComments() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        post("CommentOnPost", 3, "{\"IntercomPostId\":" + postId + ",\"Comment\":\"Two crates please\",\"MessageType\":\"T\"}");
        openGroup();

        Intent intent = new Intent(app, NotificationDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("notificationIndex", 0);
        intent.putExtra("nId", 1);
        intent.putExtra("intercomGroupId", 1);
        intent.putExtra("nType", 7);
        NotificationDetailActivity screen = open(NotificationDetailActivity.class, intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvNotificationDetail);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Stock arrives Monday"));
        assertTrue(shows(list, "Two crates please"));
    }
}
