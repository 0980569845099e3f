/*
 * Tests of a group's post screen, IntercomPostActivity, opened through openFirstGroup, and of
 * composing a post from it in PostIntercomActivity. Backend records are made with post(...) or by
 * calling the app's tasks directly, and the tests poll the list adapter or the backend store.
 * Lifecycle tests use ActivityController to pause a screen while a reply or result arrives, and
 * check that resuming applies it. Reflection reaches the private scroll listener so its idle
 * callback can be driven without scrolling.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend;

/** A group's posts, opened from my groups, and a post composed from there. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends IntercomSupport {

    @Test
    public void groupShowsThePostsOfItsMembers() throws Exception {
        membersPost();
        IntercomPostActivity screen = openFirstGroup();
        final RecyclerView posts = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);
        // An unsized RecyclerView creates no child views. Measuring and laying it out on a 480 by
        // 4000 area makes it bind rows, so a child count above 0 shows rows are rendered.
        posts.measure(0, 0);
        posts.layout(0, 0, 480, 4000);
        assertTrue(posts.getChildCount() > 0);
    }

    @Test
    public void groupShowsEachPostOnceWhenAnotherGroupHasTheSameCategories() throws Exception {
        // A second group created by user 2 must not make group 1's posts appear twice. The wait,
        // idle(300) and exact count of 3 work as in the feed test.
        post("CreateIntercomGroup", 2, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        membersPost();
        final RecyclerView posts = (RecyclerView) openFirstGroup().findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
        TestLoop.idle(300);
        assertEquals(3, posts.getAdapter().getItemCount());
    }

    @Test
    public void postListSettlingAtTheTopKeepsTheSearchShown() throws Exception {
        membersPost();
        IntercomPostActivity screen = openFirstGroup();
        final RecyclerView posts = (RecyclerView) screen.findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);
        // scrollListener is private, so it is read by reflection. Calling its idle callback
        // directly simulates the list settling at the top without scrolling.
        Field f = IntercomPostActivity.class.getDeclaredField("scrollListener");
        f.setAccessible(true);
        ((RecyclerView.OnScrollListener) f.get(screen)).onScrollStateChanged(posts, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchBar).getVisibility());
    }

    @Test
    public void composedPostReachesTheGroupAndABlankOneIsNotSent() throws Exception {
        IntercomPostActivity group = openFirstGroup();
        group.findViewById(R.id.postLayout).performClick();
        Intent compose = shadowOf(group).getNextStartedActivity();
        final PostIntercomActivity screen = open(PostIntercomActivity.class, compose);

        // Sending with no text must not reach the backend.
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> true);
        assertTrue(Backend.store().table("intercomPosts").isEmpty());

        type(screen, R.id.postIntercomEditText, "Delivery done for today");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);
        List<JsonObject> stored = Backend.store().table("intercomPosts");
        assertEquals(1, stored.size());
        assertEquals("Delivery done for today", stored.get(0).get("Text").getAsString());
        // The stored post carries user 2 and group 1, taken from the login and the group the
        // compose screen was opened from.
        assertEquals(2, stored.get(0).get("UserId").getAsInt());
        assertEquals(1, stored.get(0).get("IntercomGroupId").getAsInt());
    }

    @Test
    public void postSentWhileTheComposeScreenIsPausedClosesItOnReturn() throws Exception {
        IntercomPostActivity group = openFirstGroup();
        group.findViewById(R.id.postLayout).performClick();
        ActivityController<PostIntercomActivity> compose = Robolectric.buildActivity(PostIntercomActivity.class,
                shadowOf(group).getNextStartedActivity()).setup();
        type(compose.get(), R.id.postIntercomEditText, "Back after lunch");
        compose.get().findViewById(R.id.menuButton).performClick();
        // The screen is paused right after sending, so the reply comes in while it is not resumed.
        compose.pause();
        // Local post 1 appearing marks that the reply has been handled. idle(300) then leaves time
        // for any early finish.
        waitUntil(() -> new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getPost(1) != null);
        TestLoop.idle(300);
        // While the screen is paused it must stay open. The finish happens only on resume.
        assertFalse(compose.get().isFinishing());
        compose.resume();
        assertTrue(compose.get().isFinishing());
    }

    @Test
    public void postsSyncFailingWhileTheGroupIsPausedShowsItsErrorOnReturn() throws Exception {
        ActivityController<IntercomPostActivity> group = Robolectric.buildActivity(IntercomPostActivity.class,
                openFirstGroup().getIntent()).setup();
        group.pause();
        // Passes a load result of 1 while the screen is paused. The test expects the Connection
        // Error dialog to appear only after resume.
        group.get().onPostsLoaded(1);
        group.resume();
        waitUntil(() -> dialogShows("Connection Error"));
    }

    @Test
    public void voicePostIsStoredAndItsGroupShowsIt() throws Exception {
        // -1 marks that no result has come yet, as with the group-create task.
        final int[] result = {-1};
        IntercomPostTask task = new IntercomPostTask(app);
        task.setListener((code, item) -> result[0] = code);
        // Sends a post with audio arguments, an m4a file name and member list [1], through the
        // task itself rather than the compose screen. The test expects code 3 and then one post
        // plus one item in group 1's list.
        task.postToIntercomGroup(1, "Stock arrived", true, "A", 0, 1, false, false, false, false, new ArrayList<>(),
                new ArrayList<>(Arrays.asList(1)), "m4a", "note.m4a", 0, 0, "", "", "", 0, "", "");
        waitUntil(() -> result[0] != -1);
        assertEquals(3, result[0]);
        final RecyclerView posts = (RecyclerView) openFirstGroup().findViewById(R.id.listOfPost);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);
    }
}
