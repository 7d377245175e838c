/*
 * Stores classification entries for one mboId in their own SQLite table, so each mboId gets a
 * separate table whose name puts the mboId into CLASSIFICATIONS_TABLE_NAME_FORMAT. The constructor
 * fixes the table name and then creates the table, so every later call works on that table.
 * insertClassificationsData fills the table from parsed config data. The lookups read it back by
 * parent id, by id or by name, either as ContentValues lists or as single column values.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonClassificationData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassificationsData;

import java.util.ArrayList;

public class ClassificationsTable extends SmartDbTableBase {
    private final static String TAG = ClassificationsTable.class.getSimpleName();
    /**
     * The mboId goes into the name through %s, so mboId "42" gives classifications_table_mboid_42.
     */
    public static final String CLASSIFICATIONS_TABLE_NAME_FORMAT = "classifications_table_mboid_%s"; // % = mboId
    public static final String COL_name = "name";
    public static final String COL_numericCode = "numericCode";
    public static final String COL_id = "id";
    public static final String COL_parentId = "parentId";
    public static final String COL_keywordLevel = "keywordLevel";
    public static final String COL_listPriority = "listPriority";

    public ClassificationsTable(Context context, String mboId) {
        super(context);
        String tableName = String.format(CLASSIFICATIONS_TABLE_NAME_FORMAT, mboId);
        // Must be set before createTableIfNotExists, which builds its SQL from mTableName.
        mTableName = tableName;
        createTableIfNotExists();
    }

    private boolean createTableIfNotExists() {
        // Every data column is TEXT, and the local _id key is separate from the id column that
        // holds the entry's own id. Because the columns are TEXT, ordering by a numeric-looking
        // column such as listPriority compares text, so "10" sorts before "9".
        String sql = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);",
                mTableName,
                "_id",
                COL_name,
                COL_numericCode,
                COL_id,
                COL_parentId,
                COL_keywordLevel,
                COL_listPriority
        );
        Log.d(TAG, "createTableIfNotExists: sql=" + sql);

        mDatabaseManager.execSQLCommand(sql, true);

        return true;
    }

    public void insertClassificationsData(ConfigJsonClassificationsData classificationsData) {
        ArrayList<ContentValues> valuesAL = new ArrayList<>();
        Log.d(TAG, "insertClassificationsData: classificationsData=" + classificationsData.mClassificationDataArr);
        // One ContentValues is built per entry and all of them go to insertRows in a single call.
        // mClassificationDataArr must be non-null; an empty array passes an empty list.
        for (ConfigJsonClassificationData itemData : classificationsData.mClassificationDataArr) {
            ContentValues value = new ContentValues();
            value.put(COL_name, itemData.mName);
            value.put(COL_numericCode, itemData.mNumericCode);
            value.put(COL_id, itemData.mId);
            value.put(COL_parentId, itemData.mParentId);
            value.put(COL_keywordLevel, itemData.mKeywordLevel);
            value.put(COL_listPriority, itemData.mListPriority);
            valuesAL.add(value);
        }

        mDatabaseManager.insertRows(mTableName, valuesAL);
    }

    private Cursor queryByParentId(String parentId, String orderByColumn) {
        String[] selectionData = {parentId};
        // A null orderByColumn leaves the order to the query; otherwise the column is sorted
        // ascending, so "listPriority" becomes "listPriority ASC".
        String orderBy = orderByColumn!=null ? orderByColumn+" ASC":null;
        Cursor cursor = mDatabaseManager.queryTableByColumn(mTableName, COL_parentId, selectionData, orderBy);
        return cursor;
    }

    public ArrayList<ContentValues> getContentsByParentId(String parentId, String orderByColumn) {
        Cursor cursor = queryByParentId(parentId, orderByColumn);
        // getContentValuesAL turns the cursor's rows into ContentValues keyed by column name.
        ArrayList<ContentValues> valuesAL = mDatabaseManager.getContentValuesAL(cursor, true);
        return valuesAL;
    }

    /**
     * Runs sql as given with no bind arguments, so the caller must supply a complete statement and
     * close the returned cursor.
     */
    public Cursor rawQuery(String sql) {
        Cursor cursor;
        SQLiteDatabase db;
        String[] selectionArgs = null;

        db = mDatabaseManager.openDatabase();
        cursor = db.rawQuery(sql, selectionArgs);

        return cursor;
    }

    public String getCategoryNameFromId(String id) {
        String categoryName = null;

        mDatabaseManager.openDatabase();
        // sqlEscapeString quotes the value and doubles inner quotes, so Kids' Toys becomes 'Kids''
        // Toys'. A null id becomes the text null through String.valueOf and matches only that
        // string.
        String sql = "SELECT name FROM " + mTableName + " WHERE id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        Cursor classificationCursor = rawQuery(sql);
        if (classificationCursor != null) {
            // Only the first matching row is read; with no match the result stays null.
            if (classificationCursor.moveToFirst()) {
                categoryName = classificationCursor.getString(0);
                Log.d(TAG, "classification name=" + categoryName);
                classificationCursor.close();
            }
        }
        mDatabaseManager.closeDatabase();

        return categoryName;
    }

    public String getCategoryIdFromName(String name) {
        String categoryId = null;

        mDatabaseManager.openDatabase();
        // Works like getCategoryNameFromId in reverse: it uses the same escaping, matches on name
        // and returns the first row's id, or null when nothing matches.
        String sql = "SELECT id FROM " + mTableName + " WHERE name = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
        Cursor classificationCursor = rawQuery(sql);
        if (classificationCursor != null) {
            if (classificationCursor.moveToFirst()) {
                categoryId = classificationCursor.getString(0);
                Log.d(TAG, "classification id=" + categoryId);
                classificationCursor.close();
            }
        }
        mDatabaseManager.closeDatabase();

        return categoryId;
    }
}
