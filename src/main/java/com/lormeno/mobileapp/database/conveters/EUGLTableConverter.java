/*
 * Copies the old per-module list tables from the legacy database into new ListDataTable tables,
 * then drops each old table. convertEUGLTables reads each module's "mboid". convertEUGLTable then
 * finds the old table "ListItems_<mboid>", collects its columns whose names start with "soln" into
 * mDataCols, creates the new table with those columns and inserts every old row as mapped by
 * convertEUGLRow. mDataCols and mNewEUGLTable are replaced for each module, so convertEUGLRow
 * depends on convertEUGLTable having set mDataCols for the same table first.
 */
package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.ListDataTable;

import java.util.ArrayList;

/**
 * Perform Table copying from old database to new database.
 */
public class EUGLTableConverter extends TableConverterBase {
    private static final String TAG = EUGLTableConverter.class.getSimpleName();

    private static final String OLD_EUGL_TABLE_FORMAT = "ListItems_%s";
    private static final String OLD_EUGL_COL_CREATEDDATE = "createdDate";
    private static final String OLD_EUGL_COL_GUID = "id";
    private static final String OLD_EUGL_COL_CLASSIFICATION = "classification";
    private static final String OLD_EUGL_COL_KEYWORD = "keyword";
    private static final String OLD_EUGL_DATA_COL_PREFIX = "soln";

    /**
     * Both hold state for the module currently being converted and are overwritten by each
     * convertEUGLTable call.
     */
    private ListDataTable mNewEUGLTable = null;
    private ArrayList<String> mDataCols = null;

    public EUGLTableConverter(Context context) {
        super(context);
    }

    /**
     * Modules are converted one after another in list order. Each entry needs an "mboid" value,
     * which becomes the suffix of both the old and the new table name.
     */
    public void convertEUGLTables(ArrayList<ContentValues> euglModules) {
        for (ContentValues values : euglModules) {
            String moduleId = values.getAsString("mboid");
            convertEUGLTable(moduleId);
        }
    }

    private void convertEUGLTable(String moduleMboId) {
        // For example, an mboid of "42" gives the old table name "ListItems_42".
        String oldTableName = String.format(OLD_EUGL_TABLE_FORMAT, moduleMboId);
        if (mSrcDbOpenHelper.oldTableExists(oldTableName)) {
            ArrayList<ContentValues> oldTableRows = mSrcDbOpenHelper.getContentValuesAL(oldTableName, null, null,
                    null, null);

            // An empty or missing old table creates no new table, but the cleanup below still
            // drops the old table name.
            if (oldTableRows != null && oldTableRows.size() > 0) {
                Log.d(TAG, "convertEUGLTable: oldTableRows Size=" + oldTableRows.size());

                ArrayList<String> oldTableCols = mSrcDbOpenHelper.getTableColumns(oldTableName);
                mDataCols = new ArrayList<>();
                for (String col : oldTableCols) {
                    // Only the "soln" columns are carried over one to one; the fixed columns are
                    // mapped by name in convertEUGLRow.
                    if (col.startsWith(OLD_EUGL_DATA_COL_PREFIX)) {
                        Log.d(TAG, "convertEUGLTable: col=" + col);
                        mDataCols.add(col);
                    }
                }

                mNewEUGLTable = new ListDataTable(mContext, moduleMboId);
                boolean createResult = mNewEUGLTable.createTableIfNotExists(mDataCols);

                Log.d(TAG, "convertEUGLTable: dataColsSet Size=" + oldTableCols.size() + ", mDataCols Size=" + mDataCols.size()
                        + ", createResult=" + createResult);

                ArrayList<ContentValues> newTableRows = new ArrayList<>();
                for (ContentValues oldRow : oldTableRows) {
                    newTableRows.add(convertEUGLRow(moduleMboId, oldRow));
                }

                long result = mNewEUGLTable.insertRows(newTableRows);

                Log.d(TAG, "convertEUGLTable: insert result=" + result);
            }
        }

        // Runs whether or not the old table existed or held rows, and deletes the whole legacy
        // file once no tables are left in it.
        boolean delDb = cleanupOldDatabase(oldTableName);
        Log.d(TAG, "copyEUGLTable: delDb=" + delDb);
    }

    /**
     * Builds the new-table row from fixed mappings: createdDate becomes update_time_millis, id
     * becomes guid, classification and keyword keep their names, and each column in mDataCols is
     * copied under its own name. Keys absent from the old row are stored as empty strings.
     */
    private ContentValues convertEUGLRow(String moduleMboId, ContentValues oldRow) {
        ContentValues newRow = new ContentValues();

        String newCol;
        String oldCol;
        String value;

        // Set all flags to old, set timestamp to update_time_millis
        newRow.put("version", "old euql");
        newCol = "update_time_millis";
        oldCol = OLD_EUGL_COL_CREATEDDATE;
        value = "";
        if (oldRow.containsKey(oldCol)) {
            // The long is appended to an empty string, so the timestamp is stored as its decimal
            // text; for example, 1500 becomes "1500".
            value += oldRow.getAsLong(oldCol);
        }
        newRow.put(newCol, value);
        Log.d(TAG, "convertEUGLRow: newCol=" + newCol + ", oldCol=" + oldCol + ", value=" + value);

        newCol = "classification";
        oldCol = OLD_EUGL_COL_CLASSIFICATION;
        value = getStringFromOldRow(oldCol, oldRow);
        newRow.put(newCol, value);
        Log.d(TAG, "convertEUGLRow: newCol=" + newCol + ", oldCol=" + oldCol + ", value=" + value);

        newCol = "guid";
        oldCol = OLD_EUGL_COL_GUID;
        value = getStringFromOldRow(oldCol, oldRow);
        newRow.put(newCol, value);
        Log.d(TAG, "convertEUGLRow: newCol=" + newCol + ", oldCol=" + oldCol + ", value=" + value);

        newCol = "keyword";
        oldCol = OLD_EUGL_COL_KEYWORD;
        value = getStringFromOldRow(oldCol, oldRow);
        newRow.put(newCol, value);
        Log.d(TAG, "convertEUGLRow: newCol=" + newCol + ", oldCol=" + oldCol + ", value=" + value);

        // Move the data cols
        for (String col : mDataCols) {
            newCol = col;
            oldCol = col;

            value = getStringFromOldRow(oldCol, oldRow);
            newRow.put(newCol, value);
            Log.d(TAG, "convertEUGLRow: newCol=" + newCol + ", oldCol=" + oldCol + ", value=" + value);
        }

        return newRow;
    }
}
