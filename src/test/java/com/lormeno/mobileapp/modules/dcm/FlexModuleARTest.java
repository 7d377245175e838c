package com.lormeno.mobileapp.modules.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class FlexModuleARTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	/** A finger drags from the middle of the view upwards by dy pixels. */
	private static void dragUp(View view, float dy) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y - dy, 0));
	}

	/** Photo records' camera takes a picture with the first overlay (a red banner across its top); its crop screen is shown. */
	public static void takePhotoWithTheOverlay(AppDriver driver) throws Exception {
		PhotoCamera.aimAt(Color.GREEN);
		driver.launch();
		driver.tap("Photo records");
		driver.activity().findViewById(R.id.ar_overlay_button_capture).performClick();
		driver.settle();
		driver.menu("Next");
	}

	@Test
	public void photoTakenWithTheOverlayIsSavedAsARecord() throws Exception {
		takePhotoWithTheOverlay(driver);
		// the crop rectangle moved up over the banner
		dragUp(driver.activity().findViewById(R.id.crop_container), 150);
		driver.menu("Next");
		driver.type("Title", "Clinic front");
		driver.tap("Save");

		assertTrue(driver.visibleTexts().contains("Clinic front"));
		List<Map<String, String>> records = driver.backOffice.dcmRecords("photorecords");
		assertEquals(1, records.size());
		assertEquals("Clinic front", records.get(0).get("title"));
		String picture = records.get(0).get("compositeImage");
		assertTrue(PhotoCamera.decodes(picture));

		// the list's "New photo" opens the camera as a screen of its own, which the second Save pops too
		driver.tap("New photo");
		driver.activity().findViewById(R.id.ar_overlay_button_capture).performClick();
		driver.settle();
		driver.menu("Next");
		driver.menu("Next");
		driver.type("Title", "Clinic side");
		driver.tap("Save");
		List<String> texts = driver.visibleTexts();
		assertTrue(texts.contains("New photo"));
		assertTrue(texts.contains("Clinic front"));
		assertTrue(texts.contains("Clinic side"));
		assertEquals(2, driver.backOffice.dcmRecords("photorecords").size());
	}
}
