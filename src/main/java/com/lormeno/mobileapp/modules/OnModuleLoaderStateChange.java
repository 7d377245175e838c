package com.lormeno.mobileapp.modules;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;

/**
 * Listener to notify when the state in the process of loading a module has changed.
 */
public interface OnModuleLoaderStateChange {

	/**
	 * Called from the loader's Handler thread. onModuleLoaderError receives a step name such as
	 * MSG_CONFIG_DATA_ERROR.
	 */
	public void onModuleLoaderStart();

	public void onModuleConfigDataReady(ConfigJsonModuleData configData);

	public void onModuleContentTableReady();

	public void onModuleLoaderComplete(Fragment moduleContainer);

	public void onModuleLoaderError(String message);
}
