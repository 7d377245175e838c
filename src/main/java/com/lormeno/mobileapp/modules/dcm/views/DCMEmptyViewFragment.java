/*
 * Placeholder shown when a list has no entries. It reuses the detail flow with the empty-list
 * config and header. If its query does find a row, it launches the list view in its place and
 * tells the listener.
 */
package com.lormeno.mobileapp.modules.dcm.views;

import android.app.Activity;
import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;

public class DCMEmptyViewFragment extends DCMDetailViewFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSmartActivity = (SmartActivityBase) activity;
    }


    public static DCMEmptyViewFragment newInstance(String mboId, String classificationId) {
        DCMEmptyViewFragment dcmEmptyViewFrag = new DCMEmptyViewFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_classificationId", classificationId);
        dcmEmptyViewFrag.setArguments(args);
        return dcmEmptyViewFrag;
    }


    @Override
    public void prepareContentValues(String mboId, String dataTableGuid, boolean withMark) {

        // The mark filter follows the config's mHasMark, not the withMark argument passed in.
        if (mConfigJsonData.dcmOptions.mHasMark == 1 ) {
            super.prepareContentValues(mboId, dataTableGuid, true);
        } else {
            super.prepareContentValues(mboId, dataTableGuid, false);
        }
        // Any row found means the list is no longer empty, so the list view replaces this
        // fragment. The launch runs inside onResume's data loading.
        if ( mDetailViewContentValues != null && mDetailViewContentValues.size() > 0 ) {
            FlexViewLauncher viewLauncher = new FlexViewLauncher(mSmartActivity, mConfigJsonData, mboId);
            viewLauncher.launchView(FlexViewLauncher.LIST_VIEW, mSelectedItemGuid, mClassificationId);
            mDetailClickListener.onListViewLaunch();
        }
    }


    @Override
    protected void getConfigJsonViewData() {
        mViewConfigData = mConfigJsonData.views.mEmptyListViewConfigData;
    }


    @Override
    protected void initializeHeaderFooter() {
        // The empty-list header and footer get null instead of row values.
        mHeaderFooter.set(FlexViewLauncher.EMPTY_LIST_VIEW, null);
    }
}
