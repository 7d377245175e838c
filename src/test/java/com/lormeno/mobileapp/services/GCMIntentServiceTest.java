/*
 * Checks push messaging. Launching the app must post exactly one device record to the back office,
 * carrying the registration id as deviceId, the package id and the compile mode. A RECEIVE
 * broadcast in the app's package category must post a notification that joins the badge and
 * message, carries the app name as its title and opens the launcher activity. The wake lock must
 * be released by the time handling is done.
 */
package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.SmartApplicationImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void startRegistersWithTheSenderAndPostsTheDeviceToTheBackOffice() throws Exception {
		driver.launch();

		List<String> registrations = driver.backOffice.registrations();
		assertEquals(1, registrations.size());
		JSONObject posted = new JSONObject(registrations.get(0));
		assertEquals(GCMRegistrar.getRegistrationId(AppDriver.app()), posted.getString("deviceId"));
		// Rules out two empty ids passing the equality check above.
		assertTrue(posted.getString("deviceId").length() > 0);
		assertEquals("ExampleCare", posted.getJSONObject("application").getString("packageId"));
		assertEquals("debug", posted.getString("compileMode"));
	}

	@Test
	public void receivedMessagePostsANotificationThatOpensTheApp() throws Exception {
		driver.launch();

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Targets the broadcast at this app's package, as push messages are addressed.
		message.addCategory(AppDriver.app().getPackageName());
		message.putExtra("Badge", "3");
		message.putExtra("Message", "Your results are ready");
		AppDriver.app().sendBroadcast(message);
		// settle delivers the broadcast and runs any service it starts, so the notification is
		// posted before the checks.
		driver.settle();

		NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		// Badge "3" and the message combine into "(3) Your results are ready".
		assertEquals("(3) Your results are ready", String.valueOf(shadowOf(notification).getContentText()));
		assertEquals("Example Care", String.valueOf(shadowOf(notification).getContentTitle()));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		// Resolves the tap intent's component through the package manager and compares the
		// activity class name with SmartApplicationImpl.
		assertEquals(SmartApplicationImpl.class.getName(), AppDriver.app().getPackageManager().getActivityInfo(opens.getComponent(), 0).name);
		// The latest wake lock must no longer be held once the message is handled.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
