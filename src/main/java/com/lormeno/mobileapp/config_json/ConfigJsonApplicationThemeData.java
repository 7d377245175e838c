/*
 * Reads the six colour strings of an application "theme" object: background and text colours for
 * the app, the nav bar and the tab bar. Values are kept as raw strings, such as "#334455" in the
 * sample, with no conversion to colour integers here.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * "theme": {<br>
 * "appColorBg": "#334455",<br>
 * "appColorText": "#998877",<br>
 * "navBarColorBg": "#334455",<br>
 * "navBarColorText": "#998877",<br>
 * "tabBarColorBg": "#334455",<br>
 * "tabBarColorText": "#998877"<br>
 * }<br>
 */
public class ConfigJsonApplicationThemeData
    extends ConfigJsonDataBaseCls
{
    /**
     * Each stays null when the object is null; otherwise its value is whatever JSONUtility returns
     * for the key.
     */
    public String appColorBg = null;
    public String appColorText = null;
    public String navBarColorBg = null;
    public String navBarColorText = null;
    public String tabBarColorBg = null;
    public String tabBarColorText = null;


    public ConfigJsonApplicationThemeData(JSONObject jo, boolean saveJO)
    {
        super(jo, saveJO);

        // The base class gets the object first either way; only the field reads are skipped for
        // null.
        if(jo != null)
        {
            appColorBg = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.appColorBg);
            appColorText = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.appColorText);
            navBarColorBg = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.navBarColorBg);
            navBarColorText = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.navBarColorText);
            tabBarColorBg = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.tabBarColorBg);
            tabBarColorText = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationThemeName.tabBarColorText);
        }
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonApplicationThemeName
    {
        /**
         * Key names match the field names one to one, as Bg/Text pairs for each area.
         */
        public static final String appColorBg = "appColorBg";
        public static final String appColorText = "appColorText";
        public static final String navBarColorBg = "navBarColorBg";
        public static final String navBarColorText = "navBarColorText";
        public static final String tabBarColorBg = "tabBarColorBg";
        public static final String tabBarColorText = "tabBarColorText";
    }
}
