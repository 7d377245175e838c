package com.lormeno.mobileapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what GCM broadcasts to the app (a push message or a registration answer) and hands it
 * to GCMIntentService, which turns it into a notification or posts the registration.
 */
public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GCMIntentService.runIntentInService(context, intent);
	}
}
