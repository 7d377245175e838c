/*
 * Checks the web applet module. Tapping it downloads the applet zip, unpacks it under applets/120
 * in the app's files folder, stores version 2.0 in the applet prefs, and loads index.html into a
 * WebView that has the MOST JavaScript interface. Reopening after the unpacked folder is deleted
 * must unpack again from the stored copy, with one applet request in all. A hand-built zip checks
 * that ZipUtils refuses an entry climbing out of its target folder.
 */
package com.lormeno.mobileapp.modules.webapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.utilities.ZipUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebAppletTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private File appletDir() {
		return new File(driver.activity().getFilesDir(), "applets/120");
	}

	/** The applet shown: its page file, after checking the WebView loads it with the code's interface. */
	private File shownPage() {
		ShadowWebView web = shadowOf((WebView) driver.activity().findViewById(R.id.generic_webpage));
		// The page script calls MOST, so the interface must be registered under exactly that name.
		assertTrue(web.getJavascriptInterface("MOST") instanceof WebAppletFragment.WebAppInterface);
		File page = new File(appletDir(), "index.html");
		assertEquals("file:///" + page.getPath(), web.getLastLoadedUrl());
		return page;
	}

	@Test
	public void appletIsDownloadedUnzippedAndShown() throws Exception {
		driver.launch();
		driver.tap("Web applet");

		assertTrue(driver.module() instanceof WebAppletModule);
		String page = FileUtils.readFileToString(shownPage(), StandardCharsets.UTF_8);
		assertTrue(page.contains("MOST.showToast"));
		assertTrue(new File(appletDir(), "css/applet.css").isFile());
		assertTrue(new File(appletDir(), "mostCustomizations.json").isFile());
		// With a delta of 0 the stored version must be exactly 2.0, and -1 is the default passed
		// for a missing key.
		assertEquals(2.0, WebAppletPrefs.getInstance(driver.activity(), "120").getDoubleValue("web_applet_version", -1), 0);
	}

	@Test
	public void appletNotNewerThanTheStoredOneIsUnzippedFromTheStoredCopy() throws Exception {
		driver.launch();
		driver.tap("Web applet");
		driver.back();
		assertTrue(driver.module() instanceof HomeScreenModule);
		// Deleting only the unpacked folder, while the prefs are kept, makes the second open
		// rebuild it.
		FileUtils.deleteDirectory(appletDir());

		driver.tap("Web applet");

		// A single Host header under /applets/ means the second open made no new applet request.
		assertEquals(1, driver.backOffice.headers("/applets/", "Host").size());
		assertTrue(shownPage().isFile());
		assertTrue(new File(appletDir(), "css/applet.css").isFile());
	}

	@Test
	public void zipEntryThatClimbsOutOfItsFolderIsRefused() throws Exception {
		File work = new File(AppDriver.app().getCacheDir(), "zip");
		File zip = new File(work, "applet.zip");
		work.mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("ok".getBytes(StandardCharsets.UTF_8));
		out.putNextEntry(new ZipEntry("../escaped.html"));
		out.write("bad".getBytes(StandardCharsets.UTF_8));
		out.close();

		try {
			// The trailing slash makes the target a folder path, and the ../ entry must raise the
			// IOException.
			new ZipUtils(new File(work, "applet").getPath() + "/").unzip(zip.getPath());
			fail("an entry outside the folder was unzipped");
		} catch (IOException expected) {
			// refused
		}
		// The entry before the bad one is still unpacked, while nothing lands in the parent
		// folder.
		assertTrue(new File(work, "applet/index.html").isFile());
		assertFalse(new File(work, "escaped.html").exists());
	}
}
