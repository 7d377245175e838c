/*
 * Turns a module's rows that were created, updated or deleted on the device into upload requests
 * against the module's configured server URLs. syncRemoteServer reads the module's config JSON for
 * image columns, asks FlexModuleDataTable for the rows needing sync, and determineSyncJobs picks
 * at most one job per row from its three MAF flags. syncRowToRemoteServer then strips static
 * columns, adds tokens, location and configured parameters, turns the classification name into an
 * id, and passes the values to Uploader once per job. mGuid must hold the current row's GUID
 * before the parameters are built, because dynamic "sysid" parameters read it.
 */
package com.lormeno.mobileapp.services.sync_svr;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.config_json.ServerResponseJsonData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.authentication.AuthenticationPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.Uploader;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.JSONUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pushes rows changed on the device to each module's remote create, update and delete URLs. One
 * instance serves many modules: mMboId, mFlexModuleDataTable, mSyncModuleResult and mImgFieldCols
 * are replaced on each syncRemoteServer call.
 */
public class DCMSyncModuleWrapper {
	private static final String TAG = DCMSyncModuleWrapper.class.getSimpleName();
	
	/**
	 * Marker value in a dynamic post parameter that means "send the row's GUID" rather than a
	 * column value.
	 */
	private static final String VALUE_SYSID = "sysid";
	
	private static final String VALUE_TOKEN = "token";
	
	private Context mContext = null;
	/**
	 * The module row from FlexModulesTable; determineSyncJobs reads CreateUrl, UpdateUrl and
	 * DeleteUrl from it.
	 */
	private ContentValues mModuleValuesToSync = null;
	/**
	 * Module mboId as a string
	 */
	private String mMboId = null;
	/**
	 * GUID of the row being synced, set by syncRowToRemoteServer and read by
	 * insertParamsForRemoteSrvr for "sysid" parameters.
	 */
	private String mGuid = null;
	
	/**
	 * Column names whose config field type is IMG, handed to Uploader so those columns are
	 * uploaded as images; null when the module has no parsable fields array.
	 */
	private ArrayList<String> mImgFieldCols = null;
	private String mSyncMethod = "POST"; // default is POST
	
	/**
	 * Data table of the module currently being synced; the inner result class also writes sync
	 * outcomes back through it.
	 */
	private FlexModuleDataTable mFlexModuleDataTable = null;
	private DCMSyncModuleResult mSyncModuleResult = null;
	
	public DCMSyncModuleWrapper(Context context) 
	{
		mContext = context;
	}
	
	/**
	 * Syncs one module: works out its id, collects its image columns, then syncs each pending row
	 * in the order the table returns them.
	 */
	public void syncRemoteServer(ContentValues moduleValues)
	{
		mModuleValuesToSync = moduleValues;
		
		int mboIdNum = moduleValues.getAsInteger("MBOID");
		// Non-positive ids are rejected before any prefs or tables are opened for the module.
		if( mboIdNum <= 0 )
		{
			Log.d(TAG, "syncRemoveServer: mobId error, mboId="+mboIdNum);
			return;
		}
		
		// The string form is the key used for the module's config prefs, data table and
		// classifications table.
		mMboId = "" + mboIdNum;
		// Reset so image columns found for an earlier module are not carried into this one, since
		// findImageFieldCols only appends.
		mImgFieldCols = null;
		
		// Get DCM config json of the module
		JSONObject configJson = ModuleConfigJsonPrefs.getConfigJsonObject(mContext, mMboId);
		if(configJson != null)
		{
			// Fetch the IMG type fields from configJson.
			findImageFieldCols(configJson);
		}
		
		mFlexModuleDataTable = new FlexModuleDataTable(mContext, mMboId);
		if( mFlexModuleDataTable.isEmptyOrNotExists() )
		{
			Log.d(TAG, "syncRemoveServer: FlexModuleDataTable empty, mboId="+mboIdNum);
		}
		else
		{
			ArrayList<ContentValues> needToSyncRows = mFlexModuleDataTable.getNeedToSyncRows();
			Log.d(TAG, "syncRemoveServer: mMboId="+mMboId+", needToSyncRows size="+ (needToSyncRows==null? 0 : needToSyncRows.size()) );
			
			// Execute the Sync jobs
			if( (needToSyncRows!=null) && (needToSyncRows.size()>0) )
			{
				// Every pending row's GUID starts as an entry with no response yet.
				mSyncModuleResult = new DCMSyncModuleResult(needToSyncRows);
				
				for(ContentValues rowValues : needToSyncRows)
				{
					ArrayList<DCMSyncJob> syncJobQueue = determineSyncJobs(rowValues);
					
					// rows without a sync job have nothing to send
					if(syncJobQueue != null)
						syncRowToRemoteServer(rowValues, syncJobQueue);
				}
			}
		}
	}

	/**
	 * Maps the three device flags to at most one job. Create with delete gives no job, since the
	 * row never reached the server; create without delete gives CREATE whatever the update flag
	 * says; otherwise delete wins over update, and no flags gives no job. Example: create=1,
	 * update=1, delete=0 gives a single CREATE job built with CreateUrl.
	 */
	private ArrayList<DCMSyncJob> determineSyncJobs(ContentValues rowValues)
	{
		ArrayList<DCMSyncJob> syncJobQueue = null; // stays null when there's no job to do
		

		boolean createDevice = false;
		boolean updateDevice = false;
		boolean deleteDevice = false;
		
		// Any positive flag value counts as set.
		createDevice = (rowValues.getAsInteger("MAF_IsCreatedOnDevice") > 0 ? true : false);
		updateDevice = (rowValues.getAsInteger("MAF_IsUpdatedOnDevice") > 0 ? true : false);
		deleteDevice = (rowValues.getAsInteger("MAF_IsDeletedOnDevice") > 0 ? true : false);
		
		String createUrl = mModuleValuesToSync.getAsString("CreateUrl");
		String updateUrl = mModuleValuesToSync.getAsString("UpdateUrl");
		String deleteUrl = mModuleValuesToSync.getAsString("DeleteUrl");
					
		// Add the Sync jobs into queue
		if(createDevice)
		{
			if(updateDevice)
			{
				if(deleteDevice)
				{
					// created and deleted on device, don't even need to sync to remote server
				}
				else
				{
					// create only. need to sync to remote server
					syncJobQueue = new ArrayList<DCMSyncJob>();
					syncJobQueue.add( new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_CREATE, createUrl) );
				}
			}
			else
			{
				if(deleteDevice)
				{
					// created and deleted on device, don't even need to sync to remote server
				}
				else
				{
					// create only. need to sync to remote server
					syncJobQueue = new ArrayList<DCMSyncJob>();
					syncJobQueue.add( new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_CREATE, createUrl) );
				}
			}
		}
		else
		{
			if(updateDevice)
			{
				// update or delete. need to sync to remote server
				syncJobQueue = new ArrayList<DCMSyncJob>();
				if(deleteDevice)
				{
					syncJobQueue.add( new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_DELETE, deleteUrl) );
				}
				else
				{
					syncJobQueue.add( new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_UPDATE, updateUrl) );
				}
			}
			else
			{
				if(deleteDevice)
				{
					// delete only. need to sync to remote server
					syncJobQueue = new ArrayList<DCMSyncJob>();
					syncJobQueue.add( new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_DELETE, deleteUrl) );
				}
				else
				{
					// no job to do
				}
			}
		}
			
		return syncJobQueue;
	}
	
	/**
	 * Appends the column name of every IMG field to mImgFieldCols and returns how many were found:
	 * -1 when the "fields" array is missing or unparsable, 0 when it parses but holds no image
	 * field. Example: fields of types TEXT, IMG, IMG return 2 and add two columns.
	 */
	private int findImageFieldCols(JSONObject dcmConfigJO)
	{
		int result = -1;
		JSONArray fieldJArr = JSONUtility.getJsonArrayFromParent(dcmConfigJO, "fields");
		if(fieldJArr != null)
		{
			ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData(fieldJArr);
			if(fieldsData != null && fieldsData.mFieldDataArr != null)
			{
				if(mImgFieldCols == null)
				{
					mImgFieldCols = new ArrayList<>();
				}
				
				result = 0;
				
				for(ConfigJsonFieldData field : fieldsData.mFieldDataArr)
				{
					// Store the cols which type="IMG" 
					if(field.isImageField())
					{
						Log.d(TAG, "findImageFieldCols: col="+field.mColName);
						mImgFieldCols.add(field.mColName);
						
						++result;
					}
				}
			}
			else
			{
				// fieldsData parsing failure (or null string)
			}
		}
		else
		{
			// fieldJArr parsing failure
		}
		
		return result;
	}
	
	/*
	 * The following Parameters need to be put into valuesToUpload
	 - token
	 - remotetokenKey & remoteToken
	 - latitude & longitude
	 - post parameters
	 */
	private ContentValues insertParamsForRemoteSrvr(ContentValues valuesToUpload, ConfigJsonDCMData dcmConfigData, ArrayList<DCMSyncJob> syncJobQueue)
	{
		// Works on a copy, so the caller's values are left untouched.
		ContentValues values = new ContentValues();
		values.putAll(valuesToUpload);
		
		ConfigJsonUploadData uploadData = null;
		Iterator<DCMSyncJob> jobIterator = syncJobQueue.iterator();
		// Each job picks its own upload config (create, update or delete) and adds that config's
		// keys; for a single-job queue this is one pass.
		while ( jobIterator.hasNext() )
		{
			DCMSyncJob job = jobIterator.next();
			
			if(job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_CREATE))
				uploadData = dcmConfigData.dcmOptions.mCreate;
			if(job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_UPDATE))
				uploadData = dcmConfigData.dcmOptions.mUpdate;
			if(job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_DELETE))
				uploadData = dcmConfigData.dcmOptions.mDelete;
			
			/*   
			 * Append current Token 
			 */
			if(uploadData.tokenKey != null)
			{
				String token = HttpUtils.getTokenValue(mContext);
				values.put(uploadData.tokenKey, token);
			}
			
			addRemoteToken(values);

			SmartLocation loc = SmartLocation.getInstance(mContext);
			if(uploadData.latitudeKey != null )
			{
				values.put(uploadData.latitudeKey, loc.getLatitude());
			}
			if(uploadData.longitudeKey != null)
			{
				values.put(uploadData.longitudeKey, loc.getLongitude());
			}
			
			/** 
			 * Append all parameters written in ConfigJsonPostParamData
			 */
			if(uploadData.params != null)
			{
				ConfigJsonPostParamData[] paramArr = uploadData.params.param;
				if(paramArr != null)
				{
					for (int i = 0; i < paramArr.length; i++) 
					{
						String key = paramArr[i].mKey;
						String value = paramArr[i].mValue;
						
						// A dynamic value is a reference: "sysid" becomes the row GUID, any other
						// text names a column whose value is moved under the parameter key.
						// Example: key "title", value "COL_NAME" takes the COL_NAME value, drops
						// COL_NAME and puts that value under "title".
						if(paramArr[i].mIsDynamic)
						{
							if(VALUE_SYSID.equals(value)) // is reference to sysid
							{
								value = mGuid; // guid of the row
							}
							else
							{
								String col_name = value; // is reference to a field
								// The cast requires the referenced column to hold a String; a
								// column that is absent gives null.
								value = (String) values.get(col_name);
								values.remove(col_name);
							}
						}
						
						// Save the parameters
						values.put(key, value);
					}
				}
			}
		}
		
		Log.d(TAG, "insertParamsForRemoteSrvr: keys="+values.keySet().toString());	
		return values;
	}
	
	/**
	 * Adds the app GUID under the configured remote token key, only when the auth type is
	 * "activationremote" and both prefs are present.
	 */
	private void addRemoteToken(ContentValues values)
	{
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(mContext);
		String authType = prefs.getStringValue("auth_type", null);
		if(authType != null && "activationremote".equals(authType))
		{
			String remoteTokenKey = prefs.getStringValue("auth_remote_token_key", null);
			String remoteToken = prefs.getStringValue("app_guid", null);
			if(remoteTokenKey != null && remoteToken != null)
			{
				values.put(remoteTokenKey, remoteToken);
			}
		}
	}
	
	/**
	 * For a CREATE job the classification name is swapped for the category id found in this
	 * module's ClassificationsTable; a null or empty name just drops the key. Every other job
	 * removes classification, so only creates send it.
	 */
	private ContentValues insertClassificationParameters(ContentValues valuesToUpload, ArrayList<DCMSyncJob> syncJobQueue)
	{
		ContentValues values = new ContentValues();
		values.putAll(valuesToUpload);
		
		Iterator<DCMSyncJob> jobIterator = syncJobQueue.iterator();
		while ( jobIterator.hasNext() )
		{
			DCMSyncJob job = jobIterator.next();
			
			if(DCMSyncJob.DCM_SYNC_JOB_CREATE.equals(job.mSyncJob))
			{
				if(values.containsKey("classification"))
				{
					String classificationName = values.getAsString("classification");
					values.remove("classification");
					
					ClassificationsTable classificationsTable = new ClassificationsTable(mContext, mMboId);
					
					// find the categoryId from classificationTable
					if(classificationName!=null && classificationName.length()>0)
					{
						String classificationId = classificationsTable.getCategoryIdFromName(classificationName);
						values.put("classification", classificationId);
					}
				}
			}
			else
			{
				// only create-job needs to send classification value.
				if(values.containsKey("classification"))
					values.remove("classification");
			}
		}
		
		Log.d(TAG, "insertClassificationParameters: keys="+values.keySet().toString());	
		return values;
	}
	
	/*
	 * Sync (Create/Update/Delete) the data row to remote server
	*/
	private void syncRowToRemoteServer(ContentValues values, ArrayList<DCMSyncJob> syncJobQueue)
	{
		// Without a network the row is skipped, leaving its device flags as they were for a later
		// sync.
		if( AppUtility.isNetworkConnected(mContext) )
		{
			String deviceGuid = values.getAsString("GUID");
			// Must be set before insertParamsForRemoteSrvr runs, because "sysid" parameters read
			// this field.
			mGuid = deviceGuid; // store deviceGuid for column 'sysid'
			
			// Remove all static columns from valuesToUpload
			ContentValues valuesToUpload = new ContentValues();
			valuesToUpload.putAll(values);
			String[] staticCols = mFlexModuleDataTable.getAllStaticColumns();
			for(String col : staticCols)
			{
				// classification is kept although static, so insertClassificationParameters can
				// translate it into an id.
				if(valuesToUpload.containsKey(col) && !"classification".equals(col))
				{
					valuesToUpload.remove(col);
				}
			}
			
			// Get DCM config json of the module
			JSONObject configJson = ModuleConfigJsonPrefs.getConfigJsonObject(mContext, mMboId);
			// Config is read again for each row, so the upload options match what is stored in
			// prefs at that moment.
			ConfigJsonDCMData dcmConfigData = new ConfigJsonDCMData(configJson, false/*saveJO*/);
			
			// Create parameters for Remote Server access
			valuesToUpload = insertParamsForRemoteSrvr(valuesToUpload, dcmConfigData, syncJobQueue);
			
			// Insert the classification parameter
			valuesToUpload = insertClassificationParameters(valuesToUpload, syncJobQueue);
			
			// Run the sync jobs
			
			Iterator<DCMSyncJob> jobIterator = syncJobQueue.iterator();
			while (jobIterator.hasNext())
			{
				DCMSyncJob job = jobIterator.next();
				String serverUrl = job.mServerUrl;
				String httpMethod = "POST";
				
				// Jobs whose URL is not a valid string are skipped without any upload.
				if(!AppUtility.isValidString(serverUrl))
				{
					continue;
				}
				
				// The HTTP method comes from the matching config section; "POST" stays only when
				// the job type matches none of the three.
				if(job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_CREATE))
				{
					httpMethod = dcmConfigData.dcmOptions.mCreate.type;
				}
				else if( job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_UPDATE))
				{
					httpMethod = dcmConfigData.dcmOptions.mUpdate.type;
				}
				else if(job.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_DELETE))
				{
					httpMethod = dcmConfigData.dcmOptions.mDelete.type;
				}
				
				// Create the Uploader once per server url
				Uploader uploader = new Uploader(mContext, mMboId, valuesToUpload, deviceGuid, mImgFieldCols, httpMethod);
				
				// Upload the data. Sequentially.
				boolean result = uploader.uploadContent(true/*valueAsImageUrl*/, serverUrl, true/*isDCM*/);
	
    			Log.d(TAG, "syncRowToRemoteServer: deviceGuid="+deviceGuid+ ", "+job.mSyncJob+", url="+serverUrl+", result="+result);
			}
		}
		else
		{
			Log.d(TAG, "syncRowToRemoteServer: Network not connected.");
		}
	}

	
	/**
	 * Tracks server responses per row GUID for one module sync; a null value means no successful
	 * response has been recorded yet.
	 */
	private class DCMSyncModuleResult
	{
		private Map<String, ServerResponseJsonData> map = new HashMap<>();
		
		public DCMSyncModuleResult(ArrayList<ContentValues> needToSyncRows)
		{
			for (ContentValues values : needToSyncRows)
			{
				String key = values.getAsString("GUID");
				map.put(key, null);
			}
		}
		
		/**
		 * A success for a GUID in the map stores the response, calls processSyncSuccess and
		 * returns true; every other response, failed or for an unknown GUID, goes to
		 * processSyncResponse and returns false.
		 */
		public boolean handleSyncResult(ServerResponseJsonData responseData)
		{
			Log.d(TAG, "handleSyncResult: guid="+responseData.mGuid + ", success="+responseData.isStatusSuccess());
			
			if( responseData.isStatusSuccess() )
			{
				String key = responseData.mGuid;
				
				if( map.containsKey(key) )
				{
					map.put(key, responseData);
					mFlexModuleDataTable.processSyncSuccess(responseData);
					
					return true;
				}
			}
			mFlexModuleDataTable.processSyncResponse(responseData);
			
			return false;
		}
		
		/**
		 * True only when every tracked row has a successful response; an empty map also returns
		 * true, because the loop never finds a failure.
		 */
		public boolean isAllSyncJobsCompleted()
		{
			boolean result = false;
			
			if(map != null)
			{
				Iterator<Map.Entry<String, ServerResponseJsonData>> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) 
				{
					ServerResponseJsonData respData = iterator.next().getValue();
					if( (respData == null) || (respData.isStatusSuccess() == false) )
					{
						return result;
					}
				}
				
				result = true;
			}
			
			
			return result;
		}
	}

	/**
	 * SyncJob inner class
	 */
	private class DCMSyncJob
	{
		public static final String DCM_SYNC_JOB_UNDEFINED = "DCM_SYNC_JOB_UNDEFINED";
		public static final String DCM_SYNC_JOB_CREATE = "DCM_SYNC_JOB_CREATE";
		public static final String DCM_SYNC_JOB_UPDATE = "DCM_SYNC_JOB_UPDATE";
		public static final String DCM_SYNC_JOB_DELETE = "DCM_SYNC_JOB_DELETE";
		
		public String mSyncJob = DCM_SYNC_JOB_UNDEFINED;
		
		public String mServerUrl = null;
		
		/**
		 * The URL is passed through HttpUtils.addTokenToContentUrl when the job is built, so
		 * mServerUrl already carries the token used for the upload.
		 */
		public DCMSyncJob(String job, String url)
		{
			mSyncJob = job;
			mServerUrl = HttpUtils.addTokenToContentUrl(mContext, url);
		}
	}
}
