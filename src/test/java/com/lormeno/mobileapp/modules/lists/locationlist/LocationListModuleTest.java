package com.lormeno.mobileapp.modules.lists.locationlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.lormeno.mobileapp.modules.custompage.CustomPageModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.lists.ListScreen;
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

	private final ListScreen screen = new ListScreen();

	@After
	public void tearDown() {
		screen.driver.close();
	}

	private List<String> names() {
		List<String> shown = new ArrayList<String>(screen.texts());
		shown.retainAll(NAMES);
		return shown;
	}

	private void openWithPosition() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.95);
		here.setLongitude(-75.29);
		shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		screen.launch();
		screen.touch("Locations");
	}

	@Test
	public void locationsListsTheNearestFirstFromTheDevicesPosition() throws Exception {
		openWithPosition();
		assertEquals(Arrays.asList("Lakeside family practice", "Main Street clinic", "Riverton clinic"), names());

		screen.touch("Riverton clinic");
		assertTrue(screen.texts().containsAll(Arrays.asList("40 River Rd, Riverton", "555-0110", "Mon-Sat 9:00-17:00")));
	}

	@Test
	public void aRefreshedListLeavesWithBackLikeTheFirst() throws Exception {
		openWithPosition();

		screen.menu(R.id.options_menu_item_list_refresh);
		assertEquals(Arrays.asList("Lakeside family practice", "Main Street clinic", "Riverton clinic"), names());
		screen.back();
		assertTrue(screen.module() instanceof HomeScreenModule);

		// no list is left behind to answer the next module's menu
		screen.touch("About us");
		screen.menu(R.id.options_menu_item_list_refresh);
		assertTrue(screen.module() instanceof CustomPageModule);
	}

	@Test
	public void withoutAPositionTheSettingsAlertAsksForAZipCode() throws Exception {
		screen.launch();

		screen.touch("Locations");
		assertEquals(Arrays.asList(), names());
		assertTrue(screen.dialogTexts().containsAll(Arrays.asList("Use my location[ ]", "Use a zip code[x]")));

		((EditText) screen.dialog().findViewById(R.id.LocSettingsDlg_EnterZip_EdTextId)).setText("123");
		screen.inDialog("OK");
		assertEquals(screen.driver.activity().getString(R.string.location_settings_invalid_zip), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.dialog() == null);

		screen.inDialog("Cancel");
		assertNull(screen.dialog());
		assertTrue(screen.module() instanceof HomeScreenModule);
	}
}
