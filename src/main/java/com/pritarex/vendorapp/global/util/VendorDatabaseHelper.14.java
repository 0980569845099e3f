package com.pritarex.vendorapp.global.util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.getstartedscreen.statistics.CardParam;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.shopcardscreen.model.ShopMember;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the SQL text for the vendor tables along with per-table read and delete helpers. Each
 * helper opens the database through getWritableDatabase, which may create or upgrade it, and
 * closes it before returning. Ids are always passed as bound arguments and never spliced into the
 * SQL.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {

    public static String userTypeQuery = "SELECT * FROM UserType";

    /**
     * Highest offerID first.
     */
    public static String offersByShopQuery = "SELECT * FROM Offer WHERE shopId = ? ORDER BY offerID DESC";
    public static String offerExistsQuery = "SELECT offerID FROM Offer WHERE offerID = ?";
    /**
     * Yields the single largest offerID, or no row at all when Offer is empty.
     */
    public static String latestOfferIdQuery = "SELECT offerID FROM Offer ORDER BY offerID DESC LIMIT 1";
    /**
     * COUNT always returns one row, with 0 when the shop has no offers.
     */
    public static String countOffersByShop = "SELECT COUNT(offerID) FROM Offer WHERE shopId = ?";

    public static String createOfferStatusTable = "CREATE TABLE OfferStatus (" +
            "id INT," +
            "name TEXT)";
    /**
     * IF EXISTS lets the drop run even when the table was never created, so the statement can run
     * before every create.
     */
    public static String dropOfferStatusTable = "DROP TABLE IF EXISTS " + "OfferStatus";
    public static String selectAllOfferStatuses = "SELECT * FROM OfferStatus";
    public static String offerStatusIdByNameQuery = "SELECT id FROM OfferStatus WHERE name = ?";
    public static String offerStatusNameByIdQuery = "SELECT name FROM OfferStatus WHERE id = ?";
    public static String offerStatusIdExistsQuery = "SELECT id FROM OfferStatus WHERE id = ?";

    public static String createOfferAnalyticsTable = "CREATE TABLE OfferAnalytics (" +
            "offerID INT," +
            "offerStatusId INT, " +
            "count INT)";
    public static String dropOfferAnalyticsTable = "DROP TABLE IF EXISTS " + "OfferAnalytics";
    public static String offerAnalyticsByOfferQuery = "SELECT * FROM OfferAnalytics WHERE offerID = ?";
    public static String offerAnalyticsExistsQuery = "SELECT offerID FROM OfferAnalytics WHERE offerID = ?";

    // Subscription
    public static String createSubscriptionTable = "CREATE TABLE Subscription (" +
            "name TEXT," +
            "Monthly TEXT," +
            "Quarterly TEXT," +
            "HalfYearly TEXT," +
            "Yearly TEXT," +
            "SubscriptionTypeId Int," +
            "HexColour TEXT)";
    public static String dropSubscriptionTable = "DROP TABLE IF EXISTS " + "Subscription";

    public static String selectAllSubscriptions = "SELECT * FROM Subscription";
    public static String selectSubscriptionByTypeSql = "SELECT * FROM Subscription WHERE SubscriptionTypeId =?";
    public static String selectSubscriptionByName = "SELECT * FROM Subscription WHERE name =?";

    /**
     * Adds the column with its default to a Subscription table that was created without HexColour.
     * createSubscriptionTable already declares the column, and SQLite rejects ADD COLUMN for a
     * name that already exists. Run this only against older tables.
     */
    public static String addSubscriptionHexColourColumn = " ALTER TABLE Subscription ADD COLUMN HexColour TEXT default '#03A9F4'";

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
    public static String dropSubscriptionFeatureTable = "DROP TABLE IF EXISTS " + "SubscriptionFeature";

    /**
     * Rows with the higher IsActive value sort first.
     */
    public static String selectSubscriptionFeaturesByTypeId = "SELECT * FROM SubscriptionFeature WHERE SubscriptionTypeId =? ORDER BY IsActive DESC";


    public static String cardParametersQuery = "SELECT * FROM CardParameters WHERE CardId = ? ";
    public static String currentCardParametersQuery = "SELECT * FROM CardParametersCurrent WHERE CardId = ?";
    public static String currentCardParametersExistsQuery = "SELECT * FROM CardParametersCurrent WHERE CardId = ? ";

    public static String companyOwnersByUserQuery = "SELECT * FROM CompanyOwners WHERE UserId = ? ";

    public static String selectSocialCardDetailsByStatsType = "SELECT * FROM SocialCardDetails WHERE StatsType = ? ";


    public static String pollOptionsByPostQuery = "SELECT * FROM PollOptions WHERE PostId = ? ";
    /**
     * SUM over no rows gives a single NULL row, and Android's cursor reads NULL through getInt as
     * 0, so a post without options counts as 0.
     */
    public static String pollOptionsCountSumQuery = "SELECT SUM(OptionsCount) FROM PollOptions WHERE PostId = ?";

    public static String schedulePollPostsByGroupQuery = "SELECT * FROM SchedulePollPost WHERE IntercomGroupId = ?";
    public static String schedulePollOptionsByScheduleQuery = "SELECT * FROM SchedulePollPostOptions WHERE ScheduleId = ? ";

    public static String interestedCategoriesByGroupQuery = "SELECT * FROM InterestedCategories WHERE IntercomGroupId = ? ";


    public static String selectTaskCommentById = "SELECT * FROM TaskComments WHERE Id = ? ";
    /**
     * Rows come back in ascending Id order, so callers receive the comments of the task oldest Id
     * first.
     */
    public static String allTaskCommentsQuery = "SELECT * FROM (SELECT * FROM TaskComments WHERE TaskId= ? ORDER BY Id DESC) ORDER BY Id ASC";
    /**
     * Picks the ten newest comments of the task, then returns the smallest Id among them, which is
     * the oldest of those ten. With comment Ids 1 to 25 the inner query keeps 16 to 25 and the
     * result is 16. With fewer than ten comments it is simply the lowest Id of the task.
     */
    public static String firstOfLatestTaskCommentsQuery = "SELECT Id FROM (SELECT * FROM TaskComments WHERE TaskId= ? ORDER BY Id DESC LIMIT 10) ORDER BY Id ASC LIMIT 1";
    public static String taskCommentsForTaskQuery = "SELECT * FROM TaskComments WHERE TaskId= ?";


    public static String taskStatusLookupQuery = "SELECT * FROM TaskTableStatus WHERE taskId= ? ";
    public static String taskByIdQuery = "SELECT * FROM TaskTable WHERE taskId= ? ";


    /**
     * True when at least one CardParameters row has this CardId. The loop walks every row, but the
     * answer depends only on whether any row exists.
     */
    public boolean hasCardParameters(int _cardId){
        Boolean r = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_cardId)};

        Cursor c = db.rawQuery(cardParametersQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                r = true;
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
    }


    /**
     * Checks CardParametersCurrent, a separate table from CardParameters. This query returns the
     * same rows as currentCardParametersQuery.
     */
    public boolean hasCurrentCardParameters(int _cardId){
        Boolean r = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_cardId)};

        Cursor c = db.rawQuery(currentCardParametersExistsQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                r = true;
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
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
        LinkedHashMap<String, String> s = new LinkedHashMap<>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                CardParam p = new CardParam();
                // CardId, Key and Value are the column names in CardParametersCurrent. Only Key
                // and Value reach the returned map.
                p.index = c.getInt(c.getColumnIndex("CardId"));
                p.key = c.getString(c.getColumnIndex("Key"));
                p.value = c.getString(c.getColumnIndex("Value"));
                s.put(p.key, p.value);

                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
    }

    /**
     * True when the user has at least one CompanyOwners row.
     */
    public Boolean hasCompanyOwner(int _userId){
        Boolean r = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_userId)};

        Cursor c = db.rawQuery(companyOwnersByUserQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                r = true;
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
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
        ArrayList<ShopMember> s = new ArrayList<ShopMember>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false) {

                ShopMember g = new ShopMember();
                g.shopId = c.getInt(c.getColumnIndex("ShopId"));
                g.statsType = c.getInt(c.getColumnIndex("StatsType"));
                g.shopName = c.getString(c.getColumnIndex("ShopName"));
                g.userId = c.getInt(c.getColumnIndex("UserId"));
                g.userName = c.getString(c.getColumnIndex("UserName"));
                g.mobileNo = c.getString(c.getColumnIndex("MobileNo"));
                g.countDetails = c.getInt(c.getColumnIndex("CountDetails"));

                // shopName must already be set here, because the avatar text is built from it.
                g.avatarText = Application.getAvatarText(g.shopName);
                g.avatarColour = Application.getAvatarColour();
                s.add(g);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        ArrayList<PollOption> s = new ArrayList<>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false) {

                PollOption p = new PollOption();
                p.postId = c.getInt(c.getColumnIndex("PostId"));
                // PollOptions uses the plural column names OptionsId, OptionsText, OptionsCount
                // and OptionsLabel.
                p.optionId = c.getInt(c.getColumnIndex("OptionsId"));
                p.optionText = c.getString(c.getColumnIndex("OptionsText"));
                p.optionCount = c.getInt(c.getColumnIndex("OptionsCount"));
                p.isSelected = c.getInt(c.getColumnIndex("IsSelected"));
                p.optionLabel = c.getString(c.getColumnIndex("OptionsLabel"));

                s.add(p);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        ArrayList<PostItem> s = new ArrayList<PostItem>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                PostItem p = new PostItem();
                p.scheduleId = c.getInt(c.getColumnIndex("ScheduleId"));
                p.userId = c.getInt(c.getColumnIndex("UserId"));
                p.text = c.getString(c.getColumnIndex("Text"));
                p.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                p.image = c.getString(c.getColumnIndex("Image"));
                // Only the stored value 1 maps to true. 0, NULL and any other number read as
                // false.
                p.isActive = c.getInt(c.getColumnIndex("IsActive")) == 1;
                p.messageType = c.getString(c.getColumnIndex("MessageType"));
                p.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));
                p.pollTypeId = c.getInt(c.getColumnIndex("PollTypeId"));
                p.isViewDetailResult = c.getInt(c.getColumnIndex("IsViewDetailResult"));
                p.isViewPollingResult = c.getInt(c.getColumnIndex("IsViewPollingResult"));
                p.isCommentOnPoll = c.getInt(c.getColumnIndex("IsCommentOnPoll"));
                p.isRecurringPost = c.getInt(c.getColumnIndex("IsRecurringPost"));
                p.cronExpression = c.getString(c.getColumnIndex("CronExpression"));
                p.modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
                p.createdDate = c.getString(c.getColumnIndex("CreatedDate"));
                p.latitude = c.getDouble(c.getColumnIndex("Latitude"));
                p.longitude = c.getDouble(c.getColumnIndex("Longitude"));
                p.location = c.getString(c.getColumnIndex("Location"));
                p.locationAddress = c.getString(c.getColumnIndex("LocationAddress"));
                p.expiryUnit = c.getString(c.getColumnIndex("ExpiryUnit"));
                p.expiryValue = c.getDouble(c.getColumnIndex("ExpiryValue"));
                p.expiryDate = c.getString(c.getColumnIndex("ExpiryDate"));

                s.add(p);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        ArrayList<PollOption> s = new ArrayList<PollOption>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                PollOption p = new PollOption();
                p.scheduleId = c.getInt(c.getColumnIndex("ScheduleId"));
                p.optionId = c.getInt(c.getColumnIndex("OptionId"));
                p.optionText = c.getString(c.getColumnIndex("OptionText"));


                s.add(p);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        ArrayList<CategoryColourModel> s = new ArrayList<CategoryColourModel>();
        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                CategoryColourModel p = new CategoryColourModel();
                p.intercomGroupId = c.getInt(c.getColumnIndex("IntercomGroupId"));
                p.postTypeId = c.getInt(c.getColumnIndex("PostTypeId"));

                s.add(p);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        Boolean r = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_id)};

        Cursor c = db.rawQuery(selectTaskCommentById, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                r = true;
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
    }

    /**
     * Comments are listed in ascending Id order because allTaskCommentsQuery sorts the outer
     * result by Id ASC.
     */
    public ArrayList<TaskComment> getTaskCommentsByTask(int _TaskId){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_TaskId)};

        Cursor c = db.rawQuery(allTaskCommentsQuery, selectArgs);
        ArrayList<TaskComment> s = new ArrayList<TaskComment>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                TaskComment comment = new TaskComment();
                comment.id = c.getInt(c.getColumnIndex("Id"));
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

                s.add(comment);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
    }

    /**
     * taskCommentsForTaskQuery has no ORDER BY, so SQLite does not promise any row order here. Use
     * getTaskCommentsByTask when order matters.
     */
    public ArrayList<TaskComment> getTaskComments(int _TaskId){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_TaskId)};

        Cursor c = db.rawQuery(taskCommentsForTaskQuery, selectArgs);
        ArrayList<TaskComment> s = new ArrayList<TaskComment>();
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                TaskComment comment = new TaskComment();
                comment.id = c.getInt(c.getColumnIndex("Id"));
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

                s.add(comment);
                c.moveToNext();
            }
            c.close();
        }

        db.close();
        return s;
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
        Boolean r = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_taskTableId)};

        Cursor c = db.rawQuery(taskByIdQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                r = true;
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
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
        String r = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectArgs = {String.valueOf(_taskId)};

        Cursor c = db.rawQuery(taskStatusLookupQuery, selectArgs);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {

                r = c.getString(c.getColumnIndex("taskColor"));
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return r;
    }

}
