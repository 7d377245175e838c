/*
 * Loads DCM list content only after a location is known. On resume or a menu refresh it refreshes
 * the location settings and, if no location has been set, shows a zip code alert whose callbacks
 * return here. A valid zip is geocoded into latitude and longitude before content is downloaded,
 * an invalid one sends the user to the system location settings, and cancelling without a location
 * leaves the screen. Named views are launched directly by createContainerView.
 */
package com.lormeno.mobileapp.modules.dcm;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lormeno.mobileapp.dialogs.LocationSettingsAlert;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.util.List;

public class FlexModuleLL extends FlexModule implements LocationSettingsAlert.ILocationsAlertListener {
    /**
     * Request code for the system location settings activity started from onDialogClickOK.
     */
    private static final int UNIQUE_ACTIVITY_REQUEST_CODE = 3141;

    private LocationSettingsAlert mLocationSettingsAlert;

    public static FlexModuleLL newInstance(String viewName, String guid, String mboId, String classificationId) {
        Bundle args = new Bundle();
        args.putString("key_guid", guid);
        args.putString("key_mboId", mboId);
        args.putString("key_shown_fragment_type", viewName);
        args.putString("key_classificationId", classificationId);
        args.putBoolean("key_should_not_sync", true);
        FlexModuleLL frag = new FlexModuleLL();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the location flag so each new instance refreshes or asks for a location before
        // loading content.
        mLocationSettingsAlert = new LocationSettingsAlert(mSmartActivity, this);
        mSmartLocation.resetLocationUpdated();
    }

    @Override
    protected View createContainerView(View container) {
        // A null view type leaves content loading to onResume.
        if (mShownFragmentType != null) {
            mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the default or list view needs location-based content; other views skip the check.
        if (mShownFragmentType == null || "listView".equals(mShownFragmentType)) {
            mSmartLocation.setLocationConstants();
            if (!mSmartLocation.isLocationUpdated()) {
                mLocationSettingsAlert.showAlert(false);
            } else {
                downloadDCMContent(true);
            }
        }
    }

    // START Interface implementation

    @Override
    public void onDCMMenuItemClick(String viewName) {
        if (viewName != null) {
            // Clearing the view type makes later onResume calls treat the screen as the list
            // again; the refresh does nothing without a network connection and a valid retrieve
            // URL.
            mShownFragmentType = null;
            mRootView = viewName;
            DebugLog.d("Refresh clicked");

            if (AppUtility.isNetworkConnected(mSmartActivity) && AppUtility.isValidString(mConfigJsonData.dcmOptions.mRetrieve.url)) {
                DebugLog.d("url=" + mConfigJsonData.dcmOptions.mRetrieve.url);
                mSmartLocation.setLocationConstants();
                if (!mSmartLocation.isLocationUpdated()) {
                    mLocationSettingsAlert.showAlert(false);
                } else {
                    downloadDCMContent(true);
                }
            }
        }
    }

    @Override
    public void onDialogClickCancel() {
        // Leaves the screen only when no location exists; if a location was already set, the
        // current screen stays.
        if (!mSmartLocation.isLocationUpdated()) mSmartActivity.smartPopBackStackImmediate(true);
    }

    @Override
    public void onDialogClickOK(String zipcode) {

        // An invalid zip opens the system location settings instead of geocoding.
        if (mLocationSettingsAlert.isValidZip(zipcode)) {

            Geocoder coder = new Geocoder(mSmartActivity);
            List<Address> address = null;

            try {
                // May throw an IOException
                address = coder.getFromLocationName(zipcode, 1);
                if (address != null && address.size() > 0) {
                    mSmartLocation.setLatitudeLongitude(address.get(0).getLatitude(), address.get(0).getLongitude());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a geocoder failure the alert is shown again while no location exists.
                if (!mSmartLocation.isLocationUpdated()) {
                    mLocationSettingsAlert.showAlert(false);
                }
            }

            DebugLog.d("address=" + address);

            if (mSmartLocation.isLocationUpdated()) {
                downloadDCMContent(true);
            }
        } else {
            mSmartActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                UNIQUE_ACTIVITY_REQUEST_CODE);
        }
    }
    // END Interface implementation

}
