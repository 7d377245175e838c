/*
 * Robolectric tests that the settings screen's preferences follow the app configuration and come
 * back after a restore. One test checks the module preferences with the bundled config, then saves
 * a config without those modules and checks they are gone; the other rebuilds the screen from
 * saved state after resetting singletons.
 */
package com.lormeno.mobileapp.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmartSettingsActivityTest {

	/**
	 * Preference keys the test expects only while their modules are in the configuration.
	 */
	private static final String[] MODULE_PREF_KEYS = { "key_settings_auto_refresh_interval", "Registration Pref Key", "saveContent" };

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private PreferenceFragment openSettings() {
		// The screen holds its PreferenceFragment in the content view; the cast fails if something
		// else is there.
		return (PreferenceFragment) driver.startLast(SmartSettingsActivity.class).getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void settingsShowThePreferencesOfTheConfiguredModules() throws Exception {
		driver.launch();
		driver.tap("Settings");

		// the config has RSS, Registration and a calculator
		PreferenceFragment prefs = openSettings();
		for (String key : MODULE_PREF_KEYS) {
			assertNotNull(key, prefs.findPreference(key));
		}

		JSONObject config = new JSONObject(FileIOUtils.readRawTextFile(driver.activity(), R.raw.android_app_config));
		JSONArray modules = config.getJSONArray("modules");
		// Counts down so removing entry i only shifts entries already checked; e.g. removing 2 of
		// 5 moves entries 3 and 4, both visited.
		for (int i = modules.length() - 1; i >= 0; i--) {
			// Drops modules whose dataType is RSS or Registration or begins with Calc.
			if (modules.getJSONObject(i).getString("dataType").matches("RSS|Registration|Calc.*")) {
				modules.remove(i);
			}
		}
		AppConfigDataPrefs.saveAppConfigJsonToPrefs(driver.activity(), config.toString());
		// Opened again so the settings are built from the config just saved.
		prefs = openSettings();
		for (String key : MODULE_PREF_KEYS) {
			assertNull(key, prefs.findPreference(key));
		}
	}

	@Test
	public void settingsComeBackAfterTheAppWasStoppedInTheBackground() throws Exception {
		driver.launch();
		driver.tap("Settings");
		ActivityController<SmartSettingsActivity> shown = Robolectric.buildActivity(SmartSettingsActivity.class,
				driver.handedToPhone().get(0)).setup();
		Bundle saved = new Bundle();
		shown.saveInstanceState(saved);

		// a new process restores the screen
		AppDriver.resetSingletons();
		// Built with the same intent and the saved bundle, as the system would after the process
		// was gone.
		SmartSettingsActivity restored = Robolectric.buildActivity(SmartSettingsActivity.class, shown.getIntent()).setup(saved).get();

		assertNotNull(((PreferenceFragment) restored.getFragmentManager().findFragmentById(android.R.id.content)).findPreference("saveContent"));
	}
}
