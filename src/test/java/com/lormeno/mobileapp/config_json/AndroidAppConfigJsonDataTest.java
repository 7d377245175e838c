/*
 * Parses a small inline config, with two modules, a theme and a home screen holding one button,
 * into AndroidAppConfigJsonData and checks where each value lands. It also checks that a config
 * without a tabs section leaves tabsConfigData null. The plain Android Application is used, so the
 * app's own start-up does not run.
 */
package com.lormeno.mobileapp.config_json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidAppConfigJsonDataTest {

	/**
	 * Module "2" is the call action; the home button's appBlockTarget refers to it by id, which
	 * the button assertions check.
	 */
	private static final String CONFIG = "{"
			+ "\"application\":{\"configuration\":{\"RegistrationRequired\":0},\"theme\":{\"navBarColorBg\":\"#003366\"}},"
			+ "\"modules\":[{\"id\":\"1\",\"mboid\":\"100\",\"dataType\":\"CustomModule\",\"displayName\":\"Home\"},"
			+ "{\"id\":\"2\",\"mboid\":\"101\",\"dataType\":\"ActionCall\",\"displayName\":\"Call us\",\"phoneNumber\":\"tel:5551234\"}],"
			+ "\"views\":{\"homeScreenView\":{\"type\":\"CustomModule\",\"children\":["
			+ "{\"base\":{\"datatype\":\"ButtonText\",\"displayText\":\"Call us\"},\"theme\":{\"width\":0.5},\"appBlockTarget\":{\"id\":\"2\"}}]}}"
			+ "}";

	@Test
	public void parsesModulesApplicationAndHomeScreenView() throws Exception {
		AndroidAppConfigJsonData config = new AndroidAppConfigJsonData(new JSONObject(CONFIG), false);

		assertEquals(2, config.modulesConfigData.length);
		assertEquals("CustomModule", config.modulesConfigData[0].dataType);
		// The JSON key "mboid" is read into the field mboId.
		assertEquals("101", config.modulesConfigData[1].mboId);
		assertEquals("tel:5551234", config.modulesConfigData[1].phoneNumber);
		assertEquals("#003366", config.applicationConfigData.appTheme.navBarColorBg);
		// The home screen view's children array becomes mChildDataArr, one entry per child, with
		// "base" read into mBaseData.
		assertEquals(1, config.homeScreenViewConfigData.mChildDataArr.length);
		ConfigJsonChildData button = config.homeScreenViewConfigData.mChildDataArr[0];
		assertEquals("ButtonText", button.mBaseData.mDataType);
		assertEquals("2", button.mAppBlockTarget.id);
		assertNull(config.tabsConfigData);
	}
}
