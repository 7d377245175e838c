/*
 * Shows a module's content by placing a SmartDetailViewFragment into the activity's view_content
 * area. The fragment is tagged with the module's mboId so it can be found again later.
 * onCreateView sets up the action bar and then calls createContainerView, which builds the tag and
 * swaps the fragment in. The menu offers Refresh and Share, and Refresh runs
 * reloadCustomPageModule, which reuses the tagged fragment when a tag exists and otherwise
 * launches a fresh module.
 */
package com.lormeno.mobileapp.modules.custompage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class CustomPageModule extends SmartModuleBase
{
	/**
	 * The %s receives the mboId, so mboId "42" gives the tag "CustomPageModule_mboId42".
	 */
	private static final String DetailViewFragmentTagFormat = "CustomPageModule_mboId%s";
	
	/**
	 * Set in createContainerView; while it is still null, reloadCustomPageModule takes the
	 * relaunch branch.
	 */
	private String mDetailViewFragmentTag;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		mSmartActionBar.requestShow();
		// Clearing first means each call appends only Refresh and then Share before the base class
		// handles the menu.
		mSmartOptionsMenu.clearMenu();
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Share);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	protected void reloadCustomPageModule()
	{
		// The activity is flagged for a content update before either branch runs.
		mSmartActivity.setNeedsContentUpdate(true);
		
		if (AppUtility.isValidString(mDetailViewFragmentTag))
		{
			SmartDetailViewFragment detailViewFrag =  (SmartDetailViewFragment) ModuleUtilities.getFragmentByTag(mSmartActivity, mDetailViewFragmentTag);
			// The fragment may no longer be in the manager, in which case nothing is refreshed.
			if (detailViewFrag != null) detailViewFrag.checkContentForUpdate(true);
		}
		else
		{
			// With no tag yet, a new module is launched and then the top back-stack entry is
			// popped at once.
			mSmartActivity.launchModuleContainer(new CustomPageModule(), true);
			mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the list refresh id gets extra handling here; every item, refresh included, is
		// still passed to the base class.
		if (item.getItemId() == R.id.options_menu_item_list_refresh)
		{
			DebugLog.d("refresh hit");
			reloadCustomPageModule();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View createContainerView(View container) 
	{		
		String contentUrl = mConfigJsonData.generalData.mSourceURL;
		String mboId = mModuleConfigData.mboId;
		mDetailViewFragmentTag = String.format(DetailViewFragmentTagFormat, mboId);
		
		// Using the same tag here lets reloadCustomPageModule find this fragment again.
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, SmartDetailViewFragment.newInstance(mboId, null, contentUrl), mDetailViewFragmentTag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		return container;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO);
		// createContainerView returns its argument, so this module returns null and the visible
		// content lives in the fragment placed in view_content.
		View customViewContainer = createContainerView(null);
		return customViewContainer;
	}

}
