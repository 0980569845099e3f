/*
 * Tests the money book: its password gate, its ledger in both offline and cloud modes, and its CSV
 * backup, export and restore. cloud(boolean) chooses the mode before anything is seeded. Offline
 * checks read the local db directly, while cloud checks wait on screen text or on Backend.store
 * tables because those screens load asynchronously. Backup and export are checked by opening the
 * file URI of the share intent. ledger() takes sorted snapshots that are compared before and after
 * a restore.
 */
package com.pritarex.vendorapp.mmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.pritarex.vendorapp.RestoreActivity;
import com.pritarex.vendorapp.balancesheet.controller.controller.MmbBalanceSheet;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbClientsActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbdashboardscreen.controller.MmbDashboardActivity;
import com.pritarex.vendorapp.mmbloginscreen.controller.MmbLoginActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbClientEntriesActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Backend;

/** The money book's password gate, its ledger in both modes, and the CSV backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class MmbLedgerTest extends MmbSupport {

    @Test
    public void passwordGateStoresTheFirstPasswordThenChecksIt() {
        MmbLoginActivity login = open(MmbLoginActivity.class, intent(MmbLoginActivity.class));
        // Pressing login with an empty field only shows the toast and starts nothing.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Password can not be empty", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextPassword, "4321");
        login.findViewById(R.id.buttonLogin).performClick();
        // On the first run the typed password is stored and the dashboard is started.
        assertEquals(MmbDashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second gate is opened after a password has been stored, so this one compares the input
        // with that password.
        MmbLoginActivity again = open(MmbLoginActivity.class, intent(MmbLoginActivity.class));
        type(again, R.id.editTextPassword, "1111");
        again.findViewById(R.id.buttonLogin).performClick();
        assertEquals(app.getString(R.string.wrong_password_message), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so after the read above, null
        // means the wrong password started nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineEntriesMoveTheBalanceAndTheDashboard() throws Exception {
        cloud(false);
        // Offline client with an opening balance of 500; the dashboard's top debtor shows it as
        // "500.00".
        int id = addClient("Sunil Traders", "9811111111", "500", false);
        assertEquals("500.00", text(open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class)), R.id.textViewTopDebitorAmount));

        addEntry(id, "200", "Goods", true, false);
        addEntry(id, "50", "Paid", false, false);

        // Opening 500 plus the debit of 200 minus the credit of 50 gives 650.
        assertEquals(650.0, db.getClientsById(String.valueOf(id)).get(0).getCurrentBalance(), 0.001);
        MmbDashboardActivity dashboard = open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class));
        assertEquals("Sunil Traders", text(dashboard, R.id.textViewTopDebitorName));
        assertEquals("650.00", text(dashboard, R.id.textViewTopDebitorAmount));
        dashboard.findViewById(R.id.textViewHambergerIcon).performClick();
        assertEquals(MmbClientsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("650.00", text(open(MmbBalanceSheet.class, intent(MmbBalanceSheet.class)), R.id.textViewDebtorTotal));
        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", id));
        // Three rows: the two entries plus one more row.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) entries.findViewById(R.id.entriesRecyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void cloudEntriesMoveTheBalanceAndTheDashboard() throws Exception {
        cloud(true);
        int id = addClient("Meena Stores", "9822222222", "300", true);
        final MmbDashboardActivity before = open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class));
        // The cloud dashboard fills asynchronously, so the test waits for the text and does not
        // read it once.
        waitUntil(() -> text(before, R.id.textViewTopDebitorAmount).equals("300.00"));

        addEntry(id, "200", "Goods", true, true);
        addEntry(id, "50", "Paid", false, true);

        final MmbDashboardActivity dashboard = open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class));
        // Opening 300 plus the debit of 200 minus the credit of 50 gives 450, here formatted with
        // two decimals.
        waitUntil(() -> text(dashboard, R.id.textViewTopDebitorAmount).equals("450.00"));
        assertEquals("Meena Stores", text(dashboard, R.id.textViewTopDebitorName));
        final MmbBalanceSheet sheet = open(MmbBalanceSheet.class, intent(MmbBalanceSheet.class));
        // The balance sheet formats the same 450 total as "450.0", unlike the dashboard's
        // "450.00".
        waitUntil(() -> text(sheet, R.id.textViewDebtorTotal).equals("450.0"));
        // a sheet opened after the credit tab was picked starts again on the debtors it highlights
        sheet.findViewById(R.id.buttonCredit).performClick();
        final MmbBalanceSheet again = open(MmbBalanceSheet.class, intent(MmbBalanceSheet.class));
        waitUntil(() -> text(again, R.id.textViewDebtorTotal).equals("450.0"));
        final MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", id));
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Only the two entries are stored in mmbTransactions, so the third row in the list above
        // is not a stored transaction.
        assertEquals(2, Backend.store().table("mmbTransactions").size());
        final MmbClientsActivity clients = open(MmbClientsActivity.class, intent(MmbClientsActivity.class));
        final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) clients.findViewById(R.id.clientRecyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The client row shows the balance with the "Curr.Bal: " prefix and two decimals.
        assertEquals("Curr.Bal: 450.00", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewCurrentBalance)).getText().toString());
    }

    @Test
    public void aRestoredBackupGivesTheSameClientsAndEntries() throws Exception {
        cloud(false);
        // Positive openings and amounts stand for debits and negative ones for credits. Each entry
        // also carries its "D" or "C" type.
        int asha = seedClient("Asha Stores", 400);
        int ravi = seedClient("Ravi & Sons", -120);
        seedEntry(asha, 150, "Rice", "D");
        seedEntry(ravi, -70, "Cash", "C");
        // Snapshot of the ledger before the backup, used as the expected result of the restore.
        List<String> saved = ledger();

        open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class)).findViewById(R.id.linearLayoutBackup).performClick();
        final Intent[] share = new Intent[1];
        // The started intent is stored in a one-element array because a lambda can only capture
        // effectively final variables.
        waitUntil(() -> (share[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The started intent is a chooser, so the send intent sits in EXTRA_INTENT and the backup
        // file's URI sits in its EXTRA_STREAM.
        Uri file = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);

        // Deleting one client and adding another makes the ledger differ from the snapshot, so the
        // restore has something to undo.
        db.deleteClient(String.valueOf(asha));
        seedClient("Someone Else", 10);
        assertTrue(!ledger().equals(saved));

        // Opening the dashboard with the file's path as the filePath extra is what offers the
        // Restore dialog.
        open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class, "filePath", file.getPath()));
        clickDialog("Restore");
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.genericListView);
        options.performItemClick(null, 1, 1);
        // After the restore, the sorted ledger must match the snapshot row for row.
        assertEquals(saved, ledger());
        MmbDashboardActivity dashboard = open(MmbDashboardActivity.class, intent(MmbDashboardActivity.class));
        dashboard.findViewById(R.id.linearLayoutRestore).performClick();
        // The restore icon on the dashboard starts RestoreActivity.
        assertEquals(RestoreActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theExportedSheetKeepsABalanceOfMinusOne() throws Exception {
        cloud(false);
        seedClient("Asha Stores", 400);
        seedClient("Ravi & Sons", -1);
        open(MmbBalanceSheet.class, intent(MmbBalanceSheet.class)).findViewById(R.id.textViewExportPDF).performClick();
        final Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = shadowOf(app).getNextStartedActivity()) != null);
        Uri file = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String csv = new String(java.nio.file.Files.readAllBytes(new java.io.File(file.getPath()).toPath()));
        // The CSV is passed as the failure message so a mismatch prints the file. A debtor and a
        // creditor sit on one line, split by two tabs, and -1 is written as -1.0.
        assertTrue(csv, csv.contains("Asha Stores,400.0\t\tRavi & Sons,-1.0\n"));
    }

    @Test
    public void aClientBackupWithMoreCreditsThanDebitsIsShared() throws Exception {
        cloud(false);
        int ravi = seedClient("Ravi & Sons", 0);
        seedEntry(ravi, -10, "Cash", "C");
        seedEntry(ravi, -20, "Cash", "C");
        seedEntry(ravi, -30, "Cash", "C");
        seedEntry(ravi, 150, "Rice", "D");
        // The profile icon on the client's entries screen shares that client's backup.
        open(MmbClientEntriesActivity.class, intent(MmbClientEntriesActivity.class).putExtra("CLIENT_ID", ravi)).findViewById(R.id.textViewProfileIcon).performClick();
        final Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = shadowOf(app).getNextStartedActivity()) != null);
        Uri file = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String csv = new String(java.nio.file.Files.readAllBytes(new java.io.File(file.getPath()).toPath()));
        // Credits of -10, -20 and -30 total -60 against a single debit total of 150. So the credit
        // column has more rows than the debit column, yet the file still ends with both totals.
        assertTrue(csv, csv.endsWith("TotalAmount,,150.0\t\tTotalAmount,-60.0"));
    }

    @Test
    public void aClientWhoseCreditsSettleHisDebitsHasABalanceOfZero() {
        int asha = seedClient("Asha Stores", 100);
        seedEntry(asha, 50, "Rice", "Debit");
        seedEntry(asha, 150, "Cash", "Credit");
        // Opening 100 plus the debit of 50 minus the credit of 150 gives 0. Here the credit is
        // passed as a positive 150 marked only by the type "Credit".
        assertEquals(0.0, db.getClientBalance(String.valueOf(asha)), 0.001);
    }

    /** Every active client and entry as text, an entry under its client's name. */
    List<String> ledger() {
        // One row per client and one per entry. getMobile is the field these tests compare with a
        // client's name.
        List<String> rows = new ArrayList<>();
        for (ClientFormData c : db.getAllClients()) {
            rows.add(c.getMobile() + "|" + c.getEmail() + "|" + c.getOpeningBalance() + "|" + c.getCurrentBalance() + "|" + c.getCreatedDate());
        }
        for (EntryRecord e : db.getAllEntries()) {
            List<ClientFormData> owner = db.getClientsById(String.valueOf(e.getClientId()));
            // An entry is keyed by its owner's getMobile value, not its client id, so two
            // snapshots compare by content. An entry with no owner gets "?".
            rows.add((owner.isEmpty() ? "?" : owner.get(0).getMobile()) + "|" + e.getAmount() + "|" + e.getDate() + "|" + e.getNarration() + "|" + e.getType());
        }
        // Sorting makes the result independent of the order the db returns rows in.
        Collections.sort(rows);
        return rows;
    }
}
