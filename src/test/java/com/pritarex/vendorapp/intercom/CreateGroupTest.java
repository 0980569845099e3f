/*
 * Fills in and sends the new-group form as user 1, then checks the group in the Backend store, its
 * member rows and the local database copy. Shop picking goes through ShopsTest.pick, and contacts
 * come from a PhoneContacts provider registered at the contacts authority. One test drives the
 * lifecycle through an ActivityController to pause the form while its request is answered. Another
 * checks that a blank name gives an alert and adds no group.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.chat.PhoneContacts;
import com.pritarex.vendorapp.contactlistscreen.controller.MyContactListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.shops.ShopsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // Picks the shop through the shop name field; the stored group then has ShopId 1.
        ShopsTest.pick(screen, screen.findViewById(R.id.shopNameEditText), "Rao Stores");
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);

        JsonObject group = Backend.store().find("intercomGroups", "Name", "Sales Team");
        assertEquals(1, group.get("OwnerUserId").getAsInt());
        assertEquals("Weekly sales talk", group.get("Info").getAsString());
        assertEquals(1, group.get("ShopId").getAsInt());
        // Set when any member row of the new group is user 1 flagged as admin.
        boolean ownerIsAdmin = false;
        for (JsonObject m : Backend.store().where("intercomGroupMembers", "IntercomGroupId", group.get("IntercomGroupId").getAsInt())) {
            ownerIsAdmin |= m.get("UserId").getAsInt() == 1 && m.get("IsAdmin").getAsBoolean();
        }
        assertTrue(ownerIsAdmin);
        // The new group is read as the last entry of the local list, checked for its name and
        // shop.
        List<IntercomGroup> stored = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getIntercomGroups();
        assertEquals("Sales Team", stored.get(stored.size() - 1).groupName);
        assertEquals(1, stored.get(stored.size() - 1).shopId);
    }

    @Test
    public void pickedContactsAreAddedAndARegisteredOneSeesTheGroup() throws Exception {
        loginAs(1);
        // Granting the permission and registering PhoneContacts at the contacts authority lets
        // PhoneContacts answer the picker's contact query.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        AddIntercomGroupActivity screen = open(AddIntercomGroupActivity.class, intent(AddIntercomGroupActivity.class));
        type(screen, R.id.groupNameEditText, "Sales Team");
        screen.findViewById(R.id.addButton).performClick();
        // The same intent that started the contact list is used later to hand its result back.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        MyContactListActivity picker = open(MyContactListActivity.class, pick);
        final ListView contacts = (ListView) picker.findViewById(R.id.listOfContacts);
        // The contacts load after the screen opens, so the wait holds until three rows are there.
        waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        // Meena Shah (a new number) and Ravi Kumar (user 2)
        contacts.getAdapter().getView(0, null, contacts).performClick();
        contacts.getAdapter().getView(1, null, contacts).performClick();
        // Invite returns the picked contacts as the picker's result.
        picker.findViewById(R.id.btnInvite).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.findViewById(R.id.menuButton).performClick();
        waitUntil(screen::isFinishing);

        JsonObject group = Backend.store().find("intercomGroups", "Name", "Sales Team");
        // The group is stored under company 1, and the new number gets exactly one invite row.
        assertEquals(1, group.get("CompanyId").getAsInt());
        assertEquals(1, Backend.store().where("invites", "MobileNo", "9811122233").size());
        // As user 2, the group list holds two groups, the second being Sales Team.
        loginAs(2);
        final ListView groups = (ListView) open(IntercomMyGroupsActivity.class, intent(IntercomMyGroupsActivity.class)).findViewById(R.id.listOfShops);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        assertEquals("Sales Team", ((IntercomGroup) groups.getAdapter().getItem(1)).groupName);
    }

    @Test
    public void aGroupCreatedWhileTheFormIsPausedClosesItOnResume() throws Exception {
        loginAs(1);
        // Built through an ActivityController so the form can be paused and resumed around the
        // request.
        ActivityController<AddIntercomGroupActivity> form = Robolectric.buildActivity(AddIntercomGroupActivity.class, intent(AddIntercomGroupActivity.class)).setup();
        type(form.get(), R.id.groupNameEditText, "Sales Team");
        ShopsTest.pick(form.get(), form.get().findViewById(R.id.shopNameEditText), "Rao Stores");
        form.get().findViewById(R.id.menuButton).performClick();
        // Pausing right after send means the answer arrives while the form is paused.
        form.pause();
        // the progress dialog closes when the result has come
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // While paused the form is not finishing; it finishes only once resumed.
        assertFalse(form.get().isFinishing());
        form.resume();
        assertTrue(form.get().isFinishing());
    }

    @Test
    public void blankNameShowsAnAlertAndSendsNothing() throws Exception {
        loginAs(1);
        // Counts groups first, so the final check compares against this count.
        int before = Backend.store().table("intercomGroups").size();
        final AddIntercomGroupActivity screen = open(AddIntercomGroupActivity.class, intent(AddIntercomGroupActivity.class));
        screen.findViewById(R.id.menuButton).performClick();
        // An alert is the reaction to send with no name: the form stays open and no group is
        // added.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(screen.isFinishing());
        assertEquals(before, Backend.store().table("intercomGroups").size());
    }
}
