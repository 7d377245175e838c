/*
 * Registers through the Register module and checks the thank-you toast and the return to the home
 * screen. It also checks that the GUID kept under MUG in RegistrationPrefs was uploaded with the
 * record and sent as the MUG header of the upload. Reopening Registration through the Settings
 * screen must show the saved name and email.
 */
package com.lormeno.mobileapp.modules.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.activities.SmartSettingsActivity;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** Taps the Settings button, then the Registration entry of the settings screen, which returns its result. */
	private void openRegistrationFromSettings() {
		driver.tap("Settings");
		// Robolectric only records the request for the settings screen, so the driver builds it
		// from the last recorded intent and later hands its result back.
		SmartSettingsActivity settings = driver.startLast(SmartSettingsActivity.class);
		driver.tap(settings, "Registration");
		driver.returnFrom(settings);
	}

	@Test
	public void registrationIsSavedSentAndItsGuidGoesAsHeaderAfterwards() throws Exception {
		driver.launch();
		driver.tap("Register");
		assertTrue(driver.module() instanceof RegistrationModule);

		driver.type("Name", "Jane Doe");
		driver.type("Email", "jane@example.org");
		driver.menu("Submit");

		assertEquals("Thank you for registering.", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.module() instanceof HomeScreenModule);
		String mug = driver.activity().getSharedPreferences("RegistrationPrefs", 0).getString("MUG", null);
		Map<String, String> record = driver.backOffice.uploadRecords("register").get(0);
		assertEquals(mug, record.get("guid"));
		assertEquals("jane@example.org", record.get("email"));
		assertEquals(Arrays.asList(mug), driver.backOffice.headers("/upload/register", "MUG"));

		openRegistrationFromSettings();

		assertTrue(driver.module() instanceof RegistrationModule);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Jane Doe", "jane@example.org")));
		// The module JSON was fetched twice: before registering with an empty MUG header, and
		// after it with the GUID.
		assertEquals(Arrays.asList("", mug), driver.backOffice.headers("/modules/register.json", "MUG"));
	}

}
