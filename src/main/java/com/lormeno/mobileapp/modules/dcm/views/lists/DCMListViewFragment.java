/*
 * Shows one module's records as a list: each row is drawn from a view configuration and topped by
 * a transparent overlay that takes clicks and long presses. newInstance stores the arguments and
 * onAttach picks the FlexModule in module_layout as the callback target. onCreate parses the
 * config, builds the header/footer and data table, and seeds classifications. onActivityCreated
 * must install the adapter before reloadListContent, because refreshListFragment queries the table
 * into the shared mListContentAL field and then notifies the adapter. The adapter reads that field
 * directly on every call. Row clicks read the guid stored in the overlay's tag and pass it to the
 * listener; long presses first ask for confirmation.
 */
package com.lormeno.mobileapp.modules.dcm.views.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonClassificationsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.ListRowViewHolder;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;
import com.lormeno.mobileapp.modules.lists.SmartListFragmentBase;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.ui.components.ComponentFactory;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

import java.util.ArrayList;

import org.json.JSONObject;

public class DCMListViewFragment extends SmartListFragmentBase
implements View.OnClickListener, FlexButtonHandler.OnMenuItemListener
{
	/**
	 * Callbacks that rows, menu items and buttons send outward; onAttach assigns the FlexModule in
	 * module_layout as the implementation.
	 */
	public interface OnDCMListContentClickListener
	{
		public void onDCMListContentItemClick(int pPosition, String pMboId, String pGuid);
		public void onDCMListContentItemLongClick(String pGuid, boolean pIsUsil);
		public void onDCMMenuItemClick(String pToViewName);
		public void onEmptyListViewLaunch();
	}
	
	/**
	 * Stays null when the fragment in module_layout is not a FlexModule; onListItemClick and
	 * handleEmptyListViewLoader skip their callback in that case.
	 */
	private OnDCMListContentClickListener mListClickListener;
	/**
	 * View name read from the arguments. refreshListFragment and the adapter use it to look up the
	 * view config, and refresh actions pass it back to the listener.
	 */
	private String mViewName;

	/**
	 * Per-mbo data table; reloadListContent queries only when this table exists and holds rows.
	 */
	private FlexModuleDataTable mDCMDataTable;
	
	private static final String KEY_VIEW_NAME = "key_view_name";
	private static final String KEY_MARK = "key_mark";
	
	private SmartArrayAdapter mArrayAdapter;		
	/**
	 * This fragment's own mark flag, separate from the config's dcmOptions.mHasMark. With config
	 * mark 1 and this flag false, rows get checkboxes and the header uses itemSelectView. With
	 * both set, a long press follows the USIL path.
	 */
	private boolean mHasMark;
	/**
	 * Kept as a field because the dialog's OK callback runs later and reads whatever guid the most
	 * recent long press stored.
	 */
	private String mLongClickItemGuid;
	
	/**
	 * Public static constructor.
	 * @param pMboId mbo identifier.
	 * @param pClassificationId classification Id.
	 * @param pHasMark mark or not.
	 * @param pViewName view name specified in mcd.
	 */
	public static DCMListViewFragment newInstance(String pMboId, String pClassificationId, boolean pHasMark, String pViewName)
	{
		// The mark flag and view name go under KEY_MARK and KEY_VIEW_NAME, which onCreate reads
		// back. The other two keys are literal strings.
		DCMListViewFragment frag = new DCMListViewFragment();
		Bundle args = new Bundle();
		args.putString("key_mboId", pMboId);
		args.putString("key_classificationId", pClassificationId);
		args.putBoolean(KEY_MARK, pHasMark);
		args.putString(KEY_VIEW_NAME, pViewName);
		frag.setArguments(args);
		return frag;
	}	
	
	/**
	 * Registers the menu item listener and picks up the FlexModule in the module layout as list click listener.
	 */
	@Override
    public void onAttach(Activity pActivity)
    {
	    super.onAttach(pActivity);
        
        mSmartActivity.supportInvalidateOptionsMenu(); // rebuild the options menu
        
        // Attach this class to the Button click listener from FlexButtonHandler.
        FlexButtonHandler.setOnMenuItemListener(this); 
                       
        // The list click listener is the FlexModule fragment shown in the module layout.
        if (mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof FlexModule)
        {
        	final FlexModule flexModule = (FlexModule) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        	if(flexModule != null)
        	{
        		mListClickListener = flexModule;
        	}
        }
        
        DebugLog.d("onAttach:", "mClickListener=" + mListClickListener);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    resetSelectedItemGuid();
	    	    
	    final Bundle args = getArguments();
	    if (args != null)
	    {
	    	// getBoolean returns false when the key is absent, so a fragment created without
	    	// newInstance treats the list as unmarked.
	    	mHasMark = args.getBoolean(KEY_MARK);
	    	mViewName = args.getString(KEY_VIEW_NAME);
	    }
	    
        // View config and header/footer are built only when the mbo id is valid and module config
        // exists. If mViewsConfigData is left unset, setSmartArrayAdapter logs an error and
        // installs no adapter.
        if (AppUtility.isValidString(mMboId) && mModuleConfigJO != null)
        {
	        mViewsConfigData = MCDConfigJsonParser.parseViewsConfig(mModuleConfigJO);
	        mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mMboId, mModuleConfigJO, this);
        }        
        
        // Make sure the right FlexModuleDataTable is used with the right module.
        mDCMDataTable = new FlexModuleDataTable(mSmartActivity, mMboId);
        
        // Classifications are inserted only when their table is empty or missing, so rows already
        // stored survive later creations of this fragment.
        if (mModuleConfigJO != null)
        {
	        final ConfigJsonClassificationsData classificationsData = MCDConfigJsonParser.parseClassifications(mModuleConfigJO, "classifications");
	        if (classificationsData != null)
	        {
	            mClassificationsTable = new ClassificationsTable(mSmartActivity, mMboId);
	            if (mClassificationsTable.isEmptyOrNotExists())
	            {
	                mClassificationsTable.insertClassificationsData(classificationsData);
	            }
	        }
	        else
	        {
	        	DebugLog.d("onActivityCreated: parse Classifications data error");
	        }
        }
        
        // Static flag on the list module base, set to true on each creation of this fragment.
        SmartListModuleBase.sBookMarksFound = true;
	}
	
	@Override
	public void onActivityCreated(Bundle pSavedInstanceState)
	{
	    super.onActivityCreated(pSavedInstanceState);
	    // A transparent cache colour hint stops the ListView from painting a solid colour behind
	    // rows while scrolling, so each row's own background stays visible.
	    getListView().setCacheColorHint(0);
	    setSmartArrayAdapter(); // allow data to be displayed (if any)
	    reloadListContent();
	   
	    // Header choice: itemSelectView when the config enables marking but this instance is
	    // unmarked; listView otherwise.
	    if(mConfigJsonData.dcmOptions.mHasMark == 1 && !mHasMark)
	    	mHeaderFooter.set("itemSelectView", null);
	    else
	    	mHeaderFooter.set("listView", null);
	}
	
	@Override
	public void onDestroy() {
		
		// close the list database
		DebugLog.d("onDestroy:");
		// Closes the shared list data table held by the provider before the base class tears the
		// fragment down.
		ListDataTable listTable = (ListDataTable) ListDataProviderBase.getListDataTable();
		if ( listTable != null )
			listTable.closeDatabase();
		
		super.onDestroy();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu pMenu, MenuInflater pMenuInflater)
	{
        pMenu.clear(); // start from an empty menu
        super.onCreateOptionsMenu(pMenu, pMenuInflater);
	}
	
	@Override
	public void onListItemClick(final ListView pListView, final View pListItemView, final int pPosition, final long pId)
	{
		DebugLog.d("onListItemClick: position=" + pPosition + ", mClickListener=" + mListClickListener);

		// The view passed here is the row overlay, and getView rebinds its tag bundle on each
		// bind. The guid is therefore the one of the row currently shown.
		if (mListClickListener != null)
		{
	    		// The clicked view is the row overlay, whose tag is a bundle holding the row's guid.
				Bundle viewBundle = (Bundle)pListItemView.getTag();
        		String clickedItemGuid = viewBundle.getString("key_guid"); // save guid of clicked item for later use
	    		
        		DebugLog.d("clickedItemGuid=" + clickedItemGuid);
        		
        		// A row without a guid produces no callback.
        		if(clickedItemGuid != null)
        		{
			        mListClickListener.onDCMListContentItemClick(pPosition, mMboId, clickedItemGuid);
        		}
		}
	}
		
	/**
	 * Long press used when the config enables deletion. It confirms with a dialog and then reports
	 * the guid with the USIL flag false.
	 */
	public void onDCMListItemLongPress(View pLongClickedItem)
	{
		Bundle viewBundle = (Bundle)pLongClickedItem.getTag();
		if(viewBundle != null)
		{
			mLongClickItemGuid = (String) viewBundle.get("key_guid"); // guid of long clicked item
    		
    		if(AppUtility.isValidString(mLongClickItemGuid))
    		{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mSmartActivity)
					.setIcon(R.drawable.icon_question)
					.setTitle(R.string.Confirm)
					.setMessage(R.string.Delete_this_item)
					.setCancelable(true)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mListClickListener.onDCMListContentItemLongClick(mLongClickItemGuid, false);
						}
					})
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
    		}
		}
	}

	public void onDCMUSILListItemLongPress(View pLongClickedItem)
	{
		Bundle viewBundle = (Bundle)pLongClickedItem.getTag();
		if(viewBundle != null)
		{
			// The same flow as onDCMListItemLongPress, but for marked lists; OK reports the guid
			// with the USIL flag true.
			mLongClickItemGuid = (String) viewBundle.get("key_guid"); // guid of long clicked item
    		
    		if(AppUtility.isValidString(mLongClickItemGuid))
    		{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mSmartActivity)
					.setIcon(R.drawable.icon_question)
					.setTitle(R.string.Confirm)
					.setMessage(R.string.Delete_this_item)
					.setCancelable(true)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							DebugLog.d("onClick: OK");
							mListClickListener.onDCMListContentItemLongClick(mLongClickItemGuid, true);
						}
					})
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							DebugLog.d("onClick: Cancel");
						}
					});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
    		}
		}
	}


	@Override
	public boolean onMenuItemClick(int pItemId)
	{	
		// Refresh asks the listener to relaunch the view by name. Search and bookmark filter
		// re-run the query in place. The method always returns false.
		if(R.id.options_menu_item_list_refresh == pItemId)
		{
			mListClickListener.onDCMMenuItemClick(mViewName);
		}
		
		if(R.id.options_menu_item_list_search == pItemId
	    		|| R.id.options_menu_item_bookmark_filter == pItemId
	    		)
		{
        	refreshListFragment();
		}
		
		return false;
	}
	
	@Override
	public void onClick(View pView)
	{		
		// Only component views are passed to the base class's button click handler; other views
		// are ignored.
		if(pView instanceof ComponentInterface)
		{
			ComponentInterface compoundView = (ComponentInterface)pView;
			mButtonClickHandler.processClick(compoundView, null, null, true);
		}
	}
	
	@Override
	public boolean onButtonClick(FlexButtonHandler.ButtonTypes pButtonTypes)
	{
		// Button counterpart of onMenuItemClick; no search button case is handled here.
		if (FlexButtonHandler.ButtonTypes.btn_refresh.equals(pButtonTypes))
		{
			mListClickListener.onDCMMenuItemClick(mViewName);
		}
		
		if(FlexButtonHandler.ButtonTypes.btn_bookmark_filter.equals(pButtonTypes))
		{
        	refreshListFragment();
		}

		return false;
	}
	
	private void handleEmptyListViewLoader() {
		if(mListClickListener != null) {
			mListClickListener.onEmptyListViewLaunch();
		}
	}

	private void reloadListContent()
	{
	    // With an empty or missing table no query runs. The empty-list view therefore opens only
	    // when an actual refresh returns null.
	    if (!mDCMDataTable.isEmptyOrNotExists()) // load data into our list
	    {
	    	refreshListFragment();
	    }
	}
	
	private void setSmartArrayAdapter()
	{
        if(mViewsConfigData != null && mViewsConfigData.mListViewConfigData != null)
        {
        	// The adapter takes its row template from the listView section of the views config.
        	mArrayAdapter = new SmartArrayAdapter(mSmartActivity, mViewsConfigData.mListViewConfigData.getJsonObject(), mHasMark);
            setListAdapter( mArrayAdapter );
        }
        else
        {
        	DebugLog.d("setSmartArrayAdapter: error: listView config json not found");
        }		
	}
	
	/**
	 * Reloads the list content from the data table.
	 */
	private void refreshListFragment()
	{
		// Reload menu with classification choices + search menu item, etc.
		loadClassesMenu();
		
		// The view config is parsed again on each refresh to supply mPublishingEnabled to the
		// query.
		ConfigJsonGeneralViewData viewData = MCDConfigJsonParser.parseMcdViewConfigFromModuleJO(mModuleConfigJO, mViewName);
		
        // Need to make sure mClassificationsTable is initialized for sqlMagicQuery parameter.
        if (mClassificationsTable == null)
        {
        	// Created lazily because onCreate builds the table only when classifications parse
        	// successfully.
        	mClassificationsTable = new ClassificationsTable(mSmartActivity, mMboId);
        }
		
        // Search or refine keywords currently specified?
        boolean filterItems = false;
		final KeywordProperty[] savedKeywordPropArr = mSmartActivity.getCurModuleSearchKeywords();
		final KeywordProperty[] savedRefinePropArr = mSmartActivity.getCurModuleRefineKeywords();
		
		// Any non-empty search or refine keyword array, or an active bookmark filter, sets
		// filterItems. For example, one saved search keyword makes a null result redraw the list
		// instead of opening the empty view.
		if(savedKeywordPropArr != null && savedKeywordPropArr.length > 0)
			filterItems = true;
		
		if(savedRefinePropArr != null && savedRefinePropArr.length > 0)
			filterItems = true;
		
		if(mSmartActivity.getUsesBookmarkFilter())
			filterItems = true;

		// Passed to the query builder as a flag only when the DCM type equals the string
		// LocationsList.
		final boolean isLocationsList = "LocationsList".equals(mConfigJsonData.dcmOptions.mDCMType);
		
		final String orderBy = mConfigJsonData.generalData.mOrderBy;
		
		String sqlMagicQuery = FlexModuleDataTable.dcmFullQueryListDataTable( mSmartActivity, orderBy, mDCMDataTable.getTableName(), mClassificationsTable.getTableName(), mClassificationId, mMboId, null, mHasMark, viewData.mPublishingEnabled, -1, isLocationsList );
		// Replaces the mListContentAL reference rather than filling the old list. The adapter
		// reads the field directly, so it sees the new rows.
		mListContentAL = mDCMDataTable.rawQueryTable( sqlMagicQuery );
		
		DebugLog.d("sqlMagicQuery", sqlMagicQuery, "mListContentAL", mListContentAL);
		
		// A null result counts as empty. With no search, refine or bookmark filter active, the
		// empty list view is launched. When a filter is active, the adapter is only told to
		// redraw. A non-null result, empty or not, is always notified to the adapter.
		if(mListContentAL == null)
		{
			if ( ! filterItems )
			{
				// The listener is told first, then the emptyListView from the config is launched
				// for this mbo.
				handleEmptyListViewLoader();
				
				/*
				 * Launch emptyListView to provide user with feedback about the empty list table
				 */
	        	FlexViewLauncher viewLauncher = new FlexViewLauncher(mSmartActivity, mConfigJsonData, mMboId);
	        	viewLauncher.launchView("emptyListView", null, null);
			}
			else
			{
				mArrayAdapter.notifyDataSetChanged();
			}
		}
		else // mListContentAL != null
		{
			DebugLog.d("refreshListFragment:", "mClassificationId=" + mClassificationId, "sqlMagicQuery=" + sqlMagicQuery, "mListContentAL size=" + mListContentAL.size());
			
			// Always true inside this branch, so the adapter is notified whenever it exists.
			if ( mListContentAL != null )
			{
				if(mArrayAdapter != null)
				{
					mArrayAdapter.notifyDataSetChanged();
				}
			}
            
			DebugLog.d("refreshListFragment: notified menu update");
		}
	}
	
	/**
	 * Inner adapter that reads rows from the fragment's mListContentAL field rather than from
	 * ArrayAdapter's own storage.
	 */
	public class SmartArrayAdapter extends ArrayAdapter<ContentValues>
	{
	    protected JSONObject mListViewJO;
	    protected ConfigJsonGeneralViewData mListViewConfig;
	    protected JSONObject mRowTheme;    
	    
	    protected boolean mHasMark;
	    
	    /**
	     * Background colours alternate by row parity; the height is in adjusted pixels and also
	     * sizes the row layout params.
	     */
	    protected int mEvenRowBackgdColor;
	    protected int mOddRowBackgdColor;
	    protected int mRowHeight;
	    protected AbsListView.LayoutParams mRowParams;
	    
	    /**
	     * Used for the checkbox's left margin: 1.5 checkbox widths are kept free at the right edge
	     * of the row.
	     */
	    private static final double ONE_AND_A_HALF = 1.5;
	    private static final int TWO = 2;

	    
		/**
		 * Smart ArrayAdapter for Smart Lists.
		 * @param pSmartActivity
		 * @param pListViewJO
		 * @param pHasMark
		 */
		public SmartArrayAdapter(SmartActivityBase pSmartActivity, JSONObject pListViewJO, boolean pHasMark)
		{
			// The list passed to super is whatever mListContentAL holds now, which may be null.
			// getCount and getView read the field instead, so later reassignments by
			// refreshListFragment are picked up.
			super(pSmartActivity, 0, mListContentAL);
			mListViewJO = pListViewJO;
			mHasMark = pHasMark;
			
			mListViewConfig = MCDConfigJsonParser.parseMcdViewConfigFromModuleJO(mModuleConfigJO, mViewName);
			
			if (pListViewJO != null) 
			{
			    mRowTheme = pListViewJO.optJSONObject("theme");
			}
			
			// Without view config the colours stay 0 and mRowParams stays null.
			if(mListViewConfig != null)
			{
				mEvenRowBackgdColor = ColorUtils.parseMCDColor(mListViewConfig.mTheme.mListRowEvenColorBg);
				mOddRowBackgdColor = ColorUtils.parseMCDColor(mListViewConfig.mTheme.mListRowOddColorBg);
			    mRowHeight = ViewUtilities.adjustPxByRatio(mListViewConfig.mTheme.mRowHeight);
			    
				mRowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, mRowHeight);	 		    
			}
		}

		@Override
		public int getCount() 
		{
			// A null list counts as zero rows, so the ListView shows nothing before the first
			// query.
			int count = 0;

			if(mListContentAL != null)
				count = mListContentAL.size();

			return count;
		}

		public ArrayList<ContentValues> getItems()
		{
			ArrayList<ContentValues> returnList = null;
			
			// Returns null for both a null list and an empty one, so callers cannot tell the two
			// cases apart.
			if(mListContentAL != null && mListContentAL.size() > 0)
			{
				returnList = mListContentAL;
			}
			
			return returnList;
		}
		
		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent)
		{
	    	RelativeLayout resultRow;
	    	ListRowViewHolder holder;
	    	ViewInterface rowLayout;
	    	RelativeLayout rowOverlay;
	    	// Rows are indexed straight from mListContentAL, which getCount sizes.
	    	final ContentValues rowValues = mListContentAL.get(pPosition);
			
			String guid = rowValues.getAsString("GUID");

			if(DebugLog.isInDebugMode())
			{
				DebugLog.v("getView()", pPosition, pConvertView, pParent, "guid = " + guid);
			}
		    
		    // Position 0 and 2 take the even colour, position 1 and 3 the odd colour.
		    int rowBackgroundColor = pPosition % TWO == 0 ? mEvenRowBackgdColor : mOddRowBackgdColor;
			
			// A row is built only when there is no recycled view. Otherwise the holder saved in
			// the tag returns the same layout, overlay and listeners.
			if (pConvertView == null)
			{
                // An overlay on top of each row receives the clicks for the row.
                resultRow = new RelativeLayout(mSmartActivity); // holds row
                resultRow.setLayoutParams(mRowParams);
                
                // The row template gets a transparent background so that the row colour set below
                // shows through.
                rowLayout = ViewFactory.getView(mSmartActivity, mMboId, mListViewConfig, AppConstants.USABLE_WIDTH, mRowHeight, new ColorDrawable(0), false);
                resultRow.addView(rowLayout.getView());
                
				// The overlay is added after the row layout, so RelativeLayout draws it on top and
				// it receives touches first.
				rowOverlay = new RelativeLayout(mSmartActivity);
				rowOverlay.setLayoutParams(mRowParams);
				rowOverlay.setBackgroundResource(R.drawable.list_item_raisedgradient);                
                resultRow.addView(rowOverlay);
                
                final ListView parentList = (ListView) pParent;
                final int itemPosition = pPosition;
                rowOverlay.setOnClickListener(new View.OnClickListener() 
                {
					@Override
					public void onClick(View v) {
		                DCMListViewFragment.this.onListItemClick(parentList, v, itemPosition, v.getId()); // This will call the fragment's onListItemClick.
		                v.setBackgroundResource(R.drawable.subtlepressedgradient);						
					}
				});
                
				// Delete takes precedence. A mark-enabled list gets the USIL long press only when
				// deletion is off, so at most one long-click listener is set.
				if( mConfigJsonData.dcmOptions.mHasDelete == 1)
                {
					rowOverlay.setOnLongClickListener(new View.OnLongClickListener() 
					{
						@Override
						public boolean onLongClick(View v) {
							
							DCMListViewFragment.this.onDCMListItemLongPress(v);
							v.setBackgroundResource(R.drawable.subtlepressedgradient);
							// Returning true consumes the long press, so releasing the finger
							// delivers no click to the overlay's click listener.
							return true;
						}
					});
                }
                else if ( mConfigJsonData.dcmOptions.mHasMark == 1 && mHasMark )
				{
					rowOverlay.setOnLongClickListener(new View.OnLongClickListener() 
					{
						@Override
						public boolean onLongClick(View v) 
						{
							DCMListViewFragment.this.onDCMUSILListItemLongPress(v);
							v.setBackgroundResource(R.drawable.subtlepressedgradient);
							return true;
						}
					});
				}
                
				// Returning false leaves the event to the overlay's click and long-click handling.
				// DOWN and MOVE show the pressed gradient; any other action, such as UP or CANCEL,
				// restores the raised one.
				rowOverlay.setOnTouchListener(new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch(event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							{
								v.setBackgroundResource(R.drawable.subtlepressedgradient);
								break;
							}
							default:
								v.setBackgroundResource(R.drawable.list_item_raisedgradient);
						}
						return false;
					}
				});
				
				holder = new ListRowViewHolder();
				holder.mResultRow = resultRow;
				holder.mRowLayout = rowLayout;
				holder.mRowOverlay = rowOverlay;
				
                // The holder is tagged on the row, while the guid bundle is tagged on the overlay.
                // These two tags are separate.
                resultRow.setTag(holder); // tag using this layout which holds everything
			}
			else
			{
				holder = (ListRowViewHolder) pConvertView.getTag();
				resultRow = holder.mResultRow;
				rowLayout = holder.mRowLayout;
				rowOverlay = holder.mRowOverlay;
			}
			
			// Checkboxes appear only when the config enables marking and this instance is
			// unmarked.
			RelativeLayout childContainer = rowLayout.getChildContainer();
			
			// Handle adding checkbox.
			if( mConfigJsonData.dcmOptions.mHasMark == 1 && !mHasMark )
			{
				ComponentInterface checkBoxView;
		    	
		    	// A recycled row may already hold a checkbox found by its tag; only when none is
		    	// found is a new one created.
		    	View view = childContainer.findViewWithTag("check_box");
		    	if(view instanceof ComponentInterface)
		    	{
		    		checkBoxView = (ComponentInterface) view;
		    	}
		    	else
		    	{
		    		checkBoxView = ComponentFactory.getComponent(mSmartActivity, "check_box", false);
		    		checkBoxView.setTag("check_box");
				}
				
				// For example, with checkBoxDim 24 and USABLE_WIDTH 480 the left margin is 480 -
				// 36 = 444, centering the box vertically near the right edge.
				int checkBoxDim = ViewUtilities.adjustTextPxByRatio(24.0);
				RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(checkBoxDim, checkBoxDim);
				int checkBoxMarginLeft = AppConstants.USABLE_WIDTH - (int)(ONE_AND_A_HALF * checkBoxDim);
				childParams.addRule(RelativeLayout.CENTER_VERTICAL);
				childParams.setMargins(checkBoxMarginLeft, 0, 0, 0);
				// Adding a view that already has a parent throws IllegalStateException, so the
				// checkbox is attached only once.
				if(checkBoxView.getView().getParent() == null)
				{
					childContainer.addView(checkBoxView.getView(), childParams);
				}
									
				if(rowValues != null)
				{
					// A missing MAF_IsVisible value leaves the checkbox untoggled (0).
					Integer isVisibleValue = rowValues.getAsInteger("MAF_IsVisible");
					checkBoxView.setToggled(isVisibleValue != null ? isVisibleValue : 0);
				}
			}
			else
			{
				// Recycled rows from a checkbox configuration drop the leftover checkbox when this
				// row needs none.
				View view = childContainer.findViewWithTag("check_box");
				if(view instanceof ComponentInterface)
				{
					ComponentInterface checkBoxView;
					checkBoxView = (ComponentInterface) view;
					if(checkBoxView.getView().getParent() == childContainer)
						childContainer.removeView(checkBoxView.getView());
				}
			}
			
			boolean isCreateEnabled = mConfigJsonData.dcmOptions.mHasCreate == 1;
			
			    resultRow.setBackgroundColor(rowBackgroundColor);
				// Row content is rebound on every call, for new and recycled rows alike; the
				// create-enabled flag comes from dcmOptions.
				rowLayout.setContentValues(rowValues, isCreateEnabled);
				rowLayout.setDefaultValues(null);

		    // A fresh bundle on each bind keeps the overlay tag in step with the row shown now,
		    // which onListItemClick and the long-press handlers depend on.
		    Bundle dataBundle = new Bundle();
		    dataBundle.putString("key_guid", guid);
		    
		    rowOverlay.setTag(dataBundle);
			
			return resultRow;
		}
	}
}
