package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * The server's reply to a DCM create, update or delete upload:<br>
 * { "STATUS": "success", "GUID": "&lt;row guid&gt;" }<br>
 * The upload sends the row guid as both "GUID" and "sysid", so the reply may name it either way.
 * Missing keys leave mGuid null and the status unsuccessful.
 */
public class ServerResponseJsonData extends ConfigJsonDataBaseCls
{
    public static final class ServerResponseNames
    {
        public static final String STATUS = "STATUS";
        public static final String status = "status";
        public static final String GUID = "GUID";
        public static final String guid = "guid";
        public static final String sysid = "sysid";
    }

    private static final String STATUS_SUCCESS = "SUCCESS";

    public String mGuid = null;
    public String mStatus = null;


    public ServerResponseJsonData(JSONObject selfJO, boolean saveJO)
    {
        super(selfJO, saveJO);

        if(selfJO != null)
        {
            mStatus = JSONUtility.getStringFromJsonObject(selfJO, ServerResponseNames.STATUS);
            if(mStatus == null)
            {
                mStatus = JSONUtility.getStringFromJsonObject(selfJO, ServerResponseNames.status);
            }

            mGuid = JSONUtility.getStringFromJsonObject(selfJO, ServerResponseNames.GUID);
            if(mGuid == null)
            {
                mGuid = JSONUtility.getStringFromJsonObject(selfJO, ServerResponseNames.guid);
            }
            if(mGuid == null)
            {
                mGuid = JSONUtility.getStringFromJsonObject(selfJO, ServerResponseNames.sysid);
            }
        }
    }

    /**
     * True when the status reads "success", in any case.
     */
    public boolean isStatusSuccess()
    {
        return STATUS_SUCCESS.equalsIgnoreCase(mStatus);
    }
}
