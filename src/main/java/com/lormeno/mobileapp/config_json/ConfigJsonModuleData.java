/*
 * Maps one module's JSON settings onto public fields. These cover addresses, messages, contact
 * details and identifiers, all read as strings, plus a numeric version. The constructor does all
 * the parsing and skips it when jo is null, leaving every string null and version at 0.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonModuleData extends ConfigJsonDataBaseCls {
    /**
     * Several key values differ from their constant names. configUrl and contentUrl map to
     * all-lowercase configurl and contenturl, mboid is lowercase, and sessionTimeOut keeps a
     * capital O. Matching is case-sensitive, so a change must go into the string values, not just
     * the names.
     */
    public static final class ConfigJsonModuleName {
        public static final String authType       = "authType";
        public static final String authUrl        = "authUrl";
        public static final String configUrl      = "configurl";
        public static final String contentUrl     = "contenturl";
        public static final String dataType       = "dataType";
        public static final String displayName    = "displayName";
        public static final String emailAddress   = "emailAddress";
        public static final String failureMessage = "failureMessage";
        public static final String hasWebControls = "hasWebControls";
        public static final String id             = "id";
        public static final String location       = "location";
        public static final String mboid          = "mboid";
        public static final String phoneNumber    = "phoneNumber";
        public static final String recipientEmail = "recipientEmail";
        public static final String senderEmail    = "senderEmail";
        public static final String sessionTimeOut = "sessionTimeOut";
        public static final String subject        = "subject";
        public static final String successMessage = "successMessage";
        public static final String version        = "version";
        public static final String websiteUrl     = "websiteUrl";
    }

    public String authUrl        = null;
    public String authType       = null;
    public String configUrl      = null;
    public String contentUrl     = null;
    public String dataType       = null;
    public String displayName    = null;
    public String emailAddress   = null;
    public String failureMessage = null;
    /**
     * hasWebControls and sessionTimeout are kept as raw strings, so callers must parse them. For
     * example, a session timeout of "30" is the text 30, not a number.
     */
    public String hasWebControls = null;
    public String id             = null;
    public String location       = null;
    public String mboId          = null;
    public String phoneNumber    = null;
    public String recipientEmail = null;
    public String senderEmail    = null;
    public String sessionTimeout = null;
    public String subject        = null;
    public String successMessage = null;
    /**
     * The only numeric field, read with getDoubleFromJsonObject and 0 as fallback, so a version
     * such as 1.5 compares as a number.
     */
    public double version        = 0d;
    public String websiteUrl     = null;

    /**
     * super runs first, so with saveJO true and a null jo, mSelfJO is null too.
     */
    public ConfigJsonModuleData(JSONObject jo, boolean saveJO) {
        super(jo, saveJO);
        if (jo != null) {
            // Each read is independent of the others. String reads take no fallback argument, so a
            // missing key yields whatever JSONUtility returns.
            authUrl        = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.authUrl);
            authType       = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.authType);
            configUrl      = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.configUrl);
            contentUrl     = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.contentUrl);
            dataType       = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.dataType);
            displayName    = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.displayName);
            emailAddress   = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.emailAddress);
            failureMessage = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.failureMessage);
            hasWebControls = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.hasWebControls);
            id             = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.id);
            location       = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.location);
            mboId          = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.mboid);
            phoneNumber    = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.phoneNumber);
            recipientEmail = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.recipientEmail);
            senderEmail    = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.senderEmail);
            sessionTimeout = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.sessionTimeOut);
            subject        = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.subject);
            successMessage = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.successMessage);
            version        = JSONUtility.getDoubleFromJsonObject(jo, ConfigJsonModuleName.version, 0d);
            websiteUrl     = JSONUtility.getStringFromJsonObject(jo, ConfigJsonModuleName.websiteUrl);
        }
    }
}
