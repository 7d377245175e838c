/*
 * Wraps a button config whose only parsed part is an optional "theme" object, built into
 * ConfigJsonThemeData with saveJO false after the base class receives the whole object.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonButtonData
    extends ConfigJsonDataBaseCls
{
    private static final String TAG = ConfigJsonButtonData.class.getSimpleName();

    /**
     * Stays null when selfJO is null, lacks "theme", or holds a value that is not a JSON object.
     */
    public ConfigJsonThemeData mThemeData = null;


    public ConfigJsonButtonData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

// theme data
        if((selfJO != null) && (selfJO.has(ConfigJsonButtonNames.theme)))
        {
            try
            {
                JSONObject JO = selfJO.getJSONObject(ConfigJsonButtonNames.theme);
                if(JO != null)
                {
                    mThemeData = new ConfigJsonThemeData(JO, false);
                }
            }
            catch(JSONException e)
            {
                // Errors are logged at debug level only, leaving mThemeData null.
                Log.d(TAG, "ConfigJsonButtonData: e=" + e.getMessage());
            }
        }
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonButtonNames
    {
        public static final String theme = "theme";
    }
}
