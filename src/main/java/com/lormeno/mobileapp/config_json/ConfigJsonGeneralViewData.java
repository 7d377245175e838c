/*
 * Builds a view's layout from JSON: size and position numbers, a type string, and a child array
 * from MCDConfigJsonParser.parseListViewChildren. It also builds optional navigation view, theme
 * and base objects, each parsed by its own class. All parsing is in the constructor, and a null
 * view object leaves every field at its initial value. toString prints the parsed fields, with the
 * children shown through Arrays.toString.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonGeneralViewData extends ConfigJsonDataBaseCls {
    /**
     * Key names. The navigationView constant holds "NavigationView" with a capital N, and only
     * that string value is used for matching.
     */
    public static final class ConfigJsonMCDViewNames {
        public static final String base = "base";
        public static final String children = "children";
        public static final String contentHeight = "contentHeight";
        public static final String contentWidth = "contentWidth";
        public static final String height = "height";
        public static final String navigationView = "NavigationView";
        public static final String positionX = "positionX";
        public static final String positionY = "positionY";
        public static final String publishingEnabled = "publishingEnabled";
        public static final String scalefactorY = "scalefactorY";
        public static final String theme = "theme";
        public static final String type = "type";
        public static final String width = "width";
    }
    private static final String TAG = ConfigJsonGeneralViewData.class.getSimpleName();

    public ConfigJsonChildData[] mChildDataArr = null;
    public double mContentHeight = 0d;
    public double mContentWidth = 0d;
    public double mHeight = 0d;
    /**
     * Built with saveJO true, so its getJsonObject returns the source JSON, while theme and base
     * are built with false and return null.
     */
    public ConfigJsonNavigationViewData mNavigationView = null;
    public int mPositionX = 0;
    public int mPositionY = 0;
    public boolean mPublishingEnabled = false;
    public int mScalefactorY = 1;
    public ConfigJsonThemeData mTheme = null;
    public String mType = null;
    public double mWidth = 0d;
    public ConfigJsonBaseData mBaseData = null;

    public ConfigJsonGeneralViewData(JSONObject mcdViewJO, boolean saveJO) {
        super(mcdViewJO, saveJO);
        if (mcdViewJO != null) {
            // The parser receives the whole view object rather than a children value, so finding
            // the children inside it is the parser's job.
            mChildDataArr = MCDConfigJsonParser.parseListViewChildren(mcdViewJO);
            mContentHeight = JSONUtility.getDoubleFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.contentHeight, 0d);
            mContentWidth = JSONUtility.getDoubleFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.contentWidth, 0d);
            mHeight = JSONUtility.getDoubleFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.height, 0d);
            // Positions and the scale factor are read as ints while sizes are doubles, so a
            // fractional position cannot be stored.
            mPositionX = JSONUtility.getIntFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.positionX, 0);
            mPositionY = JSONUtility.getIntFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.positionY, 0);
            mPublishingEnabled = JSONUtility.getBooleanFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.publishingEnabled, false);
            mScalefactorY = JSONUtility.getIntFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.scalefactorY, 0);
            mType = JSONUtility.getStringFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.type);
            mWidth = JSONUtility.getDoubleFromJsonObject(mcdViewJO, ConfigJsonMCDViewNames.width, 0d);

            // Each optional object has its own try, so a bad theme does not stop base from being
            // parsed. On JSONException, such as a key whose value is not an object, that field
            // stays null and a message is logged without the exception.
            if (mcdViewJO.has(ConfigJsonMCDViewNames.navigationView)) {
                try {
                    JSONObject navViewJO = mcdViewJO.getJSONObject(ConfigJsonMCDViewNames.navigationView);
                    mNavigationView = new ConfigJsonNavigationViewData(navViewJO, true);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonMCDViewData: navigationView json error");
                }
            }

            if (mcdViewJO.has(ConfigJsonMCDViewNames.theme)) {
                try {
                    JSONObject themeJO = mcdViewJO.getJSONObject(ConfigJsonMCDViewNames.theme);
                    mTheme = new ConfigJsonThemeData(themeJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonMCDViewData: theme json error");
                }
            }

            if (mcdViewJO.has(ConfigJsonMCDViewNames.base)) {
                try {
                    JSONObject baseJO = mcdViewJO.getJSONObject(ConfigJsonMCDViewNames.base);
                    mBaseData = new ConfigJsonBaseData(baseJO, false);
                } catch (JSONException e) {
                    Log.d(TAG, "ConfigJsonMCDViewData: base json error");
                }
            }
        }
    }

    /**
     * Nested objects print through their own toString; a null object, or a null array passed to
     * Arrays.toString, prints as null.
     */
    @Override
    public String toString() {
        return "ConfigJsonGeneralViewData{" +
                "mChildDataArr=" + Arrays.toString(mChildDataArr) +
                ", mContentHeight=" + mContentHeight +
                ", mContentWidth=" + mContentWidth +
                ", mHeight=" + mHeight +
                ", mNavigationView=" + mNavigationView +
                ", mPositionX=" + mPositionX +
                ", mPositionY=" + mPositionY +
                ", mPublishingEnabled=" + mPublishingEnabled +
                ", mScalefactorY=" + mScalefactorY +
                ", mTheme=" + mTheme +
                ", mType='" + mType + '\'' +
                ", mWidth=" + mWidth +
                ", mBaseData=" + mBaseData +
                '}';
    }
}
