package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonTransitionData extends ConfigJsonDataBaseCls {

    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonTransitionNames
    {
        /// <summary>
        /// The direction of the transition.
        /// </summary>
        public static final String direction = "direction";
        /// <summary>
        /// The type of animation to use on how the view movement from one view to another.
        /// </summary>
        public static final String type = "type";
    }

    ///< @summary The direction of the transition.
    public int mDirection = 0;
    ///< @summary The type of animation to use on how the view movement from one view to another.
    public String mType = null;

    /**
     * Transition settings: an int direction, default 0, and a type string.
     */
    public ConfigJsonTransitionData(JSONObject transitionJO, boolean saveJO)
    {
        super(transitionJO, saveJO);

        // transitionJO is passed on without a null check, so any null handling comes from
        // JSONUtility.
        mDirection = JSONUtility.getIntFromJsonObject(transitionJO, ConfigJsonTransitionNames.direction, 0);
        mType = JSONUtility.getStringFromJsonObject(transitionJO, ConfigJsonTransitionNames.type);
    }
}
