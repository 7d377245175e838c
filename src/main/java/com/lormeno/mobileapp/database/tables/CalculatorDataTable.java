/*
 * Maintains a master index of saved calculator results and reads entries back from it. Each master
 * row records a name, module id, date, the name of a per-calculator results table, and objectId,
 * which is the id of the row in that table. getSelectedResults follows that link to fetch the
 * stored loanResults column. Subclasses queue their own CREATE statements in createSQLTableQueries
 * and run them in one transaction, the way createTable does for the master table.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.utilities.ProfileUtils;
import com.lormeno.mobileapp.utilities.SmartLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalculatorDataTable extends SmartDbTableBase {
    private static final String TAG = CalculatorDataTable.class.getSimpleName();

    static final public String RESULTS_MASTER_TABLE = "result_master_table";
    static final public String RMT_COL_ID = "id";
    static final public String RMT_COL_NAME = "name";
    static final public String RMT_COL_MODULE_ID = "moduleId";
    static final public String RMT_COL_TABLENAME = "tableName";
    static final public String RMT_COL_DATE = "date";
    static final public String RMT_COL_OBJECT_ID = "objectId";

    static final public String RMT_CREATE =
            "CREATE TABLE IF NOT EXISTS " + RESULTS_MASTER_TABLE + " (" +
                    RMT_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //auto increment id @0
                    RMT_COL_NAME + " TEXT, " + //@1
                    RMT_COL_MODULE_ID + " TEXT, " + //@2
                    RMT_COL_TABLENAME + " TEXT, " + //@3
                    RMT_COL_DATE + " NUMERIC, " + //@4
                    RMT_COL_OBJECT_ID + " NUMERIC" + //@5
                    ")";

    static final public String COLUMN_RESULTS = "loanResults";
    static final public String CALC_REPAYMENT = "results_repayment";


    /**
     * Statements queued for the next creation run. queryCount counts the entries processed in that
     * run, and both are reset only after a successful createTable.
     */
    protected ArrayList<String> createSQLTableQueries = new ArrayList<>();
    protected long queryCount = 0;

    public CalculatorDataTable(Context context) {
        super(context);
        mTableName = RESULTS_MASTER_TABLE;
    }

    /**
     * Adds the master-table statement to whatever is already queued and runs the whole queue in a
     * single transaction, so statements a subclass queued beforehand run here too. On SQLException
     * nothing is committed and false is returned.
     */
    protected boolean createTable()
    {
        //Create the result master table
        SQLiteDatabase db = mDatabaseManager.openDatabase();

        createSQLTableQueries.add(RMT_CREATE);

        try {
            ProfileUtils.startProfile(TAG + ".onCreate()");
            db.beginTransaction();
            for (String sql : createSQLTableQueries) {
                if (sql != null) {
                    SmartLog.v(TAG, "Create Table SQL: " + sql);

                    db.execSQL(sql);
                }
                queryCount += 1;
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            SmartLog.w(TAG, ex.getMessage());
            db.endTransaction();
            mDatabaseManager.closeDatabase();
            return false;
        }
        db.endTransaction();
        mDatabaseManager.closeDatabase();
        ProfileUtils.endProfile(TAG + ".onCreate()");
        // Emptying the queue after success means a later createTable or subclass run does not
        // repeat these statements.
        createSQLTableQueries.clear();
        queryCount = 0;

        return true;
    }


    /**
     * Returns all master rows, newest date first, as ContentValues keyed by the column names. An
     * empty table or a null cursor gives an empty list, and the database is closed before
     * returning.
     */
    public List<ContentValues> getResultMasterTable(){
        List<ContentValues> contentValues = new ArrayList<>();
        String orderby = RMT_COL_DATE + " DESC";
        Cursor cursor = mDatabaseManager.queryTableByColumn(mTableName, null, null, orderby);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SmartLog.d(TAG, "getResultMasterTable: cursor=" + cursor + ", count="+cursor.getCount());
                ContentValues contentValue;
                while (!cursor.isAfterLast()) {
                    contentValue = new ContentValues();
                    contentValue.put(CalculatorDataTable.RMT_COL_ID, cursor.getInt(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_ID)));
                    contentValue.put(CalculatorDataTable.RMT_COL_NAME, cursor.getString(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_NAME)));
                    contentValue.put(CalculatorDataTable.RMT_COL_MODULE_ID, cursor.getString(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_MODULE_ID)));
                    contentValue.put(CalculatorDataTable.RMT_COL_TABLENAME, cursor.getString(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_TABLENAME)));
                    contentValue.put(CalculatorDataTable.RMT_COL_OBJECT_ID, cursor.getInt(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_OBJECT_ID)));
                    // The stored date is read as epoch milliseconds and turned into
                    // locale-formatted text, so the returned date is a display string, not a
                    // number.
                    contentValue.put(CalculatorDataTable.RMT_COL_DATE, (new Date(cursor.getLong(cursor.getColumnIndex(CalculatorDataTable.RMT_COL_DATE)))).toLocaleString());
                    contentValues.add(contentValue);
                    cursor.moveToNext();
                }
                SmartLog.d(TAG, "getResultMasterTable: contentValues count=" + contentValues.size());
            }
            cursor.close();
        }

        mDatabaseManager.closeDatabase();
        return contentValues;
    }

    /**
     * Queries the table named by tableName for the loanResults of the row whose id equals
     * objectId; for example, tableName "results_borrowing" with objectId 7 selects id = 7 in
     * results_borrowing. The returned cursor is left open, so the caller must close it.
     */
    public Cursor getSelectedResults(ContentValues contentValue) {
        SQLiteDatabase db = mDatabaseManager.openDatabase();

        Cursor cur = db.query(contentValue.getAsString(RMT_COL_TABLENAME), new String[] {COLUMN_RESULTS}, RMT_COL_ID + " = " + contentValue.getAsInteger(RMT_COL_OBJECT_ID), null,null,null,null);
        return cur;
    }

}
