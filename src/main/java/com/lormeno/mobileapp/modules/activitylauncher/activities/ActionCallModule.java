package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

public class ActionCallModule extends SmartModuleActivityLauncherBase {
    public static final String TEL_URI = "telURI";

    /**
     * Puts the configured number into the bundle, so config and fragment arguments take the same
     * path.
     */
    @Override
    protected void doActivity() {
        // Grab whatever is configured for the phone number.
        String uri = mModuleConfigData.phoneNumber;
        // Create bundle and pass in the Tel URI.
        Bundle argsBundle = new Bundle();
        argsBundle.putString(TEL_URI, uri);
        doActivity(argsBundle);
    }

    @Override
    protected void doActivity(Bundle argsBundle) {
        // Check the bundle is not null and contains our Tel URI.
        if (argsBundle != null) {
            String uri = argsBundle.getString(TEL_URI);
            // Check the Tel URI is not null
            if (uri != null) {
                // The URI is trimmed before parsing. A missing bundle or URI launches nothing.
                // ACTION_DIAL opens the dialer without placing the call.
                uri = uri.trim();
                // Start dial activity and pass in the tel uri parameter.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                startActivityForResult(intent, DEFAULT_REQUEST_CODE);
            }
        }
    }
}
