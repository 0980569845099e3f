package com.pritarex.vendorapp.global.util;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

/**
 * VendorDatabaseHelper is a class to manage all database related tasks such
 * querying of records, update of records, deleting of records and inserting of
 * records from tables of database SQLITE.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    String databaseName = null;
    public static String userTypeTable = "UserType";
    public static String intercomGroupsPostTable = "IntercomgroupsPost";

    public static String groupOwnerDataTable = "GroupOwnerData";
    public static String dealersDataTable = "DealersData";

    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";

    /**
     * IF EXISTS lets the drop run without error when the table was never created.
     */
    public static String dropUserTypeTableSql = "DROP TABLE IF EXISTS UserType";
    public static String userTypeQuery = "SELECT * FROM UserType";
    public static String selectUserTypeIdById = "SELECT userTypeID FROM UserType WHERE userTypeID = ?";

    public static String dropShopSql = "DROP TABLE IF EXISTS Shop";
    public static String selectAllShops = "SELECT * FROM Shop";
    /**
     * Shops with no ShopVendorMapping row for the vendor are left out. The result holds columns
     * from both tables, so shopID appears twice.
     */
    public static String selectShopsByVendorSql = "SELECT * FROM Shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";
    public static String selectShopById = "SELECT * FROM Shop WHERE shopID = ?";
    public static String selectShopIdById = "SELECT shopID FROM Shop WHERE shopID = ?";
    public static String checkShopExistsById = "SELECT shopID FROM Shop WHERE shopID = ?";
    /**
     * Each ADD COLUMN fills existing rows with the DEFAULT value. Running the same statement on a
     * table that already has the column fails with a duplicate column error.
     */
    public static String addRatingCountColumnSql = "ALTER TABLE Shop ADD COLUMN RatingCount INT DEFAULT 0";
    public static String addReviewCountColumnSql = "ALTER TABLE Shop ADD COLUMN ReviewCount INT DEFAULT 0";
    public static String addRatingColumnSql = "ALTER TABLE Shop ADD COLUMN Rating REAL DEFAULT 0.0";
    public static String addIsCheckedColumnSql = "ALTER TABLE Shop ADD COLUMN IsChecked INT DEFAULT 0";
    public static String selectSubscriptionByTypeSql = "SELECT * FROM Subscription WHERE SubscriptionTypeId =?";
    public static String selectVendorRatingById = "SELECT vendorRating,vendorRatingCount,vendorReviewCount FROM VendorDetails WHERE vendorId = ?";

    public static String selectVendorModifiedDate = "SELECT modifieddate FROM VendorDetails WHERE vendorId =?";

    public static String selectShopRatingSql = "SELECT Rating,RatingCount,ReviewCount FROM Shop WHERE shopID = ?";
    /**
     * SQLite table names are case-insensitive, so "shop" here names the same table as "Shop"
     * elsewhere.
     */
    public static String countShopsByVendorSql = "SELECT COUNT(s.shopID) FROM shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";
    public static String selectDealerGroupId = "SELECT IntercomGroupId FROM DealersData WHERE IntercomGroupId = ?";
    /**
     * The LEFT JOIN keeps every joined dealer. IsAdmin is the dealer's own UserId when
     * GroupOwnerData has a row with the same group and user, and '0' otherwise. LIKE '%JOINED%'
     * matches any status that contains JOINED, in any ASCII letter case.
     */
    public static String selectGroupDealersWithAdminSql
            = "SELECT d.*, IFNULL(o.UserId, '0') AS IsAdmin FROM DealersData d "
            + "LEFT JOIN GroupOwnerData o "
            + "ON d.IntercomGroupId = o.IntercomGroupId AND d.UserId = o.UserId "
            + "WHERE d.IntercomGroupId = ? AND d.Status LIKE '%JOINED%'";
    /**
     * Only rows whose IsChecked is exactly 1 are returned, limited to the given group.
     */
    public static String selectCheckedDealers = "Select * from DealersData WHERE IsChecked = 1 AND IntercomGroupId = ? ";
    public static String selectJoinedDealers = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND Status LIKE '%JOINED%'";
    public static String selectDealersByGroup = "SELECT * FROM DealersData WHERE IntercomGroupId = ? ";
    public static String selectLikedPostId = "SELECT PostId FROM UsersLikesData WHERE PostId = ?";
    public static String selectPostLikeRecords = "SELECT * FROM UsersLikesData WHERE PostId = ?";

    /**
     * Statuses come back ordered by ascending taskValue.
     */
    public static String selectTaskStatusesSql = "SELECT * FROM TaskTableStatus  ORDER BY taskValue ";



    /**
     * Both inner joins drop a post whose PostTypeId has no mapping row, or whose mapping has no
     * PostColors row. A post is repeated once for each mapping row sharing its PostTypeId. Newest
     * ModifiedDate comes first, and values datetime() cannot parse become NULL and sort last.
     */
    public static String newsFeedWithColorsQuery = "SELECT p.*,c.HexCode FROM IntercomNewsFeed p "
            + "INNER JOIN PostTypeIntercomGroupMapping pm ON p.PostTypeId = pm.PostTypeId "
            + "INNER JOIN PostColors c ON c.ColorId = pm.ColorId ORDER BY datetime(p.ModifiedDate) DESC";
    /**
     * DESC with LIMIT 1 returns the largest RowNumber, or no row when the table is empty.
     */
    public static String maxNewsFeedRowNumberQuery = "SELECT RowNumber FROM IntercomNewsFeed ORDER BY RowNumber DESC LIMIT 1";
    Context context = null;
    int currentGroupId = -1;

    /**
     * Every method here closes the database before returning, and the next call reopens it through
     * getWritableDatabase. No handle or cursor obtained here outlives its call.
     */
    public String getModifiedDate(int vendorId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(vendorId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectVendorModifiedDate, selection);

        // "na" is returned when the vendor has no VendorDetails row. If several rows match, the
        // last one read wins.
        String result = "na";

        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                result = cursor.getString(cursor.getColumnIndex("modifieddate"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();

        return result;
    }

    public ArrayList<TaskStatus> getTaskStatuses() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // The query has no placeholders, so an empty argument array is passed.
        String[] selection = {};
        Cursor cursor = sqLiteDatabase.rawQuery(selectTaskStatusesSql, selection);

        ArrayList<TaskStatus> statusList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                TaskStatus taskStatus = new TaskStatus();

                taskStatus.statusId = cursor.getInt(cursor.getColumnIndex("taskId"));
                taskStatus.value = cursor.getInt(cursor.getColumnIndex("taskValue"));
                taskStatus.deviceInfo = cursor.getString(cursor.getColumnIndex("taskColor"));
                // Any non-zero flag counts as selected, not only 1.
                taskStatus.selected = cursor.getInt(cursor.getColumnIndex("isCheked")) > 0;
                statusList.add(taskStatus);
                cursor.moveToNext();
            }

            cursor.close();
        }

        sqLiteDatabase.close();

        return statusList;
    }

    /**
     * SQLiteDatabase.delete returns the number of rows removed. Deleting from an empty table still
     * gives 0, which yields true.
     */
    public Boolean deleteAllTasks() {
        int deleted;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        deleted = sqLiteDatabase.delete("TaskTable", null, null);
        sqLiteDatabase.close();
        return deleted >= 0;
    }

    /**
     * The list holds rating, rating count and review count, in that order, three entries per
     * matching row. It is empty when no vendor row exists. The rating is read as a double, so a
     * stored 4 becomes "4.0".
     */
    public ArrayList<String> getVendorRatingSummary(int vendorId) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(vendorId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectVendorRatingById, selection);

        String RatingCount = "", ReviewCount = "", ShopRating = "";
        ArrayList<String> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                RatingCount = "" + cursor.getInt(cursor.getColumnIndex("vendorRatingCount"));
                ReviewCount = "" + cursor.getInt(cursor.getColumnIndex("vendorReviewCount"));
                ShopRating = "" + cursor.getDouble(cursor.getColumnIndex("vendorRating"));

                AppConstants.logDebug("RatingCount", RatingCount);
                AppConstants.logDebug("ReviewCount", ReviewCount);
                AppConstants.logDebug("shopRating", ShopRating);

                result.add(ShopRating);
                result.add(RatingCount);
                result.add(ReviewCount);

                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();

        return result;
    }

    public ArrayList<PostItem> getNewsFeedPosts() {

        boolean status;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(newsFeedWithColorsQuery, null);
        ArrayList<PostItem> newsFeedPosts = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PostItem postItem = new PostItem();

                postItem.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                postItem.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                postItem.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                postItem.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                postItem.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                postItem.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                postItem.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));

                // Only a stored value of exactly 1 sets the flag. Other values, such as 2, read as
                // false.
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1) {
                    postItem.isActive = true;
                } else {
                    postItem.isActive = false;
                }

                if (cursor.getInt(cursor.getColumnIndex("IsVendorMute")) == 1) {
                    postItem.isVendorMuted = true;
                } else {
                    postItem.isVendorMuted = false;
                }

                postItem.text = cursor.getString(cursor.getColumnIndex("Text"));
                postItem.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                postItem.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                postItem.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                postItem.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                postItem.likeCount = cursor.getInt(cursor.getColumnIndex("LikeCount"));
                postItem.liked = cursor.getInt(cursor.getColumnIndex("Islike"));
                postItem.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                // extraText carries the HexCode colour that the join attached to the post's type.
                postItem.extraText = cursor.getString(cursor.getColumnIndex("HexCode"));

                // Like the flags above, only 1 marks the comments as downloaded. The same local
                // variable is reused for the mute flag below.
                if (cursor.getInt(cursor.getColumnIndex("IsCommentDownload")) == 1) {
                    status = true;
                } else {
                    status = false;
                }
                postItem.isSynced = status;

                if (cursor.getInt(cursor.getColumnIndex("IsPostMute")) == 1) {
                    status = true;
                } else {
                    status = false;
                }
                postItem.isPostMuted = status;
                postItem.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                postItem.answered = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                postItem.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                postItem.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                postItem.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                postItem.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                postItem.visible = cursor.getInt(cursor.getColumnIndex("IsVisible"));
                postItem.userImageModifiedDate = cursor.getString(cursor.getColumnIndex("UserImageModifiedDate"));
                postItem.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));

                postItem.fileSizeText = cursor.getString(cursor.getColumnIndex("FileSize"));
                postItem.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                postItem.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                postItem.location = cursor.getString(cursor.getColumnIndex("Location"));
                postItem.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                postItem.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                postItem.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                postItem.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                postItem.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                postItem.syncState = cursor.getInt(cursor.getColumnIndex("NotReplyUserCount"));
                postItem.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                postItem.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                // The request fields start out null for every post read from the database.
                postItem.primaryRequest = null;
                postItem.secondaryRequest = null;
                newsFeedPosts.add(postItem);
                cursor.moveToNext();
            }

            cursor.close();
        }

        sqLiteDatabase.close();

        return newsFeedPosts;
    }

    /**
     * Uses the same ordering as the vendor summary: rating, rating count, review count per row,
     * and an empty list for an unknown shop id.
     */
    public ArrayList<String> getShopRatingSummary(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(id)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectShopRatingSql, selection);

        String RatingCount = "", ReviewCount = "";
        ArrayList<String> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                RatingCount = "" + cursor.getInt(cursor.getColumnIndex("RatingCount"));
                ReviewCount = "" + cursor.getInt(cursor.getColumnIndex("ReviewCount"));

                String shopRating = "" + cursor.getDouble(cursor.getColumnIndex("Rating"));

                result.add(shopRating);
                result.add(RatingCount);
                result.add(ReviewCount);
                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();

        return result;
    }

    /**
     * Returns 0 when IntercomNewsFeed has no rows, so the first row number a caller builds on
     * starts from 0.
     */
    public int getLastRowNumber() {
        int number = 0;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(maxNewsFeedRowNumberQuery, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                number = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();

        return number;
    }

    public int countShopsByVendor(int vendorId) {
        int count = 0;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(vendorId)};
        Cursor cursor = sqLiteDatabase.rawQuery(countShopsByVendorSql, selection);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The aggregate is read by position because COUNT(...) has no plain column name.
                // COUNT always yields exactly one row, so a vendor with no shops returns 0.
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();
        return count;
    }

    /**
     * A null where clause removes every news-feed row.
     */
    public boolean deleteAllNewsFeed() {
        int deleted;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        deleted = sqLiteDatabase.delete("IntercomNewsFeed", null, null);
        sqLiteDatabase.close();
        return deleted >= 0;
    }

    /**
     * Removes only the dealers of the given group. Dealers of other groups stay.
     */
    public boolean deleteDealersByGroup(int groupId) {
        int deleted;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String whereClause = "IntercomGroupId = ?";
        String[] param = {String.valueOf(groupId)};
        deleted = sqLiteDatabase.delete(dealersDataTable, whereClause, param);
        sqLiteDatabase.close();
        return deleted >= 0;
    }

    public ArrayList<DealerInfo> getGroupDealersWithAdmin(int groupId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(groupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectGroupDealersWithAdminSql, selection);

        ArrayList<DealerInfo> dealerInfos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealerInfo = new DealerInfo();

                dealerInfo.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                // Column names must match the result set exactly. An unknown name makes
                // getColumnIndex return -1, and the read then fails.
                dealerInfo.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                dealerInfo.companyName = cursor.getString(cursor.getColumnIndex("UserImage"));
                dealerInfo.status = cursor.getString(cursor.getColumnIndex("Status"));
                dealerInfo.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));

                // Initials and colour are computed at read time, not stored in DealersData.
                dealerInfo.initial = Application.getInitials(dealerInfo.userName);
                dealerInfo.imageUrl = Application.getRandomColor();

                // sortOrder receives IsAdmin, so a group owner with UserId 42 gets 42 and everyone
                // else gets 0. Non-zero therefore marks the owner.
                dealerInfo.sortOrder = cursor.getInt(cursor.getColumnIndex("IsAdmin"));
                dealerInfo.shopCount = cursor.getInt(cursor.getColumnIndex("IsChecked"));
                dealerInfos.add(dealerInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return dealerInfos;
    }

    public ArrayList<DealerInfo> getJoinedDealers(int groupId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(groupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectJoinedDealers, selection);

        ArrayList<DealerInfo> dealerInfos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealerInfo = new DealerInfo();

                dealerInfo.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                dealerInfo.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                dealerInfo.companyName = cursor.getString(cursor.getColumnIndex("UserImage"));
                dealerInfo.status = cursor.getString(cursor.getColumnIndex("Status"));
                dealerInfo.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));

                dealerInfo.initial = Application.getInitials(dealerInfo.userName);
                dealerInfo.imageUrl = Application.getRandomColor();

                dealerInfos.add(dealerInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return dealerInfos;
    }

    public ArrayList<DealerInfo> getDealersByGroup(int groupId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(groupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectDealersByGroup, selection);

        ArrayList<DealerInfo> dealerInfos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealerInfo = new DealerInfo();

                dealerInfo.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                dealerInfo.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                dealerInfo.companyName = cursor.getString(cursor.getColumnIndex("UserImage"));
                dealerInfo.status = cursor.getString(cursor.getColumnIndex("Status"));
                dealerInfo.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));
                dealerInfo.initial = Application.getInitials(dealerInfo.userName);
                dealerInfo.imageUrl = Application.getRandomColor();
                // taskCount carries the group id and selected carries the IsChecked flag, with any
                // non-zero value counting as selected.
                dealerInfo.taskCount = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                dealerInfo.selected = cursor.getInt(cursor.getColumnIndex("IsChecked"))>0;
                dealerInfos.add(dealerInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return dealerInfos;
    }

    /**
     * True as soon as at least one DealersData row carries the given group id. A group with no
     * dealer rows gives false.
     */
    public Boolean isDealerInGroup(int groupId) {
        Boolean result = false;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(groupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectDealerGroupId, selection);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = true;
                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();
        return result;
    }

    public ArrayList<DealerInfo> getCheckedDealers(int groupId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(groupId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectCheckedDealers, selection);

        ArrayList<DealerInfo> dealerInfos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealerInfo = new DealerInfo();

                dealerInfo.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                dealerInfo.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                dealerInfo.companyName = cursor.getString(cursor.getColumnIndex("UserImage"));
                dealerInfo.status = cursor.getString(cursor.getColumnIndex("Status"));
                dealerInfo.mobileNo = cursor.getString(cursor.getColumnIndex("MobileNo"));
                dealerInfo.initial = Application.getInitials(dealerInfo.userName);
                dealerInfo.imageUrl = Application.getRandomColor();
                // shopCount holds the raw IsChecked value, which is 1 for every row this query
                // returns.
                dealerInfo.shopCount = cursor.getInt(cursor.getColumnIndex("IsChecked"));

                dealerInfos.add(dealerInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        sqLiteDatabase.close();

        return dealerInfos;
    }

    /**
     * Removes owner rows for one group only. After this, getGroupDealersWithAdmin reports IsAdmin
     * as 0 for every member of that group.
     */
    public boolean deleteGroupOwners(int groupId) {
        int deleted;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String whereClause = "IntercomGroupId = ?";
        String[] args = {String.valueOf(groupId)};
        deleted = sqLiteDatabase.delete(groupOwnerDataTable, whereClause, args);
        sqLiteDatabase.close();
        return deleted >= 0;
    }

    /**
     * True when UsersLikesData holds at least one row for the post, regardless of which user it
     * belongs to.
     */
    public Boolean hasLikedPost(int postId) {
        Boolean result = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(postId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectLikedPostId, selection);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = true;
                cursor.moveToNext();
            }
            cursor.close();
        }

        sqLiteDatabase.close();
        return result;
    }

    /**
     * Returns one item per like row for the post, in the order the table yields them. Initials and
     * colour are derived rather than read.
     */
    public ArrayList<GroupItem> getPostLikes(int postId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(postId)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectPostLikeRecords, selection);

        ArrayList<GroupItem> groupItems = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                GroupItem groupItem = new GroupItem();

                groupItem.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                groupItem.userName = cursor.getString(cursor.getColumnIndex("UserName"));

                groupItem.initial = Application.getInitials(groupItem.userName);
                groupItem.color = Application.getRandomColor();

                groupItems.add(groupItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();

        return groupItems;
    }

    /**
     * When no Subscription row has the type, a ContactDetails with its default field values is
     * returned. If several rows match, the last one read fills the fields.
     */
    public ContactDetails getSubscriptionByType(int type) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String[] selection = {String.valueOf(type)};
        Cursor cursor = sqLiteDatabase.rawQuery(selectSubscriptionByTypeSql, selection);

        ContactDetails contactDetails = new ContactDetails();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                contactDetails.name = cursor.getString(cursor.getColumnIndex("name"));

                contactDetails.monthly = cursor.getString(cursor.getColumnIndex("Monthly"));
                contactDetails.quarterly = cursor.getString(cursor.getColumnIndex("Quarterly"));
                contactDetails.halfYearly = cursor.getString(cursor.getColumnIndex("HalfYearly"));
                contactDetails.yearly = cursor.getString(cursor.getColumnIndex("Yearly"));
                contactDetails.subscriptionTypeId = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                contactDetails.hexColour = cursor.getString(cursor.getColumnIndex("HexColour"));

                cursor.moveToNext();
            }
            cursor.close();
        }
        sqLiteDatabase.close();

        return contactDetails;
    }

    /**
     * The context argument is used for the FileStore instead of the field of the same name. The
     * delete has a null where clause, so it removes every row of IntercomgroupsPost, not just
     * those of one group.
     */
    public Boolean clearIntercomGroupPosts(Context context) {
        int deleted = -1;

        ArrayList<PostItem> postItems = getIntercomPosts();
        FileStore fileStore = new FileStore(context);

        for (int i = 0; i < postItems.size(); i++) {
            PostItem postItem = postItems.get(i);

        }

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        deleted = sqLiteDatabase.delete(VendorDatabaseHelper.intercomGroupsPostTable, null, null);
        sqLiteDatabase.close();

        return deleted >= 0;
    }


}
