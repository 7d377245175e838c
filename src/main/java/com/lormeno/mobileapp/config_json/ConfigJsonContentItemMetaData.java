/*
 * Parses content item metadata: several optional string fields and a list of namespace prefix/uri
 * pairs, which getNamespacesMap turns into a lookup map. All parsing sits in one outer try, so a
 * failure stops reading at that point but keeps whatever fields were already set.
 */
package com.lormeno.mobileapp.config_json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonContentItemMetaData extends ConfigJsonDataBaseCls {
    private String TAG = ConfigJsonContentItemMetaData.class.getSimpleName();

    public String mClassification = null;
    public String mContentClassification = null;
    public String mContentItemXPath = null;
    public String mContentKeywords = null;
    public String mGuid = null;
    public String mKeyword = null;
    public String mUpdatedDate = null;
    // name/value pairs representing a namespace prefix and its uri
    public ConfigJsonNameSpaceData[] mNamespaces = null;

    // names

    public static final class ConfigJsonContentItemMetaNames {
        public static final String classification = "classification";
        public static final String content_classification = "content_classification";
        public static final String contentItemXPath = "contentItemXPath";
        public static final String content_keywords = "content_keywords";
        public static final String guid = "guid";
        public static final String keyword = "keyword";
        public static final String namespaces = "namespaces";
        public static final String updatedDate = "updatedDate";
    }


    public ConfigJsonContentItemMetaData(JSONObject contentItemMetaJO, boolean saveJO) {
        super(contentItemMetaJO, saveJO);

        // Each string key is read only when present, so an absent key leaves its field null
        // instead of throwing.
        try {

            //mClassification
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.classification))
                mClassification = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.classification);

            //mContentItemXPath
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.contentItemXPath))
                mContentItemXPath = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.contentItemXPath);

            //mContentClassification
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.content_classification))
                mContentClassification = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.content_classification);

            //mContentKeywords
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.content_keywords))
                mContentKeywords = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.content_keywords);

            //mGuid
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.guid))
                mGuid = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.guid);

            //mKeyword
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.keyword))
                mKeyword = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.keyword);

            //mUpdatedDate
            if(contentItemMetaJO.has(ConfigJsonContentItemMetaNames.updatedDate))
                mUpdatedDate = contentItemMetaJO.getString(ConfigJsonContentItemMetaNames.updatedDate);

            // Read last and without a has() check: a missing "namespaces" key throws into the
            // outer catch, leaving mNamespaces null but keeping the strings read above.
            JSONArray namespaceJArr = contentItemMetaJO.getJSONArray(ConfigJsonContentItemMetaNames.namespaces);
            if(namespaceJArr != null) {
                int count = namespaceJArr.length();
                if(count > 0) {
                    // The array is sized to the input count before any entry is parsed, so slots
                    // for failed entries stay null.
                    mNamespaces = new ConfigJsonNameSpaceData[count];
                    // Each namespace entry has its own try, so one malformed entry leaves a null
                    // slot and the rest are still parsed.
                    for (int i = 0; i < count; i++) {
                        try {
                            mNamespaces[i] = new ConfigJsonNameSpaceData(namespaceJArr.getJSONObject(i), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
        Returns a Map interface
        with the namespace/prefixes pulled from the config file
    */

    public Map<String, String> getNamespacesMap() {

        // Returns null, not an empty map, when there are no namespaces, so callers must check for
        // null.
        Map<String, String> namespacesMap = null;

        if(mNamespaces != null && mNamespaces.length > 0) {
            namespacesMap = new HashMap<String, String>();

            // Null slots from failed entries are skipped; if two entries share a prefix the later
            // uri replaces the earlier, e.g. prefix "a" with uris u1 then u2 maps "a" to u2.
            for (int i=0; i<mNamespaces.length; i++) {
                if (mNamespaces[i] != null)
                    namespacesMap.put(mNamespaces[i].mPrefix, mNamespaces[i].mUri);
            }

        }

        return namespacesMap;
    }

}
