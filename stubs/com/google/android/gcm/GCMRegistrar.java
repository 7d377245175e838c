// Stand-in for the GCM client library in this build (no jar of it is served; GCM is a cloud
// service that is not rebuilt, and nothing goes over the network). register() answers at once as
// GCM would: it starts the app's GCMBaseIntentService with a REGISTRATION intent whose
// registration id is made from the sender ids, the app and the device. The service stores the
// id it is given, and getRegistrationId() returns it ("" when there is none).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PREF_REGISTRATION_ID = "regId";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String source = TextUtils.join(",", senderIds) + "/" + context.getPackageName() + "/" + Build.FINGERPRINT + "/" + device;
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, getServiceClassName(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID,
				UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString());
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PREF_REGISTRATION_ID, "");
	}

	static void storeRegistrationId(Context context, String registrationId) {
		prefs(context).edit().putString(PREF_REGISTRATION_ID, registrationId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The app's service: the one in its manifest that extends GCMBaseIntentService, else
	 * <package>.GCMIntentService.
	 */
	private static String getServiceClassName(Context context) {
		ServiceInfo[] services = null;
		try {
			services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
		} catch (PackageManager.NameNotFoundException e) {
			// No services known: the conventional name below.
		}
		if (services != null) {
			for (ServiceInfo service : services) {
				try {
					if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
						return service.name;
					}
				} catch (ClassNotFoundException e) {
					// Not a class of this app: not the one.
				}
			}
		}
		return context.getPackageName() + ".GCMIntentService";
	}
}
