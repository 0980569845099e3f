/*
 * Exercises the assign-team screen against the in-process backend, with user 1 as the admin and
 * user 2 as the colleague. The first test makes the assignment through the screen: the row's
 * assign button opens a member panel, where the colleague is ticked and confirmed. The second test
 * seeds that assignment by posting to CRM/AssignTeam, then promotes the colleague with the admin
 * button. Each test checks both the screen and the row in the backend store.
 */
package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.crmassignteamscreen.controller.CRMAssignTeamActivity;
import com.pritarex.vendorapp.ecc.R;

import com.pritarex.vendorapp.TestLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The admin puts a colleague in her team: the team list then names her as the colleague's manager. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends CrmSupport {



    @Test
    public void memberAssignedToAdminShowsWithManager() throws Exception {
        CRMAssignTeamActivity team = Robolectric.buildActivity(CRMAssignTeamActivity.class).setup().get();
        final View list = team.findViewById(R.id.listOfAssignUsers);
        waitUntil(() -> withText(list, "Asha Rao") != null);
        // Before the assignment the colleague is absent from the team list, so the later
        // appearance comes from this test's actions.
        assertEquals(null, withText(list, "Ravi Kumar"));
        // around climbs from the name text to the ancestor holding the given id, so the button
        // clicked belongs to that same row.
        around(withText(list, "Asha Rao"), R.id.assignteambutton).findViewById(R.id.assignteambutton).performClick();

        final View panel = team.findViewById(R.id.assigntomemberList);
        waitUntil(() -> withText(panel, "Ravi Kumar") != null);
        around(withText(panel, "Ravi Kumar"), R.id.textViewuserCheck).findViewById(R.id.textViewuserCheck).performClick();
        around(withText(panel, "Ravi Kumar"), R.id.menuButton).findViewById(R.id.menuButton).performClick();

        waitUntil(() -> withText(list, "Ravi Kumar") != null);
        assertNotNull(withText(list, "Manager - Asha Rao"));
        // ParentId 1 is the admin's user id, so the stored team row links the colleague under her.
        assertEquals(1, Backend.store().find("crmTeam", "UserId", 2).get("ParentId").getAsInt());
    }

    @Test
    public void memberMadeSuperAdminShowsAsAdmin() throws Exception {
        // Seeding the assignment as user 1 puts the colleague in the team list before the screen
        // opens, so the row with the admin button is present.
        TestLoop.post("CRM/AssignTeam", 1, "{\"ParentId\":1,\"UserIds\":[2]}");
        CRMAssignTeamActivity team = Robolectric.buildActivity(CRMAssignTeamActivity.class).setup().get();
        final View list = team.findViewById(R.id.listOfAssignUsers);
        waitUntil(() -> withText(list, "Ravi Kumar") != null);
        around(withText(list, "Ravi Kumar"), R.id.makeadminbutton).findViewById(R.id.makeadminbutton).performClick();
        // The button's text colour is the only on-screen sign of the admin state, so the test
        // compares it with the resource colour.
        final int blue = app.getResources().getColor(R.color.button_blue_color);
        waitUntil(() -> ((TextView) around(withText(list, "Ravi Kumar"), R.id.makeadminbutton).findViewById(R.id.makeadminbutton)).getCurrentTextColor() == blue);
        assertEquals(blue, ((TextView) around(withText(list, "Ravi Kumar"), R.id.makeadminbutton).findViewById(R.id.makeadminbutton)).getCurrentTextColor());
        assertEquals(true, Backend.store().find("crmAdmins", "UserId", 2).get("IsSuperAdmin").getAsBoolean());
    }
}
