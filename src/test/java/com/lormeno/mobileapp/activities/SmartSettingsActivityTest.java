package com.lormeno.mobileapp.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartSettingsActivityTest {

	private static final String[] MODULE_PREF_KEYS = { "key_settings_auto_refresh_interval", "Registration Pref Key", "saveContent" };

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private PreferenceFragment openSettings() {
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
		for (int i = modules.length() - 1; i >= 0; i--) {
			if (modules.getJSONObject(i).getString("dataType").matches("RSS|Registration|Calc.*")) {
				modules.remove(i);
			}
		}
		AppConfigDataPrefs.saveAppConfigJsonToPrefs(driver.activity(), config.toString());
		prefs = openSettings();
		for (String key : MODULE_PREF_KEYS) {
			assertNull(key, prefs.findPreference(key));
		}
	}
}
