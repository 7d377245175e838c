/*
 * Downloads a module's list content in the background, stores it in that module's list table and
 * announces the outcome. downloadContentXml packs the URL and module id into a start intent.
 * doIntentServiceJob looks up the module type, adds token and location to the URL except for RSS
 * and YouTube, and lets ContentDataWrapper fetch and parse. Classifications and keywords are
 * stored first, then item rows, followed by a per-module broadcast carrying a status and then
 * custom alert handling. mMboId is shared by every method, so doIntentServiceJob sets it before
 * calling the others.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class ContentDownloadService extends SmartIntentServiceBase{

    /**
     * Set per job from the intent and read by getModuleType, storeRemoteContentsData and
     * processCustomAlerts.
     */
    protected String mMboId;
    protected String mModuleType;


    @Override
    protected void doIntentServiceJob(Intent intent) {
        String contentUrl = intent.getStringExtra("service_extra1");
        if(contentUrl != null) {
            mMboId = intent.getStringExtra("service_extra2");

            // The type is looked up only for a non-empty id; otherwise mModuleType keeps whatever
            // value it already held.
            if(AppUtility.isValidString(mMboId)) {
                mModuleType = getModuleType();
            }

            // RSS and YouTube URLs are used as given; a null type fails both checks, so its URL
            // gets token and location added.
            if (!"RSS".equals(mModuleType) && !"YouTube".equals(mModuleType)) {
                contentUrl = HttpUtils.addTokenToContentUrl(mApplication, contentUrl);

                SmartLocation loc = SmartLocation.getInstance(this);
                contentUrl = HttpUtils.addLatLongToContentUrl(contentUrl, loc.getLatitude(), loc.getLongitude());
            }
            DebugLog.d("contentUrl=" + contentUrl);
            ContentDataWrapper dataContentWrapper = new ContentDataWrapper(getApplicationContext(), mMboId, contentUrl);
            dataContentWrapper.storeRemoteClassificationContent(mApplication, mMboId, true);
            dataContentWrapper.storeRemoteKeywordsContent(mApplication, mMboId, true);
            ArrayList<ContentValues> downloadedContents = dataContentWrapper.getDownloadedContents();

            // -1 marks a failed download (no 200 status or no mappings), distinct from 0, where
            // the server answered but had no rows.
            int contentSize;
            if(downloadedContents == null) {
                contentSize = -1;
            } else {
                contentSize = downloadedContents.size();
            }

            boolean storeResult;
            // The action name is the fixed prefix plus the module id, e.g. id "42" gives
            // "event_listdata_content_change42", so each list receives only its own module's
            // updates.
            Intent contentBroadcast = new Intent("event_listdata_content_change" + mMboId);
            switch (contentSize) {
                case -1:
                    contentBroadcast.putExtra("key_list_content_status", -1);
                    break;
                case 0:
                    // empty the table since we got access to the server but no content
                    storeRemoteContentsData(downloadedContents, true);
                    contentBroadcast.putExtra("key_list_content_status", 0);
                    break;
                default:
                    // The status becomes the row count, e.g. 12 stored rows broadcast 12; a failed
                    // insert reports -1, the same as a failed download.
                    storeResult = storeRemoteContentsData(downloadedContents, true);
                    if (storeResult) {
                        contentBroadcast.putExtra("key_list_content_status", contentSize);
                    } else {
                        // something failed during inserts to db
                        contentBroadcast.putExtra("key_list_content_status", -1);
                    }
                    break;
            }

            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(contentBroadcast);

            // Alerts are processed after every download that had a URL, even when the broadcast
            // status is -1.
            processCustomAlerts(dataContentWrapper, false);
        }
    }

    protected void processCustomAlerts(ContentDataWrapper dataContentWrapper, boolean isFlexModule) {
        DebugLog.d("alert updated maybe, isFlexModule=" + isFlexModule);
        // run the customer alert notify service
        ConfigJsonCustomAlertData alertConfigData = dataContentWrapper.getCustomAlertData();
        CustomAlertPrefs alertPrefs = new CustomAlertPrefs(mApplication, mMboId, alertConfigData);

        // Without alert config nothing is scheduled; manual alerts only log their config, and
        // automatic ones are scheduled with isFlexModule passed through.
        if (alertConfigData == null) {
            DebugLog.d("doIntentServiceJob: alert config error: alertConfigData=" + alertConfigData);
        } else if (!alertPrefs.isManual()) {
            CustomAlertNotifyService.scheduleAutoAlerts(mApplication, mMboId, isFlexModule);
        } else {
            alertConfigData.logd();
        }
    }

    /**
     * Returns the dataType of the first config-modules row whose mboid matches, or null when no
     * row matches.
     */
    protected String getModuleType() {
        ConfigJsonModulesTable configXmlTable = ConfigJsonModulesTable.getInstance(mApplication);
        String[] selectionArgs = {mMboId};

        ArrayList<ContentValues> valuesAL = configXmlTable.getContentValuesByColumn("mboid", selectionArgs,  null);

        return valuesAL != null && valuesAL.size() > 0
                ? valuesAL.get(0).getAsString("dataType")
                : null;
    }


    /**
     *
     * @param contentAL Remote contents data.
     * @param resetTable - true, reset table before inserts, false, don't reset table before inserts
     * @return boolean - true, insert was successful, false, insert failed
     */
    public boolean storeRemoteContentsData(ArrayList<ContentValues> contentAL, boolean resetTable) {
        DebugLog.d("resetTable=" + resetTable);

        // A null id or list returns false; an empty list with resetTable set empties the table but
        // still returns false, which is why the empty case ignores the result.
        if(mMboId != null && contentAL != null) {
            ListDataTable table = new ListDataTable(mApplication, mMboId);
            if (contentAL.size() > 0) {
                return table.insertContentsToDataTable(contentAL, resetTable, true);
            } else if (resetTable) {
                // clear table since no content on server
                table.emptyTable();
            }
        }

        return false;
    }

    public static void downloadContentXml(Context context, String contentUrl, String mboId) {
        DebugLog.d();

        Intent intent = new Intent(context, ContentDownloadService.class);
        intent.putExtra("service_extra1", contentUrl);
        intent.putExtra("service_extra2", mboId);
        context.startService(intent);
    }


}
