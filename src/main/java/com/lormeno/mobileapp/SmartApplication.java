package com.lormeno.mobileapp;

import android.app.Application;

import com.google.android.gcm.GCMRegistrar;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonApplicationData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.DatabaseManager;
import com.lormeno.mobileapp.modules.ModuleConstants.MCDModuleTypes;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

/**
 * The application object. It sets up the database and the HTTP helper, keeps the app's name and
 * images, and loads the raw app config into prefs before the splash screen reads it.
 */
public class SmartApplication extends Application {

	public static String sAppName;

	private static int sAppIconResId;
	private static int sSplashScreenResId;
	private static String sPackageId;
	private static int sBackgroundColor;

	@Override
	public void onCreate() {
		super.onCreate();

		DatabaseManager.initialize(this);
		HttpUtils.setSmartApplication(this);
	}

	/**
	 * Called by the launcher activity before its first module is shown.
	 */
	public void initSmartApplication(String appName, int androidConfigResId, int appIconResId, int splashImageResId) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "initSmartApplication()", appName, androidConfigResId, appIconResId, splashImageResId, "---");
		}

		sAppName = appName;
		sAppIconResId = appIconResId;
		sSplashScreenResId = splashImageResId;

		try {
			AppConfigDataPrefs.saveAppConfigJsonToPrefs(this, FileIOUtils.readRawTextFile(this, androidConfigResId));
		} catch (IOException e) {
			DebugLog.e(e);
		}

		sPackageId = getPackageName();
		sBackgroundColor = 0;
		AndroidAppConfigJsonData appConfig = AppConfigDataPrefs.getAppConfigDataFromPrefs(this);
		ConfigJsonApplicationData application = (appConfig != null) ? appConfig.applicationConfigData : null;
		if (application != null) {
			if (application.configData != null && AppUtility.isValidString(application.configData.backOfficePackageId)) {
				sPackageId = application.configData.backOfficePackageId;
			}
			// push registration with the config's sender, once: GCMIntentService.onRegistered posts it
			if (application.configData != null && AppUtility.isValidString(application.configData.gcmSenderId)
					&& GCMRegistrar.getRegistrationId(this).length() == 0) {
				GCMRegistrar.register(this, application.configData.gcmSenderId);
			}
			if (application.appTheme != null) {
				sBackgroundColor = ColorUtils.parseMCDColor(application.appTheme.appColorBg);
			}
		}
	}

	public boolean isOnline() {
		return AppUtility.isNetworkConnected(this);
	}

	public boolean isEnableRSSModulePref() {
		return hasModuleOfType(MCDModuleTypes.RSS_MODULE);
	}

	public boolean isEnableRegistrationModulePref() {
		return hasModuleOfType(MCDModuleTypes.REGISTRATION_MODULE);
	}

	public boolean isEnableCalculatorModulePref() {
		return hasModuleOfType(MCDModuleTypes.CALC_BORROWING_MODULE)
				|| hasModuleOfType(MCDModuleTypes.CALC_REPAYMENT_MODULE)
				|| hasModuleOfType(MCDModuleTypes.CALC_STAMP_DUTY_MODULE);
	}

	private boolean hasModuleOfType(String dataType) {
		AndroidAppConfigJsonData appConfig = AppConfigDataPrefs.getAppConfigDataFromPrefs(this);
		if (appConfig != null && appConfig.modulesConfigData != null) {
			for (ConfigJsonModuleData module : appConfig.modulesConfigData) {
				if (dataType.equals(module.dataType)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getAppName() {
		return sAppName;
	}

	public static int getAppIconResId() {
		return sAppIconResId;
	}

	public static int getSplashScreenResId() {
		return sSplashScreenResId;
	}

	/**
	 * The back office's id of this app (configuration backOfficePackageId), else the package name.
	 */
	public static String getPackageId() {
		return sPackageId;
	}

	// the theme's appColorBg, 0 (transparent) when none is given
	public static int getBakcgroundColor() {
		return sBackgroundColor;
	}

	// no background image resource: the module background shows the theme colour
	public static int getBakcgroundResId() {
		return 0;
	}
}
