/*
 * Parses a large configuration object into typed sections: general data, class options,
 * classification mappings and lists, content classification, content item metadata, custom alerts,
 * options, auth options, fields, sharable fields and views. Each section is parsed independently,
 * so a missing or malformed section leaves just that field null and the rest still load. Every
 * sub-object constructor here that takes a saveJO flag gets false, and toString prints the whole
 * tree for debugging.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonDCMData extends ConfigJsonDataBaseCls {
    private static final String TAG = ConfigJsonDCMData.class.getSimpleName();

    public ConfigJsonGeneralData generalData = null;
    // names

    public static final class ConfigJsonDCMNames {
        public static final String AUTH_OPTIONS = "authOptions";
        public static final String CUSTOM_ALERT = "customAlert";
        public static final String DCM_OPTIONS = "dcmOptions";
    }


    public ConfigJsonAuthOptionsData authOptionsData = null;
    public ConfigJsonClassOptionsData classOptions = null;
    public ConfigJsonCTIsData classificationToItems = null;
    public ConfigJsonClassificationsData classifications = null;
    public String[] contentClassification = null;
    public ConfigJsonContentItemMetaData contentItemMeta = null;
    public ConfigJsonCustomAlertData customAlerts = null;
    public ConfigJsonDCMOptionsData dcmOptions = null;
    public ConfigJsonFieldsData fields = null;
    public ConfigJsonSharableFieldData sharableFields = null;
    public ConfigJsonViewsData views = null;

    public ConfigJsonDCMData(JSONObject dcmJO, boolean saveJO) {
        super(dcmJO, saveJO);

        // A null object leaves every field null.
        if(dcmJO != null) {

            // General data is read from this same object, not from a nested key.
            generalData = new ConfigJsonGeneralData(dcmJO);

            // options that can be applied to content classification
            JSONArray classOptionJArr = JSONUtility.getJsonArrayFromParent(dcmJO, "classOptions");
            // The class option list is only built when the helper finds an array under
            // "classOptions".
            if(classOptionJArr != null) {

                classOptions = new ConfigJsonClassOptionsData(classOptionJArr);
            }

            // These three sections are delegated to MCDConfigJsonParser, which receives the parent
            // object and the key to read.
            classificationToItems = MCDConfigJsonParser.parseClassificationToItems(dcmJO, "classificationToItems");

            classifications = MCDConfigJsonParser.parseClassifications(dcmJO, "classifications");
            contentClassification = MCDConfigJsonParser.parseContentClassification(dcmJO, "content_classification");

            // The local name holds the current key and is reassigned before each following
            // object-valued section.
            String name = "content_item_meta";
            // Each object-valued section follows the same pattern: check has(), fetch with
            // getJSONObject inside its own try, and on a JSONException log and leave the field
            // null, e.g. a "customAlert" given as a string logs an error while later sections
            // still load.
            if(dcmJO.has(name)) {
                try {
                    JSONObject cimJO = dcmJO.getJSONObject(name);
                    contentItemMeta = new ConfigJsonContentItemMetaData(cimJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonDCMData: content_item_meta json error: ex=" + e.getMessage());
                }
            }

            // The ConfigJsonCustomAlertData customAlerts
            name = ConfigJsonDCMNames.CUSTOM_ALERT;

            if(dcmJO.has(name)) {
                try {
                    JSONObject customAlertJO = dcmJO.getJSONObject(name);
                    customAlerts = new ConfigJsonCustomAlertData(customAlertJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonDCMData: custom alerts json error: ex=" + e.getMessage());
                }
            }

            // The ConfigJsonDCMOptionsData dcmOptions
            name = ConfigJsonDCMNames.DCM_OPTIONS;
            if(dcmJO.has(name)) {
                try {
                    JSONObject dcmOptionsJO = dcmJO.getJSONObject(name);
                    dcmOptions = new ConfigJsonDCMOptionsData(dcmOptionsJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonDCMData: " + name + " json error: ex=" + e.getMessage());
                }
            }

            // The ConfigJsonAuthOptionsData authOptionsData
            name = ConfigJsonDCMNames.AUTH_OPTIONS;
            if(dcmJO.has(name)) {
                try {
                    JSONObject authOptionsJO = dcmJO.getJSONObject(name);
                    authOptionsData = new ConfigJsonAuthOptionsData(authOptionsJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "authOptions json error: ex=" + e.getMessage());
                }
            }

            // The ConfigJsonFieldsData fields
            JSONArray fieldJArr = JSONUtility.getJsonArrayFromParent(dcmJO, "fields");
            // Fields and sharable fields use the JSONUtility lookups instead of has() and a try,
            // so the null check alone decides whether each section is built.
            if(fieldJArr != null) {
                fields = new ConfigJsonFieldsData(fieldJArr);
            }

            // The ConfigJsonSharableFieldData sharableFields
            JSONObject sharableFieldJO = JSONUtility.getJsonObjectFromParent(dcmJO, "sharableFields");
            if(sharableFieldJO != null) {
                sharableFields = new ConfigJsonSharableFieldData(sharableFieldJO, false);
            }

            // The ConfigJsonViewsData views
            name = "views";
            if(dcmJO.has(name)) {
                try {
                    JSONObject viewsJO = dcmJO.getJSONObject(name);
                    views = new ConfigJsonViewsData(viewsJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonDCMData: " + name + " json error: ex=" + e.getMessage());
                }
            }

        }

    }

    @Override
    public String toString() {
        // Arrays.toString is used for the String array so its elements print instead of an array
        // identity string; the other fields rely on their own toString.
        return "ConfigJsonDCMData{" +
                "generalData=" + generalData +
                ", authOptionsData=" + authOptionsData +
                ", classOptions=" + classOptions +
                ", classificationToItems=" + classificationToItems +
                ", classifications=" + classifications +
                ", contentClassification=" + Arrays.toString(contentClassification) +
                ", contentItemMeta=" + contentItemMeta +
                ", customAlerts=" + customAlerts +
                ", dcmOptions=" + dcmOptions +
                ", fields=" + fields +
                ", sharableFields=" + sharableFields +
                ", views=" + views +
                '}';
    }

}
