/*
 * Checks the start-up conversion of an old database file. Without the file, launching creates none
 * and leaves the bookmarks empty. With a file holding bookmarks, selected items and list items, a
 * second launch copies them into the current tables and drops the old tables. The old file is
 * built by hand with SQLiteDatabase, and the driver is closed and relaunched so the splash runs
 * again.
 */
package com.lormeno.mobileapp.database.conveters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.database.SmartDbOpenHelper;
import com.lormeno.mobileapp.database.tables.BookmarksDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OldDatabaseConversionTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void theSplashCopiesAnOldDatabaseIntoTodaysTablesWhenThereIsOne() throws Exception {
		Context app = AppDriver.app();
		// Only the path is looked up here; the file itself is not created.
		File old = app.getDatabasePath(TableConverterBase.OLD_DATABASE_NAME);

		// without an old database the start makes none and converts nothing
		driver.launch();
		assertFalse(old.exists());
		assertTrue(BookmarksDataTable.getInstance(app).isEmptyOrNotExists());

		// an older version's bookmarks (list 113), selected items (picks 119) and own list (mylist 109)
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
		// Set to 1, the same version the SmartDbOpenHelper at the end opens the file with.
		db.setVersion(1);
		db.execSQL("CREATE TABLE Bookmarks (mboid TEXT, id TEXT)");
		// The second bookmark has an empty id, and only one bookmark is expected after the copy,
		// so that one is not carried over.
		db.execSQL("INSERT INTO Bookmarks VALUES ('113', 'news-1'), ('113', '')");
		db.execSQL("CREATE TABLE SelectedItems_119 (id TEXT)");
		db.execSQL("INSERT INTO SelectedItems_119 VALUES ('pick-1')");
		db.execSQL("CREATE TABLE ListItems_109 (id TEXT, createdDate INTEGER, classification TEXT, keyword TEXT, soln1 TEXT)");
		// createdDate 1500000000000 must come back as update_time_millis in the new list table,
		// and soln1 keeps its name.
		db.execSQL("INSERT INTO ListItems_109 VALUES ('item-1', 1500000000000, 'c1', 'milk', 'Buy milk')");
		db.close();
		// Closing and launching again runs the splash a second time, and this time it finds the
		// old file.
		tearDown();
		driver.launch();

		BookmarksDataTable bookmarks = BookmarksDataTable.getInstance(app);
		assertTrue(bookmarks.isBookmarkItemExist("113", "news-1"));
		// Null selection arguments count every bookmark row, not only those of list 113.
		assertEquals(1, bookmarks.getContentValues(null, null, null, null).size());
		assertTrue(new USILDataTable(app, "119").isItemExist("pick-1"));
		ArrayList<ContentValues> items = new ListDataTable(app, "109").getContentValuesByColumn("guid", new String[] { "item-1" }, null);
		assertEquals("Buy milk", items.get(0).getAsString("soln1"));
		assertEquals("1500000000000", items.get(0).getAsString("update_time_millis"));
		// the old tables are dropped, so a later start copies nothing twice
		ArrayList<String> left = new SmartDbOpenHelper(app, TableConverterBase.OLD_DATABASE_NAME, 1).getTableNames();
		assertFalse(left.toString(), left.contains("Bookmarks") || left.contains("SelectedItems_119") || left.contains("ListItems_109"));
	}
}
