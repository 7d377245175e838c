/*
 * Turns one theme JSON object into thirty public style values. Colors, image names and alignments
 * are strings. Margins, paddings, row height, text size and the web-controls value are ints.
 * Sizes, positions, corner radius and widthOverHeight are doubles. The constructor hands the
 * object and save flag to the base class, then reads each key once through the JSONUtility getter
 * that matches the field's type. When the object is null, every string stays null and every number
 * stays 0. toString renders the parsed values in one line.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonThemeData extends ConfigJsonDataBaseCls
{
    private static final String TAG = ConfigJsonThemeData.class.getSimpleName();

    /// <summary>
    /// Member key names in the raw json data string.
    /// </summary>
    public static final class ConfigJsonThemeNames
    {
        /**
         * JSONObject keys are case-sensitive, so each string must match the config exactly. The
         * constructor uses each constant once, for the field of the matching name.
         */
        public static final String colorBg = "colorBg";
        public static final String colorBgSelected = "colorBgSelected";
        public static final String colorText = "colorText";
        public static final String colorPlaceholderText = "colorPlaceholderText";
        public static final String colorTextSelected = "colorTextSelected";
        public static final String cornerRadius = "cornerRadius";
        /**
         * This key goes through the int getter with 0 as third argument, not through a boolean
         * getter.
         */
        public static final String hasWebControls = "hasWebControls";
        public static final String height = "height";
        public static final String heightInner = "heightInner";
        public static final String imageBgButton = "imageBgButton";
        public static final String imageBgSelected = "imageBgSelected";
        public static final String imageBgSegment = "imageBgSegment";
        public static final String imageBg = "imageBg";
        public static final String listRowEvenColorBg = "listRowEvenColorBg";
        public static final String listRowOddColorBg = "listRowOddColorBg";
        public static final String marginX = "marginX";
        public static final String marginY = "marginY";
        public static final String paddingX = "paddingX";
        public static final String paddingY = "paddingY";
        public static final String positionX = "positionX";
        public static final String positionY = "positionY";
        public static final String rowHeight = "rowHeight";
        /**
         * textAlignH and textAlignW are kept as raw strings; nothing here checks them against a
         * fixed set of values.
         */
        public static final String textAlignH = "textAlignH";
        public static final String textAlignW = "textAlignW";
        public static final String textSize = "textSize";
        public static final String width = "width";
        public static final String widthInner = "widthInner";
        public static final String widthOverHeight = "widthOverHeight";
        public static final String imageIcon = "imageIcon";
        public static final String imageIconSelected = "imageIconSelected";
    }


    /**
     * String fields start null and keep that value when themeJO is null.
     */
    public String mColorBg = null;
    public String mColorBgSelected = null;
    public String mColorText = null;
    public String mColorPlaceholderText = null;
    public String mColorTextSelected = null;
    /**
     * Declared as a double and filled through getDoubleFromJsonObject, so it keeps fractional
     * values.
     */
    public double mCornerRadius = 0.0;
    /**
     * Holds the int read from the hasWebControls key, 0 when themeJO is null. Unlike its
     * neighbours, the field name has no m prefix.
     */
    public int hasWebControls = 0;
    /**
     * mHeight, mHeightInner, mWidth, mWidthInner, mPositionX, mPositionY and mWidthOverHeight are
     * doubles filled through the double getter, like mCornerRadius.
     */
    public double mHeight = 0;
    public double mHeightInner = 0;
    public String mImageBg = null;
    public String mImageBgButton = null;
    public String mImageBgSegment = null;
    public String mImageBgSelected = null;
    public String mListRowEvenColorBg = null;
    public String mListRowOddColorBg = null;
    /**
     * Margins, paddings, row height and text size are ints filled through the int getter. Each
     * read passes 0 as its third argument, matching the field's starting value.
     */
    public int mMarginX = 0;
    public int mMarginY = 0;
    public int mPaddingX = 0;
    public int mPaddingY = 0;
    public double mPositionX = 0;
    public double mPositionY = 0;
    public int mRowHeight = 0;
    public String mTextAlignH = null;
    public String mTextAlignW = null;
    public int mTextSize = 0;
    public double mWidth = 0;
    public double mWidthInner = 0;
    public double mWidthOverHeight = 0;
    public String mImageIcon = null;
    public String mImageIconSelected = null;

    /**
     * The base class gets the object and save flag first, then the fields are filled. With a null
     * themeJO only the base constructor runs, and all fields keep their initial values.
     */
    public ConfigJsonThemeData(JSONObject themeJO, boolean saveJO)
    {
        super(themeJO, saveJO);

        if (themeJO != null)
        {
            // Each read stands alone and uses the getter for the field's type. The order of these
            // lines carries no meaning, so a new key can go anywhere in the block.
            mColorBg = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.colorBg);
            mColorBgSelected = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.colorBgSelected);
            mColorText = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.colorText);
            mColorPlaceholderText = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.colorPlaceholderText);
            mColorTextSelected = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.colorTextSelected);
            // Read as a double, for example 4.5 stays 4.5.
            mCornerRadius = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.cornerRadius, 0.0);
            // Every numeric read passes 0 or 0.0 as its third argument, the same value the field
            // starts with when themeJO is null.
            hasWebControls = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.hasWebControls, 0);
            mHeight = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.height, 0.0);
            mHeightInner = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.heightInner, 0.0);
            mImageBg = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageBg);
            mImageBgButton = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageBgButton);
            mImageBgSegment = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageBgSegment);
            mImageBgSelected = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageBgSelected);
            // The icon images are read here among the other image keys, although their fields are
            // declared last.
            mImageIcon = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageIcon);
            mImageIconSelected = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.imageIconSelected);
            // The even-row and odd-row background colors are read from two separate keys into two
            // separate strings.
            mListRowEvenColorBg = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.listRowEvenColorBg);
            mListRowOddColorBg = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.listRowOddColorBg);
            mMarginX = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.marginX, 0);
            mMarginY = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.marginY, 0);
            mPaddingX = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.paddingX, 0);
            mPaddingY = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.paddingY, 0);
            mPositionX = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.positionX, 0.0);
            mPositionY = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.positionY, 0.0);
            mRowHeight = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.rowHeight, 0);
            mTextAlignH = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.textAlignH);
            mTextAlignW = JSONUtility.getStringFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.textAlignW);
            mTextSize = JSONUtility.getIntFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.textSize, 0);
            mWidth = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.width, 0.0);
            mWidthInner = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.widthInner, 0.0);
            mWidthOverHeight = JSONUtility.getDoubleFromJsonObject(themeJO, ConfigJsonThemeData.ConfigJsonThemeNames.widthOverHeight, 0.0);
        }
        //Fall through. Nothing to do.
    }

    /**
     * Strings are quoted and numbers are not, so a null color shows as mColorBg='null' while a
     * height of 44.5 shows as mHeight=44.5.
     */
    @Override
    public String toString() {
        return "ConfigJsonThemeData{" +
                "mColorBg='" + mColorBg + '\'' +
                ", mColorBgSelected='" + mColorBgSelected + '\'' +
                ", mColorText='" + mColorText + '\'' +
                ", mColorPlaceholderText='" + mColorPlaceholderText + '\'' +
                ", mColorTextSelected='" + mColorTextSelected + '\'' +
                ", mCornerRadius=" + mCornerRadius +
                ", mHeight=" + mHeight +
                ", mHeightInner=" + mHeightInner +
                ", mImageBg='" + mImageBg + '\'' +
                ", mImageBgButton='" + mImageBgButton + '\'' +
                ", mImageBgSegment='" + mImageBgSegment + '\'' +
                ", mImageBgSelected='" + mImageBgSelected + '\'' +
                ", mListRowEvenColorBg='" + mListRowEvenColorBg + '\'' +
                ", mListRowOddColorBg='" + mListRowOddColorBg + '\'' +
                ", mMarginX=" + mMarginX +
                ", mMarginY=" + mMarginY +
                ", mPaddingX=" + mPaddingX +
                ", mPaddingY=" + mPaddingY +
                ", mPositionX=" + mPositionX +
                ", mPositionY=" + mPositionY +
                ", mRowHeight=" + mRowHeight +
                ", mTextAlignH='" + mTextAlignH + '\'' +
                ", mTextAlignW='" + mTextAlignW + '\'' +
                ", mTextSize=" + mTextSize +
                ", mWidth=" + mWidth +
                ", mWidthInner=" + mWidthInner +
                ", mImageIcon='" + mImageIcon + '\'' +
                ", mImageIconSelected='" + mImageIconSelected + '\'' +
                '}';
    }
}
