/*
 * Maps a view name to a fragment, swaps it into the activity's content area and refreshes the
 * options menu. It also maps a view name to that view's config block. An instance holds the
 * activity, the DCM config and the mbo id, and reads the DCM type from the config when it is
 * built. Both methods go through ViewType.valueOf, so names must match an enum constant exactly.
 * An unknown name throws IllegalArgumentException and null throws NullPointerException. editView
 * and cropView are constants but reach the default branch in both switches.
 */
package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.DCMDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.DCMEmptyViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.DCMInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.lormeno.mobileapp.modules.lists.foldersview.FoldersViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMListViewFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class FlexViewLauncher {


    /**
     * Each string equals the name of a ViewType constant, so callers can pass these strings
     * straight to launchView and generateViewData.
     */
    public static final String EMPTY_LIST_VIEW = "emptyListView";
    public static final String DETAIL_VIEW = "detailView";
    public static final String LIST_VIEW = "listView";
    public static final String INPUT_VIEW = "inputView";
    public static final String FOLDER_VIEW = "foldersView";
    public static final String ITEM_SELECT_VIEW = "itemSelectView";
    public static final String OVERLAY_VIEW = "overlayView";
    public static final String EDIT_VIEW = "editView";
    public static final String CROP_VIEW = "cropView";

    private String mMboId;
    private String mDCMType;

    private SmartActivityBase mSmartActivity;
    private ConfigJsonDCMData mConfigJsonDCMData;

    public enum ViewType {
        listView,
        detailView,
        emptyListView,
        inputView,
        itemSelectView,
        foldersView,
        overlayView,
        editView,
        cropView;
    }

    /**
     * The DCM type is read here, so configJsonDCMData and its dcmOptions must be non-null before
     * any view is launched.
     */
    public FlexViewLauncher(SmartActivityBase smartActivity, ConfigJsonDCMData configJsonDCMData, String mboId) {
        mSmartActivity = smartActivity;
        mConfigJsonDCMData = configJsonDCMData;
        mMboId = mboId;
        mDCMType = mConfigJsonDCMData.dcmOptions.mDCMType;
    }


    public void launchView(String viewName, String guid, String classificationId) {

        DebugLog.d(
                "viewName=" + viewName,
                "mboId=" + mMboId,
                "guid=" + guid,
                "classificationId=" + classificationId,
                "mDCMType=" + mDCMType);


        Fragment fragment = null;
        // Filters are reset before the switch. A launch that builds no fragment, such as editView
        // or cropView, still resets filters and invalidates the menu.
        ModuleUtilities.resetFilterOptions(mSmartActivity);

        switch (ViewType.valueOf(viewName)) {
            case listView:
                DebugLog.d("launchView: List View");
                // Marking is on only when mHasMark is exactly 1; 0 or any other value turns it
                // off.
                boolean withMark = mConfigJsonDCMData.dcmOptions.mHasMark == 1;
                fragment = DCMListViewFragment.newInstance(mMboId, classificationId, withMark, viewName);
                break;
            case detailView:
                fragment = DCMDetailViewFragment.newInstance(mMboId, guid, classificationId);
                break;
            case emptyListView:
                // The literal is on the left, so a null mDCMType selects DCMEmptyViewFragment
                // rather than throwing.
                if ( "AugmentedReality".equals(mDCMType)) {
                    fragment = OverlayViewFragment.newInstance(mMboId, OverlayViewFragment.MODE_EMPTY_LIST);
                } else {
                    fragment = DCMEmptyViewFragment.newInstance(mMboId, classificationId);
                }
                break;
            case inputView:
                fragment = DCMInputViewFragment.newInstance(mMboId, guid, classificationId);
                break;
            case itemSelectView:
                // The list fragment is reused with marking forced off, and it receives viewName,
                // which here is itemSelectView rather than listView.
                fragment = DCMListViewFragment.newInstance(mMboId, classificationId, false, viewName);
                break;
            case foldersView:
                // With a null classificationId the config's root node is used. A given id, such as
                // "42", is passed through unchanged.
                String rootNodeId = classificationId == null ? mConfigJsonDCMData.generalData.mRootNodeId : classificationId;
                fragment = FoldersViewFragment.newInstance(mMboId, rootNodeId);
                break;
            case overlayView:
                fragment = OverlayViewFragment.newInstance(mMboId, OverlayViewFragment.MODE_OVERLAY);
                break;
            default:
                break;
        }

        if (fragment != null) {
            // The fragment is only replaced when one was built; otherwise the current content
            // stays.
            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        }

        // Runs on every launch, so the menu is rebuilt for the new view even when no fragment
        // changed.
        mSmartActivity.supportInvalidateOptionsMenu();
    }



    /**
     * Returns null for overlayView, editView and cropView, and for any view whose config field is
     * null; callers must check for null.
     */
    public static ConfigJsonGeneralViewData generateViewData(ConfigJsonDCMData configJsonDCMData, String shownFragment) {

        ConfigJsonGeneralViewData generalViewData = null;

        switch (FlexViewLauncher.ViewType.valueOf(shownFragment)) {
            case emptyListView:
                generalViewData = configJsonDCMData.views.mEmptyListViewConfigData;
                break;
            case listView:
                generalViewData = configJsonDCMData.views.mListViewConfigData;
                break;
            case detailView:
                generalViewData = configJsonDCMData.views.mDetailViewConfigData;
                break;
            case inputView:
                generalViewData = configJsonDCMData.views.mInputViewConfigData;
                break;
            case foldersView:
                generalViewData = configJsonDCMData.views.mFoldersViewConfigData;
                break;
            case itemSelectView:
                generalViewData = configJsonDCMData.views.mSourceListConfigData;
                break;
            default:
                break;
        }

        return generalViewData;
    }

}
