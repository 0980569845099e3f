package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

/**
 * SQLite access for the vendor app. Every method opens the writable database and closes it before
 * returning, so no caller keeps a handle open between calls.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper{
    public static String shopTable = "Shop";
    public static String categoryTable = "Category";
    public static String contactGroupMappingTable = "ContactGroupMapping";
    public static String subscriptionTable =
            "Subscription";
    public static String businessCategoryTable =
            "BusinessCategory";
    public static String addOnsTable = "AddOns";
    public static String offerTemplatesTable =
            "OfferTemplates";
    public static String intercomGroupsTable = "Intercomgroups";
    public static String intercomGroupsPostTable =
            "IntercomgroupsPost";
    public static String intercomGroupPostCommentTable =
            "IntercomgroupPostComment";
    public static String groupOwnerDataTable = "GroupOwnerData";
    public static String usersLikesDataTable = "UsersLikesData";
    public static String postTypeGroupMappingTable =
            "PostTypeIntercomGroupMapping";
    public static String postColorsTable = "PostColors";
    public static String userTypeQuery = "SELECT * FROM UserType";
    /**
     * Rows that existed before this column was added read ShopTypeId as 0. insertShop writes
     * ShopTypeId, so it needs this column to exist.
     */
    public static String addShopTypeIdColumn = "ALTER TABLE " +
            shopTable + " ADD COLUMN ShopTypeId INT DEFAULT 0";
    /**
     * Column names here must match the ContentValues keys in insertCategory. SQLite matches them
     * without regard to case.
     */
    public static String createCategoryTableSql = "CREATE TABLE " +
            categoryTable +
            " (categoryID INT," +
            "name TEXT," +
            "shopID INT, " +
            "BusinessCategoryId " +
            "INT, " +
            "BusinessCategoryName TEXT)";
    /**
     * IF EXISTS lets this run safely when the table was never created.
     */
    public static String dropCategoryTable = "DROP TABLE IF EXISTS " + categoryTable;
    String textValue = null;


    /**
     * Update business category.
     *
     * @param businessCategoryId the business category id
     * @param businessCategoryName
     *                              the business category name
     * @return the boolean
     */
    public boolean updateBusinessCategory(int businessCategoryId, String businessCategoryName, int isChecked) {
        ContentValues cv = new ContentValues();
        cv.put("BusinessCategoryName", businessCategoryName);
        cv.put("isChecked", isChecked);

        SQLiteDatabase db = getWritableDatabase();
        String args[] = {String.valueOf(businessCategoryId)};
        // Matches on BusinessCategoryId, which is bound as text. Returns false when no category
        // has this id, so nothing was changed.
        int result = db.update(businessCategoryTable, cv,
                "BusinessCategoryId =?", args);
        db.close();
        return result > 0;

    }

    /**
     * Insert add ons to database
     *
     * @param id
     * @param name
     * @param noOfDays
     * @param levelNo
     * @param addOnPriority
     * @param description
     * @param parentId
     * @param totalCount
     * @param cost
     * @param hexColour
     * @param oneLineDescription
     * @param isStartDateRequired
     * @return success or not
     */
    public boolean insertAddOn(int id, String name, int noOfDays, int levelNo, int addOnPriority,
                               String description, int parentId, int totalCount, int cost,
                               String hexColour, String oneLineDescription, int isStartDateRequired) {
        ContentValues cv = new ContentValues();
        cv.put("Id", id);
        cv.put("Name", name);
        cv.put("NoOfDays", noOfDays);
        cv.put("LevelNo", levelNo);
        cv.put("AddOnPriority", addOnPriority);
        cv.put("Description", description);
        cv.put("ParentId", parentId);
        cv.put("TotalCount", totalCount);
        cv.put("Cost", cost);
        cv.put("HexColour", hexColour);
        cv.put("OneLineDescription", oneLineDescription);
        cv.put("IsStartDateRequired", isStartDateRequired);

        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 when the row cannot be written, for example on a constraint conflict.
        // That case makes this method return false.
        long result = db.insert(addOnsTable, null, cv);
        db.close();
        return result > 0;

    }

    /**
     * Insert data into category table
     *
     * @param categoryId
     * @param name
     * @param shopId
     * @param businessCategoryId
     * @param busniessCategoryName
     * @return whether the insert succeeded
     */
    public boolean insertCategory(int categoryId, String name, int shopId, int businessCategoryId,
                                  String busniessCategoryName) {

        ContentValues cv = new ContentValues();
        cv.put("categoryID", categoryId);
        cv.put("name", name);
        cv.put("shopID", shopId);
        cv.put("BusinessCategoryId", businessCategoryId);
        cv.put("BusinessCategoryName", busniessCategoryName);
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 when the row cannot be written, which makes this method return false.
        long result = db.insert(categoryTable, null, cv);
        db.close();
        return result > 0;

    }

    public boolean updateIntercomGroupName(int intercomGroupId, String groupName, String Info) {

        AppConstants.logDebug("updateGrpName", "updateGrpName Start " + intercomGroupId);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("UPDATE Intercomgroups SET " +
                "IntercomGroupName = ?, " +
                "Info = ? " +
                "WHERE " +
                "IntercomGroupId = ?");
        // Concatenating with "" stores a null name or info as the text "null" instead of SQL NULL.
        // It also keeps bindString from throwing.
        stmt.bindString(1, "" + groupName);
        stmt.bindString(2, "" + Info);
        stmt.bindString(3, "" + intercomGroupId);

        stmt.executeInsert();
        stmt.clearBindings();

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        AppConstants.logDebug("updateGrpName", "updateGrpName End");

        // Returns true even when no row matched intercomGroupId.
        return true;
    }

    public boolean insertPostColor(int ColorId, String HexCode, String CreatedDate,
                                   String ModifiedDate) {
        ContentValues cv = new ContentValues();
        cv.put("ColorId", ColorId);
        cv.put("HexCode", HexCode);
        cv.put("CreatedDate", CreatedDate);
        cv.put("ModifiedDate", ModifiedDate);
        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(postColorsTable, null, cv);
        db.close();
        return result > 0;
    }

    /**
     * Insert offer template boolean.
     *
     * @param id                 the id
     * @param title              the title
     * @param description        the description
     * @param createdDate        the created date
     * @param businessCategoryId the business category id
     * @return the boolean
     */
    public boolean insertOfferTemplate(int id, String title, String description,
                                       String createdDate, int businessCategoryId) {
        ContentValues cv = new ContentValues();
        cv.put("Id", id);
        cv.put("Title", title);
        cv.put("Description", description);
        cv.put("CreatedDate", createdDate);
        cv.put("BusinessCategoryId", businessCategoryId);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(offerTemplatesTable, null, cv);
        db.close();
        return result > 0;

    }

    /**
     * Insert shop details in database
     *
     * @param shopId
     * @param name
     * @param streetAddress
     * @param mobile
     * @param contactNo
     * @param state
     * @param city
     * @param zipCode
     * @param latitude
     * @param longitude
     * @param info
     * @param locality
     * @param timings
     * @param subscriptionTypeId
     * @param startDate
     * @param endDate
     * @param ratingCount
     * @param reviewCount
     * @param avgRating
     * @param isSelected
     * @param shopTypeId
     * @return success or not
     */
    public boolean insertShop(int shopId, String name, String streetAddress, String mobile,
                              String contactNo, String state, String city, String zipCode,
                              double latitude, double longitude, String info, String locality,
                              String timings, int subscriptionTypeId, String startDate,
                              String endDate, int ratingCount, int reviewCount, double avgRating,
                              int isSelected, int shopTypeId) {
        ContentValues cv = new ContentValues();
        cv.put("shopID", shopId);
        cv.put("name", name);
        cv.put("streetAddress", streetAddress);
        cv.put("mobileNo", mobile);
        cv.put("contactNo", contactNo);
        cv.put("state", state);
        cv.put("city", city);
        cv.put("zipCode", zipCode);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("info", info);
        cv.put("locality", locality);
        cv.put("timings", timings);
        cv.put("SubscriptionTypeId", subscriptionTypeId);
        cv.put("StartDate", startDate);
        cv.put("EndDate", endDate);
        cv.put("RatingCount", ratingCount);
        cv.put("ReviewCount", reviewCount);
        cv.put("Rating", avgRating);
        cv.put("isChecked", isSelected);
        // Requires the ShopTypeId column that addShopTypeIdColumn adds.
        cv.put("ShopTypeId", shopTypeId);
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 when the row cannot be written, which makes this method return false.
        long result = db.insert(shopTable, null, cv);
        db.close();
        return result > 0;
    }

    public boolean insertContactGroupMappings(int groupId, ArrayList<ContactInfo> contactInfos) {

        // INSERT OR IGNORE skips a pair that is already mapped, so mapping the same contacts again
        // adds no duplicates. The whole list commits in one transaction.
        String queryInsertMappings = "INSERT OR IGNORE INTO " +
                contactGroupMappingTable + "(groupId,contactid) values(?,?)";
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < contactInfos.size(); i++) {
            SQLiteStatement stmt = db.compileStatement(queryInsertMappings);
            stmt.bindString(1, "" + groupId);
            // The contact's label is the key stored as contactid. It must be non-null, because
            // bindString rejects null.
            stmt.bindString(2, contactInfos.get(i).getLabel());
            stmt.executeInsert();
            stmt.clearBindings();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    public boolean updatePostMute(int postId, boolean isPostMute) {
        ContentValues cv = new ContentValues();
        // The boolean is stored as 1 or 0.
        cv.put("IsPostMute", isPostMute);
        SQLiteDatabase db = getWritableDatabase();
        String args[] = {String.valueOf(postId)};
        int result = db.update(intercomGroupsPostTable, cv,
                "PostId =?", args);
        db.close();
        // False when no post has this PostId.
        return result > 0;
    }

    /**
     * The checked state comes from the caller. Everything else comes from the color item.
     */
    public boolean insertPostTypeIntercomGroupMapping(CategoryColor item, int intercomGroupId, int isChecked) {
        ContentValues cv = new ContentValues();
        cv.put("IntercomGroupId", intercomGroupId);
        cv.put("PostTypeId", item.postTypeId);
        cv.put("Type", item.type);
        cv.put("ColorId", item.colorId);
        cv.put("IsDefault", item.isDefault);
        cv.put("IsChecked", isChecked);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(postTypeGroupMappingTable, null, cv);
        db.close();
        return result > 0;

    }

    public Boolean isPostColorExists(int ColorId) {
        SQLiteDatabase db = getWritableDatabase();
        String ColorIdName[] = {String.valueOf(ColorId)};
        String selectQuery = "SELECT ColorId FROM " +
                postColorsTable + " WHERE ColorId = ?";
        Cursor cursor = db.rawQuery(selectQuery, ColorIdName);
        boolean isExists = false;
        // True as soon as at least one row has this ColorId. The cursor is closed only on this
        // path.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExists = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return isExists;

    }

    public boolean insertBusinessCategory(BusinessCategory item) {
        ContentValues cv = new ContentValues();
        cv.put("BusinessCategoryId", item.businessCategoryId);
        cv.put("BusinessCategoryName", item.businessCategoryName);
        // New categories always start unchecked. updateBusinessCategory changes this later.
        cv.put("isChecked", 0);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(businessCategoryTable, null, cv);
        db.close();
        return result > 0;
    }

    public boolean insertGroupMember(GroupMember item, int GroupId) {

        ContentValues cv = new ContentValues();
        cv.put("UserId", item.userId);
        cv.put("IntercomGroupId", GroupId);
        cv.put("UserName", item.userName);
        cv.put("UserImage", item.userImage);
        cv.put("MobileNo", item.mobileNo);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(groupOwnerDataTable, null, cv);
        db.close();
        return result > 0;
    }

    /**
     * isPostDownloaded comes from the caller, not from the group model. This lets the
     * post-download state be set separately from the server data.
     */
    public boolean insertIntercomGroup(IntercomGroup intercomGroups, int isPostDownloaded) {
        ContentValues cv = new ContentValues();
        cv.put("RowNumber", intercomGroups.rowNumber);
        cv.put("IntercomGroupId", intercomGroups.intercomGroupId);
        cv.put("IntercomGroupName", intercomGroups.intercomGroupName);
        cv.put("BusinessCategoryId", intercomGroups.businessCategoryId);
        cv.put("BusinessCategoryName", intercomGroups.businessCategoryName);
        cv.put("IsActive", intercomGroups.isActive);
        cv.put("ShopId", intercomGroups.shopId);
        cv.put("NotificationCount", intercomGroups.notificationCount);
        cv.put("PostCount", intercomGroups.postCount);
        cv.put("CommentCount", intercomGroups.commentCount);
        cv.put("IsJoin", intercomGroups.isJoin);
        cv.put("IsGroupMute", intercomGroups.isGroupMute);
        cv.put("LastUpdatedDate", intercomGroups.lastUpdatedDate);
        cv.put("IsPostDownloaded", isPostDownloaded);

        cv.put("IsPrivate", intercomGroups.isPrivate);
        cv.put("IsOwner", intercomGroups.isOwner);
        cv.put("OnlyOwnerCanPost", intercomGroups.onlyOwnerCanPost);
        cv.put("CanDealersChat", intercomGroups.canDealersChat);
        cv.put("IsDealerVisible", intercomGroups.isDealerVisible);
        cv.put("IsAcknowledgeComment", intercomGroups.isAcknowledgeComment);
        cv.put("IntercomGroupImage", intercomGroups.intercomGroupImage);
        cv.put("MemberCount", intercomGroups.memberCount);
        cv.put("ShareExternal", intercomGroups.shareExternal);
        cv.put("ShareViaCog", intercomGroups.shareViaCog);
        cv.put("CanMembersCreatePoll", intercomGroups.canMembersCreatePoll);
        cv.put("IsAcknowledgePost", intercomGroups.isAcknowledgePost);
        cv.put("NotificationOnAllComment", intercomGroups.notificationOnAllComment);
        cv.put("IsGeoTagging", intercomGroups.isGeoTagging);
        cv.put("Info", intercomGroups.info);
        cv.put("OnlyJACUsersAllowed", intercomGroups.onlyJacUsersAllowed);
        cv.put("Caption", intercomGroups.caption);
        cv.put("NotificationOnPost", intercomGroups.notificationOnPost);
        cv.put("AllowComments", intercomGroups.allowComments);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(intercomGroupsTable, null, cv);
        db.close();
        return result > 0;
    }

    public boolean insertPostComment(IntercomComment intercomComment, int isActive) {
        ContentValues cv = new ContentValues();
        cv.put("CommentId", intercomComment.commentId);
        cv.put("PostId", intercomComment.postId);
        cv.put("Comment", intercomComment.comment);
        cv.put("UserId", intercomComment.userId);
        cv.put("UserName", intercomComment.userName);
        cv.put("UserImage", intercomComment.userImage);
        cv.put("IsActive", isActive);
        cv.put("ModifiedDate", intercomComment.modifiedDate);
        cv.put("MentionUserId", intercomComment.mentionUserId);
        cv.put("MentionUserName", intercomComment.mentionUserName);
        cv.put("Image", intercomComment.image);
        cv.put("MessageType", intercomComment.messageType);
        cv.put("IsVisible", intercomComment.isVisible);
        cv.put("Latitude", intercomComment.latitude);
        cv.put("Longitude", intercomComment.longitude);
        cv.put("Location", intercomComment.location);
        cv.put("MultimediaModifiedDate", intercomComment.multimediaModifiedDate);
        cv.put("IsPublic", intercomComment.isPublic);


        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(intercomGroupPostCommentTable, null, cv);
        db.close();
        return result > 0;


    }

    /**
     * The mute, active and comment-download flags come from the caller and are not read from the
     * post item.
     */
    public boolean insertPost(PostItem item, int isVendorMute,
                              int isActive, int isPostMute,
                              int iscommentDownload) {
        ContentValues cv = new ContentValues();
        cv.put("RowNumber", item.rowNumber);
        cv.put("PostId", item.postId);
        cv.put("UserId", item.userId);
        cv.put("UserName", item.userName);
        cv.put("Text", item.text);
        cv.put("IntercomGroupId", item.intercomGroupId);
        cv.put("IntercomGroupName", item.intercomGroupName);
        cv.put("Image", item.image);
        cv.put("UserImage", item.userImage);
        cv.put("CommentCount", item.commentCount);
        cv.put("ModifiedDate", item.modifiedDate);
        cv.put("IsVendorMute", isVendorMute);
        cv.put("IsActive", isActive);
        cv.put("MessageType", item.messageType);
        cv.put("IsCommentDownload", iscommentDownload);
        cv.put("IsPostMute", isPostMute);

        cv.put("LikeCount", item.likeCount);
        cv.put("Islike", item.isLike);
        cv.put("PostTypeId", item.postTypeId);
        cv.put("PollTypeId", item.pollTypeId);
        cv.put("IsAnswer", item.isAnswer);
        cv.put("IsViewDetailResult", item.isViewDetailResult);
        cv.put("IsViewPollingResult", item.isViewPollingResult);
        cv.put("IsCommentOnPoll", item.isCommentOnPoll);


        cv.put("IsRecurringPost", item.isRecurringPost);
        cv.put("IsVisible", item.isVisible);
        cv.put("UserImageModifiedDate", item.userImageModifiedDate);
        cv.put("CreatedDate", item.createdDate);
        cv.put("FileSize", item.fileSize);

        cv.put("Latitude", item.latitude);
        cv.put("Longitude", item.longitude);
        cv.put("Location", item.location);
        cv.put("LocationAddress", item.locationAddress);
        cv.put("ExpiryUnit", item.expiryUnit);
        cv.put("ExpiryValue", item.expiryValue);
        cv.put("ExpiryDate", item.expiryDate);
        cv.put("IsExpired", item.isExpired);
        cv.put("NotReplyUserCount", item.notReplyUserCount);
        cv.put("MultimediaModifiedDate", item.multimediaModifiedDate);
        cv.put("IsPublic", item.isPublic);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(intercomGroupsPostTable, null, cv);
        db.close();
        return result > 0;
    }

    /**
     * Insert shop data to table
     *
     * @param shopInfo the shop info
     */
    public boolean insertShop(ShopInfo shopInfo) {
        ContentValues cv = new ContentValues();
        cv.put("shopID", shopInfo.shopId);
        cv.put("name", shopInfo.name);
        cv.put("streetAddress", shopInfo.streetAddress);
        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(shopTable, null, cv);
        db.close();
        return result > 0;
    }

    /**
     * Insert task data to table
     *
     * @param task    the task
     * @param toWhome the value stored in the toWhom column
     */
    public boolean insertTask(Task task, String toWhome) {
        ContentValues cv = new ContentValues();
        cv.put("taskId", task.taskId);
        cv.put("taskTtile", task.taskTitle);
        cv.put("taskDescription", task.taskDescription);
        cv.put("taskassigntouserId", task.assignToUserId);
        cv.put("taskassigntouserName", task.assignToUserName);
        cv.put("taskenddate", task.taskEndDate);
        cv.put("priority", task.priority);
        cv.put("taskStatus", task.taskStatus);
        cv.put("multimediatype", task.multimediaType);

        cv.put("multimediaName", task.multimediaName);
        cv.put("assignbyuserid", task.assignByUserId);
        cv.put("assignbyname", task.assignByName);
        cv.put("commentcount", task.commentCount);
        cv.put("createdate", task.createdDate);

        cv.put("modifieddate", task.modifiedDate);
        cv.put("completeddate", task.completedDate);
        // The caller's toWhome value fills this column. No field of the task is used for it.
        cv.put("toWhom", toWhome);
        cv.put("intercomGroupId", task.intercomGroupId);
        cv.put("latitude", task.latitude);
        cv.put("longitude", task.longitude);
        cv.put("location", task.location);
        cv.put("MultimediaModifiedDate", task.multimediaModifiedDate);
        cv.put("CompletionPercentage", task.completionPercentage);


        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert("TaskTable", null, cv);
        db.close();
        return result > 0;
    }

    /**
     * The isChecked value is stored under the column "isCheked". The key must keep that spelling
     * to match the table.
     */
    public boolean insertTaskStatus(TaskStatus taskstatus) {
        ContentValues cv = new ContentValues();
        cv.put("taskId", taskstatus.taskId);
        cv.put("taskValue", taskstatus.taskValue);
        cv.put("isCheked", taskstatus.isChecked);
        cv.put("taskColor", taskstatus.taskColor);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert("TaskTableStatus", null, cv);
        db.close();
        return result > 0;
    }

    /**
     * Update intercom group  data(new post counts).
     *
     * @param modifiedDate          the last updated date
     * @param lastNotificationCount the amount added to the comment count
     * @param intercomGroupId       the intercom group id
     */
    public boolean updateIntercomGroupCounts(String modifiedDate, int lastNotificationCount,
                                             int intercomGroupId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Each call counts as one new post. PostCount and NotificationCount each go up by 1, and
        // CommentCount goes up by lastNotificationCount. Example: counts 4, 2 and 10 with
        // lastNotificationCount 3 become 5, 3 and 13. SQLite matches the table name without regard
        // to case, so IntercomGroups and Intercomgroups name the same table.
        SQLiteStatement stmt = db.compileStatement("UPDATE IntercomGroups SET LastUpdatedDate = ?, " +
                "PostCount = (PostCount + 1)," +
                "NotificationCount = (NotificationCount + 1)," +
                "CommentCount = (CommentCount + ?) " +
                "WHERE IntercomGroupId = ?");
        stmt.bindString(1, modifiedDate);
        // Bound as text, but SQLite converts it to a number for the addition, so "3" adds 3.
        stmt.bindString(2, String.valueOf(lastNotificationCount));
        stmt.bindString(3, String.valueOf(intercomGroupId));
        stmt.executeInsert();
        stmt.clearBindings();

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // Returns true whenever no exception is thrown, even when no group has this id.
        return true;
    }

    /**
     * Insert subscriptions to database table
     *
     * @param subscriptionName
     * @param amountMonthly
     * @param amountQuarterly
     * @param amountHalfYearly
     * @param amountYearly
     * @param subscriptionTypeId
     * @param hexColor
     * @return success or not
     */
    public boolean insertSubscription(String subscriptionName, String amountMonthly,
                                      String amountQuarterly, String amountHalfYearly,
                                      String amountYearly, int subscriptionTypeId, String hexColor) {
        // The amounts are stored as text exactly as given. They are not parsed here.
        ContentValues cv = new ContentValues();
        cv.put("name", subscriptionName);
        cv.put("Monthly", amountMonthly);
        cv.put("Quarterly", amountQuarterly);
        cv.put("HalfYearly", amountHalfYearly);
        cv.put("Yearly", amountYearly);
        cv.put("SubscriptionTypeId", subscriptionTypeId);
        cv.put("HexColour", hexColor);

        SQLiteDatabase db = getWritableDatabase();
        long result = db.insert(subscriptionTable, null, cv);
        db.close();
        return result > 0;
    }

    public boolean insertStates(ArrayList<State> statesList) {
        boolean isDoneSuccess = false;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < statesList.size(); i++) {
            State sta = statesList.get(i);
            // Duplicate state keys are skipped rather than failing the batch. stateId is bound as
            // text.
            SQLiteStatement stmt = db.compileStatement("INSERT OR IGNORE INTO State(StateId,stateName) values (?,?)");
            stmt.bindString(1, "" + sta.stateId);
            stmt.bindString(2, sta.stateName);
            stmt.executeInsert();
            stmt.clearBindings();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // Set only after the loop commits. The method never returns false, because a failure
        // throws instead.
        isDoneSuccess = true;

        return isDoneSuccess;
    }


    /**
     * Inserts all contacts and their group mappings in one transaction, so a batch of N contacts
     * commits once. Rows whose key already exists in AppContact are kept as they are, not
     * overwritten.
     */
    public boolean insertContacts(ArrayList<ContactInfo> contactInfos, int contactgroupId) {

        String queryInsertAppContact = "INSERT OR IGNORE INTO AppContact" +
                "(id,name,phoneId,emailId,remark,mobileNum,contactNumber,actualUser,modifiedDate) values (?,?,?,?,?,?,?,?,?)";
        String queryInsertMappings = "INSERT OR IGNORE INTO " +
                contactGroupMappingTable + "(groupId,contactid) values(?,?)";
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < contactInfos.size(); i++) {
            SQLiteStatement stmt = db.compileStatement(queryInsertAppContact);
            stmt.bindString(1, contactInfos.get(i).getLabel());
            stmt.bindString(2, contactInfos.get(i).getRawName());
            stmt.bindString(3, contactInfos.get(i).getDisplayName());
            stmt.bindString(4, contactInfos.get(i).getSecondaryText());
            // bindString rejects null, so a missing status is stored as "na". Every other value
            // bound in this loop must be non-null, or the call throws inside the open transaction.
            if (contactInfos.get(i).status == null) {
                stmt.bindString(5, "na");
            } else {
                stmt.bindString(5, contactInfos.get(i).status);
            }
            stmt.bindString(6, "" + contactInfos.get(i).extraInt1);
            stmt.bindString(7, contactInfos.get(i).getPhoneNumber());
            stmt.bindString(8, "" + contactInfos.get(i).extraInt2);
            stmt.bindString(9, contactInfos.get(i).getDetail());
            // The row id of the new contact, or -1 when OR IGNORE skipped an existing one.
            long rowId = stmt.executeInsert();
            stmt.clearBindings();

            // Only map contacts that were newly inserted
            if (rowId != -1) {
                SQLiteStatement stmt2 = db.compileStatement(queryInsertMappings);
                stmt2.bindString(1, "" + contactgroupId);
                stmt2.bindString(2, contactInfos.get(i).getLabel());
                stmt2.executeInsert();
                stmt2.clearBindings();


            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    public Boolean deleteUserLikesData(int PostId) {
        SQLiteDatabase db = getWritableDatabase();
        String PostIdName[] = {String.valueOf(PostId)};
        int rowsAffected = db.delete(usersLikesDataTable, "UserId = ?", PostIdName);
        db.close();
        // delete never returns a negative count, so this is true even when no row matched.
        return rowsAffected >= 0;
    }

    public Boolean deletePostTypeIntercomGroupMapping(int PostTypeId) {
        SQLiteDatabase db = getWritableDatabase();
        String PostTypeId_[] = {String.valueOf(PostTypeId)};
        int rowsAffected = db.delete(postTypeGroupMappingTable, "PostTypeId = ?", PostTypeId_);
        db.close();
        // delete never returns a negative count, so this is true even when no row matched.
        return rowsAffected >= 0;
    }
}
