package com.lormeno.mobileapp.modules.lists.rssfeed;

import android.os.Bundle;
import android.util.Log;

import com.lormeno.mobileapp.modules.lists.listcontent.ListContentFragment;

/**
 * Lists the items of an RSS feed, as stored by the content download for the module's feed URL.
 * A row click goes to the RssFeedModule in R.id.module_layout, which opens the item's detail.
 */
public class RssFeedListFragment extends ListContentFragment {
    private final static String TAG = RssFeedListFragment.class.getSimpleName();

    public static RssFeedListFragment newInstance(String mboId, String contentUrl) {
        Log.d(TAG, "newInstance: mboId=" + mboId + ", contentUrl=" + contentUrl);

        RssFeedListFragment fragment = new RssFeedListFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", contentUrl);
        fragment.setArguments(args);

        return fragment;
    }
}
