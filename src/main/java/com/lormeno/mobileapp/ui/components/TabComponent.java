package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.widget.NetworkImageView;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**************************************************************************
 * class TabComponent - view to display tab buttons with.
 *
 **************************************************************************/
public class TabComponent extends Component
{
	/**
	 * Stays null until the tab layout is inflated; initConfig and updateComponentData use null
	 * here to mean "not inflated yet".
	 */
	protected TextView mTextView;
	
	/**
	 * Constructor for displaying text view
	 * 
	 * @param context
	 * @param dataType
	 */
	public TabComponent(Context context, String dataType)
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
	public TabComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TabComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TabComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TabComponent(Context context, int positionX, int positionY, int width, int height)
	{
		super(context, positionX, positionY, width, height);
	}

	@Override
	protected void init(AttributeSet attrs)
	{
		super.init(attrs);

		// Nothing is read from the array; it is obtained and recycled straight away.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ComponentView);
		if (typedArray != null)
		{
			typedArray.recycle();
		}
	}
	
	@Override
	protected void init()
	{
		// Theme colors and the layout are set up only under a SmartModuleActivity; any other
		// context keeps the base colors and no child views.
		if (mContext instanceof SmartModuleActivity)
		{
			mAppData = AppConfigDataPrefs.getAppConfigDataFromPrefs(mContext);

			// Setup tab configuration data
			initConfig();
		}
	}
	
	/**
	 * Initialize layout of the view
	 */
	private void initConfig()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "initConfig()", "---");
		}
		
		/*
		 * Setup tab component
		 */
		if (mAppData != null)
		{
			// Setup text color
			mTextColor = Color.parseColor(mAppData.applicationConfigData.appTheme.tabBarColorText);
			
			// Setup background color
			mBackgroundColor = Color.parseColor(mAppData.applicationConfigData.appTheme.tabBarColorBg);
		}
		
		// Setup background
		setupBackground(mBackgroundColor);
		
		// Initialize the view for non-debug purposes
		if (mTextView == null)
		{
			// The colors are parsed above before this call, so the text color applied during
			// inflation is the theme one.
			initializeComponent();
		}
	}
	
	@Override
	protected void initializeComponent()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "initializeComponent()", "---");
		}
		
		if (mContext instanceof SmartModuleActivity)
		{
			SmartModuleActivity smartModuleActivity = (SmartModuleActivity) mContext;

			// Load layout if necessary
			if (mTextView == null)
			{
				// Inflation is done through the hosting activity, so mTextView and mImageView are
				// created only under a SmartModuleActivity.
				View componentView = smartModuleActivity.inflateView(R.layout.smart_app_tab_button_layout);
				mTextView = (TextView) componentView.findViewById(R.id.textViewTab);
				mImageView = (NetworkImageView) componentView.findViewById(R.id.imageViewTabIndicator);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// The inflated tab layout fills the whole component.
				this.addView(componentView, layoutParams);
			}
			
			// Setup text color
			mTextView.setTextColor(mTextColor);
		}

		// Logged even when the host isn't a SmartModuleActivity and both views are still null.
		DebugLog.d(mTextView);
		DebugLog.d(mImageView);
	}
	
	@Override
	protected void updateComponentData(Object data)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}
		
		// Initialize the component for non-debug purpose
		if ((mTextView == null) || (mImageView == null))
		{
			// String data needs mImageView, which exists only after the layout was inflated under
			// a SmartModuleActivity.
			initializeComponent();
		}

		// Update the data
		if (data instanceof String)
		{
			// The string is a drawable name resolved in the project's resources, not an image URL.
			String imageName = (String)data;
			int icon = AppUtility.getDrawableFromProject(mContext, imageName);
			if (mImageView != null)
			{
				mImageView.setImageResource(icon);
			}
			
			// Reset view to non-selected state
			setToggled(false);
		}
	}
	
	@Override
	public void setText(String text)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setText()", text, "---");
		}
		
		// Before inflation the text is dropped, not stored for later.
		if (mTextView != null)
		{
			mTextView.setText(text);
		}
	}
	
	@Override
	public void setToggled(boolean toggled)
	{
	    if (mImageView != null)
	    {
	    	// Selected tabs are dimmed to half opacity and unselected ones are fully opaque. The
	    	// toggle state itself is not kept.
	    	if (toggled == true)
	        {
	    		mImageView.setAlpha(0.5f);
	        } 
	        else
	        {
	        	mImageView.setAlpha(1.0f);
	        }
	    }
	}
}
