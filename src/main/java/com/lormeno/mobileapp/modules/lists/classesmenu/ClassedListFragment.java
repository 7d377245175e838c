package com.lormeno.mobileapp.modules.lists.classesmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * A custom fragment that provides a classes-list view.
 */
public class ClassedListFragment extends SmartArrayListFragment {

    /*
     * Interfaces
     */
    public interface OnClassedListClickListener {
        /**
         * Called when a Content Item is selected on the ClassedListFragment
         *
         * @param dataTableGuid The dataTableGuid associated with the selected item.
         */
        public void onClassedListItemClick(int position, String dataTableGuid);
    }

    /*
     * Listener notified when a list item is clicked
     */
    private OnClassedListClickListener mListClickListener;

    /**
     * Returns a new instance for the given mboId, content url and classificationId.
     * @param mboId Used with classificationId as the data key.
     * @param url The content url.
     * @param classificationId Used with mboId as (part of) the data key.
     * @return A new instance of ClassedListFragment
     */
    public static ClassedListFragment newInstance(String mboId, String url, String classificationId) {
        // The ids and url are stored as arguments so they are restored when the fragment is
        // recreated.
        ClassedListFragment fragment = new ClassedListFragment();
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("newInstance: mboId=", mboId, "url=", url, "classificationId=", classificationId);
        }
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", url);
        args.putString("key_classificationId", classificationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Acquire the List Fragment as the click listener.
        try {
            // The listener is whatever fragment sits in module_layout, cast to ListContentModule.
            // If the lookup or cast throws, the error is only logged and the listener stays null,
            // so clicks do nothing.
            mListClickListener = (ListContentModule)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        }
        catch (Exception e) {
            DebugLog.d("Exception: " + e);
        }
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("onAttach: mClickListener=" + mListClickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clear the list view header.
        mHeaderFooter.set("listView", null);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("onListItemClick: position=", position, "mClickListener=", mListClickListener);
        }
        if (mListClickListener != null) {
            // Each row view carries its data Bundle as its tag, with the guid under
            // "key_item_guid".
            Bundle itemData = (Bundle)v.getTag();
            String clickedItemGuid = itemData.getString("key_item_guid");
            if (DebugLog.isInDebugMode()) {
                DebugLog.d("onListItemClick: clickedItemGuid=" + clickedItemGuid);
            }
            // Null guids and repeat clicks on the selected row are ignored. The selection is
            // stored before the listener is told.
            if (clickedItemGuid != null && !clickedItemGuid.equals(getSelectedItemGuid())) {
                setSelectedItemGuid(clickedItemGuid);
                mListClickListener.onClassedListItemClick(position, clickedItemGuid);
            }
        }
    }
}
