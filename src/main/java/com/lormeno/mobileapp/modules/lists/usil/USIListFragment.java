package com.lormeno.mobileapp.modules.lists.usil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

/**
 * The user's picks: the rows of the module's list data whose guid is kept in
 * usil_data_table_mboid_<mboid>. A tap opens the pick's detail through the USILModule in
 * R.id.module_layout; a confirmed long press removes the pick. With no picks the module shows its
 * empty list view.
 */
public class USIListFragment extends SmartArrayListFragment implements DialogInterface.OnClickListener
{
    public interface OnUSIListClickListener
    {
        void onUSILClick(int position, String mboId, String dataTableGuid);
    }

    private USILModule mListClickListener = null;
    private USILDataTable mUSILDataTable = null;

    protected AlertDialog mDeleteAlert;
    /**
     * Guid of the long-pressed row, held until the delete dialog is answered.
     */
    protected String mLongClickItemGuid;

    public static USIListFragment newInstance(String mboId, String contentUrl, String selectedItemGuid)
    {
        DebugLog.d("newInstance: mboId=" + mboId + ", contentUrl=" + contentUrl + ", guid=" + selectedItemGuid);

        USIListFragment fragment = new USIListFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", contentUrl);
        args.putString("key_guid", selectedItemGuid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try {
            mListClickListener = (USILModule) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        } catch (Exception ex) {
            DebugLog.d("Exception: " + ex);
        }

        DebugLog.d("onAttach: mListClickListener=" + mListClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mUSILDataTable = new USILDataTable(mSmartActivity, mMboId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        if (mHeaderFooter != null) {
            mHeaderFooter.set("listView", null);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the list data rows of the picked guids. Without picks, or when none of them is in the
     * list data, the module's empty list view replaces this list.
     */
    @Override
    protected void refreshListFragment()
    {
        String[] pickedGuids = getPickedGuids();

        mListContentAL = null;
        if (pickedGuids != null) {
            String selection = SmartDbTableBase.formQuerySelection("guid", pickedGuids);
            mListContentAL = mDataTable.getContentValues(null, selection, pickedGuids, null);
        }

        DebugLog.d("refreshListFragment: picks=" + (pickedGuids == null ? 0 : pickedGuids.length)
                + ", rows=" + (mListContentAL == null ? 0 : mListContentAL.size()));

        if (mListContentAL == null || mListContentAL.size() == 0) {
            if (mListClickListener != null) {
                mListClickListener.showEmptyList();
            }
            return;
        }

        if (mArrayAdapter != null) {
            mArrayAdapter.notifyDataSetChanged();
        }

        mSmartActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Guids kept in the picks table, in the order they were picked, or null when there are none.
     */
    private String[] getPickedGuids()
    {
        ArrayList<ContentValues> picks = mUSILDataTable.getContentValues(
                new String[] { USILDataTable.COL_TIEM_GUID }, null, null, BaseColumns._ID);

        if (picks == null || picks.size() == 0) {
            return null;
        }

        String[] guids = new String[picks.size()];
        for (int i = 0; i < guids.length; i++) {
            guids[i] = picks.get(i).getAsString(USILDataTable.COL_TIEM_GUID);
        }

        return guids;
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id)
    {
        String guid = ((Bundle) v.getTag()).getString(KEY_LIST_ITEM_BUNDLE_GUID);
        DebugLog.d("onListItemClick: position=" + position + ", guid=" + guid);

        if (mListClickListener != null && guid != null) {
            mListClickListener.onUSILClick(position, mMboId, guid);
        }
    }

    @Override
    public void onListItemLongPress(ListView parentList, View v, int itemPosition, int id)
    {
        mLongClickItemGuid = ((Bundle) v.getTag()).getString(KEY_LIST_ITEM_BUNDLE_GUID);
        DebugLog.d("onListItemLongPress: position=" + itemPosition + ", guid=" + mLongClickItemGuid);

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

    /**
     * OK on the delete dialog removes the pick, reschedules the automatic alerts as the module's
     * delete does, and reloads the list.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        mDeleteAlert.dismiss();

        if (which == DialogInterface.BUTTON_POSITIVE && mLongClickItemGuid != null) {
            mUSILDataTable.delete(mLongClickItemGuid);

            if (mConfigJsonData != null && mConfigJsonData.customAlerts != null) {
                CustomAlertNotifyService.scheduleAutoAlerts(mSmartActivity, mMboId, false);
            }

            refreshListFragment();
        }
    }
}
