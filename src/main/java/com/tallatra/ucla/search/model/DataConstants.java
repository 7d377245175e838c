/*
 * Holds the string names shared by the search model: the shared-preferences file and the key for
 * stored favourites, and the field names read from the server's physician JSON. It also holds the
 * separator used when names are joined.
 */
package com.tallatra.ucla.search.model;

public final class DataConstants {
    // Copies of keys coming from the data on the server
    // ///////////////////// PREF CONSTANTS //////////////////////
    public static final String    UCLA_PREFS                = "NPI_UCLA_PREFS";
    /**
     * Preference key for the stored favourites, inside the file named by UCLA_PREFS.
     */
    public static final String    FAVORITES_PREF_KEY        = "FAVORITE_JSON";

    // ///////////////////// DATABASE/JSON CONSTANTS //////////////////////
    public static final String    FIRST_NAME                = "FirstName";
    /**
     * Of these keys, Physician reads only the name parts, degree, suffix, photo, office city,
     * primary specialty, record ID and coordinates.
     */
    public static final String    MIDDLE_NAME               = "MiddleName";
    public static final String    LAST_NAME                 = "LastName";
    public static final String    DEGREE                    = "Degree";
    public static final String    SUFFIX                    = "Suffix";
    /**
     * Not a JSON key: Physician puts this between last and first name and before the degree,
     * giving for example "Smith, Ann".
     */
    public static final String    NAME_SEPARATOR            = ", ";
    public static final String    PHOTO                     = "Photo";
    public static final String    OFFICE_LOCATION           = "OfficeLocation";
    public static final String    OFFICE_PHONE              = "OfficePhone";
    public static final String    OFFICE_FAX                = "OfficeFax";
    public static final String    OFFICE_STREET             = "OfficeStreet";
    public static final String    OFFICE_STREET_2           = "OfficeStreet2";
    public static final String    OFFICE_CITY               = "OfficeCity";
    public static final String    OFFICE_STATE              = "OfficeState";
    public static final String    OFFICE_ZIP                = "OfficeZip";
    public static final String    OFFICE_STATUS             = "OfficeStatus";
    public static final String    IS_ACCEPTING_NEW          = "IsAcceptingNew";
    public static final String    PCP                       = "IsPCP";
    /**
     * The value is expected as "lat,lon", for example "12.5,-45.25"; Physician splits it on the
     * comma to get the two coordinates.
     */
    public static final String    OFFICE_LAT_LON            = "OfficeLatLong";
    public static final String    LANGUAGE                  = "Language";
    public static final String    HOSPITAL                  = "Facility";
    public static final String    SHARE_CARE_URL            = "ShareCareURL";
    public static final String    RECORD_ID                 = "RecordID";
    public static final String    SPECIALTY_ID              = "SpecialtyID";
    public static final String    EMAIL                     = "Email";
    public static final String    GENDER                    = "Gender";
    public static final String    SPECIALTY_NAME            = "SpecialtyName";
    /**
     * Physician reads the specialty from this key but stores it in a database column named
     * Specialty, the same text as SPECIALTY below.
     */
    public static final String    PRIMARY_SPECIALTY         = "PrimarySpecialty";
    public static final String    CLINICAL_INTERESTS        = "ClinicalInterests";
    public static final String    SPECIALTY                 = "Specialty";
    public static final String    BOARD                     = "Board";
    public static final String    EDUCATION                 = "Education";
    public static final String    INTERNSHIP                = "Internship";
    public static final String    RESIDENCY                 = "Residency";
    public static final String    WEBSITE                   = "DirectURL";
    public static final String    VIDEO_URL                 = "VideoURL";

    /**
     * Private constructor, so the class is only used for its constants.
     */
    private DataConstants() {
    }
}
