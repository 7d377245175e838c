package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.BookmarksDataTable;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;

/**
 * Perform Table copying from old database to new database.
 */
public class BkmarkTableConverter extends TableConverterBase {
    private static final String TAG = BkmarkTableConverter.class.getSimpleName();

    /**
     * The old database keeps every bookmark in one table: the module mboid and the item id of
     * each bookmarked item.
     */
    private static final String OLD_BKMARK_TABLE = "Bookmarks";
    private static final String OLD_BKMARK_COL_MODULE_MBOID = "mboid";
    private static final String OLD_BKMARK_COL_GUID = "id";

    public BkmarkTableConverter(Context context) {
        super(context);
    }

    /**
     * Copies each old bookmark into the bookmarks table, skipping rows without a module or an item
     * and pairs already bookmarked, then drops the old table.
     */
    public void convertBkmarkTables() {
        if (mSrcDbOpenHelper.oldTableExists(OLD_BKMARK_TABLE)) {
            ArrayList<ContentValues> oldTableRows = mSrcDbOpenHelper.getContentValuesAL(OLD_BKMARK_TABLE, null, null,
                    null, null);

            if (oldTableRows != null) {
                Log.d(TAG, "convertBkmarkTables: oldTableRows Size=" + oldTableRows.size());

                BookmarksDataTable bookmarksTable = BookmarksDataTable.getInstance(mContext);
                for (ContentValues oldRow : oldTableRows) {
                    String moduleMboId = getStringFromOldRow(OLD_BKMARK_COL_MODULE_MBOID, oldRow);
                    String itemGuid = getStringFromOldRow(OLD_BKMARK_COL_GUID, oldRow);

                    if (AppUtility.isValidString(moduleMboId) && AppUtility.isValidString(itemGuid)
                            && !bookmarksTable.isBookmarkItemExist(moduleMboId, itemGuid)) {
                        long result = bookmarksTable.insert(moduleMboId, itemGuid);
                        Log.d(TAG, "convertBkmarkTables: mboid=" + moduleMboId + ", guid=" + itemGuid + ", result=" + result);
                    }
                }
            }
        }

        boolean delDb = cleanupOldDatabase(OLD_BKMARK_TABLE);
        Log.d(TAG, "convertBkmarkTables: delDb=" + delDb);
    }
}
