/*
 * Taps About us on the home screen and checks that a CustomPageModule opens and shows its content:
 * the heading, description, hours, phone number and link label. containsAll ignores their order
 * and any other text on the screen.
 */
package com.lormeno.mobileapp.modules.custompage;

import static org.junit.Assert.assertTrue;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomPageModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void aboutUsShowsThePageFromItsContent() throws Exception {
		driver.launch();

		driver.tap("About us");

		assertTrue(driver.module() instanceof CustomPageModule);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("About Example Care",
				"Example Care runs two community clinics and a family practice in Springfield.",
				"Monday to Friday 8:00-18:00, Saturday 9:00-13:00", "555-0100", "Visit our web site")));
	}
}
