/*
 * Holds the id, display name and icon strings of one tab, read by key from a JSON object.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonTabData extends ConfigJsonDataBaseCls
{
    public String id = null;
    public String tabDisplayName = null;
    public String tabIcon = null;


    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonTabName
    {
        public static final String id = "id";
        public static final String tabDisplayName = "tabDisplayName";
        public static final String tabIcon = "tabIcon";
    }

    /**
     * When jo is null no read runs and all three fields stay null.
     */
    public ConfigJsonTabData(JSONObject jo, boolean savedJO)
    {
        // Keys are matched exactly as spelled in ConfigJsonTabName, so the JSON must use
        // "tabDisplayName" with that casing.
        if (jo != null)
        {
            id = JSONUtility.getStringFromJsonObject(jo, ConfigJsonTabName.id);
            tabDisplayName = JSONUtility.getStringFromJsonObject(jo, ConfigJsonTabName.tabDisplayName);
            tabIcon = JSONUtility.getStringFromJsonObject(jo, ConfigJsonTabName.tabIcon);
        }
    }
}
