/*
 * Covers joining and leaving a public group from IntercomJoinActivity as user 2, with the group
 * first created by user 1 through the backend. Membership is read from the store's
 * intercomGroupMembers table through TestLoop.records. The join button's label is read from the
 * laid-out row. The second case types searches while the join is pending and checks that the
 * joined state survives the list being refiltered.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Public groups: listed for a user outside them, joined with the row's join button and left with it again. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest extends IntercomSupport {

    /**
     * True when the store holds a membership row for this user in this group.
     */
    boolean member(int groupId, int userId) throws Exception {
        for (JsonObject m : TestLoop.records(() -> Backend.store().where("intercomGroupMembers", "IntercomGroupId", groupId))) {
            if (m.get("UserId").getAsInt() == userId) return true;
        }
        return false;
    }

    /** Opens the public groups list and taps Join on its first row. */
    IntercomJoinActivity openPublicGroupsAndJoinTheFirst() throws Exception {
        IntercomJoinActivity screen = open(IntercomJoinActivity.class, intent(IntercomJoinActivity.class));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfGroups);
        // Waits for any row, then lays the list out by hand so view holders exist to click. The
        // cases rely on the new group being at position 0.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.JoinButton).performClick();
        return screen;
    }

    @Test
    public void publicGroupIsListedJoinedAndLeft() throws Exception {
        // User 1 creates a public group and owns it; its id comes from the reply's data object.
        int groupId = post("CreateIntercomGroup", 1, "{\"Name\":\"Open Market\",\"IsPrivate\":false}")
                .getAsJsonObject("data").get("IntercomGroupId").getAsInt();
        IntercomJoinActivity screen = openPublicGroupsAndJoinTheFirst();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfGroups);
        waitUntil(() -> member(groupId, 2));
        // Two members after the join: the creator and user 2.
        assertEquals(2, TestLoop.records(() -> Backend.store().where("intercomGroupMembers", "IntercomGroupId", groupId)).size());

        // The label must turn to Unjoin. row() is passed the current count, so it waits only for
        // the layout, not for a fixed size.
        waitUntil(() -> "Unjoin".equals(((TextView) row(screen, R.id.listOfGroups, list.getAdapter().getItemCount(), 0)
                .findViewById(R.id.JoinButton)).getText().toString()));
        // A second tap leaves the group: user 2's membership goes while the creator's stays.
        row(screen, R.id.listOfGroups, list.getAdapter().getItemCount(), 0).findViewById(R.id.JoinButton).performClick();
        waitUntil(() -> !member(groupId, 2));
        assertTrue(member(groupId, 1));
    }

    @Test
    public void aSearchThatEmptiesTheListWhileAJoinRunsLeavesTheGroupJoined() throws Exception {
        int groupId = post("CreateIntercomGroup", 1, "{\"Name\":\"Open Market\",\"IsPrivate\":false}")
                .getAsJsonObject("data").get("IntercomGroupId").getAsInt();
        IntercomJoinActivity screen = openPublicGroupsAndJoinTheFirst();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listOfGroups);
        // The search is typed right after Join is tapped, while the join may still be running, and
        // it empties the list.
        type(screen, R.id.searchBar, "Spice");
        waitUntil(() -> member(groupId, 2));
        // Idles before clearing the search, so any pending reply is handled first.
        TestLoop.idle(300);

        // Clearing the search brings the groups back, and the first row must still read Unjoin.
        type(screen, R.id.searchBar, "");
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        waitUntil(() -> "Unjoin".equals(((TextView) row(screen, R.id.listOfGroups, list.getAdapter().getItemCount(), 0)
                .findViewById(R.id.JoinButton)).getText().toString()));
    }
}
