package com.lormeno.mobileapp.database.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v4.app.FragmentActivity;

import com.lormeno.mobileapp.database.DatabaseManager;
import com.lormeno.mobileapp.database.SmartDbOpenHelper;
import com.lormeno.mobileapp.modules.calculators.StampDutyResult;
import com.lormeno.mobileapp.utilities.ProfileUtils;
import com.lormeno.mobileapp.utilities.SmartLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data table for the stamp duty calculator results and rate lookups.
 */

public class StampDutyCalcTable extends CalculatorDataTable {

	private static final String TAG = StampDutyCalcTable.class.getSimpleName();
	public static final String BUNDLE_STAMP_DUTY = "result";

	public static final String CALC_STAMP = "results_stamp";
	public static final String RESULTS_TABLE = "results_stamp";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_MODULE_TYPE = "moduleId";
	public static final String COLUMN_STAMP_DUTY = "stampDuty";
	public static final String COLUMN_TRANSFER_REGISTRATION = "transferRegistration";
	public static final String COLUMN_MORTGAGE_FEE = "mortgageFee";
	public static final String COLUMN_TOTAL_FEES = "totalFees";

	private final String STATE_COL = "State";
	private final String BUYER_TYPE_COL = "BuyerType";
	private final String PT_COL = "PurchaseType";
	private final String DV_LO_COL = "LowestRange";
	private final String DV_HI_COL = "HighestRange";

	// This is the name of the DATABASE used by this module
	private final String DATABASE_NAME = "mobileappdb.sqlite";
	private final String TABLE_NAME = "StampDutyRate";

	private SQLiteDatabase formulaDatabase;
	StringBuilder query;

	public StampDutyCalcTable(Context context) {
		super(context);
	}

	/**
	 * Runs the queued CREATE statements in one transaction on the shared app database. The formula
	 * database is copied and opened first. Returns false as soon as a statement throws an
	 * SQLException.
	 */
	public boolean createStampDutyTable() {

		createTable();
		onConfigDataBase();
		SQLiteDatabase mDb = DatabaseManager.getInstance().openDatabase();

		// Appended to whatever createSQLTableQueries already holds, so every queued statement runs
		// in the same transaction below.
		createSQLTableQueries.add(getTableSchemas().get(0));

		try {
			ProfileUtils.startProfile(TAG + ".onCreate()");
			mDb.beginTransaction();
			// Loop through each table and execute SQL query
			for (String sql : createSQLTableQueries) {
				if (sql != null) {
					SmartLog.v(TAG, "Create Table SQL: " + sql);
					mDb.execSQL(sql);
				}
				// Null entries are skipped but still counted in queryCount.
				queryCount++;
			}

			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			SmartLog.w(TAG, e.getMessage());
			mDb.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
			return false;
		}
		mDb.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		ProfileUtils.endProfile(TAG + ".onCreate()");
		return true;

	}

	/**
	 * Copies the formula database to the app data and opens it.
	 */
	public void onConfigDataBase() {

		try {
			// The copy has to come first so the open below finds the file in app data. Errors are
			// only logged, so formulaDatabase keeps its previous value (null on first use).
			SmartDbOpenHelper.copyDatabaseToAppData((FragmentActivity) mContext, DATABASE_NAME);
			formulaDatabase = SmartDbOpenHelper.openDatabase((FragmentActivity) mContext,
					DATABASE_NAME);
			SmartLog.d(TAG, DATABASE_NAME + " Copied properly");
		} catch (IOException e) {
			SmartLog.w(TAG, "Error copying database to app data: " + e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			SmartLog.w(TAG, "Error opening database to app data: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Evaluates the given expression with a SELECT statement on the formula database.
	 * 
	 * @param expression the expression to select
	 * @return the result cursor
	 */
	public Cursor queryFormula(String expression) {

		formulaDatabase = SmartDbOpenHelper.openDatabase((FragmentActivity) mContext,
				DATABASE_NAME);
		// SQLite evaluates the expression itself, e.g. "3 * 4" gives one row holding 12. The
		// caller owns the returned cursor and must close it.
		final Cursor cursor = formulaDatabase.rawQuery("SELECT " + expression, null);
		return cursor;

	}

	/**
	 * Queries the stamp duty rate rows matching the purchase price, state and buyer type.
	 * 
	 * @param purchasePrice
	 * @param state
	 * @param buyerType
	 * @param ptColumn columns to return
	 * @return the result cursor, or null if the database isn't open
	 */
	public Cursor queryFormulaDb(double purchasePrice, String state, StampDutyResult.BuyerType buyerType,
			String[] ptColumn) {

		Cursor cursorRes = null;

		formulaDatabase = SmartDbOpenHelper.openDatabase((FragmentActivity) mContext,
				DATABASE_NAME);
		// This is where we define the criteria that our select statement will
		// use to confine it to the results we are looking for

		query = new StringBuilder();
		// Both range ends are inclusive. A price of 500000 (appended as "500000.0") matches a row
		// with LowestRange 300001 and HighestRange 500000. A row starting at 500000 would match
		// too.
		query.append(DV_LO_COL).append(" <= ").append(purchasePrice);
		query.append(" AND ");
		query.append(DV_HI_COL).append(" >= ").append(purchasePrice);
		query.append(" AND ");
		// The state is bound as an argument, and String.valueOf turns a null state into the text
		// "null".
		query.append(STATE_COL).append(" = ?");
		query.append(" AND ");
		// Buyer type is matched by enum ordinal, so reordering the BuyerType constants changes
		// which rows match.
		query.append(BUYER_TYPE_COL).append(" = ").append(buyerType.ordinal());

		// From here we query the database using the query statement that we
		// formed using the query string StringBuilder
		if (formulaDatabase != null)
			if (formulaDatabase.isOpen()) {

				cursorRes = formulaDatabase.query(TABLE_NAME, ptColumn, query.toString(),
						new String[] { String.valueOf(state) }, null, null, null);
			}
		return cursorRes;

	}

	/**
	 * @return A table schemas' string list.
	 */
	private List<String> getTableSchemas() {

		final List<String> schemas = new ArrayList<String>();

		schemas.add("CREATE TABLE IF NOT EXISTS results_stamp(id INTEGER PRIMARY KEY,name TEXT, date NUMERIC, moduleId TEXT, loanResults TEXT, stampDuty REAL, transferRegistration REAL, mortgageFee REAL, totalFees REAL)");
		return schemas;
	}

	/**
	 * Check if the database already exists.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		try {
			checkDB = SmartDbOpenHelper.openDatabase((FragmentActivity) mContext, DATABASE_NAME);
			checkDB.close();
		} catch (SQLiteException e) {
			// Database doesn't exist yet.
		}

		// True only when the open call returned; an SQLiteException leaves checkDB null.
		return checkDB != null;

	}

}
