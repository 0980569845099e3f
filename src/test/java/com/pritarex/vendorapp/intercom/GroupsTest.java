/*
 * Checks that the my-groups screen lists the default user 2's groups as the backend returns them.
 * One case runs after that user creates a second group. The other runs after the app database is
 * set back to an older schema version with its per-version flags cleared. Both wait for the
 * adapter count before reading items by position.
 */
package com.pritarex.vendorapp.intercom;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My groups: the groups the user belongs to, fetched and listed. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends IntercomSupport {

    @Test
    public void myGroupsListsEveryGroupTheUserBelongsTo() throws Exception {
        // User 2 creates a private group, so the list should hold the seeded group and then the
        // new one, in that order.
        post("CreateIntercomGroup", 2, "{\"Name\":\"Night Shift\",\"IsPrivate\":true}");
        IntercomMyGroupsActivity screen = open(IntercomMyGroupsActivity.class, intent(IntercomMyGroupsActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.listOfShops);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Demo Traders Team", ((IntercomGroup) list.getAdapter().getItem(0)).groupName);
        assertEquals("Night Shift", ((IntercomGroup) list.getAdapter().getItem(1)).groupName);
    }

    @Test
    public void myGroupsOpenAfterTheAppIsUpdatedOverAnOlderDatabase() throws Exception {
        // A database left by version 14, before any of the upgrade flags from 15 on were saved.
        new VendorDatabaseHelper(app, "vendorappdb.db", null, 1).createDatabase(app);
        // The file just created is reopened to set its SQLite user_version to 14, then closed
        // before the screen opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("vendorappdb.db"), null);
        old.setVersion(14);
        old.close();
        // Clearing db_version_is_15 through db_version_is_22, eight flags, matches that older
        // database.
        for (int version = 15; version <= 22; version++) {
            PreferenceUtils.saveBoolean(app, "db_version_is_" + version, false);
        }
        IntercomMyGroupsActivity screen = open(IntercomMyGroupsActivity.class, intent(IntercomMyGroupsActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.listOfShops);
        // Only the seeded group is expected, and the screen must still load after opening the
        // older database.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Demo Traders Team", ((IntercomGroup) list.getAdapter().getItem(0)).groupName);
    }
}
