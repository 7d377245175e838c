/*
 * Robolectric tests of the News list module, which shows rows from the back office's news.xml
 * split into classes. The tests check tabs and detail pages, a stored table whose columns differ
 * from the config, the intents each detail button hands to the phone, Refine and Search filtering,
 * Refresh with a changed, failing or empty download, and a module config that cannot be
 * downloaded. titles() narrows the screen's texts to the known news titles while keeping their
 * screen order, so the order in which rows are listed can be checked.
 */
package com.lormeno.mobileapp.modules.lists.listcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListContentModuleTest {

	/**
	 * The four news titles. The Events tab lists the second and fourth, Services the first and
	 * third.
	 */
	private static final String[] TITLES = { "Flu shots this autumn", "Open day for families",
			"Vaccines for school children", "Healthy ageing talk" };

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** The news titles shown, in screen order. */
	private List<String> titles() {
		// retainAll keeps the screen order and drops every text that is not a news title.
		List<String> shown = new ArrayList<String>(driver.visibleTexts());
		shown.retainAll(Arrays.asList(TITLES));
		return shown;
	}

	private void openNews() throws Exception {
		driver.launch();
		driver.tap("News list");
	}

	@Test
	public void newsListShowsTheRowsOfTheChosenClassAndOpensOne() throws Exception {
		openNews();

		// The list opens on Events, so only its two titles show until Services is tapped.
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Events", "Services")));
		assertEquals(Arrays.asList("Open day for families", "Healthy ageing talk"), titles());

		driver.tap("Services");
		assertEquals(Arrays.asList("Flu shots this autumn", "Vaccines for school children"), titles());
		// The selected class tab's text turns white.
		assertEquals(Color.WHITE, driver.findText("Services").getCurrentTextColor());

		driver.tap("Flu shots this autumn");
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Flu shots this autumn", "2025/10/06 09:30",
				"Walk in for your flu shot from October.", "555-0100", "vaccines@example.org", "1 Main St, Springfield")));
		// The detail body is a WebView, the first child of the view tagged "body". Its loaded HTML
		// must set the text colour to black.
		ViewGroup body = (ViewGroup) driver.activity().getWindow().getDecorView().findViewWithTag("body");
		assertTrue(shadowOf((WebView) body.getChildAt(0)).getLastLoadData().data.contains(" color:#000000;"));
	}

	@Test
	public void anEmptyStoredTableWithOtherColumnsTakesTheConfiguredOnes() throws Exception {
		// Creates an empty table for list "113" with only a title column before launch. Opening
		// the list must still show rows, so the configured columns take its place.
		new ListDataTable(AppDriver.app(), "113").createTableIfNotExists(
				new JSONArray("[{\"col_name\": \"title\", \"code\": \"/items/item/title\", \"datatype\": \"text_label\"}]"));

		openNews();

		assertEquals(Arrays.asList("Open day for families", "Healthy ageing talk"), titles());
	}

	@Test
	public void detailButtonsHandTheItemToThePhone() throws Exception {
		openNews();
		driver.tap("Services");
		driver.tap("Flu shots this autumn");
		// This call's result is dropped. Each later get(0) is read as the intent from the tap just
		// before it.
		driver.handedToPhone();

		driver.tap("Call us");
		// The detail shows "555-0100", but the dial URI carries digits only.
		assertEquals(Uri.parse("tel:5550100"), driver.handedToPhone().get(0).getData());
		driver.tap("Email us");
		assertEquals(Uri.parse("mailto:care@example.org"), driver.handedToPhone().get(0).getData());
		driver.tap("Directions");
		// Directions hand over the item's coordinates with four decimals as the destination
		// address.
		assertEquals("http://maps.google.com/maps?daddr=40.0150,-75.1350", driver.handedToPhone().get(0).getDataString());
		driver.tap("Listen");
		Intent audio = driver.handedToPhone().get(0);
		assertEquals("http://127.0.0.1:8642/files/news/flu-shots.mp3 audio/*", audio.getDataString() + " " + audio.getType());
		driver.tap("Watch");
		assertEquals("video/*", driver.handedToPhone().get(0).getType());

		driver.tap("Add to calendar");
		Intent event = driver.handedToPhone().get(0);
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("Flu shots this autumn", event.getStringExtra(CalendarContract.Events.TITLE));
		// The calendar event lasts 3600000 ms, which is one hour from its start.
		assertEquals(3600000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		// the shared text loses its embedded image, which goes along as a file
		driver.tap("Share");
		// Settles until an activity has been started, since the share intent is not there right
		// after the tap.
		driver.settleUntil(() -> !driver.startedActivities.isEmpty());
		// The handed intent carries the actual send intent in EXTRA_INTENT, as a chooser does.
		Intent share = driver.handedToPhone().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("Flu shots this autumn", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(share.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("<img"));
		assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		driver.tap("Bookmark");
		// The bookmark button is found by its tag and must show as toggled after the tap.
		ComponentInterface bookmark = (ComponentInterface) driver.activity().getWindow().getDecorView().findViewWithTag("btn_bookmark");
		assertTrue(bookmark.isToggled());
		assertTrue(new SmartBookmarks((SmartActivityBase) driver.activity()).isBookmarked("113", "news-1"));

		driver.tap("Web site");
		assertTrue(driver.module() instanceof CustomTextModule);
	}

	@Test
	public void searchAndRefineFilterTheRows() throws Exception {
		openNews();

		driver.menu("Refine");
		// dialogTexts marks a checked box with [x] and an unchecked one with [ ]. Match any starts
		// checked and no audience is chosen.
		assertTrue(driver.dialogTexts().containsAll(Arrays.asList("Match any[x]", "Adults[ ]", "Children[ ]", "Families[ ]")));
		driver.tap("Adults");
		driver.tap("OK");
		// Of the two Events rows, only Healthy ageing talk is for adults.
		assertEquals(Arrays.asList("Healthy ageing talk"), titles());

		driver.menu("Refine");
		driver.tap("Children");
		driver.tap("OK");
		// With Match any, adding Children brings back Open day for families as well.
		assertEquals(Arrays.asList("Open day for families", "Healthy ageing talk"), titles());

		driver.menu("Refine");
		driver.tap("Match all");
		driver.tap("OK");
		// With Match all, no Events row is tagged for both adults and children.
		assertEquals(Arrays.asList(), titles());

		driver.menu("Refine");
		driver.tap("Clear");
		driver.tap("OK");
		// Clear drops the chosen audiences, so both Events rows return.
		assertEquals(2, titles().size());

		// search keywords must all be in an item's keywords
		driver.tap("Services");
		driver.menu("Search");
		driver.tap("children");
		driver.tap("OK");
		assertEquals(Arrays.asList("Vaccines for school children"), titles());

		driver.menu("Search");
		driver.tap("flu");
		driver.tap("OK");
		// After choosing flu, the Services list is empty, even though one of its titles mentions
		// flu.
		assertEquals(Arrays.asList(), titles());
	}

	@Test
	public void refreshShowsTheBackOfficesListAndKeepsTheRowsWhenTheDownloadFails() throws Exception {
		// The back office serves files from the copied folder, so rewriting news.xml changes what
		// the next Refresh downloads.
		File news = new File(driver.copyBackOfficeData(), "content/news.xml");
		String xml = FileUtils.readFileToString(news, StandardCharsets.UTF_8);
		openNews();
		assertEquals(2, titles().size());

		FileUtils.writeStringToFile(news, xml.replace("Healthy ageing talk", "Healthy ageing walk"), StandardCharsets.UTF_8);
		driver.menu("Refresh");
		assertTrue(driver.visibleTexts().contains("Healthy ageing walk"));

		// With the download failing, the restored file is never read and the renamed title stays
		// on screen.
		driver.backOffice.failNext("/content/news.xml", 404);
		FileUtils.writeStringToFile(news, xml, StandardCharsets.UTF_8);
		driver.menu("Refresh");
		assertTrue(driver.visibleTexts().contains("Healthy ageing walk"));

		// A feed with no items replaces the rows with the empty-list message.
		FileUtils.writeStringToFile(news, "<items/>", StandardCharsets.UTF_8);
		driver.menu("Refresh");
		assertTrue(driver.visibleTexts().contains("No news at the moment."));
	}

	@Test
	public void aModuleConfigThatCannotBeDownloadedKeepsTheHomeScreen() throws Exception {
		driver.launch();
		// Makes the module's config download fail, so the module cannot open. The app shows the
		// loader error toast and stays on the home screen.
		driver.backOffice.failNext("/modules/list.json", 404);

		driver.tap("News list");

		assertEquals(driver.activity().getString(R.string.module_loader_error), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.module() instanceof HomeScreenModule);
	}
}
