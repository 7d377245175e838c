package com.lormeno.mobileapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.FragmentActivity;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SmartDbOpenHelper extends SQLiteOpenHelper
{
    private static final String TAG = SmartDbOpenHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "Smart_Online_Database";
    private static final int DATABASE_VERSION = 1;

    public SmartDbOpenHelper(Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION);
    }

    public SmartDbOpenHelper(Context context, String dbName, int dbVer) {
        // A null cursor factory selects the default cursors. A higher dbVer than the stored one
        // triggers onUpgrade on the next open.
        super(context, dbName, null, dbVer);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (DebugLog.isInDebugMode()) DebugLog.v("onCreate: ");

        // Create one table if it doesn't exist to prime the pump
        createConfigXmlModulesTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The config table is created if missing on every open, not only on first creation. It
        // reappears even after dropTableIfExists removes it.
        super.onOpen(db);

        // Sanity check
        createConfigXmlModulesTable(db);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (DebugLog.isInDebugMode()) DebugLog.v("onUpgrade: oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // Remove the old config modules table
        db.execSQL("drop table if exists config_json_modules_table");

        // Re-create the empty tables
        onCreate(db);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {

        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getWritableDatabase()", "---");

        SQLiteDatabase result = null;

        // Failures while opening are logged and swallowed, so this returns null instead of
        // throwing. Callers must check for null before using the result. The lock on this is
        // reentrant with the synchronized methods below, which already hold it.
        try
        {
            synchronized (this)
            {
                if (DebugLog.isInDebugMode()) DebugLog.d("Getting Writable Database");
                result = super.getWritableDatabase();
            }
        }
        catch (Exception ex)
        {
            DebugLog.ex(ex);
        }

        return result;
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {

        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getReadableDatabase()", "---");

        // Like getWritableDatabase, this returns null when opening fails, so callers must handle
        // null.
        SQLiteDatabase result = null;

        try
        {
            synchronized (this)
            {
                if (DebugLog.isInDebugMode()) DebugLog.d("Getting Readable Database");
                result = super.getReadableDatabase();
            }
        }
        catch (Exception ex)
        {
            DebugLog.ex(ex);
        }

        return result;
    }

    /**
     *  Drops a table if it exists
     *  @param tableName The name of the table to drop
     */
    public void dropTableIfExists(String tableName) {

        if (DebugLog.isInDebugMode()) DebugLog.v("dropTableIfExists: table=" + tableName);

        SQLiteDatabase mDatabase = getWritableDatabase();
        mDatabase.execSQL("drop table if exists " + tableName);
        mDatabase.close();
    }

    /**
     *  Bulk inserts the values of a List<String> into a table column.
     *  @param tableName The name of the table to insert into
     *  @param values    values The data to insert into the table. Elements of the List<> will be inserted in order.
     *  @param column    that is valid for table
     */
    public synchronized boolean bulkInsertQuery(String tableName, List<String> values, String column) {

        if (DebugLog.isInDebugMode()) DebugLog.v("bulkInsertQuery: table=" + tableName + ", column=" + column);

        SQLiteDatabase mDatabase = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        boolean result = true;

        mDatabase.beginTransaction();
        try
        {
            for (String val : values)
            {
                // One ContentValues is reused, and put overwrites the same key each pass, so each
                // insert holds exactly one column value.
                cValues.put(column, val);

                long mRet = mDatabase.insert(tableName, null, cValues);

                if (mRet == -1)
                {
                    result = false;
                    break;
                }
            }

            // This also runs after the loop breaks on -1, so rows inserted before the failed one
            // stay committed while the method returns false.
            mDatabase.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            if (DebugLog.isInDebugMode()) DebugLog.w(e);
            result = false;
        }
        finally
        {
            mDatabase.endTransaction();
        }

        mDatabase.close();
        return result;
    }

    /**
     *  To execute SQL command in table.
     *  *Use getWritableDatabase and a flag when Deleting/Updating/Creating Table
     *  @param theSql is the SQL command
     *  @param openWritable informs if writable SQLiteDatabase
     */
    public synchronized void execSQLCommand(String theSql, boolean openWritable) {

        if (DebugLog.isInDebugMode()) DebugLog.v("execSQLCommand: sql=" + theSql);

        // Open Database
        SQLiteDatabase mDatabase;
        // Reads such as SELECT should not go through execSQL, which is meant for statements that
        // return no rows. Pass true for statements that change the schema or data.
        if (openWritable)
            mDatabase = getWritableDatabase();
        else
            mDatabase = getReadableDatabase();

        //Execute SQL
        if(mDatabase!=null){
            mDatabase.execSQL(theSql);
            mDatabase.close();
        }
    }

    public synchronized boolean addColumns(String tableName, ArrayList<ColumnInfo> columnsToAdd) {

        if (columnsToAdd != null)
        {
            SQLiteDatabase mDatabase = getWritableDatabase();
            String sqlFmt = "ALTER TABLE " + tableName + " ADD COLUMN ";

            // There is no transaction, so columns added before a failing ALTER stay added. The
            // SQLException reaches the caller.
            for (ColumnInfo colInfo : columnsToAdd)
                mDatabase.execSQL(sqlFmt + colInfo.mColName + " " + colInfo.mColType);

            mDatabase.close();
        }

        // The result is always true; failures surface only as exceptions.
        return true;
    }

    /**
     *  Updates the rows of the table matching a column value
     *  @param tableName The name of the table in which to update the row
     *  @param newValues The new values for the row
     *  @param updateCol Column to use in where clause
     *  @param updateColVal Associated values to use in where clause
     *  @return Number of updated rows
     */
    public synchronized long updateRow(String tableName, ContentValues newValues, String updateCol, String updateColVal) {

        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "updateRow()", tableName, newValues, updateCol, updateColVal);

        SQLiteDatabase mDatabase = getWritableDatabase();
        // The same array supplies both the selection built by formQuerySelection and the bound
        // arguments, so the value is bound rather than written into the SQL text.
        String whereArgs[] = new String[] {updateColVal};
        String selection = SmartDbTableBase.formQuerySelection(updateCol, whereArgs);
        long result = mDatabase.update(tableName, newValues, selection, whereArgs);

        mDatabase.close();

        if (DebugLog.isInDebugMode()) DebugLog.v(String.format("updateRow: table=%s, where=%s, result=%d", tableName, selection, result));

        return result;
    }

    /**
     *  Replaces rows in the table
     *  @param tableName The name of the table in which to update the row
     *  @param newValues The new values for the rows
     *  @return true if batch successful
     */
    public synchronized boolean replaceRows(String tableName, ArrayList<ContentValues> newValues) {

        boolean batch_success = true;

        try
        {
            SQLiteDatabase mDatabase = getWritableDatabase();

            if (mDatabase != null)
            {
                // There is no transaction here, so each replace commits on its own. Rows replaced
                // before a failure stay in the table.
                for (ContentValues values : newValues)
                {
                    long result = mDatabase.replaceOrThrow(tableName, null, values);

                    if (result == -1)
                    {
                        batch_success = false;
                        break;
                    }
                }

                mDatabase.close();
            }
        }
        catch (SQLException e)
        {
            batch_success = false;

            e.printStackTrace();
        }

        return batch_success;
    }

    /**
     * Replaces a row into the table
     * @param tableName The name of the table in which to replace the row
     * @param newValues The new values for the row
     * @return Row ID of the replacement row or -1 if error
     */
    public synchronized long replaceRow(String tableName, ContentValues newValues)
    {
        long result = -1;
        SQLiteDatabase mDatabase = getWritableDatabase();

        mDatabase.beginTransaction();
        try
        {
            result = mDatabase.replaceOrThrow(tableName, null, newValues);
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
            mDatabase.close();
        }

        return result;
    }

    /**
     *  Inserts rows into the table
     *  @param tableName The name of the table in which to insert the value
     *  @param newValues The new value for the row
     *  @return number of inserted rows
     */
    public synchronized long insertRows(String tableName, ArrayList<ContentValues> newValues) {

        if (DebugLog.isInDebugMode()) DebugLog.v("insertRows: table=" + tableName);

        long result = -1;
        SQLiteDatabase mDatabase = getWritableDatabase();
        mDatabase.beginTransaction();

        try
        {
            for (ContentValues val : newValues)
            {
                long mResult = mDatabase.insertOrThrow(tableName, null, val);
                // The early return still passes through finally without setTransactionSuccessful,
                // so the whole batch rolls back and -1 is returned.
                if (mResult == -1)
                    return result;
            }

            // This is only reached when every insert succeeded, so the count is all or nothing.
            // For 3 rows the result is 3 and all are committed, otherwise -1 and none are kept.
            result = newValues.size();
            mDatabase.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mDatabase.endTransaction();
            mDatabase.close();
        }

        if (DebugLog.isInDebugMode()) DebugLog.v("insertRows: table=" + tableName + ", result=" + result);

        return result;
    }

    /**
     *  Inserts a row into the table
     *  @param tableName The name of the table in which to insert the row
     *  @param newValues The new value for the row
     *  @return Inserted ROW ID
     */
    public synchronized long insertRow(String tableName, ContentValues newValues) {

        if (DebugLog.isInDebugMode()) DebugLog.v("insertRow: table=" + tableName);

        long result = -1;
        SQLiteDatabase mDatabase = getWritableDatabase();

        mDatabase.beginTransaction();
        try
        {
            result = mDatabase.insertOrThrow(tableName, null, newValues);
            mDatabase.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mDatabase.endTransaction();
            mDatabase.close();
        }

        return result;
    }

    /**
     *  Gets all the rows for a provided SQL Query (ie. select all from)
     *  @return ContentValues ArrayList of each row
     */
    public synchronized ArrayList<ContentValues> rawQueryTable(String query) {

        // Returns null when the query fails or matches no rows. Callers must not expect an empty
        // list.
        ArrayList<ContentValues> al = null;
        Cursor result = null;
        SQLiteDatabase mDatabase = getReadableDatabase();

        try
        {
            result = mDatabase.rawQuery(query, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        if (result != null && result.moveToFirst())
        {
            al = getContentValuesAL(result, true);
            mDatabase.close();
        }
        else
        {
            if (result != null)
                result.close();
            mDatabase.close();
        }

        return al;
    }

    /**
     *  Gets all the rows for a provided column/selection
     *  @return ContentValues ArrayList of each row
     */
    public synchronized ArrayList<ContentValues> getContentValuesAL(String table, String []projection, String selection, String []selectionArgs, String orderBy) {

        Cursor result = queryTable(table, projection, selection, selectionArgs, orderBy);

        ArrayList<ContentValues> al = getContentValuesAL(result, true);

        return al;
    }

    /**
     * Converts cursor data into ContentValues ArrayList; the cursor is always closed
     *
     * @param cur - Database cursor
     * @param closeDb - close the database after using values
     * @return Contents values of type ArrayList<ContentValues>
     */
    public synchronized ArrayList<ContentValues> getContentValuesAL(Cursor cur, boolean closeDb) {

        // Returns null, not an empty list, when the cursor is null or has no rows. The cursor is
        // closed in both cases.
        ArrayList<ContentValues> al = null;

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                al = new ArrayList<ContentValues>();

                do
                {
                    ContentValues cValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cValues);
                    al.add(cValues);

                }
                while (cur.moveToNext());
            }

            cur.close();
        }

        // close() shuts the helper's cached database. Pass false when the caller still needs an
        // open connection.
        if (closeDb)
            close();

        return al;
    }

    /**
     * Gets table names from database
     * @return List(String) of table names
     */
    public ArrayList<String> getTableNames()
    {
        ArrayList<String> result = new ArrayList<String>();

        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name";
        Cursor c = db.rawQuery(sql, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                String s = c.getString(0);
                // android_metadata is the table Android adds to hold the database locale. It is
                // left out so only application tables are listed.
                if (!("android_metadata".equals(s)))
                {
                    if (DebugLog.isInDebugMode()) DebugLog.v("getTableNames: Add: table=" + s);
                    result.add(s);
                }
                else
                    if (DebugLog.isInDebugMode()) DebugLog.v("getTableNames: Skip: table=" + s);
            }

            c.close();
        }

        db.close();
        return result;
    }

    /**
     * Gets table columns from database
     * @param tableName to get columns
     * @return List(String) of table columns
     */
    public ArrayList<String> getTableColumns(String tableName)
    {
        ArrayList<String> result = null;
        String sql = String.format("PRAGMA table_info(%s)", tableName);

        SQLiteDatabase mDatabase = getReadableDatabase();
        Cursor c = mDatabase.rawQuery(sql, null);
        if (c != null)
        {
            if (c.moveToFirst())
            {
                result = new ArrayList<String>();

                do
                {
                    String s = c.getString(1);
                    result.add(s);
                }
                while (c.moveToNext());
            }

            c.close();
        }

        mDatabase.close();

        return result;
    }

    /**
     *  Delete all the rows in the selected table
     *  @param tableName The name of the table to empty
     */
    public synchronized void emptyTable(String tableName) {

        if (DebugLog.isInDebugMode()) DebugLog.v("emptyTable: table=" + tableName);

        SQLiteDatabase mDatabase = getWritableDatabase();

        // A null where clause deletes every row but keeps the table and its columns.
        mDatabase.delete(tableName, null, null);

        mDatabase.close();
    }

    /**
     *  Query the selected table
     *  @param tableName The name of the table to query
     */
    public synchronized Cursor queryTable(String tableName) {

        if (DebugLog.isInDebugMode()) DebugLog.v("queryTable: table=" + tableName);

        return queryTable(tableName, null);
    }

    /**
     *  Query the selected table
     *  @param tableName The name of the table to query
     *  @param projection An array of which columns to return (null for ALL)
     */
    public synchronized Cursor queryTable(String tableName, String[] projection) {

        return queryTable(tableName, projection, null, null, null);
    }

    /**
     *  Query the selected table
     *  @param tableName The name of the table to query
     */
    public synchronized Cursor queryTable(String tableName, String []projection, String selection, String []selectionArgs, String sortOrder) {

        // On success the database is left open so the returned cursor stays readable. The caller
        // owns the cursor and must close it. On failure this returns null.
        Cursor result = null;
        SQLiteDatabase mDatabase = getReadableDatabase();
        try
        {
            result = mDatabase.query(tableName,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        return result;
    }

    /**
     *  Query the selected column
     *  @param table The name of the table to query
     */
    public synchronized Cursor queryTableByColumn(String table, String column, String[] value, String sortColumn) {

        Cursor result = null;
        SQLiteDatabase mDatabase = getReadableDatabase();
        String selection = null;
        String [] selectionArgs = null;

        // Without a usable column name, value is ignored and every row of the table is returned.
        if (AppUtility.isValidString(column))
        {
            selectionArgs = value;
            selection = SmartDbTableBase.formQuerySelection(column, selectionArgs);
        }

        try
        {
            result = mDatabase.query(table, null, selection, selectionArgs, null, null, sortColumn);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        return result;
    }

    /*
     * @return Values of type ContentValues
     */
    public synchronized ContentValues getTableFirstRowValues(String tableName)
    {
        Cursor cur = queryTableFirstRow(tableName);
        ArrayList<ContentValues> values = getContentValuesAL(cur, true);

        // Returns null when the table has no rows or could not be queried.
        return((values != null && values.size() > 0) ? values.get(0) : null);
    }

    /**
     * Query the selected table for content
     *
     * @return true if content, false if no records
     */
    public synchronized boolean queryTableForContent(String tableName) {

        boolean result = false;
        String SQL_SELECT_ALL_FROM = String.format("SELECT * FROM %s", tableName);
        Cursor cursor = null;
        SQLiteDatabase mDatabase = getReadableDatabase();

        try
        {
            cursor = mDatabase.rawQuery(SQL_SELECT_ALL_FROM, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        if (cursor != null && cursor.moveToFirst())
        {
            result = true;
        }

        if (cursor != null)
        {
            cursor.close();
            mDatabase.close();
        }

        return result;
    }

    /**
     *  Query the first row of selected table
     *  @param table The name of the table to query
     */
    public synchronized Cursor queryTableFirstRow(String table) {

        String SQL_SELECT_ALL_FROM = String.format("SELECT * FROM %s LIMIT 1", table);
        Cursor result = null;
        SQLiteDatabase mDatabase = getReadableDatabase();

        try
        {
            result = mDatabase.rawQuery(SQL_SELECT_ALL_FROM, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        return result;
    }

    /*
     * @return true of corresponding column exists
     */
    public synchronized boolean containsColumn(String tableName, String column)
    {
        boolean containsColumn = false;
        String SQL = String.format("SELECT * FROM %s LIMIT 1", tableName);

        Cursor cursor = null;
        SQLiteDatabase mDatabase = getReadableDatabase();

        try
        {
            cursor = mDatabase.rawQuery(SQL, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            mDatabase.close();
        }

        // The column names come from the cursor metadata, so an empty table is tested as well.
        if (cursor != null) {
            if (cursor.getColumnIndex(column) != -1)
                containsColumn = true;

            cursor.close();
        }

        mDatabase.close();

        return containsColumn;
    }

    /**
     *  Determine if a table exists in the database.
     *
     *  @param tableName The name of the table.
     *  @return true if the table exists.
     */
    public synchronized boolean tableExists(String tableName)
    {
        boolean tableExists = false;

        // The existence test rests on rawQuery throwing for a missing table, which makes
        // queryTableFirstRow return null. An existing but empty table still yields a cursor and
        // counts as existing.
        Cursor cursor = queryTableFirstRow(tableName);
        if (cursor != null) {
            tableExists = true;
            cursor.close();
        }

        // This closes the helper's shared database, so any cursor the caller still holds from this
        // helper becomes unusable.
        close();

        return tableExists;
    }

    /**
     *  Determine if a table is empty or not exists in the database.
     *
     *  @param tableName The name of the table.
     *  @return true if the table is empty or not exists
     */
    public synchronized boolean tableEmptyOrNotExists(String tableName)
    {
        if (DebugLog.isInDebugMode()) DebugLog.v("tableEmptyOrNotExists: table=" + tableName);

        boolean isTableEmpty = true;

        boolean tableExists = tableExists(tableName);
        if (tableExists)
        {
            SQLiteDatabase mDatabase = getReadableDatabase();
            // count(1) always returns one row, so the value of that single cell decides emptiness.
            Cursor cursor = mDatabase.rawQuery("select count(1) from "+ tableName, null);
            if (cursor!=null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if(cursor.getInt(0) > 0) {
                    isTableEmpty = false;
                }
                cursor.close();
            }

            mDatabase.close();
        }

        return isTableEmpty;
    }

    /**
     *  Determine if a table is empty in the database.
     *
     *  @param tableName The name of the table.
     *  @return true if the table is empty
     */
    public synchronized boolean tableEmpty(String tableName)
    {
        boolean result = true;

        SQLiteDatabase mDatabase = getReadableDatabase();
        // count(1) always yields one row. A table that does not exist makes rawQuery throw rather
        // than return true.
        Cursor cursor = mDatabase.rawQuery("select count(1) from "+ tableName, null);
        if (cursor!=null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                result = false;
            }
            cursor.close();
        }

        mDatabase.close();

        return result;
    }

    /**
     *  Determine if a table exists in the database and has content.
     *
     *  @param tableName The name of the table.
     *  @return true if the table exists and has at least one row.
     */
    public synchronized boolean oldTableExists(String tableName)
    {
        // This is true only when the table has at least one row. An existing empty table gives
        // false.
        boolean tableExists = queryTableForContent(tableName);

        return tableExists;
    }

    /**
     *  Determine how many rows exist in a table.
     *
     *  @param tableName The name of the table.
     *  @return how many rows exist or -1 if error.
     */
    public synchronized int countTableRows(String tableName, String... columns)
    {
        int result = -1;
        SQLiteDatabase mDatabase = getReadableDatabase();
        // Rows are counted by running the full query and taking the cursor's count. With no
        // columns passed, the varargs array is empty and all columns are selected.
        Cursor cursor = mDatabase.query(tableName, columns, null, null, null, null, null);
        if (cursor != null)
        {
            result = cursor.getCount();
            cursor.close();
        }

        mDatabase.close();

        return result;
    }

    /**
     *  Removes the rows from table whose columnName column matches the given values
     *
     *  @param tableName The name of the table
     *  @param columnName Name of the column to match
     *  @param columnValue Value of the key identifier
     *  @return number of rows deleted
     */
    public synchronized int deleteSelection(String tableName, String columnName, String [] columnValue)
    {
        SQLiteDatabase mDatabase = getWritableDatabase();

        // The values are passed both to build the selection and as bind arguments, so the two must
        // stay the same array.
        String selection = SmartDbTableBase.formQuerySelection(columnName, columnValue);
        int result = mDatabase.delete(tableName, selection, columnValue);

        if (DebugLog.isInDebugMode()) DebugLog.v(String.format("deleteSelection: table=%s, column=%s, result=%d", tableName, columnName, result));

        mDatabase.close();

        return result;
    }

    /**
     * Column names here are literal SQL identifiers.
     */
    private void createConfigXmlModulesTable(SQLiteDatabase db) {

        if (DebugLog.isInDebugMode()) DebugLog.v("createConfigXmlModulesTable: ");

        //Create table if not exist
        String tableName = "config_json_modules_table";
        String colId = "id";
        String colAuthType = "authType";
        String colAuthUrl = "authUrl";
        String colConfigUrl = "configurl";
        String colContentUrl = "contenturl";
        String colDataType = "dataType";
        String colDisplayName = "displayName";
        String colEmailAddress = "emailAddress";
        String colFailureMessage = "failureMessage";
        String colHasWebControls = "hasWebControls";
        String colLocation = "location";
        String colMboId = "mboid";
        String colPhoneNumber = "phoneNumber";
        String colRecipientEmail = "recipientEmail";
        String colSenderEmail = "senderEmail";
        String colSessionTimeOut = "sessionTimeOut";
        String colSubject = "subject";
        String colSuccessMessage = "successMessage";
        String colVersion = "version";
        String colWebSiteUrl = "websiteUrl";
        // The format holds 21 placeholders: the table name, the key column, and 19 text columns.
        // The argument list below must keep the same count and order. Adding a column means adding
        // both a placeholder and an argument.
        String createTblSql = String.format("create table if not exists %s (%s text primary key," +
                        " %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text," +
                        " %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text," +
                        " %s text, %s text, %s text);",
                tableName, colId, colAuthType, colAuthUrl, colConfigUrl, colContentUrl,
                colDataType, colDisplayName, colEmailAddress, colFailureMessage, colHasWebControls,
                colLocation, colMboId, colPhoneNumber, colRecipientEmail, colSenderEmail,
                colSessionTimeOut, colSubject, colSuccessMessage, colVersion, colWebSiteUrl);
        db.execSQL(createTblSql);
    }

    public static boolean doesDatabaseExist(FragmentActivity activity, String DATABASE_NAME) {

        String path = getPathToDatabases(activity);
        // DATABASE_NAME here is the parameter, not the helper's own constant, and it is resolved
        // under the app's databases directory.
        File dbFile = new File(path + DATABASE_NAME);

		return dbFile.exists();
	}
	
	public static SQLiteDatabase openDatabase(FragmentActivity activity, String relativePathAndName) throws SQLiteException {

        String path = getPathToDatabases(activity);
        String fullPathAndName = path + relativePathAndName;

		// Use readonly mode
		return SQLiteDatabase.openDatabase(fullPathAndName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
	}
	
    private static String getPathToDatabases(Context context)
    {
    	// The path ends with a slash, so callers append a bare file name directly.
    	return "/data/data/" + context.getPackageName() + "/databases/";
    }
	
	public static void copyDatabaseToAppData(FragmentActivity activity, String name) throws IOException
    {
		
        InputStream mInputStream = null;
        OutputStream mOutputStream = null;
        String dbPath = getPathToDatabases(activity);
        // mkdirs returns false when the directory already exists, so the result is only logged and
        // never checked.
        boolean result = new File(dbPath).mkdirs();
        StringBuilder outputFilename = new StringBuilder(dbPath).append(name);
        String outputFilePath = outputFilename.toString();

        if (DebugLog.isInDebugMode()) DebugLog.v("copyDatabaseToAppData: dbPath=" + dbPath + ", databaseName=" + name
                + ", result=" + result + ", outputFilename=" + outputFilename
                + ", outputFilePath=" + outputFilePath);

        File deleteMe = new File(outputFilePath);
        // Any earlier copy is removed first, so the result is always a fresh copy of the asset.
        deleteMe.delete();

        try
        {

            mInputStream = activity.getAssets().open(name);
            mOutputStream = new FileOutputStream(outputFilePath);
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, at most 1024.
            while((length = mInputStream.read(buffer)) > 0)
            {
                mOutputStream.write(buffer, 0, length);
            }

        }
        finally
        {
            // Streams are closed even when the copy fails, and the IOException still propagates to
            // the caller.
            if (mOutputStream != null)
            {
                mOutputStream.flush();
                mOutputStream.close();
            }

            if (mInputStream != null)
            {
                mInputStream.close();
            }
        }
    }

}
