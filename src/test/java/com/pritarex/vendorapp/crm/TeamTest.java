package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.crmassignteamscreen.controller.CRMAssignTeamActivity;
import com.pritarex.vendorapp.ecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The admin puts a colleague in her team: the team list then names her as the colleague's manager. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends CrmSupport {

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest enclosing view that holds a view with the id. */
    static View around(View view, int id) {
        View v = view;
        while (v.getParent() instanceof View && v.findViewById(id) == null) v = (View) v.getParent();
        return v;
    }

    @Test
    public void memberAssignedToAdminShowsWithManager() throws Exception {
        CRMAssignTeamActivity team = Robolectric.buildActivity(CRMAssignTeamActivity.class).setup().get();
        final View list = team.findViewById(R.id.listOfAssignUsers);
        waitUntil(() -> withText(list, "Asha Rao") != null);
        assertEquals(null, withText(list, "Ravi Kumar"));
        around(withText(list, "Asha Rao"), R.id.assignteambutton).findViewById(R.id.assignteambutton).performClick();

        final View panel = team.findViewById(R.id.assigntomemberList);
        waitUntil(() -> withText(panel, "Ravi Kumar") != null);
        around(withText(panel, "Ravi Kumar"), R.id.textViewuserCheck).findViewById(R.id.textViewuserCheck).performClick();
        around(withText(panel, "Ravi Kumar"), R.id.menuButton).findViewById(R.id.menuButton).performClick();

        waitUntil(() -> withText(list, "Ravi Kumar") != null);
        assertNotNull(withText(list, "Manager - Asha Rao"));
        assertEquals(1, Backend.store().find("crmTeam", "UserId", 2).get("ParentId").getAsInt());
    }
}
