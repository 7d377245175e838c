package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lormeno.mobileapp.database.DatabaseManager;

/**
 * Read-only provider over one table of the app database. Subclasses name the table in query();
 * insert, update and delete are refused. Providers start before the Application's onCreate, so
 * onCreate initializes the DatabaseManager itself (only the first initialize counts).
 */
public abstract class SmartContentProviderBase extends ContentProvider
{
	private static final String TAG = SmartContentProviderBase.class.getSimpleName();

	protected String mTableName = null;
	protected DatabaseManager mDatabaseManger = null;

	@Override
	public boolean onCreate()
	{
		DatabaseManager.initialize(getContext().getApplicationContext());
		mDatabaseManger = DatabaseManager.getInstance();
		createTableIfNotExists();
		return true;
	}

	protected abstract void createTableIfNotExists();

	/**
	 * Broadcasts the action locally; the folders view reads the status extra and refreshes on a
	 * value other than -1.
	 */
	protected void sendContentChangeEvent(String action)
	{
		Log.d(TAG, "sendContentChangeEvent: action=" + action + ", mTableName=" + mTableName);
		Intent intent = new Intent(action);
		intent.putExtra("key_list_content_status", 1);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
