/*
 * Gives table classes a common wrapper around the DatabaseManager singleton, tied to one table
 * through mTableName. Most instance methods forward to the manager with that name, so a subclass
 * must set mTableName, through its constructor or setTableName, before it queries or writes. Some
 * checks return a fixed default when no name is set, and small static and protected helpers build
 * SQL text for subclasses.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.DatabaseManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class SmartDbTableBase {

    public static final String BASE_COLUMNS_ID = "_id";
    public static final String WHERE_COL_ID = BASE_COLUMNS_ID + "=?";

    protected Context mContext;
    protected DatabaseManager mDatabaseManager;
    protected SQLiteQueryBuilder mQueryBuilder;
    protected String mTableName;

    public SmartDbTableBase(Context context){
        mContext = context;
        mDatabaseManager = DatabaseManager.getInstance();
        mQueryBuilder = new SQLiteQueryBuilder();
    }

    /**
     * Returns a selection with one "?" per argument, to be bound to the same array. For example,
     * column "guid" with three arguments gives "guid IN (?, ?, ?)". A null or empty array gives
     * null, which selects every row.
     */
    public static String formQuerySelection(String column, String[] arr) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "formQuerySelection()", column, arr);
        }

        // one placeholder per argument: the first is in the opening, the rest are appended.
        String selection = null;
        if (arr != null && arr.length > 0) {
            selection = column + " IN (?";
            for (int i = 1; i < arr.length; i++) {
                selection += ", ?";
            }
            selection += ")";
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("---", selection);
        }
        return selection;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    public void closeDatabase() {
        mDatabaseManager.closeDatabase();
    }

    public boolean addColumns(ArrayList<ColumnInfo> colArr) {
        boolean result = false;

        // With no table name set this reports false and the manager is not called.
        if (mTableName != null) {
            result = mDatabaseManager.addColumns(mTableName, colArr);
        }

        return result;
    }

    public boolean exists() {
        boolean result = false;

        if (mTableName != null) {
            result = mDatabaseManager.tableExists(mTableName);
        }

        return result;
    }

    /**
     * Uses the name passed in rather than mTableName, so it can drop any table. A null name does
     * nothing.
     */
    public void dropTableIfExists(String tableName) {
        if (tableName != null) {
            mDatabaseManager.dropTableIfExists(tableName);
        }
    }

    public boolean isEmptyOrNotExists() {
        // With no table name set, the table is reported as empty or missing.
        boolean result = true;
        if (mTableName != null) {
            result = mDatabaseManager.tableEmptyOrNotExists(mTableName);
        }

        return result;
    }

    public boolean isEmpty() {
        boolean result = true;
        if (mTableName != null) {
            result = mDatabaseManager.tableEmpty(mTableName);
        }

        return result;
    }

    public ArrayList<ContentValues> getContentValues(String[] projection, String selection, String[] selectionArgs,
                                                     String sortOrder) {
        // Unlike getContentValuesByColumn, this method does not close the cursor after the manager
        // reads it.
        Cursor cursor = queryTable(projection, selection, selectionArgs, sortOrder);
        return mDatabaseManager.getContentValuesAL(cursor, true);
    }

    public Cursor queryTable(String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        return mDatabaseManager.queryTable(mTableName, projection, selection, selectionArgs, sortOrder);
    }

    public ArrayList<ContentValues> rawQueryTable(String queryStr){
        return mDatabaseManager.rawQueryTable(queryStr);
    }

    public ArrayList<ContentValues> getContentValuesByColumn(String colName, String[] selectionArgs,
                                                             String sortOrder) {
        Cursor cursor = queryTableByColumn(colName, selectionArgs, sortOrder);
        ArrayList<ContentValues> valuesAL = mDatabaseManager.getContentValuesAL(cursor, true);
        // The cursor is closed here after its rows are copied into ContentValues.
        if (cursor != null) {
            cursor.close();
        }

        return valuesAL;
    }

    public Cursor queryTableByColumn(String colName, String[] selectionArgs,
                                     String sortOrder) {
        return mDatabaseManager.queryTableByColumn(mTableName, colName, selectionArgs, sortOrder);
    }

    public int deleteSelection(String selectionCol, String[] selectionArgs){
        return mDatabaseManager.deleteSelection(mTableName, selectionCol, selectionArgs);
    }

    public void emptyTable() {
        mDatabaseManager.emptyTable(mTableName);
    }

    public boolean containsColumn(String colName) {
        return mDatabaseManager.containsColumn(mTableName, colName);
    }

    public long insertRow(ContentValues values) {
        return mDatabaseManager.insertRow(mTableName, values);
    }

    public long insertRows(ArrayList<ContentValues> valuesAL) {
        return mDatabaseManager.insertRows(mTableName, valuesAL);
    }

    public boolean replaceRows(ArrayList<ContentValues> valuesAL) {
        return mDatabaseManager.replaceRows(mTableName, valuesAL);
    }

    public long replaceRow(ContentValues values) {
        return mDatabaseManager.replaceRow(mTableName, values);
    }

    public long updateRow(ContentValues values, String whereClause, String whereArg) {
        return mDatabaseManager.updateRow(mTableName, values, whereClause, whereArg);
    }

    /**
     * Sets colName to intValue only on rows whose MAF_IsCreatedOnDevice and MAF_IsUpdatedOnDevice
     * are both 0. For example, colName "x" with 1 gives "UPDATE t SET x = '1' WHERE
     * MAF_IsCreatedOnDevice = '0' AND MAF_IsUpdatedOnDevice = '0'". It returns true once the
     * statement is sent, whatever the number of rows it changes.
     */
    public boolean resetIntegerColumn(String colName, int intValue) {
        boolean result = false;

        // An empty or missing table gets no statement and returns false.
        if (!isEmptyOrNotExists()) {
            String sql = String.format("UPDATE %s SET %s = '%d' WHERE %s = '%d' AND %s = '%d'",
                    mTableName, colName, intValue, "MAF_IsCreatedOnDevice", 0,
                    "MAF_IsUpdatedOnDevice", 0);

            mDatabaseManager.execSQLCommand(sql, true);
            result = true;
        }

        return result;
    }

    /**
     * Expects at least one column, because the closing ");" is written only with the last entry.
     * Each entry adds its name and declared type after the autoincrement key column.
     */
    protected String formSqlForCreateTableIfNotExists(String intPrimaryKeyCol, ColumnInfo[] colInfoArr) {
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, ",
                mTableName, intPrimaryKeyCol);

        for (int i = 0; i < colInfoArr.length; i++) {
            sql += String.format("%s %s", colInfoArr[i].mColName, colInfoArr[i].mColType);
            if (i < colInfoArr.length -1) {
                sql += ", ";
            } else {
                sql += ");";
            }
        }

        return sql;
    }
}
