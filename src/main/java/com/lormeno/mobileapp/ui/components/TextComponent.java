package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**************************************************************************
 * class TextComponent - component to display text with.
 *
 **************************************************************************/
public class TextComponent extends Component
{
	/**
	 * Created once by initializeComponent; every later call only restyles it.
	 */
	protected TextView		mTextView;
	protected int			mTextSelectedColor = Color.BLACK;
	protected int			mPlaceHolderTextColor = Color.BLACK;
	/**
	 * Empty means no placeholder. clearTextView shows it when non-empty.
	 */
	protected String 		mPlaceHolderText = "";

	
	/**
	 * Constructor for displaying text view
	 */
	public TextComponent(Context context, int x, int y, int width, int height)
	{
		super(context, x, y, width, height);
	}
	
	/**
	 * Constructor for displaying text view
	 * @param context
	 * @param attrs
	 */
	public TextComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Constructor for displaying text view 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TextComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Constructor for displaying text view
	 * 
	 * @param context
	 * @param dataType
	 */
	public TextComponent(Context context, String dataType)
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
	public TextComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void init(AttributeSet attrs)
	{
		// Initialize the attributes of the layout file
		super.init(attrs);
		
		/*
		 * Read the placeholder text
		 */
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ComponentView);
		if (a != null)
		{
			// TypedArray.getString returns null when the attribute is absent, so the placeholder
			// can become null here and getPlaceholderText then returns null.
			mPlaceHolderText = a.getString(8);
			a.recycle();
		}
	}
	
	@Override
	public void setTheme(Object data)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setTheme()", data, "---");
		}

		// Initialize data received to the class data
		if (data instanceof ConfigJsonThemeData)
		{
			ConfigJsonThemeData themeData = (ConfigJsonThemeData)data;
			
			// Convert colors
			mPlaceHolderTextColor 	= ColorUtils.parseMCDColor(themeData.mColorPlaceholderText);
			mTextSelectedColor		= ColorUtils.parseMCDColor(themeData.mColorTextSelected);
		}
		
		// The placeholder and selected colors are stored before the base theme handling runs, for
		// every data type.
		super.setTheme(data);
	}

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
			// Keeps the text drawn above any children the base added earlier, such as a background
			// image.
			this.bringChildToFront(mTextView);
		}

		// Setup text color
		mTextView.setTextColor(mTextColor);

		// Setup auto link
		if ("text_address".equals(mDataType))
		{
			mTextView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
		}
		else if ("text_email".equals(mDataType))
		{
			mTextView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		}
		else if ("text_phone".equals(mDataType))
		{
			mTextView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		// Links take the body text color. The mask is set only for the three exact data types
		// above; any other type leaves it unchanged.
		mTextView.setLinkTextColor(mTextColor);
		mTextView.setLinksClickable(true);

		// Setup text size
		mTextView.setTextSize(mTextSize);
		
		// Set padding of TextView
		mTextView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
		
		// Setup text gravity
		setTextGravity();
	}
	
	@Override
	protected void updateComponentData(Object data)
	{	
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}
		
		// Initialize the component for non-debug purpose
		if (mTextView == null)
		{
			initializeComponent();
		}
		
		// Update the data
		String displayText = "";
		if (data instanceof String)
		{
			// String data goes to translateClassifications and the displayed text is left as it
			// is.
			translateClassifications((String)data);
		}
		else
		{
			// Any other data, including null, falls through with an empty displayText and clears
			// the text.
			if (data instanceof ConfigJsonBaseData)
			{
				// The placeholder is written into the view first, and the setText below then
				// replaces it with the display text when that text is not empty.
				ConfigJsonBaseData dataBase = (ConfigJsonBaseData) data;
				
				// Save off the data related to the display
				if (!TextUtils.isEmpty(dataBase.mDisplayText))
				{
					// An empty display text keeps the previous mContentValue.
					mContentValue = dataBase.mDisplayText;
				}
				
				// Get the display text
				displayText = getDisplayTextFromData(dataBase);
				
				// Setup default text value
				setupPlaceHolderText((ConfigJsonBaseData)data, mTextView);
				if ((mPlaceHolderTextColor != 0) && (mTextView != null))
				{
					if (TextUtils.isEmpty(displayText))
					{
						// Keep the placeholder shown
						return;
					}
					mTextView.setTextColor(mTextColor);
				}
			}

			// Set the display text
			this.setText(displayText);
		}
	}
	
	@Override
	public void setText(String text)
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setText()", text, "---");
		}
		
		if (mTextView != null)
		{
			// In the layout editor the raw string is shown without HTML parsing.
			if (isInEditMode())
			{
				mTextView.setText(text);
			}
			else
			{
				try
				{
					// Text is parsed as HTML, and null clears the view. On OutOfMemoryError the
					// old text stays and the error is only logged.
					mTextView.setText(text != null ? Html.fromHtml(text) : "");
				}
				catch (OutOfMemoryError e)
				{
					DebugLog.ex(e);
				}
			}
		}
	}
	
	@Override
	public String getText()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "getText()");
		}
		
		// With no TextView this falls back to the base text. After clear() this returns the
		// placeholder, because the placeholder is then the view's text.
		String returnData = super.getText();
		if (mTextView != null)
		{
			CharSequence sequence = this.mTextView.getText();
			if (sequence != null)
			{
				returnData = sequence.toString();
			}
		}
		
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("---", returnData);
		}
		
		return returnData;
	}
	
	@Override
	public void clear()
	{
		if (DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "clear()", "---");
		}
		
		this.clearTextView();
	}
	
	@Override
	public String getPlaceholderText()
	{
		return mPlaceHolderText;
	}
	
	/***************************************************** PROTECTED METHODS ********************************************************************/
	
	/**
	 * Setup placeholder text for the text view
	 * 
	 * @param data
	 * @param textView
	 */
	protected void setupPlaceHolderText(ConfigJsonBaseData data, TextView textView)
	{
		if((data != null) && (textView != null))
		{
			String text = data.mPlaceholderText;
			if (!TextUtils.isEmpty(text))
			{
				// The regex matches each newline character. For example "a\nb" becomes "a\r\nb", 3
				// characters to 4.
				mPlaceHolderText = text.replaceAll("\\n", "\r\n");
			}
			else
			{
				mPlaceHolderText = "";
			}
			
			// A color of 0, which is Color.TRANSPARENT, means no placeholder color. Then neither
			// the color nor the text is applied here, although clearTextView still shows the text.
			if(mPlaceHolderTextColor != 0)
			{
				// Set placeholder text
				textView.setTextColor(mPlaceHolderTextColor);
				textView.setText(mPlaceHolderText);
			}
		}
	}
	
	/**
	 * Clear the text view
	 */
	protected void clearTextView()
	{
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "clearTextView()", "---");
		}
		
		if (mTextView != null)
		{
			// The placeholder color stays on the view until initializeComponent applies mTextColor
			// again.
			mTextView.setText(null);
			
			// If the place holder text exists, show it
			if (!TextUtils.isEmpty(mPlaceHolderText))
			{
				if(mPlaceHolderTextColor != 0)
				{
					mTextView.setTextColor(mPlaceHolderTextColor);	
				}
				mTextView.setText(mPlaceHolderText);
			}
		}
	}

	/**
	 * Change the gravity or "alignment" of the text within the text view
	 */
	protected void setTextGravity()
	{
		// mTextView must already exist, because this version does not check it for null.
		if(DebugLog.isInDebugMode())
		{
			DebugLog.v("+++", "setTextGravity()", "---");
		}

		// Set the gravity
		mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, false));
	}
	
	/**
	 * Never returns null: a missing display text becomes "".
	 */
	protected String getDisplayTextFromData(ConfigJsonBaseData data)
	{
		String displayText = data.mDisplayText;
		if (displayText == null)
		{
			displayText = "";
		}
		return displayText;
	}
}
