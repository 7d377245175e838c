/*
 * Static helpers over org.json that validate and read JSON, build field mappings from a config
 * object, and write a JSONObject to a file. Most readers catch JSONException and return null or a
 * caller-given default, so a missing or mistyped key does not reach the caller as an exception.
 * The config readers start from the "content_item_meta" object, and no state is kept between
 * calls.
 */
package com.lormeno.mobileapp.utilities;

import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonContentItemMetaData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtility {

    /**
     * validateResponse compares against this value exactly, so "success" in lower case does not
     * count.
     */
    private static final String SUCCESS = "SUCCESS";
    private static final String STATUS = "status";
    private static final String TAG = JSONUtility.class.getSimpleName();
    public static final String FIELD_BUTTON_MULTIDEVICE = "btn_multidevice";

    /**
     * Joins elements with commas and no spaces, using getString so non-string values come out as
     * text: ["a", 1, true] gives "a,1,true" and an empty array gives "". Elements are not quoted,
     * so an element that contains a comma cannot be told apart afterwards.
     */
    public static String jsonArrayToString(JSONArray jArray) throws JSONException {
        int length = jArray.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Append the object in the jArray at specified index
            sb.append(jArray.getString(i));
            // Don't append a separator after the last element
            if (i < length - 1) sb.append(',');
        }
        return sb.toString();
    }

    // returns a List<String> from the passed JSONArray provided that it is an array of strings.
    // if this is not the case, may throw exception or fail silently.
    public static List<String> jsonArraytoList(JSONArray jArray) throws JSONException {
        int length = jArray.length();
        List<String> strList = new ArrayList<String>(length);
        for (int i = 0; i < length; i++) {
            strList.add(jArray.getString(i));
        }
        return strList;
    }

    /**
     * Returns true only when the text parses as the requested kind, an array when jsonArray is
     * true and an object otherwise. For example, "[1,2]" with jsonArray false fails because the
     * object parser throws. The parsed value is discarded.
     */
    public static boolean isJSONValid(String jsonInString, boolean jsonArray) {
        boolean isValid = false;
        if (jsonInString == null)
            Log.v("JSONUtils", "JSON string is null");
        else if (jsonInString.length() == 0)
            Log.v("JSONUtils", "JSON string has 0 length");
        else if (jsonInString.contentEquals("null"))
            Log.v("JSONUtils", "JSON string contains null");
        else {
            try {
                if (jsonArray)
                    new JSONArray(jsonInString);
                else
                    new JSONObject(jsonInString);
                isValid = true;
            } catch (JSONException ex) {
                Log.v("JSONUtils", ex.getMessage());
            }
        }
        return isValid;
    }

    /**
     * A response without a "status" key also makes getString throw, so it reaches the substring
     * fallback: {"status":"FAILED"} gives false, but {"result":"SUCCESS"} gives true.
     */
    public static boolean validateResponse(String jsonResponse) {
        boolean success = true;
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            String status = jObj.getString(STATUS);
            success = status.contentEquals(SUCCESS);
        } catch (JSONException ex) {
            // The response may not be a JSON object; fall back to searching
            // the raw string for the success marker
            success = jsonResponse.contains(SUCCESS);
        }
        return success;
    }

    /**
     * Returns null when the parent is null, the key is absent, or the value is not an object; in
     * that last case the caught exception leaves jsonObj null, so {"a":5} with "a" gives null.
     */
    public static JSONObject getJsonObjectFromParent(JSONObject parentJO, String joName) {
        JSONObject jsonObj = null;
        if ((parentJO != null) && parentJO.has(joName)) {
            try {
                jsonObj = parentJO.getJSONObject(joName);
                if (jsonObj == null) {
                    Log.d(TAG, "getJsonObjectFromParent: JSON error: " + joName);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getJsonObjectFromParent: Not found: " + joName);
        }
        return jsonObj;
    }

    public static JSONArray getJsonArrayFromParent(JSONObject parentJO, String arrayName) {
        JSONArray jsonArr = null;
        if ((parentJO != null) && parentJO.has(arrayName)) {
            try {
                jsonArr = parentJO.getJSONArray(arrayName);
                if (jsonArr == null) {
                    Log.d(TAG, "getJsonObjectFromParent: JSON error: " + arrayName);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getJsonObjectFromParent: Not found: " + arrayName);
        }
        return jsonArr;
    }

    /**
     * Returns null for an empty array, not an empty Java array. Otherwise the length matches the
     * input, and a non-object element is logged and left as a null slot: [{}, 3] gives two entries
     * with index 1 null.
     */
    public static JSONObject[] getJOArrayFromJsonArray(JSONArray jsonArr) {
        JSONObject[] jsonObj = null;
        if (jsonArr != null) {
            int len = jsonArr.length();
            if (len > 0) {
                jsonObj = new JSONObject[len];
                for (int i = 0; i < len; ++i) {
                    try {
                        jsonObj[i] = jsonArr.getJSONObject(i);
                    } catch (JSONException jae) {
                        Log.d(TAG, "getJsonObjectListFromJsonArray: i=" + i +
                                ", jason array error: e=" + jae.getMessage());
                    }
                }
            }
        }
        return jsonObj;
    }

    /**
     * jsonObject must not be null. A present value is coerced to text, so a number 5 comes back as
     * "5".
     */
    public static String getStringFromJsonObject(JSONObject jsonObject, String name) {
        String valString = null;
        if (jsonObject.has(name)) {
            try {
                valString = jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valString;
    }

    /**
     * getInt also reads numeric strings, so "42" gives 42; anything unreadable keeps defaultVal.
     */
    public static int getIntFromJsonObject(JSONObject jsonObject, String name, int defaultVal) {
        int valInt = defaultVal;
        if (jsonObject.has(name)) {
            try {
                valInt = jsonObject.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valInt;
    }

    public static long getLongFromJsonObject(JSONObject jsonObject, String name, long defaultVal) {
        long valInt = defaultVal;
        if (jsonObject.has(name)) {
            try {
                valInt = jsonObject.getLong(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valInt;
    }

    /**
     * A number such as 1 is not read as a boolean and keeps defaultVal;
     * getBooleanFromIntJsonObject handles 0/1 flags.
     */
    public static boolean getBooleanFromJsonObject(JSONObject jsonObject, String name, boolean defaultVal) {
        boolean valBool = defaultVal;
        if (jsonObject.has(name)) {
            try {
                valBool = jsonObject.getBoolean(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valBool;
    }

    /**
     * Only exactly 1 gives true; any other int, such as 0, 2 or -1, gives false.
     */
    public static boolean getBooleanFromIntJsonObject(JSONObject jsonObject, String name, boolean defaultVal) {
        boolean valBool = defaultVal;
        if (jsonObject.has(name)) {
            try {
                if (jsonObject.getInt(name) == 1) {
                    valBool = true;
                } else {
                    valBool = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valBool;
    }

    public static double getDoubleFromJsonObject(JSONObject jsonObject, String name, double defaultVal) {
        double valDouble = defaultVal;
        if (jsonObject.has(name)) {
            try {
                valDouble = jsonObject.getDouble(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valDouble;
    }

    public static JSONObject getAppBlockTargetAsJsonObject(JSONObject parentJsonObj) {
        String name = "appBlockTarget";
        boolean blockTarExists = parentJsonObj.has(name);
        Log.d(TAG, "getAppBlockTargetAsJsonObject: name=" + name + ", found=" + blockTarExists);
        JSONObject blockTarObj = null;
        if (blockTarExists) {
            try {
                blockTarObj = parentJsonObj.getJSONObject(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return blockTarObj;
    }

    /**
     * getString runs even when the key is absent, and the throw is caught and gives null. An
     * object value comes back as its JSON text, so both stored forms can be read.
     */
    public static String getAppBlockTargetAsString(JSONObject parentJsonObj) {
        String name = "appBlockTarget";
        boolean blockTarExists = parentJsonObj.has(name);
        Log.d(TAG, "getAppBlockTargetAsString: name=" + name + ", found=" + blockTarExists);
        String blockTar = null;
        try {
            blockTar = parentJsonObj.getString(name);
            Log.d(TAG, "showContents: string: id=" + blockTar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blockTar;
    }

    /**
     * A config without "content_item_meta" makes getJSONObject throw, which is logged and gives
     * null; a null configJson is not caught.
     */
    public static Map<String, String> getConfigJsonNameSpaces(JSONObject configJson) {
        try {
            JSONObject item_meta_obj = configJson.getJSONObject("content_item_meta");
            if (item_meta_obj != null) {
                ConfigJsonContentItemMetaData contentItemMeta = new ConfigJsonContentItemMetaData(item_meta_obj, false);
                if (contentItemMeta != null) {
                    return contentItemMeta.getNamespacesMap();
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "getConfigJsonNameSpaces: e=" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each field's mColName to its mCode, seeded with guid, keyword and classification
     * entries that AppUtility.isValidString accepts. The first JSONException ends reading and
     * returns the map so far, so a config without "content_item_meta" gives an empty map before
     * "fields" is read.
     */
    public static Map<String, String> getItemMappings(JSONObject configJson) {
        if (configJson == null)
            return null;

        Map<String, String> fieldMap = new HashMap<>();

        try {
            JSONObject item_meta_obj = configJson.getJSONObject("content_item_meta");
            if (item_meta_obj != null) {
                ConfigJsonContentItemMetaData contentItemMeta = new ConfigJsonContentItemMetaData(item_meta_obj, false);
                if (contentItemMeta != null) {
                    if (AppUtility.isValidString(contentItemMeta.mGuid)) {
                        fieldMap.put("guid", contentItemMeta.mGuid);
                    }
                    if (AppUtility.isValidString(contentItemMeta.mKeyword)) {
                        fieldMap.put("keyword", contentItemMeta.mKeyword);
                    }
                    if (AppUtility.isValidString(contentItemMeta.mClassification)) {
                        fieldMap.put("classification", contentItemMeta.mClassification);
                    }
                }
            }
            JSONArray fields_obj = configJson.getJSONArray("fields");
            if (fields_obj.length() > 0) {
                int arrLen = fields_obj.length();
                for (int i = 0; i < arrLen; i++) {
                    JSONObject fieldJsonObj = fields_obj.getJSONObject(i);
                    ConfigJsonFieldData contentFieldData = new ConfigJsonFieldData(fieldJsonObj, false);

                    // For a multidevice field, "android" is appended to the field code
                    if (FIELD_BUTTON_MULTIDEVICE.equals(contentFieldData.mDataType)) {
                        // Example: a code "share" becomes "shareandroid", and the duplicate check
                        // below compares this suffixed code.
                        contentFieldData.mCode = contentFieldData.mCode + "android";
                    }
                    // Only the first field mapped to a given code is kept
                    if (!fieldMap.containsValue(contentFieldData.mCode)) {
                        fieldMap.put(contentFieldData.mColName, contentFieldData.mCode);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "getItemMappings: e=" + e.getMessage());
        }
        return fieldMap;
    }

    /**
     * opt gives null for an absent key, so getString runs only when the entry exists; a null
     * configJson is caught and gives null.
     */
    public static String getClassificationMapping(JSONObject configJson) {
        String classificationXPath = null;
        try {
            JSONObject converted = configJson.getJSONObject("content_item_meta");
            if (converted.opt("content_classification") != null)
                classificationXPath = converted.getString("content_classification");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return classificationXPath;
    }

    /**
     * Unlike getClassificationMapping, a null configJson throws NullPointerException to the
     * caller.
     */
    public static String getKeywordMapping(JSONObject configJson) {
        String keywordXPath = null;
        try {
            JSONObject converted = configJson.getJSONObject("content_item_meta");
            if (converted.opt("content_keywords") != null)
                keywordXPath = converted.getString("content_keywords");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keywordXPath;
    }

    /**
     * Returns true only when write, flush and close all succeed. A missing parent directory makes
     * FileWriter throw, which is logged and gives false.
     */
    public static boolean writeJsonToFile(String jFilePath, JSONObject jo) {
        boolean success = false;
        File currCustFile = new File(jFilePath);
        if (currCustFile.exists()) {
            currCustFile.delete();
        }
        FileWriter jsonFileWriter = null;
        try {
            jsonFileWriter = new FileWriter(jFilePath);
            jsonFileWriter.write(jo.toString());
            jsonFileWriter.flush();
            jsonFileWriter.close();
            success = true;
        } catch (IOException e) {
            DebugLog.e(e);
        } finally {
            // Covers the path where an exception skipped the earlier close; closing an already
            // closed FileWriter has no effect.
            if (jsonFileWriter != null) {
                try {
                    jsonFileWriter.close();
                } catch (IOException e) {
                    DebugLog.e(e);
                }
            }
        }
        return success;
    }

}
