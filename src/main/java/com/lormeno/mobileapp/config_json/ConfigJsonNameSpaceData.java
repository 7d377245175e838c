/*
 * Reads the optional prefix and uri strings of one namespace entry into public fields, after the
 * base constructor gets the same object; a field whose key is absent stays null.
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonNameSpaceData extends ConfigJsonDataBaseCls
{
    public String mPrefix = null;
    public String mUri = null;

    public ConfigJsonNameSpaceData(JSONObject namespaceJO, boolean saveJO)
    {
        super(namespaceJO, saveJO);

        // One try covers both reads, so if reading prefix throws, the uri read is skipped and mUri
        // stays null.
        try
        {
            if (namespaceJO.has(ConfigJsonNameSpaceNames.prefix))
            {
                mPrefix = namespaceJO.getString(ConfigJsonNameSpaceNames.prefix);
            }
            if (namespaceJO.has(ConfigJsonNameSpaceNames.uri))
            {
                mUri = namespaceJO.getString(ConfigJsonNameSpaceNames.uri);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static final class ConfigJsonNameSpaceNames
    {
        public static final String prefix = "prefix";
        public static final String uri = "uri";
    }
}
