package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

public class ActionPlayVideoModule extends SmartModuleActivityLauncherBase {
    public static final String VIDEO_URI = "videoURI";
    private static final String TAG = ActionPlayVideoModule.class.getSimpleName();

    @Override
    protected void doActivity(Bundle argsBundle) {
        // Expects VIDEO_URI in the bundle; trim() throws without it.
        String uri = argsBundle.getString(VIDEO_URI).trim();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // Known video extensions get an explicit video MIME type.
        if (uri.toLowerCase().endsWith("mp4") || uri.toLowerCase().endsWith("m4v")
                || uri.toLowerCase().endsWith("mov") || uri.toLowerCase().endsWith("avi")
            || uri.toLowerCase().endsWith("flv") || uri.toLowerCase().endsWith("wmv")
            || uri.toLowerCase().endsWith("mkv") || uri.toLowerCase().endsWith("mpg")
            || uri.toLowerCase().endsWith("mpeg")) {
                intent.setDataAndType(Uri.parse(uri), "video/*");
            }
        else {
                // Unknown endings get no MIME type, so the system resolves the handler from the
                // URI alone.
                intent.setData(Uri.parse(uri));

        }

        startActivityForResult(intent, DEFAULT_REQUEST_CODE);

    }
}
