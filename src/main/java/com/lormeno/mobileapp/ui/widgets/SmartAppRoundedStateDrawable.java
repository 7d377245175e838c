/*
 * Builds a stateful background of three rounded color shapes, one for selected, one for pressed
 * and one for every other state, all with the same corner radius. SmartAppClassButton uses it for
 * its buttons through getRoundedStateBackground.
 */
package com.lormeno.mobileapp.ui.widgets;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.lormeno.mobileapp.utilities.DrawableUtils;

public class SmartAppRoundedStateDrawable extends StateListDrawable {
	public SmartAppRoundedStateDrawable(int nColorFocused, int nColor, int nColorPress, float fRadius) {
		super();

		// A negative radius is treated as 0, giving square corners.
		if (fRadius < 0.0) {
			fRadius = 0.0f;
		}

		Drawable drawableFocused = DrawableUtils.getColoredShapeDrawable(nColorFocused, fRadius);
		Drawable drawableFocusPress = DrawableUtils.getColoredShapeDrawable(nColor, fRadius);
		Drawable drawablePress = DrawableUtils.getColoredShapeDrawable(nColorPress, fRadius);

		// The first matching entry wins, so the selected entries come before the pressed ones: a
		// view both selected and pressed shows nColorFocused. Pressed but not selected gives
		// nColorPress, and any other state ends at nColor.
		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_selected }, drawableFocused);
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_selected }, drawableFocused);
		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_pressed }, drawablePress);
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_pressed }, drawablePress);
		addState(new int[]{ android.R.attr.state_focused, -android.R.attr.state_selected }, drawableFocusPress);
		addState(new int[] {-android.R.attr.state_focused, -android.R.attr.state_selected}, drawableFocusPress);
		addState(new int[]{ android.R.attr.state_selected }, drawableFocused);
		addState(new int[]{ android.R.attr.state_pressed  }, drawablePress);
		addState(new int[] {-android.R.attr.state_selected}, drawableFocusPress);
	}

	/**
	 * Always reports this drawable as stateful.
	 *
	 * @return true
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
}
