/*
 * Holds one module entry of the app config as String fields and turns it back into module JSON for
 * prefs. saveConfigDataToSharedPrefs copies each field under its ConfigJsonModuleName key, wraps
 * the object in ConfigJsonModuleData and passes it to AppConfigDataPrefs. toString gives a short
 * identifying line for logs.
 */
package com.lormeno.mobileapp.components;

import android.content.Context;

import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData.ConfigJsonModuleName;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the config modules table: a module entry of the app config, every value as a String.
 */
public class ModuleConfigJsonData {

    /**
     * Each field is written under exactly one ConfigJsonModuleName key in
     * saveConfigDataToSharedPrefs, so a field added here is saved only once a matching put is
     * added there.
     */
    public String mAuthType;
    public String mAuthUrl;
    public String mConfigUrl;
    public String mContentUrl;
    public String mDataType;
    public String mDisplayName;
    public String mEmailAddress;
    public String mFailureMessage;
    public String mHasWebControls;
    public String mId;
    public String mLocation;
    public String mMboId;
    public String mPhoneNumber;
    public String mRecipientEmail;
    public String mSenderEmail;
    public String mSessionTimeout;
    public String mSubject;
    public String mSuccessMessage;
    public String mVersion;
    public String mWebsiteUrl;

    /**
     * Makes this module the current one in prefs, as ModuleLoader does for the module it loads,
     * so that AppConfigDataPrefs.getModuleDataFromSharedPrefs returns it.
     */
    public void saveConfigDataToSharedPrefs(Context context) {
        // A new object on every call, so values from an earlier save never carry over into this
        // one.
        JSONObject jo = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a field left
            // null is absent from the saved JSON rather than stored as a JSON null.
            jo.put(ConfigJsonModuleName.authType, mAuthType);
            jo.put(ConfigJsonModuleName.authUrl, mAuthUrl);
            jo.put(ConfigJsonModuleName.configUrl, mConfigUrl);
            jo.put(ConfigJsonModuleName.contentUrl, mContentUrl);
            jo.put(ConfigJsonModuleName.dataType, mDataType);
            jo.put(ConfigJsonModuleName.displayName, mDisplayName);
            jo.put(ConfigJsonModuleName.emailAddress, mEmailAddress);
            jo.put(ConfigJsonModuleName.failureMessage, mFailureMessage);
            jo.put(ConfigJsonModuleName.hasWebControls, mHasWebControls);
            jo.put(ConfigJsonModuleName.id, mId);
            jo.put(ConfigJsonModuleName.location, mLocation);
            jo.put(ConfigJsonModuleName.mboid, mMboId);
            jo.put(ConfigJsonModuleName.phoneNumber, mPhoneNumber);
            jo.put(ConfigJsonModuleName.recipientEmail, mRecipientEmail);
            jo.put(ConfigJsonModuleName.senderEmail, mSenderEmail);
            jo.put(ConfigJsonModuleName.sessionTimeOut, mSessionTimeout);
            jo.put(ConfigJsonModuleName.subject, mSubject);
            jo.put(ConfigJsonModuleName.successMessage, mSuccessMessage);
            jo.put(ConfigJsonModuleName.version, mVersion);
            jo.put(ConfigJsonModuleName.websiteUrl, mWebsiteUrl);
        } catch (JSONException e) {
            // Should a put fail, the fields after it are skipped, but execution still reaches the
            // save below with the object built so far.
            DebugLog.e(e);
        }
        // Runs whether or not the puts all succeeded, so a partly filled object can still become
        // the saved module.
        AppConfigDataPrefs.saveModuleDataToSharedPrefs(context, new ConfigJsonModuleData(jo, true));
    }

    @Override
    public String toString() {
        // Prints only id, mboId and dataType; URLs, addresses and messages stay out of the log
        // line.
        return "ModuleConfigJsonData[id=" + mId + ", mboId=" + mMboId + ", dataType=" + mDataType + "]";
    }
}
