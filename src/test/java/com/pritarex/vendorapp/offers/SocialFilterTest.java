/*
 * Drives the social feed, the shop filter screen and Manage Shops together in Robolectric, using
 * data seeded through TestLoop, and checks that picking a shop narrows the feed to that shop's
 * posts. Each test registers a shop and opens Manage Shops so the filter screen has shops to list.
 * It then either opens the feed and taps its menu, or opens the filter screen directly.
 * Robolectric starts no activity on its own, so the tests open the filter from the intent the feed
 * recorded and hand the filter's result intent back to the feed with receiveResult.
 */
package com.pritarex.vendorapp.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.filterscreen.controller.FilterActivity;
import com.pritarex.vendorapp.shopscreen.controller.ShopScreenActivity;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The social feed narrowed to the shop picked on the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialFilterTest extends OffersSupport {

    @Test
    public void feedFilteredByAShopShowsOnlyItsPosts() throws Exception {
        // Registers Kumar Electronics before any screen opens, so the shop lists loaded later can
        // include it.
        TestLoop.post("RegisterShop", 1, "{\"Name\":\"Kumar Electronics\",\"ShopTypeId\":1,\"Country\":\"India\","
                + "\"State\":\"Maharashtra\",\"City\":\"Mumbai\",\"Locality\":\"Andheri\"}");
        // Two text posts from different shops, ShopId 1 and ShopId 2. The third test's expected
        // ids make Kumar Electronics ShopId 2, so only the televisions post belongs to it.
        TestLoop.post("PostToSocialGroup", 1, "{\"SocialPostId\":0,\"ShopId\":1,\"BusinessCategoryId\":1,"
                + "\"Text\":\"Fresh mangoes\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        TestLoop.post("PostToSocialGroup", 1, "{\"SocialPostId\":0,\"ShopId\":2,\"BusinessCategoryId\":2,"
                + "\"Text\":\"New televisions\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        // Manage Shops stores the shops that the filter screen lists.
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        waitUntil(() -> hasText(shops.findViewById(R.id.listOfShops), "Kumar Electronics"));

        SocialPostActivity feed = open(SocialPostActivity.class, new Intent(app, SocialPostActivity.class));
        final RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        // The feed loads asynchronously, so the wait also covers an adapter that is not set yet.
        // With the two posts seeded here the feed holds 3 items.
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);

        feed.onMenuClick();
        // The same intent object is later passed to receiveResult, which is how Robolectric
        // matches the result to the request the feed made.
        Intent filter = shadowOf(feed).getNextStartedActivityForResult().intent;
        final FilterActivity screen = open(FilterActivity.class, filter);
        // Nothing picked yet: the screen asks for a pick and stays.
        screen.findViewById(R.id.search).performClick();
        waitUntil(() -> dialogShows("Select atleast One PostType"));
        // Without a pick, the search tap shows the dialog and must not finish the screen.
        assertFalse(screen.isFinishing());

        ListView list = (ListView) screen.findViewById(R.id.filters);
        // Exactly two rows: Kumar Electronics and one other shop.
        assertEquals(2, list.getAdapter().getCount());
        // Finds Kumar's row whatever order the list comes in: 0 if row 0 shows the name, else 1.
        // This is right only because the count of two was just checked.
        int kumar = hasText(list.getAdapter().getView(0, null, list), "Kumar Electronics") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(kumar, null, list), kumar, kumar);
        screen.findViewById(R.id.search).performClick();
        // With a shop picked, the same tap now finishes the screen and sets its result.
        assertTrue(screen.isFinishing());
        // Delivers the filter screen's result intent to the feed as RESULT_OK for the recorded
        // request, as Android would when the filter screen returns.
        shadowOf(feed).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        // The count drops from 3 to 2, one item fewer, since the mangoes post of ShopId 1 is
        // filtered out.
        waitUntil(() -> posts.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is laid out before its first row is read.
        layout(posts);
        assertTrue(hasText(posts.findViewHolderForAdapterPosition(0).itemView, "New televisions"));
        // The first row must be the post itself, with no "Group name" text in it.
        assertFalse(hasText(posts.findViewHolderForAdapterPosition(0).itemView, "Group name"));
    }

    @Test
    public void aShopWithoutPostsShowsNoneAfterReturningToTheFeed() throws Exception {
        TestLoop.post("RegisterShop", 1, "{\"Name\":\"Kumar Electronics\",\"ShopTypeId\":1,\"Country\":\"India\","
                + "\"State\":\"Maharashtra\",\"City\":\"Mumbai\",\"Locality\":\"Andheri\"}");
        // One post only; its text is what the final check looks for.
        TestLoop.socialPost(1, "Fresh mangoes");
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        waitUntil(() -> hasText(shops.findViewById(R.id.listOfShops), "Kumar Electronics"));
        // The feed as a shared post opens it.
        ActivityController<SocialPostActivity> screen = Robolectric.buildActivity(SocialPostActivity.class,
                new Intent(app, SocialPostActivity.class).putExtra("isFrom", "PostSocial")).setup();
        // The controller is kept instead of going through open, so pause, stop, restart and resume
        // can later be driven on this same activity.
        SocialPostActivity feed = screen.get();
        final RecyclerView posts = (RecyclerView) feed.findViewById(R.id.listOfPost);
        // Two items for the one seeded post, matching the first test, where two posts gave 3.
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);

        feed.onMenuClick();
        Intent filter = shadowOf(feed).getNextStartedActivityForResult().intent;
        FilterActivity picker = open(FilterActivity.class, filter);
        ListView list = (ListView) picker.findViewById(R.id.filters);
        int kumar = hasText(list.getAdapter().getView(0, null, list), "Kumar Electronics") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(kumar, null, list), kumar, kumar);
        picker.findViewById(R.id.search).performClick();
        // Same request-and-result handoff as in the first test; here the picker's finishing is not
        // checked.
        shadowOf(feed).receiveResult(filter, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Gives the filtered reload time to run before the lifecycle changes.
        TestLoop.idle(500);
        // The user leaves the feed and comes back: still no post of another shop.
        screen.pause().stop().restart().resume();
        // Lets any reload started by restart or resume finish before the list is read.
        TestLoop.idle(500);
        layout(posts);
        // Passes when the list is hidden, or shown without the mangoes post, so an empty-state
        // view and an empty list both count. It fails only if the other shop's post is visible
        // again.
        assertFalse(posts.getVisibility() == View.VISIBLE && hasText(posts, "Fresh mangoes"));
    }

    @Test
    public void aShopPickedFromASearchReplacesTheOnePickedBefore() throws Exception {
        TestLoop.post("RegisterShop", 1, "{\"Name\":\"Kumar Electronics\",\"ShopTypeId\":1,\"Country\":\"India\","
                + "\"State\":\"Maharashtra\",\"City\":\"Mumbai\",\"Locality\":\"Andheri\"}");
        final ShopScreenActivity shops = open(ShopScreenActivity.class, new Intent(app, ShopScreenActivity.class));
        waitUntil(() -> hasText(shops.findViewById(R.id.listOfShops), "Kumar Electronics"));
        // Opened directly with isComingFrom set rather than from the feed, so no result goes
        // anywhere; the test reads the result intent itself.
        FilterActivity screen = open(FilterActivity.class, new Intent(app, FilterActivity.class).putExtra("isComingFrom", true));
        ListView list = (ListView) screen.findViewById(R.id.filters);
        // The name in row 0; the other row is taken to be Rao Stores.
        String first = hasText(list.getAdapter().getView(0, null, list), "Kumar Electronics") ? "Kumar Electronics" : "Rao Stores";
        // Row 1 is picked first; it is the shop the search pick has to replace.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The first row's name, pasted into the search at once, and its match picked.
        type(screen, R.id.searchBar, first);
        // With the name typed, that shop is row 0 of the filtered list, so position 0 is the
        // match.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clearing the search brings both rows back.
        type(screen, R.id.searchBar, "");
        // Binds every row of the full list once more, as scrolling would, before the search tap
        // reads the pick.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        screen.findViewById(R.id.search).performClick();
        // Rao Stores is ShopId 1 and Kumar Electronics is ShopId 2, so a first row of Rao Stores
        // expects 1 and otherwise 2. The -1 default fails the check if no ShopId was put in the
        // result.
        assertEquals(first.equals("Rao Stores") ? 1 : 2, shadowOf(screen).getResultIntent().getIntExtra("ShopId", -1));
    }
}
