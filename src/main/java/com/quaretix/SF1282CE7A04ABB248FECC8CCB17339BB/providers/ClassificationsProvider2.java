package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.net.Uri;

/**
 * Differs from ClassificationsProvider1 only by authority; both query the same static table set in
 * the base class.
 */
public class ClassificationsProvider2 extends ClassificationsProviderBase
{
	private static final String TAG = ClassificationsProvider2.class.getSimpleName();
	private static final String AUTHORITY = "com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ClassificationsProvider2";
	
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s", AUTHORITY));
}
