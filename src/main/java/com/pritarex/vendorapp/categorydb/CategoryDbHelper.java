/*
 * Keeps categories in a local SQLite table, CategoryTable, where each category's closing-fee list
 * is stored as one JSON text column written and read with Gson. clearTable empties the table,
 * insertCategory adds one category per call, and loadCategories reads every row back as Category
 * objects. The column names used in insertCategory and loadCategories must match createTableSql.
 * Raising the version passed to the constructor makes onUpgrade drop the table, so every stored
 * category is lost.
 */
package com.pritarex.vendorapp.categorydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.eccstartscreen.data.Category;
import com.pritarex.vendorapp.eccstartscreen.data.ClosingFee;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CategoryDbHelper extends SQLiteOpenHelper
{

    /**
     * Replaced by the constructor argument; the file actually opened is the name passed to super.
     */
    String databaseName = "amazoncalculator.db";

    int databaseVersion = 1;

    /**
     * referralValue has TEXT affinity, so the double from insertCategory is stored as text and
     * loadCategories parses it back with getDouble; column_id is filled in by SQLite, starting at
     * 1.
     */
    String createTableSql = "CREATE TABLE CategoryTable(column_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,category_name TEXT,referralValue TEXT," +
                            "closingFeeArray TEXT,categoryId INT)";

    public static String dropTableSql = "DROP TABLE IF EXISTS CategoryTable";

    public static String selectAllSql = "SELECT * FROM CategoryTable";

    public boolean  clearTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause deletes every row, and delete returns the count removed, so an empty
        // table gives 0 and still returns true.
        int status = db.delete("CategoryTable",null,null);
        return (status>=0)?true:false;
    }
    public boolean insertCategory(Category category)
    {
        ContentValues values = new ContentValues();
        values.put("category_name",category.name);
        values.put("referralValue",category.referralFees);
        values.put("categoryId",category.categoryId);

        Gson gson =  new Gson();
        values.put("closingFeeArray",gson.toJson(category.closingFees));

        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns the new row id or -1 on failure; ids start at 1, so any positive id means
        // the row was written.
        long id = db.insert("CategoryTable",null,values);
        db.close();
        return (id>0)?true:false;
    }

    public ArrayList<Category> loadCategories()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectAllSql,null);

        ArrayList<Category> categoryData = new ArrayList<Category>();
        // moveToFirst is false for an empty table, which leaves the returned list empty.
        if(cursor.moveToFirst())
        {

            while(!cursor.isAfterLast())
            {
                Category category = new Category();

                category.name = cursor.getString(cursor.getColumnIndex("category_name"));

                category.referralFees = cursor.getDouble(cursor.getColumnIndex("referralValue"));

                category.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));

                // Closing fees are stored as a JSON array
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<ClosingFee>>() {
                }.getType();
                Gson gson = new Gson();
                category.closingFees = gson.fromJson(cursor.getString(cursor.getColumnIndex("closingFeeArray")), type);


                categoryData.add(category);

                cursor.moveToNext();
            }

        }
        cursor.close();
        db.close();

        return categoryData;
    }




    public CategoryDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)

    {
        super(context, databaseName, factory, databaseVersion);
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropTableSql);
        onCreate(db);
    }
}
