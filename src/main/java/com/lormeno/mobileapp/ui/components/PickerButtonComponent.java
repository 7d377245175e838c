package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.ui.views.ViewConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Button that opens a picker (DatePicker, TimePicker, DateTimePicker, DropDown); BaseAbstractView
 * gives it the matching Pickers dialog on click. It shows the chosen text, or the placeholder
 * while nothing is chosen; getText returns only the chosen text.
 */
public class PickerButtonComponent extends ButtonComponent {

	/**
	 * The chosen text; null or empty while the placeholder shows.
	 */
	protected String mSelectedText;

	public PickerButtonComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public PickerButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickerButtonComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		showText();
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		if (mTextView == null) {
			initializeComponent();
		}

		if (data instanceof ConfigJsonBaseData) {
			ConfigJsonBaseData baseData = (ConfigJsonBaseData) data;
			mPlaceHolderText = TextUtils.isEmpty(baseData.mPlaceholderText) ? "" : baseData.mPlaceholderText;
			if (!TextUtils.isEmpty(baseData.mDisplayText)) {
				mContentValue = baseData.mDisplayText;
			}
			setText(baseData.mDisplayText);
		} else if (data instanceof String) {
			String value = (String) data;
			if (ComponentConstants.INPUT_DROP_DOWN.equalsIgnoreCase(mDataType)) {
				// A stored drop-down value is the option id: keep it as the selection and show
				// its name.
				setMetaData(ViewConstants.META_SELECTED_OPTION_ID, value);
				translateClassifications(value);
			} else {
				setText(value);
			}
		}
	}

	@Override
	public void setText(String text) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setText()", text, "---");
		}

		mSelectedText = text;
		showText();
	}

	@Override
	public String getText() {
		return (mSelectedText == null) ? "" : mSelectedText;
	}

	@Override
	public void clear() {
		setMetaData(ViewConstants.META_SELECTED_DATE, null);
		setMetaData(ViewConstants.META_SELECTED_OPTION_ID, null);
		setText(null);
	}

	/**
	 * Shows the chosen text in the text colour, or else the placeholder in its own colour.
	 */
	protected void showText() {
		if (mTextView != null) {
			if (TextUtils.isEmpty(mSelectedText)) {
				mTextView.setTextColor(mPlaceHolderTextColor != 0 ? mPlaceHolderTextColor : mTextColor);
				mTextView.setText(mPlaceHolderText);
			} else {
				mTextView.setTextColor(mTextColor);
				mTextView.setText(mSelectedText);
			}
		}
	}
}
