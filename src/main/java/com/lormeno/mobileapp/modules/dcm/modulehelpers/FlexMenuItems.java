package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.components.NavigationViewBuilder;
import com.lormeno.mobileapp.ui.components.image.SmartImageTask;
import com.lormeno.mobileapp.ui.components.image.SmartImageView;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

public class FlexMenuItems {
	
	private SmartActivityBase mSmartActivity;
	private SmartOptionsMenu mSmartMenu;
	private ConfigJsonDCMData mDCMConfigData;
	private SmartOptionsMenuItem mMenuItem;
	private JSONObject mConfigJson;
	private String mMboId;
	private String mClassificationId;
	
	public FlexMenuItems(SmartActivityBase smartActivity, SmartOptionsMenu smartMenu, ConfigJsonDCMData dcmData, JSONObject configJson, String mboId, String classificationId) {
		DebugLog.d("FlexMenuItems:");
		mSmartMenu = smartMenu;
		mSmartActivity = smartActivity;
		mDCMConfigData = dcmData;
		mConfigJson = configJson;
		mMboId = mboId;
		mClassificationId = classificationId;
	}
	
	public void populateActionBarWithItems(Menu menu, String shownFragment, String guid) {
		// Clear items from menu so it doesn't duplicate
		mSmartMenu.clearMenu();
		ModuleUtilities.removeNavigationViews(mSmartActivity);
		
		ConfigJsonGeneralViewData generalViewData = FlexViewLauncher.generateViewData(mDCMConfigData, shownFragment);
				
		// If we are not in detailView or inputView, then add the 'Alert Preferences' menu item
		if (!("detailView".equals(shownFragment) || 
			  "inputView".equals(shownFragment))) {
			if (mConfigJson != null && mConfigJson.has("customAlert")) {
				mSmartMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertPrefs);					
			}
		}
		
		// Check if generalViewData is not null
		if ((generalViewData != null) && (generalViewData.mNavigationView != null)) {

			// Check if we can populate the action bar with nav button data
			ConfigJsonNavButtonData navButtonData = generalViewData.mNavigationView.mNavButton;
			if (navButtonData != null) {
				// Build the menu item from the config data at the root level
				buildNavigationMenu(navButtonData.mBaseData, navButtonData.mThemeData, menu, guid, true);
			}
			
			// Build the navigation view
			buildNavigationView(generalViewData, guid);
		}
	}
	
	public void buildNavigationView(ConfigJsonGeneralViewData generalViewData, String guid) {
		// Check if we can populate the navigation view with items
		ConfigJsonChildData[] childDataArr = generalViewData.mNavigationView.mChildDataArr;		
		// No navigation view is built when the child array is null or empty.
		if ((childDataArr != null) && (childDataArr.length > 0)) {
			// Build the navigation view handler
			NavigationViewBuilder navigationBuilder = new NavigationViewBuilder(mSmartActivity, mDCMConfigData, generalViewData.mNavigationView, mMboId, guid, mClassificationId);
			// Build the navigation list of items
			navigationBuilder.buildNavigationMenu();			
		}	
	}
	
	private void buildNavigationMenu(ConfigJsonBaseData baseData, ConfigJsonThemeData themeData, final Menu menu, final String guid, boolean showAsAction) {
		// Get the options menu object based on the dataType 
		String dataType = baseData.mDataType;
		// A null result means the data type has no menu item, and the nav button is skipped.
		mMenuItem = ModuleUtilities.getOptionsMenuFromDatatype(dataType, mSmartActivity, mMboId, guid);
		
		// Check to ensure menu item is valid
		if (mMenuItem != null) {
			// Build the menu
			mMenuItem = buildMenuItemFromConfig(baseData, themeData, mMenuItem.getIsSelected(), menu);
			mMenuItem.setShowAsAction(showAsAction);
			mSmartMenu.appendItemToOptionsMenu(mMenuItem);
		}
	}
	
	private SmartOptionsMenuItem buildMenuItemFromConfig(ConfigJsonBaseData baseData, ConfigJsonThemeData themeData, boolean isSelected, final Menu menu) {

		// This is an alias of mMenuItem, so mMenuItem must already be set when this method is
		// called.
		final SmartOptionsMenuItem menuItem = mMenuItem;

		// Set the menu item displaytext
		final String displayText = baseData.mDisplayText;		
		if ((displayText != null) && (displayText.length() > 0)) {
			menuItem.setTitle(displayText);
		} else {
			menuItem.setTitle("");
		}
		
		// Set the menu item icon
		final String iconImageUri = themeData.mImageIcon;		
		if (!baseData.mUseIcon) {
			menuItem.setIconRes(0);//No icon
		}
		
		DebugLog.d("buildMenuItemFromConfig: iconImageUri=" + iconImageUri);
		// With icons on, a non-empty URI clears the resource icon. When the item is selected and no
		// selected-icon URI exists, the item is left with no icon.
		if (baseData.mUseIcon && (iconImageUri != null) && (iconImageUri.length() > 0)) {
			menuItem.setIconRes(0);
			// Check if menu item is not selected or toggled
			if (!isSelected) {
				// Use iconImage to create custom drawable, updated in OnCompleteListener
				downloadMenuIcon(iconImageUri, menu);
			} else {
				// Check if selected image was provided
				final String selectedIconImageUri = themeData.mImageIconSelected;
				if ((selectedIconImageUri != null) && (selectedIconImageUri.length() > 0)) {
					// Use iconImage to create custom drawable, updated in OnCompleteListener
					downloadMenuIcon(selectedIconImageUri, menu);			
				}							
			}
		}
		
		return menuItem;
	}
	
	private void downloadMenuIcon(final String iconImageUrl, final Menu menu) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "downloadMenuIcon()", iconImageUrl, menu, "---");
		}

		final SmartImageView iconImage = new SmartImageView(mSmartActivity);
		// The id is captured now because mMenuItem can be reassigned before the download
		// completes. If the menu no longer holds that id, the icon is dropped.
		final int menuItemId = mMenuItem.getItemId();

		iconImage.setImageUrl(iconImageUrl, new SmartImageTask.OnCompleteListener() {
			@Override
			public void onComplete() {
				// With a null menu the downloaded drawable is never applied.
				if (menu != null) {
					MenuItem menuItem = menu.findItem(menuItemId);
					Drawable iconFromUri = iconImage.getDrawable();
					if (menuItem != null) {
						menuItem.setIcon(iconFromUri);
					}
				}
			}
		});
	}
}
