/*
 * Holds one classification record read from a JSON object key by key; the same fields can be
 * overwritten afterwards with setValues and written to the debug log with logData.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonClassificationData extends ConfigJsonDataBaseCls {
    private static final String TAG = ConfigJsonClassificationData.class.getSimpleName();

    public String mId = null;
    /**
     * Both integer fields use 0 as the fallback passed to the JSON helper.
     */
    public int mKeywordLevel = 0;
    public int mListPriority = 0;
    public String mName = null;
    public String mNumericCode = null;
    public String mParentId = null;

    // name and property names

    public static final class ConfigJsonClassificationNames {

        public static final String id = "id";
        public static final String keywordLevel = "keywordLevel";
        public static final String listPriority = "listPriority";
        public static final String name = "name";
        public static final String numericCode = "numericCode";
        public static final String parentId = "parentId";
    }

    public ConfigJsonClassificationData(JSONObject classificationJO, boolean saveJO) {
        super(classificationJO, saveJO);

        // With a null object every field keeps its initial value: null strings and 0 integers.
        if(classificationJO != null) {

            mId = JSONUtility.getStringFromJsonObject(classificationJO, ConfigJsonClassificationNames.id);
            mKeywordLevel = JSONUtility.getIntFromJsonObject(classificationJO, ConfigJsonClassificationNames.keywordLevel, 0);
            mListPriority = JSONUtility.getIntFromJsonObject(classificationJO, ConfigJsonClassificationNames.listPriority, 0);
            mName = JSONUtility.getStringFromJsonObject(classificationJO, ConfigJsonClassificationNames.name);
            mNumericCode = JSONUtility.getStringFromJsonObject(classificationJO, ConfigJsonClassificationNames.numericCode);
            mParentId = JSONUtility.getStringFromJsonObject(classificationJO, ConfigJsonClassificationNames.parentId);

        }
    }

    public void logData() {
        // The integers use %d and the strings %s, so a null string prints as "null" rather than
        // failing.
        Log.d(TAG, String.format("new: mName=%s, mNumericCode=%s, mId=%s, mParentId=%s, mKeywordLevel=%d, mListPriority=%d",
                mName, mNumericCode, mId, mParentId, mKeywordLevel, mListPriority));
    }

    /**
     * Every field is assigned, so pass the current value for any field that should stay unchanged.
     */
    public void setValues(String id, int keywordLevel, int listPriority, String name, String numericCode, String parentId) {
        mId = id;
        mKeywordLevel = keywordLevel;
        mListPriority = listPriority;
        mName = name;
        mNumericCode = numericCode;
        mParentId = parentId;
    }
}
