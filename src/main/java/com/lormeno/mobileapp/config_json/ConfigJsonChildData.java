/*
 * Parses one node of a nested list: its children through MCDConfigJsonParser, then optional base,
 * theme and appBlockTarget sections, each stored only when present. Lookups happen inside a try
 * and construction after it, so each section object is built only from a lookup that succeeded.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

public class ConfigJsonChildData extends ConfigJsonDataBaseCls {
    private static final String TAG = ConfigJsonChildData.class.getSimpleName();

    public ConfigJsonChildData[] mChildDataArr = null;
    public ConfigJsonBaseData mBaseData = null;
    public ConfigJsonThemeData mThemeData = null;
    public ConfigJsonAppBlockTargetData mAppBlockTarget = null;

    public static final class ConfigJsonChildNames {
        public static final String base = "base";
        public static final String theme = "theme";
        public static final String appBlockTarget = "appBlockTarget";
    }

    public ConfigJsonChildData(JSONObject childJO, boolean saveJO) {
        super(childJO, saveJO);

        if(childJO != null) {
            // Children come from this same JSON object, so a node can hold further
            // ConfigJsonChildData nodes.
            mChildDataArr = MCDConfigJsonParser.parseListViewChildren(childJO);
        }

        JSONObject baseJO = null;
        JSONObject themeJO = null;
        JSONObject appBlockJO = null;
        try {

            // Lookups run in the order base, theme, appBlockTarget; if one value is present but
            // not an object, the throw skips the lookups after it, so a malformed base also leaves
            // theme and target null.
            if (childJO.has(ConfigJsonChildNames.base))
                baseJO = childJO.getJSONObject(ConfigJsonChildNames.base);
            if (childJO.has(ConfigJsonChildNames.theme))
                themeJO = childJO.getJSONObject(ConfigJsonChildNames.theme);
            if(childJO.has(ConfigJsonChildNames.appBlockTarget))
                appBlockJO = childJO.getJSONObject(ConfigJsonChildNames.appBlockTarget);

        } catch (Exception e) {
            Log.d(TAG, "ConfigJsonChildData: error");
            e.printStackTrace();
        }

        // Sub-objects get the caller's saveJO; errors thrown while building them are outside the
        // try above and propagate to the caller.
        if(baseJO != null) mBaseData = new ConfigJsonBaseData(baseJO, saveJO);
        if(themeJO != null) mThemeData = new ConfigJsonThemeData(themeJO, saveJO);
        if(appBlockJO != null) mAppBlockTarget = new ConfigJsonAppBlockTargetData(appBlockJO, saveJO);

    }

    @Override
    public String toString() {
        return "ConfigJsonChildData{" +
                "mChildDataArr=" + Arrays.toString(mChildDataArr) +
                ", mBaseData=" + mBaseData +
                ", mThemeData=" + mThemeData +
                ", mAppBlockTarget=" + mAppBlockTarget +
                '}';
    }
}
