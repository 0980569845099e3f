/*
 * Keeps chat messages and per-group settings on the device in the two SQLite tables that onCreate
 * makes. Each public method opens its own connection, runs one statement or query, and closes the
 * connection before returning, so the methods need no call order and leave no cursor open. Writes
 * go through historyValues and mappingValues; reads go through exists, intQuery, stringQuery, list
 * and first, and read turns each message row into a ChatContact. A message still waiting for the
 * server has messageId -1, which the unsent, latest-local and paging queries select on.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Local chat store (chatdb.db). ChatHistory holds one row per message: localId is the row's own
 * key, messageId the server's id (-1 until the server has saved the message). UserGroupMapping
 * holds one row per chat group: its title, the other member's number and whether calls are on.
 * A ChatContact read back carries the row key in messageId and the server id in localId, the
 * way MainChatActivity keeps pending sends and shows the clock icon.
 */
public class ChatHistoryDatabase extends SQLiteOpenHelper {

	private static final String HISTORY = "ChatHistory";
	private static final String MAPPING = "UserGroupMapping";
	// One page of the conversation.
	private static final int PAGE = 10;

	public ChatHistoryDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// localId grows with each insert, so ordering by localId gives the order in which rows
		// were stored; every latest-message and paging query relies on this.
		db.execSQL("create table if not exists " + HISTORY + " (localId integer primary key autoincrement, messageId integer,"
				+ " mobileNo text, message text, timestamp text, messageType text, isReceived integer, groupId integer,"
				+ " userId integer, userName text, groupName text, image text, modifiedDate text, unreadCount integer)");
		// Nothing makes groupId unique here, so a second insert for the same group adds another
		// row; hasGroupMapping lets a caller choose between insertUserGroupMapping and
		// updateUserGroupMapping.
		db.execSQL("create table if not exists " + MAPPING + " (id integer primary key autoincrement, groupId integer,"
				+ " userId integer, userName text, groupName text, unreadCount integer, mobileNo text, isCallEnable integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables with all their rows and recreates them empty;
		// resetDatabase uses the same path to wipe the store.
		db.execSQL("drop table if exists " + HISTORY);
		db.execSQL("drop table if exists " + MAPPING);
		onCreate(db);
	}

	/**
	 * Builds a message row's values in one place, so insertHistory and updateHistory write the
	 * same thirteen columns; localId is left out, so SQLite assigns it on insert and an update
	 * keeps it.
	 */
	private ContentValues historyValues(int messageId, String mobileNo, String message, String timestamp, String messageType,
			int isReceived, int groupId, int userId, String userName, String groupName, String image, String modifiedDate, int unreadCount) {
		ContentValues values = new ContentValues();
		values.put("messageId", messageId);
		values.put("mobileNo", mobileNo);
		values.put("message", message);
		values.put("timestamp", timestamp);
		values.put("messageType", messageType);
		values.put("isReceived", isReceived);
		values.put("groupId", groupId);
		values.put("userId", userId);
		values.put("userName", userName);
		values.put("groupName", groupName);
		values.put("image", image);
		values.put("modifiedDate", modifiedDate);
		values.put("unreadCount", unreadCount);
		return values;
	}

	public void insertHistory(int messageId, String mobileNo, String message, String timestamp, String messageType, int isReceived,
			int groupId, int userId, String userName, String groupName, String image, String modifiedDate, int unreadCount) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(HISTORY, null, historyValues(messageId, mobileNo, message, timestamp, messageType, isReceived, groupId, userId,
				userName, groupName, image, modifiedDate, unreadCount));
		db.close();
	}

	/** Rewrites the row kept under localId, e.g. an own message once the server has saved it. */
	public void updateHistory(int messageId, String mobileNo, String message, String timestamp, String messageType, int isReceived,
			int groupId, int userId, String userName, String groupName, String image, String modifiedDate, int localId, int unreadCount) {
		SQLiteDatabase db = getWritableDatabase();
		// Rewrites every column except localId; a localId with no row leaves the table unchanged
		// and raises no error.
		db.update(HISTORY, historyValues(messageId, mobileNo, message, timestamp, messageType, isReceived, groupId, userId,
				userName, groupName, image, modifiedDate, unreadCount), "localId=?", new String[]{String.valueOf(localId)});
		db.close();
	}

	public void insertUserGroupMapping(int groupId, int userId, String userName, String groupName, int unreadCount, String mobileNo, int isCallEnable) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(MAPPING, null, mappingValues(groupId, userId, userName, groupName, unreadCount, mobileNo, isCallEnable));
		db.close();
	}

	public void updateUserGroupMapping(int groupId, int userId, String userName, String groupName, int unreadCount, String mobileNo, int isCallEnable) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on groupId, so every mapping row of that group gets the new values; when no row
		// exists nothing is written, and insertUserGroupMapping is needed instead.
		db.update(MAPPING, mappingValues(groupId, userId, userName, groupName, unreadCount, mobileNo, isCallEnable), "groupId=?",
				new String[]{String.valueOf(groupId)});
		db.close();
	}

	private ContentValues mappingValues(int groupId, int userId, String userName, String groupName, int unreadCount, String mobileNo, int isCallEnable) {
		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("userId", userId);
		values.put("userName", userName);
		values.put("groupName", groupName);
		values.put("unreadCount", unreadCount);
		values.put("mobileNo", mobileNo);
		values.put("isCallEnable", isCallEnable);
		return values;
	}

	/** Renames the group in its messages and its mapping. */
	public void updateGroupName(int groupId, String groupName) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("groupName", groupName);
		String[] args = {String.valueOf(groupId)};
		db.update(HISTORY, values, "groupId=?", args);
		// Both tables are updated, so the chat list, which reads groupName from each group's
		// latest message row, and getGroupNameFromMapping agree after a rename.
		db.update(MAPPING, values, "groupId=?", args);
		db.close();
	}

	/**
	 * True when the query returns at least one row; the int is bound as a string argument.
	 */
	private boolean exists(String sql, int value) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(value)});
		boolean found = c.moveToFirst();
		c.close();
		db.close();
		return found;
	}

	public boolean hasMessageId(int messageId) {
		return exists("select 1 from " + HISTORY + " where messageId=?", messageId);
	}

	public boolean hasLocalId(int localId) {
		return exists("select 1 from " + HISTORY + " where localId=?", localId);
	}

	public boolean hasHistoryGroup(int groupId) {
		return exists("select 1 from " + HISTORY + " where groupId=?", groupId);
	}

	public boolean hasGroupMapping(int groupId) {
		return exists("select 1 from " + MAPPING + " where groupId=?", groupId);
	}

	/** First column of the first row as an int, 0 when there is none. */
	private int intQuery(String sql, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		int result = 0;
		// The isNull check makes an aggregate over no rows, such as max or sum on an empty table,
		// come back as 0.
		if (c.moveToFirst() && !c.isNull(0))
			result = c.getInt(0);
		c.close();
		db.close();
		return result;
	}

	private String stringQuery(String sql, int value, String fallback) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(value)});
		// Returns the fallback when there is no row or the column is null; the getters below pass
		// "na".
		String result = fallback;
		if (c.moveToFirst() && !c.isNull(0))
			result = c.getString(0);
		c.close();
		db.close();
		return result;
	}

	public int getLastMessageId() {
		// The highest server id stored: an empty table gives 0, and a table holding only unsent
		// rows gives -1.
		return intQuery("select max(messageId) from " + HISTORY);
	}

	public int getLastMessageIdByGroup(int groupId) {
		return intQuery("select max(messageId) from " + HISTORY + " where groupId=?", String.valueOf(groupId));
	}

	public int getMessageCountByGroup(int groupId) {
		return intQuery("select count(*) from " + HISTORY + " where groupId=?", String.valueOf(groupId));
	}

	/** The unread count stored with the group's latest message. */
	public int getUnreadCount(int groupId) {
		return intQuery("select unreadCount from " + HISTORY + " where groupId=? order by localId desc limit 1", String.valueOf(groupId));
	}

	public int getTotalUnreadCount() {
		// Adds up only the unreadCount of each group's newest row, which the correlated subquery
		// picks; for example, group 5 with newest count 2 and group 7 with newest count 3 give 5,
		// whatever older rows hold.
		return intQuery("select sum(h.unreadCount) from " + HISTORY + " h where h.localId=(select max(localId) from " + HISTORY
				+ " where groupId=h.groupId)");
	}

	public int getIsCallEnable(int groupId) {
		return intQuery("select isCallEnable from " + MAPPING + " where groupId=?", String.valueOf(groupId));
	}

	public String getGroupNameFromMapping(int groupId) {
		return stringQuery("select groupName from " + MAPPING + " where groupId=?", groupId, "na");
	}

	public String getGroupName(int groupId) {
		return stringQuery("select groupName from " + HISTORY + " where groupId=? order by localId desc limit 1", groupId, "na");
	}

	public String getMobileNo(int groupId) {
		return stringQuery("select mobileNo from " + MAPPING + " where groupId=?", groupId, "na");
	}

	private ChatContact read(Cursor c) {
		ChatContact contact = new ChatContact();
		contact.messageId = c.getInt(c.getColumnIndex("localId"));
		contact.localId = c.getInt(c.getColumnIndex("messageId"));
		contact.mobileNo = c.getString(c.getColumnIndex("mobileNo"));
		contact.content = c.getString(c.getColumnIndex("message"));
		contact.createdAt = c.getString(c.getColumnIndex("timestamp"));
		// lastDate starts out equal to createdAt, the stored timestamp.
		contact.lastDate = contact.createdAt;
		contact.messageType = c.getString(c.getColumnIndex("messageType"));
		// outgoing is true only when the isReceived column holds 1.
		contact.outgoing = c.getInt(c.getColumnIndex("isReceived")) == 1;
		contact.groupId = c.getInt(c.getColumnIndex("groupId"));
		contact.userId = c.getInt(c.getColumnIndex("userId"));
		contact.userName = c.getString(c.getColumnIndex("userName"));
		contact.groupName = c.getString(c.getColumnIndex("groupName"));
		contact.image = c.getString(c.getColumnIndex("image"));
		contact.modifiedDate = c.getString(c.getColumnIndex("modifiedDate"));
		contact.unreadCount = c.getInt(c.getColumnIndex("unreadCount"));
		return contact;
	}

	private ArrayList<ChatContact> list(String sql, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		ArrayList<ChatContact> result = new ArrayList<ChatContact>();
		// moveToNext from the position before the first row visits every row in query order; an
		// empty result gives an empty list, never null.
		while (c.moveToNext())
			result.add(read(c));
		c.close();
		db.close();
		return result;
	}

	private ChatContact first(String sql, int value) {
		ArrayList<ChatContact> rows = list(sql, String.valueOf(value));
		// Null when the query finds no row, so the getMessage and getLatest methods can return
		// null and their callers must check.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public ChatContact getMessageById(int messageId) {
		// When several rows carry the same server id, the newest stored one is returned.
		return first("select * from " + HISTORY + " where messageId=? order by localId desc limit 1", messageId);
	}

	public ChatContact getLatestMessageByUser(int userId) {
		return first("select * from " + HISTORY + " where userId=? order by localId desc limit 1", userId);
	}

	public ChatContact getLatestMessageByGroup(int groupId) {
		return first("select * from " + HISTORY + " where groupId=? order by localId desc limit 1", groupId);
	}

	/** The newest row of the group that the server has not saved yet. */
	public ChatContact getLatestLocalMessageByGroup(int groupId) {
		return first("select * from " + HISTORY + " where groupId=? and messageId=-1 order by localId desc limit 1", groupId);
	}

	public ArrayList<ChatContact> getUnsentMessages(int groupId) {
		// Returns the group's unsent rows, oldest stored first.
		return list("select * from " + HISTORY + " where groupId=? and messageId=-1 order by localId", String.valueOf(groupId));
	}

	/** The last page of the group's messages up to and including messageId, oldest first. */
	public ArrayList<ChatContact> getMessagesUpTo(int groupId, int messageId) {
		// For any messageId of -1 or more, the condition also matches unsent rows, because their
		// -1 is not above it, so they can appear in this page.
		return page("messageId<=?", groupId, messageId);
	}

	/** The page of saved messages just older than messageId, oldest first. */
	public ArrayList<ChatContact> getMessagesBefore(int groupId, int messageId) {
		// Unsent rows are excluded explicitly, because -1 is also below any saved id.
		return page("messageId<>-1 and messageId<?", groupId, messageId);
	}

	/**
	 * Takes the PAGE newest matching rows by localId, then reverses them; with 25 matching rows at
	 * localIds 1 to 25 it returns localIds 16 to 25 in ascending order. The condition holds the
	 * second placeholder, which is bound to messageId.
	 */
	private ArrayList<ChatContact> page(String condition, int groupId, int messageId) {
		ArrayList<ChatContact> rows = list("select * from " + HISTORY + " where groupId=? and " + condition
				+ " order by localId desc limit " + PAGE, String.valueOf(groupId), String.valueOf(messageId));
		Collections.reverse(rows);
		return rows;
	}

	/** The latest message of every group, newest group first, as rows of the chat list. */
	public ArrayList<ChatContact> getLatestMessagesPerGroup() {
		// Keeps only the row with each group's highest localId, then orders by that row, so the
		// group with the most recently stored message comes first.
		ArrayList<ChatContact> groups = list("select * from " + HISTORY + " h where h.localId=(select max(localId) from " + HISTORY
				+ " where groupId=h.groupId) order by h.localId desc");
		for (ChatContact group : groups) {
			group.lastMessage = group.content;
			group.iconLabel = Application.getInitials(group.groupName);
			// A new random colour is picked on every call, so a group's avatar colour can change
			// between loads.
			group.colorHex = Application.getRandomColor();
		}
		return groups;
	}

	public void clearMessages() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(HISTORY, null, null);
		db.close();
	}

	public void clearHistory() {
		// Has the same effect as clearMessages; the mapping table is kept.
		clearMessages();
	}

	public void clearChats() {
		SQLiteDatabase db = getWritableDatabase();
		// Removes only the group mappings; the messages stay.
		db.delete(MAPPING, null, null);
		db.close();
	}

	public void resetDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		// Runs onUpgrade's drop-and-recreate on this open connection; onUpgrade does not read the
		// version numbers passed to it.
		onUpgrade(db, 1, 1);
		db.close();
	}
}
