/*
 * Turns one CustomAlertMessage into an Intent aimed at CustomAlertNotifyService and hands it to
 * the SmartUpdater base class, which either schedules it once at the message's trigger time or
 * cancels it. The constructor stores the trigger time in milliseconds and fills in the intent.
 * setCustomAlert and cancelCustomAlert then reuse that same intent, so a cancel only works when
 * this updater was built from a message with the same alert id.
 */
package com.lormeno.mobileapp.components.customeralerts;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.updaters.SmartUpdater;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class CustomAlertUpdater extends SmartUpdater {

    public static final String KEY_ALERT_ID = "key_alert_id";
    public static final String KEY_ALERT_GUID = "key_alert_guid";
    public static final String KEY_ALERT_MBOID = "key_alert_mboid";
    public static final String KEY_ALERT_TITLE = "key_alert_title";
    public static final String KEY_ALERT_ICON = "key_alert_icon";
    public static final String KEY_ALERT_MSG = "key_alert_msg";
    public static final int DEF_ALERT_ICON = R.drawable.icon_alert_list_on;

    private static final String TAG = CustomAlertUpdater.class.getSimpleName();

    private Intent mAlertIntent = null;
    private long mAlarmTimeMillis = 0;

    public CustomAlertUpdater(Context context, CustomAlertMessage customAlertMess) {
        super(context);
        this.mAlarmTimeMillis = customAlertMess.mTriggerTimeSecs * AppConstants.MILLISECONDS_IN_A_SECOND;

        this.mAlertIntent = new Intent(mContext, CustomAlertNotifyService.class);

        // Intent equality ignores extras, so using the alert id as the category is what tells one
        // alert's intent apart from another's; cancelling depends on rebuilding the same category.
        this.mAlertIntent = mAlertIntent.addCategory("" + customAlertMess.mAlertId);
        this.mAlertIntent.putExtra("service_request", "set_alert_notification");
        this.mAlertIntent.putExtra(KEY_ALERT_ID, customAlertMess.mAlertId);
        this.mAlertIntent.putExtra(KEY_ALERT_MBOID, customAlertMess.mMboId);
        this.mAlertIntent.putExtra(KEY_ALERT_GUID, customAlertMess.mGuid);
        // The formatted message is used as both the title and the body of the notification.
        this.mAlertIntent.putExtra(KEY_ALERT_TITLE, customAlertMess.mFormattedMsg);
        this.mAlertIntent.putExtra(KEY_ALERT_MSG, customAlertMess.mFormattedMsg);
        this.mAlertIntent.putExtra(KEY_ALERT_ICON, DEF_ALERT_ICON);


        Log.d(TAG, "CustomAlertUpdater: msg=" + customAlertMess.mFormattedMsg + ", alertId=" + this.mAlertIntent.getIntExtra(KEY_ALERT_ID, -1));
    }

    void setCustomAlert() {
        long now = System.currentTimeMillis();
        // gapSec is only logged; a negative value means the trigger time has already passed.
        long gapSec = (this.mAlarmTimeMillis - now) / AppConstants.MILLISECONDS_IN_A_SECOND;
        Log.d(TAG, "setCustomAlert: gapSec=" + gapSec + ", alertId=" + this.mAlertIntent.getIntExtra(KEY_ALERT_ID, -1));
        Log.d(TAG, "setCustomAlert: mAlartmTimeMillis=" + this.mAlarmTimeMillis + ", nowMillis=" + now);

        // Only trigger times after now are scheduled; a time equal to or before now is logged and
        // dropped, so a stale alert is not scheduled.
        if (now < this.mAlarmTimeMillis)
            setOneTimeUpdater(this.mAlertIntent, this.mAlarmTimeMillis);
        else
            Log.d(TAG, "setCustomAlert: Ignored");
    }

    public void cancelCustomAlert() {
        Log.d(TAG, "cancelCustomAlert: alertId=" + this.mAlertIntent.getIntExtra(KEY_ALERT_ID, -1));
        cancelUpdater(this.mAlertIntent);
    }

}
