/*
 * Holds one module's links from classification ids to item ids in a table named after the module's
 * mboid, created on construction. insertCTIData writes one row per link from the parsed config
 * data, and queryByClassificationId returns a cursor over the links for one classification.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonCTIData;
import com.lormeno.mobileapp.config_json.ConfigJsonCTIsData;

import java.util.ArrayList;

public class ClassificationToItemsTable extends SmartDbTableBase {
    private static final String TAG = ClassificationToItemsTable.class.getSimpleName();

    public static final String CTI_TABLE_NAME_FORMAT = "classification_to_items_table_mboid_%s";

    public static final String COL_classificationId = "classificationId";
    public static final String COL_itemId = "itemId";

    public ClassificationToItemsTable(Context context, String mboId) {
        super(context);
        mTableName = String.format(CTI_TABLE_NAME_FORMAT, mboId);
        createTableIfNotExists();
    }

    /**
     * IF NOT EXISTS keeps an existing table and its rows, and the method always returns true.
     */
    private boolean createTableIfNotExists()
    {
        setTableName(mTableName);

        String sql = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT, %s TEXT);",
                mTableName,
                BaseColumns._ID,
                COL_classificationId,
                COL_itemId);

        Log.d(TAG, "createTable: sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);

        return true;
    }

    /**
     * Rows are added without checking for existing ones, so inserting the same data twice stores
     * each link twice.
     */
    public void insertCTIData(ConfigJsonCTIsData ctisData) {
        ArrayList<ContentValues> valuesList = new ArrayList<>();
        for (ConfigJsonCTIData ctiData : ctisData.mCTIDataArr) {
            ContentValues values = new ContentValues();
            values.put(COL_classificationId, ctiData.mClassificationId);
            values.put(COL_itemId, ctiData.mCTIItemId);
            valuesList.add(values);
        }
        mDatabaseManager.insertRows(mTableName, valuesList);
    }

    /**
     * The cursor is returned open, and the caller must close it.
     */
    public Cursor queryByClassificationId(String classificationId) {
        return mDatabaseManager.queryTableByColumn(mTableName, COL_classificationId, new String[]{classificationId}, null);
    }
}
