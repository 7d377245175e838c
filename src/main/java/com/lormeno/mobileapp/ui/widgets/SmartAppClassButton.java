/*
 * Builds one themed segment of a row of class buttons from a JSON theme: a RelativeLayout sized
 * from fractions of the usable screen, holding a full-size background image and a centered Button.
 * The constructor calls initialize, which sets the height, then buildSegment for the width, then
 * buildButton, each reading its own theme object. Selection, tag and click listener set on the
 * segment are passed on to the inner button. The static getButton builds the same styled Button
 * for use by other views.
 */
package com.lormeno.mobileapp.ui.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.views.ViewConstants.FieldType;
import com.lormeno.mobileapp.ui.views.ViewConstants.ThemeProperty;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartAppClassButton extends RelativeLayout {

    public static final String THEME    = "theme";
    public static final int TEXT_SIZE   = 14;

    private SmartActivityBase mSmartActivity;

    private Button mButton;

    private Drawable mSelectedDrawable;
    private Drawable mUnselectedDrawable;
    private ImageView mBackground;

    /**
     * Segment size in pixels: initialize sets the height before buildSegment and buildButton read
     * it, and buildSegment sets the width before buildButton reads it.
     */
    private int mSegmentHeight;
    private int mSegmentWidth;
    /**
     * Text colors from the button theme, swapped in by setSelected.
     */
    private int mButtonColorText;
    private int mButtonColorTextSelected;
    private int mNumOfButtons;

    public SmartAppClassButton(SmartActivityBase activity, JSONObject jClassesMenu, String strText, int buttons) {
        super(activity);
        this.mSmartActivity = activity;
        this.mNumOfButtons = buttons;


        // Added as child 0 in initialize so it is drawn beneath the button.
        mBackground = new ImageView(activity);
        LayoutParams bkgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mBackground.setLayoutParams(bkgParams);

        initialize(jClassesMenu, strText);
    }

    private void initialize(JSONObject jClassesMenu, String strText) {
        // A missing key stops the remaining steps and leaves mButton null, which is why later
        // methods check it for null.
        try {
            JSONObject jTheme;

            DebugLog.d("initialize: create classes menu buttons");

            // Dynamic theme values
            jTheme = jClassesMenu.getJSONObject(THEME);
            double dHeight = jTheme.getDouble(ThemeProperty.height.name());

            // Position background
            addView(mBackground, 0);

            // The theme height is a fraction of the usable height, so a usable height of 1000 with
            // 0.1 gives a segment 100 pixels high.
            mSegmentHeight = (int) ((AppConstants.USABLE_HEIGHT) * dHeight);

            jTheme = jClassesMenu.getJSONObject("segment").getJSONObject(THEME);
            buildSegment(jTheme);

            jTheme = jClassesMenu.getJSONObject("button").getJSONObject(THEME);
            buildButton(jTheme, strText);
        }
        catch (JSONException e) {
            DebugLog.ex(e);
        }
    }

    /**
     * Sets the background of the whole segment container.
     */
    public void setSegmentDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Replaces the state list background made by getButton, so the selected and pressed colors
     * apply only if the new drawable has its own states.
     */
    public void setImageDrawable(Drawable drawable) {
        if (mButton == null) {
            return;
        }
        mButton.setBackgroundDrawable(drawable);
    }

    private void buildButton(JSONObject jTheme, String strText) {
        try {
            mButton = (Button) getButton(
                    mSmartActivity,
                    jTheme,
                    FieldType.ignore,
                    strText);

            // Button size is a fraction of the segment, so the segment must be sized first; 0.8 of
            // a 100-pixel-high segment gives an 80-pixel-high button.
            int nHeight = (int) (jTheme.getDouble(ThemeProperty.height.name()) * mSegmentHeight);
            int nWidth = (int) (jTheme.getDouble(ThemeProperty.width.name()) * mSegmentWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nWidth, nHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            mButtonColorText = ColorUtils.getColor(ThemeProperty.colorText, jTheme);
            mButtonColorTextSelected = ColorUtils.getColor(ThemeProperty.colorTextSelected, jTheme);

            mButton.setLayoutParams(params);
            addView(mButton);
        } catch (JSONException e) {
            DebugLog.ex(e);
        }
    }

    /**
     * Get the Button as it is really used in other views
     */
    public static View getButton(SmartActivityBase activity, JSONObject jTheme, FieldType
            fieldType, String strText) {
        Button button = new Button(activity);

        // Null or empty text leaves the button without a label.
        if (strText != null && strText.length() > 0) {
            button.setText( strText );
        }

        button.setTextSize( jTheme.optInt(ThemeProperty.textSize.name(), TEXT_SIZE) );

        int nBgColor = ColorUtils.getColor(ThemeProperty.colorBg, jTheme);
        // Without colorBgSelected the selected and normal backgrounds share one color, so
        // selection does not change the background.
        int nBgColorSelected = nBgColor;
        if (jTheme.has(ThemeProperty.colorBgSelected.name())) {
            nBgColorSelected = ColorUtils.getColor(ThemeProperty.colorBgSelected, jTheme);
        }

        // The radius keeps its fraction. The default 0 gives square corners.
        float fCornerRadius = (float) jTheme.optDouble(ThemeProperty.cornerRadius.name(), 0);

        button.setBackgroundDrawable(getRoundedStateBackground(fCornerRadius, nBgColorSelected, nBgColor));

        int textColor = ColorUtils.getColor(ThemeProperty.colorText, jTheme);
        button.setTextColor( textColor);

        setPadding(button, jTheme);

        return button;
    }

    /**
     * paddingX applies to left and right, paddingY to top and bottom, each 0 when absent.
     */
    private static void setPadding(View view, JSONObject jTheme) {
        int nPaddingX = jTheme.optInt(ThemeProperty.paddingX.name(), 0);
        int nPaddingY = jTheme.optInt(ThemeProperty.paddingY.name(), 0);
        view.setPadding(nPaddingX, nPaddingY, nPaddingX, nPaddingY);
    }

    // Selected and pressed states share the selected color
    private static SmartAppRoundedStateDrawable getRoundedStateBackground(float fRadius, int nColorSelected, int nColor) {
        // nColor fills every state that is neither selected nor pressed.
        return new SmartAppRoundedStateDrawable(nColorSelected, nColor, nColorSelected, fRadius);
    }

    private void buildSegment(JSONObject jTheme) {
        try {
            // The width is a fraction of the usable width; if the key is missing, the width keeps
            // its prior value, 0 on first build.
            mSegmentWidth = (int) ((AppConstants.USABLE_WIDTH) * jTheme.getDouble(ThemeProperty.width.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When all segments at the theme width fit in the row, each is widened to an equal share:
        // a usable width of 1000, a fraction of 0.2 and three buttons give 600 <= 1000, so each
        // becomes 333. At 0.4 the total of 1200 exceeds 1000 and the width stays 400. The button
        // count is the divisor, so it must be above zero.
        if (( mNumOfButtons * mSegmentWidth ) <= AppConstants.USABLE_WIDTH )  {
            mSegmentWidth = AppConstants.USABLE_WIDTH / mNumOfButtons;
        }

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                mSegmentWidth,
                mSegmentHeight);
        setLayoutParams(rlParams);

    }

    @Override
    public void setSelected(boolean bSelected) {
        // The container records the state even when mButton is null because the theme could not be
        // read.
        super.setSelected(bSelected);
        if (mButton == null) {
            return;
        }
        mButton.setSelected(bSelected);

        // The text color always changes; the background is replaced only when a matching drawable
        // is held, otherwise the state list background follows the selected state set above.
        if (bSelected) {
            if (mSelectedDrawable != null) {
                mButton.setBackgroundDrawable(mSelectedDrawable);
            }
            mButton.setTextColor(mButtonColorTextSelected);
        } else {
            if (mUnselectedDrawable != null) {
                mButton.setBackgroundDrawable(mUnselectedDrawable);
            }
            mButton.setTextColor(mButtonColorText);
        }
        mButton.invalidate();
    }

    @Override
    public void setTag(Object oTag) {
        super.setTag(oTag);
        // The tag is copied to the button so a click handler can read it from whichever of the two
        // views was clicked.
        if (mButton != null) {
            mButton.setTag(oTag);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The Button handles its own touches, so taps on it reach this listener only if the
        // listener is set on the button as well.
        if (mButton != null) {
            mButton.setOnClickListener(listener);
        }
    }
}
