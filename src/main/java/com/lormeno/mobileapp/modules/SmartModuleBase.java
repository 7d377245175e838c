/*
 * Base fragment for app modules that wires an action bar, options menu, bookmarks and location
 * helper to the hosting activity and drives them through the fragment lifecycle. The helpers are
 * built in onAttach, because onCreate, which runs after it, already uses the action bar. onCreate
 * loads the selected module's config into shared preferences and reloads it, and onCreateView sets
 * up and shows the action bar. onResume may log one analytics event and then applies the
 * background and container size. The options-menu callbacks build, toggle and handle the bookmark,
 * share, alert, settings and home items, and publish whether a Bookmarks module exists through a
 * static flag.
 */
package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.components.SmartActionBar;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.activitylauncher.activities.SettingsModule;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public abstract class SmartModuleBase extends SmartFragmentBase {
	
	public static final String KEY_SHOWN_FRAGMENT_TYPE = "key_shown_fragment_type";

	protected String mShownFragmentType;
	protected DCMHeaderFooter mHeaderFooter;
	protected SmartActionBar mSmartActionBar;
	protected SmartOptionsMenu mSmartOptionsMenu;
	protected SmartBookmarks mSmartBookmarks;
	protected SmartLocation mSmartLocation;
	/**
	 * Passed unchanged to the alert preferences dialog; it stays false unless a subclass sets it.
	 */
	protected boolean mIsFlexModule;
	/**
	 * Set from the fragment arguments in onCreate; when true, showActionBar also hides the action
	 * bar tabs.
	 */
	protected boolean mFromUDF;
	/**
	 * Once a home press has been turned into a back press, later home presses are ignored until a
	 * subclass calls unblockBack.
	 */
	private boolean mBlockBack = false;

    public void setShownFragmentType(String type) {
        mShownFragmentType = type;
    }

    protected void unblockBack() {
        mBlockBack = false;
    }

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);

		// These are created here, not in onCreate, so that mSmartActionBar exists before onCreate
		// calls setupActionBar on it. The location helper comes from getInstance and is not
		// constructed.
		mSmartActionBar = new SmartActionBar(mSmartActivity);
		mSmartOptionsMenu = new SmartOptionsMenu(mSmartActivity);
		mSmartBookmarks = new SmartBookmarks(mSmartActivity);
		mSmartLocation = SmartLocation.getInstance(mSmartActivity);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.d("onCreate:");
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null) {
			// Bundle.getBoolean returns false when the key is absent, so a fragment without this
			// argument is not treated as launched from UDF.
			mFromUDF = args.getBoolean("laucnhed_from_udf");
		}

		// With a selected mbo id, that module's config row is written to shared preferences and
		// mModuleConfigData is read back from them, so later code sees the selected module's data.
		if(mSelectedMboId != null) {
			ConfigJsonModulesTable moduleTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
			ModuleConfigJsonData moduleConfigData = moduleTable.queryConfigXmlModuleDataByMboId(mSelectedMboId);
			moduleConfigData.saveConfigDataToSharedPrefs(mSmartActivity);
			mModuleConfigData = AppConfigDataPrefs.getModuleDataFromSharedPrefs(mSmartActivity);
		}

		if(DebugLog.isInDebugMode()){
			DebugLog.d("mSmartActionBar", mSmartActionBar);
			DebugLog.d("mGeneralConfigJsonData", mGeneralConfigJsonData);
			DebugLog.d("mModuleConfigXmlData", mModuleConfigData);
			DebugLog.d("mModuleConfigJO", mModuleConfigJO);
		}
	    
	    mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO);
		setHasOptionsMenu(true);
		// The header and footer layout is cleared on create and again in onDestroyView.
		DCMHeaderFooter.clearLayout(mSmartActivity);

		mSmartActivity.setIsUserAuthModule(false);
		mSmartActivity.setIsUDF(false);
	}

	@Override
	protected void showActionBar() {
		mSmartActionBar.requestShow();
		if(mFromUDF) {
			mSmartActionBar.requestHideTabs();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.d("onCreateView: ");

		// The setup runs again each time the view is created, then the bar is shown. Null is
		// returned, so the view itself is left to subclasses.
		mSmartActivity.showClassesMenuBar(false);
		mSmartActionBar.setupActionBar(mGeneralConfigJsonData,
									   mModuleConfigData,
									   mModuleConfigJO);
		
		showActionBar();

		if(DebugLog.isInDebugMode()){
			DebugLog.d("mSmartActionBar", mSmartActionBar);
			DebugLog.d("mGeneralConfigJsonData", mGeneralConfigJsonData);
			DebugLog.d("mModuleConfigXmlData", mModuleConfigData);
			DebugLog.d("mModuleConfigJO", mModuleConfigJO);
		}
		
		return null;
	}
	
	protected abstract View createContainerView(View view);
	
	/**
	 * The activity layout must contain module_layout, because the findViewById result is used
	 * without a null check; the same holds for the ids in the two methods below.
	 */
	public void setBackgroundColor() {
		int backgroundColor = SmartApplication.getBakcgroundColor();
		mSmartActivity.findViewById(R.id.module_layout).setBackgroundColor(backgroundColor);
	}

	public void setBackgroundImage(){
		 int bgImgId = SmartApplication.getBakcgroundResId();
		 mSmartActivity.findViewById(R.id.module_background_image).setBackgroundResource(bgImgId);
	}
	
	private void configureModuleContainerSize() {
		RelativeLayout moduleContainer = (RelativeLayout) mSmartActivity.findViewById(R.id.module_container);
		// Sizes the container to the app-wide usable width and height and pins it to the parent's
		// bottom; the view must be a RelativeLayout for the cast.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.USABLE_WIDTH, AppConstants.USABLE_HEIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moduleContainer.setLayoutParams(params);
	}
	
	@Override
	public void onResume() {

		DebugLog.d("onResume: ");
		super.onResume();

		// The flag is cleared even when no tracker string is produced, so one request yields at
		// most one event. An empty string is not null and is still tracked.
		if(SmartModuleActivity.shouldLogAnalyticsEvent()){
			String analyticsString = analyticsTracker();

			if(analyticsString != null){
				SmartModuleActivity moduleActivity = (SmartModuleActivity) mSmartActivity;
				moduleActivity.startAnalyticsTracking(analyticsString);
			}

			SmartModuleActivity.setLogAnalyticsEvent(false);
		}

		setBackgroundColor();
		setBackgroundImage();
		configureModuleContainerSize();
	}
	
	/**
	 * Uses the module's display name. When it is empty, the home screen and registration modules
	 * fall back to "Home" and "Registration"; other modules return it as is.
	 */
	protected String analyticsTracker() {
		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "analyticsTracker()", this);
		}

		String trackerString = mModuleConfigData.displayName;

		if(TextUtils.isEmpty(trackerString) && this instanceof HomeScreenModule) {
			trackerString = "Home";
		}

		if(TextUtils.isEmpty(trackerString) && this instanceof RegistrationModule) {
			trackerString = "Registration";
		}

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "analyticsTracker()->", trackerString);
		}

		return trackerString;
	}

	protected String analyticsFormatter(String appBlockTitle, String view){
		// For example, ("News", "Detail") gives "News/Detail", and ("News", null) gives "News".
		return (view != null) ? String.format("%s/%s", appBlockTitle, view) : appBlockTitle;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The orientation rule is reapplied on every start.
		setRotateScreenSupport();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if(DebugLog.isInDebugMode()) {
			DebugLog.d("+++" , "onCreateOptionsMenu", menu, inflater, "---");
        }

		// The activity is given the menu before any items are added to it.
		mSmartActivity.setOptionsMenu(menu);
		
		super.onCreateOptionsMenu(menu, inflater);

		// The second argument is 1 when the action bar is in use and 0 otherwise.
		if(mSmartActionBar.useActionBar()) {
			if(DebugLog.isInDebugMode()) {
				DebugLog.d("Use ActionBar");
			}
			mSmartOptionsMenu.addItemsToMenu(menu, 1);
		} else {
			if(DebugLog.isInDebugMode()) {
				DebugLog.d("Don't use ActionBar");
			}
			mSmartOptionsMenu.addItemsToMenu(menu, 0);
		}

		// determine if a 'Bookmarks' module exists or not.
		// the result is used by 'SmartListModuleBase' class.
		String selection = "dataType";
		String[] selectionArgs = { "Bookmarks" };

		ConfigJsonModulesTable configTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
		ArrayList<ContentValues> list = configTable.getContentValuesByColumn(selection, selectionArgs, null);
		
		// A null or empty result means no row has dataType "Bookmarks". The static flag is shared
		// by every instance and recomputed each time a menu is created.
		if((list == null) || (list.size() <= 0)){
			SmartListModuleBase.sBookMarksFound = false;
		} else {
			SmartListModuleBase.sBookMarksFound = true;
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		if(DebugLog.isInDebugMode()) {
			DebugLog.d("+++" , "onPrepareOptionsMenu()", menu, "---");
		}

		super.onPrepareOptionsMenu(menu);

		// The bookmark item shows only when bookmarks are allowed, an item guid is selected and
		// the activity is not showing bookmarks on a detail view. Its title and icon then match
		// the stored state: delete if bookmarked, add if not.
		if(mSmartOptionsMenu.isAllowBookmarkItem() &&  AppUtility.isValidString(mSelectedItemGuid) && !mSmartActivity.isBookmarksOnDetailView()) {
			boolean isBookmarked = mSmartBookmarks.isBookmarked(mModuleConfigData.mboId, mSelectedItemGuid);

			int titleId = isBookmarked ? R.string.options_menu_item_DeleteBookmark : R.string.options_menu_item_AddBookmark;
			int iconId = isBookmarked ? R.drawable.icon_bookmark_del : R.drawable.icon_bookmark_add;

			MenuItem bookmrkItem = menu.findItem(R.id.options_menu_item_bookmark);
			// findItem returns null when the menu has no bookmark item, so the update is skipped.
			if (bookmrkItem != null) {
				bookmrkItem.setTitle(titleId);
				bookmrkItem.setIcon(iconId);
	
			}
		} else {
			mSmartOptionsMenu.showBookmarkMenuItem(menu, false);
		}

		if(mSmartActivity.isShareableOnDetailView()) {
			mSmartOptionsMenu.showSharableMenuItem(menu, true);
		} else {
			mSmartOptionsMenu.showSharableMenuItem(menu, false);
		}

		// Alerts are hidden on a detail view with a selected item and shown in every other case.
		if(mSmartActivity.isAlertsOnDetailView() && AppUtility.isValidString(mSelectedItemGuid)) {
			mSmartOptionsMenu.showAlertsMenuItem(menu, false);
		} else {
			mSmartOptionsMenu.showAlertsMenuItem(menu, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "onOptionsItemSelected()", item, "---");
        }

		// The ids handled here report true; any other id takes the value returned by the
		// superclass.
		boolean isCaptured = true;
		int id = item.getItemId();

		if (id == android.R.id.home) {
			if(!mBlockBack){
				// Home is replayed as a full back key press, down then up, and the block stops a
				// second press from popping again.
				mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				mBlockBack = true;
			}
		} else if (id == R.id.options_menu_item_global_settings) {
			mSmartActivity.launchModuleContainer(new SettingsModule(), true);
		} else if (id == R.id.options_menu_item_bookmark) {
			mSmartBookmarks.onBookmarkPressed(mModuleConfigData.mboId, mSelectedItemGuid);
			// Invalidating makes onPrepareOptionsMenu run again, so the item's title and icon flip
			// after the toggle.
			mSmartActivity.invalidateOptionsMenu();
		} else if (id == R.id.options_menu_item_share) {
			ModuleUtilities.launchAndroidSharing(mSmartActivity, mConfigJsonData, ModuleUtilities.getCurrentViewLayout(mSmartActivity));
		} else {
			// The alert prefs dialog opens, and the item is still passed to the superclass, whose
			// result is returned.
			if (id == R.id.options_menu_item_alert_prefs) {
				CustomAlertPrefs.openPrefsDialog(mSmartActivity, mModuleConfigData.mboId, mModuleConfigJO, mIsFlexModule);
			}
			isCaptured = super.onOptionsItemSelected(item);
		}

		return isCaptured;
	}
	
	protected boolean setRotateScreenSupport() {
		// Auto rotation is switched off before the setting is read back.
		SettingsPrefs.setAutoRotateScreen(mSmartActivity, false, false);
		boolean rotateScreen = SettingsPrefs.getAutoRotateScreen(mSmartActivity);
		DebugLog.d("setRotateScreenSupport:", "rotateScreen=" + rotateScreen);
		// True allows any orientation, and false locks the screen to portrait; the value applied
		// is also returned.
		if (rotateScreen) {
			mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		return rotateScreen;
	}
	
	@Override
	public void onDestroyView() {
		// The layout is cleared before the superclass tears down the view.
		DCMHeaderFooter.clearLayout(mSmartActivity);
		super.onDestroyView();
	}
}
