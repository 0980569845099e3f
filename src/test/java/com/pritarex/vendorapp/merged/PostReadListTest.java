/*
 * Tests the screen that lists who read a group post. Each test seeds a post and its likes through
 * backend calls, then opens the group screen and lays out its list. It taps the first post's read
 * count and opens the reader screen from the intent that tap started. After waiting for the reader
 * list to fill, it checks the text the list shows. Seeding comes before the group screen opens,
 * and layout comes before any row lookup.
 */
package com.pritarex.vendorapp.merged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who read a group post, opened as the group's post screen opens it from the post's read count. */
@RunWith(RobolectricTestRunner.class)
public class PostReadListTest extends MergedSupport {

    @Test
    public void postShowsWithItsReaders() throws Exception {
        int postId = postInGroup("Stock arrives Monday");
        // One LikeIntercomPost call by user 3 is what turns the count checked below into "1 Read".
        post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + postId + ",\"UserId\":3}");
        IntercomPostActivity group = openGroup();
        RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        // A RecyclerView builds its row views only on layout, so the findViewById below finds
        // nothing until this runs.
        layOut(posts);
        TextView reads = (TextView) posts.findViewById(R.id.likesTextView);
        assertEquals("1 Read", reads.getText().toString());
        reads.performClick();
        // getNextStartedActivity returns the intent the tap started, so the reader screen gets
        // exactly the extras the group screen put in it.
        PostReadListActivity screen = open(PostReadListActivity.class, shadowOf(group).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfPost);
        // The loading is asynchronous, and the asserts need both the post's text and a reader row,
        // so one item alone is not enough.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Stock arrives Monday"));
        assertTrue(shows(list, "Meera Shah"));
    }

    @Test
    public void answeredPollWithDetailedResultsShowsItsReplyCount() throws Exception {
        // A poll post whose response is read as JSON, with the new post id taken from data.PostId
        // for the calls that follow.
        int postId = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Pick toppings\",\"MessageType\":\"T\",\"PollTypeId\":3,"
                + "\"IsViewDetailResult\":true,\"Options\":[{\"Id\":0,\"Text\":\"Pizza\"},{\"Id\":1,\"Text\":\"Salad\"}]}")
                .getAsJsonObject("data").get("PostId").getAsInt();
        // User 2 answers the poll while user 3 only reads it, so the list holds a reader with no
        // answer, which is the "has not replied" text checked at the end.
        post("SelectPollOption", 2, "{\"PostId\":" + postId + ",\"Options\":[{\"OptionId\":1}]}");
        post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + postId + ",\"UserId\":3}");
        IntercomPostActivity group = openGroup();
        RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        layOut(posts);
        posts.findViewById(R.id.likesTextView).performClick();
        PostReadListActivity screen = open(PostReadListActivity.class, shadowOf(group).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        assertTrue(shows(list, "Pick toppings"));
        assertTrue(shows(list, "has not replied"));
    }
}
