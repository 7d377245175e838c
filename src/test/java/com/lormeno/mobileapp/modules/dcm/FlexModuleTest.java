/*
 * Robolectric tests that drive the Records flex module through AppDriver and check both the screen
 * and what the back office holds. They cover listing in order, creating, editing, deleting,
 * ordering by distance, a failed sync that is retried, a session that needs a new sign-in, and a
 * form whose required title is left empty. Each test gets a fresh AppDriver, which tearDown
 * closes. pendingRows reads the device's own table for module "110" to see which changes still
 * wait to be sent.
 */
package com.lormeno.mobileapp.modules.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;

import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.modules.authentication.AuthenticationPrefs;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlexModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/**
	 * Gathers the "title" of each record the back office holds under the given module name, in the
	 * order dcmRecords returns them.
	 */
	private List<String> standInTitles(String name) {
		List<String> titles = new ArrayList<String>();
		for (Map<String, String> record : driver.backOffice.dcmRecords(name)) {
			titles.add(record.get("title"));
		}
		return titles;
	}

	/**
	 * The tests read a null result as "nothing left to sync", not an empty list, so the assertNull
	 * checks depend on that.
	 */
	private ArrayList<ContentValues> pendingRows() {
		return new FlexModuleDataTable(AppDriver.app(), "110").getNeedToSyncRows();
	}

	/**
	 * Goes through the real form: Add record, type a title, then Save, which also starts the sync
	 * that later assertions check.
	 */
	private void addRecord(String title) {
		driver.tap("Add record");
		driver.type("Title", title);
		driver.tap("Save");
	}

	@Test
	public void recordsShowTheStandInRecordsInTheirOrder() throws Exception {
		driver.launch();
		driver.tap("Records");

		List<String> texts = driver.visibleTexts();
		// The >= 0 check comes first because a missing title gives -1, which would pass the
		// ordering check below. The screen texts are the failure message.
		assertTrue(texts.toString(), texts.indexOf("Blood pressure check") >= 0);
		assertTrue(texts.toString(), texts.indexOf("Blood pressure check") < texts.indexOf("Flu vaccination day"));

		driver.tap("Flu vaccination day");
		assertTrue(driver.visibleTexts().contains("215-555-0134"));
	}

	@Test
	public void recordCreatedInTheFormShowsInTheListAndReachesTheStandIn() throws Exception {
		driver.launch();
		driver.tap("Records");

		addRecord("Eye test");

		assertTrue(driver.visibleTexts().contains("Eye test"));
		assertTrue(standInTitles("records").contains("Eye test"));
		// Null here means the create was sent and nothing waits on the device.
		assertNull(pendingRows());
		// Records opened again show it from the stand-in
		driver.back();
		driver.tap("Records");
		assertTrue(driver.visibleTexts().contains("Eye test"));
	}

	@Test
	public void nearbyRecordsAreOrderedByDistanceFromTheDevice() throws Exception {
		// Sets the device position before launch so that Nearby records can sort by distance from
		// it.
		AppDriver.standAt(40.03, -75.16);
		driver.launch();

		driver.tap("Nearby records");

		List<String> texts = driver.visibleTexts();
		int hillcrest = texts.indexOf("Hillcrest physiotherapy");
		int riverton = texts.indexOf("Riverton walk-in clinic");
		int lakeside = texts.indexOf("Lakeside pharmacy");
		assertTrue(texts.toString(), hillcrest >= 0 && hillcrest < riverton && riverton < lakeside);
		// Hillcrest's distance is the text two places after its name, shown with two decimals.
		assertEquals("1.40", texts.get(hillcrest + 2));
	}

	@Test
	public void syncSendsAnEditAndADeleteToTheStandIn() throws Exception {
		driver.launch();
		driver.tap("Records");

		driver.tap("Flu vaccination day");
		driver.tap("Edit");
		driver.type("Flu vaccination day", "Flu jab day");
		driver.tap("Save");
		assertTrue(standInTitles("records").contains("Flu jab day"));

		driver.back();
		driver.tap("Blood pressure check");
		driver.tap("Delete");
		driver.tap("OK");

		assertFalse(driver.visibleTexts().contains("Blood pressure check"));
		// Only the edited record remains of the two the back office started with, so the list
		// prints as "[Flu jab day]".
		assertEquals("[Flu jab day]", standInTitles("records").toString());
		assertNull(pendingRows());
	}

	@Test
	public void failedSyncLeavesTheRecordMarkedForALaterTry() throws Exception {
		driver.launch();
		driver.tap("Records");
		// failNext makes only the next request to that path answer 500, so the later sync on
		// reopening succeeds.
		driver.backOffice.failNext("/dcm/records/create", 500);

		addRecord("Eye test");

		assertFalse(standInTitles("records").contains("Eye test"));
		assertEquals("Eye test", pendingRows().get(0).getAsString("title"));
		// A flag of 1 marks the row as made on the device, so the next sync sends it as a create.
		assertEquals(Integer.valueOf(1), pendingRows().get(0).getAsInteger(FlexModuleDataTable.COL_MAF_IsCreatedOnDevice));
		// the next sync, when Records opens again, sends it
		driver.back();
		driver.tap("Records");
		assertTrue(standInTitles("records").contains("Eye test"));
		assertNull(pendingRows());
	}

	@Test
	public void unauthorizedSyncOfASessionAsksToSignInAgain() throws Exception {
		driver.launch();
		// what a session-based (websession) sign-in leaves behind
		AuthenticationPrefs.getInstance(driver.activity()).commitAuthInfo("3600", AuthenticationModule.AUTH_TYPE_SESSION, "login");
		driver.tap("Records");
		// A 401 while the sign-in type is a session should lead to the expiry alert, not a silent
		// retry.
		driver.backOffice.failNext("/dcm/records/create", 401);

		addRecord("Eye test");

		// Checks every dialog still showing, not only the latest one. The |= keeps true once the
		// expiry text is found, and String.valueOf turns the message into a string that equals can
		// compare.
		boolean expiredShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				expiredShown |= "Your session has expired. Please sign in again.".equals(
						String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		assertTrue(expiredShown);
		// The app switches to the sign-in module while the new row stays queued on the device.
		assertTrue(driver.module() instanceof AuthenticationModule);
		assertEquals("Eye test", pendingRows().get(0).getAsString("title"));
	}

	@Test
	public void formWithTheRequiredTitleLeftEmptyIsNotSaved() throws Exception {
		driver.launch();
		driver.tap("Records");
		driver.tap("Add record");

		driver.type("Description", "No title");
		driver.tap("Save");

		assertEquals("Please fill in the required fields.", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.visibleTexts().contains("No title"));
		// Both counts stay at the two seeded records, so the form with an empty title stored
		// nothing locally and sent nothing.
		assertEquals(2, new FlexModuleDataTable(AppDriver.app(), "110").getContentValues(null, null, null, null).size());
		assertEquals(2, driver.backOffice.dcmRecords("records").size());
	}
}
