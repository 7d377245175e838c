/*
 * Holds stateless static helpers that work on a database or cursor handed in by the caller, used
 * by DatabaseManager for dropping tables, turning cursor rows into ContentValues lists and listing
 * table and column names. Helpers that take a close flag close the database themselves only when
 * it is true, which lets the manager pass false and keep its own reference counting.
 */
package com.lormeno.mobileapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public final class DatabaseUtilities { 
    private static final String DROP_TABLE_IF_EXISTS = "drop table if exists ";
 
    private DatabaseUtilities () {
        // Not used.
    }

    public static void dropTableIfExists (SQLiteDatabase database, String table, boolean close) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(database, "dropTableIfExists: table=" + table);
        }
        
        if (database != null) {
            // The IF EXISTS clause makes dropping a missing table a no-op rather than an error;
            // the table name is concatenated, not bound.
            database.execSQL(DROP_TABLE_IF_EXISTS + table);

            if (close) {
                database.close();
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty cursor, and closes any non-null cursor,
     * so the cursor is unusable once this returns.
     */
    public synchronized static ArrayList<ContentValues> getContentValuesAL (Cursor cursor) {
        ArrayList<ContentValues> result = null;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new ArrayList<ContentValues>();

                do {
                    ContentValues values = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(cursor, values);

                    result.add(values);
                } while (cursor.moveToNext());
            }
            
            cursor.close();
        }

        return result;
    }

    public static ArrayList<String> getTableNames (SQLiteDatabase database, boolean close) {
        ArrayList<String> result = new ArrayList<String>();

        if (database != null) {
            // Reads sqlite_master ordered by name, so the list comes back in alphabetical order;
            // it is empty, never null, when there are no tables or no connection.
            Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
            
            if (c != null) {
                while (c.moveToNext()) {
                    String tableName = c.getString(0);

                    // Android creates android_metadata in each database it opens, so it is left
                    // out of the returned names.
                    if ("android_metadata".equals(tableName)) {
                        if (DebugLog.isInDebugMode()) {
                            DebugLog.v("getTableNames: Skip: table=" + tableName);
                        }
                    } else {
                        if (DebugLog.isInDebugMode()) {
                            DebugLog.v("getTableNames: Add: table=" + tableName);
                        }
                        
                        result.add(tableName);
                    }
                }

                c.close();
            }

            if (close) {
                database.close();
            }
        }

        return result;
    }

    public static ArrayList<String> getTableColumns (SQLiteDatabase database, String tableName, boolean close) {
        ArrayList<String> result = null;
        String sql = String.format("PRAGMA table_info(%s)", tableName);
        
        if (database != null) {
            Cursor tableInfo = database.rawQuery(sql, null);
            
            if (tableInfo != null) {
                if (tableInfo.moveToFirst()) {
                    result = new ArrayList<String>();
                    
                    do {
                        // Column 1 of each table_info row is the column name, so the list holds
                        // names in declaration order.
                        result.add(tableInfo.getString(1));
                    } while (tableInfo.moveToNext());
                }
                
                tableInfo.close();
            }
            
            if (close) {
                database.close();
            }
            
        }
        
        return result;
    }

}
