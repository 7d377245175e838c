/*
 * setLocationManager has to be called before the first fix arrives. If it is not, removeUpdates is
 * skipped and the listener stays registered, so each later fix overwrites both stores and shows
 * the toast again. Only onLocationChanged does anything; the status and provider callbacks are
 * empty.
 */
package com.lormeno.mobileapp.listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.utilities.LocationUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * One-shot listener for LocationUtils.getCurrentLocation: the first fix is kept in
 * LocationUtils.location and in SmartLocation, then the updates are removed from the manager that
 * getCurrentLocation handed in.
 */
public class SmartLocationListener implements LocationListener
{
	private Context mContext;
	private LocationManager mLocationManager = null;

	public SmartLocationListener(Context context)
	{
		// Only the application context is kept, which is enough for SmartLocation and the toast
		// and ties the listener to no activity.
		mContext = context.getApplicationContext();
	}

	public void setLocationManager(LocationManager locationManager)
	{
		mLocationManager = locationManager;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		DebugLog.d("onLocationChanged: location=" + location);
		if (location == null)
		{
			// A null fix is ignored and the listener stays registered for the next one.
			return;
		}
		LocationUtils.location = location;
		SmartLocation.getInstance(mContext).setLatitudeLongitude(location.getLatitude(), location.getLongitude());
		if (mLocationManager != null)
		{
			mLocationManager.removeUpdates(this);
		}
		Toast.makeText(mContext, R.string.locating_success_toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
