package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news feed on the home screen: the posts of every group the user belongs to. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends IntercomSupport {

    @Test
    public void feedShowsThePostsOfTheUsersGroups() throws Exception {
        post("CreateIntercomGroup", 3, "{\"Name\":\"Private Corner\",\"IsPrivate\":true}");
        membersPost();
        post("PostToIntercomGroup", 3, "{\"GroupId\":2,\"Text\":\"Only for me\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        assertEquals(2, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getNewsFeedPosts().size());
    }

    @Test
    public void searchOnTheFirstHomeNarrowsTheFeed() throws Exception {
        membersPost();
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class));
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.listOfPost);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        home.homeFragment.searchEditText.setText("crates");
        waitUntil(() -> feed.getAdapter().getItemCount() == 2);
        TestLoop.layout(feed);
        assertTrue(TestLoop.shows(feed, "Need two more crates"));
    }
}
