/*
 * Keeps the app's local SQLite store of users, location samples, daily check-in/check-out records
 * and geofences, with one method per read, insert, update or delete. Each public method opens the
 * database through SQLiteOpenHelper, runs one statement or query, maps cursor rows into
 * UserRecord, LocationRecord, AttendanceRecord or GeofencingArea objects, and closes the database
 * before returning. getLocations calls getCheckInOut for each row, so every location comes back
 * with that user's attendance for the same day. Schema changes are keyed on two saved preference
 * flags rather than on the old version number, so onCreate and onUpgrade must set them
 * consistently.
 */
package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.gchomescreen.data.UserRecord;

import java.util.ArrayList;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened; a fresh install goes through onCreate instead.
     */
    private static int DB_VERSION = 3;

    /**
     * The schema version handed to the superclass is always DB_VERSION, whatever version the
     * caller passes in; the context is kept for the preference flags and for the colour helper
     * used in getAllUsers.
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, DB_VERSION);
        this.context = context;
    }

    private static String userTableName = "UserDetail";
    private static String locationTableName = "Location";
    private static String checkInOutTableName = "CheckInOut";
    private static String geofenceTableName = "GeoFenceInformation";

    /**
     * The table has no primary key, so nothing stops two rows with the same userID; userExists can
     * be used before insertUser to avoid that. rowNumber is already present here, which is why
     * onCreate marks the column migration as done.
     */
    public static final String CREATE_USER_TABLE = "CREATE TABLE " + userTableName
            + "(userID INTEGER, "
            + "UserName TEXT, "
            + "UserCheckInTime TEXT, "
            + "UserCheckOutTime TEXT, "
            + "lastLat DOUBLE, "
            + "lastLong DOUBLE,"
            + "inviteStatus TEXT, "
            + "mobileNo TEXT,"
            + "report TEXT, "
            + "IsSuperAdmin INT,"
            + "rowNumber INT)";

    public static String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + userTableName;

    /**
     * Existing rows get rowNumber 0 from the default, so older users read back a number rather
     * than null.
     */
    public static String ADD_ROW_NUMBER_COLUMN = "ALTER TABLE "+userTableName+" ADD COLUMN rowNumber INT default 0 ";

    public static String userIdExistsQuery = "SELECT userID FROM UserDetail WHERE userID = ?";

    public static String selectAllUsersQuery = "SELECT * FROM UserDetail ORDER by inviteStatus";

    /**
     * The loop body sets the flag and breaks on its first pass, so the result is true as soon as
     * the query returns at least one row, and false for an empty cursor.
     */
    public Boolean userExists(int userId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] registrationArgs = new String[] { String.valueOf(userId) };
        Cursor cur = db.rawQuery(userIdExistsQuery, registrationArgs);
        Boolean isExists = false;
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                isExists =true;
                break;
            }
        }
        cur.close();
        db.close();

        return isExists;
    }

    /**
     * Rows come back sorted by the text of inviteStatus. Only some columns are mapped: lastLat,
     * lastLong, report and rowNumber are stored by insertUser but are not read back here.
     */
    public ArrayList<UserRecord> getAllUsers(){

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllUsersQuery, null);
        ArrayList<UserRecord> list = new ArrayList<UserRecord>();

        UserRecord localUserRecord;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                localUserRecord = new UserRecord();
                localUserRecord.userId = cursor.getInt(cursor.getColumnIndex("userID"));
                localUserRecord.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                localUserRecord.checkInTime = cursor.getString(cursor.getColumnIndex("UserCheckInTime"));
                localUserRecord.checkOutTime = cursor.getString(cursor.getColumnIndex("UserCheckOutTime"));
                localUserRecord.inviteStatus = cursor.getString(cursor.getColumnIndex("inviteStatus"));
                localUserRecord.mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
                // remark is not loaded from the table; each call assigns a freshly chosen colour,
                // so the same user can get a different value each time the list is built.
                localUserRecord.remark = AppConstants.randomSubscriptionColor(context);

                // The flag is stored as an integer: 1 maps to true, and 0, null or any other
                // number maps to false.
                if (cursor.getInt(cursor.getColumnIndex("IsSuperAdmin")) == 1) {
                    localUserRecord.isSuperAdmin = true;
                }
                else
                {
                    localUserRecord.isSuperAdmin = false;
                }

                // add to list
                list.add(localUserRecord);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    public static String selectGeofencesByTypesQuery = "SELECT * FROM GeoFenceInformation " + "WHERE userId = ? AND (type = ? OR type = ?)";

    public static String selectGeofencesByTypeQuery = "SELECT * FROM GeoFenceInformation " + "WHERE userId = ? AND type = ?";

    /**
     * Returns the geofences of one user with exactly one type id, or an empty list when none
     * match. Row mapping is the same as in getGeofencesByTypes.
     */
    public ArrayList<GeofencingArea> getGeofencesByType(int userId, int geofenceType){
        SQLiteDatabase db = getWritableDatabase();

        String[] geofenceArgs = new String[] { String.valueOf(userId), String.valueOf(geofenceType) };
        Cursor cursor = db.rawQuery(selectGeofencesByTypeQuery, geofenceArgs);

        ArrayList<GeofencingArea> returnList = new ArrayList<GeofencingArea>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                GeofencingArea newArea = new GeofencingArea();
                newArea.id = cursor.getInt(cursor.getColumnIndex("geoFenceId"));
                // Coordinates live in TEXT columns because insertGeofence writes
                // String.valueOf(double), so parsing them here gives back the same double value.
                newArea.latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
                newArea.longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
                newArea.name = cursor.getString(cursor.getColumnIndex("geofenceName"));
                newArea.range = cursor.getInt(cursor.getColumnIndex("geofenceRange"));
                newArea.typeId = cursor.getInt(cursor.getColumnIndex("type"));
                returnList.add(newArea);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return returnList;
    }

    /**
     * Same as getGeofencesByType, but a row qualifies when its type equals either argument;
     * passing the same type twice matches that one type.
     */
    public ArrayList<GeofencingArea> getGeofencesByTypes(int userId, int geofenceType1, int geofenceType2){

        SQLiteDatabase db = getWritableDatabase();

        String[] geofenceArgs = new String[] { String.valueOf(userId), String.valueOf(geofenceType1), String.valueOf(geofenceType2) };
        Cursor cursor = db.rawQuery(selectGeofencesByTypesQuery, geofenceArgs);

        ArrayList<GeofencingArea> returnList = new ArrayList<GeofencingArea>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                GeofencingArea newArea = new GeofencingArea();
                newArea.id = cursor.getInt(cursor.getColumnIndex("geoFenceId"));
                newArea.latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
                newArea.longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
                newArea.name = cursor.getString(cursor.getColumnIndex("geofenceName"));
                newArea.range = cursor.getInt(cursor.getColumnIndex("geofenceRange"));
                newArea.typeId = cursor.getInt(cursor.getColumnIndex("type"));
                returnList.add(newArea);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return returnList;
    }

    /**
     * locationId is assigned by SQLite and returned as LocationRecord.sourceId. createDate holds
     * the day used for lookups, while dateTime holds the sample's own time.
     */
    public static final String CREATE_LOCATION_TABLE = "CREATE TABLE " + locationTableName
            + "(locationId INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "latitude TEXT,"
            + "longitude TEXT,"
            + "address TEXT,"
            + "createDate TEXT, "
            + "dateTime TEXT,"
            + "userId INT, "
            + "userName TEXT)";

    public static String DROP_LOCATION_TABLE = "DROP TABLE IF EXISTS " + locationTableName;

    /**
     * createDate must match the stored day text exactly, for example "2020-01-05" will not match
     * "05/01/2020". An empty result is an empty list.
     */
    public ArrayList<LocationRecord> getLocations(int userId, String createDate){

        SQLiteDatabase db = getWritableDatabase();

        String[] locationArgs = new String[] { String.valueOf(userId), createDate };
        Cursor cursor = db.rawQuery("SELECT * FROM " + locationTableName + " WHERE userId = ? AND createDate = ?", locationArgs );

        ArrayList<LocationRecord> returnList = new ArrayList<LocationRecord>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                LocationRecord newArea = new LocationRecord();
                newArea.sourceId = cursor.getInt(cursor.getColumnIndex("locationId"));
                newArea.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                newArea.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                newArea.address = cursor.getString(cursor.getColumnIndex("address"));
                // The record's createDate is filled from the dateTime column, which mirrors
                // insertLocation writing record.createDate into dateTime.
                newArea.createDate = cursor.getString(cursor.getColumnIndex("dateTime"));
                newArea.userId = cursor.getInt(cursor.getColumnIndex("userId"));
                newArea.title = cursor.getString(cursor.getColumnIndex("userName"));

                // category holds that user's attendance for the same day, or null when there is no
                // check-in/out row for it.
                AttendanceRecord attendanceRecord =  getCheckInOut(newArea.userId,createDate);
                newArea.category = attendanceRecord;

                returnList.add(newArea);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return returnList;
    }

    public boolean deleteAllUsers() {

        SQLiteDatabase db = getWritableDatabase();
        int rowsAffected = db.delete(userTableName, null, null);
        db.close();

        if (rowsAffected < 0) {
            return false;
        }

        return true;
    }

    /**
     * All columns are written from the record, with the boolean stored as 1 or 0. The result is
     * true only for a positive row id; SQLiteDatabase.insert returns -1 when the insert fails.
     */
    public boolean insertUser(UserRecord record) {

        boolean returnStatus = true;

        ContentValues values = new ContentValues();
        values.put("userID", record.userId);
        values.put("UserName", record.userName);
        values.put("UserCheckInTime", record.checkInTime);
        values.put("UserCheckOutTime", record.checkOutTime);
        values.put("lastLat", record.latitude);
        values.put("lastLong", record.longitude);
        values.put("inviteStatus", record.inviteStatus);
        values.put("mobileNo", record.mobileNo);
        values.put("report", record.report);
        values.put("rowNumber", record.rowNumber);

        if (record.isSuperAdmin){
            values.put("IsSuperAdmin", 1);
        }else
        {
            values.put("IsSuperAdmin", 0);
        }


        // Insert it
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = db.insert(userTableName, null, values);
        } finally {
            db.close();
        }
        if (rowId > 0) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        db.close();
        return returnStatus;


    }

    public boolean deleteUser(int userId) {

        SQLiteDatabase db = getWritableDatabase();
        String[] userIdArgs = new String[] { String.valueOf(userId) };
        int rowsAffected = db.delete(userTableName, "userId = ?", userIdArgs);
        db.close();

        if (rowsAffected > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rows are matched on userID, so every row with that id receives the same values, userID
     * included. The result is true when at least one row changed and false when no row had that
     * id.
     */
    public boolean updateUser(UserRecord record) {

        boolean returnStatus = true;

        ContentValues values = new ContentValues();

        values.put("userID", record.userId);
        values.put("UserName", record.userName);
        values.put("UserCheckInTime", record.checkInTime);
        values.put("UserCheckOutTime", record.checkOutTime);
        values.put("lastLat", record.latitude);
        values.put("lastLong", record.longitude);
        values.put("inviteStatus", record.inviteStatus);
        values.put("mobileNo", record.mobileNo);
        values.put("report", record.report);
        values.put("rowNumber", record.rowNumber);
        if (record.isSuperAdmin){
            values.put("IsSuperAdmin", 1);
        }else
        {
            values.put("IsSuperAdmin", 0);
        }


        // Update it
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = db.update(userTableName, values, "userID = ?",
                    new String[] { String.valueOf(record.userId) });
        } catch (Throwable e) {
            db.close();
            throw e;
        }
        if (rowId > 0) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        db.close();
        return returnStatus;
    }

    /**
     * Holds one row per user per day, keyed only by convention on userId plus createDate; the
     * table has no key or unique constraint.
     */
    public static final String CREATE_CHECKINOUT_TABLE = "CREATE TABLE " + checkInOutTableName
            + "(userId INTEGER,"
            + "checkInTime TEXT,"
            + "checkOutTime TEXT,"
            + "checkInLatitude TEXT,"
            + "checkInLongitude TEXT,"
            + "checkOutLatitude TEXT,"
            + "checkOutLongitude TEXT, "
            + "report TEXT,"
            + "createDate TEXT,"
            + "TotalTime TEXT)";

    public static String DROP_CHECKINOUT_TABLE = "DROP TABLE IF EXISTS " + checkInOutTableName;

    /**
     * Returns null when no row matches. If more than one row matches, the loop overwrites the
     * record on each pass, so the last row the cursor yields is returned.
     */
    public AttendanceRecord getCheckInOut(int userId, String createDate){

        SQLiteDatabase db = getWritableDatabase();

        String[] registrationArgs = new String[] { String.valueOf(userId), createDate };
        Cursor cursor = db.rawQuery("SELECT * FROM " + checkInOutTableName + " WHERE userId = ? AND createDate = ?", registrationArgs );
        AttendanceRecord record = null;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                record = new AttendanceRecord();
                record.userId = cursor.getInt(cursor.getColumnIndex("userId"));
                record.checkInTime = cursor.getString(cursor.getColumnIndex("checkInTime"));
                record.checkOutTime = cursor.getString(cursor.getColumnIndex("checkOutTime"));
                record.checkInLatitude = cursor.getString(cursor.getColumnIndex("checkInLatitude"));
                record.checkInLongitude = cursor.getString(cursor.getColumnIndex("checkInLongitude"));
                record.checkOutLatitude = cursor.getString(cursor.getColumnIndex("checkOutLatitude"));
                record.checkOutLongitude = cursor.getString(cursor.getColumnIndex("checkOutLongitude"));
                record.date = cursor.getString(cursor.getColumnIndex("createDate"));
                record.totalTime = cursor.getString(cursor.getColumnIndex("TotalTime"));
                record.report = cursor.getString(cursor.getColumnIndex("report"));

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return record;
    }

    public boolean deleteCheckInOut(int userId, String createDate) {

        SQLiteDatabase db = getWritableDatabase();
        String[] userIdCreateDateArgs = new String[] { String.valueOf(userId), createDate };
        int rowsAffected = db.delete(checkInOutTableName, "userId = ? AND createDate = ?", userIdCreateDateArgs);
        db.close();

        if (rowsAffected < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The record's date goes into createDate, the column that getCheckInOut and deleteCheckInOut
     * filter on. A second insert for the same user and day adds another row rather than replacing
     * the first.
     */
    public boolean insertCheckInOut(AttendanceRecord record) {

        ContentValues values = new ContentValues();
        values.put("userId", record.userId);
        values.put("checkInTime", record.checkInTime);
        values.put("checkOutTime", record.checkOutTime);
        values.put("checkInLatitude", record.checkInLatitude);
        values.put("checkInLongitude", record.checkInLongitude);
        values.put("checkOutLatitude", record.checkOutLatitude);
        values.put("checkOutLongitude", record.checkOutLongitude);
        values.put("report", record.report);
        values.put("createDate", record.date);
        values.put("TotalTime", record.totalTime);


        // Insert it
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = db.insert(checkInOutTableName, null, values);
        } finally {
            db.close();
        }
        boolean returnStatus = true;
        if (rowId > 0) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        db.close();
        return returnStatus;
    }

    /**
     * Coordinates are stored as TEXT and parsed back to double by the geofence queries; geoFenceId
     * is not a key, so the same geofence can be stored more than once.
     */
    public static final String CREATE_GEOFENCE_TABLE = "CREATE TABLE "
            + geofenceTableName
            + "(userId INTEGER ,geoFenceId INTEGER,geofenceName TEXT,latitude TEXT,longitude TEXT,geofenceRange INTEGER,type INTEGER)";

    public static String countGeofencesQuery = "SELECT COUNT(*) FROM GeoFenceInformation " + "WHERE userId = ? AND (type = ? OR type = ?)";

    /**
     * Counts the geofences of a user whose type equals either of the two ids; a query that yields
     * no row gives 0.
     */
    public int countGeofences(int userId, int geofenceType1, int geofenceType2){
        SQLiteDatabase db = getWritableDatabase();

        String[] geofenceArgs = new String[] { String.valueOf(userId), String.valueOf(geofenceType1), String.valueOf(geofenceType2) };
        Cursor cursor = db.rawQuery(countGeofencesQuery, geofenceArgs);
        // COUNT(*) yields a single row that holds the count
        int geofenceCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return geofenceCount;
    }

    public static String deleteGeofencesByUserQuery = "DELETE FROM GeoFenceInformation " + "WHERE userId = ?";

    public boolean deleteGeofencesByUser(int userId){
        SQLiteDatabase db = getWritableDatabase();
        String[] registrationArgs = new String[] { String.valueOf(userId) };
        Cursor cur = db.rawQuery(deleteGeofencesByUserQuery, registrationArgs);

        Boolean isExists = false;
        if (cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                isExists  = true;
                break;
            }
        }
        cur.close();

        db.close();

        return isExists;
    }

    public static String DROP_GEOFENCE_TABLE = "DROP TABLE IF EXISTS " + geofenceTableName;

    /**
     * Success means a positive row id from SQLiteDatabase.insert.
     */
    public boolean insertGeofence(GeofencingArea area){
        ContentValues values = new ContentValues();
        // The userId column is filled from area.position, and that column is what the queries
        // match their userId argument against.
        values.put("userId", area.position);
        values.put("geoFenceId", area.id);
        // Each double is written as its Java string form, for example 12.5 becomes "12.5", which
        // Double.parseDouble reads back exactly.
        values.put("latitude", String.valueOf(area.latitude));
        values.put("longitude", String.valueOf(area.longitude));
        values.put("geofenceName", area.name);
        values.put("geofenceRange", area.range);
        values.put("type", area.typeId);

        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = db.insert(geofenceTableName, null, values);
        } finally {
            db.close();
        }

        boolean returnStatus = true;
        if (rowId > 0) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        db.close();
        return returnStatus;

    }

    public boolean deleteAllGeofences(){
        SQLiteDatabase db = getWritableDatabase();
        int rowsAffected = db.delete(geofenceTableName, null, null);
        db.close();

        if (rowsAffected < 0) {
            return false;
        }

        return true;
    }

    /**
     * Success means a positive row id. The day, which these records carry in address, is stored
     * as createDate and later matched as exact text by getLocations and deleteLocations; the
     * record's own createDate time is stored as dateTime.
     */
    public boolean insertLocation(LocationRecord record) {

        ContentValues values = new ContentValues();
        values.put("userId", record.userId);
        values.put("latitude", record.latitude);
        values.put("longitude", record.longitude);
        values.put("address", record.address);
        values.put("createDate", record.address);
        values.put("dateTime", record.createDate);
        values.put("userName", record.title);

        // Insert it
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;
        try {
            rowId = db.insert(locationTableName, null, values);
        } finally {
            db.close();
        }
        boolean returnStatus = true;
        if (rowId > 0) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        db.close();
        return returnStatus;
    }

    /**
     * Removes every location sample of the user whose stored day text equals createDate, using the
     * same matching as getLocations.
     */
    public boolean deleteLocations(int userId, String createDate){

        SQLiteDatabase db = getWritableDatabase();
        String[] userIdCreateDateArgs = new String[] { String.valueOf(userId), createDate };
        int rowsAffected = db.delete(locationTableName, "userId = ? AND createDate = ?",
                userIdCreateDateArgs );
        db.close();

        if (rowsAffected < 0) {
            return false;
        }

        return true;
    }

    /**
     * A fresh database is built with the current schema, including rowNumber and the current
     * geofence table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_LOCATION_TABLE);
        db.execSQL(CREATE_CHECKINOUT_TABLE);
        db.execSQL(CREATE_GEOFENCE_TABLE);

        // Both migration flags are set here so that a later onUpgrade does not add rowNumber a
        // second time or wipe a geofence table that is already current.
        PreferenceUtils.saveBoolean(context, "gc_db_version_is_2", true);
        PreferenceUtils.saveBoolean(context, "gc_db_version_is_3", true);

    }

    /**
     * Each migration runs only while its preference flag is unset and then sets the flag, so
     * oldVersion and newVersion play no part; clearing the app's preferences would make the steps
     * run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        boolean version2 = PreferenceUtils.getBoolean2(context, "gc_db_version_is_2",false);

        if (!version2){

            AppConstants.logDebug("version", "gc_db_version_is_2");
            // Adds the rowNumber column to databases that were created before the column existed.
            db.execSQL(ADD_ROW_NUMBER_COLUMN);
            PreferenceUtils.saveBoolean(context, "gc_db_version_is_2", true);
        }

        boolean version3 = PreferenceUtils.getBoolean2(context, "gc_db_version_is_3",false);

        if (!version3){

            AppConstants.logDebug("version", "gc_db_version_is_3");

            // Dropping and recreating the table discards every stored geofence; they have to be
            // inserted again afterwards.
            db.execSQL(DROP_GEOFENCE_TABLE);
            db.execSQL(CREATE_GEOFENCE_TABLE);
            PreferenceUtils.saveBoolean(context, "gc_db_version_is_3", true);
        }

    }
}
