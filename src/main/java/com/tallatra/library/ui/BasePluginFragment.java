package com.tallatra.library.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.ui.UiUtilities;

import org.json.JSONObject;

/**
 * @brief  base plugin fragment - added getBundle() to create a fragment from data sent as bundle items 
 * @details sub classes can add more data, but use the getBundle()/setDataFromBundle() methods in order to create or reload the fragment 
*/
public abstract class BasePluginFragment extends Fragment
{
	/**
	 * @brief	used to define where the fragment should be replaced into.  should only set this one time at startup and
	 *   sub-classes shouldn't modify it..  if the setDataFromBundle() is over-ridden to add properties to a sub-class,
	 *   should protect this property as well from updates, especially since it's static and we might have multiple instances
	 *   running at the same time
	 */
	protected static int sContainerViewId;
	
	/**
	 * @brief used to retrieve any properties from the server as a JSONObject that
	 *    we want to use to customize the fragment in some way
	 * @details set from the bundle in setDataFromBundle()
	 */
	protected static JSONObject sJsonObject;
	
	/**
	 * @brief use this method to add custom properties to the bundle that will be 
	 *    retrieved by setDataFromBundle() and used to create the object. This bundle
	 *    is sent to the fragment at creation. 
	 * @param containerViewId the id of the view where this fragment should be added
	 * @return	the bundle with all of the properties to re-create this plugin
	 */
	protected static Bundle getBundle(int containerViewId)
	{
		//since this could be a dependency for sub-classes, lots of logging so we know what's going on
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "getBundle()", containerViewId, "---");
		
		// A fresh bundle per call; the caller owns it and may add keys.
		Bundle bundle = new Bundle();
		// Read back under the same key by setDataFromBundle().
		bundle.putInt(UiConstants.CONTAINER_VIEW_ID, containerViewId);
		
		return bundle;
	}
	
	/**
	 * @brief simple over-ride for getBundle(containerViewId) that uses the current
	 *   static containerViewId set when the fragment was originally attached
	 * @return the Bundle populated for sending to an object who will include this fragment as a part of it
	 */
	protected static Bundle getBundle()
	{
		//since this could be a dependency for sub-classes, lots of logging so we know what's going on
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "getBundle()", "---");
				
		Bundle bundle = new Bundle();
		DebugLog.d(sContainerViewId);
		// Uses whatever setDataFromBundle() last stored; the static field is 0 until that has run
		// with this key.
		bundle.putInt(UiConstants.CONTAINER_VIEW_ID, sContainerViewId);
		
		return bundle;
	}
	
	/**
	 * @brief bundle the input parameters and return them to be passed into any created fragment
	 * @param containerViewId
	 * @param jsonObject
	 * @return	the Bundle wrapped with the input parameters
	 */
	protected static Bundle getBundle(int containerViewId, JSONObject jsonObject)
	{
		//since this could be a dependency for sub-classes, lots of logging so we know what's going on
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "getBundle()", containerViewId, jsonObject, "---");
		
		//add container view id to the bundle
		Bundle bundle = getBundle(containerViewId);
		//set specific bundle items for this jsonObject
		if ( jsonObject != null )
		{
			// Stored as a string because a Bundle can't hold a JSONObject; setDataFromBundle()
			// parses it back. A null jsonObject just leaves the key out.
			bundle.putString(UiConstants.JSON_CONFIG, jsonObject.toString());
		}
		
		return bundle;
	}
	
	/**
	 * @brief a plugin fragment could be put back on the stack or the system could restore
	 * 	the fragments state on it's own.  So in order to continue seamlessly, this method
	 *  is called from onCreate().  This method
	 *  will manage static class variables with getBundle() and setDataFromBundle() 
	 *  so that the same fragment can be maintained in the stack AND start up the same way 
	 *  when it was originally created.
	 * @details sub classes should always call super.setDataFromBundle(..) so that we 
	 *   know we get what we're after. how this data is handled inside the sub-class 
	 *   setDataFromBundle() is completely up to the sub-class
	 * @param bundle
	 */
	protected void setDataFromBundle(Bundle bundle)
	{
		//since this could be a dependency for sub-classes, lots of logging so we know what's going on
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "setDataFromBundle()", bundle, "---");
		
		if ( bundle != null )
		{
			// Falling back to the current static value keeps the previous container id when the
			// bundle lacks the key.
			sContainerViewId = bundle.getInt(UiConstants.CONTAINER_VIEW_ID, sContainerViewId);
			
			String jsonString = bundle.getString(UiConstants.JSON_CONFIG);
			
			if ( DebugLog.isInDebugMode() )
			{
				DebugLog.d("sContainerViewId = " + sContainerViewId);
				DebugLog.d("sJsonString = " + jsonString);
			}
			
			//check to make sure we have the things we need..
			if ( !TextUtils.isEmpty(jsonString) )
			{
				try
				{
					// The static config is replaced only when a non-empty string parses. Otherwise
					// the previous fragment's config stays, since all instances share this field.
					sJsonObject = new JSONObject(jsonString);
				}
				catch(Exception anyExecption)
				{
					// A malformed config is logged and skipped so the fragment can still be
					// created.
					DebugLog.ex(anyExecption);
				}
			}
		}
	}
	
	/**
	 * Subclasses override to enable logging. onCreate() passes this to DebugLog.setInDebugMode()
	 * for every fragment created.
	 */
	protected boolean getInDebugMode()
	{
		return false;
	}
	
	
	/**
	 * @brief  lets pre-load any data for the fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//set debug mode from this fragment's setting
		DebugLog.setInDebugMode(getInDebugMode());
		
		//pull container id and json parameters from the parent and manage
		//so we're ready to go no matter how we're initialized or where we're attaching later...
		setDataFromBundle(getArguments());
		//make sure our parent finishes loading this thing
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Handle the 'Up' button by going back, to support changing focus from details back to master.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		boolean handledItem = false;
		// Boxing the id makes equals() compare values; android.R.id.home is the action bar Up
		// button.
		if ( Integer.valueOf(android.R.id.home).equals(menuItem.getItemId()) ) 
		{
        	// Up behaves like Back, so it returns to whatever the back stack holds.
        	getActivity().onBackPressed();
        	handledItem = true;
        } 
		else
		{
			handledItem = super.onOptionsItemSelected(menuItem);
		}
        return handledItem;
	}
	
	protected static void goToFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack )
	{
		// Always targets the shared static container id, so every plugin replaces into the same
		// view.
		UiUtilities.replaceFragment(activity, 
									sContainerViewId, 
									fragment, 
									addToBackStack);
	}
	
	/**
	 * @brief show a long toast with the message, if there is one
	 * @param message
	 */
	protected void makeToast(String message) 
	{
		// Null and empty messages are ignored without a toast.
		if ( !TextUtils.isEmpty(message) )
		{
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @brief show a long toast with the error message, if there is one
	 * @param erroMessage
	 */
	protected void showError(String erroMessage) 
	{
		if ( !TextUtils.isEmpty(erroMessage) )
		{
			Toast.makeText(getActivity(), erroMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The array must not be null. Each entry gets a leading space, e.g. {"a","b"} gives "The
	 * following errors occurred:  a b"; an empty array still toasts the prefix.
	 */
	protected void showErrors(String[] errors) {
		StringBuilder error = new StringBuilder();
		error.append("The following errors occurred: ");
		for(String err : errors)
		{
			error.append(" " + err);
		}
		makeToast(error.toString());
	}//end showErrors method	
	
}//end BasePluginFragment class
