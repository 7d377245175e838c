/*
 * Logs the milliseconds between a startProfile and endProfile sharing a tag through SmartLog.v,
 * doing nothing unless LOG_LEVEL is Verbose.
 */
package com.lormeno.mobileapp.utilities;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProfileUtils {

    private static final String TAG = "ProfileService";
    /**
     * Restarting a tag overwrites its start; endProfile removes it, so each start is reported
     * once.
     */
    private static final Map<String, Long> durationMap = new HashMap<>();

    public static void startProfile(String tag) {
        if (SmartLog.LOG_LEVEL >= SmartLog.LoggingLevel.Verbose.ordinal()) {
            durationMap.put(tag, Calendar.getInstance().getTimeInMillis());
        }
    }

    public static void endProfile(String tag) {
        if (durationMap != null) {
            if (durationMap.containsKey(tag)) {
                if (SmartLog.LOG_LEVEL >= SmartLog.LoggingLevel.Verbose.ordinal()) {
                    long start = durationMap.remove(tag);
                    long end = Calendar.getInstance().getTimeInMillis();
                    long enlapse = end - start;
                    SmartLog.v(TAG, tag + " duration: " + enlapse + "ms");
                }
            }
        }
    }
}
