package com.lormeno.mobileapp.modules.webapplet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holder for one applet's private preferences file "WebAppletPrefs_<mboId>": the version of the
 * last applet zip downloaded, and whether that zip is kept in the cache folder (otherwise the
 * copy bundled in the assets is used).
 */
public final class WebAppletPrefs {
	public static final String FILE_WEB_APPLET = "WebAppletPrefs_";//file name prefix
	public static final String KEY_VERSION = "web_applet_version";
	public static final String KEY_ZIP_LOCAL = "web_applet_local";

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEd;

	private WebAppletPrefs(Context ctx, String mboId){
		mPrefs = ctx.getSharedPreferences(FILE_WEB_APPLET + mboId, Context.MODE_PRIVATE);
		mEd = mPrefs.edit();
	}

	/**
	 * Each applet has its own file, so each call gets a holder for the given mboId.
	 */
	public static WebAppletPrefs getInstance(Context ctx, String mboId){
		return new WebAppletPrefs(ctx, mboId);
	}

	/**
	 * SharedPreferences has no double type: the version is stored as the bits of the double.
	 */
	public boolean commitWebAppletVersion(double version){
		mEd.putLong(KEY_VERSION, Double.doubleToRawLongBits(version));
		return mEd.commit();
	}

	public boolean commitWebAppletZipLocal(boolean local){
		mEd.putBoolean(KEY_ZIP_LOCAL, local);
		return mEd.commit();
	}

	/**
	 * Reads a value stored by commitWebAppletVersion. defVal is returned when the key is absent.
	 */
	public double getDoubleValue(String key, double defVal){
		if(!mPrefs.contains(key)){
			return defVal;
		}
		return Double.longBitsToDouble(mPrefs.getLong(key, 0));
	}

	public boolean getBooleanValue(String key, boolean defVal){
		return mPrefs.getBoolean(key, defVal);
	}
}
