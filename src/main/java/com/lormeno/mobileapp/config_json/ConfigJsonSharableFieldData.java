/*
 * Maps one sharable item's JSON object onto eleven public string fields, one per key in
 * ConfigJsonSharableFieldNames, after passing the object and the save flag to the base
 * constructor. Each field is read on its own through JSONUtility with only selfJO and its key, so
 * one key affects only its own field. toString prints all eleven values in one line.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonSharableFieldData  extends ConfigJsonDataBaseCls
{
    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonSharableFieldNames
    {
        /// <summary>
        /// JSON keys for the data fields.
        /// </summary>
        public static final String caption = "caption";
        /**
         * These keys are all lowercase, and JSONObject keys are case-sensitive, so the JSON must
         * say "dateend" and not "dateEnd", even though the fields below use camel case.
         */
        public static final String dateend = "dateend";
        public static final String datestart = "datestart";
        public static final String description = "description";
        public static final String hashtag = "hashtag";
        public static final String link = "link";
        public static final String name = "name";
        public static final String picture = "picture";
        public static final String source = "source";
        /**
         * timeend and timestart are read as plain strings, like the date keys; nothing here parses
         * them into time values.
         */
        public static final String timeend = "timeend";
        public static final String timestart = "timestart";
    }

    ///< @summary Log TAG for this class.
    private static final String TAG = ConfigJsonSharableFieldData.class.getSimpleName();

    /// <summary>
    /// JSON string version of the field data.
    /// </summary>
    public String mCaption = null;
    /**
     * Each field starts null and is only overwritten when the constructor receives a non-null
     * object.
     */
    public String mDateEnd = null;
    public String mDateStart = null;
    public String mDescription = null;
    public String mHashTag = null;
    public String mLink = null;
    public String mName = null;
    public String mPicture = null;
    public String mSource = null;
    public String mTimeEnd = null;
    public String mTimeStart = null;

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="selfJO">JSON object containing the field data.</param>
    /// <param name="saveJO">If the raw JSON data should be saved.</param>
    public ConfigJsonSharableFieldData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        // With a null selfJO no read runs, so every field keeps its initial null.
        if (selfJO != null)
        {
            //Parse the json fields.
            mCaption = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.caption);
            // The reads don't depend on each other's order, so a new key can be added anywhere in
            // this block.
            mDateEnd = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.dateend);
            mDateStart = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.datestart);
            mDescription = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.description);
            mHashTag = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.hashtag);
            mLink = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.link);
            mName = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.name);
            mPicture = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.picture);
            mSource = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.source);
            mTimeEnd = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.timeend);
            mTimeStart = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonSharableFieldNames.timestart);
        }
        //Fall through. Nothing to do.
    }

    /**
     * Each value is wrapped in single quotes, and string concatenation turns a null field into the
     * text null, so an object built from null prints mCaption='null', mDateEnd='null' and so on.
     */
    @Override
    public String toString() {
        return "ConfigJsonSharableFieldData{" +
                "mCaption='" + mCaption + '\'' +
                ", mDateEnd='" + mDateEnd + '\'' +
                ", mDateStart='" + mDateStart + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mHashTag='" + mHashTag + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mName='" + mName + '\'' +
                ", mPicture='" + mPicture + '\'' +
                ", mSource='" + mSource + '\'' +
                ", mTimeEnd='" + mTimeEnd + '\'' +
                ", mTimeStart='" + mTimeStart + '\'' +
                '}';
    }
}
