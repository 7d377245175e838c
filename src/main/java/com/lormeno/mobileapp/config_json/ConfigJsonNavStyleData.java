package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * Navigation style section. It holds only the navType string.
 */
public class ConfigJsonNavStyleData extends ConfigJsonDataBaseCls {

    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonNavStyleNames
    {
        /// <summary>
        /// How the child should get its data.
        /// </summary>
        public static final String navType = "navType";
    }

    private static final String TAG = ConfigJsonNavigationViewData.class.getSimpleName();

    ///< @summary How the list should get its data.
    public String mNavType = null;

    public ConfigJsonNavStyleData(JSONObject navStyleJO, boolean saveJO)
    {
        super(navStyleJO, saveJO);

        // A null object leaves mNavType null.
        if(navStyleJO != null)
        {
            mNavType = JSONUtility.getStringFromJsonObject(navStyleJO, ConfigJsonNavStyleNames.navType);
        }
    }

}
