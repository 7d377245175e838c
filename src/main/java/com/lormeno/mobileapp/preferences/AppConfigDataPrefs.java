/*
 * Keeps the whole app config JSON and a single module's JSON as strings in two private
 * SharedPreferences files, and rebuilds typed config objects from them on every read. Each lookup
 * method parses the stored app JSON again through getAppConfigDataFromPrefs, so they all return
 * null until saveAppConfigJsonToPrefs has run. Saving a module overwrites one fixed key, so only
 * the most recently saved module can be read back.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides static methods for saving data to SharedPreferences
 * that is based on the configuration json of the app
 * as well as retrieving data from those SharedPreferences
 */
public class AppConfigDataPrefs {
    private static final String APPLICATION_PREFS = "com.tallatra.app_config_data";
    private static final String MODULE_PREFS = "com.tallatra.module_config_data";

    private static final String APP_JSON_KEY = "app_json";
    private static final String MODULE_JSON_KEY = "module_json";

    public static void saveAppConfigJsonToPrefs(Context context, String strAppJsonString) {
        SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(APP_JSON_KEY, strAppJsonString);
        // commit writes synchronously, so a read made right afterwards sees the new string.
        editor.commit();
    }

    public static AndroidAppConfigJsonData getAppConfigDataFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS,Context.MODE_PRIVATE);
        JSONObject jo = null;
        try {
            // A missing entry yields null; a string that fails to parse is logged, and null is
            // returned as well.
            String strAppJson = prefs.getString(APP_JSON_KEY,null);
            if (strAppJson != null) {
                jo = new JSONObject(strAppJson);
            }
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        AndroidAppConfigJsonData retJson = null;
        if(jo != null) {
            retJson = new AndroidAppConfigJsonData(jo,false);
        }
        return retJson;
    }

    public static void saveModuleDataToSharedPrefs(Context context, ConfigJsonModuleData moduleData) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(MODULE_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The module's JSON object is serialized here, so getJsonObject must not return null.
        editor.putString(MODULE_JSON_KEY, moduleData.getJsonObject().toString());
        editor.commit();
    }

    /**
     * Returns ConfigJsonModuleData[] array consisting of all the Modules available for this App
     * ConfigJsonModuleData contains the mboId of each module
     */
    public static ConfigJsonModuleData[] getModuleDataArrayFromSharedPrefs(Context context) {
        AndroidAppConfigJsonData appJsonData = getAppConfigDataFromPrefs(context);
        // Null means no app config has been saved yet.
        if (appJsonData == null) {
            return null;
        }
        return appJsonData.modulesConfigData;
    }

    /**
     * Returns single ConfigJsonModuleData being accessed
     * @return ConfigJsonModuleData module having configuration information for accessing module
     */
    public static ConfigJsonModuleData getModuleDataFromSharedPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MODULE_PREFS,Context.MODE_PRIVATE);
        ConfigJsonModuleData retJson = null;
        try {
            String strModuleJson = prefs.getString(MODULE_JSON_KEY,null);
            // With no saved module, jo stays null and the method returns null without parsing.
            JSONObject jo = strModuleJson != null ? new JSONObject(strModuleJson) : null;
            if(jo != null) {
                retJson = new ConfigJsonModuleData(jo,true);
            }
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        return retJson;
    }

    /**
     * Gets ConfigJsonModuleData based on the mboId passed to method
     */
    public static ConfigJsonModuleData getModuleConfigDataFromPrefs(Context context, String mboId) {
        AndroidAppConfigJsonData appJsonData = getAppConfigDataFromPrefs(context);
        ConfigJsonModuleData moduleJsonData = null;

        if (mboId != null && appJsonData!= null) {
            // A linear scan that returns the first module whose mboId matches, or null if none
            // matches; it assumes modulesConfigData is not null.
            for (int i=0; i<appJsonData.modulesConfigData.length; i++) {
                if (mboId.equals(appJsonData.modulesConfigData[i].mboId)) {
                    moduleJsonData = appJsonData.modulesConfigData[i];
                    break;
                }
            }
            return moduleJsonData;
        }
        else {
            return null;
        }
    }

    /**
     * Gets ConfigJsonTabData[] array
     */
    public static ConfigJsonTabData[] getTabArrConfigDataFromPrefs(Context context) {
        AndroidAppConfigJsonData appJsonData = getAppConfigDataFromPrefs(context);
        ConfigJsonTabData[] tabArrConfigData = null;
        if (appJsonData != null) {
            // Stays null when no app config has been saved.
            tabArrConfigData = appJsonData.tabsConfigData;
        }
        return tabArrConfigData;
    }

}
