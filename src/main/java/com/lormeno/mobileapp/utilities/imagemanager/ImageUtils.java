package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File-level helpers for images picked or saved on the phone.
 */
public final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * The file path behind a file or media URI. A content URI with no file column is copied into
	 * the app's cache so that callers still get a readable path; null when it cannot be read.
	 */
	public static String convertMediaUriToPath(Context context, Uri uri) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "convertMediaUriToPath()", uri, "---");
		}

		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}

		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0) {
					path = cursor.getString(column);
				}
			}
		} catch (RuntimeException e) {
			DebugLog.ex(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (path == null || !new File(path).canRead()) {
			path = copyToCache(context, uri);
		}
		return path;
	}

	/**
	 * Makes a saved image show up in the phone's gallery.
	 */
	public static void updatePhoneGallery(Context context, File file) {
		if (file != null) {
			MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { file.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
		}
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			DebugLog.ex(e, uri);
			return null;
		} catch (SecurityException e) {
			DebugLog.ex(e, uri);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				DebugLog.ex(e);
			}
		}
	}
}
