/*
 * Reads username, password and token strings from a keys JSON object, using lowercase key names,
 * and keeps the source JSON only when saveJO is true.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonKeysData extends ConfigJsonDataBaseCls {
    public static final class ConfigJsonKeysNames {
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String TOKEN = "token";
    }

    public String username = null;
    public String password = null;
    public String token = null;

    public ConfigJsonKeysData(JSONObject keysJO, boolean saveJO) {
        super(keysJO, saveJO);
        username = JSONUtility.getStringFromJsonObject(keysJO, ConfigJsonKeysNames.USERNAME);
        password = JSONUtility.getStringFromJsonObject(keysJO, ConfigJsonKeysNames.PASSWORD);
        token = JSONUtility.getStringFromJsonObject(keysJO, ConfigJsonKeysNames.TOKEN);
    }
}
