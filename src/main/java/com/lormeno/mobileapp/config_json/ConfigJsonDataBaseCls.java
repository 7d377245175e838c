/*
 * Base for the config classes: it keeps the source JSON only when saveJO is true and returns it
 * from getJsonObject.
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonDataBaseCls {
    protected JSONObject mSelfJO = null;

    public ConfigJsonDataBaseCls() {
    }

    public ConfigJsonDataBaseCls(JSONObject jo, boolean saveJO) {
        if (saveJO) mSelfJO = jo;
    }

    public JSONObject getJsonObject() { return mSelfJO; }

}
