package com.pritarex.vendorapp.blacklistwordscreen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps blacklisted words in their own SQLite file. The table declares no key or unique
 * constraint, so WordId values are not forced to be distinct.
 */
public class BlackListWordDbHelper extends SQLiteOpenHelper {

    // This db helper is for only blacklisted words,
    // kept in a local db separate from the other sections of the project.

    // Create Table SQL for table BlackListWord
    public static String createTableSql = "CREATE TABLE BlackListWord (WordId INT, Word TEXT)";

    // This will fetch any word details by their id from BlackListWord
    public static String selectWordByIdSql = "SELECT Word FROM BlackListWord " +
            "WHERE WordId = ?";

    // This will fetch All black listed words from table
    public static String selectAllSql = "Select * from BlackListWord";

    // This will give us the count of words, we already have in our table
    public static  String countWordsSql = "SELECT COUNT(WordId) as WordId FROM BlackListWord";

    // This will give us last id of word, which we have in our table
    public static  String selectLastIdSql = "SELECT WordId FROM BlackListWord ORDER BY WordId DESC LIMIT 1";


    // Method to fetch all words which are black listed
    public ArrayList<BlackListWord> getAllWords(){

        // We will first get the reference of db to perform execute the query
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectAllSql,null);

        // In this list, we will collect all words object which are coming from table
        ArrayList<BlackListWord> words = new ArrayList<>();

        // moveToFirst returns false on an empty table, so that case gives an empty list, never
        // null.
        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){

                BlackListWord blackListWord = new BlackListWord();

                // Columns are found by name, so the column order in the table does not matter for
                // reading.
                blackListWord.wordId = cursor.getInt(cursor.getColumnIndex("WordId"));
                blackListWord.word = cursor.getString(cursor.getColumnIndex("Word"));
                words.add(blackListWord);
                cursor.moveToNext();
            }

            cursor.close();

        }
        cursor.close();
        sqLiteDatabase.close();

        // Return list if black listed words which we have in our table.
        return words;
    }

    // This method will give the count of number of words we have in table.
    public int getWordCount(){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(countWordsSql,null);

        int wordCount = 0;
        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                // COUNT is aliased as WordId, so the single result row is read through that name.
                // Changing the alias means changing this lookup. An empty table yields 0.
                wordCount = cursor.getInt(cursor.getColumnIndex("WordId"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return wordCount;
    }

    // Below constructor are for database helper class
    // which help us in managing our database
    String databaseName = null;
    int databaseVersion = -1;

    public BlackListWordDbHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        // The version given here is compared with the stored one. A higher number triggers
        // onUpgrade.
        super(context, name, factory, version);

        this.databaseName = name;
        this.databaseVersion = version;
    }

    // This method is used by android internally,
    // to crate table in our database.
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    // This method is used internally by android system
    // It drops and recreates the table when the database version changes
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored word. The new table starts empty and has to be filled
        // again from outside this class.
        db.execSQL("DROP TABLE IF EXISTS BlackListWord");
        onCreate(db);
    }
}
