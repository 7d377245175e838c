package com.lormeno.mobileapp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The phone's camera in the tests: Robolectric's camera shadow, whose pictures (an empty JPEG in
 * Robolectric) are JPEGs of one colour made here, and the back camera registered as a phone has it.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {

	private static byte[] sJpeg;

	@RealObject
	private Camera mCamera;

	/** A 320x240 JPEG picture of one colour. */
	public static byte[] jpeg(int color) {
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** The camera's next pictures are of this colour. */
	public static void aimAt(int color) {
		sJpeg = jpeg(color);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		jpeg.onPictureTaken(sJpeg, mCamera);
	}

	/** The stored picture at this URL decodes as an image. */
	public static boolean decodes(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap picture = BitmapFactory.decodeStream(in);
		in.close();
		return picture != null && picture.getWidth() > 0 && picture.getHeight() > 0;
	}

	/** True when the picture at url is mostly of this colour at (x, y), given as fractions of its size. */
	public static boolean shows(String url, float x, float y, int color) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap picture = BitmapFactory.decodeStream(in);
		in.close();
		int pixel = picture.getPixel((int) (x * (picture.getWidth() - 1)), (int) (y * (picture.getHeight() - 1)));
		return Math.abs(Color.red(pixel) - Color.red(color)) < 60 && Math.abs(Color.green(pixel) - Color.green(color)) < 60
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
	}
}
