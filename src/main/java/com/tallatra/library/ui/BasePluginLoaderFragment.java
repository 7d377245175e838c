package com.tallatra.library.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tallatra.library.loaders.BaseJSONLoader;
import com.tallatra.library.loaders.CachedJSONLoader;
import com.tallatra.library.utilities.debug.DebugLog;

/**
 * @brief create application level logic and structure for modules to use when creating more complex 
 *    fragments that need loader functionality
 * 
*/
public abstract class BasePluginLoaderFragment 
	extends BasePluginFragment	
	implements LoaderManager.LoaderCallbacks<Object>
{
	/**
	 * Nothing is loaded while this is null or empty.
	 */
	protected String 	mUrl;
	/**
	 * Read only in onCreateLoader(), so it must be set before the first loadData().
	 */
	protected boolean 	bAllowOffline;
	
	/**
	 * Empty by default; subclasses override to pass a query string to the loader.
	 */
	protected String getQueryParameters() {
		return "";
	}
	
	/**
	 * @brief	kick off the loading thread to retrieve the initial list of data
	 */
	protected void loadData()
	{
		//make sure we have a url...
		if ( !TextUtils.isEmpty(mUrl) )
		{
			// Only called when a url is set, so an empty url shows no busy state and never
			// triggers stopLoading().
			startLoading();
			// Loader id 0 is reused once created, so url, query or offline changes after the first
			// call don't create a new loader.
			Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
			//we want to get a fresh copy, so force the load
			loader.forceLoad();
		}
	}//end loadData method
	
	/*(non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "onCreateLoader(" + id + ", " + args + ")", "---" );
		
		//use the cached loader when offline use is allowed
		return bAllowOffline
									? new CachedJSONLoader(getActivity(), mUrl, getQueryParameters())
									: new BaseJSONLoader(getActivity(), mUrl, getQueryParameters());
	}

	/*(non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "onLoadFinished(" + loader + ", " + data + ")", "---" );
		
		// Failures arrive as a non-null Exception object and go to bindData(), which must check
		// for it.
		if ( data != null )
		{
			bindData(data);
		}
		else
		{
			showErrors(new String[]{"Error getting data"});
		}
		
		// Runs for both outcomes so the busy state always ends.
		stopLoading();
	}

	/*(non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "onLoaderReset(" + loader + ")", "---" );
		
		stopLoading();
	}
	
	/**
	 * @brief implement to show you're busy getting something..
	 */
	protected abstract void startLoading();
	/**
	 * @brief implement to show you're done; called when loading finishes or the loader is reset
	 */
	protected abstract void stopLoading();
	/**
	 * @brief Bind the data to the view after it has been loaded
	 * @param object
	 */
	protected abstract void bindData(Object object);
	
	
}//end BasePluginLoaderFragment class
