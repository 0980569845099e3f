package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;

/**
 * Local SQLite store for the vendor app. Every method gets its own database handle and closes it
 * before returning, so no connection is held between calls. Reads also use the writable handle.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * These names are used only where a method passes the field itself to insert, update or
	 * delete. The SQL strings below spell the same names out literally, so changing a value here
	 * does not change those queries.
	 */
	public static String userTypeTable = "UserType";
	public static String shopTable = "Shop";
	public static String offerTable = "Offer";
	public static String shopFeatureMappingTable = "ShopFeatureMapping";
	public static String SelectedBusinessShopTable = "SelectedBusinessShop";
	public static String brochureTable = "Brochure";
	public static String ratingAndReviewTable = "RatingAndReview";
	public static String EnquiryTable = "Enquiry";
	public static String intercomGroupsTable = "Intercomgroups";
	public static String intercomGroupsPostTable = "IntercomgroupsPost";
	public static String intercomGroupPostCommentTable = "IntercomgroupPostComment";
	public static String vendorDetailsTable = "VendorDetails";
	public static String dealersDataTable = "DealersData";
	public static String usersLikesDataTable = "UsersLikesData";
	public static String postColorsTable = "PostColors";
	public static String socialPostTable = "SocialPost";
	public static String socialCommentTable = "SocialComment";
	public static String UsersLikesSocialDataTable = "UsersLikesSocialData";
	public static String pendingMembersTable = "PendingMembers";
	public static String socialCardDetailsTable = "SocialCardDetails";

    public static String selectUserTypeIdById = "SELECT userTypeID FROM UserType WHERE userTypeID = ?";
    String databaseName = null;
    public static String dropUserTypeQuery = "DROP TABLE IF EXISTS UserType";
    public static String userTypeQuery="SELECT * FROM UserType";
    public static String selectSubscriptionByName="SELECT * FROM Subscription WHERE name =?";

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
            cursor.close();
        }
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
            cursor.close();
        }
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
		cv.put("OptionsId", pollOption.optionsId);
		cv.put("OptionsText", pollOption.optionsText);
		cv.put("OptionsCount", pollOption.optionsCount);
		cv.put("IsSelected", pollOption.isSelected);
		cv.put("OptionsLabel", pollOption.optionsLabel);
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
}
