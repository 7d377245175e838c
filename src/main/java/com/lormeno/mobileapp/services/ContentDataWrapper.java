/*
 * Fetches a module's list content from a web service and parses it using mappings stored in that
 * module's config JSON. The constructor does all the work: an optional freshness check, loading
 * the config from preferences, building the parser, assembling request parameters and running the
 * request while keeping its HTTP status. The store and getter methods then read from the parsed
 * document. They act only when the status was 200 and the mapping they need exists, so they must
 * be called after construction and never replace the download.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.content_xml.ListXmlNamespaceContext;
import com.lormeno.mobileapp.content_xml.ListXmlParser;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.database.tables.ListContentClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListContentKeywordsTable;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentDataWrapper {
    /**
     * Item mappings used by the parser for each content row; null when no config was found, which
     * makes getDownloadedContents return null.
     */
    private Map<String, String> mMappings;
    private String mKeywordXPath;
    private String mClassificationXPath;

    private ConfigJsonDCMData mConfigData;
    private ConfigJsonDCMOptionsData mDCMOptions;
    private ConfigJsonGeneralData mModuleGeneralData;
    private ConfigJsonCustomAlertData mCustomAlertData;
    private ListXmlParser mListXmlParser;
    /**
     * Status returned by the parse; it stays 0 after an early return or a missing config, and 0
     * never equals HTTP_OK, so every later store and read is skipped.
     */
    private int mHttpResponse;

     /**
     * ContentDataWrapper Constructor that gets the content and parse the data.
     *
     * @param context
     * @param mboId ConfigJsonDCMData Mbo id
     * @param contentUrl webservice url that need to be called to get the data
     */
    public ContentDataWrapper(Context context, String mboId, String contentUrl) {
        // A date of 0 turns off the freshness check, so this form downloads whenever the module
        // has a config.
        this(context, mboId, contentUrl, 0);
    }

    public ContentDataWrapper(Context context, String mboId, String contentUrl, long currentUpdatedDate) {
        // Freshness check: with currentUpdatedDate 1000, a stored ServerLastContentUpdate of 1000
        // or 2000 returns early, while 999 proceeds; a module with no row in the table also
        // proceeds.
        if(currentUpdatedDate > 0) {
            FlexModulesTable flexModulesTable = FlexModulesTable.getInstance(context);
            String[] selectionArgs = {
                    mboId
            };
            ArrayList<ContentValues> al = flexModulesTable.getContentValuesByColumn("MBOID", selectionArgs, null);
            if (al != null && al.size() > 0) {
                ContentValues cv = al.get(0);
                Long lastContentUpdate = cv.getAsLong("ServerLastContentUpdate");
                // A null stored timestamp also returns early, leaving every field null and
                // mHttpResponse at 0.
                if(lastContentUpdate == null || currentUpdatedDate <= lastContentUpdate) {
                    return; // no change needed, return
                }
            }
        }

        JSONObject moduleConfigJson = ModuleConfigJsonPrefs.getConfigJsonObject(context, mboId);
        // Without config no parser is built and no request is made; the getters return null and
        // the store methods return false.
        if(moduleConfigJson == null) {
            DebugLog.d("error >> moduleConfigJson=null");
        } else {
            mCustomAlertData = MCDConfigJsonParser.parseCustomAlertData(moduleConfigJson);
            mKeywordXPath = JSONUtility.getKeywordMapping(moduleConfigJson);
            mMappings = JSONUtility.getItemMappings(moduleConfigJson);
            mClassificationXPath = JSONUtility.getClassificationMapping(moduleConfigJson);
            mModuleGeneralData = new ConfigJsonGeneralData(moduleConfigJson);
            mConfigData = new ConfigJsonDCMData(moduleConfigJson, false);
            // dcmOptions is optional; a malformed value is logged, mDCMOptions stays null, and the
            // download still goes ahead.
            if(moduleConfigJson.has("dcmOptions")) {
                try {
                    JSONObject dcmOptionsJO = moduleConfigJson.getJSONObject("dcmOptions");
                    if(dcmOptionsJO != null) {
                        mDCMOptions = new ConfigJsonDCMOptionsData(dcmOptionsJO, false);
                    }
                } catch (JSONException e) {
                    DebugLog.d("dcmOptionsJO error, ex=" + e.getMessage());
                }
            }

            // A missing or empty namespace map selects the parser without a namespace context.
            Map<String, String> namespaces = JSONUtility.getConfigJsonNameSpaces(moduleConfigJson);
            if (namespaces == null || namespaces.size() == 0) {
                mListXmlParser = new ListXmlParser();
            } else {
                mListXmlParser = new ListXmlParser(new ListXmlNamespaceContext(namespaces));
            }

            // The method defaults to GET; the retrieve settings under mConfigData.dcmOptions can
            // override it and also supply the request parameters, otherwise requestParams stays
            // null.
            String type = "GET";
            ContentValues requestParams = null;
            if(mConfigData.dcmOptions != null) {
                ConfigJsonUploadData retrieveData = mConfigData.dcmOptions.mRetrieve;
                if(retrieveData != null) {
                    if(AppUtility.isValidString(retrieveData.type)) {
                        type = retrieveData.type;
                    }
                    // generate request parameters
                    requestParams = generateRequestParameters(context, retrieveData);
                }
            }
            // Normalizes the configured method, e.g. "post" becomes "POST", before it reaches the
            // parser.
            type = type.toUpperCase();
            DebugLog.d("contentUrl=" + contentUrl + ", type=" + type);
            // The parser's int result is kept as the HTTP status that gates all later reads.
            mHttpResponse = mListXmlParser.parse(context, contentUrl, type, requestParams);
        }
    }

    public int getHttpResponseCode() {
        return mHttpResponse;
    }

    public ConfigJsonGeneralData getModuleGeneralData() {
        return mModuleGeneralData;
    }

    public ConfigJsonDCMOptionsData getDCMOptions() {
        return mDCMOptions;
    }

    public ConfigJsonCustomAlertData getCustomAlertData() {
        return mCustomAlertData;
    }

    /**
     * Adds configured static params first, then token, app GUID and location; because
     * ContentValues.put replaces an existing key, a later entry with the same key overwrites an
     * earlier one. The token is added only when its key is configured and the value is non-empty,
     * the GUID only when both key and value are valid, and each coordinate whenever its key is
     * configured.
     */
    private ContentValues generateRequestParameters(Context context, ConfigJsonUploadData retrieveData) {
        ContentValues requestParams = new ContentValues();

        if(retrieveData.params != null && retrieveData.params.param != null) {
            for(ConfigJsonPostParamData d : retrieveData.params.param) {
                requestParams.put(d.mKey, d.mValue);
            }
        }
        if(retrieveData.tokenKey != null) {
            String token = HttpUtils.getTokenValue(context);
            if(AppUtility.isValidString(token)) {
                requestParams.put(retrieveData.tokenKey, token);
            }
        }

        String appGuid = HttpUtils.getAppGuidValue(context);
        String appGuidKey = HttpUtils.getAppGuidKey(context);
        if(AppUtility.isValidString(appGuid) && AppUtility.isValidString(appGuidKey)) {
            requestParams.put(appGuidKey, appGuid);
        }
        // Coordinates are sent as the strings String.valueOf produces from whatever the location
        // instance currently returns.
        SmartLocation loc = SmartLocation.getInstance(context);
        if(retrieveData.latitudeKey != null) {
            requestParams.put(retrieveData.latitudeKey, String.valueOf(loc.getLatitude()));
        }
        if(retrieveData.longitudeKey != null) {
            requestParams.put(retrieveData.longitudeKey, String.valueOf(loc.getLongitude()));
        }
        return requestParams;
    }

    /**
     * Store the remote keywords to the local database.
     *
     * @param context
     * @param mboId ConfigJsonDCMData Mbo id
     * @param resetTable - true, reset table before inserts, false, don't reset table before inserts
     * @return boolean
     */
    public boolean storeRemoteKeywordsContent(Context context, String mboId, boolean resetTable) {
        // error check
        if(mboId != null && mKeywordXPath != null && mHttpResponse == HttpsURLConnection.HTTP_OK) {
            // get keywords from xml doc
            List<String> keywords = mListXmlParser.getContentKeywords(mKeywordXPath);
            // Returns false when there is no keyword mapping, no 200 response or the parser yields
            // null.
            if(keywords != null) {
                // The table's store result becomes the return value, and resetTable is passed
                // through unchanged.
                ListContentKeywordsTable t = new ListContentKeywordsTable(context, mboId);
                return t.storeListKeywordsToDataBase(keywords, resetTable);
            }
        }
        return false;
    }

    /**
     * Store the remote classifications to the local database.
     *
     * @param context
     * @param mboId ConfigJsonDCMData Mbo id
     * @param resetTable - true, reset table before inserts, false, don't reset table before inserts
     * @return boolean
     */
    public boolean storeRemoteClassificationContent(Context context, String mboId, boolean resetTable) {
        // error check
        if(mboId != null && mClassificationXPath != null && mHttpResponse == HttpsURLConnection.HTTP_OK) {
            // get classifications from xml doc
            List<String> classifications = mListXmlParser.getContentClassification(mClassificationXPath);
            // A null list means nothing is written and false is returned, the same guard as for
            // keywords.
            if(classifications != null) {
                ListContentClassificationsTable t = new ListContentClassificationsTable(context, mboId);
                return t.storeListClassificationsToDataBase(classifications, resetTable);
            }
        }
        return false;
    }

    /**
     * Parse the downloaded xml content using the item mappings.
     *
     * @return array list of list content values.
     */
    public ArrayList<ContentValues> getDownloadedContents() {
        // Returns null rather than an empty list when mappings are missing or the status is not
        // 200, so callers can tell a failed download from an empty one.
        return mMappings != null && mHttpResponse == HttpsURLConnection.HTTP_OK
                ? mListXmlParser.getContentData(mMappings, mConfigData)
                : null;
    }
}
