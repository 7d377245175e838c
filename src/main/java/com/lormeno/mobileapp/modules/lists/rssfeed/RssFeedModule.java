/*
 * Shows an RSS feed as a list module. It loads either the feed list or a single item's detail into
 * view_content, depending on whether an item guid was selected. The feed URL comes from the
 * module's general config, or from the module config's contentUrl when that is missing. Subclasses
 * reuse this URL and the argument layout set up here.
 */
package com.lormeno.mobileapp.modules.lists.rssfeed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Implementation for the Rss Feed Module
 *
 */
public class RssFeedModule extends ListContentModule {
    private final static String TAG = RssFeedModule.class.getSimpleName();

    /**
     * Resolved in onAttach; createContainerView passes it to the list or detail fragment, and
     * YouTubeModule builds its feed URL from it.
     */
    protected String contentUrl = null;


    public static RssFeedModule newInstance(){
        Log.d(TAG, "newInstance: ");
        RssFeedModule frag = new RssFeedModule();
        return frag;
    }

    public static RssFeedModule newInstance(String dataTableGuid, String mboId){
        Bundle b = new Bundle();
        b.putString("key_guid", dataTableGuid);
        b.putString("key_mboId", mboId);

        RssFeedModule self = new RssFeedModule();
        self.setArguments(b);

        // Disable Folders View
        self.setAllowFoldersView(false);
        return self;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A null config JSON object or null generalData throws here, and the catch then takes the
        // URL from the module config.
        try {
            contentUrl = mConfigJsonData.generalData.mSourceURL;
        } catch (NullPointerException e) {
            contentUrl = mModuleConfigData.contentUrl;
        }
    }

    @Override
    protected View createContainerView( View container) {
        Log.d(TAG, "createContainerView: mSelListItemGuid=" + mSelectedItemGuid);

        Fragment fragment;
        // A non-null guid, set for instances built from "key_guid" arguments, selects the detail
        // fragment; a null guid shows the feed list.
        if(mSelectedItemGuid != null) {
            fragment = SmartDetailViewFragment.newInstance(mSelectedMboId, mSelectedItemGuid, contentUrl);
        } else {
            fragment = RssFeedListFragment.newInstance(mSelectedMboId, contentUrl);
        }
        ModuleUtilities.replaceFragment( mSmartActivity, R.id.view_content,
                fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        return container;
    }


    /**
     * Override - must implement for ListContentModule
     */
    @Override
    protected FragmentBase getModuleFragment( String dataTableGuid, String mboId) {
        // Gives ListContentModule a detail instance carrying the tapped row's guid and mboId.
        return RssFeedModule.newInstance(dataTableGuid, mboId );
    }




}
