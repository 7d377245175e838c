/*
 * Turns one JSON object of data options into public fields. These are four nested upload sections
 * (create, delete, retrieve, update), each parsed by ConfigJsonUploadData, plus a raw overlays
 * object, a type string and a set of int flags. All parsing happens in the constructor, and
 * callers read the fields directly once it returns. A nested section stays null when its key is
 * absent or its value cannot be read as an object.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonDCMOptionsData extends ConfigJsonDataBaseCls {
    /**
     * JSON keys, which org.json matches exactly and case-sensitively. The first five name nested
     * objects and the rest name scalar values.
     */
    public static final class ConfigJsonDCMOptionsNames {
        public static final String create = "create";
        public static final String delete = "delete";
        public static final String retrieve = "retrieve";
        public static final String update = "update";
        public static final String overlays = "overlays";

        public static final String dataRemotelyHosted = "dataRemotelyHosted";
        public static final String dcmType = "dcmType";
        public static final String hasCreate = "hasCreate";
        public static final String hasDelete = "hasDelete";
        public static final String hasMark = "hasMark";
        public static final String hasUpdate = "hasUpdate";
        public static final String isList = "isList";
        public static final String isLocationsList = "isLocationsList";
        public static final String sendToServer = "sendToServer";
    }
    private static final String TAG = ConfigJsonDCMOptionsData.class.getSimpleName();

    /**
     * Each nested section is built with saveJO false, so getJsonObject on it returns null. Only
     * this outer object can keep its source JSON.
     */
    public ConfigJsonUploadData mCreate;
    public ConfigJsonUploadData mDelete;
    public ConfigJsonUploadData mRetrieve;
    public ConfigJsonUploadData mUpdate;
    /**
     * Kept as the raw JSONObject, with no further parsing into a typed class.
     */
    public JSONObject overlays;

    /**
     * The flags are ints, not booleans. Each starts at 0, and 0 is also the fallback passed to
     * JSONUtility when it is read.
     */
    public int mDataRemotelyHosted = 0;
    public String mDCMType = null;
    public int mHasCreate = 0;
    public int mHasDelete = 0;
    public int mHasMark = 0;
    public int mHasUpdate = 0;
    public int mIsList = 0;
    public int mIsLocationsList = 0;
    public int mSendToServer = 0;

    /**
     * super runs before the null check. With a null dcmJO and saveJO true, mSelfJO holds null and
     * every field keeps its initial value.
     */
    public ConfigJsonDCMOptionsData(JSONObject dcmJO, boolean saveJO) {
        super(dcmJO, saveJO);
        if (dcmJO != null) {
            // Each of the five sections has its own try. A JSONException, such as a key that is
            // present but does not hold an object, leaves only that section null and is logged
            // with its key and cause.
            try {
                if (dcmJO.has(ConfigJsonDCMOptionsNames.create)) {
                    JSONObject createJO = dcmJO.getJSONObject(ConfigJsonDCMOptionsNames.create);
                    mCreate = new ConfigJsonUploadData(createJO, false);
                }
            } catch (JSONException e) {
                Log.d(TAG, "ConfigJsonDCMOptionsData: error in " + ConfigJsonDCMOptionsNames.create, e);
            }
            try {
                if (dcmJO.has(ConfigJsonDCMOptionsNames.delete)) {
                    JSONObject deleteJO = dcmJO.getJSONObject(ConfigJsonDCMOptionsNames.delete);
                    mDelete = new ConfigJsonUploadData(deleteJO, false);
                }
            } catch (JSONException e) {
                Log.d(TAG, "ConfigJsonDCMOptionsData: error in " + ConfigJsonDCMOptionsNames.delete, e);
            }
            try {
                if (dcmJO.has(ConfigJsonDCMOptionsNames.overlays)) {
                    overlays = dcmJO.getJSONObject(ConfigJsonDCMOptionsNames.overlays);
                }
            } catch (JSONException e) {
                Log.d(TAG, "ConfigJsonDCMOptionsData: error in " + ConfigJsonDCMOptionsNames.overlays, e);
            }
            try {
                if (dcmJO.has(ConfigJsonDCMOptionsNames.retrieve)) {
                    JSONObject retrieveJO = dcmJO.getJSONObject(ConfigJsonDCMOptionsNames.retrieve);
                    mRetrieve = new ConfigJsonUploadData(retrieveJO, false);
                }
            } catch (JSONException e) {
                Log.d(TAG, "ConfigJsonDCMOptionsData: error in " + ConfigJsonDCMOptionsNames.retrieve, e);
            }
            try {
                if (dcmJO.has(ConfigJsonDCMOptionsNames.update)) {
                    JSONObject updateJO = dcmJO.getJSONObject(ConfigJsonDCMOptionsNames.update);
                    mUpdate = new ConfigJsonUploadData(updateJO, false);
                }
            } catch (JSONException e) {
                Log.d(TAG, "ConfigJsonDCMOptionsData: error in " + ConfigJsonDCMOptionsNames.update, e);
            }
            // Each scalar read is independent of the nested sections above, so this block can move
            // without changing the result.
            mDataRemotelyHosted = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.dataRemotelyHosted, 0);
            // dcmType is the only scalar read as a string, and the call passes no fallback, so its
            // value for a missing key is whatever the helper returns.
            mDCMType = JSONUtility.getStringFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.dcmType);
            mHasCreate = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.hasCreate, 0);
            mHasDelete = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.hasDelete, 0);
            mHasMark = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.hasMark, 0);
            mHasUpdate = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.hasUpdate, 0);
            mIsList = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.isList, 0);
            mIsLocationsList = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.isLocationsList, 0);
            mSendToServer = JSONUtility.getIntFromJsonObject(dcmJO, ConfigJsonDCMOptionsNames.sendToServer, 0);
        }
    }
}
