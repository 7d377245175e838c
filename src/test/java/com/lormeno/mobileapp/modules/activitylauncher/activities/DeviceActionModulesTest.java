/*
 * Checks the device action modules. Tapping the call, email or find button hands exactly one
 * intent to the phone with the expected action and data, and an email module stripped of its
 * address starts nothing. The map module builds its target URI from its arguments in three ways.
 * handedToPhone takes the single recorded intent and fails on any other count; mapIntent opens
 * ActionMapModule directly with a Bundle.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartActivityBase;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionModulesTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** The one intent handed to the phone since the last call. */
	private Intent handedToPhone() {
		List<Intent> handed = driver.handedToPhone();
		// Checking the count before taking the first element makes the failure show the whole list
		// when none or several intents were handed on.
		assertEquals(handed.toString(), 1, handed.size());
		return handed.get(0);
	}

	@Test
	public void callUsHandsTheDialerTheNumber() throws Exception {
		driver.launch();
		driver.tap("Call us");

		Intent intent = handedToPhone();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:5550100", intent.getDataString());
	}

	@Test
	public void emailUsHandsTheMailAppTheAddress() throws Exception {
		driver.launch();
		driver.tap("Email us");

		Intent intent = handedToPhone();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("mailto:care@example.org", intent.getDataString());
	}

	@Test
	public void emailModuleWithoutAnAddressHandsNothingOn() throws Exception {
		driver.launch();
		// Starts from the raw config bundled with the app and removes emailAddress from every
		// module, whichever one the Email us button opens.
		JSONObject config = new JSONObject(FileIOUtils.readRawTextFile(driver.activity(), R.raw.android_app_config));
		JSONArray modules = config.getJSONArray("modules");
		for (int i = 0; i < modules.length(); i++) {
			modules.getJSONObject(i).remove("emailAddress");
		}
		// Saved to prefs before the tap, so the tap that follows reads the stripped config.
		AppConfigDataPrefs.saveAppConfigJsonToPrefs(driver.activity(), config.toString());

		driver.tap("Email us");

		assertTrue(driver.startedActivities.toString(), driver.startedActivities.isEmpty());
	}

	@Test
	public void findUsHandsTheMapsAppThePlace() throws Exception {
		driver.launch();
		driver.tap("Find us");

		Intent intent = handedToPhone();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("geo:0,0?q=1 Main St, Springfield", intent.getDataString());
	}

	// A map target is a place (with or without "geo:"), an address with its coordinates for
	// navigation, or bare coordinates for directions.
	@Test
	public void mapTargetsTakeThreeForms() throws Exception {
		driver.launch();

		// A "geo:" prefix is dropped, and the place becomes the query of a geo URI at 0,0.
		assertEquals("geo:0,0?q=Riverton", mapIntent(ActionMapModule.MAP_URI, "geo:Riverton").getDataString());
		// With both an address and coordinates, the navigation URI puts the coordinates first and
		// the address in parentheses.
		assertEquals("google.navigation:q=40.125,-75.07(1 Main St)", mapIntent(ActionMapModule.FULL_ADDRESS, "1 Main St",
				ActionMapModule.LATITUDE, "40.125", ActionMapModule.LONGITUDE, "-75.07").getDataString());
		// Coordinates alone become a directions URL with them as the destination address.
		assertEquals("http://maps.google.com/maps?daddr=40.125,-75.07", mapIntent(ActionMapModule.LATITUDE, "40.125",
				ActionMapModule.LONGITUDE, "-75.07").getDataString());
	}

	/** Opens a map module with these arguments, as the modules that hand it a target do. */
	private Intent mapIntent(String... keysAndValues) {
		Bundle args = new Bundle();
		// keysAndValues must hold an even number of strings, each key followed by its value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			args.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		ActionMapModule module = new ActionMapModule();
		module.setArguments(args);
		((SmartActivityBase) driver.activity()).launchModuleContainer(module, false);
		// Settling lets the module hand on its intent before handedToPhone reads it.
		driver.settle();
		Intent intent = handedToPhone();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
