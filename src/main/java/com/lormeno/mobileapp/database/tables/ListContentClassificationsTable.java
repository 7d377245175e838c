package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SmartTable_ListContentClassifications
 * <p/>
 * The table holds the list content classifications of a module.
 */
public class ListContentClassificationsTable extends SmartDbTableBase {

    private static final String TAG = ListContentClassificationsTable.class.getSimpleName();


    protected ArrayList<String> mClassificationsArr = new ArrayList<String>();
    public static final String LIST_CONTENT_CLASSIFICATION = "content_classification";
    private static final String TABLE_NAME = "list_content_classifications_table_mboid_%s";


    /**
     * One table per module, named list_content_classifications_table_mboid_<mboId>.
     */
    public ListContentClassificationsTable(Context context, String mboId) {
        super(context);
        mTableName = String.format(TABLE_NAME, mboId);
    }


    /**
     * Creates table if it doesn't exists for List Content Classifications
     *
     */
    public boolean createTableIfNotExists()  {

        // Create the table for the list content classifications
        String  sql = String.format("create table if not exists %s (%s integer primary key autoincrement, %s TEXT",
                                    mTableName,
                                    "_id",
                                    LIST_CONTENT_CLASSIFICATION);

        Log.d(TAG, "createTable: sql=" + sql);

        sql += ");";

        mDatabaseManager.execSQLCommand(sql, true);

        // Returns true whatever execSQLCommand does.
        return true;
    }

    /**
     * Stores the given classifications to the database
     *
     * @param classifications classifications to insert
     * @param emptyExistingTable whether to empty an existing table first
     * @return store Response
     */
    public boolean storeListClassificationsToDataBase(List<String> classifications, boolean emptyExistingTable) {

        boolean                    ret = false;

        // A null list returns false without creating the table. An empty list still creates the
        // table and reaches bulkInsertQuery.
        if (classifications == null){
            return   ret;
        }

        // A newly created table is already empty, so emptyExistingTable matters only for an
        // existing table. When it is false, new rows are appended to the old ones.
        if (exists() == false){
            createTableIfNotExists();
        }else   {
            // --- the table exists
            if (emptyExistingTable){
                mDatabaseManager.emptyTable(mTableName);
            }
        }
        // Bulk insert into DB
       ret =  mDatabaseManager.bulkInsertQuery(mTableName, classifications, LIST_CONTENT_CLASSIFICATION);
        return ret;
    }


    public ArrayList<ContentValues> getClassificationsForContent(String mboid, String rootNodeId){

        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "getClassificationsForContent()", mboid);

        String  mainClassTable = String.format("classifications_table_mboid_%s", mboid);
        // Uses the same name format as the constructor, so it addresses the table for this mboid.
        String  listContClassTable = String.format(TABLE_NAME, mboid);
        String  classToItemsTable = String.format("classification_to_items_table_mboid_%s", mboid);

        // Selects distinct classifications linked to at least one item whose numericCode matches
        // the parentId row for rootNodeId. rootNodeId is escaped as a string literal, and a null
        // rootNodeId becomes the text 'null'.
        String sql = "SELECT DISTINCT c.name, c.id " +
                "FROM " + mainClassTable + " c " +
                "JOIN " + classToItemsTable + " cti " +
                "ON c.id = cti.classificationId " +
                "WHERE c.numericCode = (select numericCode from " + listContClassTable +
                " where parentId = " + DatabaseUtils.sqlEscapeString(String.valueOf(rootNodeId)) + ") OR c.numericCode = '\"' " +
                "ORDER BY c.listPriority";

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("sql", sql);
        }

        // The cursor's rows are copied into ContentValues before the cursor and the database are
        // closed.
        Cursor           cursor;
        ArrayList<ContentValues> values;

        // open the database
        SQLiteDatabase  sqDb = mDatabaseManager.openDatabase();

        // execute querry and get back the cursor
        cursor = sqDb.rawQuery(sql, null);

        // get all the contentValues of the query result
        values = mDatabaseManager.getContentValuesAL(cursor, true);

        // close the cursor
        cursor.close();

        // close the database
        mDatabaseManager.closeDatabase();

        if (DebugLog.isInDebugMode())
            DebugLog.v("---", values);

        // Never null unless getContentValuesAL returns null.
        return values;
    }


}
