package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The classOptions array of a config: id and name pairs. A null array gives no options; an element
 * that fails to parse is skipped, so the array holds no null slots.
 */
public class ConfigJsonClassOptionsData {

    private static final String TAG = ConfigJsonClassOptionsData.class.getSimpleName();
    public ConfigJsonClassOptionData[] mClassOptionDataArr = new ConfigJsonClassOptionData[0];

    public ConfigJsonClassOptionsData(JSONArray classOptionJArr) {
        if(classOptionJArr != null) {
            int len = classOptionJArr.length();
            ArrayList<ConfigJsonClassOptionData> options = new ArrayList<ConfigJsonClassOptionData>();
            for(int i=0; i<len; i++) {
                try {
                    JSONObject jo = classOptionJArr.getJSONObject(i);
                    options.add(new ConfigJsonClassOptionData(jo, false));
                } catch (JSONException e) {
                    Log.d(TAG, String.format("ConfigJsonClassOptionsData: i=%d/%d, ex=%s", i, len, e.getMessage()));
                }
            }
            mClassOptionDataArr = options.toArray(mClassOptionDataArr);
        }
    }

    public int getClassOptionCount() {
        return mClassOptionDataArr.length;
    }

    // returns null when i is out of range
    public ConfigJsonClassOptionData getClassOption(int i) {
        return (i >= 0 && i < mClassOptionDataArr.length) ? mClassOptionDataArr[i] : null;
    }
}
