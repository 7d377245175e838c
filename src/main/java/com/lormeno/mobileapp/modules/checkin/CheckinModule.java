/*
 * Sets up the check-in module. onCreate copies the check-in interval and the rewards from the
 * module config into UserSettings, where CheckinFragment reads them, and createContainerView
 * places a new CheckinFragment in R.id.view_content. onCreate runs before onCreateView, so both
 * values are stored before the fragment can use them.
 */
package com.lormeno.mobileapp.modules.checkin;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Check-in module (type "SMQRViewController"): hosts CheckinFragment in R.id.view_content. Its
 * config gives "checkinInterval" (seconds between two check-ins, 0 or absent: no wait) and
 * "rewards" ([{"name": ..., "points": ...}]), which it hands to UserSettings.
 */
public class CheckinModule extends SmartModuleBase
{
	public static final String KEY_CHECKIN_INTERVAL = "checkinInterval";
	public static final String KEY_REWARDS = "rewards";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UserSettings settings = new UserSettings(mSmartActivity);
		long interval = 0;
		// Without a config the interval stays 0, which isReadyForCheckin treats as no wait between
		// check-ins.
		if (mModuleConfigJO != null)
		{
			interval = JSONUtility.getLongFromJsonObject(mModuleConfigJO, KEY_CHECKIN_INTERVAL, 0);
		}
		settings.setCheckinInterval(interval);
		// Also runs when the config is null; setRewards stores "[]" for a null array, so
		// getRewards later yields an empty list.
		settings.setRewards(JSONUtility.getJsonArrayFromParent(mModuleConfigJO, KEY_REWARDS));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The module returns null as its own view; everything it shows is the fragment placed in
		// view_content.
		return createContainerView(null);
	}

	@Override
	protected View createContainerView(View containerView)
	{
		// Each call replaces whatever fragment is in view_content with a fresh CheckinFragment.
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, CheckinFragment.newInstance(), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		return containerView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears the options menu before the base class builds it, so this module adds no items of
		// its own.
		mSmartOptionsMenu.clearMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
