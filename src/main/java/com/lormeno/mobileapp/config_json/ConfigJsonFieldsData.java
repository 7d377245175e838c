package com.lormeno.mobileapp.config_json;

import android.text.TextUtils;
import android.util.Log;

import com.lormeno.mobileapp.database.ColumnInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The fields array of a module config. A null array leaves mFieldDataArr null; an element that
 * fails to parse is skipped.
 */
public class ConfigJsonFieldsData {

    private static final String TAG = ConfigJsonFieldsData.class.getSimpleName();
    public ConfigJsonFieldData[] mFieldDataArr = null;

    public ConfigJsonFieldsData(JSONArray fieldJArr) {
        if(fieldJArr != null) {
            int len = fieldJArr.length();
            ArrayList<ConfigJsonFieldData> fields = new ArrayList<ConfigJsonFieldData>();
            for(int i=0; i<len; i++) {
                try {
                    JSONObject jo = fieldJArr.getJSONObject(i);
                    fields.add(new ConfigJsonFieldData(jo, false));
                } catch (JSONException e) {
                    Log.d(TAG, String.format("ConfigJsonFieldsData: i=%d/%d, ex=%s", i, len, e.getMessage()));
                }
            }
            mFieldDataArr = fields.toArray(new ConfigJsonFieldData[fields.size()]);
        }
    }

    /**
     * One TEXT column a field with a col_name, in config order, each name once. Never null.
     */
    public ColumnInfo[] getColumnInfoArr() {
        ArrayList<ColumnInfo> cols = new ArrayList<ColumnInfo>();
        ArrayList<String> names = new ArrayList<String>();
        if(mFieldDataArr != null) {
            for(ConfigJsonFieldData field : mFieldDataArr) {
                if(!TextUtils.isEmpty(field.mColName) && !names.contains(field.mColName)) {
                    names.add(field.mColName);
                    cols.add(new ColumnInfo(field.mColName, "TEXT"));
                }
            }
        }
        return cols.toArray(new ColumnInfo[cols.size()]);
    }
}
