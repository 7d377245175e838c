/*
 * Runs a folder-navigation screen for the USIL module. A click on a classification loads that
 * classification's child rows from the classifications table. If any child rows exist, a new
 * instance of this module is pushed one level deeper. Otherwise a USILModule replaces the screen
 * and shows the source list for that classification. Each deeper level is built through
 * newInstance with the same config data and listener, so every level passes the same listener on.
 * The options menu is emptied in both menu callbacks, so this screen shows no options.
 */
package com.lormeno.mobileapp.modules.lists.usil;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.modules.lists.foldersview.FoldersViewModule;

import java.util.ArrayList;

public class USILFoldersViewModule extends FoldersViewModule
{
    private static final String TAG = USILFoldersViewModule.class.getSimpleName();

    /**
     * Handed on unchanged to each deeper folder level that processFolderClick creates.
     */
    private USILModule mFoldersViewListener = null;

    private void setSourceListClickListener(USILModule listener)
    {
        mFoldersViewListener = listener;
    }

    public static USILFoldersViewModule newInstance(
            ConfigJsonModuleData configData, String parentId, String grandParentId,
		USILModule listener)
    {
        Log.d(TAG, "newInstance:");

        USILFoldersViewModule self = new USILFoldersViewModule();

        // The module is initialised with config, parent and grandparent before the listener is
        // stored on the new instance.
        self.init(configData, parentId, grandParentId);

        self.setSourceListClickListener(listener);

        return self;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreateOptionsMenu: mShownFragmentType=" + mShownFragmentType);

        // Assigned after super.onCreate returns, so it replaces whatever value the base class
        // holds at that point; the log line above prints the earlier value.
        mShownFragmentType = USILModule.USIL_SHOW_FOLDERS;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.d(TAG, "onCreateOptionsMenu: mShownFragmentType=" + mShownFragmentType);

        // clear removes every item in the menu, including items added by the activity or other
        // fragments.
        menu.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        Log.d(TAG, "onPrepareOptionsMenu: mShownFragmentType=" + mShownFragmentType);

        menu.clear();
    }

    @Override
    protected void processFolderClick(String classificationId)
    {
        // Only whether any child rows come back matters here; their contents are not read.
        ArrayList<ContentValues> al = new ClassificationsTable(mSmartActivity,
                mModuleConfigData.mboId).getContentsByParentId(classificationId,
                "numericCode");

        // Sets the activity's static analytics flag before either kind of screen is launched.
        SmartModuleActivity.setLogAnalyticsEvent(true);

        // a folder with children opens another folders level, otherwise the source list is shown
        if (al != null && al.size() > 0) {
            Log.d(TAG, "processFolderClick: Folder: id=" + classificationId);

            USILFoldersViewModule usilFoldersModule = USILFoldersViewModule.newInstance(
                    mModuleConfigData, classificationId, null, mFoldersViewListener);

            mSmartActivity.launchModuleContainer(usilFoldersModule, true);
        } else {
            Log.d(TAG, "processFolderClick: List: id=" + classificationId);

            // The source list opens for the clicked classification with no preselected item, and
            // is added to the back stack so Back returns to this folder level.
            relaunchUSILFoldersModule(USILModule.USIL_SHOW_SOURCE_LIST, null, mSelectedMboId, classificationId, true);
        }
    }

    private void relaunchUSILFoldersModule(String fragmentType, String selItemGuid, String mboId, String classificationId, boolean addToBackStack)
    {
        Log.d(TAG, "relaunchUSILFoldersModule: fragmentType=" + fragmentType + ", guid=" + selItemGuid);
        USILModule usilModule = USILModule.newInstance(fragmentType, selItemGuid, mboId, classificationId);

        mSmartActivity.launchModuleContainer(usilModule, addToBackStack);
    }
}
