/*
 * Flattens the "configuration" object inside "application" into public fields: back office
 * addresses, analytics settings, third-party keys, UI switches, images and an update interval. The
 * constructor passes the JSON object to the base class, then reads each key by its name constant
 * through JSONUtility, with 0 for missing ints and false for missing booleans; strings get no
 * default here. When the object is null, every field keeps its initial value.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * "application": {<br>
 *   "configuration": {<br>
 *     "AccessRestricted": 0,<br>
 *     "AccessRestrictedModuleId": null,<br>
 *     "analyticsEnabled":false,<br>
 *     "analyticsKey": null,<br>
 *     "analyticsProvider": null,<br>
 *     "appInitWS": "general/AppInit",<br>
 *     "backOfficePackageId": "TestPackage",<br>
 *     "backOfficeUrl": "http://backoffice.example:8080/CMIPSystemTesting",<br>
 *     "gcmSenderID": "&lt;GCM_SENDER_ID&gt;",<br>
 *     "backOfficeGCMRegistrationURL": "http://backoffice.example:8080/CMIPSystemTesting/services/points/deviceInHello",<br>
 *     "compileMode": "app",<br>
 *     "facebookAppId": "&lt;FACEBOOK_APP_ID&gt;",<br>
 *     "RegistrationRequired": 0,<br>
 *     "showActionBar": true,<br>
 *     "showTabBar": false,<br>
 *     "splashScreenImage": null,<br>
 *     "twitterConsumerKey": "&lt;TWITTER_CONSUMER_KEY&gt;",<br>
 *     "twitterConsumerSecret": "&lt;TWITTER_CONSUMER_SECRET&gt;",<br>
 *     "updateInterval": 1,<br>
 *     "backgroundImage": "http://images.example/SysImage/common/background.jpg"<br>
 *    }<br>
 * }<br>
 */
public class ConfigJsonApplicationConfigData
    extends ConfigJsonDataBaseCls
{
    /**
     * Read from "AccessRestricted" with a capital A and, like registrationRequired, kept as an int
     * rather than a boolean; the sample shows 0.
     */
    public int accessRestricted = 0;
    public String accessRestrictedModuleId = null;
    /**
     * No initializer, so it starts as Java's default false, the same as the fallback passed when
     * the key is absent.
     */
    public boolean analyticsEnabled;
    public String analyticsKey = null;
    public String analyticsProvider = null;
    public String appInitWS = null;
    public String backgroundImage = null;
    public String backOfficeGCMRegistrationURL = null;
    public String backOfficePackageId = null;
    /**
     * The JSON key is "backOfficeUrl", spelled differently from this field, so searches by key
     * text must go through the constant.
     */
    public String backOfficeURL = null;
    public String compileMode = null;
    public String facebookAppId = null;
    /**
     * Read from "gcmSenderID", with upper-case ID.
     */
    public String gcmSenderId = null;
    public int registrationRequired = 0;
    public boolean showActionBar = false;
    public boolean showTabBar = false;
    public String splashScreenImage = null;
    public String twitterConsumerKey = null;
    public String twitterConsumerSecret = null;
    /**
     * Falls back to 0 when absent; the sample value is 1. This class does not fix the unit.
     */
    public int updateInterval = 0;


    public ConfigJsonApplicationConfigData(JSONObject jo, boolean saveJO)
    {
        super(jo, saveJO);

        // With a null object every field keeps its initializer: nulls, zeros and false.
        if(jo != null)
        {
            // The explicit defaults given here repeat the field initializers, so a missing key and
            // a null object give the same values.
            accessRestricted = JSONUtility.getIntFromJsonObject(jo, ConfigJsonApplicationConfigName.accessRestricted, 0);
            accessRestrictedModuleId = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.accessRestrictedModuleId);
            analyticsEnabled = JSONUtility.getBooleanFromJsonObject(jo, ConfigJsonApplicationConfigName.analyticsEnabled, false);
            // Analytics key and provider are plain strings that stay null in the sample, where
            // analyticsEnabled is false.
            analyticsKey = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.analyticsKey);
            analyticsProvider = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.analyticsProvider);
            appInitWS = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.appInitWS);
            backgroundImage = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.backgroundImage);
            backOfficeGCMRegistrationURL = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.backOfficeGCMRegistrationURL);
            backOfficePackageId = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.backOfficePackageId);
            backOfficeURL = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.backOfficeURL);
            compileMode = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.compileMode);
            facebookAppId = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.facebookAppId);
            gcmSenderId = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.gcmSenderId);
            // Read from "RegistrationRequired" with a capital R, defaulting to 0.
            registrationRequired = JSONUtility.getIntFromJsonObject(jo, ConfigJsonApplicationConfigName.registrationRequired, 0);
            // showActionBar and showTabBar both fall back to false, although the sample turns the
            // action bar on; a config that omits the key gets false.
            showActionBar = JSONUtility.getBooleanFromJsonObject(jo, ConfigJsonApplicationConfigName.showActionBar, false);
            showTabBar = JSONUtility.getBooleanFromJsonObject(jo, ConfigJsonApplicationConfigName.showTabBar, false);
            // Image entries are plain strings; the sample gives backgroundImage as a full URL
            // while splashScreenImage is null.
            splashScreenImage = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.splashScreenImage);
            twitterConsumerKey = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.twitterConsumerKey);
            twitterConsumerSecret = JSONUtility.getStringFromJsonObject(jo, ConfigJsonApplicationConfigName.twitterConsumerSecret);
            updateInterval = JSONUtility.getIntFromJsonObject(jo, ConfigJsonApplicationConfigName.updateInterval, 0);
        }
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonApplicationConfigName
    {
        /**
         * These constants are the exact, case-sensitive keys. Field names do not always match
         * them, as with AccessRestricted, RegistrationRequired, backOfficeUrl and gcmSenderID.
         */
        public static final String accessRestricted = "AccessRestricted";
        public static final String accessRestrictedModuleId = "AccessRestrictedModuleId";
        public static final String analyticsEnabled = "analyticsEnabled";
        public static final String analyticsKey = "analyticsKey";
        public static final String analyticsProvider = "analyticsProvider";
        public static final String appInitWS = "appInitWS";
        public static final String backgroundImage = "backgroundImage";
        public static final String backOfficeGCMRegistrationURL = "backOfficeGCMRegistrationURL";
        public static final String backOfficePackageId = "backOfficePackageId";
        public static final String backOfficeURL = "backOfficeUrl";
        public static final String compileMode = "compileMode";
        public static final String facebookAppId = "facebookAppId";
        public static final String gcmSenderId = "gcmSenderID";
        public static final String registrationRequired = "RegistrationRequired";
        public static final String showActionBar = "showActionBar";
        public static final String showTabBar = "showTabBar";
        public static final String splashScreenImage = "splashScreenImage";
        public static final String twitterConsumerKey = "twitterConsumerKey";
        public static final String twitterConsumerSecret = "twitterConsumerSecret";
        public static final String updateInterval = "updateInterval";
    }
}
