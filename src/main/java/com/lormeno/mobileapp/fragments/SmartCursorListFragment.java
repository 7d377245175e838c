/*
 * Shows a module's list through a CursorLoader on ListDataProvider1 instead of an in-memory list.
 * When the configuration is valid, onCreate creates the adapter and starts the LOADER_LISTDATA
 * loader. onActivityCreated makes this module's ListDataTable the provider's current table and
 * downloads content, unless that table is already current. Loader results are swapped into the
 * adapter, which records each row's guid in the row's view holder.
 */
package com.lormeno.mobileapp.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.lists.SmartListFragmentBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProvider1;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

import org.json.JSONObject;

public class SmartCursorListFragment extends SmartListFragmentBase implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private static final String TAG = SmartCursorListFragment.class.getSimpleName();
	
	protected SmartCursorAdapter mCursorAdapter = null;
	
	protected CursorLoader mCursorLoader = null;
	
	public SmartCursorListFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With an invalid configuration neither the adapter nor the loader is created.
		if (isConfigurationValid()) {
			setSmartCursorAdapter();
			initSmartCursorLoader();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d(TAG, "onActivityCreated: savedInstanceState=" + savedInstanceState + ", mModuleContentUrl=" + mModuleContentUrl);
		
		ListDataTable currenTable = (ListDataTable)ListDataProviderBase.getListDataTable();
		Log.d(TAG, "onActivityCreated: currentContentProvider: " + ((currenTable == null) ? "null" : currenTable.getTableName()));
		
		/*
		 * If the current ListData table already holds this module's content, nothing is downloaded.
		 */
		if (currenTable != null) {
			String currentTableName = currenTable.getTableName();
			
			// Example: for mMboId 42, the table that counts as already current is named
			// list_data_table_mboid_42.
			if (AppUtility.isValidString(currentTableName) && currentTableName.equals(String.format("list_data_table_mboid_%s", mMboId))) {
				return;
			}
		}
		
		if (AppUtility.isValidString(mModuleContentUrl)) {
			ListDataTable listDataTable = new ListDataTable(mSmartActivity, mMboId);
			
			/*
			 * Make this table the current content provider for the list data
			 */
			ListDataProviderBase.setDataTable(listDataTable);
			
			downloadListContent();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader: id=" + id + ", mClassificationId=" + mClassificationId);
		
		String sortOrder = BaseColumns._ID + " ASC";
		String selection = null;
		String[] selectionArgs = null;

		// Without a classification, the selection and its arguments stay null and the loader
		// returns every row, sorted by _ID.
		if (AppUtility.isValidString(mClassificationId)) {
			selectionArgs = queryAssociatedGuids(mClassificationId);
			// Builds the selection from the _ID=? clause and the guid array found for the
			// classification.
			selection = SmartDbTableBase.formQuerySelection(BaseColumns._ID + "=?", selectionArgs);
			Log.d(TAG, String.format("onCreateLoader: args=%d selection=%s", selectionArgs.length, selection));
		}
		
		/*
		 * Construct loader without projection; the selection is limited to the guids associated
		 * with any classificationId
		 */
		mCursorLoader = new CursorLoader(mSmartActivity, ListDataProvider1.CONTENT_URI, null, selection, selectionArgs, sortOrder);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor, unlike changeCursor, does not close the old cursor; the loader owns its
		// cursors and closes them itself.
		Log.d(TAG, "onLoadFinished: " + cursor);
		
		/*
		 * Update the cursor adapter with the new cursor and details
		 */
		mCursorAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.d(TAG, "onLoaderReset:");
		
		// Drops the adapter's reference to the cursor the loader is about to release.
		mCursorAdapter.swapCursor(null);
	}
	
	protected void setSmartCursorAdapter() {
		// Both config levels must exist; otherwise no adapter is set and mCursorAdapter stays
		// null.
		if (mViewsConfigData != null && mViewsConfigData.mListViewConfigData != null) {
			mCursorAdapter = new SmartCursorAdapter(mSmartActivity, mViewsConfigData.mListViewConfigData.getJsonObject());
			setListAdapter(mCursorAdapter);
		}
		else {
			Log.d(TAG, "setDynamicListAdapter: error: listView config json not found");
		}
	}
	
	protected void initSmartCursorLoader() {
		// LOADER_LISTDATA identifies this loader. initLoader() reuses an existing loader with the
		// same id.
		getLoaderManager().initLoader(AppConstants.LoaderID.LOADER_LISTDATA, null, this);
	}
	
	public class SmartCursorAdapter extends CursorAdapter {

		protected JSONObject mListViewJO = null;
		
		public SmartCursorAdapter(SmartActivityBase activity, JSONObject listViewJO) {
			super(activity, null, 0x80000000);
			
			mListViewJO = listViewJO;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Log.d(TAG, "bindView: rows=" + cursor.getCount());
			
			// Expects the row view to carry a ListRowViewHolder in its tag.
			ListRowViewHolder holder = (ListRowViewHolder)view.getTag();

			// Only the guid column is bound, and it is stored in the holder rather than displayed.
			int index = cursor.getColumnIndex("guid");
			holder.mDataTableGuid = cursor.getString(index);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.d(TAG, "newView: rows=" + cursor.getCount());
			
			return null;
		}
	}
}
