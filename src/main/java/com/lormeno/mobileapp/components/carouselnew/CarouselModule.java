/*
 * Hosts a carousel module as a placeholder fragment. Once the module's config JSON arrives, it
 * decides whether to fetch fresh content or show what is already stored. It then replaces itself
 * in its own container with either the carousel view or the empty carousel view. onCreate reads
 * the arguments, starts a config download when a URL is given and the network is up, and looks up
 * the module type, which sets the flex flag. onResume registers two local broadcast receivers
 * keyed by the mbo id, and the flex flag picks the content event they listen for; onPause
 * unregisters both. The config receiver compares content update times with the saved config, may
 * start a content download and then saves the new config; the content receiver reacts to the
 * download status.
 */
package com.lormeno.mobileapp.components.carouselnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.socialmedia.YouTubeModule;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarouselModule extends FragmentBase {
	private static final String TAG = CarouselModule.class.getSimpleName();

	public static final String KEY_MODULE_ID = "key_module_id";
    public static final String KEY_MBOID = "key_mboid";
    public static final String KEY_CONFIG_URL = "key_config_url";
    public static final String KEY_WIDTH = "key_width";
    public static final String KEY_HEIGHT = "key_height";

	protected SmartActivityBase mSmartActivity = null;
	private ModuleConfigJsonData mConfigXmlData;
	private ConfigJsonDCMData mConfigJsonData;

	private String mMboId, mModuleId, mModuleType;
	private boolean mIsFlexModule = false;
	private String mConfigUrl = null;
	private double mWidth, mHeight;

	/**
	 * Stores every value in the argument bundle, which onCreate reads back under the same keys.
	 * Width and height are only carried through, unchanged, to the carousel or empty view
	 * fragment.
	 */
	public static CarouselModule newInstance(String moduleId, String mboId, String configUrl, double width, double height) {
		Bundle args = new Bundle();
		args.putString(KEY_MODULE_ID, moduleId);
		args.putString(KEY_MBOID, mboId);
		args.putString(KEY_CONFIG_URL, configUrl);
		args.putDouble(KEY_WIDTH, width);
		args.putDouble(KEY_HEIGHT, height);

		CarouselModule carousel = new CarouselModule();
		carousel.setArguments(args);

		return carousel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a SmartActivityBase or this cast throws on attach; later calls
		// use this reference as their Context.
		mSmartActivity = (SmartActivityBase) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mModuleId = args.getString(KEY_MODULE_ID);
			mMboId = args.getString(KEY_MBOID);
			mConfigUrl = args.getString(KEY_CONFIG_URL);
			mWidth = args.getDouble(KEY_WIDTH);
			mHeight = args.getDouble(KEY_HEIGHT);
		}

		// A download starts only when a config URL was passed and the network is connected;
		// otherwise this fragment requests nothing, and its receivers wait for broadcasts from
		// elsewhere.
		if (AppUtility.isValidString(mConfigUrl) && AppUtility.isNetworkConnected(mSmartActivity)) {
			ConfigDownloadService.downloadConfigJson(mSmartActivity, mConfigUrl, mMboId);
		}

		Log.d(TAG, "onCreate: mModuleId=" + mModuleId + ", mMboId=" + mMboId + ", mConfigUrl=" + mConfigUrl);

		ConfigJsonModulesTable configXmlTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
		// When the modules table is missing or empty, the lookup is skipped: mIsFlexModule stays
		// false and mModuleType stays null, so list data tables and list broadcasts are used.
		if (configXmlTable.exists() && !configXmlTable.isEmpty()) {
			mConfigXmlData = configXmlTable.queryConfigXmlModuleData(mModuleId);

			if (mConfigXmlData != null) {
				// Only a data type of exactly "FlexModule" selects the flex path; the type string
				// is also kept for the YouTube URL check and for the view fragment's
				// user-selected-list check.
				if ("FlexModule".equals(mConfigXmlData.mDataType))
					mIsFlexModule = true;

				mModuleType = mConfigXmlData.mDataType;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// listen for config file download
		IntentFilter itFilter = new IntentFilter("download_config_json" + mMboId);
		// The action is the fixed prefix plus the mbo id, so each instance hears only config
		// results for its own id, and only between onResume and onPause.
		LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mDownloadConfigJsonReceiver, itFilter);

		IntentFilter intentFilter = null;
		// The event name must match the download service that downloadXmlContent picks from the
		// same flag: DCM content changes for flex modules, list data changes otherwise.
		if (mIsFlexModule)
			intentFilter = new IntentFilter("event_dcm_content_change" + mMboId);
		else
			intentFilter = new IntentFilter("event_listdata_content_change" + mMboId);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContentUpdateReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mDownloadConfigJsonReceiver != null)
			LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadConfigJsonReceiver);

		if (mContentUpdateReceiver != null)
			LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mContentUpdateReceiver);
	}

    /**
     * Ignores other jobs, empty results and the "error" marker, then parses the config and chooses
     * between downloading content and showing stored content; if parsing fails, it shows stored
     * content or the empty view.
     */
    private BroadcastReceiver mDownloadConfigJsonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String job = intent.getStringExtra("service_request");
            String jsonContent = intent.getStringExtra("service_result");

            Log.d(TAG, "onReceive: job=" + job);

            if ("download_config_json".equals(job)) {
                if (!AppUtility.isValidString(jsonContent))
                    return;

                if ("error".equals(jsonContent)) {
                    Log.d(TAG, "onReceive: config data error");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    mConfigJsonData = new ConfigJsonDCMData(jsonObject, true);
                    // This must run before the save below, because it compares the new config
                    // against the one saved earlier.
                    boolean downloadContent = checkLastContentUpdateDate();
                    Log.d(TAG, "CarouselModule: downloadContent=" + downloadContent);
                    if (downloadContent) {
                        downloadXmlContent();
                        
                    } else {
                        // check if there is content available
                        boolean hasContent = checkTablesForContent();
                        
                        // Even when the dates need no download, a missing or empty content table
                        // still forces one so the carousel has rows to show.
                        if (hasContent)
                            loadCarouselViewFragment();
                        else
                            downloadXmlContent();
                           
                    }

                    // Saving after the decision makes this config the baseline for the next
                    // comparison and the config CarouselViewFragment reads from preferences.
                    ModuleConfigJsonPrefs.saveConfigJsonString(mSmartActivity, mMboId, jsonContent);

                } catch (JSONException e) {
                    Log.e(TAG, "onReceive: config data could not be parsed", e);
                    mConfigJsonData = null;
                    // On a parse failure, stored rows are shown only if a saved config also
                    // exists, since the view fragment builds itself from that saved config;
                    // otherwise the empty carousel replaces this fragment.
                    if (checkTablesForContent() && ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId) != null)
                        loadCarouselViewFragment();
                    else
                        CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId, mWidth, mHeight, getId());
                }
            } else {
                Log.d(TAG, "onReceive: job not matching");
            }
        }
    };
    
  
    
    /**
     * Returns true when the new last-content-update time is later than the saved one: saved 1000
     * and new 1500 gives true, while 1500 and 1500 gives false. If the saved config has no general
     * data, the saved time stays 0, so any positive new time downloads. It requires
     * mConfigJsonData and its generalData to be set.
     */
    private boolean checkLastContentUpdateDate() {
        boolean downloadContent = false;
        
        // get previously saved  mConfigJsonObject
        JSONObject savedConfigJson = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId);
        ConfigJsonDCMData oldConfigData = new ConfigJsonDCMData(savedConfigJson, false);
        
        // check General->lastContentUpdate date
        long savedContentDate = 0;
        if (oldConfigData != null && oldConfigData.generalData != null) {
            savedContentDate = oldConfigData.generalData.mLastContentUpdate;
        }

        long updatedContentDate = mConfigJsonData.generalData.mLastContentUpdate;
        
        Log.d(TAG, "CarouselModule: savedContentDate=" + savedContentDate + ", updatedContentDate=" + updatedContentDate);

        if (savedContentDate < updatedContentDate)
            downloadContent = true;
        
        // remotely hosted flex module data is always downloaded
        if (mIsFlexModule && mConfigJsonData.dcmOptions.mDataRemotelyHosted == 1)
            downloadContent = true;
        
        return downloadContent;
    }
    
    // check the given module content table. If the table exists and has record, skip downloading content
    private boolean checkTablesForContent() {
        boolean hasContent = false;
        SmartDbTableBase table = null;
        if (mIsFlexModule)
            table =  new FlexModuleDataTable(mSmartActivity, mMboId);
        else
            table = new ListDataTable(mSmartActivity, mMboId);
        
        if (table != null && table.exists() && !table.isEmpty())
            hasContent = true;
        
        return hasContent;
    }
    
    /**
     * Creates the content table for this mbo id from the config's "fields" array, then asks the
     * matching download service to fetch content; the result arrives later through
     * mContentUpdateReceiver.
     */
    private void downloadXmlContent() {
        // get fields data
        JSONObject generalJsonObj = mConfigJsonData.getJsonObject();
        JSONArray fieldDataArr = null;
        
        try {
            // If "fields" is absent or not an array, fieldDataArr stays null and is passed to
            // createTableIfNotExists as null.
            if (generalJsonObj.has("fields"))
                fieldDataArr = generalJsonObj.getJSONArray("fields");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // get sourceURL
        String sourceUrl = mConfigJsonData.generalData.mSourceURL;
        // For YouTube modules, the configured source goes between the YouTube upload URL prefix
        // and the uploads API suffix.
        if ("YouTube".equals(mModuleType))
            sourceUrl = YouTubeModule.UPLOAD_URL + sourceUrl + YouTubeModule.API_UPLOADS;
        
        if (mIsFlexModule) {
            // Flex modules ignore the general source URL and fetch from the retrieve URL in the
            // DCM options.
            sourceUrl = mConfigJsonData.dcmOptions.mRetrieve.url;
            FlexModuleDataTable dcmTable = new FlexModuleDataTable(mSmartActivity, mMboId);
            dcmTable.createTableIfNotExists(fieldDataArr);
            DCMContentDownloadService.downloadDCMContentXml(mSmartActivity, sourceUrl, mMboId);
            
        } else {
            ListDataTable listTable = new ListDataTable(mSmartActivity, mMboId);
            listTable.createTableIfNotExists(fieldDataArr);
            ContentDownloadService.downloadContentXml(mSmartActivity, sourceUrl, mMboId);
        }
    }

    private BroadcastReceiver mContentUpdateReceiver = new BroadcastReceiver() {
        // Keeps the previous status across broadcasts; it starts at -1, so a first -1 is not
        // logged as an error.
        int mContentUpdateStatus = -1;


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:");
            // Runs for every status, before the status is checked.
            mSmartActivity.dismissWaitDialog();
            mSmartActivity.setNeedsContentUpdate(false);



            // A missing extra reads as -1, 0 means no rows, and 1 or more loads the carousel.
            int status = intent.getIntExtra("key_list_content_status", -1);

            switch (status) {
                case -1:
                    // Besides this log nothing happens for -1, so the current view stays in place.
                    if (mContentUpdateStatus != -1) {
                        Log.d(TAG, "Error downloading content");
                    }
                    break;
                case 0:
                    Log.d(TAG, "No content found");
                    CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId, mWidth, mHeight, getId());
                    break;
                // Falls through, so one record and several records both open the carousel.
                case 1:
                    Log.d(TAG, "onReceive: downloaded single record");
                    // falls through
                default:
                    Log.d(TAG, "onReceive: downloaded multiple records");
                    // open carousel
                    loadCarouselViewFragment();
                    break;
            }

            mContentUpdateStatus = status;
        }
    };
    
    private void loadCarouselViewFragment() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "loadCarouselViewFragment()", "---");
        
        CarouselViewFragment carouselFrag;
        
        // If this fragment's container id is not in the activity's current layout, nothing is
        // replaced.
        if (mSmartActivity.findViewById(this.getId()) != null) {
            carouselFrag = CarouselViewFragment.newInstance(mMboId, mModuleId, mModuleType, mIsFlexModule, mWidth, mHeight);
            ModuleUtilities.replaceFragment(mSmartActivity, this.getId(), carouselFrag, false);
        }
    }

    // load empty carousel screen if content is not available
    public static void loadEmptyCarouselView(SmartActivityBase smartActivity, String moduleId, String mboId, 
            double width, double height, int viewId) {
        EmptyCarouselViewFragment emptyCarouselFrag;

        // Static so CarouselViewFragment can also call it with its own container id; it does
        // nothing when viewId is not found in the activity.
        if (smartActivity.findViewById(viewId) != null) {
            emptyCarouselFrag = EmptyCarouselViewFragment.newInstance(moduleId, mboId, width, height);
            ModuleUtilities.replaceFragment(smartActivity, viewId, emptyCarouselFrag, false);
        }
    }
    
}
