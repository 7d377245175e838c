package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONObject;

/**
 * Navigation button data with optional base, navStyle and theme sections. Each section becomes its
 * own object only when its key holds a JSON object.
 */
public class ConfigJsonNavButtonData  extends ConfigJsonDataBaseCls {

    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonNavButtonNames
    {
        /// <summary>
        /// General information that the child should display.
        /// </summary>
        public static final String base = "base";
        /// <summary>
        /// Theme data used to style this child.
        /// </summary>
        public static final String theme = "theme";
        /// <summary>
        /// Listview navigation data used to style the list and give it a style.
        /// </summary>
        public static final String navStyle = "navStyle";
    }

    private static final String TAG = ConfigJsonNavigationViewData.class.getSimpleName();

    ///< @summary General information that the child should display.
    public ConfigJsonBaseData mBaseData = null;
    ///< @summary Listview navigation data used to style the list and give it a style.
    public ConfigJsonNavStyleData mNavStyle = null;
    ///< @summary Theme data used to style this child.
    public ConfigJsonThemeData mThemeData = null;

    public ConfigJsonNavButtonData(JSONObject navViewJO, boolean saveJO)
    {
        super(navViewJO, saveJO);

        // A null object leaves all three sections null.
        if(navViewJO != null)
        {
            JSONObject baseJO = null;
            JSONObject themeJO = null;
            JSONObject navStyleJO = null;

            // The three lookups share one try and run in the order base, navStyle, theme. An
            // exception on one skips the ones after it, but sections already fetched are still
            // built below.
            try
            {
                if(navViewJO.has(ConfigJsonNavButtonNames.base))
                    baseJO = navViewJO.getJSONObject(ConfigJsonNavButtonNames.base);
                if(navViewJO.has(ConfigJsonNavButtonNames.navStyle))
                    navStyleJO = navViewJO.getJSONObject(ConfigJsonNavButtonNames.navStyle);
                if(navViewJO.has(ConfigJsonNavButtonNames.theme))
                    themeJO = navViewJO.getJSONObject(ConfigJsonNavButtonNames.theme);
            }catch (Exception ex)
            {
                Log.d(TAG, "ConfigJsonNavButtonData: error");
                ex.printStackTrace();
            }

            // Each section gets this object's saveJO flag. A section that was not found leaves its
            // field null.
            if (baseJO != null)
            {
                mBaseData = new ConfigJsonBaseData(baseJO, saveJO);
            }
            if (navStyleJO != null)
            {
                mNavStyle = new ConfigJsonNavStyleData(navStyleJO, saveJO);
            }
            if (themeJO != null)
            {
                mThemeData = new ConfigJsonThemeData(themeJO, saveJO);
            }
        }
    }

}
