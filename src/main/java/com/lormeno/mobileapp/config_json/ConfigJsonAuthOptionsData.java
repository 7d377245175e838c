/*
 * Parses an "authOptions" object into an auth URL, an HTTP method string and two key maps,
 * fieldKeys and sampleKeys, each wrapped in ConfigJsonKeysData. Unlike its siblings, it passes its
 * own saveJO flag down to the nested key objects.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "authOptions": {<br/>
 * "authurl": "Auth/JanrainAuth",<br/>
 * "method": "POST",<br/>
 * "fieldKeys": {<br/>
 * "loginuser": "editbarcode"<br/>
 * },<br/>
 * "sampleKeys": {<br/>
 * "AuthToken": "auth_info77",<br/>
 * "AuthDate": "token_auth_date77",<br/>
 * "AuthProvider": "auth_provider77",<br/>
 * "AuthInfo": "auth_info_detail77",<br/>
 * "ProfileJSON": ""<br/>
 * }<br/>
 * }<br/>
 */
public class ConfigJsonAuthOptionsData
    extends ConfigJsonDataBaseCls
{
    public ConfigJsonKeysData fieldKeys = null;
    public ConfigJsonKeysData sampleKeys = null;
    public String authurl = null;
    public String method = null;


    public ConfigJsonAuthOptionsData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        // The two strings are read before the nested objects, so they are set even if a nested
        // lookup throws.
        authurl = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAuthOptionsNames.AUTH_URL);
        method = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAuthOptionsNames.METHOD);

        // A single try covers both nested objects. If fieldKeys is present but not a JSON object,
        // the exception skips sampleKeys too, and both key fields stay null.
        try
        {
            if(selfJO.has(ConfigJsonAuthOptionsNames.FIELD_KEYS))
            {
                JSONObject JO = selfJO.getJSONObject(ConfigJsonAuthOptionsNames.FIELD_KEYS);
                fieldKeys = new ConfigJsonKeysData(JO, saveJO);
            }

            if(selfJO.has(ConfigJsonAuthOptionsNames.SAMPLE_KEYS))
            {
                JSONObject JO = selfJO.getJSONObject(ConfigJsonAuthOptionsNames.SAMPLE_KEYS);
                sampleKeys = new ConfigJsonKeysData(JO, saveJO);
            }
        }
        catch(JSONException e)
        {
            // Errors are only logged at debug level; the constructor never throws a JSONException.
            DebugLog.d("json error, ex=" + e.getMessage());
        }
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonAuthOptionsNames
    {
        public static final String AUTH_URL = "authurl";
        public static final String METHOD = "method";
        public static final String FIELD_KEYS = "fieldKeys";
        public static final String SAMPLE_KEYS = "sampleKeys";
    }

}
