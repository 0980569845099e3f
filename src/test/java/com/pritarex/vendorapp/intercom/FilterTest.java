/*
 * Drives the group post filter end to end. Two users' posts are seeded, the filter screen is
 * started from the group's post screen, a member is ticked on the member list, and the filter's
 * result is fed back to the post screen. A second case types searches on the member list. Each
 * screen is built from the intent the previous one started, so the steps must run in this order.
 * Every list or dialog is awaited through waitUntil before it is touched.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.filterscreen.controller.IntercomFilterActivity;
import com.pritarex.vendorapp.filterscreen.controller.MemberListActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A group's post filter: members ticked in MemberListActivity, applied from IntercomFilterActivity, dropped on leaving the group. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends IntercomSupport {

    @Test
    public void postsOfTheTickedMemberAreShownAndAnEmptyFilterIsRefused() throws Exception {
        // Seeds two posts, by users 1 and 3, before the group opens, so the unfiltered list holds
        // both.
        membersPost();
        IntercomPostActivity group = openFirstGroup();
        // Waits for three rows, the two posts and one further row, so the list has loaded before
        // the filter is opened.
        row(group, R.id.listOfPost, 3, 0);
        group.onFilterClick();
        // The intent is kept because receiveResult later pairs the filter's result with this
        // request.
        Intent filterIntent = shadowOf(group).getNextStartedActivity();
        // setup() runs create, start and resume. The controller is kept so the screen can be
        // paused and resumed after the member list closes.
        ActivityController<IntercomFilterActivity> filterScreen = Robolectric.buildActivity(IntercomFilterActivity.class, filterIntent).setup();
        IntercomFilterActivity filter = filterScreen.get();

        // Applying with no member ticked must raise an alert. After its button is tapped, the
        // filter screen must still be open.
        filter.findViewById(R.id.applyFilter).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
        assertFalse(filter.isFinishing());

        filter.findViewById(R.id.showMemberlistLayout).performClick();
        MemberListActivity members = open(MemberListActivity.class, shadowOf(filter).getNextStartedActivity());
        // The name on the second row is checked before it is ticked, so the tick is known to land
        // on that member.
        assertEquals("Meera Shah", ((TextView) row(members, R.id.listOfDealers, 3, 1).findViewById(R.id.categoryTextView)).getText().toString());
        row(members, R.id.listOfDealers, 3, 1).performClick();
        // The search button confirms the ticks and closes the member list.
        members.findViewById(R.id.search).performClick();
        assertTrue(members.isFinishing());

        // The pause and resume cycle lets the filter screen pick up the ticked member before its
        // name is checked.
        filterScreen.pause().resume();
        assertEquals("Meera Shah", ((TextView) filter.findViewById(R.id.memberTextview)).getText().toString());
        filter.findViewById(R.id.applyFilter).performClick();
        assertTrue(filter.isFinishing());
        // Hands the filter's result back to the group screen as RESULT_OK for the original
        // request, as Android does when the filter finishes.
        shadowOf(group).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.listOfPost);
        // Two rows remain: the ticked member's single post and the further row.
        waitUntil(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("Need two more crates", ((TextView) row(group, R.id.listOfPost, 2, 0).findViewById(R.id.commentsTextView)).getText().toString());

        // Leaving the group must reset the static categoryFilter to empty, so the filter does not
        // carry over to the next group opened.
        group.onBackPressed();
        assertEquals("", IntercomPostActivity.categoryFilter);
    }

    @Test
    public void aSearchTypedOnWhileTheLastOneLoadsListsItsOwnMatches() throws Exception {
        // As the owner, openFirstGroup runs first; the member list for group 1 is then opened
        // directly through its intercomGroupId extra.
        loginAs(1);
        openFirstGroup();
        MemberListActivity members = open(MemberListActivity.class, intent(MemberListActivity.class).putExtra("intercomGroupId", 1));
        // Waits for the unfiltered three rows before typing.
        row(members, R.id.listOfDealers, 3, 0);
        // The second keystroke comes while the first search is loading. The list must still end on
        // the matches for "Meer", two rows with Meera Shah first.
        type(members, R.id.searchBar, "Mee");
        type(members, R.id.searchBar, "Meer");
        assertEquals("Meera Shah", ((TextView) row(members, R.id.listOfDealers, 2, 0).findViewById(R.id.categoryTextView)).getText().toString());
    }
}
