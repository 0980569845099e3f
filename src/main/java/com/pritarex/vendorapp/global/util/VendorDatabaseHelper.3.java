package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.ratingandreview.parser.ReviewItem;

import java.util.ArrayList;

/**
 * Each method opens the database itself and closes it before returning. No connection or cursor
 * outlives a single call.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file and runs
     * onUpgrade when this one is higher. The value may only grow, because a lower number makes the
     * helper call onDowngrade, whose default throws.
     */
    static int databaseVersion = 22;

    //region ## Tables ##

    //<editor-fold desc="Table Variables">
    public static String brochureTable = "Brochure";

    public static String ratingAndReviewTable = "RatingAndReview";

    public static String addOnsTable = "AddOns";

    public static String offerTemplatesTable = "OfferTemplates";

    //Intercom

    public static String intercomGroupsPostTable = "IntercomgroupsPost";

    public static String intercomGroupPostCommentTable = "IntercomgroupPostComment";

    public static String vendorDetailsTable = "VendorDetails";

    public static String shopVendorMappingTable = "ShopVendorMapping";

    public static String groupOwnerDataTable = "GroupOwnerData";

    public static String dealersDataTable = "DealersData";

    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";
    //</editor-fold>

    //endregion

    //region ## Queries ##

    //<editor-fold desc="Query Variables">
    public static String userTypeQuery =
            "SELECT * FROM UserType";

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

    public static String dealerMobileNoQuery = "SELECT MobileNo FROM DealersData WHERE IntercomGroupId = ? AND UserId = ?";

    public static String selectUserLikeForPost =
            "SELECT * FROM UsersLikesData WHERE UserId = ? AND PostId = ?";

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
    public static String tasksByRecipientQuery = "SELECT * FROM " + "TaskTable" + " WHERE toWhom = ? ORDER BY createdate DESC" ;

    public static String addTaskMultimediaColumnSql = "ALTER TABLE TaskTable ADD COLUMN MultimediaModifiedDate " + "TEXT default 'na' ";

    /**
     * MultimediaModifiedDate and IsPublic are already declared here, so the matching ALTER
     * statements fail with a duplicate column on a freshly created table.
     */
    public static String createIntercomNewsFeedSql = "CREATE TABLE " +"IntercomNewsFeed"+ " (RowNumber INT, PostId INT, UserId INT, UserName TEXT, IsVendorMute INT, Text TEXT " +",IntercomGroupId INT,IntercomGroupName TEXT, Image TEXT, UserImage TEXT, IsActive INT, CommentCount INT, ModifiedDate TEXT, MessageType TEXT, IsCommentDownload INT,IsPostMute INT,LikeCount INT, Islike INT,PostTypeId INT,PollTypeId INT,IsAnswer INT,IsViewDetailResult INT,IsViewPollingResult INT,IsCommentOnPoll INT,IsRecurringPost INT,IsVisible INT, UserImageModifiedDate TEXT,CreatedDate TEXT, FileSize TEXT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, LocationAddress TEXT,ExpiryUnit TEXT, ExpiryValue DOUBLE, ExpiryDate TEXT, IsExpired INT, NotReplyUserCount INT, MultimediaModifiedDate TEXT, IsPublic INT)";

    public static String dropIntercomNewsFeedSql = "DROP TABLE IF EXISTS IntercomNewsFeed";

    public static String newsFeedPostQuery = "SELECT * FROM IntercomNewsFeed WHERE IntercomGroupId = ? AND PostId = ?";

    /**
     * The joins match on PostTypeId alone, so a post is returned once for every mapping row that
     * shares its PostTypeId. Posts whose type has no mapping row, or whose ColorId has no
     * PostColors row, are left out by the inner joins.
     */
    public static String newsFeedWithColorsQuery = "SELECT p.*,c.HexCode FROM IntercomNewsFeed p INNER JOIN PostTypeIntercomGroupMapping pm ON p.PostTypeId = pm.PostTypeId INNER JOIN PostColors c ON c.ColorId = pm.ColorId ORDER BY datetime(p.ModifiedDate) DESC";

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

    //</editor-fold>

    //endregion

    String databaseName=null;
    int currentGroupId = -1;
    Context context;

    // The version argument is ignored; the helper always opens the database at databaseVersion.
    public VendorDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, databaseVersion);
        this.databaseName = databaseName;
        currentGroupId = databaseVersion;
        this.context = context;
    }

    //region ## SQLite CRUD Methods ##

    //<editor-fold desc="SQLite CRUD Methods">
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
            cursor.close();
        }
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
                brochure.brochureURL = cursor.getString(cursor.getColumnIndex("BrochureURL"));
                brochure.brochureModifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                // The brochure is fully populated before the cursor advances, so adding it after
                // moveToNext is still correct.
                cursor.moveToNext();
                brochures.add(brochure);
            }
            cursor.close();
        }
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
                    addOn.startDateRequired = true;
                }else{
                    addOn.startDateRequired = false;
                }

                cursor.moveToNext();
                addOns.add(addOn);
            }
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
        db.close();
        return userLike;
    }

    public Boolean deleteBrochure(int brochureId){
        SQLiteDatabase database = getWritableDatabase();
        String[] args = new String[1];
        args[0]= String.valueOf(brochureId);
        int rowCount = database.delete(brochureTable, "BrochureID = ?", args);
        database.close();
        if (rowCount >= 0)
            return true;
        else
            return false;
    }
    //</editor-fold>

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
            cursor.close();
        }
        db.close();
        return isMapped;
    }
    /**
     * </editor-fold>
     */

    //region ## GetData ##

    //<editor-fold desc="GetData Methods">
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
                // Initials and background colour are computed on every read, not stored, so the
                // colour may differ between calls.
                intercomGroup.initials = Application.getInitials(intercomGroup.groupName);
                intercomGroup.backgroundColor = Application.getRandomColor();
                intercomGroup.isJoin = cursor.getInt(cursor.getColumnIndex("IsJoin"));
                intercomGroup.isPrivate = cursor.getInt(cursor.getColumnIndex("IsPrivate"));
                intercomGroup.isOwner = cursor.getInt(cursor.getColumnIndex("IsOwner"));
                intercomGroup.canDealerChat = cursor.getInt(cursor.getColumnIndex("CanDealersChat"));
                intercomGroup.onlyOwnerCanPost = cursor.getInt(cursor.getColumnIndex("OnlyOwnerCanPost"));
                intercomGroup.isDealerVisible = cursor.getInt(cursor.getColumnIndex("IsDealerVisible"));
                intercomGroup.isAcknowledgeComment = cursor.getInt(cursor.getColumnIndex("IsAcknowledgeComment"));
                intercomGroup.shareExternal = cursor.getInt(cursor.getColumnIndex("ShareExternal"));
                intercomGroup.shareViaCog = cursor.getInt(cursor.getColumnIndex("ShareViaCog"));
                intercomGroup.canCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroup.isAcknowledgePost = cursor.getInt(cursor.getColumnIndex("IsAcknowledgePost"));
                intercomGroup.notificationOnAllComment = cursor.getInt(cursor.getColumnIndex("NotificationOnAllComment"));
                intercomGroup.isGeoTagging = cursor.getInt(cursor.getColumnIndex("IsGeoTagging"));
                intercomGroups.add(intercomGroup);
                cursor.moveToNext();
            }
            cursor.close();
        }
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
                intercomGroup.initials = Application.getInitials(intercomGroup.groupName);
                intercomGroup.backgroundColor = Application.getRandomColor();

                intercomGroup.canCreatePoll = cursor.getInt(cursor.getColumnIndex("CanMembersCreatePoll"));
                intercomGroups.add(intercomGroup);

                cursor.moveToNext();
            }
            cursor.close();
        }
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
                reviewItem.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                reviewItem.customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                reviewItem.comment = cursor.getString(cursor.getColumnIndex("Comment"));
                reviewItem.rating = cursor.getString(cursor.getColumnIndex("CustomerRating"));
                reviewItem.createdDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                // Reviews read from the local table are always marked as not offered.
                reviewItem.offered = false;
                cursor.moveToNext();
                reviewItems.add(reviewItem);
            }
            cursor.close();
        }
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
                categoryColor.hexCode = cursor.getString(cursor.getColumnIndex("HexCode"));
                categoryColor.postId = cursor.getInt(cursor.getColumnIndex("PostTypeId"));
                categoryColor.isDefault = cursor.getInt(cursor.getColumnIndex("IsDefault"));
                categoryColor.isChecked = cursor.getInt(cursor.getColumnIndex("IsChecked"));
                cursor.moveToNext();
            }
            cursor.close();
        }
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
            cursor.close();
        }
        db.close();
        return addOnExists;
    }
}
