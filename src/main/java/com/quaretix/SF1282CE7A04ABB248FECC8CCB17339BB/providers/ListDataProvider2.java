/*
 * A second list-data provider with a distinct authority and content URI; all query logic is
 * inherited.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.net.Uri;

public class ListDataProvider2 extends ListDataProviderBase
{
	private static final String TAG = ListDataProvider2.class.getSimpleName();
	private static final String AUTHORITY = "com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProvider2";
	
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s", AUTHORITY));
}
