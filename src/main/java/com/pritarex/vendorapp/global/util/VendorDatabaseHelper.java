package com.pritarex.vendorapp.global.util;
import android.database.sqlite.SQLiteOpenHelper;

// SQLite helper for the vendor app: table-name constants and the SQL statements that create,
// drop, alter and query those tables.
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Schema version number for this helper. Every ALTER TABLE below adds a column that the
     * matching CREATE TABLE already defines. On a table built by the current CREATE, such an ALTER
     * fails with a duplicate column error, so it may only run against a database created with an
     * older schema.
     */
    static int databaseVersion = 22;
    public static String userTypeTable = "UserType";
    public static String shopTable = "Shop";
    public static String categoryTable = "Category";
    public static String contactGroupTable = "ContactGroup";
    public static String contactGroupMappingTable = "ContactGroupMapping";
    public static String appContactTable = "AppContact";
    public static String offerTable = "Offer";
    public static String offerStatusTable = "OfferStatus";
    public static String offerAnalyticsTable = "OfferAnalytics";
    public static String subscriptionTable = "Subscription";
    public static String subscriptionFeatureTable = "SubscriptionFeature";
    public static String shopFeatureMappingTable = "ShopFeatureMapping";
    public static String shopOfferTimeMappingTable = "ShopOfferTimeMapping";
    public static String stateTable = "State";
    public static String SelectedBusinessShopTable = "SelectedBusinessShop";
    public static String businessCategoryTable = "BusinessCategory";
    public static String brochureTable = "Brochure";
    public static String ratingAndReviewTable = "RatingAndReview";
    public static String addOnsTable = "AddOns";
    public static String EnquiryTable = "Enquiry";
    public static String offerTemplatesTable = "OfferTemplates";
    /**
     * The create statement spells this table "IntercomGroups". SQLite matches table names
     * regardless of case, so this constant, the literal and the two names below all refer to
     * tables that way.
     */
    public static String intercomGroupsTable = "Intercomgroups";
    public static String intercomGroupsPostTable = "IntercomgroupsPost";
    public static String intercomGroupPostCommentTable = "IntercomgroupPostComment";
    public static String vendorDetailsTable = "VendorDetails";
    public static String shopVendorMappingTable = "ShopVendorMapping";
    public static String groupOwnerDataTable = "GroupOwnerData";
    public static String dealersDataTable = "DealersData";
    public static String usersLikesDataTable = "UsersLikesData";
    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";
    public static String postColorsTable = "PostColors";
    public static String socialPostTable = "SocialPost";
    public static String socialCommentTable = "SocialComment";
    public static String UsersLikesSocialDataTable = "UsersLikesSocialData";
    public static String shopTypeCategoryTable = "ShopTypeCategory";
    public static String roleModuleTable = "RoleModule";
    public static String cardMasterTable = "CardMaster";
    public static String cardMasterCurrentTable = "CardMasterCurrent";
    public static String cardParametersTable = "CardParameters";
    public static String pendingMembersTable = "PendingMembers";
    public static String companyOwnersTable = "CompanyOwners";
    public static String cardParametersCurrentTable = "CardParametersCurrent";
    public static String socialCardDetailsTable = "SocialCardDetails";

    // Selected business shops
    public static String createSelectedBusinessShopSql =
            "CREATE TABLE "
                    + SelectedBusinessShopTable
                    + " (shopID INT,BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";

    /**
     * IF EXISTS makes the drop a no-op when the table is absent, so it can run on any schema
     * version.
     */
    public static String dropSelectedBusinessShopSql =
            "DROP TABLE IF EXISTS " + SelectedBusinessShopTable;

    public static String selectSelectedBusinessShopByCategorySql =
            "SELECT * FROM " + SelectedBusinessShopTable + " WHERE shopID = ? AND BusinessCategoryId = ?";

    public static String selectSelectedBusinessShopsSql =
            "SELECT * FROM " + SelectedBusinessShopTable + " WHERE shopID =?";

    public static String selectCheckedSelectedBusinessShopsSql =
            "SELECT * FROM " + SelectedBusinessShopTable + " WHERE shopID =? AND isChecked = 1";

    /**
     * COUNT of a column skips NULLs. A row with a NULL BusinessCategoryId is not counted.
     */
    public static String countSelectedBusinessShopsSql =
            "SELECT COUNT(BusinessCategoryId) FROM " + SelectedBusinessShopTable + " WHERE shopID = ?";

    // Business categories
    public static String createBusinessCategoryTableSql =
            "CREATE TABLE "
                    + businessCategoryTable
                    + " (BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";

    public static String dropBusinessCategoryTable =
            "DROP TABLE IF EXISTS " + businessCategoryTable;

    public static String selectBusinessCategoriesSql = "SELECT * FROM " + businessCategoryTable;

    public static String selectCheckedBusinessCategoriesSql =
            "Select * from " + businessCategoryTable + " WHERE isChecked = 1";

    /**
     * A non-empty cursor means the category id is already stored.
     */
    public static String selectBusinessCategoryIdSql =
            "SELECT BusinessCategoryId FROM " + businessCategoryTable + " WHERE BusinessCategoryId = ?";

    // States
    public static String createStateTableSql =
            "CREATE TABLE " + stateTable + " (StateId TEXT UNIQUE, stateName TEXT)";

    public static String dropStateTable = "DROP TABLE IF EXISTS " + stateTable;

    public static String selectStatesSql = "SELECT * FROM " + stateTable;

    /**
     * StateId is UNIQUE, so this returns at most one row. Inserting a second row with the same
     * StateId fails the constraint.
     */
    public static String selectStateIdSql = "SELECT StateId FROM " + stateTable + " WHERE StateId = ?";

    /**
     * stateName has no uniqueness rule, so several rows may come back.
     */
    public static String selectStateByNameSql = "SELECT * FROM " + stateTable + " WHERE stateName = ?";

    // User types
    public static String createUserTypeTableSql =
            "CREATE TABLE " + userTypeTable + " (userTypeID INT,userType TEXT)";

    public static String dropUserTypeTableSql = "DROP TABLE IF EXISTS " + userTypeTable;

    public static String selectUserTypesSql = "SELECT * FROM " + userTypeTable;

    /**
     * A non-empty cursor means the user type id is already stored.
     */
    public static String selectUserTypeIdSql =
            "SELECT userTypeID FROM " + userTypeTable + " WHERE userTypeID = ?";

    // Shops
    public static String createShopTable =
            "CREATE TABLE "
                    + shopTable
                    + " (shopID INTEGER PRIMARY KEY ,name TEXT,streetAddress TEXT,mobileNo TEXT,contactNo TEXT,country TEXT,"
                    + "state TEXT,city TEXT,zipCode TEXT,latitude DOUBLE,longitude DOUBLE,info TEXT,timings TEXT,locality TEXT,"
                    + "SubscriptionTypeId TEXT,StartDate TEXT,EndDate TEXT,RatingCount INT ,ReviewCount INT, Rating REAL,IsChecked INT,ShopTypeId INT)";

    public static String dropShopSql = "DROP TABLE IF EXISTS " + shopTable;

    public static String selectShopsSql = "SELECT * FROM " + shopTable;

    /**
     * Only shops that have a ShopVendorMapping row for the vendor are returned. A shop mapped
     * twice to the same vendor appears twice.
     */
    public static String selectShopsByVendorSql =
            "SELECT * FROM " + shopTable + " s inner join " + shopVendorMappingTable
                    + " sv on s.shopID = sv.shopID where sv.vendorId = ?";

    /**
     * shopID is the INTEGER PRIMARY KEY, so this returns at most one row.
     */
    public static String selectShopByIdSql = "SELECT * FROM " + shopTable + " WHERE shopID = ?";

    public static String selectShopIdSql = "SELECT shopID FROM " + shopTable + " WHERE shopID = ?";

    /**
     * Same text as selectShopIdSql. A non-empty cursor means the shop is stored.
     */
    public static String checkShopIdSql = "SELECT shopID FROM " + shopTable + " WHERE shopID = ?";

    /**
     * Rows that exist when the column is added read 0. The column is also part of createShopTable,
     * so this only succeeds on a Shop table built before that.
     */
    public static String addRatingCountColumnSql =
            "ALTER TABLE " + shopTable + " ADD COLUMN RatingCount INT DEFAULT 0";

    public static String addReviewCountColumnSql =
            "ALTER TABLE " + shopTable + " ADD COLUMN ReviewCount INT DEFAULT 0";

    public static String addRatingColumnSql =
            "ALTER TABLE " + shopTable + " ADD COLUMN Rating REAL DEFAULT 0.0";

    public static String addIsCheckedColumnSql =
            "ALTER TABLE " + shopTable + " ADD COLUMN IsChecked INT DEFAULT 0";

    public static String addShopTypeIdColumn =
            "ALTER TABLE " + shopTable + " ADD COLUMN ShopTypeId INT DEFAULT 0";

    // Categories
    public static String createCategoryTableSql =
            "CREATE TABLE "
                    + categoryTable
                    + " (categoryID INT,name TEXT,shopID INT, BusinessCategoryId INT, BusinessCategoryName TEXT)";

    public static String dropCategoryTable = "DROP TABLE IF EXISTS " + categoryTable;

    public static String selectCategoriesByShopSql = "SELECT * FROM " + categoryTable + " WHERE shopID = ?";

    /**
     * Categories are identified by the pair of shop and category id, not by categoryID alone.
     */
    public static String selectCategoryIdSql =
            "SELECT categoryID FROM " + categoryTable + " WHERE shopID = ? AND categoryID = ?";

    public static String selectCategoryNameSql =
            "SELECT name FROM " + categoryTable + " WHERE shopID = ? AND categoryID = ?";

    /**
     * Counts only rows whose categoryID is not NULL.
     */
    public static String countCategoriesSql =
            "SELECT COUNT(categoryID) FROM " + categoryTable + " WHERE shopID = ?";

    // Business category used by most of a shop's categories
    public static String selectTopBusinessCategorySql =
            "SELECT BusinessCategoryId,BusinessCategoryName , count(BusinessCategoryId) AS Count FROM "
                    + categoryTable
                    + " WHERE shopID = ? Group By BusinessCategoryId,BusinessCategoryName ORDER BY Count DESC LIMIT 1";

    // Contact groups
    public static String createContactGroupTable =
            "CREATE TABLE " + contactGroupTable + " (groupId INT,groupName TEXT)";

    public static String dropContactGroupTable = "DROP TABLE IF EXISTS " + contactGroupTable;

    public static String selectContactGroupsSql = "SELECT * FROM " + contactGroupTable;

    public static String selectContactGroupNameSql =
            "SELECT groupName FROM " + contactGroupTable + " WHERE groupName = ?";

    public static String selectContactGroupNameByIdSql =
            "SELECT groupName FROM " + contactGroupTable + " WHERE groupId = ?";

    public static String selectContactGroupByNameSql =
            "SELECT * FROM " + contactGroupTable + " WHERE groupName = ?";

    /**
     * Rows with a NULL groupId are excluded as well, since NULL != x is never true.
     */
    public static String selectOtherContactGroupsSql =
            "SELECT * FROM " + contactGroupTable + " WHERE groupId != ?";

    // Contact group mappings
    public static String createContactGroupMappingTable =
            "CREATE TABLE " + contactGroupMappingTable + " (groupId INT,contactid INT)";

    public static String dropContactGroupMappingTable =
            "DROP TABLE IF EXISTS " + contactGroupMappingTable;

    /**
     * A non-empty cursor means the contact is already in the group.
     */
    public static String selectContactGroupMappingSql =
            "SELECT contactid FROM " + contactGroupMappingTable + " WHERE groupId = ? AND contactid = ?";

    // App contacts
    public static String createAppContactTable =
            "CREATE TABLE "
                    + appContactTable
                    + " (id TEXT,name TEXT,phoneId TEXT,emailId TEXT,remark TEXT,mobileNum TEXT,contactNumber TEXT UNIQUE,actualUser TEXT,modifiedDate TEXT)";

    public static String dropAppContactTable = "DROP TABLE IF EXISTS " + appContactTable;

    public static String selectAppContactSql = "SELECT * FROM " + appContactTable + " WHERE id = ?";

    /**
     * id is not unique, so the count can exceed 1. Rows with a NULL id are not counted.
     */
    public static String countAppContactSql = "SELECT COUNT(id) FROM " + appContactTable + " WHERE id = ?";

    public static String selectAppContactIdSql = "SELECT id FROM " + appContactTable + " WHERE id = ?";

    /**
     * id is not unique, so several numbers can come back. contactNumber is UNIQUE: a repeated
     * number fails on insert, while multiple NULLs are allowed.
     */
    public static String selectAppContactNumberSql =
            "SELECT contactNumber FROM " + appContactTable + " WHERE id = ?";

    // Offers
    public static String createOfferTableSql =
            "CREATE TABLE "
                    + offerTable
                    + " (offerID INT,description TEXT,title TEXT,percentage TEXT,categoryId INT,groupId INT, shopId INT,expiryDate TEXT)";

    public static String dropOfferTable = "DROP TABLE IF EXISTS " + offerTable;

    public static String selectOffersSql = "SELECT * FROM " + offerTable;

    /**
     * Highest offerID first within the shop.
     */
    public static String selectOffersByShopSql =
            "SELECT * FROM " + offerTable + " WHERE shopId = ? ORDER BY offerID DESC";

    public static String selectOfferIdSql = "SELECT offerID FROM " + offerTable + " WHERE offerID = ?";

    /**
     * Highest offerID numerically, because the column has integer affinity. An empty table yields
     * no row.
     */
    public static String selectLastOfferIdSql =
            "SELECT offerID FROM " + offerTable + " ORDER BY offerID DESC LIMIT 1";

    public static String countOffersSql = "SELECT COUNT(offerID) FROM " + offerTable + " WHERE shopId = ?";

    // Offer statuses
    public static String createOfferStatusTable =
            "CREATE TABLE " + offerStatusTable + " (id INT,name TEXT)";

    public static String dropOfferStatusTable = "DROP TABLE IF EXISTS " + offerStatusTable;

    public static String selectOfferStatusesSql = "SELECT * FROM " + offerStatusTable;

    /**
     * name has no uniqueness rule, so several ids can match one name.
     */
    public static String selectOfferStatusIdByNameSql =
            "SELECT id FROM " + offerStatusTable + " WHERE name = ?";

    public static String selectOfferStatusNameSql =
            "SELECT name FROM " + offerStatusTable + " WHERE id = ?";

    /**
     * A non-empty cursor means the status id is already stored.
     */
    public static String selectOfferStatusIdSql =
            "SELECT id FROM " + offerStatusTable + " WHERE id = ?";

    // Offer analytics
    public static String createOfferAnalyticsTable =
            "CREATE TABLE " + offerAnalyticsTable + " (offerID INT,offerStatusId INT, count INT)";

    public static String dropOfferAnalyticsTable = "DROP TABLE IF EXISTS " + offerAnalyticsTable;

    public static String selectOfferAnalyticsSql =
            "SELECT * FROM " + offerAnalyticsTable + " WHERE offerID = ?";

    /**
     * A non-empty cursor means analytics rows exist for the offer.
     */
    public static String selectOfferAnalyticsIdSql =
            "SELECT offerID FROM " + offerAnalyticsTable + " WHERE offerID = ?";

    // Subscriptions
    public static String createSubscriptionTable =
            "CREATE TABLE "
                    + subscriptionTable
                    + " (name TEXT,Monthly TEXT,Quarterly TEXT,HalfYearly TEXT,Yearly TEXT,SubscriptionTypeId Int,HexColour TEXT)";

    public static String dropSubscriptionTable = "DROP TABLE IF EXISTS " + subscriptionTable;

    public static String selectSubscriptionsSql = "SELECT * FROM " + subscriptionTable;

    /**
     * SubscriptionTypeId has integer affinity here but TEXT in Shop and SubscriptionFeature.
     * SQLite applies the column's affinity to a bound argument, so "3" and 3 both match a stored
     * 3.
     */
    public static String selectSubscriptionByTypeSql =
            "SELECT * FROM " + subscriptionTable + " WHERE SubscriptionTypeId =?";

    public static String selectSubscriptionByNameSql =
            "SELECT * FROM " + subscriptionTable + " WHERE name =?";

    /**
     * Rows that exist before the column is added read '#03A9F4' until they are rewritten.
     */
    public static String addSubscriptionHexColourColumn =
            " ALTER TABLE " + subscriptionTable + " ADD COLUMN HexColour TEXT default '#03A9F4'";

    // Subscription features
    public static String createSubscriptionFeatureTable =
            "CREATE TABLE "
                    + subscriptionFeatureTable
                    + " (SubscriptionTypeId TEXT,name TEXT,IsActive INT,Count INT, FeatureId INT,Description TEXT)";

    public static String dropSubscriptionFeatureTable =
            "DROP TABLE IF EXISTS " + subscriptionFeatureTable;

    /**
     * IsActive 1 sorts before 0. NULL sorts last in DESC order.
     */
    public static String selectSubscriptionFeaturesSql =
            "SELECT * FROM " + subscriptionFeatureTable + " WHERE SubscriptionTypeId =? ORDER BY IsActive DESC";

    public static String selectSubscriptionFeatureByIdSql =
            "SELECT * FROM " + subscriptionFeatureTable + " WHERE FeatureId =?";

    // Shop offer time mapping
    public static String createShopOfferTimeMappingTableSql =
            "CREATE TABLE " + shopOfferTimeMappingTable + " (shopID INT, lastOfferDate TEXT)";

    public static String dropShopOfferTimeMappingTable =
            "DROP TABLE IF EXISTS " + shopOfferTimeMappingTable;

    /**
     * shopID has no key in this table, so a shop may have several lastOfferDate rows, returned in
     * no set order.
     */
    public static String selectLastOfferDateSql =
            "SELECT lastOfferDate FROM " + shopOfferTimeMappingTable + " WHERE shopID =?";

    // Shop feature mapping
    public static String createShopFeatureMappingTable =
            "CREATE TABLE "
                    + shopFeatureMappingTable
                    + " (FeatureId INT,shopID INT,TotalCount INT,SendCount INT, PendingCount INT, TillDateCount INT,StartDate TEXT,EndDate TEXT)";

    public static String dropShopFeatureMappingTable =
            "DROP TABLE IF EXISTS " + shopFeatureMappingTable;

    public static String selectShopFeaturesSql =
            "SELECT * FROM " + shopFeatureMappingTable + " WHERE shopID =?";

    public static String selectShopFeatureSql =
            "SELECT * FROM " + shopFeatureMappingTable + " WHERE shopID =? AND FeatureId = ?";

    /**
     * Existing rows read the text 'na' instead of a date. Code parsing StartDate has to handle
     * that value.
     */
    public static String addShopFeatureStartDateColumn =
            " ALTER TABLE " + shopFeatureMappingTable + " ADD COLUMN StartDate TEXT default 'na'";

    /**
     * Existing rows read 'na' for EndDate, just as for StartDate.
     */
    public static String addShopFeatureEndDateColumn =
            " ALTER TABLE " + shopFeatureMappingTable + " ADD COLUMN EndDate TEXT default 'na'";

    // Brochures
    public static String createBrochureTable =
            "CREATE TABLE "
                    + brochureTable
                    + " (shopID INT,BrochureID INT,BrochureURL TEXT, ModifiedDate TEXT)";

    public static String dropBrochureTable = "DROP TABLE IF EXISTS " + brochureTable;

    /**
     * The column is defined as shopID; SQLite column names ignore case, so shopId matches it.
     */
    public static String selectBrochuresByShopSql = "SELECT * FROM " + brochureTable + " WHERE shopId = ?";

    public static String countBrochuresSql =
            "SELECT COUNT(BrochureID) FROM " + brochureTable + " WHERE shopId = ?";

    /**
     * A non-empty cursor means the brochure id is stored for some shop.
     */
    public static String selectBrochureIdSql =
            "SELECT BrochureID FROM " + brochureTable + " WHERE BrochureID = ?";

    public static String selectBrochuresSql = "SELECT * FROM " + brochureTable;

    /**
     * Bound limit. A negative value means no limit in SQLite.
     */
    public static String selectLimitedBrochuresSql =
            "SELECT * FROM " + brochureTable + " WHERE shopId = ? LIMIT ?";

    // Ratings and reviews
    public static String createRatingAndReviewTable =
            "CREATE TABLE "
                    + ratingAndReviewTable
                    + " (VendorID INT, CustomerID INT, CustomerName TEXT, Comment TEXT, CustomerRating TEXT, CreatedDate TEXT)";

    public static String dropRatingAndReviewTable = "DROP TABLE IF EXISTS " + ratingAndReviewTable;

    /**
     * A non-empty cursor means this customer has already rated this vendor.
     */
    public static String selectRatingVendorIdSql =
            "SELECT VendorID FROM " + ratingAndReviewTable + " WHERE VendorID = ? AND CustomerID = ?";

    public static String selectRatingsSql = "SELECT * FROM " + ratingAndReviewTable + " WHERE VendorID = ?";

    // Add-ons
    public static String createAddOnsTable =
            "CREATE TABLE "
                    + addOnsTable
                    + " (Id INT, Name TEXT, NoOfDays INT,  LevelNo INT, AddOnPriority INT, Description TEXT,"
                    + " ParentId INT, TotalCount INT, Cost INT, HexColour TEXT, OneLineDescription TEXT, IsStartDateRequired INT)";

    public static String dropAddOnsTable = "DROP TABLE IF EXISTS " + addOnsTable;

    public static String selectAddOnsSql = "SELECT * FROM " + addOnsTable;

    /**
     * A non-empty cursor means the add-on id is already stored.
     */
    public static String selectAddOnIdSql = "SELECT Id FROM " + addOnsTable + " WHERE Id = ?";

    public static String selectAddOnSql = "SELECT * FROM " + addOnsTable + " WHERE Id = ?";

    // Enquiries
    public static String createEnquiryTable =
            "CREATE TABLE "
                    + EnquiryTable
                    + " (EnquiryId INT,Enquiry TEXT,ShopId INT, Rating TEXT, GroupId INT,GroupName TEXT,UserId INT, "
                    + "UserName TEXT, LastMessage TEXT, LastMessageType TEXT, UserImageURL TEXT, BusinessId INT, modifiedDate TEXT, LastMessageDate TEXT)";

    public static String dropEnquiryTable = "DROP TABLE IF EXISTS " + EnquiryTable;

    // Latest enquiry of each group, newest first
    public static String selectLatestEnquiriesSql =
            "SELECT * FROM " + EnquiryTable + " WHERE EnquiryId IN (SELECT MAX(EnquiryId) from "
                    + EnquiryTable + " GROUP BY GroupId) ORDER BY EnquiryId DESC";

    /**
     * Highest EnquiryId, or no row when the table is empty.
     */
    public static String selectLastEnquiryIdSql =
            "SELECT EnquiryId FROM " + EnquiryTable + " ORDER BY EnquiryId DESC LIMIT 1";

    /**
     * If the user appears under several names in the group, the alphabetically last one wins. NULL
     * sorts lowest in SQLite, so any non-null name is preferred over NULL.
     */
    public static String selectEnquiryUserNameSql =
            "SELECT UserName FROM " + EnquiryTable + " WHERE UserId = ? AND GroupId = ? ORDER BY UserName DESC LIMIT 1";

    /**
     * A non-empty cursor means the enquiry is already stored.
     */
    public static String selectEnquiryIdSql =
            "SELECT EnquiryId FROM " + EnquiryTable + " WHERE EnquiryId = ?";

    /**
     * Counts every enquiry whose EnquiryId is not NULL, across all shops and groups.
     */
    public static String countEnquiriesSql = "SELECT COUNT(EnquiryId) FROM " + EnquiryTable;

    // Offer templates
    public static String createOfferTemplatesTable =
            "CREATE TABLE "
                    + offerTemplatesTable
                    + " (BusinessCategoryId INT, Id INT, Title TEXT,Description TEXT, CreatedDate TEXT)";

    public static String dropOfferTemplatesTable = "DROP TABLE IF EXISTS " + offerTemplatesTable;

    public static String selectOfferTemplatesSql =
            "SELECT * FROM " + offerTemplatesTable + " WHERE BusinessCategoryId = ?";

    /**
     * Templates are identified by Id together with BusinessCategoryId.
     */
    public static String selectOfferTemplateSql =
            "SELECT * FROM " + offerTemplatesTable + " WHERE Id = ? AND BusinessCategoryId = ?";

    // Intercom groups
    public static String createIntercomGroupsTable =
            "CREATE TABLE IntercomGroups"
                    + "(RowNumber INTEGER, IntercomGroupId INTEGER, IntercomGroupName TEXT, BusinessCategoryId INTEGER, "
                    + "BusinessCategoryName TEXT, IsActive INTEGER, ShopId INTEGER, NotificationCount INTEGER, PostCount INTEGER, CommentCount INTEGER, "
                    + "IsJoin INTEGER, IsGroupMute INTEGER,LastUpdatedDate TEXT, IsPostDownloaded INTEGER, IsPrivate INTEGER, IsOwner INTEGER, OnlyOwnerCanPost INTEGER, CanDealersChat INTEGER,IsDealerVisible INTEGER,"
                    + "IsAcknowledgeComment INTEGER,MemberCount INTEGER, IntercomGroupImage TEXT,ShareExternal INTEGER,ShareViaCog INTEGER,CanMembersCreatePoll INTEGER, "
                    + "IsAcknowledgePost INTEGER, NotificationOnAllComment INTEGER, IsGeoTagging INTEGER, Info TEXT, OnlyJACUsersAllowed INTEGER, Caption TEXT, "
                    + "NotificationOnPost INTEGER, AllowComments INTEGER)";

    /**
     * Drops the table that the create statement builds under the literal name IntercomGroups. The
     * differing case does not matter to SQLite.
     */
    public static String dropIntercomGroupsTable = "DROP TABLE IF EXISTS " + intercomGroupsTable;

    /**
     * A non-empty cursor means the group is already stored.
     */
    public static String selectIntercomGroupIdSql =
            "SELECT IntercomGroupId FROM " + intercomGroupsTable + " WHERE IntercomGroupId = ?";

    public static String selectIntercomGroupPermissionsSql =
            "SELECT IsDealerVisible,OnlyOwnerCanPost,CanDealersChat,IsAcknowledgeComment FROM "
                    + intercomGroupsTable + " WHERE IntercomGroupId = ?";

    // Shop that owns the given group
    public static String selectIntercomGroupShopSql =
            "SELECT name, shopID From " + shopTable
                    + " Where shopID = (Select ShopId From IntercomGroups Where IntercomGroupId = ?)";

    public static String selectIntercomGroupMemberCountSql =
            "SELECT MemberCount FROM " + intercomGroupsTable + " WHERE IntercomGroupId = ?";

    /**
     * Existing groups read 'na' for Info. The column is in the create statement, so this only runs
     * on older tables.
     */
    public static String addInfoColumnToGroups =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN Info TEXT default 'na' ";

    public static String addIntercomGroupOnlyJacUsersColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN OnlyJACUsersAllowed INT DEFAULT 0";

    /**
     * Existing groups read 'na' for Caption.
     */
    public static String addCaptionColumnToGroups =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN Caption TEXT default 'na' ";

    public static String addIntercomGroupNotificationOnPostColumn =
            "ALTER TABLE "
                    + intercomGroupsTable
                    + " ADD COLUMN NotificationOnPost INT DEFAULT 0";

    public static String addAllowCommentsColumnToGroups =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN AllowComments INT DEFAULT 0";

    /**
     * Sorts by the parsed time, not by the text. A LastUpdatedDate that datetime() cannot parse
     * yields NULL, and those groups come last in DESC order.
     */
    public static String selectActiveIntercomGroupsSql =
            "SELECT * FROM IntercomGroups Where IsActive = 1 ORDER BY datetime(LastUpdatedDate) DESC";

    // Joined groups in which members may post
    public static String selectPostableIntercomGroupsSql =
            "SELECT RowNumber,IntercomGroupId,IntercomGroupName,IntercomGroupImage,CanMembersCreatePoll FROM IntercomGroups"
                    + " WHERE IsJoin = 1 AND OnlyOwnerCanPost = 0";

    // Groups owned by the given user
    public static String selectOwnedIntercomGroupsSql =
            "SELECT g.RowNumber,g.IntercomGroupId,g.IntercomGroupName,g.IntercomGroupImage,g.CanMembersCreatePoll FROM IntercomGroups g"
                    + " INNER JOIN " + groupOwnerDataTable
                    + " god ON g.IntercomGroupId = god.IntercomGroupId WHERE god.UserId = ?";

    /**
     * Highest RowNumber, or no row when the table is empty.
     */
    public static String selectLastIntercomGroupRowNumberSql =
            "SELECT RowNumber FROM " + intercomGroupsTable + " ORDER BY RowNumber DESC LIMIT 1";

    /**
     * Groups whose IsPrivate is NULL are left out, because only an explicit 0 matches.
     */
    public static String selectPublicIntercomGroupsByShopSql =
            "SELECT RowNumber,IntercomGroupId,IntercomGroupName, BusinessCategoryId,BusinessCategoryName,IsActive,ShopId,"
                    + " NotificationCount,PostCount,CommentCount,IsJoin,IsGroupMute,LastUpdatedDate,IsPrivate FROM "
                    + intercomGroupsTable + " WHERE ShopId = ? AND IsPrivate = 0";

    public static String selectIntercomGroupSql =
            "SELECT * FROM " + intercomGroupsTable + " WHERE IntercomGroupId = ?";

    public static String selectIntercomGroupImageSql =
            "SELECT IntercomGroupImage FROM " + intercomGroupsTable + " WHERE IntercomGroupId = ?";

    /**
     * A NULL PostCount stays NULL, because NULL + 1 is NULL. An unknown IntercomGroupId updates no
     * row.
     */
    public static String incrementIntercomGroupPostCountSql =
            "UPDATE " + intercomGroupsTable + " SET PostCount = (PostCount + 1) WHERE IntercomGroupId= ? ";

    // Removes one post and its comments from the group's counters
    public static String decrementIntercomGroupPostCountSql =
            "update " + intercomGroupsTable
                    + " set  PostCount = PostCount - 1 ,  CommentCount = CommentCount - (select count(*) from "
                    + intercomGroupPostCommentTable + " where PostId = ?) where IntercomGroupId = ?";

    public static String addIntercomGroupIsGeoTaggingColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsGeoTagging INT DEFAULT 0";

    /**
     * No WHERE clause, so this returns one row per stored group.
     */
    public static String selectIsGeoTaggingSql = "SELECT IsGeoTagging FROM " + intercomGroupsTable;

    // Intercom group posts
    public static String createIntercomGroupsPostTable =
            "CREATE TABLE "
                    + intercomGroupsPostTable
                    + " (RowNumber INT, PostId INT, UserId INT, UserName TEXT, IsVendorMute INT, Text TEXT ,IntercomGroupId INT,"
                    + "IntercomGroupName TEXT, Image TEXT, UserImage TEXT, IsActive INT, CommentCount INT, ModifiedDate TEXT, MessageType TEXT, IsCommentDownload INT,"
                    + "IsPostMute INT,LikeCount INT, Islike INT,PostTypeId INT,PollTypeId INT,"
                    + "IsAnswer INT,IsViewDetailResult INT,IsViewPollingResult INT,IsCommentOnPoll INT,IsRecurringPost INT,IsVisible INT, UserImageModifiedDate TEXT,CreatedDate TEXT, FileSize TEXT,"
                    + " Latitude DOUBLE, Longitude DOUBLE, Location TEXT, LocationAddress TEXT,ExpiryUnit TEXT,"
                    + " ExpiryValue DOUBLE, ExpiryDate TEXT, IsExpired INT, NotReplyUserCount INT, MultimediaModifiedDate TEXT, IsPublic INT)"
            ;

    public static String dropIntercomGroupPostTable = "DROP TABLE IF EXISTS " + intercomGroupsPostTable;

    // Posts of a group with the colour of their post type, newest first
    public static String selectGroupPostsWithColorSql =
            "SELECT p.*,c.HexCode FROM " + intercomGroupsPostTable
                    + " p INNER JOIN " + postTypeGroupMappingTable
                    + " pm ON p.PostTypeId = pm.PostTypeId INNER JOIN " + postColorsTable
                    + " c ON c.ColorId = pm.ColorId WHERE p.IntercomGroupId = ? ORDER BY datetime(p.ModifiedDate) DESC";

    /**
     * Returns every post of every group. That includes posts that selectGroupPostsWithColorSql
     * leaves out because their PostTypeId has no row in PostTypeIntercomGroupMapping or no
     * matching colour.
     */
    public static String selectIntercomGroupPostsSql = "SELECT * FROM " + intercomGroupsPostTable;

    public static String selectIntercomGroupPostSql =
            "SELECT * FROM " + intercomGroupsPostTable + " WHERE IntercomGroupId = ? AND PostId = ?";

    // Group counters after a new post arrives
    public static String updateIntercomGroupOnNewPostSql =
            "UPDATE IntercomGroups SET LastUpdatedDate = ?, PostCount = (PostCount + 1),NotificationCount = (NotificationCount + 1),"
                    + "CommentCount = (CommentCount + ?) WHERE IntercomGroupId = ?";

    /**
     * Existing posts get PostTypeId 0. They only appear in the colour join if
     * PostTypeIntercomGroupMapping holds a row for type 0.
     */
    public static String addPostTypeIdColumnToPosts =
            "ALTER TABLE " + intercomGroupsPostTable + " ADD COLUMN PostTypeId INT default 0 ";

    /**
     * Existing posts read 'na' instead of a date.
     */
    public static String addMultimediaModifiedDateColumnToPosts =
            "ALTER TABLE " + intercomGroupsPostTable + " ADD COLUMN MultimediaModifiedDate TEXT default 'na' ";

    /**
     * Existing posts read 0 for IsPublic.
     */
    public static String addIsPublicColumnToPosts =
            "ALTER TABLE " + intercomGroupsPostTable + " ADD COLUMN IsPublic INT default 0 ";

    // Upgrade helpers
    public static String addIntercomGroupIsPrivateColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsPrivate INT default 0 ";

    /**
     * Existing groups read 0. This is one of the upgrade-only statements, since
     * createIntercomGroupsTable already has the column.
     */
    public static String addIntercomGroupIsOwnerColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsOwner INT default 0 ";

    public static String addIntercomGroupOnlyOwnerCanPostColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN OnlyOwnerCanPost INT default 0 ";

    public static String addIntercomGroupCanDealersChatColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN CanDealersChat INT default 0 ";

    public static String addIntercomGroupIsDealerVisibleColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsDealerVisible INT default 0 ";

    public static String addIntercomGroupIsAcknowledgeCommentColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsAcknowledgeComment INT default 0 ";

    /**
     * Default is upper-case 'NA', unlike the 'na' used for other text columns. Comparisons against
     * it must use this case.
     */
    public static String addIntercomGroupImageColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IntercomGroupImage TEXT default 'NA'";

    public static String addIntercomGroupMemberCountColumn =
            " ALTER TABLE " + intercomGroupsTable + " ADD COLUMN MemberCount INT default 0 ";

    public static String addIntercomGroupShareExternalColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN ShareExternal INT DEFAULT 0";

    public static String addIntercomGroupShareViaCogColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN ShareViaCog INT DEFAULT 0";

    public static String addIntercomGroupCanMembersCreatePollColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN CanMembersCreatePoll INT DEFAULT 0";

    public static String addIntercomGroupIsAcknowledgePostColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN IsAcknowledgePost INT DEFAULT 0";

    public static String addIntercomGroupNotificationOnAllCommentColumn =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN NotificationOnAllComment INT DEFAULT 0";

}
