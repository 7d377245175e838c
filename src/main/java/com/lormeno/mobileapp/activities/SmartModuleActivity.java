package com.lormeno.mobileapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModule;
import com.lormeno.mobileapp.modules.webapplet.WebAppletFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.analytics.AnalyticsAgent;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.lormeno.mobileapp.utilities.imagemanager.ImageRetriever;
import com.lormeno.mobileapp.utilities.imagemanager.OnImageRetrieve;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * The SmartModuleActivity class hosts the module container fragments.
 *
 */
public class SmartModuleActivity extends SmartActivityBase implements OnModuleLoaderStateChange {
	private static final boolean SHOW_INDETERMINATE_PROGRESS = false;

	private ImageRetriever mSmartImageRetvr ;
	private AlertBroadcastReceiver mAlertBroadcastReceiver;
	private boolean usingAnalytics;
	private static boolean sLogAnalyticsEvent=false;

	/**
	 * Overloaded onCreate method which performs all initialization unique to
	 * this activity.
	 * 
	 * @param savedInstanceState
	 *            Saved instance state from onCreate
	 * @param appName
	 *            Name of the application.
	 * @param androidConfigResId
	 *            Resource ID of the Android config.
	 * @param appIconResId
	 *            Resource ID of the application icon.
	 * @param splashImageResId
	 *            Resource ID of the image to use for the splash screen.
	 */
	public void onCreate(Bundle savedInstanceState, String appName, int androidConfigResId, int appIconResId, int splashImageResId) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onCreate(Bundle savedInstanceState, String appName, int appIconResId, int splashImageResId)", savedInstanceState,
					appName, appIconResId, splashImageResId, "---");
		}
		super.onCreate(savedInstanceState);

		// The feature must be requested before setContentView on the next line; Android throws if
		// a window feature is requested after content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Set the layout of the main view for this activity
		setContentView(R.layout.layout_module_container);

		// Initialize the smart application object
		mSmartApp.initSmartApplication(appName, androidConfigResId, appIconResId, splashImageResId);

		// Has the module fragment container been created?
		if (savedInstanceState != null) {
			// Get the current module fragment created prior to rotation or after termination due to low memory.
			mCurrentModuleContainer = getSupportFragmentManager().getFragment(savedInstanceState, "mCurrentModuleContainer");
		}
		// Non-null here means a container was restored from saved state. It is relaunched instead
		// of showing the splash screen again.
		if (mCurrentModuleContainer != null) {
			launchModuleContainer(mCurrentModuleContainer, false);
		}
		else {
			// Clear out any remaining fragments onto the back stack
			clearAllFragmentsOnBackStack();

			// Launch the splash screen module
			launchModuleContainer(new SplashScreenModule(), false);
		}

		// initialize analytics service
		startAnalyticService();
	}

	/**
	 * Overridden to handle an onStart event when the activity object is made
	 * visible.
	 */
	@Override
	protected void onStart() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onStart()", "---");
		}
		super.onStart();

		// Activate usage of analytics tool
		if (usingAnalytics == true) {
			AnalyticsAgent.startSession(this);
		}

		// start dcm sync service
		DCMSyncRemoteSvrService.startSyncServerService(this,"dcm_sync_remote_server");
		// and its periodic offline-to-online check, which onDestroy stops
		DCMSyncRemoteSvrService.startSyncServerService(this, DCMSyncRemoteSvrService.DCM_START_ALARM_SERVICE);
	}

	/**
	 * Overridden to handle an onStop event.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Deactivate usage of analytics tool
		if (usingAnalytics == true) {
			AnalyticsAgent.endSession(this);
		}

	}
	
	/**
	 * Overridden to handle an on attach fragment event.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onAttachFragment(Fragment fragment)", fragment, "---");
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * Overridden to handle an onDestroy event.
	 */
	@Override
	public void onDestroy() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onDestroy()", "---");
		}
		super.onDestroy();
		// stop dcm sync server service
		DCMSyncRemoteSvrService.stopSyncServerService();
	}

	/**
	 * Overridden to handle an onResume event.
	 */
	@Override
	public void onResume() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onResume()", "---");
        }
        super.onResume();

        // Checked on every resume, so returning to the app can bring up authentication again.
        if (AuthenticationModule.needsAuthentication(this, null, false)) {
            AuthenticationModule.launchAuthenticationModule(this, this);
        }
		DebugLog.d("register broadcast receiver");
		// Registered in onResume and unregistered in onPause, so alerts only refresh the menu
		// while this activity is in the foreground. A new receiver is made on each resume, and
		// onPause removes that latest one. Each unregister needs a matching register, or Android
		// throws.
		IntentFilter intFilt = new IntentFilter(AlertBroadcastReceiver.ALERT_BROADCAST);
		intFilt.addCategory(Intent.CATEGORY_DEFAULT);
		mAlertBroadcastReceiver = new AlertBroadcastReceiver();
		registerReceiver(mAlertBroadcastReceiver,intFilt);

        checkNetworkConnection();
    }

	/**
	 * Overridden to handle an onPause event.
	 */
	@Override
	protected void onPause() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onPause()", "---");
		}
		super.onPause();
		DebugLog.d("unregister broadcast reveiver");
		unregisterReceiver(mAlertBroadcastReceiver);
	}

	/**
	 * Overridden to handle onKeyDown event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onKeyDown(int keyCode, KeyEvent event)", keyCode, event, "---");
		}
        boolean handledIt = false;	// Has the key press been handled?

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// In the authentication module, back finishes the activity. handledIt stays false, so
        	// super.onKeyDown still runs below.
        	if (mIsUserAuthModule) {
        		// Unconditionally exit the app
        		finish();
        	}
        	else if (mIsWebApplet) {
        		//See if the webApplet has a different backBehavior
        		if ("-1".equals(WebAppletFragment.getBackBehavior())) {
        			setCurrentModule("");
        			return super.onKeyDown(keyCode, event);
        		}else if("0".equals(WebAppletFragment.getBackBehavior())){
        			// Assumes the applet layout holds a WebView with this id; the cast needs it.
        			if(((WebView) findViewById(R.id.generic_webpage)).canGoBack()) {
        				((WebView) findViewById(R.id.generic_webpage)).goBack();
        				handledIt = true;
        			}else{
        				setCurrentModule("");
        				return super.onKeyDown(keyCode, event);
        			}
        		}else if(WebAppletFragment.getBackBehavior().toLowerCase().startsWith("javascript")){
        			((WebView) findViewById(R.id.generic_webpage)).loadUrl(WebAppletFragment.getBackBehavior());
        			// Reset to "0" so the next back press walks web history instead of repeating
        			// this action.
        			WebAppletFragment.setBackBehavior("0");
        			handledIt = true;
        		}else{
        			// Navigate the web page to the back behavior location
        			((WebView) findViewById(R.id.generic_webpage)).loadUrl("javascript:document.location='"+WebAppletFragment.getBackBehavior()+"'");
        			WebAppletFragment.setBackBehavior("0");
        			handledIt = true;
        		}
        	}
        	else {
        		setCurrentModule("");

        		// An open navigation view takes the back press. Otherwise the navigation views are
        		// removed and the press goes on to the fragment back stack.
        		View navView = findViewById(R.id.smartNavigationView);
        		if(null != navView) {

        			if (ModuleUtilities.navigationViewVisible(this)) {
        				ModuleUtilities.setVisibilityNavigationView(this);
        				handledIt = true;
        			}
        			else {
        				ModuleUtilities.removeNavigationViews(this);
        			}

        		}

        		if (!handledIt) {
        			FragmentManager modContFrmMgr = getSupportFragmentManager();
        			int currOnStack = modContFrmMgr.getBackStackEntryCount();
        			if (DebugLog.isInDebugMode()) {
        		    	DebugLog.f(modContFrmMgr);
        		    }
        			// The last stack entry is never removed here. With one entry or none, the
        			// press goes on to super.onKeyDown.
        			if (currOnStack > 1) {
        		    	// There are fragments on the back stack
        		    	// Remove the current fragment and show the next
        		    	removeCurrentFragment();
        		    	// Returning without calling super.onKeyDown means the default back
        		    	// handling does not run for this press.
        		    	return false;
        		    }
        		}
        	}
        }

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View navView = findViewById(R.id.smartNavigationView);
			if (null != navView) {
				ModuleUtilities.setVisibilityNavigationView(this);
			}
		}

        if (!handledIt) {
        	handledIt = super.onKeyDown(keyCode, event);
        }
		return handledIt;
	}

	/**
	 * Handles results from taking a picture or selecting an image from a gallery.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onActivityResult(int requestCode, int resultCode, Intent data)", requestCode, resultCode, data, "---");
		}
		Intent imageData = null;

		// Only successful results are processed. Any other result passes null to super in place of
		// data.
		if (resultCode == RESULT_OK) {
			// mSmartImageRetvr is set only by retrieveImage and is null if no retrieval was
			// started by this instance.
			imageData = ImageManager.processActivityResult(this, mSmartImageRetvr, requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, imageData);
	}

	/**
	 * Shows the wait icon in the action bar area
	 */
	public void showActionBarWaitIcon(boolean showIt) {
	}

	public void retrieveImage(int imageSourceCode, OnImageRetrieve callingListener, String callingContext) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "retrieveImage(int imageSourceCode, OnImageRetrieve listener, String mboId)", imageSourceCode, callingListener, callingContext, "---");
		}
		// Each call replaces the previous retriever, so only the latest listener receives the next
		// activity result.
		mSmartImageRetvr = new ImageRetriever(this, callingListener, callingContext);
		mSmartImageRetvr.start(imageSourceCode);
	}

	private void startAnalyticService() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "startAnalyticService()", "---");
        }

        AndroidAppConfigJsonData androidAppConfigData = AppConfigDataPrefs
                .getAppConfigDataFromPrefs(this);

        // Assumes the stored config and its nested objects are present; a missing level throws
        // here.
        String analyticsProvider = androidAppConfigData.applicationConfigData.configData.analyticsProvider;
        String analyticsKey = androidAppConfigData.applicationConfigData.configData.analyticsKey;
        // Set during onCreate, before onStart and onStop read it to open and close sessions.
        usingAnalytics = androidAppConfigData.applicationConfigData.configData.analyticsEnabled;

        DebugLog.d("analyticsProvider=" + analyticsProvider + ", usingAnalytics=" + usingAnalytics);

        if (usingAnalytics == true) {
            AnalyticsAgent.startAnalytics(this, analyticsProvider, analyticsKey);
        }
    }

	/**
	 * Static, so the flag is shared by all instances in the process.
	 */
	public static boolean shouldLogAnalyticsEvent(){
        return sLogAnalyticsEvent;
    }

	public static void setLogAnalyticsEvent(boolean flag){
        sLogAnalyticsEvent = flag;
    }

	public void startAnalyticsTracking(String moduleTracker){
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "startAnalyticsTracking(String moduleTracker)", moduleTracker,"---");
        }
        if(usingAnalytics){
            AnalyticsAgent.logEvent(this,moduleTracker);
        }
    }

	/**
	 * The argument is used as the request code and comes back as requestCode in onActivityResult.
	 */
	public void launchSmartCameraActivity(int resultCode)
	{
		Intent incall = new Intent(this, SmartCameraActivity.class);
		startActivityForResult(incall, resultCode);
	}

	/**
	 * Callback when module loading starts.
	 */
	@Override
	public void onModuleLoaderStart() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onModuleLoaderStart()", "---");
		}
	}

	/**
	 * Callback when the module config data is ready.
	 * @param moduleConfigData the module config data
	 */
	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)", moduleConfigData, "---");
		}
	}

	/**
	 * Callback when the content table is read.
	 */
	@Override
	public void onModuleContentTableReady() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onModuleContentTableReady()", "---");
		}
	}

	/**
	 * Callback when module loading is complete.
	 */
	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onModuleLoaderComplete(Fragment moduleContainer)", moduleContainer, "---");
		}
		// Launch the module container fragment
		launchModuleContainer(moduleContainer, true);

	}

	/**
	 * Callback when module loading returns an error.
	 */
	@Override
	public void onModuleLoaderError(String resultMsg) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "onModuleLoaderError(String errorMsg)", resultMsg, "---");
		}
	}

	public class AlertBroadcastReceiver extends BroadcastReceiver {
		public static final String ALERT_BROADCAST = "alert_broadcast";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.v("+++", "onReceive(Context context, Intent intent)", context, intent, "---");
			}
			// Rebuilds the options menu so items depending on alert state are refreshed. This
			// needs the enclosing activity, so the class is not static.
			invalidateOptionsMenu();
		}
	}
}
