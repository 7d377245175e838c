/*
 * Checks how downloaded content XML becomes rows of ContentValues, picked out by the field XPaths
 * in a module config. The rows helper starts the driver's back office, saves a config from the
 * stub folder under module id "900", and lets ContentDataWrapper fetch the config's sourceURL and
 * parse it. One test reads the plain list fields; the other shows that prefixed XPaths match only
 * when the config lists their namespaces.
 */
package com.lormeno.mobileapp.content_xml;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ContentDataWrapper;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Content XML to rows, by the module config's XPaths, as ContentDownloadService has them parsed. */
@RunWith(RobolectricTestRunner.class)
public class ListXmlParserTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private List<ContentValues> rows(JSONObject config) throws Exception {
		// The back office must be serving before the wrapper downloads from sourceURL, and the
		// config is saved under the same id "900" that the wrapper is given.
		driver.startBackOffice();
		ModuleConfigJsonPrefs.saveConfigJsonString(AppDriver.app(), "900", config.toString());
		return new ContentDataWrapper(AppDriver.app(), "900", config.getString("sourceURL")).getDownloadedContents();
	}

	private static JSONObject config(String module) throws Exception {
		// The path is relative to the working directory, so these tests expect to run where the
		// stubs folder lives.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backoffice/data/modules", module)), StandardCharsets.UTF_8));
	}

	/**
	 * Gives one value per row, in row order; a row without the column adds null.
	 */
	private static List<String> column(List<ContentValues> rows, String column) {
		List<String> values = new ArrayList<String>();
		for (ContentValues row : rows) {
			values.add(row.getAsString(column));
		}
		return values;
	}

	@Test
	public void itemsBecomeRowsByTheFieldXPaths() throws Exception {
		List<ContentValues> rows = rows(config("list.json"));

		assertEquals(Arrays.asList("news-1", "news-2", "news-3", "news-4"), column(rows, "guid"));
		ContentValues third = rows.get(2);
		assertEquals("Vaccines for school children", third.getAsString("title"));
		assertEquals("vaccine children", third.getAsString("keyword"));
		assertEquals("Services; Children", third.getAsString("classification"));
		assertEquals("<p>Bring your child's vaccination card.</p>", third.getAsString("body"));
	}

	@Test
	public void prefixedXPathsResolveThroughTheConfigsNamespaces() throws Exception {
		JSONObject config = config("locations.json");
		List<ContentValues> rows = rows(config);
		assertEquals(Arrays.asList("Main Street clinic", "Riverton clinic", "Lakeside family practice"), column(rows, "name"));
		assertEquals(Arrays.asList("loc-main", "loc-riverton", "loc-lakeside"), column(rows, "guid"));
		// Column names come from the config, so their case matters ("Latitude" here), and the
		// value stays the text found in the XML.
		assertEquals("39.9520", rows.get(2).getAsString("Latitude"));

		// without the namespaces the prefixes resolve to nothing, and no item is found
		config.getJSONObject("content_item_meta").put("namespaces", new JSONArray());
		// The same config object is changed and saved again under "900", so this call parses with
		// the emptied namespace list.
		assertEquals(0, rows(config).size());
	}
}
