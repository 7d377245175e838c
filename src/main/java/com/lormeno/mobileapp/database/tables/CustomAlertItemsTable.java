/*
 * Stores scheduled custom alert messages in the CustomAlertItems SQLite table, keyed by mboId and
 * by a per-alert guid kept in the SysId column. getInstance builds one shared instance, and its
 * constructor creates the table if it is missing. Alerts are then inserted one at a time or in
 * batches, looked up or checked by mboId and guid, and deleted either singly or for a whole mboId.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.lormeno.mobileapp.components.customeralerts.CustomAlertMessage;
import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;

/**
 * handles the CustomAlertItems table
 */
public class CustomAlertItemsTable extends SmartDbTableBase {

    private final static String TAG = CustomAlertItemsTable.class.getSimpleName();
    /**
     * Created by the first getInstance call, which also creates the table; later calls reuse it.
     */
    private static CustomAlertItemsTable self = null;

    private static final String CUSTOM_ALERT_ITEMS_TABLE = "CustomAlertItems";

    public static final String COL_ID = "ID";
    public static final String COL_MboId = "MboId";
    public static final String COL_SysId = "SysId";
    public static final String COL_DateTimeField = "DateTimeField";
    public static final String COL_FormattedMessage = "FormattedMessage";
    public static final String COL_AndroidAlertId = "AndroidAlertId";


    private CustomAlertItemsTable(Context context) {
        super(context);

        setTableName(CUSTOM_ALERT_ITEMS_TABLE);

        createTableIfNotExists();
    }

    public static CustomAlertItemsTable getInstance(Context context) {
        if (self == null) {
            self = new CustomAlertItemsTable(context);
        }

        return self;
    }

    private void createTableIfNotExists() {

        // ID is passed separately as the key column, and these are the other columns.
        // DateTimeField and AndroidAlertId are NUMERIC because they hold the trigger time in
        // seconds and the alert id.
        ColumnInfo COLUMNS[] = new ColumnInfo[] {
                new ColumnInfo(COL_MboId, "TEXT"),
                new ColumnInfo(COL_SysId, "TEXT"),
                new ColumnInfo(COL_DateTimeField, "NUMERIC"),
                new ColumnInfo(COL_FormattedMessage, "TEXT"),
                new ColumnInfo(COL_AndroidAlertId, "NUMERIC")
        };

        String sql = formSqlForCreateTableIfNotExists(COL_ID, COLUMNS);
        Log.d(TAG, "createTableIfNotExists: sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);
    }

    public ArrayList<ContentValues> getAlertItems(String mboId, String sysId) {
        ArrayList<ContentValues> items = null;

        // Both values are quoted with sqlEscapeString. A null mboId or sysId becomes the text null
        // through String.valueOf and matches only that literal string.
        String sql = String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s",
                mTableName,
                COL_MboId, DatabaseUtils.sqlEscapeString(String.valueOf(mboId)),
                COL_SysId, DatabaseUtils.sqlEscapeString(String.valueOf(sysId))
        );

        items = mDatabaseManager.rawQueryTable(sql);

        return items;
    }

    public long insertAlert(CustomAlertMessage alertMsg) {
        long newRowId;

        ContentValues alertValues = new ContentValues();

        // The message's mGuid is stored in SysId, so later lookups and deletes pass the guid as
        // the sysId.
        alertValues.put(COL_MboId, alertMsg.mMboId);
        alertValues.put(COL_SysId, alertMsg.mGuid);
        alertValues.put(COL_DateTimeField, alertMsg.mTriggerTimeSecs);
        alertValues.put(COL_FormattedMessage, alertMsg.mFormattedMsg);
        alertValues.put(COL_AndroidAlertId, alertMsg.mAlertId);

        newRowId = insertRow(alertValues);

        return newRowId;
    }

    public long insertAlerts(ArrayList<CustomAlertMessage> alertMessageAL) {
        long newRowId;

        ArrayList<ContentValues> alertValuesList = new ArrayList<>();

        // All rows are built first and then inserted in one insertRows call, and the method
        // returns whatever insertRows reports for the batch.
        for (CustomAlertMessage alertMsg : alertMessageAL) {
            ContentValues alertValues = new ContentValues();

            alertValues.put(COL_MboId, alertMsg.mMboId);
            alertValues.put(COL_SysId, alertMsg.mGuid);
            alertValues.put(COL_DateTimeField, alertMsg.mTriggerTimeSecs);
            alertValues.put(COL_FormattedMessage, alertMsg.mFormattedMsg);
            alertValues.put(COL_AndroidAlertId, alertMsg.mAlertId);

            alertValuesList.add(alertValues) ;
        }

        newRowId = insertRows(alertValuesList);

        return newRowId;
    }

    public void deleteAlertRecords(String mboId, String guid) {
        String query;

        // Removes only the rows that match both the mboId and the guid.
        query = "DELETE FROM " + mTableName + " WHERE " + COL_MboId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(mboId))
                + " AND " + COL_SysId + "= " + DatabaseUtils.sqlEscapeString(String.valueOf(guid)) + ";";

        mDatabaseManager.execSQLCommand(query, true);

    }

    public void deleteAlertRecords(String mboId) {
        String query;

        // Removes every alert row for the mboId, whatever its guid.
        query = "DELETE FROM " + mTableName + " WHERE " + COL_MboId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(mboId));

        mDatabaseManager.execSQLCommand(query, true);
    }

    public boolean isActiveAlert(String mboId, String guid) {
        boolean isActive = false;
        ArrayList<ContentValues> alerts;

        // Runs the same query as getAlertItems but reads only whether rows came back.
        String query = String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s",
                CUSTOM_ALERT_ITEMS_TABLE,
                COL_MboId, DatabaseUtils.sqlEscapeString(String.valueOf(mboId)),
                COL_SysId, DatabaseUtils.sqlEscapeString(String.valueOf(guid))
        );

        alerts = mDatabaseManager.rawQueryTable(query);

        // An alert counts as active while at least one row with this mboId and guid remains; a
        // null result counts as inactive.
        if (alerts!=null  &&  alerts.size()>0) {
            isActive = true;
        }

        return isActive;
    }
}
