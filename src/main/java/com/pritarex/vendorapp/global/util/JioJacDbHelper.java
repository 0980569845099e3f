/*
 * Stores one user's profile record in the JioJacUserDetail SQLite table and reads it back. The
 * static SQL strings define the schema, and onCreate and onUpgrade apply it. Each data method
 * opens the database with getWritableDatabase, runs one statement and closes it again, so no
 * handle is kept between calls. Callers pair hasUser with insertUser or updateUser to upsert by
 * id, and loadUser returns the stored record.
 */
package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JioJacDbHelper extends SQLiteOpenHelper {

    public static String tableName = "JioJacUserDetail";
    public static String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
    /**
     * id is an INTEGER PRIMARY KEY, which SQLite makes an alias for the rowid. Two rows can
     * therefore never share an id, and the rowid returned by insert equals the id. Every column
     * other than id and age is TEXT.
     */
    public static String createTableSql = "CREATE TABLE " + tableName + " (" +
            "id INTEGER PRIMARY KEY, " +
            "status TEXT, " +
            "firstName TEXT, " +
            "lastName TEXT," +
            "fatherName TEXT, " +
            "emailId TEXT, " +
            "mobile TEXT, " +
            "alternateMobile TEXT, " +
            "isdCode TEXT, " +
            "stdCode TEXT, " +
            "telephone TEXT, " +
            "address TEXT, " +
            "landmark TEXT, " +
            "city TEXT, " +
            "state TEXT," +
            "pinCode TEXT, " +
            "country TEXT, " +
            "membershipType TEXT, " +
            "jioId TEXT, " +
            "dob TEXT, " +
            "age INTEGER, " +
            "gender TEXT, " +
            "bloodGroup TEXT," +
            "MemberMstId TEXT, " +
            "urlJioId TEXT, " +
            "createDate TEXT, " +
            "modifiedDate TEXT)";
    public static String selectAllSql = "SELECT * FROM " + tableName;
    /**
     * The ? placeholder is bound from the argument array in hasUser, so the id travels as a value
     * rather than being spliced into the SQL text.
     */
    public static String selectByIdSql = "SELECT * FROM " + tableName + " WHERE id = ?";
    int version = -1;
    Context context;
    String name = null;

    public JioJacDbHelper(Context context, String DB_NAME, SQLiteDatabase.CursorFactory factory, int DB_VERSION) {
        super(context, DB_NAME, factory, DB_VERSION);
        this.context = context;
        this.name = DB_NAME;
        this.version = DB_VERSION;
    }

    /**
     * Each pass through the loop overwrites jioJac, so with several rows the last one read is
     * returned, and with an empty table the method returns null. Columns are looked up by name, so
     * their order in createTableSql does not matter here.
     */
    public JioJacRecord loadUser() {
        JioJacRecord jioJac = null;
        // Opening the database triggers onCreate on first use, so the table exists before the
        // query runs.
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(selectAllSql, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                jioJac = new JioJacRecord();
                jioJac.id = c.getInt(c.getColumnIndex("id"));
                jioJac.status = c.getString(c.getColumnIndex("status"));
                jioJac.firstName = c.getString(c.getColumnIndex("firstName"));
                jioJac.lastName = c.getString(c.getColumnIndex("lastName"));
                jioJac.fatherName = c.getString(c.getColumnIndex("fatherName"));
                jioJac.emailId = c.getString(c.getColumnIndex("emailId"));
                jioJac.mobile = c.getString(c.getColumnIndex("mobile"));
                jioJac.alternateMobile = c.getString(c.getColumnIndex("alternateMobile"));
                jioJac.isdCode = c.getString(c.getColumnIndex("isdCode"));
                jioJac.stdCode = c.getString(c.getColumnIndex("stdCode"));
                jioJac.telephone = c.getString(c.getColumnIndex("telephone"));
                jioJac.landmark = c.getString(c.getColumnIndex("landmark"));
                jioJac.city = c.getString(c.getColumnIndex("city"));
                jioJac.state = c.getString(c.getColumnIndex("state"));
                jioJac.pinCode = c.getString(c.getColumnIndex("pinCode"));
                jioJac.country = c.getString(c.getColumnIndex("country"));
                jioJac.membershipType = c.getString(c.getColumnIndex("membershipType"));
                jioJac.jioId = c.getString(c.getColumnIndex("jioId"));
                jioJac.dob = c.getString(c.getColumnIndex("dob"));
                jioJac.age = c.getInt(c.getColumnIndex("age"));
                jioJac.gender = c.getString(c.getColumnIndex("gender"));
                jioJac.bloodGroup = c.getString(c.getColumnIndex("bloodGroup"));
                jioJac.memberMstId = c.getString(c.getColumnIndex("MemberMstId"));
                jioJac.urlJioId = c.getString(c.getColumnIndex("urlJioId"));
                jioJac.createDate = c.getString(c.getColumnIndex("createDate"));
                jioJac.modifiedDate = c.getString(c.getColumnIndex("modifiedDate"));
                c.moveToNext();
            }
        }
        // The cursor and database are closed only after every field has been copied into the
        // record, so the returned object stays usable after the close.
        c.close();
        db.close();
        return jioJac;
    }

    /**
     * The loop sets the flag for each row found, and the primary key allows at most one, so the
     * result only tells whether the id is present.
     */
    public boolean hasUser(int id) {
        Boolean hasUser = false;
        SQLiteDatabase db = getWritableDatabase();
        String selectByIdQuery = selectByIdSql;
        String[] whereVals = {String.valueOf(id)};
        Cursor c = db.rawQuery(selectByIdQuery, whereVals);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                hasUser = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return hasUser;
    }

    /**
     * insert returns the new rowid, or -1 when SQLite rejects the row, for example because a row
     * with this id already exists. The method reports true only for a positive rowid.
     */
    public boolean insertUser(JioJacRecord jioJac) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", jioJac.id);
        contentValues.put("status", jioJac.status);
        contentValues.put("firstName", jioJac.firstName);
        contentValues.put("lastName", jioJac.lastName);
        contentValues.put("fatherName", jioJac.fatherName);
        contentValues.put("emailId", jioJac.emailId);
        contentValues.put("mobile", jioJac.mobile);
        contentValues.put("alternateMobile", jioJac.alternateMobile);
        contentValues.put("isdCode", jioJac.isdCode);
        contentValues.put("stdCode", jioJac.stdCode);
        contentValues.put("telephone", jioJac.telephone);
        contentValues.put("landmark", jioJac.landmark);
        contentValues.put("city", jioJac.city);
        contentValues.put("state", jioJac.state);
        contentValues.put("pinCode", jioJac.pinCode);
        contentValues.put("country", jioJac.country);
        contentValues.put("membershipType", jioJac.membershipType);
        contentValues.put("jioId", jioJac.jioId);
        contentValues.put("dob", jioJac.dob);
        contentValues.put("age", jioJac.age);
        contentValues.put("gender", jioJac.gender);
        contentValues.put("bloodGroup", jioJac.bloodGroup);
        contentValues.put("MemberMstId", jioJac.memberMstId);
        contentValues.put("urlJioId", jioJac.urlJioId);
        contentValues.put("createDate", jioJac.createDate);
        contentValues.put("modifiedDate", jioJac.modifiedDate);

        SQLiteDatabase db = getWritableDatabase();
        long count = db.insert(tableName, null, contentValues);

        db.close();
        return count > 0;
    }

    /**
     * A delete with no where clause removes every row and returns how many were removed. An empty
     * table gives 0, which still reports true.
     */
    public boolean clearUsers() {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(tableName, null, null);
        db.close();
        return count >= 0;
    }

    /**
     * Rows are matched on id, so when no row has this id nothing changes and the method returns
     * false. hasUser is the check that chooses between this method and insertUser.
     */
    public boolean updateUser(JioJacRecord jioJac) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", jioJac.id);
        contentValues.put("status", jioJac.status);
        contentValues.put("firstName", jioJac.firstName);
        contentValues.put("lastName", jioJac.lastName);
        contentValues.put("fatherName", jioJac.fatherName);
        contentValues.put("emailId", jioJac.emailId);
        contentValues.put("mobile", jioJac.mobile);
        contentValues.put("alternateMobile", jioJac.alternateMobile);
        contentValues.put("isdCode", jioJac.isdCode);
        contentValues.put("stdCode", jioJac.stdCode);
        contentValues.put("telephone", jioJac.telephone);
        contentValues.put("landmark", jioJac.landmark);
        contentValues.put("city", jioJac.city);
        contentValues.put("state", jioJac.state);
        contentValues.put("pinCode", jioJac.pinCode);
        contentValues.put("country", jioJac.country);
        contentValues.put("membershipType", jioJac.membershipType);
        contentValues.put("jioId", jioJac.jioId);
        contentValues.put("dob", jioJac.dob);
        contentValues.put("age", jioJac.age);
        contentValues.put("gender", jioJac.gender);
        contentValues.put("bloodGroup", jioJac.bloodGroup);
        contentValues.put("MemberMstId", jioJac.memberMstId);
        contentValues.put("urlJioId", jioJac.urlJioId);
        contentValues.put("createDate", jioJac.createDate);
        contentValues.put("modifiedDate", jioJac.modifiedDate);
        SQLiteDatabase db = getWritableDatabase();
        String[] whereVals = new String[1];
        whereVals[0] = String.valueOf(jioJac.id);
        // id is also among the values written, so the matched row keeps the same id.
        int count = db.update(tableName, contentValues, "id =?", whereVals);
        db.close();
        return count > 0;
    }

    /**
     * Runs only when the database file is first created, inside the transaction that
     * SQLiteOpenHelper opens for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppConstants.logDebug("JioJacDb", "onCreate");
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppConstants.logDebug("JioJacDb", "onUpgrade");
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }

}
