/*
 * Turns a JSON array of objects into a same-length array of ConfigJsonCTIData, one slot per
 * element, each built with saveJO false.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonCTIsData {

    private static final String TAG = ConfigJsonCTIsData.class.getSimpleName();

    /**
     * Stays null when the input array is null or empty.
     */
    public ConfigJsonCTIData[] mCTIDataArr = null;

    public ConfigJsonCTIsData(JSONArray ctiDataJArr) {

        if(ctiDataJArr != null) {
            int len = ctiDataJArr.length();
            if(len > 0) {
                mCTIDataArr = new ConfigJsonCTIData[len];

                for(int i=0; i<len; i++) {
                    try {

                        JSONObject jo = ctiDataJArr.getJSONObject(i);
                        // An element that is not an object throws, is logged and leaves its slot
                        // null, so a three-element array with a string in the middle yields [data,
                        // null, data].
                        mCTIDataArr[i] = new ConfigJsonCTIData(jo, false);

                    } catch (JSONException e) {
                        Log.d(TAG, String.format("ConfigJsonCTIsData: i=%d/%d, ex=%s", i, len, e.getMessage()));
                    }
                }
            }

        }

    }
}
