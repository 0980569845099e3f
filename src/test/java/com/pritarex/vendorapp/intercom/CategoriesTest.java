/*
 * Drives the category screens through Robolectric against the Backend store, checking both the
 * server tables and the local database. Most tests log in, open a screen from settings or a group,
 * and act on its dialogs and lists. They then use waitUntil so the asynchronous request lands
 * before asserting. colourDialog serves the add, rename and delete paths alike, and type reads a
 * post type back from the store by its name.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.assigncolorscreen.controller.AssignCategoryColorActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.EditPostCategoryActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.InterestedCategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Post categories: the owner's category colours, a member's interests, and a post moved to another category. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends IntercomSupport {

    /** The colour dialog that the screen shows, with the first free colour picked and this name typed. */
    static View colourDialog(String name) throws Exception {
        // Waits for a dialog that has the name field, since right after the opening tap the latest
        // dialog may still be an earlier one or none at all.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.categoryName) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.categoryName)).setText(name);
        RecyclerView colours = (RecyclerView) dialog.findViewById(R.id.colorAssignCategoryRecyclerView);
        // A RecyclerView only creates view holders during layout, and Robolectric does not lay out
        // the dialog by itself. Measuring and laying it out in a 2000 by 200 box makes position 0
        // exist, so the next line does not get null.
        colours.measure(0, 0);
        colours.layout(0, 0, 2000, 200);
        // Picks the first swatch, so calls differ only in the name; callers then press add, save
        // or delete on the returned decor view.
        colours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.colorBackground).performClick();
        return dialog;
    }

    /**
     * Looks a post type up in the Backend store by its Name column; the delete test relies on this
     * giving null once the row is gone.
     */
    JsonObject type(String name) {
        return Backend.store().find("postTypes", "Name", name);
    }

    @Test
    public void ownerAddsRenamesAndDeletesACategory() throws Exception {
        // As user 1, the category list starts with three rows.
        loginAs(1);
        AssignCategoryColorActivity screen = fromSettings("Categories", AssignCategoryColorActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.listOfCategories);
        assertEquals(3, list.getAdapter().getCount());

        screen.onMenuClick();
        // A blank name is refused: the add tap raises an alert instead of storing anything, and
        // after its button the store still holds three post types.
        colourDialog("").findViewById(R.id.addCategoryTag).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        assertEquals(3, Backend.store().table("postTypes").size());

        screen.onMenuClick();
        // The wait covers the round trip; the stored row is tied to group 1.
        colourDialog("Urgent").findViewById(R.id.addCategoryTag).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(1, type("Urgent").get("IntercomGroupId").getAsInt());

        // Row 3 is the category just added; tapping it reopens the colour dialog for editing.
        list.performItemClick(null, 3, 3);
        colourDialog("Very Urgent").findViewById(R.id.saveCategory).performClick();
        // getView builds a fresh row from the adapter, so the check reads the adapter's data
        // rather than a row the list may not have rebound yet.
        waitUntil(() -> "Very Urgent".equals(((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.addonsparentTitle)).getText().toString()));

        list.performItemClick(null, 3, 3);
        // Delete from the same dialog brings the list back to three rows and removes the row from
        // the store.
        colourDialog("Very Urgent").findViewById(R.id.deleteCategory).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertNull(type("Very Urgent"));
    }

    @Test
    public void ownerRenamingACategoryLeavesTheOtherGroupsCopy() throws Exception {
        loginAs(1);
        // User 1 creates group 2, whose three categories in the local database are checked at the
        // end.
        post("CreateIntercomGroup", 1, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        AssignCategoryColorActivity screen = fromSettings("Categories", AssignCategoryColorActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.listOfCategories);
        // Renames row 0 of the current group's list.
        list.performItemClick(null, 0, 0);
        colourDialog("Notice").findViewById(R.id.saveCategory).performClick();
        waitUntil(() -> "Notice".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.addonsparentTitle)).getText().toString()));
        assertEquals(3, list.getAdapter().getCount());
        // The rename keeps the count at three both in the list and in group 2's local categories.
        assertEquals(3, new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getPostTypeColors(2).size());
    }

    @Test
    public void memberRefreshesAndDropsACategoryButNotAll() throws Exception {
        InterestedCategoriesActivity screen = fromSettings("Interested Categories", InterestedCategoriesActivity.class);
        View pull = screen.findViewById(R.id.swipeContainer);
        // A down at y 0 and an up at y 1000 on the swipe container act as a pull-down that
        // refreshes. The wait holds until group 1's three interests are in the local database.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        waitUntil(() -> new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getInterestedCategories(1).size() == 3);
        // Unticks all three rows between two menu taps. Saving with every category dropped raises
        // an alert, and pressing its button stores nothing in notInterestedCategories.
        screen.onMenuClick();
        for (int i = 0; i < 3; i++) row(screen, R.id.interestedCatRecyclerView, 3, i).findViewById(R.id.tvCheck).performClick();
        screen.onMenuClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        assertTrue(Backend.store().table("notInterestedCategories").isEmpty());

        // Ticking rows 0 and 1 again leaves only row 2 off. Saving then stores one not-interested
        // row, for post type 3, whose title is Poll.
        for (int i = 0; i < 2; i++) row(screen, R.id.interestedCatRecyclerView, 3, i).findViewById(R.id.tvCheck).performClick();
        screen.onMenuClick();
        waitUntil(() -> Backend.store().table("notInterestedCategories").size() == 1);
        assertEquals(3, Backend.store().table("notInterestedCategories").get(0).get("PostTypeId").getAsInt());
        assertEquals("Poll", ((TextView) row(screen, R.id.interestedCatRecyclerView, 3, 2).findViewById(R.id.addonsparentTitle)).getText().toString());
    }

    @Test
    public void adminMovesAMembersPostToAnotherCategory() throws Exception {
        // User 1 changes the category of a post that user 3 made in group 1 under post type 1.
        loginAs(1);
        post("PostToIntercomGroup", 3, "{\"GroupId\":1,\"Text\":\"Weekend offer\",\"MessageType\":\"T\",\"Image\":\"NA\",\"PostTypeId\":1}");
        IntercomPostActivity group = openFirstGroup();
        // The post options' edit-category entry starts the category screen, which is opened here
        // from the started intent.
        PostOptionsTest.options(group).findViewById(R.id.editPostCategoryLayout).performClick();
        EditPostCategoryActivity screen = open(EditPostCategoryActivity.class, shadowOf(group).getNextStartedActivity());
        // Row 1 of the three categories is post type 2, which the stored post holds once the
        // screen saves and finishes.
        row(screen, R.id.listOfCategories, 3, 1).performClick();
        screen.onMenuClick();
        waitUntil(screen::isFinishing);
        assertEquals(2, Backend.store().table("intercomPosts").get(0).get("PostTypeId").getAsInt());
    }
}
