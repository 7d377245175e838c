/*
 * Tests the check-in module by answering its camera requests with generated pictures. qrImage
 * encodes JSON text as a QR code in a PNG. scan taps a button, checks that the last started
 * activity is the camera screen and returns the picture's path as that screen's result. Type 1
 * codes add to both the current and lifetime points, and type 2 codes redeem against current
 * points only. Unreadable pictures, a second check-in inside the interval and a recreated screen
 * are checked through the point fields, messages and toasts.
 */
package com.lormeno.mobileapp.modules.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lormeno.mobileapp.activities.SmartCameraActivity;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The camera is the phone's: each scan answers the app's recorded request to SmartCameraActivity
 * with a picture file under key_smartcamera_filepath, as that screen returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private void open() throws Exception {
		driver.launch();
		driver.tap("Check in");
	}

	/** A PNG of a QR code holding the text, as the camera screen would save it. */
	private File qrImage(String text) throws Exception {
		// Each of the 300 by 300 matrix cells maps to one pixel: set cells become black and the
		// others white.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// newFile without a name gives a unique file, so two codes in one test don't overwrite
		// each other.
		File file = tmp.newFile();
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Taps Check In, or Redeem and Proceed, then answers the camera screen it opened with the picture. */
	private void scan(String button, File picture) {
		driver.tap(button);
		// Redeem asks first, and Proceed is the tap that opens the camera.
		if ("Redeem".equals(button)) {
			driver.tap("Proceed");
		}
		Intent camera = driver.startedActivities.get(driver.startedActivities.size() - 1);
		// The result is fed back only after checking that the last started activity is the camera
		// screen, so it answers that request.
		assertEquals(SmartCameraActivity.class.getName(), camera.getComponent().getClassName());
		// RESULT_OK with the file path under the expected key is what the module decodes, and
		// settling lets it update the screen before the test reads it.
		shadowOf(driver.activity()).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("key_smartcamera_filepath", picture.getPath()));
		driver.settle();
	}

	private String text(int id) {
		return ((TextView) driver.activity().findViewById(id)).getText().toString();
	}

	private void assertPoints(int current, int lifetime) {
		// Current points are read from txtMyPoints and lifetime points from txtTotalPoints,
		// compared as decimal strings.
		assertEquals(String.valueOf(current), text(R.id.txtMyPoints));
		assertEquals(String.valueOf(lifetime), text(R.id.txtTotalPoints));
	}

	@Test
	public void checkinScanAddsItsPoints() throws Exception {
		open();
		assertPoints(0, 0);

		scan("Check In", qrImage("{\"type\":1,\"points\":60,\"text\":\"Downtown Wellness Center\"}"));

		assertPoints(60, 60);
		assertEquals("Downtown Wellness Center", text(R.id.txtMessageLocation));
		assertTrue(driver.visibleTexts().contains("You have earned 60pts for Checkin"));

		driver.tap("Rewards");
		ListView rewards = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Rewards are listed as "name - N pts"; this config has three.
		assertEquals("Water bottle - 50 pts", rewards.getAdapter().getItem(0));
		assertEquals(3, rewards.getAdapter().getCount());
	}

	@Test
	public void redeemTakesPointsOffOnlyWhenThereAreEnough() throws Exception {
		open();
		scan("Check In", qrImage("{\"type\":1,\"points\":60,\"text\":\"Downtown Wellness Center\"}"));

		// 80 is more than the 60 held, so neither counter moves.
		scan("Redeem", qrImage("{\"type\":2,\"points\":80,\"text\":\"Gym towel\"}"));
		assertPoints(60, 60);
		assertEquals("Sorry you don't have enough points", text(R.id.txtMessage));

		// Redeeming 50 of the 60 leaves 10 current points, while the lifetime total stays 60.
		scan("Redeem", qrImage("{\"type\":2,\"points\":50,\"text\":\"Water bottle\"}"));
		assertPoints(10, 60);
		assertEquals("Enjoy your new Water bottle", text(R.id.txtMessage));
	}

	@Test
	public void unreadableQrImageChangesNothing() throws Exception {
		open();
		File blank = tmp.newFile("blank.png");
		// A new TYPE_INT_RGB image is all black and holds no code.
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", blank);

		scan("Check In", blank);

		assertPoints(0, 0);
		assertEquals("No valid code was found in the picture.", ShadowToast.getTextOfLatestToast());
		// The button stays enabled, so a failed scan does not use up the check-in.
		assertTrue(driver.activity().findViewById(R.id.btnCheckin).isEnabled());
	}

	@Test
	public void secondCheckinInsideTheIntervalIsRefused() throws Exception {
		open();
		File code = qrImage("{\"type\":1,\"points\":60,\"text\":\"Downtown Wellness Center\"}");
		scan("Check In", code);
		assertFalse(driver.activity().findViewById(R.id.btnCheckin).isEnabled());

		// the button is only greyed out: a scan that still comes back is refused as well
		scan("Check In", code);

		assertPoints(60, 60);
		assertEquals("You have already checked in. Please come back later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkInSurvivesTheScreenBeingRecreated() throws Exception {
		open();
		scan("Check In", qrImage("{\"type\":1,\"points\":60,\"text\":\"Downtown Wellness Center\"}"));

		// Recreating the activity drops what it held in memory, so the points read after reopening
		// must come from what the module saved.
		driver.controller.recreate();
		driver.settle();
		driver.tap("Check in");

		assertPoints(60, 60);
	}
}
