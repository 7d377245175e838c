/*
 * Models one physician in the search results and converts between three forms: server JSON with an
 * optional location for distance, a copy of another Physician, and a database cursor row.
 * getContentValues writes that row back. Columns names the table columns, their cursor indexes and
 * the SQL for the search results table, so the cursor constructor and getContentValues must stay
 * in step with it. Display helpers build names, distance text and the city. The class sorts by
 * last-first name through compareTo, or by city through PhysicianOfficeCompare.
 */
package com.tallatra.ucla.search.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.location.LocationController;
import com.tallatra.library.utilities.ui.UiUtilities;

import java.text.DecimalFormat;
import java.util.Comparator;

import org.json.JSONObject;

public class Physician implements Comparable<Physician> {
    /**
     * Returned by getOfficeCity when no city is known, and used by PhysicianOfficeCompare to push
     * such physicians to the end.
     */
    public static final String        UNKNOWN           = "unknown";
    /**
     * Up to two decimals with no padding: 3.456 gives 3.46, and 12.5 gives 12.5.
     */
    public static final DecimalFormat DECIMAL_FORMAT    = new DecimalFormat(
                                                                "####.##");
    /**
     * Marks a missing coordinate. Latitude and longitude start with it, and generateLocation
     * computes a distance only when both have changed.
     */
    public static final double        DEFAULT_LOCATION  = 999.0;
    /**
     * Marks an unknown distance, for which getDistanceString returns an empty string.
     */
    public static final double        DEFAULT_DISTANCE  = 9999.0;

    public int                        recordId;
    public String                     firstName;
    public String                     middleName;
    public String                     lastName;
    public String                     photo;
    public String                     degree;
    public String                     primarySpecialty;
    public String                     suffix;
    public String                     officeCity;

    public double                     latitude          = DEFAULT_LOCATION;
    public double                     longitude         = DEFAULT_LOCATION;
    public double                     distance          = DEFAULT_DISTANCE;

    public Physician() {
    }

    public Physician(JSONObject json, Location location) {
        if (json != null) {
            parseData(json);
            // A null JSON object skips both steps, leaving coordinates and distance at their
            // defaults.
            generateLocation(UiUtilities.getString(DataConstants.OFFICE_LAT_LON,
                    json), location);
        }
    }

    /**
     * Copies another physician, turning null strings into empty ones; recordId, coordinates and
     * distance are copied as they are. A null argument leaves every field at its default.
     */
    public Physician(Physician physician) {
        if (physician != null) {
            recordId = physician.recordId;
            firstName = new String(
                    physician.firstName != null ? physician.firstName : "");
            middleName = new String(
                    physician.middleName != null ? physician.middleName : "");
            lastName = new String(
                    physician.lastName != null ? physician.lastName : "");
            suffix = new String(
                    physician.suffix != null ? physician.suffix : "");
            officeCity = new String(
                    physician.officeCity != null ? physician.officeCity : "");
            degree = new String(
                    physician.degree != null ? physician.degree : "");
            primarySpecialty = new String(
                    physician.primarySpecialty != null ? physician.primarySpecialty
                            : "");
            photo = new String(physician.photo != null ? physician.photo : "");
            latitude = physician.latitude;
            longitude = physician.longitude;
            distance = physician.distance;
        }
    }

    /**
     * Reads one row laid out as in Columns.PHYSICIAN_QUERY_COLUMNS, using the fixed indexes.
     * Middle name, suffix, photo and coordinates are not in that row and keep their defaults. Any
     * exception stops the reading, leaving the later fields at their defaults.
     */
    public Physician(Cursor cursor) {
        if (cursor != null) {
            try {
                recordId = cursor.getInt(Physician.Columns.RECORD_ID_INDEX);
                firstName = cursor
                        .getString(Physician.Columns.FIRST_NAME_INDEX);
                lastName = cursor.getString(Physician.Columns.LAST_NAME_INDEX);
                degree = cursor.getString(Physician.Columns.DEGREE_INDEX);
                primarySpecialty = cursor
                        .getString(Physician.Columns.SPECIALTY_INDEX);
                officeCity = cursor
                        .getString(Physician.Columns.OFFICE_CITY_INDEX);
                distance = cursor.getDouble(Physician.Columns.DISTANCE_INDEX);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * First name, last name and photo use optString, which gives an empty string for a missing
     * key. recordId uses optInt, which gives 0. The other fields go through UiUtilities.getString.
     */
    public void parseData(JSONObject json) {
        if (json != null) {
            firstName = json.optString(DataConstants.FIRST_NAME);
            middleName = UiUtilities.getString(DataConstants.MIDDLE_NAME, json);
            lastName = json.optString(DataConstants.LAST_NAME);
            degree = UiUtilities.getString(DataConstants.DEGREE, json);
            primarySpecialty = UiUtilities.getString(
                    DataConstants.PRIMARY_SPECIALTY, json);
            recordId = json.optInt(DataConstants.RECORD_ID);
            officeCity = UiUtilities.getString(DataConstants.OFFICE_CITY, json);
            suffix = UiUtilities.getString(DataConstants.SUFFIX, json);
            photo = json.optString(DataConstants.PHOTO, "");
        }
    }

    // Parses a "lat,lon" string and computes the distance from the current location
    private void generateLocation(String optString, Location location) {
        if (!TextUtils.isEmpty(optString)) {
            // A value without a comma makes latlng[1] throw, which is caught. Latitude may then
            // already be set while longitude keeps its default.
            String[] latlng = optString.split(",");
            try {
                latitude = Double.parseDouble(latlng[0]);
                longitude = Double.parseDouble(latlng[1]);
            }
            catch (Exception e) {
                DebugLog.ex(e);
            }
            // Both coordinates must differ from DEFAULT_LOCATION and a location must be given,
            // otherwise the distance is reset to DEFAULT_DISTANCE. For "bad,1.0" the first parse
            // throws, so neither coordinate changes and no distance is computed.
            if (latitude != DEFAULT_LOCATION && longitude != DEFAULT_LOCATION
                    && location != null) {
                distance = LocationController.getDistance(
                        location.getLatitude(), location.getLongitude(),
                        latitude, longitude);
            }
            else {
                distance = DEFAULT_DISTANCE;
            }
        }
    }

    public final String getDistanceString() {
        String distanceStr = "";
        // A distance of 0.5 gives "0.5 mi"; DEFAULT_DISTANCE gives an empty string.
        if (distance != DEFAULT_DISTANCE) {
            distanceStr = DECIMAL_FORMAT.format(distance) + " mi";
        }
        return distanceStr;
    }

    public String getNotes() {
        return "";
    }

    /**
     * Takes the first character of the last-first name, so "Smith, Ann" gives "S"; an empty name
     * gives an empty string.
     */
    public final String getFirstLetter() {
        String name = getFullNameLastFirst();
        return name.length() > 0 ? name.substring(0, 1) : "";
    }

    /**
     * Null and empty cities both come back as UNKNOWN.
     */
    public final String getOfficeCity() {
        return !TextUtils.isEmpty(officeCity) ? officeCity : UNKNOWN;
    }

    /**
     * Joins first name, optional middle name, last name and optional suffix with spaces: Ann, Lee,
     * Smith and Jr give "Ann Lee Smith Jr", and without middle name and suffix the result is "Ann
     * Smith".
     */
    public final String getFullName() {
        StringBuilder sb = new StringBuilder(firstName + " ");

        if (!TextUtils.isEmpty(middleName)) {
            sb.append(middleName).append(" ");
        }

        sb.append(lastName);

        if (!TextUtils.isEmpty(suffix)) {
            sb.append(" ").append(suffix);
        }
        return sb.toString();
    }

    /**
     * Adds the degree after a comma, as in "Ann Smith, MD", only when a degree is present.
     */
    public final String getFullNameWithDegree() {
        StringBuilder sb = new StringBuilder(getFullName());

        if (!TextUtils.isEmpty(degree)) {
            sb.append(DataConstants.NAME_SEPARATOR).append(degree);
        }
        return sb.toString();
    }

    /**
     * The separator is added only when both names are non-empty: Smith and Ann give "Smith, Ann",
     * while an empty first name gives just "Smith".
     */
    public final String getFullNameLastFirst() {
        StringBuilder sb = new StringBuilder();
        boolean bAddSeparator = !TextUtils.isEmpty(firstName)
                && !TextUtils.isEmpty(lastName);
        sb.append(lastName).append(
                bAddSeparator ? DataConstants.NAME_SEPARATOR
                        : "");
        sb.append(firstName);
        return sb.toString();
    }

    public final String getPrimarySpecialty() {
        return primarySpecialty;
    }

    /**
     * Writes the same seven values that the cursor constructor reads back, under the Columns
     * names. Middle name, suffix, photo and coordinates are not stored.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Physician.Columns.RECORD_ID, recordId);
        contentValues.put(Physician.Columns.FIRST_NAME, firstName);
        contentValues.put(Physician.Columns.LAST_NAME, lastName);
        contentValues.put(Physician.Columns.DEGREE, degree);
        contentValues.put(Physician.Columns.SPECIALTY, primarySpecialty);
        contentValues.put(Physician.Columns.OFFICE_CITY, officeCity);
        contentValues.put(Physician.Columns.DISTANCE, distance);
        return contentValues;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Physician [recordId=").append(recordId)
                .append(", firstName=").append(firstName)
                .append(", middleName=").append(middleName)
                .append(", lastName=").append(lastName).append(", photo=")
                .append(photo).append(", degree=").append(degree)
                .append(", primarySpecialty=").append(primarySpecialty)
                .append(", suffix=").append(suffix).append(", officeCity=")
                .append(officeCity).append(", latitude=").append(latitude)
                .append(", longitude=").append(longitude).append(", distance=")
                .append(distance).append("]");
        return sb.toString();
    }

    /**
     * Column names and SQL for the physician search results table, shared by the cursor
     * constructor, getContentValues and queries. Implementing BaseColumns also brings in its _ID
     * and _COUNT names.
     */
    public static class Columns implements BaseColumns {
        public static final String RECORD_ID                = "RecordID";
        public static final String FIRST_NAME               = "FirstName";
        public static final String LAST_NAME                = "LastName";
        public static final String DEGREE                   = "Degree";
        public static final String SPECIALTY                = "Specialty";
        public static final String OFFICE_CITY              = "OfficeCity";
        public static final String DISTANCE                 = "Distance";

        public static final String DEFAULT_SORT_ORDER       = LAST_NAME
                                                                    + " ASC";
        public static final String DISTANCE_SORT_ORDER      = DISTANCE
                                                                    + " ASC";

        public static final String LOCATION_GROUP_BY        = OFFICE_CITY;
        public static final String DISTANCE_GROUP_BY        = OFFICE_CITY
                                                                    + ", "
                                                                    + DISTANCE;

        /**
         * The %s is a format placeholder for the WHERE condition, and rows come back nearest
         * first.
         */
        public static final String LOCATION_SORT_DISTANCE_QUERY_FORMAT = "SELECT * FROM "
                                                                               + "SEARCH_RESULTS_TABLE"
                                                                               + " WHERE %s ORDER BY "
                                                                               + DISTANCE;
        // Record IDs grouped per office city, cities ordered by their nearest distance
        public static final String LOCATION_BY_GROUP_QUERY  = "SELECT "
                                                                    + "group_concat("
                                                                    + RECORD_ID
                                                                    + ") FROM "
                                                                    + "SEARCH_RESULTS_TABLE"
                                                                    + " " + "GROUP BY "
                                                                    + OFFICE_CITY
                                                                    + " ORDER BY MIN("
                                                                    + DISTANCE
                                                                    + ")";

        /**
         * Selection for one record; supply the record ID as the single selection argument.
         */
        public static final String RECORD_WHERE_CLAUSE = RECORD_ID + " = ?";

        /**
         * Used by the cursor constructor. These indexes hold only when the query projects
         * PHYSICIAN_QUERY_COLUMNS in this order.
         */
        public static final int    RECORD_ID_INDEX          = 0;
        public static final int    FIRST_NAME_INDEX         = 1;
        public static final int    LAST_NAME_INDEX          = 2;
        public static final int    DEGREE_INDEX             = 3;
        public static final int    SPECIALTY_INDEX          = 4;
        public static final int    OFFICE_CITY_INDEX        = 5;
        public static final int    DISTANCE_INDEX           = 6;

        public static final String[] PHYSICIAN_QUERY_COLUMNS = {
                RECORD_ID,
                FIRST_NAME,
                LAST_NAME,
                DEGREE,
                SPECIALTY,
                OFFICE_CITY,
                DISTANCE
        };
    }

    /**
     * Orders by the last-first name, so "Lee, Ann" comes before "Smith, Bob". If either name is
     * empty, or the other physician is null, the result is 0, so such physicians count as equal to
     * every other.
     */
    @Override
    public int compareTo(Physician another) {
        String myName = getFullNameLastFirst();
        String theirName = another != null ? another.getFullNameLastFirst() : "";
        int result = 0;
        if (!TextUtils.isEmpty(myName) && !TextUtils.isEmpty(theirName))
            result = myName.compareTo(theirName);
        return result;
    }

    // Sorts by office city, unknown cities last
    public static class PhysicianOfficeCompare implements Comparator<Physician> {
        /**
         * Known cities use plain case-sensitive string order, and two unknown cities tie. A city
         * actually named "unknown" is treated as unknown as well.
         */
        @Override
        public int compare(Physician phys1, Physician phys2) {
            String myCity = phys1.getOfficeCity();
            String theirCity = phys2.getOfficeCity();

            if (myCity.equals(UNKNOWN) && theirCity.equals(UNKNOWN)) return 0;

            if (myCity.equals(UNKNOWN))
                return 1;
            else if (theirCity.equals(UNKNOWN)) return -1;

            return myCity.compareTo(theirCity);
        }
    }
}
