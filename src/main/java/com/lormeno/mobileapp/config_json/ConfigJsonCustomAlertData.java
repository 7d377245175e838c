/*
 * Holds the settings of a custom alert: the names of the fields holding the event date/time and
 * event name, a first-alert default in seconds, before and after messages, and an alert type. It
 * is built either directly from values or from a JSON object, is Serializable, and can write
 * itself to the debug log.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfigJsonCustomAlertData extends ConfigJsonDataBaseCls implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private static final String TAG = ConfigJsonCustomAlertData.class.getSimpleName();

    // names

    public static final class ConfigJsonCustomAlertNames {

        public static final String dateTimeField = "dateTimeField";
        public static final String eventNameField = "eventNameField";
        public static final String firstAlertDefaultInSecs = "firstAlertDefaultInSecs";
        public static final String messageAfter = "messageAfter";
        public static final String messageBefore = "messageBefore";
        public static final String alertType = "alertType";

    }

    // values

    public static final class ConfigJsonCustomAlertTypeValues {
        /**
         * Expected values for mAlertType; the constructors store the type string as given without
         * checking it against these.
         */
        public static final String auto = "auto";
        public static final String manual = "manual";
    }

    public String mDateTimeField = null;
    public long mFirstAlertDefaultInSecs = 0;
    public String mEventNameField = null;
    public String mMessageAfter = null;
    public String mMessageBefore = null;
    public String mAlertType = null;                    // The alert types are auto, and manual.

    /**
     * Java inserts an implicit super() call here, so ConfigJsonDataBaseCls must provide an
     * accessible no-argument constructor; firstAlertDelaySecs fills mFirstAlertDefaultInSecs.
     */
    public ConfigJsonCustomAlertData(String dateTimeField, long firstAlertDelaySecs, String eventNameField, String messageAfter, String messageBefore, String alertType) {
        mDateTimeField = dateTimeField;
        mFirstAlertDefaultInSecs = firstAlertDelaySecs;
        mEventNameField = eventNameField;
        mMessageAfter = messageAfter;
        mMessageBefore = messageBefore;
        mAlertType = alertType;
    }

    public ConfigJsonCustomAlertData(JSONObject selfJO, boolean saveJO) {
        super(selfJO, saveJO);

        // With a null object all strings stay null and the delay stays 0.
        if(selfJO != null) {

            mDateTimeField = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCustomAlertNames.dateTimeField);

            // Read as a long with 0 as the fallback passed to the helper.
            mFirstAlertDefaultInSecs = JSONUtility.getLongFromJsonObject(selfJO, ConfigJsonCustomAlertNames.firstAlertDefaultInSecs, 0);

            mEventNameField = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCustomAlertNames.eventNameField);

            mMessageAfter = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCustomAlertNames.messageAfter);
            mMessageBefore = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCustomAlertNames.messageBefore);

            // The alert types are auto, and manual.
            mAlertType = JSONUtility.getStringFromJsonObject(selfJO, ConfigJsonCustomAlertNames.alertType);
        }

    }

    // log

    public void logd() {
        // Each field goes on its own line within a single log message.
        Log.d(TAG, "log: mDateTimeField=" + mDateTimeField +
                        "\n mFirstAlertDefaultInSecs=" + mFirstAlertDefaultInSecs +
                        "\n mEventNameField=" + mEventNameField +
                        "\n mMessageAfter=" + mMessageAfter +
                        "\n mMessageBefore=" + mMessageBefore +
                        "\n mAlertType=" + mAlertType
                        );
    }
}
