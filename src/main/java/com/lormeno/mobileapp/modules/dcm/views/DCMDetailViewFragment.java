/*
 * Shows one data row in a layout built from the detail view config. The factory stores the mbo id,
 * row guid and classification id as arguments. onAttach registers with FlexButtonHandler and picks
 * the FlexModule in module_layout as the click listener; onCreate flags that data must be reset.
 * onResume loads the row, clears the container, sets the header and footer, builds the layout with
 * ViewFactory and binds values and buttons. Delete (after confirmation) and mark go to the
 * listener. Subclasses override the config choice, the header and footer setup and
 * prepareContentValues to reuse this flow.
 */
package com.lormeno.mobileapp.modules.dcm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler.ButtonTypes;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;
import com.lormeno.mobileapp.modules.views.DetailViewFragmentBase;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class DCMDetailViewFragment extends DetailViewFragmentBase {

    /**
     * Set only when the fragment in module_layout is a FlexModule; otherwise it stays null.
     */
    protected OnDCMDetailViewClickListener mDetailClickListener;

    /**
     * Recomputed by setViewDimensions on each resume. The height is the config's fraction of
     * AppConstants.USABLE_HEIGHT, and the width is the full usable width.
     */
    protected int mUsableHeight;
    protected int mUsableWidth;

    /**
     * Static, so every instance and subclass shares one value, and each attach sets it back to
     * false.
     */
    protected static boolean sNeedsContentRefresh;
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sNeedsContentRefresh = false;
        FlexButtonHandler.setOnMenuItemListener(this);
        mSmartActivity = (SmartActivityBase) activity;

        if (mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof FlexModule) {
            FlexModule flexModuleFragment = (FlexModule) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
            if (flexModuleFragment != null) {
                mDetailClickListener = flexModuleFragment;
            }
        }
    }


    /**
     * callback interfaces
     *
     */
    public interface OnDCMDetailViewClickListener {
        void onDCMDeleteClick(String guid);
        void onDCMSaveClick(String guid, ContentValues contentValues, int backStackCount);
        void onDCMMarkClick(String guid);
        void onListViewLaunch();
    }


    /**
     * Arguments use the "key_" string keys. The row guid is stored under key_guid.
     */
    public static DCMDetailViewFragment newInstance(String mboId, String dataTableGuid, String classificationId) {

        DCMDetailViewFragment newDetailViewFragment = new DCMDetailViewFragment();
        Bundle detailViewArgs = new Bundle();
        detailViewArgs.putString("key_mboId", mboId);
        detailViewArgs.putString("key_guid", dataTableGuid);
        detailViewArgs.putString("key_classificationId", classificationId);
        newDetailViewFragment.setArguments(detailViewArgs);
        return newDetailViewFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d("onCreate:", "savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Makes the next onResume load the row and build the layout. The flag is cleared only once
        // a layout has been built.
        mNeedsDataReset = true;
        mIsDCM = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDetailViewContainer = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Returning null here leaves the fragment with no view at all.
        if (mModuleConfigJO == null) {
            DebugLog.d("onCreateView: config json error");
            return null;
        }

        // Subclasses choose which config block fills mViewConfigData by overriding this call.
        getConfigJsonViewData();

        // Every path returns the bare container; its content is added later in onResume.
        if (mViewConfigData == null) {
            return mDetailViewContainer;
        }
        if (mViewConfigData.getJsonObject() == null) {
            DebugLog.d("onCreateView: detailView json error");
            return mDetailViewContainer;
        }

        return mDetailViewContainer;
    }



    @Override
    protected void getConfigJsonViewData() {
        mViewConfigData = mConfigJsonData.views.mDetailViewConfigData;
    }


    @Override
    protected void initializeHeaderFooter() {
        mHeaderFooter.set(FlexViewLauncher.DETAIL_VIEW, mDetailViewContentValues);
    }


    /**
     * Without a view config the height keeps its earlier value (0 on the first pass), while the
     * width is always updated.
     */
    protected void setViewDimensions() {
        if (mViewConfigData != null) {
            // For example, USABLE_HEIGHT 1000 and mHeight 0.75 give 750; the cast drops any
            // fraction.
            mUsableHeight = (int)(AppConstants.USABLE_HEIGHT * mViewConfigData.mTheme.mHeight);
        }
        mUsableWidth = AppConstants.USABLE_WIDTH;
    }


    @Override
    public void onResume() {
        super.onResume();

        setViewDimensions();

        // If ViewFactory returns null the flag stays true, so the next resume tries the whole load
        // and build again.
        if(mNeedsDataReset && mViewConfigData != null) {
            prepareContentValues(mSelectedMboId, mSelectedItemGuid, false);

            //clean
            mDetailViewContainer.removeAllViews();
            initializeHeaderFooter();

            DebugLog.d("onResume:", "height=" + AppConstants.USABLE_HEIGHT, "width=" + AppConstants.USABLE_WIDTH);

            mDetailViewLayout = ViewFactory.getView(
                    mSmartActivity,
                    mSelectedMboId,
                    mViewConfigData,
                    mUsableWidth,
                    mUsableHeight,
                    new ColorDrawable(ColorUtils.parseMCDColor(mViewConfigData.mTheme.mColorBg)),
                    true);

            if(mDetailViewLayout != null) {
                mDetailViewContainer.addView(mDetailViewLayout.getView());
                // If the query found no row, mDetailViewContentValues keeps whatever it held
                // before.
                mDetailViewLayout.setContentValues(mDetailViewContentValues, true);
                mDetailViewLayout.setButtonListeners(this);
                mDetailViewLayout.setDefaultValues(mSelectedItemGuid);
                mNeedsDataReset = false;

                checkForSharableFields();
            }
        }
    }



    /**
     * Builds one joined query over the data and classifications tables, using the configured
     * order, the classification id, the guid and the mark flag. Only the first result row is kept.
     */
    public void prepareContentValues(String mboId, final String dataTableGuid, boolean withMark) {

        DebugLog.d("prepareContentValues:", "mboId=" + mboId, "dataTableGuid=" + dataTableGuid);

        FlexModuleDataTable mainDataTable = new FlexModuleDataTable(mSmartActivity, mboId);
        ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mboId);

        /**
         * Full query of the data table joined with the classifications table
         */
        String query = FlexModuleDataTable.dcmFullQueryListDataTable(mSmartActivity,
                mGeneralConfigJsonData.mOrderBy,
                mainDataTable.getTableName(),
                classificationsTable.getTableName(),
                mClassificationId,
                mboId,
                dataTableGuid,
                withMark);

        ArrayList<ContentValues> results = mainDataTable.rawQueryTable(query);

        if (results != null && results.size() > 0) {
            mDetailViewContentValues = new ContentValues();
            mDetailViewContentValues = results.get(0);
        } else {
            DebugLog.d("query failed");
        }

        // Only the main table's database is closed here; the classifications table is used just
        // for its table name.
        mainDataTable.closeDatabase();
    }


    private void launchDeleteDialog() {
        // The listener is told to delete only after OK; Cancel only logs.
        Dialog deleteDialog = new AlertDialog.Builder(mSmartActivity)
                .setIcon(R.drawable.icon_question)
                .setTitle(R.string.Confirm)
                .setMessage(R.string.Delete_this_item)
                .setCancelable(true)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.d("onClick: OK");
                        mDetailClickListener.onDCMDeleteClick(mSelectedItemGuid);
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.d("onClick: Cancel");
                    }
                })
                .create();

        deleteDialog.show();
    }


    /* -----------------------------------BUTTONS--------------------------------- */
    @Override
    public boolean onButtonClick(ButtonTypes buttonType) {
        // The delete and mark checks are independent. Other button types do nothing, and the
        // method always returns true.
        if ( ButtonTypes.btn_delete.equals(buttonType)) {
            launchDeleteDialog();
        }
        if ( ButtonTypes.btn_mark.equals(buttonType)) {
            mDetailClickListener.onDCMMarkClick(mSelectedItemGuid);
        }
        return true;
    }


    /* -----------------------------------OPTIONSMENU------------------------------ */
    @Override
    public boolean onMenuItemClick(int menuItemId){
        // Same handling as onButtonClick, keyed by options menu ids; it returns true for every id.
        if ( menuItemId == R.id.options_menu_item_delete) {
            launchDeleteDialog();
        }
        if ( menuItemId == R.id.options_menu_item_mark) {
            mDetailClickListener.onDCMMarkClick(mSelectedItemGuid);
        }
        return true;
    }

}
