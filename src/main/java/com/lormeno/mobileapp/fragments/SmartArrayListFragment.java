/*
 * Shows one module's rows from its ListDataTable in a ListView and decides whether to refresh them
 * from the network first. onCreate opens the table and seeds classifications. onActivityCreated
 * installs the adapter and calls reloadListContent, which either starts a download behind a wait
 * dialog or queries the table at once through refreshListFragment. Download results arrive as a
 * local broadcast, handled only between onResume and onPause; a status other than error or empty
 * leads back to refreshListFragment. The adapter reads the fragment's mListContentAL field on
 * every call, so replacing that list in refreshListFragment is what changes the rows shown.
 */
package com.lormeno.mobileapp.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonClassificationsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.lists.SmartListFragmentBase;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.lists.eugl.EUGListFragment;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

/**
 * ListFragment support for SmartActivity.
 * </p>
 * 
 * Data is populated from {@link ListDataTable}
 */
public abstract class SmartArrayListFragment extends SmartListFragmentBase {
	// ====================================================================================================

	/**
	 * Bundle keys for the guid and position of a list row
	 */
	public static final String KEY_LIST_ITEM_BUNDLE_GUID = "key_item_guid";
	/**
	 * getView stores these keys in each row overlay's tag Bundle, and the click and long-click
	 * listeners read them back.
	 */
	public static final String KEY_LIST_ITEM_POSITION = "key_item_position";

	// ====================================================================================================

	protected SmartArrayAdapter mArrayAdapter;
	
	/**
	 * Opened in onCreate for mMboId. refreshListFragment runs its full query against it, and
	 * reloadListContent checks it for cached rows when there is no network.
	 */
	protected ListDataTable mDataTable;
	/**
	 * Stays null until onCreate finds classifications in the module config, or until
	 * refreshListFragment creates it on demand.
	 */
	protected ClassificationsTable mClassificationsTable;
	
	/**
	 * Static, so one wait dialog slot is shared by every instance. The receiver and
	 * onListContentUpdateReceived dismiss it through static ListContentWaitDialog calls.
	 */
	protected static ListContentWaitDialog sDownloadListContentWaitDlg;

	/**
	 * True only when this instance is an EUGListFragment; getView passes it to every row's
	 * setContentValues.
	 */
	protected boolean mTranslateClassOptions;

	/**
	 * Registered in onResume and unregistered in onPause, so a status broadcast sent while the
	 * fragment is paused is not handled.
	 */
	private BroadcastReceiver mListContentUpdateReceiver = new BroadcastReceiver() {
		int mContentUpdateStatus = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("service_result");
			// -1 is both the error status and the default when the extra is absent, so a broadcast
			// without a status is handled as an error.
			int status = intent.getIntExtra("key_list_content_status", -1);
			DebugLog.d("onReceive: msg=" + msg + ", status=" + status);

			/*
			 * The content update dialog wait is always visible until update completes -- dismiss it
			 */
			if (sDownloadListContentWaitDlg != null) {
				ListContentWaitDialog.dismissDownloadWaitDlg(false);
			}

			/*
			 * Handle status reported by list content update
			 */
			switch (status) {
			case -1:
				/*
				 * Error: nothing is refreshed
				 */
				DebugLog.d("onReceive-ERROR: ");
				break;

			// An empty result replaces the list only when the module config is loaded; otherwise
			// the break leaves the list unchanged.
			case 0:
				/*
				 * Empty list: replace the list with the empty list detail view
				 */
				if (mModuleConfigJO != null) {
					DebugLog.d("onReceive: ListModuleConst.EMPTY");
					ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, SmartDetailViewFragment.newInstanceEmptyList(mMboId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
					// Returning early means mContentUpdateStatus keeps its previous value in this
					// case.
					return;
				}
				break;

			default:
				// Any status other than -1 and 0 counts as a finished update with rows; for
				// example, status 1 refreshes the list.
				onListContentUpdateReceived(status);
				break;
			}

			mContentUpdateStatus = status;
		}
	};

	// ====================================================================================================

	public SmartArrayListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before onActivityCreated, where reloadListContent and refreshListFragment
		// both use it.
		mDataTable = new ListDataTable(mSmartActivity, mMboId);

		if (mModuleConfigJO != null) {
			ConfigJsonClassificationsData configClassesData = MCDConfigJsonParser.parseClassifications(mModuleConfigJO, "classifications");

			if (configClassesData != null) {
				mClassificationsTable = new ClassificationsTable(mSmartActivity, mMboId);

				// Seeds classifications only into an empty or missing table, so rows already
				// stored for this mMboId are kept when the fragment is created again.
				if (mClassificationsTable.isEmptyOrNotExists()) {
					mClassificationsTable.insertClassificationsData(configClassesData);
				}
			}
			else {
				// On a parse failure mClassificationsTable stays null, and refreshListFragment
				// later creates it without seeding any data.
				DebugLog.d("onActivityCreated: parse Classifications data error");
			}
		}

		SmartListModuleBase.sBookMarksFound = true;

		mTranslateClassOptions = this instanceof EUGListFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DebugLog.d("onActivityCreated: savedInstanceState=" + savedInstanceState + ", mModuleContentUrl=" + mModuleContentUrl);

		// The adapter must exist before reloadListContent runs, because refreshListFragment only
		// notifies a non-null mArrayAdapter.
		setSmartArrayAdapter();
		reloadListContent();
	}

	@Override
	public void onResume() {
		DebugLog.d("onResume:");
		super.onResume();

		/*
		 * Register a receiver for list content notifications from the list service
		 */
		IntentFilter intentFilter = new IntentFilter("event_listdata_content_change" + mMboId);
		// The action name ends with mMboId, so each list fragment only receives updates for its
		// own module.
		LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mListContentUpdateReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		DebugLog.d("onPause:");
		LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mListContentUpdateReceiver);
		super.onPause();
	}

	/**
	 * Clients call this method to make sure the list layout has been updated with current data. If
	 * the data must be refreshed then this method calls the downloadListContent() method.
	 */
	public void reloadListContent() {
		boolean needUpdate = false;

		// There are four outcomes. Online with a content URL and a pending update flag starts a
		// download. Online otherwise reads the table. Offline with cached rows reads the table.
		// Offline with no rows only shows a toast and leaves the list as it is.
		if (AppUtility.isNetworkConnected(mSmartActivity)) {
			if (AppUtility.isValidString(mModuleContentUrl)) {
				needUpdate = mSmartActivity.getNeedsContentUpdate();

				DebugLog.d("onActivityCreated: needUpdate=" + needUpdate);

				if (needUpdate) {
					sDownloadListContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
					sDownloadListContentWaitDlg.showDownloadWaitDlg(true);
	
					// The flag is cleared before the download starts. A further reloadListContent
					// call before the broadcast arrives then refreshes from the table instead of
					// starting a second download.
					mSmartActivity.setNeedsContentUpdate(false);
					downloadListContent();
				}
				else {
					refreshListFragment();
				}
			}
			else {
				refreshListFragment();
			}
		}
		else if (!mDataTable.isEmptyOrNotExists()) { 
			refreshListFragment();
		}
		else {
			Toast.makeText(mSmartActivity, R.string.MSG_Need_network_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Content update has completed; BroadcastReceiver.onReceive() calls this method when the content
	 * update status is neither error nor empty
	 * 
	 * @param listContentStatus
	 */
	public void onListContentUpdateReceived(int listContentStatus) {
		DebugLog.d("onListContentUpdateReceived: status=" + listContentStatus);

		// The done message is shown only if a wait dialog has been created at some point by any
		// instance.
		if (sDownloadListContentWaitDlg != null) {
			ListContentWaitDialog.updateDisplayMessage(getString(R.string.content_update_done));
			ListContentWaitDialog.dismissDownloadWaitDlg(false);
		}

		// This repeats the receiver's filter, so a caller passing -1 or 0 gets only the dialog
		// handling and no refresh.
		if (listContentStatus != 0 && listContentStatus != -1) {
			mSmartActivity.setNeedsContentUpdate(false);
			refreshListFragment();
		}
	}

	protected void setSmartArrayAdapter() {
		DebugLog.d("setSmartArrayAdapter: ");

		// Without listView config data no adapter is set, mArrayAdapter stays null, and
		// refreshListFragment skips its notify.
		if (mConfigJsonData.views.mListViewConfigData != null) {
			mArrayAdapter = new SmartArrayAdapter(mSmartActivity, mConfigJsonData.views.mListViewConfigData);
			setListAdapter(mArrayAdapter);
		}
		else {
			DebugLog.d("setSmartArrayAdapter: error: listView config json not found");
		}
	}

	protected void refreshListFragment() {
		DebugLog.d("refreshListFragment: START: mClassificationId=" + mClassificationId);

		loadClassesMenu();

		// Created here when onCreate left it null, because the full query needs the
		// classifications table name.
		if (mClassificationsTable == null) {
			mClassificationsTable = new ClassificationsTable(mSmartActivity, mMboId);
		}

		// Both table names and the current mClassificationId go into the query, so a change of
		// classification takes effect on the next refresh.
		String fullQuery = ListDataTable.fullQueryListDataTable(
				mSmartActivity, 
				mDataTable.getTableName(), 
				mClassificationsTable.getTableName(), 
				mClassificationId);

		DebugLog.d("refreshListFragment: fullQuery=" + fullQuery);

		// This replaces the list object rather than filling the old one. The adapter reads
		// mListContentAL on each call, so it sees the new list without being rebuilt.
		mListContentAL = mDataTable.rawQueryTable(fullQuery);

		if (mListContentAL != null && mListContentAL.size() > 0 && mArrayAdapter != null) {
			DebugLog.d("refreshListFragment: mListContentAL size=" + mListContentAL.size());

		}
		else {
			DebugLog.d("refreshListFragment: mListContentAL=" + mListContentAL);
		}

		if (mArrayAdapter != null) {
			mArrayAdapter.notifyDataSetChanged();
		}

		/*
		 * Rebuild the options menu
		 */
		mSmartActivity.supportInvalidateOptionsMenu();
		DebugLog.d("refreshListFragment: END: notified menu update");
	}

	@Override
	public void onDestroyView() {
		DCMHeaderFooter.clearLayout(mSmartActivity);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		DebugLog.d("onDestroy:");
		// Closes whichever table is currently registered with ListDataProviderBase, which is not
		// necessarily mDataTable.
		ListDataTable currenTable = (ListDataTable)ListDataProviderBase.getListDataTable();
		if(currenTable != null)
		{
			currenTable.closeDatabase();
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items left by earlier fragments before the base class adds its own.
		// supportInvalidateOptionsMenu in refreshListFragment leads back here.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Long press on a list row; does nothing by default
	 */
	public void onListItemLongPress(ListView parentList, View v, int itemPosition, int id) {
	}

	/**
	 * ArrayList based implementation of ArrayList adapter
	 */
	public class SmartArrayAdapter extends ArrayAdapter<ContentValues> {

		// ====================================================================================================

		protected int mEvenRowBackgdColor = 0;
		/**
		 * Both colors stay 0 when the theme is missing, so rows then get a fully transparent
		 * background.
		 */
		protected int mOddRowBackgdColor = 0;
		/**
		 * Row height in pixels after adjustPxByRatio scaling; it stays 0 when there is no theme.
		 */
		protected int mRowHeight;

		protected ConfigJsonGeneralViewData mListViewData;

		/**
		 * Shared by every row and its overlay: USABLE_WIDTH wide and mRowHeight high.
		 */
		protected AbsListView.LayoutParams mRowParams;

		/**
		 * Id for layering the transparent overlay with a background graduated drawable over the
		 * row layout
		 */
		protected int mRowOverlayId;

		/**
		 * Divisor for the even/odd row test in getView.
		 */
		public static final int TWO = 2;

		// ====================================================================================================

		public SmartArrayAdapter(SmartActivityBase activity, ConfigJsonGeneralViewData listViewData) {
			// The fragment's current list is passed here, but getCount, getItem and getView read
			// mListContentAL directly, so later replacements of that field are still seen.
			super(activity, 0, mListContentAL);

			mListViewData = listViewData;

			if (mListViewData != null) {
				if (mListViewData.mTheme != null) {
					mEvenRowBackgdColor = ColorUtils.parseMCDColor(mListViewData.mTheme.mListRowEvenColorBg);
					mOddRowBackgdColor = ColorUtils.parseMCDColor(mListViewData.mTheme.mListRowOddColorBg);
					mRowHeight = ViewUtilities.adjustPxByRatio(mListViewData.mTheme.mRowHeight);
				}

				mRowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, mRowHeight);
			}

			mRowOverlayId = AppUtility.getValidViewId(mSmartActivity);
		}

		@Override
		public int getCount() {
			// Reports 0 rows while the fragment has no list yet, for example before the first
			// refresh.
			int count = 0;

			if (mListContentAL != null) {
				count = mListContentAL.size();
			}

			return count;
		}

		@Override
		public ContentValues getItem(int position) {
			ContentValues values = null;

			// A position at or past the end of the list returns null instead of an element.
			if (mListContentAL != null && mListContentAL.size() > position) {
				values = mListContentAL.get(position);
			}

			return values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ContentValues rowValues = mListContentAL.get(position);
			String guid = rowValues.getAsString("guid");

			if (DebugLog.isInDebugMode()) {
				DebugLog.v("getView()", position, convertView, parent, "guid = " + guid);
			}

			// alternate the row color, even rows get unique color
			int rowBackgroundColor;
			// Example: positions 0 and 2 use the even color; position 3 gives 3 % 2 = 1 and uses
			// the odd color.
			if (position % TWO == 0) {
				rowBackgroundColor = mEvenRowBackgdColor;
			}
			else {
				rowBackgroundColor = mOddRowBackgdColor;
			}

			// ----------------------------------------------------------------------------------------------------------------
			// recycle the results row layout
			// ----------------------------------------------------------------------------------------------------------------

			final RelativeLayout resultRow;
			final ViewInterface rowLayout;
			final RelativeLayout rowOverlay;

			// A null convertView means there is no recycled row, so the row, its layout and its
			// overlay are built once. A recycled row gets all three back through the holder in its
			// tag.
			if (convertView == null) {
				// --------------------------------------------------------------------------------
				// A new resultRow must be created with its row layout and overlay
				// --------------------------------------------------------------------------------

				resultRow = new RelativeLayout(mSmartActivity);
				resultRow.setLayoutParams(mRowParams);

				// The row layout gets a transparent background so resultRow's alternating color
				// shows through it.
				rowLayout = ViewFactory.getView(mSmartActivity, mMboId, mListViewData, AppConstants.USABLE_WIDTH, mRowHeight, new ColorDrawable(Color.TRANSPARENT), false);

				if (rowLayout != null) {
					resultRow.addView(rowLayout.getView());
				}

				// Overlay to super imposed over the view layout to change
				// background depending on selection and hover mode
				rowOverlay = new RelativeLayout(mSmartActivity);
				rowOverlay.setLayoutParams(mRowParams);
				rowOverlay.setBackgroundResource(R.drawable.list_item_raisedgradient);
				// Added after the row layout, so the overlay is drawn on top and receives the
				// taps.
				resultRow.addView(rowOverlay);
				
				final ListView parentList = (ListView)parent;
				// Kept only as a fallback. The listeners read the position from the overlay's tag
				// Bundle, because a recycled overlay shows a different row than the one it was
				// created for.
				final int itemPosition = position;
				rowOverlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SmartArrayListFragment.this.onListItemClick(parentList, v, ((Bundle)v.getTag()).getInt(KEY_LIST_ITEM_POSITION, itemPosition), v.getId());
						v.setBackgroundResource(R.drawable.subtlepressedgradient);
					}
				});
				
				rowOverlay.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						SmartArrayListFragment.this.onListItemLongPress(parentList, v, ((Bundle)v.getTag()).getInt(KEY_LIST_ITEM_POSITION, itemPosition), v.getId());
						v.setBackgroundResource(R.drawable.subtlepressedgradient);
						// Returning true consumes the long press, so no click follows on release.
						return true;
					}
				});
				
				// Only swaps the highlight drawable. Returning false leaves the event unconsumed,
				// so the click and long-click listeners still receive it.
				rowOverlay.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							view.setBackgroundResource(R.drawable.subtlepressedgradient);
							break;

						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_BUTTON_PRESS:
						case MotionEvent.ACTION_BUTTON_RELEASE:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
						default:
							view.setBackgroundResource(R.drawable.list_item_raisedgradient);
							break;
						}
						return false;
					}
				});

				//attach a view holder to the resultRow, so we don't have to fetch and view
				//for resource usage and performance.
				ListRowViewHolder referenceHolder = new ListRowViewHolder();
				referenceHolder.mResultRow = resultRow;
				referenceHolder.mRowLayout = rowLayout;
				referenceHolder.mRowOverlay = rowOverlay;

				// store holder for recycle views
				resultRow.setTag(referenceHolder);
			}
			else {
				// Every recycled row comes from this method, which put a ListRowViewHolder in its
				// tag.
				ListRowViewHolder retrievedReferences = (ListRowViewHolder)convertView.getTag();
				resultRow = retrievedReferences.mResultRow;
				rowLayout = retrievedReferences.mRowLayout;
				rowOverlay = retrievedReferences.mRowOverlay;
			}

			// ----------------------------------------------------------------------------------------------------------------
			// We have a resultView, so format it based on the current row data
			// ----------------------------------------------------------------------------------------------------------------

			resultRow.setBackgroundColor(rowBackgroundColor);

			// Rebinds the row's data on every call, for new and recycled rows alike.
			if (rowLayout != null) {
				rowLayout.setContentValues(rowValues, mTranslateClassOptions);
				rowLayout.setDefaultValues(null);
			}

			Bundle dataBundle = new Bundle();
			dataBundle.putString(KEY_LIST_ITEM_BUNDLE_GUID, guid);
			dataBundle.putInt(KEY_LIST_ITEM_POSITION, position);
			// Overwrites the overlay's tag with the current row's guid and position. For example,
			// an overlay created at position 0 and now showing position 12 reports 12 when
			// clicked.
			rowOverlay.setTag(dataBundle);

			return resultRow;
		}
	}
}
