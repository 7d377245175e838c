package com.lormeno.mobileapp.components.customeralerts;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.CustomAlertItemsTable;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps the alarms of the custom alerts and the CustomAlertItems table in step. Each row stands for
 * one alarm (module, item guid, trigger time, message, alarm id); a row for an item also marks its
 * alert as on. The alarms are cancelled from their rows, so a row is deleted only after its alarm.
 */
public class CustomAlertManager {

    private static final String TAG = CustomAlertManager.class.getSimpleName();

    private static CustomAlertManager sInstance = null;

    private Context mContext = null;
    private CustomAlertItemsTable mAlertItemsTable = null;

    private CustomAlertManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mAlertItemsTable = CustomAlertItemsTable.getInstance(mContext);
    }

    /**
     * One manager for the process, on the application context (callers pass activities and the
     * service alike).
     */
    public static synchronized CustomAlertManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlertManager(context);
        }

        return sInstance;
    }

    public boolean isActiveAlert(String mboId, String guid) {
        return mAlertItemsTable.isActiveAlert(mboId, guid);
    }

    /**
     * Replaces every alert of the modules named in the messages with the given ones. The module is
     * known only through its messages, so a null or empty list changes nothing.
     */
    public synchronized void updateAutoAlerts(ArrayList<CustomAlertMessage> alertMsgs) {
        Log.d(TAG, "updateAutoAlerts: size=" + (alertMsgs == null ? -1 : alertMsgs.size()));
        if (alertMsgs == null || alertMsgs.isEmpty()) {
            return;
        }

        HashSet<String> mboIds = new HashSet<>();
        for (CustomAlertMessage alertMsg : alertMsgs) {
            if (mboIds.add(alertMsg.mMboId)) {
                deleteAlerts(alertMsg.mMboId, null);
            }
        }

        scheduleAlerts(alertMsgs);
    }

    /**
     * Sets the alerts of one item (guid) or, with a null guid, of the whole module (the full
     * reload after the alert settings changed), replacing those there before.
     */
    public synchronized void addManualAlerts(ArrayList<CustomAlertMessage> alertMsgs, String mboId, String guid,
                                             boolean setManualAlertPrefs) {
        Log.d(TAG, "addManualAlerts: mboId=" + mboId + ", guid=" + guid + ", setManualAlertPrefs=" + setManualAlertPrefs
                + ", size=" + (alertMsgs == null ? -1 : alertMsgs.size()));

        if (guid == null && (alertMsgs == null || alertMsgs.isEmpty())) {
            // No alert time is enabled: the alarms stop, and the rows stay as the marks of the
            // items whose alert is on, for the next reload to schedule again.
            cancelAlarms(mboId, null);
            return;
        }

        deleteAlerts(mboId, guid);
        if (alertMsgs != null) {
            scheduleAlerts(alertMsgs);
        }
    }

    /**
     * Removes the alerts of one item, or of the whole module with a null guid.
     */
    public synchronized void deleteManualAlerts(String mboId, String guid) {
        Log.d(TAG, "deleteManualAlerts: mboId=" + mboId + ", guid=" + guid);
        deleteAlerts(mboId, guid);
    }

    private void deleteAlerts(String mboId, String guid) {
        cancelAlarms(mboId, guid);
        if (guid == null) {
            mAlertItemsTable.deleteAlertRecords(mboId);
        } else {
            mAlertItemsTable.deleteAlertRecords(mboId, guid);
        }
    }

    private void cancelAlarms(String mboId, String guid) {
        ArrayList<ContentValues> rows;
        if (guid == null) {
            rows = mAlertItemsTable.getContentValuesByColumn(CustomAlertItemsTable.COL_MboId, new String[]{mboId}, null);
        } else {
            rows = mAlertItemsTable.getAlertItems(mboId, guid);
        }

        if (rows != null) {
            for (ContentValues row : rows) {
                Integer alertId = row.getAsInteger(CustomAlertItemsTable.COL_AndroidAlertId);
                Long triggerTimeSecs = row.getAsLong(CustomAlertItemsTable.COL_DateTimeField);
                if (alertId != null) {
                    // the alarm's intent is told apart by its alert id alone
                    CustomAlertMessage alertMsg = new CustomAlertMessage(row.getAsString(CustomAlertItemsTable.COL_MboId),
                            row.getAsString(CustomAlertItemsTable.COL_SysId),
                            row.getAsString(CustomAlertItemsTable.COL_FormattedMessage),
                            triggerTimeSecs == null ? 0 : triggerTimeSecs, alertId);
                    new CustomAlertUpdater(mContext, alertMsg).cancelCustomAlert();
                }
            }
        }
    }

    private void scheduleAlerts(ArrayList<CustomAlertMessage> alertMsgs) {
        if (alertMsgs.isEmpty()) {
            return;
        }

        mAlertItemsTable.insertAlerts(alertMsgs);
        for (CustomAlertMessage alertMsg : alertMsgs) {
            new CustomAlertUpdater(mContext, alertMsg).setCustomAlert();
        }
    }
}
