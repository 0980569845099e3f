/*
 * Keeps category data in a local SQLite file through SQLiteOpenHelper, using three tables:
 * Category for categories received from the server, NewCategory (also looked up and deleted by
 * name), and BusinessCategory. Each public method opens the writable database, runs one statement
 * or query and builds its result, and most of them close the database before returning. Rows
 * become CategoryItem objects by column name. No table declares a key, so duplicates are avoided
 * only by callers such as AddCategoryTask, which calls existsCategory before inserting. A version
 * bump drops and recreates every table.
 */
package com.pritarex.vendorapp.categories.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CategoryDbHelper extends SQLiteOpenHelper {
    /**
     * Copies of the constructor arguments. The helper itself opens the file by the name passed to
     * super.
     */
    String databaseName = null;
    int databaseVersion = -1;


    /**
     * isChecked holds 1 for checked rows, which is the value SELECT_CHECKED_BUSINESS_CATEGORIES
     * filters on.
     */
    public static String CREATE_BUSINESS_CATEGORY_TABLE = "CREATE TABLE BusinessCategory (BusinessCategoryId INT," +
            "BusinessCategoryName TEXT," +
            "isChecked INT)";

    public static String SELECT_BUSINESS_CATEGORY_NAME_BY_ID = "SELECT BusinessCategoryName FROM BusinessCategory WHERE BusinessCategoryId = ?";

    public static String SELECT_ALL_BUSINESS_CATEGORIES = "Select * from BusinessCategory";

    public static String SELECT_CHECKED_BUSINESS_CATEGORIES = "Select * from BusinessCategory WHERE isChecked = 1";



    /**
     * No column is a primary key or unique, so inserting the same categoryid twice yields two
     * rows, and updateCategory then changes both.
     */
    public static String CREATE_CATEGORY_TABLE = "CREATE TABLE Category (categoryid INT," +
            "categoryname TEXT," +
            "BusinessCategoryId INT," +
            "BusinessCategoryName TEXT)";

    public static String SELECT_CATEGORY_NAME_BY_ID = "SELECT categoryname FROM Category WHERE categoryid = ?";

    public static String SELECT_ALL_CATEGORIES_ORDERED = "SELECT * FROM Category ORDER BY categoryname";
    /**
     * COUNT is aliased to categoryid so that getCategoryCount can read the single result column by
     * that name. With 7 rows, the cursor holds one row whose categoryid column is 7.
     */
    public static String COUNT_CATEGORIES = "SELECT COUNT(categoryid) as categoryid FROM Category";
    public static String SELECT_LATEST_CATEGORY_ID = "SELECT categoryid FROM Category ORDER BY categoryid DESC LIMIT 1";
    public static String SELECT_CATEGORY_BY_ROWID = "Select * from Category where rowid = ?";
    /**
     * rowid is SQLite's implicit row number, which every ordinary table has.
     */
    public static String SELECT_CATEGORY_ROW_BY_ID = "SELECT rowid, * FROM Category WHERE categoryid = ?";

    public static String SELECT_DISTINCT_BUSINESS_CATEGORIES = "SELECT DISTINCT BusinessCategoryId, BusinessCategoryName FROM Category;";
    public static String SELECT_CATEGORIES_BY_BUSINESS_ID = "Select * from Category where BusinessCategoryId = ?";


    /**
     * Has the same columns as Category, so getAllNewCategories maps its rows with the same code.
     */
    public static String CREATE_NEW_CATEGORY_TABLE = "CREATE TABLE NewCategory (categoryid INT," +
            "categoryname TEXT," +
            "BusinessCategoryId INT," +
            "BusinessCategoryName TEXT)";


    public static String SELECT_ALL_NEW_CATEGORIES_ORDERED = "SELECT * FROM NewCategory ORDER BY categoryname";
    /**
     * Matches the name exactly, which is also how deleteNewCategory picks its rows.
     */
    public static String SELECT_NEW_CATEGORY_NAME = "SELECT categoryname FROM NewCategory WHERE categoryname = ?";
    public static String COUNT_NEW_CATEGORIES = "SELECT COUNT(categoryid) as categoryid FROM NewCategory";



    public CategoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);

        databaseName = name;
        databaseVersion = version;
    }








    /**
     * Returns every Category row ordered by name, or an empty list when the table has none.
     * getWritableDatabase creates the file and tables through onCreate on first use.
     */
    public ArrayList<CategoryItem> getAllCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ALL_CATEGORIES_ORDERED, null);
        ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                CategoryItem obj = new CategoryItem();

                // getColumnIndex returns -1 for an unknown column, so these names must match
                // CREATE_CATEGORY_TABLE.
                obj.categoryId = cursor.getInt(cursor.getColumnIndex("categoryid"));
                obj.name = cursor.getString(cursor.getColumnIndex("categoryname"));
                obj.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                obj.businessCategoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));

                categories.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        cursor.close();
        db.close();
        return categories;
    }

    /**
     * Does not look for an existing categoryid. Callers call existsCategory first when they want
     * one row per id.
     */
    public void insertCategory(int categoryid, String categoryname, int BusinessCategoryId, String BusinessCategoryName) {
        ContentValues values = new ContentValues();

        values.put("categoryid", categoryid);
        values.put("categoryname", categoryname);
        values.put("BusinessCategoryId", BusinessCategoryId);
        values.put("BusinessCategoryName", BusinessCategoryName);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("Category", null, values);
        db.close();
    }

    /**
     * Returns true if at least one Category row has this id. Any single row sets the flag, and the
     * loop only walks past the rest.
     */
    public boolean existsCategory(int categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String catid = "" + categoryId;
        String[] selectionArgs = new String[]{catid};


        Cursor cursor = db.rawQuery(SELECT_CATEGORY_NAME_BY_ID, selectionArgs);
        Boolean returnValue = false;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                returnValue = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return returnValue;
    }


    /**
     * Looks up NewCategory by exact categoryname rather than by id.
     */
    public boolean existsNewCategory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String catid = name;
        String[] selectionArgs = new String[]{catid};


        Cursor cursor = db.rawQuery(SELECT_NEW_CATEGORY_NAME, selectionArgs);
        Boolean returnValue = false;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                returnValue = true;
                cursor.moveToNext();
            }
            cursor.close();
        }

        cursor.close();
        db.close();
        return returnValue;
    }


    /**
     * Reads the aliased COUNT column. An empty table makes the query return 0, and 0 also remains
     * if the cursor has no row.
     */
    public int getCategoryCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(COUNT_CATEGORIES, null);
        int contactCount = 0;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                contactCount = cursor.getInt(cursor.getColumnIndex("categoryid"));
                cursor.moveToNext();
            }
            cursor.close();


        }
        db.close();
        return contactCount;

    }


    /**
     * Rewrites the name and business fields of every row with this categoryid. Returns false when
     * no row matched, which the caller avoids by checking existsCategory first.
     */
    public boolean updateCategory(int categoryid, String categoryname, int BusinessCategoryId, String BusinessCategoryName) {
        ContentValues values = new ContentValues();
        values.put("categoryname", categoryname);
        values.put("BusinessCategoryId", BusinessCategoryId);
        values.put("BusinessCategoryName", BusinessCategoryName);


        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(categoryid);
        int numberOfRowsEffected = db.update("Category", values, "categoryid =?", selectionArgs);
        db.close();
        return (numberOfRowsEffected > 0);
    }


    /**
     * Removes every NewCategory row with this name, and returns true even when no row had it.
     */
    public boolean deleteNewCategory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(name);
        int numberOfRowsEffected = db.delete("NewCategory", "categoryname =?", selectionArgs);

        return (numberOfRowsEffected >= 0);
    }



    /**
     * Uses the same mapping as getAllCategories, but reads from NewCategory, ordered by name.
     */
    public ArrayList<CategoryItem> getAllNewCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_ALL_NEW_CATEGORIES_ORDERED, null);
        ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                CategoryItem obj = new CategoryItem();

                obj.categoryId = cursor.getInt(cursor.getColumnIndex("categoryid"));
                obj.name = cursor.getString(cursor.getColumnIndex("categoryname"));
                obj.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                obj.businessCategoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));

                categories.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        cursor.close();
        db.close();
        return categories;
    }


    /**
     * Adds a row without checking for duplicates. existsNewCategory can test the name first.
     */
    public void insertNewCategory(int categoryid, String categoryname, int BusinessCategoryId, String BusinessCategoryName) {
        ContentValues values = new ContentValues();

        values.put("categoryid", categoryid);
        values.put("categoryname", categoryname);
        values.put("BusinessCategoryId", BusinessCategoryId);
        values.put("BusinessCategoryName", BusinessCategoryName);

        SQLiteDatabase db = getWritableDatabase();
        db.insert("NewCategory", null, values);
        db.close();
    }


    public int getNewCategoryCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(COUNT_NEW_CATEGORIES, null);
        int contactCount = 0;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                contactCount = cursor.getInt(cursor.getColumnIndex("categoryid"));
                cursor.moveToNext();
            }
            cursor.close();


        }
        db.close();
        return contactCount;
    }





    /**
     * Deletes all NewCategory rows by passing a null where clause.
     */
    public boolean clearNewCategories() {
        SQLiteDatabase db = this.getWritableDatabase();

        int numberOfRowsEffected = db.delete("NewCategory", null, null);

        return (numberOfRowsEffected >= 0);

    }


    /**
     * Runs once, when the file is first opened and has no tables yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CATEGORY_TABLE);
        db.execSQL(CREATE_NEW_CATEGORY_TABLE);

        db.execSQL(CREATE_BUSINESS_CATEGORY_TABLE);


    }

    /**
     * A higher version passed to the constructor drops all three tables and recreates them empty,
     * so stored categories are lost and must be loaded again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Category");
        db.execSQL("DROP TABLE IF EXISTS NewCategory");
        db.execSQL("DROP TABLE IF EXISTS BusinessCategory");
        onCreate(db);


    }
}
