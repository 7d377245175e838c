/*
 * Wraps android.util.Log behind a process-wide level compared by enum ordinal: w, d, i and v log
 * only at or above their level, while e always logs. LOG_LEVEL starts at Error, so only errors
 * appear until setLoggingLevel raises it.
 */
package com.lormeno.mobileapp.utilities;

import android.util.Log;

@SuppressWarnings("UnusedDeclaration")
public class SmartLog {
    /**
     * Declaration order sets the ordinals from Error 0 to Verbose 4, so reordering constants
     * changes every threshold.
     */
    public enum LoggingLevel {
        Error,
        Warn,
        Debug,
        Info,
        Verbose
    }

    public static int LOG_LEVEL =  LoggingLevel.Error.ordinal();
    public static boolean VERBOSE = LOG_LEVEL >= LoggingLevel.Verbose.ordinal();
    public static boolean INFO = LOG_LEVEL >= LoggingLevel.Info.ordinal();
    public static boolean DEBUG = LOG_LEVEL >= LoggingLevel.Debug.ordinal();
    public static boolean WARN = LOG_LEVEL >= LoggingLevel.Warn.ordinal();


    public static void setLoggingLevel(LoggingLevel level) {
        LOG_LEVEL = level.ordinal();
    }

    public static void e(String tag, String message) {
        Log.e(tag,message);
    }

    /**
     * Prefixing "" turns a null message into the text "null".
     */
    public static void w(String tag, String message) {
        if (LOG_LEVEL >= LoggingLevel.Warn.ordinal()) {
            Log.w(tag, "" + message);
        }
    }

    public static void d(String tag, String message) {
        if (LOG_LEVEL >= LoggingLevel.Debug.ordinal()) {
            Log.d(tag, "" + message);
        }
    }

    public static void i(String tag, String message) {
        if (LOG_LEVEL >= LoggingLevel.Info.ordinal()) {
            Log.i(tag, "" + message);
        }
    }

    public static void v(String tag, String message) {
        if (LOG_LEVEL >= LoggingLevel.Verbose.ordinal()) {
            Log.v(tag, "" + message);
        }
    }
}
