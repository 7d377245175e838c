/*
 * Reads and writes app settings in the default SharedPreferences, using keys that come from string
 * resources.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class SettingsPrefs {
    public static void setAutoRotateScreen(Context context, boolean autoRotage, boolean replaceExist) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.key_settings_auto_rotate_screen);

        // A value is written only when none is stored or replaceExist is true, so a default can be
        // seeded without overwriting an existing choice.
        if(!prefs.contains(key) || replaceExist) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, autoRotage);
            editor.commit();
        }
    }
    public static boolean getAutoRotateScreen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.key_settings_auto_rotate_screen);

        // If no value has been stored, auto-rotate reads as off.
        return prefs.getBoolean(key, false);
    }

    public static long getAutoRefreshIntervalMillis(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.key_settings_auto_refresh_interval);

        // The interval is stored as a string, so "30000" becomes 30000 and the default "0" becomes
        // 0; a non-numeric value makes parseLong throw NumberFormatException.
        String interval = prefs.getString(key, "0");
        return Long.parseLong(interval);
    }
}
