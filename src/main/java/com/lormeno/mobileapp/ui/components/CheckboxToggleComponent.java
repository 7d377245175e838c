/*
 * Shows a checkbox whose checked or unchecked drawable follows mToggled, starting unchecked.
 * Clicks call toggle, and string data sets the state. dataReady reports the checkbox ready when it
 * is optional or checked.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class CheckboxToggleComponent extends ToggleComponent {
	public CheckboxToggleComponent(Context context, String appBlock) {
		super(context, appBlock);
	}

	public CheckboxToggleComponent(Context context, String type, String id, int x, int y) {
		super(context, type, id, x, y);
	}

	public CheckboxToggleComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckboxToggleComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();

		// Registered after super.init so that a click anywhere on the view calls toggle.
		setOnClickListener(getClickListener());
	}

	@Override
	protected void initializeComponent() {

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "intializeComponent()", "---");
		}

		setupImage(R.drawable.android_unchecked, true, false);
	}

	/**
	 * Stores the state and swaps the drawable, so the image matches mToggled after this call.
	 */
	@Override
	public void setToggled(boolean toggle) {

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setToggled()", toggle, "---");
		}

		mToggled = toggle;
		DebugLog.d(mToggled);
		if (mToggled) {
			setupImage(R.drawable.android_checked, true, false);
		} else {
			setupImage(R.drawable.android_unchecked, true, false);
		}
	}

	/**
	 * Empty override, so the superclass stretch behaviour is not applied to the checkbox image.
	 */
	@Override
	protected void setStretchImage(boolean stretch) {
		// Do nothing
	}

	@Override
	protected void updateComponentData(Object object) {

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", object, "---");
		}

		super.updateComponentData(object);

		// Compared case-insensitively: "TRUE" checks the box, and any other string, such as "yes",
		// unchecks it. Non-string data leaves the state as the superclass update set it.
		if (object instanceof String) {
			setToggled("true".equalsIgnoreCase((String) object));
		}
	}

	@Override
	public boolean dataReady() {
		return !mRequired || mToggled;
	}

	protected OnClickListener getClickListener() {

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getClickListener()", "---");
		}

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(DebugLog.isInDebugMode()) {
					DebugLog.v("+++", "onClick()", "---");
				}

				toggle();
			}
		};
	}
}//end of CheckboxToggleComponent
