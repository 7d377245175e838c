/*
 * Holds the current search results in the search results table. addPhysician inserts one row, and
 * deleteSearchResults clears the whole table. Reads return Physician objects sorted by last name,
 * fetched by id, or grouped by office city with the nearest city first. getAllPhysiciansByLocation
 * runs one grouped query for the ids of each city, then one query per city built by
 * getWhereString.
 */
package com.tallatra.ucla.search.database;

import android.content.Context;
import android.database.Cursor;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.model.Physician;

import java.util.List;

public class SearchDataSource extends BaseDataSource {

    public SearchDataSource(Context context) {
        super(context);
    }

    /**
     * Returns 0 without a query when isValidPhysician rejects the physician, otherwise the
     * insert's row id, which is -1 on failure.
     */
    private long insertPhysician(Physician physician) {

        long insertId = 0;

        if (isValidPhysician(physician)) {
            insertId = mDatabase.insert(PhysicianDatabaseHelper.SEARCH_RESULTS_TABLE_NAME,
                    null, physician.getContentValues());
        }

        return insertId;
    }

    public boolean addPhysician(Physician physician) {
        // Only a positive row id counts, so both rejection (0) and a failed insert (-1) give
        // false.
        return insertPhysician(physician) > 0;
    }

    /**
     * @return number of rows deleted
     */
    public int deleteSearchResults() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "deleteSearchResults()", "---");
        }
        int rows = 0;
        try {
            // A null where clause deletes every row, and the returned count is the number removed.
            // An exception is logged and also reports 0 rows.
            rows = mDatabase.delete(PhysicianDatabaseHelper.SEARCH_RESULTS_TABLE_NAME, null, null);
        } catch (Exception ex) {
            DebugLog.ex(ex);
        }
        return rows;
    }


    /**
     * Every search result, sorted by LastName, read as plain Physician objects with Physician's
     * column list rather than PhysicianDetail.
     */
    @Override
    public List<Physician> getAllPhysicians() {

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getAllPhysicians()", "---");
        }

        List<Physician> physicians = super.getAllPhysicians();

        Cursor cursor = mDatabase.query(PhysicianDatabaseHelper.SEARCH_RESULTS_TABLE_NAME,
                Physician.Columns.PHYSICIAN_QUERY_COLUMNS, null, null,
                null, null, "LastName ASC");

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Physician physician = new Physician(cursor);
                physicians.add(physician);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return physicians;
    }

    public List<Physician> getAllPhysiciansByLocation() {

        List<Physician> physicians = super.getAllPhysicians();

        // One row per office city, holding that city's record ids, nearest city first
        String sql = "SELECT group_concat(RecordID) FROM SEARCH_RESULTS_TABLE GROUP BY OfficeCity ORDER BY MIN(Distance)";
        // For example, rows 5 (Westwood, 2.0), 7 (Santa Monica, 1.0) and 9 (Westwood, 0.5) give
        // two rows: "5,9" for Westwood with MIN 0.5, then "7" for Santa Monica with MIN 1.0.
        Cursor cursor = mDatabase.rawQuery(sql, null);
        DebugLog.d(cursor);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String values = getWhereString(cursor);
                // For the Westwood row this becomes "... WHERE RecordID = 5 OR RecordID = 9 ORDER
                // BY Distance", which returns 9 then 5. The final list is 9, 5, 7.
                sql = String.format("SELECT * FROM SEARCH_RESULTS_TABLE WHERE %s ORDER BY Distance", values);

                Cursor loopCursor = mDatabase.rawQuery(sql, null);
                if (loopCursor != null) {
                    loopCursor.moveToFirst();
                    while (!loopCursor.isAfterLast()) {
                        Physician physician = new Physician(loopCursor);
                        physicians.add(physician);
                        loopCursor.moveToNext();
                    }
                    // Each inner cursor is closed before the outer cursor moves on, so only two
                    // cursors are open at once.
                    loopCursor.close();
                }

                cursor.moveToNext();
            }
            cursor.close();
        }

        return physicians;
    }

    /**
     * Splits column 0 of the current row, a comma-joined id list, and joins one "RecordID = id"
     * term per id with OR. For example, "5,9" gives "RecordID = 5 OR RecordID = 9 ".
     */
    private String getWhereString(Cursor c) {
        StringBuilder buff = new StringBuilder();
        if (c != null) {
            String[] values = c.getString(0).split(",");
            for (int i = 0; i < values.length; i++) {
                buff.append("RecordID").append(" = ").append(values[i]).append(" ");

                if (i < values.length - 1) {
                    buff.append("OR ");
                }
            }
        }

        return buff.toString();
    }

    /**
     * Looks up a single search result by its RecordID primary key and reads the first row into a
     * Physician.
     */
    public Physician getPhysician(int recordId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "getPhysician()", recordId);
        }

        Physician physician = null;

        String[] idArgs = {
                Integer.toString(recordId)
        };

        Cursor cursor = mDatabase.query(PhysicianDatabaseHelper.SEARCH_RESULTS_TABLE_NAME,
                Physician.Columns.PHYSICIAN_QUERY_COLUMNS,
                "RecordID = ?", idArgs, null, null, null);

        if (cursor != null) {
            DebugLog.d(cursor);
            cursor.moveToFirst();
            physician = new Physician(cursor);
            cursor.close();
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", physician);
        }

        return physician;
    }
}
