package com.pritarex.vendorapp.global.util;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQL for the app's local SQLite database, kept as public static strings. Each ? is bound in the
 * order it appears in the text.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    public static String userTypeQuery = "SELECT * FROM UserType";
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
     * The inner query picks the ten highest CommentIds for the post, and the outer one puts them
     * back in ascending order. With comments 1 to 15 it returns 6 to 15, oldest first. With fewer
     * than ten it returns all of them.
     */
    public static String selectLastTenCommentsQuery = "SELECT * FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC";
    /**
     * Lowest id among the newest ten, which is 6 for comments 1 to 15. When this equals the result
     * of selectFirstCommentIdOfPostQuery, the newest ten already include the post's first comment.
     * A post without comments gives no row.
     */
    public static String selectOldestOfLastTenCommentIdQuery = "SELECT CommentId FROM (SELECT * FROM IntercomgroupPostComment WHERE PostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC LIMIT 1";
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
    public static String intercomPostCommentQuery = "SELECT * FROM IntercomgroupPostComment WHERE CommentId = ? AND PostId = ?";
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
    public static String updateGroupCountsQuery = "UPDATE IntercomGroups SET LastUpdatedDate = ?,CommentCount = (CommentCount + 1), NotificationCount = (NotificationCount + 1) WHERE IntercomGroupId= ? ";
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
    public static String selectShopVendorMapping = "SELECT * FROM ShopVendorMapping WHERE vendorId = ? AND shopID = ?";
    public static String selectShopRatingSql = "SELECT Rating,RatingCount,ReviewCount FROM Shop WHERE shopID = ?";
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
    public static String dealersDataQuery = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ?";
    /**
     * The bound value carries its own wildcards. Without %, it matches the whole status only,
     * ignoring ASCII case.
     */
    public static String selectDealerByStatus = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ? AND Status LIKE ?";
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
    public static String selectGroupDealersWithAdminSql = "SELECT d.*, IFNULL(o.UserId, '0') AS IsAdmin FROM DealersData d LEFT JOIN GroupOwnerData o ON d.IntercomGroupId = o.IntercomGroupId AND d.UserId = o.UserId WHERE d.IntercomGroupId = ? AND d.Status LIKE '%JOINED%'";
    public static String selectCheckedDealers = "Select * from DealersData WHERE IsChecked = 1 AND IntercomGroupId = ? ";
    public static String selectJoinedDealers = "SELECT * FROM DealersData WHERE IntercomGroupId = ? AND Status LIKE '%JOINED%'";
    public static String selectDealersByGroup = "SELECT * FROM DealersData WHERE IntercomGroupId = ? ";
    public static String createGroupOwnerDataTable = "CREATE TABLE GroupOwnerData (UserId INT,UserName TEXT,UserImage TEXT,MobileNo TEXT,IntercomGroupId INT)";
    public static String dropGroupOwnerDataTable = "DROP TABLE IF EXISTS GroupOwnerData";
    public static String groupOwnerUserIdsQuery = "SELECT UserId FROM GroupOwnerData WHERE IntercomGroupId = ?";
    public static String alterGroupOwnerMobileNoColumn = "ALTER TABLE GroupOwnerData ALTER COLUMN MobileNo TEXT default 'na'";
    public static String groupOwnerQuery = "SELECT * FROM GroupOwnerData WHERE IntercomGroupId = ? AND UserId = ?";
    public static String groupOwnerRowsQuery = "SELECT * FROM GroupOwnerData WHERE IntercomGroupId = ?";
    public static String groupIdsByUserQuery = "SELECT IntercomGroupId FROM GroupOwnerData WHERE UserId = ?";
    public static String createUsersLikesDataTable = "CREATE TABLE UsersLikesData (UserId INT,UserName TEXT,PostId INT,IntercomGroupId INT,LikeCount INT)";
    public static String dropUsersLikesDataTable = "DROP TABLE IF EXISTS UsersLikesData";
    public static String selectUserLikeForPost = "SELECT * FROM UsersLikesData WHERE UserId = ? AND PostId = ?";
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
    public static String selectDefaultPostTypeMapping = "SELECT * FROM PostTypeIntercomGroupMapping WHERE IntercomGroupId = ? AND IsDefault = 1";
    public static String createSocialPostTable = "CREATE TABLE SocialPost (RowNumber INT, SocialPostId INT,ShopId INT, BusinessCategoryId INT, UserId INT, UserName TEXT, IsUserMute INT, Text TEXT,Image TEXT, UserImage TEXT, IsActive INT, CommentCount INT, ModifiedDate TEXT, MessageType TEXT, IsCommentDownload INT,IsPostMute INT,LikeCount INT, Islike INT)";
    public static String dropSocialPostTable = "DROP TABLE IF EXISTS SocialPost";
    public static String selectSocialPostById = "SELECT * FROM SocialPost WHERE SocialPostId = ? ";
    public static String lastSocialPostRowNumberQuery = "SELECT RowNumber FROM SocialPost ORDER BY RowNumber DESC LIMIT 1";
    /**
     * datetime() returns NULL for text it cannot parse, and such rows sort after all real dates in
     * DESC order.
     */
    public static String selectSocialPostsByDate = "SELECT * FROM SocialPost ORDER BY datetime(ModifiedDate) DESC";
    public static String selectCommentCount = "SELECT CommentCount FROM SocialPost WHERE SocialPostId = ?";
    public static String decrementCommentCountQuery = "UPDATE SocialPost SET CommentCount = (CommentCount - 1) WHERE SocialPostId= ? ";
    public static String selectCommentDownloadFlag = "SELECT IsCommentDownload FROM SocialPost WHERE SocialPostId = ?";
    public static String incrementCommentCountQuery = "UPDATE SocialPost SET CommentCount = (CommentCount + 1) WHERE SocialPostId= ? ";
    public static String allSocialPostsQuery = "SELECT * FROM SocialPost";
    public static String selectSocialPostDetail = "SELECT * FROM SocialPost WHERE SocialPostId = ?";
    public static String createSocialCommentTable = "CREATE TABLE SocialComment (CommentId INT,SocialPostId INT, Comment TEXT,UserId INT, UserTypeId INT, UserName TEXT, UserImage TEXT, IsActive INT, MentionUserId INT, MentionUserTypeId INT, MentionUserName TEXT, Image TEXT, ModifiedDate TEXT,MessageType TEXT)";
    public static String dropSocialCommentTable = "DROP TABLE IF EXISTS SocialComment";
    public static String selectSocialCommentById = "SELECT * FROM SocialComment WHERE CommentId = ? ";
    public static String selectFirstCommentId = "SELECT CommentId FROM SocialComment WHERE SocialPostId = ? ORDER BY CommentId ASC LIMIT 1";
    /**
     * Same windowing as selectOldestOfLastTenCommentIdQuery, on SocialComment keyed by
     * SocialPostId.
     */
    public static String selectFirstCommentIdOfLastTen = "SELECT CommentId FROM (SELECT * FROM SocialComment WHERE SocialPostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC LIMIT 1";
    /**
     * Same windowing as selectLastTenCommentsQuery: the newest ten by CommentId, returned oldest
     * first.
     */
    public static String selectRecentComments = "SELECT * FROM (SELECT * FROM SocialComment WHERE SocialPostId= ? ORDER BY CommentId DESC LIMIT 10) ORDER BY CommentId ASC";
    public static String selectSocialCommentByIdAndPost = "SELECT * FROM SocialComment WHERE CommentId = ? AND SocialPostId = ?";
    public static String selectAllSocialComments = "SELECT * FROM SocialComment";
    public static String createUsersLikesSocialDataTable = "CREATE TABLE UsersLikesSocialData (UserId INT,UserName TEXT,SocialPostId INT)";
    public static String dropUsersLikesSocialDataTable = "DROP TABLE IF EXISTS UsersLikesSocialData";
    public static String selectSocialLikeForUser = "SELECT * FROM UsersLikesSocialData WHERE UserId = ? AND SocialPostId = ?";
    public static String selectLikedSocialPostId = "SELECT SocialPostId FROM UsersLikesSocialData WHERE SocialPostId = ?";
    public static String selectPostLikers = "SELECT * FROM UsersLikesSocialData WHERE SocialPostId = ?";
    public static String createShopTypeCategoryTable = "CREATE TABLE ShopTypeCategory (ShopTypeId INT,Type TEXT,IsActive INT)";
    public static String dropShopTypeCategoryTable = "DROP TABLE IF EXISTS ShopTypeCategory";
    public static String selectAllShopTypeCategories = "SELECT * FROM ShopTypeCategory";
    public static String selectShopTypeByIdQuery = "SELECT * FROM ShopTypeCategory WHERE ShopTypeId = ?";
    public static String createRoleModuleTable = "CREATE TABLE RoleModule (moduleID INT,moduleName TEXT)";
    public static String dropRoleModuleTable = "DROP TABLE IF EXISTS RoleModule";
    public static String selectRoleModuleById = "SELECT * FROM RoleModule WHERE moduleID = ? ";
    public static String selectAllRoleModules = "SELECT * FROM RoleModule";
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
    public static String createCardParametersTable = "CREATE TABLE CardParameters (CardId INT, Key TEXT, Value TEXT)";
    public static String dropCardParametersTable = "DROP TABLE IF EXISTS CardParameters";
    public static String cardParametersQuery = "SELECT * FROM CardParameters WHERE CardId = ? ";
    public static String selectCardParametersJoinedByCard = "SELECT cp.* FROM CardMaster c INNER JOIN CardParameters cp on c.CardId = cp.CardId WHERE cp.CardId = ?";
    public static String createCardParametersCurrentTable = "CREATE TABLE CardParametersCurrent (CardId INT, Key TEXT, Value TEXT)";
    public static String dropCardParametersCurrentTable = "DROP TABLE IF EXISTS CardParametersCurrent";
    public static String currentCardParametersQuery = "SELECT * FROM CardParametersCurrent WHERE CardId = ?";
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
    /**
     * OptionsLabel is already here, so addPollOptionsLabelColumn fails on a table made by this
     * statement.
     */
    public static String createPollOptionsTable = "CREATE TABLE PollOptions (PostId INT, OptionsId INT, OptionsText TEXT ,OptionsCount INT, IsSelected INT, OptionsLabel TEXT)";
    public static String dropPollOptionsTable = "DROP TABLE IF EXISTS PollOptions";
    public static String pollOptionsByPostQuery = "SELECT * FROM PollOptions WHERE PostId = ? ";
    public static String selectPollOptionByPostAndId = "SELECT * FROM PollOptions WHERE PostId = ? AND OptionsId = ? ";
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
    public static String dropSchedulePollPostTable = "DROP TABLE IF EXISTS SchedulePollPost";
    public static String schedulePollPostsByGroupQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ?";
    public static String schedulePollExistsQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";
    public static String addExpiryDateToSchedulePollPost = "ALTER TABLE SchedulePollPost ADD COLUMN ExpiryDate TEXT default '' ";
    public static String schedulePollPostQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ? AND ScheduleId = ?";
    public static String createSchedulePollPostOptionsTable = "CREATE TABLE SchedulePollPostOptions(ScheduleId INT, OptionId INT, OptionText TEXT, IntercomGroupId INT)";
    public static String dropSchedulePollPostOptionsTable = "DROP TABLE IF EXISTS SchedulePollPostOptions";
    public static String schedulePollOptionQuery = "SELECT * FROM SchedulePollPostOptions WHERE IntercomGroupId = ? AND ScheduleId = ? AND OptionId = ?";
    public static String schedulePollOptionsByScheduleQuery = "SELECT * FROM SchedulePollPostOptions WHERE ScheduleId = ? ";
    public static String createInterestedCategoriesTable = "CREATE TABLE InterestedCategories(IntercomGroupId INT, PostTypeId INT)";
    public static String dropInterestedCategoriesTable = "DROP TABLE IF EXISTS InterestedCategories";
    public static String interestedCategoryExistsQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? AND PostTypeId = ? ";
    public static String interestedCategoriesByGroupQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? ";
    public static String createTaskCommentsTable = "CREATE TABLE TaskComments (Id INT,MentionUserId INT, MentionUsername TEXT,MultimediaType TEXT,MultimediaName TEXT,IntercomGroupId TEXT,UserId INT,UserName TEXT, UserImage TEXT, TaskId INT, Comment TEXT, CreatedDate TEXT, ModifiedDate TEXT, Latitude DOUBLE, Longitude DOUBLE, Location TEXT, MultimediaModifiedDate TEXT)";
    public static String dropTaskCommentsTable = "DROP TABLE IF EXISTS TaskComments";
    public static String selectTaskCommentById = "SELECT * FROM TaskComments WHERE Id = ? ";

}
