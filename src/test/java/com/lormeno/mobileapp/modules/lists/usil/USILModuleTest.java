/*
 * Exercises the picks module, where the user adds items from source lists grouped in folders and
 * removes them again. The pick helper goes Add, folder, item, Save and leaves the user on the
 * item's detail, three back presses deep, which backToPicks unwinds. Whether Save or Delete shows
 * in the options menu tells whether an item is already picked. The tests cover removal from the
 * detail and by a confirmed long press, refusal of a duplicate, and a stored pick whose source
 * item no longer exists.
 */
package com.lormeno.mobileapp.modules.lists.usil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class USILModuleTest {

	/**
	 * Text the picks list shows when it has nothing to list.
	 */
	private static final String EMPTY = "No picks yet: choose Add in the menu.";

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** Whether the options menu shows the item with this title. */
	private boolean menuShows(String title) {
		// Reads the options menu Robolectric recorded for the app's activity, and an absent title
		// counts as not shown.
		Menu menu = shadowOf(driver.activity()).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i).isVisible();
			}
		}
		return false;
	}

	/** Opens the source list of the folder, then the item, and saves it to the picks. */
	private void pick(String folder, String item) {
		driver.menu("Add");
		driver.tap(folder);
		driver.tap(item);
		// Save showing before and Delete showing after is what confirms the item moved into the
		// picks.
		assertTrue(menuShows("Save"));
		driver.menu("Save");
		assertTrue(menuShows("Delete"));
	}

	/** Back from an item's detail, past its source list and folders, to the picks. */
	private void backToPicks() {
		driver.back();
		driver.back();
		driver.back();
	}

	/**
	 * Climbs from the matched label up to its ListView row, long-presses the row's last child
	 * rather than the label, and settles so the confirm dialog is up.
	 */
	private void longPress(String text) {
		View view = driver.findText(text);
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		ViewGroup row = (ViewGroup) view;
		row.getChildAt(row.getChildCount() - 1).performLongClick();
		driver.settle();
	}

	@Test
	public void itemsPickedFromTheSourceListAreShownAndRemoved() throws Exception {
		driver.launch();
		driver.tap("My picks");
		assertTrue(driver.visibleTexts().contains(EMPTY));

		driver.menu("Add");
		assertTrue(driver.visibleTexts().containsAll(List.of("Fitness", "Nutrition")));
		driver.tap("Fitness");
		List<String> fitness = driver.visibleTexts();
		assertTrue(fitness.containsAll(List.of("Yoga for beginners", "Pilates")));
		assertFalse(fitness.contains("Healthy cooking"));
		// Two back presses return from the Fitness list past the folder list to the picks.
		driver.back();
		driver.back();

		pick("Fitness", "Pilates");
		backToPicks();
		pick("Nutrition", "Healthy cooking");
		backToPicks();
		List<String> picks = driver.visibleTexts();
		assertTrue(picks.containsAll(List.of("Pilates", "Healthy cooking")));
		assertFalse(picks.contains("Yoga for beginners"));

		// a pick's detail removes it
		driver.tap("Pilates");
		assertTrue(driver.visibleTexts().contains("Wednesdays 7 pm, core strength."));
		driver.menu("Delete");
		assertTrue(menuShows("Save"));
		driver.back();
		picks = driver.visibleTexts();
		assertTrue(picks.contains("Healthy cooking"));
		assertFalse(picks.contains("Pilates"));

		// so does a confirmed long press in the list
		longPress("Healthy cooking");
		driver.tap("OK");
		assertTrue(driver.visibleTexts().contains(EMPTY));
		assertTrue(new USILDataTable(driver.activity(), "119").isEmpty());
	}

	@Test
	public void anItemAlreadyPickedIsNotOfferedAgainAndListedOnce() throws Exception {
		driver.launch();
		driver.tap("My picks");
		pick("Fitness", "Pilates");
		// One back press returns to the Fitness source list, so the tap below opens Pilates from
		// there, where its menu must offer Delete and not Save.
		driver.back();

		driver.tap("Pilates");
		assertFalse(menuShows("Save"));
		assertTrue(menuShows("Delete"));
		backToPicks();
		// A count of exactly one shows saving the same item did not list it twice.
		assertEquals(1, Collections.frequency(driver.visibleTexts(), "Pilates"));
	}

	@Test
	public void anEmptySourceListLeavesNoPicksAndNothingToAdd() throws Exception {
		// An empty items element leaves every folder of the source content without items.
		FileUtils.writeStringToFile(new File(driver.copyBackOfficeData(), "content/picks.xml"), "<items/>", StandardCharsets.UTF_8);
		// picked before the back office emptied its list
		new USILDataTable(AppDriver.app(), "119").insert("119", "class-2");

		driver.launch();
		driver.tap("My picks");
		// The stored pick has no matching source item, so the list still reads as empty.
		assertTrue(driver.visibleTexts().contains(EMPTY));

		driver.menu("Add");
		driver.tap("Fitness");
		// Only the title remains after opening Fitness, so the empty folder offers nothing to add.
		assertEquals(List.of("My picks"), driver.visibleTexts());
	}
}
