/*
 * Opens the Web page module and checks that its WebView loaded the page from the driver's local
 * server and that the page answers with status 200 and the expected heading. It also checks that
 * the options menu holds the back and forward controls, and that refreshing through the menu
 * reloads the WebView exactly once.
 */
package com.lormeno.mobileapp.modules.customtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CustomTextModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void webPageShowsTheServedPageWithItsControls() throws Exception {
		driver.launch();
		driver.tap("Web page");

		WebView webView = (WebView) driver.activity().findViewById(R.id.generic_webpage);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8642/files/web/index.html", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		// The \A delimiter makes the Scanner return the whole response body as one token.
		assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>Example Care</h1>"));

		// hasWebControls: back, refresh and forward; refresh reloads the page
		Menu menu = shadowOf(driver.activity()).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.options_menu_item_ct_back));
		assertNotNull(menu.findItem(R.id.options_menu_item_ct_forward));
		// The refresh entry uses the list module's menu id, yet here it must reload the WebView.
		menu.performIdentifierAction(R.id.options_menu_item_list_refresh, 0);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}
}
