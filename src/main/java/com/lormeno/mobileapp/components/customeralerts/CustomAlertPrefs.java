package com.lormeno.mobileapp.components.customeralerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Each module gets its own preferences file, named ALERT_PREFERENCES_PREFIX plus the mboid.
 * Config-derived keys are rewritten whenever JSON is supplied, while user choices are written once
 * and then changed only by the setters.
 */
public class CustomAlertPrefs {

    private static final String TAG = CustomAlertPrefs.class.getSimpleName();

    public static final String ALERT_PREFERENCES_PREFIX = "alertprefs_";
    // these are the values that will be stored in the shared preferences file
    public static final String ALERT1_ENABLED = "alert1Enabled";
    public static final String ALERT1_SECS = "alert1Secs";
    public static final String ALERT2_ENABLED = "alert2Enabled";
    public static final String ALERT2_SECS = "alert2Secs";
    public static final String ALERT3_ENABLED = "alert3Enabled";
    public static final String ALERT3_SECS = "alert3Secs";
    public static final String ALERTS_INTIALIZED = "alertsInitialized";
    public static final String ALERTS_DEFAULTTIME = "alertsDefaultTime";
    public static final String ALERTS_DEFAULTTIMEOFFSET = "alertsDefaultTimeOffset";
    public static final String ALERTS_HASTIMES = "alertsHasTimes"; //whether or not the alerts have times associated to them

    // this is the template that can be embedded in the alert messages
    private static final String RelativeTimeStub = "[RelativeTime]";
    private static final String StubStart = "[";
    private static final String StubEnd = "]";

    // the json data containing the alerts configuration
    protected ConfigJsonCustomAlertData mCustomAlertData = null;

    protected Context mContext = null;

    protected String mMboid = null; //MBOID

    protected SharedPreferences mAlertPrefs = null;
    /**
     * Every setter reuses this one editor and calls apply() at once. apply() updates the in-memory
     * values immediately, so a getter called right after a setter sees the new value.
     */
    protected SharedPreferences.Editor mAlertPrefsEditor = null;

    public CustomAlertPrefs(Context context, String mboid) {
        this.mContext = context;
        this.mMboid = mboid;
        alertPrefsInit();
    }


    // more than just initializing any member variables, we're also initializing the default
    // values of the user shared preferences from the json settings (if found)
    public CustomAlertPrefs(Context context, String mboid, ConfigJsonCustomAlertData customAlertData) {
        this.mContext = context;
        this.mMboid = mboid;

        if (customAlertData != null)
            this.mCustomAlertData = customAlertData;

        // The data must be assigned before alertPrefsInit(), which reads it. A null argument
        // leaves the stored values untouched.
        alertPrefsInit();
    }


    private void alertPrefsInit() {
        this.mAlertPrefs = mContext.getSharedPreferences(ALERT_PREFERENCES_PREFIX + mMboid, Context.MODE_PRIVATE);
        this.mAlertPrefsEditor = this.mAlertPrefs.edit();

        // if we already had a mCustomAlertData to load from, lets do it
        if (this.mCustomAlertData != null)
            updatePreferencesFromJSON();
    }


    // allow the caller to get the prefs initialized before the mCustomAlertData is ready
    public void setPrefsJson(ConfigJsonCustomAlertData customAlertData) {
        this.mCustomAlertData = customAlertData;

        // if our shared preferences has not been initialized yet, set any config.json defaults
        if (this.mCustomAlertData != null)
            updatePreferencesFromJSON();
    }


    private void updatePreferencesFromJSON() {
        // this stuff should always get updated
        // the user cannot change this info so it should always be updated when the json is updated
        // the dateTimeField field comes from the json and user cannot change it, it is how the alert
        // knows how the dateTimeField is stored in the itemTable
        this.mAlertPrefsEditor.putString("dateTimeField", this.mCustomAlertData.mDateTimeField);
        this.mAlertPrefsEditor.putString("eventNameField", this.mCustomAlertData.mEventNameField);
        this.mAlertPrefsEditor.putLong("firstAlertDefaultInSecs", this.mCustomAlertData.mFirstAlertDefaultInSecs);
        this.mAlertPrefsEditor.putString("messageAfter", this.mCustomAlertData.mMessageAfter);
        this.mAlertPrefsEditor.putString("messageBefore", this.mCustomAlertData.mMessageBefore);
        this.mAlertPrefsEditor.putString("alertType", this.mCustomAlertData.mAlertType);

        // if the alerts have not been initialized yet, initialize them
        if (!this.mAlertPrefs.getBoolean(ALERTS_INTIALIZED, false)) {
            // in the default case we only want the first alert enabled
            this.mAlertPrefsEditor.putBoolean(ALERT1_ENABLED, true);
            // This flag guards the first-run defaults, so later JSON updates never overwrite the
            // user's alert switches or default time. Only the first alert is turned on; the second
            // and third stay off through their false getter defaults.
            this.mAlertPrefsEditor.putBoolean(ALERTS_INTIALIZED, true);
            this.mAlertPrefsEditor.putString(ALERTS_DEFAULTTIME, "12:00 PM");
        }

        // now write the values out to the shared preferences file, this just makes for a little
        // easier code reading by not having to call apply or commit at the end of all the puts
        this.mAlertPrefsEditor.apply();
    }


    public boolean getAlertsInitialized() {
        return this.mAlertPrefs.getBoolean(ALERTS_INTIALIZED, false);
    }

    // this method simply returns the event date time column that was stored in the shared preferences
    public String getDateTimeField() {
        String eventDateTimeField = this.mAlertPrefs.getString("dateTimeField", "");
        return eventDateTimeField;
    }

    public long getFirstAlertDefaultInSecs() {
        return this.mAlertPrefs.getLong("firstAlertDefaultInSecs", 0);
    }

    public void setFirstAlertEnabled(boolean enabled) {
        this.mAlertPrefsEditor.putBoolean(ALERT1_ENABLED, enabled);
        this.mAlertPrefsEditor.apply();
    }

    public boolean getFirstAlertEnabled() {
        return this.mAlertPrefs.getBoolean(ALERT1_ENABLED, false);
    }

    // set the first alert time in seconds
    public void setFirstAlertInSecs(Long secs) {
        this.mAlertPrefsEditor.putLong(ALERT1_SECS, secs);
        this.mAlertPrefsEditor.apply();
    }

    // if the value stored is 0, the user has not set a value, so the
    // module's default alert setting is returned instead
    public long getFirstAlertInSecs() {
        // Zero counts as "not set", so a first alert stored at exactly 0 seconds falls back to the
        // module default. The second and third alerts have no such fallback.
        Long userSetSeconds = this.mAlertPrefs.getLong(ALERT1_SECS,0);

        // if value is anything but 0, we can return the user set value for the alert
        if (userSetSeconds != 0)
            return userSetSeconds;

        // otherwise return the default value the module provided
        return this.getFirstAlertDefaultInSecs();
    }

    public void setSecondAlertEnabled(boolean enabled) {
        this.mAlertPrefsEditor.putBoolean(ALERT2_ENABLED, enabled);
        this.mAlertPrefsEditor.apply();
    }

    public boolean getSecondAlertEnabled() {
        return this.mAlertPrefs.getBoolean(ALERT2_ENABLED, false);
    }

    // set the second alert time in seconds
    public void setSecondAlertInSecs(Long secs) {
        this.mAlertPrefsEditor.putLong(ALERT2_SECS, secs);
        this.mAlertPrefsEditor.apply();
    }

    public long getSecondAlertInSecs() {
        return this.mAlertPrefs.getLong(ALERT2_SECS, 0);
    }

    public void setThirdAlertEnabled(boolean enabled) {
        this.mAlertPrefsEditor.putBoolean(ALERT3_ENABLED, enabled);
        this.mAlertPrefsEditor.apply();
    }

    public boolean getThirdAlertEnabled() {
        return this.mAlertPrefs.getBoolean(ALERT3_ENABLED, false);
    }

    // set the third alert time in seconds
    public void setThirdAlertInSecs(Long secs) {
        this.mAlertPrefsEditor.putLong(ALERT3_SECS, secs);
        this.mAlertPrefsEditor.apply();
    }

    public long getThirdAlertInSecs() {
        return this.mAlertPrefs.getLong(ALERT3_SECS, 0);
    }

    public boolean hasAlerts() {
        ArrayList<Long> al = getAlertTimesInSecs();
        return al.size() > 0;
    }

    // returns the user configured alert time settings of the enabled alerts
    public ArrayList<Long> getAlertTimesInSecs() {
        // Disabled alerts are skipped, so the list holds zero to three entries and an index does
        // not map to an alert number.
        ArrayList<Long> alerts = new ArrayList<>();

        if (this.getFirstAlertEnabled())
            alerts.add(this.getFirstAlertInSecs());

        if (this.getSecondAlertEnabled())
            alerts.add(this.getSecondAlertInSecs());

        if (this.getThirdAlertEnabled())
            alerts.add(this.getThirdAlertInSecs());

        return alerts;
    }

    // this method returns the field that the event name or title is stored in
    public String getEventNameField() {
        String eventFieldName = this.mAlertPrefs.getString("eventNameField", "");
        return eventFieldName;
    }

    public String getMessageAfter() {
        return this.mAlertPrefs.getString("messageAfter", "");
    }

    public String getMessageBefore() {
        return this.mAlertPrefs.getString("messageBefore", "");
    }

    /**
     * Any value other than exactly "manual", including a missing one, counts as automatic.
     */
    public boolean isManual() {
        String alertType = getType();
        return "manual".equals(alertType);
    }

    public String getType() {
        return this.mAlertPrefs.getString("alertType", "auto");
    }

    public void setDefaultTime(String val) {
        this.mAlertPrefsEditor.putString(ALERTS_DEFAULTTIME, val);
        this.mAlertPrefsEditor.apply();
    }

    public String getDefaultTime() {
        return this.mAlertPrefs.getString(ALERTS_DEFAULTTIME,"12:00 PM");
    }

    public void setDefaultTimeOffset(long val) {
        this.mAlertPrefsEditor.putLong(ALERTS_DEFAULTTIMEOFFSET, val);
        this.mAlertPrefsEditor.apply();
    }

    public long getDefaultTimeOffset() {
        return this.mAlertPrefs.getLong(ALERTS_DEFAULTTIMEOFFSET, 0);
    }

    public void setHasTimes(boolean hasTimesVal) {
        this.mAlertPrefsEditor.putBoolean(ALERTS_HASTIMES, hasTimesVal);
        this.mAlertPrefsEditor.apply();
    }

    public boolean getHasTimes() {
        // Items count as having times until setHasTimes(false) is stored.
        return this.mAlertPrefs.getBoolean(ALERTS_HASTIMES, true);
    }

    public static void openPrefsDialog (Context context, String moduleMboId, JSONObject moduleJson, boolean isDCM) {
        AlertPrefsDialog apd = new AlertPrefsDialog(context, moduleMboId, moduleJson, isDCM);
        apd.show();
    }


    // this method provides a formatted version of the alert message based on the parameters defined
    // in the shared preferences,
    public String getFormattedMessage(String eventNameColumnValue, String dateTimeColumnValue, long secsBeforeFromDB) {
        // Negative seconds pick messageBefore and positive ones pick messageAfter. Exactly 0
        // matches neither and returns null.
        String formattedMsg = null;

        // seconds are negative, so if long < 0 we can assume message before
        if (secsBeforeFromDB < 0)
            formattedMsg = formatMessage(getMessageBefore(), eventNameColumnValue, secsBeforeFromDB, dateTimeColumnValue);
        else if (secsBeforeFromDB > 0)
            formattedMsg = formatMessage(getMessageAfter(), eventNameColumnValue, secsBeforeFromDB, dateTimeColumnValue);

        return formattedMsg;
    }


    // this method will apply all the tricks to the text to get it displayed in the way we want
    private String formatMessage(String formMsg, String eventNameColumnValue, long secsBeforeOrAfter, String dateTimeColumnValue) {
        Log.d(TAG, "formatMessage: formMsg=" + formMsg);

        // this is the basic message that we will modify
        String newMsg = new String(formMsg);

        // look for the event name column stub within the message and replace it with the event name value
        String eventColumnStub = StubStart + getEventNameField() + StubEnd;
        // The stub is the configured column name in brackets, e.g. "[title]" when eventNameField
        // is "title". A null value removes the stub.
        if (newMsg.contains(eventColumnStub))
            newMsg = newMsg.replace(eventColumnStub, eventNameColumnValue == null ? "" : eventNameColumnValue);

        // check for the relative time stub in the message, if found we will calculate a relative time
        // value and replace the stub with the value
        if (newMsg.contains(RelativeTimeStub)) {
            // Before-offsets are negative, so the sign is dropped here; the choice of template
            // already says before or after.
            String relTimeVal = calculateRelativeTime(Math.abs(secsBeforeOrAfter));
            newMsg = newMsg.replace(RelativeTimeStub, relTimeVal == null ? "" : relTimeVal);
        }

        String dateTimeColumnStub = StubStart + getDateTimeField() + StubEnd;
        if (newMsg.contains(dateTimeColumnStub))
            newMsg = newMsg.replace(dateTimeColumnStub, dateTimeColumnValue == null ? "" : dateTimeColumnValue );

        return newMsg;
    }

    // this calculates the values that we populate within the message when there is the
    // RELATIVETIME stub within the message string
    private String calculateRelativeTime(long diffInSecs) {
        // Breaks the seconds into weeks, days, hours and minutes, leaving out zero parts and any
        // leftover seconds. Example: 694800 gives "1 week 1 day 1 hour", and 90 gives "1 minute".
        // Under 60 seconds nothing matches, so null is returned.
        Long numWeeks;
        Long numDays;
        Long numHours;
        Long numMins;

        String formatString = null;

        // weeks
        numWeeks = diffInSecs / 604800;
        if (numWeeks > 0) {
            String weekStr = "weeks";
            if (numWeeks == 1)
                weekStr = "week";

            diffInSecs -= (numWeeks * 604800);
            formatString = "" + numWeeks + " " + weekStr;
        }

        // days
        numDays = diffInSecs / 86400;
        if (numDays > 0) {
            String dayStr = "days";
            if (numDays == 1)
                dayStr = "day";

            diffInSecs -= (numDays * 86400);
            if (formatString == null) {
                formatString = "" + numDays + " " + dayStr;
            }
            else {
                formatString += " " + numDays + " " + dayStr;
            }
        }

        // hours
        numHours = diffInSecs / 3600;
        if (numHours > 0) {
            String hourStr = "hours";
            if (numHours == 1)
                hourStr = "hour";

            diffInSecs -= (numHours * 3600);
            if (formatString == null) {
                formatString = "" + numHours + " " + hourStr;
            }
            else {
                formatString += " " + numHours + " " + hourStr;
            }
        }

        // minutes
        numMins = diffInSecs / 60;
        if (numMins > 0) {
            String minStr = "minutes";
            if (numMins == 1)
                minStr = "minute";

            diffInSecs -= (numMins * 60);

            if (formatString == null) {
                formatString = "" + numMins + " " + minStr;
            }
            else {
                formatString += " " + numMins + " " + minStr;
            }
        }

        Log.d(TAG, "calculateRelativeTime: result=" + formatString);
        return formatString;
    }

    // This method converts the values to seconds to be stored into the db;
    // a position of "before" makes the value negative
    public static Long fieldsToTime(Long amount, String units, String position) {
        // Units are matched by substring, ignoring case, in the order minute, hour, day, week. An
        // unrecognised unit leaves amount as seconds. Example: 2, "Hours", "before" gives -7200.
        // amount, units and position must be non-null.
        Long timeInSeconds = amount;
        int sec_in_min = 60;
        int min_in_hrs = 60;
        int hrs_in_day = 24;
        int days_in_week = 7;
        if(units.toLowerCase().contains("minute")) {

            timeInSeconds = amount * sec_in_min;

        }else if(units.toLowerCase().contains("hour")) {

            timeInSeconds = amount * sec_in_min * min_in_hrs;

        }else if(units.toLowerCase().contains("day")) {

            timeInSeconds = amount * sec_in_min * min_in_hrs * hrs_in_day;

        }else if(units.toLowerCase().contains("week")) {

            timeInSeconds = amount * sec_in_min * min_in_hrs * hrs_in_day * days_in_week;

        }

        //If before switch by negative number
        if(position.equalsIgnoreCase("before"))
            timeInSeconds = timeInSeconds * -1;

        return timeInSeconds ;
    }

    /**
     * Negative (before) gives 0; zero or positive gives 1.
     */
    public static int getJuxtapositionValue(Long seconds){

        return (seconds < 0)?0:1;

    }
    // returns either the amount in the largest unit that divides the seconds evenly, or the index of that unit
    public static int getLargestUnitValue(Long seconds, boolean hasTime, boolean asValue ){

        // Index codes with hasTime are minute 0, hour 1, day 2 and week 3. Without hasTime they
        // are day 0 and week 1, and any value that is not a whole number of days falls back to
        // index 0 with an amount of 1. Zero seconds counts as weeks with amount 0, and seconds
        // not divisible by 60 give 0. Examples: -7200 with hasTime gives 2 as value and 1 as
        // index; 172800 gives value 2 and index 2, or index 0 without hasTime.
        int sec_in_week = 604800;
        int sec_in_day = 86400;
        int sec_in_hour = 3600;
        int sec_in_min = 60;

        int result = 0;

        Long positiveSeconds = Math.abs(seconds);

        //Divide in unit's seconds
        if ((positiveSeconds % (sec_in_week)) == 0)  // week
            result = (hasTime)?(asValue)?(int)(positiveSeconds/(sec_in_week)):3:(asValue)?(int) (positiveSeconds/(sec_in_week)):1;
        else
        if ((positiveSeconds % (sec_in_day)) == 0)  // day
            result = hasTime?(asValue)?(int) (positiveSeconds/(sec_in_day)):2:(asValue)? (int) (positiveSeconds/(sec_in_day)):0;
        else if (!hasTime)
            result = (asValue)? 1:0;
        else if ((positiveSeconds % sec_in_hour) == 0)  // hour
            result = hasTime?(asValue)?(int) (positiveSeconds/(sec_in_hour)):1:0;
        else if ((positiveSeconds % sec_in_min) == 0)  // minute
            result = (asValue)? (int) (positiveSeconds /(sec_in_min)):0;
        else
            result = 0;

        return result;
    }

}
