/*
 * Sends one piece of user content to a server through a connection built by HttpUtils and reports
 * the outcome by broadcast. In DCM mode the status code drives sync bookkeeping in the module's
 * data table and failures go out as a local module event; otherwise the response body is broadcast
 * on the message-processed action, limited to this package.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.authentication.AuthenticationPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * This class is responsible for uploading the user data to server. 
 */

public class Uploader {
	private ContentValues mUploadContent;
	private String mGuid;
	private Context mContext;
	private ArrayList<String> mImageIds;
	private String mMethod;	
	private String mMboId;	

	public Uploader(Context context, String mboId, ContentValues uploadContent, String guid, ArrayList<String> imageIds, String method) {
		mContext = context;
		mMboId = mboId;
		mUploadContent = uploadContent;
		mGuid = guid;
		mImageIds = imageIds;
		mMethod = method;
	}

	/**
	 * Returns true once a request was attempted, even if it then failed; false only when the
	 * content is null or the URL is not valid.
	 */
	public boolean uploadContent(boolean valueAsImageUrl, String serverUrl, boolean isDCM){
		boolean result = false;
		if(mUploadContent != null) {
			if(AppUtility.isValidString(serverUrl)){
				HttpURLConnection conn = null;
				try {
					if(mMethod == null) {
						// The default is kept in the field, so later calls on this object also use
						// POST.
						mMethod = "POST";
					}
					conn = HttpUtils.getUrlConnection(mContext, serverUrl, mMethod, mUploadContent, mGuid, mImageIds, valueAsImageUrl);
					//1. get response code.
					int response = conn.getResponseCode();
					//If we are uploading DCM feedback then handle the response differently.
					if(isDCM){
						// Only the status code decides the outcome. A 200 body is read and discarded;
						// an error status has no input stream to read.
						String authType = AuthenticationPrefs.getInstance(mContext).getStringValue("auth_type", null);
						FlexModuleDataTable flexModuleTable = new FlexModuleDataTable(mContext, mMboId);
						if (response == HttpURLConnection.HTTP_OK) {
							HttpUtils.retrieveResponseFromServer(conn);
							flexModuleTable.processSyncSuccess(mGuid);
						} else {
							// A 401 triggers the remote-auth failure handling only when the stored
							// auth type is "activationremote"; any other non-200 code goes
							// straight to the broadcast.
							if (response == HttpURLConnection.HTTP_UNAUTHORIZED && "activationremote".equals(authType)) {
								flexModuleTable.processRemoteAuthSyncFailure(mGuid);
							}
							//Broadcast the failure to the listeners of this module.
							Intent broadcastResponse = new Intent();
							broadcastResponse.setAction("event_dcm_content_change" + mMboId);
							// Listeners of event_dcm_content_change plus the module id get the
							// status code and a flag marking the sync service as the source.
							broadcastResponse.putExtra("HTTP_Response", response);
							broadcastResponse.putExtra("sync_service", true);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastResponse);
						}
					} else{
						String responseStr  = HttpUtils.retrieveResponseFromServer(conn);
						Intent broadcastResponse = new Intent();
						broadcastResponse.setAction("com.tallatra.intent.action.MESSAGE_PROCESSED");
						broadcastResponse.putExtra("responseJson", responseStr);
						// setPackage keeps this broadcast within this app.
						broadcastResponse.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(broadcastResponse);
					}
				} catch (MalformedURLException e) {
					// A malformed URL is only printed, with no broadcast; other I/O failures send
					// an empty response so listeners are not left waiting.
					e.printStackTrace();		
				} catch (IOException e) {
					e.printStackTrace();
					HttpUtils.broadcastEmptyResponse(mContext, "com.tallatra.intent.action.MESSAGE_PROCESSED");
				} finally {
					// The connection is released on every path, including after exceptions.
					if (conn != null) {
						conn.disconnect();
					}
				}
				result = true;
			}
		} 
		return result;
	}
}
