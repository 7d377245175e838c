/*
 * Hosts a MenuListFragment in view_content for this module's mboId and acts as its click listener.
 * A clicked item's app block target id is passed to mModuleLoader. The loader answers through
 * onModuleLoaderComplete, which launches the returned fragment, or through onModuleLoaderError,
 * which shows a toast.
 */
package com.lormeno.mobileapp.modules.lists.menulist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class MenuListModule extends SmartListModuleBase
        implements MenuListFragment.OnMenuListClickListener
{
    public static MenuListModule newInstance()
    {
        return new MenuListModule();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreateOptionsMenu()", menu, inflater, "---");

        // The action bar is shown and earlier menu items are cleared before the superclass handles
        // the menu.
        mSmartActionBar.requestShow();
        mSmartOptionsMenu.clearMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected View createContainerView(View contentView)
    {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "createContainerView()", contentView, mModuleConfigData, "---");

        // Any fragment already in view_content is replaced. The content view itself is returned
        // unchanged.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, MenuListFragment.newInstance(mModuleConfigData.mboId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        return contentView;
    }
    
    @Override
    protected String analyticsTracker()
    {
    	if (DebugLog.isInDebugMode()) DebugLog.v("+++", "analyticsTracker()", "---");

    	// The analytics label is the module's display name from its config.
    	return mModuleConfigData.displayName;
    }

    @Override
    public void onMenuListItemClick(int position, ConfigJsonChildData childData)
    {
    	if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onMenuListItemClick)", position, childData, "---");

    	// Items without a target are only logged. A target whose id fails isValidString is
    	// silently ignored.
    	if (childData.mAppBlockTarget == null)
    	{
    		DebugLog.d("onMenuListItemClick: appBlockConfigData is null");
    	}
        else if (AppUtility.isValidString(childData.mAppBlockTarget.id))
        {
            mModuleLoader.start(childData.mAppBlockTarget.id, false);
        }
    }
    
    @Override
	public void onModuleLoaderComplete(Fragment fragment) {
    	if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onModuleLoaderComplete()", fragment, "---");

    	// The analytics flag is set before the null check, so it is raised even when no fragment
    	// is launched.
    	SmartModuleActivity.setLogAnalyticsEvent(true);
		if (fragment != null) {
			mSmartActivity.launchModuleContainer(fragment, true);	
		}
	}

	@Override
	public void onModuleLoaderError(String errorMsg) {
    	if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onModuleLoaderError()", errorMsg, "---");

		Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT).show();
	}
}
