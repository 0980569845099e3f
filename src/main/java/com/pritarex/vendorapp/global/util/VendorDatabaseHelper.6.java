package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;

import java.util.ArrayList;

// SQLite helper for the vendor app's local data: social comments, shop type categories,
// intercom group posts, card data, shop feature counts and news feed posts.
public class VendorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table names are plain strings passed to delete(); SQLite matches table and column names
     * without regard to case, so "Intercomgroups" and "IntercomGroups" below name the same table.
     */
    public static String UsersLikesSocialDataTable = "UsersLikesSocialData";

    public static String CreateSelectedBusinessShopSql = "CREATE TABLE SelectedBusinessShop (shopID INT,BusinessCategoryId INT,BusinessCategoryName TEXT,isChecked INT)";
    public static String DropSelectedBusinessShopSql = "DROP TABLE IF EXISTS SelectedBusinessShop";
    public static String SelectBusinessShopByCategorySql = "SELECT * FROM SelectedBusinessShop WHERE shopID = ? AND BusinessCategoryId = ?";
    public static String SelectBusinessShopByShopSql = "SELECT * FROM SelectedBusinessShop WHERE shopID =?";
    /**
     * Only rows whose isChecked is exactly 1 count as checked.
     */
    public static String CheckedSelectedShopQuery = "SELECT * FROM SelectedBusinessShop WHERE shopID =? AND isChecked = 1";

    public static String shopTypeCategoryTable = "ShopTypeCategory";

    public static String cardMasterTable = "CardMaster";
    public static String companyOwnersTable = "CompanyOwners";
    public static String cardParametersCurrentTable = "CardParametersCurrent";
    /**
     * Selects the id it is given, so a returned row only shows that the StateId exists.
     */
    public static String SelectStateIdById = "SELECT StateId FROM State WHERE StateId = ?";
    public static String UserTypeQuery = "SELECT * FROM UserType";
    public static String selectShopFeatureMappingByShopAndFeature = "SELECT * FROM ShopFeatureMapping WHERE shopID =? AND FeatureId = ?";
    public static String socialCardDetailsTable = "SocialCardDetails";
    /**
     * PostCount + 1 leaves a NULL PostCount as NULL, so the column needs a numeric value for the
     * increment to take effect.
     */
    public static String IncrementIntercomGroupPostCount = "UPDATE Intercomgroups SET PostCount = (PostCount + 1) WHERE IntercomGroupId= ? ";

    /**
     * The inner joins drop any post whose PostTypeId has no row in PostTypeIntercomGroupMapping,
     * or whose mapped ColorId has no PostColors row. datetime() gives NULL for ModifiedDate text
     * it cannot parse, and NULLs sort last under DESC.
     */
    public static String SelectPostsWithColorByGroup = "SELECT p.*,c.HexCode FROM IntercomgroupsPost p " +
            "INNER JOIN PostTypeIntercomGroupMapping pm ON p.PostTypeId = pm.PostTypeId " +
            "INNER JOIN PostColors c ON c.ColorId = pm.ColorId WHERE p.IntercomGroupId = ? ORDER BY datetime(p.ModifiedDate) DESC";

    /**
     * Highest RowNumber in the group; the WHERE uses a lower-case column name, which SQLite
     * matches to IntercomGroupId.
     */
    public static String SelectLastPostRowNumber = "SELECT RowNumber FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY RowNumber DESC LIMIT 1";
    public static String SelectIsPostDownloaded = "SELECT IsPostDownloaded FROM IntercomGroups WHERE IntercomGroupId = ?";

    public static String SelectLastPostId = "SELECT PostId FROM IntercomgroupsPost WHERE intercomGroupId = ? ORDER BY PostId DESC LIMIT 1";
    Context context;
    String databaseName = null;
    /**
     * One call raises both CommentCount and NotificationCount by 1 for the group.
     */
    public static String IncrementCommentCountSql = "UPDATE IntercomGroups SET CommentCount = (CommentCount + 1), NotificationCount = (NotificationCount + 1) WHERE IntercomGroupId= ? ";
    /**
     * No lower bound is applied here; a CommentCount of 0 becomes -1.
     */
    public static String DecrementCommentCountSql2 = "UPDATE Intercomgroups SET CommentCount = (CommentCount - 1) WHERE IntercomGroupId= ? ";
    public static String selectAllSocialComments = "SELECT * FROM SocialComment";
    public static String selectAllShopTypeCategories = "SELECT * FROM ShopTypeCategory";
    public static String SelectCardIdNamesSql = "SELECT CardId, CardName FROM CardMasterCurrent";
    /**
     * INSERT ... SELECT * pairs columns by position, so CardMasterCurrent must have the same
     * column count and order as CardMaster. Rows are appended and existing rows in
     * CardMasterCurrent stay.
     */
    public static String CopyCardMasterSql = "INSERT INTO CardMasterCurrent SELECT * FROM CardMaster";

    /**
     * Same positional column rule as CopyCardMasterSql, here between CardParameters and
     * CardParametersCurrent.
     */
    public static String copyCardParametersSql = "INSERT INTO CardParametersCurrent SELECT * FROM CardParameters";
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
        db.close();
        return shopFeatureMapping;
    }
}
