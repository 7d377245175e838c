/*
 * A list screen that works from the device location or from a zip code the user types. onAttach
 * reads the use-location flag and any zip code from the arguments. onCreate either shows the
 * location settings alert or marks the screen ready to display. The alert's OK and Cancel
 * callbacks, the refresh menu item and the return from the system settings screen all lead to
 * relaunchLocationModule. That method swaps this instance for a new one built with fresh
 * arguments, so each state change rebuilds the whole module.
 */
package com.lormeno.mobileapp.modules.lists.locationlist;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.dialogs.LocationSettingsAlert;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;
import java.util.List;

public class LocationListModule extends ListContentModule
		implements LocationSettingsAlert.ILocationsAlertListener
{
	public static final String KEY_USE_LOCATION = "key_use_location";
	public static final String KEY_ZIP_CODE = "key_zip_code";

	// Request code for the system location settings screen.
	private static final int REQUEST_CODE_LOCATION_SETTINGS = 3141;

	protected LocationSettingsAlert mLocationSettingsAlert = null;
	protected String mZipCode = null;

	protected boolean displayReady = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		boolean bUseLocation = false;
		Bundle args = getArguments();
		if (args != null)
		{
			// getBoolean returns false when the key is absent, so arguments without the flag act
			// the same as no arguments at all.
			bUseLocation = args.getBoolean(KEY_USE_LOCATION);
			mZipCode = args.getString(KEY_ZIP_CODE);
		}
		if (!bUseLocation)
		{
			mSmartLocation.setLocationConstants();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mLocationSettingsAlert = new LocationSettingsAlert(mSmartActivity, this);

		// While displayReady stays false, createContainerView hands back the bare content view, so
		// the list is not wrapped until a location fix exists.
		if (!mSmartLocation.isLocationUpdated())
			mLocationSettingsAlert.showAlert(false);
		else
			displayReady = true;
	}

	@Override
	protected View createContainerView(View contentView)
	{
		View layout = contentView;
		if (displayReady)
			layout = super.createContainerView(contentView);
		return layout;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The location-settings item is forced visible only when location is disabled; otherwise
		// it keeps whatever visibility the superclass gave it.
		if (!mSmartLocation.isLocationEnabled())
			AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_location_settings, true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int nId = item.getItemId();
		if (nId == R.id.options_menu_item_location_settings)
			mLocationSettingsAlert.showAlert(false);
		else if (nId == R.id.options_menu_item_list_refresh)
			relaunchLocationModule(true);
		// Both handled items still fall through to the superclass, and its return value is what
		// the caller gets.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListContentItemClick(int position, String mboId, String guid)
	{
		super.onListContentItemClick(position, mboId, guid);
		resetSelectedItemGuid();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code is not checked, so backing out of the settings screen also triggers a
		// relaunch, with the use-location flag false.
		if (requestCode == REQUEST_CODE_LOCATION_SETTINGS)
			relaunchLocationModule(false);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void relaunchLocationModule(boolean bUseLocation)
	{
		resetSelectedItemGuid();
		Bundle args = new Bundle();
		args.putBoolean(KEY_USE_LOCATION, bUseLocation);
		// The new instance starts with no selected guid but keeps the current zip code and the
		// selected mboId.
		args.putString("key_guid", null);
		args.putString(KEY_ZIP_CODE, mZipCode);
		args.putString("key_mboId", mSelectedMboId);
		LocationListModule locationModule = new LocationListModule();
		locationModule.setArguments(args);
		// The content-update flag is set before the pop and the launch, so the new instance is
		// already marked for refresh when it goes on screen.
		mSmartActivity.setNeedsContentUpdate(true);
		// The new instance takes this module's back-stack entry, so Back leaves it like the module.
		mSmartActivity.smartPopBackStackImmediate(false);
		mSmartActivity.launchModuleContainer(locationModule, true);
	}

	@Override
	public void onDialogClickCancel()
	{
		// Cancel leaves the screen only when there is neither a location fix nor a zip code;
		// otherwise the current list stays up.
		if (!mSmartLocation.isLocationUpdated() && mZipCode == null)
			mSmartActivity.smartPopBackStackImmediate(true);
	}

	@Override
	public void onDialogClickOK(String input)
	{
		if (mLocationSettingsAlert.isValidZip(input))
		{
			mZipCode = input;
			Geocoder gc = new Geocoder(mSmartActivity);
			try
			{
				// At most one match is requested. When the lookup finds nothing, the stored
				// coordinates are left as they were, but the zip code is still kept and the module
				// still relaunches.
				List<Address> listAddressZip = gc.getFromLocationName(input, 1);
				if (listAddressZip != null && listAddressZip.size() > 0)
					mSmartLocation.setLatitudeLongitude(listAddressZip.get(0).getLatitude(), listAddressZip.get(0).getLongitude());
			}
			catch (IOException e)
			{
				DebugLog.e(e);
			}
		}
		else
		{
			if (mSmartLocation.isLocationEnabled() && !mSmartLocation.isLocationUpdated())
				Toast.makeText(mSmartActivity, "I can not get your location. Please try using a zip code.", Toast.LENGTH_LONG).show();
			else
			{
				// The early return skips the relaunch; onActivityResult performs it when the
				// settings screen closes.
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
				return;
			}
		}

		relaunchLocationModule(true);
	}
}
