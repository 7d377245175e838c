package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**************************************************************************
 * class TextLabelComponent - Text label component.
 *
 **************************************************************************/
public class TextLabelComponent extends TextComponent
{
	/**
	 * Constructor for displaying text view
	 * 
	 * @param context
	 * @param dataType
	 */
	public TextLabelComponent(Context context, String dataType)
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
	public TextLabelComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TextLabelComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TextLabelComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor for displaying text view
	 */
	public TextLabelComponent(Context context, int positionX, int positionY, int width, int height)
	{
		super(context, positionX, positionY, width, height);
	}

	/**
	 * Always centers the text and ignores mTextAlignment.
	 */
	@Override
	protected void setTextGravity()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setTextGravity()", "---");
		}
		
		// Ensure the text view isn't null
		if (mTextView != null)
		{
			// Center the text
			mTextView.setGravity(Gravity.CENTER);
		}
	}
	
	@Override
	protected void updateComponentData(Object data)
	{
		// Data is ignored and only the view is created. A label's text changes only through
		// setText.
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}
		
		// Initialize the component for non-debug purpose
		if (mTextView == null)
		{
			initializeComponent();
		}
	}
	
	/**
	 * Listeners are dropped, so a label never reacts to clicks.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		// Does nothing, this is a label
	}
	
	/**
	 * Unlike TextComponent, this sets no auto-link, text size or padding. Overflowing text is cut
	 * with an ellipsis at the end.
	 */
	@Override
	protected void initializeComponent()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "initializeComponent()", "---");
		}
		
		if (mTextView == null)
		{
			// Setup text view
			mTextView = new TextView(mContext);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			this.addView(mTextView, layoutParams);
			// Keeps the label text above any children added earlier.
			this.bringChildToFront(mTextView);
		}

		// Setup text color
		mTextView.setTextColor(mTextColor);
		
		// Setup ellipsize
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		// Setup text gravity
		setTextGravity();
	}
}
