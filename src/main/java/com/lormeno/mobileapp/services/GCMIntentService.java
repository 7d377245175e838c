/*
 * Receives push-service callbacks for the app: on registration it posts the device's registration
 * id and build details as JSON to the back-office URL from saved config, and on each message it
 * shows one notification that opens SmartApplicationImpl. runIntentInService takes a shared
 * partial wake lock before starting the service, and onDestroy releases it, so the device stays
 * awake from the hand-off until the service ends. Errors and unregistration are only logged.
 */
package com.lormeno.mobileapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.SmartApplicationImpl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	public static String TAG = GCMIntentService.class.getSimpleName();
	private static final Object LOCK = GCMIntentService.class;
	/**
	 * Created once under LOCK and shared by all instances; it is not reference-counted, so any
	 * number of acquire calls is undone by the single release in onDestroy.
	 */
	private static PowerManager.WakeLock sWakeLock;
	/**
	 * Loaded from saved preferences at each registration and read only there.
	 */
	private AndroidAppConfigJsonData mAppData;

	public GCMIntentService(){
		super(TAG);
	}

	public GCMIntentService(String senderId) {
		super(senderId);
		Log.d(TAG, senderId);
	}
	
	static void runIntentInService(Context context, Intent intent) {
        // The guard keeps two racing callers from each building a wake lock; acquire then runs
        // outside the lock.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
                sWakeLock.setReferenceCounted(false);
            }
        }
        sWakeLock.acquire();
        // Retargets the incoming intent at this class so this service handles it.
        intent.setClassName(context, GCMIntentService.class.getName());
        context.startService(intent);
    }
	
	@Override
	public void onDestroy() {
		synchronized (LOCK) {
			// Released only if held, since the service can be started without runIntentInService
			// having acquired it.
			if (sWakeLock != null && sWakeLock.isHeld()) {
				sWakeLock.release();
			}
		}
		super.onDestroy();
	}

	private void handleMessage(Intent intent) {
        Log.d("handleMessage", "Some Value");
    }

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("onError",errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d("onRecoverableError",errorId);
		// Returning false tells the GCM base class not to retry the operation.
		return false;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d("onMessage",String.valueOf(intent));
		NotificationCompat.Builder mBuilder;
		String badge = intent.getStringExtra("Badge");
		String message = intent.getStringExtra("Message");
		// Example: badge "3" and message "Hi" give "(3) Hi"; a null or "0" badge leaves the text
		// as is, and a missing Message extra shows as the text "null".
		if (badge != null && !badge.equals("0")) {
			message = String.format("(%s) %s", badge, message);
		}
		else {
			message = String.format("%s", message);
		}
		mBuilder = 
				new NotificationCompat.Builder(this)
		.setSmallIcon(SmartApplication.getAppIconResId())
		.setContentTitle(SmartApplication.getAppName())
		.setContentText(message)
		.setAutoCancel(true);
		Intent notificationIntent = new Intent(this, SmartApplicationImpl.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		// Request code 0 and flags 0 mean each message reuses the same pending intent for
		// SmartApplicationImpl.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is used for every message, so a new push replaces the previous notification instead
		// of adding another.
		mNotificationManager.notify(0, mBuilder.getNotification());
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("onRegistered",registrationId);
		HttpClient httpclient = new DefaultHttpClient();
		mAppData = AppConfigDataPrefs.getAppConfigDataFromPrefs(this.getApplicationContext());
		// The target URL and compile mode come from the app config JSON saved in preferences, so
		// that config must be stored before registration completes.
		String registrationURL = mAppData.applicationConfigData.configData.backOfficeGCMRegistrationURL;
		String mcdPackageID = SmartApplication.getPackageId();
		String compileMode = mAppData.applicationConfigData.configData.compileMode;
		HttpPost httppost = new HttpPost(registrationURL);

		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Content-type", "application/json; charset=utf-8");
		try {
			JSONObject app = new JSONObject();
			app.put("type", "Application");
			app.put("packageId", mcdPackageID);

			JSONObject platform = new JSONObject();
			platform.put("name", "Android");
			
			// The body has the shape {allowPush: true, deviceId, deviceUDID, oSVersion,
			// platformType: {name: "Android"}, application: {type: "Application", packageId},
			// compileMode}; deviceUDID carries the device model.
			JSONObject json = new JSONObject();

			json.put("allowPush", true);
			json.put("deviceId", registrationId);
			json.put("deviceUDID", Build.MODEL);
			json.put("oSVersion", Build.VERSION.RELEASE);
			json.put("platformType", platform);
			json.put("application", app);
			json.put("compileMode", compileMode);

			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			httppost.setEntity(se);
			Log.d(TAG, json.toString());

			HttpResponse response = null;
			// The call blocks on the service's worker thread; status and body are only logged, and
			// nothing is stored whatever the server answers.
			response = httpclient.execute(httppost);
			Log.d("httpresponse", "" + response);
			if (response != null) {

				Log.d(TAG, response.getStatusLine().toString());
				String responseBody = EntityUtils.toString(response.getEntity());
				Log.d(TAG, responseBody);
			}

			else{
				Log.d(TAG, "Registration Failure Maybe");
			}

		} catch (JSONException e) {

			e.printStackTrace();

		} 

		catch (ClientProtocolException e) {
			// Network or protocol failures are logged and the registration is not resent from this
			// method.
			Log.e(TAG, "Registration post failed", e);
		} catch (IOException e) {
			Log.e(TAG, "Registration post failed", e);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("onUnregistered",registrationId);
	}

}
