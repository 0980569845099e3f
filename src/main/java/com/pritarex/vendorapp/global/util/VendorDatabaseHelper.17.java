package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.CategoryItem;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Local SQLite store of the vendor app: queries and updates for shops, categories,
// contact groups, intercom groups and card parameters, and creation of the tables.
public class VendorDatabaseHelper extends SQLiteOpenHelper {
    public static String shopTable = "Shop";
    public static String categoryTable = "Category";
    public static String contactGroupTable = "ContactGroup";
    public static String contactGroupMappingTable = "ContactGroupMapping";
    public static String appContactTable = "AppContact";
    public static String offerTable = "Offer";
    public static String offerStatusTable = "OfferStatus";
    public static String offerAnalyticsTable = "OfferAnalytics";
    public static String subscriptionTable = "Subscription";
    public static String shopFeatureMappingTable = "ShopFeatureMapping";
    public static String addOnsTable = "AddOns";
    public static String intercomGroupsTable = "Intercomgroups";
    public static String roleModuleTable = "RoleModule";
    public static String cardMasterTable = "CardMaster";
    public static String cardMasterCurrentTable = "CardMasterCurrent";
    public static String createSelectedBusinessShopTable = "CREATE TABLE SelectedBusinessShop (shopID INT,BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";
    public static String createBusinessCategoryTable = "CREATE TABLE BusinessCategory (BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";
    /**
     * StateId is UNIQUE, so inserting a second row with the same StateId fails.
     */
    public static String createStateTable = "CREATE TABLE State (StateId TEXT UNIQUE, stateName TEXT)";
    public static String createUserTypeTable = "CREATE TABLE UserType (userTypeID INT,userType TEXT)";
    public static String userTypeQuery = "SELECT * FROM UserType";
    /**
     * A shop is returned only if a ShopVendorMapping row links it to the vendor. A shop mapped to
     * the same vendor twice comes back twice. SELECT * yields two shopID columns, but the join
     * makes them equal, so reading either one by name gives the same value.
     */
    public static String selectShopsByVendorSql = "SELECT * FROM Shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";
    public static String createCategoryTable = "CREATE TABLE Category (categoryID INT,name TEXT,shopID INT, BusinessCategoryId INT, BusinessCategoryName TEXT)";
    public static String selectCategoriesByShop = "SELECT * FROM Category WHERE shopID = ?";
    public static String createContactGroupTable = "CREATE TABLE ContactGroup (groupId INT,groupName TEXT)";
    public static String selectContactGroupNameById = "SELECT groupName FROM ContactGroup WHERE groupId = ?";
    public static String createContactGroupMappingTable = "CREATE TABLE ContactGroupMapping (groupId INT,contactid INT)";
    /**
     * contactNumber is UNIQUE, so two contacts with the same number cannot both be stored.
     */
    public static String createAppContactTable = "CREATE TABLE AppContact (id TEXT,name TEXT,phoneId TEXT,emailId TEXT,remark TEXT,mobileNum TEXT,contactNumber TEXT UNIQUE,actualUser TEXT,modifiedDate TEXT)";
    public static String createOfferTable = "CREATE TABLE Offer (offerID INT,description TEXT,title TEXT,percentage TEXT,categoryId INT,groupId INT, shopId INT,expiryDate TEXT)";
    public static String createOfferStatusTable = "CREATE TABLE OfferStatus (id INT,name TEXT)";
    public static String createOfferAnalyticsTable = "CREATE TABLE OfferAnalytics (offerID INT,offerStatusId INT, count INT)";
    public static String createSubscriptionTable = "CREATE TABLE Subscription (name TEXT,Monthly TEXT,Quarterly TEXT,HalfYearly TEXT,Yearly TEXT,SubscriptionTypeId Int,HexColour TEXT)";
    public static String createSubscriptionFeatureTable = "CREATE TABLE SubscriptionFeature (SubscriptionTypeId TEXT,name TEXT,IsActive INT,Count INT, FeatureId INT,Description TEXT)";
    public static String createShopOfferTimeMappingTable = "CREATE TABLE ShopOfferTimeMapping (shopID INT, lastOfferDate TEXT)";
    public static String createShopFeatureMappingTable = "CREATE TABLE ShopFeatureMapping (FeatureId INT,shopID INT,TotalCount INT,SendCount INT, PendingCount INT, TillDateCount INT,StartDate TEXT,EndDate TEXT)";
    public static String createBrochureTable = "CREATE TABLE Brochure (shopID INT,BrochureID INT,BrochureURL TEXT, ModifiedDate TEXT)";
    public static String createRatingAndReviewTable = "CREATE TABLE RatingAndReview (VendorID INT, CustomerID INT, CustomerName TEXT, Comment TEXT, CustomerRating TEXT, CreatedDate TEXT)";
    public static String createAddOnsTable = "CREATE TABLE AddOns (Id INT, Name TEXT, NoOfDays INT,  LevelNo INT, AddOnPriority INT, Description TEXT, ParentId INT, TotalCount INT, Cost INT, HexColour TEXT, OneLineDescription TEXT, IsStartDateRequired INT)";
    public static String createOfferTemplatesTable = "CREATE TABLE OfferTemplates (BusinessCategoryId INT, Id INT, Title TEXT,Description TEXT, CreatedDate TEXT)";
    /**
     * This lowers PostCount by exactly one and lowers CommentCount by the number of
     * IntercomgroupPostComment rows for the post. For example, a group with PostCount 5 and
     * CommentCount 12, whose post has 3 comments, ends at 4 and 9. It has to run while the post's
     * comment rows still exist; once they are deleted, the subquery counts 0 and only PostCount
     * drops.
     */
    public static String decrementCommentCountSql = "update Intercomgroups set  PostCount = PostCount - 1 ,  CommentCount = CommentCount - (select count(*) from IntercomgroupPostComment where PostId = ?) where IntercomGroupId = ?";
    public static String selectIntercomGroupPostByGroupAndPost = "SELECT * FROM IntercomgroupsPost WHERE IntercomGroupId = ? AND PostId = ?";
    public static String incrementPostCommentCountSql = "UPDATE IntercomgroupsPost SET CommentCount = (CommentCount + 1) WHERE IntercomGroupId= ? AND PostId = ?";
    public static String createShopVendorMappingTable = "CREATE TABLE ShopVendorMapping (shopID INT,vendorId INT)";
    public static String selectCardParameterSql = "SELECT Value FROM CardParameters WHERE CardId = ? AND Key = ?";
    public static String selectCardParameterCurrentSql = "SELECT Value FROM CardParametersCurrent WHERE CardId = ? AND Key = ?";
    /**
     * Used for preference reads in getShopsByVendorId and for the flag writes in onCreate, so it
     * must be set before either runs.
     */
    Context context;

    public ArrayList<ShopInfo> getShopsByVendorId() {

        // A writable handle is opened even for this read, and it is closed before returning. Each
        // method here opens and closes its own handle.
        SQLiteDatabase myDB = this.getWritableDatabase();
        // The vendor id comes from the stored "userID" preference. When no user is stored, -1 is
        // bound, so only mappings with vendorId -1 match and normally the list is empty.
        String[] param = {String.valueOf(PreferenceUtils.getInt2(context, "userID", -1))};
        Cursor c = myDB.rawQuery(selectShopsByVendorSql, param);
        ArrayList<ShopInfo> shops = new ArrayList<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {

                ShopInfo shopInfo = new ShopInfo();
                shopInfo.shopId = c.getInt(c.getColumnIndex("shopID"));
                shopInfo.shopTypeId = c.getInt(c.getColumnIndex("ShopTypeId"));
                shopInfo.name = c.getString(c.getColumnIndex("name"));
                shopInfo.streetAddress = c.getString(c.getColumnIndex("streetAddress"));
                shopInfo.mobileNo = c.getString(c.getColumnIndex("mobileNo"));
                shopInfo.contactNo = c.getString(c.getColumnIndex("contactNo"));
                shopInfo.state = c.getString(c.getColumnIndex("state"));
                shopInfo.city = c.getString(c.getColumnIndex("city"));
                shopInfo.zipCode = c.getString(c.getColumnIndex("zipCode"));
                shopInfo.latitude = c.getDouble(c.getColumnIndex("latitude"));
                shopInfo.longitude = c.getDouble(c.getColumnIndex("longitude"));
                shopInfo.locality = c.getString(c.getColumnIndex("locality"));
                shopInfo.timings = c.getString(c.getColumnIndex("timings"));
                // Landmark and country are fixed values for every shop and are not read from the
                // Shop table.
                shopInfo.landmark = "na";
                shopInfo.country = "India";

                shopInfo.subscriptionTypeId = c.getInt(c.getColumnIndex("SubscriptionTypeId"));
                shopInfo.startDate = c.getString(c.getColumnIndex("StartDate"));
                shopInfo.endDate = c.getString(c.getColumnIndex("EndDate"));

                // Initials are derived from the shop name read just above, so the name must be set
                // first.
                shopInfo.initials = Application.getInitials(shopInfo.name);
                shopInfo.randomColor = Application.getRandomColor();
                shopInfo.isChecked = c.getInt(c.getColumnIndex("IsChecked"));
                shops.add(shopInfo);

                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return shops;
    }

    public Boolean deleteAllShops() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        int deleted = myDB.delete(shopTable, null, null);
        myDB.close();
        // delete returns the number of rows removed, which is never negative. This method
        // therefore returns true whenever the delete completes, including when the table was
        // already empty.
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean deleteAllShopFeatures() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        int deleted = myDB.delete(shopFeatureMappingTable, null, null);
        myDB.close();
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean deleteShopFeatures(int shopId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(shopId)};
        int deleted = myDB.delete(shopFeatureMappingTable, "shopID =?", whereArgs);
        myDB.close();
        // Returns true even when no feature rows existed for the shop, because a count of 0 still
        // passes the check.
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean deleteCategories(int shopId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(shopId)};
        int deleted = myDB.delete(categoryTable, "shopID =?", whereArgs);
        myDB.close();
        // Returns true even when the shop had no categories, because a count of 0 passes.
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean deleteAllCategories() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        int deleted = myDB.delete(categoryTable, null, null);
        myDB.close();
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<CategoryItem> getCategoriesByShopId(int shopId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] param = {String.valueOf(shopId)};
        Cursor c = myDB.rawQuery(selectCategoriesByShop, param);
        ArrayList<CategoryItem> categoryDetails = new ArrayList<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {

                CategoryItem categoryData = new CategoryItem();
                categoryData.categoryId = c.getInt(c.getColumnIndex("categoryID"));
                categoryData.name = c.getString(c.getColumnIndex("name"));
                categoryData.businessCategoryId = c.getInt(c.getColumnIndex("BusinessCategoryId"));
                categoryData.businessCategoryName = c.getString(c.getColumnIndex("BusinessCategoryName"));

                categoryDetails.add(categoryData);
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return categoryDetails;
    }

    public Boolean deleteAllContactGroups() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        int deleted = myDB.delete(contactGroupTable, null, null);
        myDB.close();
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean deleteContactGroupById(int groupId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(groupId)};
        int deleted = myDB.delete(contactGroupTable, "groupId =?", whereArgs);
        if (deleted >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when at least one ContactGroup row has this groupId. The name itself is not
     * returned.
     */
    public Boolean getContactGroupById(int groupId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] param = {String.valueOf(groupId)};
        Cursor c = myDB.rawQuery(selectContactGroupNameById, param);
        boolean groupNameCheck = false;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                groupNameCheck = true;
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return groupNameCheck;
    }

    public String getContactGroupNameByGroupId(int groupId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] param = {String.valueOf(groupId)};
        Cursor c = myDB.rawQuery(selectContactGroupNameById, param);
        String groupName = "";
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The result is the empty string when the id is unknown. With duplicate groupId
                // rows, the name from the last row read is returned.
                groupName = c.getString(c.getColumnIndex("groupName"));
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return groupName;
    }

    public ArrayList<ContactGroup> getContactGroupNames() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        // The inner join drops groups that have no mapping rows, so a group with no members is not
        // listed. Rows are grouped by groupName, so two groups with the same name collapse into
        // one row. That row's count covers both groups, and its groupId comes from whichever row
        // SQLite picks.
        Cursor c = myDB.rawQuery("select a.groupName,a.groupId,count(b.contactid) as count from ContactGroup a ,ContactGroupMapping b where a.groupId=b.groupId group by a.groupName", null);
        ArrayList<ContactGroup> nameList = new ArrayList<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                ContactGroup group = new ContactGroup();
                group.groupId = c.getInt(c.getColumnIndex("groupId"));
                group.groupName = c.getString(c.getColumnIndex("groupName"));
                // The member count is read as text, for example "3", not as an int.
                group.memberCount = c.getString(c.getColumnIndex("count"));
                group.initials = Application.getInitials(group.groupName);
                group.randomColor = Application.getRandomColor();
                nameList.add(group);
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return nameList;
    }

    public boolean updateCardName(int cardId, String cardName) {

        ContentValues values = new ContentValues();
        values.put("CardId", cardId);
        values.put("CardName", cardName);
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(cardId)};
        // CardId is also written into the values but equals the WHERE value, so only CardName
        // changes. Returns false when no CardMaster row has this CardId.
        int update = myDB.update(cardMasterTable, values, "CardId =? ", whereArgs);
        myDB.close();
        if (update > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean insertIntoCardMaster(int cardId, String cardName) {
        ContentValues values = new ContentValues();
        values.put("CardId", cardId);
        values.put("CardName", cardName);
        SQLiteDatabase myDB = this.getWritableDatabase();
        long rowInserted = myDB.insert(cardMasterTable, null, values);
        myDB.close();
        // insert returns -1 on failure and a positive row id on success, so any successful insert
        // gives true.
        return rowInserted > 0;
    }

    public boolean updateCardNameCurrent(int cardId, String cardName) {
        ContentValues cardContentValues = new ContentValues();
        cardContentValues.put("CardId", cardId);
        cardContentValues.put("CardName", cardName);
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(cardId)};
        // Returns false when no CardMasterCurrent row has this CardId; the row is not created
        // here.
        int update = myDB.update(cardMasterCurrentTable, cardContentValues, "CardId =? ", whereArgs);
        myDB.close();
        if (update > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean insertIntoCardMasterCurrent(int cardId, String cardName) {
        ContentValues values = new ContentValues();
        values.put("CardId", cardId);
        values.put("CardName", cardName);
        SQLiteDatabase myDB = this.getWritableDatabase();
        long rowInserted = myDB.insert(cardMasterCurrentTable, null, values);
        myDB.close();
        return rowInserted > 0;
    }

    public String getCardParameterValue(int cardId, String key) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        // String.valueOf turns a null key into the text "null", so a null key matches only rows
        // whose Key is literally "null".
        String[] param = {String.valueOf(cardId), String.valueOf(key)};
        Cursor c = myDB.rawQuery(selectCardParameterSql, param);
        // The result stays null when no row matches. If several rows share the CardId and Key, the
        // last one read wins.
        String value = null;
        LinkedHashMap<String, String> cardValues = new LinkedHashMap<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {

                value = c.getString(c.getColumnIndex("Value"));
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return value;
    }

    public String getCardParameterValueCurrent(int cardId, String key) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] param = {String.valueOf(cardId), String.valueOf(key)};
        Cursor c = myDB.rawQuery(selectCardParameterCurrentSql, param);
        // The result stays null when no row matches, and with duplicate CardId and Key rows the
        // last one read wins, as in the non-current table.
        String value = null;
        LinkedHashMap<String, String> cardValues = new LinkedHashMap<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {

                value = c.getString(c.getColumnIndex("Value"));
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return value;
    }

    public boolean updateNotReplyUserCount(int notReplyUserCount, int postId, int intercomGroupId){
        SQLiteDatabase myDB = this.getWritableDatabase();
        myDB.beginTransaction();
        SQLiteStatement stmt = myDB .compileStatement("UPDATE IntercomNewsFeed SET NotReplyUserCount = ? WHERE PostId = ? AND IntercomGroupId = ?");
        // All three values are bound as text built by concatenation. For example, a count of 4 is
        // bound as "4".
        stmt.bindString(1, ""+notReplyUserCount);
        stmt.bindString(2, ""+postId);
        stmt.bindString(3, ""+intercomGroupId);
        stmt.executeInsert();
        stmt.clearBindings();
        myDB.setTransactionSuccessful();
        myDB.endTransaction();
        myDB.close();
        // Returns true whatever the number of rows matched, including zero.
        return true;
    }

    public boolean updateRoleModule(int moduleId, String moduleName) {
        ContentValues values = new ContentValues();
        values.put("moduleID", moduleId);
        values.put("moduleName", moduleName);
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(moduleId)};
        // moduleID is rewritten with the value already used in the WHERE clause, so only
        // moduleName changes. Returns false when no row has this moduleID.
        int update = myDB.update(roleModuleTable, values, "moduleID =? ", whereArgs);
        myDB.close();
        if (update > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean updateNewsFeedIsPublic(int intercomGroupId, int postId, int isPublic) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        myDB.beginTransaction();
        // Besides setting IsPublic, this always forces IsVisible to 1 for the matched post.
        SQLiteStatement stmt = myDB.compileStatement("UPDATE IntercomNewsFeed SET IsVisible = 1, IsPublic = ? WHERE IntercomGroupId = ? AND PostId = ?");
        stmt.bindString(1, "" + isPublic);
        stmt.bindString(2, "" + intercomGroupId);
        stmt.bindString(3, "" + postId);
        stmt.executeInsert();
        stmt.clearBindings();
        myDB.setTransactionSuccessful();
        myDB.endTransaction();
        myDB.close();
        AppConstants.logDebug("updateNewsFeedIsPublic", "updateNewsFeedIsPublic ");
        return true;
    }

    public boolean updateIsMuteGroup(int intercomGroupId, int isMute) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        myDB.beginTransaction();
        SQLiteStatement stmt = myDB.compileStatement("UPDATE Intercomgroups SET IsGroupMute = ? WHERE IntercomGroupId = ?");
        stmt.bindString(1, "" + isMute);
        stmt.bindString(2, "" + intercomGroupId);
        stmt.executeInsert();
        stmt.clearBindings();
        myDB.setTransactionSuccessful();
        myDB.endTransaction();
        myDB.close();
        AppConstants.logDebug("updateIsMuteGroup", "updateIsMuteGroup ");
        return true;
    }

    public boolean updateNotificationCount(int intercomGroupId, int notificationCount) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        myDB.beginTransaction();
        SQLiteStatement stmt = myDB.compileStatement("UPDATE Intercomgroups SET NotificationCount = ? WHERE IntercomGroupId = ?");
        stmt.bindString(1, "" + notificationCount);
        stmt.bindString(2, "" + intercomGroupId);
        stmt.executeInsert();
        stmt.clearBindings();
        myDB.setTransactionSuccessful();
        myDB.endTransaction();
        myDB.close();
        AppConstants.logDebug("updateIsMuteGroup", "updateIsMuteGroup ");
        return true;
    }

    public boolean updateGroupPostDownloaded(int intercomGroupId, int isPostDownloaded) {

        ContentValues values = new ContentValues();
        values.put("IsPostDownloaded", isPostDownloaded);
        SQLiteDatabase myDB = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(intercomGroupId)};
        long update = myDB.update(intercomGroupsTable, values, "IntercomGroupId =?", whereArgs);
        myDB.close();
        // Returns false when no Intercomgroups row has this IntercomGroupId.
        if (update > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when at least one IntercomgroupsPost row matches both the group and post ids.
     */
    public boolean checkPostExist(int intercomGroupId, int postId) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        boolean postCheck = false;
        String[] args = {String.valueOf(intercomGroupId), String.valueOf(postId)};

        String selectQuery = selectIntercomGroupPostByGroupAndPost;
        Cursor c = myDB.rawQuery(selectQuery, args);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                postCheck = true;
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return postCheck;
    }

    public boolean incrementPostCommentCount(int intercomGroupId, int postId) {
        SQLiteDatabase myDB = getWritableDatabase();
        // The order is group id then post id, matching the placeholders in
        // incrementPostCommentCountSql. This is the reverse of the order used for the decrement.
        String[] args = {String.valueOf(intercomGroupId), String.valueOf(postId)};
        Cursor c = myDB.rawQuery(incrementPostCommentCountSql, args);

        Boolean postCommentCount = false;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                postCommentCount = true;
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return postCommentCount;
    }

    // Lowers the group's post count by one and its comment count by the post's comments.
    public boolean decrementPostCommentCount(int intercomGroupId, int postId) {
        SQLiteDatabase myDB = getWritableDatabase();
        // The arguments go postId first and group id second because decrementCommentCountSql uses
        // the PostId placeholder in its subquery before the IntercomGroupId placeholder in its
        // WHERE clause. Swapping them would count the wrong post's comments and update the wrong
        // group.
        String[] args = {String.valueOf(postId), String.valueOf(intercomGroupId)};
        Cursor c = myDB.rawQuery(decrementCommentCountSql, args);

        Boolean postCommentCount = false;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                postCommentCount = true;
                c.moveToNext();
            }
            c.close();
        }
        myDB.close();
        return postCommentCount;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        AppConstants.logDebug("SQLiteDatabase", "onCreate");
        database.execSQL(createUserTypeTable);
        database.execSQL(createShopTable);
        database.execSQL(createCategoryTable);
        database.execSQL(createContactGroupTable);
        database.execSQL(createContactGroupMappingTable);
        database.execSQL(createAppContactTable);
        database.execSQL(createOfferTable);
        database.execSQL(createOfferStatusTable);
        database.execSQL(createOfferAnalyticsTable);
        database.execSQL(createSubscriptionTable);
        database.execSQL(createSubscriptionFeatureTable);
        database.execSQL(createShopFeatureMappingTable);
        database.execSQL(createShopOfferTimeMappingTable);
        database.execSQL(createStateTable);
        database.execSQL(createSelectedBusinessShopTable);
        database.execSQL(createBusinessCategoryTable);
        database.execSQL(createBrochureTable);
        database.execSQL(createEnquiryTable);
        database.execSQL(createRatingAndReviewTable);
        database.execSQL(createAddOnsTable);
        database.execSQL(createOfferTemplatesTable);
        database.execSQL(createIntercomGroupsTable);
        database.execSQL(createIntercomGroupsPostTable);
        database.execSQL(createIntercomGroupPostCommentTable);
        database.execSQL(createVendorDetailsTable);
        database.execSQL(createShopVendorMappingTable);
        database.execSQL(createGroupOwnerDataTable);
        database.execSQL(createDealersDataTable);
        database.execSQL(createUsersLikesDataTable);
        database.execSQL(createPostTypeIntercomGroupMappingTable);
        database.execSQL(createPostColorsTable);
        database.execSQL(createSocialPostTable);
        database.execSQL(createSocialCommentTable);
        database.execSQL(createUsersLikesSocialDataTable);
        database.execSQL(createShopTypeCategoryTable);
        database.execSQL(createRoleModuleTable);
        database.execSQL(createCardMasterTable);
        database.execSQL(createCardParametersTable);
        database.execSQL(createCardMasterCurrentTable);
        database.execSQL(createCardParametersCurrentTable);
        database.execSQL(createPendingMembersTable);
        database.execSQL(createCompanyOwnersTable);
        database.execSQL(createSocialCardDetailsTable);
        database.execSQL(createPollOptionsTable);
        database.execSQL(createSchedulePollPostTable);
        database.execSQL(createSchedulePollPostOptionsTable);
        database.execSQL(createInterestedCategoriesTable);
        database.execSQL(createTaskCommentsTable);
        database.execSQL(createTaskTableSql);
        database.execSQL(createTaskTableStatusSql);
        database.execSQL(createIntercomNewsFeedSql);
        // A new database gets the full current schema above, so every db_version_is_N flag from 15
        // to 22 is set to record that those schema steps are already present.
        PreferenceUtils.putBoolean(context, "db_version_is_15", true);
        PreferenceUtils.putBoolean(context, "db_version_is_16", true);
        PreferenceUtils.putBoolean(context, "db_version_is_17", true);
        PreferenceUtils.putBoolean(context, "db_version_is_18", true);
        PreferenceUtils.putBoolean(context, "db_version_is_19", true);
        PreferenceUtils.putBoolean(context, "db_version_is_20", true);
        PreferenceUtils.putBoolean(context, "db_version_is_21", true);
        PreferenceUtils.putBoolean(context, "db_version_is_22", true);
    }
}
