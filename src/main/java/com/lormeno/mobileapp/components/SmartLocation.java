/*
 * Tracks the device's coordinates in one shared instance. setLocationConstants clears the stored
 * state and registers a GPS listener limited to one update per 10 seconds and 10 meters. It then
 * records whether the network or GPS provider is enabled and copies the last known GPS fix, or
 * else the network fix, into the fields, flagging them as updated. Each fix the listener receives
 * reruns that whole method. Callers poll isLocationUpdated, clear it with resetLocationUpdated,
 * and call getLocationList to reverse-geocode the stored point.
 */
package com.lormeno.mobileapp.components;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SmartLocation {
    // The minimum distance to change Updates in meters
  	private static final int LOCATION_MIN_UPDATE_DISTANCE = 10; 
  	// The minimum time between updates in milliseconds
  	private static final int LOCATION_MIN_UPDATE_TIME = 10000; 
  	
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	private boolean mLocationEnabled = false;
	private boolean mLocationUpdated = false;
	public static final int ZIP_CODE_LENGTH = 5;

	private LocationManager mLocationMgr;
	private Context mContext;
	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static SmartLocation mSelf = null;
	
	// Constructor //
	private SmartLocation(Context _context) {
		this.mContext = _context;
		this.mLocationMgr = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE); 
	}

	/**
	 * Only the first caller's context is stored; contexts passed on later calls are ignored.
	 */
	public static SmartLocation getInstance(Context context){
		if( mSelf == null ) {
			mSelf = new SmartLocation( context );
		}
		
		return mSelf;
	}
    
	private void reset() {
		this.mLatitude = 0.0;
		this.mLongitude = 0.0;
		this.mLocationEnabled = false;
		this.mLocationUpdated = false;		
	}
	
	public double getLongitude(){
		return this.mLongitude;
	}
	
	public double getLatitude(){
		return this.mLatitude;
	}
	
	public boolean isLocationEnabled(){
		return this.mLocationEnabled;
	}
	
	public boolean isLocationUpdated(){
		return this.mLocationUpdated;
	}
	
	public void resetLocationUpdated(){
		this.mLocationUpdated = false;
	}

	/**
	 * Lets a caller inject coordinates, raising the updated flag as a real fix would.
	 */
	public void setLatitudeLongitude(double _lat, double _lng){
		this.mLatitude = _lat;
		this.mLongitude = _lng;
		this.mLocationUpdated = true;
	}
	
	public void setLocationConstants() {
	    this.reset();

		try {
			// Without location permission this throws SecurityException; it is only logged, so the
			// provider check and last-known lookup below still run.
			this.mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_MIN_UPDATE_TIME, LOCATION_MIN_UPDATE_DISTANCE, this.mLocationListener);
		} catch( SecurityException se ) {
			DebugLog.d(se.getLocalizedMessage());
		}
		
		// True when either provider is switched on in settings, even if no fix exists yet.
		this.mLocationEnabled = this.mLocationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
							 || this.mLocationMgr.isProviderEnabled( LocationManager.GPS_PROVIDER );
		
		try {
			if( this.mLocationEnabled ) {
				Location location = this.mLocationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				if( location == null ) {
					// Couldn't find location from GPS.  Try network signals
					location = this.mLocationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
	
				if( location != null ) {
					this.mLatitude = location.getLatitude();
					this.mLongitude = location.getLongitude();
					this.mLocationUpdated = true;
					// Returning here skips the log below, so that log only shows the reset 0.0
					// values.
					return;
				}
			} 
		} catch( SecurityException se ) {
			DebugLog.d(se.getLocalizedMessage());
		} catch( IllegalArgumentException ie ) {
			DebugLog.d(ie.getLocalizedMessage());
		}
		DebugLog.d("mLatitude=" + this.mLatitude, "mLongitude=" + this.mLongitude);
	}
	
	public List<Address> getLocationList() {		
		// 0.0 in either coordinate is treated as "no location", so after reset the method returns
		// null until a fix arrives; it also returns null on IOException.
		if( this.mLatitude != 0.0 && this.mLongitude != 0.0 ) {
			Geocoder gc = new Geocoder(this.mContext, Locale.getDefault());

			try {
				// maxResults is 1, so the list holds at most one Address and may be empty.
				List<Address> addresses = gc.getFromLocation(this.mLatitude, this.mLongitude, 1);	
				return addresses;
			} catch(IOException e) {
				DebugLog.e(e);
			}
		}
		return null;
	}
	
	// The Location Listener
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The delivered Location is not read; the last known fix is fetched again instead.
			setLocationConstants();
		}
	
		@Override
		public void onProviderDisabled(String provider){
		}
	
		@Override
		public void onProviderEnabled(String provider){
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras){
		}
	};	
}
