package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.shops.ShopsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Backend;

/** Creating a group of a picked shop from its form; a blank name is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest extends IntercomSupport {

    @Test
    public void namedGroupOfAPickedShopIsCreatedWithTheUserAsOwnerAndStoredLocally() throws Exception {
        loginAs(1);
        final AddIntercomGroupActivity screen = open(AddIntercomGroupActivity.class, intent(AddIntercomGroupActivity.class));
        type(screen, R.id.groupNameEditText, "Sales Team");
        type(screen, R.id.etGroupInfo, "Weekly sales talk");
        ShopsTest.pick(screen, screen.findViewById(R.id.shopNameEditText), "Rao Stores");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);

        JsonObject group = Backend.store().find("intercomGroups", "Name", "Sales Team");
        assertEquals(1, group.get("OwnerUserId").getAsInt());
        assertEquals("Weekly sales talk", group.get("Info").getAsString());
        assertEquals(1, group.get("ShopId").getAsInt());
        boolean ownerIsAdmin = false;
        for (JsonObject m : Backend.store().where("intercomGroupMembers", "IntercomGroupId", group.get("IntercomGroupId").getAsInt())) {
            ownerIsAdmin |= m.get("UserId").getAsInt() == 1 && m.get("IsAdmin").getAsBoolean();
        }
        assertTrue(ownerIsAdmin);
        List<IntercomGroup> stored = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getIntercomGroups();
        assertEquals("Sales Team", stored.get(stored.size() - 1).groupName);
        assertEquals(1, stored.get(stored.size() - 1).shopId);
    }

    @Test
    public void blankNameShowsAnAlertAndSendsNothing() throws Exception {
        loginAs(1);
        int before = Backend.store().table("intercomGroups").size();
        final AddIntercomGroupActivity screen = open(AddIntercomGroupActivity.class, intent(AddIntercomGroupActivity.class));
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(screen.isFinishing());
        assertEquals(before, Backend.store().table("intercomGroups").size());
    }
}
