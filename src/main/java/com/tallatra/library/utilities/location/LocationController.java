package com.tallatra.library.utilities.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallatra.library.utilities.debug.DebugLog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * LocationController, handles all the management of grabbing the best 
 * working location from all providers, also gets the closest matching
 * cached location and saves the current location if required
 *  
 */
public final class LocationController {
	
	/**
	 * Radius in miles, so getDistance() returns miles. Changing this value to kilometres changes
	 * the unit of every distance.
	 */
	public static final double EARTH_RADIUS = 3958.75;
	
	public final static String LOCATION_PREFS = "MOBILE_SMITH_LOCATION_PREFS";
	
	/**
	 * Keeps at most two fraction digits and drops trailing zeros, e.g. 43.6532 becomes "43.65" and
	 * 12.50 becomes "12.5".
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat( "###.##" );
	
	private static LocationController sInstance = null;
	private LocationManager mLocationManager;
	/**
	 * The context is held weakly. Once it is collected, get() returns null, and the calls that
	 * dereference it throw inside their try blocks.
	 */
	private static WeakReference<Context> sContextRef;
	
	public final static String LON_SAVE_LOCATION = "saved_longitude";
	public final static String LAT_SAVE_LOCATION = "saved_latitude";
	
	/**
	 * sCurrentLocation - the last known location, shared between threads
	 */
	public static volatile Location sCurrentLocation = null;
	
	public static String sStartupLongitude = "";
	public static String sStartupLatitude  = "";
	
	/**
	 * Zero means the cache counts as timed out until the first fix, since now - 0 is always >=
	 * sLocationCacheTimeout.
	 */
	public static long sLastLocationUpdate = 0;
	/**
	 * 10 * 60 * 1000 = 600,000 ms.
	 */
	public static long sLocationCacheTimeout = 10 * 60 * 1000; // 10 Minutes
	public static long sLocationUpdateInterval = 10 * 60 * 1000; // 10 Minutes
	/**
	 * 5 * 1609 = 8,045 metres. requestLocationUpdates takes its distance in metres.
	 */
	public static long sLocationDistanceChange = 5 * 1609;      // 5 Miles
	
	
	/**
	 * Location Shared Preference
	 */
	private SharedPreferences mPrefs;
	
	/**
	 * Location Listener which caches and saves the location whenever a provider reports a change
	 */
	private LocationListener mLocationListener = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			DebugLog.v("LOCATION", "+++", "onLocationChanged("+location+") +++ ");
			
			// Null fixes are ignored. The fix is cached and persisted before the timestamp, so the
			// cache age counts from after the save.
			if( location != null ) {
				sCurrentLocation = location;
				saveLocation( Double.toString( location.getLongitude()), Double.toString( location.getLatitude()));
				sLastLocationUpdate = System.currentTimeMillis();
			}
			
			DebugLog.v("LOCATION", "---", "LOC onLocationChanged()", "---");
		}

		@Override
		public void onProviderDisabled(String provider) {
			DebugLog.v("LOCATION", "+++", "onProviderDisabled("+provider+")", "---");
		}

		@Override
		public void onProviderEnabled(String provider) {
			DebugLog.v("LOCATION", "+++", "onProviderEnabled("+provider+")", "---");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			DebugLog.v("LOCATION", "+++", "onStatusChanged("+provider+", "+status+")", "---");
		}
		
	};
	
	/**
	 * Private constructor so it can not be instantiated 
	 */
	private LocationController(){}
	
	/**
	 * Singleton method - getInstance()
	 * 
	 * @param context - A Weak Reference is used on the context passed in
	 * 
	 * @return Singleton instance of LocationController
	 */
	public synchronized static LocationController getInstance( Context context ){
		DebugLog.v("+++", "getInstance("+context+")", "---");
		// Every call returns the same instance, but the context reference is replaced each time,
		// so the most recent context is the one used.
		if( sInstance == null ){
			sInstance = new LocationController();
		}
		sContextRef = new WeakReference<Context>( context );
		
		DebugLog.v("---", "getInstance()", "---");
		return sInstance;
	}
	
	public synchronized static LocationController getInstance(){
		// Returns null until the one-argument overload has been called at least once.
		return sContextRef != null ? sInstance : null;
	}
	
	public void startLocationManager( boolean highPrecision ) {
		DebugLog.v("LOCATION", "+++", "startLocationManager()", "---");
		
		try {
			if( this.mLocationManager == null ) {
				if( sContextRef.get() != null ){
					this.mLocationManager = (LocationManager)sContextRef.get().getSystemService( Context.LOCATION_SERVICE );
				}
			}
			
			Criteria criteria = new Criteria();
			if( highPrecision ) {
				criteria.setAccuracy( Criteria.ACCURACY_FINE );
			} else {
				criteria.setAccuracy( Criteria.ACCURACY_COARSE );
			}
		
			
			// Only enabled providers are considered. A null result leaves no updates registered,
			// and the method returns quietly.
			String provider = this.mLocationManager.getBestProvider( criteria, true );
			DebugLog.v( "LOCATION", "Provider - " + provider + 
						( provider != null ? ", registered for location" : ", no location provider or location turned off")  );
			
			if( provider != null ) {
				this.mLocationManager.requestLocationUpdates(provider, 
															sLocationUpdateInterval,
															sLocationDistanceChange, 
															this.mLocationListener);
			}
			
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		DebugLog.v("---", "LOC startLocationManager()", "---");
	}
	
	/**
	 * Updates are removed by listener identity, so this must be the same mLocationListener that
	 * was registered. It does nothing if the manager was never obtained.
	 */
	public void stopLocationManager(){
		if( this.mLocationManager != null ){
			DebugLog.v("LOCATION", "Removing Location Updates");
			this.mLocationManager.removeUpdates( this.mLocationListener );
		}
	}
	
	
	/**
	 * getLocation - returns the current best location - if a location is already requested 
	 * then it returns the cached location else it requests the latest location info
	 * @return The cached or most accurate last known location, or null if no location service is available
	 */
	public Location getLocation() {
		// Uses the cache while it is fresh. Otherwise it polls the last known fix of every enabled
		// provider and keeps the one with the smallest getAccuracy() radius. With no fix it
		// returns a placeholder at 0,0. It returns null only when the service lookup throws.
		DebugLog.v("LOCATION", "+++", "getLocation()", "---");
		Location currentLocation = null;
		
		// IF A LOCATION IS ALREADY BEEN STORED RETURN IT BUT ONLY IF IT HASN'T TIMED OUT
		if( sCurrentLocation != null && !LocationController.locationCacheTimeOut() ) {
			DebugLog.v("LOCATION", "---", "getLocation() -> CACHED LOCATION = " + sCurrentLocation, "---");
			return sCurrentLocation;
		}
		
		double longitude = 0.0;
		double latitude = 0.0;
		// Placeholder returned and cached, but not saved, when no provider has a fix.
		currentLocation = new Location("");
		currentLocation.setLongitude( longitude );
		currentLocation.setLatitude( latitude );
		
		float accuracy;
		// Float.MAX_VALUE makes the first fix found always win the first comparison.
		float bestAccuracy = Float.MAX_VALUE;
		
		if ( mLocationManager == null ){
			// Get Service
			try {
				mLocationManager = (LocationManager)sContextRef.get().getSystemService( Context.LOCATION_SERVICE );
			} catch ( Exception ex ){
				DebugLog.ex( ex );
				return null;
			}
		}
		
		// Try and get the best current location by going through each provider  
		// and checking and comparing its accuracy
		try {	
			List<String> matchingProviders = mLocationManager.getAllProviders();
	        for (String provider: matchingProviders) {
	        	if ( mLocationManager.isProviderEnabled( provider )){
		            Location location = mLocationManager.getLastKnownLocation( provider );
		            DebugLog.v( "Provider - " + provider + ", Location = " + ( location != null ? location.toString() : "UNKOWN" ));
		            if ( location != null ) {
		                accuracy = location.getAccuracy();
		                if (accuracy < bestAccuracy) {
		                    currentLocation = location;
		                    longitude = currentLocation.getLongitude();
		        			latitude = currentLocation.getLatitude();
		                    bestAccuracy = accuracy;
		                }
		            }
	        	}
	        }
		} catch ( Exception noLocationData ) {
			// currentLocation keeps any fix chosen before the exception, and the saved
			// coordinates follow it.
			DebugLog.ex( noLocationData );
			longitude = currentLocation.getLongitude();
			latitude = currentLocation.getLatitude();
		}
        
        // UPDATE THE CACHED/SAVED LOCATION
        if ( bestAccuracy < Float.MAX_VALUE ) {
        	saveLocation( Double.toString( longitude ), Double.toString( latitude ));
        }
        sCurrentLocation = currentLocation;
        sLastLocationUpdate = System.currentTimeMillis();
        
        DebugLog.v("LOCATION", "---", "getLocation() -> " + longitude + ", " + latitude + " - " + currentLocation, "---");
		return currentLocation;
	}
	
	/**
	 * saveLocation()
	 * 
	 * writes the current lat and long to save settings if desired
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public void saveLocation( String longitude, String latitude ) {
		DebugLog.v("+++", "saveLocation("+longitude+", "+latitude+")", "---");
		
		try {
			// Inside an instance method, LocationController.this is just this.
			if( LocationController.this.mPrefs == null ){
				LocationController.this.mPrefs = sContextRef.get().getSharedPreferences( LocationController.LOCATION_PREFS, Context.MODE_PRIVATE );
			}
			
			SharedPreferences.Editor editor = LocationController.this.mPrefs.edit();
			boolean bChanges = false;
			
			// Sanity check of parameters to make sure they are populated
			if( !TextUtils.isEmpty( longitude )){
				editor.putString( LocationController.LON_SAVE_LOCATION, longitude );
				bChanges = true;
			}
			
			if( !TextUtils.isEmpty( latitude )){
				editor.putString( LocationController.LAT_SAVE_LOCATION, latitude );
				bChanges = true;
			}
			
			// Only remember location if there are changes to update
			if( bChanges ){
				editor.commit();
			}
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		
		DebugLog.v("---", "saveLocation()", "---");
	}
	
	/**
	 * getLastLongitude()
	 * 
	 * @return The last saved longitude
	 */
	public String getLastLongitude() {
		DebugLog.v("+++", "getLastLongitude()", "---");
		
		String retVal = "";
		
		try {
			if( this.mPrefs == null ){
				this.mPrefs = sContextRef.get().getSharedPreferences( LOCATION_PREFS, Context.MODE_PRIVATE );
			}
			
			// "0" when nothing has been saved. "" is returned if the preferences could not be
			// opened.
			retVal = mPrefs.getString( LON_SAVE_LOCATION, "0" );
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		
		DebugLog.v("---", "getLastLongitude() - " + retVal, "---");
		return retVal;
	}
	
	/**
	 * getLastLatitude()
	 * 
	 * @return The last saved latitude
	 */
	public String getLastLatitude() {
		DebugLog.v("+++", "getLastLatitude()", "---");
		
		String retVal = "";
		
		try {
			if( this.mPrefs == null ){
				this.mPrefs = sContextRef.get().getSharedPreferences( LOCATION_PREFS, Context.MODE_PRIVATE );
			}
			
			retVal = mPrefs.getString( LAT_SAVE_LOCATION, "0" );
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		
		DebugLog.v("---", "getLastLatitude() - " + retVal, "---");
		return retVal;
	}
	
	/**
	 * getFormattedLongitude()
	 * 
	 * @return The current longitude returned by the <code>getLocation()</code> method,
	 * formatted using DECIMAL_FORMAT (###.##)
	 */
	public String getFormattedLongitude() {
		Double dLongitude;
		Location location = getLocation();
		
		if ( location != null ) {
			dLongitude = location.getLongitude();
		} else {
			dLongitude = 0.0;
		}
	    
	    return DECIMAL_FORMAT.format( dLongitude );
	}
	
	/**
	 * getFormattedLatitude()
	 * 
	 * @return The current latitude returned by the <code>getLocation()</code> method,
	 * formatted using DECIMAL_FORMAT (###.##)
	 */
	public String getFormattedLatitude() {
		Double dLatitude;
		Location location = getLocation();
		
		if ( location != null ) {
			dLatitude = location.getLatitude();
		} else {
			dLatitude = 0.0;
		}
	    
	    return DECIMAL_FORMAT.format( dLatitude );
	}
	
	/**
	 * getCurrentLongitude()
	 * 
	 * @return The current longitude returned by the <code>getLocation()</code> method,
	 */
	public String getCurrentLongitude() {
		Location location = getLocation();
		String retStr = "0";
		
		try {
			// A null location throws here and is logged, leaving "0". The placeholder location
			// yields "0.0" instead.
			retStr = Double.toString( location.getLongitude());
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		
		return retStr;
	}

	/**
	 * getCurrentLatitude()
	 * 
	 * @return The current latitude returned by the <code>getLocation()</code> method,
	 */
	public String getCurrentLatitude() {
		Location location = getLocation();
		String retStr = "0";
		
		try {
			retStr = Double.toString( location.getLatitude());
		} catch ( Exception ex ){
			DebugLog.ex( ex );
		}
		
		return retStr;
	}
	
	/**
	 * locationCacheTimeOut()
	 * 
	 * @return Whether the cached location has timed out or not
	 */
	public static boolean locationCacheTimeOut() {
		DebugLog.v("+++", "locationCacheTimeOut()", "---");
		boolean ret = false;
		
		long currentTime = System.currentTimeMillis();
		// >= means a fix exactly sLocationCacheTimeout old counts as expired.
		if( (currentTime - sLastLocationUpdate) >= sLocationCacheTimeout ){
			ret = true;
		}
		
		
		DebugLog.v("---", "locationCacheTimeOut() - " + ret, "---");
		
		return ret;
	}

	/**
	 * 
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 * 
	 * @return The rough geographic distance in miles between two points (using Haversine formula), 
	 * based on longitude and latitude
	 */
	public static double getDistance( double latitude1, double longitude1, double latitude2, double longitude2 ) {
	    double Radius = EARTH_RADIUS; // Miles

	    double lat1 = Math.toRadians( latitude1 );
	    double lng1 = Math.toRadians( longitude1 );
	    double lat2 = Math.toRadians( latitude2 );
	    double lng2 = Math.toRadians( longitude2 );

	    double dlat = lat2 - lat1;
	    double dlon = lng2 - lng1;

	    // Haversine: a = sin²(dlat/2) + cos(lat1)·cos(lat2)·sin²(dlon/2), and c is the central
	    // angle in radians. For example, (0,0) to (0,1) gives c ≈ 0.017453 and d ≈ 69.09 miles.
	    double a = Math.pow( Math.sin( (dlat) / 2 ), 2 ) + Math.cos( lat1 ) * Math.cos( lat2 ) * Math.pow( Math.sin( (dlon) / 2 ), 2 );
	    double c = 2 * Math.atan2( Math.sqrt( a ), Math.sqrt( 1 - a ));
	    double d = Radius * c;

	    return d;
	}
}
