/*
 * Shows the content of one configured module as a fragment. It either downloads the content first
 * or goes straight to a named view type through FlexViewLauncher. Which view to show is held in
 * the string mShownFragmentType. When it is null, createContainerView starts a content download,
 * and the registered local broadcast receiver later picks a type from the download status and the
 * active rows in FlexModuleDataTable, then launches it. Click callbacks from the list, folder and
 * detail fragments open new FlexModule instances or write to FlexModuleDataTable. A successful
 * write starts the remote sync service. The receiver is registered in onResume and removed in
 * onPause, so results arrive only while the fragment is resumed.
 */
package com.lormeno.mobileapp.modules.dcm;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexMenuItems;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;
import com.lormeno.mobileapp.modules.dcm.views.DCMDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMListViewFragment;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class FlexModule extends SmartModuleBase implements DCMListViewFragment.OnDCMListContentClickListener,
        FoldersListFragmentBase.OnFoldersViewClickListener, DCMDetailViewFragment.OnDCMDetailViewClickListener,
        OnModuleLoaderStateChange {
    /**
     * Selection argument matched against the MAF_IsActive column, so queries return only rows
     * flagged as active.
     */
    private static final String IS_ACTIVE_TRUE = "1";

    /**
     * Root view type used when a download succeeds or no detail item is selected;
     * onDCMMenuItemClick can replace it at runtime.
     */
    protected String mRootView;

    protected String mDCMType;
    /**
     * Set from the button handler's result in onOptionsItemSelected and cleared in onResume.
     */
    private boolean mBlockPress;

    private FlexMenuItems mFlexMenu;
    private FlexButtonHandler mButtonClickHandler;
    protected FlexViewLauncher mViewLauncher;

    private FlexModuleDataTable mFlexModuleDataTable;
    private static final String LOG_SHOWN_FRAGMENT = "mShownFragment=";

    /**
     * Comes from the KEY_SHOULD_NOT_SYNC argument; without arguments it stays false and onCreate
     * starts the sync service.
     */
    private boolean mNoSyncService;

    public static final String KEY_BACKSTACK_COUNT = "key_backstack_count";
    public static final String KEY_SHOULD_NOT_SYNC = "key_should_not_sync";

    /**
     * Builds a child instance for a given view type, item GUID, mboId and classification. It
     * always sets KEY_SHOULD_NOT_SYNC, so an instance made here never starts the sync service in
     * onCreate, and only a module created some other way does.
     */
    public static FlexModule newInstance(String viewName, String guid, String mboId, String classificationId) {
        Bundle args = new Bundle();
        args.putString("key_guid", guid);
        args.putString("key_mboId", mboId);
        args.putString("key_shown_fragment_type", viewName);
        args.putString("key_classificationId", classificationId);
        args.putBoolean(KEY_SHOULD_NOT_SYNC, true);
        FlexModule frag = new FlexModule();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SmartModuleActivity.setLogAnalyticsEvent(false);

        // Only the view type and the no-sync flag are read here; with no arguments the type stays
        // null and createContainerView downloads content.
        Bundle args = getArguments();
        if (args != null) {
            mShownFragmentType = args.getString("key_shown_fragment_type");
            mNoSyncService = args.getBoolean(KEY_SHOULD_NOT_SYNC);
        }

        mDCMType = mConfigJsonData.dcmOptions.mDCMType;

        // The three helpers are built from fields this class never assigns, so they take whatever
        // values those fields hold once super.onCreate has returned.
        mViewLauncher = new FlexViewLauncher(mSmartActivity, mConfigJsonData, mSelectedMboId);
        mButtonClickHandler = new FlexButtonHandler(mSmartActivity, mSelectedMboId, mClassificationId, mConfigJsonData);
        mFlexMenu = new FlexMenuItems(mSmartActivity, mSmartOptionsMenu, mConfigJsonData, mModuleConfigJO,
                mSelectedMboId, mClassificationId);
        mRootView = mGeneralConfigJsonData.mRootView;
        mIsFlexModule = true;

        mFlexModuleDataTable = new FlexModuleDataTable(mSmartActivity, mSelectedMboId);

        if (!mNoSyncService)
            DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from a previously shown view type from lingering when the
        // menu is rebuilt.
        menu.clear();
        /*
        populate the action bar items for the shown fragment and the
        selected guid
        */
        DebugLog.d("onCreateOptionsMenu:", mSelectedItemGuid);

        // With no view type yet (download still pending), only the base class contributes items.
        if (mShownFragmentType != null)
            mFlexMenu.populateActionBarWithItems(menu, mShownFragmentType, mSelectedItemGuid);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The alert item's icon reflects whether any alert times are saved for this mboId: a
        // non-empty list shows the "on" icon, and an empty list shows the "off" icon.
        CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mModuleConfigData.mboId);
        if (menu.findItem(R.id.options_menu_item_alert_prefs) != null){
            if (customAlertPrefs.getAlertTimesInSecs().size() > 0) {
                MenuItem menuItem = menu.findItem(R.id.options_menu_item_alert_prefs);
                if (menuItem != null)
                    menuItem.setIcon(R.drawable.icon_alert_list_on);
            }
            else{
                MenuItem menuItem = menu.findItem(R.id.options_menu_item_alert_prefs);
                if (menuItem != null)
                    menuItem.setIcon(R.drawable.icon_alert_list_off);
            }

        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the "more" item and for handled custom items, so those presses are
        // reported as consumed.
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.options_menu_item_more:
                ModuleUtilities.setVisibilityNavigationView(mSmartActivity);
                break;
            // Home and the alert-preferences item are left entirely to the base class.
            case android.R.id.home:
            case R.id.options_menu_item_alert_prefs:
                retVal = super.onOptionsItemSelected(item);
                break;
            default:
                // mBlockPress takes the handler's return value. Once true, every later unlisted
                // item goes to the base class until onResume sets it back to false.
                if (!mBlockPress) {
                    DebugLog.d("onOptionsItemSelected:", mSelectedItemGuid);
                    mBlockPress = mButtonClickHandler.processMenuItemClick(item, mSelectedItemGuid);
                } else {
                    // presses are blocked, so let the base class handle the item
                    retVal = super.onOptionsItemSelected(item);
                }
                break;
        }

        return retVal;
    }

    public static final String EVENT_DCM_CONTENT_CHANGE = "event_dcm_content_change";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The header/footer must exist before createContainerView, because launched views may rely
        // on it.
        mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mSelectedMboId, mModuleConfigJO, null);

        // createContainerView always returns null; the visible content is supplied by the view
        // launcher or by the download callback, not by this return value.
        return createContainerView(null);
    }

    @Override
    protected View createContainerView(View container) {
        DebugLog.d(LOG_SHOWN_FRAGMENT + mShownFragmentType);

        // A null type means no target view was given, so content is fetched first and the view is
        // chosen in mContentUpdateReceiver.
        if (mShownFragmentType == null) {
            downloadDCMContent(false);
        } else {
            mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId);
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming re-enables custom menu handling, which a handler result may have blocked.
        mBlockPress = false;

        if (mShownFragmentType != null) {
            String analyticsString = analyticsFormatter(mModuleConfigData.displayName, mShownFragmentType);
            SmartModuleActivity moduleActivity = ((SmartModuleActivity) mSmartActivity);
            moduleActivity.startAnalyticsTracking(analyticsString);
        }
        IntentFilter filter;
        DebugLog.d("onResume:", "Register Broadcast Receiver");
        // The action carries the mboId suffix, so only broadcasts for this module's content reach
        // the receiver; senders must append the same mboId.
        filter = new IntentFilter(EVENT_DCM_CONTENT_CHANGE + mSelectedMboId);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContentUpdateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The receiver is assigned at declaration, so this check always passes and the unregister
        // mirrors the register in onResume.
        if (mContentUpdateReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mContentUpdateReceiver);
    }

    @Override
    protected String analyticsTracker() {
        // Yields the display name alone, or the display name combined with the view type once one
        // is known.
        String moduleTracker = mModuleConfigData.displayName;
        if (mShownFragmentType != null) {
            moduleTracker = analyticsFormatter(moduleTracker, mShownFragmentType);
        }
        return moduleTracker;
    }

    protected ListContentWaitDialog mDownloadDCMContentWaitDlg;

    /**
     * Convenience form that always shows the wait dialog.
     */
    protected void downloadDCMContent(boolean forceDownload) {
        downloadDCMContent(forceDownload, true);
    }

    /**
     * Requests the content for the configured retrieve URL; the result is reported asynchronously
     * through the EVENT_DCM_CONTENT_CHANGE broadcast.
     */
    protected void downloadDCMContent(boolean forceDownload, boolean displayWaitDialog) {
        //do a wait dialog
        if (displayWaitDialog) {
            mDownloadDCMContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
            mDownloadDCMContentWaitDlg.showDownloadWaitDlg(true);
        }

        //now do the download.
        int dataRemotelyHosted = mConfigJsonData.dcmOptions.mDataRemotelyHosted;
        // A forced refresh or remotely hosted data (flag 1) downloads without a timestamp.
        // Otherwise the last content update time is passed, e.g. forceDownload=false with
        // mDataRemotelyHosted=0 uses the four-argument call with mLastContentUpdate.
        if (forceDownload || dataRemotelyHosted == 1) {
            DCMContentDownloadService.downloadDCMContentXml(mSmartActivity, mConfigJsonData.dcmOptions.mRetrieve.url, mSelectedMboId);
        } else {
            long currentContentUpdate = mConfigJsonData.generalData.mLastContentUpdate;
            DCMContentDownloadService.downloadDCMContentXml(mSmartActivity, mConfigJsonData.dcmOptions.mRetrieve.url, mSelectedMboId, currentContentUpdate);
        }
    }

    /**
     * Handles the download result: it dismisses the dialogs, chooses a view type from the status
     * count, and launches it.
     */
    private BroadcastReceiver mContentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            mSmartActivity.dismissWaitDialog();

            mSmartActivity.setNeedsContentUpdate(false);

            // A missing status extra reads as -1, which falls into the same branch as 0 (nothing
            // downloaded).
            int status = intent.getIntExtra("key_list_content_status", -1);
            int responseCode = intent.getIntExtra("HTTP_Response", -1);
            // Kept so onModuleLoaderComplete can pass it on to the next module container.
            mSyncService = intent.getBooleanExtra("sync_service", false);

            //dismiss wait dialog
            if (mDownloadDCMContentWaitDlg != null)
                ListContentWaitDialog.dismissDownloadWaitDlg(false);

            // If the helper handles the HTTP response code itself (returns true), no view is
            // chosen or launched here.
            if (!HttpUtils.handleServerResponseCode(mSmartActivity, FlexModule.this, mSelectedMboId, responseCode)) {
                switch (status) {
                    case -1:
                    case 0:
                        /*
                         * nothing was downloaded, so check to see
                         * if any content already exists
                         */
                        checkForContentToShow();
                        break;
                    // With exactly one record, that record's GUID becomes the selection, but the
                    // root view is shown rather than the detail view.
                    case 1:
                        DebugLog.d("downloaded single record");
                        retrieveGuidFromTable();
                        mShownFragmentType = mRootView;
                        break;
                    // Any other status, including counts of 2 or more and negatives other than -1,
                    // opens the detail view only when a GUID is already selected.
                    default:
                        DebugLog.d("downloaded multiple records");

                        if (mSelectedItemGuid != null) {
                            mShownFragmentType = "detailView";
                        } else {
                            mShownFragmentType = mRootView;
                        }
                        break;
                }

                DebugLog.d("status=" + status, LOG_SHOWN_FRAGMENT + mShownFragmentType);
                // The type can still be null when checkForContentToShow found no data table;
                // nothing is launched then.
                if (mShownFragmentType != null)
                    mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId);
            }
        }
    };

    /*
     * check whether active records exist and pick the view to show;
     * without records a list root shows the empty list view.
     */
    protected void checkForContentToShow() {
        // If the table does not exist, mShownFragmentType is left unchanged, so a null type stays
        // null.
        String[] args = {IS_ACTIVE_TRUE};
        if (mFlexModuleDataTable.exists()) {
            Cursor c = mFlexModuleDataTable.queryTableByColumn("MAF_IsActive", args, null);
            if (c != null) {
                // The emptiness test uses the configured root view from mGeneralConfigJsonData,
                // not the mRootView field that onDCMMenuItemClick may have replaced.
                if (!(c.moveToFirst() && c.getCount() > 0)) {
                    /*
                     * if list, then we go to empty list view,
                     * else display the root view.
                     */
                    if ("listView".equals(mGeneralConfigJsonData.mRootView)) {
                        mShownFragmentType = "emptyListView";
                    } else {
                        mShownFragmentType = mRootView;
                    }
                } else if (mSelectedItemGuid != null) {
                    mShownFragmentType = "detailView";
                } else {
                    mShownFragmentType = mRootView;
                }
                c.close();
            } else {
                // A null cursor is treated like an empty table and always shows the empty list
                // view.
                mShownFragmentType = "emptyListView";
            }

            DebugLog.d(LOG_SHOWN_FRAGMENT + mShownFragmentType);
        }
    }

    /**
     * Selects the GUID of the first active row; with no active rows the current selection is kept.
     */
    private void retrieveGuidFromTable() {
        String[] selectionArgs = {IS_ACTIVE_TRUE};
        ArrayList<ContentValues> dataTableValuesAL = mFlexModuleDataTable.getContentValuesByColumn("MAF_IsActive", selectionArgs, null);

        if (dataTableValuesAL != null && dataTableValuesAL.size() > 0) {
            ContentValues values = dataTableValuesAL.get(0);
            String guid = values.getAsString("GUID");
            setSelectedItemGuid(guid);
        }

    }

    private boolean mSyncService;
    @Override
    public void onDCMListContentItemClick(int position, String mboId, String dataTableGuid) {
        DebugLog.d("onDCMListContentItemClick:", "mboid=" + mboId, "guid=" + dataTableGuid);

        FlexModule dcmModule = FlexModule.newInstance("detailView", dataTableGuid, mboId, null);
        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    @Override
    public void onDCMListContentItemLongClick(String dataTableGuid, boolean hasMark) {
        DebugLog.d("onDCMListContentItemLongClick:", "dataTableGuid=" + dataTableGuid);

        if (hasMark) {
            deselectItemFromDataTable(dataTableGuid);
        } else {
            deleteItemFromDataTable(dataTableGuid, false);
        }
    }

    @Override
    public void onDCMMenuItemClick(String viewName) {
        if (viewName != null) {
            mShownFragmentType = null;
            mRootView = viewName;
            DebugLog.d("Refresh clicked");
            if (AppUtility.isNetworkConnected(mSmartActivity) &&
                    AppUtility.isValidString(mConfigJsonData.dcmOptions.mRetrieve.url)) {
                DebugLog.d("url=" + mConfigJsonData.dcmOptions.mRetrieve.url);
                downloadDCMContent(true);
            }
        }
    }

    /**
     * The launched view reports back so that mShownFragmentType names what is actually on screen;
     * later relaunches after delete or deselect use it.
     */
    @Override
    public void onEmptyListViewLaunch() {
        mShownFragmentType = "emptyListView";
    }

    @Override
    public void onListViewLaunch() {
        mShownFragmentType = "listView";
    }

    @Override
    public void onFoldersViewItemClick(int position, String classificationId, String parentId) {
        ArrayList<ContentValues> al = new ClassificationsTable(mSmartActivity, mModuleConfigData.mboId).getContentsByParentId(classificationId, "numericCode");

        SmartModuleActivity.setLogAnalyticsEvent(true);
        FlexModule dcmModule;
        if (al != null && al.size() > 0) {
            DebugLog.d("folders: " + al.size());
            dcmModule = FlexModule.newInstance("foldersView", null, mSelectedMboId, classificationId);
        } else {
            DebugLog.d("Leaf: ");
            dcmModule = processLeafFolderClick(classificationId);
        }

        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    /**
     * In a leaf folder, modules configured with marking (mHasMark == 1) open the item-select view;
     * every other value opens a plain list view.
     */
    private FlexModule processLeafFolderClick(String classificationId) {
        FlexModule dcmModule;
        if (mConfigJsonData.dcmOptions.mHasMark == 1) {
            dcmModule = FlexModule.newInstance("itemSelectView", null, mSelectedMboId, classificationId);
        } else {
            dcmModule = FlexModule.newInstance("listView", null, mSelectedMboId, classificationId);
        }
        return dcmModule;
    }
    @Override
    public void onDCMDeleteClick(String dataTableGuid) {
        deleteItemFromDataTable(dataTableGuid, true);
    }

    @Override
    public void onDCMMarkClick(String dataTableGuid) {
        markItemFromDataTable(dataTableGuid);
    }

    @Override
    public void onDCMSaveClick(String dataTableGuid, ContentValues values, int backStackCount) {
        int sendToSvr = mConfigJsonData.dcmOptions.mSendToServer;
        if (dataTableGuid == null) { /* new record */
            saveItemInDataTable(values, sendToSvr, 1);
        } else {
            updateItemInDataTable(values, sendToSvr, 1, dataTableGuid);
        }

        onSaveFinished(backStackCount);
    }

    /**
     * Protected so a subclass can change what happens after a save; here it pops back to the
     * previous screen immediately.
     */
    protected void onSaveFinished(int backStackCount) {
        mSmartActivity.smartPopBackStackImmediate(false);
    }

    private void deleteItemFromDataTable(String dataTableGuid, boolean popBackStack) {
        // Sync is started only when the delete result is non-negative.
        if (mFlexModuleDataTable.deleteDCMRow(mConfigJsonData.dcmOptions.mSendToServer, dataTableGuid) >= 0) {
            DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
        }

        if (popBackStack) {
            mSmartActivity.smartPopBackStackImmediate(false);
        } else {
            // With no back-stack pop, the current view type is relaunched without a selected item,
            // so the list refreshes.
            mViewLauncher.launchView(mShownFragmentType, null, mClassificationId);
        }
    }

    /**
     * Marking toggles state, so calling it on a marked item removes the mark before the whole list
     * is rebuilt.
     */
    public void deselectItemFromDataTable(String dataTableGuid) {
        markItemFromDataTable(dataTableGuid);

        // reload whole list
        mViewLauncher.launchView(mShownFragmentType, null, mClassificationId);
    }

    /**
     * Toggles the item's visibility flag and writes it back by GUID; unlike insert, update and
     * delete, it does not start the sync service.
     */
    private void markItemFromDataTable(String dataTableGuid) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "markItemFromDataTable()", dataTableGuid, "---");

        int visible = ModuleUtilities.getVisibilityOfDatabaseItem(mSmartActivity, mSelectedMboId, dataTableGuid);

        // Only an exact 1 becomes 0; any other value, e.g. 0 or -1, becomes 1.
        if (visible == 1)
            visible = 0;
        else
            visible = 1;

        DebugLog.d("handleItemMark:", "visible=" + visible);

        ContentValues values = new ContentValues();
        // add the static columns
        values.putAll(mFlexModuleDataTable.addStaticColsForUpdate(values, true, visible, 0, 1, 0, 0, dataTableGuid));

        DebugLog.d(values);

        mFlexModuleDataTable.updateRow(values, "GUID", dataTableGuid);
    }

    private void saveItemInDataTable(ContentValues values, int sendToSvr, int isActive) {
        // The classification's name, not its id, is stored in the "classification" column of the
        // new record.
        if (mClassificationId != null) { // if this record has a classification, add it to values
            // get the name of the classification, and add it to this record's content values for saving
            ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mSelectedMboId);
            String classificationName = classificationsTable.getCategoryNameFromId(mClassificationId);
            values.put("classification", classificationName);
        }
        // add static base columns to the save data
        values = mFlexModuleDataTable.addStaticColsForInsert(values, sendToSvr, 1, isActive, AppUtility.getGUIDAsString());

        if (mFlexModuleDataTable.insertRow(values) >= 0) {
            DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
        }
    }

    private void updateItemInDataTable(ContentValues values, int sendToSvr, int isActive, String dataTableGuid) {
        // The static columns are added to the caller's values before the row matching
        // dataTableGuid is updated.
        values = mFlexModuleDataTable.addStaticColsForUpdate(values, false, 0, 1, isActive, sendToSvr, 0, dataTableGuid);
        if (mFlexModuleDataTable.updateRow(values, "GUID", dataTableGuid) >= 0) {
            DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
        }

    }

    @Override
    public void onModuleLoaderStart() {

    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {

    }

    @Override
    public void onModuleContentTableReady() {

    }

    /**
     * Passes the sync flag from the last content broadcast to the loaded container. setArguments
     * replaces any arguments the container already had before it is launched on the back stack.
     */
    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        Bundle args = new Bundle();
        args.putBoolean("sync_service",mSyncService);
        moduleContainer.setArguments(args);
        mSmartActivity.launchModuleContainer(moduleContainer,true);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {

    }
}
