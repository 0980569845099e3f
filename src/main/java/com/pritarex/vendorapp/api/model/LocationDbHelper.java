/*
 * Keeps one SQLite table of recorded locations and offers insert, delete and first/last lookups
 * over it. Order comes from the autoincrement locationID, so first and last mean earliest and
 * latest inserted, not anything read from the CreateDate text. Each public operation opens the
 * database through SQLiteOpenHelper, runs one statement and closes it again, so no connection is
 * held between calls.
 */
package com.pritarex.vendorapp.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.Date;

public class LocationDbHelper extends SQLiteOpenHelper {

	private Context context;
	private String databaseName;
	private static String TABLE_NAME="LocalLocation";	
	/**
	 * AUTOINCREMENT keeps SQLite from reusing ids after deletes, so a newer row always has a
	 * larger locationID than any earlier one.
	 */
	public static String CREATE_TABLE_SQL=
			"CREATE TABLE "+TABLE_NAME+"("
			+"locationID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+"Latitude DOUBLE, "
			+"Longitude DOUBLE, "
			+"Address TEXT,"
            +"CreateDate TEXT"
			+ ")";	
	
	public static String DROP_TABLE_SQL=
			"DROP TABLE IF EXISTS "+TABLE_NAME;	
	
	
	public static String SELECT_ALL_SQL=
			"SELECT * FROM "+TABLE_NAME;
	public static String SELECT_BY_ID_SQL=
			"SELECT * FROM "+TABLE_NAME+" WHERE locationID = ?";
	public static String SELECT_LAST_SQL=
			"SELECT * FROM "+TABLE_NAME+" ORDER BY locationID DESC LIMIT 1";
	public static String SELECT_FIRST_SQL=
			"SELECT * FROM "+TABLE_NAME+" ORDER BY locationID LIMIT 1";
    private int dbVersion=-1;
	public LocationDbHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context=context;
		this.databaseName=name;
        dbVersion=version;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Any version change discards every stored location, because the table is dropped and
	 * recreated empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);			
	}
	
	/**
	 * A null where clause removes every row; delete returns the count removed, which is never
	 * negative, so this returns true even on an empty table.
	 */
	public boolean deleteAll()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		String whereClause=null;
		String[] whereArgs=null;
		int res = db.delete(TABLE_NAME, whereClause, whereArgs);
		db.close();
		return res>=0;			
	}
	/**
	 * Stamps the row with the current time as MM/dd/yyyy HH:mm:ss text. insert returns the new row
	 * id or -1 on failure, and autoincrement ids start at 1, so a positive result means the row
	 * was stored.
	 */
	public boolean insertLocation(double latitude,double longitude,String address)
	{
		ContentValues values=new ContentValues();
		values.put("Latitude", latitude);
		values.put("Longitude", longitude);		
		values.put("Address", address);
        String dateStr = AppConstants.formatDate(new Date(), "MM/dd/yyyy HH:mm:ss");
        values.put("CreateDate", dateStr);
		SQLiteDatabase db=this.getWritableDatabase();
		String nullColumnHack=null;
		long res = db.insert(TABLE_NAME, nullColumnHack, values);
		db.close();
		return res>0;
	}
    /**
     * Also returns true when no row has that id, since zero rows deleted still passes res>=0.
     */
    public boolean deleteById(int id)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        String whereClause="locationID = ?";
        String[] whereArgs={String.valueOf(id)};
        int res = db.delete(TABLE_NAME, whereClause, whereArgs);
        db.close();
        return res>=0;
    }

	/**
	 * Takes the row with the highest locationID. LIMIT 1 means the loop body runs at most once,
	 * and an empty table leaves the result null. createDate is not read here.
	 */
	public LocationRecord getLastLocation()
	{
		LocationRecord result=null;
		SQLiteDatabase db=this.getWritableDatabase();
		String[] selectionArgs=null;
		Cursor cursor;

		cursor = db.rawQuery(SELECT_LAST_SQL, selectionArgs);
		if(cursor.moveToFirst())
		{
			while(!cursor.isAfterLast())
			{
				result=new LocationRecord();
				result.id = cursor.getInt(cursor.getColumnIndex("locationID"));
				result.latitude=cursor.getDouble(cursor.getColumnIndex("Latitude"));
				result.longitude=cursor.getDouble(cursor.getColumnIndex("Longitude"));
				result.address=cursor.getString(cursor.getColumnIndex("Address"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return result;
	}
    /**
     * Same as getLastLocation but in ascending order, giving the oldest remaining row, and this
     * one also fills createDate.
     */
    public LocationRecord getFirstLocation()
    {
        LocationRecord result=null;
        SQLiteDatabase db=this.getWritableDatabase();
        String[] selectionArgs=null;
        Cursor cursor;
        cursor = db.rawQuery(SELECT_FIRST_SQL, selectionArgs);
        if(cursor.moveToFirst())
        {
            while(!cursor.isAfterLast())
            {
                result=new LocationRecord();
                result.id = cursor.getInt(cursor.getColumnIndex("locationID"));
                result.latitude=cursor.getDouble(cursor.getColumnIndex("Latitude"));
                result.longitude=cursor.getDouble(cursor.getColumnIndex("Longitude"));
                result.address=cursor.getString(cursor.getColumnIndex("Address"));
                result.createDate=cursor.getString(cursor.getColumnIndex("CreateDate"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return result;
    }

}
