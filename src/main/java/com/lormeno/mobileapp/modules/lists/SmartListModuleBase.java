/*
 * Base module fragment for list modules. In onCreate it builds a ModuleLoader that reports back
 * through the callbacks at the end of the class, and it pulls the "views" object and the
 * classes-menu config out of the module config JSON. Options-menu refresh restarts the loader,
 * while refine and search open dialogs that are created once; the dialogs' OK rebuilds the
 * container view. When loading completes, the new module container is launched, and the previous
 * one is popped when the load was a refresh. Helpers place the folders view, the classes-menu
 * list, the detail view or the empty list into the content area, and the classes-menu list raises
 * SmartListFragmentBase's static flag.
 */
package com.lormeno.mobileapp.modules.lists;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonClassesMenuData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.dialogs.RefineAlert;
import com.lormeno.mobileapp.dialogs.SearchAlert;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.lists.classesmenu.ClassedListFragment;
import com.lormeno.mobileapp.modules.lists.foldersview.FoldersViewFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONObject;

abstract public class SmartListModuleBase extends SmartModuleBase implements OnModuleLoaderStateChange,
        SearchAlert.SearchRefineDialogListener {

	/**
	 * Its value differs from SmartListFragmentBase.KEY_CLASSIFICATION_ID, so the two keys are not
	 * interchangeable in a bundle.
	 */
	public final static String KEY_CLASSIFICATION_ID = "key_classification_id";
	
	public static boolean sBookMarksFound;
	
	protected SearchAlert mSearchAlert;
	protected RefineAlert mRefineAlert;
	
	protected ModuleLoader mModuleLoader;

	/**
	 * Set by onOptionsItemRefreshSelected and consumed by onModuleLoaderComplete, which chooses
	 * how to launch the loaded container from it.
	 */
	private boolean mIsRefresh;

	/**
	 * Starts true, so isFoldersView depends only on the general config until a subclass turns it
	 * off.
	 */
	private boolean mAllowFoldersView = true;
	
	// holder for generated views json
        protected ConfigJsonClassesMenuData mClassesMenuConfigData;
        protected JSONObject mViewsConfigJO;

	// classification id for simple list content views
        protected String mSLClassificationId;
	
	// when false this prevents a classes menu simple list from changing into folders view as well.
	protected void setAllowFoldersView(boolean allowFoldersView) {
		
		mAllowFoldersView = allowFoldersView;
	}
	
        @Override
	public void onAttach(Activity activity) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onAttach()", activity, "---");
		
		super.onAttach(activity);
		
		if (getArguments() != null) {
			// The literal has the same value as SmartListFragmentBase.KEY_GUID; the selection is
			// set only when a GUID is present, so a missing key leaves it unchanged.
			String guid = getArguments().getString("key_guid");
			DebugLog.d("onAttach: guid=" + guid);
                        if (guid != null) {
				setSelectedItemGuid(guid);
                        }
		}
		
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreate()", savedInstanceState, "---");
		
		super.onCreate(savedInstanceState);

		mModuleLoader = new ModuleLoader(mSmartActivity);
		// Registers this fragment so that the loader's start, data-ready, complete and error
		// events reach the callbacks below.
		mModuleLoader.setStateChangeListener(this);
		
		// get the views element in the json data
		if (mModuleConfigJO != null) {
                        mViewsConfigJO = JSONUtility.getJsonObjectFromParent(mModuleConfigJO, 
                                "views");

			// The classes menu is parsed only when a "views" object exists; otherwise
			// mClassesMenuConfigData stays null and hasClassesMenu() returns false.
			if (mViewsConfigJO != null) {
                                mClassesMenuConfigData = MCDConfigJsonParser.parseClassesMenu(mViewsConfigJO,
                                        "classesMenu", false);
			}
		}
	}

	@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreateView()", inflater, container, savedInstanceState, "---");
		
		// The view returned by super is discarded; the returned view comes from
		// createContainerView(null).
		super.onCreateView(inflater, container, savedInstanceState);
		
                View view = createContainerView(null);
		
                return view;
	}

	@Override
	public void onResume() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onResume()", "---");
		
		super.onResume();
	
		// without arguments no item is selected
		if (getArguments() == null) {
			setSelectedItemGuid(null);
                }
                
	}	
		
        @Override
	protected String analyticsTracker() {
                String moduleTracker = mModuleConfigData.displayName;
			
                // With displayName "News" and a selected GUID this gives
                // analyticsFormatter("News", "DetailView"); without a GUID it gives
                // analyticsFormatter("News", "ListView").
                if (AppUtility.isValidString(mSelectedItemGuid)) {
                        moduleTracker = analyticsFormatter(moduleTracker, "DetailView");
                } else {
                        moduleTracker = analyticsFormatter(moduleTracker, "ListView");
                }
		
                return moduleTracker;
        }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the three list items handled here; any other item takes the value
		// returned by the superclass.
		boolean handled = true;
				
		int itemId = item.getItemId();
		
		if (itemId == R.id.options_menu_item_list_refresh) {
			
			DebugLog.d("onOptionsItemSelected: refresh selected");
			
			onOptionsItemRefreshSelected();
			
		} else if (itemId == R.id.options_menu_item_list_refine) {
			
			// Each dialog is created on first use and then reused on later selections.
			if (mRefineAlert == null) { 
				mRefineAlert = new RefineAlert(mSmartActivity, this,  mModuleConfigData);
                        }
			mRefineAlert.showAlert(true);
			
		} else if (itemId == R.id.options_menu_item_list_search) {
			
			if (mSearchAlert == null) { 
				mSearchAlert = new SearchAlert(mSmartActivity, this,  mModuleConfigData); 
                        }
			mSearchAlert.showAlert(true);
			
		} else {

			// fall thru to the base's super
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	    
	/*	
	 *  Implementation of the SearchAlert.SearchRefineDialogListener
	 */
	@Override
	public void handleOKClick() {
		
                // Called when the user confirms the search or refine dialog.
                createContainerView(null);  // rebuild the module container view
	}
	
	
	public void showEmptyList() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "showEmptyList()", "---");

                // Cleared before the empty-list fragment replaces the content area, so nothing is
                // left selected.
                resetSelectedItemGuid();
		
                ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, 
                        SmartDetailViewFragment.newInstanceEmptyList(mSelectedMboId),
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
	}
	
	public void onOptionsItemRefreshSelected() {
		
		String moduleId = mModuleConfigData.id;

		DebugLog.d("onOptionsItemRefreshSelected: moduleId=" + moduleId);

		// Raised before the loader starts, so the completion callback knows this load was a
		// refresh.
		mIsRefresh = true;
		
		// Restarts loading of this module's id with true as the second argument; the results
		// arrive through the OnModuleLoaderStateChange callbacks.
		mModuleLoader.start(moduleId, true);
	}
	
	protected boolean isFoldersView() {
                // All three must hold: folders view allowed, general config present, and that
                // config's mUseFoldersAsNav set.
                return mAllowFoldersView && mGeneralConfigJsonData != null && 
                        mGeneralConfigJsonData.mUseFoldersAsNav;
	}
	
	protected boolean hasClassesMenu() {
                return mClassesMenuConfigData != null;
	}

        protected void launchFoldersView(boolean addToBackStack) {
                String mboId = mModuleConfigData.mboId;
                // Reads mGeneralConfigJsonData without a null check, so callers should first
                // confirm it through isFoldersView().
                String parentId = mGeneralConfigJsonData.mRootNodeId;
                
                DebugLog.d(String.format("launchFoldersView: Port: mboId=%s, parentId1=%s", mboId, parentId));
                
                ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, FoldersViewFragment.newInstance(mboId, parentId),
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE, addToBackStack);
                        
	}
        
        protected void launchClassesMenuList(boolean addToBackStack) {
                String mboId = mModuleConfigData.mboId;
                String contentUrl = mConfigJsonData.generalData.mSourceURL;

		// create the main part of the list view / detail view
                Fragment newFrag;
                // Read by SmartListFragmentBase.loadClassesMenu, which builds the classes menu
                // once and clears the flag.
                SmartListFragmentBase.sIsClassesMenu = true;
                DebugLog.d("launchClassesMenuList: mClassificationId=" + mSLClassificationId);

                // Makes the classes container visible before the content fragment is placed beside
                // it.
                mSmartActivity.findViewById(R.id.view_classes_container).setVisibility(View.VISIBLE);

                // With a selected GUID the content area shows that item's detail view; otherwise
                // it shows the classed list filtered by mSLClassificationId.
                if (AppUtility.isValidString(mSelectedItemGuid)) {
                        newFrag = SmartDetailViewFragment.newInstance(mboId, mSelectedItemGuid, null);
                } else {
                        newFrag = ClassedListFragment.newInstance(mboId, contentUrl, mSLClassificationId);
                }

                ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, newFrag, 
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

	}
	

	/*
	 *  Implementation of the OnModuleLoaderStateChange
	 */
	@Override
	public void onModuleLoaderStart() {
		DebugLog.d("onModuleLoaderStart: ");
	}
	
	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
		
		// module_config data is ready; we can populate data structures here
    	if (moduleConfigData != null) {

                // The config data is only logged here.
                DebugLog.d("onModuleConfigDataReady: type=" + moduleConfigData.dataType);
    	}
    	
	}
	
	@Override
	public void onModuleContentTableReady() {
		// content is ready, so we can query it
		DebugLog.d("onModuleContentTableReady: ");
	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) {
		
		// the new module container, delivered here with the event
	   	 DebugLog.d("onModuleLoaderComplete: moduleContainer=" + moduleContainer);
		
	   	// Enables analytics logging before the new container is launched.
	   	SmartModuleActivity.setLogAnalyticsEvent(true);
	   	
		if (mIsRefresh) {
			// Cleared first, so the next load that is not a refresh takes the plain launch path.
			mIsRefresh = false;

                        mSmartActivity.launchModuleContainer(moduleContainer, true);
			
			// replace the previous fragment with this refreshed container
			mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
		
		} else {
			
                        mSmartActivity.launchModuleContainer(moduleContainer, false);
		}
	}

	@Override
	public void onModuleLoaderError(String errorMsg) {
		// Loader failures are only logged; no UI change is made here.
		DebugLog.d("onModuleLoaderError: errorMsg=" + errorMsg);
	}


}
