/*
 * Robolectric tests of the Locations list. With a device position set through AppDriver.standAt,
 * the tests check that places are sorted nearest first, that a place opens its details, and that
 * after a Refresh, Back goes home with no list left to answer the next module's menu. Without a
 * position, a settings dialog asks for a zip code; a bad one is refused and Cancel goes back home.
 * names() narrows the screen texts to the three known places, keeping screen order.
 */
package com.lormeno.mobileapp.modules.lists.locationlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lormeno.mobileapp.modules.custompage.CustomPageModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationListModuleTest {

	private static final List<String> NAMES = Arrays.asList("Main Street clinic", "Riverton clinic", "Lakeside family practice");

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/**
	 * retainAll keeps only the place names, in the order they appear on screen.
	 */
	private List<String> names() {
		List<String> shown = new ArrayList<String>(driver.visibleTexts());
		shown.retainAll(NAMES);
		return shown;
	}

	private void openWithPosition() throws Exception {
		// The position must be set before launch for the list to sort by distance from it.
		AppDriver.standAt(39.95, -75.29);
		driver.launch();
		driver.tap("Locations");
	}

	@Test
	public void locationsListsTheNearestFirstFromTheDevicesPosition() throws Exception {
		openWithPosition();
		// From this position Lakeside family practice is nearest and Riverton clinic farthest.
		assertEquals(Arrays.asList("Lakeside family practice", "Main Street clinic", "Riverton clinic"), names());

		driver.tap("Riverton clinic");
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("40 River Rd, Riverton", "555-0110", "Mon-Sat 9:00-17:00")));
	}

	@Test
	public void aRefreshedListLeavesWithBackLikeTheFirst() throws Exception {
		openWithPosition();

		driver.menu("Refresh");
		assertEquals(Arrays.asList("Lakeside family practice", "Main Street clinic", "Riverton clinic"), names());
		driver.back();
		assertTrue(driver.module() instanceof HomeScreenModule);

		// no list is left behind to answer the next module's menu
		driver.tap("About us");
		// Sends the list's refresh menu id straight to the activity while About us is showing. The
		// module must stay the custom page.
		shadowOf(driver.activity()).clickMenuItem(R.id.options_menu_item_list_refresh);
		driver.settle();
		assertTrue(driver.module() instanceof CustomPageModule);
	}

	@Test
	public void withoutAPositionTheSettingsAlertAsksForAZipCode() throws Exception {
		driver.launch();

		driver.tap("Locations");
		assertEquals(Arrays.asList(), names());
		// With no position, the dialog opens with the zip code option already chosen.
		assertTrue(driver.dialogTexts().containsAll(Arrays.asList("Use my location[ ]", "Use a zip code[x]")));

		driver.type("Zip code", "123");
		driver.tap("OK");
		assertEquals(driver.activity().getString(R.string.location_settings_invalid_zip), ShadowToast.getTextOfLatestToast());
		// A three-digit zip is refused with a toast, and the dialog stays open for another try.
		assertFalse(driver.dialog() == null);

		driver.tap("Cancel");
		// Cancel closes the dialog and leaves Locations without a list, back on the home screen.
		assertNull(driver.dialog());
		assertTrue(driver.module() instanceof HomeScreenModule);
	}
}
