/*
 * Builds the table that stores repayment calculator results. createRepaymentTable runs the
 * inherited table setup, adds this class's own schema to the inherited createSQLTableQueries list,
 * and then runs every statement in that list inside one transaction on a database connection from
 * the shared manager. It returns false on the first SQLException and true after the commit.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.utilities.ProfileUtils;
import com.lormeno.mobileapp.utilities.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class RepaymentCalcTable extends CalculatorDataTable {
	
	private static final String TAG = RepaymentCalcTable.class.getSimpleName();
	
	// table name
	public static final String RESULTS_TABLE = "results_repayment";
	
	// names of columns
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_MODULE_TYPE = "moduleId";
	public static final String COLUMN_LOAN_AMOUNT = "loanAmount";
	public static final String COLUMN_INTEREST_RATE = "interestRate";
	public static final String COLUMN_LOAN_TERM = "loanTerm";
	public static final String COLUMN_RESULT_PAYMENT = "resultPayment";
	public static final String COLUMN_PAYMENT_TYPE = "paymentType";
	public static final String COLUMN_PAYMENT_SCHEDULE = "paymentSchedule";
	
	// bundle keys
	public static final String BUNDLE_RESULT = "result";
	
	public RepaymentCalcTable(Context ctx){
		super(ctx);
	}
	
	/**
	 * The connection opened here is closed on both the failure and success paths, so each call
	 * leaves no connection open.
	 */
	public boolean createRepaymentTable(){
		boolean success = false;
		super.createTable();
		SQLiteDatabase db = mDatabaseManager.openDatabase();
		// getTableSchemas builds a one-element list, so index 0 is the results table's CREATE
		// statement.
		String createSQL = getTableSchemas().get(0);
		createSQLTableQueries.add(createSQL);
		
		try {

			ProfileUtils.startProfile(TAG + ".onCreate()");
			// db, transaction
			db.beginTransaction();
			
			for(String sql : createSQLTableQueries) {
				if(sql != null) {
					SmartLog.v(TAG, "Create Table SQL: " + sql);
					// execute
					db.execSQL(sql);
				}
				// The count goes up for every entry, including null entries that are skipped
				// without running.
				queryCount++;
			}
		} catch (SQLException e) {
			SmartLog.w(TAG, e.getMessage());
			// The transaction is ended without being marked successful, so SQLite rolls back any
			// statement this loop already ran.
			db.endTransaction();
			mDatabaseManager.closeDatabase();
			return success;
		}
		
		// commit/end transaction
		db.setTransactionSuccessful();
		db.endTransaction();
		
		//close the connection.
		mDatabaseManager.closeDatabase();
		ProfileUtils.endProfile(TAG + ".onCreate()");
		
		success = true;
		return success;
	}
	
	private List<String> getTableSchemas() {
		List<String> queries = new ArrayList<String>();
		// Repayment result table schema
		queries.add("CREATE TABLE IF NOT EXISTS " + RESULTS_TABLE + " (" +
				"id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_NAME + " TEXT," +
    			COLUMN_DATE + " NUMERIC, " +
    			COLUMN_MODULE_TYPE + " TEXT," +
    			COLUMN_LOAN_AMOUNT + " REAL," +
    			COLUMN_INTEREST_RATE + " REAL, " +
    			COLUMN_LOAN_TERM + " REAL," +
    			COLUMN_RESULT_PAYMENT + " REAL, " +
    			"loanResults" + " TEXT, " +
				COLUMN_PAYMENT_TYPE + " NUMERIC, " +
    			COLUMN_PAYMENT_SCHEDULE + " NUMERIC)");
		return queries;
	}
}
