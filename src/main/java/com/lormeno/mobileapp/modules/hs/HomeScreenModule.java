/*
 * A home screen module that shows no view of its own: onCreateView sets the action bar title and
 * swaps a new HomeScreenFragment into the view_content area, and that fragment finds this module
 * by the module_layout id and routes its canvas button clicks to onClick. A click on a component
 * view reads the view's "targetId" metadata and starts a ModuleLoader with this module as its
 * state listener. When loading completes, the analytics flag is set and the loaded container is
 * launched; a loader error shows a short toast. A configuration change relaunches a fresh
 * HomeScreenModule.
 */
package com.lormeno.mobileapp.modules.hs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Provides the Home Screen module. 
 */
public class HomeScreenModule extends SmartModuleBase
								   implements View.OnClickListener, OnModuleLoaderStateChange
{
    /**
     * Used only as the first argument to setTitle in onCreateView, where a module id would
     * otherwise go.
     */
    public static final int MAX_SIZE = 200;
    
    public static HomeScreenModule newInstance()
	{
        return new HomeScreenModule();
	}

    
    /**
     * Hides or shows the action bar depending on whether useActionBar reports it in use.
     */
    @Override
    protected void showActionBar()
    {
     	// hide the action bar when it is not in use
        if ( !this.mSmartActionBar.useActionBar() ) {      	
        	this.mSmartActionBar.requestHide();
        } 
 
        // otherwise show it
        else {        	
        	this.mSmartActionBar.requestShow();    		
        }        
   }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
      	if ( DebugLog.isInDebugMode() ) {

      	        DebugLog.v( "+++", "onCreateOptionsMenu()", menu, inflater, "---" );
      	}
    	
        // the menu is different depending on 
        // whether we are using the action bar or not
        super.onCreateOptionsMenu( menu, inflater );        
        // The menu is cleared before either branch adds items; the second argument to
        // addItemsToMenu is 1 when the action bar is in use and 0 otherwise.
        this.mSmartOptionsMenu.clearMenu();

        if ( mSmartActionBar.useActionBar() ) {
            this.mSmartOptionsMenu.addItemsToMenu( menu, 1 );
        }
        
        else {
        	this.mSmartOptionsMenu.addItemsToMenu( menu, 0 );
        }
    }
    
    
    @Override
    public void onPrepareOptionsMenu( Menu menu )
    {
        super.onPrepareOptionsMenu( menu );
    }
    
    
    /**
     * A new module instance is launched with false as the second argument, whereas
     * onModuleLoaderComplete passes true.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        
        // relaunch this module for the new configuration
        this.mSmartActivity.launchModuleContainer( new HomeScreenModule(), false );
    }
    
    
	@Override
    public void onCreate( Bundle savedInstanceState )
    {		
        super.onCreate( savedInstanceState );
    }

	
    @Override
    public View onCreateView( LayoutInflater inflater, 
    						  ViewGroup container, 
                              Bundle savedInstanceState )
    {
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "onCreateView()", inflater, container, savedInstanceState, "---" );
		        DebugLog.d( "mModuleConfigXmlData.mNavDisplayName: " + this.mModuleConfigData.displayName );
		}
    		
		// no module id for HS but we need to pass in the MAX_SIZE so the title will show
        if ( (this.mModuleConfigData.displayName != null) &&
             (!"".equals( this.mModuleConfigData.displayName.trim() )) ) {
            
        	this.mSmartActionBar.setTitle( HomeScreenModule.MAX_SIZE, mModuleConfigData.displayName );
        } else {    
        	this.mSmartActionBar.setTitle( HomeScreenModule.MAX_SIZE, mModuleConfigData.displayName );
        }
        
        // let parent do it's thing
    	super.onCreateView( inflater, container, null );
    	// createContainerView returns the container it is given, so passing null makes
    	// onCreateView return null; the visible content is the HomeScreenFragment placed in
    	// view_content.
    	return this.createContainerView( null );
    }
    
    
	@Override
	protected View createContainerView( View container )
	{
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "createContainerView()", container, "---" );
		}
		
        // A fresh HomeScreenFragment replaces whatever is in view_content on every call, with a
        // fade transition.
        ModuleUtilities.
		replaceFragment( this.mSmartActivity,
				   			   R.id.view_content,
				   			   HomeScreenFragment.newInstance(),
				   			   FragmentTransaction.TRANSIT_FRAGMENT_FADE,
				   			   false );
		
		return container;
	}

    
    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
    }
   
	
	@Override
    public void onClick( View view )
    {	
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "onClick()", view, "---" );
		}
		
		// Only views implementing ComponentInterface carry metadata; clicks on any other view are
		// ignored.
		if ( view instanceof ComponentInterface ) {
			// call the module loader
			this.hsStartModule( ( (ComponentInterface)view ).getMetaData( "targetId" ) );
		}
		
    }
	

	private void hsStartModule( String mboId )
	{
      	if ( DebugLog.isInDebugMode() ) {

      	        DebugLog.v( "+++", "hsStartModule()", mboId, "---" );
      	}
    	
    	// load the module, or attempt to
    	ModuleLoader moduleLoader = new ModuleLoader( this.mSmartActivity );
    	// The listener is registered before start so the loader callbacks below reach this module.
    	moduleLoader.setStateChangeListener( this );
    	moduleLoader.start( mboId, false );
	}

	
	/**
	 * Only logs; no state changes when the loader starts, when config data is ready or when the
	 * content table is ready.
	 */
	@Override
	public void onModuleLoaderStart()
	{
      	if ( DebugLog.isInDebugMode() ) {
      		
      	        DebugLog.v( "+++", "onModuleLoaderStart()", "---" );        
      	}
    }
    
    
    @Override
    public void onModuleConfigDataReady( ConfigJsonModuleData moduleConfigData )
    {
    	if ( DebugLog.isInDebugMode() ) {

    	        DebugLog.v( "+++", "onModuleConfigDataReady()", moduleConfigData, "---" );
    	}
    }
	
    
    @Override
    public void onModuleContentTableReady()
    {
     	if ( DebugLog.isInDebugMode() ) {

     	        DebugLog.v( "+++", "onModuleContentTableReady()", "---" );
      	}   
    }
    

	/**
	 * The static analytics flag is set before the launch so it is already on when the new
	 * container is launched.
	 */
	@Override
	public void onModuleLoaderComplete( Fragment moduleContainer )
	{
     	if ( DebugLog.isInDebugMode() ) {

     	        DebugLog.v( "+++", "onModuleLoaderComplete()", moduleContainer, "---" );
      	}
     	
     	// request an analytics event for the module launch
         SmartModuleActivity.setLogAnalyticsEvent( true );
		
         // switch to the loaded module
		this.mSmartActivity.launchModuleContainer( moduleContainer, true );
	}
	

	@Override
	public void onModuleLoaderError( String errorMsg )
	{
     	if ( DebugLog.isInDebugMode() ) {

     	        DebugLog.v( "+++", "onModuleLoaderError()", errorMsg, "---" );
      	}
		
     	// Only a short toast with the module_loader_error string is shown; the home screen stays
     	// in place.
     	Toast toast = Toast.makeText( this.mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT );
		toast.show();
	}
}

// end of file
