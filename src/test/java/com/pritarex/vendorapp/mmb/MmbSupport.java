/*
 * Gives each money book test a logged-in user 1 and a local client database, then drives the
 * add-client and add-entry screens as a user would. Results are read back from the local database
 * or from the backend's mmbClients table, chosen by each helper's own cloud argument and not by
 * the stored preference that cloud writes. setUp runs before every test and builds db, which the
 * seed helpers and the local branch of addClient depend on. The dialog helpers only ever look at
 * the most recent dialog Robolectric recorded.
 */
package com.pritarex.vendorapp.mmb;

import com.pritarex.vendorapp.BackendSupport;
import com.pritarex.vendorapp.TestLoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.mmbclientscreen.controller.MmbAddClientActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbAddEntryActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbClientEntriesActivity;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * What the money book tests share (not a test): the backend stand-in, the login that LoginTask
 * stores (user 1 of company 1, module 5 switching the cloud mode) and the steps through the screens.
 */
public abstract class MmbSupport extends BackendSupport {

    /**
     * Opened on mymoneybook.db in setUp before each test; the seed helpers write through it, and
     * the local branch of addClient reads through it.
     */
    ClientDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        login(1, "9800000001", null, null, 1, false);
        db = new ClientDatabaseHelper(app, "mymoneybook.db", null, 1);
    }

    void cloud(boolean on) {
        PreferenceUtils.saveBoolean(app, "is_mymoneybook_cloud", on);
    }

    /**
     * Extras come as name and value pairs, so ("a", "b") puts one string extra named a. An odd
     * count throws ArrayIndexOutOfBoundsException at the last name, since k + 1 runs past the end.
     */
    Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(app, screen);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /**
     * The cast is unchecked: an id whose view is not a TextView throws ClassCastException, and an
     * id with no view throws NullPointerException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the same condition contract as TestLoop.waitOrFail, to which it hands the whole wait.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestLoop.waitOrFail(condition);
    }

    /** Clicks the button with this text in the dialog on top. */
    static void clickDialog(String label) {
        // Only the latest recorded dialog is searched. If no dialog was ever shown,
        // getLatestDialog returns null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no button " + label);
        button.performClick();
        // Runs the tasks queued on the main looper, so work the click posts to the main thread is
        // done before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matching is exact text equality through find, not a substring test. A latest dialog that was
     * dismissed counts as not shown.
     */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string;
     * Button extends TextView, so buttons match by label. Visibility is not checked, and ListView
     * adapter rows that are not attached children are not searched.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Adds a client through the add screen with an opening debit balance; returns its id. */
    int addClient(final String name, String mobile, String amount, boolean cloud) throws Exception {
        // The ACTION extra is the add string read from the app's resources, not a literal.
        final MmbAddClientActivity add = open(MmbAddClientActivity.class, intent(MmbAddClientActivity.class, "ACTION", app.getString(R.string.add)));
        type(add, R.id.editTextClientName, name);
        type(add, R.id.editTextClientContact, mobile);
        type(add, R.id.editTextClientAmount, amount);
        add.findViewById(R.id.buttonDone).performClick();
        // Picking Debit in the dialog that Done opens makes the opening balance a debit, as the
        // method's contract says.
        clickDialog("Debit");
        if (cloud) {
            // Waits until the screen is finishing before reading the backend's mmbClients table;
            // the local branch below reads db with no wait.
            waitUntil(() -> add.isFinishing());
            // Returns the first row whose ClientName equals the name exactly, so with two clients
            // of the same name the earlier one in table order wins.
            for (JsonObject c : Backend.store().table("mmbClients")) {
                if (c.get("ClientName").getAsString().equals(name)) return c.get("Id").getAsInt();
            }
            throw new AssertionError("client not stored");
        }
        // The local branch also returns the first exact name match, in the order getClientsByName
        // gives.
        for (Client c : db.getClientsByName()) {
            if (c.name.equals(name)) return c.id;
        }
        throw new AssertionError("client not stored");
    }

    /** Makes a debit or credit entry from the client's entries screen and waits until the entry screen closes. */
    void addEntry(int clientId, String amount, String narration, boolean debit, boolean cloud) throws Exception {
        MmbClientEntriesActivity entries = open(MmbClientEntriesActivity.class, new Intent(app, MmbClientEntriesActivity.class).putExtra("CLIENT_ID", clientId));
        final RecyclerView list = (RecyclerView) entries.findViewById(R.id.entriesRecyclerview);
        // Waits until row 0 is bound, because the make-entry icon is taken from that first row.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewMakeEntryIcon).performClick();
        // Under Robolectric the click only records the intent it started, so the entry screen is
        // opened from getNextStartedActivity by hand.
        final MmbAddEntryActivity entry = open(MmbAddEntryActivity.class, shadowOf(entries).getNextStartedActivity());
        type(entry, R.id.editTextAmount, amount);
        type(entry, R.id.editTextDescription, narration);
        // Only the cloud path fills the date field; the local path leaves it untouched.
        if (cloud) type(entry, R.id.editTextDate, "15/12/2026");
        // The debit flag chooses which of the two buttons submits the entry.
        entry.findViewById(debit ? R.id.buttonDebit : R.id.buttonCredit).performClick();
        waitUntil(() -> entry.isFinishing());
    }

    /** A local client and entry stored the way the add screens store them (setup). */
    int seedClient(String name, double balance) {
        // Writes straight to db without the add screen, passing balance twice to ClientFormData.
        // The id is then found by the first exact name match.
        ArrayList<ClientFormData> row = new ArrayList<>();
        row.add(new ClientFormData("", name, "9811122233", "", balance, balance, "12/15/2026", "0"));
        db.insertClient(row);
        for (Client c : db.getClientsByName()) {
            if (c.name.equals(name)) return c.id;
        }
        throw new AssertionError("client not stored");
    }

    /**
     * Inserts the entry, then adds amount to the client's current balance. For example, a client
     * seeded at 500 with an entry of 200 ends at 700. The balance always moves by amount as given,
     * whatever type says. If no client has this id, get(0) throws IndexOutOfBoundsException.
     */
    void seedEntry(int clientId, double amount, String narration, String type) {
        ArrayList<EntryRecord> row = new ArrayList<>();
        row.add(new EntryRecord(0, clientId, amount, "12/15/2026", narration, type, 0));
        db.insertEntry(row);
        ClientFormData client = db.getClientsById(String.valueOf(clientId)).get(0);
        db.updateClientBalance(client.getCurrentBalance() + amount, clientId);
    }

    /** A cloud client with an opening balance, stored as AddClient stores it (setup). */
    int seedCloudClient(String name, double opening) {
        // Inserts straight into the backend's mmbClients table with Id as the key column; the Id
        // of the returned row is the new client's id. The mobile number is stored as a long.
        JsonObject c = new JsonObject();
        c.addProperty("CompanyId", 1);
        c.addProperty("ClientName", name);
        c.addProperty("MobileNo", 9833333333L);
        c.addProperty("Email", "");
        c.addProperty("OpeningBalance", opening);
        c.addProperty("OpeningDate", "12/15/2026");
        c.addProperty("CreatedDate", "12/15/2026 12:00:00 AM");
        c.addProperty("ModifiedDate", "12/15/2026 12:00:00 AM");
        return Backend.store().insert("mmbClients", "Id", c).get("Id").getAsInt();
    }
}
