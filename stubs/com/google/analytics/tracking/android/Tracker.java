// Stand-in for the Google Analytics v2 SDK in this build (no jar of it is served; the analytics
// service is not rebuilt and nothing is sent anywhere): a tracker that keeps its tracking id, the
// names of the views sent, and the start-session flag, read back with getTrackingId(),
// getSentViews() (a live list a test may clear) and isStartSession().
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {

	private final String mTrackingId;
	private final List<String> mSentViews = new ArrayList<String>();
	private boolean mStartSession;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendView(String appScreen) {
		mSentViews.add(appScreen);
	}

	public void setStartSession(boolean startSession) {
		mStartSession = startSession;
	}

	public String getTrackingId() {
		return mTrackingId;
	}

	public List<String> getSentViews() {
		return mSentViews;
	}

	public boolean isStartSession() {
		return mStartSession;
	}
}
