/*
 * Robolectric tests of the "My list" input form. addItem fills the title and, when a due time is
 * given, sets the date and time pickers, then saves from the menu. shown formats a Calendar the
 * same way the form displays it, so one value can be compared on screen, in the posted upload
 * record and in the device table for list "109". A second test leaves the due time unpicked and
 * expects nothing to be stored or posted.
 */
package com.lormeno.mobileapp.modules.lists.eugl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EUGLModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** The due time as the input form's date and time picker shows it. */
	public static String shown(Calendar due) {
		// Twelve-hour clock with AM/PM and no seconds. For example, 14:05 comes out as "02:05 PM"
		// after the date.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(due.getTime());
	}

	/** Adds an item through the input form (Add in the list's menu, Save in the form's); a null due stays unpicked. */
	public static void addItem(AppDriver driver, String title, Calendar due) {
		driver.menu("Add");
		driver.type("Title", title);
		// With a null due the picker is never opened, which leaves the form's due field empty.
		if (due != null) {
			driver.tap("Due date and time");
			// The picker dialog opened by the tap just before is the latest alert dialog.
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			((DatePicker) picker.findViewById(R.id.dtPickerDate)).updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH),
					due.get(Calendar.DAY_OF_MONTH));
			((TimePicker) picker.findViewById(R.id.dtPickerTime)).setCurrentHour(due.get(Calendar.HOUR_OF_DAY));
			((TimePicker) picker.findViewById(R.id.dtPickerTime)).setCurrentMinute(due.get(Calendar.MINUTE));
			driver.tap("Done");
		}
		driver.menu("Save");
	}

	@Test
	public void addedItemIsListedShownInItsDetailsAndPostedToTheUploadUrl() throws Exception {
		driver.launch();
		driver.tap("My list");
		assertTrue(driver.visibleTexts().contains("Your list is empty: add an item from the menu."));
		// The due is three days from now. Its seconds are dropped by shown and are never set in
		// the picker, so the expected text still matches.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 3);

		addItem(driver, "Dentist Müller", due);

		// The list row holds the title and its formatted due, followed by the action bar title.
		assertEquals(Arrays.asList("Dentist Müller", shown(due), "My list"), driver.visibleTexts());
		Map<String, String> posted = driver.backOffice.uploadRecords("mylist").get(0);
		assertEquals("Dentist Müller", posted.get("title"));
		assertEquals(shown(due), posted.get("due"));

		driver.tap("Dentist Müller");

		assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Dentist Müller", shown(due), "Alert", "Edit", "Delete")));
		// The guid posted to the upload URL equals the one on the device's only row, so both refer
		// to the same item.
		assertEquals(posted.get("guid"), new ListDataTable(driver.activity(), "109").getContentValues(null, null, null, null).get(0).getAsString("guid"));
	}

	@Test
	public void formWithARequiredFieldLeftEmptyIsRefused() throws Exception {
		driver.launch();
		driver.tap("My list");

		addItem(driver, "Dentist", null);

		assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
		// The form is still open, since its due field label is on screen.
		assertTrue(driver.visibleTexts().contains("Due date and time"));
		assertTrue(new ListDataTable(driver.activity(), "109").isEmpty());
		assertTrue(driver.backOffice.uploadRecords("mylist").isEmpty());
	}
}
