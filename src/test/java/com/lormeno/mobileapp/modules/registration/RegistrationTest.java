package com.lormeno.mobileapp.modules.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lormeno.mobileapp.activities.SmartSettingsActivity;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.SmartApplicationImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	private Fragment currentModule() {
		return ((SmartApplicationImpl) driver.activity()).getSupportFragmentManager().findFragmentById(R.id.module_layout);
	}

	private static EditText findInput(View view, String hint) {
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findInput(((ViewGroup) view).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void type(String hint, String text) {
		findInput(driver.activity().getWindow().getDecorView(), hint).setText(text);
	}

	/** Taps the Settings button, then the Registration entry of the settings screen, which returns its result. */
	private void openRegistrationFromSettings() {
		driver.tap("Settings");
		Intent request = driver.startedActivities.get(driver.startedActivities.size() - 1);
		Activity settings = Robolectric.buildActivity(SmartSettingsActivity.class, request).setup().get();
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Preference && "Registration".equals(String.valueOf(((Preference) item).getTitle()))) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(settings.isFinishing());
		shadowOf(driver.activity()).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		driver.settle();
	}

	@Test
	public void registrationIsSavedSentAndItsGuidGoesAsHeaderAfterwards() throws Exception {
		driver.launch();
		driver.tap("Register");
		assertTrue(currentModule() instanceof RegistrationModule);

		type("Name", "Jane Doe");
		type("Email", "jane@example.org");
		shadowOf(driver.activity()).clickMenuItem(R.id.options_menu_item_reg_submit);
		driver.settle();

		assertEquals("Thank you for registering.", ShadowToast.getTextOfLatestToast());
		assertTrue(currentModule() instanceof HomeScreenModule);
		String mug = driver.activity().getSharedPreferences("RegistrationPrefs", 0).getString("MUG", null);
		Map<String, String> record = driver.backOffice.uploadRecords("register").get(0);
		assertEquals(mug, record.get("guid"));
		assertEquals("jane@example.org", record.get("email"));
		assertEquals(Arrays.asList(mug), driver.backOffice.headers("/upload/register", "MUG"));

		openRegistrationFromSettings();

		assertTrue(currentModule() instanceof RegistrationModule);
		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Jane Doe", "jane@example.org")));
		assertEquals(Arrays.asList("", mug), driver.backOffice.headers("/modules/register.json", "MUG"));
	}

}
