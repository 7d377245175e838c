/*
 * Routes analytics calls to one provider that is chosen at run time by name. A static map links
 * provider names to class names. The static block seeds it with the Flurry and Google providers,
 * and registerProvider can add or replace entries. startAnalytics builds the chosen class by
 * reflection and keeps it as the shared current provider. After that, startSession, logEvent and
 * endSession forward to it; before that they do nothing.
 */
package com.lormeno.mobileapp.utilities.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsAgent {

	/**
	 * Keyed by provider name; registering a name again replaces its class name.
	 */
	private static final Map<String, String> ANALYTICS_PROVIDERS;
	
	/**
	 * Null until startAnalytics first succeeds in building a provider; replaced on each later
	 * success.
	 */
	private static AnalyticsProvider sCurrentProvider;
		
	static {
		ANALYTICS_PROVIDERS = new HashMap<String, String>();
		registerProvider(FlurryAnalyticsProvider.PROVIDER_NAME, FlurryAnalyticsProvider.class.getCanonicalName());
		registerProvider(GoogleAnalyticsProvider.PROVIDER_NAME, GoogleAnalyticsProvider.class.getCanonicalName());
	}
		
	private AnalyticsAgent() {		
	}
	
	public static void registerProvider(String analyticsProviderName, String analyticsProviderClass) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "registerProvider()", analyticsProviderName, analyticsProviderClass, DebugLog.METHOD_END);
		// A null or empty name or class is ignored without any message.
		if ((!TextUtils.isEmpty(analyticsProviderName)) && (!TextUtils.isEmpty(analyticsProviderClass))) {
			ANALYTICS_PROVIDERS.put(analyticsProviderName, analyticsProviderClass);
		}
	}
	
	public static void startAnalytics(Context context, String providerType, String apiKey) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startAnalytics()", providerType, apiKey, DebugLog.METHOD_END);
		if ((!TextUtils.isEmpty(providerType)) && (!TextUtils.isEmpty(apiKey))) {
			// An unregistered type gives null here, so Class.forName fails and the exception is
			// caught below, and the previous provider stays current.
			String classToInstantiateFullPath = ANALYTICS_PROVIDERS.get(providerType);
			try {
				Class<?> classToInstantiate = Class.forName(classToInstantiateFullPath);
				DebugLog.d(classToInstantiate);
				// The class needs a public no-argument constructor. The provider is stored before
				// its own startAnalytics runs, so it stays current even if that call throws.
				sCurrentProvider = (AnalyticsProvider) classToInstantiate.newInstance();
				sCurrentProvider.startAnalytics(context, apiKey);
				DebugLog.d(sCurrentProvider);
			}		
			catch (ClassNotFoundException cnfe) {				
				// DebugLog.ex logs only in debug mode, so outside it a failed start leaves no
				// trace.
				DebugLog.ex(cnfe);
			}		
			catch (Exception ex) {				
				DebugLog.ex(ex);
			}		
		}		
	}
	
	public static void startSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "startSession()", context, DebugLog.METHOD_END);
		if ((context != null) && (sCurrentProvider != null)) {
			sCurrentProvider.startSession(context);
		}				
	}
	
	public static void logEvent(Context context, String eventName) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "logEvent()", context, eventName, DebugLog.METHOD_END);
		if ((!TextUtils.isEmpty(eventName)) && (sCurrentProvider != null)) {
			sCurrentProvider.logEvent(context, eventName);
		}				
	}	
	
	public static void endSession(Context context) {
		if (DebugLog.isInDebugMode()) DebugLog.v(DebugLog.METHOD_START, "endSession()", context, DebugLog.METHOD_END);
		if ((context != null) && (sCurrentProvider != null)) {
			sCurrentProvider.endSession(context);
		} 				
	}
		
}
