/*
 * Hosts a bookmarks list inside a module container and reacts to clicks on it. One of three
 * factories creates the module. The first two pass the selected guid and an optional mboId through
 * fragment arguments that onCreate reads back. The third sets config data and a classification id
 * directly and leaves the arguments null. The container view is filled by replacing view_content
 * with a BookmarksListFragment. A click looks up the target module for the bookmark's mboId and
 * starts the module loader, whose completion callback launches the loaded container with the
 * selected guid; a long click deletes a bookmark or group and rebuilds the list.
 */
package com.lormeno.mobileapp.modules.lists.bookmarks;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

/**
 * Container Module for the Bookmarks View.
 * Hosts the BookmarksListFragment and handles bookmark and bookmark group clicks.
 */
public class BookmarksModule extends SmartListModuleBase implements BookmarksListFragment.OnBookmarksListClickListener {

    public static final boolean DELETE_GROUP = true;
    private String mMboId = null;

    /*
     * Favorites Single Entry
     */
    public static BookmarksModule newInstance(String itemGuid) {
        // Builds arguments that hold only the item guid, so mMboId stays null and
        // layoutBookmarksContainerView later falls back to the config's mboId.
        DebugLog.d("itemGuid=" + itemGuid);
        Bundle b = new Bundle();
        b.putString("key_guid", itemGuid);
        BookmarksModule self = new BookmarksModule();
        self.setArguments(b);
        self.setAllowFoldersView(false);
        return self;
    }

    /*
     * Specific MBO Implementation
     */
    public static BookmarksModule newInstance(String mboId, String itemGuid) {
        // Same as the single-guid factory but also stores an mboId, which then takes precedence
        // over the config mboId when the list is laid out.
        DebugLog.d("mboId="+mboId, "itemGuid="+itemGuid);
        Bundle b = new Bundle();
        b.putString("key_mboId", mboId);
        b.putString("key_guid", itemGuid);
        BookmarksModule self = new BookmarksModule();
        self.setArguments(b);
        self.setAllowFoldersView(false);
        return self;
    }

    /*
     * New Instance with all data already available.
     */
    public static BookmarksModule newInstance(ConfigJsonModuleData configData, String classificationId) {
        // Sets state directly instead of through arguments, so getArguments() stays null; onCreate
        // then leaves mSelectedItemGuid and mMboId untouched, and onResume clears the selection.
        DebugLog.d("configData="+configData, "classificationId="+classificationId);
        BookmarksModule self = new BookmarksModule();
        self.init(configData, classificationId);
        self.setAllowFoldersView(false);
        return self;
    }

    private void init(ConfigJsonModuleData configData, String classificationId) {
        mModuleConfigData = configData;
        mSLClassificationId = classificationId;
    }

    public BookmarksModule() {}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the keys written by the first two factories; a missing key yields null for
		// that field.
		Bundle args = getArguments();
		if (args != null) {
			mSelectedItemGuid = args.getString("key_guid");
            mMboId = args.getString("key_mboId");
        }
	}

	@Override
	protected View createContainerView(View container) {
		/*
         * Layout the BookmarksListFragment view
         */
        layoutBookmarksContainerView(false);
        return container;
	}

    public void layoutBookmarksContainerView(boolean addBackStack) {

        // Keeps an mboId that came from the arguments and replaces only a null or invalid one with
        // the config value, so mModuleConfigData must be set by this point.
        if (!AppUtility.isValidString(mMboId)) {
            mMboId = mModuleConfigData.mboId;
        }
        String contentUrl = mModuleConfigData.contentUrl;
        // Swaps a fresh list fragment into view_content on every call, so calling this again, as
        // the long-click handler does, rebuilds the list from current data.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, BookmarksListFragment.newInstance(mMboId, contentUrl, mSLClassificationId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    @Override
	protected String analyticsTracker() {
        String moduleTracker = mModuleConfigData.displayName;

        // A selected guid means the module opened on an item, so the tracker is tagged DetailView;
        // otherwise it is tagged ListView.
        if (AppUtility.isValidString(mSelectedItemGuid)) {
            moduleTracker = analyticsFormatter(moduleTracker, "DetailView");
        }
        else {
            moduleTracker = analyticsFormatter(moduleTracker, "ListView");
        }
		return moduleTracker;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Without arguments there is no preselected item to keep.
        if (getArguments() == null) {
            resetSelectedItemGuid();
        }
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the shared options menu first, so the base class fills it starting from an empty
		// menu.
		mSmartOptionsMenu.clearMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
	}

	@Override
    public void onBookmarksListClick(int position, String mboId, String dataTableGuid) {
        // A click on the already selected item does nothing; dataTableGuid is dereferenced here,
        // so it must be non-null.
        if (!dataTableGuid.equals(mSelectedItemGuid)) {
            // The guid is stored before the loader starts because onModuleLoaderComplete reads
            // mSelectedItemGuid to build the launched container's arguments.
            setSelectedItemGuid(dataTableGuid);
            mSmartActivity.invalidateOptionsMenu();

            if (AppUtility.isLandscapeMode(mSmartActivity)) {
                if (mSelectedItemGuid != null) {
                }
            }

            // Get startup ModuleId based on the bookmarked mboId
            ConfigJsonModulesTable table = ConfigJsonModulesTable.getInstance(mSmartActivity);
            String selectionArgs[] = {mboId};
            // Finds config rows whose mboid column matches the bookmark; only the first row's id
            // is used, so with duplicate rows the first one returned wins.
            ArrayList<ContentValues> valuesAL = table.getContentValuesByColumn("mboid", selectionArgs, null);
            if (valuesAL != null && valuesAL.size() > 0) {
                String targetModuleId = valuesAL.get(0).getAsString("id");
                    if (AppUtility.isValidString(targetModuleId)) {
                    mModuleLoader.start(targetModuleId, false);
                }
            }
        }
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        // Passes the selected guid under key_guid, the same key these factories use for the item
        // guid.
        Bundle args = new Bundle();
        args.putString("key_guid", mSelectedItemGuid);
        moduleContainer.setArguments(args);
        mSmartActivity.launchModuleContainer(moduleContainer, true);
    }

    @Override
	public void onBookmarksListLongClick(int position, String mboId, String dataTableGuid) {
        // The value -1 marks that nothing was deleted: with both ids empty, neither delete runs
        // and the list is left as it is. For example, an empty dataTableGuid with mboId set
        // removes the whole group.
        int result = -1;
        if (AppUtility.isValidString(dataTableGuid)) {
            result = mSmartBookmarks.deleteBookmark(mboId, dataTableGuid);
        } else if (AppUtility.isValidString(mboId)) {
            // Check mboId as the match item for the [data table] guid, which is NULL for a Group.
            result = mSmartBookmarks.deleteGroup(mboId);
        }
        // Any non-negative result from either delete clears the selection and lays out the list
        // again, so the removed entry disappears.
        if (result >= 0) {
            resetSelectedItemGuid();
            layoutBookmarksContainerView(false);
        }
	}

    public boolean tryShowEmptyBookmarks() {
    	boolean show = false;
        // Runs only when no bookmarks are left: it clears the selection and shows a background
        // image in view_content, which must be a RelativeLayout for the cast. The return value
        // tells whether this empty state was shown.
        if (mSmartBookmarks.isBookmarksEmpty()) {
        	resetSelectedItemGuid();
            RelativeLayout content = (RelativeLayout) mSmartActivity.findViewById(R.id.view_content);
            content.setBackgroundResource(R.drawable.person);
            show = true;
        }
        return show;
	}
}
