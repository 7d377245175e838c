/*
 * Wraps the "appFeatures" section of the configuration, whose only parsed part is the "gimbal"
 * sub-object, built into its own data class with saveJO false.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "appFeatures": {<br>
 *   "gimbal": {<br>
 *     "appId":"&lt;GIMBAL_APP_ID&gt;",<br>
 *     "apiKey":"&lt;GIMBAL_API_KEY&gt;"<br>
 *   }<br>
 * },   // end appFeatures{}<br>
 */
public class ConfigJsonAppFeaturesData
    extends ConfigJsonDataBaseCls
{
    public ConfigJsonGimbalData mGimbalConfigData;              // Gimbal data


    public ConfigJsonAppFeaturesData(JSONObject jo, boolean saveJO)
    {
        super(jo, saveJO);

        if(jo != null)
        {
            JSONObject JO;

            // Without the key, or when its value is not a JSON object and getJSONObject throws,
            // mGimbalConfigData stays null and the error is only logged.
            if(jo.has(ConfigJsonApplicationName.gimbal) == true)                           // Gimbal API
            {
                try
                {
                    JO = jo.getJSONObject(ConfigJsonApplicationName.gimbal);
                    mGimbalConfigData = new ConfigJsonGimbalData(JO, false);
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
        /**
         * Despite the holder's name, it lists only this one key.
         */
        public static final String gimbal = "gimbal";
    }
}
