/*
 * Provides a form text field backed by an EditText, which is created on the first initialization
 * and reused afterwards. updateComponentData takes either config data (placeholder, keyboard type,
 * starting text) or a plain String to show. getInputType maps the config keyboard number to an
 * Android input type, and the TextBox or TextArea data type chooses the default input type and the
 * vertical gravity.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Text input of a form: TextBox on one line, TextArea on several. The placeholder is a hint, so
 * getText returns only what was typed or set. The config keyboardType picks the keyboard.
 */
public class EditTextComponent extends TextComponent {

	/**
	 * keyboardType values of the config (the keyboard numbering shared with the iOS app).
	 */
	private static final int KEYBOARD_URL = 3;
	private static final int KEYBOARD_NUMBER_PAD = 4;
	private static final int KEYBOARD_PHONE_PAD = 5;
	private static final int KEYBOARD_EMAIL_ADDRESS = 7;
	private static final int KEYBOARD_DECIMAL_PAD = 8;

	public EditTextComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public EditTextComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeComponent() {
		// On a repeated initialization the existing view is reused, so a second EditText is never
		// added.
		if (mTextView == null) {
			EditText editText = new EditText(mContext);
			// The value 0 matches no keyboard constant, so the default branch applies: multi-line
			// text for a TextArea, single-line text otherwise.
			editText.setInputType(getInputType(0));
			addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			mTextView = editText;
		}

		// The base initialization runs only after mTextView holds the EditText, and the hint is
		// applied after it.
		super.initializeComponent();
		applyHint();
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		// Data can arrive before initialization, so the view is built first.
		if (mTextView == null) {
			initializeComponent();
		}

		if (data instanceof ConfigJsonBaseData) {
			ConfigJsonBaseData baseData = (ConfigJsonBaseData) data;
			// A null or empty placeholder becomes "", which clears any hint left by earlier data.
			mPlaceHolderText = TextUtils.isEmpty(baseData.mPlaceholderText) ? "" : baseData.mPlaceholderText;
			// For example, keyboardType 7 gives text with the email-address variation; an unlisted
			// value such as 6 falls to the default.
			mTextView.setInputType(getInputType(baseData.mKeyboardTypeInt));
			applyHint();

			// A display text is the field's starting value.
			if (!TextUtils.isEmpty(baseData.mDisplayText)) {
				// An empty display text leaves both the shown text and mContentValue as they were.
				mContentValue = baseData.mDisplayText;
				setText(baseData.mDisplayText);
			}
		} else if (data instanceof String) {
			// Data of any other type is ignored.
			setText((String) data);
		}
	}

	/**
	 * Input text is kept as typed, not read as HTML.
	 */
	@Override
	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text == null ? "" : text);
		}
	}

	@Override
	public void clear() {
		setText("");
	}

	@Override
	protected void setTextGravity() {
		int horizontal = ComponentUtilities.convertTextAlignment(mTextAlignment, false);
		// The horizontal part comes from mTextAlignment; a TextArea starts its text at the top,
		// and a TextBox centers it vertically.
		mTextView.setGravity(horizontal | (isTextArea() ? Gravity.TOP : Gravity.CENTER_VERTICAL));
	}

	private boolean isTextArea() {
		return ComponentConstants.INPUT_TEXT_AREA.equalsIgnoreCase(mDataType);
	}

	private void applyHint() {
		mTextView.setHint(mPlaceHolderText);
		// The value 0 means no color was set, so the default hint color is kept.
		if (mPlaceHolderTextColor != 0) {
			mTextView.setHintTextColor(mPlaceHolderTextColor);
		}
	}

	private int getInputType(int keyboardType) {
		switch (keyboardType) {
			case KEYBOARD_URL:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			case KEYBOARD_NUMBER_PAD:
				return InputType.TYPE_CLASS_NUMBER;
			case KEYBOARD_PHONE_PAD:
				return InputType.TYPE_CLASS_PHONE;
			case KEYBOARD_EMAIL_ADDRESS:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			case KEYBOARD_DECIMAL_PAD:
				// The decimal flag lets the number keyboard also enter a decimal point.
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			default:
				return isTextArea() ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE) : InputType.TYPE_CLASS_TEXT;
		}
	}
}
