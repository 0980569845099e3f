/*
 * Exercises contact groups, contact sync and invitations through the app's screens against the
 * test backend. Before each test the app is logged in as user 1 of company 1, may read contacts,
 * and has PhoneContacts registered as the address book. syncContacts runs the sync service from a
 * bare host activity, waits for the stored synced flag and returns the "All Contacts" group id the
 * sync stored. Tests open screens by intent, drive them with clicks or by calling the dialog
 * callbacks directly, and check the Backend store's tables, the phone's vendor database and the
 * dialogs shown. Waits go through ChatTest.waitUntil, so a timeout fails the test.
 */
package com.pritarex.vendorapp.chat;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.addgroupscreen.controller.AddContactGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactlistscreen.controller.ContactListActivity;
import com.pritarex.vendorapp.contactlistscreen.controller.InviteModuleFragment;
import com.pritarex.vendorapp.contactlistscreen.controller.MyContactListActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.contactscreen.controller.ContactsActivity;
import com.pritarex.vendorapp.contactscreen.sync.ContactSyncService;
import com.pritarex.vendorapp.contactscreen.sync.GroupDeleteTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Backend;

/**
 * Contact groups and invitations through the app's screens, logged in as user 1 of company 1, with the
 * phone's address book of PhoneContacts (one number is no mobile number and is left out).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends BackendSupport {

    @Before
    public void setUp() throws Exception {
        login(1, "9800000001", "Asha Rao", null, 1, true);
        // The sync and the contact lists query the address book, which needs READ_CONTACTS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Queries to the contacts authority now reach PhoneContacts, so every test sees the same
        // address book.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // the badge colours that the home screen stores at start
        new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).insertSubscription("Type0", "0", "0", "0", "0", 0, "#1E88E5");
    }

    @Test
    public void syncedContactsMakeANewGroup() throws Exception {
        // The sync leaves 3 contacts in the All Contacts group on the server.
        int allContacts = syncContacts();
        assertEquals(3, Backend.store().where("contactGroupMembers", "GroupId", allContacts).size());

        Intent i = new Intent(app, AddContactGroupActivity.class);
        i.putExtra("allContactsGroupId", allContacts);
        // Group id -1 with All Contacts as the source opens the screen for making a new group from
        // those contacts.
        i.putExtra("groupId", -1);
        i.putExtra("groupName", "All Contacts");
        final AddContactGroupActivity add = Robolectric.buildActivity(AddContactGroupActivity.class, i).setup().get();
        final ListView list = (ListView) add.findViewById(R.id.listOfContacts);
        ChatTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // a search that matches no one shows a placeholder row, which can't be picked
        ((EditText) add.findViewById(R.id.searchBar)).setText("zzq");
        // The row is built straight from the filtered adapter to read its text.
        assertTrue(hasText(list.getAdapter().getView(0, null, list), "No Records found"));
        // Clicking the placeholder picks nothing, which the member count of 2 below confirms.
        list.performItemClick(null, 0, 0);
        ((EditText) add.findViewById(R.id.searchBar)).setText("");
        // With the search cleared all 3 rows are back, and rows 0 and 2 are picked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // The menu key opens the name prompt, whose callbacks are then called directly with a
        // one-space name.
        add.onMenuClick();
        add.onInputConfirmed("groupName", " ");
        add.onActionDone("groupName");
        TestLoop.idle(50);
        assertTrue(ChatTest.dialogShows("Group name can not be blank!"));

        add.onMenuClick();
        add.onInputConfirmed("groupName", "Suppliers");
        add.onActionDone("groupName");
        ChatTest.waitUntil(() -> ChatTest.dialogShows("Group added successfully"));
        JsonObject group = Backend.store().find("contactGroups", "GroupName", "Suppliers");
        List<JsonObject> members = Backend.store().where("contactGroupMembers", "GroupId", group.get("GroupId").getAsInt());
        // Only the two picked contacts are in the new group.
        assertEquals(2, members.size());
        assertEquals("Meena Shah", members.get(0).get("ContactName").getAsString());
        assertEquals("9822233344", members.get(1).get("ContactNum").getAsString());
        // Manage Contacts lists it with both
        ListView groups = (ListView) openManageContacts().findViewById(R.id.listOfContactGroups);
        // All Contacts and Suppliers; the assertions below read row 1 as Suppliers.
        ChatTest.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        android.view.View row = groups.getAdapter().getView(1, null, groups);
        assertTrue(hasText(row, "Suppliers"));
        assertTrue(hasText(row, "Contains 2 contacts"));
    }

    ContactsActivity openManageContacts() {
        // Opened with the origin "Settings", as from Manage Contacts.
        return open(ContactsActivity.class, intent(ContactsActivity.class).putExtra("isFrom", "Settings"));
    }

    /**
     * A bare Activity is enough to host ContactSyncService.start; the id returned is -1 if the
     * sync never stored one.
     */
    int syncContacts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactSyncService.start(host);
        ChatTest.waitUntil(() -> PreferenceUtils.getBoolean(app, "isContactSynced", false));
        return PreferenceUtils.getInt(app, "allContactsGroupID", -1);
    }

    /**
     * Opens a contact group's list from the intercom settings, with the extras under the keys
     * ContactListActivity reads.
     */
    ContactListActivity openGroup(int groupId, String name, int intercomGroupId) throws Exception {
        Intent i = new Intent(app, ContactListActivity.class);
        i.putExtra("groupId", groupId);
        i.putExtra("groupName", name);
        i.putExtra("IntercomgroupId", intercomGroupId);
        i.putExtra("isFrom", "IntercomSettings");
        return Robolectric.buildActivity(ContactListActivity.class, i).setup().get();
    }

    @Test
    public void storedContactIsInvitedToTheIntercomGroup() throws Exception {
        // Intercom group 1, so the invite is recorded under IntercomGroupId 1.
        final ContactListActivity group = openGroup(syncContacts(), "All Contacts", 1);
        final ListView list = (ListView) group.findViewById(R.id.listOfContacts);
        ChatTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        group.findViewById(R.id.addImageView).performClick();
        TestLoop.idle(50);
        // Adding with nothing picked shows an alert; the invite count of 1 below shows it sent
        // nothing.
        assertTrue(ChatTest.dialogShows("Select atleast one contact"));

        // Tapping row 0's view picks Meena Shah.
        list.getAdapter().getView(0, null, list).performClick();
        group.findViewById(R.id.addImageView).performClick();
        ChatTest.waitUntil(() -> ChatTest.dialogShows("Invited successfully."));
        List<JsonObject> invites = Backend.store().where("invites", "IntercomGroupId", 1);
        assertEquals(1, invites.size());
        assertEquals("Meena Shah", invites.get(0).get("Name").getAsString());
    }

    @Test
    public void contactsStillLoadingWhenTheScreenPausesAgainAreListed() throws Exception {
        // Opened with an empty origin and no intercom group.
        Intent i = new Intent(app, ContactListActivity.class).putExtra("groupId", syncContacts()).putExtra("groupName", "All Contacts");
        ActivityController<ContactListActivity> screen = Robolectric.buildActivity(ContactListActivity.class, i.putExtra("isFrom", "")).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.listOfContacts);
        ChatTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // back from another screen: the contacts are read again, and the screen pauses before they are shown
        screen.pause().resume();
        // The 500 ms sleep lets the reload started by resume run on its background thread, so the
        // pause comes before its result is shown; after resume the list must still have all 3
        // contacts.
        Thread.sleep(500);
        screen.pause();
        TestLoop.idle(50);
        screen.resume();
        ChatTest.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void contactGroupsScreenListsSyncsAndOpensGroups() throws Exception {
        syncContacts();
        final ContactsActivity screen = openManageContacts();
        final ListView groups = (ListView) screen.findViewById(R.id.listOfContactGroups);
        // After one sync only the All Contacts group is listed.
        ChatTest.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        android.view.View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("Contains 3 contacts", ((android.widget.TextView) row.findViewById(R.id.contactsCountsTextView)).getText().toString());
        // Deleting the All Contacts group is refused with an alert.
        row.findViewById(R.id.deleteButton).performClick();
        TestLoop.idle(50);
        assertTrue(ChatTest.dialogShows("All Contacts group can not be deleted."));

        // Tapping the row opens that group's contact list under its name.
        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("All Contacts", opened.getStringExtra("groupName"));

        // a new sync sends the phone's contacts again into the same group
        screen.findViewById(R.id.synchButton).performClick();
        ChatTest.waitUntil(() -> PreferenceUtils.getBoolean(app, "isContactSynced", false) && groups.getAdapter() != null);
        // Still one contact group for user 1, so the new sync filled the existing group.
        assertEquals(1, Backend.store().where("contactGroups", "UserId", 1).size());
    }

    @Test
    public void syncStartedWhileTheScreenWaitsForTheFirstSyncRaisesNoThreadError() throws Exception {
        // Uncaught exceptions from any thread are collected here; the previous handler is put back
        // in the finally block.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            // not synced yet: the screen polls for the sync while its sync key (hidden until then) starts one
            ContactsActivity screen = openManageContacts();
            screen.findViewById(R.id.synchButton).performClick();
            final ListView groups = (ListView) screen.findViewById(R.id.listOfContactGroups);
            ChatTest.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
            // 1200 ms lets the screen's polling and the sync run to their end and raise any error.
            TestLoop.idle(1200);
            // "[]" is how an empty list prints, so any error collected appears in the failure
            // message.
            assertEquals("[]", errors.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A contact group "Suppliers" of user 1, on the server and in the phone's database. */
    JsonObject suppliers() {
        JsonObject suppliers = new JsonObject();
        suppliers.addProperty("UserId", 1);
        suppliers.addProperty("GroupName", "Suppliers");
        // insert adds the new GroupId to this same object, which the next line reads.
        Backend.store().insert("contactGroups", "GroupId", suppliers);
        // The same id and name go into the phone's database, so screens that read locally find the
        // group.
        new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).insertGroup(suppliers.get("GroupId").getAsInt(), "Suppliers");
        return suppliers;
    }

    @Test
    public void contactGroupIsRenamed() throws Exception {
        syncContacts();
        // Kept to check at the end that renaming Suppliers left All Contacts' name alone.
        JsonObject all = Backend.store().find("contactGroups", "GroupName", "All Contacts");
        final JsonObject suppliers = suppliers();
        final int groupId = suppliers.get("GroupId").getAsInt();
        // -1 for the intercom group: the list is opened with none.
        final ContactListActivity group = openGroup(groupId, "Suppliers", -1);
        group.onMenuClick();
        group.onInputConfirmed("updateGroupName", "Wholesale suppliers");
        group.onActionDone("updateGroupName");
        // suppliers is the Backend store's own record, so the wait sees the server's rename.
        ChatTest.waitUntil(() -> "Wholesale suppliers".equals(suppliers.get("GroupName").getAsString()));
        // The phone's database must carry the new name as well.
        ChatTest.waitUntil(() -> "Wholesale suppliers".equals(new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getContactGroupNameByGroupId(groupId)));
        assertEquals("All Contacts", all.get("GroupName").getAsString());
    }

    @Test
    public void phoneContactsAreInvitedToTheChosenModules() throws Exception {
        Intent i = new Intent(app, InviteActivity.class);
        i.putExtra("inviteType", 4);
        i.putExtra("useAddressManager", true);
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, i).setup().get();
        final RecyclerView rows = (RecyclerView) invite.findViewById(R.id.listOfContacts);
        ChatTest.waitUntil(() -> rows.getChildCount() == 3);
        invite.onMenuClick();
        // With nothing ticked, the menu key does not open the module picker.
        assertEquals(null, invite.getSupportFragmentManager().findFragmentById(R.id.moduleInviteLayout));

        // Ticks row 1's contact, whose number 9800000002 the invite must carry.
        rows.getChildAt(1).findViewById(R.id.checkInvite).performClick();
        invite.onMenuClick();
        final InviteModuleFragment picker = (InviteModuleFragment) invite.getSupportFragmentManager().findFragmentById(R.id.moduleInviteLayout);
        final ExpandableListView modules = (ExpandableListView) invite.findViewById(R.id.listOfModule);
        // the tick before the modules have come
        picker.onMenuClick();
        // The picker has 14 module groups once they have loaded.
        ChatTest.waitUntil(() -> modules.getExpandableListAdapter() != null && modules.getExpandableListAdapter().getGroupCount() == 14);
        // Confirming with no module switched on shows an alert instead of sending.
        picker.onMenuClick();
        TestLoop.idle(50);
        assertTrue(ChatTest.dialogShows("Please select at least one module to proceed."));

        // Task (the third module)
        modules.getExpandableListAdapter().getGroupView(2, false, null, modules).findViewById(R.id.switchSettings).performClick();
        picker.onMenuClick();
        ChatTest.waitUntil(() -> !Backend.store().table("invites").isEmpty());
        JsonObject sent = Backend.store().table("invites").get(0);
        assertEquals("9800000002", sent.get("MobileNo").getAsString());
        // The invite lists only the module switched on.
        assertEquals("[4]", sent.get("ModuleIds").toString());
    }

    @Test
    public void contactGroupIsDeletedOnce() throws Exception {
        // The group exists on the server and in the phone's database before the deletion.
        final int groupId = suppliers().get("GroupId").getAsInt();
        final int[] result = {0};
        // as ContactsFragment does once the deletion is confirmed
        GroupDeleteTask delete = new GroupDeleteTask(app);
        delete.setGroupId(groupId);
        delete.setListener(status -> result[0] = status);
        ChatTest.waitUntil(() -> result[0] != 0);
        // Status 3 after the first deletion, with the group gone from both the server and the
        // phone.
        assertEquals(3, result[0]);
        assertEquals(null, Backend.store().find("contactGroups", "GroupId", groupId));
        assertTrue(!new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).hasGroup(groupId));

        // Reset so the wait below sees only the second task's status.
        result[0] = 0;
        GroupDeleteTask again = new GroupDeleteTask(app);
        again.setGroupId(groupId);
        again.setListener(status -> result[0] = status);
        ChatTest.waitUntil(() -> result[0] != 0);
        // Deleting the same group a second time reports status 4 instead of 3.
        assertEquals(4, result[0]);
    }

    /**
     * Opens the phone's contacts from settings for intercom group 1 and returns once all 3
     * contacts are listed.
     */
    MyContactListActivity openPhoneContacts() throws Exception {
        Intent i = new Intent(app, MyContactListActivity.class);
        i.putExtra("isFrom", "settings");
        i.putExtra("IntercomgroupId", 1);
        final MyContactListActivity screen = Robolectric.buildActivity(MyContactListActivity.class, i).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listOfContacts);
        ChatTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void pickedPhoneContactsAreInvitedToTheGroup() throws Exception {
        final MyContactListActivity screen = openPhoneContacts();
        ListView list = (ListView) screen.findViewById(R.id.listOfContacts);
        // Meena (a new number) and Vijay; a row is picked by tapping it
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        screen.findViewById(R.id.btnInvite).performClick();
        // The screen finishes once the invitations have been sent.
        ChatTest.waitUntil(screen::isFinishing);
        List<JsonObject> invites = Backend.store().where("invites", "IntercomGroupId", 1);
        // One invite for each picked contact; the first is Meena's number.
        assertEquals(2, invites.size());
        assertEquals("9811122233", invites.get(0).get("MobileNo").getAsString());
        // The Backend store recorded two sent messages, the second of which includes "Demo Traders
        // Team".
        assertEquals(2, Backend.sent().size());
        assertTrue(Backend.sent().get(1).get("Text").getAsString().contains("Demo Traders Team"));
    }

    @Test
    public void inviteWithoutAPickIsRefused() throws Exception {
        MyContactListActivity screen = openPhoneContacts();
        // Inviting with nothing picked shows an alert and records no invite.
        screen.findViewById(R.id.btnInvite).performClick();
        TestLoop.idle(50);
        assertTrue(ChatTest.dialogShows("Please Select at least one contact "));
        assertEquals(0, Backend.store().where("invites", "IntercomGroupId", 1).size());
    }

    @Test
    public void aGroupDeletedWhileTheScreenIsAwayIsGoneAtReturn() throws Exception {
        // Syncs first, so All Contacts is listed beside Suppliers.
        syncContacts();
        final int groupId = suppliers().get("GroupId").getAsInt();
        // with one contact, as Manage Contacts lists only groups that have some
        new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).getWritableDatabase().execSQL("insert into ContactGroupMapping (groupId, contactid) values (" + groupId + ", 1)");
        ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class, intent(ContactsActivity.class).putExtra("isFrom", "Settings")).setup();
        final ListView groups = (ListView) screen.get().findViewById(R.id.listOfContactGroups);
        ChatTest.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        // Row 1 is Suppliers; its delete key opens the confirmation dialog.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.deleteButton).performClick();
        TestLoop.idle(50);
        // YES, and the screen goes away before the answer
        synchronized (Backend.store()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_action_button).performClick();
            screen.pause();
        }
        // The server has deleted the group.
        ChatTest.waitUntil(() -> Backend.store().find("contactGroups", "GroupId", groupId) == null);
        // Gives the app's handling of the answer time to run while the screen is still paused.
        TestLoop.idle(500);
        screen.resume();
        // After resume the list is read again and shows only All Contacts.
        ChatTest.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        assertTrue(hasText(groups.getAdapter().getView(0, null, groups), "All Contacts"));
    }
}
