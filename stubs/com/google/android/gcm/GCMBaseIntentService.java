// Stand-in for the GCM client library in this build (no jar of it is served; GCM is a cloud
// service that is not rebuilt): an IntentService that hands the intents GCM would deliver to the
// app's callbacks. RECEIVE goes to onMessage. REGISTRATION with registration_id stores the id
// (GCMRegistrar.getRegistrationId) and calls onRegistered; with unregistered it forgets the id and
// calls onUnregistered; with error SERVICE_NOT_AVAILABLE it asks onRecoverableError and registers
// again when that says yes, with any other error it calls onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
		mSenderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** Whether to try again after an error that may pass; yes unless overridden. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(this, intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (registrationId != null) {
				GCMRegistrar.storeRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.storeRegistrationId(this, "");
				onUnregistered(this, unregistered);
			} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				if (onRecoverableError(this, error)) {
					GCMRegistrar.register(this, mSenderIds);
				}
			} else if (error != null) {
				onError(this, error);
			}
		}
	}
}
