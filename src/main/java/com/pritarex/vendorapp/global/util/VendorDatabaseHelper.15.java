package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.util.ArrayList;

/**
 * Each method opens the database through getWritableDatabase and closes it before returning, so no
 * open handle is kept between calls.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    Context context;
    static int databaseVersion = 22;


    public static String shopTable = "Shop";


    public static String contactGroupTable = "ContactGroup";


    public static String shopOfferTimeMappingTable = "ShopOfferTimeMapping";


    public static String stateTable = "State";

    public static String addOnsTable = "AddOns";

    public static String dealersDataTable = "DealersData";

    public static String socialPostTable = "SocialPost";
    public static String socialCommentTable = "SocialComment";


    public static String shopTypeCategoryTable = "ShopTypeCategory";

    public static String pendingMembersTable = "PendingMembers";

    public static String companyOwnersTable = "CompanyOwners";
    public static String cardParametersCurrentTable = "CardParametersCurrent";


    public static String selectBusinessShopByCategorySql = "SELECT * FROM SelectedBusinessShop WHERE shopID = ? AND BusinessCategoryId = ?";

    public static String createUserTypeTableSql = "CREATE TABLE UserType (userTypeID INT,userType TEXT)";

    public static String dropUserTypeTableSql = "DROP TABLE IF EXISTS UserType";

    public static String userTypeQuery = "SELECT * FROM UserType";

    public static  String selectContactGroupByName = "SELECT * FROM ContactGroup WHERE groupName = ?" ;

    public static  String selectAllSubscriptions = "SELECT * FROM Subscription";

    /**
     * Ordering by IsActive DESC puts the higher IsActive values first, so with 1 and 0 the active
     * features come before the inactive ones.
     */
    public static String selectSubscriptionFeaturesByTypeId = "SELECT * FROM SubscriptionFeature WHERE SubscriptionTypeId =? ORDER BY IsActive DESC";
    public static String selectFeatureByIdQuery = "SELECT * FROM SubscriptionFeature WHERE FeatureId =?";

    public static String createShopOfferTimeMappingTableSql = "CREATE TABLE ShopOfferTimeMapping (shopID INT, lastOfferDate TEXT)";

    public static  String selectDealerByStatus = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ? AND Status LIKE ?";
    public static  String selectTaskTableStatusQuery = "SELECT * FROM TaskTableStatus WHERE taskId= ? ";



    /**
     * True when at least one TaskTableStatus row has this taskId. The loop only confirms that a
     * row exists.
     */
    public boolean hasTaskStatus(int taskId) {
        SQLiteDatabase database = this.getWritableDatabase();

        String[] selectionArgs = {String.valueOf(taskId)};
        Cursor cursor = database.rawQuery(selectTaskTableStatusQuery,selectionArgs);


        Boolean hasTaskStatus = false;
        if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    hasTaskStatus = true;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        database.close();
        return hasTaskStatus;
    }

    /**
     * Returns true whenever delete finishes, because a count of zero also passes the check. It
     * reports that the call completed, not that a row was removed.
     */
    public Boolean deleteTaskStatus(int taskId) {
        SQLiteDatabase db = this.getWritableDatabase();

        int number = db.delete("TaskTableStatus", "taskId =?",new String[]{String.valueOf(taskId)});
        db.close();


        if (number >= 0) {
            return true;
        } else {
            return false;
        }

    }


    public BusinessCategory getSelectedBusinessCategory(int shopId,int categoryId) {
        SQLiteDatabase database = this.getWritableDatabase();

        String[] selectionArgs = {String.valueOf(shopId),String.valueOf(categoryId)};
        Cursor cursor = database.rawQuery(selectBusinessShopByCategorySql,selectionArgs);


        // Stays null when no row matches. If several rows match, the last one read wins.
        BusinessCategory selectedBusinessCategory = null;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                selectedBusinessCategory = new BusinessCategory();
                // rowNumber is set to -1 because this category is read from the stored selection
                // and has no position in a list.
                selectedBusinessCategory.rowNumber = -1;
                selectedBusinessCategory.categoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                selectedBusinessCategory.categoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                selectedBusinessCategory.isChecked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        database.close();
        return selectedBusinessCategory;
    }

    public ContactGroup getContactGroupByName(String groupName) {
        SQLiteDatabase database = this.getWritableDatabase();


        String[] selectionArgs = {groupName};
        Cursor cursor = database.rawQuery(selectContactGroupByName, selectionArgs);
        // A ContactGroup is always returned. When no group has this name its fields keep their
        // defaults, so callers cannot tell a miss by checking for null. If several groups share
        // the name, the last row wins.
        ContactGroup contactGroup = new ContactGroup();

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                contactGroup.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                contactGroup.groupName = cursor.getString(cursor.getColumnIndex("groupName"));

                cursor.moveToNext();
            }
            cursor.close();
        }
        database.close();
        return contactGroup;
    }


    /**
     * Passing null as the where clause removes every row in the table.
     */
    public Boolean clearStates() {

        SQLiteDatabase db = this.getWritableDatabase();

        int number = db.delete(stateTable, null,null);
        db.close();


        if (number >= 0) {
            return true;
        } else {
            return false;
        }


    }


    public Boolean hasDealerData(int groupId, DealerInfo dealerInfo) {
        Boolean hasDealerData = false;
        SQLiteDatabase database = this.getWritableDatabase();
        // status is matched with LIKE, so a status containing % or _ acts as a wildcard. Without
        // either, the match ignores ASCII case and is otherwise exact.
        String[] selectionArgs = {String.valueOf(groupId),String.valueOf(dealerInfo.userId),dealerInfo.status} ;
        Cursor cursor = database.rawQuery(selectDealerByStatus, selectionArgs);


        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                hasDealerData = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        database.close();
        return hasDealerData;
    }


    // Removes the cached post and user images before clearing the table.
    public Boolean deleteSocialPosts(Context context) {

        // Files are removed before the table is cleared, while the rows that give the ids can
        // still be read. If the delete below fails, the files are gone but the rows remain.
        ArrayList<SocialPost> socialPosts = getSocialPosts();


        FileStore fileStore = new FileStore(context);
        for (int i=0;i<socialPosts.size();i++) {
            SocialPost socialPost_ = socialPosts.get(i);

            // "na", compared after trimming and ignoring case, marks a post with no image, so no
            // post file is looked up. The user image is checked either way.
            if (socialPost_.image.toString().trim().toLowerCase().equals("na") == false) {
                // Post images are cached under the post id and avatars under the user id. Both
                // names must match the ones used when the files were written.
                String attachmentFileName = "social_post_image" + socialPost_.socialPostId;
                if (fileStore.fileExists(attachmentFileName) == true) {
                    fileStore.deleteFile(attachmentFileName);
                }
            }
            String attachmentFileName2 = "social_user_image" + socialPost_.userId;
            if (fileStore.fileExists(attachmentFileName2) == true) {
                fileStore.deleteFile(attachmentFileName2);
            }
        }


        SQLiteDatabase db = this.getWritableDatabase();

        int number = db.delete(socialPostTable, null, null);
        db.close();


        if (number >= 0) {
            return true;
        } else {
            return false;
        }

    }


    public ArrayList<LocationOption> getSubscriptionFeatures(int subscriptionTypeId) {
        SQLiteDatabase database = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(subscriptionTypeId)};
        Cursor cursor  = database.rawQuery(selectSubscriptionFeaturesByTypeId, selectionArgs);


        ArrayList<LocationOption> subscriptionFeatures = new ArrayList<LocationOption>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {

                LocationOption option = new LocationOption();
                option.label = cursor.getString(cursor.getColumnIndex("name"));
                // Feature columns are stored in LocationOption fields under other names: IsActive
                // goes to cityId, Count to localityId and FeatureId to code. Readers of this list
                // must use that mapping.
                option.cityId = cursor.getInt(cursor.getColumnIndex("IsActive"));
                option.localityId = cursor.getInt(cursor.getColumnIndex("Count"));
                option.code = cursor.getInt(cursor.getColumnIndex("FeatureId"));
                option.description = cursor.getString(cursor.getColumnIndex("Description"));

                subscriptionFeatures.add(option);
                cursor.moveToNext();
            }
            cursor.close();
        }
        database.close();
        return subscriptionFeatures;
    }


    /**
     * Every value is bound as text, for example a rating of 4.5 is bound as "4.5". Returns true
     * whenever no exception is thrown, whether or not a vendor row matched.
     */
    public boolean updateVendorRating2(int vendorRatingCount, int vendorReviewCount, double vendorRating, int vendorId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE VendorDetails SET vendorRatingCount = ?, vendorReviewCount = ?, vendorRating =? WHERE vendorId = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, ""+vendorRatingCount);
        stmt.bindString(2, ""+vendorReviewCount);
        stmt.bindString(3, ""+vendorRating);
        stmt.bindString(4, ""+vendorId);
        stmt.executeInsert();
        stmt.clearBindings();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;

    }


    /**
     * Returns true whenever the statement runs, even if no post in the group matched.
     */
    public boolean updatePostAnswer(int isAnswer, int postId, int groupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE IntercomgroupsPost SET IsAnswer = ? WHERE PostId = ? AND IntercomGroupId = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, ""+isAnswer);
        stmt.bindString(2, ""+postId);
        stmt.bindString(3, ""+groupId);
        stmt.executeInsert();
        stmt.clearBindings();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;

    }


    /**
     * True only when at least one dealer row in the group matched and was changed.
     */
    public boolean updateDealerUserName(int groupId,int userId, String userName,int isChecked) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("UserName", userName);
        contentValues.put("IsChecked", isChecked);
        SQLiteDatabase db = this.getWritableDatabase();
        int rowsAffected = db.update(dealersDataTable,contentValues,"UserId =? AND IntercomGroupId =? ",new String[] {String.valueOf(userId),String.valueOf(groupId)});
        db.close();
        if (rowsAffected > 0) {
            return true;
        } else {
            return false;
        }

    }


    public boolean insertShopOfferTime(int shopId,String lastOfferDate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("shopID", shopId);
        contentValues.put("lastOfferDate", lastOfferDate);
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure, so any positive id counts as success.
        long result = db.insert(shopOfferTimeMappingTable, null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }

    public boolean insertShopTypeCategory(int shopTypeId, String type, int isActive) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ShopTypeId", shopTypeId);
        contentValues.put("Type", type);
        contentValues.put("IsActive", isActive);
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(shopTypeCategoryTable, null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }


    public boolean insertCardParameter2(int cardId, String key, String value ) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CardId", cardId);
        contentValues.put("Key", key);
        contentValues.put("Value", value);
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(cardParametersCurrentTable, null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * This column list must stay in step with updateNewsFeed so that an update rewrites the same
     * fields an insert wrote.
     */
    public boolean insertNewsFeed(PostItem postItem,int isVendorMute, int isActive, int isPostMute, int respondNewsPostCommentDownload) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("RowNumber", postItem.rowNumber);
        contentValues.put("PostId", postItem.postId);
        contentValues.put("UserId", postItem.userId);
        contentValues.put("UserName", postItem.userName);
        contentValues.put("Text", postItem.text);
        contentValues.put("IntercomGroupId", postItem.groupId);
        contentValues.put("IntercomGroupName", postItem.groupName);
        contentValues.put("Image", postItem.imagePath);
        contentValues.put("UserImage", postItem.userImage);
        contentValues.put("CommentCount", postItem.commentCount);
        contentValues.put("ModifiedDate", postItem.modifiedDate);
        contentValues.put("IsVendorMute", isVendorMute);
        contentValues.put("IsActive", isActive);
        contentValues.put("MessageType", postItem.messageType);
        contentValues.put("IsCommentDownload", respondNewsPostCommentDownload);
        contentValues.put("IsPostMute", isPostMute);
        contentValues.put("LikeCount", postItem.likeCount);
        contentValues.put("Islike", postItem.liked);
        contentValues.put("PostTypeId", postItem.postTypeId);
        contentValues.put("PollTypeId", postItem.pollTypeId);
        contentValues.put("IsAnswer", postItem.answered);
        contentValues.put("IsViewDetailResult", postItem.canViewDetailResult);
        contentValues.put("IsViewPollingResult", postItem.canViewPollResult);
        contentValues.put("IsCommentOnPoll", postItem.canCommentOnPoll);
        contentValues.put("IsRecurringPost", postItem.recurring);
        contentValues.put("IsVisible", postItem.visible);
        contentValues.put("UserImageModifiedDate", postItem.userImageModifiedDate);
        contentValues.put("CreatedDate", postItem.createdDate);
        contentValues.put("FileSize", postItem.fileSizeText);
        contentValues.put("Latitude", postItem.latitude);
        contentValues.put("Longitude", postItem.longitude);
        contentValues.put("Location", postItem.location);
        contentValues.put("LocationAddress", postItem.locationAddress);
        contentValues.put("ExpiryUnit", postItem.expiryUnit);
        contentValues.put("ExpiryValue", postItem.expiryValue);
        contentValues.put("ExpiryDate", postItem.expiryDate);
        contentValues.put("IsExpired", postItem.expired);
        // NotReplyUserCount is filled from syncState. updateNewsFeed writes the same field to the
        // same column.
        contentValues.put("NotReplyUserCount", postItem.syncState);
        contentValues.put("MultimediaModifiedDate", postItem.multimediaModifiedDate);
        contentValues.put("IsPublic", postItem.isPublic);
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert("IntercomNewsFeed", null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }


    public Boolean deleteShopOfferTime(int shopId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The arguments are built but not applied: every row of the table is deleted.
        String[] whereArgs = {String.valueOf(shopId)};
        int number = db.delete(shopOfferTimeMappingTable, null,null);
        db.close();


        if (number >= 0) {
            return true;
        } else {
            return false;
        }

    }


    // Removes the cached comment and user images before clearing the table.
    public Boolean deleteSocialComments(Context context) {
        ArrayList<Comment> socialComments = getSocialComments();


        FileStore fileStore = new FileStore(context);
        for (int i=0;i<socialComments.size();i++) {
            Comment socialComment = socialComments.get(i);

            if (socialComment.image.toString().trim().toLowerCase().equals("na") == false) {
                // This prefix ends in an underscore and the posts prefix does not. It has to match
                // the name used when the comment image was saved, or the file is left on disk.
                String attachmentFileName = "socialcomments_post_image_" + socialComment.commentId;
                if (fileStore.fileExists(attachmentFileName) == true) {
                    fileStore.deleteFile(attachmentFileName);
                }
            }
            // The user image shares its "social_user_image" name with the posts cache, so clearing
            // comments also removes avatars that cached posts still point to, and the reverse.
            String attachmentFileName2 = "social_user_image" + socialComment.userId;
            if (fileStore.fileExists(attachmentFileName2) == true) {
                fileStore.deleteFile(attachmentFileName2);
            }
        }


        SQLiteDatabase db = this.getWritableDatabase();

        int number = db.delete(socialCommentTable, null,null);
        db.close();


        if (number >= 0) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Plan prices are read as strings, as stored. An empty table gives an empty list, not null.
     */
    public ArrayList<ContactDetails> getSubscriptions() {
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectAllSubscriptions, null);
        ArrayList<ContactDetails> subscriptions = new ArrayList<ContactDetails>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {


                ContactDetails contactDetails = new ContactDetails();
                contactDetails.name = cursor.getString(cursor.getColumnIndex("name"));
                contactDetails.monthly = cursor.getString(cursor.getColumnIndex("Monthly"));
                contactDetails.quarterly = cursor.getString(cursor.getColumnIndex("Quarterly"));
                contactDetails.halfYearly = cursor.getString(cursor.getColumnIndex("HalfYearly"));
                contactDetails.yearly = cursor.getString(cursor.getColumnIndex("Yearly"));
                contactDetails.subscriptionTypeId = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                contactDetails.hexColour = cursor.getString(cursor.getColumnIndex("HexColour"));

                subscriptions.add(contactDetails);
                cursor.moveToNext();
            }
            cursor.close();
        }
        database.close();
        return subscriptions;
    }


    /**
     * The NOT IN filter follows SQL null rules: if any contactid mapped to this group is NULL, the
     * subquery makes every comparison unknown and no contacts are returned at all.
     */
    public ArrayList<ContactInfo> getContactsNotInGroup(String groupId) {
        ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        SQLiteDatabase database = this.getWritableDatabase();

        String sql = "SELECT * FROM AppContact WHERE id NOT IN " +
                "(SELECT contactid FROM ContactGroupMapping WHERE groupId = ?) ORDER BY name";

        String[] selectionArgs = {String.valueOf(groupId)};


        Cursor cursor = database.rawQuery(sql,selectionArgs);

        if (cursor.moveToFirst()) {
            do {

                ContactInfo contactInfo = new ContactInfo();

                contactInfo.setLabel(cursor.getString(cursor.getColumnIndex("id")));
                contactInfo.setRawName(cursor.getString(cursor.getColumnIndex("name")));
                contactInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("phoneId")));
                contactInfo.setSecondaryText(cursor.getString(cursor.getColumnIndex("emailId")));
                // An empty mobileNum becomes 0. Any other value must parse as an int, so a number
                // longer than ten digits or one with a plus sign or spaces throws
                // NumberFormatException.
                if (cursor.getString(cursor.getColumnIndex("mobileNum")).equals("")) {
                    contactInfo.extraInt1 = 0;
                } else {
                    contactInfo.extraInt1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("mobileNum")));
                }
                contactInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("contactNumber")));
                // actualUser must hold an integer string; a non-numeric value throws
                // NumberFormatException and ends the whole read, not just this row.
                contactInfo.extraInt2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("actualUser")));
                contactInfo.setDetail(cursor.getString(cursor.getColumnIndex("modifiedDate")));

                contactInfo.extraText2 = Application.getInitials(cursor.getString(cursor.getColumnIndex("name")));
                // A new random colour is picked on every call, so the same contact can show a
                // different colour each time the list is loaded.
                contactInfo.extraText1 = Application.getRandomColor();

                contactInfos.add(contactInfo);
            } while  (cursor.moveToNext());
        }
        database.close();
        cursor.close();


        return contactInfos;
    }

    /**
     * True when at least one SelectedBusinessShop row links this shop to this category. It uses
     * the same query as getSelectedBusinessCategory.
     */
    public boolean hasSelectedBusinessShop(int shopId,int categoryId) {
        SQLiteDatabase database = this.getWritableDatabase();

        String[] selectionArgs = {String.valueOf(shopId),String.valueOf(categoryId)};
        Cursor cursor = database.rawQuery(selectBusinessShopByCategorySql,selectionArgs);


        Boolean hasShop = false;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                hasShop = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        database.close();
        return hasShop;
    }


    public boolean updatePostExpired(int isExpired, int postId, int groupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE IntercomgroupsPost SET IsExpired = ? WHERE PostId = ? AND IntercomGroupId = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, ""+isExpired);
        stmt.bindString(2, ""+postId);
        stmt.bindString(3, ""+groupId);
        stmt.executeInsert();
        stmt.clearBindings();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;

    }


    /**
     * The value passed as registerUserId is stored in the IntercomGroupId column.
     */
    public boolean insertSchedulePollOption(int scheduleId,int optionId,String optionText,int registerUserId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScheduleId", scheduleId);
        contentValues.put("OptionId", optionId);
        contentValues.put("OptionText", optionText);
        contentValues.put("IntercomGroupId", registerUserId);
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert("SchedulePollPostOptions", null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }


    public boolean insertContactGroup(int groupId, String groupName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", groupId);
        contentValues.put("groupName", groupName);
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(contactGroupTable, null, contentValues);
        db.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * The date is bound as text just as it is passed in. Returns true whenever the statement runs,
     * whether or not a post matched.
     */
    public boolean updateNewsFeedModifiedDate(int intercomGroupId, String newsFeedModifiedDate,int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE IntercomNewsFeed SET ModifiedDate = ? WHERE IntercomGroupId = ? AND PostId = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, "" + newsFeedModifiedDate);
        stmt.bindString(2, ""+intercomGroupId);
        stmt.bindString(3, ""+postId);
        stmt.executeInsert();
        stmt.clearBindings();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        AppConstants.logDebug("updateNewsFeedDate","updateNewsFeedDate ");
        return true;

    }


    /**
     * Only existing CardId and Key pairs are changed; no row is added when none matches. Returns
     * true regardless of whether a row matched.
     */
    public boolean updateCardParameter(int cardId,String key, String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE CardParameters SET Value = ? WHERE CardId = ? AND Key = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, "" + value);
        stmt.bindString(2, "" + cardId);
        stmt.bindString(3, "" + key);
        stmt.executeInsert();
        stmt.clearBindings();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return true;

    }


    /**
     * The row is found by group id and post id. Those two columns are also written back with the
     * same values, so the key does not change.
     */
    public boolean updateNewsFeed(PostItem postItem, int isVendorMute, int isActive, int isPostMute, int respondNewsPostCommentDownload) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("RowNumber", postItem.rowNumber);
        contentValues.put("PostId", postItem.postId);
        contentValues.put("UserId", postItem.userId);
        contentValues.put("UserName", postItem.userName);
        contentValues.put("Text", postItem.text);
        contentValues.put("IntercomGroupId", postItem.groupId);
        contentValues.put("IntercomGroupName", postItem.groupName);
        contentValues.put("Image", postItem.imagePath);
        contentValues.put("UserImage", postItem.userImage);
        contentValues.put("CommentCount", postItem.commentCount);
        contentValues.put("ModifiedDate", postItem.modifiedDate);
        contentValues.put("IsVendorMute", isVendorMute);
        contentValues.put("IsActive", isActive);
        contentValues.put("MessageType", postItem.messageType);
        contentValues.put("IsCommentDownload", respondNewsPostCommentDownload);
        contentValues.put("IsPostMute", isPostMute);
        contentValues.put("LikeCount", postItem.likeCount);
        contentValues.put("Islike", postItem.liked);
        contentValues.put("PostTypeId", postItem.postTypeId);
        contentValues.put("PollTypeId", postItem.pollTypeId);
        contentValues.put("IsAnswer", postItem.answered);
        contentValues.put("IsViewDetailResult", postItem.canViewDetailResult);
        contentValues.put("IsViewPollingResult", postItem.canViewPollResult);
        contentValues.put("IsCommentOnPoll", postItem.canCommentOnPoll);
        contentValues.put("IsRecurringPost", postItem.recurring);
        contentValues.put("IsVisible", postItem.visible);
        contentValues.put("UserImageModifiedDate", postItem.userImageModifiedDate);
        contentValues.put("CreatedDate", postItem.createdDate);
        contentValues.put("FileSize", postItem.fileSizeText);
        contentValues.put("Latitude", postItem.latitude);
        contentValues.put("Longitude", postItem.longitude);
        contentValues.put("Location", postItem.location);
        contentValues.put("LocationAddress", postItem.locationAddress);
        contentValues.put("ExpiryUnit", postItem.expiryUnit);
        contentValues.put("ExpiryValue", postItem.expiryValue);
        contentValues.put("ExpiryDate", postItem.expiryDate);
        contentValues.put("IsExpired", postItem.expired);
        contentValues.put("NotReplyUserCount", postItem.syncState);
        contentValues.put("MultimediaModifiedDate", postItem.multimediaModifiedDate);
        contentValues.put("IsPublic", postItem.isPublic);
        SQLiteDatabase db = this.getWritableDatabase();

        long number = db.update("IntercomNewsFeed", contentValues, "IntercomGroupId =? AND PostId =?",
                new String[]{String.valueOf(postItem.groupId),String.valueOf(postItem.postId)});
        db.close();

        // False when no row with this group and post exists. In that case nothing is inserted, so
        // a caller that needs the row has to use insertNewsFeed.
        if (number > 0) {
            return true;
        } else {
            return false;
        }

    }

}
