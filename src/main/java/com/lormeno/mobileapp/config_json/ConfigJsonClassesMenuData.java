/*
 * Parses a classes menu entry: a name plus optional button, segment and theme sub-objects. Each
 * sub-object is looked up only when its key exists and in its own try, so a malformed one is
 * logged and left null without blocking the others.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonClassesMenuData extends ConfigJsonDataBaseCls {

    public static final class ConfigJsonClassesMenuNames {
        public static final String name = "name";
        public static final String button = "button";
        public static final String segment = "segment";
        public static final String theme = "theme";
    }
    private static final String TAG = ConfigJsonClassesMenuData.class.getSimpleName();
    public String mName = null;
    public ConfigJsonButtonData mButtonData = null;
    public ConfigJsonSegmentData mSegmentData = null;
    public ConfigJsonThemeData mThemeData = null;

    public ConfigJsonClassesMenuData(JSONObject selfJO, boolean saveJO) {
        super(selfJO, saveJO);

        // A null object leaves every field null.
        if(selfJO != null) {

            mName = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonClassesMenuNames.name);
            // getJSONObject throws when the value under "button" is not an object; the log message
            // then names which key failed.
            if(selfJO.has(ConfigJsonClassesMenuNames.button)) {
                try {
                    JSONObject buttonJO = selfJO.getJSONObject(ConfigJsonClassesMenuNames.button);
                    if(buttonJO != null) {
                        // Sub-objects are built with saveJO false regardless of the flag this
                        // constructor received.
                        mButtonData = new ConfigJsonButtonData(buttonJO, false);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonButtonData: button e=" + e.getMessage());
                }
            }
            if(selfJO.has(ConfigJsonClassesMenuNames.segment)) {
                try {
                    JSONObject segmentJO = selfJO.getJSONObject(ConfigJsonClassesMenuNames.segment);
                    if(segmentJO != null) {
                        mSegmentData = new ConfigJsonSegmentData(segmentJO, false);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonButtonData: segment e=" + e.getMessage());
                }
            }
            // Theme is handled like button and segment, so a malformed theme does not discard the
            // two already parsed.
            if(selfJO.has(ConfigJsonClassesMenuNames.theme)) {
                try {
                    JSONObject themeJO = selfJO.getJSONObject(ConfigJsonClassesMenuNames.theme);
                    if(themeJO != null) {
                        mThemeData = new ConfigJsonThemeData(themeJO, false);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonButtonData: theme e=" + e.getMessage());
                }
            }
        }
    }

}
