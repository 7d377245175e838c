package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.modules.lists.ListContentParser;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One table per list holds that list's items. Its columns are _id, the five fixed text columns
 * below, then one column per configured field.
 */
public class ListDataTable extends SmartDbTableBase {

    private static final String TAG = ListDataTable.class.getSimpleName();

    // column names
    public static final String COL_ITEM_GUID = "guid";
    public static final String COL_KEYWORD = "keyword"; // used to match search keywords.
    public static final String COL_CLASSIFICATION = "classification";
    public static final String COL_TABLE_VERSION = "version";
    public static final String COL_UPDATE_TIME = "update_time_millis";

    public static final String VERSION_UNKNOWN = "unknown";
    public static final String VERSION_EUGL_OLD = "old euql";
    public static final String VERSION_EUGL_NEW = "new eugl";

    public final static String LIST_DATA_TABLE_FORMAT = "list_data_table_mboid_%s";
    /**
     * This order is used by both create statements and by UpdateHelper's new-column list, so a
     * change here must be the same in all three.
     */
    private final static String[] StaticTextColumns = {COL_TABLE_VERSION, COL_UPDATE_TIME, COL_ITEM_GUID, COL_KEYWORD, COL_CLASSIFICATION};
    /**
     * Filled by createTableIfNotExists(JSONArray). doCreateTable emits one column per entry, so
     * this list decides the table's field columns.
     */
    protected ArrayList<ConfigJsonFieldData> mFieldDataAL = new ArrayList();

    /**
     * sole constructor for ListDataTable, the table where the item data of a list is stored.
     * @param context
     * @param mboId The MboId of the specific List for which this table will store item data.
     */
    public ListDataTable(Context context, String mboId) {
        super(context);

        // For example, mboId "42" gives the table "list_data_table_mboid_42".
        mTableName = String.format(LIST_DATA_TABLE_FORMAT, mboId);
    }

    /**
     * Creates the table for the given fields. If the table already exists with different columns,
     *  the existing rows are kept, the table is recreated and the rows are copied back.
     *
     * @param fieldsJA the array of fields for this list.
     * @return false if a field could not be parsed, true otherwise.
     */
    public boolean createTableIfNotExists(JSONArray fieldsJA) {
        // Returns false only when a field fails to parse. Otherwise it returns true, whether or
        // not the table was rebuilt.
        boolean result = false;
        boolean needUpdate = false;

        UpdateHelper updateHelper = null;
        boolean exist = mDatabaseManager.tableExists(mTableName);
        Log.d(TAG, "createTableIfNotExists: mTableName=" + mTableName + ", exist=" + exist);
        if (exist) {
            updateHelper = new UpdateHelper();
            // This is nonzero only when the existing columns differ from the new ones and the
            // table has rows to keep. A table with differing columns but no rows is still dropped,
            // so the create below gives it the new columns.
            int existRows = updateHelper.getExistTableValues(fieldsJA);
            needUpdate = (existRows > 0);
            Log.d(TAG, "createTableIfNotExists: mTableName=" + mTableName + ", needUpdate=" + needUpdate);
            if (updateHelper.getExistValuesAL() != null) {
                // The create statement uses "if not exists". Without this drop, the old schema
                // would stay and the new columns would never appear.
                mDatabaseManager.dropTableIfExists(mTableName);
                mFieldDataAL.clear();
            }
        }

        JSONObject jo;
        for (int i = 0; i < fieldsJA.length(); i++) {
            try {
                jo = fieldsJA.getJSONObject(i);
                ConfigJsonFieldData fieldData = new ConfigJsonFieldData(jo, false);
                if (fieldData != null) {
                    mFieldDataAL.add(fieldData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning here skips the create. If the table was dropped above, it stays
                // dropped and the saved rows are not inserted again.
                return result;
            }
        }

        // Rows can only be restored after the new table exists, so this create must come before
        // the insert.
        doCreateTable();
        if (needUpdate) {
            // Each saved row holds its old values for the columns both schemas share, plus "" for
            // each column the new schema adds.
            mDatabaseManager.insertRows(mTableName, updateHelper.getExistValuesAL());
        }
        result = true;

        return result;
    }

    private void doCreateTable() {
        // The fixed columns are always TEXT. Field columns take the SQLite type that
        // ListContentParser maps from each field's data type.
        String sql = String.format("create table if not exists %s (%s integer primary key autoincrement", mTableName, BASE_COLUMNS_ID);
        for (String col: StaticTextColumns) {
            sql += String.format(", %s TEXT", col);
        }

        for (ConfigJsonFieldData fld: mFieldDataAL) {
            sql += String.format(", %s %s", fld.mColName, ListContentParser.getSQLiteDataType(fld.mDataType).toString());
        }

        sql += ");";
        Log.d(TAG, "doCreateTable: sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);
    }

    /**
     * This variant types every data column as TEXT. It never checks or rebuilds an existing table,
     * and it always returns true.
     */
    public boolean createTableIfNotExists(ArrayList<String> dataCols) {
        String sql = String.format("create table if not exists %s (%s integer primary key autoincrement", mTableName, BASE_COLUMNS_ID);
        for (String staticCol: StaticTextColumns) {
            sql += String.format(", %s TEXT", staticCol);
        }

        for (String col: dataCols) {
            sql += String.format(", %s TEXT", col);
        }
        sql += ");";
        Log.d(TAG, "doCreateTable: sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);

        return true;
    }

    /**
     * Reads the current rows of an existing table, limited to the columns that the new schema
     * keeps, so they can be written back after a rebuild.
     */
    private class UpdateHelper {
        private ArrayList<String> mNewColumnAL = null;
        private ArrayList<ContentValues> mExistValuesAL = null;

        public UpdateHelper() {
        }

        public ArrayList<ContentValues> getExistValuesAL() {
            return mExistValuesAL;
        }

        /**
         * Returns the number of rows to copy. A return of 0 means no rebuild is needed: the
         * columns match, a field failed to parse, or there are no rows.
         */
        public int getExistTableValues(JSONArray fieldsJA) {
            int result = 0;

            String[] projection;
            String[] existColumnArr;
            Cursor c = mDatabaseManager.queryTableFirstRow(mTableName);
            if (c != null) {
                existColumnArr = c.getColumnNames();
                c.close();
            } else {
                existColumnArr = null;
            }
            for (int i=0; i < existColumnArr.length; i++) {
                Log.d(TAG, "i=" + i + ", existColumn=" + existColumnArr[i]);
            }

            // The count is 6 (_id plus five fixed columns) plus one per field, so 3 fields give 9.
            // It is 0 only after a parse failure.
            int newTableColumns = initNewColumns(fieldsJA);
            if (newTableColumns == 0) {
                return result;
            }

            // The projection is null when the old and new column sets are equal, which leaves
            // nothing to migrate.
            ArrayList<String> projList = getProjection(existColumnArr);
            if (projList == null) {
                return result;
            }
            int projSize  = projList.size();
            projection = new String[projSize];
            for (int col = 0; col < projSize; col++) {
                projection[col] = projList.get(col);
            }

            mExistValuesAL = new ArrayList<ContentValues>();
            c = mDatabaseManager.queryTable(mTableName, projection);

            if (c != null && c.moveToFirst()) {
                result = c.getCount();
                Log.d(TAG, "getExistTableValues: rows to copy from exist table=" + result);

                if (result > 0) {
                    mExistValuesAL = new ArrayList<ContentValues>();
                    for (int row = 0; row < result; row++) {
                        ContentValues values = getRowValues(c, row, projection);
                        // Old _id values are among the copied columns when the old table has them,
                        // so restored rows keep their ids.
                        addNewColumns(values, "");
                        mExistValuesAL.add(values);
                    }
                }

                c.close();
                // The database is closed once the query's cursor is closed.
                mDatabaseManager.closeDatabase();
            } else if (c != null) {
                c.close();
                mDatabaseManager.closeDatabase();
            }
            return result;
        }

        private int initNewColumns(JSONArray fieldsJA) {
            int count = 0;

            Log.d(TAG, "initNewColumns: ");

            // The list is built in table order: _id, the fixed columns, then the field columns.
            mNewColumnAL = new ArrayList<String>();
            mNewColumnAL.add(BASE_COLUMNS_ID);
            for (String column: StaticTextColumns) {
                mNewColumnAL.add(column);
            }

            for (int i = 0; i < fieldsJA.length(); i++) {
                try {
                    JSONObject jo = fieldsJA.getJSONObject(i);
                    ConfigJsonFieldData fieldData = new ConfigJsonFieldData(jo, false);
                    if (fieldData != null) {
                        mNewColumnAL.add(fieldData.mColName);

                        Log.d(TAG, "initNewColumns: col=" + fieldData.mColName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure returns 0, which the caller treats as "nothing to copy".
                    return count;
                }
            }

            count = mNewColumnAL.size();
            return count;
        }

        /**
         * Only columns missing from the row are added. Values already read from the old table are
         * never overwritten.
         */
        private void addNewColumns(ContentValues values, String defValue) {
            for (String col: mNewColumnAL) {
                if (!values.containsKey(col)) {
                    values.put(col, defValue);
                }
            }
        }

        private ContentValues getRowValues(Cursor c, int position, String[] projection) {
            ContentValues values = null;

            if (c != null && c.moveToPosition(position)) {
                values = new ContentValues();

                for (String col: projection) {
                    // Every value is read as a string, whatever the column's declared type.
                    values.put(col, c.getString(c.getColumnIndex(col)));
                }
            }


            return values;
        }

        /**
         * Old columns that the new schema drops are left out, so their data is lost in the
         * rebuild.
         */
        private ArrayList<String> getProjection(String[] existColumnArr) {
            Log.d(TAG, "getProjection: new table columns=" + mNewColumnAL.size() + ", existing cols=" + existColumnArr.length);
            if (existColumnArr != null && existColumnArr.length > 0) {
                boolean match = matchColumns(existColumnArr);
                Log.d(TAG, "getProjection: match=" + match);
                if (!match) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (String col: existColumnArr) {
                        if (mNewColumnAL.contains(col)) {
                            list.add(col);
                            Log.d(TAG, "getExistTableValues: col=" + col);
                        }
                    }
                    return list;
                }
            }

            return null;
        }

        /**
         * True only when both column sets hold the same names, in any order.
         */
        private boolean matchColumns(String[] existColumnArr) {
            boolean result = false;

            for (String existCol: existColumnArr) {
                if (!mNewColumnAL.contains(existCol)) {
                    Log.d(TAG, "matchColumns: existCol=" + existCol);
                    return result;
                }
            }

            ArrayList<String> existColumnAL = new ArrayList<String>(Arrays.asList(existColumnArr));
            for (String newCol: mNewColumnAL) {
                if (!existColumnAL.contains(newCol)) {
                    Log.d(TAG, "matchColumns: newCol=" + newCol);
                    return result;
                }
            }

            result = true;
            return result;
        }
    }

    /**
     * Assistant method to allow checking if a guid is contained inside this list data table.
     * @param itemGuid
     * @return true if a row in the database was found, false otherwise.
     */
    public boolean containsItem(String itemGuid) {
        boolean result = false;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = itemGuid;

        // This is a lookup on the guid column. Any row count above 0 counts as a match.
        Cursor cursor = mDatabaseManager.queryTableByColumn(mTableName, COL_ITEM_GUID, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }
        // The database is closed after each call.
        mDatabaseManager.closeDatabase();
        Log.d(TAG, "containsItem: mTableName=" + mTableName + ", result=" + result);
        return result;
    }

    /**
     * stores all the content values in the given content value array list into this table.
     * @param contentAL The ArrayList of ContentValues objects to be stored in the database.
     * @param resetTable to clear the database first,
     * @param addTime to add the loading time,
     * @return true if the rows were inserted, false otherwise or if there was nothing to insert.
     */
    public boolean insertContentsToDataTable(ArrayList<ContentValues> contentAL, boolean resetTable, boolean addTime) {
        boolean result = false;
        // A null or empty list returns false and never empties the table, even when resetTable is
        // true.
        if (contentAL != null && contentAL.size() > 0) {
            if (resetTable) {
                mDatabaseManager.emptyTable(mTableName);
            }

            if (addTime) {
                // All rows in one call get the same timestamp, stored as text. The caller's
                // ContentValues are changed in place.
                String nowMillis = Long.toString(System.currentTimeMillis());
                for (ContentValues values: contentAL) {
                    values.put(COL_UPDATE_TIME, nowMillis);
                }
            }

            long inserted = insertRows(contentAL);
            // Any non-negative value from insertRows counts as success.
            if (inserted >= 0) {
                result = true;
            } else {
                result = false;
            }
        }

        Log.d(TAG, "storeContentsToDataTable: mTableName=" + mTableName + ", resetTable=" + resetTable + ", result=" + result);

        return result;
    }

    /**
     * The projection always starts with the guid column, then the time column and then the event
     * column, each only if its name is valid. Without a valid guid, all rows are returned.
     */
    public ArrayList<ContentValues> getCustomAlertValuesAL(String guid, String colDataTime, String colEventName) {
        ArrayList<ContentValues> result;
        String selection;
        String[] projection;

        if (AppUtility.isValidString(guid)) {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = guid;

            // With one guid this gives "guid IN (?)", and the guid is bound as an argument.
            selection = SmartDbTableBase.formQuerySelection(COL_ITEM_GUID, selectionArgs);

            if (AppUtility.isValidString(colEventName) && AppUtility.isValidString(colDataTime)) {
                projection = new String[3];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colDataTime;
                projection[2] = colEventName;

                result = getContentValues(projection, selection, selectionArgs, null);
            } else if (AppUtility.isValidString(colEventName)) {
                projection = new String[2];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colEventName;

                result = getContentValues(projection, selection, selectionArgs, null);
            } else if (AppUtility.isValidString(colDataTime)) {
                projection = new String[2];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colDataTime;

                result = getContentValues(projection, selection, selectionArgs, null);
            } else {
                projection = new String[1];
                projection[0] = COL_ITEM_GUID;

                result = getContentValues(projection, selection, selectionArgs, null);
            }
        } else {
            if (AppUtility.isValidString(colEventName) && AppUtility.isValidString(colDataTime)) {
                projection = new String[3];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colDataTime;
                projection[2] = colEventName;

                result = getContentValues(projection, null, null, null);
            } else if (AppUtility.isValidString(colEventName)) {
                projection = new String[2];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colEventName;

                result = getContentValues(projection, null, null, null);
            } else if (AppUtility.isValidString(colDataTime)) {
                projection = new String[2];
                projection[0] = COL_ITEM_GUID;
                projection[1] = colDataTime;

                result = getContentValues(projection, null, null, null);
            } else {
                projection = new String[1];
                projection[0] = COL_ITEM_GUID;

                result = getContentValues(projection, null, null, null);
            }
        }

        return result;
    }

    /**
     * Returns the fully qualified SQL query needed for a List Fragment to populate itself.
     *
     * @param activity the running SmartActivityBase to pull keywords and refinements from.
     * @param listDataTable The name of the list data table
     * @param classificationsTable The name of the list classifications table
     * @param classificationId The id of the classification table to query.
     * @return SQL Query for a List Fragment to populate itself.
     */
    public static String fullQueryListDataTable(SmartActivityBase activity, String listDataTable,
                                                String classificationsTable, String classificationId){
        // -1 leaves the query without a LIMIT.
        return fullQueryListDataTable(activity, listDataTable, classificationsTable, classificationId, -1);
    }

    /**
     * Returns the fully qualified SQL query needed for a List Fragment to populate itself.
     *
     * @param activity the running SmartActivityBase to pull keywords and refinements from.
     * @param listDataTable The name of the list data table
     * @param classificationsTable The name of the list classifications table
     * @param classificationId The id of the classification table to query.
     * @param limit the maximum number of rows, or -1 for no limit.
     * @return SQL Query for a List Fragment to populate itself.
     */
    public static String fullQueryListDataTable(SmartActivityBase activity, String listDataTable,
                                                String classificationsTable, String classificationId, int limit){
        KeywordProperty[] savedKeywordPropArr = activity.getCurModuleSearchKeywords();
        KeywordProperty[] savedRefinePropArr = activity.getCurModuleRefineKeywords();
        Log.d(TAG, "refreshListFragment: keywords=" + savedKeywordPropArr);

        String fullQuery;
        if(AppUtility.isValidString(classificationId)){
            // The classifications table is joined only when a classification id is given, because
            // only then does the WHERE clause refer to "c".
            fullQuery = "SELECT d.* FROM " + listDataTable + " d, " + classificationsTable + " c " ;
        } else {
            fullQuery = "SELECT d.* FROM " + listDataTable + " d ";
        }

        // quotes inside values are doubled so they stay within the SQL string literals.
        String whereClause = "";
        if (savedKeywordPropArr != null && savedKeywordPropArr.length > 0) {
            ArrayList<String> tmpKeywords = new ArrayList<String>();
            for (KeywordProperty prop: savedKeywordPropArr) {
                // Only active keywords filter the query.
                if (prop.mActive) {
                    tmpKeywords.add(prop.mKeyword);
                }
            }

            if (tmpKeywords.size() > 0) {
                for (int i = 0; i < tmpKeywords.size(); i++) {
                    // Keywords are ANDed, so every active keyword must occur in d.keyword. For
                    // example, "a" and "b" give "d.keyword LIKE '%a%' AND d.keyword LIKE '%b%' ".
                    whereClause += "d.keyword LIKE '%" + String.valueOf(tmpKeywords.get(i)).replace("'", "''") + "%' ";
                    if ((i+1) < tmpKeywords.size()) {
                        whereClause += "AND ";
                    }
                }
            }
        }

        if (savedRefinePropArr != null && savedRefinePropArr.length > 0) {
            ArrayList<String> tmpRefine = new ArrayList<String>();
            for (KeywordProperty prop: savedRefinePropArr) {
                if (prop.mActive) {
                    tmpRefine.add(prop.mKeyword);
                }
            }

            if (tmpRefine.size() > 0) {
                if(!whereClause.equals("")){
                    whereClause += "AND ";
                }

                // Refinements are grouped in parentheses so their OR cannot loosen the keyword
                // ANDs around them.
                whereClause += "( ";
                for (int i = 0; i < tmpRefine.size(); i++) {
                    whereClause += "d.classification LIKE '%" + String.valueOf(tmpRefine.get(i)).replace("'", "''") + "%' ";
                    if ((i+1) < tmpRefine.size()) {
                        // The module setting chooses between matching all refinements (AND) and
                        // matching any of them (OR).
                        if (activity.isCurModuleRefineMatchAll()) {
                            whereClause += "AND ";
                        } else {
                            whereClause += "OR ";
                        }
                    }
                }
                whereClause += ") ";
            }
        }

        //where the classification ID is valid, append the classification reference in the WHERE clause.
        if(AppUtility.isValidString(classificationId)){
            if(!whereClause.equals("")){
                whereClause += "AND ";
            }
            whereClause += "(c.id == '" + classificationId.replace("'", "''") + "') ";

            if(!whereClause.equals("")){
                whereClause += "AND ";
            }
            // replace() changes the text only if c.name occurs in d.classification. The item is
            // therefore kept only when its classification contains the chosen classification's
            // name.
            whereClause += "(replace(d.classification, c.name, '') != d.classification)";
        }
        if(!whereClause.equals("")){
            fullQuery += "WHERE " + whereClause;
        }

        // 0 gives "LIMIT 0", which returns no rows. Any value below 0 adds no limit.
        if(limit > -1){
            fullQuery += " LIMIT " + limit;
        }

        Log.d(TAG, "fullQuery built as : " + fullQuery);
        return fullQuery;
    }

}
