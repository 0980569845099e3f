package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.addofferscreen.offers.OfferTemplate;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.categories.data.CategoryItem;
import com.pritarex.vendorapp.config.ConfigHolder;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.getstartedscreen.statistics.CardParam;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.ratingandreview.parser.ReviewItem;
import com.pritarex.vendorapp.shopcardscreen.model.ShopMember;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;
import com.pritarex.vendorapp.vendorprofile.shops.VendorShopInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// SQLite helper for the vendor app: table-name constants and the SQL statements that create,
// drop, alter and query those tables.
/**
 * SQL for the app's local SQLite database, kept as public static strings. Each ? is bound in the
 * order it appears in the text.
 */
/**
 * Each method opens the database itself and closes it before returning. No connection or cursor
 * outlives a single call.
 */
/**
 * Local SQLite store for the vendor app. Each method opens the database, runs one statement and
 * closes it before returning, so its result is a plain object or list with no live Cursor.
 */
// Local SQLite store: query strings and readers for group, post, task comment and dealer rows.
// SQLite helper for the vendor app's local data: social comments, shop type categories,
// intercom group posts, card data, shop feature counts and news feed posts.
/**
 * Local SQLite store for the vendor app. Every method gets its own database handle and closes it
 * before returning, so no connection is held between calls. Reads also use the writable handle.
 */
/**
 * SQLite access for the vendor app. Every method opens the writable database and closes it before
 * returning, so no caller keeps a handle open between calls.
 */
/**
 * SQLiteOpenHelper holding the SQL strings and the read and delete helpers for the vendor app's
 * local tables. Each method gets the helper's database and closes it before returning. All values
 * are copied out of the cursor first, so returned objects do not depend on an open cursor.
 */
/**
 * Each method opens the database, runs one query or statement, and closes the database before
 * returning. Callers get plain model objects or lists and never hold an open cursor.
 */
/**
 * VendorDatabaseHelper is a class to manage all database related tasks such
 * querying of records, update of records, deleting of records and inserting of
 * records from tables of database SQLITE.
 */
/**
 * Row-level access to the app's local SQLite tables. Each method opens the database, does its work
 * and closes it before returning, so callers never hold a handle between calls. The update methods
 * only change existing rows and never insert. When the key matches nothing they return false, so a
 * caller that needs the row must insert it separately.
 */
/**
 * Holds the SQL text for the vendor tables along with per-table read and delete helpers. Each
 * helper opens the database through getWritableDatabase, which may create or upgrade it, and
 * closes it before returning. Ids are always passed as bound arguments and never spliced into the
 * SQL.
 */
/**
 * Each method opens the database through getWritableDatabase and closes it before returning, so no
 * open handle is kept between calls.
 */
// SQLite helper for the vendor app's local tables: shops, groups, brochures, tasks,
// subscriptions and company owners.
// Local SQLite store of the vendor app: queries and updates for shops, categories,
// contact groups, intercom groups and card parameters, and creation of the tables.
/**
 * SQLite access for the vendor app's local tables. Every method opens the database through
 * getWritableDatabase and closes it before returning, so no method leaves a handle open for the
 * caller.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file and runs
     * onUpgrade when this one is higher. The value may only grow, because a lower number makes the
     * helper call onDowngrade, whose default throws.
     */
    /**
     * Schema version number for this helper. Every ALTER TABLE below adds a column that the
     * matching CREATE TABLE already defines. On a table built by the current CREATE, such an ALTER
     * fails with a duplicate column error, so it may only run against a database created with an
     * older schema.
     */
    static int databaseVersion = 22;

	/**
	 * These names are used only where a method passes the field itself to insert, update or
	 * delete. The SQL strings below spell the same names out literally, so changing a value here
	 * does not change those queries.
	 */
    public static String userTypeTable = "UserType";

    public static String shopTable            = "Shop";

    public static String categoryTable = "Category";

    public static String contactGroupTable = "ContactGroup";

    public static String contactGroupMappingTable = "ContactGroupMapping";

    public static String appContactTable = "AppContact";

    public static String offerTable           = "Offer";

    public static String offerStatusTable = "OfferStatus";

    public static String offerAnalyticsTable  = "OfferAnalytics";

    public static String subscriptionTable =
            "Subscription";

    public static String subscriptionFeatureTable = "SubscriptionFeature";

    public static String shopFeatureMappingTable = "ShopFeatureMapping";

    public static String shopOfferTimeMappingTable = "ShopOfferTimeMapping";

    public static String stateTable = "State";

    public static String SelectedBusinessShopTable  = "SelectedBusinessShop";

    public static String businessCategoryTable =
            "BusinessCategory";

    public static String brochureTable              = "Brochure";

    public static String ratingAndReviewTable   = "RatingAndReview";

    public static String addOnsTable            = "AddOns";

    public static String EnquiryTable           = "Enquiry";

    public static String offerTemplatesTable =
            "OfferTemplates";

    /**
     * The create statement spells this table "IntercomGroups". SQLite matches table names
     * regardless of case, so this constant, the literal and the two names below all refer to
     * tables that way.
     */
    /**
     * The delete helpers use these names, but the queries below spell their table names out
     * literally. Renaming a constant does not change those queries.
     */
    public static String intercomGroupsTable    = "Intercomgroups";

    //Intercom
    /* ************************************** Table Name *********************************************/
    public static String intercomGroupsPostTable =
            "IntercomgroupsPost";

    /**
     * delete helpers use these names directly, so they must match the table names created in the
     * schema.
     */
    public static String intercomGroupPostCommentTable =
            "IntercomgroupPostComment";

    public static String vendorDetailsTable = "VendorDetails";

    public static String shopVendorMappingTable = "ShopVendorMapping";

    public static String groupOwnerDataTable = "GroupOwnerData";

    public static String dealersDataTable       = "DealersData";

    public static String usersLikesDataTable = "UsersLikesData";

    public static String postTypeGroupMappingTable =
            "PostTypeIntercomGroupMapping";

    public static String postColorsTable = "PostColors";

    public static String socialPostTable = "SocialPost";

    public static String socialCommentTable = "SocialComment";

    /**
     * Table names are plain strings passed to delete(); SQLite matches table and column names
     * without regard to case, so "Intercomgroups" and "IntercomGroups" below name the same table.
     */
    public static String UsersLikesSocialDataTable = "UsersLikesSocialData";

    public static String shopTypeCategoryTable = "ShopTypeCategory";

    public static String roleModuleTable = "RoleModule";

    /**
     * These names are plain strings; the read methods below use the query strings, not these
     * constants.
     */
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

    /**
     * BusinessCategory has no key or UNIQUE column, so the same BusinessCategoryId can be stored
     * twice. selectBusinessCategoryIdById is the existence check.
     */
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

    /**
     * StateId is UNIQUE, so inserting an id already present is rejected by SQLite.
     * selectStateIdById lets callers check first.
     */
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

    /**
     * UserType has no key, so repeated inserts of the same userTypeID are kept as separate rows.
     */
    // User types
    public static String createUserTypeTableSql =
            "CREATE TABLE " + userTypeTable + " (userTypeID INT,userType TEXT)";

    /**
     * IF EXISTS lets the drop run without error when the table was never created.
     */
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
     * Shops with no ShopVendorMapping row for the vendor are left out. The result holds columns
     * from both tables, so shopID appears twice.
     */
    /**
     * A shop is returned only if a ShopVendorMapping row links it to the vendor. A shop mapped to
     * the same vendor twice comes back twice. SELECT * yields two shopID columns, but the join
     * makes them equal, so reading either one by name gives the same value.
     */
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
     * Each ADD COLUMN fills existing rows with the DEFAULT value. Running the same statement on a
     * table that already has the column fails with a duplicate column error.
     */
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

    /**
     * Rows that existed before this column was added read ShopTypeId as 0. insertShop writes
     * ShopTypeId, so it needs this column to exist.
     */
    public static String addShopTypeIdColumn =
            "ALTER TABLE " + shopTable + " ADD COLUMN ShopTypeId INT DEFAULT 0";

    // Categories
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

    /**
     * contactNumber is UNIQUE, so a second contact with the same number hits a constraint conflict
     * on insert.
     */
    /**
     * contactNumber is UNIQUE, so two contacts with the same number cannot both be stored.
     */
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

    /**
     * expiryDate is stored as TEXT, so any comparison on it is textual, not by date.
     */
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
    public static String createOfferStatusTable = "CREATE TABLE OfferStatus (" +
            "id INT," +
            "name TEXT)";

    /**
     * IF EXISTS lets the drop run even when the table was never created, so the statement can run
     * before every create.
     */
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
    public static String createOfferAnalyticsTable = "CREATE TABLE OfferAnalytics (" +
            "offerID INT," +
            "offerStatusId INT, " +
            "count INT)";

    public static String dropOfferAnalyticsTable = "DROP TABLE IF EXISTS " + offerAnalyticsTable;

    public static String selectOfferAnalyticsSql =
            "SELECT * FROM " + offerAnalyticsTable + " WHERE offerID = ?";

    /**
     * A non-empty cursor means analytics rows exist for the offer.
     */
    public static String selectOfferAnalyticsIdSql =
            "SELECT offerID FROM " + offerAnalyticsTable + " WHERE offerID = ?";

    // Subscriptions
    // Subscription
    public static String createSubscriptionTable = "CREATE TABLE Subscription (" +
            "name TEXT," +
            "Monthly TEXT," +
            "Quarterly TEXT," +
            "HalfYearly TEXT," +
            "Yearly TEXT," +
            "SubscriptionTypeId Int," +
            "HexColour TEXT)";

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
     * Adds the column with its default to a Subscription table that was created without HexColour.
     * createSubscriptionTable already declares the column, and SQLite rejects ADD COLUMN for a
     * name that already exists. Run this only against older tables.
     */
    /**
     * Rows that exist before the column is added read '#03A9F4' until they are rewritten.
     */
    public static String addSubscriptionHexColourColumn =
            " ALTER TABLE " + subscriptionTable + " ADD COLUMN HexColour TEXT default '#03A9F4'";

    // Subscription features
    /**
     * SubscriptionTypeId is TEXT here but Int in Subscription. rawQuery binds every argument as
     * text, and SQLite applies the column's affinity when comparing, so both lookups match on the
     * same id value.
     */
    public static String createSubscriptionFeatureTable = "CREATE TABLE SubscriptionFeature (" +
            "SubscriptionTypeId TEXT," +
            "name TEXT," +
            "IsActive INT," +
            "Count INT, " +
            "FeatureId INT," +
            "Description TEXT)";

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
     * Rows that exist when the column is added read back as 'na' rather than NULL.
     */
    /**
     * Existing groups read 'na' for Info. The column is in the create statement, so this only runs
     * on older tables.
     */
    public static String addInfoColumnToGroups =
            "ALTER TABLE " + intercomGroupsTable + " ADD COLUMN Info TEXT default 'na' ";

    /**
     * Existing groups read back as 0 for this flag.
     */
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
                    + " pm ON p.PostTypeId = pm.PostTypeId AND pm.IntercomGroupId = p.IntercomGroupId INNER JOIN " + postColorsTable
                    + " c ON c.ColorId = pm.ColorId WHERE p.IntercomGroupId = ? ORDER BY datetime(p.ModifiedDate) DESC";

    /**
     * Returns every post of every group. That includes posts that selectGroupPostsWithColorSql
     * leaves out because their PostTypeId has no row for their group in
     * PostTypeIntercomGroupMapping or no matching colour.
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

    public static String userTypeQuery =
            "SELECT * FROM UserType";

    /**
     * ALTER TABLE ADD COLUMN fills every existing row with the default. SQLite rejects adding a
     * column that already exists, so each of these statements succeeds at most once per table.
     */
    public static String addPollTypeIdColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN PollTypeId INT default 0 ";

    public static String addIsAnswerColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsAnswer INT default 0 ";

    public static String addIsViewDetailResultColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsViewDetailResult INT default 0 ";

    public static String addIsViewPollingResultColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsViewPollingResult INT default 0 ";

    public static String addIsCommentOnPollColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsCommentOnPoll INT default 0 ";

    public static String addIsRecurringPostColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsRecurringPost INT default 0 ";

    public static String addIsVisibleColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsVisible INT default 0 ";

    public static String addUserImageModifiedDateColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN UserImageModifiedDate TEXT default 'na' ";

    public static String addCreatedDateColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN CreatedDate TEXT default 'na' ";

    public static String addFileSizeColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN FileSize TEXT default 'na' ";

    /**
     * Already includes IsVisible, MultimediaModifiedDate and IsPublic. The ADD COLUMN statements
     * for those columns only work on a table that lacks them; on a table made by this statement
     * they fail as duplicates.
     */
    public static String createIntercomGroupPostCommentTable = "CREATE TABLE IntercomgroupPostComment (CommentId INT,PostId INT, Comment TEXT,UserId INT,UserName TEXT, UserImage TEXT, IsActive INT, MentionUserId INT,MentionUserName TEXT, Image TEXT, ModifiedDate TEXT,MessageType TEXT,IsVisible INT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, MultimediaModifiedDate TEXT, IsPublic INT)";

    /**
     * IF EXISTS makes each drop a no-op when the table is absent.
     */
    public static String dropIntercomGroupPostCommentTable = "DROP TABLE IF EXISTS IntercomgroupPostComment";

    public static String selectCommentByIdQuery = "SELECT * FROM IntercomgroupPostComment WHERE CommentId = ?";

    /**
     * The inner query keeps the ten highest CommentIds of the post, and the outer query re-sorts
     * them oldest first. With ids 1 to 15 the result is 6, 7, …, 15.
     */
    /**
     * The inner query picks the ten highest CommentIds for the post, and the outer one puts them
     * back in ascending order. With comments 1 to 15 it returns 6 to 15, oldest first. With fewer
     * than ten it returns all of them.
     */
    public static String selectLastTenCommentsQuery = "SELECT * FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC";

    /**
     * This has the same inner query as selectLastTenCommentsQuery but keeps only its first row.
     * With ids 1 to 15 it returns 6, the first comment getPostComments would show.
     */
    /**
     * Lowest id among the newest ten, which is 6 for comments 1 to 15. When this equals the result
     * of selectFirstCommentIdOfPostQuery, the newest ten already include the post's first comment.
     * A post without comments gives no row.
     */
    public static String selectOldestOfLastTenCommentIdQuery = "SELECT CommentId FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC LIMIT 1";

    /**
     * This gives the lowest CommentId of the post. With ids 1 to 15 it returns 1.
     */
    public static String selectFirstCommentIdOfPostQuery = "SELECT CommentId FROM IntercomgroupPostComment WHERE PostId = ? ORDER BY CommentId ASC LIMIT 1";

    /**
     * The count changes in place with no lower bound, so a post at 0 goes to -1.
     */
    public static String decrementPostCommentCount = "UPDATE IntercomgroupsPost SET CommentCount = (CommentCount - 1) WHERE PostId= ? ";

    /**
     * Returns no row when the group has no posts, so the cursor comes back empty.
     */
    public static String selectLastPostRowNumber = "SELECT RowNumber FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY RowNumber DESC LIMIT 1";

    public static String selectIsPostDownloaded = "SELECT IsPostDownloaded FROM IntercomGroups WHERE IntercomGroupId = ?";

    public static String selectLastPostId = "SELECT PostId FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY PostId DESC LIMIT 1";

    public static String selectIsCommentDownload = "SELECT IsCommentDownload FROM IntercomgroupsPost WHERE PostId = ?";

    public static String selectPostByGroupAndId = "SELECT * FROM IntercomgroupsPost WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * Every query here uses ? placeholders. The selectionArgs array must list its values in the
     * same order as the placeholders appear.
     */
    public static String intercomPostCommentQuery   ="SELECT * FROM IntercomgroupPostComment WHERE CommentId = ? AND PostId = ?";

    public static String selectPostById = "SELECT * FROM IntercomgroupsPost WHERE PostId = ?";

    public static String selectPostCommentCount = "SELECT CommentCount FROM IntercomgroupsPost WHERE PostId = ?";

    public static String incrementCommentCountSql = "UPDATE IntercomGroups SET CommentCount = (CommentCount + 1), NotificationCount = (NotificationCount + 1) WHERE IntercomGroupId= ? ";

    /**
     * SQLite table names are case-insensitive, so Intercomgroups names the same table as
     * IntercomGroups.
     */
    public static String decrementCommentCountSql2 = "UPDATE Intercomgroups SET CommentCount = (CommentCount - 1) WHERE IntercomGroupId= ? ";

    /**
     * The date is bound first and the group id second. Both counters change in SQL inside one
     * UPDATE, so the old values never need to be read.
     */
	public static String updateGroupCountsQuery = "UPDATE IntercomGroups"
			+ " SET LastUpdatedDate = ?," + "CommentCount = (CommentCount + 1), "
			+ "NotificationCount = (NotificationCount + 1) "
			+ "WHERE IntercomGroupId= ? ";

    public static String selectAllPostComments = "SELECT * FROM IntercomgroupPostComment";

    /**
     * Both ids must match, so a PostId filed under another group is left unchanged.
     */
    public static String incrementPostCommentCount = "UPDATE IntercomgroupsPost SET CommentCount = (CommentCount + 1) WHERE IntercomGroupId= ? AND PostId = ?";

    public static String addLikeCountColumn = " ALTER TABLE IntercomgroupsPost ADD COLUMN LikeCount INT default 0 ";

    public static String addIslikeColumn = " ALTER TABLE IntercomgroupsPost ADD COLUMN Islike INT default 0 ";

    /**
     * Defaults to 1, so comments that existed before the column are visible. The post-level
     * IsVisible column defaults to 0.
     */
    public static String addCommentIsVisibleColumn = " ALTER TABLE IntercomgroupPostComment ADD COLUMN IsVisible INT default 1 ";

    public static String addCommentMultimediaModifiedDateColumn = "ALTER TABLE IntercomgroupPostComment ADD COLUMN MultimediaModifiedDate TEXT default 'na' ";

    public static String addCommentIsPublicColumn = "ALTER TABLE IntercomgroupPostComment ADD COLUMN IsPublic INT default 0 ";

    /**
     * vendorId is UNIQUE, so inserting a second row with the same vendorId raises a constraint
     * conflict.
     */
    /**
     * Email and Dob are already here, so addVendorEmailColumn and addVendorDobColumn fail on this
     * table. vendorId is UNIQUE, so inserting an existing vendorId violates the constraint unless
     * the insert names a conflict strategy.
     */
    public static String createVendorDetailsTable = "CREATE TABLE VendorDetails (vendorId INT UNIQUE,vendorName TEXT,vendorMobile TEXT,vendorAddress TEXT,vendorRating TEXT,vendorProfilePicture TEXT,vendorRatingCount INT,vendorReviewCount INT,modifieddate TEXT,Email TEXT,Dob TEXT)";

    public static String dropVendorDetailsTable = "DROP TABLE IF EXISTS VendorDetails";

    public static String selectVendorIdById = "SELECT vendorId FROM VendorDetails WHERE vendorId = ?";

    public static String selectVendorById = "SELECT * FROM VendorDetails WHERE vendorId =?";

    public static String selectVendorRatingById = "SELECT vendorRating,vendorRatingCount,vendorReviewCount FROM VendorDetails WHERE vendorId = ?";

    public static String selectVendorModifiedDate = "SELECT modifieddate FROM VendorDetails WHERE vendorId =?";

    public static String addVendorEmailColumn = "ALTER TABLE VendorDetails ADD COLUMN Email TEXT default 'na' ";

    public static String addVendorDobColumn = "ALTER TABLE VendorDetails ADD COLUMN Dob TEXT default 'na' ";

    public static String createShopVendorMappingTable = "CREATE TABLE ShopVendorMapping (shopID INT,vendorId INT)";

    public static String dropShopVendorMappingTable = "DROP TABLE IF EXISTS ShopVendorMapping";

    public static String selectShopVendorMapping    ="SELECT * FROM ShopVendorMapping WHERE vendorId = ? AND shopID = ?";

    public static String selectShopRatingSql = "SELECT Rating,RatingCount,ReviewCount FROM Shop WHERE shopID = ?";

    /**
     * Only shops that have a row in ShopVendorMapping for the vendor are returned. The second
     * placeholder caps the row count.
     */
    /**
     * LIMIT is the second bound value, and in SQLite a negative number means no limit. A shop
     * mapped to the vendor twice appears twice, and countShopsByVendor counts it twice.
     */
    public static String selectShopsByVendorWithLimit = "select s.* from shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ? LIMIT ?";

    public static String countShopsByVendor = "SELECT COUNT(s.shopID) FROM shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";

    public static String selectShopsByVendor = "select s.* from shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";

    /**
     * Reads ShopVendorMapping, so this and deleteBrochuresNotOfVendor must run before
     * deleteShopVendorMappingsNotOfVendor. Once those mappings are gone, the subquery matches
     * nothing and no shops are removed. A shop mapped to both this vendor and another one is
     * deleted as well.
     */
    public static String deleteShopsNotOfVendor = "DELETE FROM Shop WHERE shopID IN( SELECT shopID FROM ShopVendorMapping WHERE vendorId != ?)";

    /**
     * Rows whose vendorId is NULL fail the != test and are kept.
     */
    public static String deleteShopVendorMappingsNotOfVendor = "DELETE FROM ShopVendorMapping WHERE vendorId != ?";

    /**
     * Status, MobileNo and IsChecked are already here, so the matching ADD COLUMN statements fail
     * on a table made by this statement.
     */
    public static String createDealersDataTable = "CREATE TABLE DealersData (IntercomGroupId INT,UserId INT, UserName TEXT, UserImage TEXT, Status TEXT,MobileNo INT, IsChecked INT)";

    public static String dropDealersDataTable = "DROP TABLE IF EXISTS DealersData";

    public static String dealerMobileNoQuery = "SELECT MobileNo FROM DealersData WHERE IntercomGroupId = ? AND UserId = ?";

    public static String dealersDataQuery           ="SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ?";

    /**
     * The bound value carries its own wildcards. Without %, it matches the whole status only,
     * ignoring ASCII case.
     */
    public static  String selectDealerByStatus = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ? AND Status LIKE ?";

    public static String addDealerStatusColumn = " ALTER TABLE DealersData ADD COLUMN Status TEXT default 'na' ";

    public static String addDealerMobileNoColumn = " ALTER TABLE DealersData ADD COLUMN MobileNo TEXT default 'na' ";

    public static String addDealerIsCheckedColumn = "ALTER TABLE DealersData ADD COLUMN IsChecked INT default 0 ";

    public static String selectDealerGroupId = "SELECT IntercomGroupId FROM DealersData WHERE IntercomGroupId = ?";

    /**
     * The LEFT JOIN keeps every member. IsAdmin is the owner's UserId when the same user owns this
     * group, and the text '0' otherwise. For example, member 42 listed as an owner gives 42, and a
     * non-owner gives '0'. Duplicate owner rows repeat the member.
     */
    public static String selectGroupMembersWithAdmin = "SELECT d.*, IFNULL(o.UserId, '0') AS IsAdmin FROM DealersData d LEFT JOIN GroupOwnerData o ON d.IntercomGroupId = o.IntercomGroupId AND d.UserId = o.UserId WHERE d.IntercomGroupId = ?";

    /**
     * LIKE matches any status containing JOINED, ignoring ASCII case.
     */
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

    public static String createGroupOwnerDataTable = "CREATE TABLE GroupOwnerData (UserId INT,UserName TEXT,UserImage TEXT,MobileNo TEXT,IntercomGroupId INT)";

    public static String dropGroupOwnerDataTable = "DROP TABLE IF EXISTS GroupOwnerData";

    public static String groupOwnerUserIdsQuery = "SELECT UserId FROM GroupOwnerData WHERE IntercomGroupId = ?";

    public static String alterGroupOwnerMobileNoColumn = "ALTER TABLE GroupOwnerData ALTER COLUMN MobileNo TEXT default 'na'";

	public static String groupOwnerQuery = "SELECT * FROM GroupOwnerData WHERE "
			+ "IntercomGroupId = ?" + " AND UserId = ?";

    public static String groupOwnerRowsQuery = "SELECT * FROM GroupOwnerData WHERE IntercomGroupId = ?";

    public static String groupIdsByUserQuery = "SELECT IntercomGroupId FROM GroupOwnerData WHERE UserId = ?";

    public static String createUsersLikesDataTable = "CREATE TABLE UsersLikesData (UserId INT,UserName TEXT,PostId INT,IntercomGroupId INT,LikeCount INT)";

    public static String dropUsersLikesDataTable = "DROP TABLE IF EXISTS UsersLikesData";

    public static String selectUserLikeForPost =
            "SELECT * FROM UsersLikesData WHERE UserId = ? AND PostId = ?";

    public static String selectLikedPostId = "SELECT PostId FROM UsersLikesData WHERE PostId = ?";

    public static String selectPostLikes = "SELECT * FROM UsersLikesData WHERE PostId = ?";

    public static String selectPostLikeRecords = "SELECT * FROM UsersLikesData WHERE PostId = ?";

    /**
     * Same ordering rule as deleteShopsNotOfVendor: run this while the other vendors' mappings
     * still exist.
     */
    public static String deleteBrochuresNotOfVendor = "DELETE FROM Brochure WHERE shopID IN( SELECT shopID FROM ShopVendorMapping WHERE vendorId != ?)";

    public static String selectBrochuresNotOfVendor = "SELECT * FROM Brochure WHERE shopId IN( SELECT shopID FROM ShopVendorMapping WHERE vendorId != ?)";

    public static String createPostTypeIntercomGroupMappingTable = "CREATE TABLE PostTypeIntercomGroupMapping (IntercomGroupId INT,PostTypeId INT,Type TEXT,ColorId INT, IsDefault INT, IsChecked INT)";

    public static String dropPostTypeIntercomGroupMappingTable = "DROP TABLE IF EXISTS PostTypeIntercomGroupMapping";

    public static String createPostColorsTable = "CREATE TABLE PostColors (ColorId INT, HexCode TEXT, CreatedDate TEXT, ModifiedDate TEXT)";

    public static String dropPostColorsTable = "DROP TABLE IF EXISTS PostColors";

    /**
     * These query strings are built once, when the class is initialised, from the table-name
     * fields declared above them. The fields are not final, so assigning a new table name later
     * does not change queries that were already built. A table-name field must stay declared above
     * any query that uses it, because Java rejects a forward reference by simple name in a static
     * initialiser.
     */
    public static String selectDefaultPostTypeMapping = "SELECT * FROM "
            + postTypeGroupMappingTable + " WHERE "
            + "IntercomGroupId = ? AND IsDefault = 1";

    public static String createSocialPostTable = "CREATE TABLE SocialPost (RowNumber INT, SocialPostId INT,ShopId INT, BusinessCategoryId INT, UserId INT, UserName TEXT, IsUserMute INT, Text TEXT,Image TEXT, UserImage TEXT, IsActive INT, CommentCount INT, ModifiedDate TEXT, MessageType TEXT, IsCommentDownload INT,IsPostMute INT,LikeCount INT, Islike INT)";

    public static String dropSocialPostTable = "DROP TABLE IF EXISTS SocialPost";

    public static String selectSocialPostById = "SELECT * FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ? ";

    /**
     * With no rows the cursor is empty and getLastSocialPostRowNumber returns 0. With RowNumber
     * values 3, 7 and 5 it returns 7.
     */
    public static String lastSocialPostRowNumberQuery = "SELECT RowNumber FROM SocialPost ORDER BY RowNumber DESC LIMIT 1";

    /**
     * datetime() gives NULL for text SQLite cannot parse as a date. NULL sorts lowest, so under
     * DESC such rows come after every parsed date.
     */
    /**
     * datetime() returns NULL for text it cannot parse, and such rows sort after all real dates in
     * DESC order.
     */
    public static String selectSocialPostsByDate = "SELECT * FROM SocialPost ORDER BY datetime(ModifiedDate) DESC";

    public static String selectCommentCount = "SELECT CommentCount FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ?";

    public static String decrementCommentCountQuery = "UPDATE "
            + socialPostTable + " SET CommentCount = (CommentCount - 1) WHERE SocialPostId= ? ";

    public static String selectCommentDownloadFlag = "SELECT IsCommentDownload FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ?";

    public static String incrementCommentCountQuery = "UPDATE "
            + socialPostTable + " SET CommentCount = (CommentCount + 1) WHERE SocialPostId= ? ";

    public static String allSocialPostsQuery = "SELECT * FROM SocialPost";

    public static String selectSocialPostDetail = "SELECT * FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ?";

    public static String createSocialCommentTable = "CREATE TABLE SocialComment (CommentId INT,SocialPostId INT, Comment TEXT,UserId INT, UserTypeId INT, UserName TEXT, UserImage TEXT, IsActive INT, MentionUserId INT, MentionUserTypeId INT, MentionUserName TEXT, Image TEXT, ModifiedDate TEXT,MessageType TEXT)";

    public static String dropSocialCommentTable = "DROP TABLE IF EXISTS SocialComment";

    public static String selectSocialCommentById = "SELECT * FROM "
            + socialCommentTable + " WHERE "
            + "CommentId = ? ";

    public static String selectFirstCommentId = "SELECT CommentId FROM "
            + socialCommentTable + " WHERE "
            + "SocialPostId = ? ORDER BY CommentId ASC LIMIT 1";

    /**
     * Same windowing as selectOldestOfLastTenCommentIdQuery, on SocialComment keyed by
     * SocialPostId.
     */
    /**
     * The inner query keeps the ten newest comments of the post, and the outer query returns the
     * oldest of those. For example, with CommentIds 1 to 25 the inner set is 16 to 25 and the
     * result is 16. With ten or fewer comments this is the same as selectFirstCommentId.
     */
    public static String selectFirstCommentIdOfLastTen = "SELECT CommentId FROM (SELECT * FROM "
            + socialCommentTable + " WHERE "
            + "SocialPostId= ? "
            + "ORDER BY CommentId DESC "
            + "LIMIT 10) "
            + "ORDER BY CommentId ASC LIMIT 1";

    /**
     * Same windowing as selectLastTenCommentsQuery: the newest ten by CommentId, returned oldest
     * first.
     */
    /**
     * Returns the same ten newest comments, in ascending CommentId order. With ids 1 to 25 the
     * rows come back as 16, 17, … 25, so the newest comment is last.
     */
    public static String selectRecentComments = "SELECT * FROM (SELECT * FROM "
            + socialCommentTable + " WHERE "
            + "SocialPostId= ? "
            + "ORDER BY CommentId DESC "
            + "LIMIT 10) "
            + "ORDER BY CommentId ASC";

    public static String selectSocialCommentByIdAndPost = "SELECT * FROM SocialComment WHERE CommentId = ? AND SocialPostId = ?";

    public static String selectAllSocialComments = "SELECT * FROM SocialComment";

    public static String createUsersLikesSocialDataTable = "CREATE TABLE UsersLikesSocialData (UserId INT,UserName TEXT,SocialPostId INT)";

    public static String dropUsersLikesSocialDataTable = "DROP TABLE IF EXISTS UsersLikesSocialData";

    public static String selectSocialLikeForUser = "SELECT * FROM UsersLikesSocialData WHERE UserId = ? AND SocialPostId = ?";

    public static String selectLikedSocialPostId = "SELECT SocialPostId FROM "
            + "UsersLikesSocialData"
            + " WHERE SocialPostId = ?";

    public static String selectPostLikers = "SELECT * FROM "
            + "UsersLikesSocialData"
            + " WHERE SocialPostId = ?";

    public static String createShopTypeCategoryTable = "CREATE TABLE ShopTypeCategory (ShopTypeId INT,Type TEXT,IsActive INT)";

    public static String dropShopTypeCategoryTable = "DROP TABLE IF EXISTS ShopTypeCategory";

    public static String selectAllShopTypeCategories = "SELECT * FROM ShopTypeCategory";

    public static String selectShopTypeByIdQuery = "SELECT * FROM ShopTypeCategory WHERE ShopTypeId = ?";

    public static String createRoleModuleTable = "CREATE TABLE RoleModule (moduleID INT,moduleName TEXT)";

    public static String dropRoleModuleTable = "DROP TABLE IF EXISTS RoleModule";

    public static String selectRoleModuleById = "SELECT * FROM RoleModule WHERE moduleID = ? ";

    public static String selectAllRoleModules = "SELECT * FROM RoleModule";

    /**
     * CardId is an INTEGER PRIMARY KEY and so aliases the rowid. Each CardId can appear only once.
     */
    /**
     * INTEGER PRIMARY KEY makes CardId the rowid, so an insert without CardId is assigned the next
     * one.
     */
    public static String createCardMasterTable = "CREATE TABLE CardMaster (CardId INTEGER PRIMARY KEY, CardName TEXT)";

    public static String dropCardMasterTable = "DROP TABLE IF EXISTS CardMaster";

    public static String countCards = "SELECT COUNT(CardId) FROM CardMaster";

    public static String selectCardIdNames = "SELECT CardId, CardName FROM CardMaster";

    public static String selectCardById = "SELECT * FROM CardMaster WHERE CardId = ? ";

    public static String createCardMasterCurrentTable = "CREATE TABLE CardMasterCurrent (CardId INTEGER PRIMARY KEY, CardName TEXT)";

    public static String dropCardMasterCurrentTable = "DROP TABLE IF EXISTS CardMasterCurrent";

    public static String selectCardIdNamesSql = "SELECT CardId, CardName FROM CardMasterCurrent";

    public static String cardMasterQuery = "SELECT * FROM CardMasterCurrent WHERE CardId = ? ";

    /**
     * INSERT ... SELECT * copies by column position, so CardMaster and CardMasterCurrent must keep
     * the same columns in the same order. CardId is the primary key, so the insert fails if the
     * target already holds any of the copied ids.
     */
    public static String copyCardMasterSql = "INSERT INTO CardMasterCurrent SELECT * FROM CardMaster";

    /**
     * This table has no key, so a CardId can hold any number of Key/Value rows, duplicates
     * included.
     */
    public static String createCardParametersTable = "CREATE TABLE CardParameters (CardId INT, Key TEXT, Value TEXT)";

    public static String dropCardParametersTable = "DROP TABLE IF EXISTS CardParameters";

    public static String cardParametersQuery = "SELECT * FROM CardParameters WHERE CardId = ? ";

    public static String selectCardParametersJoinedByCard = "SELECT cp.* FROM CardMaster c INNER JOIN CardParameters cp on c.CardId = cp.CardId WHERE cp.CardId = ?";

    public static String createCardParametersCurrentTable = "CREATE TABLE CardParametersCurrent (CardId INT, Key TEXT, Value TEXT)";

    public static String dropCardParametersCurrentTable = "DROP TABLE IF EXISTS CardParametersCurrent";

    public static String currentCardParametersQuery = "SELECT * FROM CardParametersCurrent WHERE CardId = ?";

    /**
     * Same positional column rule as CopyCardMasterSql, here between CardParameters and
     * CardParametersCurrent.
     */
    /**
     * Copies by column position like copyCardMasterSql. CardParametersCurrent has no key, so
     * running this twice duplicates every parameter row.
     */
    public static String copyCardParametersSql = "INSERT INTO CardParametersCurrent SELECT * FROM CardParameters";

    public static String currentCardParametersExistsQuery = "SELECT * FROM CardParametersCurrent WHERE CardId = ? ";

    public static String selectCardParameterSql = "SELECT Value FROM CardParameters WHERE CardId = ? AND Key = ?";

    public static String selectCardParameterCurrentSql = "SELECT Value FROM CardParametersCurrent WHERE CardId = ? AND Key = ?";

    public static String updateCurrentCardParameterValue = "UPDATE CardParametersCurrent SET Value = ? WHERE CardId = ? AND Key = ?";

    public static String updateCardParameterValue = "UPDATE CardParameters SET Value = ? WHERE CardId = ? AND Key = ?";

    // IntercomGroup Pending List
    /**
     * IntercomGroupName is already here, so addPendingMemberGroupNameColumn fails on a table made
     * by this statement.
     */
    public static String createPendingMembersTable = "CREATE TABLE PendingMembers (IntercomGroupId INT,UserId INT, UserName TEXT, UserImage TEXT,MobileNo INT,IntercomGroupName TEXT)";

    public static String dropPendingMembersTable = "DROP TABLE IF EXISTS PendingMembers";

    public static String selectPendingMember = "SELECT * FROM PendingMembers WHERE UserId = ? AND IntercomGroupId = ? ";

    public static String selectAllPendingMembers = "SELECT * FROM PendingMembers";

    public static String selectPendingMembersByGroup = "SELECT * FROM PendingMembers WHERE IntercomGroupId = ?";

    public static String addPendingMemberGroupNameColumn = "ALTER TABLE PendingMembers ADD COLUMN IntercomGroupName TEXT default 'na'";

    public static String createCompanyOwnersTable = "CREATE TABLE CompanyOwners (UserId INT, UserName TEXT, UserImage TEXT,MobileNo INT)";

    public static String dropCompanyOwnersTable = "DROP TABLE IF EXISTS CompanyOwners";

    public static String companyOwnersByUserQuery = "SELECT * FROM CompanyOwners WHERE UserId = ? ";

    public static String selectAllCompanyOwners = "SELECT * FROM CompanyOwners";

    public static String createSocialCardDetailsTable = "CREATE TABLE SocialCardDetails (StatsType INT, ShopId INT, ShopName TEXT, UserId INT, UserName TEXT, MobileNo TEXT, CountDetails INT)";

    public static String dropSocialCardDetailsTable = "DROP TABLE IF EXISTS SocialCardDetails";

    public static String selectSocialCardDetailsByStatsType = "SELECT * FROM SocialCardDetails WHERE StatsType = ? ";

    public static String selectSocialCardDetailsByShopAndType = "SELECT * FROM SocialCardDetails WHERE ShopId = ? AND StatsType = ? ";

    //IntercomGroupPost Poll options
    /**
     * OptionsLabel is already here, so addPollOptionsLabelColumn fails on a table made by this
     * statement.
     */
    public static String createPollOptionsTable = "CREATE TABLE PollOptions (PostId INT, OptionsId INT, OptionsText TEXT ,OptionsCount INT, IsSelected INT, OptionsLabel TEXT)";

    public static String dropPollOptionsTable = "DROP TABLE IF EXISTS PollOptions";

    public static String pollOptionsByPostQuery = "SELECT * FROM PollOptions WHERE PostId = ? ";

    public static String selectPollOptionByPostAndId = "SELECT * FROM PollOptions WHERE PostId = ? AND OptionsId = ? ";

    /**
     * SUM over no rows gives a single NULL row, and Android's cursor reads NULL through getInt as
     * 0, so a post without options counts as 0.
     */
    /**
     * SUM yields NULL, not 0, when the post has no options.
     */
    public static String pollOptionsCountSumQuery = "SELECT SUM(OptionsCount) FROM PollOptions WHERE PostId = ?";

    public static String selectPollOptionsForPost = "SELECT * FROM PollOptions WHERE PostId = ? ";

    public static String addPollOptionsLabelColumn = "ALTER TABLE PollOptions ADD COLUMN OptionsLabel TEXT default 'na'";

    /**
     * ExpiryDate is already here, so addExpiryDateToSchedulePollPost fails on a table made by this
     * statement.
     */
    public static String createSchedulePollPostTable = "CREATE TABLE SchedulePollPost (ScheduleId INT, UserId INT, Text TEXT ,CronExpression TEXT, Image TEXT, IntercomGroupId INT , IsActive INT,  MessageType TEXT, PostTypeId INT ,PollTypeId INT, IsViewDetailResult INT, IsViewPollingResult INT, IsCommentOnPoll INT, IsRecurringPost INT, ModifiedDate TEXT, CreatedDate TEXT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, LocationAddress TEXT,ExpiryUnit TEXT, ExpiryValue DOUBLE, ExpiryDate TEXT)";

    //SchedulePollPost Table
    public static String dropSchedulePollPostTable = "DROP TABLE IF EXISTS SchedulePollPost";

    public static String schedulePollPostsByGroupQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ?";

    public static String schedulePollExistsQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";

    //SchedulePollPost ExpiryDate Column
    public static String addExpiryDateToSchedulePollPost = "ALTER TABLE SchedulePollPost ADD COLUMN ExpiryDate TEXT default '' ";

    /**
     * The text matches schedulePollExistsQuery, so hasSchedulePost is true exactly when
     * getSchedulePost finds a row.
     */
    public static String schedulePollPostQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";

    //SchedulePollPostOptions Table
    public static String createSchedulePollPostOptionsTable = "CREATE TABLE SchedulePollPostOptions(ScheduleId INT, OptionId INT, OptionText TEXT, IntercomGroupId INT)";

    public static String dropSchedulePollPostOptionsTable = "DROP TABLE IF EXISTS SchedulePollPostOptions";

	public static String schedulePollOptionQuery = "SELECT * FROM "
			+ "SchedulePollPostOptions WHERE "
			+ "IntercomGroupId = ? AND ScheduleId = ? AND OptionId = ?";

    public static String schedulePollOptionsByScheduleQuery = "SELECT * FROM SchedulePollPostOptions WHERE ScheduleId = ? ";

    //InterestedCategories Table
    public static String createInterestedCategoriesTable = "CREATE TABLE InterestedCategories(IntercomGroupId INT, PostTypeId INT)";

    public static String dropInterestedCategoriesTable = "DROP TABLE IF EXISTS InterestedCategories";

    public static String interestedCategoryExistsQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? AND PostTypeId = ? ";

    public static String interestedCategoriesByGroupQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? ";

    public static String createTaskCommentsTable = "CREATE TABLE TaskComments (Id INT,MentionUserId INT, MentionUsername TEXT,MultimediaType TEXT,MultimediaName TEXT,IntercomGroupId TEXT,UserId INT,UserName TEXT, UserImage TEXT, TaskId INT, Comment TEXT, CreatedDate TEXT, ModifiedDate TEXT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, MultimediaModifiedDate TEXT)";

    public static String dropTaskCommentsTable = "DROP TABLE IF EXISTS TaskComments";

    public static String selectTaskCommentById = "SELECT * FROM TaskComments WHERE Id = ? ";

    public static String brochuresByShopQuery =
            "SELECT * FROM Brochure WHERE shopId = ?";

    public static String brochureCountByShopQuery =
            "SELECT COUNT(BrochureID) FROM Brochure WHERE shopId = ?";

    public static String brochureExistsQuery =
            "SELECT BrochureID FROM Brochure WHERE BrochureID = ?";

    public static String ratingsByVendorQuery =
            "SELECT * FROM RatingAndReview WHERE VendorID = ?";

    public static String selectAllAddOns = "SELECT * FROM AddOns";

    public static String addOnExistsQuery = "SELECT Id FROM AddOns WHERE Id = ?";

    /**
     * datetime() gives NULL for text it cannot parse, and NULLs sort last under DESC, so such
     * groups come after all dated ones.
     */
    public static String activeIntercomGroupsQuery = "SELECT * FROM IntercomGroups Where IsActive = 1 ORDER BY datetime(LastUpdatedDate) DESC";

    public static String joinedIntercomGroupsQuery = "SELECT RowNumber,IntercomGroupId,IntercomGroupName,IntercomGroupImage,CanMembersCreatePoll FROM IntercomGroups WHERE IsJoin = 1 AND OnlyOwnerCanPost = 0";

    /**
     * The inner query picks the ten newest comments by Id, and the outer query puts them back in
     * ascending order. For example, Ids 1 to 25 give 16 to 25, oldest first. A task with fewer
     * than ten comments returns all of them.
     */
    public static String latestTaskCommentsQuery =
            "SELECT * FROM " +
            "(" +
                "SELECT * " +
                "FROM TaskComments " +
                "WHERE TaskId= ? " +
                "ORDER BY Id DESC " +
                "LIMIT 10" +
            ")" +
            " ORDER BY Id ASC";

    /**
     * Rows come back in ascending Id order, so callers receive the comments of the task oldest Id
     * first.
     */
    /**
     * The inner DESC order is undone by the outer ASC, so the result is every comment of the task
     * in ascending Id order.
     */
    public static String allTaskCommentsQuery =
            "SELECT * " +
                "FROM " +
                    "(" +
                        "SELECT * " +
                        "FROM TaskComments " +
                        "WHERE TaskId= ? " +
                        "ORDER BY Id DESC" +
                    ")" +
                " ORDER BY Id ASC";

    /**
     * Both the comment Id and the TaskId must match, so an Id from another task returns no row.
     */
    public static String taskCommentByIdQuery =  "SELECT * FROM " + "TaskComments" + " WHERE Id = ? AND TaskId = ? ";

    /**
     * Rows that exist when the column is added read 'na' until they are written again.
     */
    public static String addTaskCommentMultimediaColumnSql = "ALTER TABLE TaskComments ADD COLUMN MultimediaModifiedDate " + "TEXT default 'na' ";

    /**
     * Picks the ten newest comments of the task, then returns the smallest Id among them, which is
     * the oldest of those ten. With comment Ids 1 to 25 the inner query keeps 16 to 25 and the
     * result is 16. With fewer than ten comments it is simply the lowest Id of the task.
     */
    /**
     * This gives the smallest Id among the ten newest comments. For Ids 1 to 25 that is 16; with
     * ten or fewer comments it is the task's first Id.
     */
    public static String firstOfLatestTaskCommentsQuery =
            "SELECT Id " +
                    "FROM " +
                    "(" +
                        "SELECT * " +
                        "FROM TaskComments " +
                        "WHERE TaskId= ? " +
                        "ORDER BY Id DESC " +
                        "LIMIT 10" +
                    ")" +
                    " ORDER BY Id ASC LIMIT 1";

    /**
     * This gives the oldest comment Id for the task. It equals firstOfLatestTaskCommentsQuery's
     * result when the task has ten or fewer comments.
     */
    public static String firstTaskCommentIdQuery =  "SELECT Id FROM TaskComments WHERE TaskId = ? ORDER BY Id ASC LIMIT 1";

    public static String taskCommentsForTaskQuery =  "SELECT * FROM " + "TaskComments" + " WHERE TaskId= ?";

    /**
     * The table is created with taskColor already in place, so alterTaskTableStatusColorSql
     * applies only to tables made from an older schema. SQLite rejects ADD COLUMN for a column
     * that already exists.
     */
    public static String createTaskTableStatusSql = "CREATE TABLE " + "TaskTableStatus" + "(taskId INTEGER primary key,isCheked INTEGER,taskValue INTEGER,taskColor TEXT )";

    public static String alterTaskTableStatusColorSql = "ALTER TABLE " + "TaskTableStatus" + " ADD COLUMN taskColor " + "TEXT default 'na' ";

    /**
     * MultimediaModifiedDate is part of the create statement, so addTaskMultimediaColumnSql is
     * only valid on a TaskTable built without it.
     */
    public static String createTaskTableSql = "CREATE TABLE " + "TaskTable" + "(taskId INTEGER,taskTtile TEXT,taskDescription TEXT,taskassigntouserId INTEGER,taskassigntouserName TEXT,taskenddate TEXT,priority TEXT,taskStatus TEXT,multimediatype TEXT,multimediaName TEXT,assignbyuserid INTEGER,assignbyname TEXT,commentcount INTEGER,createdate TEXT,modifieddate TEXT,toWhom TEXT,completeddate TEXT,intercomGroupId INT,latitude DOUBLE,longitude DOUBLE,location TEXT,MultimediaModifiedDate TEXT,CompletionPercentage INTEGER)";

    /**
     * Statuses come back ordered by ascending taskValue.
     */
    public static String selectTaskStatusesSql = "SELECT * FROM " + "TaskTableStatus" + " " + " ORDER BY taskValue ";

    public static String selectTaskTableStatusQuery = "SELECT * FROM " + "TaskTableStatus" + " WHERE " + "taskId" + "= ? ";

    public static String taskStatusLookupQuery = "SELECT * FROM " + "TaskTableStatus" + " WHERE " + "taskId"+ "= ? ";

    public static String taskByIdQuery = "SELECT * FROM " + "TaskTable" + " WHERE " + "taskId" + "= ? ";

    public static String dropTaskTable = "DROP TABLE IF EXISTS " + "TaskTable";

    public static String dropTaskTableStatusSql = "DROP TABLE IF EXISTS " + "TaskTableStatus";

    /**
     * Both taskId and toWhom must match.
     */
    public static String taskByIdAndRecipientQuery = "SELECT * FROM " + "TaskTable" + " WHERE " + "taskId" + "= ? " + "AND toWhom"+ "= ?";

    /**
     * createdate is compared as text, so the newest-first order holds only if the stored dates
     * sort lexically.
     */
	public static String tasksByRecipientQuery = "SELECT * FROM TaskTable"
			+ " WHERE toWhom = ?" + " ORDER BY createdate DESC";

    public static String addTaskMultimediaColumnSql = "ALTER TABLE TaskTable ADD COLUMN MultimediaModifiedDate " + "TEXT default 'na' ";

    /**
     * MultimediaModifiedDate and IsPublic are already declared here, so the matching ALTER
     * statements fail with a duplicate column on a freshly created table.
     */
    public static String createIntercomNewsFeedSql = "CREATE TABLE " +"IntercomNewsFeed"+ " (RowNumber INT, PostId INT, UserId INT, UserName TEXT, IsVendorMute INT, Text TEXT " +",IntercomGroupId INT,IntercomGroupName TEXT, Image TEXT, UserImage TEXT, IsActive INT, CommentCount INT, ModifiedDate TEXT, MessageType TEXT, IsCommentDownload INT,IsPostMute INT,LikeCount INT, Islike INT,PostTypeId INT,PollTypeId INT,IsAnswer INT,IsViewDetailResult INT,IsViewPollingResult INT,IsCommentOnPoll INT,IsRecurringPost INT,IsVisible INT, UserImageModifiedDate TEXT,CreatedDate TEXT, FileSize TEXT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, LocationAddress TEXT,ExpiryUnit TEXT, ExpiryValue DOUBLE, ExpiryDate TEXT, IsExpired INT, NotReplyUserCount INT, MultimediaModifiedDate TEXT, IsPublic INT)";

    public static String dropIntercomNewsFeedSql = "DROP TABLE IF EXISTS IntercomNewsFeed";

    public static String newsFeedPostQuery = "SELECT * FROM IntercomNewsFeed WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * The joins match on PostTypeId and the post's group, so a post is returned once, with its
     * group's colour. Posts whose type has no mapping row for their group, or whose ColorId has no
     * PostColors row, are left out by the inner joins.
     */
    /**
     * Both inner joins drop a post whose PostTypeId has no mapping row for its group, or whose
     * mapping has no PostColors row. Newest ModifiedDate comes first, and values datetime()
     * cannot parse become NULL and sort last.
     */
    public static String newsFeedWithColorsQuery = "SELECT p.*,c.HexCode FROM IntercomNewsFeed p "
            + "INNER JOIN PostTypeIntercomGroupMapping pm ON p.PostTypeId = pm.PostTypeId AND pm.IntercomGroupId = p.IntercomGroupId "
            + "INNER JOIN PostColors c ON c.ColorId = pm.ColorId ORDER BY datetime(p.ModifiedDate) DESC";

    /**
     * DESC with LIMIT 1 returns the largest RowNumber, or no row when the table is empty.
     */
    /**
     * This returns the highest stored RowNumber, or no row when the table is empty.
     */
    public static String maxNewsFeedRowNumberQuery = "SELECT RowNumber FROM IntercomNewsFeed ORDER BY RowNumber DESC LIMIT 1";

    public static String newsFeedByPostIdQuery = "SELECT * FROM "+"IntercomNewsFeed "+"WHERE PostId = ?";

    public static String newsFeedPostLookupQuery = "SELECT * FROM "+"IntercomNewsFeed "+"WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * Matches PostId in every group, while incrementCommentCountSql2 also filters by
     * IntercomGroupId.
     */
    public static String decrementCommentCountSql3 = "UPDATE IntercomNewsFeed SET CommentCount = (CommentCount - 1) WHERE PostId= ? ";

    public static String incrementCommentCountSql2 =  "UPDATE IntercomNewsFeed SET CommentCount = (CommentCount + 1) WHERE IntercomGroupId= ? AND PostId = ?";

    public static String commentCountByPostQuery =  "SELECT " + "CommentCount" + " FROM " + "IntercomNewsFeed" + " WHERE PostId = ?";

    public static String addNewsFeedMultimediaColumnSql = "ALTER TABLE IntercomNewsFeed ADD COLUMN MultimediaModifiedDate " + "TEXT default 'na' ";

    /**
     * Rows that exist when the column is added read 0 for IsPublic.
     */
    public static String addNewsFeedIsPublicColumnSql = "ALTER TABLE IntercomNewsFeed ADD COLUMN IsPublic " + "INT default 0 ";

    String databaseName = null;

    int currentGroupId = -1;

    /**
     * Used for preference reads in getShopsByVendorId and for the flag writes in onCreate, so it
     * must be set before either runs.
     */
    Context context = null;

    // The version argument is ignored; the helper always opens the database at databaseVersion.
    public VendorDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, databaseVersion);
        this.databaseName = databaseName;
        currentGroupId = databaseVersion;
        this.context = context;
    }

    public Boolean clearRatingsAndReviews(){
        SQLiteDatabase database = getWritableDatabase();
        int rowCount = database.delete(ratingAndReviewTable,null,null);
        database.close();
        // delete reports the number of rows removed, so this is true even when the table was
        // already empty. Failures arrive as exceptions, not as false.
        if (rowCount >= 0)
            return true;
        else
            return false;
    }

    public String getDealerMobileNo(int groupId,int userId){
        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[2];
        args[0] = String.valueOf(groupId);
        args[1] = String.valueOf(userId);
        Cursor cursor=db.rawQuery(dealerMobileNoQuery,args);
        String mobile = null;
        // When several rows match, the last row's MobileNo is kept. The result is null when
        // nothing matches.
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DealerInfo dealer = new DealerInfo();
                mobile = cursor.getString(cursor.getColumnIndex("MobileNo"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return mobile;
    }

    public ArrayList<Brochure> getBrochuresByShop(int shopId){
        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[1];
        args[0] = String.valueOf(shopId);
        Cursor cursor=db.rawQuery(brochuresByShopQuery,args);
        ArrayList<Brochure> brochures = new ArrayList<Brochure>();
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Brochure brochure = new Brochure();
                brochure.shopId = cursor.getInt(cursor.getColumnIndex("shopID"));
                brochure.brochureId = cursor.getInt(cursor.getColumnIndex("BrochureID"));
                brochure.imageUrl = cursor.getString(cursor.getColumnIndex("BrochureURL"));
                brochure.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                // The brochure is fully populated before the cursor advances, so adding it after
                // moveToNext is still correct.
                cursor.moveToNext();
                brochures.add(brochure);
            }
        }
        cursor.close();
        db.close();
        return brochures;
    }

    public int getBrochureCount(int shopId){
        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[1];
        args[0] = String.valueOf(shopId);
        Cursor cursor=db.rawQuery(brochureCountByShopQuery,args);
        int brochureCount = 0;
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // COUNT always yields exactly one row, so this loop runs once and the value is 0
                // for a shop with no brochures.
                brochureCount = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return brochureCount;
    }

    public ArrayList<AddOn> getAddOns(){
        SQLiteDatabase db=this.getWritableDatabase();

        Cursor cursor=db.rawQuery(selectAllAddOns, null);

        ArrayList<AddOn> addOns = new ArrayList<AddOn>();

        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AddOn addOn = new AddOn();
                addOn.id = cursor.getInt(cursor.getColumnIndex("Id"));
                addOn.name = cursor.getString(cursor.getColumnIndex("Name"));
                addOn.noOfDays = cursor.getInt(cursor.getColumnIndex("NoOfDays"));
                addOn.levelNo = cursor.getInt(cursor.getColumnIndex("LevelNo"));
                addOn.addOnPriority = cursor.getInt(cursor.getColumnIndex("AddOnPriority"));
                addOn.description = cursor.getString(cursor.getColumnIndex("Description"));
                addOn.parentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
                addOn.totalCount = cursor.getInt(cursor.getColumnIndex("TotalCount"));
                addOn.cost = cursor.getInt(cursor.getColumnIndex("Cost"));
                addOn.hexColour = cursor.getString(cursor.getColumnIndex("HexColour"));
                addOn.oneLineDescription = cursor.getString(cursor.getColumnIndex("OneLineDescription"));

                int isStartDateRequired = cursor.getInt(cursor.getColumnIndex("IsStartDateRequired"));

                // Any stored value other than 1, including 0, counts as not required.
                if (isStartDateRequired == 1){
                    addOn.isStartDateRequired = true;
                }else{
                    addOn.isStartDateRequired = false;
                }

                cursor.moveToNext();
                addOns.add(addOn);
            }
        }
        cursor.close();
        db.close();
        return addOns;
    }

    public boolean deleteGroupOwnerData(int groupId,int userId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[2];
        // The values are bound in placeholder order, UserId then IntercomGroupId, which is the
        // reverse of the parameter order.
        args[0] = String.valueOf(userId);
        args[1] = String.valueOf(groupId);

        int rowCount = db.delete(groupOwnerDataTable, "UserId = ? AND IntercomGroupId = ?", args);

        db.close();

        // This is true whenever delete returns, including when no row matched.
        return rowCount >= 0;
    }

    public Boolean clearAddOns(){
        SQLiteDatabase database = getWritableDatabase();
        int rowCount = database.delete(addOnsTable,null,null);
        database.close();
        if (rowCount >= 0)
            return true;
        else
            return false;
    }

    public Boolean brochureExists(int brochureId){
        Boolean brochureExists = false;

        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[1];
        args[0] = String.valueOf(brochureId);
        Cursor cursor=db.rawQuery(brochureExistsQuery,args);

        // The result is true if at least one row has this BrochureID.
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                brochureExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return brochureExists;
    }

    public Boolean hasUserLiked(int userId,int postId){
        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[2];
        args[0] = String.valueOf(userId);
        args[1] = String.valueOf(postId);
        Cursor cursor=db.rawQuery(selectUserLikeForPost,args);
        Boolean userLike = false;
        // A single like row for the user and post is enough to return true.
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                userLike = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return userLike;
    }

    public Boolean deleteBrochure(int brochureId){
        SQLiteDatabase database = getWritableDatabase();
        String[] args = new String[1];
        args[0]= String.valueOf(brochureId);
        int rowCount = database.delete(brochureTable, "BrochureID = ?", args);
        database.close();
        if (rowCount > 0)
            return true;
        else
            return false;
    }

    /**
     * <editor-fold desc="Intercom Screens">
     */
    public boolean clearOfferTemplates() {
        SQLiteDatabase db = this.getWritableDatabase();

        int rowCount = db.delete(offerTemplatesTable, null, null);

        db.close();

        return rowCount >= 0;
    }

    public boolean updatePostTypeChecked(int postTypeId,int flag){

        ContentValues cv = new ContentValues();
        cv.put("PostTypeId",postTypeId);
        cv.put("IsChecked",flag);

        SQLiteDatabase db = getWritableDatabase();

        String[] args = new String[1];
        args[0]=String.valueOf(postTypeId);

        // The WHERE clause filters on PostTypeId only, so every group's mapping row for this post
        // type gets the same IsChecked. PostTypeId is written back with its own value.
        long rowCount = db.update(postTypeGroupMappingTable,cv, "PostTypeId =?",args);

        db.close();

        // Unlike the delete methods, this returns false when no row matched.
        return (rowCount > 0);
    }

    public  Boolean isPostTypeMappedToGroup(int groupId,int postTypeId){
        Boolean isMapped = false;

        SQLiteDatabase db = this.getWritableDatabase();

        // The arguments follow the placeholder order, postTypeId first and then groupId.
        Cursor cursor=db.rawQuery("SELECT PostTypeId FROM PostTypeIntercomGroupMapping WHERE PostTypeId = ? AND IntercomGroupId = ?",new String[]{String.valueOf(postTypeId),String.valueOf(groupId)});

        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isMapped = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isMapped;
    }

    /**
     * </editor-fold>
     */
    public ArrayList<IntercomGroup> getActiveIntercomGroups(){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(activeIntercomGroupsQuery, null);
        ArrayList<IntercomGroup> intercomGroups = new ArrayList<IntercomGroup>();
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                IntercomGroup intercomGroup = new IntercomGroup();
                intercomGroup.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                intercomGroup.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                intercomGroup.categoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                intercomGroup.categoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                intercomGroup.isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
                intercomGroup.memberCount = cursor.getInt(cursor.getColumnIndex("MemberCount"));
                intercomGroup.lastUpdatedDate = cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
                intercomGroup.isMuted = cursor.getInt(cursor.getColumnIndex("IsGroupMute"));

                intercomGroup.shopId = cursor.getInt(cursor.getColumnIndex("ShopId"));
                intercomGroup.notificationCount = cursor.getInt(cursor.getColumnIndex("NotificationCount"));
                intercomGroup.postCount = cursor.getInt(cursor.getColumnIndex("PostCount"));
                intercomGroup.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                // Initials and background colour are computed on every read, not stored, so the
                // colour may differ between calls.
                intercomGroup.displayName = Application.getInitials(intercomGroup.groupName);
                intercomGroup.description = Application.getRandomColor();
                intercomGroup.isJoin = cursor.getInt(cursor.getColumnIndex("IsJoin"));
                intercomGroup.isPrivate = cursor.getInt(cursor.getColumnIndex("IsPrivate"));
                intercomGroup.isOwner = cursor.getInt(cursor.getColumnIndex("IsOwner"));
                intercomGroup.canDealersChat = cursor.getInt(cursor.getColumnIndex("CanDealersChat"));
                intercomGroup.onlyOwnerCanPost = cursor.getInt(cursor.getColumnIndex("OnlyOwnerCanPost"));
                intercomGroup.isDealerVisible = cursor.getInt(cursor.getColumnIndex("IsDealerVisible"));
                intercomGroup.acknowledgeComments = cursor.getInt(cursor.getColumnIndex("IsAcknowledgeComment"));
                intercomGroup.shareExternal = cursor.getInt(cursor.getColumnIndex("ShareExternal"));
                intercomGroup.shareViaCog = cursor.getInt(cursor.getColumnIndex("ShareViaCog"));
                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroup.acknowledgePost = cursor.getInt(cursor.getColumnIndex("IsAcknowledgePost"));
                intercomGroup.notifyOnAllComment = cursor.getInt(cursor.getColumnIndex("NotificationOnAllComment"));
                intercomGroup.geoTagging = cursor.getInt(cursor.getColumnIndex("IsGeoTagging"));
                intercomGroups.add(intercomGroup);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return intercomGroups;
    }

    public ArrayList<IntercomGroup> getJoinedIntercomGroups(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Only the five selected columns are read. The other IntercomGroup fields keep their
        // defaults, so this list must not be used where membership or permission flags are needed.
        Cursor cursor=db.rawQuery(joinedIntercomGroupsQuery, null);
        ArrayList<IntercomGroup> intercomGroups = new ArrayList<IntercomGroup>();
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                IntercomGroup intercomGroup = new IntercomGroup();
                intercomGroup.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                intercomGroup.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));

                intercomGroup.image = cursor.getString(cursor.getColumnIndex("IntercomGroupImage"));
                intercomGroup.displayName = Application.getInitials(intercomGroup.groupName);
                intercomGroup.description = Application.getRandomColor();

                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroups.add(intercomGroup);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return intercomGroups;
    }

    public ArrayList<ReviewItem> getRatingsByVendor(int vendorId){
        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[1];
        args[0] = String.valueOf(vendorId);
        Cursor cursor=db.rawQuery(ratingsByVendorQuery,args);
        ArrayList<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ReviewItem reviewItem = new ReviewItem();
                reviewItem.userId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                reviewItem.userName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                reviewItem.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                reviewItem.rating = cursor.getString(cursor.getColumnIndex("CustomerRating"));
                reviewItem.createDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                // Reviews read from the local table are always start collapsed.
                reviewItem.isExpanded = false;
                cursor.moveToNext();
                reviewItems.add(reviewItem);
            }
        }
        cursor.close();
        db.close();
        return reviewItems;
    }

    public CategoryColor getPostTypeColorMapping(int groupId,int postTypeId){

        CategoryColor categoryColor = null;

        SQLiteDatabase db=this.getWritableDatabase();
        String sql = "SELECT "+
                        "PostTypeId," +
                        "Type," +
                        "p.ColorId," +
                        "HexCode," +
                        "IsDefault," +
                        "IsChecked " +
                    "FROM PostTypeIntercomGroupMapping p "+
                    "INNER JOIN  PostColors pc ON p.ColorId = pc.ColorId "+
                    "WHERE IntercomGroupId = ? AND PostTypeId = ?";

        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(groupId),String.valueOf(postTypeId)});

        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // With several matching rows the last one wins. The result is null when the group
                // has no mapping for this post type.
                categoryColor = new CategoryColor();
                categoryColor.name = cursor.getString(cursor.getColumnIndex("Type"));
                categoryColor.colorId = cursor.getInt(cursor.getColumnIndex("ColorId"));
                categoryColor.colorCode = cursor.getString(cursor.getColumnIndex("HexCode"));
                categoryColor.id = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                categoryColor.isDefault = cursor.getInt(cursor.getColumnIndex("IsDefault"));
                categoryColor.isChecked = cursor.getInt(cursor.getColumnIndex("IsChecked"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return categoryColor;
    }

    public boolean addOnExists(int addOnId){

        boolean addOnExists = false;

        SQLiteDatabase db=this.getWritableDatabase();
        String[] args = new String[1];
        args[0] = String.valueOf(addOnId);
        Cursor cursor=db.rawQuery(addOnExistsQuery,args);

        if(cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                addOnExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return addOnExists;
    }

    public static String usersLikesSocialDataTable = "UsersLikesSocialData";

    public static String selectAddOnById = "SELECT * FROM AddOns WHERE Id = ?";

    public static String selectOfferTemplatesByBusinessCategory = "SELECT * FROM OfferTemplates WHERE BusinessCategoryId = ?";

    public static String selectIntercomGroupExistsQuery = "SELECT IntercomGroupId FROM Intercomgroups WHERE IntercomGroupId = ?";

    /**
     * SQLite matches table names without regard to case, so IntercomGroups here is the same table
     * as Intercomgroups. If the group has no row, the subquery yields NULL, the comparison matches
     * nothing and getShopForGroup returns null.
     */
    public static String selectShopForGroupQuery = "SELECT name, shopID From Shop Where shopID = (Select ShopId From IntercomGroups Where IntercomGroupId = ?)";

    public static String selectIntercomGroupMemberCountById = "SELECT MemberCount FROM Intercomgroups WHERE IntercomGroupId = ?";

    public static String selectAllIntercomGroupPosts = "SELECT * FROM IntercomgroupsPost";

    /**
     * Always returns an AddOn, never null. With no matching row, every field keeps its default
     * value. If several rows share the Id, the last row read wins.
     */
    public AddOn getAddOn(int addOnId)
    {
        SQLiteDatabase db = getWritableDatabase();

        String[] params = {String.valueOf(addOnId)};
        Cursor c = db.rawQuery(selectAddOnById, params);
        AddOn addOn = new AddOn();
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                // Column names must match the table schema exactly. getColumnIndex returns -1 for
                // an unknown name, and the read then fails.
                addOn.id = c.getInt(c.getColumnIndex("Id"));
                addOn.name = c.getString(c.getColumnIndex("Name"));
                addOn.noOfDays = c.getInt(c.getColumnIndex("NoOfDays"));
                addOn.levelNo = c.getInt(c.getColumnIndex("LevelNo"));
                addOn.addOnPriority = c.getInt(c.getColumnIndex("AddOnPriority"));
                addOn.description = c.getString(c.getColumnIndex("Description"));
                addOn.parentId = c.getInt(c.getColumnIndex("ParentId"));
                addOn.totalCount = c.getInt(c.getColumnIndex("TotalCount"));
                addOn.cost = c.getInt(c.getColumnIndex("Cost"));
                addOn.hexColour = c.getString(c.getColumnIndex("HexColour"));
                addOn.oneLineDescription = c.getString(c.getColumnIndex("OneLineDescription"));

                // Only a stored 1 counts as true. A 0 or any other value gives false. The same
                // mapping is used for every boolean column in this class.
                int booleanValue = c.getInt(c.getColumnIndex("IsStartDateRequired"));
                if (booleanValue == 1)
                    addOn.isStartDateRequired = true;
                else
                    addOn.isStartDateRequired = false;

                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return addOn;
    }

    /**
     * delete reports the number of removed rows, which is never negative. This returns true even
     * when the table was already empty.
     */
    public Boolean clearIntercomGroups()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(intercomGroupsTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    // Loads up to 10 comments older than offsetId, returned in ascending order.
    public ArrayList<Comment> getSocialComments(int socialPostId, int offsetId)
    {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<Comment> commentList = new ArrayList<Comment>();
        try
        {
            // The inner query takes the 10 highest CommentIds below offsetId, and the outer query
            // puts them back in ascending order. With ids 1 to 25 and offsetId 20, it returns 10
            // through 19. Passing 10 as the next offsetId then gives 1 through 9.
            String selectQuery = "SELECT * FROM (SELECT * FROM SocialComment WHERE SocialPostId = ? AND CommentId < ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId";
            String[] params = {String.valueOf(socialPostId), String.valueOf(offsetId)};

            Cursor c = db.rawQuery(selectQuery, params);
            if (c.moveToFirst())
            {
                while (!c.isAfterLast())
                {
                    Comment comment = new Comment();
                    comment.commentId = c.getInt(c.getColumnIndex("CommentId"));
                    comment.postId = c.getInt(c.getColumnIndex("SocialPostId"));
                    comment.userId = c.getInt(c.getColumnIndex("UserId"));
                    comment.userName = c.getString(c.getColumnIndex("UserName"));
                    comment.userTypeId = c.getInt(c.getColumnIndex("UserTypeId"));
                    comment.mentionUserId = c.getInt(c.getColumnIndex("MentionUserId"));
                    comment.mentionUserName = c.getString(c.getColumnIndex("MentionUserName"));
                    comment.mentionUserTypeId = c.getInt(c.getColumnIndex("MentionUserTypeId"));
                    comment.comment = c.getString(c.getColumnIndex("Comment"));
                    comment.image = c.getString(c.getColumnIndex("Image"));
                    comment.userImage = c.getString(c.getColumnIndex("UserImage"));
                    int booleanInt = c.getInt(c.getColumnIndex("IsActive"));
                    if (booleanInt == 1)
                        comment.isActive = true;
                    else
                        comment.isActive = false;
                    comment.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                    comment.messageType = c.getString(c.getColumnIndex("MessageType"));

                    commentList.add(comment);
                    c.moveToNext();
                }
            }
            c.close();
            db.close();
        }
        catch (Exception es)
        {
            // Any exception ends the read. The method then returns the comments collected so far,
            // which may be a partial or empty list.
            db.close();
        }
        return commentList;
    }

    /**
     * Returns null when no comment matches both ids. If several rows match, the last row read
     * wins.
     */
    public Comment getSocialComment(int commentId, int socialPostId)
    {
        SQLiteDatabase db = getWritableDatabase();
        Comment comment = null;

        String[] params = {String.valueOf(commentId), String.valueOf(socialPostId)};
        Cursor c = db.rawQuery(selectSocialCommentByIdAndPost, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                comment = new Comment();
                comment.commentId = c.getInt(c.getColumnIndex("CommentId"));
                comment.postId = c.getInt(c.getColumnIndex("SocialPostId"));
                comment.userId = c.getInt(c.getColumnIndex("UserId"));
                comment.userName = c.getString(c.getColumnIndex("UserName"));
                comment.userTypeId = c.getInt(c.getColumnIndex("UserTypeId"));
                comment.mentionUserId = c.getInt(c.getColumnIndex("MentionUserId"));
                comment.mentionUserName = c.getString(c.getColumnIndex("MentionUserName"));
                comment.mentionUserTypeId = c.getInt(c.getColumnIndex("MentionUserTypeId"));
                comment.comment = c.getString(c.getColumnIndex("Comment"));
                comment.image = c.getString(c.getColumnIndex("Image"));
                comment.userImage = c.getString(c.getColumnIndex("UserImage"));
                int booleanInt = c.getInt(c.getColumnIndex("IsActive"));
                if (booleanInt == 1)
                    comment.isActive = true;
                else
                    comment.isActive = false;
                comment.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                comment.messageType = c.getString(c.getColumnIndex("MessageType"));

                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return comment;
    }

    /**
     * Loads every row of IntercomgroupsPost with no filter and no ORDER BY, so the list order is
     * whatever SQLite returns.
     */
    public ArrayList<PostItem> getIntercomPosts()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.rawQuery(selectAllIntercomGroupPosts, null);
        ArrayList<PostItem> postItemList = new ArrayList<>();
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                PostItem postItem = new PostItem();

                postItem.rowNumber = c.getInt(c.getColumnIndex("RowNumber"));
                postItem.postId = c.getInt(c.getColumnIndex("PostId"));
                postItem.userId = c.getInt(c.getColumnIndex("UserId"));
                postItem.userName = c.getString(c.getColumnIndex("UserName"));
                postItem.commentCount = c.getInt(c.getColumnIndex("CommentCount"));
                postItem.imagePath = c.getString(c.getColumnIndex("Image"));
                postItem.userImage = c.getString(c.getColumnIndex("UserImage"));

                int booleanInt = c.getInt(c.getColumnIndex("IsActive"));
                if (booleanInt == 1)
                    postItem.isActive = true;
                else
                    postItem.isActive = false;

                booleanInt = c.getInt(c.getColumnIndex("IsVendorMute"));
                if (booleanInt == 1)
                    postItem.isVendorMuted = true;
                else
                    postItem.isVendorMuted = false;

                postItem.text = c.getString(c.getColumnIndex("Text"));

                postItem.groupId = c.getInt(c.getColumnIndex("IntercomGroupId"));

                postItem.groupName = c.getString(c.getColumnIndex("IntercomGroupName"));

                postItem.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                postItem.messageType = c.getString(c.getColumnIndex("MessageType"));
                postItem.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));

                // These flags stay as raw ints, unlike the columns above that are mapped to
                // booleans. Values other than 0 and 1 pass through unchanged.
                postItem.answered = c.getInt(c.getColumnIndex("IsAnswer"));

                postItem.canViewDetailResult = c.getInt(c.getColumnIndex("IsViewDetailResult"));

                postItem.canViewPollResult = c.getInt(c.getColumnIndex("IsViewPollingResult"));

                postItem.canCommentOnPoll = c.getInt(c.getColumnIndex("IsCommentOnPoll"));

                postItem.recurring = c.getInt(c.getColumnIndex("IsRecurringPost"));

                postItem.pollTypeId = c.getInt(c.getColumnIndex("PollTypeId"));

                postItem.multimediaModifiedDate = c.getString(c.getColumnIndex("MultimediaModifiedDate"));
                postItem.isPublic = c.getInt(c.getColumnIndex("IsPublic"));

                booleanInt = c.getInt(c.getColumnIndex("IsCommentDownload"));
                if (booleanInt == 1)
                    postItem.isCommentDownload = true;
                else
                    postItem.isCommentDownload = false;

                booleanInt = c.getInt(c.getColumnIndex("IsPostMute"));
                if (booleanInt == 1)
                    postItem.isPostMuted = true;
                else
                    postItem.isPostMuted = false;

                // Poll options and answers are not read by this query. Both are left null rather
                // than empty, so readers of these fields must check for null.
                postItem.pollOptions = null;
                postItem.pollAnswers = null;

                postItemList.add(postItem);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return postItemList;
    }

    /**
     * Returns an empty list, never null, when the category has no templates.
     */
    public ArrayList<OfferTemplate> getOfferTemplates(int businessCategoryId)
    {
        SQLiteDatabase db = getWritableDatabase();

        String[] params = {String.valueOf(businessCategoryId)};
        Cursor c = db.rawQuery(selectOfferTemplatesByBusinessCategory, params);
        ArrayList<OfferTemplate> offerTemplates = new ArrayList<OfferTemplate>();
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                OfferTemplate offerTemplate = new OfferTemplate();
                offerTemplate.id = c.getInt(c.getColumnIndex("Id"));
                offerTemplate.title = c.getString(c.getColumnIndex("Title"));
                offerTemplate.description = c.getString(c.getColumnIndex("Description"));
                offerTemplate.createdDate = c.getString(c.getColumnIndex("CreatedDate"));
                offerTemplate.businessCategoryId = c.getInt(c.getColumnIndex("BusinessCategoryId"));
                offerTemplates.add(offerTemplate);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return offerTemplates;
    }

    /**
     * Returns every comment for every post, with no filter. An empty table gives an empty list.
     */
    public ArrayList<IntercomComment> getIntercomComments()
    {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(selectAllPostComments, null);

        ArrayList<IntercomComment> commentList = new ArrayList<IntercomComment>();
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                IntercomComment comment = new IntercomComment();
                comment.commentId = c.getInt(c.getColumnIndex("CommentId"));
                comment.postId = c.getInt(c.getColumnIndex("PostId"));
                comment.userId = c.getInt(c.getColumnIndex("UserId"));
                comment.userName = c.getString(c.getColumnIndex("UserName"));
                comment.mentionUserId = c.getInt(c.getColumnIndex("MentionUserId"));
                comment.mentionUserName = c.getString(c.getColumnIndex("MentionUserName"));
                comment.text = c.getString(c.getColumnIndex("Comment"));
                comment.image = c.getString(c.getColumnIndex("Image"));
                comment.userImage = c.getString(c.getColumnIndex("UserImage"));

                int booleanInt = c.getInt(c.getColumnIndex("IsActive"));
                if (booleanInt == 1)
                    comment.isActive = true;
                else
                    comment.isActive = false;

                comment.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                comment.messageType = c.getString(c.getColumnIndex("MessageType"));

                commentList.add(comment);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return commentList;
    }

    /**
     * businessCategoryId is concatenated into the where clause rather than bound as an argument.
     * Returns true even when no template matched.
     */
    public boolean deleteOffersByCategory(int businessCategoryId)
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(offerTemplatesTable, "BusinessCategoryId=" + String.valueOf(businessCategoryId), null);
        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * Sets the flag on every SocialPost row with this id. Returns true only when at least one row
     * changed, unlike the delete helpers, which also return true when no row was removed.
     */
    public boolean updateCommentDownload(int socialPostId, int isCommentDownload)
    {
        ContentValues values = new ContentValues();
        values.put("IsCommentDownload", Integer.valueOf(isCommentDownload));

        String whereClause = "SocialPostId =?";

        SQLiteDatabase db = getWritableDatabase();

        String[] params = {String.valueOf(socialPostId)};
        long affectedRows = db.update(VendorDatabaseHelper.socialPostTable, values, whereClause, params);

        db.close();

        if (affectedRows > 0)
            return true;
        else
            return false;
    }

    public ShopInfo getShopForGroup(int intercomGroupId)
    {
        SQLiteDatabase db = getWritableDatabase();
        ShopInfo shopInfo = null;

        String[] params = {String.valueOf(intercomGroupId)};
        Cursor c = db.rawQuery(selectShopForGroupQuery, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                shopInfo = new ShopInfo();
                shopInfo.shopId = c.getInt(c.getColumnIndex("shopID"));
                shopInfo.name = c.getString(c.getColumnIndex("name"));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return shopInfo;
    }

    public Boolean clearGroupOwnerData()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(groupOwnerDataTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one like row exists for this user and post. The loop only walks the rows,
     * so any number of matches gives the same result.
     */
    public boolean hasUserLikedPost(int userId, int socialPostId)
    {
        SQLiteDatabase db = getWritableDatabase();

        Boolean hasLike = false;
        String[] params = {String.valueOf(userId), String.valueOf(socialPostId)};
        Cursor c = db.rawQuery(VendorDatabaseHelper.selectSocialLikeForUser, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                hasLike = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return hasLike;
    }

    public Boolean clearVendorDetails()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(vendorDetailsTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when PendingMembers holds at least one row for this user in this group, and false
     * otherwise.
     */
    public Boolean isPendingMember(int intercomGroupId, int userId)
    {
        SQLiteDatabase db = getWritableDatabase();
        Boolean isPendingMember = false;

        // Values are bound in query order, user first and group second. That is the reverse of
        // this method's parameter order.
        String[] params = {String.valueOf(userId), String.valueOf(intercomGroupId)};
        Cursor c = db.rawQuery(selectPendingMember, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                isPendingMember = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return isPendingMember;
    }

    /**
     * True when at least one Intercomgroups row carries this id.
     */
    public boolean isIntercomGroupExists(int intercomId)
    {
        SQLiteDatabase db = getWritableDatabase();
        Boolean exists = false;
        String[] params = {String.valueOf(intercomId)};

        Cursor c = db.rawQuery(selectIntercomGroupExistsQuery, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                exists = true;
                c.moveToNext();
            }

        }
        c.close();
        db.close();
        return exists;
    }

    /**
     * Returns 0 both for an unknown group and for a group whose stored count is 0, and callers
     * cannot tell these apart. If several rows match, the last one read wins.
     */
    public int getMemberCount(int groupId)
    {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        String[] params = {String.valueOf(groupId)};
        Cursor c = db.rawQuery(selectIntercomGroupMemberCountById, params);

        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                count = c.getInt(c.getColumnIndex("MemberCount"));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return count;
    }

    public Boolean clearDealersData()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(dealersDataTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * Returns true even when the user had no pending row for this group.
     */
    public boolean removePendingMember(int intercomGroupId, int userId)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Bound user first and group second to match the where clause, although the method takes
        // the group id first.
        String[] params = {String.valueOf(userId), String.valueOf(intercomGroupId)};

        String whereClause = "UserId = ? AND IntercomGroupId = ?";

        int delete = db.delete(pendingMembersTable, whereClause, params);

        db.close();

        if (delete > 0)
            return true;
        else
            return false;
    }

    public Boolean clearUsersLikesData()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(usersLikesDataTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * Removes every row with this group id. Returns true even when none existed.
     */
    public Boolean deleteIntercomGroup(int groupId)
    {
        SQLiteDatabase db = getWritableDatabase();
        String[] params = {String.valueOf(groupId)};

        String whereClause = "IntercomGroupId = ?";

        int delete = db.delete(intercomGroupsTable, whereClause, params);

        db.close();

        if (delete > 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one SocialCardDetails row exists for this shop and stats type.
     */
    public boolean hasSocialCardStats(int shopId, int statsType)
    {
        SQLiteDatabase db = getWritableDatabase();

        Boolean hasStats = false;
        String[] params = {String.valueOf(shopId), String.valueOf(statsType)};
        Cursor c = db.rawQuery(VendorDatabaseHelper.selectSocialCardDetailsByShopAndType, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                hasStats = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return hasStats;
    }

    public Boolean clearPostTypeMapping()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(postTypeGroupMappingTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

    /**
     * Removes every group row belonging to the shop, not a single group. Returns true even when
     * the shop had no groups.
     */
    public Boolean deleteGroupsByShop(int shopId)
    {
        SQLiteDatabase db = getWritableDatabase();
        String[] params = {String.valueOf(shopId)};

        String whereClause = "ShopId = ?";

        int delete = db.delete(intercomGroupsTable, whereClause, params);

        db.close();

        if (delete >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when the post has at least one stored row for this option id.
     */
    public boolean hasPollOption(int postId, int optionsId)
    {
        SQLiteDatabase db = getWritableDatabase();

        Boolean hasOption = false;
        String[] params = {String.valueOf(postId), String.valueOf(optionsId)};
        Cursor c = db.rawQuery(VendorDatabaseHelper.selectPollOptionByPostAndId, params);
        if (c.moveToFirst())
        {
            while (!c.isAfterLast())
            {
                hasOption = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return hasOption;
    }

    public Boolean clearPostColors()
    {
        SQLiteDatabase db = getWritableDatabase();
        int remove = db.delete(postColorsTable, null, null);

        db.close();

        if (remove >= 0)
            return true;
        else
            return false;
    }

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
                intercomGroup.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                intercomGroup.imageUrl = cursor.getString(cursor.getColumnIndex("IntercomGroupImage"));

                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));

                intercomGroup.displayName = Application.getInitials(intercomGroup.groupName);
                // A new color is drawn on every read, so the same group can get a different avatar
                // color on each load.
                intercomGroup.description = Application.getRandomColor();
                intercomGroupsList.add(intercomGroup);
                cursor.moveToNext();
            }
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
                // The poll screen reads the schedule id as displayIndex.
                postItem.displayIndex = postItem.scheduleId = cursor.getInt(cursor.getColumnIndex("ScheduleId"));
                postItem.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                postItem.text = cursor.getString(cursor.getColumnIndex("Text"));
                postItem.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                postItem.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                // Only a stored 1 becomes true. Any other value, such as 0 or 2, becomes false.
                postItem.isActive = cursor.getInt(cursor.getColumnIndex("IsActive")) == 1;

                postItem.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                postItem.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                postItem.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));

                // These three flags and isRecurringPost stay as raw ints, unlike isActive, so
                // callers compare them against numbers.
                postItem.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                postItem.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                postItem.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));

                postItem.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                // The screens read the cron as extraInfo.
                postItem.extraInfo = postItem.cronExpression = cursor.getString(cursor.getColumnIndex("CronExpression"));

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
        }
        cursor.close();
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
        }
        cursor.close();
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
                post.liked = cursor.getInt(cursor.getColumnIndex("Islike"));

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
                post.intercomPosts = null;
                post.likes = null;
                posts.add(post);
                cursor.moveToNext();
            }
        }
        cursor.close();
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
        }
        cursor.close();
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
                post.liked = cursor.getInt(cursor.getColumnIndex("Islike"));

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

                post.intercomPosts = null;
                post.likes = null;
                posts.add(post);
                cursor.moveToNext();
            }
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
                intercomGroup.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                intercomGroup.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                intercomGroup.categoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                intercomGroup.categoryName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                intercomGroup.isActive = cursor.getInt(cursor.getColumnIndex("IsActive"));

                intercomGroup.memberCount = cursor.getInt(cursor.getColumnIndex("MemberCount"));
                intercomGroup.lastUpdatedDate = cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));

                intercomGroup.isMuted = cursor.getInt(cursor.getColumnIndex("IsGroupMute"));

                intercomGroup.shopId = cursor.getInt(cursor.getColumnIndex("ShopId"));
                intercomGroup.notificationCount = cursor.getInt(cursor.getColumnIndex("NotificationCount"));
                intercomGroup.postCount = cursor.getInt(cursor.getColumnIndex("PostCount"));
                intercomGroup.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));

                // Initials are taken after the name is read, so they reflect the stored name.
                intercomGroup.initials = Application.getInitials(intercomGroup.groupName);
                intercomGroup.avatarColor = Application.getRandomColor();

                intercomGroup.isJoin = cursor.getInt(cursor.getColumnIndex("IsJoin"));

                intercomGroup.isPrivate = cursor.getInt(cursor.getColumnIndex("IsPrivate"));
                intercomGroup.isOwner = cursor.getInt(cursor.getColumnIndex("IsOwner"));

                intercomGroup.canDealersChat = cursor.getInt(cursor.getColumnIndex("CanDealersChat"));

                intercomGroup.onlyOwnerCanPost = cursor.getInt(cursor.getColumnIndex("OnlyOwnerCanPost"));

                intercomGroup.isDealerVisible = cursor.getInt(cursor.getColumnIndex("IsDealerVisible"));

                intercomGroup.acknowledgeComments = cursor.getInt(cursor.getColumnIndex("IsAcknowledgeComment"));

                intercomGroup.shareExternal = cursor.getInt(cursor.getColumnIndex("ShareExternal"));
                intercomGroup.shareViaCog = cursor.getInt(cursor.getColumnIndex("ShareViaCog"));

                intercomGroup.canMembersCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroup.acknowledgePost = cursor.getInt(cursor.getColumnIndex("IsAcknowledgePost"));
                intercomGroup.notifyOnAllComment = cursor.getInt(cursor.getColumnIndex("NotificationOnAllComment"));
                intercomGroup.geoTagging = cursor.getInt(cursor.getColumnIndex("IsGeoTagging"));
                intercomGroup.info = cursor.getString(cursor.getColumnIndex("Info"));
                intercomGroup.onlyJacUsersAllowed = cursor.getInt(cursor.getColumnIndex("OnlyJACUsersAllowed"));
                intercomGroup.caption = cursor.getString(cursor.getColumnIndex("Caption"));
                intercomGroup.notifyOnPost = cursor.getInt(cursor.getColumnIndex("NotificationOnPost"));
                intercomGroup.allowComments = cursor.getInt(cursor.getColumnIndex("AllowComments"));

                cursor.moveToNext();
            }
        }
        cursor.close();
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
                taskComment.commentId = cursor.getInt(cursor.getColumnIndex("Id"));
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
        }
        cursor.close();
        sqLiteDatabase.close();
        return taskComment;
    }

    public static String CreateSelectedBusinessShopSql = "CREATE TABLE SelectedBusinessShop (shopID INT,BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";

    public static String DropSelectedBusinessShopSql = "DROP TABLE IF EXISTS SelectedBusinessShop";

    public static String SelectBusinessShopByCategorySql = "SELECT * FROM SelectedBusinessShop WHERE shopID = ? AND BusinessCategoryId = ?";

    public static String SelectBusinessShopByShopSql = "SELECT * FROM SelectedBusinessShop WHERE shopID =?";

    /**
     * Only rows whose isChecked is exactly 1 count as checked.
     */
    public static String CheckedSelectedShopQuery = "SELECT * FROM SelectedBusinessShop WHERE shopID =? AND isChecked = 1";

    /**
     * Selects the id it is given, so a returned row only shows that the StateId exists.
     */
    public static String SelectStateIdById = "SELECT StateId FROM State WHERE StateId = ?";

    public static String UserTypeQuery = "SELECT * FROM UserType";

    public static String selectShopFeatureMappingByShopAndFeature = "SELECT * FROM ShopFeatureMapping WHERE shopID =? AND FeatureId = ?";

    /**
     * PostCount + 1 leaves a NULL PostCount as NULL, so the column needs a numeric value for the
     * increment to take effect.
     */
    public static String IncrementIntercomGroupPostCount = "UPDATE Intercomgroups SET PostCount = (PostCount + 1) WHERE IntercomGroupId= ? ";

    /**
     * The inner joins drop any post whose PostTypeId has no row for the post's group in
     * PostTypeIntercomGroupMapping, or whose mapped ColorId has no PostColors row. datetime()
     * gives NULL for ModifiedDate text it cannot parse, and NULLs sort last under DESC.
     */
    public static String SelectPostsWithColorByGroup = "SELECT p.*,c.HexCode FROM IntercomgroupsPost p " +
            "INNER JOIN PostTypeIntercomGroupMapping pm ON p.PostTypeId = pm.PostTypeId AND pm.IntercomGroupId = p.IntercomGroupId " +
            "INNER JOIN PostColors c ON c.ColorId = pm.ColorId WHERE p.IntercomGroupId = ? ORDER BY datetime(p.ModifiedDate) DESC";

    /**
     * Highest RowNumber in the group; the WHERE uses a lower-case column name, which SQLite
     * matches to IntercomGroupId.
     */
    public static String SelectLastPostRowNumber = "SELECT RowNumber FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY RowNumber DESC LIMIT 1";

    public static String SelectIsPostDownloaded = "SELECT IsPostDownloaded FROM IntercomGroups WHERE IntercomGroupId = ?";

    public static String SelectLastPostId = "SELECT PostId FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY PostId DESC LIMIT 1";

    /**
     * One call raises both CommentCount and NotificationCount by 1 for the group.
     */
    public static String IncrementCommentCountSql = "UPDATE IntercomGroups SET CommentCount = (CommentCount + 1), NotificationCount = (NotificationCount + 1) WHERE IntercomGroupId= ? ";

    /**
     * No lower bound is applied here; a CommentCount of 0 becomes -1.
     */
    public static String DecrementCommentCountSql2 = "UPDATE Intercomgroups SET CommentCount = (CommentCount - 1) WHERE IntercomGroupId= ? ";

    public static String SelectCardIdNamesSql = "SELECT CardId, CardName FROM CardMasterCurrent";

    /**
     * INSERT ... SELECT * pairs columns by position, so CardMasterCurrent must have the same
     * column count and order as CardMaster. Rows are appended and existing rows in
     * CardMasterCurrent stay.
     */
    public static String CopyCardMasterSql = "INSERT INTO CardMasterCurrent SELECT * FROM CardMaster";

    public static String NewsFeedPostQuery = "SELECT * FROM IntercomNewsFeed WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * Same SQL as NewsFeedPostQuery; getNewsFeedPost uses it to read the full row.
     */
    public static String NewsFeedPostLookupQuery = "SELECT * FROM IntercomNewsFeed WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * Raises CommentCount on one news feed row, keyed by both group and post id.
     */
    public static String IncrementCommentCountSql2 = "UPDATE IntercomNewsFeed SET CommentCount = (CommentCount + 1) WHERE IntercomGroupId= ? AND PostId = ?";

    /**
     * Reads every SocialComment row into Comment objects. Returns an empty list when the table has
     * no rows.
     */
    public ArrayList<Comment> getSocialComments() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllSocialComments, null);
        ArrayList<Comment> comments = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Comment comment;
                comment = new Comment();

                comment = new Comment();
                // getColumnIndex returns -1 for a missing column and the getter then throws, so
                // these names must match the table schema.
                comment.commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                comment.postId = cursor.getInt(cursor.getColumnIndex("SocialPostId"));
                comment.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                comment.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                comment.userTypeId = cursor.getInt(cursor.getColumnIndex("UserTypeId"));
                comment.mentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                comment.mentionUserName = cursor.getString(cursor.getColumnIndex("MentionUserName"));
                comment.mentionUserTypeId = cursor.getInt(cursor.getColumnIndex("MentionUserTypeId"));
                comment.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                comment.image = cursor.getString(cursor.getColumnIndex("Image"));
                comment.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only 1 maps to true. 0, other values and NULL (read as 0 by getInt) all give
                // false.
                int intActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (intActive == 1) {
                    comment.isActive = true;
                } else {
                    comment.isActive = false;
                }
                comment.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                comment.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                comments.add(comment);

                cursor.moveToNext();
            }
        }
        cursor.close();
        // All rows are copied into objects before this close, because the cursor cannot be read
        // once the database is closed.
        db.close();
        return comments;
    }

    /**
     * Returns the IsPostDownloaded flag for the group, or 0 when no IntercomGroups row matches. If
     * several rows match, the last one read wins.
     */
    public int getIsPostDownloaded(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(SelectIsPostDownloaded, args);
        int isDownloaded = 0;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isDownloaded = cursor.getInt(cursor.getColumnIndex("IsPostDownloaded"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isDownloaded;
    }

    public Boolean clearUsersLikesSocialData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row in the table.
        int row = db.delete(UsersLikesSocialDataTable, null, null);
        db.close();
        return row >= 0 ? true : false;
    }

    /**
     * rawQuery compiles the UPDATE but runs it only when the cursor is first stepped, so the
     * moveToFirst call below is what applies the change.
     */
    public boolean incrementNewsFeedCommentCount(int intercomGroupId, int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId), String.valueOf(postId)};
        // Group id and post id bind in that order to the two ? placeholders.
        Cursor cursor = db.rawQuery(IncrementCommentCountSql2, args);

        Boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Builds a ShopCategory for each ShopTypeCategory row. The description is derived from the
     * Type text through Application.getInitials rather than read from the table.
     */
    public ArrayList<ShopCategory> getShopTypeCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllShopTypeCategories, null);
        ArrayList<ShopCategory> shopTypeCategories = new ArrayList<ShopCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ShopCategory shopCategory;
                shopCategory = new ShopCategory();
                shopCategory.id = cursor.getInt(cursor.getColumnIndex("ShopTypeId"));
                shopCategory.type = cursor.getString(cursor.getColumnIndex("Type"));
                shopCategory.status = cursor.getInt(cursor.getColumnIndex("IsActive"));
                shopCategory.description = Application.getInitials(shopCategory.type);
                // Uses the helper's context field, which must be set before this method is called.
                shopCategory.label = AppConstants.randomCrmSubscriptionColor(context);
                shopTypeCategories.add(shopCategory);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return shopTypeCategories;
    }

    /**
     * As with the other UPDATE statements run through rawQuery, the increment happens when
     * moveToFirst steps the cursor.
     */
    public boolean incrementPostCount(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(IncrementIntercomGroupPostCount, args);

        Boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * True when at least one news feed row has this group and post id pair.
     */
    public boolean hasNewsFeedPost(int intercomGroupId, int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId), String.valueOf(postId)};
        Cursor cursor = db.rawQuery(NewsFeedPostQuery, args);

        Boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns null when no row matches. If several rows match, the object built from the last row
     * is returned.
     */
    public PostItem getNewsFeedPost(int intercomGroupId, int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId), String.valueOf(postId)};
        Cursor cursor = db.rawQuery(NewsFeedPostLookupQuery, args);

        PostItem post = null;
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

                int intActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (intActive == 1) {
                    post.isActive = true;
                } else {
                    post.isActive = false;
                }
                int intVendorMute = cursor.getInt(cursor.getColumnIndex("IsVendorMute"));
                if (intVendorMute == 1) {
                    post.isVendorMuted = true;
                } else {
                    post.isVendorMuted = false;
                }
                int intPostMute = cursor.getInt(cursor.getColumnIndex("IsPostMute"));
                if (intPostMute == 1) {
                    post.isPostMuted = true;
                } else {
                    post.isPostMuted = false;
                }

                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                post.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                // IsCommentDownload = 1 marks the post's comments as already downloaded
                // (isSynced).
                int intSynced = cursor.getInt(cursor.getColumnIndex("IsCommentDownload"));
                if (intSynced == 1) {
                    post.isSynced = true;
                } else {
                    post.isSynced = false;
                }

                // Request fields are not stored in the table and start as null on each loaded
                // post.
                post.primaryRequest = null;
                post.secondaryRequest = null;

                post.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                post.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                post.answered = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                post.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                post.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                post.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));

                post.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                post.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                post.fileSizeText = cursor.getString(cursor.getColumnIndex("FileSize"));
                post.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                post.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                post.location = cursor.getString(cursor.getColumnIndex("Location"));
                post.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));

                post.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                post.expiryValue= cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                post.expiryDate= cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                post.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                post.multimediaModifiedDate= cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                post.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return post;
    }

    /**
     * Empties ShopTypeCategory by removing every row.
     */
    public Boolean clearShopTypeCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        int row = db.delete(shopTypeCategoryTable, null, null);
        db.close();

        return row >= 0 ? true : false;
    }

    /**
     * Runs IncrementCommentCountSql when moveToFirst steps the cursor, which raises both the
     * comment and the notification count.
     */
    public boolean incrementCommentCount(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(IncrementCommentCountSql, args);

        Boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Run clearCardMaster before this only if CardMaster itself should be emptied. This method
     * never clears CardMasterCurrent, so repeated calls append the same rows again unless table
     * constraints prevent it.
     */
    public boolean copyCardMasterToCurrent() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(CopyCardMasterSql, null);

        boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Runs the decrement when the cursor is first stepped. Calls that outnumber the increments can
     * push the count below zero.
     */
    public boolean decrementCommentCount(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(DecrementCommentCountSql2, args);

        Boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the group's posts newest first by ModifiedDate, each with its post type's colour.
     * Returns an empty list when nothing matches.
     */
    public ArrayList<PostItem> getPostsByGroup(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(SelectPostsWithColorByGroup, args);
        ArrayList<PostItem> posts = new ArrayList<PostItem>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PostItem post;
                post = new PostItem();
                post.rowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                post.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                post.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                post.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                post.commentCount = cursor.getInt(cursor.getColumnIndex("CommentCount"));
                post.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));

                int intActive = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (intActive == 1) {
                    post.isActive = true;
                } else {
                    post.isActive = false;
                }
                int intVendorMute = cursor.getInt(cursor.getColumnIndex("IsVendorMute"));
                if (intVendorMute == 1) {
                    post.isVendorMuted = true;
                } else {
                    post.isVendorMuted = false;
                }

                post.text = cursor.getString(cursor.getColumnIndex("Text"));
                post.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                post.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
                post.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                post.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                post.likeCount = cursor.getInt(cursor.getColumnIndex("LikeCount"));
                post.liked = cursor.getInt(cursor.getColumnIndex("Islike"));
                // A read is a like: the row's read count opens the list of who liked it.
                post.readCount = post.likeCount;
                post.isRead = post.liked;
                post.postTypeId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                // extraText carries the colour hex code from PostColors, not text from the post
                // row.
                post.extraText = cursor.getString(cursor.getColumnIndex("HexCode"));
                int intSynced = cursor.getInt(cursor.getColumnIndex("IsCommentDownload"));
                if (intSynced == 1) {
                    post.isSynced = true;
                } else {
                    post.isSynced = false;
                }
                int postMute = cursor.getInt(cursor.getColumnIndex("IsPostMute"));
                if (postMute == 1) {
                    post.isPostMuted = true;
                } else {
                    post.isPostMuted = false;
                }
                post.pollTypeId = cursor.getInt(cursor.getColumnIndex("PollTypeId"));
                post.answered = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                post.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                post.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                post.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                post.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));


                post.visible = cursor.getInt(cursor.getColumnIndex("IsVisible"));
                post.userImageModifiedDate = cursor.getString(cursor.getColumnIndex("UserImageModifiedDate"));
                post.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                post.fileSizeText = cursor.getString(cursor.getColumnIndex("FileSize"));
                post.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                post.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                post.location = cursor.getString(cursor.getColumnIndex("Location"));
                post.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                post.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                post.expiryValue= cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                post.expiryDate= cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                post.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                // syncState is filled from the NotReplyUserCount column.
                post.syncState=cursor.getInt(cursor.getColumnIndex("NotReplyUserCount"));
                post.multimediaModifiedDate= cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                post.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                post.primaryRequest = null;
                post.secondaryRequest = null;

                posts.add(post);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return posts;
    }

    /**
     * Appends CardParameters into CardParametersCurrent. Column order must match, as with
     * copyCardMasterToCurrent.
     */
    public boolean copyCardParametersToCurrent() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(copyCardParametersSql, null);

        boolean isExist = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExist = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExist;
    }

    /**
     * Returns the highest RowNumber in the group, or 0 when the group has no posts. LIMIT 1 keeps
     * the loop to a single row.
     */
    public int getLatestRowNumber(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(SelectLastPostRowNumber, args);
        int latestRowNumber = 0;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                latestRowNumber = cursor.getInt(cursor.getColumnIndex("RowNumber"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return latestRowNumber;
    }

    /**
     * Maps CardMasterCurrent rows to option items, with CardId as code and CardName as label, so
     * the result reflects the last copy into the Current table.
     */
    public ArrayList<OptionItem> getCardIdNames() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SelectCardIdNamesSql, null);
        ArrayList<OptionItem> cards = new ArrayList<OptionItem>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                OptionItem card = new OptionItem();
                card.code = cursor.getInt(cursor.getColumnIndex("CardId"));
                card.label = cursor.getString(cursor.getColumnIndex("CardName"));
                cards.add(card);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return cards;
    }

    /**
     * Highest PostId in the group, or 0 when the group has no posts. Callers cannot tell "no
     * posts" from a stored PostId of 0.
     */
    public int getLatestPostId(int intercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(intercomGroupId)};
        Cursor cursor = db.rawQuery(SelectLastPostId, args);
        int latestPostId = 0;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                latestPostId = cursor.getInt(cursor.getColumnIndex("PostId"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return latestPostId;
    }

    /**
     * Empties CardMaster by removing every row. CardMasterCurrent is untouched.
     */
    public boolean clearCardMaster() {
        SQLiteDatabase db = this.getWritableDatabase();
        int row = db.delete(cardMasterTable, null, null);
        db.close();
        return row >= 0;
    }

    /**
     * Returns null when the shop has no mapping for the feature. If duplicate rows exist, the last
     * one read is returned.
     */
    public AddOnCounts getShopFeatureMapping(int shopId, int featureId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {String.valueOf(shopId), String.valueOf(featureId)};
        Cursor cursor = db.rawQuery(selectShopFeatureMappingByShopAndFeature, args);
        AddOnCounts shopFeatureMapping = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                shopFeatureMapping = new AddOnCounts();
                // The column is spelled "shopID" as in the table; lookup is case sensitive in
                // getColumnIndex.
                shopFeatureMapping.shopId = cursor.getInt(cursor.getColumnIndex("shopID"));
                shopFeatureMapping.featureId = cursor.getInt(cursor.getColumnIndex("FeatureId"));
                shopFeatureMapping.totalCount = cursor.getInt(cursor.getColumnIndex("TotalCount"));
                shopFeatureMapping.sendCount = cursor.getInt(cursor.getColumnIndex("SendCount"));
                shopFeatureMapping.pendingCount = cursor.getInt(cursor.getColumnIndex("PendingCount"));
                shopFeatureMapping.tillDateCount = cursor.getInt(cursor.getColumnIndex("TillDateCount"));
                shopFeatureMapping.startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                shopFeatureMapping.endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return shopFeatureMapping;
    }

    public static String selectUserTypeIdById = "SELECT userTypeID FROM UserType WHERE userTypeID = ?";

    public static String dropUserTypeQuery = "DROP TABLE IF EXISTS UserType";

    public static String selectSubscriptionByName = "SELECT * FROM Subscription WHERE name =?";

    /**
     * Copies every matching row into one object, so when several rows share a name the last one
     * read wins. With no match, the object comes back with default field values rather than null.
     * The column-to-field mapping is positional by name: Monthly goes to subtitle, Quarterly to
     * address, HalfYearly to phone, Yearly to email and SubscriptionTypeId to priority.
     */
    public ContactDetails getSubscriptionByName(String name){
        ContactDetails connectDetails;
        SQLiteDatabase dbReadforSelectQuery = getWritableDatabase();
        Cursor cursor = dbReadforSelectQuery.rawQuery(VendorDatabaseHelper.selectSubscriptionByName, new String[] {name});
        connectDetails = new ContactDetails();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                connectDetails.title = cursor.getString(cursor.getColumnIndex("name"));
                connectDetails.subtitle = cursor.getString(cursor.getColumnIndex("Monthly"));
                connectDetails.address = cursor.getString(cursor.getColumnIndex("Quarterly"));
                connectDetails.phone = cursor.getString(cursor.getColumnIndex("HalfYearly"));
                connectDetails.email = cursor.getString(cursor.getColumnIndex("Yearly"));
                connectDetails.priority = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        dbReadforSelectQuery.close();
        return connectDetails;
    }

    /**
     * True when at least one UserType row has this id. Duplicate rows give the same answer as a
     * single row.
     */
    public Boolean hasUserType(int userTypeId) {

        SQLiteDatabase dbReadforSelectQuery = getWritableDatabase();
        Cursor cursor = dbReadforSelectQuery.rawQuery(VendorDatabaseHelper.selectUserTypeIdById, new String[] { String.valueOf(userTypeId) });

        Boolean isPresent=false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isPresent=true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        dbReadforSelectQuery.close();
        return isPresent;
    }

    /**
     * this method is used to clear intercom group post comments from db
     */
    public Boolean clearIntercomGroupPostComments(Context context){
        // The return value of this call is discarded; only its side effects, if any, happen before
        // the delete.
        getIntercomComments();
        SQLiteDatabase	db = this.getWritableDatabase();
        // A null where clause removes every row, and delete returns the number of rows removed.
        // That count is never negative, so this method returns true whenever the call completes,
        // even for an already empty table.
        int res = db.delete(intercomGroupPostCommentTable, null, null);
        db.close();
        return (res < 0)?false:true;
    }

	/**
	 * Lists the contacts in the offer's group whose analytics row matches both the given status
	 * and the offer id. A contact appears once per matching join row, so duplicate analytics rows
	 * produce duplicate entries.
	 */
	public ArrayList<ContactInfo> getOfferContacts(String offerId, String offerStatusId) {
		SQLiteDatabase db = getWritableDatabase();
		String selectQuery =  "select * from Appcontact ac\n" +
				"inner join ContactGroupMapping cgm \n" +
				"on ac.id = cgm.contactid   \n" +
				"inner join Offer ofr\n" +
				"on ofr.groupid   = cgm.groupid\n" +
				"inner join OfferAnalytics ofra\n" +
				"on ofra.offerID   = ofr.offerid\n" +
				"where ofra.offerstatusid = ? and ofra.offerID= ?\n"
				;
		// The arguments fill the placeholders in order: status first, then offer id, matching the
		// WHERE clause.
		Cursor c = db.rawQuery(selectQuery, new String[] { offerStatusId, offerId });
		ArrayList<ContactInfo> contactList = new ArrayList<>();
		if (c.moveToFirst()) {
			do {
				ContactInfo contact = new ContactInfo();
				// Column names map to differently named setters: id becomes the label, phoneId the
				// display name, and emailId the secondary text.
				contact.setLabel(c.getString(c.getColumnIndex("id")));
				contact.setRawName(c.getString(c.getColumnIndex("name")));
				contact.setDisplayName(c.getString(c.getColumnIndex("phoneId")));
				contact.setSecondaryText(c.getString(c.getColumnIndex("emailId")));
				String mobileNum = c.getString(c.getColumnIndex("mobileNum"));
				// An empty mobileNum stores 0. Any other value must parse as an int, so a
				// non-numeric value, or one above 2147483647, throws NumberFormatException. A null
				// value throws on equals.
				if (mobileNum.equals("")) {
					contact.extraInt1 = 0;
				} else {
					contact.extraInt1 = Integer.parseInt(c.getString(c.getColumnIndex("mobileNum")));
				}
				contact.setPhoneNumber(c.getString(c.getColumnIndex("contactNumber")));
				// actualUser must also be a numeric string, for example "1" becomes 1. Otherwise
				// parsing throws.
				contact.extraInt2 = Integer.parseInt(c.getString(c.getColumnIndex("actualUser")));
				contact.setDetail(c.getString(c.getColumnIndex("modifiedDate")));
				String initials = Application.getInitials(c.getString(c.getColumnIndex("name")));
				contact.extraText2 = initials;
				// A new colour is drawn on every call, so the same contact can get a different
				// colour each time the list is built.
				String color = Application.getRandomColor();
				contact.extraText1 = color;
				contactList.add(contact);
			} while (c.moveToNext());
		}
		db.close();
		c.close();
		return contactList;
	}

	/**
	 * Rewrites the four counters on the row keyed by shop and feature. If no row matches, nothing
	 * changes and nothing is reported.
	 */
	public void updateShopFeatureCounts(int featureId, int shopId, int totalCount, int sendCounts, int pendingCounts, int tillDateCounts) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
	    String SECOND_STATEMENT = "UPDATE ShopFeatureMapping SET TotalCount = ?,SendCount = ?,PendingCount = ?,TillDateCount = ? WHERE shopID =? AND FeatureId = ?";
	    SQLiteStatement secondStatement = db.compileStatement(SECOND_STATEMENT);
	    // Indexes 1 to 4 fill the SET list, and 5 and 6 fill shopID and FeatureId, in the order of
	    // the placeholders. Numbers are bound as text, for example 12 becomes "12".
	    secondStatement.bindString(1, totalCount + "");
	    secondStatement.bindString(2, sendCounts + "");
	    secondStatement.bindString(3, pendingCounts + "");
	    secondStatement.bindString(4, tillDateCounts + "");
	    secondStatement.bindString(5, shopId + "");
	    secondStatement.bindString(6, featureId + "");
	    secondStatement.executeUpdateDelete();
	    secondStatement.clearBindings();
	    // The transaction commits only because it is marked successful before endTransaction.
	    // Without this call, endTransaction would roll the update back.
	    db.setTransactionSuccessful();
	    db.endTransaction();
	    db.close();
	}

	public boolean clearEnquiries() {
		SQLiteDatabase db = this.getWritableDatabase();
		int res = db.delete(EnquiryTable, null, null);
		db.close();
		return (res < 0) ? false : true;
	}

	/**
	 * Returns true in every case that reaches the end. The result does not show whether a shop row
	 * matched.
	 */
	public boolean updateShopRating(int ratingCount, int reviewCount, double rating, int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
	    String INSERT_STATEMENT = "UPDATE Shop"
	            + " SET RatingCount = ?, ReviewCount = ?, Rating =? WHERE " 
	            + "shopID = ?";
	    SQLiteStatement insertStatement = db.compileStatement(INSERT_STATEMENT);
	    insertStatement.bindString(1, ratingCount + "");
	    insertStatement.bindString(2, reviewCount + "");
	    // A double is bound as its Java string form, for example 4.5 becomes "4.5".
	    insertStatement.bindString(3, rating + "");
	    insertStatement.bindString(4, shopId + "");
	    insertStatement.executeInsert();
	    insertStatement.clearBindings();
	    db.setTransactionSuccessful();
	    db.endTransaction();
	    db.close();
	    return true;
	}

	/**
	 * PostId and IntercomGroupId are written back with the same values the WHERE clause matches
	 * on, so the row keys stay unchanged. Returns true only when at least one row was updated.
	 */
	public boolean updateIntercomPostLikeCount(int postId, int intercomGroupId, int likeCount) {
		ContentValues cv = new ContentValues();
		cv.put("PostId", postId);
		cv.put("IntercomGroupId", intercomGroupId);	
		cv.put("LikeCount", likeCount);	
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "IntercomGroupId =? AND PostId =?";
        // The arguments are ordered to match the clause: group id first, then post id.
        String[] whereArgs = new String[]{ String.valueOf(intercomGroupId), String.valueOf(postId)};
        long rowsAffected = db.update(intercomGroupsPostTable, cv, whereClause, whereArgs);
        db.close();
        return rowsAffected > 0;
	}

	public boolean updateIntercomPostLike(int postId, int intercomGroupId, int likeCount, int isLike) {
		ContentValues cv = new ContentValues();
		cv.put("PostId", postId);
		cv.put("IntercomGroupId", intercomGroupId);	
		cv.put("LikeCount", likeCount);	
		// This table's column is spelled Islike here. insertSocialPost writes IsLike to a
		// different table.
		cv.put("Islike", isLike);	
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "IntercomGroupId =? AND PostId =?";
        String[] whereArgs = new String[]{ String.valueOf(intercomGroupId), String.valueOf(postId)};
        long rowsAffected = db.update(intercomGroupsPostTable, cv, whereClause, whereArgs);
        db.close();
        return rowsAffected > 0;
	}

	/**
	 * Updates every row carrying this group id. isAddRemove is not written to any column.
	 */
	public boolean updateIntercomGroupSettings(int intercomGroupId, int isAddRemove, int onlyOwnerCanPost, int canDealersChat, int isDealerVisible, int isAcknowledgeComment, int shareExternal, int shareViaCog, int canMembersCreatePoll, int isAcknowledgePost, int notificationOnAllComment, int isGeoTagging, int onlyJacUsersAllowed, String caption, int notificationOnPost, int allowComment) {
		
		ContentValues cv = new ContentValues();
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("OnlyOwnerCanPost", onlyOwnerCanPost);
		cv.put("CanDealersChat", canDealersChat);
		cv.put("IsDealerVisible", isDealerVisible);
		cv.put("IsAcknowledgeComment", isAcknowledgeComment);
		cv.put("ShareExternal", shareExternal);
		cv.put("ShareViaCog", shareViaCog);
		cv.put("CanMembersCreatePoll", canMembersCreatePoll);
		cv.put("IsAcknowledgePost", isAcknowledgePost);
		cv.put("NotificationOnAllComment", notificationOnAllComment);
		cv.put("IsGeoTagging", isGeoTagging);
		cv.put("OnlyJACUsersAllowed", onlyJacUsersAllowed);
		cv.put("Caption", caption);
		cv.put("NotificationOnPost", notificationOnPost);
		cv.put("AllowComments", allowComment);
		
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "IntercomGroupId =?";
        String[] whereArgs = new String[]{ String.valueOf(intercomGroupId)};
        long rowsAffected = db.update(intercomGroupsTable, cv, whereClause, whereArgs);
        db.close();
        return rowsAffected > 0;
	}

	public boolean insertShopFeatureMapping(int featureId, int shopId, int totalCount, int sendCounts, int pendingCounts, int tillDateCounts, String startDate, String endDate) {
		ContentValues cv = new ContentValues();
		cv.put("FeatureId", featureId);
		cv.put("ShopId", shopId);
		cv.put("TotalCount", totalCount);
		cv.put("SendCount", sendCounts);
		cv.put("PendingCount", pendingCounts);
		cv.put("TillDateCount", tillDateCounts);
		cv.put("StartDate", startDate);
		cv.put("EndDate", endDate);
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 when the row is rejected, so a failed insert makes
        // this false.
        long res = db.insert(shopFeatureMappingTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertSocialPost(int rowNo, int socialPostId, int shopId, int businessCategoryId, int userId, String userName, String text, String image, String userImage, int commentCount, String modifiedDate, int isUserMute, int isActive, String messageType, int isCommentDownload, int isPostMute, int isLike, int likeCount) {
		ContentValues cv = new ContentValues();
		cv.put("RowNumber", rowNo);
		cv.put("SocialPostId", socialPostId);
		cv.put("ShopId", shopId);
		cv.put("BusinessCategoryId", businessCategoryId);
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("Text", text);
		cv.put("Image", image);
		cv.put("UserImage", userImage);
		cv.put("CommentCount", commentCount);
		cv.put("ModifiedDate", modifiedDate);
		cv.put("IsUserMute", isUserMute);
		cv.put("IsActive", isActive);
		cv.put("MessageType", messageType);
		cv.put("IsCommentDownload", isCommentDownload);
		cv.put("IsPostMute", isPostMute);
		cv.put("LikeCount", likeCount);
		cv.put("IsLike", isLike);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(socialPostTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertOffer(int offerId, int shopId, int categoryId, int groupId, String title, String description, String percentage, String expiryDate) {
		ContentValues cv = new ContentValues();
		cv.put("offerId", offerId);
		cv.put("shopId", shopId);
		cv.put("categoryId", categoryId);
		cv.put("groupId", groupId);
		cv.put("title", title);
		cv.put("description", description);
		cv.put("percentage", percentage);
		cv.put("expiryDate", expiryDate);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(offerTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * Matches on user and post only. A row for the same user and post under another group id is
	 * also updated, and its IntercomGroupId is overwritten.
	 */
	public boolean updateUserLikesData(int postId, int intercomGroupId, int userId, String userName, int likeCount) {
		ContentValues cv = new ContentValues();
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("LikeCount", likeCount);
		cv.put("PostId", postId);
        SQLiteDatabase db = getWritableDatabase();
        // The trailing space in the clause has no effect on the SQL.
        String whereClause = "UserId =? AND PostId =? ";
        String[] whereArgs = new String[]{ String.valueOf(userId), String.valueOf(postId)};
        int rowsAffected = db.update(usersLikesDataTable, cv, whereClause, whereArgs);
        db.close();
        return rowsAffected > 0;
	}

	public boolean insertUserLikesSocialData(int socialPostId, int userId, String userName) {
		ContentValues cv = new ContentValues();
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("SocialPostId", socialPostId);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(UsersLikesSocialDataTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertSelectedBusinessShop(int shopId, int businessCategoryId, String businessCategoryName, int isChecked) {
		ContentValues cv = new ContentValues();
		cv.put("ShopId", shopId);
		cv.put("BusinessCategoryId", businessCategoryId);
		cv.put("BusinessCategoryName", businessCategoryName);
		cv.put("isChecked", isChecked);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(SelectedBusinessShopTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * Updates the option identified by post and option id, and returns false when no such option
	 * row exists.
	 */
	public boolean updatePollOption(int postId, int optionID, String optionsText, int optionsCount, int isSelected, String optionsLabel) {
		ContentValues cv = new ContentValues();
		cv.put("PostId", postId);
		cv.put("OptionsId", optionID);
		cv.put("OptionsText", optionsText);
		cv.put("OptionsCount", optionsCount);
		cv.put("IsSelected", isSelected);
		cv.put("OptionsLabel", optionsLabel);
        SQLiteDatabase db = this.getWritableDatabase();
        
        String whereClause = "PostId =? AND OptionsId =?";
        String[] whereArgs = new String[]{ String.valueOf(postId), String.valueOf(optionID)};
        int rowsAffected = db.update("PollOptions", cv, whereClause, whereArgs);
        
        db.close();
        return rowsAffected > 0;
	}

	public boolean insertSocialComment(int commentId, int socialPostId, String comment, int userId, int userTypeId, String userName, String userImage, int isActive, String modifiedDate, int mentionUserId, int mentionUserTypeId, String mentionUsername, String image, String messageType) {
		ContentValues cv = new ContentValues();
		cv.put("CommentId", commentId);
		cv.put("SocialPostId", socialPostId);
		cv.put("Comment", comment);
		cv.put("UserId", userId);
		cv.put("UserTypeId", userTypeId);
		cv.put("UserName", userName);
		cv.put("UserImage", userImage);
		cv.put("IsActive", isActive);
		cv.put("ModifiedDate", modifiedDate);
		cv.put("MentionUserId", mentionUserId);
		cv.put("MentionUserTypeId", mentionUserTypeId);
		cv.put("MentionUserName", mentionUsername);
		cv.put("Image", image);
		cv.put("MessageType", messageType);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(socialCommentTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * Writes to SchedulePollPost, which is named here rather than through a table field above.
	 */
	public boolean insertSchedulePollPost(int scheduleId, int userId, String text, int intercomGroupId, String image, int isActive, String messageType, int postTypeId, int pollTypeId, int isViewDetailResult, int isViewPollingResult, int isCommentOnPoll, int isRecurringPost, String cronExpression, String modifiedDate, String createdDate, double latitude, double longitude, String location, String locationAddress, String expiryUnit, double expiryValue, String expiryDate) {
		ContentValues cv = new ContentValues();
		cv.put("ScheduleId", scheduleId);
		cv.put("UserId", userId);
		cv.put("Text", text);
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("Image", image);
		cv.put("IsActive", isActive);
		cv.put("MessageType", messageType);
		cv.put("PostTypeId", postTypeId);
		cv.put("PollTypeId", pollTypeId);
		cv.put("IsViewDetailResult", isViewDetailResult);
		cv.put("IsViewPollingResult", isViewPollingResult);
		cv.put("IsCommentOnPoll", isCommentOnPoll);
		cv.put("IsRecurringPost", isRecurringPost);
		cv.put("CronExpression", cronExpression);
		cv.put("ModifiedDate", modifiedDate);
		cv.put("CreatedDate", createdDate);
		cv.put("Latitude", latitude);
		cv.put("Longitude", longitude);
		cv.put("Location", location);
		cv.put("LocationAddress", locationAddress);
		cv.put("ExpiryUnit", expiryUnit);
		cv.put("ExpiryValue", expiryValue);
		cv.put("ExpiryDate", expiryDate);
		 
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert("SchedulePollPost", null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * statType is stored in StatsType and counDetails in CountDetails.
	 */
	public boolean insertSocialCardDetails(int statType, int shopId, String shopName, int userId, String userName, String mobileNo, int counDetails) {
		ContentValues cv = new ContentValues();
		cv.put("ShopId", shopId);
		cv.put("StatsType", statType);
		cv.put("ShopName", shopName);
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("MobileNo", mobileNo);
		cv.put("CountDetails", counDetails);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(socialCardDetailsTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertBrochure(int shopId, int brochureId, String brochureURL, String modifiedDate) {
		ContentValues cv = new ContentValues();
		cv.put("shopID", shopId);
		cv.put("BrochureID", brochureId);
		cv.put("BrochureURL", brochureURL);
		cv.put("ModifiedDate", modifiedDate);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(brochureTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertPendingMember(int intercomGroupId, int userId, String userName, String mobileNo, String intercomGroupName) {
		ContentValues cv = new ContentValues();
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("MobileNo", mobileNo);
		cv.put("IntercomGroupName", intercomGroupName);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(pendingMembersTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * The column written is MentionUsername, while insertSocialComment writes MentionUserName to
	 * its own table.
	 */
	public boolean insertTaskComment(int id, int mentionUserId, String mentionUserName, String multimediaType, String multimediaName, int intercomGroupId, int userId, String userName, String userImage, int taskId, String comment, String createdDate, String modifiedDate, double Latitude, double Longitude, String location, String multimediaModifiedDate) {
		ContentValues cv = new ContentValues();
		cv.put("Id", id);
		cv.put("MentionUserId", mentionUserId);
		cv.put("MentionUsername", mentionUserName);
		cv.put("MultimediaType", multimediaType);
		cv.put("MultimediaName", multimediaName);
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("UserId", userId);
		cv.put("UserName", userName);
		cv.put("UserImage", userImage);
		cv.put("TaskId", taskId);
		cv.put("Comment", comment);
		cv.put("CreatedDate", createdDate);
		cv.put("ModifiedDate", modifiedDate);
		cv.put("Latitude", Latitude);
		cv.put("Longitude", Longitude);
		cv.put("Location", location);
		cv.put("MultimediaModifiedDate", multimediaModifiedDate);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert("TaskComments", null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * customerComments is stored in the Comment column. The rating is kept as the text it was
	 * given.
	 */
	public boolean insertRatingAndReview(int vendorID, int customerID, String customerName, String customerComments, String customerRating, String createdDate) {
		ContentValues cv = new ContentValues();
		cv.put("VendorID", vendorID);
		cv.put("CustomerID", customerID);
		cv.put("CustomerName", customerName);
		cv.put("Comment", customerComments);
		cv.put("CustomerRating", customerRating);
		cv.put("CreatedDate", createdDate);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert( ratingAndReviewTable, null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertDealerData(int intercomGroupId, DealerInfo dealersData) {
		ContentValues cv = new ContentValues();
		cv.put("IntercomGroupId", intercomGroupId);
		cv.put("UserId", dealersData.userId);
		cv.put("UserName", dealersData.userName);
		cv.put("UserImage", dealersData.userImage);
		cv.put("Status", dealersData.status);
		cv.put("MobileNo", dealersData.mobileNo);
		cv.put("IsChecked", dealersData.isChecked);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert( dealersDataTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * OptionsId from the option, together with the post id, forms the pair that updatePollOption
	 * later matches on.
	 */
	public boolean insertPollOption(int postId, PollOption pollOption) {
		ContentValues cv = new ContentValues();
		cv.put("PostId", postId);
		cv.put("OptionsId", pollOption.id);
		cv.put("OptionsText", pollOption.text);
		cv.put("OptionsCount", pollOption.votes);
		cv.put("IsSelected", pollOption.selected);
		cv.put("OptionsLabel", pollOption.label);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert("PollOptions", null, cv);
        db.close();
        return (res > 0);
	}

	public boolean insertUserType(int userTypeId, String userType) {
		ContentValues cv = new ContentValues();
		cv.put("userTypeID", userTypeId);
		cv.put("userType", userType);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(userTypeTable, null, cv);
        db.close();
        return (res > 0);
	}

	/**
	 * The parameter order differs from the column order: mobile goes to vendorMobile and address
	 * to vendorAddress. Take care when reordering arguments at call sites.
	 */
	public boolean insertVendorDetails(int vendorId, String vendorName, double vendorRating, String vendorProfilePicture, int ratingCount, int reviewCount, String address, String mobile, String modifiedDate, String email, String dob) {
		ContentValues cv = new ContentValues();
		cv.put("vendorId", vendorId);
		cv.put("vendorName", vendorName);
		cv.put("vendorMobile", mobile);
		cv.put("vendorAddress", address);
		cv.put("vendorRating", vendorRating);
		cv.put("vendorProfilePicture", vendorProfilePicture);
		cv.put("vendorRatingCount", ratingCount);
		cv.put("vendorReviewCount", reviewCount);
		cv.put("modifieddate", modifiedDate);
		cv.put("Email", email);
		cv.put("Dob", dob);
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.insert(vendorDetailsTable, null, cv);
        db.close();
        return (res > 0);
	}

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

        // The table has no unique key, so OR IGNORE alone skips nothing: a pair that is already
        // mapped is skipped by the count below, so mapping the same contacts again adds no
        // duplicates. The whole list commits in one transaction.
        String queryInsertMappings = "INSERT OR IGNORE INTO " +
                contactGroupMappingTable + "(groupId,contactid) values(?,?)";
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < contactInfos.size(); i++) {
            if (DatabaseUtils.queryNumEntries(db, contactGroupMappingTable, "groupId = ? AND contactid = ?",
                    new String[]{"" + groupId, contactInfos.get(i).getLabel()}) == 0) {
                SQLiteStatement stmt = db.compileStatement(queryInsertMappings);
                stmt.bindString(1, "" + groupId);
                // The contact's label is the key stored as contactid. It must be non-null, because
                // bindString rejects null.
                stmt.bindString(2, contactInfos.get(i).getLabel());
                stmt.executeInsert();
                stmt.clearBindings();
            }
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
        cv.put("PostTypeId", item.id);
        cv.put("Type", item.name);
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
        // True as soon as at least one row has this ColorId.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isExists;

    }

    public boolean insertBusinessCategory(BusinessCategory item) {
        ContentValues cv = new ContentValues();
        cv.put("BusinessCategoryId", item.id);
        cv.put("BusinessCategoryName", item.name);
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
        cv.put("IntercomGroupId", intercomGroups.groupId);
        cv.put("IntercomGroupName", intercomGroups.groupName);
        cv.put("BusinessCategoryId", intercomGroups.categoryId);
        cv.put("BusinessCategoryName", intercomGroups.categoryName);
        cv.put("IsActive", intercomGroups.isActive);
        cv.put("ShopId", intercomGroups.shopId);
        cv.put("NotificationCount", intercomGroups.notificationCount);
        cv.put("PostCount", intercomGroups.postCount);
        cv.put("CommentCount", intercomGroups.commentCount);
        cv.put("IsJoin", intercomGroups.isVisible);
        cv.put("IsGroupMute", intercomGroups.isMuted);
        cv.put("LastUpdatedDate", intercomGroups.lastUpdatedDate);
        cv.put("IsPostDownloaded", isPostDownloaded);

        cv.put("IsPrivate", intercomGroups.isPrivate);
        cv.put("IsOwner", intercomGroups.isOwner);
        cv.put("OnlyOwnerCanPost", intercomGroups.onlyOwnerCanPost);
        cv.put("CanDealersChat", intercomGroups.canDealersChat);
        cv.put("IsDealerVisible", intercomGroups.isDealerVisible);
        cv.put("IsAcknowledgeComment", intercomGroups.acknowledgeComments);
        cv.put("IntercomGroupImage", intercomGroups.imageUrl);
        cv.put("MemberCount", intercomGroups.memberCount);
        cv.put("ShareExternal", intercomGroups.shareExternal);
        cv.put("ShareViaCog", intercomGroups.shareViaCog);
        cv.put("CanMembersCreatePoll", intercomGroups.canMembersCreatePoll);
        cv.put("IsAcknowledgePost", intercomGroups.acknowledgePost);
        cv.put("NotificationOnAllComment", intercomGroups.notifyOnAllComment);
        cv.put("IsGeoTagging", intercomGroups.geoTagging);
        cv.put("Info", intercomGroups.info);
        cv.put("OnlyJACUsersAllowed", intercomGroups.onlyJacUsersAllowed);
        cv.put("Caption", intercomGroups.caption);
        cv.put("NotificationOnPost", intercomGroups.notifyOnPost);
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
        cv.put("Comment", intercomComment.text);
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
        cv.put("IntercomGroupId", item.groupId);
        cv.put("IntercomGroupName", item.groupName);
        cv.put("Image", item.imagePath);
        cv.put("UserImage", item.userImage);
        cv.put("CommentCount", item.commentCount);
        cv.put("ModifiedDate", item.modifiedDate);
        cv.put("IsVendorMute", isVendorMute);
        cv.put("IsActive", isActive);
        cv.put("MessageType", item.messageType);
        cv.put("IsCommentDownload", iscommentDownload);
        cv.put("IsPostMute", isPostMute);

        cv.put("LikeCount", item.likeCount);
        cv.put("Islike", item.liked);
        cv.put("PostTypeId", item.postTypeId);
        cv.put("PollTypeId", item.pollTypeId);
        cv.put("IsAnswer", item.answered);
        cv.put("IsViewDetailResult", item.canViewDetailResult);
        cv.put("IsViewPollingResult", item.canViewPollResult);
        cv.put("IsCommentOnPoll", item.canCommentOnPoll);


        cv.put("IsRecurringPost", item.recurring);
        cv.put("IsVisible", item.visible);
        cv.put("UserImageModifiedDate", item.userImageModifiedDate);
        cv.put("CreatedDate", item.createdDate);
        cv.put("FileSize", item.fileSizeText);

        cv.put("Latitude", item.latitude);
        cv.put("Longitude", item.longitude);
        cv.put("Location", item.location);
        cv.put("LocationAddress", item.locationAddress);
        cv.put("ExpiryUnit", item.expiryUnit);
        cv.put("ExpiryValue", item.expiryValue);
        cv.put("ExpiryDate", item.expiryDate);
        cv.put("IsExpired", item.expired);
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
        cv.put("taskTtile", task.title);
        cv.put("taskDescription", task.description);
        cv.put("taskassigntouserId", task.assignedToUserId);
        cv.put("taskassigntouserName", task.assignedToUserName);
        cv.put("taskenddate", task.taskEndDate);
        cv.put("priority", task.priority);
        cv.put("taskStatus", task.taskStatus);
        cv.put("multimediatype", task.multimediaType);

        cv.put("multimediaName", task.multimediaName);
        cv.put("assignbyuserid", task.assignedById);
        cv.put("assignbyname", task.assignedByName);
        cv.put("commentcount", task.taskCommentCount);
        cv.put("createdate", task.date);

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
        cv.put("taskId", taskstatus.statusId);
        cv.put("taskValue", taskstatus.value);
        cv.put("isCheked", taskstatus.selected);
        cv.put("taskColor", taskstatus.deviceInfo);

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
            stmt.bindString(2, sta.name);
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
            stmt.executeInsert();
            stmt.clearBindings();

            // Map each contact that the group doesn't hold yet, whether or not it was stored before
            if (DatabaseUtils.queryNumEntries(db, contactGroupMappingTable, "groupId = ? AND contactid = ?",
                    new String[]{"" + contactgroupId, contactInfos.get(i).getLabel()}) == 0) {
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

    public Boolean deleteUserLikesData(int UserId, int PostId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] whereArgs = {String.valueOf(UserId), String.valueOf(PostId)};
        int rowsAffected = db.delete(usersLikesDataTable, "UserId = ? AND PostId = ?", whereArgs);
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

    public static String selectUserTypes = "SELECT * FROM UserType";

    public static String selectCategoriesByShop = "SELECT * FROM Category WHERE shopID = ?";

    public static String selectCategoryIdByShop = "SELECT categoryID FROM Category WHERE shopID = ? AND categoryID = ?";

    public static String selectCategoryName = "SELECT name FROM Category WHERE shopID = ? AND categoryID = ?";

    public static String selectCategoryCount = "SELECT COUNT(categoryID) FROM Category WHERE shopID = ?";

    /**
     * Picks the business category that occurs most often among the shop's categories. For example,
     * counts of 3 and 2 give the one with 3. With equal counts, LIMIT 1 keeps whichever row SQLite
     * orders first.
     */
    public static String selectTopBusinessCategory = "SELECT BusinessCategoryId,BusinessCategoryName , count(BusinessCategoryId) AS Count FROM Category WHERE shopID = ? Group By BusinessCategoryId,BusinessCategoryName ORDER BY Count DESC LIMIT 1";

    public static String selectContactGroups = "SELECT * FROM ContactGroup";

    public static String selectGroupNameByName = "SELECT groupName FROM ContactGroup WHERE groupName = ?";

    public static String selectGroupNameById = "SELECT groupName FROM ContactGroup WHERE groupId = ?";

    public static  String selectContactGroupByName = "SELECT * FROM ContactGroup WHERE groupName = ?" ;

    public static String selectOtherContactGroups = "SELECT * FROM ContactGroup WHERE groupId != ?";

    public static String selectContactGroupMapping = "SELECT contactid FROM ContactGroupMapping WHERE groupId = ? AND contactid = ?";

    public static String selectAppContactById = "SELECT * FROM AppContact WHERE id = ?";

    public static String selectAppContactCount = "SELECT COUNT(id) FROM AppContact WHERE id = ?";

    public static String selectAppContactId = "SELECT id FROM AppContact WHERE id = ?";

    /**
     * SQLiteDatabase.delete returns the number of rows removed, which is never negative. The
     * result is therefore true even when no mapping matched (a count of 0).
     */
    public Boolean deletePostTypeMappings(int intercomID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {String.valueOf(intercomID)};
        int result = db.delete(postTypeGroupMappingTable,
                "IntercomGroupId = ?", args);
        db.close();
        if (result >= 0)
            return true;
        else
            return false;
    }

    /**
     * Returns an empty list, not null, when the group has no mappings.
     */
    public ArrayList<CategoryColourModel> getPostTypeMappings(int intercomId) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM PostTypeIntercomGroupMapping WHERE IntercomGroupId = ? ", new String[]{
                String.valueOf(intercomId)});

        ArrayList<CategoryColourModel> categoryColourModels = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                CategoryColourModel categoryColourModel = new CategoryColourModel();
                categoryColourModel.intercomGroupId = cursor.getInt(cursor
                        .getColumnIndex("IntercomGroupId"));
                categoryColourModel.postTypeId = cursor.getInt(cursor
                        .getColumnIndex("PostTypeId"));
                categoryColourModel.name = cursor.getString(cursor
                        .getColumnIndex("Type"));
                categoryColourModel.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                categoryColourModels.add(categoryColourModel);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return categoryColourModels;
    }

    /**
     * The inner join drops mappings whose ColorId has no matching row in PostColors. ColorId has
     * to be qualified with p, because both tables have that column and an unqualified name would
     * be ambiguous.
     */
    public ArrayList<CategoryColor> getPostTypeColors(int intercomId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT PostTypeId,Type,p.ColorId,HexCode,IsDefault,IsChecked"
                + " FROM " + postTypeGroupMappingTable + " p"
                + " INNER JOIN  PostColors pc"
                + " ON p.ColorId = pc.ColorId"
                + " WHERE IntercomGroupId = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                String.valueOf(intercomId)});

        ArrayList<CategoryColor> postTypeColors = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                CategoryColor categoryColor = new CategoryColor();
                categoryColor.name = cursor.getString(cursor
                        .getColumnIndex("Type"));
                categoryColor.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                categoryColor.colorCode = cursor.getString(cursor
                        .getColumnIndex("HexCode"));
                categoryColor.id = cursor.getInt(cursor
                        .getColumnIndex("PostTypeId"));
                categoryColor.isDefault = cursor.getInt(cursor
                        .getColumnIndex("IsDefault"));
                categoryColor.isChecked = cursor.getInt(cursor
                        .getColumnIndex("IsChecked"));
                postTypeColors.add(categoryColor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return postTypeColors;
    }

    /**
     * NOT IN follows SQL null rules. If any mapping row for the group has a NULL ColorId, the
     * subquery holds a NULL and no colours are returned. A group with no mappings returns every
     * PostColors row.
     */
    public ArrayList<CategoryColor> getUnmappedColors(int intercomGroupIdVal) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT ColorId,HexCode"
                + " FROM PostColors"
                + " WHERE ColorId NOT IN ("
                + "SELECT ColorId"
                + " FROM " + postTypeGroupMappingTable
                + " WHERE IntercomGroupId = ?)";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                String.valueOf(intercomGroupIdVal)});

        ArrayList<CategoryColor> unMappedColors = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                CategoryColor categoryColor = new CategoryColor();
                categoryColor.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                categoryColor.colorCode = cursor.getString(cursor
                        .getColumnIndex("HexCode"));
                unMappedColors.add(categoryColor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return unMappedColors;
    }

    /**
     * If several rows for the group have IsDefault = 1, the last row the cursor yields wins. There
     * is no ORDER BY, so which row that is is not fixed. Returns null when the group has no
     * default mapping.
     */
    public CategoryColourModel getDefaultPostTypeMapping(int intercomId) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectDefaultPostTypeMapping,
                new String[]{String
                .valueOf(intercomId)});
        CategoryColourModel defaultPostType = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                defaultPostType = new CategoryColourModel();
                defaultPostType.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                defaultPostType.isDefault = cursor.getInt(cursor
                        .getColumnIndex("IsDefault")) == 1;
                defaultPostType.postTypeId = cursor.getInt(cursor
                        .getColumnIndex("PostTypeId"));
                defaultPostType.type = cursor.getString(cursor
                        .getColumnIndex("Type"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return defaultPostType;
    }

    /**
     * A post counts as existing when at least one row matches. The loop only sets the flag, so the
     * result is the same as moveToFirst succeeding.
     */
    public boolean existsSocialPost(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = selectSocialPostById;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});
        boolean isPostExists = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isPostExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isPostExists;
    }

    /**
     * Returns null when no post has this id. If more than one row matched, the fields come from
     * the last row read.
     */
    public SocialPost getSocialPost(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = selectSocialPostById;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        SocialPost item = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                item = new SocialPost();
                item.rowNumber = cursor.getInt(cursor
                        .getColumnIndex("RowNumber"));
                item.socialPostId = cursor.getInt(cursor
                        .getColumnIndex("SocialPostId"));
                item.shopId = cursor.getInt(cursor
                        .getColumnIndex("ShopId"));
                item.businessCategoryId = cursor.getInt(cursor
                        .getColumnIndex("BusinessCategoryId"));
                item.userId = cursor.getInt(cursor
                        .getColumnIndex("UserId"));

                item.userName = cursor.getString(cursor
                        .getColumnIndex("UserName"));
                item.commentCount = cursor.getInt(cursor
                        .getColumnIndex("CommentCount"));

                item.image = cursor.getString(cursor
                        .getColumnIndex("Image"));
                item.userImage = cursor.getString(cursor
                        .getColumnIndex("UserImage"));

                // Only a stored value of exactly 1 counts as true. 0, NULL (read by getInt as 0)
                // and any other number all give false. The same rule applies to the other flag
                // columns below.
                if (cursor.getInt(cursor
                        .getColumnIndex("IsActive")) == 1)
                    item.isActive = true;
                else
                    item.isActive = false;

                if (cursor.getInt(cursor
                        .getColumnIndex("IsUserMute")) == 1)
                    item.isUserMute = true;
                else
                    item.isUserMute = false;

                item.text = cursor.getString(cursor
                        .getColumnIndex("Text"));
                item.modifiedDate = cursor.getString(cursor
                        .getColumnIndex("ModifiedDate"));
                // The title field is filled from the MessageType column, not from a column named
                // Title.
                item.title = cursor.getString(cursor
                        .getColumnIndex("MessageType"));
                item.likeCount = cursor.getInt(cursor
                        .getColumnIndex("LikeCount"));

                item.liked = cursor.getInt(cursor
                        .getColumnIndex("Islike"));
                if (cursor.getInt(cursor
                        .getColumnIndex("IsCommentDownload")) == 1)
                    item.isCommentDownload = true;
                else
                    item.isCommentDownload = false;

                if (cursor.getInt(cursor
                        .getColumnIndex("IsPostMute")) == 1)
                    item.isPostMute = true;
                else
                    item.isPostMute = false;

                // This query reads no category data, so both category fields are left null here.
                item.categoryName = null;
                item.categoryHexCode = null;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Updates are sent through rawQuery, which only runs the statement once the cursor is stepped,
     * so the moveToFirst call below is what applies the change. Without it the count would stay as
     * it is. An UPDATE produces no result rows, so the returned flag does not report whether a
     * post row was matched.
     */
    public boolean decrementCommentCount2(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = decrementCommentCountQuery;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});
        boolean isDeleted = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isDeleted = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isDeleted;
    }

    /**
     * Runs the same way as decrementCommentCount2: the increment is applied when moveToFirst steps
     * the cursor. An UPDATE yields no rows to read back.
     */
    public boolean incrementCommentCount2(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = incrementCommentCountQuery;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});
        boolean isUpdated = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isUpdated = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isUpdated;
    }

    /**
     * Reads the same columns, with the same flag rules, as getSocialPost. Returns null when the id
     * is not found.
     */
    public SocialPost findSocialPost(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String firstSelectQuery = selectSocialPostDetail;
        SocialPost socialPostDetail = null;
        Cursor firstSelectCursor = db.rawQuery(firstSelectQuery, new String[]{
                String
                        .valueOf(id)});

        if (firstSelectCursor.moveToFirst()) {
            while (!firstSelectCursor.isAfterLast()) {

                socialPostDetail = new SocialPost();
                socialPostDetail
                        .socialPostId = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("SocialPostId"));
                socialPostDetail
                        .rowNumber = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("RowNumber"));
                socialPostDetail
                        .shopId = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("ShopId"));
                socialPostDetail
                        .businessCategoryId = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("BusinessCategoryId"));

                socialPostDetail
                        .userId = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("UserId"));
                socialPostDetail
                        .userName = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("UserName"));

                socialPostDetail
                        .commentCount = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("CommentCount"));

                socialPostDetail
                        .image = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("Image"));
                socialPostDetail
                        .userImage = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("UserImage"));

                if (firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("IsActive")) == 1)
                    socialPostDetail.isActive = true;
                else
                    socialPostDetail.isActive = false;

                if (firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("IsUserMute")) == 1)
                    socialPostDetail.isUserMute = true;
                else
                    socialPostDetail.isUserMute = false;

                socialPostDetail
                        .text = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("Text"));
                socialPostDetail
                        .modifiedDate = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("ModifiedDate"));

                socialPostDetail.title = firstSelectCursor.getString(firstSelectCursor
                                .getColumnIndex("MessageType"));

                socialPostDetail
                        .likeCount = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("LikeCount"));
                socialPostDetail
                        .liked = firstSelectCursor.getInt(firstSelectCursor
                                .getColumnIndex("Islike"));
                if (firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("IsCommentDownload")) == 1)
                    socialPostDetail.isCommentDownload = true;
                else
                    socialPostDetail.isCommentDownload = false;

                if (firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("IsPostMute")) == 1)
                    socialPostDetail.isPostMute = true;
                else
                    socialPostDetail.isPostMute = false;
                socialPostDetail.categoryName = null;
                socialPostDetail.categoryHexCode = null;
                firstSelectCursor.moveToNext();
            }
        }
        firstSelectCursor.close();
        db.close();
        return socialPostDetail;
    }

    // Deleting one social post
    public Boolean deleteSocialPost(int itemPostId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {String.valueOf(itemPostId)};
        int result = db.delete(socialPostTable,
                "SocialPostId = ?", args);
        db.close();
        if (result >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one SocialComment row has this CommentId.
     */
    public boolean existsSocialComment(int commentId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = selectSocialCommentById;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(commentId)});
        boolean isCommentExists = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isCommentExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isCommentExists;
    }

    /**
     * Returns 0 both when the post has no comments and when the post is not stored, so a caller
     * cannot tell the two cases apart from this value.
     */
    public int getCommentCount(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = selectCommentCount;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        int item = 0;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                item = cursor.getInt(cursor
                        .getColumnIndex("CommentCount"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Returns the lowest CommentId stored for the post, or 0 when the post has no stored comments.
     */
    public int getFirstCommentId(int postId) {

        SQLiteDatabase db = this.getWritableDatabase();
        String firstSelectQuery = selectFirstCommentId;
        Cursor firstSelectCursor = db.rawQuery(firstSelectQuery, new String[]{
                String
                        .valueOf(postId)});

        int commentId = 0;
        if (firstSelectCursor.moveToFirst()) {
            while (!firstSelectCursor.isAfterLast()) {

                commentId = firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("CommentId"));
                firstSelectCursor.moveToNext();
            }
            firstSelectCursor.close();
        }
        firstSelectCursor.close();
        db.close();

        return commentId;
    }

    /**
     * Returns 0 when the post has no stored comments. Otherwise it returns the oldest id among the
     * newest ten.
     */
    public int getFirstCommentIdOfLastTen(int postId) {

        SQLiteDatabase db = this.getWritableDatabase();
        String firstSelectQuery = selectFirstCommentIdOfLastTen;
        Cursor firstSelectCursor = db.rawQuery(firstSelectQuery, new String[]{
                String
                        .valueOf(postId)});

        int commentId = 0;
        if (firstSelectCursor.moveToFirst()) {
            while (!firstSelectCursor.isAfterLast()) {
                commentId = firstSelectCursor.getInt(firstSelectCursor
                        .getColumnIndex("CommentId"));
                firstSelectCursor.moveToNext();
            }
            firstSelectCursor.close();
        }
        firstSelectCursor.close();
        db.close();

        return commentId;
    }

    /**
     * Returns an empty list, not null, when the post has no stored comments.
     */
    public ArrayList<Comment> getRecentComments(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = selectRecentComments;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        ArrayList<Comment> commentList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Comment item = new Comment();

                item.commentId = cursor.getInt(cursor
                        .getColumnIndex("CommentId"));

                item.postId = cursor.getInt(cursor
                        .getColumnIndex("SocialPostId"));

                item.userId = cursor.getInt(cursor
                        .getColumnIndex("UserId"));
                item.userName = cursor.getString(cursor
                        .getColumnIndex("UserName"));

                item.userTypeId = cursor.getInt(cursor
                        .getColumnIndex("UserTypeId"));

                item.mentionUserId = cursor.getInt(cursor
                        .getColumnIndex("MentionUserId"));
                item.mentionUserName = cursor.getString(cursor
                        .getColumnIndex("MentionUserName"));
                item.mentionUserTypeId = cursor.getInt(cursor
                        .getColumnIndex("MentionUserTypeId"));

                item.comment = cursor.getString(cursor
                        .getColumnIndex("Comment"));

                item.image = cursor.getString(cursor
                        .getColumnIndex("Image"));

                item.userImage = cursor.getString(cursor
                        .getColumnIndex("UserImage"));

                if (cursor.getInt(cursor
                        .getColumnIndex("IsActive")) == 1)
                    item.isActive = true;
                else
                    item.isActive = false;

                item.modifiedDate = cursor.getString(cursor
                        .getColumnIndex("ModifiedDate"));
                item.messageType = cursor.getString(cursor
                        .getColumnIndex("MessageType"));

                commentList.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return commentList;
    }

    /**
     * Returns the raw stored value. A missing post also gives 0.
     */
    public int getCommentDownloadFlag(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = selectCommentDownloadFlag;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        int item = 0;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                item = cursor.getInt(cursor
                        .getColumnIndex("IsCommentDownload"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return item;
    }

    // Deleting one social comment
    public Boolean deleteSocialComment(int itemCommentId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {String.valueOf(itemCommentId)};
        int result = db.delete(socialCommentTable,
                "CommentId = ?", args);
        db.close();
        if (result >= 0)
            return true;
        else
            return false;
    }

    /**
     * True when at least one like row exists for the post. It does not check which user made the
     * like.
     */
    public Boolean existsPostLike(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = selectLikedSocialPostId;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});
        boolean isPostExists = false;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isPostExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isPostExists;
    }

    /**
     * Each liker gets the default user image from Application, whatever image is stored. The
     * unique id is derived from the user name, not from UserId.
     */
    public ArrayList<GroupItem> getPostLikers(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = selectPostLikers;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        ArrayList<GroupItem> postLikers = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                GroupItem groupItem = new GroupItem();
                groupItem.userId = cursor.getInt(cursor
                        .getColumnIndex("UserId"));
                groupItem.userName = cursor.getString(cursor
                        .getColumnIndex("UserName"));
                groupItem.initials = Application
                        .getUserUniqueId(groupItem.userName);
                groupItem.color = Application
                        .getDefaultUserImage();
                postLikers.add(groupItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return postLikers;
    }

    /* ************************************** Queries ************************************************/
    public static String countSelectedBusinessCategoriesByShopQuery    = "SELECT COUNT(BusinessCategoryId) FROM SelectedBusinessShop WHERE shopID = ?";

    public static String allBusinessCategoriesQuery  = "SELECT * FROM BusinessCategory";

    /**
     * Only rows whose isChecked is exactly 1 are returned. Any other value counts as unchecked.
     */
    public static String checkedBusinessCategoriesQuery  =  "Select * from BusinessCategory WHERE isChecked = 1";

    public static String selectBusinessCategoryIdById = "SELECT BusinessCategoryId FROM BusinessCategory WHERE BusinessCategoryId = ?";

    public static String selectAllStates = "SELECT * FROM State";

    public static String selectStateIdById = "SELECT StateId FROM State WHERE StateId = ?";

    public static String selectStateByName = "SELECT * FROM State WHERE stateName = ?";

    public static String selectAppContactNumberById = "SELECT contactNumber FROM AppContact WHERE id = ?";

    /**
     * No lower bound is applied, so decrementing a post whose CommentCount is 0 stores -1.
     */
    public static String decrementPostCommentCountQuery = "UPDATE IntercomgroupsPost SET CommentCount = (CommentCount - 1) WHERE PostId= ? ";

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
                shopCategory.id = cursor.getInt(cursor.getColumnIndex("ShopTypeId"));
                shopCategory.type = cursor.getString(cursor.getColumnIndex("Type"));
                shopCategory.status = cursor.getInt(cursor.getColumnIndex("IsActive"));
                // description is derived from type, so it must be set after type is read.
                shopCategory.description = Application.getNameIcon(shopCategory.type);
                shopCategory.label = Application.getRandomColor();
                cursor.moveToNext();
            }
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
                comment.text = cursor.getString(cursor.getColumnIndex("Comment"));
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
        }
        cursor.close();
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
                post.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                post.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only a stored 1 maps to true. Any other value, such as 0 or 2, maps to false.
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                    post.isActive = true;
                else
                    post.isActive = false;

                if (cursor.getInt(cursor.getColumnIndex("IsVendorMute")) == 1)
                    post.isVendorMuted = true;
                else
                    post.isVendorMuted = false;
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
                post.fileSizeText = cursor.getString(cursor.getColumnIndex("FileSize"));

                post.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                post.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                post.location = cursor.getString(cursor.getColumnIndex("Location"));
                post.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                post.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                post.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                post.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                post.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));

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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
                firstParty.shopId = cursor.getInt(cursor.getColumnIndex("vendorId"));
                firstParty.shopName = cursor.getString(cursor.getColumnIndex("vendorName"));
                firstParty.mobileNo = cursor.getString(cursor.getColumnIndex("vendorMobile"));
                firstParty.description = cursor.getString(cursor.getColumnIndex("vendorAddress"));
                // rating is read as text and parsed, so the column must hold a numeric
                // string. A null value throws NullPointerException and non-numeric text throws
                // NumberFormatException.
                firstParty.rating = Double.parseDouble(cursor.getString(cursor.getColumnIndex("vendorRating")));
                firstParty.imageUrl = cursor.getString(cursor.getColumnIndex("vendorProfilePicture"));
                firstParty.ratingCount = cursor.getInt(cursor.getColumnIndex("vendorRatingCount"));
                firstParty.reviewCount = cursor.getInt(cursor.getColumnIndex("vendorReviewCount"));
                firstParty.email = cursor.getString(cursor.getColumnIndex("Email"));
                firstParty.dob = cursor.getString(cursor.getColumnIndex("Dob"));
                cursor.moveToNext();
            }
        }
        cursor.close();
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

	public static String selectAllShops = "SELECT * FROM " + shopTable;

	public static String selectShopById = "SELECT * FROM " + shopTable
			+ " WHERE shopID = ?";

	public static String selectShopIdById = "SELECT shopID FROM " + shopTable
			+ " WHERE shopID = ?";

	public static String checkShopExistsById = "SELECT shopID FROM " + shopTable
			+ " WHERE shopID = ?";

    /**
     * SQLite table names are case-insensitive, so "shop" here names the same table as "Shop"
     * elsewhere.
     */
    public static String countShopsByVendorSql = "SELECT COUNT(s.shopID) FROM shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ?";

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
        }
        cursor.close();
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

        }
        cursor.close();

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
        }
        cursor.close();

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

        }
        cursor.close();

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
        }
        cursor.close();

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
        }
        cursor.close();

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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();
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
        }
        cursor.close();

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
        }
        cursor.close();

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

                groupItem.initials = Application.getInitials(groupItem.userName);
                groupItem.color = Application.getRandomColor();

                groupItems.add(groupItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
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
                contactDetails.name = contactDetails.title = cursor.getString(cursor.getColumnIndex("name"));

                contactDetails.monthly = contactDetails.subtitle = cursor.getString(cursor.getColumnIndex("Monthly"));
                contactDetails.quarterly = contactDetails.address = cursor.getString(cursor.getColumnIndex("Quarterly"));
                contactDetails.halfYearly = contactDetails.phone = cursor.getString(cursor.getColumnIndex("HalfYearly"));
                contactDetails.yearly = contactDetails.email = cursor.getString(cursor.getColumnIndex("Yearly"));
                contactDetails.subscriptionTypeId = contactDetails.priority = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                contactDetails.hexColour = contactDetails.note = cursor.getString(cursor.getColumnIndex("HexColour"));

                cursor.moveToNext();
            }
        }
        cursor.close();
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

	/**
	 * The placeholders run shopID first, then categoryID. getCategoryName takes (catId, shopId)
	 * but builds its args in this order.
	 */
	public static String selectCategoryNameByShopAndId = "SELECT name FROM Category WHERE shopID = ? AND categoryID = ?";

	public static String selectContactGroupNameByName = "SELECT groupName FROM ContactGroup WHERE groupName = ?";

	/**
	 * This is true when at least one row's groupName equals name under SQLite's = comparison for
	 * that column. Passing null as name makes rawQuery's argument binding throw
	 * IllegalArgumentException.
	 */
	public Boolean contactGroupExists(String name) {
		Cursor cursor = null;
		Boolean result = false;
		String query = selectContactGroupNameByName;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] wherevalues = new String[] { name };
		cursor = db.rawQuery(query, wherevalues);

		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				result = true;
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * If several rows match, the name from the last one wins. If none match, this returns "", not
	 * null.
	 */
	public String getCategoryName(int catId, int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String where = null;
		String[] wherevalue = { shopId + "", catId + "" };

		where = selectCategoryNameByShopAndId;

		cursor = db.rawQuery(where, wherevalue);
		String name = "";
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				// getColumnIndex gives -1 when the result has no "name" column, and getString(-1)
				// then throws.
				name = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return name;
	}

	/**
	 * This returns an empty list when the State table has no rows. Each State gets a formatted
	 * name and a preference read through context, so context must be usable here.
	 */
	public ArrayList<State> getStates() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;

		cursor = db.rawQuery(selectAllStates, null);
		ArrayList<State> states = new ArrayList<>();
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				State state = new State();
				// StateId is read as text and parsed. A NULL or non-numeric StateId makes parseInt
				// throw NumberFormatException and abandons the whole list.
				state.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StateId")));
				state.name = cursor.getString(cursor.getColumnIndex("stateName"));
				// Every State starts with selectedId -1, whatever is stored in the table.
				state.selectedId = -1;
				state.formattedName = Application.formatName(state.name);
				state.color = AppConstants.randomSubscriptionColor(context);
				state.preference = AppConstants.readPreference(context);
				states.add(state);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return states;
	}

	/**
	 * This returns true whenever no exception is thrown, even when no VendorDetails row has this
	 * vendorId. Each number is bound as its Java text form, for example 12 gives "12" and 4.5
	 * gives "4.5". The stored form then depends on the column's declared affinity.
	 */
	public boolean updateVendorRating(int ratingCount, int reviewCount,
			double avgRating, int vendorId) {
		SQLiteDatabase db_UB = this.getWritableDatabase();

		db_UB.beginTransaction();

		String SQL_QUERY = "UPDATE VendorDetails SET vendorRatingCount = ?, vendorReviewCount = ?, vendorRating =? WHERE vendorId = ?";
		SQLiteStatement stmt = db_UB.compileStatement(SQL_QUERY);

		// The bind order must follow the ? order in SQL_QUERY: ratingCount, reviewCount,
		// avgRating, then vendorId last for the WHERE.
		stmt.bindString(1, ratingCount + "");
		stmt.bindString(2, reviewCount + "");
		stmt.bindString(3, avgRating + "");
		stmt.bindString(4, vendorId + "");

		stmt.executeInsert();
		stmt.clearBindings();

		// setTransactionSuccessful has to run before endTransaction. Without it, endTransaction
		// rolls the UPDATE back and the call still returns true.
		db_UB.setTransactionSuccessful();
		db_UB.endTransaction();
		db_UB.close();
		return true;
	}

	/**
	 * Besides setting IsPublic, this forces IsVisible to 1 on the matched post. It returns true
	 * even if no row matched.
	 */
	public boolean updateIntercomPostPublic(int groupId, int PostId,
			int IsPublic) {
		SQLiteDatabase db_UB = this.getWritableDatabase();

		db_UB.beginTransaction();

		String SQL_QUERY = "UPDATE IntercomgroupsPost SET IsVisible = 1, IsPublic = ? WHERE IntercomGroupId = ? AND PostId = ?";

		SQLiteStatement stmt = db_UB.compileStatement(SQL_QUERY);

		// The bind order is IsPublic, then groupId, then PostId, matching the three ? in
		// SQL_QUERY.
		stmt.bindString(1, IsPublic + "");

		stmt.bindString(2, groupId + "");
		stmt.bindString(3, PostId + "");

		stmt.executeInsert();
		stmt.clearBindings();

		db_UB.setTransactionSuccessful();
		db_UB.endTransaction();
		db_UB.close();

		AppConstants.logDebug("updateIntercomIsPublic",
				"updateIntercomIsPublic ");
		return true;
	}

	/**
	 * LikeCount and Islike are overwritten with the given values, not incremented. The result is
	 * true only when update() reports at least one changed row.
	 */
	public boolean updateNewsFeedLike(int postId, int intercomGroupId,
                                      int likeCount, int isLike) {
		ContentValues values = new ContentValues();

		values.put("PostId", postId);
		values.put("IntercomGroupId", intercomGroupId);
		values.put("LikeCount", likeCount);
		values.put("Islike", isLike);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "IntercomGroupId =? AND PostId =?";
		String[] whereArgs = { String.valueOf(intercomGroupId),
				String.valueOf(postId) };
		long output = db
				.update("IntercomNewsFeed", values, where, whereArgs);
		db.close();
		return output > 0;
	}

	/**
	 * Only the counts and the two dates change. shopID and FeatureId just select the row, and a
	 * null date is stored as NULL.
	 */
	public boolean updateShopFeatureMapping(int featureId, int shopId,
			int totalCount, int sendCount, int pendingCount, int tillDateCount,
			String StartDate, String EndDate) {
		ContentValues values = new ContentValues();
		values.put("TotalCount", totalCount);
		values.put("SendCount", sendCount);
		values.put("PendingCount", pendingCount);
		values.put("TillDateCount", tillDateCount);
		values.put("StartDate", StartDate);
		values.put("EndDate", EndDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "shopID =? AND FeatureId = ?";
		String[] whereArgs = { String.valueOf(shopId),
				String.valueOf(featureId) };
		int output = db.update(shopFeatureMappingTable, values, where,
				whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * Rows are matched on SocialPostId alone, and every listed column, RowNumber included, is
	 * replaced with the arguments.
	 */
	public boolean updateSocialPost(int rowNumber, int socialPostId,
                                    int shopId, int businessCategoryId, int userId, String userName,
                                    String Text, String image, String userImage, int comment,
                                    String modifiedDate, int isUserMute, int isActive,
                                    String msgType, int isCommentDownload, int isPostMute,
                                    int isLike, int likeCount) {
		ContentValues values = new ContentValues();

		values.put("RowNumber", rowNumber);
		values.put("SocialPostId", socialPostId);
		values.put("ShopId", shopId);
		values.put("BusinessCategoryId", businessCategoryId);
		values.put("UserId", userId);
		values.put("UserName", userName);
		values.put("Text", Text);
		values.put("Image", image);
		values.put("UserImage", userImage);
		values.put("CommentCount", comment);
		values.put("ModifiedDate", modifiedDate);
		values.put("IsUserMute", isUserMute);
		values.put("IsActive", isActive);
		values.put("MessageType", msgType);
		values.put("IsCommentDownload", isCommentDownload);
		values.put("IsPostMute", isPostMute);
		values.put("LikeCount", likeCount);
		values.put("IsLike", isLike);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "SocialPostId =?";
		String[] whereArgs = { String.valueOf(socialPostId) };
		long output = db.update(socialPostTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * offerId only selects the row and is never written. shopId, groupId and categoryId can move
	 * the offer.
	 */
	public boolean updateOffer(int offerId, int shopId, int categoryId,
                               int groupId, String title, String description, String percentage,
                               String nearestExpDate) {
		ContentValues values = new ContentValues();
		values.put("shopId", shopId);
		values.put("groupId", groupId);
		values.put("categoryId", categoryId);
		values.put("title", title);
		values.put("description", description);
		values.put("percentage", percentage);
		values.put("expiryDate", nearestExpDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "offerId =?";
		String[] whereArgs = { String.valueOf(offerId) };
		long output = db.update(offerTable, values, where, whereArgs);
		return output > 0;
	}

	/**
	 * insert() returns the new row id, or -1 on failure. Row ids start at 1, so output > 0 means a
	 * row was added.
	 */
	public boolean insertUsersLikesData(int postId, int groupId,
                                        int userId, String userName, int likeCount) {
		ContentValues values = new ContentValues();
		values.put("IntercomGroupId", groupId);
		values.put("UserId", userId);
		values.put("UserName", userName);
		values.put("LikeCount", likeCount);
		values.put("postId", postId);
		SQLiteDatabase db = this.getWritableDatabase();
		long output = db.insert(usersLikesDataTable, null, values);
		db.close();

		return output > 0;
	}

	/**
	 * UserId and SocialPostId are both the WHERE keys and written values, with identical numbers.
	 * In effect only UserName changes.
	 */
	public boolean updateUsersLikesSocialData(int myColumnId, int userId,
			String userName) {
		ContentValues values = new ContentValues();
		values.put("UserId", userId);
		values.put("UserName", userName);
		values.put("SocialPostId", myColumnId);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "UserId =? AND SocialPostId =? ";
		String[] whereArgs = { String.valueOf(userId),
				String.valueOf(myColumnId) };
		int output = db.update(UsersLikesSocialDataTable, values, where,
				whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * shopId and businessCategoryId are rewritten with the same values they matched on. Only
	 * BusinessCategoryName and isChecked actually change.
	 */
	public boolean updateSelectedBusinessShop(int shopId,
			int businessCategoryId, String busineeCategoryName, int ischecked) {
		ContentValues values = new ContentValues();
		values.put("ShopId", shopId);
		values.put("BusinessCategoryId", businessCategoryId);

		values.put("BusinessCategoryName", busineeCategoryName);
		values.put("isChecked", ischecked);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "shopID = ? AND BusinessCategoryId = ?";
		String[] whereArgs = { String.valueOf(shopId),
				String.valueOf(businessCategoryId) };
		int output = db.update(SelectedBusinessShopTable, values, where,
				whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * CommentId and SocialPostId both select the row and are rewritten unchanged, so a comment
	 * cannot be moved to another post here.
	 */
	public boolean updateSocialComment(int socComId, int socialPostId,
                                       String Comments, int UserId, int UserTypeId, String userName,
                                       String userImage, int IsActive, String ModifiedDate,
                                       int mentionUserId, int mentionUserTypeId, String mentionUserName,
                                       String Image, String msgType) {
		ContentValues values = new ContentValues();

		values.put("CommentId", socComId);
		values.put("SocialPostId", socialPostId);
		values.put("Comment", Comments);
		values.put("UserId", UserId);
		values.put("UserTypeId", UserTypeId);
		values.put("UserName", userName);
		values.put("UserImage", userImage);
		values.put("IsActive", IsActive);
		values.put("ModifiedDate", ModifiedDate);
		values.put("MentionUserId", mentionUserId);
		values.put("MentionUserTypeId", mentionUserTypeId);
		values.put("MentionUserName", mentionUserName);
		values.put("Image", Image);
		values.put("MessageType", msgType);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "CommentId =? AND SocialPostId = ?";
		String[] whereArgs = { String.valueOf(socComId),
				String.valueOf(socialPostId) };
		long output = db.update(socialCommentTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * The row is found by IntercomGroupId and ScheduleId. Both are also written back, so neither
	 * changes.
	 */
	public boolean updateSchedulePollPost(int scheduleId, int UserId,
                                          String Text, int groupId, String Image, int IsActive,
                                          String msgType, int postTypeId, int PollTypeId,
                                          int isViewDetailResult, int IsViewPollingResult,
                                          int IsCommentOnPoll, int isRecurringPost, String CronExpression,
                                          String ModifiedDate, String CreatedDate, double latitude,
                                          double longitude, String location, String locationAddress,
                                          String ExpiryUnit, double ExpiryValue, String expiryDate) {
		ContentValues values = new ContentValues();

		values.put("ScheduleId", scheduleId);
		values.put("UserId", UserId);
		values.put("Text", Text);
		values.put("IntercomGroupId", groupId);
		values.put("Image", Image);
		values.put("IsActive", IsActive);
		values.put("MessageType", msgType);
		values.put("PostTypeId", postTypeId);
		values.put("PollTypeId", PollTypeId);
		values.put("IsViewDetailResult", isViewDetailResult);
		values.put("IsViewPollingResult", IsViewPollingResult);
		values.put("IsCommentOnPoll", IsCommentOnPoll);
		values.put("IsRecurringPost", isRecurringPost);
		values.put("CronExpression", CronExpression);
		values.put("ModifiedDate", ModifiedDate);
		values.put("CreatedDate", CreatedDate);
		values.put("Latitude", latitude);
		values.put("Longitude", longitude);
		values.put("Location", location);
		values.put("LocationAddress", locationAddress);
		values.put("ExpiryUnit", ExpiryUnit);
		values.put("ExpiryValue", ExpiryValue);
		values.put("ExpiryDate", expiryDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "IntercomGroupId =? AND ScheduleId =?";
		String[] whereArgs = { String.valueOf(groupId),
				String.valueOf(scheduleId) };
		long output = db.update("SchedulePollPost", values, where, whereArgs);
		db.close();
		return output > 0;
	}

	/**
	 * ShopId and StatsType are the key. StatsType is filled from shopType.
	 */
	public boolean updateSocialCardDetails(int shopType, int theShopId,
			String theShopName, int currentUserId, String CurrentUserName,
			String MobileNo, int countDetails) {
		ContentValues values = new ContentValues();
		values.put("ShopId", theShopId);
		values.put("StatsType", shopType);

		values.put("ShopName", theShopName);
		values.put("UserId", currentUserId);
		values.put("UserName", CurrentUserName);
		values.put("MobileNo", MobileNo);
		values.put("CountDetails", countDetails);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "ShopId =? AND StatsType =?";
		String[] whereArgs = { String.valueOf(theShopId),
				String.valueOf(shopType) };
		int output = db
				.update(socialCardDetailsTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * Only BrochureURL and ModifiedDate change, for the one shop and brochure pair.
	 */
	public boolean updateBrochure(int shopId, int brochureId,
			String brochureUrl, String modifiedDate) {
		ContentValues values = new ContentValues();
		values.put("BrochureURL", brochureUrl);
		values.put("ModifiedDate", modifiedDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "shopID =? AND BrochureID =?";
		String[] whereArgs = { String.valueOf(shopId),
				String.valueOf(brochureId) };
		int output = db.update(brochureTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * IntercomGroupId and UserId select the member. Only name, mobile number and group name really
	 * change.
	 */
	public boolean updatePendingMember(int groupId, int userId, String userName,
			String mobileNumber, String groupName) {
		ContentValues values = new ContentValues();
		values.put("IntercomGroupId", groupId);
		values.put("UserId", userId);
		values.put("UserName", userName);
		values.put("MobileNo", mobileNumber);
		values.put("IntercomGroupName", groupName);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "IntercomGroupId =? AND UserId =? ";
		String[] whereArgs = { String.valueOf(groupId), String.valueOf(userId) };
		int output = db.update(pendingMembersTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * Id and TaskId form the key, and the remaining fields replace the stored comment's values.
	 */
	public boolean updateTaskComment(int id, int mentionUserId,
                                     String mentionUsername, String multimediaType,
                                     String multimediaName, int groupId, int userId,
                                     String userName, String userImage, int taskId,
                                     String comment, String createdDate, String modifiedDate,
                                     double latitude, double longitude, String location,
                                     String multimediaModifiedDate) {
		ContentValues values = new ContentValues();

		values.put("Id", id);
		values.put("MentionUserId", mentionUserId);
		values.put("MentionUsername", mentionUsername);
		values.put("MultimediaType", multimediaType);
		values.put("MultimediaName", multimediaName);
		values.put("IntercomGroupId", groupId);
		values.put("UserId", userId);
		values.put("UserName", userName);
		values.put("UserImage", userImage);
		values.put("TaskId", taskId);
		values.put("Comment", comment);
		values.put("CreatedDate", createdDate);
		values.put("ModifiedDate", modifiedDate);
		values.put("Latitude", latitude);
		values.put("Longitude", longitude);
		values.put("Location", location);
		values.put("MultimediaModifiedDate", multimediaModifiedDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "Id =? AND TaskId = ?";
		String[] whereArgs = { String.valueOf(id), String.valueOf(taskId) };
		long output = db.update("TaskComments", values, where, whereArgs);
		db.close();

		return output > 0;
	}

	public boolean updateRatingAndReview(int vendorId, int customerId,
			String customerName, String comment, String rating, String date) {
		ContentValues values = new ContentValues();
		values.put("Comment", comment);
		values.put("CustomerRating", rating);
		values.put("CreatedDate", date);

		SQLiteDatabase db = this.getWritableDatabase();
		// CustomerName is part of the key, so a review whose stored name differs from customerName
		// by even one character is not updated. Then the method returns false.
		String where = "VendorID =? AND CustomerID =? AND CustomerName =?";
		String[] whereArgs = { String.valueOf(vendorId),
				String.valueOf(customerId), customerName };
		int output = db.update(ratingAndReviewTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	public boolean updateDealersData(int groupId, DealerInfo dealerData) {
		ContentValues values = new ContentValues();
		values.put("IntercomGroupId", groupId);
		values.put("UserId", dealerData.userId);
		values.put("UserName", dealerData.userName);
		values.put("UserImage", dealerData.userImage);
		values.put("Status", dealerData.status);
		values.put("MobileNo", dealerData.mobileNo);

		SQLiteDatabase db = this.getWritableDatabase();
		// Status LIKE compares ASCII case-insensitively, and any % or _ inside the status acts as
		// a wildcard. The status in the WHERE is the same value being written, so this only
		// touches rows whose status already matches.
		String where = "IntercomGroupId =? AND UserId =? AND Status LIKE ?";
		String[] whereArgs = { String.valueOf(dealerData.groupId),
				String.valueOf(dealerData.userId), String.valueOf(dealerData.status) };
		int output = db.update(dealersDataTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	public boolean updateUserType(int userTypeId, String userType) {
		ContentValues values = new ContentValues();
		values.put("userType", userType);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "userTypeID =?";
		String[] whereArgs = { String.valueOf(userTypeId) };
		int output = db.update(userTypeTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * vendorId is the key and is written back unchanged. The Dob column gets the date argument.
	 */
	public boolean updateVendorDetails(int vendorId, String name,
			double vendorRating, String vendorProfilePicture,
			int vendorRatingCount, int vendorReviewCount, String vendorAddress,
			String vendorMobile, String modifieddate, String email, String date) {
		ContentValues values = new ContentValues();
		values.put("vendorId", vendorId);
		values.put("vendorName", name);
		values.put("vendorMobile", vendorMobile);
		values.put("vendorAddress", vendorAddress);
		values.put("vendorRating", vendorRating);
		values.put("vendorProfilePicture", vendorProfilePicture);
		values.put("vendorRatingCount", vendorRatingCount);
		values.put("vendorReviewCount", vendorReviewCount);
		values.put("modifieddate", modifieddate);
		values.put("Email", email);
		values.put("Dob", date);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "vendorId =?";
		String[] whereArgs = { String.valueOf(vendorId) };
		int output = db.update(vendorDetailsTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * This returns true whenever no exception is thrown, even when no post matched. A null
	 * modifieddate goes through string concatenation and is stored as the text "null", not as SQL
	 * NULL.
	 */
	public boolean updateIntercomPostDate(int groupId, String modifieddate,
										  int postId) {
		SQLiteDatabase db_UB = this.getWritableDatabase();

		db_UB.beginTransaction();

		String SQL_QUERY = "UPDATE IntercomgroupsPost SET ModifiedDate = ? WHERE IntercomGroupId = ? AND PostId = ?";

		SQLiteStatement stmt = db_UB.compileStatement(SQL_QUERY);

		// The + "" means bindString never gets null, which it would reject. The price is that null
		// becomes the four-letter string "null".
		stmt.bindString(1, modifieddate + "");

		stmt.bindString(2, groupId + "");
		stmt.bindString(3, postId + "");

		stmt.executeInsert();
		stmt.clearBindings();

		db_UB.setTransactionSuccessful();
		db_UB.endTransaction();
		db_UB.close();

		AppConstants.logDebug("updateIntercomPostDate",
				"updateIntercomPostDate ");
		return true;
	}

	/**
	 * Matched by Id alone. IsStartDateRequired receives isStartDate.
	 */
	public boolean updateAddOns(int id, String name, int numberOfDays,
			int levelNo, int addOnPriority, String description, int parentId,
			int totalCount, int cost, String hexColour,
			String onelineDescription, int isStartDate) {

		ContentValues values = new ContentValues();
		values.put("Id", id);
		values.put("Name", name);
		values.put("NoOfDays", numberOfDays);
		values.put("LevelNo", levelNo);
		values.put("AddOnPriority", addOnPriority);
		values.put("Description", description);
		values.put("ParentId", parentId);
		values.put("TotalCount", totalCount);
		values.put("Cost", cost);
		values.put("HexColour", hexColour);

		values.put("OneLineDescription", onelineDescription);
		values.put("IsStartDateRequired", isStartDate);

		SQLiteDatabase db = this.getWritableDatabase();
		String where = "Id =?";
		String[] whereArgs = { String.valueOf(id) };
		int output = db.update(addOnsTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

	/**
	 * This adds a new row on every call. If the table rejects a repeated CardId and Key, insert
	 * returns -1 and this returns false.
	 */
	public boolean insertCardParameter(int cardId, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("CardId", cardId);
		values.put("Key", key);
		values.put("Value", value);

		SQLiteDatabase db = this.getWritableDatabase();
		long output = db.insert(cardParametersTable, null, values);
		db.close();

		return output > 0;
	}

	/**
	 * Matched by ColorId alone. ColorId, HexCode and both dates are taken from the arguments.
	 */
	public boolean updatePostColor(int colourId, String hexColor,
                                   String createdDate, String modifiedDate) {
		ContentValues values = new ContentValues();
		values.put("ColorId", colourId);
		values.put("HexCode", hexColor);
		values.put("CreatedDate", createdDate);
		values.put("ModifiedDate", modifiedDate);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "ColorId =?";
		String[] whereArgs = { String.valueOf(colourId) };

		int output = db.update(postColorsTable, values, where, whereArgs);
		db.close();
		db.close();
		return output > 0;
	}

	/**
	 * BusinessCategoryId is part of the WHERE, so a template cannot be moved to another category
	 * with this call.
	 */
	public boolean updateOfferTemplate(int id, String title,
			String description, String createdDate, int businessCategoryId) {
		ContentValues values = new ContentValues();
		values.put("Id", id);
		values.put("Title", title);
		values.put("Description", description);
		values.put("CreatedDate", createdDate);
		values.put("BusinessCategoryId", businessCategoryId);
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "Id =? AND BusinessCategoryId =?";
		String[] whereArgs = { String.valueOf(id),
				String.valueOf(businessCategoryId) };

		long output = db.update(offerTemplatesTable, values, where, whereArgs);
		db.close();

		return output > 0;
	}

    public static String offerQuery = "SELECT * FROM Offer";

    public static String lastOfferDateQuery = "SELECT lastOfferDate FROM ShopOfferTimeMapping WHERE shopID =?";

    public static String selectShopFeatureMappingsByShop = "SELECT * FROM ShopFeatureMapping WHERE shopID =?";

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
     * Rewrites the group's own mapping row for this post type; other groups' rows for the same
     * post type are left untouched.
     */
    public boolean updatePostTypeColor(CategoryColor postTypeColor, int intercomGroupId, int isChecked) {

        ContentValues values = new ContentValues();

        values.put("IntercomGroupId", intercomGroupId);
        values.put("PostTypeId", postTypeColor.id);
        values.put("Type", postTypeColor.name);
        values.put("ColorId", postTypeColor.colorId);
        values.put("IsDefault", postTypeColor.isDefault);
        values.put("IsChecked", isChecked);
        SQLiteDatabase db = this.getWritableDatabase();
        // updating row
        long updatedRows = db.update(postTypeGroupMappingTable, values, "PostTypeId =? AND IntercomGroupId =?", new String[]{String.valueOf(postTypeColor.id), String.valueOf(intercomGroupId)});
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
        values.put("timings", shopInfo.timings);

        values.put("SubscriptionTypeId", shopInfo.subscriptionTypeId);
        values.put("StartDate", shopInfo.startDate);
        values.put("EndDate", shopInfo.endDate);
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
        }
        cursor.close();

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

        }
        cursor.close();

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

        }
        cursor.close();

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
        }
        cursor.close();

        db.close();

        return isPresent;
    }

    /**
     * Highest offerID first.
     */
    public static String offersByShopQuery = "SELECT * FROM Offer WHERE shopId = ? ORDER BY offerID DESC";

    public static String offerExistsQuery     = "SELECT offerID FROM Offer WHERE offerID = ?";

    /**
     * Yields the single largest offerID, or no row at all when Offer is empty.
     */
    public static String latestOfferIdQuery = "SELECT offerID FROM Offer ORDER BY offerID DESC LIMIT 1";

    /**
     * COUNT always returns one row, with 0 when the shop has no offers.
     */
    public static String countOffersByShop = "SELECT COUNT(offerID) FROM Offer WHERE shopId = ?";

    public static String selectAllOfferStatuses = "SELECT * FROM OfferStatus";

    public static String offerStatusIdByNameQuery = "SELECT id FROM OfferStatus WHERE name = ?";

    public static String offerStatusNameByIdQuery = "SELECT name FROM OfferStatus WHERE id = ?";

    public static String offerStatusIdExistsQuery = "SELECT id FROM OfferStatus WHERE id = ?";

    public static String offerAnalyticsByOfferQuery = "SELECT * FROM OfferAnalytics WHERE offerID = ?";

    public static String offerAnalyticsExistsQuery = "SELECT offerID FROM OfferAnalytics WHERE offerID = ?";

    public static  String selectAllSubscriptions = "SELECT * FROM Subscription";

    /**
     * Ordering by IsActive DESC puts the higher IsActive values first, so with 1 and 0 the active
     * features come before the inactive ones.
     */
    /**
     * Rows with the higher IsActive value sort first.
     */
    public static String selectSubscriptionFeaturesByTypeId = "SELECT * FROM SubscriptionFeature WHERE SubscriptionTypeId =? ORDER BY IsActive DESC";

    /**
     * True when at least one CardParameters row has this CardId. The loop walks every row, but the
     * answer depends only on whether any row exists.
     */
    public boolean hasCardParameters(int _cardId){
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_cardId)};

        Cursor c = db.rawQuery(cardParametersQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                exists = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return exists;
    }

    /**
     * Checks CardParametersCurrent, a separate table from CardParameters. This query returns the
     * same rows as currentCardParametersQuery.
     */
    public boolean hasCurrentCardParameters(int _cardId){
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_cardId)};

        Cursor c = db.rawQuery(currentCardParametersExistsQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                exists = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return exists;
    }

    /**
     * Keys keep the order in which their rows were read. If two rows share a Key, the later Value
     * replaces the earlier one but the key keeps its first position. A card with no rows gives an
     * empty map.
     */
    public LinkedHashMap<String, String> getCurrentCardParameters(int _cardId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_cardId)};

        Cursor c = db.rawQuery(currentCardParametersQuery, selectArgs);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                CardParam param = new CardParam();
                // CardId, Key and Value are the column names in CardParametersCurrent. Only Key
                // and Value reach the returned map.
                param.index = c.getInt(c.getColumnIndex("CardId"));
                param.key = c.getString(c.getColumnIndex("Key"));
                param.value = c.getString(c.getColumnIndex("Value"));
                params.put(param.key, param.value);

                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return params;
    }

    /**
     * True when the user has at least one CompanyOwners row.
     */
    public Boolean hasCompanyOwner(int _userId){
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_userId)};

        Cursor c = db.rawQuery(companyOwnersByUserQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                exists = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return exists;
    }

    /**
     * Maps each SocialCardDetails row for the stats type to a ShopMember. Avatar text is derived
     * from the shop name after the row's columns are read.
     */
    public ArrayList<ShopMember> getSocialCardDetails(int _statsType)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_statsType)};

        Cursor c = db.rawQuery(selectSocialCardDetailsByStatsType, selectArgs);
        ArrayList<ShopMember> members = new ArrayList<ShopMember>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false) {

                ShopMember member = new ShopMember();
                member.shopId = c.getInt(c.getColumnIndex("ShopId"));
                member.type = c.getInt(c.getColumnIndex("StatsType"));
                member.shopName = c.getString(c.getColumnIndex("ShopName"));
                member.userId = c.getInt(c.getColumnIndex("UserId"));
                member.userName = c.getString(c.getColumnIndex("UserName"));
                member.mobileNo = c.getString(c.getColumnIndex("MobileNo"));
                member.notificationCount = c.getInt(c.getColumnIndex("CountDetails"));

                // shopName must already be set here, because the avatar text is built from it.
                member.initials = Application.getAvatarText(member.shopName);
                member.colorHex = Application.getAvatarColour();
                members.add(member);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return members;
    }

    /**
     * The aggregate query yields exactly one row, so the loop reads one value.
     */
    public int getPollOptionsCount(int _PostId){
        int r = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_PostId)};

        Cursor c = db.rawQuery(pollOptionsCountSumQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                // Keeps the value of the last row read, which is the only row for this aggregate.
                r = c.getInt(0);
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
    }

    public ArrayList<PollOption> getPollOptions(int _PostId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_PostId)};

        Cursor c = db.rawQuery(pollOptionsByPostQuery, selectArgs);
        ArrayList<PollOption> options = new ArrayList<>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false) {

                PollOption option = new PollOption();
                option.pollId = c.getInt(c.getColumnIndex("PostId"));
                // PollOptions uses the plural column names OptionsId, OptionsText, OptionsCount
                // and OptionsLabel.
                option.id = c.getInt(c.getColumnIndex("OptionsId"));
                option.text = c.getString(c.getColumnIndex("OptionsText"));
                option.votes = c.getInt(c.getColumnIndex("OptionsCount"));
                option.selected = c.getInt(c.getColumnIndex("IsSelected"));
                option.label = c.getString(c.getColumnIndex("OptionsLabel"));

                options.add(option);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return options;
    }

    public boolean deletePollOptions(int _postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        int r = db.delete("PollOptions", "PostId =?", new String[]{String.valueOf(_postId)});
        return r >= 0;
    }

    public Boolean deleteSchedulePollPost(int _scheduleId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int r = db.delete("SchedulePollPost", "ScheduleId = ?", new String[]{String.valueOf(_scheduleId)});
        db.close();
        return r >= 0 ? true : false;
    }

    /**
     * Reads every column of each scheduled poll post for the group. Every name below must exist in
     * SchedulePollPost, or the read for that row fails.
     */
    public ArrayList<PostItem> getSchedulePollPosts(int _IntercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_IntercomGroupId)};

        Cursor c = db.rawQuery(schedulePollPostsByGroupQuery, selectArgs);
        ArrayList<PostItem> posts = new ArrayList<PostItem>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                PostItem post = new PostItem();
                post.displayIndex = post.scheduleId = c.getInt(c.getColumnIndex("ScheduleId"));
                post.userId = c.getInt(c.getColumnIndex("UserId"));
                post.text = c.getString(c.getColumnIndex("Text"));
                post.groupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                post.imagePath = c.getString(c.getColumnIndex("Image"));
                // Only the stored value 1 maps to true. 0, NULL and any other number read as
                // false.
                post.isActive = c.getInt(c.getColumnIndex("IsActive")) == 1;
                post.messageType = c.getString(c.getColumnIndex("MessageType"));
                post.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));
                post.pollTypeId = c.getInt(c.getColumnIndex("PollTypeId"));
                post.canViewDetailResult = c.getInt(c.getColumnIndex("IsViewDetailResult"));
                post.canViewPollResult = c.getInt(c.getColumnIndex("IsViewPollingResult"));
                post.canCommentOnPoll = c.getInt(c.getColumnIndex("IsCommentOnPoll"));
                post.recurring = c.getInt(c.getColumnIndex("IsRecurringPost"));
                post.extraInfo = post.cronExpression = c.getString(c.getColumnIndex("CronExpression"));
                post.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                post.createdDate = c.getString(c.getColumnIndex("CreatedDate"));
                post.latitude = c.getDouble(c.getColumnIndex("Latitude"));
                post.longitude = c.getDouble(c.getColumnIndex("Longitude"));
                post.location = c.getString(c.getColumnIndex("Location"));
                post.locationAddress = c.getString(c.getColumnIndex("LocationAddress"));
                post.expiryUnit = c.getString(c.getColumnIndex("ExpiryUnit"));
                post.expiryValue = c.getDouble(c.getColumnIndex("ExpiryValue"));
                post.expiryDate = c.getString(c.getColumnIndex("ExpiryDate"));

                posts.add(post);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return posts;
    }

    /**
     * This table names its columns OptionId and OptionText, not the plural OptionsId and
     * OptionsText used by PollOptions. getColumnIndex returns -1 for a name that is not in the
     * result, and reading index -1 fails, so keep each name matched to its own table.
     */
    public ArrayList<PollOption> getSchedulePollOptions(int _scheduleId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_scheduleId)};

        Cursor c = db.rawQuery(schedulePollOptionsByScheduleQuery, selectArgs);
        ArrayList<PollOption> options = new ArrayList<PollOption>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                PollOption option = new PollOption();
                option.pollId = c.getInt(c.getColumnIndex("ScheduleId"));
                option.id = c.getInt(c.getColumnIndex("OptionId"));
                option.text = c.getString(c.getColumnIndex("OptionText"));


                options.add(option);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return options;
    }

    public Boolean deleteSchedulePollOptions(int _scheduleId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int r = db.delete("SchedulePollPostOptions", "ScheduleId = ?", new String[]{String.valueOf(_scheduleId)});
        db.close();
        return r >= 0 ? true : false;
    }

    /**
     * Only IntercomGroupId and PostTypeId are read. Any other columns in the table are ignored.
     */
    public ArrayList<CategoryColourModel> getInterestedCategories(int _IntercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_IntercomGroupId)};

        Cursor c = db.rawQuery(interestedCategoriesByGroupQuery, selectArgs);
        ArrayList<CategoryColourModel> categories = new ArrayList<CategoryColourModel>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                CategoryColourModel category = new CategoryColourModel();
                category.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                category.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));

                categories.add(category);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return categories;
    }

    public boolean deleteInterestedCategories(int _IntercomGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();

        int r = db.delete("InterestedCategories", "IntercomGroupId =?", new String[]{String.valueOf(_IntercomGroupId)});
        db.close();
        return r >= 0;
    }

    /**
     * True when a comment with this Id is stored.
     */
    public boolean hasTaskComment(int _id){
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_id)};

        Cursor c = db.rawQuery(selectTaskCommentById, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                exists = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return exists;
    }

    /**
     * Comments are listed in ascending Id order because allTaskCommentsQuery sorts the outer
     * result by Id ASC.
     */
    public ArrayList<TaskComment> getTaskCommentsByTask(int _TaskId){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_TaskId)};

        Cursor c = db.rawQuery(allTaskCommentsQuery, selectArgs);
        ArrayList<TaskComment> comments = new ArrayList<TaskComment>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                TaskComment comment = new TaskComment();
                comment.commentId = c.getInt(c.getColumnIndex("Id"));
                comment.mentionUserId = c.getInt(c.getColumnIndex("MentionUserId"));
                comment.mentionUsername = c.getString(c.getColumnIndex("MentionUsername"));
                comment.multimediaType = c.getString(c.getColumnIndex("MultimediaType"));
                comment.multimediaName = c.getString(c.getColumnIndex("MultimediaName"));
                comment.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                comment.userId = c.getInt(c.getColumnIndex("UserId"));
                comment.userName = c.getString(c.getColumnIndex("UserName"));
                comment.userImage = c.getString(c.getColumnIndex("UserImage"));
                comment.taskId = c.getInt(c.getColumnIndex("TaskId"));
                comment.comment = c.getString(c.getColumnIndex("Comment"));
                comment.createdDate = c.getString(c.getColumnIndex("CreatedDate"));
                comment.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                comment.latitude = c.getDouble(c.getColumnIndex("Latitude"));
                comment.longitude = c.getDouble(c.getColumnIndex("Longitude"));
                comment.location = c.getString(c.getColumnIndex("Location"));
                comment.multimediaModifiedDate = c.getString(c.getColumnIndex("MultimediaModifiedDate"));

                comments.add(comment);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return comments;
    }

    /**
     * taskCommentsForTaskQuery has no ORDER BY, so SQLite does not promise any row order here. Use
     * getTaskCommentsByTask when order matters.
     */
    public ArrayList<TaskComment> getTaskComments(int _TaskId){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_TaskId)};

        Cursor c = db.rawQuery(taskCommentsForTaskQuery, selectArgs);
        ArrayList<TaskComment> comments = new ArrayList<TaskComment>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                TaskComment comment = new TaskComment();
                comment.commentId = c.getInt(c.getColumnIndex("Id"));
                comment.mentionUserId = c.getInt(c.getColumnIndex("MentionUserId"));
                comment.mentionUsername = c.getString(c.getColumnIndex("MentionUsername"));
                comment.multimediaType = c.getString(c.getColumnIndex("MultimediaType"));
                comment.multimediaName = c.getString(c.getColumnIndex("MultimediaName"));
                comment.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                comment.userId = c.getInt(c.getColumnIndex("UserId"));
                comment.userName = c.getString(c.getColumnIndex("UserName"));
                comment.userImage = c.getString(c.getColumnIndex("UserImage"));
                comment.taskId = c.getInt(c.getColumnIndex("TaskId"));
                comment.comment = c.getString(c.getColumnIndex("Comment"));
                comment.createdDate = c.getString(c.getColumnIndex("CreatedDate"));
                comment.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                comment.latitude = c.getDouble(c.getColumnIndex("Latitude"));
                comment.longitude = c.getDouble(c.getColumnIndex("Longitude"));
                comment.location = c.getString(c.getColumnIndex("Location"));
                comment.multimediaModifiedDate = c.getString(c.getColumnIndex("MultimediaModifiedDate"));

                comments.add(comment);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return comments;
    }

    /**
     * Returns the Id found by firstOfLatestTaskCommentsQuery, or 0 when the task has no comments,
     * so callers must not treat 0 as a real comment Id.
     */
    public int getFirstTaskCommentId(int _taskId)
    {
        int first = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_taskId)};

        Cursor c = db.rawQuery(firstOfLatestTaskCommentsQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                first = c.getInt(c.getColumnIndex("Id"));
                c.moveToNext();
            }
            c.close();
        }

        c.close();
        db.close();
        return first;
    }

    public Boolean deleteTaskComment(int _Id){
        SQLiteDatabase db = this.getWritableDatabase();
        int r = db.delete("TaskComments", "Id = ?", new String[]{String.valueOf(_Id)});
        db.close();
        return r >= 0 ? true : false;
    }

    public boolean deleteTaskComments(int _taskId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int r = db.delete("TaskComments", "TaskId = ?", new String[]{String.valueOf(_taskId)});
        db.close();
        return r >= 0;
    }

    /**
     * True when TaskTable holds a row with this taskId.
     */
    public boolean hasTaskTable(int _taskTableId) {
        Boolean exists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_taskTableId)};

        Cursor c = db.rawQuery(taskByIdQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                exists = true;
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return exists;
    }

    public boolean deleteTaskTable(int _taskTableId) {
        SQLiteDatabase db = this.getWritableDatabase();

        int r = db.delete("TaskTable", "taskId =?", new String[]{String.valueOf(_taskTableId)});
        db.close();
        return r >= 0;
    }

    /**
     * If several status rows share the taskId, the last row read decides the colour. With no row,
     * the method returns its initial value.
     */
    public String getTaskColor(int _taskId){
        String color = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_taskId)};

        Cursor c = db.rawQuery(taskStatusLookupQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {

                color = c.getString(c.getColumnIndex("taskColor"));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return color;
    }

    public static String selectBusinessShopByCategorySql = "SELECT * FROM SelectedBusinessShop WHERE shopID = ? AND BusinessCategoryId = ?";

    public static String selectFeatureByIdQuery = "SELECT * FROM SubscriptionFeature WHERE FeatureId =?";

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
            }
        cursor.close();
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
                selectedBusinessCategory.name = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                selectedBusinessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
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
        }
        cursor.close();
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
        }
        cursor.close();
        database.close();
        return hasDealerData;
    }

    // Removes the cached post and user images before clearing the table.
    public Boolean deleteSocialPosts(Context context) {

        // Files are removed before the table is cleared, while the rows that give the ids can
        // still be read. If the delete below fails, the files are gone but the rows remain.
        ArrayList<SocialPost> socialPosts = getAllSocialPosts();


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
        }
        cursor.close();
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
        String[] whereArgs = {String.valueOf(shopId)};
        int number = db.delete(shopOfferTimeMappingTable, "shopID = ?", whereArgs);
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
        }
        cursor.close();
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
        }
        cursor.close();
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

	public static String brochureByShopQuery = "SELECT * FROM Brochure"
			+ " WHERE shopId = ? LIMIT ?";

	public static String ratingByVendorCustomerQuery = "SELECT VendorID FROM RatingAndReview"
			+ " WHERE VendorID = ? AND CustomerID = ?";

	public static String offerTemplateQuery = "SELECT * FROM OfferTemplates"
			+ " WHERE Id = ? AND BusinessCategoryId = ?";

	/**
	 * True when at least one Shop row has this id; the loop only confirms that a first row exists.
	 */
	public Boolean hasShop(int shopId) {
		// Every method opens the database and closes it again before returning, so no handle is
		// kept between calls.
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean shopFound = false;
		String[] selectionArgs = new String[] { String.valueOf(shopId)};
		Cursor cursor = db.rawQuery(checkShopExistsById, selectionArgs);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				shopFound = true;
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return shopFound;
	}

	public ArrayList<Brochure> getBrochures(int shopId, int limit) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The limit is passed as a bound argument, in the same order as the placeholders: shop id,
		// then the row cap.
		String[] selectionArgs = new String[] { String.valueOf(shopId),
				String.valueOf(limit) };
		Cursor cursor = db.rawQuery(brochureByShopQuery, selectionArgs);
		ArrayList<Brochure> brochures = new ArrayList<Brochure>();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Brochure brochure = new Brochure();
				// getColumnIndex returns -1 for a name not in the result set and the getter then
				// throws, so these names must match the Brochure columns.
				brochure.shopId = cursor.getInt(cursor.getColumnIndex("shopID"));
				brochure.brochureId = cursor.getInt(cursor.getColumnIndex("BrochureID"));
				brochure.imageUrl = cursor.getString(cursor.getColumnIndex("BrochureURL"));
				brochure.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
				// The cursor advances before the add, but the brochure is already filled from the
				// current row, so no row is skipped.
				cursor.moveToNext();
                brochures.add(brochure);
			}
		}
		cursor.close();
		db.close();
		return brochures;
	}

	public ArrayList<Task> getTasksForRecipient(String recipientName) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = new String[] { recipientName };
		// Rows come back ordered by createdate, highest first.
		Cursor cursor = db.rawQuery(tasksByRecipientQuery, selectionArgs);
		ArrayList<Task> tasks = new ArrayList<Task>();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Task task = new Task();
				task.taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
				// Column names are looked up exactly as stored, including taskTtile; changing one
				// here without the table breaks the lookup.
				task.title = cursor.getString(cursor.getColumnIndex("taskTtile"));
				task.description = cursor.getString(cursor.getColumnIndex("taskDescription"));
				task.assignedToUserId = cursor.getInt(cursor.getColumnIndex("taskassigntouserId"));
				task.assignedToUserName = cursor.getString(cursor.getColumnIndex("taskassigntouserName"));
				task.taskEndDate = cursor.getString(cursor.getColumnIndex("taskenddate"));
				task.priority = cursor.getString(cursor.getColumnIndex("priority"));
				task.taskStatus = cursor.getString(cursor.getColumnIndex("taskStatus"));
				task.multimediaType = cursor.getString(cursor.getColumnIndex("multimediatype"));
				task.multimediaName = cursor.getString(cursor.getColumnIndex("multimediaName"));
				task.assignedById = cursor.getInt(cursor.getColumnIndex("assignbyuserid"));
				task.assignedByName = cursor.getString(cursor.getColumnIndex("assignbyname"));
				task.taskCommentCount = cursor.getInt(cursor.getColumnIndex("commentcount"));
				task.date = cursor.getString(cursor.getColumnIndex("createdate"));
				task.modifiedDate = cursor.getString(cursor.getColumnIndex("modifieddate"));
				task.completedDate = cursor.getString(cursor.getColumnIndex("completeddate"));
				task.intercomGroupId = cursor.getInt(cursor.getColumnIndex("intercomGroupId"));
				task.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				task.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				task.location = cursor.getString(cursor.getColumnIndex("location"));
				task.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
				task.completionPercentage = cursor.getInt(cursor.getColumnIndex("CompletionPercentage"));
				tasks.add(task);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return tasks;
	}

	public boolean deleteSubscriptions() {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		// A null where clause removes every row in the table. delete never returns a negative
		// count, so this is true whenever no exception is thrown.
		int rowsDeleted = db.delete(subscriptionTable, null, null);
		if (rowsDeleted >= 0) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * Sets NotReplyUserCount for one post in one group; the count, post id and group id are all
	 * bound as text.
	 */
	public boolean updateNotReplyUserCount(int notReplyUserCount, int postId,
										   int groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		SQLiteStatement mStatement;
		String sql = "UPDATE IntercomgroupsPost SET NotReplyUserCount = ? WHERE PostId = ? AND IntercomGroupId = ?";
		mStatement = db.compileStatement(sql);
		mStatement.bindString(1, "" + notReplyUserCount);
		mStatement.bindString(2, "" + postId);
		mStatement.bindString(3, "" + groupId);
		// executeInsert runs this UPDATE and its returned row id is ignored, so the method reports
		// true whether or not any post matched.
		mStatement.executeInsert();
		mStatement.clearBindings();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return true;
	}

    public boolean updateNewsFeedNotReplyCount(int notReplyUserCount, int postId, int intercomGroupId){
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

	// updates the text of a poll post option of the schedule
	public boolean updatePollOption(int scheduleId, int optionId,
			String optionText, int intercomGroupId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ScheduleId", scheduleId);
		contentValues.put("OptionId", optionId);
		contentValues.put("OptionText", optionText);
		contentValues.put("IntercomGroupId", intercomGroupId);

		SQLiteDatabase db = this.getWritableDatabase();
		String strFilter = "IntercomGroupId =?" + " AND " + "ScheduleId =?" + " AND " + "OptionId =? ";
		// Key columns are written back with the same values they are filtered on, so only
		// OptionText actually changes. The result is false when no option matched all three ids.
		long res = db.update("SchedulePollPostOptions", contentValues, strFilter, new String[]{String.valueOf(intercomGroupId),String.valueOf(scheduleId), String.valueOf(optionId)});
		db.close();
		return res > 0 ? true : false;
	}

	public boolean updateContactGroupName(int groupId, String name) {
		ContentValues contentValues = new ContentValues();
		// Renames one contact group; the result is false when no group has this id.
		contentValues.put("groupName", name);
		SQLiteDatabase db = this.getWritableDatabase();
		String strFilter = "groupID =?";
		int res = db.update(contactGroupTable, contentValues, strFilter, new String[] { String.valueOf(groupId) });
		db.close();
		return res > 0;
	}

	public boolean updateCardParameter2(int cardId, String key, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		SQLiteStatement mStatement;
		String sql = "UPDATE CardParametersCurrent SET Value = ? WHERE CardId = ? AND Key = ?";
		mStatement = db.compileStatement(sql);
		mStatement.bindString(1, "" + value);
		mStatement.bindString(2, "" + cardId);
		mStatement.bindString(3, "" + key);
		// The result is not checked: true is returned even when no row has this CardId and Key.
		mStatement.executeInsert();
		mStatement.clearBindings();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return true;
	}

	/**
	 * Runs a query identical to hasShop's and gives the same answer.
	 */
	public Boolean hasShopRecord(int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isFollowingGroup = false;
		String[] selectionArgs = new String[] {String.valueOf(shopId)};
		Cursor c = db.rawQuery(selectShopIdById, selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isFollowingGroup = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isFollowingGroup;
	}

	public Boolean deleteTasksForRecipient(String email) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strFilter = "toWhom =?";
		// String.valueOf turns a null email into the text "null", which then matches only rows
		// stored with that literal value. Zero deletions still return true.
		int res = db.delete("TaskTable", strFilter,
				new String[] { String.valueOf(email) });
		db.close();
		return res >= 0 ? true : false;
	}

	public boolean deleteSubscriptionFeatures() {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		// Clears the whole table; like deleteSubscriptions, it returns true whenever no exception
		// is thrown.
		int rowsDeleted = db.delete(subscriptionFeatureTable, null, null);
		if (rowsDeleted >= 0) {
			result = true;
		}
		db.close();
		return result;
	}

	public boolean hasRatingFromCustomer(int vendorId, int customerId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isFollowingGroup = false;
		// Arguments follow the placeholder order: vendor id, then customer id.
		String[] selectionArgs = new String[] {String.valueOf(vendorId), String.valueOf(customerId)};
		Cursor c = db.rawQuery(
				ratingByVendorCustomerQuery,selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isFollowingGroup = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isFollowingGroup;
	}

	public boolean hasScheduleOption(int intercomGroupId,int scheduleId,int optionId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isExists = false;
		// Order must follow schedulePollOptionQuery: group id, schedule id, then option id.
		String[] selectionArgs = new String[] {String.valueOf(intercomGroupId), String.valueOf(scheduleId),String.valueOf(optionId)};
		Cursor c = db.rawQuery(schedulePollOptionQuery,selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isExists = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isExists;
	}

	// Runs the group counter update through a cursor; moving the cursor executes it.
	public boolean hasGroupCountUpdate(int groupId,String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isFollowingGroup = false;
		String[] selectionArgs = new String[] {String.valueOf(date), String.valueOf(groupId)};
		Cursor c = db.rawQuery(updateGroupCountsQuery,selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isFollowingGroup = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isFollowingGroup;
	}

	public boolean insertCompanyOwner(int userId, String userName, String mobileNo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserId", userId);
		contentValues.put("UserName", userName);
		contentValues.put("MobileNo", mobileNo);		
		SQLiteDatabase db = this.getWritableDatabase();
		// insert yields -1 on failure, which fails the > 0 test.
		long result = db.insert(companyOwnersTable, null, contentValues);
		db.close();
		return result > 0;
	}

	public ShopInfo getShop(final int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ShopInfo shopInfo = null;
		String[] selectionArgs = new String[] {String.valueOf(shopId)};

		Cursor c = db.rawQuery(selectShopById, selectionArgs);
		if (c.moveToFirst()) {
			// Each row overwrites shopInfo, so if the id repeats, the last row wins. The result is
			// null when no shop has this id.
			while (!c.isAfterLast()) {
					shopInfo = new ShopInfo();
					shopInfo.shopId = c.getInt(c.getColumnIndex("shopID"));
					shopInfo.name = c.getString(c.getColumnIndex("name"));
					shopInfo.streetAddress = c.getString(c.getColumnIndex("streetAddress"));
					shopInfo.mobileNo = c.getString(c.getColumnIndex("mobileNo"));
					shopInfo.contactNo = c.getString(c.getColumnIndex("contactNo"));
					shopInfo.state = c.getString(c.getColumnIndex("state"));
					shopInfo.city = c.getString(c.getColumnIndex("city"));
					shopInfo.zipCode = c.getString(c.getColumnIndex("zipCode"));
					shopInfo.latitude = c.getDouble(c.getColumnIndex("latitude"));
					shopInfo.longitude = c.getDouble(c.getColumnIndex("longitude"));
					shopInfo.info = c.getString(c.getColumnIndex("info"));
					shopInfo.timings = c.getString(c.getColumnIndex("timings"));
					shopInfo.subscriptionTypeId = c.getInt(c.getColumnIndex("SubscriptionTypeId"));
					shopInfo.startDate = c.getString(c.getColumnIndex("StartDate"));
					shopInfo.endDate = c.getString(c.getColumnIndex("EndDate"));
					shopInfo.ratingCount = c.getInt(c.getColumnIndex("RatingCount"));
					shopInfo.reviewCount = c.getInt(c.getColumnIndex("ReviewCount"));
					shopInfo.rating = c.getDouble(c.getColumnIndex("Rating"));
					c.moveToNext();
				}
			}
		c.close();
		db.close();
		return shopInfo;
	}

	public Boolean deleteShopOfferTimes() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties the whole mapping table; a count of zero on an empty table still gives true.
		int rowCount = db.delete(shopOfferTimeMappingTable, null, null);
		db.close();
		return rowCount >= 0 ? true : false;
	}

	public boolean hasOfferTemplate(int id, int businessCategoryId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean has = false;
		// The template id is bound first and the business category second, matching
		// offerTemplateQuery.
		String[] selectionArgs = new String[] {String.valueOf(id), String.valueOf(businessCategoryId)};
		Cursor c = db.rawQuery(offerTemplateQuery,selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				has = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return has;
	}

	public boolean updateNewsFeedAnswer(int isAnswer, int postId,
										int groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		SQLiteStatement mStatement;
		String sql = "UPDATE IntercomNewsFeed SET IsAnswer = ? WHERE PostId = ? AND IntercomGroupId = ?";
		mStatement = db.compileStatement(sql);
		mStatement.bindString(1, "" + isAnswer);
		mStatement.bindString(2, "" + postId);
		mStatement.bindString(3, "" + groupId);
		// The result is not checked: true is returned whether or not a row matched PostId and
		// IntercomGroupId.
		mStatement.executeInsert();
		mStatement.clearBindings();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return true;
	}

	public boolean updateGroupLastUpdated(int groupId,
										  String lastUpdatedDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		SQLiteStatement stmt;
		String sql = "UPDATE Intercomgroups SET LastUpdatedDate = ? WHERE IntercomGroupId = ?";
		stmt = db.compileStatement(sql);
		stmt.bindString(1, "" + lastUpdatedDate);
		stmt.bindString(2, "" + groupId);
		// Only LastUpdatedDate changes here; unlike updateGroupCountsQuery, the comment and
		// notification counts are left as they are.
		stmt.executeInsert();
		stmt.clearBindings();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		AppConstants.logDebug("updateIsMuteGroup", "updateIsMuteGroup ");
		return true;
	}

	public boolean updateCompanyOwner(int userId, String userName, String mobileNo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserId", userId);
		contentValues.put("UserName", userName);
		contentValues.put("MobileNo", mobileNo);
		SQLiteDatabase db = this.getWritableDatabase();
		String strFilter = "UserId =? ";
		// Matches on UserId and rewrites it with the same value; the result is false when no owner
		// row had this id.
		int res = db.update(companyOwnersTable, contentValues, strFilter, new String[] { String.valueOf(userId) });
		db.close();
		return res > 0;
	}

	/**
	 * Reads the same row as getShop but leaves the rating and review fields unset.
	 */
	public ShopInfo getShopSummary(final int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ShopInfo shopInfo = null;

		String[] selectionArgs = new String[] {String.valueOf(shopId)};

		Cursor c = db.rawQuery(selectShopById, selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				// If several rows match, the last one wins; the result is null when nothing
				// matches.
				shopInfo = new ShopInfo();
				shopInfo.shopId = c.getInt(c.getColumnIndex("shopID"));
				shopInfo.name = c.getString(c.getColumnIndex("name"));
				shopInfo.streetAddress = c.getString(c.getColumnIndex("streetAddress"));
				shopInfo.mobileNo = c.getString(c.getColumnIndex("mobileNo"));
				shopInfo.contactNo = c.getString(c.getColumnIndex("contactNo"));
				shopInfo.state = c.getString(c.getColumnIndex("state"));
				shopInfo.city = c.getString(c.getColumnIndex("city"));
				shopInfo.zipCode = c.getString(c.getColumnIndex("zipCode"));
				shopInfo.latitude = c.getDouble(c.getColumnIndex("latitude"));
				shopInfo.longitude = c.getDouble(c.getColumnIndex("longitude"));
				shopInfo.info = c.getString(c.getColumnIndex("info"));
				shopInfo.timings = c.getString(c.getColumnIndex("timings"));
				shopInfo.subscriptionTypeId = c.getInt(c.getColumnIndex("SubscriptionTypeId"));
				shopInfo.startDate = c.getString(c.getColumnIndex("StartDate"));
				shopInfo.endDate = c.getString(c.getColumnIndex("EndDate"));
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return shopInfo;
	}

	public Boolean deleteShops() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every shop row; true even when the table was already empty.
		int rowCount = db.delete(shopTable, null, null);
		db.close();
		return rowCount >= 0 ? true : false;
	}

	/**
	 * Takes the group id first. isUserGroupOwner takes the same two ids in the opposite order, so
	 * callers must not swap them.
	 */
	public Boolean isGroupOwner(int groupId, int userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isGroupOwner = false;
		String[] selectionArgs = new String[] {String.valueOf(groupId), String.valueOf(userId)};
		Cursor c = db.rawQuery(
				groupOwnerQuery,selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isGroupOwner = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isGroupOwner;
	}

	public boolean updateNewsFeedExpired(int isExpired, int postId,
										 int groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		SQLiteStatement mStatement;
		String sql = "UPDATE IntercomNewsFeed SET IsExpired = ? WHERE PostId = ? AND IntercomGroupId = ?";
		mStatement = db.compileStatement(sql);
		mStatement.bindString(1, "" + isExpired);
		mStatement.bindString(2, "" + postId);
		mStatement.bindString(3, "" + groupId);
		// The result is not checked: true is returned whether or not a row matched PostId and
		// IntercomGroupId.
		mStatement.executeInsert();
		mStatement.clearBindings();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return true;
	}

	public boolean insertRole(int moduleId, String moduleName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("moduleID", moduleId);
		contentValues.put("moduleName", moduleName);
		SQLiteDatabase db = this.getWritableDatabase();
		// insert yields -1 on failure, which fails the > 0 test.
		long result = db.insert(roleModuleTable, null, contentValues);
		db.close();
		return result > 0 ? true : false;
	}

	public Boolean isUserGroupOwner(int userId, int groupId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean isGroupOwner = false;
		// The user id is bound first here because this query lists UserId before IntercomGroupId.
		String[] selectionArgs = new String[] {String.valueOf(userId), String.valueOf(groupId)};
		Cursor c = db.rawQuery(
				"SELECT UserId FROM GroupOwnerData WHERE UserId = ?" + " And IntercomGroupId = ?",selectionArgs);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				isGroupOwner = true;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return isGroupOwner;
	}

	/**
	 * Returns an empty list when the Shop table has no rows, never null.
	 */
	public ArrayList<ShopInfo> getAllShops() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectAllShops, null);
		ArrayList<ShopInfo> shopsList = new ArrayList<ShopInfo>();
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				ShopInfo shopInfo = new ShopInfo();
				shopInfo.shopId = c.getInt(c.getColumnIndex("shopID"));
				shopInfo.shopTypeId = c.getInt(c.getColumnIndex("ShopTypeId"));
				shopInfo.name = c.getString(c.getColumnIndex("name"));
				shopInfo.streetAddress = c.getString(c.getColumnIndex("streetAddress"));
				shopInfo.mobileNo = c.getString(c.getColumnIndex("mobileNo"));
				shopInfo.contactNo = c.getString(c.getColumnIndex("contactNo"));
				shopInfo.country = c.getString(c.getColumnIndex("country"));
				shopInfo.state = c.getString(c.getColumnIndex("state"));
				shopInfo.city = c.getString(c.getColumnIndex("city"));
				shopInfo.zipCode = c.getString(c.getColumnIndex("zipCode"));
				shopInfo.latitude = c.getDouble(c.getColumnIndex("latitude"));
				shopInfo.longitude = c.getDouble(c.getColumnIndex("longitude"));
				shopInfo.locality = c.getString(c.getColumnIndex("locality"));
				shopInfo.info = c.getString(c.getColumnIndex("info"));
				shopInfo.timings = c.getString(c.getColumnIndex("timings"));
				shopInfo.companyId = PreferenceUtils.getInt(this.context, "company_id", 0);
				shopInfo.subscriptionTypeId = c.getInt(c.getColumnIndex("SubscriptionTypeId"));
				shopInfo.endDate = c.getString(c.getColumnIndex("EndDate"));
				// The colour is picked anew on every call and is not stored, so the same shop can
				// show a different colour next time.
				shopInfo.iconColor = AppConstants.randomCrmSubscriptionColor(this.context);
				// The shop lists read the avatar's colour and initials under these names.
				shopInfo.fax = shopInfo.iconColor;
				shopInfo.secondaryContact = Application.getInitials(shopInfo.name);
				shopsList.add(shopInfo);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return shopsList;
	}

	public boolean deleteShop(int shopId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String strFilter = "shopID =?";
		// Gives true even when no shop had this id, because zero rows deleted still passes the >=
		// 0 test.
		int res = db.delete(shopTable, strFilter, new String[] { String.valueOf(shopId) });
		db.close();
		return res >= 0;
	}

    public static String createSelectedBusinessShopTable = "CREATE TABLE SelectedBusinessShop (shopID INT,BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";

    public static String createBusinessCategoryTable = "CREATE TABLE BusinessCategory (BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";

    /**
     * StateId is UNIQUE, so inserting a second row with the same StateId fails.
     */
    public static String createStateTable = "CREATE TABLE State (StateId TEXT UNIQUE, stateName TEXT)";

    public static String createUserTypeTable = "CREATE TABLE UserType (userTypeID INT,userType TEXT)";

    public static String createCategoryTable = "CREATE TABLE Category (categoryID INT,name TEXT,shopID INT, BusinessCategoryId INT, BusinessCategoryName TEXT)";

    public static String selectContactGroupNameById = "SELECT groupName FROM ContactGroup WHERE groupId = ?";

    public static String createOfferTable = "CREATE TABLE Offer (offerID INT,description TEXT,title TEXT,percentage TEXT,categoryId INT,groupId INT, shopId INT,expiryDate TEXT)";

    public static String createShopOfferTimeMappingTable = "CREATE TABLE ShopOfferTimeMapping (shopID INT, lastOfferDate TEXT)";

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
                shopInfo.iconText = Application.getInitials(shopInfo.name);
                shopInfo.iconColor = Application.getRandomColor();
                shopInfo.isChecked = c.getInt(c.getColumnIndex("IsChecked"));
                shops.add(shopInfo);

                c.moveToNext();
            }
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
        myDB.close();
        return value;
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
        }
        c.close();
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
        }
        c.close();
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
        }
        c.close();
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

    public static String addIntercomGroupsPostMultimediaDateColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN MultimediaModifiedDate TEXT default 'na' ";

    public static String addIntercomGroupsPostIsPublicColumn = "ALTER TABLE IntercomgroupsPost ADD COLUMN IsPublic INT default 0 ";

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
            // The rebuilt tables already have the columns that blocks 17 to 20 and 22 add.
            PreferenceUtils.saveBoolean(this.context, "db_version_is_17", true);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_18", true);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_19", true);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_20", true);
            PreferenceUtils.saveBoolean(this.context, "db_version_is_22", true);
        }
        // The ALTER here runs only on an Intercomgroups table built before block 16, which lacks
        // Info. SQLite rejects ADD COLUMN for a column that already exists, so this flag is what
        // keeps the statement from running twice.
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
        Cursor cursor = db.rawQuery(selectOtherContactGroups, selectArgs);
        ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContactGroup group = new ContactGroup();

                group.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                group.groupName = cursor.getString(cursor.getColumnIndex("groupName"));

                groups.add(group);
                cursor.moveToNext();
            }
        }
        cursor.close();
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
                    o.text = cursor.getString(cursor.getColumnIndex("Comment"));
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
            }
            cursor.close();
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
                o.imagePath = cursor.getString(cursor.getColumnIndex("Image"));
                o.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                if (cursor.getInt(cursor.getColumnIndex("IsActive")) == 1)
                    o.isActive = true;
                else
                    o.isActive = false;
                if (cursor.getInt(cursor.getColumnIndex("IsVendorMute")) == 1)
                    o.isVendorMuted = true;
                else
                    o.isVendorMuted = false;
                if (cursor.getInt(cursor.getColumnIndex("IsPostMute")) == 1)
                    o.isPostMuted = true;
                else
                    o.isPostMuted = false;
                o.text = cursor.getString(cursor.getColumnIndex("Text"));
                o.groupId = cursor.getInt(cursor.getColumnIndex("IntercomGroupId"));
                o.groupName = cursor.getString(cursor.getColumnIndex("IntercomGroupName"));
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
                o.answered = cursor.getInt(cursor.getColumnIndex("IsAnswer"));
                o.canViewDetailResult = cursor.getInt(cursor.getColumnIndex("IsViewDetailResult"));
                o.canViewPollResult = cursor.getInt(cursor.getColumnIndex("IsViewPollingResult"));
                o.canCommentOnPoll = cursor.getInt(cursor.getColumnIndex("IsCommentOnPoll"));
                o.recurring = cursor.getInt(cursor.getColumnIndex("IsRecurringPost"));
                o.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                o.fileSizeText = cursor.getString(cursor.getColumnIndex("FileSize"));
                o.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                o.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                o.location = cursor.getString(cursor.getColumnIndex("Location"));
                o.locationAddress = cursor.getString(cursor.getColumnIndex("LocationAddress"));
                o.expiryUnit = cursor.getString(cursor.getColumnIndex("ExpiryUnit"));
                o.expiryValue = cursor.getDouble(cursor.getColumnIndex("ExpiryValue"));
                o.expiryDate = cursor.getString(cursor.getColumnIndex("ExpiryDate"));
                o.expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                o.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                o.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                cursor.moveToNext();
            }
        }
        cursor.close();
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
        }
        cursor.close();
        db.close();
        return offers;

    }

    public static String selectBusinessShopByShopSql = "SELECT * FROM SelectedBusinessShop WHERE shopID =?";

    public static String checkedSelectedShopQuery    = "SELECT * FROM SelectedBusinessShop WHERE shopID =? AND isChecked = 1";

    public static String brochuresQuery       = "SELECT * FROM Brochure";

    /**
     * Returns null when no comment matches both IDs. If several rows match, the fields of the last
     * row are the ones kept.
     */
    public IntercomComment getPostComment(int commentId, int postId) {
        IntercomComment intercomComment = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(commentId), String.valueOf(postId)};
        Cursor cursor = db.rawQuery(intercomPostCommentQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                intercomComment = new IntercomComment();
                intercomComment.commentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                intercomComment.postId = cursor.getInt(cursor.getColumnIndex("PostId"));
                intercomComment.userId = cursor.getInt(cursor.getColumnIndex("UserId"));
                intercomComment.userName = cursor.getString(cursor.getColumnIndex("UserName"));
                intercomComment.mentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                intercomComment.mentionUserName = cursor.getString(cursor.getColumnIndex("MentionUserName"));
                intercomComment.text = cursor.getString(cursor.getColumnIndex("Comment"));
                intercomComment.image = cursor.getString(cursor.getColumnIndex("Image"));
                intercomComment.mediaUrl = intercomComment.image;
                intercomComment.userImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only a stored 1 counts as active. Zero, any other number, or a NULL column
                // (which getInt reads as 0) gives false.
                int isActiveValue = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (isActiveValue == 1) {
                    intercomComment.isActive = true;
                } else {
                    intercomComment.isActive = false;
                }
                intercomComment.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                intercomComment.messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                intercomComment.commentType = intercomComment.messageType;
                intercomComment.visible = cursor.getInt(cursor.getColumnIndex("IsVisible"));
                intercomComment.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                intercomComment.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                intercomComment.location = cursor.getString(cursor.getColumnIndex("Location"));
                intercomComment.multimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                intercomComment.isPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return intercomComment;
    }

    /**
     * delete returns the number of rows removed, never a negative value. An already empty table
     * therefore still reports true.
     */
    public Boolean clearOfferAnalytics() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(offerAnalyticsTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * True as soon as at least one Offer row has this ID. Duplicates do not change the result.
     */
    public Boolean offerExists(int offerId) {
        Boolean isOfferExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(offerId)};
        Cursor cursor = db.rawQuery(offerExistsQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isOfferExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isOfferExists;
    }

    /**
     * The shop's offer IDs are read before the Offer rows are removed, because those IDs are
     * needed to find the analytics rows. Each deleteOfferAnalytics call opens and closes the
     * database itself, so this method opens it again only after the loop.
     */
    public Boolean deleteShopOffers(int shopId) {
        // Analytics rows of the shop's offers go first, then the offers themselves
        ArrayList<ConfigHolder> offers = getOffersByGroup(shopId);
        for ( int i=0;i<offers.size();i++) {
            deleteOfferAnalytics(offers.get(i).config.offerId);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String whereConditon = "shopID =?";
        String[] whereConditionArgs = new String[]{String.valueOf(shopId)};
        int deleted = db.delete(offerTable, whereConditon, whereConditionArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * insert returns -1 when the row cannot be written, which yields false here.
     */
    public Boolean insertShopVendorMapping(int shopId, int vendorId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ShopId", shopId);
        contentValues.put("vendorId", vendorId);

        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(shopVendorMappingTable, null, contentValues);
        db.close();
        if (result > 0)
            return true;
        else
            return false;
    }

    /**
     * businessId is -1 because these categories are not tied to any shop. Initials and colour are
     * rebuilt on every call and are not read from the table, so a category's colour can change
     * between calls.
     */
    public ArrayList<BusinessCategory> getAllBusinessCategories()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor     = db.rawQuery(allBusinessCategoriesQuery, null);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = -1;
                businessCategory.id = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.name = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));

                businessCategory.characterStrings = Application.getInitials(businessCategory.name);
                businessCategory.color = AppConstants.randomCrmSubscriptionColor(context);

                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
        }
        cursor.close();

        db.close();
        return businessCategories;
    }

    public Boolean clearBusinessCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(businessCategoryTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * Removes only the analytics rows for one offer. True is returned even when the offer had
     * none.
     */
    public Boolean deleteOfferAnalytics(int offerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "offerID = ?";
        String[] whereArgs = {String.valueOf(offerId)};
        int deleted = db.delete(offerAnalyticsTable, whereClause, whereArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;

    }

    /**
     * Both IDs must match the same mapping row. Note that the argument order is vendor first, then
     * shop, which is the reverse of insertShopVendorMapping.
     */
    public Boolean isShopVendorMapped(int vendorId, int shopId) {
        Boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(vendorId), String.valueOf(shopId)};
        Cursor cursor = db.rawQuery(selectShopVendorMapping, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Only rows whose isChecked is exactly 1 are returned. This method does not fill in initials
     * or colour, unlike getAllBusinessCategories.
     */
    public ArrayList<BusinessCategory>  getCheckedBusinessCategories()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor     = db.rawQuery(checkedBusinessCategoriesQuery, null);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = -1;
                businessCategory.id = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.name = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return businessCategories;
    }

    /**
     * businessId carries the shop ID from the row, which marks these categories as belonging to
     * that shop. An unknown shop gives an empty list.
     */
    public ArrayList<BusinessCategory> getSelectedBusinessShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        Cursor cursor     = db.rawQuery(selectBusinessShopByShopSql, selectionArgs);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = cursor.getInt(cursor.getColumnIndex("shopID"));
                businessCategory.id = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.name = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategory.characterStrings = Application.getInitials(businessCategory.name);
                businessCategory.color = Application.getRandomColor();
                // The offer category picker reads the same values under these names.
                businessCategory.categoryId = businessCategory.id;
                businessCategory.shortName = businessCategory.characterStrings;
                businessCategory.colorCode = businessCategory.color;
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
        }
        cursor.close();

        db.close();
        return businessCategories;
    }

    /**
     * ShopId is written back with the same value it is matched on, so only IsChecked actually
     * changes. The result is false when no Shop row has this ID.
     */
    public boolean updateShopChecked(int shopID, int checkedValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ShopId", shopID);
        contentValues.put("IsChecked", checkedValue);
        SQLiteDatabase db = this.getWritableDatabase();
         String id =String.valueOf(shopID);
        long updateId =db.update(shopTable, contentValues, "ShopId =?", new String[]{id});
        db.close();
        if(updateId <=0)
            return false;
        else
            return true;

    }

    /**
     * Clears the selections of every shop, not of one shop.
     */
    public Boolean clearSelectedBusinessShops() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(SelectedBusinessShopTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * Same mapping as getSelectedBusinessShops, restricted to rows with isChecked = 1.
     */
    public ArrayList<BusinessCategory> getCheckedSelectedShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        Cursor cursor     = db.rawQuery(checkedSelectedShopQuery, selectionArgs);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = cursor.getInt(cursor.getColumnIndex("shopID"));
                businessCategory.id = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.name = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategory.characterStrings = Application.getInitials(businessCategory.name);
                businessCategory.color = Application.getRandomColor();
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return businessCategories;
    }

    // Returns at most 'limit' shops mapped to the given vendor
    public ArrayList<ShopInfo> getShopsByVendor(int vendorId,int limit) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(vendorId),String.valueOf(limit)};
        Cursor cursor = db.rawQuery(selectShopsByVendorWithLimit, selectionArgs);
        ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.shopId = cursor.getInt(cursor.getColumnIndex("shopID"));
                shopInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                shopInfo.streetAddress = cursor.getString(cursor.getColumnIndex("streetAddress"));
                shopInfo.mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
                shopInfo.contactNo = cursor.getString(cursor.getColumnIndex("contactNo"));

                // The state column is read into mCountry. The fixed country value is set
                // separately in mShopCountry.
                shopInfo.state = cursor.getString(cursor.getColumnIndex("state"));
                shopInfo.city = cursor.getString(cursor.getColumnIndex("city"));
                shopInfo.zipCode = cursor.getString(cursor.getColumnIndex("zipCode"));

                shopInfo.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                shopInfo.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                shopInfo.locality = cursor.getString(cursor.getColumnIndex("locality"));
                shopInfo.timings = cursor.getString(cursor.getColumnIndex("timings"));
                // Email and country are constant values and are never read from the row.
                shopInfo.email = "na";
                shopInfo.country = "India";
                shopInfo.subscriptionTypeId = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                shopInfo.startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                shopInfo.endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
                shopInfo.ratingCount = cursor.getInt(cursor.getColumnIndex("RatingCount"));
                shopInfo.reviewCount = cursor.getInt(cursor.getColumnIndex("ReviewCount"));
                shopInfo.rating = cursor.getDouble(cursor.getColumnIndex("Rating"));

                shopInfo.iconText = Application.getInitials(shopInfo.name);
                // The colour is derived from the subscription type, so every shop with the same
                // type gets the same colour. This differs from the random colours used for
                // categories.
                shopInfo.iconColor = Application.getColorCode(shopInfo.subscriptionTypeId);

                shopInfos.add(shopInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return shopInfos;
    }

    public Boolean clearBrochures() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(brochureTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    public Boolean deleteSelectedShop(int shopId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "shopID = ?";
        String[] whereArgs = {String.valueOf(shopId)};
        int deleted = db.delete(SelectedBusinessShopTable, whereClause, whereArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;

    }

    /**
     * The placeholder order here is UserId then IntercomGroupId, so the args array lists userId
     * first even though the parameter list starts with the group.
     */
    public boolean deleteDealersData(int intercomGroupId,int userId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args    = {String.valueOf(userId),String.valueOf(intercomGroupId)};
        int result       = db.delete(dealersDataTable,"UserId = ? AND IntercomGroupId = ?", args);
        db.close();
        if(result>=0)
            return true;
        else
            return false;
    }

    /**
     * COUNT always yields exactly one row, so the result is 0 when the shop has no selected
     * categories.
     */
    public int countSelectedBusinessShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        int count = 0;
        Cursor cursor     = db.rawQuery(countSelectedBusinessCategoriesByShopQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();
        return count;
    }

    /**
     * The query filters IntercomGroupId first, so groupId must come first in the args. dealerId is
     * matched against the UserId column.
     */
    public Boolean isDealerInGroup(int groupId, int dealerId) {
         Boolean isDealerExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(groupId), String.valueOf(dealerId)};
        Cursor cursor = db.rawQuery(dealersDataQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isDealerExists = true;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return isDealerExists;
    }

    public ArrayList<Brochure> getBrochures()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(brochuresQuery, null);
        ArrayList<Brochure> brochures = new ArrayList<Brochure>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Brochure brochure = new Brochure();
                brochure.shopId = cursor.getInt(cursor.getColumnIndex("shopID"));
                brochure.brochureId = cursor. getInt(cursor.getColumnIndex("BrochureID"));
                brochure.imageUrl = cursor. getString(cursor.getColumnIndex("BrochureURL"));
                brochure.modifiedDate = cursor. getString(cursor.getColumnIndex("ModifiedDate"));

                // The cursor is advanced before the add, but the brochure is already filled by
                // then, so each row is still added exactly once.
                cursor.moveToNext();
                brochures.add(brochure);
            }
        }
        cursor.close();
        db.close();
        return brochures;
    }

    // Methods that callers use under these names. Where the helper already holds the same
    // operation under another name, the method hands on to it.

    public boolean createDatabase(Context context) {
        // getWritableDatabase runs onCreate or onUpgrade when the file is new or older.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
        return true;
    }

    public boolean openDatabase(Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean open = db.isOpen();
        db.close();
        return open;
    }

    private boolean hasTable(SQLiteDatabase db, String name) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new String[]{name});
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Creates each intercom table of onCreate that the database file lacks.
     */
    public boolean checkTables() {
        String[] creates = {createIntercomGroupsTable, createIntercomGroupsPostTable,
                createIntercomGroupPostCommentTable, createGroupOwnerDataTable, createDealersDataTable,
                createUsersLikesDataTable, createPostTypeIntercomGroupMappingTable, createPostColorsTable,
                createIntercomNewsFeedSql};
        SQLiteDatabase db = this.getWritableDatabase();
        for (String create : creates) {
            String name = create.substring("CREATE TABLE".length()).trim().split("[ (]")[0];
            if (!hasTable(db, name)) {
                db.execSQL(create);
            }
        }
        db.close();
        return true;
    }

    /**
     * True when the group table has its columns (an empty PRAGMA result means no table).
     */
    public boolean checkColumns() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("PRAGMA table_info(IntercomGroups)", null);
        boolean hasColumns = c.getCount() > 0;
        c.close();
        db.close();
        return hasColumns;
    }

    /**
     * True when at least one group is stored.
     */
    public boolean checkData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Intercomgroups", null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        db.close();
        return count > 0;
    }

    /**
     * Runs the create statement of the same name when the table is missing.
     */
    public boolean createSelectedBusinessShopSql() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (!hasTable(db, SelectedBusinessShopTable)) {
            db.execSQL(createSelectedBusinessShopSql);
        }
        db.close();
        return true;
    }

    public boolean refreshCache(Context context) {
        return deleteAllNewsFeed();
    }

    public boolean isGroupAdmin(int userId, int intercomGroupId) {
        return isUserGroupOwner(userId, intercomGroupId);
    }

    public ArrayList<Integer> getGroupAdminIds(int intercomGroupId) {
        return getGroupOwnerUserIds(intercomGroupId);
    }

    public IntercomGroup getIntercomGroup(int intercomGroupId) {
        return getGroupById(intercomGroupId);
    }

    public ArrayList<IntercomGroup> getIntercomGroups() {
        return getActiveIntercomGroups();
    }

    /**
     * The stored group with this id as a list: empty when the group is not stored.
     */
    public ArrayList<IntercomGroup> getIntercomGroups(int intercomGroupId) {
        ArrayList<IntercomGroup> groups = new ArrayList<IntercomGroup>();
        if (isIntercomGroupExists(intercomGroupId)) {
            groups.add(getGroupById(intercomGroupId));
        }
        return groups;
    }

    public boolean hasIntercomGroup(int intercomGroupId) {
        return isIntercomGroupExists(intercomGroupId);
    }

    public boolean isIntercomGroupSaved(int intercomGroupId) {
        return isIntercomGroupExists(intercomGroupId);
    }

    public int getGroupMemberCount(int intercomGroupId) {
        return getMemberCount(intercomGroupId);
    }

    public boolean updateGroupNotificationCount(int intercomGroupId, int notificationCount) {
        return updateNotificationCount(intercomGroupId, notificationCount);
    }

    public boolean updateUnreadCount(int intercomGroupId, int notificationCount) {
        return updateNotificationCount(intercomGroupId, notificationCount);
    }

    public boolean updateGroupMuteStatus(int intercomGroupId, int isMute) {
        return updateIsMuteGroup(intercomGroupId, isMute);
    }

    public boolean updateIsPostDownloaded(int intercomGroupId, int isPostDownloaded) {
        return updateGroupPostDownloaded(intercomGroupId, isPostDownloaded);
    }

    public boolean updateGroupAfterNewPost(int intercomGroupId) {
        return incrementPostCount(intercomGroupId);
    }

    public boolean updateGroupAfterPostDelete(int intercomGroupId, int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE Intercomgroups SET PostCount = (PostCount - 1) WHERE IntercomGroupId = ? AND PostCount > 0",
                new Object[]{intercomGroupId});
        db.close();
        return true;
    }

    public boolean updateGroupAfterCommentDelete(int intercomGroupId) {
        return decrementCommentCount(intercomGroupId);
    }

    // Group members (DealersData, GroupOwnerData)

    public boolean clearGroupDealers(int intercomGroupId) {
        return deleteDealersByGroup(intercomGroupId);
    }

    public ArrayList<DealerInfo> getGroupDealers(int intercomGroupId) {
        return getGroupDealersWithAdmin(intercomGroupId);
    }

    public ArrayList<DealerInfo> getFilterDealers(int intercomGroupId) {
        return getCheckedDealers(intercomGroupId);
    }

    public ArrayList<DealerInfo> getGroupMembers(int intercomGroupId) {
        return getJoinedDealers(intercomGroupId);
    }

    public boolean hasDealersForGroup(int intercomGroupId) {
        return isDealerInGroup(intercomGroupId);
    }

    public boolean isUserInGroup(int userId, int intercomGroupId) {
        return isDealerInGroup(intercomGroupId, userId);
    }

    public String getMemberPhoneNumber(int intercomGroupId, int userId) {
        return getDealerMobileNo(intercomGroupId, userId);
    }

    // Posts of a group (IntercomgroupsPost) and of the news feed (IntercomNewsFeed). The flags
    // isDefault, isReplay and isPromotional have no column in either table.

    public boolean hasIntercomPost(int intercomGroupId, int postId) {
        return checkPostExist(intercomGroupId, postId);
    }

    public boolean hasGroupPost(int intercomGroupId, int postId) {
        return hasNewsFeedPost(intercomGroupId, postId);
    }

    public PostItem getIntercomPost(int postId) {
        return getPost(postId);
    }

    public PostItem getIntercomPost(int intercomGroupId, int postId) {
        return getGroupPost(intercomGroupId, postId);
    }

    public boolean insertIntercomPost(PostItem post, int isDefault, int isReplay, int isPromotional, int isCommentDownload) {
        return insertPost(post, 0, 1, 0, isCommentDownload);
    }

    public boolean updateIntercomPost(PostItem post, int isDefault, int isReplay, int isPromotional, int isCommentDownload) {
        return updateNewsFeedPost(post, 0, 1, 0, isCommentDownload);
    }

    public boolean insertGroupPost(PostItem post, int isDefault, int isReplay, int isPromotional, int isCommentDownload) {
        return insertNewsFeed(post, 0, 1, 0, isCommentDownload);
    }

    public boolean updateGroupPost(PostItem post, int isDefault, int isReplay, int isPromotional, int isCommentDownload) {
        return updateNewsFeed(post, 0, 1, 0, isCommentDownload);
    }

    private boolean updatePostColumn(String table, String column, int value, int intercomGroupId, int postId) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.update(table, values, "IntercomGroupId = ? AND PostId = ?",
                new String[]{String.valueOf(intercomGroupId), String.valueOf(postId)});
        db.close();
        return rows > 0;
    }

    public boolean updatePostVisibility(int intercomGroupId, int postId, int isVisible) {
        return updatePostColumn(intercomGroupsPostTable, "IsVisible", isVisible, intercomGroupId, postId);
    }

    public boolean updateGroupPostVisibility(int intercomGroupId, int postId, int isVisible) {
        return updatePostColumn("IntercomNewsFeed", "IsVisible", isVisible, intercomGroupId, postId);
    }

    public boolean updatePostLike(int postId, int intercomGroupId, int likeCount, int isLike) {
        return updateIntercomPostLike(postId, intercomGroupId, likeCount, isLike);
    }

    public boolean updateGroupPostLike(int postId, int intercomGroupId, int likeCount, int isLike) {
        return updateNewsFeedLike(postId, intercomGroupId, likeCount, isLike);
    }

    private boolean deleteRows(String table, String whereClause, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.delete(table, whereClause, new String[]{String.valueOf(id)});
        db.close();
        return rows >= 0;
    }

    public boolean deleteIntercomPost(int postId) {
        return deletePostById(postId);
    }

    public boolean deleteGroupPost(int postId) {
        return deletePost(postId);
    }

    // Clearing keeps the row but marks it inactive.
    private boolean setPostInactive(String table, int postId) {
        ContentValues values = new ContentValues();
        values.put("IsActive", 0);
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.update(table, values, "PostId = ?", new String[]{String.valueOf(postId)});
        db.close();
        return rows > 0;
    }

    public boolean clearIntercomPost(int postId) {
        return setPostInactive(intercomGroupsPostTable, postId);
    }

    public boolean clearGroupPost(int postId) {
        return setPostInactive("IntercomNewsFeed", postId);
    }

    /**
     * Removes the comments, likes and poll options kept for the post.
     */
    public boolean deletePostRecords(int postId) {
        deleteRows(intercomGroupPostCommentTable, "PostId = ?", postId);
        deleteRows(usersLikesDataTable, "PostId = ?", postId);
        return deleteRows("PollOptions", "PostId = ?", postId);
    }

    public IntercomComment getComment(int commentId, int postId) {
        return getPostComment(commentId, postId);
    }

    public Boolean deleteIntercomComment(int commentId) {
        return deleteComment(commentId);
    }

    public boolean updatePostCommentCount(int postId) {
        return decrementPostCommentCount(postId);
    }

    public boolean updateGroupPostCommentCount(int postId) {
        return decrementCommentCount3(postId);
    }

    // Users who liked a post (UsersLikesData)

    public boolean isPostLikeUserSaved(int userId, int postId) {
        return hasUserLiked(userId, postId);
    }

    public boolean insertPostLikeUser(int postId, int intercomGroupId, int userId, String userName, int likeCount) {
        return insertUsersLikesData(postId, intercomGroupId, userId, userName, likeCount);
    }

    public boolean updatePostLikeUser(int postId, int intercomGroupId, int userId, String userName, int likeCount) {
        return updateUserLikesData(postId, intercomGroupId, userId, userName, likeCount);
    }

    public ArrayList<GroupItem> getSocialPostLikes(int socialPostId) {
        return getPostLikers(socialPostId);
    }

    public SocialPost loadSocialPost(int socialPostId) {
        return getSocialPost(socialPostId);
    }

    // Post categories and their colours (PostTypeIntercomGroupMapping, InterestedCategories)

    public ArrayList<CategoryColor> getCategoryColors(int intercomGroupId) {
        return getPostTypeColors(intercomGroupId);
    }

    public ArrayList<CategoryColor> getCategoryColours(int intercomGroupId) {
        return getPostTypeColors(intercomGroupId);
    }

    public CategoryColor getCategoryColour(int intercomGroupId, int postTypeId) {
        return getPostTypeColorMapping(intercomGroupId, postTypeId);
    }

    public CategoryColourModel getDefaultCategoryColour(int intercomGroupId) {
        return getDefaultPostTypeMapping(intercomGroupId);
    }

    public boolean hasInterestedCategory(int intercomGroupId, int postTypeId) {
        return isInterestedCategory(intercomGroupId, postTypeId);
    }

    public boolean insertInterestedCategory(int intercomGroupId, int postTypeId) {
        return addInterestedCategory(intercomGroupId, postTypeId);
    }

    public boolean clearGroupFilterCategories() {
        return deleteInterestedCategories();
    }

    // Scheduled polls (SchedulePollPost, SchedulePollPostOptions)

    public boolean hasScheduledPost(int intercomGroupId, int scheduleId) {
        return hasSchedulePost(intercomGroupId, scheduleId);
    }

    public boolean insertScheduledPost(int scheduleId, int userId, String text, int intercomGroupId, String image, int isActive, String messageType, int postTypeId, int pollTypeId, int isViewDetailResult, int isViewPollingResult, int isCommentOnPoll, int isRecurringPost, String cronExpression, String modifiedDate, String createdDate, double latitude, double longitude, String location, String locationAddress, String expiryUnit, double expiryValue, String expiryDate) {
        return insertSchedulePollPost(scheduleId, userId, text, intercomGroupId, image, isActive, messageType, postTypeId, pollTypeId, isViewDetailResult, isViewPollingResult, isCommentOnPoll, isRecurringPost, cronExpression, modifiedDate, createdDate, latitude, longitude, location, locationAddress, expiryUnit, expiryValue, expiryDate);
    }

    public boolean updateScheduledPost(int scheduleId, int userId, String text, int intercomGroupId, String image, int isActive, String messageType, int postTypeId, int pollTypeId, int isViewDetailResult, int isViewPollingResult, int isCommentOnPoll, int isRecurringPost, String cronExpression, String modifiedDate, String createdDate, double latitude, double longitude, String location, String locationAddress, String expiryUnit, double expiryValue, String expiryDate) {
        return updateSchedulePollPost(scheduleId, userId, text, intercomGroupId, image, isActive, messageType, postTypeId, pollTypeId, isViewDetailResult, isViewPollingResult, isCommentOnPoll, isRecurringPost, cronExpression, modifiedDate, createdDate, latitude, longitude, location, locationAddress, expiryUnit, expiryValue, expiryDate);
    }

    public boolean hasScheduledPollOption(int intercomGroupId, int scheduleId, int optionId) {
        return hasScheduleOption(intercomGroupId, scheduleId, optionId);
    }

    public boolean insertScheduledPollOption(int scheduleId, int optionId, String optionText, int intercomGroupId) {
        return insertSchedulePollOption(scheduleId, optionId, optionText, intercomGroupId);
    }

    public boolean updateScheduledPollOption(int scheduleId, int optionId, String optionText, int intercomGroupId) {
        return updatePollOption(scheduleId, optionId, optionText, intercomGroupId);
    }

    // Cards: CardMaster/CardParameters hold the stored cards, CardMasterCurrent/
    // CardParametersCurrent the statistics of the current refresh.

    public boolean hasCard(int cardId) {
        return hasCardMaster(cardId);
    }

    public boolean insertCard(int cardId, String cardName) {
        return insertIntoCardMaster(cardId, cardName);
    }

    public boolean updateCard(int cardId, String cardName) {
        return updateCardName(cardId, cardName);
    }

    public boolean insertCardMaster(int cardId, String cardName) {
        return insertIntoCardMaster(cardId, cardName);
    }

    public boolean updateCardMaster(int cardId, String cardName) {
        return updateCardName(cardId, cardName);
    }

    public boolean hasStatisticsCard(int cardId) {
        return isCardPresent(cardId);
    }

    public boolean insertStatisticsCard(int cardId, String cardName) {
        return insertIntoCardMasterCurrent(cardId, cardName);
    }

    public boolean updateStatisticsCard(int cardId, String cardName) {
        return updateCardNameCurrent(cardId, cardName);
    }

    public boolean insertCardMasterCurrent(int cardId, String cardName) {
        return insertIntoCardMasterCurrent(cardId, cardName);
    }

    public boolean updateCardMasterCurrent(int cardId, String cardName) {
        return updateCardNameCurrent(cardId, cardName);
    }

    public String getCardParameter(int cardId, String key) {
        return getCardParameterValue(cardId, key);
    }

    public String getCardParameterCurrent(int cardId, String key) {
        return getCardParameterValueCurrent(cardId, key);
    }

    // Updates the card's value for the key, or adds it when the card has no such key yet.
    private boolean saveParam(String table, int cardId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("Value", value);
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.update(table, values, "CardId = ? AND Key = ?", new String[]{String.valueOf(cardId), key});
        long result = rows;
        if (rows == 0) {
            values.put("CardId", cardId);
            values.put("Key", key);
            result = db.insert(table, null, values);
        }
        db.close();
        return result > 0;
    }

    public boolean saveCardParam(int cardId, String key, String value) {
        return saveParam(cardParametersTable, cardId, key, value);
    }

    public boolean saveStatisticsCardParam(int cardId, String key, String value) {
        return saveParam(cardParametersCurrentTable, cardId, key, value);
    }

    // Shops

    public ArrayList<ShopInfo> getShops() {
        return getAllShops();
    }

    public ShopInfo getShopDetails(int shopId) {
        return getShop(shopId);
    }

    public ArrayList<CategoryItem> getShopCategories(int shopId) {
        return getCategoriesByShopId(shopId);
    }

    public ContactDetails getSubscriptionDetails(int subscriptionTypeId) {
        return getSubscriptionByType(subscriptionTypeId);
    }

    public AddOnCounts getAddOnCounts(int shopId, int featureId) {
        return getShopFeatureMapping(shopId, featureId);
    }

    public Boolean deleteAllShopFeatureMappings() {
        return deleteAllShopFeatures();
    }

    public Boolean deleteShopFeatureMappings(int shopId) {
        return deleteShopFeatures(shopId);
    }

    public boolean updateModuleName(int moduleId, String moduleName) {
        return updateRoleModule(moduleId, moduleName);
    }

    // Contact groups (ContactGroup, ContactGroupMapping)

    public boolean hasGroup(int groupId) {
        return getContactGroupById(groupId);
    }

    public boolean insertGroup(int groupId, String groupName) {
        return insertContactGroup(groupId, groupName);
    }

    public boolean updateGroup(int groupId, String groupName) {
        return updateContactGroupName(groupId, groupName);
    }

    public boolean saveGroupContacts(int groupId, ArrayList<ContactInfo> contactInfos) {
        return insertContacts(contactInfos, groupId);
    }

    public ArrayList<ContactGroup> getContactGroupSummaries() {
        return getContactGroupNames();
    }
}
