package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;

import java.util.ArrayList;

// Local SQLite store: query strings and readers for group, post, task comment and dealer rows.
public class VendorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * These names are plain strings; the read methods below use the query strings, not these
     * constants.
     */
    public static String cardMasterTable = "CardMaster";
    public static String cardMasterCurrentTable = "CardMasterCurrent";
    public static String cardParametersTable = "CardParameters";
    public static String pendingMembersTable = "PendingMembers";
    public static String companyOwnersTable = "CompanyOwners";
    public static String userTypeQuery = "SELECT * FROM UserType";

    /**
     * Only these five columns are selected, so getOwnedGroups leaves every other IntercomGroup
     * field at its default. The inner join returns a group once per matching GroupOwnerData row,
     * so a repeated owner row repeats the group.
     */
    public static String groupsOwnedByUserQuery = "SELECT g.RowNumber,g.IntercomGroupId,g.IntercomGroupName,g.IntercomGroupImage,g.CanMembersCreatePoll" +
        " FROM IntercomGroups g INNER JOIN GroupOwnerData god ON g.IntercomGroupId = god.IntercomGroupId" +
        " WHERE god.UserId = ?";
    /**
     * SQLite matches table names without regard to case, so this reads the same IntercomGroups
     * table that the join above uses.
     */
    public static String groupByIdQuery = "SELECT * FROM Intercomgroups WHERE IntercomGroupId = ?";
    public static String groupOwnerUserIdsQuery = "SELECT UserId FROM GroupOwnerData WHERE IntercomGroupId = ?";
    public static String groupOwnerRowsQuery = "SELECT * FROM GroupOwnerData WHERE IntercomGroupId = ?";
    public static String groupIdsByUserQuery = "SELECT IntercomGroupId FROM GroupOwnerData WHERE UserId = ?";
    /**
     * With no rows the cursor is empty and getLastSocialPostRowNumber returns 0. With RowNumber
     * values 3, 7 and 5 it returns 7.
     */
    public static String lastSocialPostRowNumberQuery = "SELECT RowNumber FROM SocialPost ORDER BY RowNumber DESC LIMIT 1";
    /**
     * datetime() gives NULL for text SQLite cannot parse as a date. NULL sorts lowest, so under
     * DESC such rows come after every parsed date.
     */
    public static String selectSocialPostsByDate = "SELECT * FROM SocialPost ORDER BY datetime(ModifiedDate) DESC";
    public static String allSocialPostsQuery = "SELECT * FROM SocialPost";
    public static String schedulePollExistsQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";
    /**
     * The text matches schedulePollExistsQuery, so hasSchedulePost is true exactly when
     * getSchedulePost finds a row.
     */
    public static String schedulePollPostQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";
    public static String interestedCategoryExistsQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? AND PostTypeId = ? ";
    public static String taskCommentByIdQuery = "SELECT * FROM TaskComments WHERE Id = ? AND TaskId = ? ";

    /**
     * Returns an empty list when the user owns no group. Initials and avatar color are computed
     * here, not stored.
     */
    public ArrayList<IntercomGroup> getOwnedGroups(int userId) {
        AppConstants.logDebug("VendorDB", "UserId " + userId);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(userId)};
        Cursor cursor = sqLiteDatabase.rawQuery(groupsOwnedByUserQuery, whereVars);
        ArrayList<IntercomGroup> intercomGroupsList = new ArrayList<IntercomGroup>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                IntercomGroup intercomGroup = new IntercomGroup();
                intercomGroup.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                intercomGroup.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.intercomGroupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                intercomGroup.intercomGroupImage = cursor.getString(cursor.getColumnIndex("IntercomGroupImage"));

                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));

                intercomGroup.initials = Application.getInitials(intercomGroup.intercomGroupName);
                // A new color is drawn on every read, so the same group can get a different avatar
                // color on each load.
                intercomGroup.avatarColor = Application.getRandomColor();
                intercomGroupsList.add(intercomGroup);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // The database is closed before returning, so the list holds no open cursor.
        sqLiteDatabase.close();
        AppConstants.logDebug("VendorAppDB", "count is " + intercomGroupsList.size());
        return intercomGroupsList;
    }

    /**
     * Any matching row makes the result true. The number of matches is not kept.
     */
    public boolean hasSchedulePost(int intercomGroupId, int scheduleId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId), String.valueOf(scheduleId)};
        Cursor cursor = sqLiteDatabase.rawQuery(schedulePollExistsQuery, whereVars);
        Boolean exists = false;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return exists;
    }

    /**
     * Returns 0 when SocialPost is empty. Callers cannot tell that from a stored RowNumber of 0.
     */
    public int getLastSocialPostRowNumber() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(lastSocialPostRowNumberQuery, null);
        int rowNumber = 0;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return rowNumber;
    }

    /**
     * Returns null when no row matches. If several rows match, each one overwrites postItem and
     * the last row read wins. With no ORDER BY, which row that is is not fixed.
     */
    public PostItem getSchedulePost(int intercomGroupId, int scheduleId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId), String.valueOf(scheduleId)};
        Cursor cursor = sqLiteDatabase.rawQuery(schedulePollPostQuery, whereVars);

        PostItem postItem = null;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                postItem = new PostItem();
                postItem.scheduleId = cursor.getInt(cursor.getColumnIndex("ScheduleId"));
                postItem.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                postItem.text = cursor.getString(cursor.getColumnIndex("Text"));
                postItem.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                postItem.image = cursor.getString(cursor.getColumnIndex("Image"));
                // Only a stored 1 becomes true. Any other value, such as 0 or 2, becomes false.
                postItem.isActive = cursor.getInt(cursor.getColumnIndex("IsActive")) == 1;

                postItem.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                postItem.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                postItem.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));

                // These three flags and isRecurringPost stay as raw ints, unlike isActive, so
                // callers compare them against numbers.
                postItem.isViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                postItem.isViewPollingResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                postItem.isCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));

                postItem.isRecurringPost = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                postItem.cronExpression = cursor.getString(cursor.getColumnIndex("CronExpression"));

                postItem.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                postItem.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));

                //Location
                postItem.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                postItem.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                postItem.location = cursor.getString(cursor.getColumnIndex("Location"));
                postItem.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));

                //AutoExpiry fields
                postItem.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                // ExpiryValue is read as a double, so fractional amounts of ExpiryUnit are kept as
                // stored.
                postItem.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                postItem.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));

                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return postItem;
    }

    /**
     * No ORDER BY is used, so the order of ids follows SQLite's scan. A user with two owner rows
     * for the group appears twice.
     */
    public ArrayList<Integer> getGroupOwnerUserIds(int intercomGroupId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(groupOwnerUserIdsQuery, whereVars);
        ArrayList<Integer> userIds = new ArrayList<Integer>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                userIds.add(cursor.getInt(cursor.getColumnIndex("UserId")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return userIds;
    }

    /**
     * Maps rows exactly as getAllSocialPosts does. The only difference is the newest-first order
     * by ModifiedDate.
     */
    public ArrayList<SocialPost> getAllSocialPostsByDate() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectSocialPostsByDate, null);
        ArrayList<SocialPost> posts = new ArrayList<SocialPost>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SocialPost post = new SocialPost();
                post.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                post.socialPostId = cursor.getInt(cursor.getColumnIndex("SocialPostId"));
                post.shopId = cursor.getInt(cursor.getColumnIndex("ShopId"));
                post.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                post.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                post.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                post.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                post.image = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                int isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));

                // Only 1 counts as active. Any other stored value, including 2, reads as false.
                if (isActive == 1) {
                    post.isActive = true;
                } else {
                    post.isActive = false;
                }

                int isUserMute = cursor.getInt(cursor.getColumnIndex("IsUserMute"));

                if (isUserMute == 1) {
                    post.isUserMute = true;
                } else {
                    post.isUserMute = false;
                }

                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                post.likeCount = cursor.getInt(cursor.getColumnIndex("LikeCount"));
                // Islike is copied as a raw int, not folded to a boolean like the mute and active
                // flags.
                post.isLike = cursor.getInt(cursor.getColumnIndex("Islike"));

                int isCommentDownload = cursor.getInt(cursor.getColumnIndex("IsCommentDownload"));

                if (isCommentDownload == 1) {
                    post.isCommentDownload = true;
                } else {
                    post.isCommentDownload = false;
                }

                int isPostMute = cursor.getInt(cursor.getColumnIndex("IsPostMute"));

                if (isPostMute == 1) {
                    post.isPostMute = true;
                } else {
                    post.isPostMute = false;
                }

                // Comments and likes are never loaded here. Callers that need them must fill these
                // fields themselves.
                post.comments = null;
                post.likes = null;
                posts.add(post);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return posts;
    }

    /**
     * Duplicates from repeated owner rows are kept. An empty list means the user owns no group in
     * the local table.
     */
    public ArrayList<Integer> getGroupIdsForUser(int userId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(userId)};
        Cursor cursor = sqLiteDatabase.rawQuery(groupIdsByUserQuery, whereVars);
        ArrayList<Integer> groupIds = new ArrayList<Integer>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                groupIds.add(cursor.getInt(cursor.getColumnIndex("IntercomGroupId")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return groupIds;
    }

    /**
     * insert returns the new row id, or -1 when the insert fails, for example on a constraint
     * violation. Only a positive id counts as success.
     */
    public boolean addInterestedCategory(int intercomGroupId, int postTypeId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("IntercomGroupId", intercomGroupId);
        initialValues.put("PostTypeId", postTypeId);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        long result = sqLiteDatabase.insert("InterestedCategories", null, initialValues);
        sqLiteDatabase.close();
        return result > 0;
    }

    /**
     * Unordered counterpart of getAllSocialPostsByDate. Rows come back in whatever order SQLite
     * scans SocialPost.
     */
    public ArrayList<SocialPost> getAllSocialPosts() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(allSocialPostsQuery, null);
        ArrayList<SocialPost> posts = new ArrayList<SocialPost>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SocialPost post = new SocialPost();
                post.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                post.socialPostId = cursor.getInt(cursor.getColumnIndex("SocialPostId"));
                post.shopId = cursor.getInt(cursor.getColumnIndex("ShopId"));
                post.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                post.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                post.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                post.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                post.image = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                int isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));

                if (isActive == 1) {
                    post.isActive = true;
                } else {
                    post.isActive = false;
                }

                int isUserMute = cursor.getInt(cursor.getColumnIndex("IsUserMute"));

                if (isUserMute == 1) {
                    post.isUserMute = true;
                } else {
                    post.isUserMute = false;
                }

                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                post.likeCount = cursor.getInt(cursor.getColumnIndex("LikeCount"));
                post.isLike = cursor.getInt(cursor.getColumnIndex("Islike"));

                int isCommentDownload = cursor.getInt(cursor.getColumnIndex("IsCommentDownload"));

                if (isCommentDownload == 1) {
                    post.isCommentDownload = true;
                } else {
                    post.isCommentDownload = false;
                }

                int isPostMute = cursor.getInt(cursor.getColumnIndex("IsPostMute"));

                if (isPostMute == 1) {
                    post.isPostMute = true;
                } else {
                    post.isPostMute = false;
                }

                post.comments = null;
                post.likes = null;
                posts.add(post);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return posts;
    }

    /**
     * Each GroupOwnerData row for the group becomes one DealerInfo. Initials come from UserName,
     * and a fresh random color is assigned on each read.
     */
    public ArrayList<DealerInfo> getGroupOwnerRows(int intercomGroupId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(groupOwnerRowsQuery, whereVars);
        ArrayList<DealerInfo> dealers = new ArrayList<DealerInfo>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealerInfo = new DealerInfo();
                dealerInfo.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                dealerInfo.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                dealerInfo.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                dealerInfo.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));
                dealerInfo.initials = Application.getInitials(dealerInfo.userName);
                dealerInfo.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                dealerInfo.avatarColor = Application.getRandomColor();
                dealers.add(dealerInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return dealers;
    }

    /**
     * True when at least one InterestedCategories row has this group and post type.
     * addInterestedCategory does not check this first, so repeated adds can create duplicate rows.
     */
    public boolean isInterestedCategory(int intercomGroupId, int postTypeId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId), String.valueOf(postTypeId)};
        Cursor cursor = sqLiteDatabase.rawQuery(interestedCategoryExistsQuery, whereVars);
        Boolean exists = false;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                exists = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return exists;
    }

    /**
     * Unlike getSchedulePost, this never returns null. With no matching row the caller gets an
     * IntercomGroup with all fields at their defaults, so check intercomGroupId to detect a miss.
     */
    public IntercomGroup getGroupById(int intercomGroupId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(intercomGroupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(groupByIdQuery, whereVars);

        IntercomGroup intercomGroup = new IntercomGroup();

        if (cursor.moveToFirst()) {
            // If more than one row matched, fields are overwritten in place and the last row read
            // wins.
            while (!cursor.isAfterLast()) {
                intercomGroup.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                intercomGroup.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.intercomGroupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                intercomGroup.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                intercomGroup.businessCategoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                intercomGroup.isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));

                intercomGroup.memberCount = cursor.getInt(cursor.getColumnIndex("MemberCount"));
                intercomGroup.lastUpdatedDate = cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));

                intercomGroup.isGroupMute = cursor.getInt(cursor.getColumnIndex("IsGroupMute"));

                intercomGroup.shopId = cursor.getInt(cursor.getColumnIndex("ShopId"));
                intercomGroup.notificationCount = cursor.getInt(cursor.getColumnIndex("NotificationCount"));
                intercomGroup.postCount = cursor.getInt(cursor.getColumnIndex("PostCount"));
                intercomGroup.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));

                // Initials are taken after the name is read, so they reflect the stored name.
                intercomGroup.initials = Application.getInitials(intercomGroup.intercomGroupName);
                intercomGroup.avatarColor = Application.getRandomColor();

                intercomGroup.isJoin = cursor.getInt(cursor.getColumnIndex("IsJoin"));

                intercomGroup.isPrivate = cursor.getInt(cursor.getColumnIndex("IsPrivate"));
                intercomGroup.isOwner = cursor.getInt(cursor.getColumnIndex("IsOwner"));

                intercomGroup.canDealersChat = cursor.getInt(cursor.getColumnIndex("CanDealersChat"));

                intercomGroup.onlyOwnerCanPost = cursor.getInt(cursor.getColumnIndex("OnlyOwnerCanPost"));

                intercomGroup.isDealerVisible = cursor.getInt(cursor.getColumnIndex("IsDealerVisible"));

                intercomGroup.isAcknowledgeComment = cursor.getInt(cursor.getColumnIndex("IsAcknowledgeComment"));

                intercomGroup.shareExternal = cursor.getInt(cursor.getColumnIndex("ShareExternal"));
                intercomGroup.shareViaCog = cursor.getInt(cursor.getColumnIndex("ShareViaCog"));

                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroup.isAcknowledgePost = cursor.getInt(cursor.getColumnIndex("IsAcknowledgePost"));
                intercomGroup.notificationOnAllComment = cursor.getInt(cursor.getColumnIndex("NotificationOnAllComment"));
                intercomGroup.isGeoTagging = cursor.getInt(cursor.getColumnIndex("IsGeoTagging"));
                intercomGroup.info = cursor.getString(cursor.getColumnIndex("Info"));
                intercomGroup.onlyJacUsersAllowed = cursor.getInt(cursor.getColumnIndex("OnlyJACUsersAllowed"));
                intercomGroup.caption = cursor.getString(cursor.getColumnIndex("Caption"));
                intercomGroup.notificationOnPost = cursor.getInt(cursor.getColumnIndex("NotificationOnPost"));
                intercomGroup.allowComments = cursor.getInt(cursor.getColumnIndex("AllowComments"));

                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return intercomGroup;
    }

    /**
     * Both the comment id and the task id must match. Returns null when nothing matches, and the
     * last row wins if several do.
     */
    public TaskComment getTaskComment(int taskCommentId, int taskId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String[] whereVars = new String[] {String.valueOf(taskCommentId), String.valueOf(taskId)};
        Cursor cursor = sqLiteDatabase.rawQuery(taskCommentByIdQuery, whereVars);
        TaskComment taskComment = null;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                taskComment = new TaskComment();
                taskComment.id = cursor.getInt(cursor.getColumnIndex("Id"));
                taskComment.mentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                taskComment.mentionUsername = cursor.getString(cursor.getColumnIndex("MentionUsername"));
                taskComment.multimediaType = cursor.getString(cursor.getColumnIndex("MultimediaType"));
                taskComment.multimediaName = cursor.getString(cursor.getColumnIndex("MultimediaName"));
                taskComment.intercomGroupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                taskComment.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                taskComment.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                taskComment.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                taskComment.taskId = cursor.getInt(cursor.getColumnIndex("TaskId"));
                taskComment.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                taskComment.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                taskComment.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));

                taskComment.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                taskComment.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                taskComment.location = cursor.getString(cursor.getColumnIndex("Location"));
                // MultimediaModifiedDate is kept apart from ModifiedDate, so an attachment change
                // can be told from a text edit.
                taskComment.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return taskComment;
    }
}
