/*
 * Builds the root of the Android app configuration from one JSON object, splitting it into a home
 * screen view, application settings, feature settings, and module and tab arrays. The constructor
 * hands the whole object to the base class first, then fills each field from its own key. A
 * missing key, or a JSONException, leaves only that field null, because each section has its own
 * try block and the rest are still parsed. The view, module and tab parts are handed to static
 * helpers in MCDConfigJsonParser, and the other two to their matching data classes.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAppConfigJsonData extends ConfigJsonDataBaseCls
{
    public ConfigJsonGeneralViewData homeScreenViewConfigData;   // home screen view config data

    public ConfigJsonApplicationData applicationConfigData;      // general application config data

    public ConfigJsonAppFeaturesData appFeaturesConfigData;      // application features to be enabled/disabled

    public ConfigJsonModuleData[] modulesConfigData;             // Module config data

    public ConfigJsonTabData[] tabsConfigData;                   // tabs config data


    public AndroidAppConfigJsonData(JSONObject jo, boolean saveJO)
    {
        super(jo, saveJO);

        // A null object skips all parsing, so every field stays null.
        if(jo != null)
        {
            JSONObject JO;

            if( jo.has(AndroidAppConfigJsonName.views) == true )        // home screen view config data
            {
                try
                {
                    // The "views" object is passed together with the "homeScreenView" key name,
                    // leaving the helper to pick the home screen entry out of it.
                    homeScreenViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo.getJSONObject(AndroidAppConfigJsonName.views), AndroidAppConfigJsonName.homeScreenView);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }

            if( jo.has(AndroidAppConfigJsonName.application) == true )  // general application config data
            {
                try
                {
                    JO = jo.getJSONObject(AndroidAppConfigJsonName.application);
                    // Child data is built with saveJO false, whatever this object's own flag is.
                    applicationConfigData = new ConfigJsonApplicationData(JO, false);
                }
                catch(JSONException e)
                {
                    DebugLog.e(e);
                }
            }

            if( jo.has(AndroidAppConfigJsonName.appFeatures) == true )  // application features config data
            {
                try
                {
                    JO = jo.getJSONObject(AndroidAppConfigJsonName.appFeatures);
                    appFeaturesConfigData = new ConfigJsonAppFeaturesData(JO, false);
                }
                catch(JSONException e)
                {
                    DebugLog.e(e);
                }
            }

            // Both array helpers get the whole root object rather than a sub-object.
            modulesConfigData = MCDConfigJsonParser.parseModuleArr(jo);   // parse module data

            tabsConfigData = MCDConfigJsonParser.parseTabArr(jo);         // parse tab data
        }
    }


    public static final class AndroidAppConfigJsonName
    {
        public static final String views = "views";
        public static final String homeScreenView = "homeScreenView";       // home screen view data

        public static final String application = "application";             // general application data

        public static final String appFeatures = "appFeatures";             // application features

        public static final String modules = "modules";

        public static final String tabs = "tabs";

    }
}
