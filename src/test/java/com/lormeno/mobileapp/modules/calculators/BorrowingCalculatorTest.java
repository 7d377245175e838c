package com.lormeno.mobileapp.modules.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartSettingsActivity;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.NumberFormat;

@RunWith(RobolectricTestRunner.class)
public class BorrowingCalculatorTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** Opens the calculator from its home button and fills the form (applicant 1, living expenses, rate). */
	private void calculate(String income, String expense, String rate) throws Exception {
		driver.launch();
		driver.tap("Borrowing calculator");
		driver.type("Net monthly income (applicant 1)", income);
		driver.type("Monthly living expenses", expense);
		driver.type("Interest rate (%)", rate);
		driver.tap("Calculate");
	}

	private String borrowingPower() {
		return ((TextView) driver.activity().findViewById(R.id.textViewBorrowingPower)).getText().toString();
	}

	/** Present value of a monthly surplus over 30 years at the yearly rate plus 2 points. */
	private static String expected(double surplus, double yearlyRate) {
		double r = (yearlyRate + 2) / 1200;
		return NumberFormat.getCurrencyInstance().format(surplus * (1 - Math.pow(1 + r, -360)) / r);
	}

	@Test
	public void borrowingResultIsComputedSavedAndListedInSettingsSavedContent() throws Exception {
		calculate("6000", "2000", "6");

		// a single's benchmark (15003 / 12 = 1250) is below the 2000 entered
		assertEquals(expected(4000, 6), borrowingPower());

		driver.tap("Email");
		Intent chooser = driver.startedActivities.get(driver.startedActivities.size() - 1);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains(expected(4000, 6)));

		driver.tap("Save");
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) save.findViewById(R.id.editTextName)).setText("First home");
		save.findViewById(R.id.saveName).performClick();
		driver.settle();

		// back through the form to the home screen
		driver.back();
		driver.back();
		driver.tap("Settings");
		driver.tap(driver.startLast(SmartSettingsActivity.class), "Saved calculations");
		driver.tap("First home");
		// the master row leads to the saved row of results_borrowing
		TextView detail = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewSaveContentDetail);
		assertTrue(detail.getText().toString(), detail.getText().toString().contains(expected(4000, 6)));
	}

	@Test
	public void blankInterestRateTakesTheDefaultRate() throws Exception {
		calculate("5000", "", "");

		// benchmark 1250 a month; the rate falls back to 5.75
		assertEquals(expected(3750, 5.75), borrowingPower());
	}
}
