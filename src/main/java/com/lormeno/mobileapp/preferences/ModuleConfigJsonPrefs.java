/*
 * Stores one raw config JSON string per module in a private SharedPreferences file, keyed by
 * mboId, with methods to read, check, parse and write that string.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleConfigJsonPrefs {
    private static final String TAG = ModuleConfigJsonPrefs.class.getSimpleName();

    private static final String PREFS = "com.lormeno.module_config_json_prefs";

    /**
     * mboId "42" maps to "module_config_json_mboid_42", and a null mboId maps to
     * "module_config_json_mboid_null".
     */
    private static final String KEY_FORMAT = "module_config_json_mboid_%s";

    public static String getConfigJsonString(Context context, String strMboId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(getKey(strMboId), null);
    }

    public static boolean hasConfigJsonString(Context context, String strMboId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // This is true even when the stored value cannot be parsed as JSON.
        return prefs.contains(getKey(strMboId));
    }

    public static JSONObject getConfigJsonObject(Context context, String strMboId) {
        JSONObject json = null;

        String strJson = getConfigJsonString(context, strMboId);
        if(strJson != null) {
            try {
                json = new JSONObject(strJson);
            } catch (JSONException e) {
                // An unparsable string is printed and then treated the same as a missing entry,
                // giving null.
                json = null;
                e.printStackTrace();
            }
        }

        return json;
    }

    public static void saveConfigJsonString(Context context, String strMboId, String strJson) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(getKey(strMboId), strJson);
        // commit writes synchronously and replaces any earlier string for the same mboId.
        editor.commit();
    }

    private static String getKey(String strMboId) {
        return String.format(KEY_FORMAT, strMboId);
    }
}
