package com.lormeno.mobileapp.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListContentClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListContentKeywordsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of loading all the data required for a module.<br>
 * It performs the following steps:
 * <ol>
 * <li>Loads the module's configuration data from SharedPrefs.</li>
 * <li>Registers the module if it's a third-party module (CustomNative)</li>
 * <li>Gets the module's configuration data from the back-end, if necessary.</li>
 * <li>Creates the module's root Fragment (container).</li>
 * <li>Creates the content related tables (content table, classifications table, keywords table), if the module has
 * content data.</li>
 * </ol>
 * <br>
 * The type of data loaded and the amount of it depends on the type of module.
 */
public class ModuleLoader {

	/**
	 * Activity object
	 */
	private SmartActivityBase mSmartActivity;

	/**
	 * ID of the module to load.
	 */
	private String mModuleId;

	/**
	 * Configuration data for the module.
	 */
	private ConfigJsonModuleData mModuleConfigData;

	/**
	 * Reference to the loaded module container Fragment.
	 */
	private Fragment mModuleContainer;

	/**
	 * Listener object to notify (callback) to when the module was completely loaded or an error occurred while
	 * loading it.
	 */
	private OnModuleLoaderStateChange mStateChangeListener;

	/**
	 * Step codes for mModuleLoaderHandler. The usual order is LOADER_STARTED, then
	 * CONFIG_DATA_READY or CONFIG_DATA_ERROR, then MODULE_CONTAINER_READY or MODULE_NOT_SUPPORTED,
	 * then CONTENT_TABLE_READY or CONTENT_TABLE_ERROR. getMsgString turns each code into its name.
	 */
	private static final int MSG_LOADER_STARTED = 0;
	private static final int MSG_CONFIG_DATA_READY = 1;
	private static final int MSG_CONFIG_DATA_ERROR = 2;
	private static final int MSG_CONTENT_TABLE_READY = 3;
	private static final int MSG_CONTENT_TABLE_ERROR = 4;
	private static final int MSG_MODULE_NOT_SUPPORTED = 5;
	private static final int MSG_MODULE_CONTAINER_READY = 6;
	private static final int MSG_MODULE_CONTAINER_ERROR = 7;

	/**
	 * The listener may be null here, but handleMessage calls it without a check, so it must be set
	 * before start().
	 */
	public ModuleLoader(SmartActivityBase activity, OnModuleLoaderStateChange listener) {
		mSmartActivity = activity;
		setStateChangeListener(listener);
	}

	public ModuleLoader(SmartActivityBase activity) {
		this(activity, null);
	}

	public void setStateChangeListener(OnModuleLoaderStateChange listener) {
		mStateChangeListener = listener;
	}

	/**
	 * Receiver to handle the result of the broadcast from ConfigDownloadService for the download_config_json action.
	 */
	private BroadcastReceiver mDownloadConfigJsonReceiver = new BroadcastReceiver() {

		// Only a result whose service_request is download_config_json is applied. Any other job
		// sends CONFIG_DATA_ERROR, except for Applet modules, which go on to CONFIG_DATA_READY.
		@Override public void onReceive(Context context, Intent intent) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.d("+++", "onReceive()", context, intent, "---");
			}

			String job = intent.getStringExtra("service_request");
			String jsonObjStr = intent.getStringExtra("service_result");
			DebugLog.d("job", job);

			if ("download_config_json".equals(job)) {
				if (AppUtility.isValidString(jsonObjStr)) {
					if ("error".equals(jsonObjStr)) {
						mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
					} else {
						// This must run before the save below, because checkLastContentUpdateDate
						// compares against the copy already in prefs. It is skipped on the first
						// download, when nothing is saved yet.
						if (ModuleConfigJsonPrefs.hasConfigJsonString(mSmartActivity, mModuleConfigData.mboId)) {
							checkLastContentUpdateDate(jsonObjStr);
						}
						// The config is saved before READY is sent, because getDCMType and
						// prepareContentTable read it back from prefs.
						ModuleConfigJsonPrefs.saveConfigJsonString(mSmartActivity, mModuleConfigData.mboId, jsonObjStr);
						mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
					}
				}
			} else {
				// Applet modules can go on without a config json
				if ("Applet".equals(mModuleConfigData.dataType)) {
					mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
				} else {
					mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
				}
			}
		}
	};

	/**
	 * Registers the broadcast receiver for the download service.
	 */
	public void registerDownloadServiceReceiver() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "registerDownloadServiceReceiver()", mModuleConfigData, "---");
		}

		// The action name carries the mboId, so only this module's download result reaches the
		// receiver. Without config data there is no mboId, and nothing is registered.
		if (mModuleConfigData != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("download_config_json" + mModuleConfigData.mboId);
			LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mDownloadConfigJsonReceiver, filter);
		}
	}

	/**
	 * Unregisters the broadcast receiver for the download service.
	 */
	public void unregisterDownloadServiceReceiver() {
		// This is also reached when registration was skipped. LocalBroadcastManager ignores a
		// receiver it does not hold.
		LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadConfigJsonReceiver);
	}

	/**
	 * Handler to handle all "steps" in this loading operation sequence.
	 */
	private Handler mModuleLoaderHandler = new Handler() {

		@Override public void handleMessage(Message msg) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.d("+++", "handleMessage()", getMsgString(msg.what), "---");
			}

			// Drops queued copies of the same step so that one burst of identical messages is
			// handled once.
			this.removeMessages(msg.what);

			switch (msg.what) {
				case MSG_LOADER_STARTED: {
					mSmartActivity.showWaitDialog();
					mStateChangeListener.onModuleLoaderStart();
					prepareConfigData();
					// Registered in the same message that requested the download. A local
					// broadcast is delivered through the main looper, after this message has
					// finished.
					registerDownloadServiceReceiver();
				}
					break;

				case MSG_CONFIG_DATA_READY: {
					// Removed once the config is settled, so a later broadcast for this mboId does
					// not restart the sequence.
					unregisterDownloadServiceReceiver();
					mStateChangeListener.onModuleConfigDataReady(mModuleConfigData);
					prepareModuleContainer();
				}
					break;

				case MSG_CONFIG_DATA_ERROR: {
					unregisterDownloadServiceReceiver();
					// The current module is cleared so that start() with the same id loads again
					// instead of being ignored.
					mSmartActivity.setCurrentModule(null);
					mSmartActivity.dismissWaitDialog();
					mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				}
					break;

				case MSG_MODULE_CONTAINER_READY: {
					// When the module has content, completion is reported from
					// MSG_CONTENT_TABLE_READY instead.
					boolean hasContent = prepareContentTable();
					if (!hasContent) {
						mSmartActivity.dismissWaitDialog();
						mStateChangeListener.onModuleLoaderComplete(mModuleContainer);
					}
				}
					break;

				case MSG_CONTENT_TABLE_READY: {
					mSmartActivity.dismissWaitDialog();
					mStateChangeListener.onModuleContentTableReady();
					mStateChangeListener.onModuleLoaderComplete(mModuleContainer);
				}
					break;

				case MSG_MODULE_CONTAINER_ERROR:
					// fall through
				case MSG_MODULE_NOT_SUPPORTED: {
					// Unlike the config and content-table errors, the current module id stays set.
					// A later start() with the same id and no forceReload then does nothing.
					mSmartActivity.dismissWaitDialog();
					mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				}
					break;

				case MSG_CONTENT_TABLE_ERROR: {
					mSmartActivity.dismissWaitDialog();
					mSmartActivity.setCurrentModule(null);
					mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Starts the module load.<br>
	 * If the module given is the same as the current module being displayed and "forceReload" is false, this method
	 * does nothing.
	 * 
	 * @param moduleId The ID of the module to load.
	 * @param forceReload If true, the module will be loaded even if it's the same module that's being displayed right
	 * now.
	 */
	public void start(String moduleId, boolean forceReload) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "start()", moduleId, forceReload, "---");
		}

		if (AppUtility.isValidString(moduleId)) {
			String curModule = mSmartActivity.getCurrentModule();
			// The same id as the current module, without forceReload, is a no-op.
			if (!moduleId.equals(curModule) || forceReload) {
				if (AppUtility.isValidString(moduleId)) {
					initLoader(moduleId);
					// Search and refine keywords belong to the previous module and are cleared.
					mSmartActivity.setCurModuleSearchKeywords(null);
					mSmartActivity.setCurModuleRefineKeywords(null, false);
					mModuleLoaderHandler.sendEmptyMessage(MSG_LOADER_STARTED);
				} else {
					Toast.makeText(mSmartActivity, "Invalid module id: " + moduleId, Toast.LENGTH_LONG).show();
				}
				// Set before the queued load runs, so the current module names the one being
				// loaded. The config and content-table errors reset it to null.
				mSmartActivity.setCurrentModule(moduleId);
			}
		}
	}

	/**
	 * Prepare the configuration data for the module to be loaded.<br>
	 * If a config url is set and the network is available, the config json is downloaded; otherwise the locally saved
	 * config json is used.
	 */
	private void prepareConfigData() {
		// A download answers asynchronously through mDownloadConfigJsonReceiver. Every other path
		// queues READY or ERROR at once. When offline, Applet modules proceed without a saved
		// config, and the others need one.
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "prepareConfigData()", "---");
		}

		try {
			setupPreferences();
			checkThirdPartyModule();

			if (mModuleConfigData != null) {
				DebugLog.d("mboId=" + mModuleConfigData.mboId, "configUrl=" + mModuleConfigData.configUrl);
				DebugLog.d("contentUrl=" + mModuleConfigData.contentUrl);
				if (AppUtility.isValidString(mModuleConfigData.configUrl)) {
					if (AppUtility.isNetworkConnected(mSmartActivity)) {
						ConfigDownloadService.downloadConfigJson(mSmartActivity, mModuleConfigData.configUrl,
								mModuleConfigData.mboId);
					} else {
						// connection not available, skip json download and work with what's saved locally
						// (if there is a config json file saved for the module of course)
						if ("Applet".equals(mModuleConfigData.dataType)) {
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
						} else {
							if (!ModuleConfigJsonPrefs.hasConfigJsonString(mSmartActivity, mModuleConfigData.mboId)) {
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
							} else {
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
							}
						}
					}
				} else {
					// skip json download in case there's not config url
					mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
				}
			} else {
				mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(mSmartActivity, R.string.Module_configuration_error, Toast.LENGTH_SHORT).show();
			mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
		}
	}

	/**
	 * Prepares the container Fragment for the module.
	 */
	private void prepareModuleContainer() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "prepareModuleContainer()", mModuleConfigData, "---");
		}

		if (mModuleConfigData != null) {
			// Read from the saved config json. It is null when none is saved or the config has no
			// DCM options.
			String dcmType = getDCMType();
			mModuleContainer = ModuleFactory.getModuleFragmentContainer(mModuleConfigData, dcmType);

			DebugLog.d("type=" + mModuleConfigData.dataType, "dcmType=" + dcmType, "mModuleContainer="
					+ mModuleContainer);

			if (mModuleContainer != null) {
				mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_CONTAINER_READY);
			} else {
				String msg = String.format("Type : %s\nID : %s\nDisplayName : %s\npath : null",
						mModuleConfigData.dataType, mModuleConfigData.id, mModuleConfigData.displayName);
				mSmartActivity.showDebugAlert("Module Not Supported", msg);
				mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_NOT_SUPPORTED);
			}
		}
	}

	/**
	 * Retrieves the DCM type for the module being loaded.
	 * 
	 * @return DCM type for the module being loaded, null in case there is no saved config json or it has no DCM
	 * options.
	 */
	private String getDCMType() {
		String dcmType = null;
		JSONObject configJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mModuleConfigData.mboId);

		if (configJO == null) {
			DebugLog.d("config json error");
		} else {
			ConfigJsonDCMData configJOData = new ConfigJsonDCMData(configJO, false);
			if (configJOData.dcmOptions != null) {
				dcmType = configJOData.dcmOptions.mDCMType;
			}
		}
		return dcmType;
	}

	/**
	 * Gets the data from SharedPreferences required for the module once it's loaded.<br>
	 * If the data for the given moduleId is not found, a configuration error is reported.
	 */
	public void setupPreferences() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "setupPreferences()", mModuleId, "---");
		}

		if (mModuleId != null) {
			ConfigJsonModuleData[] modulesDataArr = AppConfigDataPrefs.getAppConfigDataFromPrefs(mSmartActivity).modulesConfigData;
			for (ConfigJsonModuleData moduleData : modulesDataArr) {
				if (mModuleId.equals(moduleData.id)) {
					mModuleConfigData = moduleData;
					break;
				}
			}

			if (mModuleConfigData == null) {
				Toast.makeText(mSmartActivity, R.string.Module_configuration_error, Toast.LENGTH_LONG).show();
				mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
			} else {
				AppConfigDataPrefs.saveModuleDataToSharedPrefs(mSmartActivity, mModuleConfigData);
			}
		}
	}

	/**
	 * Special handling for third-party apps: registers CustomNative modules.
	 */
	private void checkThirdPartyModule() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "checkThirdPartyModule()", mModuleConfigData);
		}

		if (mModuleConfigData != null) {
			if ("CustomNative".equals(mModuleConfigData.dataType)) {
				ModuleUtilities.registerCustomNativeModule(mSmartActivity, mModuleConfigData.mboId);
			}
		}
	}

	/**
	 * Resets everything per-module so that nothing carries over from the previous load.
	 */
	private void initLoader(String moduleId) {
		unregisterDownloadServiceReceiver();
		mModuleId = moduleId;
		mModuleContainer = null;
		mModuleConfigData = null;
	}

	/**
	 * Prepares the content database table for the current module.
	 * 
	 * @return True if the module has content.
	 */
	private boolean prepareContentTable() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "prepareContentTable()", mModuleConfigData, "---");
		}

		mSmartActivity.setNeedsContentUpdate(true);

		String moduleType = ModuleUtilities.getModuleType(mModuleConfigData.dataType, mModuleConfigData.mboId);
		ModuleUtilities.ModuleInfo moduleInfo = ModuleUtilities.getModuleInfo(moduleType);
		if (moduleInfo != null && moduleInfo.hasContentData()) {
			String mboId = mModuleConfigData.mboId;
			JSONObject configJson = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mboId);
			if (configJson != null) {
				ListContentClassificationsTable classificationsTable = new ListContentClassificationsTable(
						mSmartActivity, mboId);
				ListContentKeywordsTable keywordsTable = new ListContentKeywordsTable(mSmartActivity, mboId);
				try {
					// A config without "fields" throws JSONException, which is reported below as a
					// content table error.
					JSONArray fieldsArr = configJson.getJSONArray("fields");

					// FlexModule
					if ("FlexModule".equals(mModuleConfigData.dataType)) {
						FlexModuleDataTable dcmDataTable = new FlexModuleDataTable(mSmartActivity, mboId);
						if (dcmDataTable.createTableIfNotExists(fieldsArr)) {
							classificationsTable.createTableIfNotExists();
							keywordsTable.createTable();
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_READY);
						} else {
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
						}
					} else {
						// ListType modules
						ListDataTable listDataTable = new ListDataTable(mSmartActivity, mboId);
						if (listDataTable.createTableIfNotExists(fieldsArr)) {
							classificationsTable.createTableIfNotExists();
							keywordsTable.createTable();
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_READY);
						} else {
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
				}
			} else {
				mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
			}
		}

		return moduleInfo != null && moduleInfo.hasContentData();
	}

	/**
	 * Content needs an update when the downloaded config date is not older than the saved one,
	 * with a missing date counted as 0. Example: saved 2000 and downloaded 1000 gives false, saved
	 * 1000 and downloaded 1000 gives true, and both missing gives true. A parse failure or
	 * NullPointerException gives true.
	 */
	private void checkLastContentUpdateDate(String jsonString) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "checkLastContentUpdateDate()", jsonString, "---");
		}

		try {
			JSONObject savedConfigJson = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity,
					mModuleConfigData.mboId);
			JSONObject updatedConfigJson = new JSONObject(jsonString);
			ConfigJsonGeneralData updatedGeneralConfigJsonData = new ConfigJsonGeneralData(updatedConfigJson);
			ConfigJsonGeneralData savedGeneralConfigJsonData = new ConfigJsonGeneralData(savedConfigJson);
			long updatedContentDate = 0;
			long savedContentDate = 0;
			if (updatedGeneralConfigJsonData.mLastConfigDate != 0) {
				updatedContentDate = updatedGeneralConfigJsonData.mLastConfigDate;
			}
			if (savedGeneralConfigJsonData.mLastConfigDate != 0) {
				savedContentDate = savedGeneralConfigJsonData.mLastConfigDate;
			}

			if (savedContentDate <= updatedContentDate) {
				mSmartActivity.setNeedsContentUpdate(true);
			} else {
				mSmartActivity.setNeedsContentUpdate(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mSmartActivity.setNeedsContentUpdate(true);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mSmartActivity.setNeedsContentUpdate(true);
		}
	}

	/**
	 * Returns null for an unknown code. The names are what onModuleLoaderError receives.
	 */
	private String getMsgString(int msgCode) {
		String result = null;

		switch (msgCode) {
			case MSG_LOADER_STARTED:
				result = "MSG_LOADER_STARTED";
				break;
			case MSG_CONFIG_DATA_READY:
				result = "MSG_CONFIG_DATA_READY";
				break;
			case MSG_CONFIG_DATA_ERROR:
				result = "MSG_CONFIG_DATA_ERROR";
				break;
			case MSG_CONTENT_TABLE_READY:
				result = "MSG_CONTENT_TABLE_READY";
				break;
			case MSG_CONTENT_TABLE_ERROR:
				result = "MSG_CONTENT_TABLE_ERROR";
				break;
			case MSG_MODULE_NOT_SUPPORTED:
				result = "MSG_MODULE_NOT_SUPPORTED";
				break;
			case MSG_MODULE_CONTAINER_READY:
				result = "MSG_MODULE_CONTAINER_READY";
				break;
			case MSG_MODULE_CONTAINER_ERROR:
				result = "MSG_MODULE_CONTAINER_ERROR";
				break;
			default:
				break;
		}

		return result;
	}

}
