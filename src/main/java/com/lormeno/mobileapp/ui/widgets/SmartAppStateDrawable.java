/*
 * Builds a stateful background that picks one of three fills by the selected and pressed states,
 * either from three colors or from three given drawables. Both constructors add the same state
 * entries in the same order, so either one gives the same choice for a given state.
 */
package com.lormeno.mobileapp.ui.widgets;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SmartAppStateDrawable extends StateListDrawable {
	/**
	 * Each entry gets its own ColorDrawable, so the two selected entries hold separate drawables
	 * of the same color.
	 */
	public SmartAppStateDrawable(int nColorFocused, int nColorFocusPress, int nColorPress) {
		super();

		// Entries are checked in order and the first match wins. Selected, with or without focus,
		// gives nColorFocused even while pressed; pressed but not selected gives nColorPress;
		// neither selected nor pressed gives nColorFocusPress.
		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_selected }, new ColorDrawable(nColorFocused));
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_selected }, new ColorDrawable(nColorFocused));
		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_pressed}, new ColorDrawable(nColorPress));
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_pressed}, new ColorDrawable(nColorPress));
		addState(new int[]{ android.R.attr.state_focused, -android.R.attr.state_selected }, new ColorDrawable(nColorFocusPress));
		addState(new int[] {-android.R.attr.state_focused, -android.R.attr.state_selected}, new ColorDrawable(nColorFocusPress));
		addState(new int[]{ android.R.attr.state_selected }, new ColorDrawable(nColorFocused));
		addState(new int[]{ android.R.attr.state_pressed  }, new ColorDrawable(nColorPress));
		addState(new int[] {-android.R.attr.state_selected}, new ColorDrawable(nColorFocusPress));
	}

	/**
	 * Each given drawable is added to several entries as the same object, so one drawable serves
	 * every state it matches.
	 */
	public SmartAppStateDrawable(Drawable dFocused, Drawable dFocusPress, Drawable dPress) {
		super();

		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_selected }, dFocused);
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_selected }, dFocused);
		addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_pressed}, dPress);
		addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_pressed}, dPress);
		addState(new int[]{ android.R.attr.state_focused, -android.R.attr.state_selected }, dFocusPress);
		addState(new int[] {-android.R.attr.state_focused, -android.R.attr.state_selected}, dFocusPress);
		addState(new int[]{ android.R.attr.state_selected }, dFocused);
		addState(new int[]{ android.R.attr.state_pressed  }, dPress);
		addState(new int[] {-android.R.attr.state_selected}, dFocusPress);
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
