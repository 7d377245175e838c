package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only check mark (check_box): shows the checked or unchecked image of its state and never
 * reacts to clicks, so taps fall through to the row or view beneath it.
 */
public class DisplayCheckboxToggleComponent extends CheckboxToggleComponent {

	public DisplayCheckboxToggleComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public DisplayCheckboxToggleComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisplayCheckboxToggleComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Drops every listener, including the toggling one CheckboxToggleComponent sets up.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Does nothing, this box only displays
	}
}
