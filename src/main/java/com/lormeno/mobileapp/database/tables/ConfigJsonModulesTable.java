/*
 * Keeps one shared SQLite table of module settings from the app config, with one row per module,
 * and looks modules up by data type, id or mboId. The table is filled when getInstance first
 * builds the instance. The constructor clears any existing rows and reloads them from the module
 * array stored in shared preferences, so the table mirrors the preferences at that moment. Lookups
 * by data type go through mDatabaseManager and return ContentValues. Lookups by id or mboId go
 * through mQueryBuilder and turn a single matching row into a ModuleConfigJsonData.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import java.util.ArrayList;

public class ConfigJsonModulesTable extends SmartDbTableBase  {

    private final static String TAG = ConfigJsonModulesTable.class.getSimpleName();
    public static final String TABLE = "config_json_modules_table";
    /**
     * Name of an older table that the constructor drops when it reloads.
     */
    public static final String OLD_XML_TABLE = "config_xml_modules_table";

    // constants for common module column names
    public static final String COL_AUTH_TYPE = "authType";
    public static final String COL_AUTH_URL = "authUrl";
    public static final String COL_CONFIGURL = "configurl";
    public static final String COL_CONTENTURL = "contenturl";
    public static final String COL_DATA_TYPE = "dataType";
    public static final String COL_DISPLAY_NAME = "displayName";

    public static final String COL_EMAIL_ADDRESS = "emailAddress";
    public static final String COL_FAILURE_MSG = "failureMessage";
    public static final String COL_HASWEBCONTROLS = "hasWebControls";
    public static final String COL_ID = "id";
    public static final String COL_LOCATION = "location";
    public static final String COL_MBOID = "mboid";
    public static final String COL_PHONE_NUMBER = "phoneNumber";
    public static final String COL_RECIPIENT_EMAIL = "recipientEmail";
    public static final String COL_SENDER_EMAIL = "senderEmail";
    public static final String COL_SESSION_TIMEOUT = "sessionTimeOut";
    public static final String COL_SUBJECT = "subject";
    public static final String COL_SUCCESS_MSG = "successMessage";
    public static final String COL_VERSION = "version";
    public static final String COL_WEBSITE_URL = "websiteUrl";

    /**
     * Created lazily by getInstance; the id and mboId queries also call closeDatabase through it.
     */
    private static ConfigJsonModulesTable self = null;
    /**
     * These three values are matched against the dataType column to find the user authentication,
     * registration and home screen modules.
     */
    private static final String USER_AUTH_MODULE_NAME = "UserAuthentication";
    private static final String REGISTRATION_MODULE_NAME = "Registration";
    private static final String HOME_SCREEN_MODULE_NAME = "CustomModule";


    private ConfigJsonModulesTable(Context context) {
        super(context);

        // Both the base table name and the query builder's table must point at TABLE before the
        // checks and queries below.
        setTableName(TABLE);
        mQueryBuilder.setTables(TABLE);

        // Captured before clearing, so the log below reports the state found at startup rather
        // than the state after emptyTable.
        boolean tableEmpty = isEmptyOrNotExists();

        // Existing rows are removed, so the block below reloads from preferences instead of
        // keeping rows from an earlier run.
        if (!isEmptyOrNotExists()) {
            emptyTable();
        }

        Log.d(TAG, "constructor: tableEmpty=" + tableEmpty);

        // The reload runs when the table is now empty or missing.
        if (isEmptyOrNotExists()) {
            dropTableIfExists(OLD_XML_TABLE);

            // No stored app config (a null array) leaves the table empty.
            ConfigJsonModuleData[] moduleDataArr = AppConfigDataPrefs.getModuleDataArrayFromSharedPrefs(context);
            if (moduleDataArr == null) moduleDataArr = new ConfigJsonModuleData[0];

            // Each module becomes one row, inserted with its own insertRow call, and each field is
            // copied to the column of the matching name.
            for (ConfigJsonModuleData moduleData : moduleDataArr) {
                ContentValues values = new ContentValues();

                values.put(COL_AUTH_TYPE, moduleData.authType);
                values.put(COL_AUTH_URL, moduleData.authUrl);
                values.put(COL_CONFIGURL, moduleData.configUrl);
                values.put(COL_CONTENTURL, moduleData.contentUrl);

                values.put(COL_DATA_TYPE, moduleData.dataType);
                values.put(COL_DISPLAY_NAME, moduleData.displayName);
                values.put(COL_EMAIL_ADDRESS, moduleData.emailAddress);
                values.put(COL_FAILURE_MSG, moduleData.failureMessage);

                values.put(COL_HASWEBCONTROLS, moduleData.hasWebControls);
                values.put(COL_ID, moduleData.id);
                values.put(COL_LOCATION, moduleData.location);
                values.put(COL_MBOID, moduleData.mboId);

                values.put(COL_PHONE_NUMBER, moduleData.phoneNumber);
                values.put(COL_RECIPIENT_EMAIL, moduleData.recipientEmail);
                values.put(COL_SENDER_EMAIL, moduleData.senderEmail);
                values.put(COL_SESSION_TIMEOUT, moduleData.sessionTimeout);

                values.put(COL_SUBJECT, moduleData.subject);
                values.put(COL_SUCCESS_MSG, moduleData.successMessage);
                values.put(COL_VERSION, moduleData.version);
                values.put(COL_WEBSITE_URL, moduleData.websiteUrl);

                insertRow(values);
            }
        }
    }

    public static ConfigJsonModulesTable getInstance(Context context){
        Log.d(TAG, "getInstance: self=" + self);

        // The first call builds and fills the table; later calls return the same instance and
        // ignore their context.
        if (self==null){
            self = new ConfigJsonModulesTable(context);
        }


        return self;
    }

    /**
     * Id of the HomeScreen module (from config)
     */
    public String getHsModuleId() {
        String moduleId;

        String[] selectionData = {HOME_SCREEN_MODULE_NAME};
        // The home screen module is found by its dataType value CustomModule, and its id column is
        // returned.
        moduleId = getColumnDataFromModule(selectionData, COL_ID);

        return moduleId;
    }

    public String getRegistrationModuleId() {
        String moduleId;

        String[] selectionData = {REGISTRATION_MODULE_NAME};
        moduleId = getColumnDataFromModule(selectionData, COL_ID);

        return moduleId;
    }

    public String getAuthModuleType(){
        String moduleType;

        String[] selectionData = {USER_AUTH_MODULE_NAME};
        // Returns the authType column, not the id, of the UserAuthentication module.
        moduleType = getColumnDataFromModule(selectionData, COL_AUTH_TYPE);

        return moduleType;
    }

    /**
     * Queries rows whose dataType equals moduleDataType[0] and reads returnDataColumn from the
     * first row. The result is null when getContentValuesAL yields null or the column itself is
     * null.
     */
    private String getColumnDataFromModule(String[] moduleDataType, String returnDataColumn) {
        String columnData = null;

        ArrayList<ContentValues> values;
        ContentValues value;

        Cursor cursor = mDatabaseManager.queryTableByColumn(TABLE, COL_DATA_TYPE, moduleDataType, null);
        values = mDatabaseManager.getContentValuesAL(cursor, true);
        if (values != null) {
            value = values.get(0);

            columnData = value.getAsString(returnDataColumn);
        }

        return columnData;
    }

    /**
     * get mboId of module (mbo) by module data type
     *
     * @param selection Module data type
     * @return mboId of the first matching module, or null
     */
    public String getModuleMboId(String selection) {
        String mboId = null;
        // Only the first row of that data type is used, so when several modules share a type the
        // mboId comes from whichever row the query returns first.
        ArrayList<ContentValues> values = getModuleByType(selection);
        if (values != null) {
            ContentValues value = values.get(0);
            mboId = value.getAsString(COL_MBOID);
        }

        return mboId;
    }

    /**
     * Returns every row with the given dataType as ContentValues, as built by getContentValuesAL
     * from the cursor.
     */
    public ArrayList<ContentValues> getModuleByType(String selection) {
        ArrayList<ContentValues> values = null;
        String[] selectionData = {selection};

        Cursor cursor = mDatabaseManager.queryTableByColumn(TABLE, COL_DATA_TYPE, selectionData, null);
        values = mDatabaseManager.getContentValuesAL(cursor, true);

        return values;
    }

    public ModuleConfigJsonData queryConfigXmlModuleData(String moduleId) {
        ModuleConfigJsonData xmlModuleData = null;
        String[] selectionArgs;


        Log.d(TAG, "queryByModuleId: moduleId=" + moduleId);

        selectionArgs = new String[1];
        selectionArgs[0] = moduleId;

        // formQuerySelection builds the where clause for the id column, and the id itself goes to
        // the query as selectionArgs.
        String selection = formQuerySelection(COL_ID, selectionArgs);
        Cursor cursor = mQueryBuilder.query(mDatabaseManager.openDatabase(), null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            int rows = cursor.getCount();
            Log.d(TAG, "queryByModuleId: rows=" + rows);
            // Only an exact single match is converted; zero rows, or several rows with the same
            // id, give null.
            if (rows == 1) {
                xmlModuleData = getConfigXmlModuleData(cursor);
            }
            cursor.close();
        }

        // Called after the cursor is closed, so it closes the database opened for this query
        // through the shared instance.
        self.closeDatabase();

        return xmlModuleData;
    }

    public ModuleConfigJsonData queryConfigXmlModuleDataByMboId(String mboId) {
        ModuleConfigJsonData xmlModuleData = null;
        String[] selectionArgs;

        Log.d(TAG, "queryConfigXmlModuleDataByMboId: mboId=" + mboId);

        selectionArgs = new String[1];
        selectionArgs[0] = mboId;

        // Works the same as queryConfigXmlModuleData but matches on the mboid column, so several
        // modules sharing one mboId give null.
        String selection = formQuerySelection(COL_MBOID, selectionArgs);
        Cursor cursor = mQueryBuilder.query(mDatabaseManager.openDatabase(), null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            int rows = cursor.getCount();
            Log.d(TAG, "queryByModuleId: rows=" + rows);
            if (rows == 1) {
                xmlModuleData = getConfigXmlModuleData(cursor);
            }
            cursor.close();
        }

        self.closeDatabase();

        return xmlModuleData;
    }

    /**
     * Reads the first row into a ModuleConfigJsonData and takes every column as a string,
     * including hasWebControls and sessionTimeOut. getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing column, so every column named here must exist in the
     * table.
     */
    private ModuleConfigJsonData getConfigXmlModuleData(Cursor cursor) {
        ModuleConfigJsonData xmlModuleData = null;

        // Returns null when the cursor has no first row.
        if (cursor.moveToFirst()) {
            xmlModuleData = new ModuleConfigJsonData();

            int colIndex = cursor.getColumnIndexOrThrow(COL_AUTH_TYPE);
            xmlModuleData.mAuthType =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_AUTH_URL);
            xmlModuleData.mAuthUrl =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_CONFIGURL);
            xmlModuleData.mConfigUrl =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_CONTENTURL);
            xmlModuleData.mContentUrl =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_DATA_TYPE);
            xmlModuleData.mDataType =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_DISPLAY_NAME);
            xmlModuleData.mDisplayName =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_EMAIL_ADDRESS);
            xmlModuleData.mEmailAddress =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_FAILURE_MSG);
            xmlModuleData.mFailureMessage =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_HASWEBCONTROLS);
            xmlModuleData.mHasWebControls =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_ID);
            xmlModuleData.mId =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_LOCATION);
            xmlModuleData.mLocation =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_MBOID);
            xmlModuleData.mMboId =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_PHONE_NUMBER);
            xmlModuleData.mPhoneNumber =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_RECIPIENT_EMAIL);
            xmlModuleData.mRecipientEmail =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_SENDER_EMAIL);
            xmlModuleData.mSenderEmail =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_SESSION_TIMEOUT);
            xmlModuleData.mSessionTimeout =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_SUBJECT);
            xmlModuleData.mSubject  =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_SUCCESS_MSG);
            xmlModuleData.mSuccessMessage  =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_VERSION);
            xmlModuleData.mVersion  =  cursor.getString(colIndex);

            colIndex = cursor.getColumnIndexOrThrow(COL_WEBSITE_URL);
            xmlModuleData.mWebsiteUrl   =  cursor.getString(colIndex);
        }

        return xmlModuleData;
    }
}
