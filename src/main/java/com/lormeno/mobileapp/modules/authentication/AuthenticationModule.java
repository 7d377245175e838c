/*
 * Runs user authentication and decides when it is needed. onCreate reads the launch flags and
 * module configuration, records the session, type and module id in AuthenticationPrefs, and
 * registers itself as AuthenticationFragment's success listener. The fragment it places in the
 * content area shows the form. onAuthenticationSuccess dispatches on the configured auth type to a
 * handler that checks the response and stores a token or activation state. That handler then
 * either loads the main-screen module through ModuleLoader or pops the back stack. The static
 * needsAuthentication and launchAuthenticationModule let other code check the stored state and
 * load the stored authentication module.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationModule extends SmartModuleBase implements AuthenticationFragment.OnAuthenticationSuccessful, OnModuleLoaderStateChange
{

	/**
	 * Auth type values, compared both with the module's configured authType and with the auth_type
	 * read from prefs.
	 */
	public static final String AUTH_TYPE_TOKEN = "token";
	public static final String AUTH_TYPE_SESSION = "websession";
	public static final String AUTH_TYPE_ACTIVATION = "activation";
	public static final String AUTH_TYPE_REMOTE = "activationremote";
	private String mAuthUrl;
	private String mAuthType;
	private String mMboId;
	private AuthenticationPrefs mAuthPrefs;

	/**
	 * Read from the arguments; when true, a successful login leads to the main-screen module
	 * instead of popping back.
	 */
	private boolean mLaunchFromSplash;
	/**
	 * When true, a successful web-session login that did not come from the splash screen starts
	 * the remote sync service.
	 */
	private boolean mSyncService;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Flags the activity as showing the user-auth module; several success paths clear this
		// flag before navigating.
		mSmartActivity.setIsUserAuthModule(true);

		Bundle args = getArguments();
		if(args != null)
		{
			mLaunchFromSplash = args.getBoolean("key_launch_from_splash_screen");
			mSyncService = args.getBoolean("sync_service");
		}
		String mSession = mModuleConfigData.sessionTimeout;
		String moduleId;
		// The config-level authOptions URL takes precedence over the module's own authUrl.
		if((mConfigJsonData != null) && (mConfigJsonData.authOptionsData != null))
		{
			mAuthUrl = mConfigJsonData.authOptionsData.authurl;
		}
		else
		{
			mAuthUrl = mModuleConfigData.authUrl;
		}
		mAuthType = mModuleConfigData.authType;
		mMboId = mModuleConfigData.mboId;
		moduleId = mModuleConfigData.id;

		DebugLog.d("mSession=" + mSession, "mAuthUrl=" + mAuthUrl, "authType=" + mAuthType);

		mAuthPrefs = AuthenticationPrefs.getInstance(mSmartActivity);
		// Stores the session timeout, auth type and module id in AuthenticationPrefs.
		mAuthPrefs.commitAuthInfo(mSession, mAuthType, moduleId);
		AuthenticationFragment.setAuthSuccessListener(this);
	}

	@Override
	public void onDestroy()
	{
		// A sign-in module created before this one's late destroy (after its fade) stays registered.
		if(AuthenticationFragment.getAuthSuccessListener() == this)
		{
			AuthenticationFragment.setAuthSuccessListener(null);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base setup runs but its view is discarded, because the content comes from the
		// fragment that createContainerView places.
		super.onCreateView(inflater, container, savedInstanceState);
		return createContainerView(null);
	}

	@Override
	protected View createContainerView(View rootView)
	{
		// The fragment, not this module, shows the form, so the module returns no view of its own.
		AuthenticationFragment fragment = AuthenticationFragment.newInstance(mMboId, mAuthUrl);
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		return null;
	}

	@Override
	protected void showActionBar()
	{
		// Hides the tabs while the authentication screen is shown.
		mSmartActionBar.requestHideTabsUDF();
	}

	@Override
	public void onAuthenticationSuccess(JSONObject responseJO)
	{
		DebugLog.d("mAuthType=" + mAuthType, "responseJO=" + responseJO.toString());

		ResponseJsonData responseData = new ResponseJsonData(responseJO);

		// A null or unrecognized auth type does nothing and shows no toast.
		if(mAuthType != null)
		{
			if(AUTH_TYPE_TOKEN.equals(mAuthType))
			{
				// store auth token
				onTokenBasedAuthentication(responseData);
			}
			else if(AUTH_TYPE_SESSION.equals(mAuthType))
			{
				onSessionBasedAuthentication(responseData);
			}
			else if(AUTH_TYPE_ACTIVATION.equals(mAuthType))
			{
				onActivationBasedAuthentication(responseData);
			}
			else if(AUTH_TYPE_REMOTE.equals(mAuthType))
			{
				// Remote activation gets the raw JSON because the name of its token field comes
				// from configuration.
				onRemoteBasedAuthentication(responseJO);
			}
		}
	}

	private void onTokenBasedAuthentication(ResponseJsonData responseData)
	{
		DebugLog.d("success=" + responseData.success, "token=" + responseData.token);

		// Success needs both the success code and a non-empty token; if either check fails, the
		// failure toast is shown.
		if(responseData.success == ResponseJsonData.RESPONSE_VALUE_SUCCESS)
		{
			if(AppUtility.isValidString(responseData.token))
			{
				Toast.makeText(mSmartActivity, R.string.authentication_successful, Toast.LENGTH_SHORT).show();
				mAuthPrefs.commitAuthToken(responseData.token);
				// The session expiry is set only after the token is stored, using the stored
				// session length.
				startSessionTimer();
				// clear and go back
				mSmartActivity.setIsUserAuthModule(false);
				if(mLaunchFromSplash)
				{
					// go to home module
					launchHomeScreenModule();
				}
				else
				{
					mSmartActivity.smartPopBackStackImmediate(true);
				}
			}
			else
			{
				Toast.makeText(mSmartActivity, R.string.authentication_failure, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(mSmartActivity, R.string.authentication_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void onSessionBasedAuthentication(ResponseJsonData responseData)
	{
		DebugLog.d("status=" + responseData.status + ", msg=" + responseData.message);
		// Web-session success is judged by the status string, not the success code; on the splash
		// path the user-auth flag stays set and the sync service is not started.
		if("success".equals(responseData.status))
		{
			Toast.makeText(mSmartActivity, R.string.authentication_successful, Toast.LENGTH_SHORT).show();
			if(mLaunchFromSplash)
			{
				// go to home module
				launchHomeScreenModule();
			}
			else
			{
				if(mSyncService)
				{
					// start sync service
					DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
				}
				// clear and go back
				mSmartActivity.setIsUserAuthModule(false);
				mSmartActivity.smartPopBackStackImmediate(true);
			}
		}
		else
		{
			Toast.makeText(mSmartActivity, R.string.authentication_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void onActivationBasedAuthentication(ResponseJsonData responseData)
	{
		if(responseData.success == ResponseJsonData.RESPONSE_VALUE_SUCCESS)
		{
			Toast.makeText(mSmartActivity, R.string.authentication_successful, Toast.LENGTH_SHORT).show();
			// Records activation in AuthenticationPrefs before the user-auth flag is cleared and
			// the screen navigates away.
			mAuthPrefs.commitActivated(true);
			// clear and go back
			mSmartActivity.setIsUserAuthModule(false);
			if(mLaunchFromSplash)
			{
				// go to home module
				launchHomeScreenModule();
			}
			else
			{
				mSmartActivity.smartPopBackStackImmediate(true);
			}
		}
		else
		{
			Toast.makeText(mSmartActivity, R.string.authentication_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void onRemoteBasedAuthentication(JSONObject responseJO)
	{
		// The name of the token field is configurable; success requires it to be a valid string
		// that is present in the response.
		String tokenKey =  mConfigJsonData.authOptionsData.fieldKeys.token;
		if(AppUtility.isValidString(tokenKey) && responseJO.has(tokenKey))
		{
			Toast.makeText(mSmartActivity, R.string.authentication_successful, Toast.LENGTH_SHORT).show();
			String appGuid = null;
			try
			{
				appGuid = responseJO.getString(tokenKey);
			}
			catch(JSONException e) {}

			// On success it stores the activated flag, the token value as the app guid and the
			// token key name, then loads the main screen whatever mLaunchFromSplash holds, without
			// clearing the user-auth flag.
			mAuthPrefs.commitActivated(true);
			mAuthPrefs.commitAppGuid(appGuid);
			mAuthPrefs.commitRemoteTokenKey(tokenKey);
			// go to home module
			launchHomeScreenModule();
		}
		else
		{
			Toast.makeText(mSmartActivity, R.string.authentication_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void startSessionTimer()
	{
		// The stored session length is in seconds and defaults to "0", which sets no expiry; e.g.
		// 3600 at a current time of 1,000,000 s stores an expiry of 1,003,600, which
		// needsAuthentication compares with the current time in seconds.
		String session = mAuthPrefs.getStringValue("auth_session", "0");
		if(session != null && session.length() > 0)
		{
			long sessionTimeout = Long.parseLong(session);
			if(sessionTimeout > 0)
			{
				sessionTimeout += System.currentTimeMillis() / 1000;
				mAuthPrefs.commitSessionTimeout(sessionTimeout);
			}
		}
	}

	private void launchHomeScreenModule()
	{
		// Loads the main-screen module with this module as the listener; of the loader callbacks,
		// only onModuleLoaderComplete acts, launching the loaded container.
		String moduleId = ModuleUtilities.getIdForMainScreen(mSmartActivity);
		ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
		moduleLoader.setStateChangeListener(this);
		moduleLoader.start(moduleId, false);
	}

	@Override
	public void onModuleLoaderStart()
	{

	}

	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
	{

	}

	@Override
	public void onModuleContentTableReady()
	{

	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer)
	{
		mSmartActivity.launchModuleContainer(moduleContainer, false);
	}

	@Override
	public void onModuleLoaderError(String errorMsg)
	{

	}

	/**
	 * Starts from launchFromSplash and adjusts it by auth type; a null type falls back to the
	 * stored auth_type.
	 */
	public static boolean needsAuthentication(SmartActivityBase activity, String type, boolean launchFromSplash)
	{

		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(activity);
		String authType = type;
		if(type == null)
		{
			authType = prefs.getStringValue("auth_type", "");
		}
		boolean needsAuthentication = launchFromSplash;
		// For web-session auth the result is simply launchFromSplash.
		if(AUTH_TYPE_SESSION.equals(authType))
		{
			// session based authentication keeps the launch flag
		}
		else if(AUTH_TYPE_ACTIVATION.equals(authType) || AUTH_TYPE_REMOTE.equals(authType))
		{
			// An activated install needs no authentication; otherwise the launch flag decides.
			boolean activated = prefs.getBooleanValue("auth_activated", false);
			if(activated)
			{
				needsAuthentication = false;
			}
		}
		else if(AUTH_TYPE_TOKEN.equals(authType))
		{
			String authToken = prefs.getStringValue("token", "");
			long authSessionTimeout = prefs.getLongValue("auth_session_timeout", 0);
			long currentTime = System.currentTimeMillis() / 1000;
			// Token auth is needed once a set expiry has passed, or when no valid token is stored;
			// e.g. an expiry of 0 with a stored token gives false.
			if(authSessionTimeout > 0 && currentTime > authSessionTimeout)
			{
				needsAuthentication = true;
			}
			else
			{
				if(AppUtility.isValidString(authToken))
				{
					needsAuthentication = false;
				}
				else
				{
					needsAuthentication = true;
				}
			}
		}
		else
		{
			// Unknown or empty types, including a missing stored type, never require
			// authentication.
			needsAuthentication = false;
		}
		return needsAuthentication;
	}

	public static void launchAuthenticationModule(SmartActivityBase activity, OnModuleLoaderStateChange listener)
	{
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(activity);
		// Loads the stored authentication module id; with an empty id nothing is loaded and the
		// listener is never called.
		String moduleId = prefs.getStringValue("auth_id", "");
		if(AppUtility.isValidString(moduleId))
		{
			ModuleLoader moduleLoader = new ModuleLoader(activity);
			moduleLoader.setStateChangeListener(listener);
			moduleLoader.start(moduleId, false);
		}
	}

}
