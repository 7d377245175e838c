/*
 * Shows a YouTube uploads feed by reusing RssFeedModule's argument layout and contentUrl lookup.
 * contentUrl is used as a path segment between a base uploads URL and "/uploads". With no selected
 * guid the feed list goes in a YouTubeFragment, otherwise a detail fragment shows the chosen item.
 * ListContentModule gets detail instances of this class through getModuleFragment.
 */
package com.lormeno.mobileapp.modules.lists.socialmedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.rssfeed.RssFeedModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Implementation for the YouTube Module
 * Extends RssFeedModule and ListContentModule
 */
public class YouTubeModule extends RssFeedModule {
    /**
     * Base of the uploads feed URL; it is a static field, and createContainerView replaces it when
     * the config gives an upload URL.
     */
    public static String UPLOAD_URL = "https://gdata.youtube.com/feeds/api/users/";
    public static String API_UPLOADS = "/uploads";
    private final static String TAG = YouTubeModule.class.getSimpleName();

    public static YouTubeModule newInstance() {
        Log.d(TAG, "newInstance: ");

        YouTubeModule frag = new YouTubeModule();
        return frag;
    }

    public static YouTubeModule newInstance(String dataTableGuid, String mboId) {
        Bundle b = new Bundle();
        b.putString("key_guid", dataTableGuid);
        b.putString("key_mboId", mboId);

        YouTubeModule self = new YouTubeModule();
        self.setArguments(b);

        // Disable Folders View
        self.setAllowFoldersView(false);
        return self;
    }

    @Override
    protected View createContainerView(View container) {
        // The module config's uploadURL, when given, is the base of the uploads feeds.
        if (mConfigJsonData.generalData.mUploadURL != null) UPLOAD_URL = mConfigJsonData.generalData.mUploadURL;
        // Because UPLOAD_URL is static, an override from one instance's config stays in place for
        // every later YouTubeModule. With contentUrl "abc", feedUrl is UPLOAD_URL followed by
        // "abc/uploads". Unlike onAttach, nothing catches a null config or null generalData here.
        String feedUrl = UPLOAD_URL + contentUrl + API_UPLOADS;

        Fragment fragment;
        if (mSelectedItemGuid != null) {
            // Unlike RssFeedModule, the detail fragment gets a null content URL.
            fragment = SmartDetailViewFragment.newInstance(mSelectedMboId, mSelectedItemGuid, null);
        } else {
            Log.d(TAG, "createContainerView: Port: guid=" + mSelectedItemGuid);
            fragment = YouTubeFragment.newInstance(mSelectedMboId, feedUrl);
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
        // Returns a YouTubeModule so detail views keep this class's createContainerView.
        return YouTubeModule.newInstance(dataTableGuid, mboId );
    }

}
