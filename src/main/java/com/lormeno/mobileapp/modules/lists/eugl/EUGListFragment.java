/*
 * Shows rows from the fragment's data table with the newest updates first, optionally limited to
 * rows tied to the current classification id. Taps go to the EUGLModule found in the module_layout
 * container. A plain tap is passed on at once. A long press stores the row's position and guid and
 * opens a confirmation dialog; only a positive answer hands that stored pair to onEUGLLongClick.
 * When the table is empty or missing after activity creation, the module is asked to show its
 * empty-list state instead.
 */
package com.lormeno.mobileapp.modules.lists.eugl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class EUGListFragment extends SmartArrayListFragment implements DialogInterface.OnClickListener {

    //=================================
    // Constants
    //=================================
    private static final String KEY_DATA_TABLE_GUID = "key_data_table_guid";

    //=================================
    // Member Variables
    //=================================
    private EUGLModule      mListClickListener;

    /**
     * A new dialog is built on each showDeleteAlert call, and onClick dismisses it, so it exists
     * by the time a dialog button can be pressed.
     */
    protected AlertDialog   mDeleteAlert;
    /**
     * Filled by a long press and read back when the dialog is confirmed; a newer long press
     * overwrites both values before confirmation.
     */
    protected String        mLongClickItemGuid;
    protected int           mLongClickPosition;

    //========================================
    // Implemented Interfaces
    //========================================
    public interface OnEUGLClickListener {
        /**
         * Receives the tapped row's position and the guid read from that row's tag bundle.
         */
        void onEUGLClick(int position, String itemGuidId);
        /**
         * Called only after the delete dialog is confirmed, not at the moment of the long press.
         */
        void onEUGLLongClick(int position, String itemGuidId);
    }

    //=========================================
    // Instantiation
    //=========================================
    public static EUGListFragment newInstance(String mboId, String dataTableGuid) {

        EUGListFragment self = new EUGListFragment();

        DebugLog.d("newInstance: mboId=" + mboId);

        // Both ids travel in the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString(KEY_DATA_TABLE_GUID, dataTableGuid);
        self.setArguments(args);

        return self;
    }

    //=========================================
    // Lifecycle Management
    //=========================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // get click listener
        attachListClickListener();
    }

    protected void attachListClickListener() {
        // get click listener
        try {
            // A container fragment that is not an EUGLModule throws ClassCastException here, which
            // is logged and leaves the listener unchanged; an empty container yields null.
            mListClickListener = (EUGLModule) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        } catch (Exception ex) {
            DebugLog.d("Exception: " + ex);
        }

        DebugLog.d("onAttach: mEUGLClickListener=" + mListClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (mHeaderFooter != null) {
            mHeaderFooter.set("listView", null);
        }

        super.onActivityCreated(savedInstanceState);

        // isEmptyEUGL includes the listener null check, so showEmptyList below is reached only
        // with a listener attached.
        boolean euglEmpty = isEmptyEUGL();
        DebugLog.d("onActivityCreated: euglEmpty=" + euglEmpty);
        if (euglEmpty) {
            mListClickListener.showEmptyList();
        }
    }

    // the EUG list table is empty or missing and a click listener is attached
    private boolean isEmptyEUGL() {
        return ((mDataTable != null) &&
                (mDataTable.isEmptyOrNotExists()) &&
                (mListClickListener != null));
    }

    //===========================================
    // Listener Overrides
    //===========================================
	@Override
    public void onListItemClick(ListView listView, View v, int position, long id) {

		// Each row view carries a Bundle tag that holds its guid under "key_item_guid".
		Bundle data = (Bundle)v.getTag();
        DebugLog.d("onListItemClick: bundle: ", data);
        String guid = data.getString("key_item_guid");
        DebugLog.d("onListItemClick: position=", position, "guid=", guid);

        // Taps are dropped when no listener is attached, when the row has no guid, or when the
        // guid equals the mboId, so the row keyed by the module's own id does nothing.
        if ((mListClickListener != null) &&
            (guid != null) &&
            (!guid.equals(mMboId))) {
            mListClickListener.onEUGLClick(position, guid);
        }
	}

    @Override
    public void onListItemLongPress(ListView parentList, View v, int itemPosition, int id) {

        Bundle data = (Bundle)v.getTag();
        DebugLog.d("onListItemLongPress: bundle: ", data);
        mLongClickItemGuid = data.getString("key_item_guid");
        mLongClickPosition = itemPosition;

        DebugLog.d("onListItemLongPress: position=", mLongClickPosition, "clicked guid=", mLongClickItemGuid);
        showDeleteAlert();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which = DialogInterface.BUTTON_POSITIVE (-1)
        DebugLog.d("onClick: which=" + which);

        // The dialog is dismissed for either button; only the positive one passes the stored
        // position and guid on.
        mDeleteAlert.dismiss();
        if ((which == DialogInterface.BUTTON_POSITIVE) &&
                (mListClickListener != null)) {
            mListClickListener.onEUGLLongClick(mLongClickPosition, mLongClickItemGuid);
        }
    }

    //======================================
    // Method Overrides
    //=======================================
    @Override
    protected void refreshListFragment() {

        DebugLog.d("refreshListFragment: ");

        String selection = null;
        String[] selectionArgs = null;

        // With a classification id, the query is limited to the guids associated with it; without
        // one, selection and args stay null and every row is read.
        if (AppUtility.isValidString(mClassificationId)) {
            selectionArgs = queryAssociatedGuids(mClassificationId);
            selection = SmartDbTableBase.formQuerySelection("guid", selectionArgs);
            DebugLog.d(String.format("refreshListFragment: args=%d selection=%s", selectionArgs.length, selection));
        }

        // pull data from the table to populate the list array list
        mListContentAL = mDataTable.getContentValues(null, selection, selectionArgs, "update_time_millis DESC");
        DebugLog.d("refreshListFragment: table=" + mDataTable.getTableName() + ", size=" + (mListContentAL == null ? 0 : mListContentAL.size()));

        // The adapter is notified of every result, an empty one included.
        if (mArrayAdapter != null) {
            mArrayAdapter.notifyDataSetChanged();
        }
    }

    public void showDeleteAlert() {
        // This fragment answers both buttons through onClick, which tells them apart by the which
        // value. Cancelling with back or an outside touch dismisses without calling onClick, so
        // nothing is forwarded.
        AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);

        builder.setIcon(R.drawable.icon_question)
                .setTitle(R.string.Confirm)
                .setMessage(R.string.Delete_this_item)
                .setCancelable(true)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel, this);

        mDeleteAlert = builder.create();
        mDeleteAlert.show();
    }

} // end EUGListFragment
