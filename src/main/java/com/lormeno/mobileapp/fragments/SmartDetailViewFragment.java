/*
 * Shows one row of an mbo's list data table as a configurable detail view, or an empty-list view
 * when built through newInstanceEmptyList. The factory methods store the mbo id, item guid and
 * content URL in the arguments. onCreate reads them, picks the view config, builds the
 * header/footer and may start a content check. onResume builds the layout through ViewFactory,
 * fills it from prepareContentValues and registers a local receiver, which onPause unregisters.
 * When a content-change broadcast arrives, the receiver reloads the row and rebinds it into the
 * same layout, and onClick passes component clicks to the shared button handler.
 */
package com.lormeno.mobileapp.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.views.DetailViewFragmentBase;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between the detail view config and the empty-list view config on one flag read from the
 * arguments; the flag also decides whether data is loaded and which header/footer is set.
 */
public class SmartDetailViewFragment extends DetailViewFragmentBase
{
    // private Constants =================================================================
    private static final String KEY_USE_EMPTY_LIST = "key_empty_list";


    // private variables =================================================================
    private boolean mUseEmptyList;


    // BroadcastReceivers ================================================================
    private BroadcastReceiver mDetailViewContentUpdateReceiver = new BroadcastReceiver()
    {
        // Status of the previous broadcast, starting at -1. It lets a -1 status be logged as a
        // download error only when it follows a different status. The receiver is registered in
        // onResume for the action "event_listdata_content_change" plus the mbo id, so it only
        // hears changes for this fragment's table.
        int mContentUpdateStatus = -1;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (DebugLog.isInDebugMode())
            {
                DebugLog.v("+++", "onReceive()", context, intent, "---");
            }

            // Every broadcast ends the pending update, so the activity flag is cleared and the
            // wait dialog is closed before the status is examined.
            mSmartActivity.setNeedsContentUpdate(false);
            mSmartActivity.dismissWaitDialog();

            // check the value status to see if the update was successful or not
            int status = intent.getIntExtra("key_list_content_status",  -1);
            DebugLog.d("status=" + status);

            // Status -1, which is also the default when the extra is missing, counts as failure; 0
            // means nothing was found; any other value reloads the row. For example, a first
            // broadcast of -1 logs nothing, but a 5 followed by a -1 logs the error.
            switch (status)
            {
                case -1:
                    if (mContentUpdateStatus != -1)
                    {
                        DebugLog.d("Error downloading content");
                    }
                    break;


                case 0:
                    DebugLog.d("no content found");
                    break;

                default:
                    mSmartActivity.setNeedsContentUpdate(false);
                    // Re-reads the selected row and rebinds it into the existing layout instead of
                    // rebuilding the view; if no layout exists, rebinding is skipped.
                    prepareContentValues(mSelectedMboId, mSelectedItemGuid);

                    if (mDetailViewLayout != null)
                    {
                        mDetailViewLayout.setContentValues(mDetailViewContentValues, true);
                        mDetailViewLayout.setButtonListeners(SmartDetailViewFragment.this);
                        mDetailViewLayout.setDefaultValues(mSelectedItemGuid);
                    }

                    break;
            }

            // if any of the fields have a sharable field, then show the share button
            checkForSharableFields();

            // Saved after the switch so the next broadcast is compared against this one.
            mContentUpdateStatus = status;
        }
    };


    /**
     * Builds a detail fragment for one item: mboId picks the table, itemGuid the row, and
     * contentUrl the source that is checked for newer content.
     */
    public static SmartDetailViewFragment newInstance(String mboId, String itemGuid, String contentUrl)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "newInstance(String mboId, String itemGuid, String contentUrl)", mboId, itemGuid, contentUrl);
        }

        Bundle args = new Bundle();
        args.putString(SmartFragmentConstants.KEY_MBOID, mboId);
        args.putString(SmartFragmentConstants.KEY_GUID, itemGuid);
        args.putString(SmartFragmentConstants.KEY_CONTENT_URL, contentUrl);

        SmartDetailViewFragment frag = new SmartDetailViewFragment();
        frag.setArguments(args);

        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("---", frag);
        }

        return frag;
    }


    /**
     * Builds a fragment for the empty-list view of mboId. No guid or content URL is stored, so
     * onCreate leaves the data-reset flag off and starts no content check.
     */
    public static SmartDetailViewFragment newInstanceEmptyList(String mboId)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "newInstance(String mboId)", mboId);
        }

        Bundle args = new Bundle();
        args.putString(SmartFragmentConstants.KEY_MBOID, mboId);
        args.putBoolean(KEY_USE_EMPTY_LIST, true);

        SmartDetailViewFragment frag = new SmartDetailViewFragment();
        frag.setArguments(args);

        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("---", frag);
        }

        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "onCreate(Bundle savedInstanceState)", savedInstanceState, "---");
        }

        super.onCreate(savedInstanceState);

        // Without arguments, mContentUrl keeps its current value and mUseEmptyList stays false.
        Bundle b = getArguments();
        if (b != null)
        {
            DebugLog.d(b);
            mContentUrl = b.getString(SmartFragmentConstants.KEY_CONTENT_URL);
            // When true, the fragment uses the empty-list view config and skips the initial data
            // load.
            mUseEmptyList = b.getBoolean(KEY_USE_EMPTY_LIST);
        }

        if (DebugLog.isInDebugMode())
        {
            DebugLog.d("mContentUrl", mContentUrl);
            DebugLog.d("mUseEmptyList", mUseEmptyList);
        }

        // if we are not using the empty list, then set the needs data flag
        if (!mUseEmptyList)
        {
            // This flag gates both the content check below and the layout build in onResume.
            mNeedsDataReset = true;
        }

        if (mModuleConfigJO == null)
        {
            DebugLog.d("config json error");
        }


        // Sets mViewConfigData, which onCreateView and onResume then read.
        getConfigJsonViewData();

        mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mSelectedMboId, mModuleConfigJO, this);

        // pre-check for content update
        if (mNeedsDataReset && mContentUrl != null)
        {
            // Passing false starts any download without a wait dialog; with no network and an
            // empty table, a toast is shown instead.
            checkContentForUpdate(false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)", savedInstanceState);
        }

        // The base class creates the container, and this method adds nothing to it; the layout is
        // added later in onResume.
        mDetailViewContainer = (RelativeLayout)super.onCreateView(inflater, container, savedInstanceState);

        if (mViewConfigData != null)
        {
            if (mViewConfigData.getJsonObject() == null)
            {
                DebugLog.d("onCreateView:", "detailView json error");
            }
            else
            {
                if (DebugLog.isInDebugMode())
                {
                    DebugLog.v("---", mDetailViewContainer);
                }
            }
        }

        return mDetailViewContainer;
    }


    @Override
    protected void getConfigJsonViewData()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "getConfigJsonViewData()", mConfigJsonData, mUseEmptyList);
        }

        if (mUseEmptyList)
        {
            // Both branches read from the same parsed config; the empty-list view never uses a
            // data row.
            mViewConfigData = mConfigJsonData.views.mEmptyListViewConfigData;
        }
        else
        {
            mViewConfigData = mConfigJsonData.views.mDetailViewConfigData;
        }

        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("---", mViewConfigData);
        }
    }


    @Override
    protected void initializeHeaderFooter()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "initializeHeaderFooter()", mUseEmptyList, mHeaderFooter, "---");
        }

        if (mUseEmptyList)
        {
            // The empty-list header/footer gets no row values, while the detail header/footer gets
            // whatever row is currently loaded.
            mHeaderFooter.set("emptyListView", null);
        }
        else
        {
            mHeaderFooter.set("detailView", mDetailViewContentValues);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "onResume()", mDetailViewContainer, mNeedsDataReset, mViewConfigData, "---");
        }

        // Rebuilds only when the container exists, a reset is pending and a view config was found;
        // otherwise the existing layout is left as it is and the receiver is not registered again.
        if (mDetailViewContainer != null && mNeedsDataReset && mViewConfigData != null)
        {
            // Clears any previous layout so that repeated rebuilds do not stack views.
            mDetailViewContainer.removeAllViews();

            initializeHeaderFooter();

            DebugLog.d("onResume:", "height=" + AppConstants.USABLE_HEIGHT, "width=" + AppConstants.USABLE_WIDTH, "themeHeight = " + mViewConfigData.mTheme.mHeight);

            // The height is the usable height scaled by the theme fraction and truncated, e.g.
            // 1000 * 0.75 gives 750. The width is the full usable width, and the background colour
            // comes from the theme.
            mDetailViewLayout = ViewFactory.getView(mSmartActivity, mSelectedMboId, mViewConfigData,
                                                                                                    AppConstants.USABLE_WIDTH,
                                                                                                    (int)(AppConstants.USABLE_HEIGHT * mViewConfigData.mTheme.mHeight),
                                                                                                    new ColorDrawable(ColorUtils.parseMCDColor(mViewConfigData.mTheme.mColorBg)),
                                                                                                    true);

            if(mDetailViewLayout != null)
            {
                mDetailViewContainer.addView(mDetailViewLayout.getView());

                // Loads the row before binding; this also re-runs initializeHeaderFooter with the
                // fresh values.
                prepareContentValues(mSelectedMboId, mSelectedItemGuid);

                mDetailViewLayout.setContentValues(mDetailViewContentValues, true);
                mDetailViewLayout.setButtonListeners(this);
                mDetailViewLayout.setDefaultValues(mSelectedItemGuid);

                // Cleared here and again in onPause, so a later onResume skips both the rebuild
                // and the receiver registration unless the flag is set again.
                mNeedsDataReset = false;

                // if any of the fields have a sharable field, then show the share button
                checkForSharableFields();

                // register for change broadcasts from the ContentDownloadService
                IntentFilter filter = new IntentFilter("event_listdata_content_change" + mSelectedMboId);
                // Registered only after a layout was built, so the receiver starts out with a
                // layout to rebind into.
                LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mDetailViewContentUpdateReceiver, filter);
            }
        }
    }


    @Override
    public void onPause()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "onPause()", mDetailViewContentUpdateReceiver, "---");
        }

        super.onPause();
        mNeedsDataReset = false;

        // un-register the download broadcast receiver
        if (mDetailViewContentUpdateReceiver != null)
        {
            // Unregistered here so that no content change reaches the fragment while it is paused.
            LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDetailViewContentUpdateReceiver);
        }
    }


    /**
     * Loads the first row matching dataTableGuid from the mbo's list table into
     * mDetailViewContentValues, then refreshes the header/footer with it. If the table is empty or
     * missing, or the query returns no row, the previous values are kept.
     */
    public void prepareContentValues(String mboId, String dataTableGuid)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "prepareContentValues(String mboId, String dataTableGuid)", mboId, dataTableGuid, "---");
        }

        // query the table for data
        Cursor c;
        String[] selectionArgs;
        ListDataTable listDataTable = new ListDataTable(mSmartActivity, mboId);

        // check if the table is empty
        if (!listDataTable.isEmptyOrNotExists())
        {
            // A null guid passes an empty selection array to the same guid-column query instead of
            // a one-element array.
            if (dataTableGuid == null)
            {
                selectionArgs = new String[]{};
                c = listDataTable.queryTableByColumn("guid", selectionArgs, null);
            }
            else
            {
                selectionArgs = new String[]{dataTableGuid};
                c = listDataTable.queryTableByColumn("guid", selectionArgs, null);
            }

            // Only the first matching row is copied, and the cursor is closed on both paths.
            if (c != null && c.moveToFirst())
            {
                mDetailViewContentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, mDetailViewContentValues);
                c.close();

            }
            else
            {
                if (c != null)
                {
                    c.close();
                }
                DebugLog.d("query failed");
            }
        }

        // The database is closed and the header/footer is re-initialized even when nothing was
        // loaded.
        listDataTable.closeDatabase();

        initializeHeaderFooter();
    }


    /**
     * Chooses between downloading fresh content and showing stored content. When online with a
     * valid content URL and the activity's update flag set, it downloads. When online otherwise,
     * it loads the stored row. When offline, it loads the stored row only if the table has data,
     * and otherwise shows a network toast.
     */
    public void checkContentForUpdate(boolean showWaitDialog)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "checkContentForUpdate()", "---");
        }

        if (AppUtility.isNetworkConnected(mSmartActivity))
        {
            // check the needsContentUpdate flag
            if (AppUtility.isValidString(mContentUrl))
            {
                boolean needUpdate = mSmartActivity.getNeedsContentUpdate();
                DebugLog.d("needUpdate=" + needUpdate);

                if (needUpdate)
                {
                    refreshContent(showWaitDialog);
                }
                else
                {
                    prepareContentValues(mSelectedMboId, mSelectedItemGuid);
                }
            }
            else
            {
                prepareContentValues(mSelectedMboId, mSelectedItemGuid);
            }
        }
        else
        {
            // check if there is content in the table
            ListDataTable dataTable = new ListDataTable(mSmartActivity, mSelectedMboId);
            if (!dataTable.isEmptyOrNotExists())
            {
                // content found in the table, open it regardless of the status of the needsListRefresh flag
                prepareContentValues(mSelectedMboId, mSelectedItemGuid);
            }
            else
            {
                // With no network and no stored data, the view stays unfilled and only a short
                // toast is shown.
                Toast.makeText(mSmartActivity, R.string.MSG_Need_network_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Starts the download for this mbo from mContentUrl; if a wait dialog is shown, the
     * content-change receiver dismisses it when a broadcast arrives.
     */
    private void refreshContent(boolean showWaitDialog)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "refreshContent()", mContentUrl, mSelectedMboId, "---");
        }

        if (showWaitDialog)
        {
            mSmartActivity.showWaitDialog();
        }

        ContentDownloadService.downloadContentXml(mSmartActivity, mContentUrl, mSelectedMboId);
    }


    /**
     * Always returns false; no menu item is handled here.
     */
    @Override
    public boolean onMenuItemClick(int menuItemId)
    {
        return false;
    }


    /**
     * Always returns false, whatever the button type.
     */
    @Override
    public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType)
    {
        return false;
    }


    @Override
    public void onClick(View view)
    {
        // Only views that implement ComponentInterface are handled; other views are ignored.
        if (view instanceof ComponentInterface)
        {
            ComponentInterface component = (ComponentInterface)view;

            // Collects the body, header and footer views in that order, skipping any that are
            // missing, so the handler receives every current layout along with the selected item
            // guid.
            List<View> smartLayoutList = new ArrayList<View>();

            if (mDetailViewLayout != null)
            {
                smartLayoutList.add(mDetailViewLayout.getView());
            }

            ViewInterface headerLayout = mHeaderFooter.getHeaderViewLayout();
            ViewInterface footerLayout = mHeaderFooter.getFooterViewLayout();

            if (headerLayout != null)
            {
                smartLayoutList.add(headerLayout.getView());
            }

            if (footerLayout != null)
            {
                smartLayoutList.add(footerLayout.getView());
            }

            mButtonClickHandler.processClick(component, smartLayoutList, mSelectedItemGuid, false);
        }
    }
}
