/*
 * Hosts a list-style module and decides what fills its content area: an item detail view, a
 * folders view, a classes menu or the plain list. It handles clicks from the list, classes-menu,
 * classed-list and folders fragments by opening new module instances, which are usually pushed on
 * the back stack, so drilling down stacks modules. The selected item guid is the state these paths
 * share. It is read from the arguments in onCreate, chooses between detail and list in
 * createContainerView, and switches the options menu between item actions and list actions.
 */
package com.lormeno.mobileapp.modules.lists.listcontent;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.lists.classesmenu.ClassedListFragment;
import com.lormeno.mobileapp.modules.lists.classesmenu.ClassesMenuFragment;
import com.lormeno.mobileapp.modules.lists.foldersview.FoldersViewModule;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class ListContentModule
	extends SmartListModuleBase
	implements
		ListContentFragment.OnListContentClickListener,
		ClassesMenuFragment.OnClassesMenuClickListener,
		ClassedListFragment.OnClassedListClickListener,
		FoldersListFragmentBase.OnFoldersViewClickListener
{
	private static final String TAG = ListContentModule.class.getSimpleName();

	//-------------------------- Static Instance Methods ----------------------------
	
	protected String getContentUrl()
	{
		// The source URL from the general config data wins; the module's own content URL is used
		// only when that source URL is null.
		return (mConfigJsonData.generalData.mSourceURL != null ? mConfigJsonData.generalData.mSourceURL : mModuleConfigData.contentUrl);
	}
	
	/**
	 * Builds a module for one item. The guid goes into the arguments, and onCreate copies it into
	 * mSelectedItemGuid, so createContainerView then shows the detail view.
	 */
	public static ListContentModule newInstance(String dataTableGuid, String mboId)
	{
		Log.d(TAG, "newInstance: dataTableGuid=" + dataTableGuid);
		Bundle args = new Bundle();
		args.putString("key_guid", dataTableGuid);
		args.putString("key_mboId", mboId);
		
		ListContentModule self = new ListContentModule();
		self.setArguments(args);
		self.setAllowFoldersView(false);
		return self;
	}
	
	/**
	 * Builds a module for one classification without setting an arguments Bundle. Because
	 * getArguments() then stays null, onResume resets the selected item guid and the module shows
	 * a list.
	 */
	public static ListContentModule newInstance(ConfigJsonModuleData configData, String classificationId)
	{
		Log.d(TAG, "newInstance: classificationId=" + classificationId);
		
		ListContentModule self = new ListContentModule();
		self.init(configData, classificationId);
		self.setAllowFoldersView(false);
		return self;
	}
	
	//-------------------------- Private Instance Methods ----------------------------
	
    private void init(ConfigJsonModuleData configData, String classificationId)
    {
    	mModuleConfigData = configData;
    	mSLClassificationId = classificationId;		// for Classes menu
    }
	
    //----------------------- UI Methods ---------------------------
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	Log.d(TAG, "onCreateOptionsMenu: mSelectedItemGuid=" + mSelectedItemGuid);
    	// The menu is rebuilt on every call and has two modes, keyed on mSelectedItemGuid. With a
    	// customAlert config and no selection it gets location, alert prefs, search and refine
    	// when enabled, then refresh. With a selected item and a manual alert type it gets
    	// location, the per-item alert toggle, bookmark when bookmarks were found, and share.
    	mSmartOptionsMenu.clearMenu();
    	mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.LocationMap);

    	if (mModuleConfigJO != null && mModuleConfigJO.has("customAlert"))
    	{
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mModuleConfigData.mboId);

    		if (mSelectedItemGuid == null)
    		{
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertPrefs);
    		}
            else if (customAlertPrefs.getType().equals("manual"))
            {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertManualToggle);
            }
    	}

    	if (mSelectedItemGuid == null)
    	{
            if (mSmartOptionsMenu.enableSearchItem(mModuleConfigData.mboId))
            {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.SearchMenuItem);
            }

            if (mSmartOptionsMenu.enableRefineItem(mModuleConfigData.mboId))
            {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefineMenuItem);
            }
    	}
    	
    	Log.d(TAG, "refreshListFragment: mBookMarksFound: " + sBookMarksFound);
    	if (mSelectedItemGuid != null)
    	{
    		if (sBookMarksFound)
    		{
    			mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.BookmarkMenuItem);
    		}
    		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Share);
    	}
    	
    	if (mSelectedItemGuid == null)
    	{
    		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
    	}
		
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
	public void onPrepareOptionsMenu(Menu menu)
	{
    	// Icons are set here rather than when the menu is created, so they match the current alert
    	// state each time the menu is prepared.
    	AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_location_settings, false);
    	
    	if (menu.findItem(R.id.options_menu_item_alert_prefs) != null)
    	{
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mModuleConfigData.mboId);

    		// The list-level alert icon shows as on when at least one alert time is configured for
    		// this object, and as off when that list is empty.
    		if (customAlertPrefs.getAlertTimesInSecs().size() > 0)
        	{
    			menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_on);
        	}
        	else
        	{
        		menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_off);
        	}
    	}
    	
    	if (menu.findItem(R.id.options_menu_item_alert_item_toggle) != null)
    	{
    		CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
    		// The item toggle icon shows whether this exact object id and item guid pair has an
    		// active alert.
    		boolean activeAlert = mgr.isActiveAlert(mModuleConfigData.mboId, mSelectedItemGuid);
    		
    		if (activeAlert)
    		{
             	menu.findItem(R.id.options_menu_item_alert_item_toggle).setIcon(R.drawable.icon_alert_item_on);
    		}
    		else
    		{
    			menu.findItem(R.id.options_menu_item_alert_item_toggle).setIcon(R.drawable.icon_alert_item_off);
    		}
    	}
    	
    	super.onPrepareOptionsMenu(menu);
	}    
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Tapping the toggle flips the item's manual alert on or off; every item, this one
		// included, is still passed on to the superclass.
		if (item.getItemId() == R.id.options_menu_item_alert_item_toggle)
		{
    		CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
			boolean activeAlert = mgr.isActiveAlert(mModuleConfigData.mboId, mSelectedItemGuid);
			Log.d(TAG, "onOptionsItemSelected: activeAlert=" + activeAlert);
			
			if (activeAlert)
			{
				CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mModuleConfigData.mboId, mSelectedItemGuid, false);
			}
			else
			{
                CustomAlertNotifyService.addManualAlert(mSmartActivity, mModuleConfigData.mboId, mSelectedItemGuid, false);
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/* Lifecycle Methods */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mSmartActionBar.requestShow();
		
		Bundle args = getArguments();
		// Only the item factory sets key_guid; without it, mSelectedItemGuid is left as it was.
		if (args != null && args.containsKey("key_guid"))
		{
			mSelectedItemGuid = args.getString("key_guid");
		}
	}
	
	@Override
    public void onResume()
	{
		super.onResume();
		// Modules built from config data carry no arguments, so coming back to one clears any
		// selection left over from an earlier item click.
		if (getArguments() == null)
		{
			resetSelectedItemGuid();
		}
	}
	
	@Override
	protected View createContainerView(View container)
	{
		String contentUrl = getContentUrl();
		
		Log.d(TAG, "createContainerView: List: mSelectedItemGuid=" + mSelectedItemGuid);
		
		// The order of choice is: a valid selected guid shows the detail view; otherwise the
		// folders view, then the classes menu, then the plain list. Content goes into
		// R.id.view_content, and the passed container is returned unchanged.
		if (AppUtility.isValidString(mSelectedItemGuid))
		{
			ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, 
					SmartDetailViewFragment.newInstance(mSelectedMboId, mSelectedItemGuid, contentUrl), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		}
		else
		{
			if (isFoldersView())		// has FoldersViewFragment
			{
				Log.d(TAG, "createContainerView: Folder: mSelListItemGuid=" + mSelectedItemGuid);
				launchFoldersView(false);
			}
			else if (hasClassesMenu())
			{
				Log.d(TAG, "createContainerView: ClassMenu: mSelectedItemGuid=" + mSelectedItemGuid);
				launchClassesMenuList(false);
			}
			else
			{
				ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, 
						ListContentFragment.newInstance(mSelectedMboId, contentUrl, mSLClassificationId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
			}
		}
		
		return container;
	}
	
	/*
		Fragment click events from ListContentFragment
	 */
	@Override
	public void onListContentItemClick(int position, String mboId, String dataTableGuid)
	{
		Log.d(TAG, "onListContentItemClick: position=" + position + ", mboId=" + mboId + ", guid=" + dataTableGuid + ", mSelectedItemGuid=" + mSelectedItemGuid);
		
		// Tapping the item that is already selected does nothing. Otherwise a new module opens for
		// that item. In landscape a non-null guid makes addToBackStack false, so the new detail
		// replaces the current one instead of stacking.
		if (!dataTableGuid.equals(mSelectedItemGuid))
		{
			SmartModuleActivity.setLogAnalyticsEvent(true);
			boolean addToBackStack = true;
			if (AppUtility.isLandscapeMode(mSmartActivity))
			{
				addToBackStack = (dataTableGuid == null ? true : false);
			}

			FragmentBase frag = getModuleFragment(dataTableGuid, mboId);
			mSmartActivity.launchModuleContainer(frag, addToBackStack);
		}
	}

	// used for subclass override
	protected FragmentBase getModuleFragment(String itemGuid, String mboId)
	{
		// Subclasses can override this to open a different module type; here it builds an
		// item-mode ListContentModule through the guid factory.
		return newInstance(itemGuid, mboId);
	}
	
	/*
		Fragment click events from ClassesMenuFragment
	 */
	@Override
	public void onClassesMenuButtonClick(int position, String classificationId)
	{
		Log.d(TAG, "onClassesMenuItemClick: position=" + position + ", classificationId=" + classificationId);
	
		// Choosing the current classification again is ignored. The new id is stored before the
		// ClassedListFragment is built, so later comparisons use it.
		if (!classificationId.equals(mSLClassificationId))
		{
			Log.d(TAG, "onClassesMenuItemClick: mClassificationIdForList="+ mSLClassificationId );
			mSLClassificationId = classificationId;
			String mboId = mModuleConfigData.mboId;
			String contentUrl = getContentUrl();
			ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, 
					ClassedListFragment.newInstance(mboId, contentUrl, mSLClassificationId), false);
		}
	}
	
	/* Click events from ClassedListFragment */
	@Override
	public void onClassedListItemClick(int position, String dataTableGuid)
	{
		if (!dataTableGuid.equals(mSelectedItemGuid))
		{
			// The guid is stored first because the new module is built from mSelectedItemGuid.
			// That module must be created before setSelectedItemGuid(null) resets this module's
			// own selection.
			mSelectedItemGuid = dataTableGuid;
			
			boolean addToBackStack = true;
			if (AppUtility.isLandscapeMode(mSmartActivity))
			{
				addToBackStack = (mSelectedItemGuid == null ? true : false);
			}
			SmartModuleActivity.setLogAnalyticsEvent(true);
			ListContentModule classesModule = newInstance(mSelectedItemGuid, mSelectedMboId);
			setSelectedItemGuid(null);
			mSmartActivity.launchModuleContainer(classesModule, addToBackStack);
		}
	}
	
	/*
		Fragment click events from FoldersViewFragment
	 */
	@Override
	public void onFoldersViewItemClick(int position, String classificationId, String parentId)	// sent from FolderViewFragment
	{
       	// determine if click item has a folder as a sub-menu
       	Log.d(TAG, "onFoldersViewItemClick: pos=" + position + ", id=" + classificationId + ", parentId=" + parentId);
       	ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mModuleConfigData.mboId);	// module mbo for Folder
		// The clicked classification's children, ordered by numericCode, decide the target. If it
		// has any children, a nested FoldersViewModule opens; if it has none, it is a leaf whose
		// records a classification-based ListContentModule lists. Both are pushed on the back
		// stack.
		ArrayList<ContentValues> contents = classificationsTable.getContentsByParentId(classificationId, "numericCode");	
		SmartModuleActivity.setLogAnalyticsEvent(true);
		
		if (contents != null && contents.size() > 0)
		{
			Log.d(TAG, "processFolderClick: folders: " + contents.size());
			FoldersViewModule foldersModule = FoldersViewModule.newInstance(mModuleConfigData, classificationId, null);
			mSmartActivity.launchModuleContainer(foldersModule, true);
		}
		else	// should be a leaf folder (classification with data records)
		{
			Log.d(TAG, "processFolderClick: Leaf: ");
			ListContentModule listModule = newInstance(mModuleConfigData, classificationId);	// use classification id
			mSmartActivity.launchModuleContainer(listModule, true);
		}
	}
	
}
