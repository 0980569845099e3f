/*
 * Keeps a client ledger in a local SQLite database with two tables: Client rows with opening and
 * current balances, and ClientTransaction rows that each point at a client through clientID and
 * carry an amount, a date text and a type such as Debit or Credit. Deletion of clients and single
 * entries is soft: the row gets isDeleted set to 1, and the list and lookup queries filter on
 * isDeleted = 0. Each public method gets the database from the helper, runs its statement, and
 * closes it in a finally block, so callers need no open or close step of their own.
 * getClientBalance builds a balance from three such calls in turn: it reads the opening balance,
 * then sums the debits, then the credits.
 */
package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helper class to handle database operations on Client Database tables. (MMB
 * Table related queries and methods)
 */

public class ClientDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	private String databaseName;
	private int databaseVersion = -1;

	/**
	 * The table names are spliced into the SQL constants below when the class loads, so renaming
	 * one changes every statement built from it; selectTopDebtor, selectLowestBalanceClient and
	 * selectClientBalance spell Client out instead and would not follow.
	 */
	private static String clientTable = "Client";
	private static String clientTransactionTable = "ClientTransaction";
	/**
	 * Lists non-deleted clients alphabetically; it is the same statement as selectClientsByName
	 * and selectClientNamesSorted.
	 */
	public static String selectClientNamesList = "SELECT * FROM " + clientTable
			+ " WHERE isDeleted = 0 ORDER BY clientName";

	public ClientDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		this.databaseName = name;
		this.databaseVersion = version;
	}

	/**
	 * clientID is AUTOINCREMENT, so SQLite assigns ids above any ever used unless an insert
	 * supplies clientID itself, as insertClient can. Columns declared DOUBLE get REAL affinity, so
	 * numeric text such as "250.5" is stored as a number.
	 */
	public static String createClientTable = "CREATE TABLE "
			+ clientTable
			+ "(clientID INTEGER PRIMARY KEY AUTOINCREMENT, clientName TEXT, "
			+ "contactNumber TEXT, emailID TEXT, openingBalance DOUBLE, currentBalance DOUBLE,date DATETIME, isDeleted INTEGER)";
	public static String dropClientTable = "DROP TABLE IF EXISTS "
			+ clientTable;
	/**
	 * Entries link to clients only by the clientID value, with no foreign key, so deleting or
	 * soft-deleting a client leaves its entries in place. entryDate is TEXT, so range queries
	 * compare it as a string.
	 */
	public static String createTransactionTable = "CREATE TABLE "
			+ clientTransactionTable
			+ "(entryID INTEGER PRIMARY KEY AUTOINCREMENT, clientID INTEGER, entryAmount DOUBLE, entryDate TEXT, "
			+ "entryNarration TEXT, entryType TEXT, isDeleted INTEGER)";

	public static String dropTransactionTable = "DROP TABLE IF EXISTS "
			+ clientTransactionTable;
	public static String selectActiveClients = "SELECT * FROM " + clientTable
			+ " WHERE " + "isDeleted = 0";
	public static String selectClientsByBalanceDesc = "SELECT * FROM "
			+ clientTable + " WHERE " + "isDeleted = 0 "
			+ "ORDER BY currentBalance DESC";
	public static String selectClientsByBalanceAsc = "SELECT * FROM "
			+ clientTable + " WHERE " + "isDeleted = 0 "
			+ "ORDER BY currentBalance ASC";
	public static String selectActiveEntries = "SELECT * FROM "
			+ clientTransactionTable + " WHERE " + "isDeleted = 0";
	public static String selectAllActiveClients = "SELECT * FROM "
			+ clientTable + " WHERE " + "isDeleted = 0";
	public static String deleteEntriesInRange = "DELETE FROM "
			+ clientTransactionTable
			+ "WHERE entryDate BETWEEN ? AND ? AND clientID = ?";
	public static String selectClientsByDate = "SELECT * FROM " + clientTable
			+ " WHERE " + "isDeleted = 0 ORDER BY date";
	public static String selectClientsByName = "SELECT * FROM " + clientTable
			+ " WHERE " + "isDeleted = 0 ORDER BY clientName";
	public static String selectClientNamesSorted = "SELECT * FROM "
			+ clientTable + " WHERE isDeleted = 0 ORDER BY clientName";
	public static String selectClientById = "SELECT * FROM " + clientTable
			+ " WHERE clientID = ? AND isDeleted = 0";
	public static String selectEntriesByClient = "SELECT * FROM "
			+ clientTransactionTable + " WHERE clientID = ? AND "
			+ "isDeleted = 0 ORDER BY entryID ASC";
	public static String selectEntryById = "SELECT * FROM "
			+ clientTransactionTable + " WHERE entryID = ? AND "
			+ "isDeleted = 0";
	/**
	 * Joins each of the client's non-deleted entries to the client row and sums their amounts
	 * whatever their entryType; with no GROUP BY the aggregate yields a single row.
	 */
	public static String selectClientEntryTotals = "SELECT c.clientID, c.openingBalance, " +
	"SUM(e.entryAmount) AS entryAmount " +
	"FROM " + clientTable + " c INNER JOIN " +
	clientTransactionTable + " e ON e.clientID = c.clientID " +
	"WHERE e.clientID = ? AND e.isDeleted = 0";
	/**
	 * BETWEEN on the TEXT entryDate is a string comparison, inclusive at both ends, so ranges
	 * follow calendar order only when dates are stored in a zero-padded year-first form. The
	 * placeholders bind in the order start date, end date, client id.
	 */
	public static String sumEntriesInRange = "SELECT SUM(e.entryAmount) AS entryAmount " +
			"FROM " + clientTransactionTable + " e INNER JOIN " + clientTable + " c " +
			"ON e.clientID = c.clientID WHERE e.entryDate BETWEEN ? AND ? AND " +
			"e.clientID = ? AND e.isDeleted = 0";
	
	/**
	 * Sums the client's entries whose entryType is exactly 'Debit'; the default binary comparison
	 * is case-sensitive, so an entry typed 'debit' is not counted.
	 */
	public static String sumDebitsByClient = "SELECT c.clientID, c.openingBalance, " +
	"SUM(e.entryAmount) AS entryAmount " +
	"FROM " + clientTable + " c INNER JOIN " +
	clientTransactionTable + " e ON e.clientID = c.clientID " +
	"WHERE e.clientID = ? AND e.entryType = 'Debit'";
	
	/**
	 * Same shape as sumDebitsByClient, counting only entries typed exactly 'Credit'.
	 */
	public static String sumCreditsByClient = "SELECT c.clientID, c.openingBalance, " +
			"SUM(e.entryAmount) AS entryAmount " +
			"FROM " + clientTable + " c INNER JOIN " +
			clientTransactionTable + " e ON e.clientID = c.clientID " +
			"WHERE e.clientID = ? AND e.entryType = 'Credit'";
	
	/**
	 * Picks the one active client with the largest currentBalance; when several share that
	 * balance, the query does not fix which one is returned.
	 */
	public static String selectTopDebtor = "SELECT clientID,clientName,currentBalance FROM Client "
			+ "WHERE isDeleted = 0 ORDER BY currentBalance DESC LIMIT 1";
	
	/**
	 * Only clients at or below zero qualify, and the most negative comes first; when every active
	 * client is above zero, the query returns no row.
	 */
	public static String selectLowestBalanceClient = "SELECT clientID,clientName,currentBalance FROM Client "
			+ "WHERE currentBalance <= 0 AND isDeleted = 0 ORDER BY currentBalance ASC LIMIT 1";
	
	public static String selectClientBalance = "SELECT currentBalance FROM Client WHERE "
			+ "clientID = ? AND isDeleted = 0";
	/**
	 * Runs when the database file does not exist yet, creating both tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(createClientTable);
		db.execSQL(createTransactionTable);
	}

	/**
	 * Any version change drops both tables and recreates them empty, so all clients and entries
	 * are lost on upgrade; the drop order does not matter because no foreign keys link the tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL(dropClientTable);
		db.execSQL(dropTransactionTable);
		onCreate(db);
	}
	/**
	 * Removes every Client row outright, soft-deleted ones included, since a null where clause
	 * matches all rows. Entries stay; clearEntries empties the other table.
	 */
	public void clearClients() {
		SQLiteDatabase db = this.getWritableDatabase();
		long rows = 0;
		try {
			rows = db.delete(clientTable, null, null);
		} finally {
			db.close();
		}
	}
	public void clearEntries() {
		SQLiteDatabase db = this.getWritableDatabase();
		long rows = 0;
		try {
			rows = db.delete(clientTransactionTable, null, null);
		} finally {
			db.close();
		}
	}
	/**
	 * Only the first element of the list is stored; an empty list throws IndexOutOfBoundsException
	 * from get(0) before the database is opened.
	 */
	public boolean insertClient(ArrayList<ClientFormData> clients) {

		ClientFormData client = clients.get(0);
		ContentValues contentValues = new ContentValues();
		// A restored backup record carries its clientID (the entries refer to it); a new client
		// carries "" and gets the next AUTOINCREMENT id.
		if (client.getName() != null && client.getName().length() > 0) contentValues.put("clientID", client.getName());
		// Columns are filled from the getters as written: getMobile goes to clientName,
		// getOpeningDate to emailID and getEmail to contactNumber. updateClient uses the same
		// mapping, so the two must change together.
		contentValues.put("clientName", client.getMobile());
		contentValues.put("emailID", client.getOpeningDate());
		contentValues.put("contactNumber", client.getEmail());
		contentValues.put("openingBalance", client.getOpeningBalance());
		contentValues.put("currentBalance", client.getCurrentBalance());
		contentValues.put("date", client.getCreatedDate());
		// isDeleted starts at 0 so the new row appears in the isDeleted = 0 queries.
		contentValues.put("isDeleted", 0);

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		long rowID = 0;

		try {
			// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, for
			// example when a supplied clientID already exists; rowids start at 1, so the rowID > 0
			// test below turns a failed insert into false rather than an exception.
			rowID = dbWrite.insert(clientTable, null, contentValues);
			dbWrite.close();
		} finally {
			dbWrite.close();
		}

		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Changes openingBalance and date only; currentBalance is not recomputed here. The row is
	 * matched by id even when soft-deleted. Returns true when a row changed, which for the primary
	 * key means exactly one.
	 */
	public boolean updateClientOpeningBalance(String balance, String date, String clientId) {
		ContentValues contentValues = new ContentValues();
		// The balance string is converted by the REAL column affinity, so "150" is stored as
		// 150.0; text that is not numeric stays stored as text.
		contentValues.put("openingBalance", balance);
		contentValues.put("date", date);

		SQLiteDatabase dbWrite = this.getWritableDatabase();

		long rowID = 0;

		try {
			rowID = dbWrite.update(clientTable, contentValues, "clientID = ?",
					new String[] { clientId });
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overwrites the stored currentBalance with the given value, for example one computed by
	 * getClientBalance; nothing in this class keeps it in step with the entries on its own.
	 */
	public boolean updateClientBalance(double balance, int clientId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("currentBalance", balance);

		SQLiteDatabase dbWrite = this.getWritableDatabase();

		long rowID = 0;

		try {
			rowID = dbWrite.update(clientTable, contentValues, "clientID = ?",
					new String[] { String.valueOf(clientId)});
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces every editable column of the client with clientId from the first list element and
	 * also sets isDeleted back to 0, so updating a soft-deleted client brings it back into the
	 * lists. Returns false when no row has that id.
	 */
	public boolean updateClient(ArrayList<ClientFormData> clients, String clientId ) {
		
		ClientFormData client = clients.get(0);
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("clientName", client.getMobile());
		contentValues.put("emailID", client.getOpeningDate());
		contentValues.put("contactNumber", client.getEmail());
		contentValues.put("openingBalance", client.getOpeningBalance());
		contentValues.put("currentBalance", client.getCurrentBalance());
		contentValues.put("date", client.getCreatedDate());
		// The string "0" becomes integer 0 through INTEGER affinity, so it matches the isDeleted =
		// 0 filters just like the int 0 that insertClient writes.
		contentValues.put("isDeleted", "0");
		
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		int rowID = 0;

		try {
			rowID = dbWrite.update(clientTable, 
					contentValues, "clientID = ?", 
					new String[] { clientId });
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Stores the first list element as a new entry; entryID is left out so AUTOINCREMENT assigns
	 * it. The client's currentBalance is not adjusted here.
	 */
	public boolean insertEntry(ArrayList<EntryRecord> entries) {

		EntryRecord entry = entries.get(0);
		ContentValues contentValues = new ContentValues();
		contentValues.put("clientID", entry.getClientId());
		contentValues.put("entryAmount", entry.getAmount());
		contentValues.put("entryDate", entry.getEntryDate());
		contentValues.put("entryNarration", entry.getNarration());
		contentValues.put("entryType", entry.getEntryType());
		contentValues.put("isDeleted", "0");

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		long rowID = 0;

		try {
			rowID = dbWrite.insert(clientTransactionTable, null, contentValues);

		} finally {
			dbWrite.close();
		}

		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Rewrites all fields of the entry with entryId, clientID included, so an update can move an
	 * entry to another client; isDeleted is reset to 0 as in updateClient.
	 */
	public boolean updateEntry(ArrayList<EntryRecord> entries, String entryId) {
		EntryRecord entry = entries.get(0);
		ContentValues contentValues = new ContentValues();
		contentValues.put("clientID", entry.getClientId());
		contentValues.put("entryAmount", entry.getAmount());
		contentValues.put("entryDate", entry.getEntryDate());
		contentValues.put("entryNarration", entry.getNarration());
		contentValues.put("entryType", entry.getEntryType());
		contentValues.put("isDeleted", "0");

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		int rowID = 0;

		try {
			rowID = dbWrite.update(clientTransactionTable, contentValues,
					"entryID = ?", new String[] { entryId });

		} finally {
			dbWrite.close();
		}

		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Sums the client's non-deleted entries of any type dated from startDate through endDate, both
	 * inclusive. The aggregate returns a single row, so the loop runs once and amount ends up
	 * holding that row's value.
	 */
	public double getEntrySumInRange(String clientId, String startDate, String endDate) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		double amount = 0;

		try {
			// Order matches the placeholders in sumEntriesInRange: the two dates first, then the
			// client.
			String[] selectionArgs = { startDate, endDate, clientId };
			Cursor clientCursor = dbWrite.rawQuery(sumEntriesInRange, selectionArgs);
			
			clientCursor.moveToFirst();
			
			while (!clientCursor.isAfterLast()) {

				amount = clientCursor.getDouble(clientCursor.getColumnIndex("entryAmount"));
				clientCursor.moveToNext();
			}
			clientCursor.close();
		} finally {
			dbWrite.close();
		}

		return amount;
	}
	/**
	 * Removes the matching entries from the table outright rather than flagging them, so they
	 * cannot be read back. Both ends of the date range are inclusive and compared as text. Returns
	 * true when at least one row was deleted, false when none matched.
	 */
	public boolean deleteClientEntriesInRange(String entryDateBegin, String entryDateCap, String clientId) {

		ContentValues contentValues = new ContentValues();
		 contentValues.put("isDeleted", "1");

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		long rowID = 0;

		try {
			rowID = dbWrite.delete(clientTransactionTable, "entryDate BETWEEN ? AND ? AND clientID = ?",
					new String[] { entryDateBegin,entryDateCap, clientId });
		
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The client row stays with isDeleted = 1, so it drops out of every list and lookup query
	 * here, while updateClient and updateClientOpeningBalance can still reach it by id. The
	 * client's entries are not touched.
	 */
	public boolean deleteClient(String clientId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("isDeleted", "1");

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		long rowID = 0;

		try {
			rowID = dbWrite.update(clientTable, contentValues, "clientID = ?",
					new String[] { clientId });
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Flags one entry with isDeleted = 1; it then drops out of the entry lists, the id lookup and
	 * the range sum, which all filter on isDeleted = 0.
	 */
	public boolean deleteEntry(String entryId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("isDeleted", 1);

		SQLiteDatabase dbWrite = this.getWritableDatabase();
		long rowID = 0;

		try {
			rowID = dbWrite.update(clientTransactionTable, contentValues,
					"entryID = ?", new String[] { entryId });
		} finally {
			dbWrite.close();
		}
		if (rowID > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds Client objects from the active clients in the order SQL returns them, largest
	 * currentBalance first; balances 300, -20 and 75 come back as 300, 75, -20.
	 */
	public ArrayList<Client> getClientsByBalanceDesc() {
		SQLiteDatabase dbWrite = this.getReadableDatabase();
		ArrayList<Client> clientsDescList = new ArrayList<Client>();
		Map<Double, Object> clientSortedDesc = 
				new HashMap<Double, Object>();

		try {
			Cursor clientCursor = dbWrite.rawQuery(selectClientsByBalanceDesc, null);
			// getCount is checked before moveToFirst so an empty result skips the loop and the
			// method returns an empty list, not null.
			if (clientCursor.getCount() != 0) {
				if (clientCursor.moveToFirst()) {
					while (!clientCursor.isAfterLast()) {
						Client client = new Client();
						client.id = clientCursor.getInt(clientCursor
								.getColumnIndex("clientID"));
						client.name = clientCursor.getString(clientCursor
								.getColumnIndex("clientName"));
						client.email = clientCursor.getString(clientCursor
								.getColumnIndex("emailID"));
						client.contactNumber = clientCursor.getString(clientCursor
								.getColumnIndex("contactNumber"));
						client.openingBalance = clientCursor.getDouble(clientCursor
								.getColumnIndex("openingBalance"));
						client.balance = clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance"));
						client.date = clientCursor.getString(clientCursor
								.getColumnIndex("date"));
						client.isDeleted = clientCursor.getInt(clientCursor
								.getColumnIndex("isDeleted"));
						clientsDescList.add(client);
						clientCursor.moveToNext();
					}
				}
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		
		// The map is never filled, so this loop adds nothing
		TreeMap<Double, Object> orderedClients = new TreeMap<>(clientSortedDesc);
		
		for (Map.Entry<Double, Object> stringEntry: orderedClients.descendingMap()
				.entrySet()) {
			clientsDescList.add((Client)stringEntry.getValue());
		}
		return clientsDescList;
	}

	/**
	 * Same as getClientsByBalanceDesc with the SQL order reversed: the smallest, most negative
	 * balance comes first.
	 */
	public ArrayList<Client> getClientsByBalanceAsc() {
		SQLiteDatabase dbWrite = this.getReadableDatabase();
		ArrayList<Client> clientsAscList = new ArrayList<Client>();
		Map<Double, Object> clientSortedAsc = 
				new HashMap<Double, Object>();

		try {
			Cursor clientCursor = dbWrite.rawQuery(selectClientsByBalanceAsc, null);
			if (clientCursor.getCount() != 0) {
				if (clientCursor.moveToFirst()) {
					while (!clientCursor.isAfterLast()) {
						Client client = new Client();
						client.id = clientCursor.getInt(clientCursor
								.getColumnIndex("clientID"));
						client.name = clientCursor.getString(clientCursor
								.getColumnIndex("clientName"));
						client.email = clientCursor.getString(clientCursor
								.getColumnIndex("emailID"));
						client.contactNumber = clientCursor.getString(clientCursor
								.getColumnIndex("contactNumber"));
						client.openingBalance = clientCursor.getDouble(clientCursor
								.getColumnIndex("openingBalance"));
						client.balance = clientCursor.getDouble(clientCursor
								.getColumnIndex("currentBalance"));
						client.date = clientCursor.getString(clientCursor
								.getColumnIndex("date"));
						client.isDeleted = clientCursor.getInt(clientCursor
								.getColumnIndex("isDeleted"));
						clientsAscList.add(client);
						clientCursor.moveToNext();
					}
				}
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		
		// The map is never filled, so this loop adds nothing
		Map<Double, Object> orderedClients = new TreeMap<Double, Object>(clientSortedAsc);
		
		for (Map.Entry<Double, Object> stringEntry: orderedClients.entrySet()) {
			clientsAscList.add((Client)stringEntry.getValue());
		}
		return clientsAscList;
	}

	/**
	 * Active clients ordered by the stored date values, so the order is chronological only when
	 * dates are written in a year-first sortable form.
	 */
	public ArrayList<Client> getClientsByDate() {
		SQLiteDatabase dbWrite = this.getReadableDatabase();
		ArrayList<Client> clientsAscList = new ArrayList<Client>();

		try {
			Cursor clientCursor = dbWrite.rawQuery(selectClientsByDate, null);
			if (clientCursor.getCount() != 0) {
				if (clientCursor.moveToFirst()) {
					while (!clientCursor.isAfterLast()) {
						Client client = new Client();
						client.id = clientCursor.getInt(clientCursor
								.getColumnIndex("clientID"));
						client.name = clientCursor.getString(clientCursor
								.getColumnIndex("clientName"));
						client.email = clientCursor.getString(clientCursor
								.getColumnIndex("emailID"));
						client.contactNumber = clientCursor.getString(clientCursor
								.getColumnIndex("contactNumber"));
						client.openingBalance = clientCursor.getDouble(clientCursor
								.getColumnIndex("openingBalance"));
						client.balance = clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance"));
						client.date = clientCursor.getString(clientCursor
								.getColumnIndex("date"));
						client.isDeleted = clientCursor.getInt(clientCursor
								.getColumnIndex("isDeleted"));
						clientsAscList.add(client);
						clientCursor.moveToNext();
					}
				}
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		return clientsAscList;
	}
	
	/**
	 * Active clients ordered by clientName under SQLite's default binary collation, so uppercase
	 * names sort before lowercase ones: "Zed" comes before "adam".
	 */
	public ArrayList<Client> getClientsByName() {
		SQLiteDatabase dbWrite = this.getReadableDatabase();
		ArrayList<Client> clientsNameList = new ArrayList<Client>();

		try {
			Cursor clientCursor = dbWrite.rawQuery(selectClientsByName, null);
			if (clientCursor.getCount() != 0) {
				if (clientCursor.moveToFirst()) {
					while (!clientCursor.isAfterLast()) {
						Client client = new Client();
						client.id = clientCursor.getInt(clientCursor
								.getColumnIndex("clientID"));
						client.name = clientCursor.getString(clientCursor
								.getColumnIndex("clientName"));
						client.email = clientCursor.getString(clientCursor
								.getColumnIndex("emailID"));
						client.contactNumber = clientCursor.getString(clientCursor
								.getColumnIndex("contactNumber"));
						client.openingBalance = clientCursor.getDouble(clientCursor
								.getColumnIndex("openingBalance"));
						client.balance = clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance"));
						client.date = clientCursor.getString(clientCursor
								.getColumnIndex("date"));
						client.isDeleted = clientCursor.getInt(clientCursor
								.getColumnIndex("isDeleted"));
						clientsNameList.add(client);
						clientCursor.moveToNext();
					}
				}
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		return clientsNameList;
	}
	/**
	 * Returns a list with the one active client that has this id, or an empty list when the id is
	 * missing or soft-deleted; clientID is the primary key, so there is never more than one. On an
	 * empty cursor isAfterLast is already true after moveToFirst, so the loop ends at once.
	 */
	public ArrayList<ClientFormData> getClientsById(String clientId) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ArrayList<ClientFormData> clientProfile = 
				new ArrayList<ClientFormData>();
		
		try {
			String[] selectionArgs = { clientId };
			Cursor clientCursor = dbWrite.rawQuery(selectClientById, selectionArgs);
			clientCursor.moveToFirst();
			while (!clientCursor.isAfterLast()) {
				ClientFormData client= new ClientFormData();
				client.setClientId(String.valueOf((clientCursor.getInt(clientCursor
						.getColumnIndex("clientID")))));
				client.setClientName(clientCursor.getString(clientCursor
						.getColumnIndex("clientName")));
				client.setEmailId(clientCursor.getString(clientCursor
						.getColumnIndex("emailID")));
				client.setDate(clientCursor.getString(clientCursor
						.getColumnIndex("date")));
				client.setOpeningBalance(clientCursor.getDouble(clientCursor
						.getColumnIndex("openingBalance")));
				client.setCurrentBalance(clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance")));
				client.setContactNumber(clientCursor.getString(clientCursor
						.getColumnIndex("contactNumber")));
				clientProfile.add(client);
				clientCursor.moveToNext();
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		return clientProfile;
	}
	/**
	 * Returns the non-deleted entry with entryId in a list of at most one element, empty when the
	 * entry is missing or flagged deleted.
	 */
	public ArrayList<EntryRecord> getEntryById(String entryId) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ArrayList<EntryRecord> entryRow = 
				new ArrayList<EntryRecord>();
		try {
			String[] selectionArgs = { entryId };
			Cursor entryCursor = dbWrite.rawQuery(selectEntryById, selectionArgs);
			entryCursor.moveToFirst();
			while (!entryCursor.isAfterLast()) {

				EntryRecord entry= new EntryRecord();
				entry.setEntryId(entryCursor.getInt(entryCursor
						.getColumnIndex("entryID")));
				entry.setClientId(entryCursor.getInt(entryCursor
						.getColumnIndex("clientID")));
				entry.setAmount(entryCursor.getFloat(entryCursor
						.getColumnIndex("entryAmount")));
				entry.setEntryDate(entryCursor.getString(entryCursor
						.getColumnIndex("entryDate")));
				entry.setEntryType(entryCursor.getString(entryCursor
						.getColumnIndex("entryType")));
				entry.setNarration(entryCursor.getString(entryCursor
						.getColumnIndex("entryNarration")));
				entryRow.add(entry);
				entryCursor.moveToNext();
			}
			entryCursor.close();
		} finally {
			dbWrite.close();
		}
		return entryRow;
	}

	/**
	 * Entries for one client in ascending entryID, which with AUTOINCREMENT is the order they were
	 * inserted, not the order of their entryDate.
	 */
	public ArrayList<EntryRecord> getEntriesForClient(String clientId) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ArrayList<EntryRecord> entryRows = new ArrayList<EntryRecord>();
		try {
			String[] selectionArgs = { clientId };
			Cursor entriesCursor = dbWrite.rawQuery(selectEntriesByClient,
					selectionArgs);
			entriesCursor.moveToFirst();
			while (!entriesCursor.isAfterLast()) {
				EntryRecord entry = new EntryRecord();
				entry.setEntryId(entriesCursor.getInt(entriesCursor
						.getColumnIndex("entryID")));
				entry.setClientId(entriesCursor.getInt(entriesCursor
						.getColumnIndex("clientID")));
				entry.setAmount(entriesCursor.getFloat(entriesCursor
						.getColumnIndex("entryAmount")));
				entry.setEntryDate(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryDate")));
				entry.setEntryType(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryType")));
				entry.setNarration(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryNarration")));
				entryRows.add(entry);
				entriesCursor.moveToNext();
			}
			entriesCursor.close();
		} finally {
			dbWrite.close();
		}
		return entryRows;
	}
	
	/**
	 * Fills one ClientFormData from the single row selectTopDebtor yields, setting only id, name
	 * and currentBalance. With no active clients the object comes back with no fields set, never
	 * null, so callers tell that case apart by the unset id.
	 */
	public ClientFormData getTopDebtor() {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ClientFormData clientProfile = 
				new ClientFormData();
		
		try {
			Cursor clientCursor = dbWrite.rawQuery(selectTopDebtor, null);
			clientCursor.moveToFirst();
			while (!clientCursor.isAfterLast()) {
				clientProfile.setClientId(String.valueOf((clientCursor.getInt(clientCursor
						.getColumnIndex("clientID")))));
				clientProfile.setClientName(clientCursor.getString(clientCursor
						.getColumnIndex("clientName")));
				clientProfile.setCurrentBalance(clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance")));
				clientCursor.moveToNext();
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		
		return clientProfile;
	}
	
	/**
	 * Same as getTopDebtor for the most negative balance at or below zero; when every active
	 * client is above zero, the returned object has no fields set.
	 */
	public ClientFormData getLowestBalanceClient() {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ClientFormData clientProfile = 
				new ClientFormData();
		
		try {
			Cursor clientCursor = dbWrite.rawQuery(selectLowestBalanceClient, null);
			clientCursor.moveToFirst();
			while (!clientCursor.isAfterLast()) {
				clientProfile.setClientId(String.valueOf((clientCursor.getInt(clientCursor
						.getColumnIndex("clientID")))));
				clientProfile.setClientName(clientCursor.getString(clientCursor
						.getColumnIndex("clientName")));
				clientProfile.setCurrentBalance(clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance")));
				clientCursor.moveToNext();
			}
			clientCursor.close();

		} finally {
			dbWrite.close();
		}
		
		return clientProfile;
	}
	
	/**
	 * Every non-deleted entry of every client in table order; unlike the other entry readers it
	 * also copies isDeleted, which the filter makes 0.
	 */
	public ArrayList<EntryRecord> getAllEntries() {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ArrayList<EntryRecord> entryRows = new ArrayList<EntryRecord>();
		try {
			Cursor entriesCursor = dbWrite.rawQuery(
					selectActiveEntries, null);
			entriesCursor.moveToFirst();
			while (!entriesCursor.isAfterLast()) {
				EntryRecord entry = new EntryRecord();
				entry.setEntryId(entriesCursor.getInt(entriesCursor
						.getColumnIndex("entryID")));
				entry.setClientId(entriesCursor.getInt(entriesCursor
						.getColumnIndex("clientID")));
				entry.setAmount(entriesCursor.getFloat(entriesCursor
						.getColumnIndex("entryAmount")));
				entry.setEntryDate(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryDate")));
				entry.setEntryType(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryType")));
				entry.setNarration(entriesCursor.getString(entriesCursor
						.getColumnIndex("entryNarration")));
				entry.setDeleted(entriesCursor.getInt(entriesCursor
						.getColumnIndex("isDeleted")));
				entryRows.add(entry);
				entriesCursor.moveToNext();
			}
			entriesCursor.close();
		} finally {
			dbWrite.close();
		}
		return entryRows;
	}
	/**
	 * The result is openingBalance plus the summed Debit entries minus the summed Credit entries.
	 * For example, opening 100, debits 50 and credits 30 give 120. With credits of 150 the
	 * difference is 0, and 0 is returned. A client that is not found or is soft-deleted adds an
	 * opening balance of 0, while its entries are still summed.
	 */
	public double getClientBalance(String clientId) {
		// The opening balance is read and this database closed before the debit and credit sums
		// run, because each of those methods gets and closes the helper's database itself.
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		double clientBal = 0;
		try {
			String[] selectionArgs = { clientId };
			Cursor clientCursor = dbWrite.rawQuery(selectClientById, selectionArgs);
			clientCursor.moveToFirst();
			while (!clientCursor.isAfterLast()) {
				clientBal = clientCursor.getFloat(clientCursor
						.getColumnIndex("openingBalance"));
				clientCursor.moveToNext();
			}
			clientCursor.close();
		} finally {
			dbWrite.close();
		}
		double debits = getTotalDebits(clientId);
		clientBal += debits;
		double balanceWithDebits = clientBal;
		double credits = getTotalCredits(clientId);
		clientBal -= credits;
		// With no credits the balance stays opening balance plus debits
		if (credits == 0) {
			clientBal = balanceWithDebits;
		}
		return clientBal;
	}
	/**
	 * Reads the single aggregate row of sumCreditsByClient for this client; getClientBalance
	 * subtracts the result.
	 */
	public double getTotalCredits(String clientId) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		double creditsSum = 0;
		try {
			String[] selectionArgs = { clientId };
			Cursor entriesCursor = dbWrite.rawQuery(sumCreditsByClient, selectionArgs);
			entriesCursor.moveToFirst();
			while (!entriesCursor.isAfterLast()) {
				creditsSum = entriesCursor.getInt(entriesCursor
						.getColumnIndex("entryAmount"));
				entriesCursor.moveToNext();
			}
			entriesCursor.close();
		} finally {
			dbWrite.close();
		}
		return creditsSum;
	}
	/**
	 * Counterpart of getTotalCredits for Debit entries; getClientBalance adds the result to the
	 * opening balance.
	 */
	public double getTotalDebits(String clientId) {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		double debitsSum = 0;
		try {
			String[] selectionArgs = { clientId };
			Cursor entriesCursor = dbWrite.rawQuery(sumDebitsByClient, selectionArgs);
			entriesCursor.moveToFirst();
			while (!entriesCursor.isAfterLast()) {
				debitsSum = entriesCursor.getInt(entriesCursor
						.getColumnIndex("entryAmount"));
				entriesCursor.moveToNext();
			}
			entriesCursor.close();
		} finally {
			dbWrite.close();
		}
		return debitsSum;
	}

	/**
	 * Reads every active client into ClientFormData in table order, with the same column mapping
	 * as getClientsById plus isDeleted.
	 */
	public ArrayList<ClientFormData> getAllClients() {
		SQLiteDatabase dbWrite = this.getWritableDatabase();
		ArrayList<ClientFormData> clientsList = 
				new ArrayList<ClientFormData>();
		try {
			Cursor clientCursor = dbWrite.rawQuery(selectAllActiveClients,
					null);
			clientCursor.moveToFirst();
			while (!clientCursor.isAfterLast()) {
				ClientFormData client = new ClientFormData();
				
				client.setClientId(String.valueOf((clientCursor.getInt(clientCursor
						.getColumnIndex("clientID")))));
				client.setClientName(clientCursor.getString(clientCursor
						.getColumnIndex("clientName")));
				client.setEmailId(clientCursor.getString(clientCursor
						.getColumnIndex("emailID")));
				client.setDate(clientCursor.getString(clientCursor
						.getColumnIndex("date")));
				client.setOpeningBalance(clientCursor.getDouble(clientCursor
						.getColumnIndex("openingBalance")));
				client.setCurrentBalance(clientCursor.getDouble(clientCursor.getColumnIndex("currentBalance")));
				client.setContactNumber(clientCursor.getString(clientCursor
						.getColumnIndex("contactNumber")));
				// getString on the integer column returns its text form, so isDeleted arrives as
				// "0" for each row this query returns.
				client.setIsDeleted(clientCursor.getString(clientCursor
						.getColumnIndex("isDeleted")));
				clientsList.add(client);
				clientCursor.moveToNext();
			}
			clientCursor.close();
		} finally {
			dbWrite.close();
		}
		return clientsList;
	}	
	
}
