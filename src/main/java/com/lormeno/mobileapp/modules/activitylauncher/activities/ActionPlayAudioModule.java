package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

public class ActionPlayAudioModule extends SmartModuleActivityLauncherBase {
    public static final String AUDIO_URI = "audioURI";
    private static final String TAG = ActionPlayAudioModule.class.getSimpleName();

    @Override
    protected void doActivity(Bundle argsBundle) {
            String uri = argsBundle.getString(AUDIO_URI).trim();

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(uri), "audio/*");
            startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }
}
