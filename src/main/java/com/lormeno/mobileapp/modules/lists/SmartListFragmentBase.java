/*
 * Base list fragment for a module: onAttach keeps the host activity, the application and the
 * module data from shared prefs, and onCreate then reads the mboId, the selected GUID, the content
 * URL and the classification id from its arguments. It then loads the module's config JSON from
 * prefs, falling back to the module data's mboId, and builds a click handler and a header/footer
 * only if that config exists. onAttach must run before onCreate, because the config lookup uses
 * mModuleData and mSmartActivity. Subclasses use the helpers to resolve item GUIDs for a
 * classification, start a content download, and build the classes menu once each time the static
 * flag is raised.
 */
package com.lormeno.mobileapp.modules.lists;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonCTIsData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.ConfigJsonViewsData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.lists.classesmenu.ClassesMenuFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that clicks on ComponentInterface views go to the
 * FlexButtonHandler built from the module's config.
 */
public abstract class SmartListFragmentBase extends ListFragmentBase implements View.OnClickListener {
        @SuppressWarnings("unused")
        protected ClassificationsTable mClassificationsTable;
	
	/**
	 * The same four keys are read from the arguments in onCreate and written out in
	 * onSaveInstanceState.
	 */
	public static final String KEY_MBOID = "key_mboId";
	public static final String KEY_GUID = "key_guid";
	public static final String KEY_CLASSIFICATION_ID = "key_classificationId";
	public static final String KEY_CONTENT_URL = "key_contentUrl";
	
	protected SmartActivityBase mSmartActivity;
	protected SmartApplication mSmartApplication;
	
    protected String mClassificationId;

	protected String mMboId;
	
	/**
	 * Private so subclasses go through the accessors below; null means no item is selected.
	 */
	private String mSelectedItemGuid;
	
	protected String mModuleContentUrl;
	
	protected ConfigJsonModuleData mModuleData;
	
	protected JSONObject mModuleConfigJO;
	protected ConfigJsonDCMData mConfigJsonData;
        protected ConfigJsonViewsData mViewsConfigData;
	
        protected DCMHeaderFooter mHeaderFooter;
	protected FlexButtonHandler mButtonClickHandler;  
	
        protected ArrayList<ContentValues> mListContentAL;
	
        /**
         * Static, so it is shared by every instance: SmartListModuleBase.launchClassesMenuList
         * sets it to true, and loadClassesMenu clears it after building the menu once.
         */
        protected static boolean sIsClassesMenu;

	protected String getSelectedItemGuid() {
		return mSelectedItemGuid;
	}
	
	protected void setSelectedItemGuid(String guid) {
		mSelectedItemGuid = guid;
	}
	
	protected void resetSelectedItemGuid() {
		mSelectedItemGuid = null;
	}
	
	@Override
	public void onAttach(Activity activity) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onAttach()", activity, "---");

		super.onAttach(activity);
	
                // The host must be a SmartActivityBase, or this cast throws ClassCastException.
                mSmartActivity = (SmartActivityBase) activity;
                mSmartApplication = (SmartApplication) mSmartActivity.getApplication();

                // Loaded here so that fetchConfigJsonData can fall back to this module's mboId
                // when no arguments supply one.
                mModuleData = AppConfigDataPrefs.getModuleDataFromSharedPrefs(mSmartActivity);
		
        }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreate()", savedInstanceState, "---");
		
		super.onCreate(savedInstanceState);
		
		// Without arguments the selection stays null; with arguments it is overwritten from
		// KEY_GUID, which yields null when that key is absent.
		resetSelectedItemGuid();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mMboId = bundle.getString(KEY_MBOID); 
			mSelectedItemGuid = bundle.getString(KEY_GUID);
			mModuleContentUrl = bundle.getString(KEY_CONTENT_URL);
                        mClassificationId = bundle.getString(KEY_CLASSIFICATION_ID);
		}
		
		// get this module's config json from the shared prefs
		fetchConfigJsonData();

		// The handler and the header/footer exist only when the config loaded; otherwise onClick
		// does nothing and no header/footer is built.
		if (mConfigJsonData != null)  {
			mButtonClickHandler = new FlexButtonHandler(mSmartActivity, mMboId, null, mConfigJsonData);
                }
		
		if (mModuleConfigJO != null) {
			mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mMboId, mModuleConfigJO, this);
                }
                		
        }
	
	private void fetchConfigJsonData() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "fetchConfigJsonData()", "---");
	
		final String tag = "fetchJsonData: ";
		
		// Relies on onAttach having set mModuleData, because arguments that lack KEY_MBOID leave
		// mMboId null.
		if (mMboId == null) { 
			mMboId = mModuleData.mboId;
                }
		
		// For an invalid mboId, mModuleConfigJO and mConfigJsonData both stay null, and later
		// checks treat that as a config error.
		if (AppUtility.isValidString(mMboId)) {
			
			DebugLog.d(tag + "mboId=" + mMboId);
			
                        mModuleConfigJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId);

			if (mModuleConfigJO == null) {
				
				DebugLog.d(tag + "config json error");
			
			} else {
				
				// create a data structure for this Module's config json data
                                mConfigJsonData = new ConfigJsonDCMData(mModuleConfigJO, false);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onActivityCreated()", savedInstanceState, "---");
		
		super.onActivityCreated(savedInstanceState);
		
		// get the list view and set attrs
		ListView listView = getListView();
		// A transparent cache hint keeps the background visible while scrolling, and a null
		// divider with zero height removes the row separators.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
	}

	@Override
	public void onDestroyView() {

                // Clears the header/footer layout before the fragment's view hierarchy is torn
                // down.
                DCMHeaderFooter.clearLayout(mSmartActivity);

                super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onDestroy()", "---");
		
                // Closes the database of the shared list-data table held by the provider; the
                // table can be null if none was opened.
                ListDataTable currenTable = (ListDataTable)ListDataProviderBase.getListDataTable();
		if (currenTable != null) {
                        currenTable.closeDatabase();
		}
		
		super.onDestroy();
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreateOptionsMenu()", menu, inflater, "---");
		
		// remove default menu options that may have been added by this app theme
		menu.clear();
		
		super.onCreateOptionsMenu(menu, inflater);
			
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onSaveInstanceState()", outState, "---");

		// onCreate above reads these values from getArguments(), not from savedInstanceState.
		if (outState != null) {
			outState.putString(KEY_MBOID, mMboId);
			outState.putString(KEY_GUID, mSelectedItemGuid);
                        outState.putString(KEY_CLASSIFICATION_ID, mClassificationId);
			outState.putString(KEY_CONTENT_URL, mModuleContentUrl);
		}
				
		super.onSaveInstanceState(outState);
		
	}
							
	@Override 
	public void onClick(View view) {
		// Views that don't implement ComponentInterface are ignored.
		if (view instanceof ComponentInterface) {
			ComponentInterface component = (ComponentInterface) view;
			if (mButtonClickHandler != null) {
				mButtonClickHandler.processClick(component, null, null, false);
                        }
		}
	}
	
	/**
	 * Returns true only when mMboId, mModuleConfigJO and mViewsConfigData are all non-null,
	 * checked in that order; the first null found is logged.
	 */
	protected boolean isConfigurationValid() {
		
		boolean valid = false;
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "isConfigurationValid()", mMboId, mModuleConfigJO, 
                        mViewsConfigData, "---");
		
		final String tag = "isConfigurationValid(): ";
		
                if (mMboId == null) {
			
			DebugLog.d(tag + "mMboId=null");
		
		} else if (mModuleConfigJO == null) {
			
			DebugLog.d(tag + "config json error");
		
                } else if (mViewsConfigData == null) {

			DebugLog.d(tag + "listView config JSON error");

                } else  {
			
			valid = true;
		}
		
		return valid;
	}
	
	
	/**
	 * Get a list of associated GUIDs for a passed in classification id
	 * - uses the Classification to Items table
	 * 
	 * @param classificationId
	 * @return guids[]
	 */
	protected String[] queryAssociatedGuids(String classificationId) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "queryAssociatedGuids()", classificationId, "---");
		
		String[] guids = null;
		
		// query guids from classification to items table
        ClassificationToItemsTable ctiTable = new ClassificationToItemsTable(mSmartActivity, mMboId);
		
		// On first use the table is filled from the config's "classificationToItems" data, so
		// later calls read the table directly; if that data can't be parsed, the table stays
		// empty.
		if (ctiTable.isEmptyOrNotExists()) {
			// populate table with items
                        ConfigJsonCTIsData ctiData = MCDConfigJsonParser.parseClassificationToItems(mModuleConfigJO,
                                "classificationToItems");

			if (ctiData != null) {
                                ctiTable.insertCTIData(ctiData);
                        }
		}
		
		Cursor cursor = ctiTable.queryByClassificationId(classificationId);		
		// Collects the itemId column of every matching row; for rows "a" and "b" the result is
		// {"a", "b"}. With no rows, or a null cursor, the method returns null, not an empty array.
		if (cursor != null && cursor.moveToFirst()) {
			
			ArrayList<String> arrList = new ArrayList<String>();
			String itemId;
			do {
				itemId = cursor.getString(cursor.getColumnIndex("itemId"));
				arrList.add(itemId);
				DebugLog.d("queryAssociatedGuids: id=" + itemId);
			} while (cursor.moveToNext());
			
			guids = arrList.toArray(new String[arrList.size()]);
		}
		
		// The cursor is closed whether or not any rows were read.
		if (cursor != null) {
			cursor.close();
                }
		
		return guids;
	}
	
	protected void downloadListContent() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "downloadListContent()", mModuleContentUrl, "---");

                // Uses the content URL and mboId taken from the arguments, or from the module-data
                // fallback for the mboId.
                ContentDownloadService.downloadContentXml(mSmartActivity, mModuleContentUrl, mMboId);
	}
	

	/**
	 * Load the classes menu if it has been requested.
	 */
	protected void loadClassesMenu() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadClassesMenu()", sIsClassesMenu, "---");
		
		if (sIsClassesMenu) {
			
			// Cleared before building, so one request produces one menu even if this method is
			// called again.
			sIsClassesMenu = false;
			
                        // mModuleConfigJO must be non-null here; optString returns an empty string
                        // when "rootNodeId" is missing.
                        String rootNodeId = mModuleConfigJO.optString("rootNodeId");
			
			// create the classes menu
                        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_classes_menu, 
                                ClassesMenuFragment.newInstance(mMboId, rootNodeId), 
                                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		}
	}
	

}
