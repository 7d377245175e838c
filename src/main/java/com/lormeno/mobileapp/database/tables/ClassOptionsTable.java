/*
 * Stores per-module class options in a table named after the module's mboid, one row per option
 * with its guid, keyword name, dropdown position and base column name. The constructor creates the
 * table if needed. The three insert overloads add rows under different duplicate rules, and the
 * lookups match on the guid column. Each lookup opens the database through mDatabaseManager and
 * closes it before returning.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
    id : guid
    name : item keyword
 */
public class ClassOptionsTable extends SmartDbTableBase {
    /**
     * For example, mboId "42" gives "class_options_table_mboid_42".
     */
    public static final String CLASS_OPTIONS_TABLE_FORMAT = "class_options_table_mboid_%s";

    public static final String COL_ITEM_ID = "id";
    public static final String COL_ITEM_NAME = "name";
    public static final String COL_DROPDOWN_POS = "dropdown_index";
    public static final String COL_BASE_COL_NAME = "col_name";

    public ClassOptionsTable(Context context, String mboId) {
        super(context);
        mTableName = String.format(CLASS_OPTIONS_TABLE_FORMAT, mboId);

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("ClassOptionsTable: mTableName=" + mTableName);
        }

        createTableIfNotExists();
    }

    /**
     * The SQL uses IF NOT EXISTS, so calling this on an existing table leaves it and its rows
     * unchanged; it always returns true.
     */
    public boolean createTableIfNotExists()
    {
        // _id is the autoincrement key and the guid goes in the separate "id" column, so the same
        // guid can appear in more than one row when an insert path skips the existence check.
        String sql = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT, %s TEXT, %s INTEGER, %s TEXT);",
                mTableName,
                BaseColumns._ID,
                COL_ITEM_ID,
                COL_ITEM_NAME,
                COL_DROPDOWN_POS,
                COL_BASE_COL_NAME);

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("createTableIfNotExists: sql=" + sql);
        }

        SQLiteDatabase db = mDatabaseManager.openDatabase();
        db.execSQL(sql);
        mDatabaseManager.closeDatabase();

        return true;
    }

    /**
     * Returns true when at least one row holds this guid in the id column.
     */
    public boolean containsItem(String guid)
    {
        boolean result = false;
        String[] selectionArgs = {guid};
        Cursor cursor = mDatabaseManager.queryTableByColumn(mTableName, ClassOptionsTable.COL_ITEM_ID, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        mDatabaseManager.closeDatabase();

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("containsItem: mTableName=" + mTableName + ", result=" + result);
        }

        return result;
    }

    /**
     * Inserts only when itemData.mId passes AppUtility.isValidString and no row with that guid
     * exists. Otherwise it returns -1 without writing; on insert it returns the insertRow result.
     */
    public long insertRowIfNotExists(int dropdownPos, ConfigJsonClassOptionData itemData, String baseColName) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("insertRow: mTableName=" + mTableName + ", data.mId=" + itemData.mId);
        }

        long result = -1;

        if (AppUtility.isValidString(itemData.mId) && !containsItem(itemData.mId)) {
            ContentValues values = new ContentValues();
            values.put(ClassOptionsTable.COL_ITEM_ID, itemData.mId);
            values.put(ClassOptionsTable.COL_ITEM_NAME, itemData.mName);
            values.put(ClassOptionsTable.COL_DROPDOWN_POS, dropdownPos);
            values.put(ClassOptionsTable.COL_BASE_COL_NAME, baseColName);

            result = mDatabaseManager.insertRow(mTableName, values);
        }

        return result;
    }

    /**
     * Runs no existence check. If "id" or "name" is missing, the error is printed, nothing is
     * inserted and -1 is returned.
     */
    public long insertRowIfNotExists(JSONObject data, String baseColName) {
        long result;
        ContentValues values = new ContentValues();
        try {
            String id = data.getString("id");
            values.put(ClassOptionsTable.COL_ITEM_ID, id);
            values.put(ClassOptionsTable.COL_ITEM_NAME, data.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        result = mDatabaseManager.insertRow(mTableName, values);
        return result;
    }

    /**
     * Returns 0 when a row with this id already exists, and the replaceRow result otherwise.
     * Unlike the first overload, the check runs a raw query with the id quoted into the SQL text.
     */
    public long insertRowIfNotExists(String id, String value) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put(ClassOptionsTable.COL_ITEM_ID, id);
        values.put(ClassOptionsTable.COL_ITEM_NAME, value);
        // Quotes are doubled so the id can sit inside the quoted literal; for example, a'b becomes
        // a''b.
        String escapedId = id == null ? null : id.replace("'", "''");
        String sql = "SELECT * FROM "+mTableName+" WHERE id = '"+escapedId+"'";
        ArrayList<ContentValues> dataList = mDatabaseManager.rawQueryTable(sql);

        // only write the row when no row with this id exists yet
        if (dataList==null || dataList.size()<=0) {
            result = mDatabaseManager.replaceRow(mTableName, values);
        }
        return result;
    }

    /**
     * Returns an option built from the first row with this guid, or null when none matches. The
     * finally blocks close the cursor and the database even when reading a column throws.
     */
    public synchronized ConfigJsonClassOptionData queryTableByItemId(String guid)
    {
        ConfigJsonClassOptionData cjcod = null;
        String[] selectionArgs = {guid};

        try {
            Cursor cursor = mDatabaseManager.queryTableByColumn(mTableName, ClassOptionsTable.COL_ITEM_ID, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    String id = cursor.getString(cursor.getColumnIndex(ClassOptionsTable.COL_ITEM_ID));
                    String name = cursor.getString(cursor.getColumnIndex(ClassOptionsTable.COL_ITEM_NAME));
                    cjcod = new ConfigJsonClassOptionData(id, name);
                } finally {
                    cursor.close();
                }
            }
        } finally {
            if (mDatabaseManager != null)
            { mDatabaseManager.closeDatabase(); }
        }

        return cjcod;
    }
}
