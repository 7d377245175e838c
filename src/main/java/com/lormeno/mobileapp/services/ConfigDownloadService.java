/*
 * Downloads a config JSON string in the background and hands it back as a local broadcast.
 * downloadConfigJson packs the URL and module id into a start intent. doIntentServiceJob later
 * reads the same extras and fetches the URL only when the request type matches and the URL is
 * non-null. It then passes the result, the request type and the id to sendLocalBroadcast.
 */
package com.lormeno.mobileapp.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lormeno.mobileapp.utilities.HttpUtils;

public class ConfigDownloadService extends SmartIntentServiceBase{

    // request types
    public static final String DOWNLOAD_CONFIG_JSON = "download_config_json";

    private static final String TAG = ConfigDownloadService.class.getSimpleName();
    private String mServiceMboId;

    @Override
    protected void doIntentServiceJob(Intent intent) {
        // The id is read before the type check, so it is set for every request, matching or not.
        mServiceMboId = intent.getStringExtra("service_extra2");

        if(DOWNLOAD_CONFIG_JSON.equals(mServiceRequest)) {
            String configUrl = intent.getStringExtra("service_extra1");
            Log.d(TAG, "doIntentServiceJob: configUrl=" + configUrl);
            // A null URL means no fetch and no broadcast, so listeners receive nothing for this
            // request.
            if(configUrl != null) {
                String configJsonStr = HttpUtils.retrieveConfigDataFromMCD(configUrl);
                sendLocalBroadcast(mServiceRequest, configJsonStr, mServiceMboId);
            }
        }
    }

    public static void downloadConfigJson(Context context, String url, String mboId) {
        Intent intent = new Intent(context, ConfigDownloadService.class);
        // Strips every "amp;" so HTML-escaped ampersands become plain ones, e.g. "a?x=1&amp;y=2"
        // becomes "a?x=1&y=2". Any other "amp;" in the URL is removed as well.
        url = url.replace("amp;", "");
        intent.putExtra("service_request", ConfigDownloadService.DOWNLOAD_CONFIG_JSON);
        intent.putExtra("service_extra1", url);
        intent.putExtra("service_extra2", mboId);
        context.startService(intent);
    }


}
