// Stand-in for the Flurry Analytics SDK in this build (no jar of it is served; the analytics
// service is not rebuilt and nothing is sent anywhere). It keeps what it is given in memory: the
// API key of the session, whether a session is open (each onStartSession needs its
// onEndSession), and the logged events as "name{key=value, ...}", read back with getApiKey(),
// isSessionActive() and getLoggedEvents() (a live list a test may clear). It writes to logcat
// what it is given when setLogEnabled(true), at the level of setLogLevel.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static final List<String> sLoggedEvents = new ArrayList<String>();
	private static boolean sLogEvents = true;
	private static boolean sLogEnabled;
	private static int sLogLevel = Log.WARN;
	private static String sApiKey;
	private static int sOpenSessions;

	private FlurryAgent() {
	}

	/** Whether logEvent keeps events. */
	public static void setLogEvents(boolean logEvents) {
		sLogEvents = logEvents;
	}

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		sLogLevel = level;
	}

	public static void onStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		sOpenSessions++;
		log("session started, key " + apiKey);
	}

	public static void onEndSession(Context context) {
		if (sOpenSessions > 0) {
			sOpenSessions--;
		}
		log("session ended, " + sOpenSessions + " still open");
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		if (sLogEvents) {
			String event = eventName + (parameters == null ? new TreeMap<String, String>() : new TreeMap<String, String>(parameters));
			sLoggedEvents.add(event);
			log("event " + event);
		}
	}

	public static String getApiKey() {
		return sApiKey;
	}

	public static boolean isSessionActive() {
		return sOpenSessions > 0;
	}

	public static List<String> getLoggedEvents() {
		return sLoggedEvents;
	}

	private static void log(String message) {
		if (sLogEnabled && sLogLevel <= Log.INFO) {
			Log.i(TAG, message);
		}
	}
}
