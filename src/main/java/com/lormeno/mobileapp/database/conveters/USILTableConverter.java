package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;

/**
 * Perform Table copying from old database to new database.
 */
public class USILTableConverter extends TableConverterBase {
    private static final String TAG = USILTableConverter.class.getSimpleName();

    /**
     * Old selections are per module, named by the module mboid, e.g. mboid "42" gives
     * "SelectedItems_42"; each row holds the id of one selected item.
     */
    private static final String OLD_USIL_TABLE_FORMAT = "SelectedItems_%s";
    private static final String OLD_USIL_COL_GUID = "id";

    public USILTableConverter(Context context) {
        super(context);
    }

    /**
     * Reads each module's "mboid". A module with no old table, or an empty one, still goes through
     * cleanup.
     */
    public void convertUSILTables(ArrayList<ContentValues> usilModules) {
        for (ContentValues values : usilModules) {
            String moduleId = values.getAsString("mboid");
            convertUSILTable(moduleId);
        }
    }

    /**
     * Copies one module's old selections into its usil_data_table_mboid_<mboid>, skipping items
     * already selected, then drops the old table.
     */
    private void convertUSILTable(String moduleMboId) {
        String oldTableName = String.format(OLD_USIL_TABLE_FORMAT, moduleMboId);
        if (mSrcDbOpenHelper.oldTableExists(oldTableName)) {
            ArrayList<ContentValues> oldTableRows = mSrcDbOpenHelper.getContentValuesAL(oldTableName, null, null,
                    null, null);

            if (oldTableRows != null) {
                Log.d(TAG, "convertUSILTable: oldTableRows Size=" + oldTableRows.size());

                USILDataTable newUSILTable = new USILDataTable(mContext, moduleMboId);
                for (ContentValues oldRow : oldTableRows) {
                    String itemGuid = getStringFromOldRow(OLD_USIL_COL_GUID, oldRow);

                    if (AppUtility.isValidString(itemGuid) && !newUSILTable.isItemExist(itemGuid)) {
                        long result = newUSILTable.insert(moduleMboId, itemGuid);
                        Log.d(TAG, "convertUSILTable: guid=" + itemGuid + ", result=" + result);
                    }
                }
            }
        }

        boolean delDb = cleanupOldDatabase(oldTableName);
        Log.d(TAG, "convertUSILTable: delDb=" + delDb);
    }
}
