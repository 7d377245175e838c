package com.lormeno.mobileapp.modules.lists.usil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * The downloaded source list of a USIL module, filtered by the classification of the folder it
 * was opened from and by the module's search and refine keywords, drawn with the "itemSelectView"
 * layout. A tap opens the item's detail through the USILModule in R.id.module_layout, where it
 * can be saved to the picks.
 */
public class USILSourceListFragment extends SmartArrayListFragment
{
    public interface OnUSILSourceListClickListener
    {
        void onUSILSourceListClick(int position, String mboId, String dataTableGuid, boolean detailViewHasOptionsMenu);
    }

    private USILModule mListClickListener = null;

    public static USILSourceListFragment newInstance(String mboId, String contentUrl, String classificationId,
            String selectedItemGuid)
    {
        DebugLog.d("newInstance: mboId=" + mboId + ", contentUrl=" + contentUrl + ", classificationId="
                + classificationId + ", guid=" + selectedItemGuid);

        USILSourceListFragment fragment = new USILSourceListFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", contentUrl);
        args.putString("key_classificationId", classificationId);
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
    public void onActivityCreated(Bundle savedInstanceState)
    {
        if (mHeaderFooter != null) {
            mHeaderFooter.set("itemSelectView", null);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rows use the "itemSelectView" layout; a config without one falls back to "listView".
     */
    @Override
    protected void setSmartArrayAdapter()
    {
        if (mConfigJsonData != null && mConfigJsonData.views.mSourceListConfigData != null) {
            mArrayAdapter = new SmartArrayAdapter(mSmartActivity, mConfigJsonData.views.mSourceListConfigData);
            setListAdapter(mArrayAdapter);
        } else {
            super.setSmartArrayAdapter();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id)
    {
        String guid = ((Bundle) v.getTag()).getString(KEY_LIST_ITEM_BUNDLE_GUID);
        DebugLog.d("onListItemClick: position=" + position + ", guid=" + guid);

        if (mListClickListener != null && guid != null) {
            mListClickListener.onUSILSourceListClick(position, mMboId, guid, true);
        }
    }
}
