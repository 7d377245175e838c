/*
 * Launches other apps through startActivity for dialing, browsing, PDF, audio, video and email.
 * Every launch goes through sendIntent, which adds fixed flags and turns a missing handler into a
 * Toast and a false result instead of an exception. Web URLs are first normalised with
 * HttpUtils.validateUrl, except in openYouTube, which matches the raw string against the YouTube
 * and Vimeo hosts.
 */
package com.lormeno.mobileapp.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class IntentUtils {

	public static final String YOUTUBE_HOST = "youtube.com";
	public static final String VIMEO_HOST = "vimeo.com";
	private static String TAG = "IntentUtils";

	public static boolean sendIntent(Context context, Intent intent) {
		return sendIntent(context, intent, null);
	}

	/**
	 * Sends the specified Intent using startActivity.
	 * @param context where the intent is generated from
	 * @param intent to be sent
	 * @param mime optional MIME type to set on the intent's data
	 * @return a boolean indication of success or failure
	 */
	public static boolean sendIntent(Context context, Intent intent, String mime) {
		boolean success = false;
		try {
			Log.v(TAG, "Sending intent for " + intent.getData());
			// When a MIME type is given the intent must already carry data, because the data is
			// re-set together with the type; Intent.setType alone would clear the data.
			if (mime != null && mime.length() > 0) {
				Log.v(TAG, "MIME type is" + mime);
				intent.setDataAndType(Uri.parse(intent.getData().toString()), mime);
			}
			// NO_HISTORY keeps the launched activity off the back stack once left, and SINGLE_TOP
			// reuses an instance already at the top.
			context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_FROM_BACKGROUND));
			success = true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, e.getMessage());
			Toast
			    .makeText(
			        context,
			        "Unable able to find an application that can open datatype " + mime,
			        Toast.LENGTH_SHORT).show();
		}
		return success;
	}

	/**
	 * Opens the dialer with the given phone number.
	 */
	public static void initiatePhoneCall(Context context, String phoneNumber) {
		// ACTION_DIAL only fills in the dialer; it does not place the call, so no call permission
		// is needed.
		String number = "tel:" + phoneNumber;
		Intent callable = new Intent(Intent.ACTION_DIAL, Uri.parse(number));

		sendIntent(context, callable);
	}

	public static void openBrowser(Context context, String urlString) {
		urlString = HttpUtils.validateUrl(urlString);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		sendIntent(context, browser);
	}

	public static void openPdfViewer(Context context, String urlString) {
		urlString = HttpUtils.validateUrl(urlString);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse(urlString), "application/pdf");
		sendIntent(context, i);
	}

	/**
	 * Returns true only when the URL mentions youtube.com or vimeo.com, case-insensitively, and an
	 * app accepted the view intent. Any other URL returns false without sending anything.
	 */
	public static boolean openYouTube(Context context, String urlString) {
		boolean success = false;
		if (urlString.toLowerCase().contains(YOUTUBE_HOST) || urlString.toLowerCase().contains(VIMEO_HOST)) {
			Uri uri = Uri.parse(urlString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				success = sendIntent(context, intent);
			} catch (ActivityNotFoundException e) {
				// ignored
			}
		}

		return success;
	}

	public static void playAudio(Context context, String urlString) throws ActivityNotFoundException {
		urlString = HttpUtils.validateUrl(urlString);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse(urlString), "audio/*");
		sendIntent(context, i, null);

	}

	public static void playVideo(Context context, String urlString) throws ActivityNotFoundException {
		urlString = HttpUtils.validateUrl(urlString);
		if (!openYouTube(context, urlString)) {

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(urlString), "video/*");
			sendIntent(context, i, null);
		}
	}
	
    public static void sendEmail(Context context, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        // Wrapping in a chooser makes the system show its picker instead of failing directly when
        // several or no mail apps match "plain/text".
        sendIntent(context, Intent.createChooser(emailIntent, "Send via"));
    }

    public static void sendEmail(Context context, String[] emailAddress, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        sendIntent(context, Intent.createChooser(emailIntent, "Send via"));
    }
}
