package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.lormeno.mobileapp.utilities.AppUtility;

/**
 * This class representing USIL Data table columns and methods to query the table
 *
 */
public class USILDataTable extends SmartDbTableBase {

    private static final String TAG = USILDataTable.class.getSimpleName();

    /**
     * There is one table per module, e.g. mboid "abc" gives "usil_data_table_mboid_abc".
     */
    private static final String USIL_TABLE_FORMAT = "usil_data_table_mboid_%s";

    // database column keys
    public static final String COL_MODULE_MBOID = "module_mboid";
    public static final String COL_TIEM_GUID = "item_guid";

    /***
     * Constructor of USIL-Data table
     * @param context present context
     * @param modMboid module mboid
     */
    public USILDataTable(Context context, String modMboid) {
        super(context);

        String tableName = null;
        // With an invalid mboid, no table name is set and no table is created, so later calls run
        // against an unset mTableName.
        if (AppUtility.isValidString(modMboid)) {
            tableName = String.format(USIL_TABLE_FORMAT, modMboid);
            mTableName = tableName;
            createTableIfNotExists();
        }
    }

    protected boolean createTableIfNotExists() {
        // item_guid has no unique constraint, so insert() can add the same guid more than once.
        // _ID is assigned by SQLite.
        String createTableStatement = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT, %s TEXT);",
                mTableName, BaseColumns._ID, COL_MODULE_MBOID, COL_TIEM_GUID);

        // create item table in SQLite
        mDatabaseManager.execSQLCommand(createTableStatement, true);
        return true;
    }

    /***
     * Check the given item Guid is already exists or not
     * @param itemGuid Guid
     * @return TRUE if Guid is already exist in database otherwise FALSE
     */
    public boolean isItemExist(String itemGuid) {
        boolean isExist = false;
        Cursor cursor = null;
        String selection = COL_TIEM_GUID;
        String[] selectionArgs = { itemGuid };
        cursor = mDatabaseManager.queryTableByColumn(mTableName, selection, selectionArgs, null);

        // Any matching row counts, so duplicate guids still report true.
        if (cursor != null) {
            isExist = cursor.getCount() > 0;
            cursor.close();
        }

        // The database is closed after every check, so each call reopens it.
        mDatabaseManager.closeDatabase();
        return isExist;
    }

    /***
     * SQL query to get the all the item exist with given item guid
     * @param itemGuid item Guid
     * @return Result of the query
     */
    private Cursor queryByGuid(String itemGuid) {
        String selection = COL_TIEM_GUID;
        String[] selectionArgs = { itemGuid };
        Log.d(TAG, "queryByGuid: mTableName=" + mTableName);
        return mDatabaseManager.queryTableByColumn(mTableName, selection, selectionArgs, null);
    }

    /***
     * Insert module mboid and item guid into table.
     * @param modMboid module mboid
     * @param itemGuid item guid
     * @return ID of the inserted row
     */
    public long insert(String modMboid, String itemGuid) {
        // insert data into USIL table
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_MODULE_MBOID, modMboid);
        contentValues.put(COL_TIEM_GUID, itemGuid);
        // Returns the row ID from insertRow for the new row.
        long val = mDatabaseManager.insertRow(mTableName, contentValues);
        return val;
    }

    /***
     * Delete the given item guid from USIL table
     * @param itemGuid item Guid needs to be removed
     *
     * @return result of the delete
     */
    public int delete(String itemGuid) {
        // delete the given row
        String selection = COL_TIEM_GUID;
        String[] selectionArgs = { itemGuid };
        // Removes every row with this guid, including duplicates, and returns how many were
        // deleted.
        int val = mDatabaseManager.deleteSelection(mTableName, selection, selectionArgs);
        return val;
    }
}
