/*
 * Stores the SOS screen's emergency contacts in a single SQLite table named sos holding a name and
 * a unique number. The activity inserts contacts returned from the invite screen, reads the full
 * list with getAll to display it, checks isEmpty, and deletes a row by number. Each read builds
 * new ContactInfo objects and gives them a colour, so nothing is cached between calls.
 */
package com.pritarex.vendorapp.sosscreen.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.ArrayList;

public class SosDbHelper extends SQLiteOpenHelper {

    /**
     * The schema version is always 1, whatever the caller passes.
     */
    private static int databaseVersion=1;

    public static String selectAllQuery = "SELECT * FROM sos";
    public static String dropTableQuery = "DROP TABLE IF EXISTS sos";

    private Context context;
    // The version argument is ignored; the fixed schema version is always used.
    public SosDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, name, factory, SosDbHelper.databaseVersion);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // userNumber is UNIQUE, so inserting a number already present fails instead of adding a
        // second row.
        db.execSQL("CREATE TABLE sos(userName TEXT, userNumber TEXT UNIQUE)");
    }


    /**
     * An upgrade drops the table and recreates it empty, so stored contacts are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropTableQuery);
        onCreate(db);
    }

    /**
     * Returns true only when insert gives a positive row id; a number that already exists violates
     * the UNIQUE column, insert returns -1 and the result is false.
     */
    public boolean insertContact(ContactInfo info){
        ContentValues values = new ContentValues();
        values.put("userName",info.userName);
        values.put("userNumber",info.phoneNumber);

        SQLiteDatabase database = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = database.insert("sos", null, values);
        }
        finally {
            database.close();

        }
        boolean successful = false;
        if (rowId > 0)
        {
            successful = true;

            database.close();
        } else {
            successful = false;

            database.close();
        }
        return successful;
    }

    /**
     * True when the table has no rows at all.
     */
    public boolean isEmpty(){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(selectAllQuery, null);
        boolean empty = false;
        if(cursor.getCount()<=0)
            empty = true;
        cursor.close();
        return empty;
    }

    /**
     * Walks the cursor from the first row until after the last; with no rows, moveToFirst fails
     * and an empty list is returned. Each contact gets a newly chosen colour in extraText1 for the
     * adapter's initial circle.
     */
    public ArrayList<ContactInfo> getAll() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(selectAllQuery, null);
        ArrayList<ContactInfo> list = new ArrayList<>();
        ContactInfo tempInfo;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tempInfo = new ContactInfo();
                tempInfo.userName = cursor.getString(cursor.getColumnIndex("userName"));
                tempInfo.phoneNumber = cursor.getString(cursor.getColumnIndex("userNumber"));
                tempInfo.extraText1 = AppConstants.randomCrmSubscriptionColor(context);
                list.add(tempInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();

        return list;
    }

    /**
     * Runs in a transaction; if the statement throws SQLException it is logged, the transaction
     * ends without being marked successful and nothing is removed. Deleting a number that is not
     * stored changes nothing.
     */
    public void deleteByNumber(String number) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            database.execSQL("delete from sos where userNumber = ?", new Object[]{number});
            database.setTransactionSuccessful();

        }
        catch (SQLException e1) {
            Log.d("SosDB", "Error while trying to delete  customer detail");
        }
        finally {
            database.endTransaction();
        }
    }
}
