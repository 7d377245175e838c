package com.tallatra.ucla.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.tallatra.ucla.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhysicianSearchTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** Opens the search form from its home button. */
	private void openSearch() throws Exception {
		driver.launch();
		driver.tap("Find a physician");
	}

	/** Settles until the condition holds: a loader's fetch in the background may outlast one settle. */
	private void settleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			driver.settle();
		}
	}

	private void waitForText(final String text) throws Exception {
		settleUntil(() -> driver.findText(text) != null);
	}

	private String waitForToast() throws Exception {
		settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the spinner entry with this text, as the user does from its drop-down. */
	private void pick(int spinnerId, final String text) throws Exception {
		final Spinner spinner = (Spinner) driver.activity().findViewById(spinnerId);
		settleUntil(() -> spinner.getCount() > 1);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				driver.settle();
				return;
			}
		}
		throw new AssertionError(text + " not in the spinner");
	}

	private Fragment shown() {
		return driver.controller.get().getSupportFragmentManager().findFragmentById(com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R.id.view_content);
	}

	private void back() {
		driver.activity().onBackPressed();
		driver.settle();
	}

	@Test
	public void searchBySpecialtyThenDetailThenFavourite() throws Exception {
		openSearch();
		pick(R.id.specialtySpinner, "Cardiology");
		driver.tap("Search");
		waitForText("Anna Berg, MD");
		List<String> list = driver.visibleTexts();
		assertTrue(list.toString(), list.containsAll(Arrays.asList("B", "Anna Berg, MD", "H", "Gus Hale, MD")));
		assertFalse(list.toString(), list.contains("Carl Dorn, MD"));

		driver.tap("Anna Berg, MD");
		waitForText("Anna M. Berg, MD");
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Anna M. Berg, MD", "Specialty: Cardiology", "555-0110")));
		shadowOf(driver.activity()).clickMenuItem(PhysicianDetailFragment.FAVORITE_ITEM);
		driver.settle();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

		back();
		back();
		driver.tap("Favorites");
		waitForText("Anna Berg");
		assertTrue(shown() instanceof FavoritesListFragment);
		assertTrue(driver.visibleTexts().contains("Anna Berg"));
		assertFalse(driver.visibleTexts().contains("Gus Hale"));
	}

	@Test
	public void searchWithNoMatchSaysSoAndStaysOnTheForm() throws Exception {
		openSearch();
		((EditText) driver.activity().findViewById(R.id.lastNameEditText)).setText("Zed");
		driver.tap("Search");

		assertEquals("No physicians were found.", waitForToast());
		assertTrue(shown() instanceof SearchFragment);
	}

	@Test
	public void searchNearMeListsTheNearestCityFirstWithDistances() throws Exception {
		// the phone stands at Dr Hale's office in Riverton; Dr Berg's is in Springfield
		LocationManager manager = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.1190);
		here.setLongitude(-75.0800);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		openSearch();
		pick(R.id.specialtySpinner, "Cardiology");
		driver.tap("Search Near Me");
		waitForText("Riverton");

		List<String> texts = driver.visibleTexts();
		int riverton = texts.indexOf("Riverton");
		assertTrue(texts.toString(), riverton >= 0);
		assertEquals(Arrays.asList("Riverton", "Gus Hale, MD", "Cardiology", "0 mi", "Springfield", "Anna Berg, MD", "Cardiology", "7.49 mi"),
				texts.subList(riverton, riverton + 8));
	}

	@Test
	public void detailWithAnEmptyAnswerShowsAnErrorAndSurvivesAResume() throws Exception {
		openSearch();
		// a record the directory does not know: the detail service answers []
		((SearchFragment) shown()).loadDetailView(99);
		assertEquals("This physician could not be loaded.", waitForToast());

		driver.controller.pause().resume();
		driver.settle();
		assertTrue(shown() instanceof PhysicianDetailFragment);
		assertTrue(driver.visibleTexts().contains("Click to add notes"));
	}
}
