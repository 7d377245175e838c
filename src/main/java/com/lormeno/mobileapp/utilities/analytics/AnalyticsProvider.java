package com.lormeno.mobileapp.utilities.analytics;

import android.content.Context;

/**
 * An analytics service behind AnalyticsAgent. Implementations are created by class name and so
 * need a public no-arg constructor.
 */
public interface AnalyticsProvider {

	public void startAnalytics(Context context, String apiKey);

	public void startSession(Context context);

	public void logEvent(Context context, String eventName);

	public void endSession(Context context);

}
