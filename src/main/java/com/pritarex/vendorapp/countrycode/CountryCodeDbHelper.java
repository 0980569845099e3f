/*
 * Creates and versions a local SQLite database holding one CountryCode table whose name, countryid
 * and countryCode columns are all text.
 */
package com.pritarex.vendorapp.countrycode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CountryCodeDbHelper extends SQLiteOpenHelper {

    private Context context;
    String databaseName = null;
    int version = -1;

    public static String CREATE_TABLE_SQL = "CREATE TABLE CountryCode (name TEXT,countryid TEXT,countryCode TEXT)";
    /**
     * Takes one placeholder, bound to a countryid value.
     */
    public static String SELECT_NAME_SQL = "SELECT name FROM CountryCode WHERE countryid = ?";
    public static String SELECT_ALL_SQL = "SELECT * FROM CountryCode";

    public CountryCodeDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
        this.context = context;
        this.databaseName = databaseName;
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL(CREATE_TABLE_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and rebuilds it empty, so stored
        // country data must be loaded again.
        db.execSQL("DROP TABLE IF EXISTS " + "CountryCode");
        onCreate(db);
    }
}
