/*
 * Stores notifications in a single SQLite table managed through SQLiteOpenHelper, where onCreate
 * builds the table and onUpgrade drops and rebuilds it. Each public method opens the database
 * itself, runs one query or change, and closes it before returning, so callers need no open or
 * close step. Reads map rows into NotificationItem objects, and ids come from the AUTOINCREMENT
 * nId column, which lets getLatestId and getUnreadCountAfter work out how many rows arrived after
 * a known id.
 */
package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class NotificationDb extends SQLiteOpenHelper {

	/**
	 * Table name
	 */
	public static String TABLE_NAME = "NotificationPanel";
	/**
	 * Create new table sql
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (nId INTEGER PRIMARY KEY AUTOINCREMENT, nType INTEGER,text TEXT, timeStamp TEXT, payLoad TEXT, isRead INTEGER)";

	/**
	 * Drop table sql
	 */
	public static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * datetime() yields NULL for timestamps SQLite cannot parse; such rows sort after all dated
	 * rows in this descending order.
	 */
	public static String SELECT_ALL_SQL = "SELECT * FROM " + TABLE_NAME + " ORDER BY datetime(timeStamp) DESC";
	
	public static String SELECT_BY_ID_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE nId = ?";
	
	public static String SELECT_BY_PAYLOAD_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE payLoad = ?";
	
	public static String SELECT_MAX_ID_SQL = "SELECT nId FROM " + TABLE_NAME + " ORDER BY nId DESC LIMIT 1";
	
	/**
	 * Counts every row whose id is above the given one, read or not; e.g. ids 1 to 5 with nId 3
	 * give 2.
	 */
	public static String COUNT_AFTER_SQL = "SELECT COUNT(nId) FROM " + TABLE_NAME + " WHERE nId > ? ORDER BY nId DESC";

	private String dbName = null;
	private int dbVersion = -1;

	Context context;

	public NotificationDb(Context _context, String pDbName, SQLiteDatabase.CursorFactory pCursorFactory, int pVersion){
		super(_context, pDbName, pCursorFactory, pVersion);
		this.context = _context;
		this.dbName = pDbName;
		this.dbVersion = pVersion;
	}
	
	
	/**
	 * COUNT returns a single row, so the loop reads one value; an empty table or an id at or above
	 * the latest gives 0.
	 */
	public int getUnreadCountAfter(int nId){
		SQLiteDatabase database = getWritableDatabase();
		String[] selectedArgs = { String.valueOf(nId) };

		Cursor cursor = database.rawQuery(COUNT_AFTER_SQL, selectedArgs);

		int c = 0;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				c = cursor.getInt(0);
				cursor.moveToNext();
			}
			cursor.close();
		}
		cursor.close();
		database.close();
		return c;
	}
	
	
	/**
	 * Returns rows newest first by timestamp, mapping nId, nType, text, timeStamp, payLoad and
	 * isRead onto the item; an empty table gives an empty list.
	 */
	public ArrayList<NotificationItem> getAllNotifications(){
		ArrayList<NotificationItem> arrNotificationItem = new ArrayList<NotificationItem>();
		SQLiteDatabase database = getWritableDatabase();
	    
		Cursor cursor = database.rawQuery(SELECT_ALL_SQL, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				NotificationItem notificationItem = new NotificationItem();
				notificationItem.notificationId = cursor.getInt(cursor.getColumnIndex("nId"));
				notificationItem.type = cursor.getInt(cursor.getColumnIndex("nType"));
				notificationItem.title = cursor.getString(cursor.getColumnIndex("text"));
				notificationItem.createdDate = cursor.getString(cursor.getColumnIndex("timeStamp"));
				notificationItem.payload = cursor.getString(cursor.getColumnIndex("payLoad"));
				notificationItem.readStatus = cursor.getInt(cursor.getColumnIndex("isRead"));
				arrNotificationItem.add(notificationItem);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		database.close();
	    
		return arrNotificationItem;
	}
	
	
	/**
	 * Sets isRead for one nId inside a transaction and returns true without checking whether any
	 * row matched.
	 */
	public boolean updateReadStatus(int isRead, int nId){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		SQLiteStatement updateStatement;
		updateStatement = db.compileStatement("UPDATE NotificationPanel SET isRead = ? WHERE nId = ?");

		// Values are bound as text; SQLite's INTEGER column affinity converts them for storage and
		// for the nId comparison.
		updateStatement.bindString(1, isRead + "");
		updateStatement.bindString(2, nId + "");

		updateStatement.executeInsert();
		updateStatement.clearBindings();

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		return true;
	}
	
	/**
	 * nId is left out so SQLite assigns the next AUTOINCREMENT id; insert returns -1 on failure,
	 * which makes this false.
	 */
	public boolean insertNotification(NotificationItem notification){
		ContentValues values = new ContentValues();
		values.put("nType", notification.type);
		values.put("text", notification.text);
		values.put("timeStamp", notification.timeStamp);
		values.put("payLoad", notification.payLoad);
		values.put("isRead", notification.isRead);
		
		SQLiteDatabase db = getWritableDatabase();
		long insertId = db.insert(TABLE_NAME, null, values);
		db.close();
		return (insertId > 0);
	}
	
	/**
	 * Reads the single highest nId, or 0 when the table is empty.
	 */
	public int getLatestId(){
		SQLiteDatabase database = getWritableDatabase();
		  
		int n = 0;
		Cursor cursor = database.rawQuery(SELECT_MAX_ID_SQL, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				n = cursor.getInt(cursor.getColumnIndex("nId"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		cursor.close();
		database.close();
		return n;
	}
	
	/**
	 * Returns true only when at least one row with that id was removed.
	 */
	public Boolean deleteNotification(int nId){
		SQLiteDatabase database = getWritableDatabase();
		String selection = "nId = ?";
		String[] selectedArgs = { String.valueOf(nId)};
		int n = database.delete(TABLE_NAME, selection, selectedArgs);
		database.close();
		return (n > 0);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppConstants.logDebug("NotificationDb", "onCreate");
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppConstants.logDebug("NotificationDb", "onUpgrade");
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
	}

}
