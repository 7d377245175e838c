/*
 * Shows a web page by placing a CustomTextFragment in the activity's view_content area and driving
 * that fragment's WebView from the options menu. onCreate settles two values, whether Back and
 * Forward controls appear and which URL to show, taking each from the fragment arguments when
 * present and otherwise from the module config. createContainerView passes the URL to the fragment
 * under the same "urlToload" key the fragment reads. On each menu selection the WebView is looked
 * up by its generic_webpage id.
 */
package com.lormeno.mobileapp.modules.customtext;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

@SuppressLint("SetJavaScriptEnabled")
public class CustomTextModule extends SmartModuleBase
{	
	/**
	 * Compared case-insensitively with the config's hasWebControls text, so "TRUE" or "True" also
	 * turn the controls on.
	 */
	public static final String TRUE = "true";

	private static final String TAG = CustomTextModule.class.getSimpleName();

	/**
	 * Whether the back and forward web controls are shown; taken from the arguments or the module config.
	 */
	private boolean mHasWebControls;

	/**
	 * The URL to load in the web view
	 */
	private String mUrl;

	/**
	 * WebView instance that shows the web content.
	 */
	private WebView ctWebView = null;
	
	/**
	 * Without arguments, onCreate takes both values from the module config.
	 */
	public static CustomTextModule newInstance()
	{
		Log.d(TAG, "New Instance of CustomTextModule");
		return new CustomTextModule();
	}

	public static CustomTextModule newInstance(boolean hasWebControls, String url)
	{
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreate and in CustomTextFragment.
		args.putBoolean("key_has_web_controls", hasWebControls);
		args.putString("urlToload", url);
		CustomTextModule frag = new CustomTextModule();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Bundle args = getArguments();
		
		// Each value is chosen separately, so arguments holding only "urlToload" still take the
		// controls setting from the config.
		if ( args != null )
		{
			// If the fragment was created with arguments, get them
			if ( args.containsKey("key_has_web_controls") )
				mHasWebControls = args.getBoolean("key_has_web_controls");
			else
				mHasWebControls = mModuleConfigData.hasWebControls.equalsIgnoreCase(TRUE);
			
			if ( args.containsKey("urlToload") )
				mUrl = args.getString("urlToload");
			else
				mUrl = mModuleConfigData.websiteUrl;
		}
		else
		{
			mHasWebControls = mModuleConfigData.hasWebControls.equalsIgnoreCase(TRUE);
			mUrl = mModuleConfigData.websiteUrl;
		}
		
		if ( DebugLog.isInDebugMode() )
		{
			DebugLog.d("args", args);
			DebugLog.d("mHasWebControls", mHasWebControls);
			DebugLog.d("mUrl", mUrl);
		}
		// The base class is called only after both values are set.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		Log.d(TAG, "onCreateOptionsMenu: ");

		mSmartOptionsMenu.clearMenu();
		
		// Logs the config value, which can differ from mHasWebControls when the arguments set it.
		Log.d(TAG, "onPrepareOptionsMenu: controls: " + mModuleConfigData.hasWebControls);
		
		// With controls on, the order is Back, Refresh, Forward; without them, only Refresh is
		// added.
		if ( mHasWebControls ) mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.BackMenuItem);
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
		if ( mHasWebControls ) mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.ForwardMenuItem);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		//Create the content container
		return createContainerView(null);
	}

	@Override
	public View createContainerView(View container)
	{
		if ( DebugLog.isInDebugMode() ) DebugLog.d("+++", "createContainerView()", container, mUrl, "---");

		// Each call builds a new fragment that replaces whatever is in view_content.
		Bundle ctArgs = new Bundle();
		CustomTextFragment ctFragment = new CustomTextFragment();
		
		ctArgs.putString("urlToload", mUrl);
		ctFragment.setArguments(ctArgs);
		
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, ctFragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE ,false);
		return container;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// get reference for the web view
		ctWebView = (WebView) mSmartActivity.findViewById(R.id.generic_webpage);

		boolean handled = false;
		
		switch ( item.getItemId() )
		{
			// Both refresh ids reload the current page.
			case R.id.options_menu_item_ct_refresh:	// refresh
			case R.id.options_menu_item_list_refresh:	// the Refresh item of the menu
				ctWebView.reload();
				handled = true;
				break;
				
			case R.id.options_menu_item_ct_back:	// back
				// With no history, a short toast is shown, and the item still counts as handled.
				if (ctWebView.canGoBack()) 
					ctWebView.goBack();
				else
					Toast.makeText(mSmartActivity,"Can't go back.", Toast.LENGTH_SHORT).show();
				handled = true;
				break;
				
			case R.id.options_menu_item_ct_forward:	// forward
				if (ctWebView.canGoForward()) 
					ctWebView.goForward();
				else
					Toast.makeText(mSmartActivity,"Can't go forward.", Toast.LENGTH_SHORT).show();
				handled = true;
				break;
		}
		
		// Only items not matched above reach the base class.
		if ( !handled ) handled = super.onOptionsItemSelected(item);
		
		return handled;
	}

}
