package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.addofferscreen.offers.OfferTemplate;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;

import java.util.ArrayList;

/**
 * Local SQLite store for the vendor app. Each method opens the database, runs one statement and
 * closes it before returning, so its result is a plain object or list with no live Cursor.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * The delete helpers use these names, but the queries below spell their table names out
     * literally. Renaming a constant does not change those queries.
     */
    public static String intercomGroupsTable = "Intercomgroups";

    public static String offerTemplatesTable = "OfferTemplates";

    public static String groupOwnerDataTable = "GroupOwnerData";

    public static String dealersDataTable = "DealersData";

    public static String usersLikesDataTable = "UsersLikesData";

    public static String vendorDetailsTable = "VendorDetails";

    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";

    public static String postColorsTable = "PostColors";

    public static String socialPostTable = "SocialPost";

    public static String socialCommentTable = "SocialComment";

    public static String usersLikesSocialDataTable = "UsersLikesSocialData";

    public static String shopTypeCategoryTable = "ShopTypeCategory";

    public static String roleModuleTable = "RoleModule";

    public static String cardMasterTable = "CardMaster";

    public static String pendingMembersTable = "PendingMembers";

    public static String userTypeQuery = "SELECT * FROM UserType";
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
    public static String selectAllPostComments = "SELECT * FROM IntercomgroupPostComment";
    public static String selectSocialCommentByIdAndPost = "SELECT * FROM SocialComment WHERE CommentId = ? AND SocialPostId = ?";
    public static String selectSocialLikeForUser = "SELECT * FROM UsersLikesSocialData WHERE UserId = ? AND SocialPostId = ?";
    public static String selectPendingMember = "SELECT * FROM PendingMembers WHERE UserId = ? AND IntercomGroupId = ? ";
    public static String selectSocialCardDetailsByShopAndType = "SELECT * FROM SocialCardDetails WHERE ShopId = ? AND StatsType = ? ";
    public static String selectPollOptionByPostAndId = "SELECT * FROM PollOptions WHERE PostId = ? AND OptionsId = ? ";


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
            c.close();
        }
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
                    comment.socialPostId = c.getInt(c.getColumnIndex("SocialPostId"));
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
                c.close();
            }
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
                comment.socialPostId = c.getInt(c.getColumnIndex("SocialPostId"));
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
            c.close();
        }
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
                postItem.image = c.getString(c.getColumnIndex("Image"));
                postItem.userImage = c.getString(c.getColumnIndex("UserImage"));

                int booleanInt = c.getInt(c.getColumnIndex("IsActive"));
                if (booleanInt == 1)
                    postItem.isActive = true;
                else
                    postItem.isActive = false;

                booleanInt = c.getInt(c.getColumnIndex("IsVendorMute"));
                if (booleanInt == 1)
                    postItem.isVendorMute = true;
                else
                    postItem.isVendorMute = false;

                postItem.text = c.getString(c.getColumnIndex("Text"));

                postItem.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));

                postItem.intercomGroupName = c.getString(c.getColumnIndex("IntercomGroupName"));

                postItem.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                postItem.messageType = c.getString(c.getColumnIndex("MessageType"));
                postItem.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));

                // These flags stay as raw ints, unlike the columns above that are mapped to
                // booleans. Values other than 0 and 1 pass through unchanged.
                postItem.isAnswer = c.getInt(c.getColumnIndex("IsAnswer"));

                postItem.isViewDetailResult = c.getInt(c.getColumnIndex("IsViewDetailResult"));

                postItem.isViewPollingResult = c.getInt(c.getColumnIndex("IsViewPollingResult"));

                postItem.isCommentOnPoll = c.getInt(c.getColumnIndex("IsCommentOnPoll"));

                postItem.isRecurringPost = c.getInt(c.getColumnIndex("IsRecurringPost"));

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
                    postItem.isPostMute = true;
                else
                    postItem.isPostMute = false;

                // Poll options and answers are not read by this query. Both are left null rather
                // than empty, so readers of these fields must check for null.
                postItem.pollOptions = null;
                postItem.pollAnswers = null;

                postItemList.add(postItem);
                c.moveToNext();
            }
            c.close();
        }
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
            c.close();
        }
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
            c.close();
        }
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
            c.close();
        }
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
            c.close();
        }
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
            c.close();
        }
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

            c.close();
        }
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
            c.close();
        }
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

        if (delete >= 0)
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

        if (delete >= 0)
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
            c.close();
        }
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
            c.close();
        }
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
}
