/*
 * Converts config pixel values to this device by linear scaling, using height for sizes and width
 * for text. It also sorts data-type strings into groups, so callers can pick how to build and fill
 * each component.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;

import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.components.ComponentConstants;

/**
 * Scales config pixel values to this screen and sorts component data types. Config sizes are
 * given for a reference screen (ViewConstants.SCREEN_REFERENCE_HEIGHT high,
 * TEXT_SCREEN_REFERENCE_WIDTH wide for text).
 */
public final class ViewUtilities {

	private ViewUtilities() {
	}

	public static int adjustPxByRatio(int px) {
		return adjustPxByRatio(px, AppConstants.USABLE_HEIGHT);
	}

	/**
	 * The float cast keeps the fraction until rounding. For example, with a screen 1.1 times the
	 * reference height, 15 px gives 16.5, which rounds to 17. With a screen twice as high, it
	 * gives 30.
	 */
	public static int adjustPxByRatio(int px, int screenHeight) {
		return Math.round((float) px * screenHeight / ViewConstants.SCREEN_REFERENCE_HEIGHT);
	}

	public static int adjustTextPxByRatio(double px) {
		return (int) Math.round(px * AppConstants.USABLE_WIDTH / ViewConstants.TEXT_SCREEN_REFERENCE_WIDTH);
	}

	public static int pixelsToSp(Context context, int px) {
		// The scaled density includes the user's font scale, so at a scaled density of 3.0, a
		// value of 48 px gives 16 sp.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return Math.round(px / scaledDensity);
	}

	// components that carry the item's Latitude/Longitude
	public static boolean isLocation(String dataType) {
		return "btn_directions".equalsIgnoreCase(dataType) || "btn_map".equalsIgnoreCase(dataType)
				|| ComponentConstants.TEXT_ADDRESS.equalsIgnoreCase(dataType);
	}

	public static boolean isPicker(String dataType) {
		// A substring match, unlike the drop-down check, is case-sensitive. Any type containing
		// the picker marker counts, and null gives false.
		return dataType != null && (dataType.contains(ComponentConstants.INPUT_PICKER)
				|| ComponentConstants.INPUT_DROP_DOWN.equalsIgnoreCase(dataType));
	}

	public static boolean isInput(String dataType) {
		return ComponentConstants.INPUT_TEXT_BOX.equalsIgnoreCase(dataType)
				|| ComponentConstants.INPUT_TEXT_AREA.equalsIgnoreCase(dataType)
				|| ComponentConstants.INPUT_CHECK_BOX.equalsIgnoreCase(dataType)
				|| ComponentConstants.INPUT_SLIDER_BAR.equalsIgnoreCase(dataType)
				|| ComponentConstants.INPUT_TEXT_LABEL_HTML.equalsIgnoreCase(dataType);
	}

	// images shown from the content
	public static boolean isImage(String dataType) {
		return dataType != null && (dataType.startsWith(ComponentConstants.IMAGE_PREFIX)
				|| ComponentConstants.IMAGE.equalsIgnoreCase(dataType));
	}

	// images the user provides
	public static boolean isGraphic(String dataType) {
		return ComponentConstants.INPUT_IMAGE_PICKER.equalsIgnoreCase(dataType);
	}
}
