package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

public class VendorDatabaseHelper extends SQLiteOpenHelper {

	Context context;

	public static String userTypeTable = "UserType";
	public static String offerTable = "Offer";
	public static String shopFeatureMappingTable = "ShopFeatureMapping";
	public static String SelectedBusinessShopTable = "SelectedBusinessShop";
	public static String businessCategoryTable = "BusinessCategory";
	public static String brochureTable = "Brochure";
	public static String ratingAndReviewTable = "RatingAndReview";
	public static String addOnsTable = "AddOns";
	public static String offerTemplatesTable = "OfferTemplates";
	public static String vendorDetailsTable = "VendorDetails";
	public static String dealersDataTable = "DealersData";
	public static String usersLikesDataTable = "UsersLikesData";
	public static String postColorsTable = "PostColors";
	public static String socialPostTable = "SocialPost";
	public static String socialCommentTable = "SocialComment";
	public static String UsersLikesSocialDataTable = "UsersLikesSocialData";

	public static String cardParametersTable = "CardParameters";
	public static String pendingMembersTable = "PendingMembers";
	public static String socialCardDetailsTable = "SocialCardDetails";

	public static String selectAllStates = "SELECT * FROM State";
	public static String userTypeQuery = "SELECT * FROM UserType";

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
			cursor.close();
		}
		db.close();
		return result;
	}

	int currentGroupId = -1;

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
			cursor.close();
		}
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
				state.preference = AppConstants.readPreference(context);
				states.add(state);
				cursor.moveToNext();
			}
			cursor.close();
		}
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

}
