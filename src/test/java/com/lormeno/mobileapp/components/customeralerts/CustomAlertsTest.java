/*
 * Drives the "My list" module to add an item with a due time, toggles its Alert button and checks
 * the alarms recorded for CustomAlertNotifyService. It also checks the notification posted when an
 * alarm fires, and that turning the alert off, an alert time already past, or deleting the item
 * leaves no alarm. openNewItem sets up each case, alertAlarms keeps only the notify service's
 * alarms, and alertButtonOn reads the toggle from the view tree.
 */
package com.lormeno.mobileapp.components.customeralerts;

import static com.lormeno.mobileapp.modules.lists.eugl.EUGLModuleTest.addItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.lormeno.mobileapp.database.tables.CustomAlertItemsTable;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.SmartApplicationImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alerts of "My list" items (config: 1 hour before the due time, turned on item by item). Robolectric
 * records alarms; a test fires one by sending its PendingIntent, as the system does at its time.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertsTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** Opens the details of a new item due after the given minutes, whose seconds are 0 as the picker gives them. */
	private Calendar openNewItem(String title, int dueInMinutes) throws Exception {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.MINUTE, dueInMinutes);
		// Zeroing seconds and milliseconds lets the expected trigger time below match the alarm to
		// the millisecond.
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		driver.launch();
		driver.tap("My list");
		// Reuses the list module test's helper to create the item, then opens its details by
		// tapping its title.
		addItem(driver, title, due);
		driver.tap(title);
		return due;
	}

	private List<ScheduledAlarm> alertAlarms() {
		List<ScheduledAlarm> alarms = new ArrayList<ScheduledAlarm>();
		// Only alarms whose PendingIntent targets the notify service are counted, so alarms set
		// elsewhere in the app don't change the sizes checked below.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (CustomAlertNotifyService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	private boolean alertButtonOn() {
		View view = driver.findText("Alert");
		// Walks up the parents from the label to the component that holds the toggle state; the
		// label must sit inside such a component.
		while (!(view instanceof ComponentInterface)) {
			view = (View) view.getParent();
		}
		return ((ComponentInterface) view).isToggled();
	}

	@Test
	public void alertOnADatedItemPostsANotificationThatOpensTheAppWhenItsAlarmFires() throws Exception {
		// Due in two days (2 * 24 * 60 minutes), so the alert time one hour earlier is still in
		// the future.
		Calendar due = openNewItem("Dentist", 2 * 24 * 60);

		driver.tap("Alert");

		assertTrue(alertButtonOn());
		List<ScheduledAlarm> alarms = alertAlarms();
		assertEquals(1, alarms.size());
		// The trigger time is the due time minus 3600 * 1000 ms; an item due at 10:00 gets its
		// alarm at 9:00.
		assertEquals(due.getTimeInMillis() - 3600 * 1000L, alarms.get(0).triggerAtTime);

		alarms.get(0).operation.send();
		// Settling lets the service run and post its notification before the notification manager
		// is read.
		driver.settle();

		Notification notification = shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Dentist is due in 1 hour", String.valueOf(shadowOf(notification).getContentText()));
		// Tapping the notification must open the class named here, read from the component of its
		// saved intent.
		assertEquals(SmartApplicationImpl.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second tap turns the alert off and must cancel the alarm it set.
		driver.tap("Alert");

		assertFalse(alertButtonOn());
		assertTrue(alertAlarms().isEmpty());
	}

	@Test
	public void alertWhoseTimeIsAlreadyPastSetsNoAlarm() throws Exception {
		// Due in 30 minutes, so one hour before is already past: the toggle still turns on, but no
		// alarm is set.
		openNewItem("Call back", 30);

		driver.tap("Alert");

		assertTrue(alertButtonOn());
		assertTrue(alertAlarms().isEmpty());
	}

	@Test
	public void deletingAnItemRemovesItsAlerts() throws Exception {
		openNewItem("Dentist", 2 * 24 * 60);
		driver.tap("Alert");
		assertEquals(1, alertAlarms().size());

		driver.tap("Delete");
		// Deleting asks for confirmation first; OK completes it, after which the alarm and the
		// stored alert row must both be gone.
		driver.tap("OK");

		assertTrue(driver.visibleTexts().contains("Your list is empty: add an item from the menu."));
		assertTrue(alertAlarms().isEmpty());
		assertTrue(CustomAlertItemsTable.getInstance(AppDriver.app()).isEmpty());
	}
}
