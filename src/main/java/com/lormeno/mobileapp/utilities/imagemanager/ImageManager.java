package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.http.entity.mime.content.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image loading, decoding and the camera/gallery hand-over for the app. Images are loaded through
 * one Picasso instance whose memory cache trimMemoryCache empties.
 */
public final class ImageManager {

	/**
	 * File URI of the last image the app's camera saved. Readers take it in place of the result
	 * Intent's data and set it back to null.
	 */
	public static Uri sOutputFileUri;

	private static final int JPEG_QUALITY = 85;
	private static final int THUMBNAILS_PER_SCREEN_WIDTH = 4;
	private static final int HTTP_TIMEOUT = 30000;

	private static Picasso sPicasso;
	private static LruCache sMemoryCache;
	private static Context sAppContext;

	private ImageManager() {
	}

	public interface ImageLoadListener {
		void onSuccess();
		void onError();
	}

	/**
	 * The shared Picasso instance, built on first use with a memory cache that trimMemoryCache can
	 * clear.
	 */
	public static synchronized Picasso getPicasso(Context context) {
		if (sPicasso == null) {
			sAppContext = context.getApplicationContext();
			sMemoryCache = new LruCache(sAppContext);
			sPicasso = new Picasso.Builder(sAppContext).memoryCache(sMemoryCache).build();
		}
		return sPicasso;
	}

	/**
	 * A request for a URL, a content or file URI, or a plain file path.
	 */
	public static RequestCreator load(Context context, String url) {
		Picasso picasso = getPicasso(context);
		return url.startsWith("/") ? picasso.load(new File(url)) : picasso.load(url);
	}

	public static synchronized void trimMemoryCache() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "trimMemoryCache()", sMemoryCache, "---");
		}
		if (sMemoryCache != null) {
			sMemoryCache.clear();
		}
	}

	/**
	 * Medium images span the short side of the display, thumbnails a quarter of it.
	 */
	public static void setupImageSizes(Context context) {
		sAppContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		AppConstants.imageMediumSize = shortSide;
		AppConstants.imageThumbnailSize = shortSide / THUMBNAILS_PER_SCREEN_WIDTH;
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("imageMediumSize", AppConstants.imageMediumSize, "imageThumbnailSize", AppConstants.imageThumbnailSize);
		}
	}

	/**
	 * Hands the result of the retriever's own request to its listener and returns the image
	 * Intent; any other result is returned unchanged.
	 */
	public static Intent processActivityResult(SmartModuleActivity activity, ImageRetriever retriever, int requestCode, int resultCode, Intent data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "processActivityResult()", retriever, requestCode, resultCode, data, "---");
		}

		if (retriever == null || requestCode != retriever.getRequestCode()) {
			return data;
		}

		Intent imageData = data;
		if (requestCode == ImageRetriever.REQUEST_SMART_CAMERA) {
			String path = (data != null) ? data.getStringExtra(ImageRetriever.EXTRA_SMARTCAMERA_FILEPATH) : null;
			imageData = null;
			if (!TextUtils.isEmpty(path)) {
				sOutputFileUri = Uri.fromFile(new File(path));
				imageData = new Intent();
				imageData.setData(sOutputFileUri);
			}
		}

		if (retriever.getListener() != null) {
			retriever.getListener().onImageRetrieved(imageData);
		}
		return imageData;
	}

	public static Bitmap decodeSampledBitmapFromFile(Context context, String path, int reqWidth, int reqHeight) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			return decodeSampled(readAll(openImage(context, path)), reqWidth, reqHeight);
		} catch (IOException e) {
			DebugLog.ex(e);
			return null;
		}
	}

	/**
	 * Blocking download; call it off the main thread. Returns null on failure.
	 */
	public static Bitmap downloadBitmap(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			return load(context, url).get();
		} catch (IOException e) {
			DebugLog.ex(e, url);
			return null;
		}
	}

	/**
	 * Reads a local content or file URI (or a path), scales its longest side down to maxPx and
	 * returns it as a JPEG file part, or null on failure.
	 */
	public static ByteArrayBody getImageDataByteArrayByURL(Context context, String uriOrPath, int maxPx) {
		if (TextUtils.isEmpty(uriOrPath)) {
			return null;
		}
		try {
			return toJpegBody(readAll(openImage(context, uriOrPath)), maxPx, Uri.parse(uriOrPath).getLastPathSegment());
		} catch (IOException e) {
			DebugLog.ex(e, uriOrPath);
			return null;
		} catch (SecurityException e) {
			DebugLog.ex(e, uriOrPath);
			return null;
		}
	}

	/**
	 * As getImageDataByteArrayByURL, for an http(s) URL or a local path or URI.
	 */
	public static ByteArrayBody getImageDataByteArray(String pathOrUrl, int maxPx) {
		if (TextUtils.isEmpty(pathOrUrl)) {
			return null;
		}
		if (!pathOrUrl.startsWith("http:") && !pathOrUrl.startsWith("https:")) {
			return getImageDataByteArrayByURL(sAppContext, pathOrUrl, maxPx);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(pathOrUrl).openConnection();
			connection.setConnectTimeout(HTTP_TIMEOUT);
			connection.setReadTimeout(HTTP_TIMEOUT);
			return toJpegBody(readAll(connection.getInputStream()), maxPx, Uri.parse(pathOrUrl).getLastPathSegment());
		} catch (IOException e) {
			DebugLog.ex(e, pathOrUrl);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Loads the url into the view through the shared Picasso instance. An empty url reports an
	 * error at once.
	 */
	public static void loadImage(ImageView imageView, String url, final ImageLoadListener listener) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "loadImage()", imageView, url, listener, "---");
		}

		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}

		load(imageView.getContext(), url).noFade().into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onError() {
				DebugLog.w("Image load failed");
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/***************************************************** PRIVATE METHODS ********************************************************************/

	private static InputStream openImage(Context context, String uriOrPath) throws IOException {
		Uri uri = Uri.parse(uriOrPath);
		String scheme = uri.getScheme();
		if (scheme == null) {
			return new FileInputStream(uriOrPath);
		}
		if ("file".equals(scheme)) {
			return new FileInputStream(uri.getPath());
		}
		if (context == null) {
			throw new IOException("No context to open " + uriOrPath);
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uriOrPath);
		}
		return in;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at least the
	 * requested size; a size of 0 or less decodes at full size.
	 */
	private static Bitmap decodeSampled(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while ((options.outWidth / (sampleSize * 2)) >= reqWidth && (options.outHeight / (sampleSize * 2)) >= reqHeight) {
				sampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static ByteArrayBody toJpegBody(byte[] data, int maxPx, String name) {
		Bitmap bitmap = decodeSampled(data, maxPx, maxPx);
		if (bitmap == null) {
			return null;
		}

		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (maxPx > 0 && longest > maxPx) {
			float scale = (float) maxPx / longest;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);

		String fileName = TextUtils.isEmpty(name) ? "image.jpg" : name;
		if (!fileName.toLowerCase().endsWith(".jpg") && !fileName.toLowerCase().endsWith(".jpeg")) {
			fileName += ".jpg";
		}
		return new ByteArrayBody(out.toByteArray(), "image/jpeg", fileName);
	}
}
