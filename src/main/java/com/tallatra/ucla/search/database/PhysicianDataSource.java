/*
 * Keeps saved physicians, with their notes and favourite flag, in the physician table through the
 * inherited mDatabase. The read methods turn each cursor row into a PhysicianDetail, and the two
 * list methods add their rows to the list returned by the base class. updateFavorites and
 * updateNotes first try an update keyed on RecordID and insert only when no row matched.
 * isFavorite and getNotes both read the stored record through getPhysician.
 */
package com.tallatra.ucla.search.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.model.Physician;
import com.tallatra.ucla.search.model.PhysicianDetail;

import java.util.List;

public class PhysicianDataSource extends BaseDataSource {

    public PhysicianDataSource(Context context) {
        super(context);
    }

    /**
     * Returns 0 without touching the database when isValidPhysician rejects the record. Otherwise
     * it returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails, so
     * callers treat only a positive value as success.
     */
    private long insertPhysician(PhysicianDetail physician) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "insertPhysician()", physician,
                    "---");
        }

        long insertId = 0;

        if (isValidPhysician(physician)) {
            insertId = mDatabase.insert(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME,
                    null, physician.getContentValues());

            if (DebugLog.isInDebugMode()) {
                DebugLog.d("insertId", insertId);
            }
        }

        return insertId;
    }

    /**
     * Returns the number of rows whose RecordID matched, which is 0 for a new physician or a null
     * argument. updateFavorites and updateNotes use that 0 to decide whether to insert.
     */
    private long updatePhysician(PhysicianDetail physician) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "updatePhysician()", physician,
                    "---");
        }

        long updateId = 0;

        if (physician != null) {
            // The id is bound to the "?" placeholder as a string rather than concatenated into the
            // where clause.
            String[] whereArgs = {
                    Integer.toString(physician.recordId)
            };

            updateId = mDatabase.update(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME,
                    physician.getContentValues(), "RecordID = ?", whereArgs);

            if (DebugLog.isInDebugMode()) {
                DebugLog.d("updateId", updateId);
            }
        }

        return updateId;
    }

    /**
     * Removes every row of the physician table whose RecordID equals the given string.
     */
    public void deletePhysician(String recordId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "deletePhysician()", recordId, "---");
        }

        // A null id matches no row
        if (recordId != null) {
            mDatabase.delete(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME, "RecordID = ?",
                    new String[]{recordId});
        }
    }

    /**
     * Adds every row of the physician table to the base list. There is no ORDER BY, so the order
     * is whatever SQLite returns.
     */
    @Override
    public List<Physician> getAllPhysicians() {
        List<Physician> physicians = super.getAllPhysicians();

        Cursor cursor = mDatabase.query(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME,
                PhysicianDetail.Columns.PHYSICIAN_QUERY_COLUMNS, null, null,
                null, null, null);

        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the base list comes back unchanged.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PhysicianDetail physician = new PhysicianDetail(cursor);
                physicians.add(physician);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return physicians;
    }

    /**
     * Looks the record up by RecordID, which is the table's primary key, so at most one row
     * matches. The first row is read into a PhysicianDetail.
     */
    public PhysicianDetail getPhysician(int recordId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getPhysician()", recordId);
        }

        PhysicianDetail physician = null;

        String[] idArgs = {
                Integer.toString(recordId)
        };

        Cursor cursor = mDatabase.query(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME,
                PhysicianDetail.Columns.PHYSICIAN_QUERY_COLUMNS,
                "RecordID = ?", idArgs, null, null, null);

        if (cursor != null) {
            DebugLog.d(cursor);
            cursor.moveToFirst();
            physician = new PhysicianDetail(cursor);
            cursor.close();
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", physician);
        }

        return physician;
    }

    public boolean isFavorite(int recordId) {

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "isFavorite()", recordId);
        }

        boolean result = false;
        // The flag comes from the stored row, not from any object the caller holds, and is false
        // whenever isValidPhysician rejects the fetched record.
        PhysicianDetail physician = getPhysician(recordId);

        if (isValidPhysician(physician)) {
            result = physician.isFavorite;
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("---", "isFavorite()", result);
        }

        return result;
    }

    /**
     * Tries an update first and inserts only if no row was updated. For example, a physician not
     * yet stored updates 0 rows, so it is inserted and a positive row id gives true. An already
     * stored one updates 1 row and gives true without an insert.
     */
    public boolean updateFavorites(PhysicianDetail physician) {

        boolean result = false;

        if (isValidPhysician(physician)) {

            long rowsAffected = 0;

            // Update the existing record
            rowsAffected = updatePhysician(physician);
            if (DebugLog.isInDebugMode()) {
                DebugLog.d("rows updated", rowsAffected);
            }

            // The record doesn't exist, create a new one.
            if (rowsAffected <= 0) {
                rowsAffected = insertPhysician(physician);
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("rows inserted", rowsAffected);
                }

                // The insert's row id stands in for a row count here: -1 or 0 leaves the result
                // false.
                if (rowsAffected > 0) {
                    result = true;
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Get the Notes value for an existing physician.
     *
     * @param recordId The physician record's id.
     * @return The notes for the physician, or an empty string if the id is not positive.
     */
    public String getNotes(int recordId) {
        String notes = "";

        if (recordId > 0) {
            // Only positive ids reach the database, so an id of 0 or below returns the empty
            // default without a query.
            PhysicianDetail tempPhysician = getPhysician(recordId);
            notes = tempPhysician.getNotes();
        }

        return notes;
    }

    /**
     * Update the notes for a given physician. An existing record is updated;
     * otherwise a new record is inserted, but only if the notes are not empty.
     *
     * @param physician The Physician to update or add.
     * @return True if a valid physician was updated or added. False
     * otherwise.
     */
    public boolean updateNotes(PhysicianDetail physician) {

        boolean result = false;

        if (isValidPhysician(physician)) {

            long rowsAffected = 0;

            // Update the notes
            rowsAffected = updatePhysician(physician);
            if (DebugLog.isInDebugMode()) {
                DebugLog.d("rows updated", rowsAffected);
            }

            // The record doesn't exist, create a new one but only if notes is not empty.
            if (rowsAffected > 0) {
                result = true;
            } else if (!TextUtils.isEmpty(physician.notes)) {
                rowsAffected = insertPhysician(physician);
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("rows inserted", rowsAffected);
                }

                if (rowsAffected > 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns rows whose IsFavorite column equals 1, sorted by LastName ascending. The helper
     * declares IsFavorite with DEFAULT 0, so rows inserted without the flag are left out.
     */
    public List<Physician> getFavorites() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getFavorites()");
        }

        // Favourites are appended to the list the base class's getAllPhysicians returns, not to an
        // empty list built here.
        List<Physician> physicians = super.getAllPhysicians();

        Cursor cursor = mDatabase.query(PhysicianDatabaseHelper.PHYSICIAN_TABLE_NAME,
                PhysicianDetail.Columns.PHYSICIAN_QUERY_COLUMNS,
                "IsFavorite = 1", null, null, null, "LastName ASC");

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Physician physician = new PhysicianDetail(cursor);
                physicians.add(physician);
                cursor.moveToNext();
            }
            cursor.close();
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("---", "getFavorites()", physicians);
        }

        return physicians;
    }


}
