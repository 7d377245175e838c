package com.lormeno.mobileapp.modules.lists.listcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.lists.ListScreen;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListContentModuleTest {

	private static final String[] TITLES = { "Flu shots this autumn", "Open day for families",
			"Vaccines for school children", "Healthy ageing talk" };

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

	/** The news titles shown, in screen order. */
	private List<String> titles() {
		List<String> shown = new ArrayList<String>(screen.texts());
		shown.retainAll(Arrays.asList(TITLES));
		return shown;
	}

	private void openNews() throws Exception {
		screen.launch();
		screen.touch("News list");
	}

	@Test
	public void newsListShowsTheRowsOfTheChosenClassAndOpensOne() throws Exception {
		openNews();

		assertTrue(screen.texts().containsAll(Arrays.asList("Events", "Services")));
		assertEquals(Arrays.asList("Open day for families", "Healthy ageing talk"), titles());

		screen.touch("Services");
		assertEquals(Arrays.asList("Flu shots this autumn", "Vaccines for school children"), titles());
		assertEquals(Color.WHITE, screen.driver.findText("Services").getCurrentTextColor());

		screen.touch("Flu shots this autumn");
		assertTrue(screen.texts().containsAll(Arrays.asList("Flu shots this autumn", "2025/10/06 09:30",
				"Walk in for your flu shot from October.", "555-0100", "vaccines@example.org", "1 Main St, Springfield")));
	}

	@Test
	public void detailButtonsHandTheItemToThePhone() throws Exception {
		openNews();
		screen.touch("Services");
		screen.touch("Flu shots this autumn");
		screen.handedToPhone();

		screen.touch("Call us");
		assertEquals(Uri.parse("tel:5550100"), screen.handedToPhone().get(0).getData());
		screen.touch("Email us");
		assertEquals(Uri.parse("mailto:care@example.org"), screen.handedToPhone().get(0).getData());
		screen.touch("Directions");
		assertEquals("http://maps.google.com/maps?daddr=40.0150,-75.1350", screen.handedToPhone().get(0).getDataString());
		screen.touch("Listen");
		Intent audio = screen.handedToPhone().get(0);
		assertEquals("http://127.0.0.1:8642/files/news/flu-shots.mp3 audio/*", audio.getDataString() + " " + audio.getType());
		screen.touch("Watch");
		assertEquals("video/*", screen.handedToPhone().get(0).getType());

		screen.touch("Add to calendar");
		Intent event = screen.handedToPhone().get(0);
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("Flu shots this autumn", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(3600000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		// the shared text loses its embedded image, which goes along as a file
		screen.touch("Share");
		for (int i = 0; i < 50 && screen.driver.startedActivities.isEmpty(); i++) {
			Thread.sleep(50);
			screen.settle();
		}
		Intent share = screen.handedToPhone().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("Flu shots this autumn", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(share.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("<img"));
		assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		screen.touch("Bookmark");
		ComponentInterface bookmark = (ComponentInterface) screen.driver.activity().getWindow().getDecorView().findViewWithTag("btn_bookmark");
		assertTrue(bookmark.isToggled());
		assertTrue(new SmartBookmarks((SmartActivityBase) screen.driver.activity()).isBookmarked("113", "news-1"));

		screen.touch("Web site");
		assertTrue(screen.module() instanceof CustomTextModule);
	}

	@Test
	public void searchAndRefineFilterTheRows() throws Exception {
		openNews();

		screen.menu(R.id.options_menu_item_list_refine);
		assertTrue(screen.dialogTexts().containsAll(Arrays.asList("Match any[x]", "Adults[ ]", "Children[ ]", "Families[ ]")));
		screen.inDialog("Adults", "OK");
		assertEquals(Arrays.asList("Healthy ageing talk"), titles());

		screen.menu(R.id.options_menu_item_list_refine);
		screen.inDialog("Children", "OK");
		assertEquals(Arrays.asList("Open day for families", "Healthy ageing talk"), titles());

		screen.menu(R.id.options_menu_item_list_refine);
		screen.inDialog("Match all", "OK");
		assertEquals(Arrays.asList(), titles());

		screen.menu(R.id.options_menu_item_list_refine);
		screen.inDialog("Clear", "OK");
		assertEquals(2, titles().size());

		// search keywords must all be in an item's keywords
		screen.touch("Services");
		screen.menu(R.id.options_menu_item_list_search);
		screen.inDialog("children", "OK");
		assertEquals(Arrays.asList("Vaccines for school children"), titles());

		screen.menu(R.id.options_menu_item_list_search);
		screen.inDialog("flu", "OK");
		assertEquals(Arrays.asList(), titles());
	}

	@Test
	public void refreshShowsTheBackOfficesListAndKeepsTheRowsWhenTheDownloadFails() throws Exception {
		mData = Files.createTempDirectory("backoffice-data").toFile();
		FileUtils.copyDirectory(new File("stubs/backoffice/data"), mData);
		System.setProperty("backoffice.data", mData.getPath());
		File news = new File(mData, "content/news.xml");
		String xml = FileUtils.readFileToString(news, StandardCharsets.UTF_8);
		openNews();
		assertEquals(2, titles().size());

		FileUtils.writeStringToFile(news, xml.replace("Healthy ageing talk", "Healthy ageing walk"), StandardCharsets.UTF_8);
		screen.menu(R.id.options_menu_item_list_refresh);
		assertTrue(screen.texts().contains("Healthy ageing walk"));

		screen.driver.backOffice.failNext("/content/news.xml", 404);
		FileUtils.writeStringToFile(news, xml, StandardCharsets.UTF_8);
		screen.menu(R.id.options_menu_item_list_refresh);
		assertTrue(screen.texts().contains("Healthy ageing walk"));

		FileUtils.writeStringToFile(news, "<items/>", StandardCharsets.UTF_8);
		screen.menu(R.id.options_menu_item_list_refresh);
		assertTrue(screen.texts().contains("No news at the moment."));
	}

	@Test
	public void aModuleConfigThatCannotBeDownloadedKeepsTheHomeScreen() throws Exception {
		screen.launch();
		screen.driver.backOffice.failNext("/modules/list.json", 404);

		screen.touch("News list");

		assertEquals(screen.driver.activity().getString(R.string.module_loader_error), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.module() instanceof HomeScreenModule);
	}
}
