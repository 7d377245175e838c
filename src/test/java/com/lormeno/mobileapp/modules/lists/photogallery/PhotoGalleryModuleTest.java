/*
 * Robolectric tests of the photo gallery's upload path. A shadow geocoder gives every place the
 * same address, and PhotoCamera, also used as a shadow, returns a picture whose upload
 * PhotoCamera.decodes can recognise. photographWithCaption sets the position, takes the photo and
 * types a caption. After Submit, the tests check the gallery and the back office: a successful
 * upload adds a third photo with the geocoded street, and a failed one leaves the two existing
 * photos alone.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lormeno.mobileapp.activities.PhotoCamera;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhotoCamera.class, PhotoGalleryModuleTest.StreetMap.class })
public class PhotoGalleryModuleTest {

	/** The phone's geocoder: the address of every place is 7 Elm Street, Riverton. */
	@Implements(Geocoder.class)
	public static class StreetMap {
		/**
		 * Ignores the coordinates and maxResults and always returns this one address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			// The house number goes in the feature name, and the detail page shows it as its own
			// text "7".
			address.setFeatureName("7");
			address.setThoroughfare("Elm Street");
			address.setLocality("Riverton");
			return Collections.singletonList(address);
		}
	}

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** The gallery's camera takes a photo and the user gives it a caption. */
	private void photographWithCaption(String caption) throws Exception {
		// The position is set before launch so that the photo gets an address from the geocoder.
		AppDriver.standAt(40.03, -75.16);
		PhotoCamera.aimAt(Color.MAGENTA);
		driver.launch();
		driver.tap("Photo gallery");
		driver.menu("Camera");
		driver.activity().findViewById(R.id.smart_camera_button_capture).performClick();
		// Settles after the capture so that the caption screen is showing before typing.
		driver.settle();
		driver.type("Enter a caption", caption);
	}

	/** A finger swipes across the view from left to right. */
	private void swipeRight(View view) {
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Starts at x 20 and moves 50 px every 20 ms through x 70, 120, 170 and 220, then lifts at
		// x 270 at 120 ms, a 250 px swipe to the right.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, 20 + 50 * i, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 270, y, 0));
		// Settles so that the pager has finished moving before the screen is read.
		driver.settle();
	}

	@Test
	public void uploadedPhotoWithItsCaptionAndAddressShowsInTheGallery() throws Exception {
		photographWithCaption("New wing opening");
		driver.tap("Submit");

		List<String> texts = driver.visibleTexts();
		// The new photo is listed after the existing one.
		assertTrue(texts.toString(), texts.indexOf("View from the harbour clinic") < texts.indexOf("New wing opening"));
		List<Map<String, String>> photos = driver.backOffice.uploadRecords("photos");
		// Index 2 is the new photo, after the back office's two existing ones. Its street comes
		// from the shadow geocoder.
		assertEquals("Elm Street", photos.get(2).get("street"));
		assertTrue(PhotoCamera.decodes(photos.get(2).get("image")));

		driver.tap("New wing opening");
		assertTrue(driver.visibleTexts().containsAll(java.util.Arrays.asList("New wing opening", "7", "Elm Street", "Riverton")));
		// Swiping right in the detail pager shows the photo before it, whose address is on Shore
		// Drive.
		swipeRight(driver.activity().findViewById(R.id.pgDetailView_pager));
		assertTrue(driver.visibleTexts().containsAll(java.util.Arrays.asList("View from the harbour clinic", "Shore Drive")));
	}

	@Test
	public void failedUploadIsReportedAndTheGalleryStaysAsItWas() throws Exception {
		photographWithCaption("Night shift");
		// Makes the next upload answer 500, so the Submit that follows fails.
		driver.backOffice.failNext("/upload/photos", 500);
		driver.tap("Submit");

		assertEquals("Submit: failure", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.visibleTexts().contains("Healing garden in bloom"));
		assertFalse(driver.visibleTexts().contains("Night shift"));
		// The back office still holds only its two existing photos.
		assertEquals(2, driver.backOffice.uploadRecords("photos").size());
	}
}
