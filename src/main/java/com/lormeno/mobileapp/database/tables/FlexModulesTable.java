/*
 * Keeps one row per module in the FlexModules table, matched by MBOID, holding the server config,
 * content and schema dates, the send flag, the create/update/delete URLs and device timestamps.
 * One shared instance is made through getInstance, and building it creates the table on first use.
 * insertOrUpdateFlexModule looks for an existing row by MBOID and updates it in place; otherwise
 * it reads the display name from ConfigJsonModulesTable and inserts a new row. Values from the
 * config general and DCM options objects are copied into ContentValues and handed to the base
 * class's insertRow or updateRow.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;

/***********************************************************************************************
 * Implementation of a table for handling data storage for Flex Modules.
 * This table contains all the information necessary to retrieve and utilize
 * the individual FlexModules table from the database.
 ***********************************************************************************************/
public class FlexModulesTable extends SmartDbTableBase  {

    private static final String TAG = FlexModulesTable.class.getSimpleName();

    /**
     * Physical table name, given to setTableName in the constructor.
     */
    private static final String FLEX_MODULES_TABLE = "FlexModules";

    // Define the table columns
    public static final String
        COL_ID = "ID",
        COL_MBOID = "MBOID",
        COL_NavDisplayName = "NavDisplayName",
        COL_FlexModuleDataTableName = "FlexModuleDataTableName",
        COL_ServerLastContentUpdate = "ServerLastContentUpdate",
        COL_ServerLastSchemaUpdate = "ServerLastSchemaUpdate",
        COL_ServerLastConfigDate = "ServerLastConfigDate",
        COL_SendToServer = "SendToServer",
        COL_CreateUrl = "CreateUrl",
        COL_UpdateUrl = "UpdateUrl",
        COL_DeleteUrl = "DeleteUrl",
        COL_DeviceCreatedDate = "DeviceCreatedDate",
        COL_DeviceModifiedDate = "DeviceModifiedDate"
    ;


    // Private static instance.
    private static FlexModulesTable self = null;



    /**
     * The first call builds the instance and creates the table; later calls return that same
     * instance and ignore the ctx passed in.
     */
    public static FlexModulesTable getInstance(Context ctx)
    {
        if (self == null)
            self = new FlexModulesTable(ctx);
        return self;
    }

    // Private constructor
    private FlexModulesTable(Context ctx)
    {
        super(ctx);
        //create the table if not already exists
        setTableName(FLEX_MODULES_TABLE);
        createTableIfNotExists();
    }

    /**
     * Create the table if not already exists.
     */
    private void createTableIfNotExists() {
        // COL_ID is left out of this list because it is passed separately to
        // formSqlForCreateTableIfNotExists as the key column.
        ColumnInfo[] COLUMNS = {
                new ColumnInfo(COL_MBOID,                   "TEXT"),
                new ColumnInfo(COL_NavDisplayName,          "TEXT"),
                new ColumnInfo(COL_FlexModuleDataTableName, "TEXT"),
                new ColumnInfo(COL_ServerLastConfigDate,    "NUMERIC"),
                new ColumnInfo(COL_ServerLastContentUpdate, "NUMERIC"),
                new ColumnInfo(COL_ServerLastSchemaUpdate,  "NUMERIC"),
                new ColumnInfo(COL_SendToServer,            "INTEGER"),
                new ColumnInfo(COL_CreateUrl,               "TEXT"),
                new ColumnInfo(COL_UpdateUrl,               "TEXT"),
                new ColumnInfo(COL_DeleteUrl,               "TEXT"),
                new ColumnInfo(COL_DeviceCreatedDate,       "NUMERIC"),
                new ColumnInfo(COL_DeviceModifiedDate,      "NUMERIC"),
                };

        // The resulting statement is logged below and then executed.
        String sql = formSqlForCreateTableIfNotExists(COL_ID, COLUMNS);

        Log.d(TAG, "createTableIfNotExists: sql=" + sql);
        mDatabaseManager.execSQLCommand(sql, true);
    }

    /**
     * Insert or update an existing FlexModule data
     */
    public void insertOrUpdateFlexModule(SmartApplication app,
                                         String              mboid,
                                         ConfigJsonGeneralData      generalData,
                                         ConfigJsonDCMOptionsData   dcmOptions)
    {
        // If a row exists, only the server dates, send flag and URLs change; NavDisplayName,
        // FlexModuleDataTableName and DeviceCreatedDate keep their inserted values.
        if (isModuleExist(mboid))
        {
            //update module
            updateFlexModule(mboid,
                            generalData.mLastConfigDate,     // serverLastConfigDate,
                            generalData.mLastContentUpdate,  // serverLastContentUpdate,
                            generalData.mLastSchemaUpdate,   // serverLastSchemaUpdate,
                            dcmOptions.mSendToServer,        // sendToServer,
                            dcmOptions.mCreate.url,          // createUrl,
                            dcmOptions.mUpdate.url,          // updateUrl,
                            dcmOptions.mDelete.url           // deleteUrl
             );

        }
        else
        {
            // For a new module the display name comes from the config modules table row whose
            // "mboid" column matches.
            ConfigJsonModulesTable  configXmlTable = ConfigJsonModulesTable.getInstance(mContext);

            // Starts as an empty string, so a module with no config row is still inserted, with an
            // empty navigation name.
            String displayName = "";
            ArrayList<ContentValues> al = configXmlTable.getContentValuesByColumn(
                    "mboid",
                    new String[] {mboid},
                    null);
            if (al != null && al.size() > 0)
            {
                // Only the first matching row is used; if it has no displayName entry, getAsString
                // yields null and the insert below is skipped.
                displayName = al.get(0).getAsString("displayName");
            }

            // A null mboid or a null display name means no row is written and nothing is reported
            // to the caller.
            if (mboid != null && displayName != null)
            {
                //module not existed, insert module
                insertFlexModule(mboid,
                                displayName,                     // navDisplayName,
                                generalData.mLastConfigDate,     // serverLastConfigDate,
                                generalData.mLastContentUpdate,  // serverLastContentUpdate,
                                generalData.mLastSchemaUpdate,   // serverLastSchemaUpdate,
                                dcmOptions.mSendToServer,       // sendToServer,
                                dcmOptions.mCreate.url,         // createUrl,
                                dcmOptions.mUpdate.url,         // updateUrl,
                                dcmOptions.mDelete.url          // deleteUrl
                );
            }

        }
    }

    /**
     * Check if an FlexModuleData record already exists
     * @param mboid mboid of the FlexModule
     * @return true - existed. False - does not exist.
     */
    private boolean isModuleExist(String mboid)
    {
        // Queries this table's MBOID column with a single-value argument array.
        ArrayList<ContentValues> al = getContentValuesByColumn(COL_MBOID, new String[] {mboid}, null);
        // A null or empty result counts as "not existing", which sends the caller down the insert
        // path.
        return (al != null && al.size() > 0);
    }

    /**
     * Insert new FlexModule data
     */
    private long insertFlexModule(String mboid,
                                  String navDisplayName,
                                  long serverLastConfigDate,
                                  long serverLastContentUpdate,
                                  long serverLastSchemaUpdate,
                                  int  sendToServer,
                                  String createUrl,
                                  String updateUrl,
                                  String deleteUrl)
    {
        // The same timestamp goes into both created and modified dates, so a freshly inserted row
        // has equal values in the two columns.
        long now = System.currentTimeMillis();

        ContentValues  values = new ContentValues();

        values.put(COL_MBOID,                   mboid);
        values.put(COL_NavDisplayName,          navDisplayName);
        // The per-module data table name is derived from the mboid by FlexModuleDataTable, so it
        // is fixed when the row is inserted.
        values.put(COL_FlexModuleDataTableName, FlexModuleDataTable.getFlexModuleDataTableName(mboid));
        values.put(COL_DeviceCreatedDate,       now);
        values.put(COL_DeviceModifiedDate,      now);
        values.put(COL_ServerLastConfigDate,    serverLastConfigDate);
        values.put(COL_ServerLastContentUpdate, serverLastContentUpdate);
        values.put(COL_ServerLastSchemaUpdate,  serverLastSchemaUpdate);
        values.put(COL_SendToServer,            sendToServer);
        values.put(COL_CreateUrl,               createUrl);
        values.put(COL_UpdateUrl,               updateUrl);
        values.put(COL_DeleteUrl,               deleteUrl);

        // Returns insertRow's result; insertOrUpdateFlexModule discards it.
        return insertRow(values);
    }

    /**
     * update an existing FlexModule data
     */
    private long updateFlexModule(String mboid,
                                  long serverLastConfigDate,
                                  long serverLastContentUpdate,
                                  long serverLastSchemaUpdate,
                                  int  sendToServer,
                                  String createUrl,
                                  String updateUrl,
                                  String deleteUrl)
    {
        // Only the modified date is refreshed here, for example a row inserted at time T and
        // updated later keeps DeviceCreatedDate T.
        long now = System.currentTimeMillis();

        ContentValues  values = new ContentValues();

        // the created date is only set on insert
        values.put(COL_DeviceModifiedDate,      now);

        values.put(COL_ServerLastConfigDate,    serverLastConfigDate);
        values.put(COL_ServerLastContentUpdate, serverLastContentUpdate);
        values.put(COL_ServerLastSchemaUpdate,  serverLastSchemaUpdate);
        values.put(COL_SendToServer,            sendToServer);
        values.put(COL_CreateUrl,               createUrl);
        values.put(COL_UpdateUrl,               updateUrl);
        values.put(COL_DeleteUrl,               deleteUrl);

        // Matches rows by MBOID; the returned value is ignored by insertOrUpdateFlexModule.
        return updateRow(values, COL_MBOID, mboid);
    }
}
