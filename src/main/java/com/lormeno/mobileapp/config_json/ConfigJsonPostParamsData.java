package com.lormeno.mobileapp.config_json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The params array of a dcmOptions job. An empty or null array leaves param null; an element that
 * fails to parse is skipped.
 */
public class ConfigJsonPostParamsData {

    private static final String TAG = ConfigJsonPostParamsData.class.getSimpleName();
    public ConfigJsonPostParamData[] param = null;

    public ConfigJsonPostParamsData(JSONArray paramsJArr) {
        if(paramsJArr != null && paramsJArr.length() > 0) {
            int len = paramsJArr.length();
            ArrayList<ConfigJsonPostParamData> params = new ArrayList<ConfigJsonPostParamData>();
            for(int i=0; i<len; i++) {
                try {
                    JSONObject jo = paramsJArr.getJSONObject(i);
                    params.add(new ConfigJsonPostParamData(jo, false));
                } catch (JSONException e) {
                    Log.d(TAG, String.format("ConfigJsonPostParamsData: i=%d/%d, ex=%s", i, len, e.getMessage()));
                }
            }
            param = params.toArray(new ConfigJsonPostParamData[params.size()]);
        }
    }
}
