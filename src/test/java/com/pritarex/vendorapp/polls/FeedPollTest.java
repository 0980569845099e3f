/*
 * Drives the poll rows of the home feed and of the group's post list as signed-in users, then
 * checks what the backend store holds or which activity was started. Each test posts through the
 * backend as user 1, logs in as a member or the author and opens a list. Because a row fetches its
 * options after it binds, the list is laid out repeatedly inside waitUntil until an option text
 * appears. An option is picked by clicking the sibling at index 1 of its text, then the row's Done
 * button sends it, and stored pollAnswers rows are read back by post id.
 */
package com.pritarex.vendorapp.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** A poll answered from the home feed's and the group's poll rows, and the liked-by list reached from a feed post. */
@RunWith(RobolectricTestRunner.class)
public class FeedPollTest extends PollsSupport {

    @Test
    public void pollAnsweredFromTheFeedIsCounted() throws Exception {
        int postId = pollPost();
        loginAs(2);
        final RecyclerView feed = openFeed(1);
        // The row fetches the poll's options, then shows them.
        waitUntil(() -> {
            layOut(feed);
            return find(feed, "Salad") != null;
        });
        ViewGroup cell = (ViewGroup) find(feed, "Salad").getParent();
        // Salad is picked here, and its stored answer must carry option id 2.
        cell.getChildAt(1).performClick();
        View done = feed.findViewById(R.id.buttonDone);
        assertNotNull(done);
        done.performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("pollAnswers", "PostId", postId)).size() == 1);
        assertEquals(2, Backend.store().where("pollAnswers", "PostId", postId).get(0).get("OptionId").getAsInt());
    }

    @Test
    public void answeredMultipleChoiceRowHidesItsDoneButton() throws Exception {
        // Type 3 with IsViewPollingResult set, so once answered the row switches to results, whose
        // count text includes 1 People for the single vote.
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Pick toppings\",\"MessageType\":\"T\",\"PollTypeId\":3,"
                + "\"IsViewPollingResult\":true,\"Options\":[{\"Id\":0,\"Text\":\"Pizza\"},{\"Id\":1,\"Text\":\"Salad\"}]}");
        loginAs(2);
        final RecyclerView feed = openFeed(1);
        waitUntil(() -> {
            layOut(feed);
            return find(feed, "Salad") != null;
        });
        ((ViewGroup) find(feed, "Salad").getParent()).getChildAt(1).performClick();
        feed.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> {
            layOut(feed);
            return find(feed, "1 People") != null;
        });
        // With results showing, the Done button must no longer be on screen.
        assertFalse(feed.findViewById(R.id.buttonDone).isShown());
    }

    @Test
    public void reportsOnAPollRowShowAndOpenForItsAuthorInTheFeedAndTheGroupAndForNoPlainMember() throws Exception {
        // User 1 posted the poll and must see Reports in both lists; each click must start
        // ViewReportsActivity for this post, read from the started intents of the home and group
        // activities.
        int postId = pollPost();
        loginAs(1);
        RecyclerView feed = openFeed(1);
        layOut(feed);
        assertTrue(feed.findViewById(R.id.tvViewReports).isShown());
        feed.findViewById(R.id.tvViewReports).performClick();
        assertReportsOf(postId, shadowOf(home).getNextStartedActivity());
        IntercomPostActivity group = openGroup();
        RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        layOut(posts);
        assertTrue(posts.findViewById(R.id.tvViewReports).isShown());
        posts.findViewById(R.id.tvViewReports).performClick();
        assertReportsOf(postId, shadowOf(group).getNextStartedActivity());
        // A plain member sees Reports on neither row.
        loginAs(2);
        feed = openFeed(1);
        layOut(feed);
        assertFalse(feed.findViewById(R.id.tvViewReports).isShown());
        posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        layOut(posts);
        assertFalse(posts.findViewById(R.id.tvViewReports).isShown());
    }

    /**
     * Checks that the started intent targets ViewReportsActivity and carries, under postModel, a
     * PostItem whose postId is the given one.
     */
    static void assertReportsOf(int postId, Intent next) {
        assertEquals(ViewReportsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, ((PostItem) next.getParcelableExtra("postModel")).postId);
    }

    @Test
    public void everyPollTypeShowsInTheFeedWithItsText() throws Exception {
        // Poll types 3, 5 and 6 in turn; type 5 is sent with an empty option list, the other two
        // with Pizza and Salad.
        String[] questions = {"Pick toppings", "Crates needed?", "Crates per shop?"};
        int[] types = {3, 5, 6};
        for (int i = 0; i < 3; i++) {
            post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"" + questions[i] + "\",\"MessageType\":\"T\",\"PollTypeId\":"
                    + types[i] + ",\"Options\":" + (types[i] == 5 ? "[]" : "[{\"Id\":0,\"Text\":\"Pizza\"},{\"Id\":1,\"Text\":\"Salad\"}]") + "}");
        }
        loginAs(2);
        final RecyclerView feed = openFeed(2);
        waitUntil(() -> {
            layOut(feed);
            // The last question and an option are awaited together, so each question can then be
            // checked on a laid-out list.
            return find(feed, "Crates per shop?") != null && find(feed, "Salad") != null;
        });
        for (String q : questions) assertNotNull(find(feed, q));
    }

    @Test
    public void pollAnsweredFromTheGroupsPostsIsCounted() throws Exception {
        int postId = pollPost();
        // User 3 answers from the group's post list, and the stored answer must name user 3.
        loginAs(3);
        final RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        waitUntil(() -> {
            layOut(posts);
            return find(posts, "Pizza") != null;
        });
        ((ViewGroup) find(posts, "Pizza").getParent()).getChildAt(1).performClick();
        posts.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("pollAnswers", "PostId", postId)).size() == 1);
        assertEquals(3, Backend.store().where("pollAnswers", "PostId", postId).get(0).get("UserId").getAsInt());
    }

    @Test
    public void pickInTheGroupIsKeptWhenAnotherPollRowIsBound() throws Exception {
        pollPost();
        int toppings = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Pick toppings\",\"MessageType\":\"T\",\"PollTypeId\":3,"
                + "\"Options\":[{\"Id\":0,\"Text\":\"Olives\"},{\"Id\":1,\"Text\":\"Onions\"}]}").getAsJsonObject("data").get("PostId").getAsInt();
        loginAs(3);
        final RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        // Both rows must finish loading their options before Olives is picked in the second one;
        // nothing is submitted yet.
        PollAnswersTest.loadedRow(posts, "Lunch?");
        TestLoop.idle(1000);
        View row = PollAnswersTest.loadedRow(posts, "Pick toppings");
        ((ViewGroup) find(row, "Olives").getParent()).getChildAt(1).performClick();
        // The Lunch? row is bound again, as the list does when a scroll brings it back into view.
        int lunch = posts.getChildAdapterPosition(PollAnswersTest.rowOf(posts, "Lunch?"));
        // Calling onBindViewHolder on the Lunch? holder rebinds that row alone. The Done press
        // that follows must still send the Olives pick, so one stored answer for the toppings post
        // shows the pick outlived the other row's rebind.
        posts.getAdapter().onBindViewHolder(posts.findViewHolderForAdapterPosition(lunch), lunch);
        row.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("pollAnswers", "PostId", toppings)).size() == 1);
    }

    @Test
    public void pollAnsweredBeforeAReinstallShowsItsResultsInTheGroup() throws Exception {
        // Type 2 is what the compose screen stores for Single, here with results viewable.
        int postId = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Lunch?\",\"MessageType\":\"T\",\"PollTypeId\":2,"
                + "\"IsViewPollingResult\":true,\"Options\":[{\"Id\":0,\"Text\":\"Pizza\"},{\"Id\":1,\"Text\":\"Salad\"}]}")
                .getAsJsonObject("data").get("PostId").getAsInt();
        // User 3's answer goes straight to the backend, so the app's local database never recorded
        // it; the group row must still show results from the server, one vote out of one being
        // 100.0 %.
        post("SelectPollOption", 3, "{\"PostId\":" + postId + ",\"Options\":[{\"OptionId\":1}]}");
        loginAs(3);
        final RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        waitUntil(() -> {
            layOut(posts);
            return find(posts, "100.0 % | 1 People") != null;
        });
    }

    @Test
    public void answeredSingleChoiceRowInTheGroupChecksOnlyTheStoredChoice() throws Exception {
        // User 3's answer is sent straight to the backend with option id 1.
        int postId = pollPost();
        post("SelectPollOption", 3, "{\"PostId\":" + postId + ",\"Options\":[{\"OptionId\":1}]}");
        loginAs(3);
        final RecyclerView posts = (RecyclerView) openGroup().findViewById(R.id.listOfPost);
        waitUntil(() -> {
            layOut(posts);
            return find(posts, "Salad") != null;
        });
        // The local database's option record for Pizza is rewritten through updatePollOption, and
        // the adapter is told its data changed so the rows bind again from that store.
        new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).updatePollOption(postId, 1, "Pizza", 1, 1, "A");
        posts.getAdapter().notifyDataSetChanged();
        layOut(posts);
        // The check icon text must be on Pizza's selector and not on Salad's, so the check follows
        // the locally stored choice alone.
        String checked = app.getString(R.string.icon_check_circle);
        assertEquals(checked, ((TextView) ((ViewGroup) find(posts, "Pizza").getParent()).getChildAt(1)).getText().toString());
        assertFalse(checked.equals(((TextView) ((ViewGroup) find(posts, "Salad").getParent()).getChildAt(1)).getText().toString()));
    }

    @Test
    public void likedByListOpensFromAFeedPost() throws Exception {
        // A plain text post with no poll; Image is sent as NA.
        int postId = post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\","
                + "\"Image\":\"NA\"}").getAsJsonObject("data").get("PostId").getAsInt();
        // User 3 likes the post, and user 2 then opens the list of who liked it from the feed
        // row's likes text.
        post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + postId + ",\"UserId\":3}");
        loginAs(2);
        RecyclerView feed = openFeed(1);
        layOut(feed);
        feed.findViewById(R.id.likesTextView).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PostReadListActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is opened as the real activity, and its list must come to show the
        // liking user's name.
        final RecyclerView readers = (RecyclerView) open(PostReadListActivity.class, next).findViewById(R.id.listOfPost);
        waitUntil(() -> {
            layOut(readers);
            return find(readers, "Meera Shah") != null;
        });
    }
}
