/*
 * Keeps authentication state in one private SharedPreferences file through a lazily created single
 * instance. Each commit method stages its values on the one shared editor and calls commit(), so
 * the write happens synchronously and the returned boolean says whether it reached storage. The
 * getters read any key back, falling back to the caller's default, and callers pass the public key
 * constants to them.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthenticationPrefs {
	public static final String FILE_USER_AUTH = "UserAuthentication";//file name
	public static final String KEY_ACTIVATED = "auth_activated";
	public static final String KEY_AUTH_TYPE = "auth_type";
	public static final String KEY_MODULE_ID = "auth_id";
	public static final String KEY_AUTH_TOKEN = "token";

	public static final String KEY_AUTH_TIMEOUT = "auth_session_timeout";

	public static final String KEY_AUTH_REMOTE_TOKEN = "app_guid";

	public static final String KEY_AUTH_REMOTE_TOKEN_KEY = "auth_remote_token_key";

	
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEd;
	
	private static AuthenticationPrefs sSelf = null;
	public static final String KEY_AUTH_SESSION = "auth_session";
	
	private AuthenticationPrefs(Context ctx){
		mPrefs = ctx.getSharedPreferences(FILE_USER_AUTH, Context.MODE_PRIVATE);
		mEd = mPrefs.edit();
	}
	
	/**
	 * Only the first call's Context is used to open the file; later calls return the existing
	 * instance and ignore their argument.
	 */
	public static AuthenticationPrefs getInstance(Context ctx){
		if(sSelf == null){
			sSelf = new AuthenticationPrefs(ctx);
		}
		return sSelf;
	}
	
	/**
	 * The session, type and id are staged together and written in a single commit, so they are
	 * stored as one update.
	 */
	public boolean commitAuthInfo(String session, String type, String id){
		mEd.putString(KEY_AUTH_SESSION, session);
		mEd.putString(KEY_AUTH_TYPE, type);
		mEd.putString(KEY_MODULE_ID, id);
		return mEd.commit();
	}
	
	
	public boolean commitAuthToken(String token){
		mEd.putString(KEY_AUTH_TOKEN, token);
		return mEd.commit();
	}

	public boolean commitActivated(boolean value){
		mEd.putBoolean(KEY_ACTIVATED, value);
		return mEd.commit();
	}

	public boolean commitAppGuid(String value) {
		mEd.putString(KEY_AUTH_REMOTE_TOKEN, value);
		return mEd.commit();
	}
	
	public boolean commitSessionTimeout(long timeout){
		mEd.putLong(KEY_AUTH_TIMEOUT, timeout);
		return mEd.commit();
	}

	public boolean commitRemoteTokenKey(String key) {
		mEd.putString(KEY_AUTH_REMOTE_TOKEN_KEY, key);
		return mEd.commit();
	}
	
	public String getStringValue(String key, String defVal){
		return mPrefs.getString(key, defVal);
	}
	public boolean getBooleanValue(String key, boolean defVal){
		return mPrefs.getBoolean(key, defVal);
	}
	
	public long getLongValue(String key, long defVal){
		return mPrefs.getLong(key, defVal);
	}
	
}
