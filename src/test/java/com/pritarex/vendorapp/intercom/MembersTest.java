/*
 * Tests group 1's member list, reached through the Member List settings row, and the options sheet
 * it opens. It also covers the likers list opened from a like notification, the poster's card, and
 * paged and overlapping searches. Records another user makes are posted to the backend first.
 * Results are checked in the store or on rows read through row(), and each check waits for the
 * reply.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** A group's members (DealersListActivity and GroupMemberOptionsDialog) and the likers of a post. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends IntercomSupport {

    /**
     * Returns this user's membership row in group 1, or null when there is none, which the removal
     * check relies on.
     */
    JsonObject member(int userId) throws Exception {
        for (JsonObject m : TestLoop.records(() -> Backend.store().where("intercomGroupMembers", "IntercomGroupId", 1))) {
            if (m.get("UserId").getAsInt() == userId) return m;
        }
        return null;
    }

    /** Taps member row i (the list leaves out the user and ends in a loading row) and waits for the options sheet. */
    static View options(DealersListActivity screen, int i) throws Exception {
        // Waits for three rows: two members and the loading row. The options sheet is recognised
        // by its admin role view.
        row(screen, R.id.listOfDealers, 3, i).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_adminrole) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void ownerMakesOneMemberAdminAndRemovesAnother() throws Exception {
        // Only as the owner does the options sheet offer the admin and remove actions used below.
        loginAs(1);
        DealersListActivity screen = fromSettings("Member List", DealersListActivity.class);
        // Row 0 is user 2: making them admin must set IsAdmin in the store and change the row's
        // label to Admin.
        options(screen, 0).findViewById(R.id.rl_adminrole).performClick();
        waitUntil(() -> member(2).get("IsAdmin").getAsBoolean());
        waitUntil(() -> "Admin".equals(((TextView) row(screen, R.id.listOfDealers, 3, 0).findViewById(R.id.JoinButton)).getText().toString()));

        // Row 1 is user 3: removal deletes the membership row, while the owner keeps IsAdmin.
        options(screen, 1).findViewById(R.id.removeOwnerTextView).performClick();
        waitUntil(() -> member(3) == null);
        assertTrue(member(1).get("IsAdmin").getAsBoolean());
    }

    @Test
    public void memberOfAGroupThatShowsItsMembersMayOnlyViewOrChat() throws Exception {
        // With IsDealerVisible set by the owner, user 2 opens the list. The sheet for another
        // member must hide both admin actions.
        post("IntercomGroupSetting", 1, "{\"IntercomGroupId\":1,\"IsDealerVisible\":true}");
        DealersListActivity screen = fromSettings("Member List", DealersListActivity.class);
        View sheet = options(screen, 1);
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_adminrole).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.removeOwnerTextView).getVisibility());
    }

    @Test
    public void likeNotificationOpensTheLikersOfThePost() throws Exception {
        // User 2 posts and users 1 and 3 like the post. The saved PostId and the two notification
        // flags make the post screen start the likers list as it opens.
        int postId = post("PostToIntercomGroup", 2, "{\"GroupId\":1,\"Text\":\"Stock counted\",\"MessageType\":\"T\",\"Image\":\"NA\"}")
                .getAsJsonObject("data").get("PostId").getAsInt();
        post("LikeIntercomPost", 1, "{\"IntercomPostId\":" + postId + "}");
        post("LikeIntercomPost", 3, "{\"IntercomPostId\":" + postId + "}");
        PreferenceUtils.saveInt(app, "PostId", postId);
        PreferenceUtils.saveBoolean(app, "gcm_is_like_notification", true);
        PreferenceUtils.saveBoolean(app, "isfromNotification", true);
        IntercomPostActivity group = openFirstGroup();
        waitUntil(() -> shadowOf(group).peekNextStartedActivity() != null);
        Intent likers = shadowOf(group).getNextStartedActivity();
        DealersListActivity screen = open(DealersListActivity.class, likers);
        // Row 0 is Asha Rao, user 1, who liked first.
        assertEquals("Asha Rao", ((TextView) row(screen, R.id.listOfDealers, 2, 0).findViewById(R.id.categoryTextView)).getText().toString());
        // Opening the likers must clear gcm_is_like_notification. The default of true makes a
        // missing key fail this check.
        assertFalse(PreferenceUtils.getBoolean(app, "gcm_is_like_notification", true));
    }

    /** The poster's card (GroupPostsFragment) among the dialogs shown. */
    static Dialog card() {
        // Tells the card apart from other dialogs by its tvPhone view, counting only dialogs still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tvPhone) != null) return d;
        }
        return null;
    }

    @Test
    public void postersCardShowsTheOwnerTheContactAndRefusesAChatWithOneself() throws Exception {
        loginAs(1);
        post("PostToIntercomGroup", 1, "{\"GroupId\":1,\"Text\":\"Stock arrives Monday\",\"MessageType\":\"T\",\"Image\":\"NA\"}");
        IntercomPostActivity group = openFirstGroup();
        // Tapping the poster's name opens the card. The wait on the phone text ensures it is
        // filled; 9800000001 is the number loginAs gives user 1.
        row(group, R.id.listOfPost, 2, 0).findViewById(R.id.postNameTextView).performClick();
        waitUntil(() -> card() != null && "9800000001".equals(((TextView) card().findViewById(R.id.tvPhone)).getText().toString()));
        assertEquals("Asha Rao", ((TextView) card().findViewById(R.id.tvMemberName)).getText().toString());
        // User 1 tapping Chat on their own card must get an alert instead of a chat.
        card().findViewById(R.id.btnChat).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchFindingMoreThanAPageLoadsTheNextPageOnScroll() throws Exception {
        loginAs(1);
        // Adds sixty members straight to the store: ids 101 to 160, named Trader 1 to Trader 60,
        // with distinct phones 9700000111 to 9700000170. A search for "Trader" therefore finds
        // more than one page.
        for (int i = 1; i <= 60; i++) {
            JsonObject trader = new JsonObject();
            trader.addProperty("UserId", 100 + i);
            trader.addProperty("Name", "Trader " + i);
            trader.addProperty("MobileNo", "97000001" + (10 + i));
            trader.addProperty("CompanyId", 1);
            Backend.store().table("users").add(trader);
            JsonObject member = new JsonObject();
            member.addProperty("IntercomGroupId", 1);
            member.addProperty("UserId", 100 + i);
            Backend.store().table("intercomGroupMembers").add(member);
        }
        DealersListActivity screen = fromSettings("Member List", DealersListActivity.class);
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.listOfDealers)).getAdapter() != null);
        type(screen, R.id.searchBar, "Trader");
        // The first page of 50 and the loading row
        row(screen, R.id.listOfDealers, 51, 0);
        // Reporting row 40 as the first visible row loads the next page. Its 10 matches bring the
        // list to 60 members plus the trailing row, 61 in all.
        RecyclerView list = scrollToRow40(screen, R.id.listOfDealers);
        waitUntil(() -> list.getAdapter().getItemCount() == 61);
    }

    @Test
    public void aSearchTypedWhileTheLastSearchIsOnItsWayIsSentWhenItReturns() throws Exception {
        loginAs(1);
        DealersListActivity screen = fromSettings("Member List", DealersListActivity.class);
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.listOfDealers)).getAdapter() != null);
        // Starts the first search so that "Meera" is typed while it is still on its way.
        type(screen, R.id.searchBar, "Ravi");
        // The reply to "Ravi" has not come back yet
        type(screen, R.id.searchBar, "Meera");
        // The list must end on the results for "Meera", not "Ravi", in two rows with Meera Shah
        // first.
        assertEquals("Meera Shah", ((TextView) row(screen, R.id.listOfDealers, 2, 0).findViewById(R.id.categoryTextView)).getText().toString());
    }
}
