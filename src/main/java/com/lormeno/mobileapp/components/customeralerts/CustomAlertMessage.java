package com.lormeno.mobileapp.components.customeralerts;

/**
 * One scheduled reminder: the item (module mboId and item guid) it belongs to, the text to show,
 * when to show it (epoch seconds) and the id that tells its alarm and notification apart.
 */
public class CustomAlertMessage {

    public String mMboId = null;
    public String mGuid = null;
    // null for an alert at the item's own time (CustomAlertPrefs formats only before or after)
    public String mFormattedMsg = null;
    public long mTriggerTimeSecs = 0;
    public int mAlertId = 0;

    public CustomAlertMessage(String mboId, String guid, String formattedMsg, long triggerTimeSecs, int alertId) {
        this.mMboId = mboId;
        this.mGuid = guid;
        this.mFormattedMsg = formattedMsg;
        this.mTriggerTimeSecs = triggerTimeSecs;
        this.mAlertId = alertId;
    }

    @Override
    public String toString() {
        return "CustomAlertMessage: mboId=" + mMboId + ", guid=" + mGuid + ", triggerTimeSecs=" + mTriggerTimeSecs
                + ", alertId=" + mAlertId + ", msg=" + mFormattedMsg;
    }
}
