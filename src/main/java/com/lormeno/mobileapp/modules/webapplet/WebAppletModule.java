/*
 * Shows a module's web applet by unpacking a zipped applet into a per-module folder under the
 * app's files directory and then placing a WebAppletFragment that points at that folder. onCreate
 * picks the zip source: a fresh download when the config's version is newer and the network is up,
 * otherwise the cached zip, or the copy bundled in assets when there is no config data. Download
 * results come back through a local broadcast that is registered only while the fragment is
 * resumed. mFileLocation is set in onCreate and is then used by unzipAppletFile,
 * createContainerView and saveUpdatedMostCustomization, so it must be assigned before any of them
 * runs.
 */
package com.lormeno.mobileapp.modules.webapplet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.services.DownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.ZipUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppletModule extends SmartModuleBase {
    /**
     * Filled with the storage dir, "applets" and the mboId, so "/files" and "42" give
     * "/files/applets/42/"; the trailing slash lets a file name be appended directly.
     */
    private static final String UNZIP_FILE_LOCATION = "%s/%s/%s/";
    /**
     * For mboId "42" this gives "applet_42.zip", which is used both as the asset name and as the
     * cache file name.
     */
    private static final String APPLET_FILE_NAME = "applet_%s.zip";
    private static final String MOST_CUST_FILENAME = "mostCustomizations.json";
    private static final String KEY_MOST_CUST = "mostCustomizations";

    private String mFileLocation;
    private WebAppletPrefs mWebAppletPrefs;
    private ListContentWaitDialog mDownloadContentWaitDlg;
    /**
     * The sourceZipVersion from the config; it is committed to the prefs only when a download
     * succeeds.
     */
    private double mLatestVersion;

    public static String getAppletFileName(String strMboId) {
        return String.format(APPLET_FILE_NAME, strMboId);
    }

    public static String getUnzipFileLocation (String strStoreDir, String strMboId) {
        return String.format(UNZIP_FILE_LOCATION, strStoreDir, "applets", strMboId);
    }

    public static WebAppletModule newInstance(String strMboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", strMboId);

        WebAppletModule frag = new WebAppletModule();
        frag.setArguments(args);

        return frag;
    }
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebAppletPrefs = WebAppletPrefs.getInstance(mSmartActivity, mSelectedMboId);

        // flag the activity as showing a web applet
        mSmartActivity.setIsWebApplet(true);

        // A stored value of -1 or less means no downloaded version was ever committed for this
        // module.
        double lastAppletVersion = mWebAppletPrefs.getDoubleValue("web_applet_version", -1);

        // With no stored version, the module config's version becomes the baseline for the
        // comparison; if reading it throws NumberFormatException, the baseline stays -1.
        if(lastAppletVersion < 0) {
            lastAppletVersion = -1;
            try {
                lastAppletVersion = mModuleConfigData.version;
            } catch (NumberFormatException ignored) {}
        }

        /**
         * Setup the module dialog
         */
        mDownloadContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
        // The wait dialog stays up until createContainerView or an error path dismisses it.
        mDownloadContentWaitDlg.showDownloadWaitDlg(true);

        // Without a files directory there is nowhere to unpack, so the dialog is closed and a
        // toast is shown; mFileLocation stays null.
        if(mSmartActivity.getFilesDir() == null) {
            if (mDownloadContentWaitDlg != null) {
                ListContentWaitDialog.dismissDownloadWaitDlg(false);
            }
            Toast.makeText(mSmartActivity, "applet zip file not found", Toast.LENGTH_SHORT).show();
        } else {
            String storageFolder = mSmartActivity.getFilesDir().getAbsolutePath();
            mFileLocation = getUnzipFileLocation(storageFolder, mSelectedMboId);

            if (mConfigJsonData != null) {
                // config data is available, compare its applet version with the stored one
                mLatestVersion = mConfigJsonData.generalData.sourceZipVersion;

                String zipAppletFilename = getAppletFileName(mSelectedMboId);
                // This is the cached zip path that the download writes to and that the fallback
                // branches reuse.
                String zipAppletPath = mSmartActivity.getCacheDir() + "/" + zipAppletFilename;
                if (AppUtility.isNetworkConnected(mSmartActivity)) {
                    // With 1.0 stored and 1.2 in the config, a download starts and its result
                    // arrives in mFileDownloadReceiver; with 1.2 against 1.2, the cached zip is
                    // unpacked at once.
                    if (mLatestVersion > lastAppletVersion) {
                        // latest applet zipfile needs to be downloaded
                        DownloadService.downloadFile(mSmartActivity, mSelectedMboId,
                                mConfigJsonData.generalData.sourceZipURL, zipAppletFilename);
                    } else {
                        // unzip applet based upon the latest version already downloaded
                        unzipAppletFile(false, zipAppletPath);
                    }
                } else {
                    // no network connected
                    unzipAppletFile(false, zipAppletPath);
                }
            } else {
                // no config data, unpack the applet bundled in the assets folder
                unzipAppletFile(true, null);
            }
        }
    }

    @Override
    protected View createContainerView(View v) {
        // The customizations are written into the applet folder before the fragment that reads
        // that folder is created.
        if (mConfigJsonData != null) {
            // save the current Most Customizations
            saveUpdatedMostCustomization();
        }
        // Both callers pass v as null, and it is returned unchanged.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                WebAppletFragment.newInstance(mSelectedMboId, mFileLocation),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        if (mDownloadContentWaitDlg != null) {
            ListContentWaitDialog.dismissDownloadWaitDlg(false);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action carries the mboId, so only this module's download results are delivered here,
        // and only between onResume and onPause.
        IntentFilter intentFilter = new IntentFilter("DOWNLOAD_FILE" + mSelectedMboId);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFileDownloadReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mFileDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFileDownloadReceiver);
        }
    }

    /**
     * The receiver handles the outcome of the asynchronous download started in onCreate.
     */
    private BroadcastReceiver mFileDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent){
            // result of the applet zip download started by DownloadService
            String strServiceResult = intent.getStringExtra("service_result");
            // Any result other than "success", including a missing extra, takes the fallback path
            // that unpacks the cached zip, or the asset copy if no local download was ever
            // committed.
            if("success".equals(strServiceResult)) {
                // Committing the version makes the next onCreate skip the download, and the local
                // flag steers unzipAppletFile to the downloaded file instead of the assets.
                mWebAppletPrefs.commitWebAppletVersion(mLatestVersion);
                mWebAppletPrefs.commitWebAppletZipLocal(true);
                String fileLocation = intent.getStringExtra("service_data");

                unzipAppletFile(false, fileLocation);
                createContainerView(null);
            } else {
                // fallback - download failed, unpack the previously cached applet zipfile
                unzipAppletFile(false,
                        mSmartActivity.getCacheDir() + "/" + getAppletFileName(mSelectedMboId));
            }
        }
    };

    @Override
    public void onDestroy() {
        // This undoes the web applet flag set in onCreate.
        super.onDestroy();
        // reset the default settings
        mSmartActivity.setIsWebApplet(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        unblockBack();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unpacks the assets copy when bAssets is true or when "web_applet_local" was never set;
     * otherwise it unpacks strFileLocation. On success it places the fragment, and on an
     * IOException, such as a missing file, it closes the dialog and shows a toast.
     */
    private void unzipAppletFile(boolean bAssets, String strFileLocation) {
        ZipUtils zipUtils = new ZipUtils(mFileLocation);

        boolean bLocallyUnzipped = mWebAppletPrefs.getBooleanValue("web_applet_local",false);

        try {
            if(bAssets || !bLocallyUnzipped) {
                // unpack the applet bundled in the assets folder
                zipUtils.unzipDirectorys(mSmartActivity.getAssets().open(getAppletFileName(mSelectedMboId)));
                zipUtils.unzipFiles(mSmartActivity.getAssets().open(getAppletFileName(mSelectedMboId)));
            } else {
                // downloaded zipfile stored locally
                zipUtils.unzip(strFileLocation);
            }
            createContainerView(null);
        } catch (IOException e) {
            e.printStackTrace();
            if (mDownloadContentWaitDlg != null) {
                ListContentWaitDialog.dismissDownloadWaitDlg(false);
            }
            Toast.makeText(mSmartActivity, "applet zip file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the module's Most Customizations to a file in the applet folder
     */
    private void saveUpdatedMostCustomization() {
        try {
            // Nothing is written unless the key exists and holds a non-empty object; a non-object
            // value throws JSONException, which is only logged.
            if (mModuleConfigJO.has(KEY_MOST_CUST)) {
                JSONObject webAppletConfigJO = mModuleConfigJO.getJSONObject(KEY_MOST_CUST);
                if (webAppletConfigJO != null && webAppletConfigJO.length() > 0) {
                    // The target is mFileLocation plus "mostCustomizations.json" inside the
                    // applet's unzip folder.
                    JSONUtility.writeJsonToFile(mFileLocation + MOST_CUST_FILENAME, webAppletConfigJO);
                }
            }
        } catch (JSONException je) {
            DebugLog.e(je);
        }
    }
}
