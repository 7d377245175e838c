package com.lormeno.mobileapp.modules.splash;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.conveters.BkmarkTableConverter;
import com.lormeno.mobileapp.database.conveters.EUGLTableConverter;
import com.lormeno.mobileapp.database.conveters.TableConverterBase;
import com.lormeno.mobileapp.database.conveters.USILTableConverter;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

/**
 * SplashScreenModule class, class will set the SplashScreen Background to an optionally provided 
 * resource passed to the SmartApplication by the client. Will check if prior to the current
 * application we found an application using a USIL database or EUGL and will convert those databases
 * if found to the new ListDataType structure.   
 *
 */
public class SplashScreenModule extends FragmentBase implements OnModuleLoaderStateChange
{
	/** A reference to the calling SmartActivity. */
	private SmartActivityBase mSmartActivity;
	
	/** The Table that will hold and supply Module data needed for modules. */
	private ConfigJsonModulesTable mConfigJsonModulesTable;
	
	/** A Key to help identify whether the data was launched from the SplashScreenModule or not when
	 * the ModuleContainer queries for the Arguments to be passed to the ModuleView that it will 
	 * launch. */
	public static final String KEY_LAUNCH_FROM_SPLASH_SCREEN = "key_launch_from_splash_screen";
	
	/** The ConfigJsonData representing the AppConfig call. */
	private AndroidAppConfigJsonData mAppData;
	
	/** The EUGL Module Type used to find existing EUGL Modules to be converted */
	private static final String EUGL_TYPE = "EndUserList";
	
	/** The USIL Module Type used to find existing USIL Modules to be converted */
	private static final String USIL_TYPE = "UserSelectedItemList";
	
	
	/**
	 * Called when the fragment is first attached to its context.
	 * @param activity The Activity that the Fragment is being attached to.
	 */
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        mSmartActivity = (SmartActivityBase) activity;
    }
	
    /**
	 * onCreate() - Called when the fragment is being created. This is where we initialize all
	 * class level variables.
	 * @param savedInstanceState A Bundle with any saved instance state data passed to this Fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (mConfigJsonModulesTable == null)
		{
			mConfigJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
		}
		
		mAppData = AppConfigDataPrefs.getAppConfigDataFromPrefs(mSmartActivity);
	}
	
	/**
	 * onResume() - Called when the Fragment is resumed. 
	 */
	public void onResume() 
	{
		super.onResume();		
		
		// Check for database tables that need converting
		if (TableConverterBase.oldDatabaseExist(mSmartActivity)) 
		{
			convertUSILTables();
			convertEUGLTables();
			convertBkmarkTables();
		}
		
		// Start the ModuleLoader and have this class listen for its progress.
		ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
	    moduleLoader.setStateChangeListener(this);
	    
	    String selectedMboId = "";
	    
	    int registrationRequired = mAppData.applicationConfigData.configData.registrationRequired;
	    int accessRestricted = mAppData.applicationConfigData.configData.accessRestricted;
	    
	    /** If required check if app has been registered */
	    if (registrationRequired == 1)
	    {	    	
	    	// Check if we are already registered
	    	ListDataTable listDataTable = new ListDataTable(mSmartActivity, 
	    			mConfigJsonModulesTable.getModuleMboId("Registration"));
	    	if (listDataTable.isEmptyOrNotExists())
	    	{
	    		// If not get the Module Id for the registration module
	    		selectedMboId = mConfigJsonModulesTable.getRegistrationModuleId();
	    	}
	    	else // User is already registered, update the prefs we use to show for the guid
	    	{	    	
	    		// Get the row data
	    		String selectionQuery = "SELECT * FROM " + listDataTable.getTableName();
	    		ArrayList<ContentValues> values = listDataTable.rawQueryTable(selectionQuery);
	    		if (values != null && values.size() > 0)
	    		{
	    			// Get the guid
	    			String guid = values.get(0).getAsString("guid");
	    			
	    			// Update shared preference
	    			SharedPreferences pref = mSmartActivity.getSharedPreferences("RegistrationPrefs", 0);
	    			SharedPreferences.Editor prefEditor = pref.edit();
	    			prefEditor.putString("MUG", guid);
	    			prefEditor.commit();
	    		}
	    		
	    		// Get the Module Id for the home page
	    		selectedMboId = ModuleUtilities.getIdForMainScreen(mSmartActivity);
	    	}
	    } // Check for access restriction
	    else if (accessRestricted == 1)
	    {
	    	// If the restricted access has not expired then we can skip authentication
	    	String authModuleType = mConfigJsonModulesTable.getAuthModuleType();
	    	if (AuthenticationModule.needsAuthentication(mSmartActivity, authModuleType, true))
	    	{
	    		selectedMboId = mAppData.applicationConfigData.configData.accessRestrictedModuleId;
	    	}
	    	else
	    	{
	    		// Get the Module Id for the home page
	    		selectedMboId = ModuleUtilities.getIdForMainScreen(mSmartActivity);
	    	}
	    }
	    else // Get the Module Id for the home page
	    {
	    	selectedMboId = ModuleUtilities.getIdForMainScreen(mSmartActivity);
	    }
	    
	    // Start the Module Loader from the Module Id
	    moduleLoader.start(selectedMboId, false);
	}

	/**
	 * onCreateView() - Called when the root view of the fragment is requested to be created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// Set this Fragments splash screen background, if it is available
		RelativeLayout splashScreen = (RelativeLayout) mSmartActivity.findViewById(R.id.module_background_image);
		if (SmartApplication.getSplashScreenResId() > 0)
		{
			splashScreen.setBackgroundResource(SmartApplication.getSplashScreenResId());
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * onModuleLoaderStart() - Called by the ModuleLoader when it starts loading the ModuleFragment.
	 */
	@Override
	public void onModuleLoaderStart() 
	{
	}

	/**
	 * onModuleConfigDataReady() - Called by the ModuleLoader once it has downloaded the data from
	 * the ConfigJson service for the ModuleFragment to be used.
	 */
	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) 
	{
	}

	/**
	 * onModuleContentTableReady() - Called by the ModuleLoader once there is a LormeNo table
	 * with the Content needed for the ModuleFragment to be used.
	 */
	@Override
	public void onModuleContentTableReady() 
	{
	}

	/**
	 * onModuleLoaderComplete() - Called by the ModuleLoader once the ModuleFragment is completely
	 * loaded. Will launch the Module through the ModuleContainer.
	 */
	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) 
	{
		// Load the module container with the module fragment
		Bundle onCreateArgs = new Bundle();
		onCreateArgs.putBoolean(KEY_LAUNCH_FROM_SPLASH_SCREEN, true);
		moduleContainer.setArguments(onCreateArgs);
		// Set the module container to the main screen
		mSmartActivity.launchModuleContainer(moduleContainer, false);
	}

	/**
	 * onModuleLoaderError() - Called by the ModuleLoader if there are any errors loading the Module.
	 * 
	 */
	@Override
	public void onModuleLoaderError(String errorMsg) 
	{
	}

	/**
	 * convertUSILTables() converts an old UserSelectedItemList database to the new ListDataTables
	 * Database structure.
	 */
	private void convertUSILTables()
	{
		// Get any USIL tables
		ArrayList<ContentValues> usilModules = mConfigJsonModulesTable.getModuleByType(USIL_TYPE);
		if (usilModules != null)
		{
			// Convert to the new table
			USILTableConverter converter = new USILTableConverter(mSmartActivity);
			converter.convertUSILTables(usilModules);
		}
	}
	
	/**
	 * convertEUGLTables() converts an old EndUserList database to the new ListDataTables
	 * Database structure.
	 */
	private void convertEUGLTables()
	{
		// Get any EUGL tables
		ArrayList<ContentValues> euglModules = mConfigJsonModulesTable.getModuleByType(EUGL_TYPE);
		if (euglModules != null)
		{
			// Convert to the new table
			EUGLTableConverter converter = new EUGLTableConverter(mSmartActivity);
			converter.convertEUGLTables(euglModules);
		}
	}
	
	/**
	 * convertBkmarkTables() converts an old Bookmarks database to BookmarkTable structure.
	 */
	private void convertBkmarkTables()
	{
		// Convert to the new table
		BkmarkTableConverter converter = new BkmarkTableConverter(mSmartActivity);
		converter.convertBkmarkTables();
	}
}
