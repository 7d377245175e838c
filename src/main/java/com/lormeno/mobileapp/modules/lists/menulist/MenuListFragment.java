/*
 * Fills a ListView with the child entries of the menu-list view config and passes each row click
 * to the module fragment in module_layout. onAttach resolves that listener, and onActivityCreated
 * builds the adapter from the config. The adapter draws each row as a RelativeLayout holding the
 * ViewFactory content view, with a transparent overlay added on top. The overlay gives the pressed
 * highlight and carries the click. A click goes from the overlay into onListItemClick, which looks
 * up the item and calls the listener. Row views are recycled through a ListRowViewHolder stored in
 * each row's tag.
 */
package com.lormeno.mobileapp.modules.lists.menulist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.fragments.ListRowViewHolder;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.lists.SmartListFragmentBase;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuListFragment extends SmartListFragmentBase
{
    private MenuListArrayAdapter mAdapter;

    public static MenuListFragment newInstance(String mboId)
    {
        MenuListFragment fragment = new MenuListFragment();

        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
	 * Called when a fragment is first attached to its activity.
	 * onCreate(Bundle) will be called after this.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onAttach(activity)", activity, "---");

		super.onAttach(activity);

		// This will be used to route clicks on list items.
		// The module fragment in module_layout receives the click callback.
        try
        {
            FragmentManager manager = mSmartActivity.getSupportFragmentManager();
            // A missing fragment leaves the listener null, and a fragment of another type fails
            // the cast and is caught below; in both cases row clicks are dropped.
            mMenuListClickListener = (MenuListModule)manager.findFragmentById(R.id.module_layout);
        }
        catch (Exception ex)
        {
        	DebugLog.ex(ex);
        }
        DebugLog.d("onAttach: mMenuListClickListener=" + mMenuListClickListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onActivityCreated(savedInstanceState)", savedInstanceState, "---");
		
		super.onActivityCreated(savedInstanceState);
			
		configureMenuList();

		mHeaderFooter.set("menuListView", null);		
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onListItemClick(l, v, position, id)", l, v, position, id, "---");

		// mAdapter is still null when the config had no menu-list data, so clicks on such a list
		// are ignored.
		if (position >= 0 && mAdapter != null)
        {
            try
            {
            	ConfigJsonChildData childData = mAdapter.getItem(position);
            	if (DebugLog.isInDebugMode()) DebugLog.d("ConfigJsonChildData", childData);
                if (mMenuListClickListener != null)
                    mMenuListClickListener.onMenuListItemClick(position, childData);
            }
            catch (ClassCastException ex)
            {
            	DebugLog.ex(ex);
            }
        }
    }

	private void configureMenuList()
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "configureMenuList()", "---");

		// Update ListView elements (headers/footers, adapters):
        if (mConfigJsonData != null && mConfigJsonData.views.mMenuListViewConfigData != null)
        {
            // Prepare data for ListView and the custom ListAdapter.
            ArrayList<ConfigJsonChildData> adapterArrayList = getMenuListViewItems(mConfigJsonData);

            // Set adapter.
            mAdapter = new MenuListArrayAdapter(mSmartActivity, adapterArrayList);
            setListAdapter(mAdapter);
        }
	}

    private static ArrayList<ConfigJsonChildData> getMenuListViewItems(ConfigJsonDCMData configJsonData)
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getMenuListViewItems(configJsonData)", configJsonData);

		ArrayList<ConfigJsonChildData> arrayList = new ArrayList<ConfigJsonChildData>();
        // The entries are copied into a new ArrayList because Arrays.asList gives a fixed-size
        // view of the config array.
        arrayList.addAll(Arrays.asList(configJsonData.views.mMenuListViewConfigData.mChildDataArr));

		if (DebugLog.isInDebugMode()) DebugLog.v("---", arrayList);

		return arrayList;
	}

	public interface OnMenuListClickListener
    {
        public void onMenuListItemClick(int position, ConfigJsonChildData childData);
    }
    /**
     * Set in onAttach and may stay null; every use checks it first.
     */
    private OnMenuListClickListener mMenuListClickListener;
    
    private class MenuListArrayAdapter extends ArrayAdapter<ConfigJsonChildData>{

        MenuListArrayAdapter(Context context, ArrayList<ConfigJsonChildData> adapterArrayList)
        {
            // The resource id is 0 because getView builds every row in code and never inflates a
            // layout.
            super(context, 0, adapterArrayList);
        }
        
    	@Override
    	public View getView(final int position, View convertView, final ViewGroup parent)
    	{
    		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getView(position, rowView, parent)", position, convertView, parent, "---");

    		final ConfigJsonChildData childData = getItem(position);
            if (DebugLog.isInDebugMode()) DebugLog.d("childData", childData);

            int backgroundColor = ColorUtils.parseMCDColor(childData.mThemeData.mColorBg);
            // Each item brings its own background color and row height, and the height is scaled
            // by adjustPxByRatio before use.
            int rowHeight = ViewUtilities.adjustPxByRatio(childData.mThemeData.mRowHeight);
            if (DebugLog.isInDebugMode()) DebugLog.d("backgroundColor=" + backgroundColor, "rowHeight=" + rowHeight);
            
            AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, rowHeight);

            RelativeLayout resultRow = null;
        	ViewInterface rowLayout = null;
        	RelativeLayout rowOverlay = null;

            // The overlay is added after the content view, so it is drawn on top and gets touches
            // first.
            if (convertView == null)
            {
            	// no recycled row, so create the views newly and store them
            	// create the row layout, set layout params, and background	            	
            	resultRow = new RelativeLayout(mSmartActivity);
            	resultRow.setLayoutParams(rowParams);
            	resultRow.setBackgroundColor(backgroundColor);
            	
            	// uses the class's defined layout parameters
        		rowLayout = ViewFactory.getView(mSmartActivity, mMboId, AppConstants.USABLE_WIDTH, rowHeight, new ColorDrawable(Color.TRANSPARENT), false);	            
        		// add the view to the row layout
	            if (rowLayout != null)
	                resultRow.addView(rowLayout.getView());
                
                rowOverlay = new RelativeLayout(mSmartActivity);
	            rowOverlay.setLayoutParams(rowParams);
	            resultRow.addView(rowOverlay);

                rowOverlay.setOnTouchListener(new View.OnTouchListener()
	            {

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// The pressed gradient shows on down and move only when the bound item has
						// an app block target; up, cancel or any other action clears it. Returning
						// false lets the click listener still fire.
						switch (event.getAction())
						{
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_DOWN:
							ConfigJsonChildData boundData = (ConfigJsonChildData) v.getTag();
							if (boundData != null && boundData.mAppBlockTarget != null)
								v.setBackgroundResource(R.drawable.subtlepressedgradient);
							break;
						default:
							v.setBackgroundResource(0);
							break;
						}
	                    return false;
	        	    }
                });
	            
                // create a new ViewHolder, set the views and tag
	            ListRowViewHolder referenceHolder = new ListRowViewHolder();
	            referenceHolder.mResultRow = resultRow;
	            referenceHolder.mRowLayout = rowLayout;
	            referenceHolder.mRowOverlay = rowOverlay;

                // getView always returns this resultRow, so any convertView passed back later is
                // one of these rows and carries this holder in its tag.
                resultRow.setTag(referenceHolder);
            }
            else
            {
            	// previous references saved in the rowView, reuse them
            	ListRowViewHolder retrievedReferences = (ListRowViewHolder) convertView.getTag();
            	resultRow = retrievedReferences.mResultRow;
            	rowLayout = retrievedReferences.mRowLayout;
            	rowOverlay = retrievedReferences.mRowOverlay;
            }
            // The overlay's touch listener reads the item currently bound to the row from its tag.
            if (rowOverlay != null)
            	rowOverlay.setTag(childData);

            if (rowLayout != null)
            {
            	rowLayout.setData(childData);
            	rowLayout.setDefaultValues(null);
            	if (rowOverlay != null)
            	{
            		final ListView parentList = (ListView) parent;
            		final int itemPosition = position;
            		// The click listener is replaced on each bind so it captures the current
            		// position. It passes the overlay as the view and the overlay's id as the row
            		// id, then applies the pressed gradient.
            		rowOverlay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v)
						{
							onListItemClick(parentList, v, itemPosition, v.getId());
							v.setBackgroundResource(R.drawable.subtlepressedgradient);
						}
					});
	            }
            }
            // Recycled rows get the background color reapplied here, because the previous item in
            // that row may have had a different color.
            if (resultRow != null)
            	resultRow.setBackgroundColor(backgroundColor);

    		return resultRow;
    	}
    }
}
