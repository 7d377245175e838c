package com.lormeno.mobileapp.modules.lists.socialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeModuleTest {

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
	public void videosListTheUploadsOfTheConfiguredUserAndPlayOne() throws Exception {
		screen.launch();
		screen.touch("Videos");

		assertTrue(screen.module() instanceof YouTubeModule);
		assertTrue(viewContent() instanceof YouTubeFragment);
		assertTrue(screen.texts().containsAll(Arrays.asList("A visit to the flu clinic", "2025-10-06T09:30:00.000Z",
				"Meet our team", "2025-11-08T10:00:00.000Z")));

		screen.touch("Meet our team");
		assertTrue(screen.texts().containsAll(Arrays.asList("Meet our team", "Our doctors and nurses introduce themselves.")));
		assertFalse(screen.texts().contains("A visit to the flu clinic"));
		screen.handedToPhone();

		screen.touch("Play");
		List<Intent> handed = screen.handedToPhone();
		assertEquals(1, handed.size());
		assertEquals(Intent.ACTION_VIEW, handed.get(0).getAction());
		assertEquals("https://www.youtube.com/watch?v=ExCare00002", handed.get(0).getDataString());
	}

	@Test
	public void anEmptyUploadsFeedShowsTheEmptyListView() throws Exception {
		mData = Files.createTempDirectory("backoffice-data").toFile();
		FileUtils.copyDirectory(new File("stubs/backoffice/data"), mData);
		System.setProperty("backoffice.data", mData.getPath());
		FileUtils.writeStringToFile(new File(mData, "files/youtube/examplecare/uploads"),
				"<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Uploads by examplecare</title></feed>", StandardCharsets.UTF_8);

		screen.launch();
		screen.touch("Videos");

		assertTrue(screen.texts().contains("No videos in the feed."));
		assertFalse(screen.texts().contains("Meet our team"));
	}

	private Object viewContent() {
		return screen.driver.controller.get().getSupportFragmentManager().findFragmentById(R.id.view_content);
	}
}
