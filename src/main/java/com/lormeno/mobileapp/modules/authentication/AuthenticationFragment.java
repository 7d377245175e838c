/*
 * Login screen that collects a user name and password and sends them to an authentication URL.
 * Without input-view configuration it inflates a fixed layout whose submit button calls
 * uploadData. With configuration it builds the configured input view, and its submit button
 * reaches onButtonClick, which maps the fields to configured key names. Both paths end in
 * startAuthenticationService, which starts UploadService; uploadFinished passes a non-null
 * response to the static listener that AuthenticationModule registers in its onCreate.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.fragments.SmartInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.services.UploadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONObject;

public class AuthenticationFragment extends SmartInputViewFragment
{

	/**
	 * Key names sent from the fixed layout; the configured path uses the field key names from
	 * authOptionsData instead.
	 */
	private static final String PASSWORD = "password";
	private static final String USERNAME = "UserName";
	private static final String KEY_AUTH_URL = "auth_url";

	private EditText mUsername;
	private EditText mPassword;
	private String mAuthUrl;

	/**
	 * Static, so one listener is shared by every instance, and a listener set before this fragment
	 * exists still gets the response.
	 */
	private static OnAuthenticationSuccessful sAuthSuccessListener;


	public interface OnAuthenticationSuccessful
	{
		void onAuthenticationSuccess(JSONObject responseJO);
	}

	public static void setAuthSuccessListener(OnAuthenticationSuccessful listener)
	{
		sAuthSuccessListener = listener;
	}

	/**
	 * Package-private so AuthenticationModule can check whether it is still the registered
	 * listener before clearing it.
	 */
	static OnAuthenticationSuccessful getAuthSuccessListener()
	{
		return sAuthSuccessListener;
	}

    /**
     * Passes the values through fragment arguments, which onCreate reads back, so they survive the
     * framework recreating the fragment.
     */
    public static AuthenticationFragment newInstance(String moduleId, String authUrl)
    {
        Bundle args = new Bundle();
        args.putString("key_mboId", moduleId);
		args.putString(KEY_AUTH_URL, authUrl);
        AuthenticationFragment frag = new AuthenticationFragment();
        frag.setArguments(args);
        return frag;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null)
		{
			mSelectedMboId = args.getString("key_mboId");
			mAuthUrl = args.getString(KEY_AUTH_URL);
		}
	}

	@Override
	protected void getConfigJsonViewData()
	{
		// Picks the input view configuration only when every level is present; while it stays
		// null, onCreateView falls back to the fixed layout.
		if(mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.mInputViewConfigData != null)
		{
			mViewConfigData = mConfigJsonData.views.mInputViewConfigData;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View rootView;
		if(mViewConfigData == null)
		{
			rootView = inflater.inflate(R.layout.authentication_layout, null);
			if(rootView != null)
			{
				int resIdSplashScreen = SmartApplication.getSplashScreenResId();
				// Only a positive resource id is applied, so an id of zero keeps the layout's own
				// background.
				if(resIdSplashScreen > 0)
				{
					rootView.setBackgroundResource(resIdSplashScreen);
				}
				Button submit = (Button) rootView.findViewById(R.id.buttonAuthenticationSubmit);
				mUsername = (EditText) rootView.findViewById(R.id.authenticationUserName);
				mPassword = (EditText) rootView.findViewById(R.id.authenticationPassword);

				submit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						uploadData(null);
					}
				});
			}
		}
		else
		{
			// Registers this fragment with FlexButtonHandler and lets the base class build the
			// configured input view.
			mSmartActivity.setIsUDF(true);
			FlexButtonHandler.setOnMenuItemListener(this);
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
    }


	@Override
	public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType)
	{
		DebugLog.d("buttonType=" + buttonType);

		// Only the submit button is handled, and false is returned for every button type.
		if(FlexButtonHandler.ButtonTypes.btn_udfsubmit.equals(buttonType))
		{
			if(mDetailViewLayout.requiredFieldsReady())
			{
				ContentValues cv = mDetailViewLayout.getContentValues();
				String username = cv.getAsString("Username");
				String userPassword = cv.getAsString("Password");

				DebugLog.d("username=" + username);

				ContentValues values = new ContentValues();
				// Values read under "Username" and "Password" are re-keyed to the names set in the
				// authentication configuration.
				values.put(mConfigJsonData.authOptionsData.fieldKeys.username, username);
				values.put(mConfigJsonData.authOptionsData.fieldKeys.password, userPassword);
				startAuthenticationService(values);
			}
			else
			{
				Toast.makeText(mSmartActivity, R.string.missing_required_fields, Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	public void uploadData(String guid)
    {
        // A field that was not found leaves its key out of the values.
        ContentValues values = new ContentValues();
		if((mUsername != null) && (mUsername.getText() != null))
		{
			values.put(USERNAME, mUsername.getText().toString());
		}
		if((mPassword != null) && (mPassword.getText() != null))
		{
			values.put(PASSWORD, mPassword.getText().toString());
		}
		startAuthenticationService(values);
    }

	private void startAuthenticationService(ContentValues values)
	{
		mSmartActivity.showWaitDialog();
		DebugLog.d("mConfigJsonData=" + mConfigJsonData, "mAuthUrl=" + mAuthUrl);
		String url = null;
		// An argument URL takes precedence over the configured authurl; if neither is a valid
		// string, no upload is started.
		if(AppUtility.isValidString(mAuthUrl))
		{
			url = mAuthUrl;
		}
		else if(mConfigJsonData != null)
		{
			url = mConfigJsonData.authOptionsData.authurl;
		}
		if(AppUtility.isValidString(url))
		{
			UploadService.uploadUserAuth(mSmartActivity, url, values, mSelectedMboId);
		}
	}

	@Override
	protected void uploadFinished(JSONObject responseJson)
	{
		// A null response is ignored; any other response goes to the listener, which judges
		// success by auth type.
		if(responseJson != null)
		{
			DebugLog.d("responseJson=" + responseJson.toString());
			sAuthSuccessListener.onAuthenticationSuccess(responseJson);
		}
	}

}
