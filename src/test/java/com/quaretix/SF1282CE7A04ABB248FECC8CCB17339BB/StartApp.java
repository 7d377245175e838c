package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.lormeno.mobileapp.activities.PhotoCamera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: mvn test -Dtest=StartApp [-Dtaps="label,hint=text,label,..."]
 * Prints what the user sees after the start and after each tap, and writes target/screen-N.png.
 * The camera is the tests' PhotoCamera, so a capture hands the app a real picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppDriver driver = new AppDriver();
		try {
			PhotoCamera.aimAt(Color.rgb(80, 140, 200));
			driver.launch();
			show(driver, 0, "start");
			String taps = System.getProperty("taps", "");
			int step = 1;
			for (String label : taps.split(",")) {
				if (label.contains("=")) {
					// hint=text types the text into the field with that hint
					driver.type(label.substring(0, label.indexOf('=')).trim(), label.substring(label.indexOf('=') + 1));
				} else if (label.trim().length() > 0) {
					driver.tap(label.trim());
					show(driver, step++, "tap " + label.trim());
				}
			}
		} finally {
			driver.close();
		}
	}

	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			group.clearDisappearingChildren();
			for (int i = 0; i < group.getChildCount(); i++) {
				clearDisappearing(group.getChildAt(i));
			}
		}
	}

	private static void show(AppDriver driver, int step, String what) throws Exception {
		System.out.println("== " + what + ": " + driver.activity().getClass().getSimpleName());
		for (String text : driver.visibleTexts()) {
			System.out.println("   " + text);
		}
		for (android.content.Intent intent : driver.startedActivities) {
			System.out.println("   handed to the phone: " + intent);
		}
		driver.startedActivities.clear();
		View root = driver.activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// views that a transition removed but keeps drawing until a frame clock moves on
		clearDisappearing(root);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + step + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   (" + png.getPath() + ")");
	}
}
