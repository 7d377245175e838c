package com.lormeno.mobileapp.modules.lists.bookmarks;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.BookmarksDataTable;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.fragments.ListRowViewHolder;
import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.lists.eugl.EUGListFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bookmark list grouped by source module. A title row heads each group, and each item row is drawn
 * with that module's own list layout. The item delete dialog and the group delete dialog both
 * report back through onClick.
 */
public class BookmarksListFragment extends EUGListFragment implements DialogInterface.OnClickListener{

	private ConfigJsonModulesTable mConfigJsonModulesTable = null;
	private BookmarksDataTable mBookmarksTable = null;
	private BookmarksAdapter mBookmarksAdapter = null;
	private BookmarksModule mBookmarksClickListener = null;
	private BookmarksListTitles mBookmarksTitles = null;
	private String mLongClickItemModuleMboId = null;
	
	/**
	 * The long-click callback is sent only after the user confirms a delete dialog, not on the
	 * press itself.
	 */
	public interface OnBookmarksListClickListener
	{
		public void onBookmarksListClick(int clickedItemPosition, String itemMboId, String itemGuid);
		public void onBookmarksListLongClick(int longClickedItemPosition, String itemMboId, String itemGuid);
	}
	
    public static BookmarksListFragment newInstance(String mboId, String url, String classificationId) {
    	BookmarksListFragment frag = new BookmarksListFragment();

        DebugLog.d("mboId=" + mboId,"url=" + url,"classId=" + classificationId);
        
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_contentUrl", url);
        args.putString("key_classificationId", classificationId);
        frag.setArguments(args);
        
        return frag;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
        mConfigJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
        mBookmarksTable = BookmarksDataTable.getInstance(mSmartActivity);
        mBookmarksTitles = new BookmarksListTitles(mSmartActivity);
        
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
				
		//Set the background image based on whether a bookmark exists or not.  The table exists (not errored) if a bookmark has been made at some point.
		if( mBookmarksTable.isEmptyOrNotExists() )
			getListView().setBackgroundResource(R.drawable.bookmark_blank_long);
		else
			refreshListFragment();
	}
    
	@Override
    public void onListItemClick(ListView listView, View v, int position, long id)
	{
		//The tag is a bundle holding the item guid and the mbo id.
		Bundle b;
		String clickedItemGuid;
		
		// Only the row overlay carries a Bundle tag. Title rows and the outer row view carry
		// holders, so they fall through here. Clicks are also dropped when no listener was
		// attached.
		if( mBookmarksClickListener != null && (v.getTag() instanceof Bundle ))
		{		
			b = (Bundle)v.getTag();
			clickedItemGuid = b.getString("key_item_guid");
			if( AppUtility.isValidString(clickedItemGuid) )
				mBookmarksClickListener.onBookmarksListClick(position, b.getString("key_mboId"), clickedItemGuid);
		}
    }
	
    /**
     * Both delete dialogs send their buttons to this fragment's onClick. It cannot tell them apart
     * and forwards whatever the last long press stored.
     */
    public void showDeleteGroupAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);
		
		builder.setIcon(R.drawable.icon_question)
		   .setTitle(R.string.Confirm)
		   .setMessage(R.string.Delete_this_group)
		   .setCancelable(true)
		   .setPositiveButton(R.string.OK, this)
		   .setNegativeButton(R.string.Cancel, this); 
		
		mDeleteAlert = builder.create();
		mDeleteAlert.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{	
		// Cancel lands here too. Only OK forwards the delete, with the position, mbo id and guid
		// saved by the most recent long press.
		mDeleteAlert.dismiss();
		if( which == DialogInterface.BUTTON_POSITIVE && mBookmarksClickListener != null )
			mBookmarksClickListener.onBookmarksListLongClick(mLongClickPosition, mLongClickItemModuleMboId, mLongClickItemGuid);
	}
	
	@Override
	protected void attachListClickListener()
	{
		try
		{
			// If the fragment in module_layout is not a BookmarksModule, the cast throws and the
			// error is logged. The listener then stays null, so clicks and deletes do nothing.
			mBookmarksClickListener = (BookmarksModule)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
	}
	
	@Override
	protected void setSmartArrayAdapter()
	{			
		mBookmarksAdapter = new BookmarksAdapter(mSmartActivity);
        setListAdapter(mBookmarksAdapter);
	}
	
	@Override
	protected void refreshListFragment() 
	{
		// Every refresh starts from an empty list, and the rows are rebuilt in full below.
		if( mListContentAL == null )
			mListContentAL = new ArrayList<ContentValues>();
		else
			mListContentAL.clear();
		
		ArrayList<ContentValues> bookmarksValuesAL;
		ArrayList<ContentValues> sortedBookmarkValuesAL;
		
		//Formulate the selection if there was a classification id passed in, that is, used from EULauncher
		String selection = null;
		String[] selectionArgs = null; 
		
		//If a classification id was passed-in from the EULauncher, the table needs to be queried separately.
		//The association class for Bookmarks is handled a little differently.
		//The content values will only contain "module_mboid" and "item_guid"
		if( AppUtility.isValidString(mClassificationId) )
		{
			// Bookmark rows hold only module_mboid and item_guid, so the classification filter
			// becomes a selection on item_guid built from the associated guids.
			selectionArgs = queryAssociatedGuids(mClassificationId);
			selection = SmartDbTableBase.formQuerySelection("item_guid", selectionArgs);
		}
		
		//get contentvalues for bookmarks - will either be the entire set or set of matching guids if there was a matching classId
		bookmarksValuesAL = mBookmarksTable.getContentValues(null, selection, selectionArgs, "module_mboid ASC");
		
		//s/b populated if there were matching classId's, null if purely empty or no matching classId's.
		//Then ask for contentvalues of the actual modules where that bkmk list came from
		//This will be because the total set of bookmarks were retrieved when performing the query. 
		if( bookmarksValuesAL != null && !bookmarksValuesAL.isEmpty() )
		{
			// setTitles needs the rows grouped by module. The module_mboid ASC order of the query
			// above provides that grouping.
			mBookmarksTitles.setTitles(bookmarksValuesAL, true);
									
			// Groups are appended in title order, so the content rows follow the same module
			// sequence the title positions were computed from.
			for(BookmarksListTitles.BookmarkTitle title : mBookmarksTitles.getBookmarksTitles())
			{
				String MboId = title.mSourceListModuleMboId;
				String[] args;
				ArrayList<String> guidAL = new ArrayList<String>();
				
				//get the guids first
				for(ContentValues values : bookmarksValuesAL)
				{
					// Only this module's bookmarked guids are collected, so the module table is
					// queried for just those items.
					if( MboId.equals(values.getAsString("module_mboid")) )
						guidAL.add(values.getAsString("item_guid"));
				}
				
				args = guidAL.isEmpty() ? null : guidAL.toArray(new String[guidAL.size()]);
				// Re-reading the guids from the module's own table picks up that module's sort
				// order. Bookmarks whose guid is no longer in that table drop out of the group.
				sortedBookmarkValuesAL = queryAndSortBookmarksFromModule(MboId, args);
				
				//add to the list of contents for the main list
				if( sortedBookmarkValuesAL != null )
					mListContentAL.addAll(sortedBookmarkValuesAL);
			}
			
			// Title positions are taken again from the rows actually kept, so dropped bookmarks
			// no longer shift them.
			if( !mListContentAL.isEmpty() )
				mBookmarksTitles.setTitles(mListContentAL, true);
		}
		
		//if the list of contents stayed empty, then set (assign) the reference to the bookmarks values 
		if( mListContentAL == null || mListContentAL.isEmpty() )
			mListContentAL = bookmarksValuesAL; 
        
		//The view from BookmarkTitle will be 1 row higher than this arraylist position. It is that many positions lower because of the titles preceding it.
		if( mBookmarksAdapter != null )
			mBookmarksAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the module's rows for the given guids, ordered by the module's configured orderBy
	 * and reshaped into bookmark rows of module_mboid and item_guid. Returns null when the module
	 * yields no rows.
	 */
	private ArrayList<ContentValues> queryAndSortBookmarksFromModule(String mboId, String[] args)
	{
		ListDataTable listDataTable;
		String guidColumn;
		String selection;
		
		//JSONObject for the head module json - list at this level.
		ConfigJsonGeneralData moduleGeneralData;
		JSONObject moduleConfigJO;
		ArrayList<ContentValues> moduleValuesAL;
		
		String moduleDataType = AppConfigDataPrefs.getModuleConfigDataFromPrefs(mSmartActivity, mboId).dataType;

		//The target module has the content with the display column matching one that is marked by a bookmark.
		if("FlexModule".equals(moduleDataType) )
		{
			// FlexModule tables name the column "GUID"; other list tables use "guid".
			listDataTable = new FlexModuleDataTable(mSmartActivity, mboId);
			guidColumn = "GUID";
		}
		else
		{		
			listDataTable = new ListDataTable(mSmartActivity, mboId);
			guidColumn = "guid";
		}
				
		if( AppUtility.isValidString(guidColumn) )
		{
			String[] projection = {guidColumn};
			
			//Make the selection and query the module for all the guids related to this sourcemodule
			selection = SmartDbTableBase.formQuerySelection(guidColumn, args);
			
			//Generate JSONObject based on mbo id of list module and get the orderBy, needs to be sorted
			moduleConfigJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mboId);
			// An empty orderBy is passed on as null, so no sort order is requested for that
			// module.
			moduleGeneralData = new ConfigJsonGeneralData(moduleConfigJO);
			
			//Query the list module with the selection and sort order - need the sort order for the grouped bookmarks list display.
			moduleValuesAL = listDataTable.getContentValues(projection, selection, args, AppUtility.isValidString(moduleGeneralData.mOrderBy) ? moduleGeneralData.mOrderBy : null);
			
			if( moduleValuesAL != null && !moduleValuesAL.isEmpty() )		
			{
				ArrayList<ContentValues> list = new ArrayList<ContentValues>();
				ContentValues contentValues;
				
				// The copies keep only the guid, in the module's order, plus the owning mbo id
				// that getView needs to pick the layout.
				for( ContentValues values : moduleValuesAL )
				{
					contentValues = new ContentValues();
					contentValues.put("module_mboid", mboId);
					contentValues.put("item_guid", values.getAsString(guidColumn));
					list.add(contentValues);
				}
				
				return list;
			}
		}
		
		return null;
	}
    
    /**
     * The tag is cast without a check. Only the row overlay calls this method, and its tag is
     * always a Bundle.
     */
    @Override
	public void onListItemLongPress(ListView parentList, View v, int itemPosition, int id)
	{
		//Passes in position of item and determines the item guid and position.
		Bundle b = (Bundle)v.getTag();
		
		mLongClickItemGuid = b.getString("key_item_guid");
		mLongClickPosition = itemPosition;
		mLongClickItemModuleMboId = b.getString("key_mboId");
		
		showDeleteAlert();
	}
    
    /**
     * Only the mbo id is set here. The guid is cleared, so OK deletes the whole group and not an
     * item from an earlier long press.
     */
    public void onGroupLongPress(View v)
	{
    	BookmarksListRowHolder holder = (BookmarksListRowHolder)v.getTag();
    	mLongClickItemModuleMboId = holder.mSourceListModuleMboId;
    	mLongClickItemGuid = null;
    	
    	showDeleteGroupAlert();
    }
	
	@Override
	public void showDeleteAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);
		
		builder.setIcon(R.drawable.icon_question)
		   .setTitle(R.string.Confirm)
		   .setMessage(R.string.Delete_this_item)
		   .setCancelable(true)
		   .setPositiveButton(R.string.OK, this)
		   .setNegativeButton(R.string.Cancel, this); 
		
		mDeleteAlert = builder.create();
		mDeleteAlert.show();
	}
	
	//****************************************************************************//
	//                            M E M B E R   C L A S S   I N N E R S					  //
	//****************************************************************************//
    public class BookmarksAdapter extends SmartArrayListFragment.SmartArrayAdapter
	{
    	private LayoutInflater mInflater = null;
    	/**
    	 * Module whose views config is currently loaded. The config is parsed again only when a
    	 * row comes from a different module than the row built before it.
    	 */
    	private String mCurrMboId;
    	
    	public BookmarksAdapter(SmartActivityBase activity)
		{
			super(activity, null);
			
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{
			// Each title takes its own list row, so the count is the content rows plus one per
			// title.
			return super.getCount() + mBookmarksTitles.getCount();
		}
	
		/**
		 * Every call builds a new view and ignores the recycled rowView, so a title view is never
		 * reused as an item row or the other way round.
		 */
		@Override
		public View getView(final int position, View rowView, final ViewGroup parent)
		{
			RelativeLayout rowOverlay;
			RelativeLayout resultRow;
			ViewInterface rowLayout = null;
			BookmarksListRowHolder holder = new BookmarksListRowHolder();
			
			//the following title and row is the same...
			//mListPosition is linked to the position of the row in the list view
			//The title is above the next row where the bookmarks belonging to the previous source module title starts
			BookmarksListTitles.BookmarkTitle title = mBookmarksTitles.getTitle(position);
				
			//scenarios: 1. 1st row is a title, 2. all titles come before content
			//one caveat: multiple sets of titles...
			//if its a title that's displayed, then draw it...if it is a title, then display it; do not display rowlayout
			if( title != null )
			{
				FrameLayout titleLayout = (FrameLayout)mInflater.inflate(R.layout.bookmarks_list_title_row, null);
				TextView titleRow = (TextView)titleLayout.findViewById(R.id.bookmark_listrow_titleview_id);
				titleRow.setText(title.mTitle);
				holder.mSourceListModuleMboId = title.mSourceListModuleMboId;
				titleLayout.setTag(holder);
				
				//Respond to groups that are longpressed...
				titleLayout.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v) 
					{						
						onGroupLongPress(v);	        	 	
			        	return true;
					}        	 
				 });
				
				rowView = titleLayout;
			}
			else
			{
				ContentValues rowValues = null;
				String thisItemGuid;
				int resultRowBgColor;
				
				//the index set into contentvalues arraylist is based on the position and title row positions
				int contentValuesALIndex = mBookmarksTitles.getContentValuesRowIdx(position);
				
				// Title positions were handled above, so the index is the list position minus the
				// titles before it.
				if( contentValuesALIndex != BookmarksListTitles.INVALID_ROW )
					rowValues = mListContentAL.get(contentValuesALIndex);
								
				mMboId = rowValues.getAsString("module_mboid");
				
				if( !mMboId.equals(mCurrMboId) )
				{
					JSONObject thisListJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId);
					mViewsConfigData = MCDConfigJsonParser.parseViewsConfig(thisListJO);
					mCurrMboId = mMboId;
				}
				
				mListViewData = mViewsConfigData != null ? mViewsConfigData.mListViewConfigData : null; 
									
				if( mListViewData != null )
				{
					// With no theme, the colors and height keep the values left by an earlier row.
					if( mListViewData.mTheme != null )
					{
						mEvenRowBackgdColor = ColorUtils.parseMCDColor(mListViewData.mTheme.mListRowEvenColorBg);
						mOddRowBackgdColor = ColorUtils.parseMCDColor(mListViewData.mTheme.mListRowOddColorBg);	
						mRowHeight = ViewUtilities.adjustPxByRatio(mListViewData.mTheme.mRowHeight);
					}
						
					mRowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, mRowHeight);
					rowLayout = ViewFactory.getView(mSmartActivity, mMboId, mListViewData.mTheme, mListViewData.mChildDataArr, AppConstants.USABLE_WIDTH, mRowHeight, new ColorDrawable(0), false);
				}
	            
	            mRowOverlayId = AppUtility.getValidViewId(mSmartActivity);
	            thisItemGuid = rowValues.getAsString("item_guid");
	            // Parity uses the list position including title rows, so the stripe pattern shifts
	            // after each title.
	            resultRowBgColor = position % 2 == 0 ? mEvenRowBackgdColor : mOddRowBackgdColor;
	    		resultRow = new RelativeLayout(mSmartActivity);
	    		
				resultRow.setLayoutParams(mRowParams);
				resultRow.setBackgroundColor(resultRowBgColor);
				DebugLog.d("mboId=" + mMboId,"listViewData=" + mListViewData,"rowHeight=" + mRowHeight);
				
				if( rowLayout != null )					
					resultRow.addView(rowLayout.getView());
											
				rowOverlay = new RelativeLayout(mSmartActivity);
				rowOverlay.setLayoutParams(mRowParams);
				rowOverlay.setBackgroundResource(R.drawable.list_item_raisedgradient);
				resultRow.addView(rowOverlay);
				
				final ListView parentList = (ListView)parent;
				final int itemPosition = position;
				rowOverlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						BookmarksListFragment.this.onListItemClick(parentList, v, itemPosition, v.getId());
						v.setBackgroundResource(R.drawable.subtlepressedgradient);
					}
				});
				
				rowOverlay.setOnLongClickListener(new View.OnLongClickListener() 
				{
					 @Override
					 public boolean onLongClick(View v) 
					 {
						BookmarksListFragment.this.onListItemLongPress(parentList, v, itemPosition, v.getId());			                	 	
						v.setBackgroundResource(R.drawable.subtlepressedgradient);
						
						return true;
			         }        	 
				 });
				
				// Returning false leaves the click and long-click listeners free to run. This
				// listener only swaps the pressed background.
				rowOverlay.setOnTouchListener(new View.OnTouchListener() 
				{
					 @Override
					 public boolean onTouch(View v, MotionEvent event) 
					 {
						 switch(event.getAction()){			            
				            case MotionEvent.ACTION_DOWN:
				                v.setBackgroundResource(R.drawable.subtlepressedgradient);
				                break;
				            case MotionEvent.ACTION_MOVE:
				                v.setBackgroundResource(R.drawable.subtlepressedgradient);	            
				                break;
							default:
								v.setBackgroundResource(R.drawable.list_item_raisedgradient);			                	 	
							}
						
						return false;
			         }        	 
				 });
				
				ListRowViewHolder referenceHolder = new ListRowViewHolder();
				referenceHolder.mResultRow = resultRow;
				referenceHolder.mRowLayout = rowLayout;
				referenceHolder.mRowOverlay = rowOverlay;
				resultRow.setTag(referenceHolder);
				resultRow.setBackgroundColor(resultRowBgColor);
				
				if( rowLayout != null )
					rowLayout.setContentValues(getBookmarkItemContentValues(mMboId, thisItemGuid), false);
				
				// onListItemClick and onListItemLongPress read these keys back from the overlay
				// tag. key_item_position is the list position, with titles counted.
				Bundle dataBundle = new Bundle();
				dataBundle.putString("key_item_guid", thisItemGuid);
				dataBundle.putInt("key_item_position", position);
				dataBundle.putString("key_mboId", mMboId);
				rowOverlay.setTag(dataBundle);
				
	            rowView = resultRow;
			}            
			
			return rowView;
		}
		
		/**
		 * Fetches the full data row of one bookmarked item. The module type from
		 * ConfigJsonModulesTable picks the table and its guid column. Returns null if either
		 * lookup finds nothing. It runs two queries on every getView call for an item row.
		 */
		private ContentValues getBookmarkItemContentValues(String bookmarkItemMboId, String bookmarkItemGuid)
		{
			ArrayList<ContentValues> al;
			String bookmarkItemModuleType;
			ListDataTable table;
			String[] args = {bookmarkItemMboId};
			
			al = mConfigJsonModulesTable.getContentValuesByColumn("mboid", args, null);
			
			if( al != null && al.size() > 0 )
			{
				bookmarkItemModuleType = al.get(0).getAsString("dataType");
				
				String[] args1 = {bookmarkItemGuid};
				ArrayList<ContentValues> dataValuesAL;
				
				if( "FlexModule".equals(bookmarkItemModuleType) )
				{
					table = new FlexModuleDataTable(mSmartActivity, bookmarkItemMboId);
					dataValuesAL = table.getContentValuesByColumn("GUID", args1, null);
				}
				else
				{
					table = new ListDataTable(mSmartActivity, bookmarkItemMboId);
					dataValuesAL = table.getContentValuesByColumn("guid", args1, null);
				}
				
				//the arraylist of contentvalues will only ever have one entry for the above query
				if( dataValuesAL != null && dataValuesAL.size() > 0 )
					return dataValuesAL.get(0);
			}
			
			return null;
		}
		
	}
}
