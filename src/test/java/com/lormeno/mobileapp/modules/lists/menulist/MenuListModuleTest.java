/*
 * Robolectric test that the Menu list shows its rows and that tapping one opens the module it
 * points to. That module's data saved in the app's shared preferences then has id "web".
 */
package com.lormeno.mobileapp.modules.lists.menulist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuListModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void menuRowOpensTheModuleItTargets() throws Exception {
		driver.launch();
		driver.tap("Menu");
		assertEquals(Arrays.asList("Our web site", "Phone the clinic", "Menu"), driver.visibleTexts());

		driver.tap("Our web site");

		assertTrue(driver.module() instanceof CustomTextModule);
		// The module data saved in shared preferences names the module now open.
		assertEquals("web", AppConfigDataPrefs.getModuleDataFromSharedPrefs(driver.activity()).id);
	}
}
