/*
 * Static logging front end over android.util.Log, switched on and off by one process-wide flag
 * that every public method except e() checks before doing work. Each public method joins its
 * varargs into one string, then hands it to log(), which calls getTag() to build a tag from the
 * caller's stack frame and picks the Log method from a level constant. It also has helpers to turn
 * on StrictMode, name memory trim levels, dump a fragment back stack and show a debug alert
 * dialog.
 */
package com.tallatra.library.utilities.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging utility Flags for logging to occur or not
 */
public final class DebugLog {
    /**
     * These values are only switch keys inside log(), not Android's Log priority numbers, so they
     * can be any distinct ints.
     */
    public static final int VERBOSE = 3;
    public static final int DEBUG = 0;
    public static final int INFO = 2;
    public static final int WARN = 4;
    public static final int ERROR = 1;
    public static final String NEW_LINE = "\n";
    public static final String SPACE = " ";

    /**
     * Stack depth of the frame that getTag() reads: 0 is getTag, 1 is log, 2 is the public method
     * such as d() or v(), and 3 is the code that called it. Any extra wrapper call in between
     * shifts the tag onto the wrong frame.
     */
    private static final int STACK_NUM = 3;

    public static final String METHOD_START = "+++";
    public static final String METHOD_END = "---";

    /**
     * Starts false, so nothing except e() logs until setInDebugMode(true) is called.
     */
    private static boolean sInDebugMode;

    private DebugLog() {

    }

    public static void setInDebugMode(boolean debugMode) {
        sInDebugMode = debugMode;
    }

    public static boolean isInDebugMode() {
        return sInDebugMode;
    }

    /**
     * Passing false changes nothing; it does not clear policies set earlier.
     */
    public static void setStrictMode(boolean strictModeOn) {
        if (strictModeOn) {
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                        .penaltyLog().build());

                // penaltyDeath ends the process when a leaked SQLite object is detected, not just
                // logs it.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                        .penaltyLog().penaltyDeath().build());
            } catch (Exception ex) {
                DebugLog.ex(ex, "Error");
            }
        }
    }

    public static void d(Object... messages) {
        if (isInDebugMode()) {
            log(toString(messages), DEBUG);
        }
    }

    /**
     * Logs even when debug mode is off; a null throwable prints "null NULL" in place of its text
     * and stack trace.
     */
    public static void e(Throwable tr, Object... messages) {
        String msg = toString(messages);
        log(msg + " " + tr + NEW_LINE + (tr != null ? Log.getStackTraceString(tr) : "NULL"), ERROR);
    }

    public static void ex(Throwable ex, Object... messages) {
        if (isInDebugMode()) {
            String msg = toString(messages);
            log(msg + NEW_LINE + Log.getStackTraceString(ex), ERROR);
        }
    }

    public static void i(Object... messages) {
        if (isInDebugMode()) {
            log(toString(messages), INFO);
        }
    }

    public static void v(Object... messages) {
        if (isInDebugMode()) {
            log(toString(messages), VERBOSE);
        }
    }

    public static void w(Object... messages) {
        if (isInDebugMode()) {
            log(toString(messages), WARN);
        }
    }

    public static void w(Throwable tr, Object... messages) {
        if (isInDebugMode()) {
            String msg = toString(messages);
            log(msg + " " + tr + NEW_LINE + Log.getStackTraceString(tr), WARN);
        }
    }

    /**
     * Unknown levels get no name, so level 5 logs as "Memory Trim Level = 5", always at WARN.
     */
    public static void m(int level) {
        if (isInDebugMode()) {
            StringBuilder msg = new StringBuilder("Memory Trim Level = " + level);
            switch (level) {
                case android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                    msg.append(" TRIM_MEMORY_BACKGROUND");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    msg.append(" TRIM_MEMORY_COMPLETE");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                    msg.append(" TRIM_MEMORY_MODERATE");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    msg.append(" TRIM_MEMORY_RUNNING_CRITICAL");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                    msg.append(" TRIM_MEMORY_RUNNING_LOW");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    msg.append(" TRIM_MEMORY_RUNNING_MODERATE");
                    break;

                case android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    msg.append(" TRIM_MEMORY_UI_HIDDEN");
                    break;

                default:
                    break;
            }
            log(msg.toString(), WARN);
        }
    }

    /**
     * Output for two entries reads like "Fragment Backstack 2 0 id = 3  name = a 1 id = 4  name =
     * b", logged at VERBOSE.
     */
    public static void f(android.support.v4.app.FragmentManager fragmentManager) {
        if (isInDebugMode() && fragmentManager != null) {
            StringBuilder msg;
            android.support.v4.app.FragmentManager.BackStackEntry backStackEntry;
            int backStackCount = fragmentManager.getBackStackEntryCount();
            msg = new StringBuilder("Fragment Backstack " + backStackCount);
            for (int i = 0; i < backStackCount; i++) {
                backStackEntry = fragmentManager.getBackStackEntryAt(i);
                msg.append(" ").append(i);
                // A null entry adds only its index.
                if (backStackEntry != null) {
                    msg.append(" id = ").append(backStackEntry.getId()).append(" ")
                            .append(" name = ").append(backStackEntry.getName());
                }
            }
            log(msg.toString(), VERBOSE);
        }
    }

    private static void log(String message, int logValue) {
        try {
            String tag = getTag();
            switch (logValue) {
                case VERBOSE:
                    Log.v(tag, message);
                    break;

                case DEBUG:
                    Log.d(tag, message);
                    break;

                case INFO:
                    Log.i(tag, message);
                    break;

                case WARN:
                    Log.w(tag, message);
                    break;

                case ERROR:
                    Log.e(tag, message);
                    break;

                // Any value not listed falls back to verbose.
                default:
                    Log.v(tag, message);
                    break;
            }
        } catch (Exception localException) {
            System.out.println(message);
        }
    }

    /**
     * Items are joined with " - ", so ("a", 1, null) gives "a - 1 - null"; an empty array gives
     * "".
     */
    private static String toString(Object... objects) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Object o : objects) {
            sb.append(o);
            // The counter stops the separator after the last item.
            if (++i < objects.length) {
                sb.append(" - ");
            }
        }
        return sb.toString();
    }

    private static String getTag() {
        // Strips a trailing "$digits" suffix, so an anonymous class "com.x.Foo$1" is tagged as
        // Foo, while a named inner class keeps "Outer$Inner".
        Pattern pattern = Pattern.compile("\\$\\d+$");

        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[STACK_NUM];
        String className = stackTraceElement.getClassName();
        Matcher matcher = pattern.matcher(className);
        if ((matcher != null) && (matcher.find())) {
            className = matcher.replaceAll("");
        }
        // lastIndexOf gives -1 for a name with no dot, so adding 1 keeps the whole name.
        className = className.substring(1 + className.lastIndexOf('.'));

        String methodName = stackTraceElement.getMethodName();

        int lineNumber = stackTraceElement.getLineNumber();

        // Gives tags such as "Foo.onClick():Line #42".
        return className + "." + methodName + "():" + "Line #" + lineNumber;
    }

    /**
     * Allow debug dialogs to be brought up.
     *
     * @param context The Context.
     * @param title   The debug title.
     * @param message The debug message.
     */
    public static void showDebugAlert(final Context context, String title, String message, int okButtonRes) {
        // The dialog appears only in debug mode; the log entry below is tagged with this method,
        // because it is the caller of v().
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(METHOD_START, "showDebugAlert(String title, String message)", context,
                    title, message, okButtonRes, METHOD_END);

            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog is shown at once, so the context must be able to host a window and
                // the call must run on the UI thread; back press or the button both just dismiss
                // it.
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(okButtonRes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog debugAlert = builder.create();
                debugAlert.show();
            }
        }
    }
}
