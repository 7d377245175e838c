/*
 * Robolectric tests of the app's camera screen as reached from a photo record form, with
 * PhotoCamera shadowing the camera. Each test drives the app through AppDriver to the camera,
 * returns a picked image or backs out, then saves the record and checks its attachment.
 */
package com.lormeno.mobileapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.lormeno.mobileapp.modules.dcm.FlexModuleARTest;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class SmartCameraActivityTest {

	/**
	 * Holds the picked JPEG; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		// JUnit makes a new instance, and so a new driver, for each test; it is closed after each
		// one.
		driver.close();
	}

	/**
	 * The form of a new photo record (after its photo, edit and crop): its "Attach a photo" field
	 * opens the app's camera screen, which the phone starts.
	 */
	private SmartCameraActivity openTheCameraFromTheForm() throws Exception {
		FlexModuleARTest.takePhotoWithTheOverlay(driver);
		driver.menu("Next");
		driver.type("Title", "Entrance");
		driver.tap("Attach a photo");
		return driver.startLast(SmartCameraActivity.class);
	}

	private Map<String, String> savedRecord() {
		driver.tap("Save");
		// Reads the first record of the photorecords table; get(0) throws if Save stored nothing.
		return driver.backOffice.dcmRecords("photorecords").get(0);
	}

	@Test
	public void imagePickedFromTheGalleryReachesItsFormField() throws Exception {
		SmartCameraActivity camera = openTheCameraFromTheForm();

		camera.findViewById(R.id.smart_camera_button_gallery).performClick();
		// The gallery button must start a pick for a result, which the test answers next.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = folder.newFile("picked.jpg");
		Files.write(picked.toPath(), PhotoCamera.jpeg(Color.BLUE));
		// A file URI to a blue JPEG comes back as the gallery's result, as if the user had chosen
		// it.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		driver.returnFrom(camera);

		assertFalse(driver.visibleTexts().contains("Attach a photo"));
		// Passes when the centre pixel of the stored attachment is within 60 of blue in each
		// colour channel.
		assertTrue(PhotoCamera.shows(savedRecord().get("attachment"), 0.5f, 0.5f, Color.BLUE));
	}

	@Test
	public void cancelledCaptureLeavesTheFieldEmpty() throws Exception {
		SmartCameraActivity camera = openTheCameraFromTheForm();

		driver.back(camera);
		driver.returnFrom(camera);

		assertTrue(driver.visibleTexts().contains("Attach a photo"));
		Map<String, String> record = savedRecord();
		assertEquals("Entrance", record.get("title"));
		// Backing out stores the record with an empty attachment rather than leaving the field
		// out.
		assertEquals("", record.get("attachment"));
	}
}
