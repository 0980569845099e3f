/*
 * Serves a fixed address book to any query on this provider, ignoring the uri, projection,
 * selection and sort order. Each query builds a new cursor with id, display name and number
 * columns, filled from ROWS. Inserts, deletes and updates change nothing.
 */
package com.pritarex.vendorapp.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's address book for the tests: answers the contacts provider's phone query with ROWS. */
public class PhoneContacts extends ContentProvider {
    /**
     * ROWS is static and not final, so each query reads whatever it holds at that moment. Each row
     * must give id, name and number in that column order. The numbers differ in format: a country
     * code with spaces, short landline digits, and a leading zero.
     */
    static Object[][] ROWS = {
            {"11", "Meena Shah", "+91 98111 22233"},
            {"12", "Office landline", "022 2345"},
            {"13", "Ravi Kumar", "9800000002"},
            {"14", "Vijay Patil", "098222 33344"},
    };

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, since the data lives in the static ROWS.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Rows are added in array order, so results always come back in ROWS order whatever
        // sortOrder asks.
        for (Object[] row : ROWS) c.addRow(row);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returning null reports that no row was inserted.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returning 0 reports that no rows were affected; update does the same.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
