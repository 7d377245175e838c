/*
 * Drives the app through AppDriver to check the RSS news module. Opening it lists each feed item's
 * title and date in the content container. Tapping an item swaps in a detail fragment for that
 * item alone. A feed that can no longer be parsed leaves the items stored earlier in place.
 */
package com.lormeno.mobileapp.modules.lists.rssfeed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RssFeedModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		// close stops the back office and deletes any copied data folder, so the next test starts
		// from the served defaults.
		driver.close();
	}

	@Test
	public void newsFeedListsTheItemsOfTheServedFeedAndOpensOne() throws Exception {
		driver.launch();
		driver.tap("News (RSS)");

		assertTrue(driver.module() instanceof RssFeedModule);
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof RssFeedListFragment);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Flu shots this autumn", "Mon, 06 Oct 2025 09:30:00 +0000",
				"Open day for families", "Sat, 08 Nov 2025 10:00:00 +0000")));

		driver.tap("Open day for families");
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof SmartDetailViewFragment);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Open day for families", "Sat, 08 Nov 2025 10:00:00 +0000",
				"Meet our team on Saturday: games and check-ups for children.", "Read more")));
		assertFalse(driver.visibleTexts().contains("Flu shots this autumn"));
	}

	@Test
	public void aMalformedFeedKeepsTheStoredItems() throws Exception {
		// Copying the back-office data lets the test rewrite the served feed file, and the copy is
		// served until close.
		File feed = new File(driver.copyBackOfficeData(), "files/feeds/news.rss");
		String rss = FileUtils.readFileToString(feed, StandardCharsets.UTF_8);

		driver.launch();
		driver.tap("News (RSS)");
		// The first visit fetches and stores the items, and going back makes the second tap fetch
		// the rewritten file.
		driver.back();
		// Cutting the text at the first closing item tag leaves an unterminated document that
		// cannot parse.
		FileUtils.writeStringToFile(feed, rss.substring(0, rss.indexOf("</item>")), StandardCharsets.UTF_8);
		driver.tap("News (RSS)");

		assertFalse(driver.visibleTexts().contains("No news in the feed."));
		// Table "117" still holding rows shows the failed parse did not clear what the first visit
		// stored.
		assertFalse(new ListDataTable(AppDriver.app(), "117").isEmptyOrNotExists());
	}
}
