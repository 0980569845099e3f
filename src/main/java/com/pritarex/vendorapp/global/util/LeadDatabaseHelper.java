/*
 * Caches leads, lead statuses, products and action points in four SQLite tables and converts rows
 * to and from the app's model objects. Each data method opens the writable database itself, runs
 * one statement or query, and closes the database before returning, so no connection is kept
 * between calls. All four tables get the same set of operations: insert, update by id, an
 * existence check by the same id, a read of every row, and a clear. onCreate and onUpgrade manage
 * the schema and share a preference flag, "db_version_is_2", which records that the lead table
 * already has its UserId column.
 */
package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.ActionPoint;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

public class LeadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set up database
     */
    private static int databaseVersion = 2;
    /**
     * Used to read and write the schema preference flag, and by the read methods to pick colours.
     */
    private Context context;

    /**
     * Set table names
     */
    private static String leadTableName = "LeadDetail";
    /**
     * No column is a primary key or unique, so an insert adds a row even when its LeadID is
     * already stored. leadExists and updateLead both match on LeadID, and the other three tables
     * follow the same pattern with their own id columns.
     */
    public static final String CREATE_LEAD_TABLE = "CREATE TABLE " + leadTableName +
            "(RowNumber INTEGER, LeadID INTEGER, LeadName TEXT, CityName TEXT,LocalityName TEXT,timeStamp TEXT, Status Text, UserName Text, UserId INTEGER, isChecked INTEGER)";
    /**
     * Adds UserId to a lead table created without it; existing rows get 0. Only onUpgrade runs it.
     */
    public static String ADD_USER_ID_COLUMN = "ALTER TABLE " + leadTableName +
            " ADD COLUMN UserId INT DEFAULT 0";
    /**
     * The ? placeholder is bound by leadExists to the id converted to text, and SQLite compares it
     * against the INTEGER column.
     */
    public static String QUERY_LEAD_EXISTS = "SELECT LeadID FROM " + leadTableName + " WHERE LeadID = ?";
    public static String DROP_LEAD_TABLE = "DROP TABLE IF EXISTS " + leadTableName;
    public static String QUERY_ALL_LEADS = "SELECT * FROM " + leadTableName;


    private static String statusTableName = "LeadStaus";
    /**
     * IsActionPoint is declared BOOL. insertStatus writes the boolean into it, and getStatuses
     * reads it back as an integer.
     */
    private static final String CREATE_STATUS_TABLE = "CREATE TABLE " + statusTableName +
            "(StatusId INTEGER, Status TEXT, DisplayText TEXT, IsActionPoint BOOL)";
    public static String QUERY_STATUS_EXISTS = "SELECT StatusId FROM " + statusTableName + " WHERE StatusId = ?";
    public static String DROP_STATUS_TABLE = "DROP TABLE IF EXISTS " + statusTableName;
    public static String QUERY_ALL_STATUSES = "SELECT * FROM " + statusTableName;


    private static String productTableName = "LeadProduct";
    /**
     * Price and both date columns are TEXT, and getProducts reads them back with getString.
     */
    public static final String CREATE_PRODUCT_TABLE = "CREATE TABLE " + productTableName +
            "(ProductId INTEGER, RowNumber INTEGER, Name TEXT, CategoryId INTEGER,  Description TEXT, Image TEXT, SKUCode TEXT, Price TEXT, CreatedDate TEXT, ModifiedDate Text)";
    public static String QUERY_PRODUCT_EXISTS = "SELECT ProductId FROM " + productTableName + " WHERE ProductId = ?";
    public static String DROP_PRODUCT_TABLE = "DROP TABLE IF EXISTS " + productTableName;
    public static String QUERY_ALL_PRODUCTS = "SELECT * FROM " + productTableName;

    private static String actionPointTableName = "LeadActionPoint";
    public static final String CREATE_ACTION_POINT_TABLE = "CREATE TABLE " + actionPointTableName +
            "(ActionId INTEGER, ActionName TEXT)";
    public static String QUERY_ACTION_POINT_EXISTS = "SELECT ActionId FROM " + actionPointTableName + " WHERE ActionId = ?";
    public static String DROP_ACTION_POINT_TABLE = "DROP TABLE IF EXISTS " + actionPointTableName;
    public static String QUERY_ALL_ACTION_POINTS = "SELECT * FROM " + actionPointTableName;


    /**
     * The version argument is ignored; the helper always opens at databaseVersion, so a stored
     * database at version 1 goes through onUpgrade. name is passed on as the database name.
     */
    public LeadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, databaseVersion);
        this.context = context;
    }

    /**
     * Function to clear lead table
     */
    public Boolean clearLeads() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row and returns how many were removed. The count is
        // never negative, so the method returns true whenever the delete does not throw.
        int numDeleted = db.delete(leadTableName, null, null);
        db.close();
        return (numDeleted >= 0) ? true : false;
    }

    /**
     * Function to check lead exists in database
     */
    public Boolean leadExists(int leadId) {
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(leadId)};
        Cursor cursor = db.rawQuery(QUERY_LEAD_EXISTS, args);
        // The loop sets exists for every matching row, so one or more matches give true and none
        // leaves false.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Function to insert Lead action point
     */
    public boolean insertActionPoint(ActionPoint actionPoint) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("ActionId", actionPoint.actionId);
        values.put("ActionName", actionPoint.actionName);
        SQLiteDatabase sqb = this.getWritableDatabase();

        try {
            // insert returns the new rowid, or -1 on failure, so only a positive id counts as
            // success.
            long id = sqb.insert(actionPointTableName, null, values);
            if (id > 0) {
                result = true;
            }
        } finally {
            // The finally block closes the database even if insert throws; the exception still
            // reaches the caller.
            sqb.close();
        }
        return result;
    }


    /**
     * Function to insert local data for Lead
     */
    public boolean insertLead(Lead lead) {
        ContentValues values = new ContentValues();
        values.put("RowNumber", lead.rowNumber);
        values.put("LeadID", lead.leadId);
        values.put("LeadName", lead.leadName);
        values.put("CityName", lead.cityName);
        values.put("LocalityName", lead.localityName);
        values.put("Status", lead.status);

        values.put("timeStamp", lead.timeStamp);
        values.put("UserName", lead.userName);

        values.put("UserId", lead.userId);

        // The boolean is stored as 1 or 0, and getLeads maps any value above 0 back to true.
        values.put("isChecked", lead.isChecked);


        // The database is opened only after the values are built, so the connection is held just
        // for the insert.
        SQLiteDatabase sqb = this.getWritableDatabase();
        boolean result = false;

        try {
            long id = sqb.insert(leadTableName, null, values);
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }

        return result;
    }

    /**
     * Function to insert local data for Lead status
     */
    public boolean insertStatus(LeadStatus status) {
        ContentValues values = new ContentValues();
        values.put("StatusId", status.statusId);
        values.put("Status", status.status);
        values.put("DisplayText", status.displayText);
        values.put("IsActionPoint", status.isActionPoint);

        SQLiteDatabase sqb = this.getWritableDatabase();
        boolean result = false;

        try {
            long id = sqb.insert(statusTableName, null, values);
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }

        return result;
    }



    /**
     * Function to insert local data for Product
     */
    public boolean insertProduct(ProductItem product) {
        ContentValues values = new ContentValues();
        values.put("ProductId", product.productId);
        values.put("RowNumber", product.rowNumber);
        values.put("Name", product.name);
        values.put("CategoryId", product.categoryId);
        values.put("Description", product.description);
        values.put("Image", product.image);
        values.put("SKUCode", product.skuCode);
        values.put("Price", product.price);
        values.put("CreatedDate", product.createdDate);
        values.put("ModifiedDate", product.modifiedDate);


        SQLiteDatabase sqb = this.getWritableDatabase();
        boolean result = false;

        try {
            long id = sqb.insert(productTableName, null, values);
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }

        return result;
    }


    /**
     * Function to check lead status exists in database
     */
    public Boolean statusExists(int statusId) {
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(statusId)};
        Cursor cursor = db.rawQuery(QUERY_STATUS_EXISTS, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return exists;
    }


    /**
     * Function to get list of Lead local data from Lead table in database
     *
     * @return list of Lead
     */
    public ArrayList<Lead> getLeads() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ALL_LEADS, null);
        ArrayList<Lead> leadList = new ArrayList<>();
        // Column indexes are looked up by name for each row, so column order in CREATE_LEAD_TABLE
        // does not matter here.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Lead lead = new Lead();
                lead.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                lead.leadId = cursor.getInt(cursor.getColumnIndex("LeadID"));
                lead.leadName = cursor.getString(cursor.getColumnIndex("LeadName"));
                lead.cityName = cursor.getString(cursor.getColumnIndex("CityName"));
                lead.localityName = cursor.getString(cursor.getColumnIndex("LocalityName"));
                lead.timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));


                lead.status = cursor.getString(cursor.getColumnIndex("Status"));

                lead.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                lead.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                // The colour is not stored; every call draws a fresh random colour, so the same
                // lead can come back with a different colour each time.
                lead.color = AppConstants.randomCrmSubscriptionColor(context);
                lead.isChecked = cursor.getInt(cursor.getColumnIndex("isChecked")) > 0 ? true : false;


                leadList.add(lead);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return leadList;
    }


    /**
     * Function to update Action point
     */
    public boolean updateActionPoint(ActionPoint updatedAction) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("ActionId", updatedAction.actionId);
        values.put("ActionName", updatedAction.actionName);
        SQLiteDatabase sqb = this.getWritableDatabase();

        try {
            // update returns the number of rows changed. Every row with this ActionId is
            // rewritten, and no match gives 0, hence false; nothing is inserted in that case.
            long id = sqb.update(actionPointTableName, values, "ActionId = ?",
                    new String[]{String.valueOf(updatedAction.actionId)});
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }
        return result;
    }

    /**
     * Function to update local data for Lead
     */
    public boolean updateLead(Lead updatedLead) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("RowNumber", updatedLead.rowNumber);
        values.put("LeadID", updatedLead.leadId);
        values.put("LeadName", updatedLead.leadName);
        values.put("CityName", updatedLead.cityName);
        values.put("LocalityName", updatedLead.localityName);
        values.put("Status", updatedLead.status);

        values.put("timeStamp", updatedLead.timeStamp);
        values.put("UserName", updatedLead.userName);

        values.put("UserId", updatedLead.userId);

        values.put("isChecked", updatedLead.isChecked);
        SQLiteDatabase sqb = this.getWritableDatabase();

        try {
            // Matched by LeadID, which is also written back unchanged. If duplicate rows share the
            // id, all of them take these values.
            long id = sqb.update(leadTableName, values, "LeadID = ?",
                    new String[]{String.valueOf(updatedLead.leadId)});
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }
        return result;
    }


    /**
     * Function to update local data of Lead Status
     */
    public boolean updateStatus(LeadStatus updatedStatus) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("StatusId", updatedStatus.statusId);
        values.put("Status", updatedStatus.status);
        values.put("DisplayText", updatedStatus.displayText);
        values.put("IsActionPoint", updatedStatus.isActionPoint);
        SQLiteDatabase sqb = this.getWritableDatabase();

        try {
            // Same rule as the other updates: false when no row carries this StatusId.
            long id = sqb.update(statusTableName, values, "StatusId = ?",
                    new String[]{String.valueOf(updatedStatus.statusId)});
            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }
        return result;
    }


    /**
     * Function to update local data of a Product
     */
    public boolean updateProduct(ProductItem updatedProduct) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("ProductId", updatedProduct.productId);
        values.put("RowNumber", updatedProduct.rowNumber);
        values.put("Name", updatedProduct.name);
        values.put("CategoryId", updatedProduct.categoryId);
        values.put("Description", updatedProduct.description);
        values.put("Image", updatedProduct.image);
        values.put("SKUCode", updatedProduct.skuCode);
        values.put("Price", updatedProduct.price);
        values.put("CreatedDate", updatedProduct.createdDate);
        values.put("ModifiedDate", updatedProduct.modifiedDate);

        SQLiteDatabase sqb = this.getWritableDatabase();

        try {
            // Products are matched on ProductId, the same column productExists looks them up by.
            long id = sqb.update(productTableName, values, "ProductId = ?",
                    new String[]{String.valueOf(updatedProduct.productId)});

            if (id > 0) {
                result = true;
            }
        } finally {
            sqb.close();
        }
        return result;
    }


    /**
     * Function to check product exists in database
     */
    public Boolean productExists(int productId) {
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(productId)};
        Cursor cursor = db.rawQuery(QUERY_PRODUCT_EXISTS, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return exists;
    }


    /**
     * function which returns complete list of Status
     */
    public ArrayList<LeadStatus> getStatuses() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ALL_STATUSES, null);
        ArrayList<LeadStatus> statusList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LeadStatus status = new LeadStatus();
                // The chained assignments fill both the generic field and the status-specific
                // field from one column.
                status.id = status.statusId = cursor.getInt(cursor.getColumnIndex("StatusId"));
                status.status = cursor.getString(cursor.getColumnIndex("Status"));
                status.name = status.displayText = cursor.getString(cursor.getColumnIndex("DisplayText"));
                // Only a stored value of exactly 1 becomes true; 0, NULL or any other number gives
                // false.
                status.isActionPoint = (1 == cursor.getInt(cursor.getColumnIndex("IsActionPoint"))) ? true : false;
                // The short name is derived from the display text, and the colour is drawn at
                // random on each read.
                status.shortName = Application.getInitials(status.displayText);
                status.colorCode = AppConstants.randomCrmSubscriptionColor(context);
                statusList.add(status);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return statusList;
    }


    /**
     * Function to clear table for Lead status
     */
    public Boolean clearStatuses() {
        SQLiteDatabase db = this.getWritableDatabase();
        int numDeleted = db.delete(statusTableName, null, null);
        db.close();
        return (numDeleted >= 0) ? true : false;
    }

    /**
     * Function to check action points exists in database
     */
    public Boolean actionPointExists(int actionId) {
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(actionId)};
        Cursor cursor = db.rawQuery(QUERY_ACTION_POINT_EXISTS, args);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return exists;
    }


    /**
     * function which returns complete list of Product
     */
    public ArrayList<ProductItem> getProducts() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ALL_PRODUCTS, null);
        ArrayList<ProductItem> productList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ProductItem product = new ProductItem();
                // ProductId fills both id and productId; Name, Image and ModifiedDate are likewise
                // copied into two fields each below.
                product.id = product.productId = cursor.getInt(cursor.getColumnIndex("ProductId"));
                product.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                product.productName = product.name = cursor.getString(cursor.getColumnIndex("Name"));
                product.categoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
                product.description = cursor.getString(cursor.getColumnIndex("Description"));
                product.imageUrl = product.image = cursor.getString(cursor.getColumnIndex("Image"));
                product.skuCode = cursor.getString(cursor.getColumnIndex("SKUCode"));
                product.price = cursor.getString(cursor.getColumnIndex("Price"));
                product.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                // imageVersion reuses ModifiedDate, so a product whose modified date changes also
                // gets a new imageVersion.
                product.imageVersion = product.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                productList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return productList;
    }

    /**
     * Function to clear table for product
     */
    public Boolean clearProducts() {
        SQLiteDatabase db = this.getWritableDatabase();
        int numDeleted = db.delete(productTableName, null, null);
        db.close();
        return (numDeleted >= 0) ? true : false;
    }


    /**
     * function which returns complete list of Action point
     */
    public ArrayList<ActionPoint> getActionPoints() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ALL_ACTION_POINTS, null);
        ArrayList<ActionPoint> actionPointList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ActionPoint actionPoint = new ActionPoint();
                actionPoint.id = actionPoint.actionId = cursor.getInt(cursor.getColumnIndex("ActionId"));
                actionPoint.name = actionPoint.actionName = cursor.getString(cursor.getColumnIndex("ActionName"));
                // Both code and initials come from the action name; the colour is random per read,
                // as in getLeads.
                actionPoint.code = actionPoint.initials = Application.getInitials(actionPoint.actionName);
                actionPoint.color = AppConstants.randomCrmSubscriptionColor(context);
                actionPointList.add(actionPoint);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return actionPointList;
    }


    /**
     * Function to clear table for Action Point
     */
    public Boolean clearActionPoints() {
        SQLiteDatabase db = this.getWritableDatabase();
        int numDeleted = db.delete(actionPointTableName, null, null);
        db.close();
        return (numDeleted >= 0) ? true : false;
    }


    /**
     * Funtion to check the Lead table is empty or not
     */
    public boolean isLeadTableEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor countLead = db.rawQuery(QUERY_ALL_LEADS, null);

        // An empty result from the full-table query means the table is empty; one row or more
        // gives false.
        boolean empty = countLead.getCount() <= 0;
        countLead.close();
        db.close();
        return empty;
    }


    /**
     * Function to create table if there is no table created before
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this when the database has no schema yet, and onUpgrade calls it
        // again after its drops.
        db.execSQL(CREATE_LEAD_TABLE);
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_PRODUCT_TABLE);
        db.execSQL(CREATE_ACTION_POINT_TABLE);
        // Records that the lead table created here already has UserId, so a later onUpgrade skips
        // the ALTER step.
        PreferenceUtils.saveBoolean(context, "db_version_is_2", true);
    }

    /**
     * Function to update old version to new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The status, product and action point tables are dropped outright, which discards their
        // rows; onCreate rebuilds them empty.
        db.execSQL(DROP_STATUS_TABLE);
        db.execSQL(DROP_PRODUCT_TABLE);
        db.execSQL(DROP_ACTION_POINT_TABLE);
        String isVersionExists = "db_version_is_2";
        // The ALTER runs only while the flag is unset, which is the case for a database whose
        // onCreate never stored it. The flag is saved right after, so the step runs at most once
        // per install.
        if (PreferenceUtils.getBoolean2(context, isVersionExists, false) == false) {
            AppConstants.logDebug("Version", "db_version_is_2");
            db.execSQL(ADD_USER_ID_COLUMN);
            PreferenceUtils.saveBoolean(context, isVersionExists, true);

        }
        // Dropping the lead table last means onCreate rebuilds all four tables from their current
        // definitions, with no rows carried over from the old version.
        db.execSQL(DROP_LEAD_TABLE);
        // onCreate saves the flag again, so it stays true after any upgrade.
        onCreate(db);
    }
}
