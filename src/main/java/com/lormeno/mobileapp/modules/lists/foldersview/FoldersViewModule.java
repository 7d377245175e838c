/*
 * Shows one level of a folder tree. It places a FoldersViewFragment for the current parent id into
 * view_content and handles folder clicks coming from it. A click looks up the clicked
 * classification's children. With children, a new instance of this module is launched one level
 * down; without them, the click opens a photo gallery or a list content module, depending on the
 * module's data type. Analytics tracking uses the category name of the current parent when one is
 * known.
 */
package com.lormeno.mobileapp.modules.lists.foldersview;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.lormeno.mobileapp.modules.lists.photogallery.PhotoGalleryModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class FoldersViewModule extends SmartModuleBase implements FoldersListFragmentBase.OnFoldersViewClickListener {
	//=================================
	// Constants
	//=================================
    private static final String TAG = FoldersViewModule.class.getSimpleName();

    //=================================
    // Member Variables
    //=================================
    protected String mParentId = null;                     // current parent ID
    /**
     * Set through init together with the parent id; it is not passed on to the fragment.
     */
    protected String mGrandParentId = null;
	
	//=========================================
	// Instantiation
	//=========================================
	public static FoldersViewModule newInstance(ConfigJsonModuleData moduleConfigData, String parentId, String grandParentId) {
		
		Log.d(TAG, "newInstance: ");
		
		FoldersViewModule self = new FoldersViewModule();

        // init assigns the config and ids straight to fields rather than through fragment
        // arguments.
        self.init(moduleConfigData, parentId, grandParentId);
		
		return self;
	}
	
	protected void init(ConfigJsonModuleData moduleConfigData, String parentId, String grandParentId) {
		mModuleConfigData = moduleConfigData;
		mParentId = parentId;
        mGrandParentId = grandParentId;
	}

	//==========================================
	// Lifecycle Management
	//==========================================	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d(TAG, "onCreateView");

    	super.onCreateView(inflater, container, savedInstanceState);

    	// createContainerView returns the view it is given, so this returns null once the fragment
    	// has been placed.
    	return createContainerView(null);
    }

    @Override
    public View createContainerView(View container) {    	
    	Log.d(TAG, "createContainerView: mSmartActivity=" + mSmartActivity);

        // Reads the config set by init, so init must run before the view is created.
        String mboId =  mModuleConfigData.mboId;

        Log.d(TAG, String.format("createContainerView: mboId=%s, parentId1=%s", mboId, mParentId));

        // Only mParentId reaches the fragment, as its parent id.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, FoldersViewFragment.newInstance(mboId, mParentId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        return container;
    }

    @Override
    protected String analyticsTracker() {
        ClassificationsTable classificationTable = new ClassificationsTable(mSmartActivity, mModuleConfigData.mboId);
        // With no category name for mParentId, the plain display name is tracked. Otherwise the
        // display name is formatted together with "Category:" plus the name, e.g.
        // "Category:Sports".
        String categoryName = classificationTable.getCategoryNameFromId(mParentId);
        String moduleTracker;
        if (categoryName == null) moduleTracker = mModuleConfigData.displayName;
        else moduleTracker = analyticsFormatter(mModuleConfigData.displayName, "Category:" + categoryName);
        return moduleTracker;
    }

    //=========================================
    // Listener callback
    //=========================================
	@Override
	public void onFoldersViewItemClick(int position, String classificationId, String parentId) {
        Log.d(TAG, "onFoldersViewItemClick: pos=" + position + ", id=" + classificationId + ", parentId=" + parentId);

        processFolderClick(classificationId);
	}

    //=========================================
    // Event Handlers
    //=========================================
    protected void processFolderClick(String classificationId) {

        // check for classification items
        ClassificationsTable cTable = new ClassificationsTable(mSmartActivity, mModuleConfigData.mboId);
        // Children of the clicked classification, ordered by numericCode; a null or empty result
        // marks it as a leaf.
        ArrayList<ContentValues> al = cTable.getContentsByParentId(classificationId, "numericCode");

        // The analytics flag is raised on every click path before a module is launched.
        SmartModuleActivity.setLogAnalyticsEvent(true);

        if ((al != null) && (al.size() > 0)) {

            Log.d(TAG, "processFolderClick: Folder: id=" + classificationId);
            // Descends one level: the clicked id becomes the new parent id and the grandparent id
            // is left null.
            FoldersViewModule foldersModule = newInstance(mModuleConfigData, classificationId, null);

            mSmartActivity.launchModuleContainer(foldersModule, true);

        } else if (mModuleConfigData.dataType.contains("PhotoGalleryListModule")) {

            // A leaf in a module whose dataType contains "PhotoGalleryListModule" opens the
            // gallery for the clicked id.
            Log.d(TAG, "processFolderClick: PG: id=" + classificationId);
            PhotoGalleryModule galleryListModule = PhotoGalleryModule.newInstance(mModuleConfigData, classificationId);

            mSmartActivity.launchModuleContainer(galleryListModule, true);

        } else {

            // Any other leaf opens a list content module for the clicked id.
            Log.d(TAG, "processFolderClick: List: id=" + classificationId);
            ListContentModule listModule = ListContentModule.newInstance(mModuleConfigData, classificationId);

            mSmartActivity.launchModuleContainer(listModule, true);
        }
    }
}
