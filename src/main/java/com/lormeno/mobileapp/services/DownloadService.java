package com.lormeno.mobileapp.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;

/**
 * Service for downloading files using LormeNo logic.
 * The service call should specify a "service_extra1" to identify the transaction. This value
 * must be used when creating the receiver's intent filter.
 * 
 * The following is a sample usage:
 * <pre>
 * IntentFilter filter = new IntentFilter();
 * String transactionId = "download1";
 * filter.addAction(DownloadService.DOWNLOAD_FILE + transactionId);
 * LocalBroadcastManager.getInstance(this).registerReceiver(mFileDownloadDoneListener, filter);
 * 
 * DownloadService.downloadFile(this, transactionId, fileDownloadUrl, fileDownloadFilename);
 * 
 * ...
 * 
 * class FileDownloadDoneReceiver extends BroadcastReceiver {
 *     @Override
 *     public void onReceive(Context context, Intent intent)  {
 *         Bundle extras = intent.getExtras();
 *         if (DownloadService.SUCCESS.equals(extras.getString(DownloadService.SERVICE_RESULT))) {
 *             Toast.makeText(context, extras.getString("service_data"), Toast.LENGTH_SHORT).show();
 *         } else {
 *             Serializable data = extras.getSerializable("service_data");
 *             String message = String.valueOf(data);
 *             if (data instanceof SocketTimeoutException) {
 *                 message = "Connection timeout. Too slow connectivity.";
 *             } else if (data instanceof ConnectException) {
 *                 message = "Can't connect to server. No connectivity.";
 *             }
 *             AlertDialog.Builder builder = new AlertDialog.Builder(fileDownloadedActivity);
 *             builder.setMessage(message).setTitle("Error");
 *             builder.setPositiveButton("OK", null);
 *             AlertDialog alert = builder.create();
 *             alert.show();
 *         }
 *     }
 * };
 * </pre>
 *
 */
public class DownloadService extends SmartIntentServiceBase {

    /** Intent action prefix for this service to instruct to download a file. */
    public static final String DOWNLOAD_FILE = "DOWNLOAD_FILE";

    /** A string value that represents a successful transaction. */
    public static final String SUCCESS = "success";

    /** A string value that represents a failed transaction.*/
    public static final String FAILURE = "failure";

    /** The key to get the successful/failed value of the intent's extras. */
    public static final String SERVICE_RESULT = "service_result";

    /** The default filename prefix when a filename is not specified. To be combined with current time into filename. */
    public static final String DEFAULT_FILE_NAME = "file_";

    /** The default file extension when a filename is not specified. */
    public static final String DEFAULT_EXTENSION = ".dat";

    /** {@inheritDoc} */
    @Override
    protected void doIntentServiceJob(Intent intent) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onHandleIntent()", intent);
        }

        // service_data carries the filename on the way in and the result on the way out.
        String transactionId = intent.getStringExtra("service_extra1");
        String url = intent.getStringExtra("service_extra2");
        String filename = intent.getStringExtra("service_data");

        // create the intent to return with the broadcast
        Intent completedIntent = new Intent(DOWNLOAD_FILE + (transactionId == null ? "" : transactionId));

        // The reply action is DOWNLOAD_FILE plus the transaction id. For example, "download1"
        // gives "DOWNLOAD_FILEdownload1", and a null id gives a bare "DOWNLOAD_FILE". Receivers
        // must register that exact action. Every outcome is sent through LocalBroadcastManager, so
        // only receivers registered with it in this process hear it.
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("service_extra1", transactionId);
            DebugLog.v("service_extra2", url);
            DebugLog.v("service_data", filename);
        }

        // A missing or empty name becomes something like "file_1234567890.dat", built from the
        // current milliseconds. Two downloads started in the same millisecond get the same name.
        if (TextUtils.isEmpty(filename)) {
            filename = DEFAULT_FILE_NAME + System.currentTimeMillis() + DEFAULT_EXTENSION;
        }

        // An empty URL fails without a network call. The reply then holds a String message.
        if (TextUtils.isEmpty(url)) {
            completedIntent.putExtra(SERVICE_RESULT, FAILURE);
            completedIntent.putExtra("service_data", "Empty URL");
        } else {
            // download the file to the cache directory
            try {
                Context appCtx = getApplicationContext();
                // The file is saved in the app cache directory, which the system may clear when
                // storage runs low.
                File dir = appCtx.getCacheDir();
                File downloadFile = new File(dir, filename);
                HttpUtils.downloadFile(url, downloadFile);
                String downloadedFile = downloadFile.getAbsolutePath();
                if (DebugLog.isInDebugMode()) DebugLog.v("Downloaded File", downloadedFile);
                completedIntent.putExtra(SERVICE_RESULT, SUCCESS);
                completedIntent.putExtra("service_data", downloadedFile);
            } catch (Exception e) {
                DebugLog.w(e);
                completedIntent.putExtra(SERVICE_RESULT, FAILURE);
                // On failure service_data holds the exception object, which receivers read back
                // with getSerializable. On success it holds the absolute path as a String.
                completedIntent.putExtra("service_data", e);
            }
        }

        // broadcast the status of downloading the file
        LocalBroadcastManager.getInstance(this).sendBroadcast(completedIntent);
    }

    /**
     * Downloads a file. The caller should register a receiver that will be invoked after the
     * download is completed, as identified by the transactionId.
     * 
     * @param context The context.
     * @param transactionId The id of the transaction. 
     * @param url The url to download from.
     * @param filename The filename to save the downloaded file to.
     */
    public static void downloadFile(Context context, String transactionId, String url, String filename) {
        // Returns at once. The result arrives only as the local broadcast keyed by transactionId.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("service_request", DOWNLOAD_FILE);
        intent.putExtra("service_extra1", transactionId);
        intent.putExtra("service_extra2", url);
        intent.putExtra("service_data", filename);
        context.startService(intent);
    }

}
