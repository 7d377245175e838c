package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Navigation View data parsed from Config Json.
 *
 */
public class ConfigJsonNavigationViewData extends ConfigJsonDataBaseCls
{
    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonNavigationViewNames
    {
        /// <summary>
        /// Navigation button data.
        /// </summary>
        public static final String navButton = "navButton";
        /// <summary>
        /// Nested child data to display in this child.
        /// </summary>
        public static final String children = "children";
        public static final String theme = "theme";
    }

    public ConfigJsonNavButtonData mNavButton = null;

    /// <summary>
    /// Nested child data to display in this child.
    /// </summary>
    public ConfigJsonChildData[] mChildDataArr = null;

    public ConfigJsonThemeData mTheme = null;


    private static final String TAG = ConfigJsonNavigationViewData.class.getSimpleName();

    public ConfigJsonNavigationViewData(JSONObject navViewJO, boolean saveJO)
    {
        super(navViewJO, saveJO);

        if(navViewJO != null) {
            // getJSONObject throws when navButton is missing or is not an object. In either case
            // the error is logged and mNavButton stays null.
            try
            {
                JSONObject navButtonJO = navViewJO.getJSONObject(ConfigJsonNavigationViewNames.navButton);
                // Passes false for saveJO, whatever flag this constructor was given.
                mNavButton = new ConfigJsonNavButtonData(navButtonJO, false);
            }
            catch (JSONException e)
            {
                Log.d(TAG, "ConfigJsonNavigationViewData: navButton json error");
            }

            // Children are parsed even if the navButton read above failed.
            mChildDataArr = MCDConfigJsonParser.parseListViewChildren(navViewJO);


            // Theme is optional. The has() check keeps a missing key out of the catch, so only a
            // value that is not an object reaches it.
            if(navViewJO.has(ConfigJsonNavigationViewNames.theme))
            {
                try
                {
                    JSONObject themeJO = navViewJO.getJSONObject(ConfigJsonNavigationViewNames.theme);
                    mTheme = new ConfigJsonThemeData(themeJO, false);
                }
                catch (JSONException e)
                {
                    Log.d(TAG, "ConfigJsonNavigationViewData: theme json error");
                }
            }
        }
    }

}
