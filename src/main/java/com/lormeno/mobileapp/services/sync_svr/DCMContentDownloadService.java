package com.lormeno.mobileapp.services.sync_svr;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.services.ContentDataWrapper;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Downloads one module's content from its URL, stores the rows and the module options, then
 * broadcasts the outcome on an action named per module.
 */
public class DCMContentDownloadService extends ContentDownloadService 
{	
	/**
	 * constants
	 */
	public static final String KEY_HTTP_RESPONSE = "HTTP_Response";
	
	/**
	 * Extra key for the current updated date
	 */
	private static final String SERVICE_CURRENT_DATE = "current_updated_date";

	/**
	 * downloadDCMContentXml()
	 * 
	 * @param context
	 * @param contentUrl - content url
	 * @param mboId - module mbo id
	 */
	public static void downloadDCMContentXml(Context context, String contentUrl, String mboId)
	{
		Intent service = new Intent(context, DCMContentDownloadService.class);
		service.putExtra("service_extra1", contentUrl);
		service.putExtra("service_extra2", mboId);

		// Start the service
		context.startService(service);
	}
	
	/**
	 * Same as the overload above, plus a last-updated date. A negative date is treated as if none
	 * were given.
	 */
	public static void downloadDCMContentXml(Context context, String contentUrl, String mboId, long currentUpdatedDate)
	{
		Intent service = new Intent(context, DCMContentDownloadService.class);
		service.putExtra("service_extra1", contentUrl);
		service.putExtra("service_extra2", mboId);
		service.putExtra(SERVICE_CURRENT_DATE, currentUpdatedDate);

		// Start the service
		context.startService(service);
	}

	/*
	 * Invoked on the worker thread with a request to process. 
	 * Only one Intent is processed at a time, but the processing happens on a worker thread that runs independently from other application logic. 
	 * So, if this code takes a long time, it will hold up other requests to the same IntentService, but it will not hold up anything else. 
	 * When all requests have been handled, the IntentService stops itself, so you should not call stopSelf().
	 *   
	 * @see com.lormeno.mobileapp.services.ContentDownloadService#doIntentServiceJob(android.content.Intent)
 	 */
	@Override
	protected void doIntentServiceJob(Intent intent) 
	{
		boolean storeDataResult = false;
		
        // Gets data from the incoming Intent
		String contentUrl = intent.getStringExtra("service_extra1");
        // Kept in a field so storeDCMRemoteDataContent can read it. The broadcast action appends
        // it as is, so mboId "42" gives "event_dcm_content_change42".
        mMboId = intent.getStringExtra("service_extra2");
        
        // Add a new Intent to broadcast download response (one for each Module)
    	Intent responseIntent = new Intent("event_dcm_content_change"+mMboId); 
        
        if (AppUtility.isValidString(contentUrl) && AppUtility.isNetworkConnected(getApplicationContext())) 
        {
        	// -1 marks the extra as absent and selects the constructor without a date. 0 counts as
        	// a real date.
        	long currentUpdatedDate = intent.getLongExtra(SERVICE_CURRENT_DATE, -1);
        	
        	// get Module-Type
			if(AppUtility.isValidString(mMboId))
				mModuleType = getModuleType();
			
			DebugLog.d("contentUrl="+contentUrl,"mboId="+mMboId,"moduleType="+mModuleType);
			ContentDataWrapper dataContentWrapper;
			
			if(currentUpdatedDate >= 0)
			{
				dataContentWrapper = new ContentDataWrapper(getApplicationContext(), mMboId, contentUrl, currentUpdatedDate);
			}
			else
			{
				dataContentWrapper = new ContentDataWrapper(getApplicationContext(), mMboId, contentUrl);
			}
			
			/**
			 * Download Remote Keywords & Classifications & store to local database
			 */
			dataContentWrapper.storeRemoteClassificationContent(mApplication, mMboId, true/*resetTable*/);
			// Classifications and keywords are fetched and stored before the row contents are read
			// back.
			dataContentWrapper.storeRemoteKeywordsContent(mApplication, mMboId, true/*resetTable*/);

			// get downloaded content values
			ArrayList<ContentValues> downloadedContents = dataContentWrapper.getDownloadedContents();

			// Null leaves storeDataResult false, so the broadcast reports -1 even when the HTTP
			// code was 200.
			if(downloadedContents != null) // possible that means remote module downloading failed
			{
				DebugLog.d("downloadedContents="+downloadedContents.size());
				
				// Store the downloaded DCM data to table
				storeDataResult = storeDCMRemoteDataContent(downloadedContents);
				
				// do store generalData & dcmOptions into Table
				if(storeDataResult)
				{
					/**
					 * Update generalData & dcmOptions into Table
					 */
					ConfigJsonGeneralData genaralData = dataContentWrapper.getModuleGeneralData();
					// Module general data and options are written only after the rows were stored
					// successfully.
					ConfigJsonDCMOptionsData dcmOptions = dataContentWrapper.getDCMOptions();
					FlexModulesTable flexModulesTable = FlexModulesTable.getInstance(mApplication);
					flexModulesTable.insertOrUpdateFlexModule(mApplication, mMboId, genaralData, dcmOptions);
				}
			} 
			
			DebugLog.d("storeDataResult="+storeDataResult);
			
			// append the http response code for checking
			int httpResponse = dataContentWrapper.getHttpResponseCode();
			responseIntent.putExtra(KEY_HTTP_RESPONSE, httpResponse);
			// Both conditions are needed. storeDataResult being true also means downloadedContents
			// is non-null here. The status is the downloaded row count, which may be 0.
			if(storeDataResult && httpResponse == HttpURLConnection.HTTP_OK)
			{
				// Success
				responseIntent.putExtra("key_list_content_status", downloadedContents.size());
			}
			else
			{
				// failed
				responseIntent.putExtra("key_list_content_status", -1);
			}
			
			DebugLog.d("Completed, storeResult="+storeDataResult);
			
			// Alerts are processed whatever the download result.
			processCustomAlerts(dataContentWrapper, true);
		} 
		else 
		{
			// With no URL or no network, only -1 is sent, without an HTTP response extra.
			responseIntent.putExtra("key_list_content_status", -1);
		}

		// broadcast the download result
		LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(responseIntent);
	}
	
	/**
	 * Returns false without touching the table when the list or mMboId is null.
	 */
	private boolean storeDCMRemoteDataContent(ArrayList<ContentValues> valuesAL)
	{
		boolean result = false;
		DebugLog.d("mMboId="+mMboId);
		
		if( valuesAL!=null && mMboId!=null )
		{
			FlexModuleDataTable table = new FlexModuleDataTable(mApplication, mMboId);
			result = table.storeDCMContentsToDataTable(valuesAL);
		}
		
		return result;
	}
}
