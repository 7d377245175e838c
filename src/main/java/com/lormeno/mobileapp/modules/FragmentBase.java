package com.lormeno.mobileapp.modules;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Base class for all support Fragments in this project, the Fragment counterpart of ActivityBase.
 */
public class FragmentBase extends Fragment {

	/**
	 * Shows the host activity's action bar. Modules override it to set the bar up their way.
	 */
	protected void showActionBar() {
		ActionBar actionBar = getHostActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
	}

	/**
	 * Sets the action bar title, only when the host has an action bar that is showing.
	 */
	protected void setActionBarTitleIfShown(int resId) {
		ActionBar actionBar = getHostActionBar();
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setTitle(resId);
		}
	}

	private ActionBar getHostActionBar() {
		Activity activity = getActivity();
		if (activity == null) {
			DebugLog.d("no host activity");
			return null;
		}
		return activity.getActionBar();
	}
}
