/*
 * Downloads overlay images and records their settings for one module: downloadImages queues a
 * request carrying an overlay JSON object and a module id, and the worker thread turns each entry
 * into a row, fetching its image into the cache on the way. The rows then replace that module's
 * overlay table, and a local broadcast named after the module reports how many entries were
 * processed, or -1 if the JSON could not be read.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.database.tables.FlexOverlayDataTable;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayDownloadService extends SmartIntentServiceBase {

	public static final String DOWNLOAD_IMAGES = "download_images";
	public static final String IMAGE_DOWNLOAD_COUNT = "download_count";
	private static final String OVERLAY_CONFIG_JSON = "overlay_config_json";
	/**
	 * These keys name both the fields read from each overlay's JSON and the columns written to the
	 * overlay table.
	 */
	public static final String OVERLAY_ID = "fileID";
	public static final String OVERLAY_SORT_ORDER = "sortOrder";
	public static final String OVERLAY_PUB_DATE = "pubDate";
	public static final String OVERLAY_EXP_DATE = "expDate";
	public static final String OVERLAY_IS_ACTIVE = "isActive";
	public static final String OVERLAY_URL = "url";

	public static final int OVERLAY_EMPTY = 0;
	public static final int OVERLAY_DOWNLOAD_ERROR = -1;
	/**
	 * Reset for each request: stays -1 if the JSON cannot be parsed, otherwise counts the keys
	 * reached, so 0 means an empty object.
	 */
	private int mCount = OVERLAY_DOWNLOAD_ERROR;
	private String mMboId;

	public static void downloadImages(Context context, String overlaysJO, String mboId) {
		Intent intent = new Intent(context, OverlayDownloadService.class);
		intent.putExtra(SERVICE_REQUEST, DOWNLOAD_IMAGES);
		intent.putExtra(OVERLAY_CONFIG_JSON, overlaysJO);
		intent.putExtra(SERVICE_EXTRA1, mboId);
		context.startService(intent);
	}
	
	@Override
	protected void doIntentServiceJob(Intent intent) {
		ArrayList<ContentValues> valuesAL = null;
		try{
			// create JSON object from intent
			mCount = OVERLAY_DOWNLOAD_ERROR;
			mMboId = intent.getStringExtra(SERVICE_EXTRA1);
			JSONObject overlaysJO = new JSONObject(intent.getStringExtra(OVERLAY_CONFIG_JSON));

			// for each overlay load images and config info
			mCount = 0;
			Iterator<String> i = overlaysJO.keys();
			while( i.hasNext() ) {
				// The count rises before the entry is built, so if the third of five entries lacks
				// a field the JSONException stops the loop at a count of 3, nothing is stored and
				// the broadcast still goes out.
				mCount++; // increment count of overlays processed
				String fieldID = i.next();
				if(valuesAL == null){
					valuesAL = new ArrayList<ContentValues>();
				}
				valuesAL.add(buildOverlayObject(fieldID, overlaysJO));
			}
			// store item to the FlexOverlayData table
			storeToDB(valuesAL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendLocalBroadcast(mCount);
	}

	private ContentValues buildOverlayObject(String fieldID, JSONObject overlaysJO) throws JSONException{
		ContentValues value = new ContentValues();
		JSONObject overlayJO = overlaysJO.getJSONObject(fieldID);

		// The overlay's key in the outer object becomes its file id, and every stored overlay is
		// marked active.
		value.put(OVERLAY_ID, fieldID);
		value.put(OVERLAY_SORT_ORDER, overlayJO.getString(OVERLAY_SORT_ORDER));
		value.put(OVERLAY_PUB_DATE, overlayJO.getString(OVERLAY_PUB_DATE));
		value.put(OVERLAY_EXP_DATE, overlayJO.getString(OVERLAY_EXP_DATE));
		value.put(OVERLAY_IS_ACTIVE, Integer.valueOf(1));
		String url = overlayJO.getString(OVERLAY_URL);
		value.put(OVERLAY_URL,  url);
		// The image is fetched synchronously before the row is returned; a failed download is only
		// logged, so the row is still stored.
		downloadImage(url);
		return value;
	}
	
	private void downloadImage(String url) {
		String cacheDir = getApplicationContext().getCacheDir().getAbsolutePath() + "/images";

		// Loads image from the cache directory if possible
		File dir = new File(cacheDir);
		if(!dir.isDirectory() ) {
			dir.mkdirs();
		}
		// The cache file is named by the URL's hash code, so the same URL maps to the same file
		// and a readable cached file skips the network.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());

		if(bitmap == null) {
			try {
				// Open Connection and deliver the image bitmap
				URL httpUrl = new URL(url);
				InputStream in = httpUrl.openConnection().getInputStream();
				try {
					bitmap=BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				writeFile(bitmap, f);
			} catch (FileNotFoundException ex) {
				// The Image was not found on the server
				DebugLog.e(ex);
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
	}

	/**
	 * Method writes the downloaded bitmap to the cache directory
	 */
	private void writeFile (Bitmap bmp, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 80 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			DebugLog.e(e);
		} finally {
			try { 
				if (out != null ) out.close(); }
			catch(Exception ex) {
				DebugLog.e(ex);
			} 
		}
	}

	private boolean storeToDB(ArrayList<ContentValues> valuesAL) {
		// Each module id has its own overlay table, created on first use and then filled by
		// replacing its rows.
		FlexOverlayDataTable overlayTable = new FlexOverlayDataTable(this.getApplicationContext(), mMboId);
		overlayTable.createTableIfNotExists();
		return overlayTable.replaceOverlays(valuesAL);
	}
	
	private void sendLocalBroadcast(int count) {
		// The action joins the request constant and the module id, for example "download_images42"
		// for module "42", so only that module's listeners receive it.
		Intent intent = new Intent(DOWNLOAD_IMAGES + mMboId);
		intent.putExtra(SERVICE_REQUEST, DOWNLOAD_IMAGES);
		intent.putExtra(IMAGE_DOWNLOAD_COUNT, count);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
