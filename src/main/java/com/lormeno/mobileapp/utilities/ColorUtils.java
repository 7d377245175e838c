package com.lormeno.mobileapp.utilities;

import android.graphics.Color;

import com.lormeno.mobileapp.ui.views.ViewConstants;

import org.json.JSONObject;

public class ColorUtils {
	private static final String TAG = ColorUtils.class.getSimpleName();

	private static final int ALPHA = 100;
	protected static final String COLOR_PREFIX = "#";
    protected static final int COLOR_AARRGGBB_LENGTH = 9;//transparency + rrggbb


    public static int invertColor(int color) {
		return (color ^ 0x00FFFFFF);
	}

	/**
	 * A null or "0" value gives black, and any length other than 8 gives -1. The first two
	 * characters are ignored, and the result is always fully opaque. Non-hex digits throw
	 * NumberFormatException.
	 */
	public static int hexToColor(String hex) {
		int retVal = -1;
		if (hex == null || hex.equals("0")) {
			retVal = Color.BLACK;
		}
		else {
			//only accept full length hex formats for now (like 4da3ffff)
			if (hex.length() != 8) {
				retVal = -1;
			}
			else {
				float[] hsv = new float[3];
				int rgb = 0;
                int red = Integer.parseInt("" + hex.charAt(2) + hex.charAt(3), 16);
                int green = Integer.parseInt("" + hex.charAt(4) + hex.charAt(5), 16);
                int blue = Integer.parseInt("" + hex.charAt(6) + hex.charAt(7), 16);

				rgb = Color.argb(255, red, green, blue);
				Color.colorToHSV(rgb, hsv);

				//make sure the color never goes fully black (hsv.val cannot be below 0.12) and is brighter
				if (hsv[2] < 0.12) {
					hsv[2] += 0.12;
				}
				hsv[2] *= 1.35f;

				retVal = Color.HSVToColor(hsv);
			}
		}
		return retVal;
	}

    /**
     * Read a theme color. A 9 character value (#RRGGBBAA) is reordered to
     * Android's #AARRGGBB; "transparent" gives 0.
     *
     * @param colorProp
     * @param theme
     * @return
     */
    public static int getColor(ViewConstants.ThemeProperty colorProp, JSONObject theme) {
        int colorBg = 0;
        // A missing property defaults to fully transparent black.
        String colorString = theme.optString(colorProp.name(), "#00000000");

        if(!colorString.contentEquals("transparent")) {
            int colorStringLen = colorString.length();
            if (colorStringLen > 0) {
                if(colorString.startsWith(COLOR_PREFIX) && colorString.length() == COLOR_AARRGGBB_LENGTH) {
                    //must move the trailing alpha to the front since Android API uses aarrggbb!
                    String aa = colorString.substring(colorStringLen-2);
                    // end = 9 - 1 - 2 + 1 = 7, so substring(1, 7) is RRGGBB. For example,
                    // "#11223380" becomes "#80112233".
                    int end = COLOR_AARRGGBB_LENGTH - COLOR_PREFIX.length() - aa.length() + 1;
                    String rrggbb = colorString.substring(COLOR_PREFIX.length(), end);
                    colorString = COLOR_PREFIX + aa + rrggbb;
                }
                // Every other length is passed unchanged to Color.parseColor, which throws
                // IllegalArgumentException for formats it does not recognise.
                colorBg = Color.parseColor(colorString);
            }
        }
        return colorBg;
    }

	/**
	 * Basic parse of a mcd Color in RRGGBBAA format.
	 * 
	 * @param mcdColor - Color string in RRGGBBAA format (MCD format)
	 * @return the Android color
	 */
	public static int parseMCDColor(String mcdColor) {
		int defaultColor = 0;
		return parseColor(mcdColor, defaultColor);
	}

	/**
	 * Basic parse of a MCD text (Font) color in RRGGBBAA format
	 * 
	 * @param mcdColor - Color string in RRGGBBAA format (MCD format)
	 * @param defaultColor - Color to use as default for this MCD object if 
	 *                       parse failed due to mcdColor being null
	 * @return the Android color
	 */
	public static int parseMCDTextColor(String mcdColor, int defaultColor) {
		// A non-null value that lacks a leading "#" gives 0, not defaultColor.
		return parseColor(mcdColor, mcdColor != null ? 0 : defaultColor);
	}

	/**
	 * Support the transparency portion of mcd color codes before attempting to 
	 * pass into android Color.parseColor()
	 * 
	 * @param mcdColor
	 * @param defaultColor
	 * @return
	 */
	public static int parseColor(String mcdColor, int defaultColor) {
		// Values without a leading "#" return defaultColor. Nine-character values are reordered,
		// and other "#" values are passed through unchanged.
		int androidColor = defaultColor; // default
		if (mcdColor != null && mcdColor.startsWith("#") && 
									mcdColor.length() == COLOR_AARRGGBB_LENGTH) {
			// need to convert from mcd RRGGBBAA to Android AARRGGBB
			androidColor = Color.parseColor("#" + mcdColor.substring(7) + 
											mcdColor.substring(1, 7));
		}
		else if (mcdColor != null && mcdColor.startsWith("#")) {
			androidColor = Color.parseColor(mcdColor);
		}
		return androidColor;
	}
}
