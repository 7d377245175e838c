package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

public class ActionEmailModule extends SmartModuleActivityLauncherBase {
    public static final String EMAIL_URI = "emailURI";
    private static final String TAG = ActionEmailModule.class.getSimpleName();

    @Override
    protected void doActivity() {
        // Grab whatever is configured for the email address.
        String uri = mModuleConfigData.emailAddress;
        // Create bundle and pass in the email URI.
        Bundle argsBundle = new Bundle();
        argsBundle.putString(EMAIL_URI, uri);
        doActivity(argsBundle);
    }

    @Override
    protected void doActivity(Bundle argsBundle) {
        // Without EMAIL_URI in the bundle nothing is launched. The string is parsed as
        // given, so any scheme must already be part of it.
        String uri = argsBundle.getString(EMAIL_URI);
        if (uri == null) {
            return;
        }
        uri = uri.trim();
        // Start view activity and pass in the email address uri parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }
}
