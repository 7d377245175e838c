/*
 * Shows a picture either from a URL, loaded by the Picasso instance from ImageManager, or from a
 * Bitmap given directly; both paths clip corners through roundCorners when the radius is positive.
 * The Bitmap path first cancels any pending Picasso request for this view, so an earlier URL load
 * cannot overwrite the bitmap later.
 */
package com.lormeno.mobileapp.utilities.imagemanager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * ImageView that loads its picture from a URL in the background, with rounded corners when a
 * corner radius is given.
 */
public class NetworkImageView extends ImageView {

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty url leaves the current picture as it is.
	 */
	public void loadImage(String url, int cornerRadius) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "loadImage()", url, cornerRadius, "---");
		}

		// Returning here cancels nothing, so a URL load already pending can still fill the view.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		RequestCreator request = ImageManager.load(getContext(), url);
		if (cornerRadius > 0) {
			request.transform(new RoundedCorners(cornerRadius));
		}
		request.into(this);
	}

	/**
	 * Shows the bitmap at once, replacing any pending URL load.
	 */
	public void loadImage(Bitmap bitmap, int cornerRadius) {
		ImageManager.getPicasso(getContext()).cancelRequest(this);
		if (bitmap != null && cornerRadius > 0) {
			bitmap = roundCorners(bitmap, cornerRadius);
		}
		setImageBitmap(bitmap);
	}

	private static Bitmap roundCorners(Bitmap source, int radius) {
		// A fresh transparent bitmap of the same size gets only the shader-filled round rectangle,
		// so pixels outside the corner arcs stay transparent.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}

	private static class RoundedCorners implements Transformation {
		private final int mRadius;

		RoundedCorners(int radius) {
			mRadius = radius;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap output = roundCorners(source, mRadius);
			// Picasso expects a transformation that returns a new bitmap to recycle the source it
			// was given.
			if (output != source) {
				source.recycle();
			}
			return output;
		}

		@Override
		public String key() {
			// Part of Picasso's cache key: radius 8 gives "rounded(8)", which is cached apart from
			// other radii.
			return "rounded(" + mRadius + ")";
		}
	}
}
