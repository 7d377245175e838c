/*
 * Base fragment that, on attach, reads the current module's config data from shared preferences
 * and selection values from its arguments, then parses the saved config json for the selected
 * mboId into DCM and general data for subclasses. onSaveInstanceState writes the selection values
 * under the same keys onAttach reads them from. When parsing succeeds and an mboId is known, a
 * class options data table is generated for that mboId.
 */
package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.os.Bundle;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

/**
 * Fragment base class that loads the module's configuration data when attached.
 */
public class SmartFragmentBase extends FragmentBase {

	protected SmartApplication mSmartApplication;
	protected SmartActivityBase mSmartActivity;
	protected ConfigJsonModuleData mModuleConfigData;
	protected JSONObject mModuleConfigJO;
	protected ConfigJsonDCMData mConfigJsonData;
	protected ConfigJsonGeneralData mGeneralConfigJsonData;
	protected String mSelectedMboId;
	protected String mSelectedItemGuid;
	protected String mClassificationId;
	protected String mContentUrl;

	public void setSelectedItemGuid(String guid) {
		mSelectedItemGuid = guid;
	}

	/**
	 * After this, onSaveInstanceState stores null under "key_guid".
	 */
	public void resetSelectedItemGuid() {
		setSelectedItemGuid(null);
	}

	@Override public void onAttach(Activity activity) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onAttach()", activity, "---");
		}

		super.onAttach(activity);
		mSmartActivity = (SmartActivityBase) activity;
		mSmartApplication = (SmartApplication) mSmartActivity.getApplication();
		// Supplies the fallback mboId used by fetchConfigJsonData when the arguments carry none.
		mModuleConfigData = AppConfigDataPrefs.getModuleDataFromSharedPrefs(mSmartActivity);

		Bundle args = getArguments();
		DebugLog.d(args);
		if (args != null) {
			mSelectedMboId = args.getString("key_mboId");
			mSelectedItemGuid = args.getString("key_guid");
			mClassificationId = args.getString("key_classificationId");
			mContentUrl = args.getString("key_contentUrl");
		}

		// Must run after the arguments are read, because it picks the mboId from mSelectedMboId.
		fetchConfigJsonData();
		if (mConfigJsonData != null) {
			// mSelectedMboId was filled by fetchConfigJsonData if the arguments lacked it, so it
			// is null here only when the module data's mboId is null too.
			if (mSelectedMboId != null) {
				ModuleUtilities.generateClassOptionsDataTable(mSmartActivity, mConfigJsonData, mSelectedMboId);
			}
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onSaveInstanceState()", outState, "---");
		}

		// Keys match those read in onAttach, so a saved Bundle handed back as arguments restores
		// the same selection.
		if (outState != null) {
			outState.putString("key_mboId", mSelectedMboId);
			outState.putString("key_guid", mSelectedItemGuid);
			outState.putString("key_classificationId", mClassificationId);
			outState.putString("key_contentUrl", mContentUrl);
		}
		super.onSaveInstanceState(outState);
	}

	private void fetchConfigJsonData() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "fetchConfigJsonData()", mSelectedMboId, "---");
		}

		if (mSelectedMboId == null) {
			mSelectedMboId = mModuleConfigData.mboId;
		}

		if (AppUtility.isValidString(mSelectedMboId)) {
			mModuleConfigJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mSelectedMboId);

			// Null when no config json is saved for this mboId; mConfigJsonData then stays null
			// and onAttach skips table generation.
			if (mModuleConfigJO == null) {
				DebugLog.d("fetchJsonData: config json error");
			} else {
				mConfigJsonData = new ConfigJsonDCMData(mModuleConfigJO, false);
				mGeneralConfigJsonData = mConfigJsonData.generalData;
			}
		}
	}

}
