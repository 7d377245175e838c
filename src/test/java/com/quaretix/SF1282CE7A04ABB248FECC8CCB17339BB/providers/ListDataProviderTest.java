/*
 * Checks that the list content providers answer queries from data the app stored. Before launch a
 * provider query gives null. After the News list is opened, ListDataProvider1 and
 * ListDataProvider2 must both return the rows whose keyword contains vaccine, and
 * ClassificationsProvider2 must return the classifications whose parentId is news.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListDataProviderTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/**
	 * Reads one column from every remaining row, then closes the cursor. A missing column throws
	 * rather than yielding null.
	 */
	private static List<String> column(Cursor cursor, String column) {
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void providersServeTheStoredListRowsOfTheirTable() throws Exception {
		ContentResolver resolver = AppDriver.app().getContentResolver();
		assertNull(resolver.query(ListDataProvider1.CONTENT_URI, null, null, null, null));
		driver.launch();
		driver.tap("News list");

		// Both providers read through these static setters on their base classes. This points them
		// at the tables for id 113, which the News list screen is expected to have filled.
		ListDataProviderBase.setDataTable(new ListDataTable(AppDriver.app(), "113"));
		ClassificationsProviderBase.setClassificationsTable(new ClassificationsTable(AppDriver.app(), "113"));

		for (Uri uri : Arrays.asList(ListDataProvider1.CONTENT_URI, ListDataProvider2.CONTENT_URI)) {
			// Both URIs must give the same two guids in guid order, because both read the one
			// table set on the shared base.
			assertEquals(Arrays.asList("news-1", "news-3"),
					column(resolver.query(uri, null, "keyword LIKE ?", new String[] { "%vaccine%" }, "guid"), "guid"));
		}
		assertEquals(Arrays.asList("Events", "Services"),
				column(resolver.query(ClassificationsProvider2.CONTENT_URI, new String[] { "name" }, "parentId = ?", new String[] { "news" }, "name"), "name"));
	}
}
