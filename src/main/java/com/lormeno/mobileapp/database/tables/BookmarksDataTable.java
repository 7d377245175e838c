/*
 * Keeps bookmarks in the single table "bookmarks_data_table", keyed by a module mboid and an item
 * guid, behind a lazily created process-wide instance. Lookups and single-item deletes build SQL
 * text with quotes doubled in the values. Group deletes instead pass the group name to
 * deleteSelection as a selection argument.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class BookmarksDataTable extends USILDataTable {
    private static final String TAG = BookmarksDataTable.class.getSimpleName();

    public static final String BOOKMARKS_TABLE = "bookmarks_data_table";

    /**
     * The parent receives null and the table name is set afterwards, so the inherited
     * createTableIfNotExists call has to come after that assignment.
     */
    private BookmarksDataTable(Context context) {
        super(context, null);
        mTableName = BookmarksDataTable.BOOKMARKS_TABLE;
        createTableIfNotExists();
    }

    private static BookmarksDataTable self = null;

    /**
     * The instance keeps the context passed on the first call; later calls return the same object
     * and ignore their argument.
     */
    public static BookmarksDataTable getInstance(Context context) {
        Log.d(TAG, "getInstance: self=" + self);
        if (self == null) {
            self = new BookmarksDataTable(context);
        }

        return self;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // For example, a'b becomes a''b, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    public boolean isBookmarkItemExist(String moduleMboid, String itemGuid) {
        boolean result = false;
        String query;
        query = String.format("SELECT * FROM %s WHERE %s = '%s' AND %s = '%s'", mTableName, "module_mboid", escapeSqlLiteral(moduleMboid),
                "item_guid", escapeSqlLiteral(itemGuid));
        ArrayList<ContentValues> al = mDatabaseManager.rawQueryTable(query);

        result = al != null && al.size() > 0;

        return result;
    }

    public int deleteBookmarkItem(String moduleMboid, String itemGuid) {
        String query = String.format("DELETE FROM %s WHERE %s = '%s' AND %s = '%s'", mTableName, "module_mboid", escapeSqlLiteral(moduleMboid),
                "item_guid", escapeSqlLiteral(itemGuid));
        mDatabaseManager.execSQLCommand(query, true);
        // Returns 1 whether or not a matching row existed.
        return 1;
    }

    /**
     * Matches groupName against the module_mboid column, so this removes every bookmark of that
     * module.
     */
    public int deleteBookmarkGroup(String groupName) {
        return mDatabaseManager.deleteSelection(mTableName, "module_mboid", new String[] { groupName });
    }
}
