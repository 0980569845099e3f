package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.schedulepost.tasks.DeleteScheduledPostTask;
import com.pritarex.vendorapp.schedulepost.tasks.GetScheduleListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import server.Backend;

/** A poll scheduled as the poll screen schedules it, listed for its group, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPostsTest extends PollsSupport {

    int schedule(String question) throws Exception {
        final int[] out = {-1};
        ArrayList<PollChoice> choices = new ArrayList<>();
        choices.add(new PollChoice(0, "Yes"));
        choices.add(new PollChoice(1, "No"));
        IntercomPostTask task = new IntercomPostTask(app);
        task.setListener((result, item) -> out[0] = result);
        task.scheduleIntercomPost(1, question, true, "T", 0, 4, false, true, false, true, choices,
                "0 9 * * 1", true, new ArrayList<>(Arrays.asList(1)), 0, 0, "", "", "", 0, "");
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    int list() throws Exception {
        final int[] out = {-1};
        GetScheduleListTask task = new GetScheduleListTask(app);
        task.setListener(status -> out[0] = status);
        task.fetchScheduleList(1);
        waitUntil(() -> out[0] != -1);
        return out[0];
    }

    @Test
    public void scheduledPollsAreListedForTheirGroupAndCanBeDeleted() throws Exception {
        loginAs(2);
        assertEquals(3, schedule("Team meeting on Monday?"));
        assertEquals(3, schedule("Stock count on Monday?"));
        assertEquals(3, list());
        ArrayList<PostItem> stored = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getSchedulePollPosts(1);
        assertEquals(2, stored.size());

        final int[] deleted = {-1};
        DeleteScheduledPostTask delete = new DeleteScheduledPostTask(app);
        delete.setListener(result -> deleted[0] = result);
        delete.deleteSchedule(stored.get(0).scheduleId);
        waitUntil(() -> deleted[0] != -1);
        assertEquals(1, Backend.store().table("scheduledPosts").size());
        assertEquals(1, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getSchedulePollPosts(1).size());
    }

    @Test
    public void scheduleWithoutQuestionIsRefused() throws Exception {
        loginAs(2);
        assertEquals(2, schedule(""));
        assertTrue(Backend.store().table("scheduledPosts").isEmpty());
    }
}
