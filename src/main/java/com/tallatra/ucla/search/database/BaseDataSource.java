package com.tallatra.ucla.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.model.Physician;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plug-in's data sources: owns a PhysicianDatabaseHelper and the database it opens.
 * Screens call open() before using a source (in onResume) and close() when done (in onPause);
 * subclasses read and write through mDatabase in between.
 */
public abstract class BaseDataSource {

    protected SQLiteDatabase mDatabase;
    private final PhysicianDatabaseHelper mDatabaseHelper;

    public BaseDataSource(Context context) {
        // The application context, so a source kept by a loader does not hold on to an activity.
        mDatabaseHelper = new PhysicianDatabaseHelper(context.getApplicationContext());
    }

    /**
     * Opens (creating on first use) the database for reading and writing.
     */
    public void open() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "open()", this, "---");
        }
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Closes the database; open() reopens it.
     */
    public void close() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "close()", this, "---");
        }
        mDatabaseHelper.close();
    }

    /**
     * An empty, modifiable list that subclasses fill with the rows of their own table.
     */
    public List<Physician> getAllPhysicians() {
        return new ArrayList<Physician>();
    }

    /**
     * A physician can be stored or shown only with a record id from the server; an empty cursor
     * or a missing RecordID leaves it at 0.
     */
    public static boolean isValidPhysician(Physician physician) {
        return physician != null && physician.recordId > 0;
    }
}
