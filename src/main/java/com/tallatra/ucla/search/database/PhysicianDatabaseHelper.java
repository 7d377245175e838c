/*
 * Opens the app's SQLite database through SQLiteOpenHelper and defines its two tables. The
 * physician table holds saved physicians with notes and a favourite flag; the search results table
 * holds the latest results with office city and distance. onCreate builds both tables. onUpgrade
 * drops and rebuilds them, so a version change discards all stored favourites, notes and results.
 */
package com.tallatra.ucla.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallatra.library.utilities.debug.DebugLog;

public class PhysicianDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table read and written by PhysicianDataSource.
     */
    public static final String PHYSICIAN_TABLE_NAME = "PHYSICIAN_TABLE";

    /**
     * SearchDataSource's raw SQL spells this table name out literally, so renaming it here also
     * needs those query strings changed.
     */
    public static final String SEARCH_RESULTS_TABLE_NAME = "SEARCH_RESULTS_TABLE";

    /**
     * Passed to SQLiteOpenHelper. Raising it makes the next open call onUpgrade, which wipes both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "UCLAPhysicianDB";

    public PhysicianDatabaseHelper(Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Passes a null cursor factory, so the database uses the default cursors.
     */
    public PhysicianDatabaseHelper(Context context, String db, int version) {
        super(context, db, null, version);
    }

    public PhysicianDatabaseHelper(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped before onCreate runs again. Without the drop, CREATE TABLE IF NOT
        // EXISTS would leave the old tables and their old columns in place.
        if (newVersion != oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    private void createTables(SQLiteDatabase db) {

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "createTables()", db, "---");
        }

        // The first %s is the table name, then one %s per column in the order given to
        // String.format. The first column becomes the INTEGER PRIMARY KEY.
        final String PHYSICIAN_TABLE_STATEMENT = "CREATE TABLE IF NOT EXISTS  %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s BOOLEAN DEFAULT 0)";
        final String SEARCH_RESULTS_STATEMENT = "CREATE TABLE IF NOT EXISTS  %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s REAL)";

        // This yields, for example, "... PHYSICIAN_TABLE (RecordID INTEGER PRIMARY KEY, Notes
        // TEXT, ..., IsFavorite BOOLEAN DEFAULT 0)". SQLite stores the BOOLEAN as a number, which
        // is why favourites are queried with "IsFavorite = 1".
        String createPhysicianTable = String.format(PHYSICIAN_TABLE_STATEMENT, PHYSICIAN_TABLE_NAME,
                "RecordID",
                "Notes",
                "FirstName",
                "LastName",
                "Degree",
                "Specialty",
                "IsFavorite");

        // Distance is a REAL so that SearchDataSource can order and take the MIN of it
        // numerically.
        String createSearchResultsTable = String.format(SEARCH_RESULTS_STATEMENT, SEARCH_RESULTS_TABLE_NAME,
                "RecordID",
                "FirstName",
                "LastName",
                "Degree",
                "Specialty",
                "OfficeCity",
                "Distance");

        // A null database skips both statements without an error.
        if (db != null) {
            db.execSQL(createPhysicianTable);
            db.execSQL(createSearchResultsTable);
        }
    }

    private void dropTables(SQLiteDatabase db) {

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "dropTable()", db, "---");
        }

        if (db != null) {
            // IF EXISTS lets the drop succeed on a database where either table was never created.
            final String DROP_CLAUSE = "DROP TABLE IF EXISTS ";
            db.execSQL(DROP_CLAUSE + PHYSICIAN_TABLE_NAME);
            db.execSQL(DROP_CLAUSE + SEARCH_RESULTS_TABLE_NAME);
        }
    }
}
