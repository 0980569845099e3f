/*
 * Posts a poll, then as user 2 opens NotificationDetailActivity with the extras the notification
 * panel passes, answers on that screen and waits for exactly one pollAnswers row for the post. The
 * options load after the screen opens, so the list is laid out again inside the wait until an
 * option text appears.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** A poll answered from its notification's detail, opened as the notification panel opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPollTest extends PollsSupport {

    @Test
    public void pollAnsweredFromTheNotificationIsCounted() throws Exception {
        int postId = pollPost();
        loginAs(2);
        Intent intent = new Intent(app, NotificationDetailActivity.class).putExtra("postId", postId)
                .putExtra("notificationIndex", 0).putExtra("nId", 1).putExtra("intercomGroupId", 1).putExtra("nType", 7);
        final RecyclerView list = (RecyclerView) open(NotificationDetailActivity.class, intent).findViewById(R.id.rvNotificationDetail);
        waitUntil(() -> {
            layOut(list);
            return find(list, "Salad") != null;
        });
        ((ViewGroup) find(list, "Pizza").getParent()).getChildAt(1).performClick();
        list.findViewById(R.id.buttonDone).performClick();
        // The clicked selector is the sibling at index 1 of Pizza's text, so the stored answer
        // must carry option id 1.
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("pollAnswers", "PostId", postId)).size() == 1);
        assertEquals(1, Backend.store().where("pollAnswers", "PostId", postId).get(0).get("OptionId").getAsInt());
    }
}
