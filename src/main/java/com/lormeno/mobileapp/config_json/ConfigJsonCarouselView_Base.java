/*
 * Reads the carousel's scalar settings (page control flag, item count, page delay) from a JSON
 * object through JSONUtility with fallback values, then an optional nested transition object.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonCarouselView_Base extends ConfigJsonDataBaseCls {
    private static final String TAG = ConfigJsonCarouselView_Base.class.getSimpleName();

    // names

    public static final class ConfigJsonCarouselView_Base_Names {
        public static final String hasPageControl = "hasPageControl";
        public static final String itemCount = "itemCount";
        public static final String pageDelay = "pageDelay";
        public static final String transition = "transition";
    }

    public boolean mHasPageControl = false;
    public int mItemCount = 0;
    public double mPageDelay = 0;
    public ConfigJsonTransitionData mTransition = null;

    public ConfigJsonCarouselView_Base(JSONObject selfJO, boolean saveJO) {
        super(selfJO, saveJO);

        // The last arguments are the fallback values false, 0 and 0; these reads sit outside the
        // try, so a malformed transition cannot undo them.
        mHasPageControl = JSONUtility.getBooleanFromJsonObject(selfJO, ConfigJsonCarouselView_Base_Names.hasPageControl, false);
        mItemCount = JSONUtility.getIntFromJsonObject(selfJO, ConfigJsonCarouselView_Base_Names.itemCount, 0);
        mPageDelay = JSONUtility.getDoubleFromJsonObject(selfJO, ConfigJsonCarouselView_Base_Names.pageDelay, 0);

        try {
            // The has() check skips an absent key; a present value that is not an object throws
            // and is logged, leaving mTransition null, and the caller's saveJO is passed down to
            // the transition.
            if(selfJO.has(ConfigJsonCarouselView_Base_Names.transition)) {
                JSONObject transitionJO = selfJO.getJSONObject(ConfigJsonCarouselView_Base_Names.transition);
                mTransition = new ConfigJsonTransitionData(transitionJO, saveJO);
            }
        } catch (Exception e) {
            Log.d(TAG, "ConfigJsonCarouselView_Base: error");
            e.printStackTrace();
        }

    }

}
