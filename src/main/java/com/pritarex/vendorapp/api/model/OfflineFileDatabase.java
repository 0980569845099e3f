package com.pritarex.vendorapp.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per file that FileStore keeps: its name, the modified date of the server copy that was
 * saved ("na" when the save failed) and its type. The date decides whether a cached file is
 * still current.
 */
public class OfflineFileDatabase extends SQLiteOpenHelper {

	public static final int DEFAULT_MODE = 0;
	public static final int STATUS_PENDING = 0;
	public static final int DEFAULT_STATUS = 0;
	public static final int DEFAULT_STATE = 0;
	public static final int DEFAULT_FLAG = 0;
	public static final int DEFAULT_CATEGORY = 0;
	public static final int CACHE_TYPE = 0;
	public static final int STORE_TYPE = 0;
	public static final int storeType = 0;
	public static final int ENTRY_TYPE = 0;
	public static final int FILE_TYPE = 0;
	public static final int fileType = 0;
	public static final int IMAGE_TYPE = 1;
	public static final int TYPE_IMAGE = 1;

	private static final String TABLE_NAME = "OfflineFiles";
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ "FileName TEXT PRIMARY KEY, "
			+ "ModifiedDate TEXT, "
			+ "FileType INTEGER"
			+ ")";

	public OfflineFileDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	// ---- insert (name, modified date, type) ----

	public void saveFile(String name, String modifiedDate, int type) {
		ContentValues values = new ContentValues();
		values.put("FileName", name);
		values.put("ModifiedDate", modifiedDate);
		values.put("FileType", type);
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void insertFile(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }
	public void insert(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }
	public void insertRecord(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }
	public void insertStatus(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }
	public void insertEntry(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }
	public void insertValue(String name, String modifiedDate, int type) { saveFile(name, modifiedDate, type); }

	// ---- update (name, modified date, type) ----

	public void updateFile(String name, String modifiedDate, int type) {
		ContentValues values = new ContentValues();
		values.put("ModifiedDate", modifiedDate);
		values.put("FileType", type);
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_NAME, values, "FileName = ?", new String[]{name});
		db.close();
	}

	public void update(String name, String modifiedDate, int type) { updateFile(name, modifiedDate, type); }
	public void updateRecord(String name, String modifiedDate, int type) { updateFile(name, modifiedDate, type); }
	public void updateStatus(String name, String modifiedDate, int type) { updateFile(name, modifiedDate, type); }
	public void updateEntry(String name, String modifiedDate, int type) { updateFile(name, modifiedDate, type); }
	public void updateValue(String name, String modifiedDate, int type) { updateFile(name, modifiedDate, type); }

	// ---- modified date of a name, null when there is no row ----

	public String getModifiedDate(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[]{"ModifiedDate"}, "FileName = ?", new String[]{name},
				null, null, null);
		String date = null;
		if (cursor.moveToFirst())
			date = cursor.getString(0);
		cursor.close();
		db.close();
		return date;
	}

	public String getStatus(String name) { return getModifiedDate(name); }
	public String getEntry(String name) { return getModifiedDate(name); }
	public String getRecord(String name) { return getModifiedDate(name); }
	public String getTimestamp(String name) { return getModifiedDate(name); }
	public String readValue(String name) { return getModifiedDate(name); }

	/** Like getModifiedDate, but "na" when there is no row (TaskDetailActivity compares it directly). */
	public String getStoredState(String name) {
		String date = getModifiedDate(name);
		return date == null ? "na" : date;
	}

	// ---- row exists ----

	public boolean exists(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[]{"FileName"}, "FileName = ?", new String[]{name},
				null, null, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return found;
	}

	public boolean hasFile(String name) { return exists(name); }
	public boolean fileExists(String name) { return exists(name); }
	public boolean containsFile(String name) { return exists(name); }
	public boolean hasEntry(String name) { return exists(name); }

	// ---- removal ----

	public void deleteRecord(String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, "FileName = ?", new String[]{name});
		db.close();
	}

	public void clearOfflineFiles() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
