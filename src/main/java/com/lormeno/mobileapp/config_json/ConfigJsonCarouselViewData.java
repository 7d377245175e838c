/*
 * Builds the carousel view's settings from its own JSON object, namely a base section and a theme,
 * plus a general view config looked up under "carouselView" in the parent object rather than in
 * its own.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONObject;

public class ConfigJsonCarouselViewData extends ConfigJsonGeneralViewData {
    private static final String TAG = ConfigJsonCarouselViewData.class.getSimpleName();

    public ConfigJsonCarouselView_Base mCarouselViewBaseData = null;
    public ConfigJsonGeneralViewData mMcdViewData = null;
    public ConfigJsonThemeData mThemeData = null;

    // names

    public static final class ConfigJsonCarouselViewNames {
        public static final String base = "base";
        public static final String theme = "theme";
    }

    public ConfigJsonCarouselViewData(JSONObject selfJO, JSONObject parentJO, boolean saveJO) {
        super(selfJO, saveJO);

        if(selfJO != null) {

            // Read from parentJO, not selfJO, so callers must pass the enclosing object; it is
            // only attempted when selfJO is non-null.
            mMcdViewData = MCDConfigJsonParser.parseMcdViewConfig(parentJO, "carouselView");

            // get this carousel data
            try {
                // optJSONObject returns null when the key is absent, so a missing "base" does not
                // stop the theme from being read.
                JSONObject baseJO = selfJO.optJSONObject(ConfigJsonCarouselViewNames.base);
                if(baseJO != null) {
                    mCarouselViewBaseData = new ConfigJsonCarouselView_Base(baseJO, saveJO);
                }

                // get theme data
                JSONObject themeJO = selfJO.getJSONObject(ConfigJsonCarouselViewNames.theme);
                // The getJSONObject call above throws when "theme" is missing or not an object;
                // the catch then leaves mThemeData null, while the base, read first, is kept.
                if(themeJO != null) {
                    // The theme is built with saveJO false whatever the caller passed, unlike the
                    // base, which gets the caller's flag.
                    mThemeData = new ConfigJsonThemeData(themeJO, false);
                }

            } catch (Exception e) {
                Log.d(TAG, "ConfigJsonBaseData: error");
                e.printStackTrace();
            }

        }
    }

}
