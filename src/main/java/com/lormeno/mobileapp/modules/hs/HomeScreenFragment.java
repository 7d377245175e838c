package com.lormeno.mobileapp.modules.hs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Home Screen. 
 */
public class HomeScreenFragment extends ModuleViewBase
{
	/**
	 * Taken from the stored app config in onAttach and passed to the canvas in onCreateView.
	 */
	private ConfigJsonGeneralViewData mHomeScreenViewData;
	private View.OnClickListener mHsClickListener;

	
	/**
	 * No arguments are set, so everything the fragment needs is read in onAttach.
	 */
	public static HomeScreenFragment newInstance()
	{
        HomeScreenFragment fragment = new HomeScreenFragment();

        return fragment;
    }
	
	
	@Override
	public void onAttach(Activity activity)
	{
		// log entry
		if ( DebugLog.isInDebugMode() ) {
	        DebugLog.v( "+++", "onAttach()", activity, "---" );
       	}
	
		// let parent do it's thing
		super.onAttach(activity);
		
		// store a ref to the applicaiton object
		this.mSmartApplication = (SmartApplication)this.mSmartActivity.getApplication();
	
		// get the app config data
    	AndroidAppConfigJsonData appConfigData 
    			= AppConfigDataPrefs.getAppConfigDataFromPrefs( activity );
    	
    	// store a ref to the View object
    	this.mHomeScreenViewData = appConfigData.homeScreenViewConfigData;
    	
    	// get a ref to the OnClickListener to chain the clicks through
    	try {
    		// The listener is the HomeScreenModule fragment in R.id.module_layout. If the lookup
    		// or the cast fails, the error is logged and mHsClickListener stays null.
    		HomeScreenModule module = (HomeScreenModule) 
		                   this.getActivity().
		                   	   getSupportFragmentManager().
		                   	   		findFragmentById( R.id.module_layout );
    		this.mHsClickListener = (View.OnClickListener) module;
    		
       	} catch (Exception e) {
       		DebugLog.ex( e );
      	}
   	}
	

    
    /**
     * Relies on onAttach having run first, which the fragment lifecycle ensures, for the view data
     * and the click listener.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, 
    						  ViewGroup container, 
                              Bundle savedInstanceState )
    {
      	if ( DebugLog.isInDebugMode() ) {

      	        DebugLog.v( "+++", "onCreateView()", inflater, container, savedInstanceState, "---" );
      	}
    	
      	// let parent do it's thing
        super.onCreateView( inflater, container, savedInstanceState );
        
        // create a new instance of the HS canvas
        HomeScreenCanvasView canvas = new HomeScreenCanvasView( this.mSmartActivity,
                									  			this.mSelectedMboId, 
                									  			this.mHomeScreenViewData,
                									  			AppConstants.USABLE_WIDTH,
                									  			AppConstants.USABLE_HEIGHT,
                									  			null );
        
        // route the canvas button clicks through the home screen module
        canvas.setButtonListeners( this.mHsClickListener );
        
        // hand the canvas view back to the OS
        return canvas.getView();
    }
}

// end of file
