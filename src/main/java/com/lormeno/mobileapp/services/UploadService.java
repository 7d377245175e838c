/*
 * Queues uploads of user input or auth data and runs them on the service's worker thread through
 * Uploader. Both entry points pack the URL, content and module id into the intent; only
 * uploadUserInput adds image ids and an optional GUID, which otherwise read back as null. If there
 * is no network, or the upload is rejected before any request, an empty response is broadcast on
 * the message-processed action so waiting screens still hear back.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * IntentService to upload user input to a server.
 */
public class UploadService extends SmartIntentServiceBase {
	
	public static final String RESPONSE_JSON = "responseJson";
	public static final String UPLOAD_CONTENT = "content";
	public static final String UPLOAD_URL = "uploadUrl";
	public static final String UPLOAD_MBOID = "uploadMboId";
	public static final String GUID = "GUID";
	public static final String IMAGE_ID = "imageId";
	public static final String SYSID = "sysid";

	public static void uploadUserInput(Context context, String uploadUrl, ContentValues values, ArrayList<String> imageId, String guid, String mboId) {
		Intent uploadIntent = new Intent(context, UploadService.class);
		uploadIntent.putExtra(UPLOAD_URL, uploadUrl);
		uploadIntent.putExtra(UPLOAD_CONTENT, values);
		uploadIntent.putExtra(IMAGE_ID, imageId);
		if(guid != null) {
			uploadIntent.putExtra(GUID, guid);
		}
		uploadIntent.putExtra(UPLOAD_MBOID, mboId);
		context.startService(uploadIntent);
	}

	public static void uploadUserAuth(Context context, String uploadUrl, ContentValues values, String mboId) {
		Intent uploadIntent = new Intent(context, UploadService.class);
		uploadIntent.putExtra(UPLOAD_URL, uploadUrl);
		uploadIntent.putExtra(UPLOAD_CONTENT, values);
		uploadIntent.putExtra(UPLOAD_MBOID, mboId);
		context.startService(uploadIntent);
	}

	@Override
	protected void doIntentServiceJob(Intent intent) {
		String uploadUrl;
		ContentValues uploadContent;
		String guid;
		ArrayList<String> imageId;
		String method = null;
		String mboId;
		//Receiving values from the bundle
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			uploadContent= bundle.getParcelable(UPLOAD_CONTENT);
			uploadUrl = bundle.getString(UPLOAD_URL);
			guid = bundle.getString(GUID);
			imageId = bundle.getStringArrayList(IMAGE_ID);
			mboId = bundle.getString(UPLOAD_MBOID);
			// The module's saved config supplies the auth HTTP method; when it has none, method
			// stays null and Uploader falls back to POST.
			JSONObject mDcmModuleConfigJson = ModuleConfigJsonPrefs.getConfigJsonObject(getApplicationContext(), mboId);
			ConfigJsonDCMData configData = new ConfigJsonDCMData(mDcmModuleConfigJson, false);
			if(configData != null && configData.authOptionsData != null) {
				method = configData.authOptionsData.method;
			}

			if(AppUtility.isNetworkConnected(getApplicationContext())){
				// No module id is passed and the non-DCM path is used, so the reply goes out as
				// the app-wide message-processed event rather than a module event.
				Uploader uploader=new Uploader(getApplicationContext(), null, uploadContent, guid, imageId, method);
				boolean result=uploader.uploadContent(true,uploadUrl,false);
				// False means the content was null or the URL invalid, so no request was made.
				if(!result)
					HttpUtils.broadcastEmptyResponse(getApplicationContext(), "com.tallatra.intent.action.MESSAGE_PROCESSED");
			}else
				HttpUtils.broadcastEmptyResponse(getApplicationContext(), "com.tallatra.intent.action.MESSAGE_PROCESSED");
		}
	}
}
