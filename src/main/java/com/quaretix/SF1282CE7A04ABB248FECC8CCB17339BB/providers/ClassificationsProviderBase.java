/*
 * Answers queries over a classifications table that must be injected statically before use, and
 * relays change notifications as an app event. onCreate builds the observer before running the
 * superclass setup. query reads the table name, skips empty or missing tables, runs the query on
 * the shared database and registers the observer on the cursor. The observer's onChange then sends
 * EVENT_CLASSIFICATIONS_CONTENT_CHANGE.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.utilities.AppUtility;

public class ClassificationsProviderBase extends SmartContentProviderBase
{
	private static final String TAG = ClassificationsProviderBase.class.getSimpleName();
	
	public static final String EVENT_CLASSIFICATIONS_CONTENT_CHANGE = "event_classifications_content_change";
	
	/**
	 * Static, so one table set through setClassificationsTable serves every instance and both
	 * subclasses; until it is set, query returns null.
	 */
	protected static ClassificationsTable mClassificationsTable = null;
	public static void setClassificationsTable(ClassificationsTable classificationsTable) { mClassificationsTable = classificationsTable; }
	
	protected ClassificationsContentObserver mClassificationsObserver = null;

	public boolean onCreate()
	{
		mClassificationsObserver = new ClassificationsContentObserver();
		
		return super.onCreate();
	}
	
	@Override
	protected void createTableIfNotExists()
	{
	}
	
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		if(mClassificationsTable == null)
		{
			Log.d(TAG, "query: Data table is not set");
		}
		else
		{
			mTableName = mClassificationsTable.getTableName();
			if(AppUtility.isValidString(mTableName))
			{
				boolean tableEmpty = mDatabaseManger.tableEmptyOrNotExists(mTableName);
				// selectionArgs may be null when the query has no arguments
				int argCount = (selectionArgs == null) ? 0 : selectionArgs.length;
				Log.d(TAG, "query: mTableName=" + mTableName + ", empty=" + tableEmpty + ", projection=" + projection + ", selection=" + selection + ", args=" + argCount);
				for(int x=0; x<argCount; x++)
				{
					Log.d(TAG, "query: selectionArgs[" + x + "]=" + selectionArgs[x]);
				}
				if(tableEmpty == false)
				{
					SQLiteDatabase database = mDatabaseManger.openDatabase();
					cursor = database.query(mTableName, projection, selection, selectionArgs, null, null, sortOrder);
					// The notification URI lets changes reported on the request URI reach the
					// observer that is registered next.
					cursor.setNotificationUri(getContext().getContentResolver(), uri);
					cursor.registerContentObserver(mClassificationsObserver);
					Log.d(TAG, "query: selection=" + selection + ", arg=" + (argCount > 0 ? selectionArgs[0] : null) + ", sortOrder=" + sortOrder + ", found=" + cursor.getCount() + ", cols=" + cursor.getColumnCount());
				}
			}
		}
        
        return cursor;
	}
	
	protected class ClassificationsContentObserver extends ContentObserver
	{
		public ClassificationsContentObserver() 
		{
			// With a null Handler, onChange is invoked directly rather than posted to a looper.
			super(null);
		}
		
		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			Log.d(TAG, "onChange: changed=" + selfChange + ", uri=" + uri);
			sendContentChangeEvent(ClassificationsProviderBase.EVENT_CLASSIFICATIONS_CONTENT_CHANGE);
		}
	};
}
