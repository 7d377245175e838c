package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.dialogs.RefineAlert;
import com.lormeno.mobileapp.dialogs.SearchAlert;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionMapModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.AddToCalendarModule;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.IntentUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.List;

public class FlexButtonHandler implements OnModuleLoaderStateChange, SearchAlert.SearchRefineDialogListener {

	/**
	 * Key under which onModuleLoaderComplete stores the UDF flag in the container arguments.
	 * Readers must use this constant, because the key text is matched exactly.
	 */
	public static final String KEY_LAUNCHED_FROM_UDF = "laucnhed_from_udf";
	
	private SmartActivityBase mSmartActivity;
	private ConfigJsonDCMData mDCMConfigData;
	private String mClassificationId;
	private String mMboId;
	private ComponentInterface mComponent;
	/**
	 * This listener is shared by every handler instance, and the last call to
	 * setOnMenuItemListener wins. Many cases call it without a null check, so it must be set
	 * before those buttons or menu items are clicked.
	 */
	private static OnMenuItemListener sMenuItemListener;

	public enum ButtonTypes {
		btn_add, btn_add_camera_ar, btn_add_to_calendar, btn_bookmark, btn_bookmark_filter, btn_cancel, btn_customalert,
		btn_delete, btn_directions, btn_edit, btn_map, btn_mark, btn_more, btn_multidevice, btn_refine, btn_refresh, 
		btn_reset, btn_save, btn_search, btn_select, btn_share, ButtonText, ButtonImage, btn_udfsubmit,
		url_web, url_audio, url_video,
		unknown
	};

	public interface OnMenuItemListener {;
		public boolean onMenuItemClick(int itemId);
		public boolean onButtonClick(ButtonTypes buttonType);
	}

	public static void setOnMenuItemListener(OnMenuItemListener listener) {
		sMenuItemListener = listener;
	}

	public FlexButtonHandler(SmartActivityBase smartActivity, String moduleMboId, String classificationId, ConfigJsonDCMData dcmConfigData) {
		mSmartActivity = smartActivity;
		mMboId = moduleMboId;
		mClassificationId = classificationId;
		mDCMConfigData = dcmConfigData;
	}
	
	public void processClick(ComponentInterface cmp, List<View> viewLayoutList, String guid, boolean requiresDialog) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "processClick()", cmp, guid, requiresDialog, "---");
		}

		// Ensure component instance is valid
		if (cmp != null){
			// Set the global variable of component
			mComponent = cmp;
			String dataType = mComponent.getDataType();
			String content = mComponent.getData();
			FlexModule dcmModule = null;
			ConfigJsonModuleData moduleConfigData = AppConfigDataPrefs.getModuleDataFromSharedPrefs(mSmartActivity);
			ButtonTypes buttonType;

			try {
				// The data type must match a constant name exactly, including case, so "btn_Add"
				// falls through to unknown and is only logged. Renaming a constant changes which
				// config values it accepts.
				buttonType = ButtonTypes.valueOf(dataType);
			} catch (IllegalArgumentException e) {
				buttonType = ButtonTypes.unknown;
			}

			// Process the component button based upon data type
			switch (buttonType) {
				case btn_add: {
					// Create a new instance of DCMModule for adding (passsing null guid means new record being added)
					dcmModule = FlexModule.newInstance("inputView", null, mMboId, mClassificationId);
					// puch the new dcm fragment to the back stack and show
					mSmartActivity.launchModuleContainer(dcmModule, true);
				} break;					

				case btn_add_camera_ar: {
					// Create a new instance of FlexModuleAR
					FlexModuleAR dcmModuleAR = FlexModuleAR.newInstance("overlayView", mMboId);

					// puch the new dcm AR fragment to the back stack and show
					mSmartActivity.launchModuleContainer(dcmModuleAR, true);
				} break;

				case btn_add_to_calendar: {
					launchAddToCalendar(viewLayoutList);
				} break;					

				case btn_bookmark: {
					// The button path passes true so the component's toggle follows the stored
					// bookmark. The menu path passes false and redraws the menu instead.
					handleBookmarkButton(true, guid);
				} break;

				case btn_bookmark_filter: {
					// Set flag to use bookmark filter
					mSmartActivity.setUsesBookmarkFilter(true);
					// Clear any current search and refine keywords
					mSmartActivity.setCurModuleRefineKeywords(null, false);
					mSmartActivity.setCurModuleSearchKeywords(null);
					// Invoke the menu item click
					sMenuItemListener.onButtonClick(buttonType);
					// Re-invalidate the menu to switch from non-selected to selected and back when selected
					mSmartActivity.invalidateOptionsMenu();
				} break;

				case btn_cancel: {
					mSmartActivity.smartPopBackStackImmediate(false);					
				} break;

				case btn_customalert: {
					CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
					// The new toggle state is derived from this pre-change value rather than
					// queried again after the add or delete.
					final boolean activeAlert = mgr.isActiveAlert(mMboId, guid);
					DebugLog.d("onOptionsItemSelected: activeAlert=" + activeAlert);

					if (activeAlert) {
						DebugLog.d("onOptionsItemSelected: deleteAlert");
						CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mMboId, guid, requiresDialog);
					} else {
						DebugLog.d("onOptionsItemSelected: enableAlert");
						CustomAlertNotifyService.addManualAlert(mSmartActivity, mMboId, guid, requiresDialog);
					}

					// Toggle state of button to reflect alert state changed
					mComponent.setToggled(!activeAlert);
				} break;					

				case btn_delete: {
					// Call listener for delete
					sMenuItemListener.onButtonClick(buttonType);
				} break;

				case btn_directions: {
					launchDirections(guid, requiresDialog);
				} break;					

				case btn_edit: {
					// Create a new instance of DCMModule for editing
					// Pass the guid so record will be queried and contents populated
					dcmModule = FlexModule.newInstance("inputView", guid, mMboId, mClassificationId);
					// puch the new dcm fragment to the back stack and show
					mSmartActivity.launchModuleContainer(dcmModule, true);
				} break;					

				case btn_map: {
					// Launch map fragment
					ModuleUtilities.launchMapFragment(mSmartActivity, mDCMConfigData);
				} break;

				case btn_mark: {
					// Toggle state if component is toggle button
					if(mComponent != null){
						mComponent.setToggled(!mComponent.isToggled());
					}
					sMenuItemListener.onButtonClick(buttonType);
				} break;

				case btn_more: {
					// Toggle the navigation view
					ModuleUtilities.setVisibilityNavigationView(mSmartActivity);
				} break;

				case btn_multidevice: {
					IntentUtils.openBrowser(mSmartActivity, content);
				} break;					

				case btn_refine: {
					// This handler is the dialog listener, so an OK in either the refine or the
					// search dialog arrives at handleOKClick.
					new RefineAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
				} break;

				case btn_refresh: {
					// Clear any current search and refine keywords and filters
					mSmartActivity.setCurModuleRefineKeywords(null, false);
					mSmartActivity.setCurModuleSearchKeywords(null);
					mSmartActivity.setUsesBookmarkFilter(false);
					sMenuItemListener.onButtonClick(buttonType);
				} break;

				case btn_reset: {
					// Notify listener for reset button click
					sMenuItemListener.onButtonClick(buttonType);
				} break;

				case btn_save: {
					// Notify listener for save button click
					sMenuItemListener.onButtonClick(buttonType);					
				} break;

				case btn_search: {
					new SearchAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
				} break;

				case btn_select: {
					// Create a new instance of DCMModule for selecting
					if (mDCMConfigData.generalData.mUseFoldersAsNav) {
						dcmModule = FlexModule.newInstance("foldersView", null, mMboId, mClassificationId);						
					} else {
						dcmModule = FlexModule.newInstance("itemSelectView", null, mMboId, mClassificationId);
					}
					// Launch the select view
					mSmartActivity.launchModuleContainer(dcmModule, true);
				} break;

				case btn_share: {
					// Launch Android Sharing
					ModuleUtilities.launchAndroidSharing(mSmartActivity, mDCMConfigData, viewLayoutList);
				} break;

				// Both image and text buttons open the app block named by the component's
				// "targetId" metadata.
				case ButtonImage:
				case ButtonText: {
					launchAppBlock();
				} break;					

				case btn_udfsubmit: {
					// Call listener for UDF submit
					sMenuItemListener.onButtonClick(buttonType);
				} break;

				case url_audio: {
					ModuleUtilities.launchAudioPlayer(mSmartActivity, content);
				} break;

				case url_web: {
					ModuleUtilities.launchWebview(mSmartActivity, content, mComponent);
				} break;

				case url_video: {
					ModuleUtilities.launchVideoPlayer(mSmartActivity, content);
				} break;

				case unknown:
				default: {
					DebugLog.d("processClick (Default Case): dataType=" + dataType + ", content=" + content);
				} break;
			}
		}
	}

	public boolean processMenuItemClick(MenuItem item, String guid) {
		// The menu item must have a title, because toString is called on it directly.
		return processMenuAction(item.getItemId(), item.getTitle().toString(), guid);
	}

	public boolean processMenuButtonClick(ComponentInterface cmp, String guid) {
		boolean result = false;
		if (cmp != null){
			// The metadata must hold a decimal integer. A missing or non-numeric value makes
			// Integer.valueOf throw instead of returning false.
			int menuItemId = Integer.valueOf(cmp.getMetaData("menu_item_id"));
			String menuItemTitle = cmp.getMetaData("menu_item_title");
			result = processMenuAction(menuItemId, menuItemTitle, guid);
		}
		return result;
	}

	private boolean processMenuAction(int menuItemId, String menuItemTitle, String guid) {

		// Stays false for every case except cancel and the ones that return the listener's result
		// (delete, refresh, reset, save), even when the action was carried out.
		boolean bRetValue = false;
		DebugLog.d("processMenuAction: menuItemTitle=" + menuItemTitle);

		FlexModule dcmModule;
		ConfigJsonModuleData moduleConfigData = AppConfigDataPrefs.getModuleDataFromSharedPrefs(mSmartActivity);
		List<View> viewlist;

		// Check to see if currently showing the navigation view
		if (ModuleUtilities.navigationViewVisible(mSmartActivity)) {
			// Hide the navigation view
			ModuleUtilities.setVisibilityNavigationView(mSmartActivity);
		}

		// Now based upon the menu item click do the specific operation
		switch (menuItemId) {
			case R.id.options_menu_item_add: {
				DebugLog.d("processMenuAction: mClassificationId=" + mClassificationId);
				// Create a new instance of DCMModule for adding
				dcmModule = FlexModule.newInstance("inputView", null, mMboId, mClassificationId);
				// puch the new dcm fragment to the back stack and show
				mSmartActivity.launchModuleContainer(dcmModule, true);
			} break;

			case R.id.options_menu_item_add_camera_ar: {
				// Create a new instance of FlexModuleAR
				FlexModuleAR dcmModuleAR = FlexModuleAR.newInstance("overlayView", mMboId);

				// puch the new dcm fragment to the back stack and show
				mSmartActivity.launchModuleContainer(dcmModuleAR, true);
			} break;

			case R.id.options_menu_item_add_to_calendar: {
				// Get the layout view
				viewlist = ModuleUtilities.getCurrentViewLayout(mSmartActivity);
				launchAddToCalendar(viewlist);
			} break;

			// The item id names the alert state shown before the click, so the "off" item adds an
			// alert and the "on" item deletes it. Both always pass true for the dialog flag.
			case R.id.options_menu_item_alert_item_toggle_off: {
				CustomAlertNotifyService.addManualAlert(mSmartActivity, mMboId, guid, true);
			} break;

			case R.id.options_menu_item_alert_item_toggle_on: {
				CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mMboId, guid, true);
			} break;

			case R.id.options_menu_item_bookmark: {
				handleBookmarkButton(false, guid);
				// Set menu items selected state and invalidate menu to redraw
				mSmartActivity.invalidateOptionsMenu();
			} break;

			case R.id.options_menu_item_bookmark_filter: {
				// Set flag to use bookmark filter
				mSmartActivity.setUsesBookmarkFilter(true);
				// Clear any current search and refine keywords
				mSmartActivity.setCurModuleRefineKeywords(null, false);
				mSmartActivity.setCurModuleSearchKeywords(null);
				// Invoke the menu item click
				sMenuItemListener.onMenuItemClick(menuItemId);
				// Re-invalidate the menu to switch from non-selected to selected
				mSmartActivity.invalidateOptionsMenu();
			} break;

			case R.id.options_menu_item_cancel: {
				mSmartActivity.smartPopBackStackImmediate(true);
				bRetValue = true;
			} break;

			// The camera item is accepted without any action and returns false.
			case R.id.options_menu_item_camera: {
			}
			break;

			case R.id.options_menu_item_delete: {
				bRetValue = sMenuItemListener.onMenuItemClick(menuItemId);
			} break;

			case R.id.options_menu_item_directions: {
				launchDirections(guid, true);
			}  break;

			case R.id.options_menu_item_edit: {
				// Create a new instance of DCMModule for editing
				dcmModule = FlexModule.newInstance("inputView", guid, mMboId, mClassificationId);
				// puch the new dcm fragment to the back stack and show
				mSmartActivity.launchModuleContainer(dcmModule, true);
			} break;

			case R.id.options_menu_item_list_refine: {
				new RefineAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
			} break;

			case R.id.options_menu_item_list_refresh: {
				// Clear any current search and refine keywords and filters
				mSmartActivity.setCurModuleRefineKeywords(null, false);
				mSmartActivity.setCurModuleSearchKeywords(null);
				mSmartActivity.setUsesBookmarkFilter(false);
				bRetValue = sMenuItemListener.onMenuItemClick(menuItemId);
			} break;

			case R.id.options_menu_item_list_reset: {
				bRetValue = sMenuItemListener.onMenuItemClick(menuItemId);
			} break;

			case R.id.options_menu_item_list_search: {
				new SearchAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
			} break;

			case R.id.options_menu_item_map: {
				// Launch map fragment
				ModuleUtilities.launchMapFragment(mSmartActivity, mDCMConfigData);
			} break;

			case R.id.options_menu_item_mark: {
				sMenuItemListener.onMenuItemClick(menuItemId);
				// Invalidate menu to redraw
				mSmartActivity.invalidateOptionsMenu();
			} break;

			// The listener is called with the bookmark_filter id rather than this item's own id.
			// It must read the bookmark filter flag set just above to tell add from remove.
			case R.id.options_menu_item_remove_bookmark_filter: {
				// Set flag to not use bookmark filter
				mSmartActivity.setUsesBookmarkFilter(false);
				// Invoke the menu item click for bookmark filter
				sMenuItemListener.onMenuItemClick(R.id.options_menu_item_bookmark_filter);
				// Re-invalidate the menu to switch from selected to non-selected
				mSmartActivity.invalidateOptionsMenu();				
			} break;

			case R.id.options_menu_item_save: {
				bRetValue = sMenuItemListener.onMenuItemClick(menuItemId);
			} break;

			case R.id.options_menu_item_select: {
				// Create a new instance of DCMModule for selecting
				if (mDCMConfigData.generalData.mUseFoldersAsNav) {
					dcmModule = FlexModule.newInstance("foldersView", null, mMboId, mClassificationId);
				} else {
					dcmModule = FlexModule.newInstance("itemSelectView", null, mMboId, mClassificationId);
				}
				// Launch the select view
				mSmartActivity.launchModuleContainer(dcmModule, true);
			} break;

			case R.id.options_menu_item_share: {
				// Get the layout with the viewlist
				viewlist = ModuleUtilities.getCurrentViewLayout(mSmartActivity);			
				// Launch Android Sharing
				ModuleUtilities.launchAndroidSharing(mSmartActivity, mDCMConfigData, viewlist);
			} break;

			default: {
				DebugLog.d("processMenuButtonClick: " + menuItemTitle + " is not a valid menu item");
			} break;
		}

		return bRetValue;
	}

	private void launchAddToCalendar(List<View> viewLayoutList) {
		// Calendar arguments are taken from the configured sharable fields read from the given
		// views.
		final Bundle args = ModuleUtilities.retrieveShareableFieldsData(mDCMConfigData.sharableFields, viewLayoutList);
		// Launch Add To Calendar for fields configured
		AddToCalendarModule module = new AddToCalendarModule();
		module.setArguments(args);
		mSmartActivity.launchModuleContainer(module, true);
	}

	private void handleBookmarkButton(boolean updateButtonState, String guid) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "handleBookmarkButton()", updateButtonState, guid, "---");
		}

		final SmartBookmarks smartBookmark = new SmartBookmarks(mSmartActivity);
		smartBookmark.onBookmarkPressed(mMboId, guid);

		// The toggle is set from the bookmark state read back after the press, not flipped
		// locally. That keeps it matching what SmartBookmarks stored.
		if (updateButtonState && mComponent != null) {
			// Toggle state to be the new value for item bookmark state
			final boolean bookmarkState = smartBookmark.isBookmarked(mMboId, guid);
			mComponent.setToggled(bookmarkState);
		}
	}

	private void launchAppBlock() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "launchAppBlock()", mComponent, "---");
		}

		// Invoke app block
		if (mComponent != null) {

			String id = mComponent.getMetaData("targetId");

			// With an empty or missing targetId no loader starts and the click does nothing.
			if (!TextUtils.isEmpty(id)) {
				ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
				moduleLoader.setStateChangeListener(this);
				// Only onModuleLoaderComplete acts on the result. The other callbacks are empty,
				// so a load error shows nothing to the user.
				moduleLoader.start(id, false);
			}
		}
	}

	private void launchDirections(String guid, boolean issueWarningDialog) {
		DebugLog.d("launchDirections: guid=" + guid);
		final Bundle args = ModuleUtilities.retrieveLatitudeLongitudeData(mSmartActivity, mMboId, guid, issueWarningDialog);
		ActionMapModule module = new ActionMapModule();
		module.setArguments(args);
		// Launch the action.map fragment
		mSmartActivity.launchModuleContainer(module, true);	
	}

	@Override
	public void onModuleLoaderStart() {
	}

	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {						
	}

	@Override
	public void onModuleContentTableReady() {
	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) {
		// Add the boolean flag to the module container arguments to track if it was launched from udf
		Bundle args = new Bundle();
		args.putBoolean(KEY_LAUNCHED_FROM_UDF, mSmartActivity.getIsUDF());
		moduleContainer.setArguments(args);

		mSmartActivity.launchModuleContainer(moduleContainer, true);													
	}

	@Override
	public void onModuleLoaderError(String message) {
	}

	@Override
	public void handleOKClick() {
		// Search and refine both confirm through the list-search id, so the listener handles both
		// with one code path.
		sMenuItemListener.onMenuItemClick(R.id.options_menu_item_list_search);
	}
}
