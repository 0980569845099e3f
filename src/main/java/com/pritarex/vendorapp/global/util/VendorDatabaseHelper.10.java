package com.pritarex.vendorapp.global.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.vendorprofile.shops.VendorShopInfo;

import java.util.ArrayList;

/**
 * Each method opens the database, runs one query or statement, and closes the database before
 * returning. Callers get plain model objects or lists and never hold an open cursor.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    /* ************************************** Table Name *********************************************/
    public static String intercomGroupsPostTable = "IntercomgroupsPost";
    /**
     * delete helpers use these names directly, so they must match the table names created in the
     * schema.
     */
    public static String intercomGroupPostCommentTable = "IntercomgroupPostComment";
    public static String cardMasterCurrentTable = "CardMasterCurrent";

    public static String cardParametersTable = "CardParameters";
    public static String pendingMembersTable = "PendingMembers";
    public static String companyOwnersTable = "CompanyOwners";
    public static String cardParametersCurrentTable = "CardParametersCurrent";
    public static String socialCardDetailsTable = "SocialCardDetails";
    /* ************************************** Queries ************************************************/
    public static String countSelectedBusinessCategoriesByShopQuery = "SELECT COUNT(BusinessCategoryId) FROM SelectedBusinessShop WHERE shopID = ?";
    /**
     * BusinessCategory has no key or UNIQUE column, so the same BusinessCategoryId can be stored
     * twice. selectBusinessCategoryIdById is the existence check.
     */
    public static String createBusinessCategoryTableSql = "CREATE TABLE BusinessCategory (BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";
    public static String dropBusinessCategoryTable = "DROP TABLE IF EXISTS BusinessCategory";
    public static String allBusinessCategoriesQuery = "SELECT * FROM BusinessCategory";
    /**
     * Only rows whose isChecked is exactly 1 are returned. Any other value counts as unchecked.
     */
    public static String checkedBusinessCategoriesQuery = "Select * from BusinessCategory WHERE isChecked = 1";
    public static String selectBusinessCategoryIdById = "SELECT BusinessCategoryId FROM BusinessCategory WHERE BusinessCategoryId = ?";


    /**
     * StateId is UNIQUE, so inserting an id already present is rejected by SQLite.
     * selectStateIdById lets callers check first.
     */
    public static String createStateTableSql = "CREATE TABLE State (StateId TEXT UNIQUE, stateName TEXT)";
    public static String dropStateTable = "DROP TABLE IF EXISTS State";
    public static String selectAllStates = "SELECT * FROM State";
    public static String selectStateIdById = "SELECT StateId FROM State WHERE StateId = ?";
    public static String selectStateByName = "SELECT * FROM State WHERE stateName = ?";


    /**
     * UserType has no key, so repeated inserts of the same userTypeID are kept as separate rows.
     */
    public static String createUserTypeTableSql = "CREATE TABLE UserType (userTypeID INT,userType TEXT)";
    public static String dropUserTypeTableSql = "DROP TABLE IF EXISTS UserType";
    public static String userTypeQuery = "SELECT * FROM UserType";

    public static String selectAppContactNumberById = "SELECT contactNumber FROM AppContact WHERE id = ?";
    /**
     * expiryDate is stored as TEXT, so any comparison on it is textual, not by date.
     */
    public static String createOfferTableSql = "CREATE TABLE Offer (offerID INT,description TEXT,title TEXT,percentage TEXT,categoryId INT,groupId INT, shopId INT,expiryDate TEXT)";
    public static String dropOfferTable = "DROP TABLE IF EXISTS Offer";
    public static String selectCommentByIdQuery = "SELECT * FROM IntercomgroupPostComment WHERE CommentId = ?";
    /**
     * The inner query keeps the ten highest CommentIds of the post, and the outer query re-sorts
     * them oldest first. With ids 1 to 15 the result is 6, 7, …, 15.
     */
    public static String selectLastTenCommentsQuery = "SELECT * FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC";
    /**
     * This has the same inner query as selectLastTenCommentsQuery but keeps only its first row.
     * With ids 1 to 15 it returns 6, the first comment getPostComments would show.
     */
    public static String selectOldestOfLastTenCommentIdQuery = "SELECT CommentId FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC LIMIT 1";
    /**
     * This gives the lowest CommentId of the post. With ids 1 to 15 it returns 1.
     */
    public static String selectFirstCommentIdOfPostQuery = "SELECT CommentId FROM IntercomgroupPostComment WHERE PostId = ? ORDER BY CommentId ASC LIMIT 1";
    /**
     * No lower bound is applied, so decrementing a post whose CommentCount is 0 stores -1.
     */
    public static String decrementPostCommentCountQuery = "UPDATE IntercomgroupsPost SET CommentCount = (CommentCount - 1) WHERE PostId= ? ";
    public static String selectPostById = "SELECT * FROM IntercomgroupsPost WHERE PostId = ?";
    public static String selectPostCommentCount = "SELECT CommentCount FROM IntercomgroupsPost WHERE PostId = ?";
    public static String selectVendorIdById = "SELECT vendorId FROM VendorDetails WHERE vendorId = ?";
    public static String selectVendorById = "SELECT * FROM VendorDetails WHERE vendorId =?";
    public static String selectShopTypeByIdQuery = "SELECT * FROM ShopTypeCategory WHERE ShopTypeId = ?";
    public static String selectRoleModuleById = "SELECT * FROM RoleModule WHERE moduleID = ? ";
    public static String selectCardById = "SELECT * FROM CardMaster WHERE CardId = ? ";
    public static String selectAllPendingMembers = "SELECT * FROM PendingMembers";
    public static String selectAllCompanyOwners = "SELECT * FROM CompanyOwners";

    /**
     * Returns null when no ShopTypeCategory row has this id. If several match, each row overwrites
     * the previous one and the last one read is returned.
     */
    public ShopCategory getShopType(int shopTypeID) {
        ShopCategory shopCategory = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(shopTypeID)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectShopTypeByIdQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                shopCategory = new ShopCategory();
                // getColumnIndex returns -1 for a column name the table lacks, and the read that
                // follows then fails. Column names here must match the schema exactly.
                shopCategory.shopTypeId = cursor.getInt(cursor.getColumnIndex("ShopTypeId"));
                shopCategory.type = cursor.getString(cursor.getColumnIndex("Type"));
                shopCategory.isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
                // nameIcon is derived from type, so it must be set after type is read.
                shopCategory.nameIcon = Application.getNameIcon(shopCategory.type);
                shopCategory.iconColor = Application.getRandomColor();
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return shopCategory;
    }

    /**
     * True when at least one RoleModule row has this moduleID. The loop only confirms a first row
     * exists, so more matches give the same result.
     */
    public boolean hasRoleModule(int moduleId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(moduleId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectRoleModuleById, selectionArgs);

        Boolean status = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                status = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return status;
    }

    /**
     * True when at least one CardMaster row has this CardId. Duplicates give the same result.
     */
    public boolean hasCardMaster(int cardId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(cardId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectCardById, selectionArgs);

        Boolean status = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                status = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return status;
    }

    public Boolean deletePostById(int postId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(postId)};
        // delete returns the number of rows removed, which is never negative. The method therefore
        // reports true even when no post had this PostId.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.intercomGroupsPostTable, "PostId = ?", whereArgs);
        sqLiteDatabase.close();
        if (status >= 0) {
            return true;
        }
        return false;
    }

    public boolean deleteCardMasterCurrent() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // A null where clause removes every row. An already empty table still returns true.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.cardMasterCurrentTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }

    public boolean deleteCardParameters() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole CardParameters table and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.cardParametersTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }

    public boolean decrementPostCommentCount(int postId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(postId)};
        // rawQuery only runs the UPDATE once the cursor is stepped, so moveToFirst below is the
        // call that applies the decrement. Removing it would leave CommentCount unchanged.
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.decrementPostCommentCountQuery, selectionArgs);

        Boolean status = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                status = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return status;
    }


    public boolean deleteCardParametersCurrent() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole CardParametersCurrent table and returns true whether or not it held
        // rows.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.cardParametersCurrentTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }


    /************************************* UPDATE ***********************************************/
// update comment

    public boolean markCommentVisible(int commentID) {
        AppLog.d("updateComment", "updateComment Start " + commentID);

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The transaction wraps a single statement, so it commits or rolls back that one UPDATE.
        sqLiteDatabase.beginTransaction();
        String sql = "UPDATE IntercomgroupPostComment SET IsVisible = ? WHERE CommentId = ?";
        SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
        statement.bindString(1, "1");
        statement.bindString(2, commentID + "");
        statement.executeInsert();
        statement.clearBindings();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();

        // Always true once the statement runs, even when no comment has this id.
        Boolean status = true;
        AppLog.d("updateComment", "updateComment End");
        return status;
    }

    public ArrayList<DealerInfo> getPendingMembers() {
        ArrayList<DealerInfo> pendingMembers;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns an empty list, never null, when the table has no rows.
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectAllPendingMembers, null);
        pendingMembers = new ArrayList<DealerInfo>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo pendingMember = new DealerInfo();
                pendingMember.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                pendingMember.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                pendingMember.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));
                // nameIcon is derived from userName, so it must be set after userName is read.
                pendingMember.nameIcon = Application.getNameIcon(pendingMember.userName);
                pendingMember.iconColor = Application.getRandomColor();
                pendingMember.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                pendingMember.intercomGroupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                pendingMembers.add(pendingMember);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return pendingMembers;
    }

    public boolean markPostVisible(int postID) {
        AppLog.d("updatePost", "updatePost Start " + postID);

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        String sql = "UPDATE IntercomgroupsPost SET IsVisible = ? WHERE PostId = ?";
        SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
        statement.bindString(1, "1");
        statement.bindString(2, postID + "");
        statement.executeInsert();
        statement.clearBindings();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();

        // Always true once the statement runs, even when no post has this id.
        Boolean status = true;
        AppLog.d("updatePost", "updatePost End");
        return status;
    }


    public boolean deletePendingMembers() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears every pending member row and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.pendingMembersTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one comment row has this CommentId.
     */
    public boolean hasComment(int commentId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(commentId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectCommentByIdQuery, selectionArgs);

        Boolean status = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                status = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return status;
    }

    /**
     * Returns the lowest CommentId of the post, or 0 when the post has no comments.
     */
    public int getFirstCommentId2(int postId) {
        int commentId = 0;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(postId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectFirstCommentIdOfPostQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        sqLiteDatabase.close();
        return commentId;
    }

    public boolean deleteCompanyOwners() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears every company owner row and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.companyOwnersTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;

    }


    /**
     * Returns 0 when the post has no comments, which a caller cannot tell apart from a stored id
     * of 0. If this equals getFirstCommentId2 for the same post, no older comment exists beyond
     * the ten already loaded.
     */
    public int getOldestRecentCommentId(int postId) {
        int commentId = 0;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(postId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectOldestOfLastTenCommentIdQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        sqLiteDatabase.close();
        return commentId;
    }


    public ArrayList<DealerInfo> getCompanyOwners() {
        ArrayList<DealerInfo> companyOwners;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns an empty list, never null, when the table has no rows.
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectAllCompanyOwners, null);
        companyOwners = new ArrayList<DealerInfo>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo companyOwner = new DealerInfo();
                companyOwner.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                companyOwner.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                companyOwner.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));
                // nameIcon is derived from userName, so it must be set after userName is read.
                companyOwner.nameIcon = Application.getNameIcon(companyOwner.userName);
                companyOwner.iconColor = Application.getRandomColor();
                companyOwners.add(companyOwner);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return companyOwners;
    }

    /**
     * Returns up to ten of the post's most recent comments, ordered by ascending CommentId.
     * Returns an empty list, never null, when none match.
     */
    public ArrayList<IntercomComment> getPostComments(int postId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(postId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectLastTenCommentsQuery, selectionArgs);
        ArrayList<IntercomComment> intercomComments = new ArrayList<IntercomComment>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                IntercomComment comment = new IntercomComment();
                comment.commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                comment.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                comment.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                comment.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                comment.mentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                comment.mentionUserName = cursor.getString(cursor.getColumnIndex("MentionUserName"));
                comment.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                comment.image = cursor.getString(cursor.getColumnIndex("Image"));
                comment.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only a stored 1 maps to true. Any other value maps to false.
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                    comment.isActive = true;
                else
                    comment.isActive = false;
                comment.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                comment.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                comment.isVisible = cursor.getInt(cursor.getColumnIndex("IsVisible"));

                comment.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                comment.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                comment.location = cursor.getString(cursor.getColumnIndex("Location"));

                comment.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                comment.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                intercomComments.add(comment);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return intercomComments;
    }

    public boolean deleteSocialCardDetails() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole SocialCardDetails table and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.socialCardDetailsTable, null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }


    public Boolean deleteComment(int commentId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(commentId)};
        // The same holds here: an unknown commentId removes nothing and still returns true.
        int status = sqLiteDatabase.delete(VendorDatabaseHelper.intercomGroupPostCommentTable, "CommentId = ?", whereArgs);
        sqLiteDatabase.close();
        if (status >= 0) {
            return true;
        }
        return false;
    }

    public boolean deletePollOptions() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole PollOptions table and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete("PollOptions", null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }


    /**
     * Returns null when no post has this PostId. If several rows match, the last one read is
     * returned.
     */
    public PostItem getPost(int PostIdId) {
        PostItem post = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(PostIdId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectPostById, selectionArgs);

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                post = new PostItem();
                post.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                post.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                post.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                post.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                post.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                post.image = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only a stored 1 maps to true. Any other value, such as 0 or 2, maps to false.
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                    post.isActive = true;
                else
                    post.isActive = false;

                if (cursor.getInt(cursor.getColumnIndex("IsVendorMute")) == 1)
                    post.isVendorMute = true;
                else
                    post.isVendorMute = false;
                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                post.intercomGroupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                post.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                post.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                post.isAnswer = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                post.isViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                post.isViewPollingResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                post.isCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                post.isRecurringPost = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                post.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                post.fileSize = cursor.getString(cursor.getColumnIndex("FileSize"));

                post.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                post.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                post.location = cursor.getString(cursor.getColumnIndex("Location"));
                post.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                post.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                post.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                post.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                post.isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));

                post.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                post.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));

                if (cursor.getInt(cursor.getColumnIndex("IsCommentDownload")) == 1)
                    post.isCommentDownload = true;
                else
                    post.isCommentDownload = false;

                // not stored in this table
                post.attachments = null;
                post.pollOptions = null;

                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return post;
    }

    public boolean deleteSchedulePollPosts() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole SchedulePollPost table and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete("SchedulePollPost", null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }


    /**
     * Returns 0 both for a post with no comments and for an unknown PostId.
     */
    public int getPostCommentCount(int PostIdId) {
        int commentCount = 0;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(PostIdId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectPostCommentCount, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return commentCount;
    }

    public boolean deleteSchedulePollPostOptions() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole SchedulePollPostOptions table and returns true whether or not it held
        // rows.
        int status = sqLiteDatabase.delete("SchedulePollPostOptions", null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one VendorDetails row has this vendorId.
     */
    public Boolean hasVendor(int vendorId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(vendorId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectVendorIdById, selectionArgs);

        Boolean status = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                status = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return status;
    }


    public boolean deleteInterestedCategories() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole InterestedCategories table and returns true whether or not it held
        // rows.
        int status = sqLiteDatabase.delete("InterestedCategories", null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }

    /**
     * Returns null when no VendorDetails row has this vendorId. If several rows match, the last
     * one read wins.
     */
    public VendorShopInfo getVendorDetails(int vendorId) {
        VendorShopInfo firstParty = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(vendorId)};
        Cursor cursor = sqLiteDatabase.rawQuery(VendorDatabaseHelper.selectVendorById, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                firstParty = new VendorShopInfo();
                firstParty.vendorId = cursor.getInt(cursor.getColumnIndex("vendorId"));
                firstParty.vendorName = cursor.getString(cursor.getColumnIndex("vendorName"));
                firstParty.vendorMobile = cursor.getString(cursor.getColumnIndex("vendorMobile"));
                firstParty.vendorAddress = cursor.getString(cursor.getColumnIndex("vendorAddress"));
                // vendorRating is read as text and parsed, so the column must hold a numeric
                // string. A null value throws NullPointerException and non-numeric text throws
                // NumberFormatException.
                firstParty.vendorRating = Double.parseDouble(cursor.getString(cursor.getColumnIndex("vendorRating")));
                firstParty.vendorProfilePicture = cursor.getString(cursor.getColumnIndex("vendorProfilePicture"));
                firstParty.vendorRatingCount = cursor.getInt(cursor.getColumnIndex("vendorRatingCount"));
                firstParty.vendorReviewCount = cursor.getInt(cursor.getColumnIndex("vendorReviewCount"));
                firstParty.email = cursor.getString(cursor.getColumnIndex("Email"));
                firstParty.dob = cursor.getString(cursor.getColumnIndex("Dob"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return firstParty;
    }

    public Boolean deleteTaskComments() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Clears the whole TaskComments table and returns true whether or not it held rows.
        int status = sqLiteDatabase.delete("TaskComments", null, null);
        sqLiteDatabase.close();
        if (status >= 0)
            return true;
        else
            return false;
    }
}
