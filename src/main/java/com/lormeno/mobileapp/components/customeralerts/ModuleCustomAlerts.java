/*
 * Builds the notification schedule for one module. For every item row and every enabled alert
 * offset in CustomAlertPrefs, it computes an absolute trigger time in seconds, formats the message
 * and picks a random alert id not already recorded in CustomAlertItemsTable, then collects a
 * CustomAlertMessage for that pair. All of this work runs in the constructor, which reuses its
 * fields as scratch state for each row, so callers only read getCustomAlertMsgs afterwards. Two
 * static helpers load a module's alert config from stored JSON and ask CustomAlertManager whether
 * an item already has an active alert.
 */
package com.lormeno.mobileapp.components.customeralerts;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.CustomAlertItemsTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.views.Pickers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

public class ModuleCustomAlerts {

    private static final String TAG = ModuleCustomAlerts.class.getSimpleName();

    private Context mContext = null;

    private ArrayList<Integer> mAlertIdList = null;

    private CustomAlertPrefs mCustomAlertPrefs = null;
    // these cache the now user modified alert time settings in seconds
    private ArrayList<Long> mAlertTimeSecsAL = null;
    private String mAlertItemGuid = null;
    private String mEventNameColumnValue = null;
    private String mDateTimeColumnValue = null;
    private long mDateTimeColumnValueSecs = 0;
    private String mFormattedMsg = null;

    private ArrayList<CustomAlertMessage> mCustomAlertMsgs = null;

    public ModuleCustomAlerts(Context context, String mboId, ArrayList<ContentValues> itemValuesAL, boolean isDcm) {
        this.mContext = context;

        String guid = "guid";
        int alertId = 0;
        // With a null or empty item list, no prefs are read and mCustomAlertMsgs stays null, so
        // getCustomAlertMsgs returns null rather than an empty list.
        if (itemValuesAL != null && itemValuesAL.size() > 0) {
            mCustomAlertPrefs = new CustomAlertPrefs(context, mboId);

            mAlertTimeSecsAL = mCustomAlertPrefs.getAlertTimesInSecs();
            Log.d(TAG, "ModuleCustomAlerts: mAlertTimeSecsAL size=" + mAlertTimeSecsAL.size());

            mCustomAlertMsgs = new ArrayList<>();

            // Load alert ids
            loadAlertIds();
            // DCM item rows store the item id under the upper-case key GUID; other rows use guid.
            if (isDcm) guid = "GUID";
            for (int i = 0; i < itemValuesAL.size(); i++) {
                ContentValues cVals = itemValuesAL.get(i);
                mAlertItemGuid = cVals.getAsString(guid);
                mEventNameColumnValue = cVals.getAsString(mCustomAlertPrefs.getEventNameField());
                mDateTimeColumnValue = cVals.getAsString(mCustomAlertPrefs.getDateTimeField());
                Log.d(TAG, "ModuleCustomAlerts: " + i + ">> mDateTimeColumnValue=" + mDateTimeColumnValue);
                // The item's date value is read from the column named by the dateTimeField pref,
                // parsed by Pickers and reduced to whole epoch seconds.
                Calendar cal = Pickers.getCalendarFromString(mDateTimeColumnValue);
                mDateTimeColumnValueSecs = cal.getTimeInMillis() / AppConstants.MILLISECONDS_IN_A_SECOND;
                // Loop at the alertTimes to schedule alerts
                for (Long alertTimeSecs : mAlertTimeSecsAL) {
                    // Offsets are negative before the event and positive after it. For example, an
                    // event at 1,000,000 s with a -3600 s alert triggers at 996,400 s. Rows
                    // without times then add the stored default time-of-day offset.
                    long triggerTimeSecs = mDateTimeColumnValueSecs + alertTimeSecs;

                    // items without times use the default time of day offset
                    if (!mCustomAlertPrefs.getHasTimes())
                        triggerTimeSecs += mCustomAlertPrefs.getDefaultTimeOffset();

                    // An offset of exactly 0 matches neither branch in getFormattedMessage, so the
                    // message for that alert is null.
                    mFormattedMsg = mCustomAlertPrefs.getFormattedMessage(mEventNameColumnValue, mDateTimeColumnValue, alertTimeSecs);

                    Log.d(TAG, "ModuleCustomAlerts: " + i + ">> alertTimeSecs=" + alertTimeSecs + ", mDateTimeColumnValueSecs=" + mDateTimeColumnValueSecs + ", triggerTimeSecs=" + triggerTimeSecs);

                    // obtain a valid alert id
                    alertId = getValidAlertId();
                    mCustomAlertMsgs.add(new CustomAlertMessage(mboId, mAlertItemGuid, mFormattedMsg, triggerTimeSecs, alertId));
                }
                logd(i);
            }
        }
        // A size of -1 marks the case where no list was built.
        Log.d(TAG, "ModuleCustomAlerts: mCustomAlertMsgs size=" + (mCustomAlertMsgs == null ? -1 : mCustomAlertMsgs.size()));
    }

    public ArrayList<CustomAlertMessage> getCustomAlertMsgs() {
        return mCustomAlertMsgs;
    }

    /**
     * Changing the Calendar's time zone alters only its field values, not the instant it holds, so
     * this returns the same millisecond value it was given.
     */
    public long convertGMTtoLocalMillis(long gmt) {
        Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();
        Log.d(TAG, "convertGMTtoLocalMillis: tz=" + tz.getDisplayName());
        c = Calendar.getInstance();
        c.setTimeZone(tz);
        c.setTimeInMillis(gmt);

        return c.getTimeInMillis();
    }

    /**
     * This is only valid once loadAlertIds has run, since it reads mAlertIdList.
     */
    public void logd(int idx) {
        Log.d(TAG, "logd: " + idx + ">  mEventNameColumnValue=" + mEventNameColumnValue + "\n  mDateTimeColumnValue=" + mDateTimeColumnValue + "\n  mFormattedMsg=" + mFormattedMsg + "\n  alertIdCount=" + mAlertIdList.size());
    }

    // Load assigned alert ids from db
    private int loadAlertIds() {
        mAlertIdList = new ArrayList<>();
        CustomAlertItemsTable alertItemsTable = CustomAlertItemsTable.getInstance(mContext);
        String[] projection = {"AndroidAlertId"};
        // A null selection and ordering read the AndroidAlertId column of every row; a null result
        // leaves the list empty.
        ArrayList<ContentValues> listValues = alertItemsTable.getContentValues(projection, null, null, null);
        if (listValues != null) {
            for (ContentValues cVals : listValues) {
                mAlertIdList.add(cVals.getAsInteger("AndroidAlertId"));
            }
        }

        return mAlertIdList.size();
    }

    // Generate a random non-negative alert id that is not already assigned
    private int getValidAlertId() {
        Random rand = new Random();
        int alertId;
        // Draws random ids until it finds one that is absent from the ids loaded from the table.
        while (true) {
            alertId = Math.abs(rand.nextInt());
            if (!mAlertIdList.contains(alertId))
                break;
        }
        return alertId;
    }

    /**
     * Returns null when no config JSON is stored for the module; otherwise it returns whatever the
     * parser builds from that JSON.
     */
    public static ConfigJsonCustomAlertData getAlertConfigData(Context context, String mboId) {
        ConfigJsonCustomAlertData configJsonCustomAlertData = null;
        JSONObject configJsonObj = ModuleConfigJsonPrefs.getConfigJsonObject(context, mboId);
        if (configJsonObj != null) {
            configJsonCustomAlertData = MCDConfigJsonParser.parseCustomAlertData(configJsonObj);
        }
        return configJsonCustomAlertData;
    }

    public static boolean checkActiveAlert(Context context, String mboId, String guid) {
        CustomAlertManager customAlertManager = CustomAlertManager.getInstance(context);
        return customAlertManager.isActiveAlert(mboId, guid);
    }

}
