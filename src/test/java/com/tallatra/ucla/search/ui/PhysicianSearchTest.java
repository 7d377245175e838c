/*
 * Exercises the physician search screens through AppDriver. A specialty search lists the matches
 * with initial-letter entries such as B and H, opens a detail and marks a favourite, which then
 * shows in the favourites list. A last-name search with no match toasts and stays on the form. A
 * near-me search from a fixed location groups results by city, nearest first, with distances. A
 * detail load that gets an empty answer toasts an error and keeps the detail fragment through a
 * pause and resume. The helpers call settleUntil so that texts, toasts and spinner entries exist
 * before the test reads them.
 */
package com.tallatra.ucla.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

	private void waitForText(final String text) throws Exception {
		driver.settleUntil(() -> driver.findText(text) != null);
	}

	private String waitForToast() throws Exception {
		driver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// ShadowToast keeps only the latest toast, so an earlier toast in the same test would also
		// end the wait.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the spinner entry with this text, as the user does from its drop-down. */
	private void pick(int spinnerId, final String text) throws Exception {
		final Spinner spinner = (Spinner) driver.activity().findViewById(spinnerId);
		// Waits until the spinner holds more than one entry before searching it.
		driver.settleUntil(() -> spinner.getCount() > 1);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Compares with equals against the item object itself, so the spinner's items must be
			// the display Strings. If no entry matches, an AssertionError naming the text fails
			// the test.
			if (text.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				driver.settle();
				return;
			}
		}
		throw new AssertionError(text + " not in the spinner");
	}

	@Test
	public void searchBySpecialtyThenDetailThenFavourite() throws Exception {
		openSearch();
		pick(R.id.specialtySpinner, "Cardiology");
		driver.tap("Search");
		waitForText("Anna Berg, MD");
		List<String> list = driver.visibleTexts();
		assertTrue(list.toString(), list.containsAll(Arrays.asList("B", "Anna Berg, MD", "H", "Gus Hale, MD")));
		// A physician outside this result must not be listed.
		assertFalse(list.toString(), list.contains("Carl Dorn, MD"));

		driver.tap("Anna Berg, MD");
		waitForText("Anna M. Berg, MD");
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Anna M. Berg, MD", "Specialty: Cardiology", "555-0110")));
		driver.menu("Favorite");
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

		driver.back();
		driver.back();
		driver.tap("Favorites");
		waitForText("Anna Berg");
		// The favourites list must replace the form in the view_content container. It must show
		// the favourite Anna Berg and must not show Gus Hale, who was never added.
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof FavoritesListFragment);
		assertTrue(driver.visibleTexts().contains("Anna Berg"));
		assertFalse(driver.visibleTexts().contains("Gus Hale"));
	}

	@Test
	public void searchWithNoMatchSaysSoAndStaysOnTheForm() throws Exception {
		openSearch();
		driver.type("Last name", "Zed");
		driver.tap("Search");

		// The empty result is reported only by the toast, and the form fragment must still be in
		// view_content.
		assertEquals("No physicians were found.", waitForToast());
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof SearchFragment);
	}

	@Test
	public void searchNearMeListsTheNearestCityFirstWithDistances() throws Exception {
		// the phone stands at Dr Hale's office in Riverton; Dr Berg's is in Springfield
		AppDriver.standAt(40.1190, -75.0800);
		openSearch();
		pick(R.id.specialtySpinner, "Cardiology");
		driver.tap("Search Near Me");
		waitForText("Riverton");

		List<String> texts = driver.visibleTexts();
		int riverton = texts.indexOf("Riverton");
		assertTrue(texts.toString(), riverton >= 0);
		// The eight texts after the Riverton header are city, name, specialty and distance for
		// each physician, nearest city first. Hale's distance is 0 mi because the phone stands at
		// his office. Berg in Springfield is at 7.49 mi.
		assertEquals(Arrays.asList("Riverton", "Gus Hale, MD", "Cardiology", "0 mi", "Springfield", "Anna Berg, MD", "Cardiology", "7.49 mi"),
				texts.subList(riverton, riverton + 8));
	}

	@Test
	public void detailWithAnEmptyAnswerShowsAnErrorAndSurvivesAResume() throws Exception {
		openSearch();
		// a record the directory does not know: the detail service answers []
		((SearchFragment) driver.fragmentIn(R.id.view_content)).loadDetailView(99);
		assertEquals("This physician could not be loaded.", waitForToast());

		// Pauses and resumes the same activity after the error. The detail fragment and its notes
		// prompt must still be shown afterwards.
		driver.controller.pause().resume();
		driver.settle();
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof PhysicianDetailFragment);
		assertTrue(driver.visibleTexts().contains("Click to add notes"));
	}
}
