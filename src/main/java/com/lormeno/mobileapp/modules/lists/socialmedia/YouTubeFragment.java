package com.lormeno.mobileapp.modules.lists.socialmedia;

import android.os.Bundle;
import android.util.Log;

import com.lormeno.mobileapp.modules.lists.listcontent.ListContentFragment;

/**
 * Lists the videos of a YouTube uploads feed, as stored by the content download for the feed URL.
 * A row click goes to the YouTubeModule in R.id.module_layout, which opens the video's detail.
 */
public class YouTubeFragment extends ListContentFragment {
    private final static String TAG = YouTubeFragment.class.getSimpleName();

    public static YouTubeFragment newInstance(String mboId, String contentUrl) {
        Log.d(TAG, "newInstance: mboId=" + mboId + ", contentUrl=" + contentUrl);

        YouTubeFragment fragment = new YouTubeFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", contentUrl);
        fragment.setArguments(args);

        return fragment;
    }
}
