package com.tallatra.library.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.http.HttpManager;

import org.json.JSONTokener;

/**
 * @brief  extend AsyncTaskLoader to asynchronously load JSON data from the server url defined
 *    the result is the parsed JSON value, or the exception if loading failed
*/
public class BaseJSONLoader extends AsyncTaskLoader<Object> 
{
	/**
	 * Used as given; each load fetches this url through HttpManager.
	 */
	protected String mUrl;
	protected String mQueryParameters;
	
	public BaseJSONLoader(Context context, String url) {
		super(context);
		mUrl = url;
	}
	
	public BaseJSONLoader(Context context, String url, String queryParameters) {
		super(context);
		mUrl = url;
		mQueryParameters = queryParameters;
	}

	@Override
	public Object loadInBackground() 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "loadInBackground()");
		
		Object object = null;
		
		try
		{
			String dataString = HttpManager.getDataFromServer(mUrl, mQueryParameters);
			DebugLog.d("dataString = " + dataString);
			// nextValue() returns whichever JSON value the text starts with (object, array,
			// string, number, boolean or JSONObject.NULL), so callers must check the type.
			object = new JSONTokener(dataString).nextValue();
			DebugLog.d("object = " + object);
		}
		catch ( Exception anyException )
		{
			DebugLog.ex(anyException);
			// Any failure becomes the result instead of being thrown, which is why the loader's
			// type is Object.
			object = anyException;
		}
		
		if ( DebugLog.isInDebugMode() ) DebugLog.v( "---", object);
		
		return object;
	}
}
