/*
 * Holds the five string fields of a block "target" object, each read by key through JSONUtility
 * after the base class has taken the JSON object, and prints them through toString.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * "target": {<br>
 *   "configurl": null,<br>
 *   "data1": "EventCollection",<br>
 *   "id": "9989547",<br>
 *   "mboid": "test180",<br>
 *   "type": "event"<br>
 * },<br>
 */
public class ConfigJsonAppBlockTargetData
    extends ConfigJsonDataBaseCls
{
    public String configurl = null;
    public String data1 = null;
    public String id = null;
    public String mboid = null;
    public String type = null;

    
    /**
     * Each field is read on its own, so what a missing key gives is decided by
     * JSONUtility.getStringFromJsonObject, not here.
     */
    public ConfigJsonAppBlockTargetData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        configurl = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAppBlockTargetNames.configurl);
        data1 = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAppBlockTargetNames.data1);
        id = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAppBlockTargetNames.id);
        mboid = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAppBlockTargetNames.mboid);
        type = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonAppBlockTargetNames.type);
    }

    // --------------------------------------------------------------------------------

    @Override
    public String toString()
    {
        // Builds a one-line debug form listing every field, with a null value shown as the text
        // null.
        StringBuilder sb = new StringBuilder();

        sb.append("ConfigJsonAppBlockTargetData{");
        sb.append("configurl='").append(configurl).append('\'');
        sb.append(", data1='").append(data1).append('\'');
        sb.append(", id='").append(id).append('\'');
        // mboid is the only value printed without quotes, so a debug line reads, for example,
        // mboid=test180 beside id='9989547'.
        sb.append(", mboid=").append(mboid);
        sb.append(", type='").append(type).append('\'');
        sb.append('}');

        return sb.toString();
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonAppBlockTargetNames
    {
        /**
         * Key names exactly as they appear in the target JSON; each matches its field name.
         */
        public static final String configurl = "configurl";
        public static final String data1 = "data1";
        public static final String id = "id";
        public static final String mboid = "mboid";
        public static final String type = "type";
    }
}
