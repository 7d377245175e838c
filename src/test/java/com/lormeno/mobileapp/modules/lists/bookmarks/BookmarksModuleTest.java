/*
 * Robolectric tests of the Bookmarks module. Bookmarks are made either through an item's Bookmark
 * button or written straight through SmartBookmarks with a module id and an item guid. The tests
 * then check how bookmarks are grouped under each list's title, how an item opens, which rows are
 * left out, and how a long press deletes one item or a whole group. Going back to the home screen
 * is a loop of up to four Back presses that stops once "Bookmarks" is visible.
 */
package com.lormeno.mobileapp.modules.lists.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarksModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void aBookmarkMadeInAListShowsInBookmarksAndOpensItsItem() throws Exception {
		driver.launch();
		driver.tap("News list");
		driver.tap("Open day for families");
		driver.tap("Bookmark");
		// back through the detail and the classes to the home screen
		for (int i = 0; i < 4 && driver.findText("Bookmarks") == null; i++) {
			driver.back();
		}

		// The screen shows the group title, then the item's title and summary, then the action bar
		// title.
		driver.tap("Bookmarks");
		// grouped under the title of the list module
		assertEquals(Arrays.asList("News list", "Open day for families", "Meet our team on Saturday.", "Bookmarks"), driver.visibleTexts());

		driver.tap("Open day for families");
		// Opening a bookmark hands the list module the item's guid under key_guid. "news-2" is the
		// guid of Open day for families.
		Fragment module = driver.module();
		assertTrue(module instanceof ListContentModule);
		assertEquals("news-2", module.getArguments().getString("key_guid"));
		assertTrue(driver.visibleTexts().contains("Meet our team on Saturday."));
	}

	@Test
	public void aLongPressAsksToDeleteTheRowAndOpensNothing() throws Exception {
		driver.launch();
		driver.tap("News list");
		driver.tap("Open day for families");
		driver.tap("Bookmark");
		// The cap of four ends the loop even if Bookmarks never shows, so a broken Back path makes
		// the later tap fail rather than hang.
		for (int i = 0; i < 4 && driver.findText("Bookmarks") == null; i++) {
			driver.back();
		}
		driver.tap("Bookmarks");
		// Kept so that assertSame can prove the long press and the delete both stay on this
		// screen.
		Fragment bookmarks = driver.module();

		driver.longPress("Open day for families");
		assertEquals(Arrays.asList("Confirm", "Delete this item?", "Cancel", "OK"), driver.visibleTexts());
		assertSame(bookmarks, driver.module());

		driver.tap("OK");
		assertSame(bookmarks, driver.module());
		// findText gives null when no view shows the text.
		assertEquals(null, driver.findText("Open day for families"));
		assertEquals("Bookmarks", driver.activity().getActionBar().getTitle().toString());
	}

	@Test
	public void bookmarksOfItemsGoneFromTheirListAreLeftOut() throws Exception {
		driver.launch();
		// Opens each module once and returns home before the bookmarks are written directly.
		for (String module : new String[] { "News list", "Records" }) {
			driver.tap(module);
			for (int i = 0; i < 4 && driver.findText("Bookmarks") == null; i++) {
				driver.back();
			}
		}
		SmartBookmarks bookmarks = new SmartBookmarks((SmartActivityBase) driver.activity());
		// Bookmarks are keyed by module id and item guid. "110" is the Records table and "113" the
		// news list.
		bookmarks.insertBookmark("110", "rec-1");
		bookmarks.insertBookmark("110", "rec-2");
		bookmarks.insertBookmark("113", "news-1");
		// Removing both Records rows leaves two bookmarks that point at nothing. The expected
		// screen shows neither those items nor a Records group title.
		new FlexModuleDataTable(AppDriver.app(), "110").deleteSelection("guid", new String[] { "rec-1", "rec-2" });

		driver.tap("Bookmarks");

		assertEquals(Arrays.asList("News list", "Flu shots this autumn", "Walk in for your flu shot from October.", "Bookmarks"),
				driver.visibleTexts());
	}

	@Test
	public void aLongPressOnAGroupTitleDeletesTheWholeGroup() throws Exception {
		driver.launch();
		driver.tap("News list");
		for (int i = 0; i < 4 && driver.findText("Bookmarks") == null; i++) {
			driver.back();
		}
		SmartBookmarks bookmarks = new SmartBookmarks((SmartActivityBase) driver.activity());
		bookmarks.insertBookmark("113", "news-1");
		bookmarks.insertBookmark("113", "news-2");
		driver.tap("Bookmarks");
		// an item's delete asked for and cancelled first
		driver.longPress("Open day for families");
		// Cancel must leave both items in place before the group delete is tried.
		driver.tap("Cancel");

		// A long press on the group title asks about the group, and OK removes every bookmark
		// under it.
		driver.longPress("News list");
		assertEquals(Arrays.asList("Confirm", "Delete this group?", "Cancel", "OK"), driver.visibleTexts());
		driver.tap("OK");
		assertEquals(null, driver.findText("Flu shots this autumn"));
		assertEquals(null, driver.findText("Open day for families"));
	}
}
