package com.lormeno.mobileapp.modules.lists.rssfeed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.lists.ListScreen;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RssFeedModuleTest {

	private final ListScreen screen = new ListScreen();
	private File mData;

	@After
	public void tearDown() throws Exception {
		screen.driver.close();
		System.clearProperty("backoffice.data");
		if (mData != null) {
			FileUtils.deleteDirectory(mData);
		}
	}

	@Test
	public void newsFeedListsTheItemsOfTheServedFeedAndOpensOne() throws Exception {
		screen.launch();
		screen.touch("News (RSS)");

		assertTrue(screen.module() instanceof RssFeedModule);
		assertTrue(viewContent() instanceof RssFeedListFragment);
		assertTrue(screen.texts().containsAll(Arrays.asList("Flu shots this autumn", "Mon, 06 Oct 2025 09:30:00 +0000",
				"Open day for families", "Sat, 08 Nov 2025 10:00:00 +0000")));

		screen.touch("Open day for families");
		assertTrue(viewContent() instanceof SmartDetailViewFragment);
		assertTrue(screen.texts().containsAll(Arrays.asList("Open day for families", "Sat, 08 Nov 2025 10:00:00 +0000",
				"Meet our team on Saturday: games and check-ups for children.", "Read more")));
		assertFalse(screen.texts().contains("Flu shots this autumn"));
	}

	@Test
	public void aMalformedFeedShowsTheEmptyListView() throws Exception {
		mData = Files.createTempDirectory("backoffice-data").toFile();
		FileUtils.copyDirectory(new File("stubs/backoffice/data"), mData);
		System.setProperty("backoffice.data", mData.getPath());
		File feed = new File(mData, "files/feeds/news.rss");
		String rss = FileUtils.readFileToString(feed, StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(feed, rss.substring(0, rss.indexOf("</item>")), StandardCharsets.UTF_8);

		screen.launch();
		screen.touch("News (RSS)");

		assertTrue(screen.texts().contains("No news in the feed."));
		assertFalse(screen.texts().contains("Flu shots this autumn"));
	}

	private Object viewContent() {
		return screen.driver.controller.get().getSupportFragmentManager().findFragmentById(R.id.view_content);
	}
}
