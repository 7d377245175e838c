/*
 * Turns a text component into a pressable button whose background changes while it is touched. Its
 * text comes from a plain string or from config data. Config data is read as display text first,
 * then placeholder text, and a non-empty display text is also kept as the content value. The
 * superclass display text falls back to the label. Width and height updates are copied onto the
 * image view as minimum sizes.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class ButtonComponent extends TextComponent {
    /**
     * Fraction handed to ComponentUtilities.changeColor to derive the pressed shade from
     * mBackgroundColor when mBackgroundColorSelected is 0.
     */
    public static final double FRACTION = 0.25;

    public ButtonComponent(Context context, String dataType) {
        super(context, dataType);
    }

    public ButtonComponent(Context context, String dataType, String mboid, int containerWidth, int containerHeight) {
        super(context, dataType, mboid, containerWidth, containerHeight);
    }

    public ButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtonComponent(Context context, int pX, int pY, int width, int height) {
        super(context, pX, pY, width, height);
    }

    @Override
    protected void init() {
        bForceHeightWidth = true;

        // Pressing, moving and hover events show the pressed background, and every other action,
        // such as ACTION_UP or ACTION_CANCEL, restores mBackgroundColor. Returning false leaves
        // the event unconsumed, so the view's normal touch and click handling still runs.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_MOVE:

                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                        // without a selected color, show a darkened background while pressed
                        if(mBackgroundColorSelected == 0) {
                            setupBackground(ComponentUtilities.changeColor(mBackgroundColor, FRACTION, false));
                        }
                        else{
                            setupBackground(mBackgroundColorSelected);
                        }

                        break;
                    default:
                        setupBackground(mBackgroundColor);
                        break;
                }

                return false;
            }
        });
    }

    @Override
    protected void setTextGravity() {

        if(DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "setTextGravity()", "---");
        }

        if (mTextView != null) {
            mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, true));
        }
    }

    @Override
    protected void updateComponentData(Object data) {

        if(DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "updateComponentData()", data, "---");
        }

        // The text view must exist before the else branch writes to it directly.
        if (mTextView == null) {
            initializeComponent();
        }

        String text = "";

        // Strings go through setText. Anything else, null included, leaves the text view showing
        // config text or an empty string.
        if (data instanceof String) {
            text = (String) data;
            setText(text);
        } else {
            if (data instanceof ConfigJsonBaseData) {
                text = getTextFromConfig((ConfigJsonBaseData) data);
            }
            mTextView.setText(text);
        }
    }

    protected String getTextFromConfig(ConfigJsonBaseData data) {

        String text = data.mDisplayText;

        // Empty means null or "": with mDisplayText "" and mPlaceholderText "Tap" the result is
        // "Tap", and mContentValue keeps its previous value.
        if (TextUtils.isEmpty(text)) {
            text = data.mPlaceholderText;
        } else {
            mContentValue = data.mDisplayText;
        }

        return text;
    }

    @Override
    protected void setStretchImage(boolean stretchImage) {
        // The argument is ignored, so the image is stretched on every call.
        ComponentUtilities.stretchImage(mImageView, true);
    }

    @Override
    protected String getDisplayTextFromData(ConfigJsonBaseData data) {

        String text = super.getDisplayTextFromData(data);

        // Falls back to the label when the superclass gives null or an empty string.
        if (TextUtils.isEmpty(text)) {
            text = data.mLabel;
        }

        return text;
    }

    @Override
    public void setComponentWidth(int width) {
        super.setComponentWidth(width);
        if(mImageView != null){
            mImageView.setMinimumWidth(width);
        }
    }

    @Override
    public void setComponentHeight(int height) {
        super.setComponentHeight(height);
        if(mImageView != null){
            mImageView.setMinimumHeight(height);
        }
    }
}
