/*
 * Mirrors the classifications provider for a list-data table. The table is injected statically,
 * and query returns null unless a named, non-empty table is set; otherwise it returns a database
 * cursor that is watched for changes. The observer created in onCreate turns each change
 * notification on such a cursor into EVENT_LISTDATA_CONTENT_CHANGE through sendContentChangeEvent.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.utilities.AppUtility;

public class ListDataProviderBase extends SmartContentProviderBase
{
	private static final String TAG = ListDataProviderBase.class.getSimpleName();
	
	public static final String EVENT_LISTDATA_CONTENT_CHANGE = "event_listdata_content_change";
	
	/**
	 * Shared by every instance and subclass; getListDataTable lets other code read the same
	 * reference.
	 */
	protected static SmartDbTableBase mDataTable = null;
	public static SmartDbTableBase getListDataTable() { return mDataTable; }
	public static void setDataTable(SmartDbTableBase dataTable) { mDataTable = dataTable; }
	
	protected ListDataContentObserver mListDataObserver = null;

	public boolean onCreate()
	{
		mListDataObserver = new ListDataContentObserver();
		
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
		if(mDataTable == null)
		{
			Log.d(TAG, "query: Data table is not set");
		}
		else
		{
			mTableName = mDataTable.getTableName();
			Log.d(TAG, "query: mTableName=" + mTableName);
			if(AppUtility.isValidString(mTableName))
			{
				boolean tableEmpty = mDatabaseManger.tableEmptyOrNotExists(mTableName);
				if(tableEmpty == false)
				{
					SQLiteDatabase database = mDatabaseManger.openDatabase();
					cursor = database.query(mTableName, projection, selection, selectionArgs, null, null, sortOrder);
					cursor.setNotificationUri(getContext().getContentResolver(), uri);
					// The same observer instance is registered on every returned cursor, so
					// several open cursors can each trigger the same event.
					cursor.registerContentObserver(mListDataObserver);
				}
			}
		}
        
        return cursor;
	}
	
	protected class ListDataContentObserver extends ContentObserver
	{
		public ListDataContentObserver() 
		{
			super(null);
		}
		
		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			Log.d(TAG, "onChange: changed=" + selfChange + ", uri=" + uri);
			sendContentChangeEvent(ListDataProviderBase.EVENT_LISTDATA_CONTENT_CHANGE);
		}
	};
}
