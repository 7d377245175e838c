/*
 * Shared base for converters that move tables out of the legacy "BaseAppImpl" database. The
 * constructor reads the legacy file's stored version and opens a SmartDbOpenHelper on it at that
 * version. Subclasses then read old tables through mSrcDbOpenHelper, use getStringFromOldRow to
 * default missing values, and call cleanupOldDatabase per table, so the file is deleted once its
 * last table is dropped.
 */
package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lormeno.mobileapp.database.SmartDbOpenHelper;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;

import java.io.File;
import java.util.ArrayList;

/**
 * Perform Table copying from old database to new database.
 */
public abstract class TableConverterBase {
    private static final String TAG = TableConverterBase.class.getSimpleName();

    public static final String OLD_DATABASE_NAME = "BaseAppImpl";

    protected Context mContext = null;

    protected SmartDbOpenHelper mSrcDbOpenHelper = null;

    public TableConverterBase(Context context) {
        mContext = context;

        // The file is opened read-only just to read its user version, and it is closed before the
        // helper is created with that same version. SQLiteDatabase.openDatabase throws if the file
        // is absent, so oldDatabaseExist can be checked before a converter is constructed.
        String dbPath = mContext.getDatabasePath(OLD_DATABASE_NAME).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        int dbVer = db.getVersion();
        db.close();
        Log.d(TAG, "Database Path: " + dbPath + ", Ver:" + dbVer);

        mSrcDbOpenHelper = new SmartDbOpenHelper(mContext, OLD_DATABASE_NAME, dbVer);
    }

    public static boolean oldDatabaseExist(Context context) {
        boolean result = false;
        File dbFile = context.getDatabasePath(OLD_DATABASE_NAME);
        if (dbFile != null && dbFile.exists())
        { result = true; }

        Log.d(TAG, "oldDatabaseExist: " + result);
        return result;
    }

    /**
     * Returns true only when the file deletion ran and succeeded. While other tables remain it
     * returns false, even though the named table was dropped.
     */
    protected boolean cleanupOldDatabase(String oldTableName) {
        boolean result = false;
        mSrcDbOpenHelper.dropTableIfExists(oldTableName);
        ArrayList<String> tableNames = mSrcDbOpenHelper.getTableNames();
        if (tableNames.size() == 0) {
            result = mContext.deleteDatabase(OLD_DATABASE_NAME);
        }

        return result;
    }

    /**
     * Returns "" when the key is absent; a key that is present with a null value yields null from
     * ContentValues.getAsString.
     */
    protected String getStringFromOldRow(String key, ContentValues oldRow) {
        String value = "";
        if (oldRow.containsKey(key)) {
            value = oldRow.getAsString(key);
        }

        return value;
    }

    protected boolean tarTableContainsColumn(SmartDbTableBase tarTable, String column) {
        return tarTable.containsColumn(column);
    }
}
