package com.pritarex.vendorapp.global.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper holding the SQL strings and the read and delete helpers for the vendor app's
 * local tables. Each method gets the helper's database and closes it before returning. All values
 * are copied out of the cursor first, so returned objects do not depend on an open cursor.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    public static String postTypeGroupMappingTable = "PostTypeIntercomGroupMapping";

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

    public static String socialPostTable = "SocialPost";
    public static String socialCommentTable = "SocialComment";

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

    public static String createContactGroupTable = "CREATE TABLE ContactGroup (groupId INT,groupName TEXT)";

    public static String dropContactGroupTable = "DROP TABLE IF EXISTS ContactGroup";

    public static String selectContactGroups = "SELECT * FROM ContactGroup";

    public static String selectGroupNameByName = "SELECT groupName FROM ContactGroup WHERE groupName = ?";

    public static String selectGroupNameById = "SELECT groupName FROM ContactGroup WHERE groupId = ?";

    public static String selectContactGroupByName = "SELECT * FROM ContactGroup WHERE groupName = ?";

    public static String selectOtherContactGroups = "SELECT * FROM ContactGroup WHERE groupId != ?";

    public static String createContactGroupMappingTable = "CREATE TABLE ContactGroupMapping (groupId INT,contactid INT)";

    public static String dropContactGroupMappingTable = "DROP TABLE IF EXISTS ContactGroupMapping";

    public static String selectContactGroupMapping = "SELECT contactid FROM ContactGroupMapping WHERE groupId = ? AND contactid = ?";

    /**
     * contactNumber is UNIQUE, so a second contact with the same number hits a constraint conflict
     * on insert.
     */
    public static String createAppContactTable = "CREATE TABLE AppContact (id TEXT,name TEXT,phoneId TEXT,emailId TEXT,remark TEXT,mobileNum TEXT,contactNumber TEXT UNIQUE,actualUser TEXT,modifiedDate TEXT)";

    public static String dropAppContactTable = "DROP TABLE IF EXISTS AppContact";

    public static String selectAppContactById = "SELECT * FROM AppContact WHERE id = ?";

    public static String selectAppContactCount = "SELECT COUNT(id) FROM AppContact WHERE id = ?";

    public static String selectAppContactId = "SELECT id FROM AppContact WHERE id = ?";

    public static String selectSocialPostById = "SELECT * FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ? ";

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

    public static String selectSocialPostDetail = "SELECT * FROM "
            + socialPostTable + " WHERE "
            + "SocialPostId = ?";

    public static String selectSocialCommentById = "SELECT * FROM "
            + socialCommentTable + " WHERE "
            + "CommentId = ? ";

    public static String selectFirstCommentId = "SELECT CommentId FROM "
            + socialCommentTable + " WHERE "
            + "SocialPostId = ? ORDER BY CommentId ASC LIMIT 1";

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
     * Returns the same ten newest comments, in ascending CommentId order. With ids 1 to 25 the
     * rows come back as 16, 17, … 25, so the newest comment is last.
     */
    public static String selectRecentComments = "SELECT * FROM (SELECT * FROM "
            + socialCommentTable + " WHERE "
            + "SocialPostId= ? "
            + "ORDER BY CommentId DESC "
            + "LIMIT 10) "
            + "ORDER BY CommentId ASC";

    public static String selectLikedSocialPostId = "SELECT SocialPostId FROM "
            + "UsersLikesSocialData"
            + " WHERE SocialPostId = ?";

    public static String selectPostLikers = "SELECT * FROM "
            + "UsersLikesSocialData"
            + " WHERE SocialPostId = ?";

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
                categoryColourModel.type = cursor.getString(cursor
                        .getColumnIndex("Type"));
                categoryColourModel.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                categoryColourModels.add(categoryColourModel);
                cursor.moveToNext();
            }
            cursor.close();
        }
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
                categoryColor.type = cursor.getString(cursor
                        .getColumnIndex("Type"));
                categoryColor.colorId = cursor.getInt(cursor
                        .getColumnIndex("ColorId"));
                categoryColor.hexCode = cursor.getString(cursor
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
            cursor.close();
        }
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
                categoryColor.hexCode = cursor.getString(cursor
                        .getColumnIndex("HexCode"));
                unMappedColors.add(categoryColor);
                cursor.moveToNext();
            }
            cursor.close();
        }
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
                        .getColumnIndex("IsDefault"));
                defaultPostType.postTypeId = cursor.getInt(cursor
                        .getColumnIndex("PostTypeId"));
                defaultPostType.type = cursor.getString(cursor
                        .getColumnIndex("Type"));
                cursor.moveToNext();
            }
            cursor.close();
        }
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
            cursor.close();
        }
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

                item.isLike = cursor.getInt(cursor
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
                        .isLike = firstSelectCursor.getInt(firstSelectCursor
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
            firstSelectCursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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

                item.socialPostId = cursor.getInt(cursor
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
            cursor.close();
        }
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
            cursor.close();
        }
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
            cursor.close();
        }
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
                groupItem.id = cursor.getInt(cursor
                        .getColumnIndex("UserId"));
                groupItem.name = cursor.getString(cursor
                        .getColumnIndex("UserName"));
                groupItem.userUniqueId = Application
                        .getUserUniqueId(groupItem.name);
                groupItem.image = Application
                        .getDefaultUserImage();
                postLikers.add(groupItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return postLikers;
    }

}
