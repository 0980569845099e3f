/*
 * Covers both invite screens. GCInviteUserActivity lists company members who have not joined
 * attendance. InviteActivity is reached from the home screen's filter button or opened directly
 * with inviteType 2. Each test logs in as the owner, waits for Meera Shah to be listed, ticks her
 * and presses the menu button. It then reads the backend's gcMembers, invites and sent tables for
 * the outcome. Two tests pause the screen while its request runs and expect the outcome to be
 * applied only on resume. Another checks that an older search's answer does not replace a newer
 * one.
 */
package com.pritarex.vendorapp.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pritarex.vendorapp.TestLoop;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gchomescreen.controller.GCHomeActivity;
import com.pritarex.vendorapp.gcinviteuserscreen.controller.GCInviteUserActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** Members of the company who have not joined attendance are listed and invited (GCInviteUserActivity). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends GcSupport {

    /**
     * Returns the first attached child of the list whose subtree shows the name, or null when none
     * does.
     */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void notJoinedMemberIsInvited() throws Exception {
        loginAs(1, "9800000001");
        final GCInviteUserActivity invite = open(GCInviteUserActivity.class, new Intent(app, GCInviteUserActivity.class));
        final ViewGroup list = (ViewGroup) invite.findViewById(R.id.listofContacts);
        waitUntil(() -> row(list, "Meera Shah") != null);
        // Ravi has already joined, so he must not be offered.
        assertEquals(null, row(list, "Ravi Kumar"));
        // Pressing invite with nothing ticked must only raise the alert and send nothing.
        invite.findViewById(R.id.menuButton).performClick();
        assertTrue(dialogShows("Please select at least one contact to invite."));
        clickDialog(R.id.alert_action_button);

        row(list, "Meera Shah").findViewById(R.id.checkInvite).performClick();
        invite.findViewById(R.id.menuButton).performClick();
        // Polls until the backend holds a gcMembers record for user 3. That record must be
        // pending, and exactly one message must go to her number.
        waitUntil(() -> TestLoop.records(() -> Backend.store().find("gcMembers", "UserId", 3)) != null);
        assertTrue(Backend.store().find("gcMembers", "UserId", 3).get("Pending").getAsBoolean());
        assertEquals(1, Backend.store().where("sent", "To", "9800000003").size());
    }

    @Test
    public void anInviteThatSucceedsWhileTheScreenIsAwayClosesItWithSuccessOnReturn() throws Exception {
        loginAs(1, "9800000001");
        // Built through an ActivityController rather than open, so that the test can pause and
        // resume this same instance.
        ActivityController<GCInviteUserActivity> screen = Robolectric.buildActivity(GCInviteUserActivity.class, new Intent(app, GCInviteUserActivity.class)).setup();
        final ViewGroup list = (ViewGroup) screen.get().findViewById(R.id.listofContacts);
        waitUntil(() -> row(list, "Meera Shah") != null);
        // the footer's request for a further page has had its "no more" answer
        waitUntil(() -> !(Boolean) ReflectionHelpers.getField(screen.get(), "hasMore"));
        row(list, "Meera Shah").findViewById(R.id.checkInvite).performClick();
        screen.get().findViewById(R.id.menuButton).performClick();
        // Paused right after the invite is sent, so its answer arrives while the screen is away.
        screen.pause();
        waitUntil(() -> TestLoop.records(() -> Backend.store().find("gcMembers", "UserId", 3)) != null);
        idle(500);
        // The screen is still open 500 ms after the record exists, which shows that the outcome is
        // held back.
        assertFalse(screen.get().isFinishing());
        screen.resume();
        // Resuming applies the held outcome: the screen finishes with RESULT_OK and
        // isInvitedSuccess set to true.
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertTrue(shadowOf(screen.get()).getResultIntent().getBooleanExtra("isInvitedSuccess", false));
    }

    @Test
    public void teamPlusListsNotJoinedMembersAndInvitesOne() throws Exception {
        loginAs(1, "9800000001");
        PreferenceUtils.saveBoolean(app, "IsAdminInvite", true); // as the owner's loaded settings store it
        // The home screen's filter button starts InviteActivity, and next takes that intent and
        // opens the screen.
        open(GCHomeActivity.class, new Intent(app, GCHomeActivity.class).putExtra("comingFrom", 300)).findViewById(R.id.filterButton).performClick();
        final InviteActivity invite = next(InviteActivity.class);
        final ViewGroup list = (ViewGroup) invite.findViewById(R.id.listOfContacts);
        waitUntil(() -> row(list, "Meera Shah") != null);
        assertTrue(hasText(row(list, "Meera Shah"), "9800000003"));
        row(list, "Meera Shah").findViewById(R.id.checkInvite).performClick();
        invite.findViewById(R.id.menuButton).performClick();
        // This screen sends to the number prefixed with the +91 stored at login and a space,
        // unlike GCInviteUserActivity's bare number.
        waitUntil(() -> TestLoop.records(() -> Backend.store().where("sent", "To", "+91 9800000003")).size() == 1);
        // The first module id of the stored invite must be 11.
        assertEquals(11, Backend.store().find("invites", "MobileNo", "9800000003").getAsJsonArray("ModuleIds").get(0).getAsInt());
    }

    @Test
    public void membersAndAnInviteThatComeWhileTheScreenIsAwayAreActedOnAtReturn() throws Exception {
        loginAs(1, "9800000001");
        final ActivityController<InviteActivity> screen;
        // the stand-in answers the member list only once the screen has gone away
        synchronized (Backend.store()) {
            screen = Robolectric.buildActivity(InviteActivity.class, new Intent(app, InviteActivity.class).putExtra("inviteType", 2)).setup();
            screen.pause();
        }
        // The test takes membersLoader turning null as the member request being over while the
        // screen is still paused.
        waitUntil(() -> ReflectionHelpers.getField(screen.get(), "membersLoader") == null);
        screen.resume();
        final ViewGroup list = (ViewGroup) screen.get().findViewById(R.id.listOfContacts);
        // The answer received while the screen was paused must be shown once it has resumed.
        waitUntil(() -> row(list, "Meera Shah") != null);
        assertTrue(row(list, "Meera Shah") != null);

        row(list, "Meera Shah").findViewById(R.id.checkInvite).performClick();
        screen.get().findViewById(R.id.menuButton).performClick();
        screen.pause();
        // The invites record for 9800000003 shows the request was handled while the screen was
        // paused. The screen must still wait for resume before finishing.
        waitUntil(() -> TestLoop.records(() -> Backend.store().find("invites", "MobileNo", "9800000003")) != null);
        idle(500);
        assertFalse(screen.get().isFinishing());
        screen.resume();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void aSearchTypedWhileAnotherIsOnItsWayListsOnlyItsOwnMatches() throws Exception {
        loginAs(1, "9800000001");
        final GCInviteUserActivity invite = open(GCInviteUserActivity.class, new Intent(app, GCInviteUserActivity.class));
        final ViewGroup list = (ViewGroup) invite.findViewById(R.id.listofContacts);
        // With hasMore false the paging answer has come in, so no later page can add rows during
        // the search checks.
        waitUntil(() -> row(list, "Meera Shah") != null && !(Boolean) ReflectionHelpers.getField(invite, "hasMore"));
        // Two searches are typed back to back. An answer for Asha that lands after Meera is typed
        // must be dropped.
        type(invite, R.id.searchBar, "Asha");
        type(invite, R.id.searchBar, "Meera");
        waitUntil(() -> row(list, "Meera Shah") != null && row(list, "Asha Rao") == null);
        // The extra half second gives a late Asha answer time to arrive before checking that it
        // changed nothing.
        idle(500);
        assertTrue(row(list, "Meera Shah") != null);
        assertEquals(null, row(list, "Asha Rao"));
    }
}
