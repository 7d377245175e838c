package com.lormeno.mobileapp.utilities.debug;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A custom debug utility class wrapping the Android Log class.
 * Joins a variable number of objects into one message separated by " - ",
 * and tags each message with the calling class, method and line number.
 * Apart from e(), messages are only logged while in debug mode.
 */
public final class DebugLog {

    public final static int DEBUG = 0;
    public final static int ERROR = 1;
    public final static int INFO = 2;
    public final static int VERBOSE = 3;
    public final static int WARN = 4;
    
    public final static String SPACE = " ";
    public final static String NEW_LINE = "\n";   
    public final static String METHOD_START = "+++";
    public final static String METHOD_END = "---";
    
    /**
     * Frame index of the caller: 0 is getTag, 1 is log, 2 is the public wrapper, 3 is its caller.
     * Every public method must call log directly; an extra layer in between would tag the wrong
     * frame.
     */
    private final static int STACK_NUM = 3;

    /**
     * Off by default. Only e() logs while it is off.
     */
    private static boolean sInDebugMode = false;
        
    private DebugLog() {
    	// Only static methods.
    }
    
    public static void setInDebugMode(boolean inDebugMode) {        
        sInDebugMode = inDebugMode;
    }
    
    public static boolean isInDebugMode() {
    	return sInDebugMode;
    }
    
    public static void setStrictMode(boolean isStrictModeOn) {
    	if (isStrictModeOn) {        
	        try {
	        	// Thread violations are only logged.
	        	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	            .detectAll()
	            .penaltyLog()
	            .build());
	        	
	        	// penaltyDeath ends the process on a leaked SQLite object. This is only meant for
	        	// debug builds.
	        	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	            .detectLeakedSqlLiteObjects()
	            .penaltyLog()
	            .penaltyDeath()
	            .build());
	        }
	        catch (Exception ex) {
	        	// Reported only in debug mode, since ex() is gated.
	        	ex(ex, "Error");
	        }
    	}
    }
            
    // The following methods handle log.d, log.e, log.i, log.v, and log.w.       
    
    /**
     * Sends a debug log message.
     */
    public static void d(Object... messages) {
    	if (isInDebugMode()) {
	        String msg = toString(messages);
	        log(msg, DEBUG);
    	}
    }    
        
    /**
     * Sends an error log message and log the exception.
     */
    public static void e(Throwable tr, Object... messages) {
        String msg = toString(messages);        
        // Unlike ex() and w(), a null throwable is handled here and printed as "NULL".
        msg += SPACE + tr + NEW_LINE + ((tr != null) ? Log.getStackTraceString(tr) : "NULL");        
        log(msg, ERROR);
    }
    
    public static void ex(Throwable tr, Object... messages) {
    	if (isInDebugMode()) {
	        String msg = toString(messages);
	        // Only the stack trace is appended, without the separate tr.toString() that e() and
	        // w() add.
	        msg += NEW_LINE + Log.getStackTraceString(tr);	        
	        log(msg, ERROR);
    	}
	}

    /**
     * Sends an info log message.
     */
    public static void i(Object... messages) {
    	if (isInDebugMode()) {
    		String msg = toString(messages);
	        log(msg, INFO);
    	}
    }
    
    /**
     * Sends an verbose log message.
     */
    public static void v(Object... messages) {
    	if (isInDebugMode()) {
	        String msg = toString(messages);
	        log(msg, VERBOSE);
    	}
    }
    
    /**
     * Sends a warning log message.
     */
    public static void w(Object... messages) {
    	if (isInDebugMode()) {
	        String msg = toString(messages);
	        log(msg, WARN);
    	}
    }
    
    /**
     * Sends a warning log message and log the exception.
     */
    public static void w(Throwable tr, Object... messages) {
    	if (isInDebugMode()) {
	        String msg = toString(messages);
	        msg += SPACE + tr + NEW_LINE + Log.getStackTraceString(tr);
	        log(msg, WARN);
    	}
    }
    
    public static void m(int level) {
    	if (isInDebugMode()) {        	
            StringBuilder msg = new StringBuilder("Memory Trim Level = " + level);
            
            // Levels not listed here are logged as the bare number.
            switch (level) {
	        	case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:	        		
	        		msg.append(" TRIM_MEMORY_RUNNING_MODERATE");
	        		break;
	        		
	        	case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
	        		msg.append(" TRIM_MEMORY_RUNNING_LOW");
	        		break;
	        		
	        	case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
	        		msg.append(" TRIM_MEMORY_RUNNING_CRITICAL");
	        		break;
	        		
	        	case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
	        		msg.append(" TRIM_MEMORY_UI_HIDDEN");
	        		break;
	        	
	        	case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
	        		msg.append(" TRIM_MEMORY_BACKGROUND");
	        		break;
	        		
	        	case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
	        		msg.append(" TRIM_MEMORY_MODERATE");
	        		break;
	        		
	        	case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:	        		
	        		msg.append(" TRIM_MEMORY_COMPLETE");
	        		break;
            }
                        
	        log(msg.toString(), WARN);
    	}
    }
    
    public static void f(FragmentManager fragmentManager) {
    	if (isInDebugMode()) {
    		if (fragmentManager != null) {
		    	int backstackCount = fragmentManager.getBackStackEntryCount();
		    	StringBuilder msg = new StringBuilder("Fragment Backstack " + backstackCount);
		    	
		    	// Entry 0 is the bottom of the back stack. Two entries give "Fragment Backstack 2
		    	// 0 id = 4  name = a 1 id = 5  name = b".
		    	for (int i = 0; i < backstackCount; i++) {
		    		FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);		    		
		    		msg.append(SPACE).append(i);
		    		
		    		if (backStackEntry != null) {
			    		msg.append(" id = ").append(backStackEntry.getId()).append(SPACE);
			    		msg.append(" name = ").append(backStackEntry.getName());
		    		}
		    	}
		    	
		    	log(msg.toString(), VERBOSE);
    		}
    	}
    }
    
    /**
     * Actual log out logic. Writes to the actual Android Log or System.out.    
     * @param message The message to print to console.     
     * @param logValue Value of DEBUG, ERROR, INFO, VERBOSE, WARN.     
     */
    private static void log(String message, int logValue) {
    	try {        	
			String tag = getTag();

			switch (logValue) {
			case DEBUG:
				Log.d(tag, message);
				break;
			case ERROR:
				Log.e(tag, message);
				break;
			case INFO:
				Log.i(tag, message);
				break;
			case WARN:
				Log.w(tag, message);
				break;
			// VERBOSE and any unknown level both go to Log.v.
			default:
				Log.v(tag, message);
				break;
			}
    	}    	
    	catch (Exception ex) {            
            // Any failure, including one in getTag, falls back to stdout without a tag or level.
            System.out.println(message);
        }    	
    }

    /**
     * Converts the variable amount of objects into a string.
     * Separates the objects with " - ".
     * @param objects The variable amount of objects sent in to string.
     * @return String The string representation of the objects.
     */
    private static String toString(Object... objects) {
    	StringBuilder sb = new StringBuilder();
    	
        int i = 0;
    	// Nulls are appended as "null". ("a", null, 3) becomes "a - null - 3"; no arguments give
    	// "".
    	for (Object o: objects) {    		
    		sb.append(o);
    		i++;
            if (i < objects.length) {
                sb.append(" - ");
            }
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Determines the tag to identify the class and method that called debug log.
     * @return The tag with the class and method name.
     */
    private static String getTag() {
        // Strips a trailing $ plus digits from anonymous-class names. "com.x.Foo$1" becomes "Foo",
        // while "Foo$Bar" is kept. The result looks like "Foo.run():Line #42".
        Pattern pattern = Pattern.compile("\\$\\d+$");
        final StackTraceElement ce = new Throwable().getStackTrace()[STACK_NUM];
        String className = ce.getClassName();
        Matcher m = pattern.matcher(className);

        if(m != null && m.find()) {
            className = m.replaceAll("");
        }

        className = className.substring(className.lastIndexOf('.') + 1);

        String methodName = ce.getMethodName();
        final int lineNumber = ce.getLineNumber();
        return className + "." + methodName + "():" + "Line #" + lineNumber;
    }

    /**
     * Shows a cancelable alert dialog while in debug mode.
     * @param context
     * @param title
     * @param message
     * @param okButtonRes
     */
    public static void showDebugAlert(Context context, String title, String message, final int okButtonRes) {
    	// Does nothing outside debug mode or with a null context. okButtonRes is used as a
    	// resource id for the button label.
    	if (DebugLog.isInDebugMode()) {
    		DebugLog.v(DebugLog.METHOD_START, "showDebugAlert(String title, String message)", context, title, message, okButtonRes, DebugLog.METHOD_END);
			if (context != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(okButtonRes, new DialogInterface.OnClickListener() {
					@Override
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
