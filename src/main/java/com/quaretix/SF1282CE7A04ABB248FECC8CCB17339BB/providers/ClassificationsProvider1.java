/*
 * Binds the classifications provider behaviour to its own authority and publishes the matching
 * content URI; its querying is inherited from the base class.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.net.Uri;

public class ClassificationsProvider1 extends ClassificationsProviderBase
{
	private static final String TAG = ClassificationsProvider1.class.getSimpleName();
	private static final String AUTHORITY = "com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ClassificationsProvider1";
	
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s", AUTHORITY));
}
