/*
 * Runs the app under ConfiguredApp so each test can set analyticsEnabled, analyticsProvider and
 * analyticsKey before launch. It then opens the Web page module and checks what the Flurry and
 * Google analytics libraries record: the active session, the key and the page views. Leaving the
 * app pauses and stops the activity, which must end the session. Analytics turned off or an
 * unknown provider must record nothing while the app still shows the module.
 */
package com.lormeno.mobileapp.utilities.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsAgentTest.ConfiguredApp.class)
public class AnalyticsAgentTest {

	/**
	 * The app with the test's analytics settings: the stored app config is replaced as soon as the
	 * app has stored its own, before the launcher activity reads it to start analytics.
	 */
	public static class ConfiguredApp extends SmartApplication {
		/**
		 * Static because Robolectric builds the application itself; launchWithAnalytics sets it
		 * before each launch.
		 */
		static JSONObject sAnalytics;

		@Override
		public void initSmartApplication(String appName, int androidConfigResId, int appIconResId, int splashImageResId) {
			// super runs first so the app has stored its own config, which the save below then
			// overwrites.
			super.initSmartApplication(appName, androidConfigResId, appIconResId, splashImageResId);
			try {
				// Re-reads the raw config resource, overlays each test key with put, which
				// replaces any value of the same name, and stores the result.
				JSONObject config = new JSONObject(FileIOUtils.readRawTextFile(this, androidConfigResId));
				JSONObject configuration = config.getJSONObject("application").getJSONObject("configuration");
				for (java.util.Iterator<String> keys = sAnalytics.keys(); keys.hasNext(); ) {
					String key = keys.next();
					configuration.put(key, sAnalytics.get(key));
				}
				AppConfigDataPrefs.saveAppConfigJsonToPrefs(this, config.toString());
			} catch (Exception e) {
				// A failure stops app setup instead of launching with the unchanged settings.
				throw new IllegalStateException(e);
			}
		}
	}

	private final AppDriver driver = new AppDriver();

	private void launchWithAnalytics(boolean enabled, String provider, String key) throws Exception {
		ConfiguredApp.sAnalytics = new JSONObject().put("analyticsEnabled", enabled).put("analyticsProvider", provider).put("analyticsKey", key);
		// The logged events are cleared so that entries from an earlier test don't count.
		FlurryAgent.getLoggedEvents().clear();
		driver.launch();
		driver.tap("Web page");
	}

	/**
	 * Makes sure the activity is stopped only once, whether leaveApp is called in the test, in
	 * tearDown or in both.
	 */
	private boolean mStopped;

	/** The user leaves the app: its activity stops, which ends the analytics session. */
	private void leaveApp() {
		// controller stays null when the test never launched.
		if (driver.controller != null && !mStopped) {
			mStopped = true;
			driver.controller.pause().stop();
		}
	}

	@After
	public void tearDown() {
		try {
			leaveApp();
		} finally {
			driver.close();
		}
	}

	@Test
	public void flurrySessionLogsEachOpenedModule() throws Exception {
		launchWithAnalytics(true, "Flurry", "FLURRY-KEY");

		assertTrue(FlurryAgent.isSessionActive());
		assertEquals("FLURRY-KEY", FlurryAgent.getApiKey());
		// One page view names the app at launch, and the next names the module opened.
		assertEquals(Arrays.asList("PageView{PageName=Example Care}", "PageView{PageName=Web page}"), FlurryAgent.getLoggedEvents());
		leaveApp();
		assertFalse(FlurryAgent.isSessionActive());
	}

	@Test
	public void googleTrackerSendsTheAppThenEachOpenedModule() throws Exception {
		launchWithAnalytics(true, "Google", "UA-0000-1");

		Tracker tracker = GoogleAnalytics.getInstance(AppDriver.app()).getTracker("UA-0000-1");
		assertTrue(tracker.isStartSession());
		// The app name is sent twice before the module's view.
		assertEquals(Arrays.asList("Example Care", "Example Care", "Web page"), tracker.getSentViews());
		leaveApp();
		assertFalse(tracker.isStartSession());
		// Choosing Google must leave Flurry's log empty.
		assertTrue(FlurryAgent.getLoggedEvents().isEmpty());
	}

	@Test
	public void analyticsOffLogsNothing() throws Exception {
		launchWithAnalytics(false, "Flurry", "FLURRY-KEY");

		assertNotNull(driver.findText("Web page"));
		assertFalse(FlurryAgent.isSessionActive());
		assertEquals(Collections.emptyList(), FlurryAgent.getLoggedEvents());
	}

	@Test
	public void unknownProviderIsIgnoredAndTheAppRunsOn() throws Exception {
		launchWithAnalytics(true, "Omniture", "FLURRY-KEY");

		assertNotNull(driver.findText("Web page"));
		assertFalse(FlurryAgent.isSessionActive());
		assertEquals(Collections.emptyList(), FlurryAgent.getLoggedEvents());
		// Even a tracker fetched with the test's key must have sent no views.
		assertEquals(Collections.emptyList(), GoogleAnalytics.getInstance(AppDriver.app()).getTracker("FLURRY-KEY").getSentViews());
	}
}
