/*
 * Robolectric tests of the home screen's post feed, its strip of joined groups, the rating prompt
 * and the chat badge. Each test first sets up records on the backend as a given user with
 * post(...) and membersPost(), then opens HomeActivity and polls with waitUntil until the screen's
 * RecyclerView adapter holds the expected number of items. Lifecycle tests drive one
 * ActivityController through pause/stop and restart/resume, changing the backend while the screen
 * is away, to check that returning reloads the data. The expected counts are one above the number
 * of posts: one post gives 2 items and three posts give 4.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addintercomgroupscreen.parser.AddIntercomGroupTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The news feed on the home screen: the posts of every group the user belongs to. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends IntercomSupport {

    @Test
    public void feedShowsThePostsOfTheUsersGroups() throws Exception {
        // User 3 creates a private group and posts in it, so the feed must leave that post out.
        // The wait for 3 items equals the 2 posts from membersPost plus one item, and the phone's
        // news-feed table holding 2 rows confirms the private post was never stored.
        post("CreateIntercomGroup", 3, "{\"Name\":\"Private Corner\",\"IsPrivate\":true}");
        membersPost();
        post("PostToIntercomGroup", 3, "{\"GroupId\":2,\"Text\":\"Only for me\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        assertEquals(2, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getNewsFeedPosts().size());
    }

    @Test
    public void feedShowsEachPostOnceWhenTheUserIsInTwoGroups() throws Exception {
        // Being in a second group must not make the same posts load twice. After the first load,
        // idle(300) gives a late duplicate load time to arrive before the exact count of 3 is
        // checked.
        post("CreateIntercomGroup", 2, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        membersPost();
        final RecyclerView feed = (RecyclerView) open(HomeActivity.class, intent(HomeActivity.class)).findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        TestLoop.idle(300);
        assertEquals(3, feed.getAdapter().getItemCount());
    }

    @Test
    public void homeOpenedAgainInTheSameRunShowsTheFeed() throws Exception {
        membersPost();
        RecyclerView first = (RecyclerView) open(HomeActivity.class, intent(HomeActivity.class)).findViewById(R.id.listOfPost);
        waitUntil(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 3);
        // A second HomeActivity in the same run must load the feed again rather than start empty
        // because of what the first instance left behind.
        final RecyclerView feed = (RecyclerView) open(HomeActivity.class, intent(HomeActivity.class)).findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
    }

    @Test
    public void emptyHomeShowsAPostMadeWhileItWasAway() throws Exception {
        // setup() runs create, start and resume. The controller is kept so the same instance can
        // later be paused, stopped and brought back.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class)).setup();
        waitUntil(() -> hasText(home.get().getWindow().getDecorView(), "No Post Found"));
        // The screen is stopped before the post is made, so only the restart/resume path can pick
        // it up.
        home.pause().stop();
        membersPost();
        home.restart().resume();
        final RecyclerView feed = (RecyclerView) home.get().findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
    }

    @Test
    public void homeWithAPostShowsTheGroupsNewPostsAfterEachTripAway() throws Exception {
        // This one post gives the starting count of 2.
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Open till nine\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class)).setup();
        final RecyclerView feed = (RecyclerView) home.get().findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 2);
        // On trip 0, membersPost adds 2 posts, so the count becomes 4: three posts plus one item.
        // Trip 1 adds nothing and must still show 4, so a trip into a group neither drops nor
        // repeats posts.
        for (int trip = 0; trip < 2; trip++) {
            home.pause().stop();
            openFirstGroup();
            if (trip == 0) membersPost();
            home.restart().resume();
            waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 4);
        }
    }

    @Test
    public void groupsJoinedWhileOnHomeShowInTheStripAfterNewPost() throws Exception {
        // Ravi (user 2) leaves the seed group and opens Home; Asha (user 1) then adds him to it and to a new group.
        post("UnJoinIntercomGroup", 2, "{\"GroupId\":1}");
        // User 2 has just left group 1, so Home opens with "No Post Found" and the my-groups
        // section hidden.
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        waitUntil(() -> hasText(home.getWindow().getDecorView(), "No Post Found"));
        assertEquals(View.GONE, home.findViewById(R.id.myGroupsContentLayout).getVisibility());
        String ravi = "{\"contactsdata\":[{\"ContactNum\":\"9800000002\",\"ContactName\":\"Ravi Kumar\"}]";
        // User 1 adds user 2 back to group 1 by contact number and creates a second group with the
        // same contact, all while Home stays open.
        post("InviteUserToIntercomGroupWithContacts", 1, ravi + ",\"intercomGroupId\":1}");
        post("CreateIntercomGroup", 1, "{\"Name\":\"Night Shift\",\"IsPrivate\":true,\"Contacts\":" + ravi + "}}");
        // Tapping new post is what makes the strip reload here. The strip's view may only appear
        // after this, so the test waits for it to exist before reading its adapter.
        home.findViewById(R.id.newPostTextView).performClick();
        waitUntil(() -> home.findViewById(R.id.recyclerViewMyGroups) != null);
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyclerViewMyGroups);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
    }

    @Test
    public void groupAddedWhileAwayShowsInTheStripOnReturn() throws Exception {
        loginAs(1);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class)).setup();
        waitUntil(() -> home.get().findViewById(R.id.recyclerViewMyGroups) != null);
        final RecyclerView strip = (RecyclerView) home.get().findViewById(R.id.recyclerViewMyGroups);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 4);
        home.pause().stop();
        // The array lets the lambda write the status, since a captured local must be effectively
        // final. -1 marks that no reply has arrived yet.
        final int[] added = {-1};
        AddIntercomGroupTask task = new AddIntercomGroupTask(app);
        task.setResultListener(status -> added[0] = status);
        // The group is created while Home is stopped. The test expects the listener's status to be
        // 3 before it brings Home back.
        task.sendCreateRequest("Night Shift", true, true, false, false, false, false, false, false, 0, 1, false, false,
                false, new ArrayList<>(), false, "", "", false, false, true, 0);
        waitUntil(() -> added[0] != -1);
        assertEquals(3, added[0]);
        home.restart().resume();
        // The strip view is looked up again on each poll instead of reusing the old reference, and
        // it must grow from 4 to 5 items.
        waitUntil(() -> {
            RecyclerView shown = (RecyclerView) home.get().findViewById(R.id.recyclerViewMyGroups);
            return shown.getAdapter() != null && shown.getAdapter().getItemCount() == 5;
        });
    }

    @Test
    public void ratingPromptSendsTheStarsForThisVersionAndCloses() throws Exception {
        open(HomeActivity.class, intent(HomeActivity.class));
        waitUntil(() -> dialogShows("Rate and Ratings"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Tapping the fourth star and then the action button should send one rating of "4.0"
        // together with the app version "1.0", then dismiss the prompt.
        prompt.findViewById(R.id.ratingImageView4).performClick();
        prompt.findViewById(R.id.alert_action_button).performClick();
        waitUntil(() -> Backend.store().table("ratings").size() == 1);
        assertFalse(prompt.isShowing());
        assertEquals("4.0", Backend.store().table("ratings").get(0).get("Rating").getAsString());
        assertEquals("1.0", Backend.store().table("ratings").get(0).get("AppVersion").getAsString());
    }

    @Test
    public void chatBadgeShowsTheUnreadCountOnTheServer() throws Exception {
        // The seed holds one unread chat message for user 2.
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        // Searching from the icon's parent finds the count view next to that icon rather than the
        // first view in the window with that id.
        final TextView badge = (TextView) ((View) home.findViewById(R.id.iconBGImageView).getParent()).findViewById(R.id.tvNotificationCount);
        waitUntil(() -> badge.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void searchOnTheFirstHomeNarrowsTheFeed() throws Exception {
        membersPost();
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        // The text "crates" leaves one matching post, so the count drops from 3 to 2.
        home.homeFragment.searchEditText.setText("crates");
        waitUntil(() -> feed.getAdapter().getItemCount() == 2);
        // The rows must be laid out and bound before shows can find their text.
        TestLoop.layout(feed);
        assertTrue(TestLoop.shows(feed, "Need two more crates"));
    }
}
