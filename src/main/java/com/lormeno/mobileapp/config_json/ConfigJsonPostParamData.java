package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * One post parameter: a key, a value, and whether that value is dynamic.
 */
public class ConfigJsonPostParamData extends ConfigJsonDataBaseCls {

    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonPostParamNames
    {
        /// <summary>
        /// Key to identify this post param.
        /// </summary>
        public static final String key = "key";
        /// <summary>
        /// Constant or start of the raw values used for this post param.
        /// </summary>
        public static final String value = "value";
        /// <summary>
        /// If the value provided is most likely changing based on user interacion.
        /// </summary>
        public static final String isDynamic = "isDynamic";
    }

    private static final String TAG = ConfigJsonPostParamData.class.getSimpleName();

    ///< @summary Key to identify this post param.
    public String mKey;
    ///< @summary Constant or start of the raw values used for this post param.
    public String mValue;
    ///< @summary If the value provided is most likely changing based on user interacion.
    public boolean mIsDynamic;

    /**
     * Each member is read separately, so a missing key affects only its own field.
     */
    public ConfigJsonPostParamData(JSONObject paramJO, boolean saveJO)
    {
        super(paramJO, saveJO);
        mKey = JSONUtility.getStringFromJsonObject(paramJO, ConfigJsonPostParamNames.key);
        mValue = JSONUtility.getStringFromJsonObject(paramJO, ConfigJsonPostParamNames.value);
        // isDynamic goes through the int-to-boolean helper with false as its default, so a missing
        // key means a non-dynamic value.
        mIsDynamic = JSONUtility.getBooleanFromIntJsonObject(paramJO, ConfigJsonPostParamNames.isDynamic, false);
    }

}
