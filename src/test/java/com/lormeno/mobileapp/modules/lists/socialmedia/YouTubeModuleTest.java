/*
 * Checks the video module against the served uploads feed. The list shows each video's title and
 * timestamp, and tapping one opens a detail with its description and no other video. Play then
 * hands the phone a single VIEW intent for the video's watch URL. A feed with no entries must show
 * the empty-list text.
 */
package com.lormeno.mobileapp.modules.lists.socialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void videosListTheUploadsOfTheConfiguredUserAndPlayOne() throws Exception {
		driver.launch();
		driver.tap("Videos");

		assertTrue(driver.module() instanceof YouTubeModule);
		assertTrue(driver.fragmentIn(R.id.view_content) instanceof YouTubeFragment);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("A visit to the flu clinic", "2025-10-06T09:30:00.000Z",
				"Meet our team", "2025-11-08T10:00:00.000Z")));

		driver.tap("Meet our team");
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Meet our team", "Our doctors and nurses introduce themselves.")));
		assertFalse(driver.visibleTexts().contains("A visit to the flu clinic"));
		// Drains the intents recorded so far, so the next call returns only what Play starts.
		driver.handedToPhone();

		driver.tap("Play");
		// handedToPhone returns and clears the activity starts that settle collected from
		// Robolectric.
		List<Intent> handed = driver.handedToPhone();
		assertEquals(1, handed.size());
		assertEquals(Intent.ACTION_VIEW, handed.get(0).getAction());
		assertEquals("https://www.youtube.com/watch?v=ExCare00002", handed.get(0).getDataString());
	}

	@Test
	public void anEmptyUploadsFeedShowsTheEmptyListView() throws Exception {
		// A feed with a title but no entry elements gives the module zero videos to list.
		FileUtils.writeStringToFile(new File(driver.copyBackOfficeData(), "files/youtube/examplecare/uploads"),
				"<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Uploads by examplecare</title></feed>", StandardCharsets.UTF_8);

		driver.launch();
		driver.tap("Videos");

		assertTrue(driver.visibleTexts().contains("No videos in the feed."));
		assertFalse(driver.visibleTexts().contains("Meet our team"));
	}
}
