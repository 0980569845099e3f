/*
 * Keeps shopping-cart rows in a local SQLite table and maps them back to Product objects. Each
 * public method opens the database through the helper and runs one statement; the query methods
 * step through their cursor before returning. onCreate builds the cart table and a notification
 * table the first time the database is opened, and onUpgrade rebuilds only the cart table. Rows
 * are matched by ProductId, which has no key or unique constraint, so one id can be stored twice
 * and later updates or deletes then affect every matching row.
 */
package com.pritarex.vendorapp.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.podhomescreen.model.Product;

import java.util.ArrayList;

public class CartDatabase extends SQLiteOpenHelper {
	/**
	 * Defaults that the constructor replaces with the caller's name and version; SQLiteOpenHelper
	 * itself uses only the values passed to super.
	 */
	String databaseName = "productofthedaydb.db";
	int databaseVersion = 1;
	
	public static String cartTable = "AddCart";
	public static String offlineImageTable = "ProductOfflineImage";
	
	/**
	 * Prices are stored as TEXT and quantities, charges and ids as INT. IsMultiple holds whatever
	 * int insertItem receives, and getAllItems reads it back as a boolean.
	 */
	public static String CREATE_CART_TABLE = "CREATE TABLE "+ cartTable +" (ProductId INT,ProductName TEXT,ProductImage TEXT,MRP TEXT," +
			"offerPrice TEXT,quantity INT,MaxQty INT,ShippingCharge INT," +
			"CategoryId INT,CategoryName TEXT,IsMultiple INT,Remark TEXT)";
	
	public static String DROP_CART_TABLE = "DROP TABLE IF EXISTS "+ cartTable ;
	
	public static String SELECT_ALL_CART = "SELECT * FROM "+cartTable;
	
	public static String SELECT_PRODUCT_ID_IN_CART = "SELECT ProductId FROM "+cartTable+" WHERE ProductId = ?";
	
	public static String SELECT_ALL_PRODUCT_IDS = "SELECT ProductId FROM "+cartTable;
	
	public static String SELECT_QUANTITY = "SELECT quantity FROM "+cartTable+" WHERE ProductId = ?";
	
	public static String SELECT_SHIPPING_CHARGE = "SELECT ShippingCharge FROM "+cartTable+" WHERE ProductId = ?";
	
	public static String SELECT_REMARK = "SELECT Remark FROM "+cartTable+" WHERE ProductId = ?";
	
	public static String SELECT_MODIFIED_DATE = "SELECT modifiedDate FROM "+offlineImageTable+" WHERE offlineID = ?";

	public CartDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
		this.databaseName = name;
		this.databaseVersion = version;
	}
	
	/**
	 * Counts cart rows by stepping through every ProductId row one at a time. An empty table gives
	 * 0, and a product inserted twice counts as 2.
	 */
	public int getCount()
	{
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor countCursor = db.rawQuery(SELECT_ALL_PRODUCT_IDS, null);
		if (countCursor.moveToFirst()) 
		{
			while (countCursor.isAfterLast() == false)
			{
				count = count + 1;
				countCursor.moveToNext();
			}
		}
		countCursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Returns true when at least one row has this ProductId. The loop only sets the flag on each
	 * matching row, so duplicates still give true.
	 */
	public Boolean isInCart(int productId)
	{
		Boolean isInCart = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String whereArgs[] = {String.valueOf(productId)};
		Cursor productCursor = db.rawQuery(SELECT_PRODUCT_ID_IN_CART, whereArgs);
		if (productCursor.moveToFirst()) 
		{
			while (productCursor.isAfterLast() == false)
			{
				isInCart = true;
				productCursor.moveToNext();
			}
		}
		productCursor.close();
		db.close();
		return isInCart;
	}
	
	/**
	 * Sets the quantity on every row with this ProductId and returns true only when one or more
	 * rows changed. An id that is not in the cart returns false, and nothing is inserted.
	 */
	public boolean updateQuantity(int productId, int quantity) 
	{
		ContentValues initialValues = new ContentValues();
		int rows = 0;
		initialValues.put("quantity", quantity);//Quantity
		SQLiteDatabase db = this.getWritableDatabase();
		String whereArgs[] = {String.valueOf(productId)};
		rows = db.update(cartTable, initialValues, "ProductId =?", whereArgs);
		db.close();
		return rows > 0;
	}
	
	/**
	 * Writes one new row with all twelve columns. insert returns the new row id or -1 on failure,
	 * so the result is true only when a row was added. Nothing here checks for an existing
	 * ProductId, so a repeat call adds a second row.
	 */
	public boolean insertItem(int productId, String productName, String productImage, int quantity,
									int maxQty, int shippingCharge, String mrp, String offerPrice,
									int categoryId, String categoryName, int isMultiple, String remark) 
	{
		ContentValues initialValues = new ContentValues();
		long rows = 0;
		
		initialValues.put("ProductId", productId);//productId
		initialValues.put("ProductName", productName);//productName
		initialValues.put("ProductImage", productImage);//productImage
		initialValues.put("MRP", mrp);//mrp
		initialValues.put("offerPrice", offerPrice);//offerPrice
		initialValues.put("quantity", quantity);//Quantity
		initialValues.put("MaxQty", maxQty);//maxQty
		initialValues.put("ShippingCharge", shippingCharge);//shippingCharge
		initialValues.put("CategoryId", categoryId);//categoryId
		initialValues.put("CategoryName", categoryName);//categoryName
		initialValues.put("IsMultiple", isMultiple);//isMultiple
		initialValues.put("Remark", remark);//remark
		SQLiteDatabase db = this.getWritableDatabase();
		rows = db.insert(cartTable, null, initialValues);
		db.close();
		return rows > 0;
	}
	
	public ArrayList<Product> getAllItems() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cartItems = db.rawQuery(SELECT_ALL_CART, null);
		ArrayList<Product> products = new ArrayList<>();
		if (cartItems.moveToFirst()) 
		{
			while (cartItems.isAfterLast() == false)
			{
				Product product = new Product();
				// Integer columns become Strings in the Product fields, so ProductId 42 becomes
				// "42". The quantity column goes into qtySold.
				product.productId = String.valueOf(cartItems.getInt(cartItems.getColumnIndex("ProductId")));
				product.productName = cartItems.getString(cartItems.getColumnIndex("ProductName"));
				product.productImage = cartItems.getString(cartItems.getColumnIndex("ProductImage"));
				product.mrp = cartItems.getString(cartItems.getColumnIndex("MRP"));
				product.offerPrice = cartItems.getString(cartItems.getColumnIndex("offerPrice"));
				product.qtySold = cartItems.getInt(cartItems.getColumnIndex("quantity"));
				product.maxQty = cartItems.getInt(cartItems.getColumnIndex("MaxQty"));
				product.shippingCharge = String.valueOf(cartItems.getInt(cartItems.getColumnIndex("ShippingCharge")));
				product.categoryId = String.valueOf(cartItems.getInt(cartItems.getColumnIndex("CategoryId")));
				product.categoryName = cartItems.getString(cartItems.getColumnIndex("CategoryName"));
				// Any non-zero IsMultiple value maps to true, and only 0 maps to false.
				if (cartItems.getInt(cartItems.getColumnIndex("IsMultiple")) == 0)
				{
					product.isMultiple = false;
				}
				else 
				{
					product.isMultiple = true;
				}
				product.productRemark = cartItems.getString(cartItems.getColumnIndex("Remark"));
				products.add(product);
				cartItems.moveToNext();
			}
		}
		cartItems.close();
		db.close();
		return products;
	}
	
	/**
	 * Removes every row with this ProductId. delete returns the number of rows removed, so the
	 * flag is also true when no row matched.
	 */
	public boolean deleteItem(int productId)
	{
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String whereArgs[] = {String.valueOf(productId)};
		int rowDeleted = db.delete(cartTable, "ProductId =?", whereArgs);
		if (rowDeleted >= 0)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Clears the whole cart by passing a null where clause. As in deleteItem, zero deleted rows
	 * still gives true.
	 */
	public boolean deleteAll()
	{
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();
		int rowDeleted = db.delete(cartTable, null, null);
		if (rowDeleted >= 0)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Created together with the cart table in onCreate; no method in this class reads or writes
	 * it.
	 */
	String CREATE_NOTIFICATION_TABLE = "CREATE TABLE "+ "notification" +"(notification_id INTEGER PRIMARY KEY AUTOINCREMENT,notification_title TEXT,notification_description TEXT," +
			"notification_status TEXT)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CART_TABLE);
		db.execSQL(CREATE_NOTIFICATION_TABLE);
	}

	/**
	 * Drops and recreates the cart table, so every cart row is lost on a version change. The
	 * notification table is left as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_CART_TABLE);
		db.execSQL(CREATE_CART_TABLE);
	}

}
