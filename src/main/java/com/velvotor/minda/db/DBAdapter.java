/*
 * Keeps a local SQLite store for the signed-in employee and the data the app works with offline:
 * the employee record and its rights, a customer, distributors keyed by customer code, cart items
 * keyed by item id and customer code, and a list of recorded coordinates. DBAdapter wraps an inner
 * SQLiteOpenHelper that creates the six tables and rebuilds four of them when upgrading from
 * version 2. Most public methods open the writable database, do their work, and close both the
 * helper and the handle before returning, so callers do not pair open and close themselves. A
 * method that first calls another public method, such as a delete before an insert, opens again
 * afterwards because the inner call has already closed the handle. The private helpers never open
 * or close and must only run while db is open.
 */
package com.velvotor.minda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.Distributor;
import com.velvotor.minda.bean.EmpRight;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;

/**
 * Column names are shared constants: each one feeds the create statement, the ContentValues keys
 * and the getColumnIndex lookups, so renaming one changes the schema and every read and write
 * together.
 */
public class DBAdapter {
	private static final String TAG = "[ DBAdapter ]";
	/**
	 * Handle set by open() and used by every query; it is null before the first open() and must
	 * not be queried after close() until open() runs again.
	 */
	private SQLiteDatabase db;
	/**
	 * One helper per adapter; getWritableDatabase() on it runs onCreate for a new file or
	 * onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private final DatabaseHelper DBhelper;
	private static final String DATABASE_NAME = "Unominda";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, with the stored number
	 * as oldVersion.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * For User Employee
	 */
	private static final String USER_EMP_TABLE = "user_emp";
	/** Primary Key */
	private static final String KEY_ROWID = "rowid";
	/**
	 * Columns of user_emp; only the first six are declared not null in the create statement, the
	 * rest may hold null.
	 */
	private static final String EMP_ID = "emp_id";
	private static final String EMP_NAME = "emp_name";
	private static final String EMP_CODE = "emp_code";
	private static final String EMP_SUP_CODE = "emp_sup_code";
	private static final String EMP_JOIN_DATE = "emp_join_date";
	private static final String EMP_LEAVE_DATE = "emp_leave_date\u202d";
	private static final String EMP_ZONE_CODE = "emp_zone_code";
	private static final String EMP_ZONE_NAME = "emp_zone_name";
	private static final String EMP_DEP_CODE = "emp_dep_code";
	private static final String EMP_DEP_NAME = "emp_dep_name";
	private static final String EMP_LEVEL = "emp_level";
	private static final String EMP_DESIGNATION = "emp_designation";
	private static final String EMP_CITY = "emp_city\u202d";
	private static final String EMP_STATE = "emp_state";
	private static final String EMP_MOBILE = "emp_mobile";
	private static final String EMP_PHOTO = "emp_photo";
	private static final String EMP_EMAIL = "emp_email";
	private static final String EMP_DOB = "emp_dob";
	private static final String EMP_REGID = "emp_regid";
	/**
	 * EMP_LAT and EMP_LNG also name the two value columns of user_location, so both tables share
	 * them.
	 */
	private static final String EMP_LAT = "emp_lat";
	private static final String EMP_LNG = "emp_lng";
	private static final String EMP_LOGIN_TYPE = "emp_login_type";
	private static final String EMP_IS_ENABLE = "emp_is_enable";
	private static final String EMP_USERNAME = "emp_username";
	private static final String EMP_PASSWORD = "emp_password";

	/**
	 * For User Location
	 */
	private static final String USER_LOCATION = "user_location";

	/** For Item list under cart */
	private static final String ITEM_PRODUCT_CART = "item_product_cart";
	private static final String ITEM_ID = "item_id";
	private static final String ITEM_CODE = "item_code";
	private static final String ITEM_NAME = "item_name";
	private static final String ITEM_LINE = "item_line";
	private static final String ITEM_UNIT = "item_unit";
	private static final String ITEM_BOX_QTY = "item_box_qty";
	private static final String ITEM_MRP = "item_mrp";
	private static final String ITEM_QTY = "item_qty";
	private static final String ITEM_WHEEL = "item_wheel";
	/**
	 * CUST_CODE is the link column: the cart and distributor tables use it to scope rows to one
	 * customer, and the customer table stores it as that customer's code.
	 */
	private static final String CUST_CODE = "cust_code";
	private static final String ITEM_TYPE = "item_type";
	private static final String ITEM_STATUS = "item_status";
	private static final String ITEM_GROUP = "item_group";

	/** For Distributor */
	private static final String DISTRIBUTOR = "distributor";
	/**
	 * Columns of the distributor table; bp_id is an integer column, every other column here is
	 * text.
	 */
	private static final String BP_ID = "bp_id";
	private static final String BP_CODE = "bp_code";
	private static final String BP_NAME = "bp_name";
	private static final String BP_ADDRESS = "bp_address";
	private static final String BP_CITY = "bp_city";
	private static final String BP_STATE = "bp_state";
	private static final String BP_COUNTRY = "bp_country";
	private static final String BP_PHONE = "bp_phone";
	private static final String BP_STATUS = "bp_status";
	private static final String BP_EMP_CODE = "bp_emp_code";
	private static final String BP_PINCODE = "bp_pincode";
	private static final String BP_TERRITORY = "bp_territory";
	private static final String BP_TYPE = "bp_type";
	private static final String BP_EMAIL = "bp_email";
	private static final String BP_MOBILE = "bp_mobile";

	/** For Customer */
	private static final String CUSTOMER = "customer";
	/**
	 * Columns of the customer table; cust_lat and cust_lng are text columns that hold numbers
	 * written as strings.
	 */
	private static final String CUST_ID = "cust_id";
	private static final String CUST_TYPE_ID = "cust_type_id";
	private static final String CUST_NAME = "cust_name";
	private static final String CUST_ADDRESS = "cust_address";
	private static final String CUST_CITY = "cust_city";
	private static final String CUST_STATE = "cust_state";
	private static final String CUST_COUNTRY = "cust_country";
	private static final String CUST_PHONE = "cust_phone";
	private static final String CUST_LAT = "cust_lat";
	private static final String CUST_LNG = "cust_lng";
	private static final String CUST_LAT_ADDRESS = "cust_lat_address";
	private static final String CUST_STATUS = "cust_status";
	private static final String CUST_EMP_CODE = "cust_emp_code";
	private static final String CUST_PINCODE = "cust_pincode";
	private static final String CUST_TERRITORY = "cust_territory";
	private static final String CUST_EMAIL = "cust_email";
	private static final String CUST_MOBILE = "cust_mobile";

	/** Table for user rights/permission */
	private static final String USER_EMP_RIGHTS_TABLE = "user_rights";

	/** ROW for user rights/permission */
	private static final String RIGHTS_ID = "rights_id";
	/**
	 * Columns of user_rights: an integer id and a text name for each right.
	 */
	private static final String RIGHTS_NAME = "rights_name";

	/** For Customer table */
	private static final String TABLE_CREATE_CUSTOMER = "create table customer( "
			+ KEY_ROWID
			+ " integer primary key autoincrement,"
			+ CUST_ID
			+ " text not null,"
			+ CUST_CODE
			+ " text not null,"
			+ CUST_TYPE_ID
			+ " text not null,"
			+ CUST_NAME
			+ " text not null,"
			+ CUST_ADDRESS
			+ " text not null,"
			+ CUST_CITY
			+ " text not null,"
			+ CUST_STATE
			+ " text not null,"
			+ CUST_COUNTRY
			+ " text not null,"
			+ CUST_PHONE
			+ " text not null,"
			+ CUST_LAT
			+ " text not null,"
			+ CUST_LNG
			+ " text not null,"
			+ CUST_LAT_ADDRESS
			+ " text not null,"
			+ CUST_STATUS
			+ " text not null,"
			+ CUST_EMP_CODE
			+ " text not null,"
			+ CUST_PINCODE
			+ " text not null,"
			+ CUST_TERRITORY
			+ " text not null," + CUST_EMAIL + " text not null," + CUST_MOBILE
			+ " text not null);";
	
	/** For Distributor table */
	private static final String TABLE_CREATE_DISTRIBUTOR = "create table distributor( "
			+ KEY_ROWID 
			+ " integer primary key autoincrement,"
			+ BP_ID 
			+ " integer not null,"
			+ BP_CODE
			+ " text not null,"
			+ BP_NAME
			+ " text not null,"
			+ BP_ADDRESS
			+ " text not null,"
			+ BP_CITY
			+ " text not null,"
			+ BP_STATE
			+ " text not null,"
			+ BP_COUNTRY
			+ " text not null,"
			+ BP_PHONE
			+ " text not null,"
			+ BP_STATUS
			+ " text not null,"
			+ BP_EMP_CODE
			+ " text not null,"
			+ BP_PINCODE
			+ " text not null,"
			+ BP_TERRITORY
			+ " text not null," 
			+ BP_TYPE 
			+ " text not null,"
			+ BP_EMAIL 
			+ " text not null,"
			+ CUST_CODE
			+ " text not null,"
			+ BP_MOBILE
			+ " text not null);";

	/** For Product List added in user's cart */
	private static final String TABLE_CREATE_ITEM_PRODUCT_CART = "create table item_product_cart( "
			+ KEY_ROWID
			+ " integer primary key autoincrement,"
			+ ITEM_ID
			+ " text not null,"
			+ ITEM_CODE
			+ " text not null,"
			+ ITEM_NAME
			+ " text not null,"
			+ ITEM_LINE
			+ " text not null,"
			+ ITEM_UNIT
			+ " text not null,"
			+ ITEM_BOX_QTY
			+ " integer not null,"
			+ ITEM_MRP
			+ " text not null,"
			+ ITEM_QTY
			+ " integer not null,"
			+ ITEM_WHEEL
			+ " text not null,"
			+ CUST_CODE
			+ " text not null,"
			+ ITEM_TYPE
			+ " text not null," + ITEM_STATUS + " text not null,"
			+ ITEM_GROUP + " text not null);";


	/** For Login user personal detail */
	private static final String TABLE_CREATE_USER_EMP = "create table user_emp( "
			+ KEY_ROWID
			+ " integer primary key autoincrement,"
			+ EMP_ID
			+ " integer not null,"
			+ EMP_NAME
			+ " text not null,"
			+ EMP_CODE
			+ " text not null,"
			+ EMP_SUP_CODE
			+ " text not null,"
			+ EMP_JOIN_DATE
			+ " text not null,"
			+ EMP_LEAVE_DATE
			+ " text not null,"
			+ EMP_ZONE_CODE + " text," + EMP_ZONE_NAME + " text,"
			+ EMP_DEP_CODE + " text," + EMP_DEP_NAME + " text," + EMP_LEVEL
			+ " text," + EMP_DESIGNATION + " text," + EMP_CITY + " text,"
			+ EMP_STATE + " text," + EMP_MOBILE + " text," + EMP_PHOTO
			+ " text," + EMP_EMAIL + " text," + EMP_DOB + " text," + EMP_REGID
			+ " text," + EMP_LAT + " text," + EMP_LNG + " text,"
			+ EMP_LOGIN_TYPE + " text," + EMP_IS_ENABLE + " text);";

	/** For user rights/permission */
	private static final String TABLE_CREATE_USER_RIGHTS = "create table user_rights( "
			+ KEY_ROWID
			+ " integer primary key autoincrement,"
			+ RIGHTS_ID
			+ " integer not null," + RIGHTS_NAME + " text not null);";

	/** For location */
	private static final String TABLE_CREATE_USER_LOCATION = "create table user_location( "
			+ KEY_ROWID
			+ " integer primary key autoincrement,"
			+ EMP_LAT
			+ " text not null," + EMP_LNG + " text not null);";

	/**
	 * Constructor
	 */
	public DBAdapter(Context ctx) {
		// Only builds the helper; no database file is opened or created until open() is called.
		DBhelper = new DatabaseHelper(ctx);
	}

	/**
	 * Method to open
	 * 
	 * @throws SQLiteException
	 */
	public DBAdapter open() throws SQLiteException {
		// Returns this so a call can be chained, for example new DBAdapter(ctx).open().
		db = DBhelper.getWritableDatabase();
		return this;
	}

	public boolean isCreated() {
		// Can be called before open(): returns false while db is still null, otherwise whether the
		// handle is open.
		if (db != null) {
			return db.isOpen();
		} else
			return false;
	}

	public boolean isOpen() {
		// Unlike isCreated, this reads db directly, so open() must have run at least once before
		// it is called.
		return db.isOpen();
	}

	/**
	 * Method to close
	 */
	public void close() {
		// Closes the helper and then the handle; any later query on db needs another open() first.
		DBhelper.close();
		db.close();
	}

	/**
	 * Inserts all rights of the employee into the already open database
	 * 
	 * @param empRightList
	 * @return number of saved rights
	 */
	private long addAllRights(ArrayList<EmpRight> empRightList) {

		// Counts only inserts that returned a row id, since insert returns -1 on failure; a list
		// of 4 rights with one failed insert returns 3. Uses the handle the caller opened and
		// leaves it open.
		int totalSavedRights = 0;
		for (int i = 0; i < empRightList.size(); i++) {

			EmpRight empRight = empRightList.get(i);

			ContentValues InitialValues = new ContentValues();
			InitialValues.put(RIGHTS_ID, empRight.getRightId());
			InitialValues.put(RIGHTS_NAME, empRight.getRightName());

			long result = db.insert(USER_EMP_RIGHTS_TABLE, null, InitialValues);
			if (result != -1) {
				totalSavedRights++;
			}
		}

		return totalSavedRights;

	}

	public long updateAllRights(ArrayList<EmpRight> empRightList) {

		// deleteRights opens and closes on its own, so the handle is opened again before the
		// inserts.
		deleteRights();

		open();

		int totalSavedRights = 0;
		// Same loop as addAllRights; this public version owns the open and close around it and
		// replaces every stored right with the given list.
		for (int i = 0; i < empRightList.size(); i++) {

			EmpRight empRight = empRightList.get(i);

			ContentValues InitialValues = new ContentValues();
			InitialValues.put(RIGHTS_ID, empRight.getRightId());
			InitialValues.put(RIGHTS_NAME, empRight.getRightName());

			long result = db.insert(USER_EMP_RIGHTS_TABLE, null, InitialValues);
			if (result != -1) {
				totalSavedRights++;
			}
		}

		close();
		return totalSavedRights;

	}

	public long addItemsToCart(ArrayList<ItemProduct> cartItemList,
			String custCode) {
		// Merges a batch into one customer's cart: an item already stored for this customer has
		// its quantity raised, a new item is inserted; returns how many items were written without
		// a -1 result.
		open();

		int totalSavedItem = 0;
		for (int i = 0; i < cartItemList.size(); i++) {

			ItemProduct empRight = cartItemList.get(i);

			ContentValues InitialValues = new ContentValues();
			InitialValues.put(ITEM_ID, empRight.getItemId());
			InitialValues.put(ITEM_CODE, empRight.getItemCode());
			InitialValues.put(ITEM_NAME, empRight.getItemName());
			InitialValues.put(ITEM_GROUP, empRight.getItemGroup());
			InitialValues.put(ITEM_LINE, empRight.getItemLine());
			InitialValues.put(ITEM_STATUS, empRight.getItemStatus());
			InitialValues.put(ITEM_TYPE, empRight.getItemType());
			InitialValues.put(ITEM_UNIT, empRight.getItemUnit());
			InitialValues.put(ITEM_WHEEL, empRight.getItemWheel());
			InitialValues.put(ITEM_BOX_QTY, empRight.getItemBoxQty());
			InitialValues.put(ITEM_MRP, empRight.getItemMrp());
			// Every row is tagged with the customer code, which together with the item id
			// identifies one cart line.
			InitialValues.put(CUST_CODE, custCode);

			long result = -1;
			int qty;
			// Runs on the handle opened above; -1 means no row holds this item for this customer.
			// For example, a stored quantity of 3 and an incoming quantity of 2 take the update
			// branch and store 5.
			if ((qty = isItemExistinCart(empRight.getItemId(), custCode)) != -1) {

				InitialValues
						.put(ITEM_QTY, (qty + empRight.getItemQuantity()));

				String args[] = { String.valueOf(empRight.getItemId()),
						custCode };
				// The update also rewrites every descriptive column from the incoming item, not
				// only the summed quantity.
				result = db.update(ITEM_PRODUCT_CART, InitialValues, ITEM_ID
						+ "=? AND " + CUST_CODE + "=?", args);

			} else {
				// New line: the incoming quantity is stored as is.
				InitialValues.put(ITEM_QTY, empRight.getItemQuantity());

				result = db.insert(ITEM_PRODUCT_CART, null, InitialValues);

			}

			if (result != -1) {
				totalSavedItem++;
			}
		}

		close();

		return totalSavedItem;

	}

	/**
	 * Method to check if Item already existed in cart
	 * 
	 * @param itemId
	 * @param custCode
	 * @return Cart item Quantity, or -1 if not in cart
	 */
	private int isItemExistinCart(String itemId, String custCode) {
		// Both values are bound as arguments; String.valueOf turns a null custCode into the text
		// "null" rather than a null argument.
		String selectQuery = "SELECT  * FROM " + ITEM_PRODUCT_CART + " WHERE "
				+ ITEM_ID + "=? " + "AND " + CUST_CODE + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(itemId), String.valueOf(custCode) });
		if (cursor != null) {
			try {
				// Reads only the first matching row's quantity; an exception while reading is
				// printed and falls through to -1, and the finally block closes the cursor on
				// every path.
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					return cursor.getInt(cursor.getColumnIndex(ITEM_QTY));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return -1;
	}

	public ArrayList<ItemProduct> getAllCartItems(
			ArrayList<ItemProduct> cartProductList, String custCode) {
		// Appends to the list passed in rather than a new one, so entries already in it stay. Only
		// rows for the given customer code are read; if the query throws, the message is logged
		// and the list is returned as filled so far.
		open();
		String selectQuery = "SELECT  * FROM " + ITEM_PRODUCT_CART + " WHERE "
				+ CUST_CODE + "=?";

		try {
			Cursor cursor = db.rawQuery(selectQuery,
					new String[] { String.valueOf(custCode) });
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ItemProduct product = new ItemProduct();
					product.setItemId(cursor.getString(cursor
							.getColumnIndex(ITEM_ID)));
					product.setItemCode(cursor.getString(cursor
							.getColumnIndex(ITEM_CODE)));
					product.setItemName(cursor.getString(cursor
							.getColumnIndex(ITEM_NAME)));
					product.setItemGroup(cursor.getString(cursor
							.getColumnIndex(ITEM_GROUP)));
					product.setItemLine(cursor.getString(cursor
							.getColumnIndex(ITEM_LINE)));
					product.setItemMrp(cursor.getString(cursor
							.getColumnIndex(ITEM_MRP)));
					// Quantity and box quantity are integer columns, read with getInt; the rest
					// are read as strings.
					product.setItemQuantity(cursor.getInt(cursor
							.getColumnIndex(ITEM_QTY)));
					product.setItemStatus(cursor.getString(cursor
							.getColumnIndex(ITEM_STATUS)));
					product.setItemBoxQty(cursor.getInt(cursor
							.getColumnIndex(ITEM_BOX_QTY)));
					product.setItemType(cursor.getString(cursor
							.getColumnIndex(ITEM_TYPE)));
					product.setItemUnit(cursor.getString(cursor
							.getColumnIndex(ITEM_UNIT)));
					product.setItemWheel(cursor.getString(cursor
							.getColumnIndex(ITEM_WHEEL)));

					// adding to cart productlist
					cartProductList.add(product);
				} while (cursor.moveToNext());
			}
			cursor.close();
			close();

		} catch (Exception e) {
			Log.d("users from DB", e.getMessage());
		}
		return cartProductList;
	}

	/**
	 * If Cart is empty
	 * 
	 * @return true
	 */
	public boolean isCartIsEmpty() {
		// Looks at the whole table, not one customer: a row for any customer code makes the result
		// false. The finally block closes the database even when the query throws.
		boolean isCartEmpty = true;
		open();
		String selectQuery = "SELECT  * FROM " + ITEM_PRODUCT_CART;
		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isCartEmpty = false;
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.d("users from DB", e.getMessage());
		} finally {
			close();
		}

		return isCartEmpty;
	}

	/**
	 * Method to get all rights of Employee
	 * 
	 * @return the given list with all stored rights added
	 */
	private ArrayList<EmpRight> getAllRights(ArrayList<EmpRight> empRightList) {

		// Expects db to be open; getUser calls it while its own handle is still open. Rows are
		// added to the given list, so it returns that same list.
		String selectQuery = "SELECT  * FROM " + USER_EMP_RIGHTS_TABLE;
		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					EmpRight empRight = new EmpRight();
					empRight.setRightId(cursor.getInt(cursor
							.getColumnIndex(RIGHTS_ID)));
					empRight.setRightName(cursor.getString(cursor
							.getColumnIndex(RIGHTS_NAME)));
					empRightList.add(empRight);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			Log.d("users from DB", e.getMessage());
		}
		return empRightList;
	}

	public long createDistributor(Distributor distributor, String custCode) {
		// Removes this customer's earlier distributor rows first, so after the insert one row
		// remains for this customer code; deleteDistributor closes the handle, hence the open()
		// after it.
		deleteDistributor(custCode);
		open();
		ContentValues InitialValues = new ContentValues();

		InitialValues.put(BP_ADDRESS, distributor.getBpAddress());
		InitialValues.put(BP_CITY, distributor.getBpCity());
		InitialValues.put(BP_CODE, distributor.getBpCode());
		InitialValues.put(BP_COUNTRY, distributor.getBpCountry());
		InitialValues.put(BP_EMAIL, distributor.getBpEmail());
		InitialValues.put(BP_EMP_CODE, distributor.getBpEmpCode());
		InitialValues.put(BP_MOBILE, distributor.getBpMobile());
		InitialValues.put(BP_NAME, distributor.getBpName());
		InitialValues.put(BP_PHONE, distributor.getBpPhone());
		InitialValues.put(BP_PINCODE, distributor.getBpPincode());
		InitialValues.put(BP_STATE, distributor.getBpState());
		InitialValues.put(BP_STATUS, distributor.getBpStatus());
		InitialValues.put(BP_TERRITORY, distributor.getBpTerritory());
		InitialValues.put(BP_TYPE, distributor.getBpType());
		InitialValues.put(BP_ID, distributor.getBpId());
		InitialValues.put(CUST_CODE, custCode);

		// Returns the new row id, or -1 if the insert failed.
		long result = db.insert(DISTRIBUTOR, null, InitialValues);

		close();
		return result;
	}

	public long createCustomer(Customer customer) {
		// Clears the whole customer table, so only the customer inserted here remains in it.
		deleteCustomer();
		open();
		ContentValues InitialValues = new ContentValues();

		InitialValues.put(CUST_ADDRESS, customer.getCustAddress());
		InitialValues.put(CUST_CITY, customer.getCustCity());
		InitialValues.put(CUST_CODE, customer.getCustCode());
		InitialValues.put(CUST_COUNTRY, customer.getCustCountry());
		InitialValues.put(CUST_EMAIL, customer.getCustEmail());
		InitialValues.put(CUST_EMP_CODE, customer.getCustEmpCode());
		InitialValues.put(CUST_ID, customer.getCustId());
		InitialValues.put(CUST_MOBILE, customer.getCustMobile());
		InitialValues.put(CUST_TERRITORY, customer.getCustTerritory());
		InitialValues.put(CUST_NAME, customer.getCustName());
		InitialValues.put(CUST_PHONE, customer.getCustPhone());
		InitialValues.put(CUST_PINCODE, customer.getCustPincode());
		InitialValues.put(CUST_STATE, customer.getCustState());
		InitialValues.put(CUST_STATUS, customer.getCustStatus());
		InitialValues.put(CUST_TYPE_ID, customer.getCustTypeId());
		// Coordinates are written as text through String.valueOf; getCustomer parses them back
		// with Double.parseDouble.
		InitialValues.put(CUST_LAT, String.valueOf(customer.getCust_lat()));
		InitialValues.put(CUST_LNG, String.valueOf(customer.getCust_lng()));
		InitialValues.put(CUST_LAT_ADDRESS, customer.getCust_lat_add());

		long result = db.insert(CUSTOMER, null, InitialValues);

		close();
		return result;
	}

	public Customer getCustomer() {
		open();
		String selectQuery = "SELECT * from " + CUSTOMER;
		// Returns null when the table is empty; otherwise only the first row is mapped into a
		// Customer.
		Cursor c = db.rawQuery(selectQuery, null);

		Customer customer = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			customer = new Customer();
			customer.setCustAddress(c.getString(c
					.getColumnIndex(CUST_ADDRESS)));
			customer.setCustCity(c.getString(c.getColumnIndex(CUST_CITY)));
			customer.setCustCode(c.getString(c.getColumnIndex(CUST_CODE)));
			customer.setCustCountry(c
					.getString(c.getColumnIndex(CUST_COUNTRY)));
			customer.setCustEmail(c.getString(c.getColumnIndex(CUST_EMAIL)));
			customer.setCustTerritory(c.getString(c
					.getColumnIndex(CUST_TERRITORY)));
			customer.setCustEmpCode(c
					.getString(c.getColumnIndex(CUST_EMP_CODE)));
			customer.setCustId(c.getString(c.getColumnIndex(CUST_ID)));
			customer.setCustName(c.getString(c.getColumnIndex(CUST_NAME)));
			customer.setCustPhone(c.getString(c.getColumnIndex(CUST_PHONE)));
			customer.setCustPincode(c
					.getString(c.getColumnIndex(CUST_PINCODE)));
			customer.setCustState(c.getString(c.getColumnIndex(CUST_STATE)));

			customer.setCustTypeId(c
					.getString(c.getColumnIndex(CUST_TYPE_ID)));
			customer.setCustStatus((c.getString(c.getColumnIndex(CUST_STATUS))));
			customer.setCustCity(c.getString(c.getColumnIndex(CUST_CITY)));

			String latText = c.getString(c.getColumnIndex(CUST_LAT));
			// Latitude and longitude are parsed only when the stored text is not empty by
			// Utils.isEmpty; otherwise the Customer keeps whatever value it was built with.
			if (!Utils.isEmpty(latText))
				customer.setCust_lat(Double.parseDouble(latText));
			String lngText = c.getString(c.getColumnIndex(CUST_LNG));
			if (!Utils.isEmpty(lngText))
				customer.setCust_lng(Double.parseDouble(lngText));

			customer.setCust_lat_add((c.getString(c
					.getColumnIndex(CUST_LAT_ADDRESS))));
		}
		if (c != null)
			c.close();
		close();
		return customer;
	}

	/**
	 * Returns the first row stored for this customer code, or null when there is none.
	 */
	public Distributor getDistributor(String custCode) {
		open();
		String selectQuery = "SELECT * from " + DISTRIBUTOR
				+ " WHERE " + CUST_CODE + "=?";
		Cursor c = db.rawQuery(selectQuery,
				new String[] { String.valueOf(custCode) });

		Distributor distributor = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			distributor = new Distributor();
			distributor.setBpAddress(c.getString(c
					.getColumnIndex(BP_ADDRESS)));
			distributor.setBpCity(c.getString(c.getColumnIndex(BP_CITY)));
			distributor.setBpCode(c.getString(c.getColumnIndex(BP_CODE)));
			distributor.setBpCountry(c
					.getString(c.getColumnIndex(BP_COUNTRY)));
			distributor.setBpEmail(c.getString(c.getColumnIndex(BP_EMAIL)));
			distributor.setBpEmpCode(c.getString(c
					.getColumnIndex(BP_EMP_CODE)));
			// bp_id is the one integer column here, so it is read with getInt.
			distributor.setBpId(c.getInt(c.getColumnIndex(BP_ID)));
			distributor
					.setBpMobile(c.getString((c.getColumnIndex(BP_MOBILE))));
			distributor.setBpName(c.getString((c.getColumnIndex(BP_NAME))));
			distributor.setBpPhone((c.getString(c.getColumnIndex(BP_PHONE))));
			distributor.setBpPincode(c.getString(c
					.getColumnIndex(BP_PINCODE)));
			distributor.setBpState(c.getString(c.getColumnIndex(BP_STATE)));
			distributor
					.setBpStatus((c.getString(c.getColumnIndex(BP_STATUS))));
			distributor.setBpTerritory(c.getString(c
					.getColumnIndex(BP_TERRITORY)));
			distributor.setBpType((c.getString(c.getColumnIndex(BP_TYPE))));
		}
		if (c != null)
			c.close();
		close();
		return distributor;
	}

	public long createEmpUser(Employee empDetails) {

		// deleteUser clears every table except user_location before the new employee is stored, so
		// a previous user's rights, customer, distributors and cart do not carry over.
		deleteUser();

		open();

		ContentValues InitialValues = new ContentValues();

		InitialValues.put(EMP_ID, empDetails.getEmpId());
		InitialValues.put(EMP_NAME, empDetails.getEmpName());
		InitialValues.put(EMP_CODE, empDetails.getEmpCode());
		InitialValues.put(EMP_SUP_CODE, empDetails.getEmpSupCode());
		InitialValues.put(EMP_JOIN_DATE, empDetails.getEmpJoinDate());
		InitialValues.put(EMP_LEAVE_DATE, empDetails.getEmpLeaveDate());
		InitialValues.put(EMP_ZONE_CODE, empDetails.getEmpZoneCode());
		InitialValues.put(EMP_ZONE_NAME, empDetails.getEmpZoneName());
		InitialValues.put(EMP_DEP_CODE, empDetails.getEmpDepCode());
		InitialValues.put(EMP_DEP_NAME, empDetails.getEmpDepName());
		InitialValues.put(EMP_LEVEL, empDetails.getEmpLevel());
		InitialValues.put(EMP_DESIGNATION, empDetails.getEmpDesignation());
		InitialValues.put(EMP_CITY, empDetails.getEmpCity());
		InitialValues.put(EMP_STATE, empDetails.getEmpState());
		InitialValues.put(EMP_MOBILE, empDetails.getEmpMobile());
		InitialValues.put(EMP_PHOTO, empDetails.getEmpPhoto());
		InitialValues.put(EMP_EMAIL, empDetails.getEmpEmail());
		InitialValues.put(EMP_DOB, empDetails.getEmpDob());
		InitialValues.put(EMP_REGID, empDetails.getEmpRegid());
		InitialValues.put(EMP_LAT, empDetails.getEmpLat());
		InitialValues.put(EMP_LNG, empDetails.getEmpLng());
		InitialValues.put(EMP_LOGIN_TYPE, empDetails.getEmpLoginType());
		InitialValues.put(EMP_IS_ENABLE, empDetails.getEmpIsEnable());

		/** Adding multiple rights of employee */
		addAllRights(empDetails.getEmpRightList());

		// Rights are inserted just before the employee row on the same open handle; their count is
		// not part of the result, which is the employee row id or -1.
		long result = db.insert(USER_EMP_TABLE, null, InitialValues);

		close();

		return result;
	}

	public long updateEmpUser(Employee empDetails) {

		open();

		ContentValues InitialValues = new ContentValues();
		// Writes only the photo column, matched by employee code; returns the number of rows
		// changed, 0 when no row has that code.
		InitialValues.put(EMP_PHOTO, empDetails.getEmpPhoto());

		String args[] = { String.valueOf(empDetails.getEmpCode()) };
		long result = db.update(USER_EMP_TABLE, InitialValues, EMP_CODE + "=?",
				args);
		close();

		return result;
	}

	public Employee getUser() {
		open();
		String selectQuery = "SELECT * from " + USER_EMP_TABLE;
		Cursor c = db.rawQuery(selectQuery, null);

		Employee empDetials = null;
		// Returns null when no employee is stored; otherwise maps the first row and then fills its
		// rights list from user_rights through getAllRights, before the handle is closed.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			empDetials = new Employee();

			empDetials.setEmpId(c.getInt(c.getColumnIndex(EMP_ID)));
			empDetials.setEmpName(c.getString(c.getColumnIndex(EMP_NAME)));
			empDetials.setEmpCode(c.getString(c.getColumnIndex(EMP_CODE)));
			empDetials.setEmpSupCode(c
					.getString(c.getColumnIndex(EMP_SUP_CODE)));
			empDetials.setEmpJoinDate(c.getString(c
					.getColumnIndex(EMP_JOIN_DATE)));
			empDetials.setEmpLeaveDate(c.getString(c
					.getColumnIndex(EMP_LEAVE_DATE)));
			empDetials.setEmpZoneCode(c.getString(c
					.getColumnIndex(EMP_ZONE_CODE)));
			empDetials.setEmpZoneName(c.getString(c
					.getColumnIndex(EMP_ZONE_NAME)));
			empDetials.setEmpDepCode(c.getString(c
					.getColumnIndex(EMP_DEP_CODE)));
			empDetials.setEmpDepName(c.getString(c
					.getColumnIndex(EMP_DEP_NAME)));
			empDetials.setEmpLevel(c.getString(c.getColumnIndex(EMP_LEVEL)));
			empDetials.setEmpDesignation(c.getString(c
					.getColumnIndex(EMP_DESIGNATION)));
			empDetials.setEmpCity(c.getString(c.getColumnIndex(EMP_CITY)));
			empDetials.setEmpState(c.getString(c.getColumnIndex(EMP_STATE)));
			empDetials.setEmpMobile(c.getString(c.getColumnIndex(EMP_MOBILE)));
			empDetials.setEmpPhoto(c.getString(c.getColumnIndex(EMP_PHOTO)));
			empDetials.setEmpEmail(c.getString(c.getColumnIndex(EMP_EMAIL)));
			empDetials.setEmpDob(c.getString(c.getColumnIndex(EMP_DOB)));
			empDetials.setEmpRegid(c.getString(c.getColumnIndex(EMP_REGID)));
			// emp_lat and emp_lng are text columns read with getDouble, so the stored text is
			// converted by SQLite into a number.
			empDetials.setEmpLat(c.getDouble(c.getColumnIndex(EMP_LAT)));
			empDetials.setEmpLng(c.getDouble(c.getColumnIndex(EMP_LNG)));
			empDetials.setEmpLoginType(c.getString(c
					.getColumnIndex(EMP_LOGIN_TYPE)));
			empDetials.setEmpIsEnable(c.getString(c
					.getColumnIndex(EMP_IS_ENABLE)));

			/** Getting rights of employee */
			empDetials.setEmpRightList(getAllRights(empDetials
					.getEmpRightList()));
		}
		if (c != null)
			c.close();
		close();
		return empDetials;
	}

	public int deleteUser() {
		// Each of these deletes opens and closes on its own, so open() runs again before the last
		// delete; the returned count covers only user_emp rows.
		deleteCustomer();
		deleteAllDistributor();
		deleteRights();
		deleteAllCart();
		open();

		int totalRowDelted = db.delete(USER_EMP_TABLE, null, null);
		close();
		return totalRowDelted;

	}

	public int deleteAllDistributor() {
		open();

		// Clears the distributors of every customer code at once.
		int totalRowDelted = db.delete(DISTRIBUTOR, null, null);
		close();
		return totalRowDelted;
	}

	/**
	 * Removes only the distributor rows tagged with this customer code and returns how many were
	 * deleted.
	 */
	public int deleteDistributor(String custCode) {
		open();
		String args[] = { custCode };
		int totalRowDelted = db.delete(DISTRIBUTOR, CUST_CODE + "=?", args);
		close();
		return totalRowDelted;
	}

	public int deleteCustomer() {
		open();

		int totalRowDelted = db.delete(CUSTOMER, null, null);
		close();
		return totalRowDelted;
	}

	public int deleteAllCart() {
		open();

		// Empties the carts of all customers.
		int totalRowDelted = db.delete(ITEM_PRODUCT_CART, null, null);
		close();
		return totalRowDelted;
	}

	/**
	 * Empties the cart of one customer code and leaves other customers' lines untouched.
	 */
	public int deleteCart(String custCode) {
		open();
		String args[] = { custCode };
		int totalRowDelted = db.delete(ITEM_PRODUCT_CART, CUST_CODE + "=?",
				args);
		close();
		return totalRowDelted;
	}

	/**
	 * A quantity of 0 skips the update and returns -1; any other value is written to the rows with
	 * this item id, whatever their customer code, and the count of changed rows is returned.
	 */
	public int updateCartQuantity(String itemId, int quantity) {

		open();

		int result = -1;
		if (quantity != 0) {
			ContentValues InitialValues = new ContentValues();
			InitialValues.put(ITEM_QTY, quantity);

			String args[] = { String.valueOf(itemId) };
			result = db.update(ITEM_PRODUCT_CART, InitialValues, ITEM_ID
					+ "=?", args);
		}
		close();

		return result;
	}

	/**
	 * Deletes by item id alone, so the item leaves the cart of every customer code that holds it.
	 */
	public int deleteCartItem(String itemId) {
		open();
		String args[] = { String.valueOf(itemId) };
		int totalRowDelted = db.delete(ITEM_PRODUCT_CART, ITEM_ID + "=?", args);
		close();
		return totalRowDelted;
	}

	/**
	 * Private because callers reach it through deleteUser or updateAllRights; it still opens and
	 * closes on its own.
	 */
	private int deleteRights() {
		open();
		int totalRowDelted = db.delete(USER_EMP_RIGHTS_TABLE, null, null);
		close();
		return totalRowDelted;
	}

	/**
	 * Each call appends one row; the latitude and longitude doubles go into text columns, and
	 * getLocations parses them back.
	 */
	public long addLocation(LatLng latlng) {

		open();
		ContentValues InitialValues = new ContentValues();

		InitialValues.put(EMP_LAT, latlng.latitude);
		InitialValues.put(EMP_LNG, latlng.longitude);

		long result = db.insert(USER_LOCATION, null, InitialValues);

		close();

		return result;
	}

	public ArrayList<LatLng> getLocations() {
		open();
		ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
		String selectQuery = "SELECT  * FROM " + USER_LOCATION;
		try {
			// Columns are read by position: 0 is rowid, 1 emp_lat and 2 emp_lng, matching the
			// create statement order, so reordering that statement changes which value becomes
			// latitude. An empty table gives an empty list, an exception gives null, and finally
			// closes the database in both cases.
			Cursor cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					LatLng latlng = new LatLng(Double.parseDouble(cursor
							.getString(1)), Double.parseDouble(cursor
							.getString(2)));
					latlngList.add(latlng);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			Log.d("users from DB", e.getMessage());
			return null;
		} finally {
			close();
		}
		return latlngList;
	}

	public int deleteLocations() {

		int totalRowDelted;

		open();
		// Clears all recorded points; deleteUser does not touch this table, so this is the only
		// method here that empties it.
		totalRowDelted = db.delete(USER_LOCATION, null, null);
		close();
		return totalRowDelted;
	}

	/**
	 * Ties the file name and version to the six create statements; getWritableDatabase() on it
	 * triggers onCreate or onUpgrade.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the database file does not exist yet, and creates all six tables.
			db.execSQL(TABLE_CREATE_USER_RIGHTS);
			db.execSQL(TABLE_CREATE_USER_EMP);
			db.execSQL(TABLE_CREATE_ITEM_PRODUCT_CART);
			db.execSQL(TABLE_CREATE_DISTRIBUTOR);
			db.execSQL(TABLE_CREATE_CUSTOMER);
			db.execSQL(TABLE_CREATE_USER_LOCATION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Only an old version of 2 does any work: location, cart, distributor and customer
			// tables are dropped and recreated empty, losing their rows, while user_emp and
			// user_rights keep theirs. An upgrade from any other old version runs nothing here.
			if (oldVersion == 2) {

				db.execSQL("DROP TABLE IF EXISTS " + USER_LOCATION);
				db.execSQL(TABLE_CREATE_USER_LOCATION);

				db.execSQL("DROP TABLE IF EXISTS " + ITEM_PRODUCT_CART);

				db.execSQL(TABLE_CREATE_ITEM_PRODUCT_CART);
				db.execSQL("DROP TABLE IF EXISTS " + DISTRIBUTOR);
				db.execSQL(TABLE_CREATE_DISTRIBUTOR);
				db.execSQL("DROP TABLE IF EXISTS " + CUSTOMER);
				db.execSQL(TABLE_CREATE_CUSTOMER);

			}

		}
	}

}
