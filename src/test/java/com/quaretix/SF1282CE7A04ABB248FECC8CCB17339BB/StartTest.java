/*
 * Drives the app through AppDriver and checks where it lands. The home screen must show a text for
 * each ButtonText child of the raw app config's homeScreenView. The Web page button must open its
 * module while the home screen stays on the back stack. Routing must pick home, the first tab,
 * registration or sign-in depending on the config. routeWith builds the activity with create()
 * only, saves the changed config to the prefs, and only then starts it, so the new config is in
 * place when the app starts. It returns the module id stored in the prefs, and tearDown closes the
 * driver after each test.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.FileIOUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit makes a new instance of the class for each test method, so each test gets its own
	 * driver, which tearDown closes.
	 */
	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void launchShowsTheHomeScreenButtonsOfTheConfig() throws Exception {
		driver.launch();

		assertTrue(driver.module() instanceof HomeScreenModule);
		List<String> texts = driver.visibleTexts();
		// The expected labels come from the same raw config resource the app reads, so the test
		// keeps up with edits to that file. Only children whose base datatype is ButtonText are
		// checked, each by exact displayText.
		JSONArray buttons = appConfig().getJSONObject("views").getJSONObject("homeScreenView").getJSONArray("children");
		for (int i = 0; i < buttons.length(); i++) {
			JSONObject base = buttons.getJSONObject(i).getJSONObject("base");
			if ("ButtonText".equals(base.getString("datatype"))) {
				assertTrue(base.getString("displayText") + " in " + texts, texts.contains(base.getString("displayText")));
			}
		}
	}

	@Test
	public void homeButtonOpensItsModuleThroughTheModuleLoader() throws Exception {
		driver.launch();

		driver.tap("Web page");

		assertTrue(driver.module() instanceof CustomTextModule);
		// The module data saved in the prefs names the module that was opened, and the Web page
		// button is expected to lead to id web.
		assertEquals("web", AppConfigDataPrefs.getModuleDataFromSharedPrefs(driver.activity()).id);
		// the home screen is kept on the back stack
		driver.controller.get().getSupportFragmentManager().popBackStackImmediate();
		assertTrue(driver.module() instanceof HomeScreenModule);
	}

	// The splash screen's routing: the app is created, the config is replaced before the splash
	// module starts, and the module the loader was asked for is read back.
	private String routeWith(JSONObject config) throws Exception {
		driver.startBackOffice();
		driver.controller = Robolectric.buildActivity(SmartApplicationImpl.class).create();
		AppConfigDataPrefs.saveAppConfigJsonToPrefs(AppDriver.app(), config.toString());
		driver.controller.start().resume().visible();
		driver.settle();
		return AppConfigDataPrefs.getModuleDataFromSharedPrefs(AppDriver.app()).id;
	}

	private static JSONObject appConfig() throws Exception {
		return new JSONObject(FileIOUtils.readRawTextFile(AppDriver.app(), R.raw.android_app_config));
	}

	private static JSONObject configuration(JSONObject config) throws Exception {
		return config.getJSONObject("application").getJSONObject("configuration");
	}

	@Test
	public void splashOpensTheCustomModuleWhenThereAreNoTabs() throws Exception {
		// With the unchanged config, which adds no tabs, routing is expected to land on the home
		// module.
		assertEquals("home", routeWith(appConfig()));
		assertTrue(driver.module() instanceof HomeScreenModule);
	}

	@Test
	public void splashOpensTheFirstTabWhenTabsAreConfigured() throws Exception {
		JSONObject config = appConfig();
		// Two tabs with web listed first, ahead of home, so getting web back shows the first entry
		// was chosen rather than the default home.
		config.put("tabs", new JSONArray("[{\"id\":\"web\",\"tabDisplayName\":\"Web\"},{\"id\":\"home\",\"tabDisplayName\":\"Home\"}]"));

		assertEquals("web", routeWith(config));
		assertTrue(driver.module() instanceof CustomTextModule);
	}

	@Test
	public void splashOpensRegistrationUntilTheAppIsRegistered() throws Exception {
		JSONObject config = appConfig();
		// Only this parsed copy changes. appConfig parses the resource again on each call, so
		// other tests still see the original flag values.
		configuration(config).put("RegistrationRequired", 1);
		assertEquals("register", routeWith(config));

		// A row in the list table named 123 is what the second routing run is expected to accept
		// as a registration. Its guid must then appear under MUG in the RegistrationPrefs
		// preferences.
		ListDataTable registration = new ListDataTable(AppDriver.app(), "123");
		registration.createTableIfNotExists(new ArrayList<String>(Arrays.asList("name")));
		ContentValues row = new ContentValues();
		row.put(ListDataTable.COL_ITEM_GUID, "guid-1");
		row.put("name", "Jane");
		registration.insertRow(row);
		// Closes the first activity so routeWith can build a new one on the same driver. The
		// inserted row is expected to outlive that close.
		tearDown();

		assertEquals("home", routeWith(config));
		assertEquals("guid-1", AppDriver.app().getSharedPreferences("RegistrationPrefs", 0).getString("MUG", null));
	}

	@Test
	public void splashOpensTheSignInWhenAccessIsRestricted() throws Exception {
		JSONObject config = appConfig();
		configuration(config).put("AccessRestricted", 1);

		assertEquals("login", routeWith(config));
	}
}
