/*
 * An abstract list fragment that shows the folders (classifications) whose parentId equals
 * mParentId and reports folder clicks to an OnFoldersViewClickListener. onCreate reads the parent
 * id from the arguments, takes the folders view config and, when mMboId is set, installs a
 * FoldersViewAdapter over mListContentAL. On a first creation onActivityCreated seeds the CTI and
 * classifications tables from the config JSON when they are empty, then refreshFoldersView queries
 * the table and notifies the adapter. Each row carries a clickable overlay whose tag Bundle holds
 * the classification id and name, which onListItemClick reads before forwarding the click.
 */
package com.lormeno.mobileapp.modules.lists;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonCTIsData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassificationsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.fragments.ListRowViewHolder;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 *  Fragment for Folders List View
 */
public abstract class FoldersListFragmentBase extends SmartListFragmentBase
{
	/**
	 * Argument key read in onCreate to fill mParentId.
	 */
	protected static final String KEY_PARENTID = "key_parentId";
	/**
	 * Bundle key for the classification name stored on each row overlay.
	 */
	protected static final String KEY_CLASSIFICATION_NAME = "classification_name";

	protected ConfigJsonGeneralViewData mFoldersViewConfigData;
	protected FoldersViewAdapter mFoldersViewAdapter;

	public interface OnFoldersViewClickListener
	{
        public void onFoldersViewItemClick(int position, String id, String pid);
	}
	
	protected OnFoldersViewClickListener mFoldersViewListener;
	/**
	 * Used as the parentId value in the folder query and passed back with every forwarded click.
	 */
	protected String mParentId;
	/**
	 * Id of the last forwarded click; onCreate resets it to null.
	 */
	protected String mLastClickClassificationItemGuid;
	
	/**
	 * getCount and getView read the outer mListContentAL field directly rather than the list given
	 * to ArrayAdapter, so the adapter sees the list that refreshFoldersView assigns later.
	 */
	protected class FoldersViewAdapter extends ArrayAdapter<ContentValues>
	{
		protected int mOddRowBackgdColor;
		protected int mEvenRowBackgdColor;
		protected int mRowHeight;
		protected AbsListView.LayoutParams mRowParams;
		private static final int TWO = 2;
		
		public FoldersViewAdapter(SmartActivityBase activity)
		{
			super(activity, 0, mListContentAL);
			
			// When there is no folders config, both colors and the row height stay 0 and
			// mRowParams stays null.
			if (mFoldersViewConfigData != null)
			{
				this.mEvenRowBackgdColor = ColorUtils.parseMCDColor(mFoldersViewConfigData.mTheme.mListRowEvenColorBg);
				this.mOddRowBackgdColor = ColorUtils.parseMCDColor(mFoldersViewConfigData.mTheme.mListRowOddColorBg);
				this.mRowHeight = ViewUtilities.adjustPxByRatio(mFoldersViewConfigData.mTheme.mRowHeight);

				mRowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, mRowHeight);
			}
		}
		
		@Override
		public int getCount()
		{
			int count = 0;
			if (mListContentAL != null)
				count = mListContentAL.size();

			DebugLog.d("getCount: count=" + count);
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ContentValues rowValues = mListContentAL.get(position);
			
			if ( DebugLog.isInDebugMode() ) {

			        DebugLog.v( "+++", "getView()", position, rowValues, "---" );
			}

			int rowBackgroundColor;
			
			// Even positions get the even color and odd positions the odd color, e.g. position 3
			// gives 3 % 2 = 1 and so the odd color.
			if ((position % TWO) == 0)
			{
				rowBackgroundColor = mEvenRowBackgdColor;
			}
			else
			{
				rowBackgroundColor = mOddRowBackgdColor;
			}

			// The string serves first as the key and then holds the row's id value, or null when
			// the row has no "id" entry.
			String id = "id";
			if (rowValues.containsKey(id))
			{
				id = rowValues.getAsString(id);
			} // end if
			else
			{
				id = null;
			}

			// Same pattern as id: the key "name" is replaced by the name value, or by null when
			// absent.
			String classificationName = "name";
			if (rowValues.containsKey(classificationName))
			{
				classificationName = rowValues.getAsString(classificationName);
			} // end if
			else
			{
				classificationName = null;
			}
			
			RelativeLayout resultRow;
			ViewInterface rowLayout;
			RelativeLayout rowOverlay;

			//
			// get the row container and layout the first time this method is
			// called for this
			// position in the list view. After, we can use the references
			// created earlier.
			//
			if (convertView == null)
			{

				// A new row is built only when ListView supplies no recycled view; recycled rows
				// reuse the references cached in the tag.
				resultRow = new RelativeLayout(mSmartActivity);
				resultRow.setLayoutParams(mRowParams);
				resultRow.setBackgroundColor(rowBackgroundColor);

				// ViewFactory may return null, so the layout is added only when one was built.
				rowLayout = ViewFactory.getView(mSmartActivity, mMboId, mFoldersViewConfigData, AppConstants.USABLE_WIDTH,
						mRowHeight, new ColorDrawable(Color.TRANSPARENT), false);

				if (rowLayout != null)
				{
					resultRow.addView(rowLayout.getView());
				}

				// The overlay is added after the layout, so in the RelativeLayout it lies on top
				// and receives the row's clicks and touches.
				rowOverlay = new RelativeLayout(mSmartActivity);
				rowOverlay.setLayoutParams(mRowParams);
				rowOverlay.setBackgroundResource(R.drawable.list_item_raisedgradient);
				resultRow.addView(rowOverlay);

				final ListView parentList = (ListView) parent;
				rowOverlay.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// the row may have been recycled, so look up its current position
							int itemPosition = parentList.getPositionForView(view);
							// The view here is the overlay, whose tag is the Bundle set at the end
							// of getView, which onListItemClick reads.
							onListItemClick(parentList, view, itemPosition, view.getId());
							view.setBackgroundResource(R.drawable.subtlepressedgradient);
						}
					});

				rowOverlay.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View view, MotionEvent motionEvent)
						{
							// Down and move show the pressed gradient; any other action, such as
							// up or cancel, restores the raised one.
							switch (motionEvent.getAction())
							{
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
									view.setBackgroundResource(R.drawable.subtlepressedgradient);
									break;

								default:
									view.setBackgroundResource(R.drawable.list_item_raisedgradient);
									break;
							}

							// Returning false leaves the event unconsumed, so the click listener
							// still fires.
							return false;
						}
					});

				// add the references to the cache
				ListRowViewHolder referenceHolder = new ListRowViewHolder();
				referenceHolder.mResultRow = resultRow;
				referenceHolder.mRowLayout = rowLayout;
				referenceHolder.mRowOverlay = rowOverlay;
				// Storing the holder in the row's tag lets a recycled convertView give back its
				// layout and overlay without new lookups.
				resultRow.setTag(referenceHolder);

			} // end if
			else
			{
				//
				// grab our references from the list
				//
				ListRowViewHolder retrievedReferences = (ListRowViewHolder) convertView.getTag();
				resultRow = retrievedReferences.mResultRow;
				rowLayout = retrievedReferences.mRowLayout;
				rowOverlay = retrievedReferences.mRowOverlay;
				// A recycled row may have held a position of the other parity, so its background
				// is set again.
				resultRow.setBackgroundColor(rowBackgroundColor);
			} // end else

			// set up the row layout
			if (rowLayout != null)
			{
				// The layout first gets the full row values, then a second set mapping "Folder
				// Name" to the classification name.
				rowLayout.setContentValues(rowValues, false);
				rowLayout.setTag("SmartLayoutView");
				ContentValues listItemValues = new ContentValues();
				listItemValues.put("Folder Name", classificationName);
				rowLayout.setContentValues(listItemValues, false);
			} // end if

			// attach the row ID to the overlay
			if (rowOverlay != null)
			{
				// A new Bundle is set on every call because a recycled overlay may have held
				// another position's id and name.
				Bundle data = new Bundle();
				data.putString(KEY_CLASSIFICATION_NAME, classificationName);
				data.putString("key_classificationId", id);
				rowOverlay.setTag(data);
			}
			
			return resultRow;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "onCreate()", savedInstanceState, "---" );
		}
		
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			// Without arguments mParentId stays null.
			this.mParentId = getArguments().getString(KEY_PARENTID);
		}

		// Resetting this lets the first click after creation always be forwarded.
		mLastClickClassificationItemGuid = null;

		if (this.mConfigJsonData != null)
		{
			mFoldersViewConfigData = this.mConfigJsonData.views.mFoldersViewConfigData;
		}

		// Without an mMboId no adapter is created or set.
		if (this.mMboId != null)
		{
			this.mFoldersViewAdapter = new FoldersViewAdapter(this.mSmartActivity);
			setListAdapter(this.mFoldersViewAdapter);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "onActivityCreated()", savedInstanceState, "---" );
		}
		
		super.onActivityCreated(savedInstanceState);

		// Seeding and the first refresh run only on a first creation, not when state is restored.
		if (savedInstanceState == null)
		{
			// persist the CTI data if the table is not filled yet
			ConfigJsonCTIsData ctisData = this.mConfigJsonData.classificationToItems;
			if (ctisData != null)
			{
				ClassificationToItemsTable ctiTable = new ClassificationToItemsTable(this.mSmartActivity, this.mMboId);
				// Data is inserted only when the table is empty or missing, so a later creation
				// does not insert the same config data again.
				if (ctiTable.isEmptyOrNotExists())
				{
					ctiTable.insertCTIData(ctisData);
				}
			}
			else
			{
				DebugLog.d("onActivityCreated: parse CTI data error");
			}

			// persist the classifications data and show the folders
			ConfigJsonClassificationsData classificationsData = this.mConfigJsonData.classifications;
			DebugLog.d(classificationsData);
			if (classificationsData != null)
			{
				mClassificationsTable = new ClassificationsTable(this.mSmartActivity, this.mMboId);
				if (mClassificationsTable.isEmptyOrNotExists())
				{
					mClassificationsTable.insertClassificationsData(classificationsData);
				}
				DebugLog.d("onActivityCreated: parse CTI data error");
				// The refresh runs whether or not data was inserted just now.
				refreshFoldersView();
			}
			else
			{
				DebugLog.d("parse Classifications data error");
			}
		}
	}
	
	protected void refreshFoldersView()
	{
		if ( DebugLog.isInDebugMode() ) {

		        DebugLog.v( "+++", "refreshFoldersView()", "---" );
		}
		
		// The single selection argument is mParentId, matched against the parentId column.
		String[] selectionArgs = new String[]
		{ mParentId };
		String selection = SmartDbTableBase.formQuerySelection("parentId",
				selectionArgs);

		if (mClassificationsTable != null)
		{
			try
			{
				// sort numerically by listPriority
				mListContentAL = mClassificationsTable.getContentValues(null, selection, selectionArgs,
						"CAST( listPriority AS SIGNED ) ASC");
				DebugLog.d(mListContentAL);
	
				// The adapter is notified only when the query returned at least one row.
				if (mListContentAL != null && mListContentAL.size() > 0)
				{
					if (this.mFoldersViewAdapter != null)
					{
						mFoldersViewAdapter.notifyDataSetChanged();
					}
				}
			} // end try
			catch (Exception ex)
			{
	                // Any exception from the query, such as from the CAST of listPriority, is
	                // logged and not rethrown.
	                DebugLog.ex(ex, "SQL CAST failed, listPriority needs to be a number.");
			} // end catch
		}
	}

	/**
	 * Clicks are dropped when no listener is set; v is expected to be a row overlay carrying a
	 * Bundle tag.
	 */
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id)
	{
		if (this.mFoldersViewListener != null)
		{
			Bundle data = (Bundle) v.getTag();
			String dataId = data.getString("key_classificationId");

	        DebugLog.d("onListItemClick:",
	                "position=" + position,
	                "mFoldersViewListener=" + mFoldersViewListener,
	                "id=" + dataId);

			// ignore repeated clicks on the same item
			if ((dataId != null) && (!dataId.equals(this.mLastClickClassificationItemGuid)))
			{
				// store the current click
				this.mLastClickClassificationItemGuid = dataId;

				// Only a change of id is forwarded, e.g. clicks on A, A, B, A forward A, B, A; a
				// null id is never forwarded.
				mFoldersViewListener.onFoldersViewItemClick(position, dataId, mParentId);

			} // end if - check last click GUID
		}// end if - check listener
	}
	
}
