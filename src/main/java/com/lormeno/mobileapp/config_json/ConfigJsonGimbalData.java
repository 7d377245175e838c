/*
 * Reads an enabled flag and three strings (appId, appSecret, callbackURL) directly through
 * org.json getters. Each read is guarded by has() and wrapped in its own try, so one bad value
 * does not stop the others.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonGimbalData extends ConfigJsonDataBaseCls {
	
	public static final class ConfigJsonGimbalName {
        public static final String  appId       = "appId";
        public static final String  appSecret   = "appSecret";
        public static final String  callbackURL = "callbackURL";
        public static final String  enabled     = "enabled";
	}
	
    /**
     * mEnabled starts false. The three strings stay null when their key is absent or its read
     * throws.
     */
    public boolean mEnabled = false;
    public String mAppId;
    public String mAppSecret;
    public String mCallbackURL;

    public ConfigJsonGimbalData(JSONObject jo, boolean saveJO) {
        super(jo, saveJO);
        if (jo != null) {
            if (jo.has(ConfigJsonGimbalName.enabled)) {
	            try {
	                // getBoolean throws JSONException when the value cannot be read as a boolean;
	                // the error goes to DebugLog.e and mEnabled stays false.
	                mEnabled = jo.getBoolean(ConfigJsonGimbalName.enabled);
	            } catch (JSONException e) {
	                DebugLog.e(e);
	            }
            }
            if (jo.has(ConfigJsonGimbalName.appId)) {
	            try {
	                mAppId = jo.getString(ConfigJsonGimbalName.appId);
	            } catch (JSONException e) {
	                DebugLog.e(e);
	            }
            }
            if (jo.has(ConfigJsonGimbalName.appSecret)) {
	            try {
	                mAppSecret = jo.getString(ConfigJsonGimbalName.appSecret);
	            } catch (JSONException e) {
	                DebugLog.e(e);
	            }
            }
            if (jo.has(ConfigJsonGimbalName.callbackURL)) {
	            try {
	                mCallbackURL = jo.getString(ConfigJsonGimbalName.callbackURL);
	            } catch (JSONException e) {
	                DebugLog.e(e);
	            }
            }
        }
    }
}
