package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Segment data parsed from Config Json.
 */
public class ConfigJsonSegmentData extends ConfigJsonDataBaseCls
{
    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonSegmentNames
    {
        /// <summary>
        /// Theme data used to style this child.
        /// </summary>
        public static final String theme = "theme";
    }

    /// <summary>
    /// Theme data used to style this child.
    /// </summary>
    public ConfigJsonThemeData mThemeData = null;

    /// <summary>
    /// JSON Log tag.
    /// </summary>
    private static final String TAG = ConfigJsonSegmentData.class.getSimpleName();

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="selfJO">JSON object containing this data.</param>
    /// <param name="saveJO">If the raw JSON data should be saved.</param>
    public ConfigJsonSegmentData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        // selfJO is dereferenced here without a null check, so callers must pass a non-null
        // object.
        if (selfJO.has(ConfigJsonSegmentNames.theme))
        {
            // Only a theme value that is not a JSON object reaches the catch. The error message is
            // logged and mThemeData stays null.
            try
            {
                JSONObject themeJO = selfJO.getJSONObject(ConfigJsonSegmentNames.theme);

                if (themeJO!=null)
                {
                    // The nested theme is built with saveJO false, whatever flag this object was
                    // given.
                    mThemeData = new ConfigJsonThemeData(themeJO, false);
                }
            }
            catch (JSONException e)
            {
                Log.d(TAG, "ConfigJsonSegmentData: e=" + e.getMessage());
            }
        }
    }
}
