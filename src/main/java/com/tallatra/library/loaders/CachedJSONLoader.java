/*
 * Fetches the server response on the loader's background thread, passing the cache flag to
 * HttpManager, then parses the first JSON value. The result is that parsed value or the caught
 * exception, never a thrown error.
 */
package com.tallatra.library.loaders;

import android.content.Context;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.http.HttpManager;

import org.json.JSONTokener;

public class CachedJSONLoader extends BaseJSONLoader 
{
	/**
	 * Sent with every fetch; subclasses can set it before loading starts.
	 */
	protected boolean bUseCache = true;
	
	public CachedJSONLoader(Context context, String url) {
		super(context, url);
	}
	public CachedJSONLoader(Context context, String url, String queryParameters) {
		super(context, url, queryParameters);
	}

	@Override
	public Object loadInBackground() 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "loadInBackground()");
		
		Object object = null;
		
		try
		{
			String dataString = HttpManager.getDataFromServer(mUrl, mQueryParameters, bUseCache);
			DebugLog.d("dataString = " + dataString);
			// An empty response throws JSONException here, which the catch turns into the result.
			object = new JSONTokener(dataString).nextValue();
			DebugLog.d("object = " + object);
		}
		catch ( Exception anyException )
		{
			DebugLog.ex(anyException);
			// Returning the exception keeps the result non-null, so BasePluginLoaderFragment
			// passes it to bindData rather than showing its error toast.
			object = anyException;
		}
		
		if ( DebugLog.isInDebugMode() ) DebugLog.v( "---", object);
		
		return object;
	}	
}
