package com.lormeno.mobileapp;

import android.support.v4.app.FragmentActivity;

import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

/**
 * Base class for all Android Activities in this project.
 */

public class ActivityBase extends FragmentActivity
	{
	//--------------------------------------------------------------
	// Activity callbacks
	//--------------------------------------------------------------

	@Override
	public void onTrimMemory(int level)
		{
		// Logging runs only in debug mode; the image cache trim below happens at every trim level.
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onTrimMemory()");
			DebugLog.m(level);

			DebugLog.v("---");
			}

		// Release the in-memory image cache when the system asks to trim memory.
		ImageManager.trimMemoryCache();

		super.onTrimMemory(level);
		}

	/**
	 * Only logs here; the image cache is released in onTrimMemory, not on low memory.
	 */
	@Override
	public void onLowMemory()
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onLowMemory()", "---");
			}

		super.onLowMemory();
		}
	}
