/*
 * Splits the "application" object into its "configuration" and "theme" parts, each built into its
 * own data class with saveJO false after the base class receives the whole object. The two parts
 * are parsed in separate try blocks, so a bad "configuration" value leaves configData null but
 * appTheme is still read.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "application": {<br>
 *   "configuration": {<br>
 *   },<br>
 *   "theme": {<br>
 *   }<br>
 * }<br>
 */
public class ConfigJsonApplicationData
    extends ConfigJsonDataBaseCls
{
    public ConfigJsonApplicationConfigData configData;          // General application config data
    public ConfigJsonApplicationThemeData appTheme;             // application theme


    public ConfigJsonApplicationData(JSONObject jo, boolean saveJO)
    {
        super(jo, saveJO);

        // A null object leaves both parts null.
        if(jo != null)
        {
            // One local reference is reused for each sub-object in turn.
            JSONObject JO;

            if(jo.has(ConfigJsonApplicationName.configuration) == true)                           // configuration
            {
                try
                {
                    JO = jo.getJSONObject(ConfigJsonApplicationName.configuration);
                    configData = new ConfigJsonApplicationConfigData(JO, false);
                } catch(JSONException e)
                {
                    DebugLog.e(e);
                }
            }

            // Theme is looked up on this object, beside configuration, not inside it.
            if(jo.has(ConfigJsonApplicationName.theme) == true)                                     // theme data
            {
                try
                {
                    JO = jo.getJSONObject(ConfigJsonApplicationName.theme);
                    appTheme = new ConfigJsonApplicationThemeData(JO, false);
                } catch(JSONException e)
                {
                    DebugLog.e(e);
                }
            }

        }
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonApplicationName
    {
        public static final String configuration = "configuration";
        public static final String theme = "theme";
    }
}
