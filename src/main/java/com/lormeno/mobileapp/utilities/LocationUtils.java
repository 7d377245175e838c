/*
 * Geocodes addresses and coordinates, measures distance to an address, starts network location
 * updates, and opens the maps application through VIEW intents. Map URIs are built by substituting
 * the ##...## tokens in the template constants, with text values first passed through
 * formatAddress. Geocoder calls run synchronously and pass IOException to the caller.
 */
package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.lormeno.mobileapp.listeners.SmartLocationListener;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;
import java.util.List;

public class LocationUtils {
    /**
     * String.replace swaps every occurrence of a token in these templates.
     */
    private static final String GOOGLE_MAPS_DIRECTIONS_INTENT_URI = "http://maps.google.com/maps?saddr=##STARTINGADDRESS##&daddr=##DESTADDRESS##";
    private static final String GOOGLE_MAPS_INTENT_URI = "geo:0,0?q=##ADDRESS## (##LABEL##)";
    private static final String GOOGLE_MAPS_ZOOM_INTENT_URI = "geo:0,0?q=##ADDRESS## (##LABEL##)";
    private static final String ZOOM = "##ZOOM##";
    private static final String ADDRESS = "##ADDRESS##";
    private static final String STARTING_ADDRESS = "##STARTINGADDRESS##";
    private static final String DEST_ADDRESS = "##DESTADDRESS##";
    private static final String LABEL = "##LABEL##";
    private static final String MAPS_ACTIVITY_NAME = "com.google.android.maps.MapsActivity";
    private static final String MAPS_PACKAGE_NAME = "com.google.android.apps.maps";

    public static Location location;
    private static LocationManager locationManager;

    /**
     * Requests location updates from the network provider, if it is allowed,
     * delivering them to the given listener.
     */

    public static void getCurrentLocation(Context context, SmartLocationListener listener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // This setting lists allowed providers as one comma-separated string, so the check below
        // is a substring test.
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The listener gets the manager before updates are requested, so it holds it when the
        // first update arrives.
        listener.setLocationManager(locationManager);
        if (provider.contains("network")) //if the network provider is enabled
        {
            try {
                // Zero minimum time and distance ask for every update the provider produces. The
                // toast appears only after the request is accepted; a missing permission raises
                // SecurityException, which is logged instead.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                Toast.makeText(context, R.string.locating_via_gps_toast, Toast.LENGTH_SHORT).show();
            } catch (SecurityException se) {
                DebugLog.d(se.getLocalizedMessage());
            }
        }
    }

    /**
     * Formats the address string for passing into Google Maps
     *
     * @param addressString - the String to format
     * @return a formatted version of the address
     */
    private static String formatAddress(final String addressString) {
        // "1 Main St, Springfield" becomes "1+Main+St+Springfield"; a literal '+' in the input is
        // encoded as %2B, so it is not confused with a space.
        return Uri.encode(addressString.replace(",", ""), " ").replace(' ', '+');
    }

    /**
     * Determines the distance in miles from a location to the address
     * passed as argument, or -1 if the address cannot be resolved.
     */
    public static double distanceToLocation(Context context, String street, String city, String state, String postalCode, Location currentLocation) throws IOException {
        // Stays -1 when the geocoder finds no match; parts join with single spaces, as in "1 Main
        // St Springfield IL 62701".
        double distanceInMiles = -1.0f;
        Geocoder geoCoder = new Geocoder(context);
        StringBuilder addressString = new StringBuilder(street);
        addressString.append(" ")
                .append(city)
                .append(" ")
                .append(state);
        addressString.append(" ")
                .append(postalCode);

        List<Address> addresses = geoCoder.getFromLocationName(addressString.toString(), 1);
        if (addresses.size() > 0) {
            Address address = addresses.get(0);
            final Location destLocation = new Location(LocationManager.NETWORK_PROVIDER);
            destLocation.setLatitude(address.getLatitude());
            destLocation.setLongitude(address.getLongitude());
            // Straight-line distance in meters, converted by ConversionUtils.metersToMiles.
            final double distanceInMeters = currentLocation.distanceTo(destLocation);
            distanceInMiles = ConversionUtils.metersToMiles(distanceInMeters);
        }

        return distanceInMiles;
    }

    /**
     * Converts coordinates to a physical address string.
     */
    public static String coordinatesToAddress(Context context, Double lat, Double longit) throws IOException {
        Geocoder geo = new Geocoder(context);
        // Returns null when the geocoder finds no address, e.g. for a point at sea.
        List<Address> addresses = geo.getFromLocation(lat, longit, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        // The address lines of the first result are joined into one postal string.
        Address address = addresses.get(0);
        StringBuilder lines = new StringBuilder();
        // getMaxAddressLineIndex is -1 when there are no lines, so an empty string is returned,
        // not null.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                lines.append(", ");
            }
            lines.append(address.getAddressLine(i));
        }
        String physicalAddress = lines.toString();

        return physicalAddress;
    }

    public static void openGoogleMapsForDirections(Context context, Location startingLocation, String endingAddress) {
        // The start goes in as raw coordinates such as "40.7,-74.0"; only the destination is
        // formatted.
        String uri = GOOGLE_MAPS_DIRECTIONS_INTENT_URI.replace(STARTING_ADDRESS, startingLocation.getLatitude() + "," + startingLocation.getLongitude());
        uri = uri.replace(DEST_ADDRESS, LocationUtils.formatAddress(endingAddress));

        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // Pinning package and activity targets that maps activity alone; if it is absent,
        // startActivity throws ActivityNotFoundException.
        sendIntent.setClassName(MAPS_PACKAGE_NAME, MAPS_ACTIVITY_NAME);

        context.startActivity(sendIntent);
    }

    public static void openGoogleMapsForDirections(Context context, String startingLocation, String endingAddress) {
        String uri = GOOGLE_MAPS_DIRECTIONS_INTENT_URI.replace(STARTING_ADDRESS, LocationUtils.formatAddress(startingLocation));
        uri = uri.replace(DEST_ADDRESS, LocationUtils.formatAddress(endingAddress));

        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        sendIntent.setClassName(MAPS_PACKAGE_NAME, MAPS_ACTIVITY_NAME);

        context.startActivity(sendIntent);
    }

    /**
     * Opens google maps application with the location and label information for
     * the link.
     */
    public static void openGoogleMaps(Context context, String location, String label) {
        // The label follows the address in parentheses within the geo query.
        String uri = GOOGLE_MAPS_INTENT_URI.replace(ADDRESS, LocationUtils.formatAddress(location));
        uri = uri.replace(LABEL, LocationUtils.formatAddress(label));

        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        sendIntent.setClassName(MAPS_PACKAGE_NAME, MAPS_ACTIVITY_NAME);

        context.startActivity(sendIntent);
    }

    public static void openGoogleMaps(Context context, String zoom, String location, String label) {
        String uri = GOOGLE_MAPS_INTENT_URI.replace(ADDRESS, LocationUtils.formatAddress(location));
        uri = uri.replace(LABEL, LocationUtils.formatAddress(label)).replace(ZOOM, zoom);

        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        sendIntent.setClassName(MAPS_PACKAGE_NAME, MAPS_ACTIVITY_NAME);

        context.startActivity(sendIntent);
    }

}
