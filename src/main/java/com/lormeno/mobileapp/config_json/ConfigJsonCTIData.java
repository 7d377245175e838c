/*
 * Reads a "cti" object's classification and item ids as strings and removes a trailing ".0" from
 * the item id; logData prints both values.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * "cti": {<br>
 * "classificationId": "321",<br>
 * "itemId": "62168"<br>
 * }<br>
 */
public class ConfigJsonCTIData
    extends ConfigJsonDataBaseCls
{
    private static final String TAG = ConfigJsonCTIData.class.getSimpleName();

    /**
     * mClassificationId is kept exactly as read; only the item id is trimmed.
     */
    public String mClassificationId = null;
    public String mCTIItemId = null;


    public ConfigJsonCTIData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        if(selfJO != null)
        {
            mClassificationId = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCTINames.classificationId);
            mCTIItemId = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCTINames.itemId);

            // Example: "62168.0" is 7 characters, minus 2 for ".0", so substring(0, 5) keeps
            // "62168"; "62168" and "62168.00" are left unchanged.
            if((mCTIItemId != null) && mCTIItemId.endsWith(".0"))       // if ends with .0, strip the .0
            {
                mCTIItemId = mCTIItemId.substring(0, mCTIItemId.length() - ".0".length());
            }
        }
    }

    // --------------------------------------------------------------------------------

    public void logData()
    {
        Log.d(TAG, String.format("new: mClassificationId=%s, mItemId=%s", mClassificationId, mCTIItemId));
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonCTINames
    {
        public static final String classificationId = "classificationId";
        public static final String itemId = "itemId";
    }
}
