/*
 * Wraps a JSON array of classification objects as an array of ConfigJsonClassificationData,
 * keeping the element order and logging the input length.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonClassificationsData {


    private static final String TAG = ConfigJsonClassificationsData.class.getSimpleName();
    public ConfigJsonClassificationData[] mClassificationDataArr = null;

    public ConfigJsonClassificationsData(JSONArray classificationJArr) {
        if(classificationJArr != null) {
            int len = classificationJArr.length();
            Log.d(TAG, "ConfigJsonCTIsData: len=" + len);
            if(len > 0) {

                mClassificationDataArr = new ConfigJsonClassificationData[len];

                // An element that is not an object is logged and leaves a null slot, so the array
                // length always equals the input length.
                for(int i=0; i<len; i++) {
                    try {

                        JSONObject jo = classificationJArr.getJSONObject(i);
                        mClassificationDataArr[i] = new ConfigJsonClassificationData(jo, false);

                    } catch (JSONException e) {
                        Log.d(TAG, String.format("ConfigJsonCTIsData: i=%d/%d, ex=%s", i, len, e.getMessage()));
                    }
                }
            }

        }

    }

    // returns true when the array is null or holds no elements
    public boolean isEmpty() {
        // A non-empty array can still contain null slots from elements that failed to parse.
        return (mClassificationDataArr == null || mClassificationDataArr.length == 0);
    }
}
