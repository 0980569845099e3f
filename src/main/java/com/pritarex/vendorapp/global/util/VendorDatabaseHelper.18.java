package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.config.ConfigHolder;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;

import java.util.ArrayList;

public class VendorDatabaseHelper extends SQLiteOpenHelper {
    public static String userTypeQuery = "SELECT * FROM UserType";

    public static String dropIntercomGroupsTable = "DROP TABLE IF EXISTS Intercomgroups";

    /**
     * Rows that exist when the column is added read back as 'na' rather than NULL.
     */
    public static String addInfoColumnToGroups = "ALTER TABLE Intercomgroups ADD COLUMN Info TEXT default 'na' ";

    /**
     * Existing groups read back as 0 for this flag.
     */
    public static String addIntercomGroupOnlyJacUsersColumn = "ALTER TABLE Intercomgroups ADD COLUMN OnlyJACUsersAllowed INT DEFAULT 0";

    public static String addCaptionColumnToGroups = "ALTER TABLE Intercomgroups ADD COLUMN Caption TEXT default 'na' ";

    public static String addIntercomGroupNotificationOnPostColumn = "ALTER TABLE Intercomgroups ADD COLUMN NotificationOnPost INT DEFAULT 0";

    public static String addAllowCommentsColumnToGroups = "ALTER TABLE Intercomgroups ADD COLUMN AllowComments INT DEFAULT 0";

    public static String dropIntercomGroupPostTable = "DROP TABLE IF EXISTS IntercomgroupsPost";

    public static String addIntercomGroupsPostMultimediaDateColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN MultimediaModifiedDate TEXT default 'na' ";

    public static String addIntercomGroupsPostIsPublicColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsPublic INT default 0 ";

    public static String dropIntercomGroupPostCommentTable = "DROP TABLE IF EXISTS IntercomgroupPostComment";

    public static String addCommentMultimediaModifiedDateColumn = "ALTER TABLE IntercomgroupPostComment ADD COLUMN MultimediaModifiedDate TEXT default 'na' ";

    public static String addCommentIsPublicColumn = "ALTER TABLE IntercomgroupPostComment ADD COLUMN IsPublic INT default 0 ";

    /**
     * vendorId is UNIQUE, so inserting a second row with the same vendorId raises a constraint
     * conflict.
     */
    public static String createVendorDetailsTable = "CREATE TABLE VendorDetails (vendorId INT UNIQUE,vendorName TEXT,vendorMobile TEXT,vendorAddress TEXT,vendorRating TEXT,vendorProfilePicture TEXT,vendorRatingCount INT,vendorReviewCount INT,modifieddate TEXT,Email TEXT,Dob TEXT)";

    public static String dropVendorDetailsTable = "DROP TABLE IF EXISTS VendorDetails";

    public static String createGroupOwnerDataTable = "CREATE TABLE GroupOwnerData (UserId INT,UserName TEXT,UserImage TEXT,MobileNo TEXT,IntercomGroupId INT)";

    public static String dropGroupOwnerDataTable = "DROP TABLE IF EXISTS GroupOwnerData";

    public static String createShopTypeCategoryTable = "CREATE TABLE ShopTypeCategory (ShopTypeId INT,Type TEXT,IsActive INT)";

    public static String dropShopTypeCategoryTable = "DROP TABLE IF EXISTS ShopTypeCategory";

    /**
     * CardId is an INTEGER PRIMARY KEY and so aliases the rowid. Each CardId can appear only once.
     */
    public static String createCardMasterTable = "CREATE TABLE CardMaster (CardId INTEGER PRIMARY KEY, CardName TEXT)";

    public static String dropCardMasterTable = "DROP TABLE IF EXISTS CardMaster";

    public static String createCardMasterCurrentTable = "CREATE TABLE CardMasterCurrent (CardId INTEGER PRIMARY KEY, CardName TEXT)";

    public static String dropCardMasterCurrentTable = "DROP TABLE IF EXISTS CardMasterCurrent";

    /**
     * This table has no key, so a CardId can hold any number of Key/Value rows, duplicates
     * included.
     */
    public static String createCardParametersTable = "CREATE TABLE CardParameters (CardId INT, Key TEXT, Value TEXT)";

    public static String dropCardParametersTable = "DROP TABLE IF EXISTS CardParameters";

    public static String createCardParametersCurrentTable = "CREATE TABLE CardParametersCurrent (CardId INT, Key TEXT, Value TEXT)";

    public static String dropCardParametersCurrentTable = "DROP TABLE IF EXISTS CardParametersCurrent";

    // IntercomGroup Pending List
    public static String createPendingMembersTable = "CREATE TABLE PendingMembers (IntercomGroupId INT,UserId INT, UserName TEXT, UserImage TEXT,MobileNo INT,IntercomGroupName TEXT)";

    public static String dropPendingMembersTable = "DROP TABLE IF EXISTS PendingMembers";

    public static String createCompanyOwnersTable = "CREATE TABLE CompanyOwners (UserId INT, UserName TEXT, UserImage TEXT,MobileNo INT)";

    public static String dropCompanyOwnersTable = "DROP TABLE IF EXISTS CompanyOwners";

    public static String createSocialCardDetailsTable = "CREATE TABLE SocialCardDetails (StatsType INT, ShopId INT, ShopName TEXT, UserId INT, UserName TEXT, MobileNo TEXT, CountDetails INT)";

    public static String dropSocialCardDetailsTable = "DROP TABLE IF EXISTS SocialCardDetails";

    //IntercomGroupPost Poll options
    public static String createPollOptionsTable = "CREATE TABLE PollOptions (PostId INT, OptionsId INT, OptionsText TEXT ,OptionsCount INT, IsSelected INT, OptionsLabel TEXT)";

    public static String dropPollOptionsTable = "DROP TABLE IF EXISTS PollOptions";

    //SchedulePollPost Table
    public static String dropSchedulePollPostTable = "DROP TABLE IF EXISTS SchedulePollPost";

    //SchedulePollPost ExpiryDate Column
    public static String addExpiryDateToSchedulePollPost = "ALTER TABLE SchedulePollPost ADD COLUMN ExpiryDate TEXT default '' ";

    //SchedulePollPostOptions Table
    public static String createSchedulePollPostOptionsTable = "CREATE TABLE SchedulePollPostOptions(ScheduleId INT, OptionId INT, OptionText TEXT, IntercomGroupId INT)";

    public static String dropSchedulePollPostOptionsTable = "DROP TABLE IF EXISTS SchedulePollPostOptions";

    //InterestedCategories Table
    public static String createInterestedCategoriesTable = "CREATE TABLE InterestedCategories(IntercomGroupId INT, PostTypeId INT)";

    public static String dropInterestedCategoriesTable = "DROP TABLE IF EXISTS InterestedCategories";

    public static String dropTaskCommentsTable = "DROP TABLE IF EXISTS TaskComments";

    public static String dropTaskTable = "DROP TABLE IF EXISTS TaskTable";

    /**
     * Runs the numbered blocks in order. Later blocks assume the tables rebuilt by earlier ones,
     * so a new step belongs at the end under a new flag, and existing flags must not be renamed or
     * cleared.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppConstants.logDebug("SQLiteDatabase", "onUpgrade " + newVersion);
        // Upgrade steps are gated by one-shot preference flags rather than by oldVersion, so each
        // block runs at most once per install, whatever version the device comes from. The flag is
        // saved only after every statement in its block has succeeded. If a statement throws, the
        // whole block runs again on the next upgrade.
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_15", false)) {
            AppConstants.logDebug("Version", "db_version_is_15");
            db.execSQL(dropShopTypeCategoryTable);
            db.execSQL(createShopTypeCategoryTable);
            db.execSQL(dropCardMasterTable);
            db.execSQL(createCardMasterTable);
            db.execSQL(dropCardParametersTable);
            db.execSQL(createCardParametersTable);
            db.execSQL(dropCardMasterCurrentTable);
            db.execSQL(createCardMasterCurrentTable);
            db.execSQL(dropCardParametersCurrentTable);
            db.execSQL(createCardParametersCurrentTable);
            db.execSQL(dropPendingMembersTable);
            db.execSQL(createPendingMembersTable);
            db.execSQL(dropCompanyOwnersTable);
            db.execSQL(createCompanyOwnersTable);
            db.execSQL(dropSocialCardDetailsTable);
            db.execSQL(createSocialCardDetailsTable);
            db.execSQL(dropSchedulePollPostTable);
            db.execSQL(createSchedulePollPostTable);
            db.execSQL(dropSchedulePollPostOptionsTable);
            db.execSQL(createSchedulePollPostOptionsTable);
            db.execSQL(dropPollOptionsTable);
            db.execSQL(createPollOptionsTable);
            db.execSQL(dropGroupOwnerDataTable);
            db.execSQL(createGroupOwnerDataTable);
            db.execSQL(dropIntercomGroupsTable);
            db.execSQL(createIntercomGroupsTable);
            db.execSQL(dropInterestedCategoriesTable);
            db.execSQL(createInterestedCategoriesTable);
            db.execSQL(dropIntercomGroupPostTable);
            db.execSQL(createIntercomGroupsPostTable);
            db.execSQL(dropTaskCommentsTable);
            db.execSQL(createTaskCommentsTable);
            db.execSQL(dropTaskTable);
            db.execSQL(createTaskTableSql);
            db.execSQL(dropTaskTableStatusSql);
            db.execSQL(createTaskTableStatusSql);
            db.execSQL(dropIntercomNewsFeedSql);
            db.execSQL(createIntercomNewsFeedSql);
            db.execSQL(dropVendorDetailsTable);
            db.execSQL(createVendorDetailsTable);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_15", true);
        }
        // Block 16 drops and recreates tables that block 15 may have just rebuilt. On a device
        // that needs both, those tables are built twice, and any rows they held are lost either
        // way.
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_16", false)) {
            AppConstants.logDebug("Version", "db_version_is_16");
            db.execSQL(dropIntercomGroupsTable);
            db.execSQL(createIntercomGroupsTable);
            db.execSQL(dropIntercomNewsFeedSql);
            db.execSQL(createIntercomNewsFeedSql);
            db.execSQL(dropIntercomGroupPostTable);
            db.execSQL(createIntercomGroupsPostTable);
            db.execSQL(dropIntercomGroupPostCommentTable);
            db.execSQL(createIntercomGroupPostCommentTable);
            db.execSQL(dropTaskCommentsTable);
            db.execSQL(createTaskCommentsTable);
            db.execSQL(dropTaskTable);
            db.execSQL(createTaskTableSql);
            db.execSQL(dropTaskTableStatusSql);
            db.execSQL(createTaskTableStatusSql);
            db.execSQL(dropSchedulePollPostTable);
            db.execSQL(createSchedulePollPostTable);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_16", true);
        }
        // The ALTER here must run after block 16, so the Info column lands on the rebuilt
        // Intercomgroups table. SQLite rejects ADD COLUMN for a column that already exists, so
        // this flag is what keeps the statement from running twice.
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_17", false)) {
            AppConstants.logDebug("Version", "db_version_is_17");
            db.execSQL(addInfoColumnToGroups);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_17", true);
        }
        // These eight ALTERs form one block under one flag. If one of them fails, the columns
        // already added stay in place while the flag stays false.
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_18", false)) {
            AppConstants.logDebug("Version", "db_version_is_18");
            db.execSQL(addNewsFeedMultimediaColumnSql);
            db.execSQL(addIntercomGroupsPostMultimediaDateColumn);
            db.execSQL(addCommentMultimediaModifiedDateColumn);
            db.execSQL(addTaskCommentMultimediaColumnSql);
            db.execSQL(addTaskMultimediaColumnSql);
            db.execSQL(addNewsFeedIsPublicColumnSql);
            db.execSQL(addIntercomGroupsPostIsPublicColumn);
            db.execSQL(addCommentIsPublicColumn);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_18", true);
        }
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_19", false)) {
            AppConstants.logDebug("Version", "db_version_is_19");
            db.execSQL(addIntercomGroupOnlyJacUsersColumn);
            db.execSQL(addCaptionColumnToGroups);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_19", true);
        }
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_20", false)) {
            AppConstants.logDebug("Version", "db_version_is_20");
            db.execSQL(addIntercomGroupNotificationOnPostColumn);
            db.execSQL(addAllowCommentsColumnToGroups);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_20", true);
        }
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_21", false)) {
            AppConstants.logDebug("Version", "db_version_is_21");
            // Recreating TaskTable and its status table discards every stored task and status row.
            db.execSQL(dropTaskTable);
            db.execSQL(createTaskTableSql);
            db.execSQL(dropTaskTableStatusSql);
            db.execSQL(createTaskTableStatusSql);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_21", true);
        }
        if (!PreferenceUtils.getBoolean(this.context, "db_version_is_22", false)) {
            AppConstants.logDebug("Version", "db_version_is_22");
            // Existing SchedulePollPost rows get '' for ExpiryDate, unlike the 'na' default used
            // for the other added text columns.
            db.execSQL(addExpiryDateToSchedulePollPost);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_22", true);
        }
    }

    /*******************************************************************************
     * <Function name : deleteAllGroups  Description : deleteAllGroups>
     *******************************************************************************/
    public Boolean deleteAllGroups() {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(contactGroupMappingTable, null, null);
        db.close();

        // SQLiteDatabase.delete returns a row count and is never negative, so this returns true
        // even when nothing was deleted.
        return (result >= 0) ? true : false;
    }

    /*******************************************************************************
     * <Function name : getGroupList  Description : Get All the group excluding id passed>
     *******************************************************************************/
    public ArrayList<ContactGroup> getGroupList(int id) {
        // Rows whose id equals the argument are left out. The result is empty when no other group
        // exists.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectArgs[] = {String.valueOf(id)};
        Cursor cursor = db.rawQuery(selectContactGroupsExcludingId, selectArgs);
        ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
        // When the query returns no rows the cursor is not closed here. Only the database is
        // closed.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContactGroup group = new ContactGroup();

                group.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                group.groupName = cursor.getString(cursor.getColumnIndex("groupName"));

                groups.add(group);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return groups;
    }

    /**
     * Returns true only when at least one row with this PostId was updated. An unknown postId
     * gives false.
     */
    public boolean setCommentDownloaded(int postId, int value) {
        boolean updateNeeded = false;
        ContentValues cv = new ContentValues();
        cv.put("IsCommentDownload", value);

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "PostId" + " =?";
        String whereArgs[] = {String.valueOf(postId)};
        long result = db.update(intercomGroupsPostTable, cv, whereClause, whereArgs);
        if (result > 0) {
            updateNeeded = true;
        }
        db.close();
        return updateNeeded;

    }

    /**
     * Returns true only when a task with this taskId exists. newStatus is stored as given, with no
     * check.
     */
    public boolean updateTaskStatus(int taskId, String newStatus) {
        boolean updateNeeded = false;
        ContentValues cv = new ContentValues();
        cv.put("taskStatus", newStatus);
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "taskId" + " =?";
        String whereArgs[] = {String.valueOf(taskId)};
        long result = db.update("TaskTable", cv, whereClause, whereArgs);
        if (result > 0) {
            updateNeeded = true;
        }
        db.close();
        return updateNeeded;

    }

    /**
     * Returns up to 10 comments of PostId whose CommentId is below the given one, oldest first.
     * For example, with comments 1 to 30 and CommentId 25 it returns 15 to 24. The result is empty
     * when none qualify, and partial or empty if a read throws.
     */
    public ArrayList<IntercomComment> getCommentsBefore(int PostId, int CommentId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<IntercomComment> intercomComments = new ArrayList<IntercomComment>();
        try {
            //Inner select query will reverse and get first 10 comments. Outer query will reverse again to get in ascending order
            String select = "SELECT * FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId = ? AND CommentId < ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId";
            // Both ids are bound as strings. SQLite's INT affinity compares them as numbers.
            Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(PostId), String.valueOf(CommentId)});

            if (cursor.moveToFirst()) {
                // Loop through all Results
                do {
                    IntercomComment o = new IntercomComment();
                    o.commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                    o.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                    o.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                    o.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                    o.mentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                    o.mentionUserName = cursor.getString(cursor.getColumnIndex("MentionUserName"));
                    o.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                    o.image = cursor.getString(cursor.getColumnIndex("Image"));
                    o.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                    // Any IsActive value other than 1, including NULL read as 0, maps to false.
                    if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                        o.isActive = true;
                    else
                        o.isActive = false;
                    o.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                    o.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                    o.isVisible = cursor.getInt(cursor.getColumnIndex("IsVisible"));
                    o.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                    o.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                    o.location = cursor.getString(cursor.getColumnIndex("Location"));
                    o.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                    o.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                    intercomComments.add(o);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            db.close();
        }
        return intercomComments;
    }

    /**
     * Deletes every contact inside a transaction and always reports true. Group mappings in
     * contactGroupMappingTable are left untouched.
     */
    public boolean clearContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("DELETE FROM " + appContactTable);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /*******************************************************************************
     * <Function name : deleteGroup  Description : Delete a particular group with id passed>
     *******************************************************************************/
    public boolean deleteGroup(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereArgs[] = {String.valueOf(id)};
        int result = db.delete(contactGroupMappingTable, "groupId =?", whereArgs);
        db.close();

        // This is true even when no mapping row had the given groupId.
        return (result >= 0) ? true : false;
    }

    /*******************************************************************************
     * <Function name : clearPosts  Description : Clear posts>
     *******************************************************************************/
    public Boolean clearPosts() {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(offerTable, null, null);
        db.close();

        // This is true even when the table was already empty.
        return (result >= 0) ? true : false;
    }

    /*******************************************************************************
     * <Function name : getGroupContacts  Description : Get all the contacts that are part of an user defined group>
     *******************************************************************************/
    public ArrayList<ContactInfo> getGroupContacts(int groupId) {
        // Returns the contacts mapped to groupId, sorted by name. The result is empty when the
        // group has no mappings.
        ArrayList<ContactInfo> groupContacts = new ArrayList<ContactInfo>();

        String selectQuery =
                "select " +
                        "id," +
                        "name," +
                        "phoneId," +
                        "emailId," +
                        "remark," +
                        "mobileNum," +
                        "contactNumber," +
                        "actualUser," +
                        "modifiedDate " +
                        "from " + appContactTable + " as c join " +
                        contactGroupMappingTable + " as g on(c.id=g.contactid) where g.groupid = ? ORDER BY name";

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupId)});

        if (cursor.moveToFirst()) {
            // Loop through all Results
            do {
                ContactInfo currentContactInfo = new ContactInfo();
                currentContactInfo.setLabel(cursor.getString(cursor.getColumnIndex("id")));
                currentContactInfo.setRawName(cursor.getString(cursor.getColumnIndex("name")));
                currentContactInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("phoneId")));
                currentContactInfo.setSecondaryText(cursor.getString(cursor.getColumnIndex("emailId")));
                // mobileNum must not be NULL. An empty string maps to 0, while any other value
                // must parse as an int or NumberFormatException is thrown.
                if (cursor.getString(cursor.getColumnIndex("mobileNum")).equals("")) {
                    currentContactInfo.extraInt1 = 0;
                } else {
                    currentContactInfo.extraInt1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("mobileNum")));
                }
                currentContactInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("contactNumber")));
                // actualUser has no empty-string guard, so it must always hold an integer string.
                currentContactInfo.extraInt2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("actualUser")));
                currentContactInfo.setDetail(cursor.getString(cursor.getColumnIndex("modifiedDate")));
                currentContactInfo.extraText2 = Application.getInitials(cursor.getString(cursor.getColumnIndex("name")));
                // A new color is picked on every call, so the same contact can show a different
                // color each time the list is loaded.
                currentContactInfo.extraText1 = Application.getRandomColor();
                groupContacts.add(currentContactInfo);
            } while (cursor.moveToNext());


        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        cursor.close();
        return groupContacts;
    }

    public boolean setCommentPublic(int commentId, int isPublic) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // Besides setting IsPublic, this also forces IsVisible to 1 on the comment.
        SQLiteStatement insertStmt = db.compileStatement("UPDATE IntercomgroupPostComment SET IsVisible = 1, IsPublic = ? WHERE CommentId = ?");
        // The values are bound as text. The INT affinity of the columns stores them as integers,
        // so "1" is stored as 1.
        insertStmt.bindString(1, isPublic + "");
        insertStmt.bindString(2, commentId + "");
        insertStmt.executeInsert();
        insertStmt.clearBindings();

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        AppConstants.logDebug("updateCommentIsPublic", "updateCommentIsPublic ");
        // This always returns true, including when no comment had this CommentId.
        return true;
    }

    /**
     * Every matching row overwrites o, so the last row read wins. The method returns null when no
     * row matches.
     */
    public PostItem getGroupPost(int groupId, int postId) {
        PostItem o = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectArgs[] = {String.valueOf(groupId), String.valueOf(postId)};
        Cursor cursor = db.rawQuery(selectPostByGroupAndId, selectArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                o = new PostItem();
                o.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                o.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                o.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                o.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                o.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                o.image = cursor.getString(cursor.getColumnIndex("Image"));
                o.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                    o.isActive = true;
                else
                    o.isActive = false;
                if (cursor.getInt(cursor.getColumnIndex("IsVendorMute")) == 1)
                    o.isVendorMute = true;
                else
                    o.isVendorMute = false;
                if (cursor.getInt(cursor.getColumnIndex("IsPostMute")) == 1)
                    o.isPostMute = true;
                else
                    o.isPostMute = false;
                o.text = cursor.getString(cursor.getColumnIndex("Text"));
                o.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                o.intercomGroupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                o.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                o.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                if (cursor.getInt(cursor.getColumnIndex("IsCommentDownload")) == 1)
                    o.isCommentDownload = true;
                else
                    o.isCommentDownload = false;
                // Poll options and comments are not read here. The caller gets both lists as null
                // and must load them separately.
                o.pollOptionList = null;
                o.commentList = null;
                o.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                o.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                o.isAnswer = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                o.isViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                o.isViewPollingResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                o.isCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                o.isRecurringPost = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                o.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                o.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
                o.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                o.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                o.location = cursor.getString(cursor.getColumnIndex("Location"));
                o.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                o.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                o.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                o.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                o.isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                o.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                o.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return o;
    }

    public Boolean clearOffers() {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(offerStatusTable, null, null);
        db.close();

        // This is true even when the table was already empty.
        return (result >= 0) ? true : false;
    }

    public ArrayList<ConfigHolder> getOffersByGroup(int groupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectArgs[] = {String.valueOf(groupId)};
        // groupId is bound to offersByShopQuery, so the query's single placeholder receives the
        // group id.
        Cursor cursor = db.rawQuery(offersByShopQuery, selectArgs);
        ArrayList<ConfigHolder> offers = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AppConfig appConfig = new AppConfig();
                appConfig.offerId = cursor.getInt(cursor.getColumnIndex("offerID"));
                appConfig.shopId = cursor.getInt(cursor.getColumnIndex("shopId"));
                appConfig.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
                appConfig.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                appConfig.description = cursor.getString(cursor.getColumnIndex("description"));
                appConfig.title = cursor.getString(cursor.getColumnIndex("title"));
                appConfig.percentage = cursor.getString(cursor.getColumnIndex("percentage"));
                appConfig.expiryDate = cursor.getString(cursor.getColumnIndex("expiryDate"));
                // The cursor is advanced only after all fields of this row have been read, so the
                // holder below still carries this row's values.
                cursor.moveToNext();
                ConfigHolder holder = new ConfigHolder();
                holder.config = appConfig;
                offers.add(holder);
            }
            cursor.close();
        }
        db.close();
        return offers;

    }
}
