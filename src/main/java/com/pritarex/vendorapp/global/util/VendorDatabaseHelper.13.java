package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

/**
 * Row-level access to the app's local SQLite tables. Each method opens the database, does its work
 * and closes it before returning, so callers never hold a handle between calls. The update methods
 * only change existing rows and never insert. When the key matches nothing they return false, so a
 * caller that needs the row must insert it separately.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {


    public static String shopTable = "Shop";
    public static String intercomGroupsTable = "Intercomgroups";
    public static String intercomGroupsPostTable = "IntercomgroupsPost";
    public static String intercomGroupPostCommentTable = "IntercomgroupPostComment";
    public static String groupOwnerDataTable = "GroupOwnerData";
    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";
    public static String contactGroupMappingTable = "ContactGroupMapping";

    public static String userTypeQuery = "SELECT * FROM UserType";
    public static String offerQuery = "SELECT * FROM Offer";
    public static String dropShopOfferTimeMappingTable = "DROP TABLE IF EXISTS ShopOfferTimeMapping";
    public static String lastOfferDateQuery = "SELECT lastOfferDate FROM ShopOfferTimeMapping WHERE shopID =?";

    public static String selectShopFeatureMappingsByShop = "SELECT * FROM ShopFeatureMapping WHERE shopID =?";
    public static String createShopFeatureMappingTable = "CREATE TABLE ShopFeatureMapping (FeatureId INT,shopID INT,TotalCount INT,SendCount INT, PendingCount INT, TillDateCount INT,StartDate TEXT,EndDate TEXT)";
    public static String dropShopFeatureMappingTable = "DROP TABLE IF EXISTS ShopFeatureMapping";

    public static String cardMasterQuery = "SELECT * FROM CardMasterCurrent WHERE CardId = ? ";
    public static String newsFeedByPostIdQuery = "SELECT * FROM IntercomNewsFeed WHERE PostId = ?";

    public static String commentCountByPostQuery = "SELECT CommentCount FROM IntercomNewsFeed WHERE PostId = ?";
    public static String decrementCommentCountSql3 = "UPDATE IntercomNewsFeed SET CommentCount = (CommentCount - 1) WHERE PostId= ? ";

    int currentGroupId = -1;


    /**
     * Rewrites every listed column of the shop row whose shopID matches, so a caller must pass
     * current values even for fields it doesn't mean to change. Returns false when no shop row has
     * this id.
     */
    public boolean updateShopDetails(int shopId, String shopName,
                                     String streetAddress, String shopMobileNo, String contactNo, String shopState,
                                     String shopCity, String shopZipCode, double latitude, double longitude,
                                     String shopInfo, String locality, String shopTimings, int subscriptionType,
                                     String subscriptionStartDate, String subscriptionEndDate, int RatingCount, int ReviewCount, double Rating, int isChecked, int shopTypeId) {

        ContentValues values = new ContentValues();

        values.put("name", shopName);
        values.put("streetAddress", streetAddress);
        values.put("mobileNo", shopMobileNo);
        values.put("contactNo", contactNo);
        values.put("state", shopState);
        values.put("city", shopCity);
        values.put("zipCode", shopZipCode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("info", shopInfo);
        values.put("locality", locality);
        values.put("timings", shopTimings);

        values.put("SubscriptionTypeId", subscriptionType);
        values.put("StartDate", subscriptionStartDate);
        values.put("EndDate", subscriptionEndDate);
        values.put("RatingCount", RatingCount);
        values.put("ReviewCount", ReviewCount);
        values.put("Rating", Rating);
        values.put("isChecked", isChecked);
        values.put("ShopTypeId", shopTypeId);

        SQLiteDatabase db = this.getWritableDatabase();
        int updatedRows = db.update(shopTable, values, "shopID =?", new String[]{String.valueOf(shopId)});
        db.close();
        return (updatedRows > 0);
    }



    /**
     * Deletes one mapping row per selected contact, matching the group id and the contact's label
     * as contactid. All deletes share one transaction, so they are committed together. An empty
     * list deletes nothing and still returns true, as does any list that matches no rows.
     */
    public boolean removeContactsFromGroup(int groupId, ArrayList<ContactInfo> mSelectedTempContactList) {

        String query = "DELETE FROM " + contactGroupMappingTable
                + " WHERE groupId =?" + " AND contactid = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < mSelectedTempContactList.size(); i++) {
            SQLiteStatement statement =
                    db.compileStatement(query);
            // Both values are bound as text; the group id is turned into its decimal string.
            statement.bindString(1,
                    groupId + "");
            statement.bindString(2,
                    mSelectedTempContactList.get(i).getLabel());

            statement.executeInsert();
            statement.clearBindings();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }



    /**
     * The boolean is stored as 1 or 0. Returns false when no post has this PostId.
     */
    public boolean setNewsFeedPostMute(int postId, boolean muteStatus) {


        ContentValues values = new ContentValues();

        values.put("IsPostMute", muteStatus);
        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        int updatedRows = db.update("IntercomNewsFeed", values, "PostId =?", new String[]{String.valueOf(postId)});
        db.close();
        return (updatedRows > 0);

    }


    /**
     * The WHERE clause matches on PostTypeId alone. Every row for that post type is rewritten,
     * including its IntercomGroupId, whatever group it held before.
     */
    public boolean updatePostTypeColor(CategoryColor postTypeColor, int intercomGroupId, int isChecked) {

        ContentValues values = new ContentValues();

        values.put("IntercomGroupId", intercomGroupId);
        values.put("PostTypeId", postTypeColor.postTypeId);
        values.put("Type", postTypeColor.type);
        values.put("ColorId", postTypeColor.colorId);
        values.put("IsDefault", postTypeColor.isDefault);
        values.put("IsChecked", isChecked);
        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(postTypeGroupMappingTable, values, "PostTypeId =?", new String[]{String.valueOf(postTypeColor.postTypeId)});
        db.close();
        return (updatedRows > 0);

    }


    /**
     * A member row is keyed by the pair of UserId and IntercomGroupId. The same user in another
     * group is left untouched.
     */
    public boolean updateGroupMember(GroupMember groupOwne, int intercomGroupId) {

        ContentValues values = new ContentValues();
        values.put("UserId", groupOwne.userId);
        values.put("IntercomGroupId", intercomGroupId);
        values.put("UserName", groupOwne.userName);
        values.put("UserImage", groupOwne.userImage);
        values.put("MobileNo", groupOwne.mobileNo);

        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(groupOwnerDataTable, values, "UserId =? AND IntercomGroupId =?", new String[]{String.valueOf(groupOwne.userId), String.valueOf(intercomGroupId)});
        db.close();
        return (updatedRows > 0);

    }


    /**
     * The download flag comes from the caller, not from the group object. The caller decides
     * whether this write marks the group's posts as fetched.
     */
    public boolean updateIntercomGroup(IntercomGroup intercomGroup, int isPostDownloaded) {

        ContentValues values = new ContentValues();
        values.put("RowNumber", intercomGroup.rowNumber);
        values.put("IntercomGroupId", intercomGroup.groupId);
        values.put("IntercomGroupName", intercomGroup.groupName);
        values.put("BusinessCategoryId", intercomGroup.categoryId);
        values.put("BusinessCategoryName", intercomGroup.categoryName);
        values.put("IsActive", intercomGroup.isActive);
        values.put("ShopId", intercomGroup.shopId);
        values.put("NotificationCount", intercomGroup.notificationCount);
        values.put("PostCount", intercomGroup.postCount);
        values.put("CommentCount", intercomGroup.commentCount);
        // The join flag is filled from the group's isVisible field.
        values.put("IsJoin", intercomGroup.isVisible);
        values.put("IsGroupMute", intercomGroup.isMuted);
        values.put("LastUpdatedDate", intercomGroup.lastUpdatedDate);
        values.put("IsPostDownloaded", isPostDownloaded);
        values.put("IsPrivate", intercomGroup.isPrivate);
        values.put("IsOwner", intercomGroup.isOwner);
        values.put("OnlyOwnerCanPost", intercomGroup.onlyOwnerCanPost);
        values.put("CanDealersChat", intercomGroup.canDealersChat);
        values.put("IsDealerVisible", intercomGroup.isDealerVisible);
        values.put("IsAcknowledgeComment", intercomGroup.acknowledgeComments);
        values.put("IntercomGroupImage", intercomGroup.imageUrl);
        values.put("MemberCount", intercomGroup.memberCount);
        values.put("ShareExternal", intercomGroup.shareExternal);
        values.put("ShareViaCog", intercomGroup.shareViaCog);
        values.put("CanMembersCreatePoll", intercomGroup.canMembersCreatePoll);
        values.put("IsAcknowledgePost", intercomGroup.acknowledgePost);
        values.put("NotificationOnAllComment", intercomGroup.notifyOnAllComment);
        values.put("IsGeoTagging", intercomGroup.geoTagging);
        values.put("Info", intercomGroup.info);
        values.put("OnlyJACUsersAllowed", intercomGroup.onlyJacUsersAllowed);
        values.put("Caption", intercomGroup.caption);
        values.put("NotificationOnPost", intercomGroup.notifyOnPost);
        values.put("AllowComments", intercomGroup.allowComments);

        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(intercomGroupsTable, values, "IntercomGroupId =?", new String[]{String.valueOf(intercomGroup.groupId)});
        db.close();
        return (updatedRows > 0);

    }

    /**
     * A comment is keyed by CommentId together with PostId. The active state is passed in
     * separately, so the caller can deactivate a comment without changing the object.
     */
    public boolean updatePostComment(IntercomComment intercomComment, int isActive) {

        ContentValues values = new ContentValues();

        values.put("CommentId", intercomComment.commentId);
        values.put("PostId", intercomComment.postId);
        values.put("Comment", intercomComment.text);
        values.put("UserId", intercomComment.userId);
        values.put("UserName", intercomComment.userName);
        values.put("UserImage", intercomComment.userImage);
        values.put("IsActive", isActive);
        values.put("ModifiedDate", intercomComment.modifiedDate);
        values.put("MentionUserId", intercomComment.mentionUserId);
        values.put("MentionUserName", intercomComment.mentionUserName);
        values.put("Image", intercomComment.image);
        values.put("MessageType", intercomComment.messageType);
        values.put("IsVisible", intercomComment.visible);
        values.put("Latitude", intercomComment.latitude);
        values.put("Longitude", intercomComment.longitude);
        values.put("Location", intercomComment.location);
        values.put("MultimediaModifiedDate", intercomComment.multimediaModifiedDate);
        values.put("IsPublic", intercomComment.isPublic);

        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(intercomGroupPostCommentTable, values, "CommentId =? AND PostId = ?", new String[]{String.valueOf(intercomComment.commentId), String.valueOf(intercomComment.postId)});
        db.close();
        return (updatedRows > 0);

    }

    /**
     * Writes to the group post table keyed by group and post id. A post whose groupId has changed
     * will not match its old row. The mute, active and download flags come from the parameters,
     * not from postItem.
     */
    public boolean updateNewsFeedPost(PostItem postItem, int isVendorMuted, int isPostActive, int isPostMuted, int isPostDownloaded) {

        ContentValues values = new ContentValues();
        values.put("RowNumber", postItem.rowNumber);
        values.put("PostId", postItem.postId);
        values.put("UserId", postItem.userId);
        values.put("UserName", postItem.userName);
        values.put("Text", postItem.text);
        values.put("IntercomGroupId", postItem.groupId);
        values.put("IntercomGroupName", postItem.groupName);
        values.put("Image", postItem.imagePath);
        values.put("UserImage", postItem.userImage);
        values.put("CommentCount", postItem.commentCount);
        values.put("ModifiedDate", postItem.modifiedDate);
        values.put("IsVendorMute", isVendorMuted);
        values.put("IsActive", isPostActive);
        values.put("MessageType", postItem.messageType);
        // The caller's isPostDownloaded value lands in IsCommentDownload. getNewsFeedPost reads
        // this column back as isSynced.
        values.put("IsCommentDownload", isPostDownloaded);
        values.put("IsPostMute", isPostMuted);
        values.put("LikeCount", postItem.likeCount);
        values.put("Islike", postItem.liked);
        values.put("PostTypeId", postItem.postTypeId);
        values.put("PollTypeId", postItem.pollTypeId);
        values.put("IsAnswer", postItem.answered);
        values.put("IsViewDetailResult", postItem.canViewDetailResult);
        values.put("IsViewPollingResult", postItem.canViewPollResult);
        values.put("IsCommentOnPoll", postItem.canCommentOnPoll);
        values.put("IsRecurringPost", postItem.recurring);
        values.put("IsVisible", postItem.visible);
        values.put("UserImageModifiedDate", postItem.userImageModifiedDate);
        values.put("CreatedDate", postItem.createdDate);
        values.put("FileSize", postItem.fileSizeText);
        values.put("Latitude", postItem.latitude);
        values.put("Longitude", postItem.longitude);
        values.put("Location", postItem.location);
        values.put("LocationAddress", postItem.locationAddress);
        values.put("ExpiryUnit", postItem.expiryUnit);
        values.put("ExpiryValue", postItem.expiryValue);
        values.put("ExpiryDate", postItem.expiryDate);
        values.put("IsExpired", postItem.expired);
        values.put("NotReplyUserCount", postItem.syncState);
        values.put("MultimediaModifiedDate", postItem.multimediaModifiedDate);
        values.put("IsPublic", postItem.isPublic);

        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(intercomGroupsPostTable, values, "IntercomGroupId =? AND PostId =?", new String[]{String.valueOf(postItem.groupId), String.valueOf(postItem.postId)});
        db.close();
        return (updatedRows > 0);

    }


    /**
     * The database is closed in finally, so it is released even when the update throws.
     */
    public boolean updateShop(ShopInfo shopInfo) {

        ContentValues values = new ContentValues();

        values.put("shopID", shopInfo.shopId);
        values.put("name", shopInfo.name);
        values.put("streetAddress", shopInfo.streetAddress);
        values.put("mobileNo", shopInfo.mobileNo);
        values.put("contactNo", shopInfo.contactNo);
        values.put("state", shopInfo.state);
        values.put("city", shopInfo.city);
        values.put("zipCode", shopInfo.zipCode);
        values.put("latitude", shopInfo.latitude);
        values.put("longitude", shopInfo.longitude);
        values.put("info", shopInfo.info);
        values.put("locality", shopInfo.locality);
        values.put("timings", shopInfo.timing);

        values.put("SubscriptionTypeId", shopInfo.status);
        values.put("StartDate", shopInfo.imageUrl);
        values.put("EndDate", shopInfo.description);
        values.put("RatingCount", shopInfo.ratingCount);
        values.put("ReviewCount", shopInfo.reviewCount);
        values.put("ShopTypeId", shopInfo.shopTypeId);

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            int updatedRows = db.update(shopTable, values, "shopID = ?", new String[]{String.valueOf(shopInfo.shopId)});
            if (updatedRows > 0) {
                return true;
            } else {
                return false;
            }

        } finally {
            db.close();
        }
    }


    /**
     * Matches the row on taskId and stores toWhom alongside the task fields. Returns false if the
     * task is not in the local table yet.
     */
    public boolean updateTask(Task task, String toWhom) {

        // Create a new map of values, where column names are the keys
        ContentValues task_values = new ContentValues();
        task_values.put("taskId", task.taskId);
        task_values.put("taskTtile", task.title);
        task_values.put("taskDescription", task.description);
        task_values.put("taskassigntouserId", task.assignedToUserId);
        task_values.put("taskassigntouserName", task.assignedToUserName);
        task_values.put("taskenddate", task.taskEndDate);
        task_values.put("priority", task.priority);
        task_values.put("taskStatus", task.taskStatus);
        task_values.put("multimediatype", task.multimediaType);
        task_values.put("multimediaName", task.multimediaName);
        task_values.put("assignbyuserid", task.assignedById);
        task_values.put("assignbyname", task.assignedByName);
        task_values.put("commentcount", task.taskCommentCount);
        task_values.put("createdate", task.date);
        task_values.put("modifieddate", task.modifiedDate);
        task_values.put("completeddate", task.completedDate);
        task_values.put("toWhom", toWhom);
        task_values.put("intercomGroupId", task.intercomGroupId);
        task_values.put("latitude", task.latitude);
        task_values.put("longitude", task.longitude);
        task_values.put("location", task.location);
        task_values.put("MultimediaModifiedDate", task.multimediaModifiedDate);
        task_values.put("CompletionPercentage", task.completionPercentage);

        SQLiteDatabase db = this.getWritableDatabase();
        long updatedRows = db.update("TaskTable", task_values, "taskId =?", new String[]{String.valueOf(task.taskId)});
        db.close();
        return (updatedRows > 0);
    }


    /**
     * The status id is stored in, and matched against, the taskId column of TaskTableStatus.
     */
    public boolean updateTaskStatus(TaskStatus taskStatus) {

        // Create a new map of values, where column names are the keys
        ContentValues task_values = new ContentValues();
        task_values.put("taskId", taskStatus.statusId);
        task_values.put("taskValue", taskStatus.value);
        task_values.put("isCheked", taskStatus.selected);

        SQLiteDatabase db = this.getWritableDatabase();
        long updatedRows = db.update("TaskTableStatus", task_values, "taskId =?", new String[]{String.valueOf(taskStatus.statusId)});
        db.close();
        return (updatedRows > 0);
    }


    /**
     * Returns true only if the cursor yields at least one row; otherwise it stays false.
     */
    public boolean decrementCommentCount3(int postId) {

        boolean decrementStatus = false;

        SQLiteDatabase db = this.getWritableDatabase();
        // the UPDATE runs through rawQuery; it executes once the cursor is stepped
        Cursor cursor = db.rawQuery(decrementCommentCountSql3, new String[]{String.valueOf(postId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                decrementStatus = true;
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();

        return decrementStatus;
    }

    /**
     * Returns null when no row has this PostId. If several rows match, each overwrites the
     * previous one and the last one is returned.
     */
    public PostItem getNewsFeedPost(int postId) {

        PostItem post = null;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(newsFeedByPostIdQuery, new String[]{String.valueOf(postId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                post = new PostItem();
                post.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                post.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                post.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                post.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                post.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                post.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Integer flags read as true only when they hold exactly 1; 0, NULL (read as 0) or
                // any other value give false.
                int active = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (active == 1) {
                    post.isActive = true;
                } else {
                    post.isActive = false;
                }
                int vendorMuted = cursor.getInt(cursor.getColumnIndex("IsVendorMute"));
                if (vendorMuted == 1) {
                    post.isVendorMuted = true;
                } else {
                    post.isVendorMuted = false;
                }
                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                post.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                post.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                post.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                post.answered = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                post.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                post.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                post.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                post.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                post.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                post.fileSizeText = (cursor.getString(cursor.getColumnIndex("FileSize")));

                int commentModified = cursor.getInt(cursor.getColumnIndex("IsCommentDownload"));

                post.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                post.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                post.location = cursor.getString(cursor.getColumnIndex("Location"));
                post.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));

                post.expiryUnit = (cursor.getString(cursor.getColumnIndex("ExpiryUnit")));
                post.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                post.expiryDate = (cursor.getString(cursor.getColumnIndex("ExpiryDate")));
                post.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                post.multimediaModifiedDate = (cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate")));
                post.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));

                if (commentModified == 1) {
                    post.isSynced = true;
                } else {
                    post.isSynced = false;
                }


                // Request fields are not stored in the table, so a post loaded from the database
                // starts with none.
                post.primaryRequest = null;
                post.secondaryRequest = null;

                cursor.moveToNext();
            }

            cursor.close();
        }

        db.close();

        return post;

    }


    /**
     * Sets IsVisible for every row with this PostId and always returns true, whether or not a row
     * matched. The value is bound as the text "1".
     */
    public boolean makePostVisible(int postId) {

        AppConstants.logDebug("updatePost", "updatePost Start " + postId);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        String query = "UPDATE IntercomNewsFeed SET IsVisible = ? WHERE PostId = ?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, "1");
        statement.bindString(2, postId + "");
        statement.executeInsert();
        statement.clearBindings();

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        AppConstants.logDebug("updateNewsFeedPost", "updatePost End");

        return true;
    }


    /**
     * Returns 0 when the post is not found. If several rows match, the last row's count wins.
     */
    public int getCommentCount2(int postId) {

        int commentCount = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(commentCountByPostQuery, new String[]{String.valueOf(postId)});

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                cursor.moveToNext();

            }

            cursor.close();
        }

        db.close();

        return commentCount;
    }

    /**
     * The delete count is never negative, so this returns true even when no row had this PostId.
     */
    public Boolean deletePost(int postId) {

        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = db.delete("IntercomNewsFeed", "PostId = ?",
                new String[]{String.valueOf(postId)});

        db.close();

        if (deletedRows >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True when at least one CardMasterCurrent row has this CardId.
     */
    public boolean isCardPresent(int cardId) {

        boolean isPresent = false;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(cardMasterQuery, new String[]{String.valueOf(cardId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isPresent = true;
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();

        return isPresent;
    }


}
