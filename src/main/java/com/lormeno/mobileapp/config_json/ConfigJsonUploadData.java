/*
 * Reads an upload description from JSON into string fields for the date pointers, latitude key,
 * longitude key, token key, type and url, plus a params array wrapped in ConfigJsonPostParamsData.
 * The base constructor sees the object first. The string fields are read through JSONUtility,
 * while params needs its own array lookup.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonUploadData extends ConfigJsonDataBaseCls {

    public String datePointers;

    public String latitudeKey;

    public String longitudeKey;

    /**
     * Stays null when the params key is absent or its value cannot be read as an array.
     */
    public ConfigJsonPostParamsData params;

    public String tokenKey;

    public String type;

    public String url;

    public static final class ConfigJsonUploadNames{
        public static final String DATE_POINTERS = "datePointers";
        public static final String LATITUDE_KEY = "latitudeKey";
        public static final String LONGITUDE_KEY = "longitudeKey";
        public static final String PARAMS = "params";
        public static final String TOKEN_KEY = "tokenKey";
        public static final String TYPE = "type";
        public static final String URL = "url";
    }

    public ConfigJsonUploadData(JSONObject uploadJO, boolean saveJO)
    {
        super(uploadJO, saveJO);

        datePointers = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.DATE_POINTERS);
        latitudeKey = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.LATITUDE_KEY);
        longitudeKey = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.LONGITUDE_KEY);

        // has() guards the lookup, so a missing key skips parsing entirely. Only a JSONException
        // from getJSONArray or the wrapper's constructor is caught; it resets params to null, and
        // the remaining strings are still read.
        if(uploadJO.has(ConfigJsonUploadNames.PARAMS)){
            try {
                JSONArray paramsJArr = uploadJO.getJSONArray(ConfigJsonUploadNames.PARAMS);
                params = new ConfigJsonPostParamsData(paramsJArr);
            } catch (JSONException e) {
                params = null;
            }
        }

        tokenKey = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.TOKEN_KEY);
        type = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.TYPE);
        url = JSONUtility.getStringFromJsonObject(uploadJO, ConfigJsonUploadNames.URL);
    }
}
