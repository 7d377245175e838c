/*
 * A text component acting as an on/off button, showing its toggle state by swapping the background
 * image between the normal and selected URLs. String data is a data table id that starts a
 * background task checking bookmark or alert status for mMboid, and the task's result sets the
 * toggle. ConfigJsonBaseData data sets the shown text instead. setupToggle tells the hosting
 * activity to show bookmark or alert options on the detail view and rebuilds its menu.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**************************************************************************
 * class ToggleComponent - view to display toggle buttons with.
 *
 **************************************************************************/
public class ToggleComponent extends TextComponent
{
	protected String mDisplayText;
	protected String mDisplayTextSelected;
	/**
	 * Current toggle state, changed only through setToggled and read by isToggled and toggle.
	 */
	protected boolean mToggled;
	
	/**
	 * Constructor for displaying text view
	 * 
	 * @param context
	 * @param dataType
	 */
	public ToggleComponent(Context context, String dataType)
	{
		super(context, dataType);
	}

	/**
	 * Constructor for displaying text view
	 * 
	 * @param context
	 * @param dataType
	 * @param mboid
	 * @param width
	 * @param height
	 */
	public ToggleComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	/**
	 * Constructor for displaying text view
	 */
	public ToggleComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor for displaying text view
	 */
	public ToggleComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initializeComponent()
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "intializeComponent()", "---");
		}
		super.initializeComponent();
	}
	
	/**
	 * Passes true to the alignment conversion, where TextComponent passes false.
	 */
	@Override
	protected void setTextGravity()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setTextGravity()", "---");
		}
		
		// Set the gravity
		mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, true));
	}
	
	@Override
	public void setToggled(boolean toggle)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setToggled()", toggle, "---");
		}
		
		mToggled = toggle;
		DebugLog.d(mToggled);
		
		/*
		 * If the component is toggled, show the selected background
		 */
		if (mToggled)
		{
			// mImageView is used without a null check, so the image view must exist before
			// setToggled runs, including when the background task finishes.
			mImageView.loadImage(mImageBackgroundSelectedUrl, mCornerRadius);
		} 
		else
		{
			mImageView.loadImage(mImageBackgroundUrl, mCornerRadius);
		}
	}
	
	@Override
	public boolean isToggled()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "isToggled()", mToggled, "---");
		}
		
		return mToggled;
	}
	
	@Override
	protected void updateComponentData(Object data)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}
		
		// The data type picks the check: "bookmark" is tested first, so a type containing both
		// words checks bookmarks only. A null type, or one with neither word, does nothing.
		if (data instanceof String)
		{
			String dataTableGuid = (String)data;
			if (mDataType != null)
			{
				if (mDataType.toLowerCase().contains("bookmark"))
				{
					new LoadDataTask().execute("bookmark", dataTableGuid);
				}
				else if (mDataType.toLowerCase().contains("alert"))
				{
					new LoadDataTask().execute("alert", dataTableGuid);
				}
			}
		}
		else if (data instanceof ConfigJsonBaseData)
		{
			// No placeholder is applied here. When the new display text is empty, mContentValue
			// keeps its earlier value and that text is shown again.
			ConfigJsonBaseData dataBase = (ConfigJsonBaseData) data;
			
			// Save off the data related to the display
			if (!TextUtils.isEmpty(dataBase.mDisplayText))
			{
				mContentValue = dataBase.mDisplayText;
			}
			
			// Get the display text
			String displayText = mContentValue;

			// Set the display text
			this.setText(displayText);
		}
	}
	
	protected void toggle()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "toggle()", mToggled, "---");
		}
		
        setToggled(mToggled ? false : true);
	}
	
    public void setupToggle()
	{
    	if (mContext instanceof SmartActivityBase)
		{
    		if (!TextUtils.isEmpty(mDataType))
    		{
    			SmartActivityBase activity = (SmartActivityBase) mContext;
    			// A type containing both words turns on both bookmarks and alerts. The menu is
    			// invalidated once afterwards so the options menu is rebuilt with the new flags.
    			if (mDataType.toLowerCase().contains("bookmark") || mDataType.toLowerCase().contains("alert"))
    			{
	    			if (mDataType.toLowerCase().contains("bookmark"))
	    			{
	    				activity.setBookmarksOnDetailView(true);
	    			}
	    			if (mDataType.toLowerCase().contains("alert"))
	    			{
	    				activity.setAlertsOnDetailView(true);
	    			}
	    			
	    			activity.supportInvalidateOptionsMenu();
    			}
    		}
		}
	}
    
    @Override
	protected void setStretchImage(boolean stretchImage)
    {
    	// The argument is ignored; the image is always stretched.
    	ComponentUtilities.stretchImage(mImageView, true);
    }

    /**
	 * Task to check for bookmarks or active alerts
	 */
	private class LoadDataTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when fewer than two params are given or the kind is neither "bookmark"
			// nor "alert", so the toggle ends up unselected.
			Boolean result = false;
			if (params.length > 1) {
				String id = params[1];
				if ("bookmark".equals(params[0])) {
					// mContext is cast to SmartActivityBase without a check, so this check runs
					// only when the component lives in such an activity.
					SmartBookmarks bookmarks = new SmartBookmarks((SmartActivityBase) mContext);
					result = bookmarks.isBookmarked(mMboid, id);
				} else if ("alert".equals(params[0])) {
					CustomAlertManager manager = CustomAlertManager.getInstance(mContext);
					result = manager.isActiveAlert(mMboid, id);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread, so the image load in setToggled happens there
			// rather than on the worker thread.
			ToggleComponent.this.setToggled(result);
		}
	}
}
