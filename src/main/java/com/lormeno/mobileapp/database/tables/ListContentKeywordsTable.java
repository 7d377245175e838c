package com.lormeno.mobileapp.database.tables;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SmartTable_ListContentKeywords
 * <p/>
 * The table holds the list content keywords of a module.
 */
public class ListContentKeywordsTable extends SmartDbTableBase {

    private static final String TAG = ListContentKeywordsTable.class.getSimpleName();

    protected ArrayList<String> mKeywordsArr = new ArrayList<String>();
    public static final String LIST_CONTENT_KEYWORD = "content_keywords";
    private static final String TABLE_NAME = "list_content_keywords_table_mboid_%s";


    /**
     * One keyword table per module, named list_content_keywords_table_mboid_<mboId>.
     */
    public ListContentKeywordsTable(Context context, String mboId) {
        super(context);
        this.mTableName = String.format(TABLE_NAME, mboId);
    }


    /**
     * Creates a table in the database for the List Content Keywords
     *
     */
    public boolean createTable()  {

        // Create the table for the list content keywords
        String  sql = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT",
                                    mTableName,
                                    "_id",
                                    LIST_CONTENT_KEYWORD);

        Log.d(TAG, "createTable: sql=" + sql);

        sql += ");";

        mDatabaseManager.execSQLCommand(sql, true);

        // Returns true whatever execSQLCommand does.
        return true;
    }


    /**
     * Stores the given content keywords in the database
     *
     * @param contentKeywords keywords to insert
     * @param emptyExistingTable whether to empty an existing table first
     * @return store Response
     */
    public boolean storeListKeywordsToDataBase(List<String> contentKeywords, boolean emptyExistingTable) {

        boolean ret = false;
        // A null list returns false without creating the table. An empty list still goes on to
        // bulkInsertQuery.
        if (contentKeywords == null){
            return ret;
        }

        // A newly created table is empty already. When emptyExistingTable is false, the keywords
        // are appended to any stored before.
        if (exists() == false){
            createTable();
        }else {
            // --- the table exists
            if (emptyExistingTable){
                mDatabaseManager.emptyTable(mTableName);
            }
        }

        ret =  mDatabaseManager.bulkInsertQuery(mTableName, contentKeywords, LIST_CONTENT_KEYWORD);

        return ret;
    }


}
