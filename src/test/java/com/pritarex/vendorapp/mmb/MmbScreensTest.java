/*
 * Tests the money book's remaining screens: the client list, client and opening-balance editing,
 * entries by date range, entry editing and deletion, user invites, and filling a client from phone
 * contacts. Offline tests seed the local db and read it back at once. Cloud tests seed through the
 * backend and wait on screen text, finishing screens or Backend.store tables. Shared helpers open
 * a range screen over two cloud entries, drive the date picker for December 2026, and take the
 * intent a header icon of the entries screen starts. The contacts test registers the AddressBook
 * provider and grants READ_CONTACTS before opening the add-client screen.
 */
package com.pritarex.vendorapp.mmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbAddClientActivity;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbClientsActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbinviteuserscreen.controller.MmbInviteUserActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbAddEntryActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbClientEntriesActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbEditOpeningBalanceActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbGetAccountBYDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The money book's other screens: clients, client editing, entries by date, opening balance, entry edit and delete, users. */
@RunWith(RobolectricTestRunner.class)
public class MmbScreensTest extends MmbSupport {

    @Test
    public void clientListSortsByBalanceAndDeletes() {
        cloud(false);
        seedClient("Asha Stores", 400);
        seedClient("Ravi & Sons", -120);
        MmbClientsActivity clients = open(MmbClientsActivity.class, intent(MmbClientsActivity.class));
        RecyclerView list = (RecyclerView) clients.findViewById(R.id.clientRecyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // The credit button puts the -120 client first, ahead of the client at 400.
        clients.findViewById(R.id.buttonCredit).performClick();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi & Sons", ((TextView) first.findViewById(R.id.textViewClientName)).getText().toString());
        first.findViewById(R.id.client_row_content_view).performClick();
        // The test expects index 1 of getClientsByName to be the client whose row was tapped,
        // passed as the int CLIENT_ID extra.
        assertEquals(db.getClientsByName().get(1).id, shadowOf(app).getNextStartedActivity().getIntExtra("CLIENT_ID", -1));
        // Deleting from the row removes the client from both the adapter and the db, leaving only
        // the client at 400.
        first.findViewById(R.id.textViewClientDelete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Asha Stores", db.getAllClients().get(0).getMobile());
    }

    @Test
    public void editingAClientKeepsItsBalance() {
        cloud(false);
        int id = seedClient("Asha Stores", 400);
        // Here CLIENT_ID is passed as a string, while the entries screen gets it as an int through
        // putExtra.
        MmbAddClientActivity edit = open(MmbAddClientActivity.class, intent(MmbAddClientActivity.class,
                "ACTION", app.getString(R.string.edit), "CLIENT_ID", String.valueOf(id)));
        assertEquals("Asha Stores", text(edit, R.id.editTextClientName));
        type(edit, R.id.editTextClientName, "Asha General Stores");
        edit.findViewById(R.id.buttonDone).performClick();
        ClientFormData stored = db.getClientsById(String.valueOf(id)).get(0);
        assertEquals("Asha General Stores", stored.getMobile());
        // Renaming from 400 must leave the current balance at 400.
        assertEquals(400.0, stored.getCurrentBalance(), 0.001);
    }

    @Test
    public void anEntryWithoutAmountIsRefused() {
        cloud(false);
        int id = seedClient("Asha Stores", 400);
        MmbAddEntryActivity entry = open(MmbAddEntryActivity.class, intent(MmbAddEntryActivity.class,
                "CLIENT_ID", String.valueOf(id), "ACTION", app.getString(R.string.add)));
        type(entry, R.id.editTextDescription, "Goods");
        // Tapping debit with the amount blank shows the dialog, and no entry is stored or counted
        // in the balance.
        entry.findViewById(R.id.buttonDebit).performClick();
        assertTrue(dialogShows("Amount can not be blank!"));
        assertEquals(0, db.getAllEntries().size());
        assertEquals(400.0, db.getClientsById(String.valueOf(id)).get(0).getCurrentBalance(), 0.001);
    }

    @Test
    public void entriesBetweenTwoDatesAreSummedAndDeleted() {
        cloud(false);
        int id = seedClient("Asha Stores", 500);
        seedEntry(id, 200, "Goods", "D");
        seedEntry(id, -50, "Paid", "C");
        MmbGetAccountBYDateActivity range = open(MmbGetAccountBYDateActivity.class, intent(MmbGetAccountBYDateActivity.class,
                "CLIENT_ID", String.valueOf(id), "ACTION", app.getString(R.string.edit)));
        range.findViewById(R.id.buttonDone).performClick();
        // The debit of 200 and the credit of -50 in the range sum to 150. Offline, the result ends
        // right after the number.
        assertTrue(text(range, R.id.textResult).endsWith(" is \n150.0"));

        range.findViewById(R.id.textViewDelete).performClick();
        clickDialog("Yes");
        // Confirming the range delete finishes the screen, removes both entries and puts the
        // balance back to the opening 500.
        assertTrue(range.isFinishing());
        assertEquals(0, db.getEntriesForClient(String.valueOf(id)).size());
        assertEquals(500.0, db.getClientsById(String.valueOf(id)).get(0).getCurrentBalance(), 0.001);
    }

    @Test
    public void editingTheOpeningBalanceMovesTheCurrentBalance() {
        cloud(false);
        int id = seedClient("Asha Stores", 500);
        seedEntry(id, 150, "Goods", "D");
        MmbEditOpeningBalanceActivity edit = open(MmbEditOpeningBalanceActivity.class, intent(MmbEditOpeningBalanceActivity.class,
                "CLIENT_ID", String.valueOf(id)));
        type(edit, R.id.editTextOpeningBalance, "800");
        edit.findViewById(R.id.buttonDone).performClick();
        // This screen's first choice stores the amount as negative, its second as positive.
        clickDialog("Credit");
        ClientFormData stored = db.getClientsById(String.valueOf(id)).get(0);
        assertEquals(800.0, stored.getOpeningBalance(), 0.001);
        // The new opening of 800 plus the existing debit of 150 gives 950.
        assertEquals(950.0, stored.getCurrentBalance(), 0.001);
    }

    @Test
    public void deletingAnEntryOfACreditClientMovesItsBalance() throws Exception {
        cloud(false);
        int id = seedClient("Ravi & Sons", -120);
        seedEntry(id, 200, "Goods", "D");
        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", id));
        final RecyclerView list = (RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the debit of 200. Deleting it returns the credit client from -120 + 200 = 80
        // back to -120.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_layout).performClick();
        assertEquals(0, db.getEntriesForClient(String.valueOf(id)).size());
        assertEquals(-120.0, db.getClientsById(String.valueOf(id)).get(0).getCurrentBalance(), 0.001);
    }

    @Test
    public void aLocalEntryIsMovedToAnEarlierDateStillAfterTheOpening() throws Exception {
        cloud(false);
        int id = seedClient("Asha Stores", 500);
        // The entry is inserted directly with the date 12/20/2026, in month/day/year order.
        db.insertEntry(new java.util.ArrayList<>(java.util.Collections.singletonList(
                new com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord(0, id, 200, "12/20/2026", "Goods", "D", 0))));
        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", id));
        final RecyclerView list = (RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.client_row_content_view).performClick();
        MmbAddEntryActivity edit = open(MmbAddEntryActivity.class, shadowOf(entries).getNextStartedActivity());
        edit.findViewById(R.id.edit).performClick();
        // The date field reacts to a touch ACTION_UP and not to a click, which is why a
        // MotionEvent is dispatched here to open the date dialog.
        edit.findViewById(R.id.editTextDate).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Picking the 18th moves the entry two days earlier, from 12/20 to 12/18.
        pickDay(18);
        edit.findViewById(R.id.buttonDebit).performClick();
        assertEquals("12/18/2026", db.getAllEntries().get(0).getDate());
    }

    @Test
    public void cloudEntryIsEditedThenDeleted() throws Exception {
        cloud(true);
        int id = seedCloudClient("Meena Stores", 300);
        addEntry(id, "200", "Goods", true, true);
        // stored is never fetched again, so the later check relies on the edit changing this same
        // store object.
        final JsonObject stored = Backend.store().table("mmbTransactions").get(0);

        final MmbAddEntryActivity edit = open(MmbAddEntryActivity.class, intent(MmbAddEntryActivity.class,
                "ACTION", app.getString(R.string.edit), "ENTRY_ID", stored.get("Id").getAsString(),
                "DESCRIPTION", "Goods", "CDAmount", "200").putExtra("CLIENT_ID", id));
        edit.findViewById(R.id.edit).performClick();
        type(edit, R.id.editTextAmount, "120");
        // The cloud editor's date is typed day first, "15/12/2026", unlike the month-first dates
        // stored offline.
        type(edit, R.id.editTextDate, "15/12/2026");
        edit.findViewById(R.id.buttonDebit).performClick();
        waitUntil(() -> edit.isFinishing());
        assertEquals(120.0, stored.get("Amount").getAsDouble(), 0.001);

        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", id));
        final RecyclerView list = (RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        // Two rows: the one entry plus one more row. Deleting row 1 leaves one row and an empty
        // mmbTransactions table.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_layout).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, Backend.store().table("mmbTransactions").size());
    }

    @Test
    public void selectedUsersJoinTheMoneyBook() throws Exception {
        cloud(true);
        final MmbInviteUserActivity invite = open(MmbInviteUserActivity.class, intent(MmbInviteUserActivity.class));
        final ListView users = (ListView) invite.findViewById(R.id.listOfContacts);
        // The backend offers two users, and the test waits for both before acting.
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);

        // The first options tap turns on selection and the second submits it, so the row must be
        // picked between the two.
        invite.findViewById(R.id.textViewOptions).performClick();
        // getView builds a row for position 1 without a recycled view, and its assigntask control
        // selects that user.
        users.getAdapter().getView(1, null, users).findViewById(R.id.assigntask).performClick();
        invite.findViewById(R.id.textViewOptions).performClick();
        waitUntil(() -> invite.isFinishing());
        assertEquals(1, Backend.store().table("mmbMembers").size());
        // The one member added is user 3, the user at position 1.
        assertEquals(3, Backend.store().table("mmbMembers").get(0).get("UserId").getAsInt());
    }

    /** A cloud client with a debit of 200 and a credit of 50, its date-range screen opened. */
    MmbGetAccountBYDateActivity openRangeOfTwoCloudEntries() throws Exception {
        cloud(true);
        int id = seedCloudClient("Meena Stores", 300);
        // The opening of 300 is not summed, so the range total below comes out as 200 - 50 = 150.
        addEntry(id, "200", "Goods", true, true);
        addEntry(id, "50", "Paid", false, true);
        // The range screen is started from the entries screen's header icon, so it gets the app's
        // own extras.
        final MmbGetAccountBYDateActivity range = open(MmbGetAccountBYDateActivity.class, entriesScreenIntent(id, R.id.textViewGetAccountByDateIcon));
        return range;
    }

    /** Done sums the range to 150.0; Delete, confirmed, removes both entries from the cloud. */
    void sumIsShownAndDeleteEmptiesTheCloud(final MmbGetAccountBYDateActivity range) throws Exception {
        range.findViewById(R.id.buttonDone).performClick();
        // The cloud result ends with a space after 150.0, unlike the offline result.
        waitUntil(() -> text(range, R.id.textResult).endsWith(" is \n150.0 "));

        range.findViewById(R.id.textViewDelete).performClick();
        clickDialog("Yes");
        // The screen finishes only once the server accepts the delete, so the test waits for that
        // before checking the table.
        waitUntil(() -> range.isFinishing());
        assertEquals(0, Backend.store().table("mmbTransactions").size());
    }

    @Test
    public void cloudEntriesBetweenTwoDatesAreSummedAndDeleted() throws Exception {
        final MmbGetAccountBYDateActivity range = openRangeOfTwoCloudEntries();
        sumIsShownAndDeleteEmptiesTheCloud(range);
    }

    @Test
    public void cloudEntriesBetweenPickedDatesAreSummedAndDeleted() throws Exception {
        final MmbGetAccountBYDateActivity range = openRangeOfTwoCloudEntries();
        pick(range, R.id.txtCalendericon1, 1);
        // The range is set from December 1 to December 31, 2026 before the same sum-and-delete
        // checks run.
        pick(range, R.id.txtCalendericon2, 31);
        sumIsShownAndDeleteEmptiesTheCloud(range);
    }

    @Test
    public void aRangeDeleteTheServerRefusesKeepsTheScreenOpen() throws Exception {
        final MmbGetAccountBYDateActivity range = openRangeOfTwoCloudEntries();
        range.findViewById(R.id.buttonDone).performClick();
        waitUntil(() -> text(range, R.id.textResult).endsWith(" is \n150.0 "));
        // Clearing mmbClients after the sum makes the server refuse the delete that follows.
        Backend.store().table("mmbClients").clear();

        range.findViewById(R.id.textViewDelete).performClick();
        clickDialog("Yes");
        waitUntil(() -> dialogShows("Processing Error"));
        // On the refused delete the screen shows "Processing Error" and stays open.
        assertFalse(range.isFinishing());
    }

    @Test
    public void cloudOpeningBalanceIsUpdated() throws Exception {
        cloud(true);
        int id = seedCloudClient("Meena Stores", 300);
        final MmbEditOpeningBalanceActivity edit = open(MmbEditOpeningBalanceActivity.class, entriesScreenIntent(id, R.id.textViewEditOpeningBalanceIon));
        // The screen fills in the stored opening of 300 as "300.0".
        assertEquals("300.0", text(edit, R.id.editTextOpeningBalance));
        type(edit, R.id.editTextOpeningBalance, "450");
        edit.findViewById(R.id.buttonDone).performClick();
        clickDialog("Credit");
        waitUntil(() -> edit.isFinishing());
        // The backend row is looked up by Id, and its OpeningBalance must now be 450.
        assertEquals(450.0, Backend.store().find("mmbClients", "Id", id).get("OpeningBalance").getAsDouble(), 0.001);
    }

    @Test
    public void aPhoneContactFillsTheNewClient() throws Exception {
        cloud(false);
        // The permission is granted and the provider is registered under the contacts authority
        // before the screen opens and queries them.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        MmbAddClientActivity add = open(MmbAddClientActivity.class, intent(MmbAddClientActivity.class, "ACTION", app.getString(R.string.add)));
        View name = add.findViewById(R.id.editTextClientName);
        // An ACTION_UP touch on the name field opens the contact list, which loads both provider
        // rows.
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        final RecyclerView contacts = (RecyclerView) add.findViewById(R.id.listContactitem);
        waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        // Typing "vij" filters the two contacts down to one.
        type(add, R.id.editTextClientName, "vij");
        assertEquals(1, contacts.getAdapter().getItemCount());
        contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtContactName).performClick();
        assertEquals("Vijay Patil", text(add, R.id.editTextClientName));
        // The contact number "098222 33344" is stored as "9822233344", without the leading 0 or
        // the space.
        assertEquals("9822233344", text(add, R.id.editTextClientContact));
    }

    /** The phone's address book: the contacts provider's answer to the phone number query. */
    public static class AddressBook extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. Each row has three values,
            // so a projection with a different column count makes addRow throw
            // IllegalArgumentException.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
            // The same two rows are returned for any URI, selection or sort order.
            rows.addRow(new Object[]{"21", "Meena Shah", "+91 98111 22233"});
            rows.addRow(new Object[]{"22", "Vijay Patil", "098222 33344"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so queries reach it.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The remaining methods do nothing: no type, no insert URI and zero rows changed.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps a calendar icon of the range screen and picks that day of December 2026. */
    static void pick(android.app.Activity screen, int icon, int day) {
        screen.findViewById(icon).performClick();
        // The icon opens a date dialog that pickDay then answers.
        pickDay(day);
    }

    /** Picks that day of December 2026 in the date dialog just shown. */
    static void pickDay(int day) {
        // The latest dialog must be the DatePickerDialog just shown, or the cast fails.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2026, java.util.Calendar.DECEMBER, day);
        // The positive button delivers the picked date to the screen.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The intent that a header icon of the client's entries screen starts. */
    android.content.Intent entriesScreenIntent(int clientId, int icon) throws Exception {
        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", clientId));
        final RecyclerView list = (RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        // The test waits for row 0 because the header icons are found in that row's view.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(icon).performClick();
        // The intent is returned without being opened, so each caller opens the screen it expects
        // from it.
        return shadowOf(entries).getNextStartedActivity();
    }
}
