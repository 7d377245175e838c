/*
 * Hosts a photo gallery inside a list module and picks which child screen fills the content area:
 * a single-photo detail view, a folders or classification menu, or the photo list. Detail
 * instances carry the selected photo guid in their arguments, while list instances get their
 * module config and classification id through init. Photo and folder clicks do not change this
 * instance; each one launches a new PhotoGalleryModule or FoldersViewModule through the activity.
 * The options menu offers a camera entry and a refresh entry, and the camera entry opens the
 * capture fragment over the whole module layout.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.lists.foldersview.FoldersViewModule;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class PhotoGalleryModule extends SmartListModuleBase implements PGListFragment.OnPhotoGalleryContentClickListener,
        FoldersListFragmentBase.OnFoldersViewClickListener {
    /**
     * Fragment manager tags for the child list and detail fragments this module puts into
     * view_content.
     */
    public static final String PGListFragmentTag = "PGListFragment";
    public static final String PGDetailFragmentTag = "PGDetailFragment";

    /**
     * View config parsed from the module JSON's "photoGalleryDetailView" entry in onCreate;
     * createContainerView reads its first child's column name as the image URL column.
     */
    private ConfigJsonGeneralViewData mGeneralViewConfigData;
    /**
     * Classification whose photos are listed; it comes from init or the "key_classification_id"
     * argument and is passed on to child fragments and to new instances.
     */
    private String mClassificationId;

    /**
     * Set true in onResume and false in onPause; onPrepareOptionsMenu uses it to show or hide the
     * camera icon.
     */
    private boolean mShowCameraIcon = true;


    public static PhotoGalleryModule newInstance (){
        return new PhotoGalleryModule();
    }

    /**
     * Builds a detail instance: the guid under "key_guid" makes createContainerView show
     * PGDetailFragment, and onPrepareOptionsMenu hides refresh and camera.
     */
    public static PhotoGalleryModule newInstance(String selectedItemGuid, String mboId, String classificationId){
        PhotoGalleryModule
                frag = new PhotoGalleryModule();
        Bundle args = new Bundle();
        args.putString("key_guid", selectedItemGuid);
        args.putString("key_mboId", mboId);
        args.putString("key_classification_id", classificationId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds a list instance for one classification, with the config stored directly on the fields
     * rather than in arguments.
     */
    public static PhotoGalleryModule newInstance( ConfigJsonModuleData configData, String classificationId) {
        PhotoGalleryModule self = new PhotoGalleryModule();
        self.init( configData, classificationId);
        return self;
    }

    /**
     * Folders view is switched off so createContainerView goes past the folders branch to the
     * class menu or the photo list.
     */
    private void init( ConfigJsonModuleData configData, String classificationId) {
        mModuleConfigData = configData;
        mClassificationId = classificationId;

        // Disable Folders View
        setAllowFoldersView(false);
    }

    @Override
    public void onAttach(Activity activity) {
        DebugLog.d();
        super.onAttach(activity);

        // reset selected to null to display list module fragment
        resetSelectedItemGuid();

        mSmartLocation.setLocationConstants();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d();
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("key_guid")) {
                setSelectedItemGuid( args.getString("key_guid"));
            }
            if (args.containsKey("key_classification_id")) {
                mClassificationId = args.getString("key_classification_id");
            }
        }
        // Must run before createContainerView, which reads mChildDataArr[0] and so needs at least
        // one child in this view config.
        mGeneralViewConfigData = MCDConfigJsonParser.parseMcdViewConfigFromModuleJO( mModuleConfigJO, "photoGalleryDetailView");
    }

    @Override
    protected View createContainerView(View container) {
        DebugLog.d();

        String contentUrl = mGeneralConfigJsonData.mSourceURL;
        String configUrl = mModuleConfigData.configUrl;
        String photoImageUrlCol = mGeneralViewConfigData.mChildDataArr[0].mBaseData.mColName;

        // Determine if detail view or list view
        if((AppUtility.isValidString(mSelectedItemGuid))) {
            ModuleUtilities.replaceFragment( mSmartActivity, R.id.view_content,
                    PGDetailFragment.newInstance(mSelectedMboId, contentUrl, mSelectedItemGuid, photoImageUrlCol, mClassificationId),
                    PGDetailFragmentTag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        } else if (isFoldersView()) {
            DebugLog.d("Folder: mSelListItemGuid=" + mSelectedItemGuid);
            launchFoldersView(false);
        } else
            if (hasClassesMenu()) {
                DebugLog.d("ClassMenu: mSelListItemGuid=" + mSelectedItemGuid);
                launchClassesMenuList(false);
            } else {
            DebugLog.d("mSelListItemGuid=" + mSelectedItemGuid,
                    "mClassificationId=" + mClassificationId);
            ModuleUtilities.replaceFragment( mSmartActivity, R.id.view_content,
                    PGListFragment.newInstance(mSelectedMboId, contentUrl, configUrl, mClassificationId, photoImageUrlCol),
                    PGListFragmentTag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        }
        return container;
    }

    @Override
    public void onResume() {
        DebugLog.d();
        super.onResume();
        mShowCameraIcon = true;
    }

    @Override
    public void onPause() {
        DebugLog.d();
        super.onPause();
        mShowCameraIcon = false;
    }

    @Override
    public void onDestroy() {
        DebugLog.d();
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.d();
        // Clearing first means each rebuild of the menu starts from an empty item list.
        mSmartOptionsMenu.clearMenu();

        // Icons in Title bar
        // If Photo Upload is disabled dont show Camera icon in Title bar.
        if (mGeneralConfigJsonData != null) {
            // Upload counts as enabled only when mUploadDisabled is exactly 0; if the general
            // config is null the camera item is left out, but refresh is still added.
            if (mGeneralConfigJsonData.mUploadDisabled == 0) {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.PGCamera);
            }
        }

        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DebugLog.d();
        super.onPrepareOptionsMenu(menu);

        // hide/show camera icon
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_pg_camera, mShowCameraIcon);

        // hide Refresh Menu Item and Camera icon in detail view
        Bundle args = getArguments();
        // Only detail instances carry "key_guid", so these hide calls run after, and override, the
        // mShowCameraIcon setting above.
        if(args != null) {
            if (args.containsKey("key_guid")) {
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refresh, false);
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_pg_camera, false);
            }
        }
    }

    /**
     * Called when the user selects an item from the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The camera fragment replaces module_layout rather than view_content and goes on the back
        // stack, so Back returns to the gallery; this branch always reports the item as handled.
        if (item.getItemId() == R.id.options_menu_item_pg_camera) {
            SmartModuleActivity moduleActivity = (SmartModuleActivity) mSmartActivity;
            moduleActivity.startAnalyticsTracking(analyticsFormatter(mModuleConfigData.displayName, "PhotoCaptureView"));

            PGCameraFragment camFrag = PGCameraFragment.newInstance(mModuleConfigData.mboId,
                    mModuleConfigJO.toString(), mGeneralConfigJsonData.mUploadURL);

            ModuleUtilities.replaceFragment( mSmartActivity, R.id.module_layout,
                    camFrag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    //
    // OnPhotoGalleryContentClickListener - Handle clicking on individual item in PhotoGallery List
    //
    @Override
    public void onPhotoGalleryItemClick(int position, String mboId, String guid, String columnName) {
        DebugLog.d("position=" + position, "mboId=" + mboId, "guid=" + guid);

        // A click on the photo already shown does nothing; guid must be non-null or equals throws.
        if(guid.equals(mSelectedItemGuid)){
            return;
        }
        // Log Analytics event Inside App - since the item was clicked.
        SmartModuleActivity.setLogAnalyticsEvent(true);

        // Launch detail photo view
        boolean addToBackStack = true;
        // In portrait each opened photo gets a back stack entry. In landscape only the first does:
        // with photo A's detail showing, clicking B sets addToBackStack false, so Back skips A and
        // goes straight to the list.
        if(AppUtility.isLandscapeMode(mSmartActivity)){
            // don't add to backstack if already in detail view
            if(mSelectedItemGuid == null){
                addToBackStack = true;
            }else{
                addToBackStack = false;
            }
        }

        PhotoGalleryModule pgModule = PhotoGalleryModule.newInstance(guid, mboId, mClassificationId);
        mSmartActivity.launchModuleContainer( pgModule, addToBackStack);
    }

    @Override
    public void onOptionsItemRefreshSelected() {
        // force refresh, by launch a new instance.
        mSmartActivity.setNeedsContentUpdate(true);
        mSmartActivity.launchModuleContainer( PhotoGalleryModule.newInstance(), true );
        mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
    }

    //
    // Implement the OnFoldersViewClickListener
    // classification menu list selection
    @Override
    public void onFoldersViewItemClick(int position, String id, String parentId) {
        DebugLog.d("pos="+position, "id="+id, "parentId="+parentId);
        // get all classifications at this 'level-parentId' so we can check if folders or page leaf
        // if folders... newInstance() with foldersView
        // if page leaf... newInstance() with list
        ClassificationsTable classesTable = new ClassificationsTable( mSmartActivity, mModuleConfigData.mboId);
        // Looks up the classifications whose parent is the clicked id, passing "numericCode" to
        // the query.
        ArrayList<ContentValues> al = classesTable.getContentsByParentId(id, "numericCode");

        SmartModuleActivity.setLogAnalyticsEvent(true);

        // Launch gallery folders or photo gallery list view
        if (al != null && al.size() > 0) {
            // if folders
            DebugLog.d("folders: "+al.size());
            FoldersViewModule foldersModule = FoldersViewModule.newInstance(mModuleConfigData, id, null);
            mSmartActivity.launchModuleContainer(foldersModule, true);

        } else {
            // if page leaf
            DebugLog.d("PG Leaf: ");
            PhotoGalleryModule galleryListModule = PhotoGalleryModule.newInstance(mModuleConfigData, id);
            mSmartActivity.launchModuleContainer( galleryListModule, true );

        }
    }
}
