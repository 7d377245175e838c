/*
 * Turns module arguments into map intents. doActivity() wraps the configured location under
 * MAP_URI, and doActivity(Bundle) starts a geo search for MAP_URI. Separately, it starts a
 * navigation intent when an address or a latitude and longitude pair is present. Both checks run
 * on every call, so a bundle holding MAP_URI and FULL_ADDRESS starts two activities. It clears
 * mPopBackStack so that the base onActivityResult leaves the back stack alone.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

import java.util.Locale;

public class ActionMapModule extends SmartModuleActivityLauncherBase {

    private static final String TAG = ActionMapModule.class.getSimpleName();

    public static final String MAP_URI = "mapURI";
    public static final String FULL_ADDRESS = "FullAddress";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

    @Override
    protected void doActivity() {
        // Grab whatever is configured for the Location URI.
        String uri = mModuleConfigData.location;
        // Create bundle and pass in the Location URI.
        Bundle argsBundle = new Bundle();
        // A null location is stored as is; doActivity(Bundle) then skips the geo search and starts
        // nothing unless navigation keys are present.
        argsBundle.putString(MAP_URI, uri);
        doActivity(argsBundle);
    }

    @Override
    protected void doActivity(Bundle argsBundle) {


        // The Maps Activity will launch using the Back Button by itself so this
        // must be set to false.
        mPopBackStack = false;

        if (argsBundle.getString(MAP_URI) != null) {
            String MCDUri = argsBundle.getString(MAP_URI).trim();
            // A leading "geo:" is stripped so it is not doubled, e.g. "geo:1.5,2.5" becomes
            // "1.5,2.5" and the data becomes "geo:0,0?q=1.5,2.5".
            if (MCDUri.indexOf("geo:") == 0) {
                MCDUri = MCDUri.substring(4);
            }

            Uri uri = Uri.parse("geo:0,0?q=" + MCDUri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivityForResult(intent, DEFAULT_REQUEST_CODE);
        }

        // Runs only with an address or with both coordinates; a single coordinate on its own
        // launches nothing here.
        if ((argsBundle.getString(FULL_ADDRESS) != null) || (argsBundle.getString(LATITUDE) != null && argsBundle.getString(LONGITUDE) != null)) {
            Log.d(TAG, "Try navigation...");
            if (argsBundle.getString(FULL_ADDRESS) != null) {
                // An address wins over bare coordinates, and the URI takes the form
                // "google.navigation:q=lat,lng(address)", or "google.navigation:q=address"
                // when no coordinates are given.
                Uri uri = Uri.parse("google.navigation:q=" + (argsBundle.getString(LATITUDE) != null && argsBundle.getString(LONGITUDE) != null
                        ? argsBundle.getString(LATITUDE) + "," + argsBundle.getString(LONGITUDE) + "(" + argsBundle.getString(FULL_ADDRESS) + ")"
                        : argsBundle.getString(FULL_ADDRESS)));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                startActivityForResult(intent, DEFAULT_REQUEST_CODE);
            } else {
                // Coordinates alone become a directions URL, e.g. LATITUDE "1.5" and LONGITUDE
                // "2.5" give "...maps?daddr=1.5,2.5"; the strings are inserted exactly as given.
                Uri uri = Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s", argsBundle.getString(LATITUDE), argsBundle.getString(LONGITUDE)));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                startActivityForResult(intent, DEFAULT_REQUEST_CODE);
            }
        }
    }
}
