/*
 * Exercises the settings screen of group 1 through the shared openSettings helper. It acts either
 * as the owner, user 1 via loginAs, or as the default member, user 2 set in setUp. Changes made on
 * screen are checked in the backend store, either directly or through the GetVendorIntercomGroups
 * reply that myGroup reads. Each assertion therefore waits until the request has landed.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomGroupSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Group settings, opened from the group's menu: rename, a privacy switch, mute, leave; members see fewer rows. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends IntercomSupport {

    /**
     * Waits for an alert with an action button and taps it, dismissing the confirmation that
     * follows a settings change.
     */
    static void ok() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
    }

    /**
     * Returns the first group in this user's GetVendorIntercomGroups reply. In these cases the
     * user belongs only to group 1, so its IsGroupMute is that user's mute state for group 1.
     */
    JsonObject myGroup(int userId) {
        return post("GetVendorIntercomGroups", userId, "{}").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void ownerRenamesSharesAndMutesTheGroup() throws Exception {
        loginAs(1);
        // openSettings runs after loginAs, so the owner's rows are listed.
        openSettings();
        tapSettingsRow("Edit Group Name");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.inputEditText)).setText("  ");
        dialog.findViewById(R.id.alert_action_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((TextView) dialog.findViewById(R.id.inputEditText)).setText("Demo Traders North");
        dialog.findViewById(R.id.alert_action_button).performClick();
        // The rename is confirmed in the store's intercomGroups record for group 1.
        waitUntil(() -> "Demo Traders North".equals(Backend.store().find("intercomGroups", "IntercomGroupId", 1).get("Name").getAsString()));

        ExpandableListAdapter a = settingsRows.getExpandableListAdapter();
        // Builds the child view at index 8 of the Privacy Settings row and clicks the view with id
        // 8 inside it. The wait that follows expects ShareExternal to turn true.
        View share = a.getChildView(settingsRow("Privacy Settings"), 8, false, null, settingsRows);
        share.findViewById(8).performClick();
        waitUntil(() -> "true".equals(String.valueOf(Backend.store().find("intercomGroups", "IntercomGroupId", 1).get("ShareExternal"))));
        // The change is followed by a dialog, which is dismissed before the mute step.
        ok();

        // Mute starts off for the owner. After the switch, only user 1's entry is muted and user
        // 2's stays off, so mute is kept per user.
        assertFalse(myGroup(1).get("IsGroupMute").getAsBoolean());
        a.getGroupView(settingsRow("Mute"), false, null, settingsRows).findViewById(R.id.switchSettings).performClick();
        waitUntil(() -> myGroup(1).get("IsGroupMute").getAsBoolean());
        assertFalse(myGroup(2).get("IsGroupMute").getAsBoolean());
    }

    @Test
    public void aGroupMutedBeforeIsUnmutedByTheSwitch() throws Exception {
        // User 2 mutes group 1 through the backend before the screen opens, so the switch starts
        // on and one tap must turn it off.
        post("MuteIntercomGroup", 2, "{\"IntercomGroupId\":1}");
        openSettings();
        ExpandableListAdapter a = settingsRows.getExpandableListAdapter();
        a.getGroupView(settingsRow("Mute"), false, null, settingsRows).findViewById(R.id.switchSettings).performClick();
        waitUntil(() -> !myGroup(2).get("IsGroupMute").getAsBoolean());
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        IntercomGroupSettingsActivity settings = openSettings();
        tapSettingsRow("Group Exit");
        // Group Exit must both remove user 2's membership row and start HomeActivity; each outcome
        // is awaited separately.
        waitUntil(() -> Backend.store().where("intercomGroupMembers", "IntercomGroupId", 1).stream().noneMatch(m -> m.get("UserId").getAsInt() == 2));
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberGetsOnlyTheMemberRows() throws Exception {
        openSettings();
        // settingsRow returns -1 for a title the adapter lacks. These checks prove the owner's
        // rows are absent for user 2 while Interested Categories and Mute remain.
        assertEquals(-1, settingsRow("Privacy Settings"));
        assertEquals(-1, settingsRow("Edit Group Name"));
        assertEquals(-1, settingsRow("Categories"));
        assertEquals(-1, settingsRow("Member List"));
        assertTrue(settingsRow("Interested Categories") >= 0 && settingsRow("Mute") >= 0);
    }
}
