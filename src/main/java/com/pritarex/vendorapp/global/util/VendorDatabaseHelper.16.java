package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.taskscreen.task.Task;

import java.util.ArrayList;

// SQLite helper for the vendor app's local tables: shops, groups, brochures, tasks,
// subscriptions and company owners.
public class VendorDatabaseHelper extends SQLiteOpenHelper {
	public static String userTypeTable = "UserType";
	public static String shopTable = "Shop";
	public static String categoryTable = "Category";
	public static String contactGroupTable = "ContactGroup";
	public static String contactGroupMappingTable = "ContactGroupMapping";
	public static String subscriptionTable = "Subscription";
	public static String subscriptionFeatureTable = "SubscriptionFeature";
	public static String shopOfferTimeMappingTable = "ShopOfferTimeMapping";
	public static String roleModuleTable = "RoleModule";
	public static String companyOwnersTable = "CompanyOwners";
	public static String userTypeQuery = "SELECT * FROM " + userTypeTable;
	public static String selectAllShops = "SELECT * FROM " + shopTable;
	public static String selectShopById = "SELECT * FROM " + shopTable
			+ " WHERE shopID = ?";
	public static String selectShopIdById = "SELECT shopID FROM " + shopTable
			+ " WHERE shopID = ?";
	public static String checkShopExistsById = "SELECT shopID FROM " + shopTable
			+ " WHERE shopID = ?";
	public static String brochureByShopQuery = "SELECT * FROM Brochure"
			+ " WHERE shopId = ? LIMIT ?";
	public static String ratingByVendorCustomerQuery = "SELECT VendorID FROM RatingAndReview"
			+ " WHERE VendorID = ? AND CustomerID = ?";
	public static String offerTemplateQuery = "SELECT * FROM OfferTemplates"
			+ " WHERE Id = ? AND BusinessCategoryId = ?";
	public static String updateGroupCountsQuery = "UPDATE IntercomGroups"
			+ " SET LastUpdatedDate = ?," + "CommentCount = (CommentCount + 1), "
			+ "NotificationCount = (NotificationCount + 1) "
			+ "WHERE IntercomGroupId= ? ";
	public static String groupOwnerQuery = "SELECT * FROM GroupOwnerData WHERE "
			+ "IntercomGroupId = ?" + " AND UserId = ?";
	public static String schedulePollOptionQuery = "SELECT * FROM "
			+ "SchedulePollPostOptions WHERE "
			+ "IntercomGroupId = ? AND ScheduleId = ? AND OptionId = ?";
	public static String tasksByRecipientQuery = "SELECT * FROM TaskTable"
			+ " WHERE toWhom = ?" + " ORDER BY createdate DESC";	
	Context context;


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
			cursor.close();
		}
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
				brochure.url = cursor.getString(cursor.getColumnIndex("BrochureURL"));
				brochure.modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
				// The cursor advances before the add, but the brochure is already filled from the
				// current row, so no row is skipped.
				cursor.moveToNext();
                brochures.add(brochure);
			}
			cursor.close();
		}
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
				task.assignToUserId = cursor.getInt(cursor.getColumnIndex("taskassigntouserId"));
				task.assignToUserName = cursor.getString(cursor.getColumnIndex("taskassigntouserName"));
				task.endDate = cursor.getString(cursor.getColumnIndex("taskenddate"));
				task.priority = cursor.getString(cursor.getColumnIndex("priority"));
				task.status = cursor.getString(cursor.getColumnIndex("taskStatus"));
				task.multimediaType = cursor.getString(cursor.getColumnIndex("multimediatype"));
				task.multimediaName = cursor.getString(cursor.getColumnIndex("multimediaName"));
				task.assignByUserId = cursor.getInt(cursor.getColumnIndex("assignbyuserid"));
				task.assignByName = cursor.getString(cursor.getColumnIndex("assignbyname"));
				task.commentCount = cursor.getInt(cursor.getColumnIndex("commentcount"));
				task.createDate = cursor.getString(cursor.getColumnIndex("createdate"));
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
			cursor.close();
		}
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
			c.close();
		}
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
			c.close();
		}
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
			c.close();
		}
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
			c.close();
		}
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
				c.close();
			}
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
			c.close();
		}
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
			c.close();
		}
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
			c.close();
		}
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
			c.close();
		}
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
				// The colour is picked anew on every call and is not stored, so the same shop can
				// show a different colour next time.
				shopInfo.subscriptionColor = AppConstants.randomCrmSubscriptionColor(this.context);
				shopsList.add(shopInfo);
				c.moveToNext();
			}
			c.close();
		}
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
}
