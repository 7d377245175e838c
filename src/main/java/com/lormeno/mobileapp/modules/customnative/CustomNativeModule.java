/*
 * Hosts a custom module fragment chosen by the module's mboId. onCreateView sets up the action bar
 * and then puts that fragment into R.id.view_content, and onCreateOptionsMenu shows the action bar
 * with its options menu cleared. The module returns no view of its own; its visible content is the
 * fragment it places.
 */
package com.lormeno.mobileapp.modules.customnative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.modules.ModuleFactory;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class CustomNativeModule extends SmartModuleBase {
	
	public static final String CONTAINER_VIEW_ID = "container_view_id";

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		DebugLog.d( "onCreateOptionsMenu: ");
		mSmartActionBar.requestShow();
		// Cleared before the base implementation runs, so this module adds no menu items of its
		// own.
		mSmartOptionsMenu.clearMenu();
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View createContainerView(View container) {
		Fragment fragment = null;
		String mboId = mModuleConfigData.mboId;
		// If the factory returns null, nothing is placed in view_content and the container is
		// returned unchanged.
		fragment = ModuleFactory.getCustomModule(mboId);
		if(fragment != null) { // have custom module
			Bundle bundle = fragment.getArguments();
			// The container id is added only to an existing argument bundle; a fragment without
			// arguments gets none, so it cannot read CONTAINER_VIEW_ID.
			if (bundle != null) {
				bundle.putInt(CONTAINER_VIEW_ID, R.id.view_content);	
				fragment.setArguments(bundle);
			}
			
			// set new module
			ModuleUtilities.replaceFragment(getActivity(), R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
			
		}	
		return container;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DebugLog.d("onCreateView:");
		super.onCreateView(inflater, container, savedInstanceState);
		mSmartActionBar.setupActionBar(mGeneralConfigJsonData,mModuleConfigData,mModuleConfigJO);
		DebugLog.d( "Reset Action bar..." );
				
		// The view from super.onCreateView is discarded and null is passed in, so this returns
		// null and the module adds no layout itself.
		return createContainerView(null);
	}
}
