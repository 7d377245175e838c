/*
 * Wraps one shared SQLite connection for the app behind a process-wide singleton and offers
 * table-level helpers for inserting, replacing, updating, deleting, querying and inspecting
 * tables. initialize must run before getInstance, which throws otherwise. Every helper brackets
 * its work with openDatabase and closeDatabase, which keep a reference count so that nested or
 * overlapping users share one writable connection that is closed only when the last user releases
 * it. Methods that return a Cursor leave their open count held, so the caller must later call
 * closeDatabase or pass the cursor to getContentValuesAL with close set to true. Most public
 * methods are synchronized on the singleton, which serializes access to the shared connection and
 * counter.
 */
package com.lormeno.mobileapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    /**
     * Counting a constant per row makes the query return exactly one row holding the table's row
     * count, which tableEmpty and tableEmptyOrNotExists read from column 0.
     */
    private static final String SELECT_COUNT_1_FROM = "select count(1) from ";
    /**
     * Used by queryTableFirstRow and containsColumn; the table name is substituted by
     * String.format rather than bound, because SQLite cannot bind identifiers.
     */
    private static final String SELECT_FROM_S_LIMIT_1 = "SELECT * FROM %s LIMIT 1";

    private static DatabaseManager sInstance;
    /**
     * Static and set once by initialize, so every later openDatabase call fetches its connection
     * from the same helper.
     */
    private static SmartDbOpenHelper sDatabaseHelper;

    private SQLiteDatabase mDatabase;
    /**
     * Number of callers currently holding the connection; it rises on each openDatabase call and
     * falls on closeDatabase, and the connection is closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();


    /**
     * Shortcut for initialize with no helper, which makes the manager build its own
     * SmartDbOpenHelper from the context.
     */
    public static synchronized void initialize (Context context) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "initialize()", context, "---");
        }
        
        initialize(context, null);
    }

    public static synchronized void initialize (Context context, SmartDbOpenHelper helper) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "initialize(context, helper)", context, helper);
        }
        
        // Only the first call has any effect; later calls, including ones passing a different
        // helper, leave the existing instance and helper unchanged.
        if (sInstance == null) {
            sInstance = new DatabaseManager();
            
            if (helper == null) {
                sDatabaseHelper = new SmartDbOpenHelper(context);
            } else {
                sDatabaseHelper = helper;
            }
        }
    }

    public static synchronized DatabaseManager getInstance () {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getInstance()", sInstance, "---");
        }
        
        if (sInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initialize(..) method first.");
        }

        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase () {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "openDatabase()", mOpenCounter.get(), "---");
        }
        
        // Only the transition from 0 to 1 fetches the connection; for example, two opens followed
        // by one close leave the count at 1 and the same connection in use, and the second close
        // brings it to 0 and closes it.
        if (mOpenCounter.incrementAndGet() == 1) {
            if (DebugLog.isInDebugMode()) {
                DebugLog.d("Opening Database", mOpenCounter.get());
            }
            mDatabase = sDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase () {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "closeDatabase()", mOpenCounter.get(), "---");
        }
        
        // The count is decremented only while the connection is open, so a close call made when no
        // connection is held leaves the counter untouched.
        if (mDatabase != null && mDatabase.isOpen()) {
            if (mOpenCounter.decrementAndGet() == 0) {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Closing Database", mOpenCounter.get());
                }
                mDatabase.close();
            }
        }
    }

    public synchronized boolean bulkInsertQuery (String table, List<String> sortIds, String kvKey) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "bulkInsertQuery()", table, sortIds, kvKey, "---");
        }
        
        SQLiteDatabase db = openDatabase();
        // One ContentValues instance is reused for every row; put overwrites kvKey each time, so
        // each inserted row carries a single column, for example sortIds ["a","b"] give two rows
        // with kvKey set to "a" and then "b".
        ContentValues values = new ContentValues();
        boolean result = true;

        if (db != null) {
            db.beginTransaction();
            try {
                for (String id : sortIds) {
                    values.put(kvKey, id);
                    // On a failed insert the loop stops, but setTransactionSuccessful still runs,
                    // so rows inserted before the failure are committed and the method returns
                    // false.
                    if (db.insert(table, null, values) == -1) {
                        result = false;
                        break;
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException exc) {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.w(exc);
                }
                result = false;
            } finally {
                db.endTransaction();
            }

            closeDatabase();
        }

        return result;
    }

    //runs a custom command
    public synchronized void execSQLCommand (String str, boolean drop) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "execSQLCommand()", str, drop, "---");
        }
        
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            try {
                // Any exception from execSQL propagates to the caller, but the finally block still
                // releases the open count first.
                db.execSQL(str);
            } finally {
                closeDatabase();
            }
        }
    }

    public synchronized boolean addColumns (String table, ArrayList<ColumnInfo> list) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "addColumns()", table, list, "---");
        }
        
        if (list != null) {
            SQLiteDatabase db = openDatabase();

            if (db != null)
            {
                // Each ColumnInfo becomes its own statement, for example table "t" with column
                // "age" of type "INTEGER" gives "ALTER TABLE t ADD COLUMN age INTEGER".
                String str = "ALTER TABLE " + table + " ADD COLUMN ";

                // No transaction wraps the loop, so columns added before a failing statement stay
                // added; the exception propagates after closeDatabase runs, and when no exception
                // occurs the method returns true.
                try {
                    for (ColumnInfo info : list)
                    {
                        db.execSQL(str + info.mColName + " " + info.mColType);
                    }
                } finally {
                    closeDatabase();
                }
            }
        }

        return true;
    }

    public synchronized long updateRow (String table, ContentValues values, String key, String value) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "updateRow()", table, values, key, value, "---");
        }
        
        SQLiteDatabase db = openDatabase();
        String[] selectionArgs = new String[]{value};
        // The value is passed as a bind argument alongside the selection built from the key
        // column, rather than being placed into the SQL text.
        String selection = SmartDbTableBase.formQuerySelection(key, selectionArgs);
        long result = 0;

        if (db != null) {
            // update returns the number of rows changed, so 0 means no row matched; it also stays
            // 0 when no connection was obtained.
            result = db.update(table, values, selection, selectionArgs);
            closeDatabase();
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v(String.format("updateRow: table=%s, where=%s, result=%d", table, selection, result));
        }

        return result;
    }

    public synchronized boolean replaceRows(String table, ArrayList<ContentValues> valuesAL) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "replaceRows()", table, valuesAL, "---");
        }
        
        boolean result = true;

        // The outer try catches an SQLException thrown by replaceOrThrow after the inner finally
        // has already released the connection, so the counter is balanced on both paths.
        try {
            SQLiteDatabase db = openDatabase();

            if (db != null) {
                try {
                    // Each replace is committed on its own because no transaction is opened, so
                    // rows written before a failure remain in the table.
                    for (ContentValues values : valuesAL) {
                        if (db.replaceOrThrow(table, null, values) == -1) {
                            result = false;
                            break;
                        }
                    }
                } finally {
                    closeDatabase();
                }
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public synchronized long replaceRow (String table, ContentValues values) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "replaceRow()", table, values, "---");
        }

        long result = -1;
        
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            db.beginTransaction();
            try {
                // Returns the row id of the inserted or replacing row; on an exception the
                // transaction is not marked successful, it is rolled back, and -1 is returned.
                result = db.replaceOrThrow(table, null, values);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                closeDatabase();
            }
        }
        
        return result;
    }

    public synchronized long insertRows (String table, ArrayList<ContentValues> valuesAL) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "insertRows()", table, "---");
        }
        
        long result = -1;

        SQLiteDatabase db = openDatabase();

        if (db != null) {
            db.beginTransaction();
            try {
                for (ContentValues values : valuesAL) {
                    long insertResult = db.insertOrThrow(table, null, values);
                    
                    // a failed insert leaves the transaction uncommitted
                    if (insertResult == -1) {
                        // Returning from inside the try still runs the finally block, so the
                        // transaction is ended and the connection released before the caller sees
                        // -1.
                        return -1;
                    }
                }
                
                // On success the result is the number of rows inserted, not a row id, for example
                // 3 for a list of three ContentValues.
                result = valuesAL.size();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                closeDatabase();
            }
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v(result);
        }
        
        return result;
    }

    public synchronized long insertRow (String table, ContentValues values) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "insertRow()", table, "---");
        }
        
        long result = -1;

        SQLiteDatabase db = openDatabase();
        
        if (db != null) {
            db.beginTransaction();
            try {
                // Gives the new row id; an SQLException is caught and leaves the result at -1, and
                // the transaction then rolls back.
                result = db.insertOrThrow(table, null, values);
                db.setTransactionSuccessful();
            }
            catch (SQLException e){
                e.printStackTrace();
            } finally {
                db.endTransaction();
                closeDatabase();
            }
        }
        
        return result;
    }

    public synchronized ArrayList<ContentValues> rawQueryTable(String query) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "rawQueryTable()", query, "---");
        }
        
        Cursor cur = null;
        ArrayList<ContentValues> result = null;
        SQLiteDatabase db = openDatabase();
        
        if (db != null) {
            try {
                cur = db.rawQuery(query, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // A cursor with rows is handed to getContentValuesAL with close true, which closes
            // both the cursor and the connection; the else branch does the same cleanup itself, so
            // either way the method returns with the open count released.
            if (cur != null && cur.moveToFirst()) {
                result = getContentValuesAL(cur, true);
            } else {
                if (cur != null) {
                    cur.close();
                }
                closeDatabase();
            }
        }
        
        // Null, not an empty list, when the query failed or produced no rows.
        return result;
    }

    public synchronized ArrayList<ContentValues> getContentValuesAL (String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getContentValuesAL()", tableName, projection, selection, selectionArgs, sortOrder, "---");
        }
        
        // queryTable leaves the connection open; the close flag below releases it, and that
        // happens even when the cursor is null.
        Cursor c = queryTable(tableName, projection, selection, selectionArgs, sortOrder);
        
        return getContentValuesAL(c, true);
    }

    public synchronized ArrayList<ContentValues> getContentValuesAL (Cursor cursor, boolean close) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getContentValuesAL()", cursor, close, "---");
        }
        
        // The helper always closes a non-null cursor, so callers must not use the cursor
        // afterwards.
        ArrayList<ContentValues> result = DatabaseUtilities.getContentValuesAL(cursor);

        if (close) {
            closeDatabase();
        }

        return result;
    }

    public ArrayList<String> getTableNames () {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getTableNames()", "---");
        }
        
        // openDatabase is called inline so the shared connection is passed with close false, and
        // the explicit closeDatabase then balances the count instead of closing the connection
        // directly.
        ArrayList<String> result = DatabaseUtilities.getTableNames(openDatabase(), false);

        closeDatabase();

        return result;
    }

    public ArrayList<String> getTableColumns (String table) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getTableColumns()", table, "---");
        }
        
        ArrayList<String> result = DatabaseUtilities.getTableColumns(openDatabase(), table, false);

        closeDatabase();

        return result;
    }

    public synchronized void emptyTable (String tableName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "emptyTable()", tableName, "---");
        }
        
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            // Passing a null where clause deletes every row while keeping the table and its
            // schema.
            db.delete(tableName, null, null);
            closeDatabase();
        }
    }

    public synchronized Cursor queryTable(String tableName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "queryTable()", tableName, "---");
        }
        
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("queryTable: table=" + tableName);
        }

        // A null column list makes the query return every column.
        return queryTable(tableName, null);
    }

    public synchronized Cursor queryTable(String tableName, String[] columns) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "queryTable()", tableName, columns, "---");
        }
        
        return queryTable(tableName, columns, null, null, null);
    }

    public synchronized Cursor queryTable(String tableName, String[] columns, String selection, String[] selectionArgs, String sortBy) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "queryTable()", tableName, columns, selection, selectionArgs, sortBy, "---");
        }
        
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            try {
                // Failures are caught and logged, leaving a null cursor; in every case the open
                // count stays incremented, so the caller must release it.
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null, sortBy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    public synchronized Cursor queryTableByColumn (String table, String whereColumn, String[] selArgs, String orderId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "queryTableByColumn()", table, whereColumn, selArgs, selArgs, orderId, "---");
        }
        
        Cursor cur = null;
        String where = null;
        String[] selectionArgs = selArgs;
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            // When no valid column is given, the bind arguments are dropped as well, because a
            // null where clause with leftover arguments would not match placeholders; the query
            // then returns all rows ordered by orderId.
            if (AppUtility.isValidString(whereColumn)) {
                where = SmartDbTableBase.formQuerySelection(whereColumn, selArgs);
            } else {
                selectionArgs = null;
            }

            try {
                cur = db.query(table, null, where, selectionArgs, null, null, orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return cur;
    }

    public synchronized ContentValues getTableFirstRowValues (String table) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getTableFirstRowValues()", "---");
        }
        
        Cursor cu = queryTableFirstRow(table);
        // getContentValuesAL closes the cursor and releases the count taken by queryTableFirstRow;
        // the result is null when the table is empty or the query failed.
        ArrayList<ContentValues> valuesAL = getContentValuesAL(cu, true);

        return (valuesAL != null && valuesAL.size() > 0) ? valuesAL.get(0) : null;
    }

    public synchronized Cursor queryTableFirstRow (String table) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getTableFirstRowValues()", table, "---");
        }
        
        Cursor cur = null;
        // LIMIT 1 keeps the cursor small; a missing table makes rawQuery throw, which is caught
        // and turns into a null cursor that callers such as tableExists read as absence.
        String statement = String.format(SELECT_FROM_S_LIMIT_1, table);
        SQLiteDatabase db = openDatabase();
        
        if (db != null) {
            try {
                cur = db.rawQuery(statement, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cur;
    }

    public synchronized boolean containsColumn (String table, String column) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "containsColumn()", table, column, "---");
        }
        
        boolean result = false;
        Cursor cur = null;
        String statement = String.format(SELECT_FROM_S_LIMIT_1, table);
        SQLiteDatabase db = openDatabase();
        
        if (db != null) {
            try {
                cur = db.rawQuery(statement, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The column names come from the cursor metadata, so an empty table is tested as well.
            if (cur != null) {
                // getColumnIndex returns -1 for an unknown column; if the query itself failed, for
                // example on a missing table, the cursor is null and the result stays false.
                int index = cur.getColumnIndex(column);

                if (index != -1) {
                    result = true;
                }

                cur.close();
            }

            closeDatabase();
        }

        return result;
    }

    public synchronized boolean tableExists(String tableName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "tableExists()", tableName, "---");
        }
        
        boolean result = false;
        // A non-null cursor means the query compiled, which implies the table exists;
        // closeDatabase then balances the open performed inside queryTableFirstRow whether or not
        // a cursor came back.
        Cursor cu = queryTableFirstRow(tableName);

        if (cu != null) {
            result = true;
            cu.close();
        }

        closeDatabase();

        return result;
    }

    public synchronized boolean tableEmptyOrNotExists(String tableName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "tableEmptyOrNotExists()", tableName, "---");
        }
        
        boolean result = true;

        // tableExists runs first so the count query below is not issued against a missing table; a
        // missing table is reported as true, the same as an empty one.
        if (tableExists(tableName)) {
            SQLiteDatabase db = openDatabase();
            
            if (db != null) {
                Cursor cur = db.rawQuery(SELECT_COUNT_1_FROM + tableName, null);
                
                if (cur != null) {
                    // The count query yields one row; a stored count above 0 is the only way the
                    // result becomes false.
                    if (cur.getCount() > 0) {
                        cur.moveToFirst();

                        int rows = cur.getInt(0);

                        if (rows > 0) {
                            result = false;
                        }

                        cur.close();
                    }
                }
                
                closeDatabase();
            }
        }

        return result;
    }

    public synchronized boolean tableEmpty (String tableName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "tableEmpty()", tableName, "---");
        }
        
        boolean result = true;
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            // Unlike tableEmptyOrNotExists, this does not check that the table exists first, so a
            // missing table makes rawQuery throw instead of returning true.
            Cursor cur = db.rawQuery(SELECT_COUNT_1_FROM + tableName, null);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    int rows = cur.getInt(0);

                    if (rows > 0) {
                        result = false;
                    }

                    cur.close();
                }
            }
            
            closeDatabase();
        }

        return result;
    }

    public synchronized int countTableRows(String tableName, String... columns) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "countTableRows()", tableName, columns, "---");
        }
        
        int result = -1;
        SQLiteDatabase db = openDatabase();

        if (db != null) {
            // Rows are counted by fetching them all and reading getCount; the result is -1 only
            // when no connection was obtained.
            Cursor cursor = db.query(tableName, columns, null, null, null, null, null);
            
            if (cursor != null) {
                result = cursor.getCount();
                cursor.close();
            }
            
            closeDatabase();
        }

        return result;
    }

    public synchronized int deleteSelection(String table, String col, String[] values) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "deleteSelection()", table, col, values, "---");
        }
        
        SQLiteDatabase db = openDatabase();
        // The same values array is used as bind arguments for the where clause built from the
        // column, and the returned count is the number of rows deleted.
        String where = SmartDbTableBase.formQuerySelection(col, values);
        int result = 0;

        if (db != null) {
            result = db.delete(table, where, values);
            closeDatabase();
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v(String.format("deleteSelection: table=%s, column=%s, result=%d", table, col, result));
        }

        return result;
    }

    public synchronized void dropTableIfExists (String table) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "dropTableIfExists()", table, "---");
        }
        
        mDatabase = openDatabase();
        // close is false because closing the shared connection directly would bypass the counter;
        // closeDatabase on the next line releases it instead.
        DatabaseUtilities.dropTableIfExists(mDatabase, table, false);
        closeDatabase();
    }
}
