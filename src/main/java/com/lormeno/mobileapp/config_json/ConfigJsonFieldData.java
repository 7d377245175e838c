/*
 * Reads one field description from JSON into public string and boolean fields, plus an optional
 * class options list parsed by ConfigJsonClassOptionsData. The constructor does all the reading,
 * and isImageField then classifies the field from the stored data type.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonFieldData extends ConfigJsonDataBaseCls {

    /**
     * Keys are matched exactly. IsHidden starts with a capital I, so a JSON key spelled isHidden
     * would not be read.
     */
    public static final class ConfigJsonFieldNames {
        public static final String code = "code";
        public static final String codefamily = "codefamily";
        public static final String col_name = "col_name";
        public static final String datatype = "datatype";
        public static final String description = "description";
        public static final String IsHidden = "IsHidden";
        public static final String isDatatypePredefined = "isDatatypePredefined";
        public static final String label = "label";
        public static final String postparam = "postparam";
    }
    private static final String TAG = ConfigJsonFieldData.class.getSimpleName();
    private static final String ImageFieldPrefix = "img_";

    public String mCode = null;
    public String mCodeFamily = null;
    public String mColName = null;
    public String mDataType = null;
    public String mDescription = null;
    public boolean mIsHidden = false;
    /**
     * Starts at true, and true is also the fallback given to the helper, whereas IsHidden falls
     * back to false.
     */
    public boolean mIsDatatypePredefined = true;
    public String mLabel = null;
    public String mParam = null;
    public ConfigJsonClassOptionsData mClassOptions = null;

    public ConfigJsonFieldData(JSONObject fieldJO, boolean saveJO) {
        super(fieldJO, saveJO);
        if (fieldJO != null) {
            mCode = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.code);
            mCodeFamily = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.codefamily);
            mColName = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.col_name);
            mDataType = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.datatype);
            mDescription = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.description);
            mIsHidden = JSONUtility.getBooleanFromJsonObject(fieldJO, ConfigJsonFieldNames.IsHidden, false);
            mIsDatatypePredefined = JSONUtility.getBooleanFromJsonObject(fieldJO, ConfigJsonFieldNames.isDatatypePredefined, true);
            mLabel = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.label);
            mParam = JSONUtility.getStringFromJsonObject(fieldJO, ConfigJsonFieldNames.postparam);
            // The key name comes from ConfigJsonGeneralNames. getJSONArray throws JSONException
            // when the value is not an array; mClassOptions then stays null and a message is
            // logged without the exception.
            if (fieldJO.has(ConfigJsonGeneralData.ConfigJsonGeneralNames.classOptions)) {
                try {
                    mClassOptions = new ConfigJsonClassOptionsData(fieldJO.getJSONArray(ConfigJsonGeneralData.ConfigJsonGeneralNames.classOptions));
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonFieldData: error parsing classOptions");
                }
            }
        }
    }

    /**
     * Trims the data type, then tests for the case-sensitive prefix img_. For example, " img_photo
     * " gives true, while "IMG_photo" or a null type gives false.
     */
    public boolean isImageField() {
        String dataType = mDataType != null ? mDataType.trim() : null;
        if (dataType != null && dataType.startsWith(ConfigJsonFieldData.ImageFieldPrefix)) {
            return true;
        }
        return false;
    }
}
