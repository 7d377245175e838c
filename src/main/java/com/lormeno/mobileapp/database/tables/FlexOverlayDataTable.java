package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * One overlay table per module, named from its mboId and keyed by fileID.
 */
public class FlexOverlayDataTable extends SmartDbTableBase {

    public static final String
            COL_File_ID = "fileID",
            COL_SortOrder = "sortOrder",

            COL_PubDate = "pubDate",
            COL_ExpDate = "expDate",
            COL_Url = "url",
            COL_IsActive = "isActive"
            ;

    private static final String  FLEX_OVERLAY_TABLE_FORMAT = "FlexOverlay_%s";


    private final ColumnInfo[] COLS = {
        new ColumnInfo(COL_SortOrder,   "INTEGER"),
        new ColumnInfo(COL_PubDate,     "TEXT"),
        new ColumnInfo(COL_ExpDate,     "TEXT"),
        new ColumnInfo(COL_Url,         "TEXT"),
        new ColumnInfo(COL_IsActive,    "INTEGER"),
    };

    /**
     * Generate and get the FlexOverlayTable name for the given mboId
     */
    public static String  getTableName(String mboId)
    {
        // mboId is inserted as is. For example, "42" gives "FlexOverlay_42", and null gives
        // "FlexOverlay_null".
        return  String.format(FLEX_OVERLAY_TABLE_FORMAT, mboId);
    }


    /**
     * constructor
     */
    public FlexOverlayDataTable(Context ctx, String mboId)
    {
        super(ctx);
        // The constructor only sets the name. createTableIfNotExists must be called before rows
        // are written.
        mTableName = getTableName(mboId);
    }

    /**
     * Creates the table in the database if it does not exists.
     */
    public void   createTableIfNotExists()
    {
        // Create the overlay table keyed by file id
        String  sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY NOT NULL, ", mTableName, COL_File_ID);

        // append the columns of the table
        for (int  i = 0; i < COLS.length; i++)
        {
            // The statement is closed with ");" after the last column, so COLS must not be empty.
            // The result reads "CREATE TABLE IF NOT EXISTS FlexOverlay_42 (fileID TEXT PRIMARY KEY
            // NOT NULL, sortOrder INTEGER, ... isActive INTEGER);".
            sql += String.format("%s %s", COLS[i].mColName, COLS[i].mColType);
            if (i < COLS.length-1)
                sql += ", ";
            else
                sql += ");";
        }

        DebugLog.d("sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);
    }

    /**
     * Replace all overlays with the given values
     */
    public boolean replaceOverlays(ArrayList<ContentValues>  valuesAL)
    {
        boolean success = false;

        // A null or empty list changes nothing and returns false, so the current overlays stay
        // active.
        if (valuesAL != null && valuesAL.size() > 0)
        {
            // mark all existing overlays inactive before replacing
            resetIntegerColumn(COL_IsActive, 0);

            // Replace records with the valuesAL
            if (replaceRows(valuesAL))
            {
                // delete overlays that are not necessary
                deleteUnusedOverlays();
                // If replaceRows fails, the reset above has already run. The existing rows stay
                // inactive and false is returned.
                success = true;
            }
        }
        return success;
    }

    /**
     * Builds the query text without running it.
     */
    public String  queryOverlayImageTable(){

        String sql = "Select * ";

        // A null or blank pubDate counts as yesterday and a blank expDate as tomorrow, so a
        // missing bound never excludes today.
        String conditionalPubDate = ", CASE WHEN pubDate NOT NULL AND pubDate <> ''" +
                " THEN pubDate ELSE date('now','localtime', '-1 day') END AS checkPubDate";

        String conditionalExpDate = ", CASE WHEN expDate NOT NULL AND expDate <> ''" +
                " THEN expDate ELSE date('now','localtime', '+1 day') END AS checkExpDate";

        sql += conditionalPubDate + conditionalExpDate + " FROM " + mTableName;

        // Dates are compared by local day and the range includes both ends. A row with pubDate and
        // expDate both equal to today is shown.
        String where = " WHERE isActive = '1' AND ( date('now','localtime') " +
                "BETWEEN date(checkPubDate) AND date(checkExpDate) )";

        String order = " ORDER BY sortOrder";


        sql += where + order;

        Log.d("Overlay Query", sql);

        return sql;
    }


    /**
     * Set the given integer column of all rows to the given value
     */
    @Override
    public boolean resetIntegerColumn(String colName, int newValue)
    {
        boolean  success = false;

        // Writes nothing and returns false when the table is empty or missing.
        if (isEmptyOrNotExists() == false)
        {
            // The value is written as a quoted literal. SQLite's INTEGER column affinity stores it
            // as an integer.
            String sql = String.format("UPDATE %s SET %s = '%d'", mTableName, colName, newValue);

            mDatabaseManager.execSQLCommand(sql, true);
            success = true;
        }
        return success;
    }

    private void deleteUnusedOverlays()
    {
        //Do nothing
    }

}
