/*
 * Holds an id and name pair, filled either directly from values or from a JSON object's "id" and
 * "name" keys.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonClassOptionData extends ConfigJsonDataBaseCls {

    // names

    public static final class ConfigJsonClassOptionNames {
        public static final String id = "id";
        public static final String name = "name";
    }

    public String mId = null;
    public String mName = null;

    public ConfigJsonClassOptionData(String id, String name) {
        // No source object is passed to the base class, with saveJO set to true.
        super(null, true);
        mId = id;
        mName = name;
    }

    public ConfigJsonClassOptionData(JSONObject selfJO, boolean saveJO) {
        super(selfJO, saveJO);

        // A null object leaves both fields null.
        if(selfJO != null) {
            mName = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonClassOptionNames.name);
            mId = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonClassOptionNames.id);
        }

    }

}
