/*
 * Binds the list-data provider behaviour to its own authority and publishes the content URI built
 * from it.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.net.Uri;

public class ListDataProvider1 extends ListDataProviderBase
{
	private static final String TAG = ListDataProvider1.class.getSimpleName();
	private static final String AUTHORITY = "com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProvider1";
	
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s", AUTHORITY));
}
