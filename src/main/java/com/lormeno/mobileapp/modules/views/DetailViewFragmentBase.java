package com.lormeno.mobileapp.modules.views;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * DetailViewFragmentBase Extends ModuleViewBase and implements the default functionality of a LormeNo 
 * DetailView. Provides the rules for initializing a DetailViewFragment and checking for the data.
 * Checks for sharable data and also handles button clicks.
 *
 */
public abstract class DetailViewFragmentBase extends ModuleViewBase implements View.OnClickListener,
FlexButtonHandler.OnMenuItemListener
{
	/** A Content values object from the DetailView. */
	protected ContentValues mDetailViewContentValues;
	
	/** A RelativeLayout container to hold the DetailView. */
	protected RelativeLayout mDetailViewContainer;
	
	/** A reference to the DetailView that is created. */
	protected ViewInterface mDetailViewLayout;
	
	/** A ConfigJsonGeneralViewData object. */
	protected ConfigJsonGeneralViewData mViewConfigData;
	
	/** A reference to the header and footer of the view. */
	protected DCMHeaderFooter mHeaderFooter;
	
	/** Used to update the detail view on a resume */
	protected boolean mNeedsDataReset = true;
	
	/** Whether this Detail View is a DCM view; passed to the button handler on clicks. */
	protected boolean mIsDCM = false;
	
	/** The FlexButtonHandler that handles all button clicks on this Detail View. */
	protected FlexButtonHandler mButtonClickHandler;
	
	/**
	 * initializeHeaderFooter() allows the DetailViewFragmentBase to initialize the header and
	 * footer components needed for the view.
	 */
	protected abstract void initializeHeaderFooter();
	
	/**
	 * getConfigJsonViewData() allows the DetailViewFragmentBase to get the configuration 
	 * information needed for the view.
	 */
	protected abstract void getConfigJsonViewData();
	
	/**
	 * onCreate() - Called when the view is first initialized.
	 * @param savedInstanceState A Bundle with any saved state values for the instance of the view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreate()", 
				"savedInstanceState=" + savedInstanceState, "---");
		
		super.onCreate(savedInstanceState);
		
		/** Initialize the button handler */
		mButtonClickHandler = new FlexButtonHandler(mSmartActivity, mSelectedMboId, 
				null, mConfigJsonData);
	}

	/**
	 * onCreateView() - Called when the view needs to be created.
	 * @return The root view of the Fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onCreateView()", inflater, 
				container,savedInstanceState, "---");
		
		/** Initialize the footer/header */
		mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mSelectedMboId, mModuleConfigJO, this);
		
		// Inflate the detail view layout for this Fragment
		return inflater.inflate(R.layout.layout_detail_view, null, false);
	}
	
	/**
	 * onDestroyView() - Called when the view is going to be destroyed.
	 */
	@Override
	public void onDestroyView()
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onDestroyView()", "---");
		
		// Mark the data to be reset when the view is created again
		mNeedsDataReset = true;
			
		// Finish the view
		super.onDestroyView();
	}
	
	/**
	 * checkForSharableFields() Checks for sharable data on the DetailView and will notify the
	 * SmartActivity if sharable fields are found to show the share button.
	 */
	protected void checkForSharableFields()
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "checkForSharableFields()", 
				"---");

		if (mSmartActivity != null && mDetailViewLayout != null && mConfigJsonData != null)
		{
			mSmartActivity.setShareableOnDetailView(
				mDetailViewLayout.containsShareableFields(mConfigJsonData.sharableFields));
			
			//Update the options menu
			mSmartActivity.supportInvalidateOptionsMenu();
		}
	}
	
	/**
	 * onClick() - Called when a view using this class as an OnClickListener is clicked.
	 */
	@Override
	public void onClick(View v) 
	{
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onClick()", v, "---");
		
		if(v instanceof ComponentInterface)
		{
			ComponentInterface component = (ComponentInterface) v;
			

			// Process the button click
			List<View> smartLayoutList = new ArrayList<View>();	
			if (mDetailViewLayout != null)
			{
				smartLayoutList.add(mDetailViewLayout.getView());
			}
			
			//Add the Header and Footer Views to the layout list
			ViewInterface headerLayout = mHeaderFooter.getHeaderViewLayout();
			ViewInterface footerLayout = mHeaderFooter.getFooterViewLayout();
			
			if(headerLayout != null)
			{
				smartLayoutList.add(headerLayout.getView());
			}
			
			if(footerLayout != null)
			{
				smartLayoutList.add(footerLayout.getView());
			}
			mButtonClickHandler.processClick(component, smartLayoutList, mSelectedItemGuid,
					mIsDCM);
		}
	}
}
