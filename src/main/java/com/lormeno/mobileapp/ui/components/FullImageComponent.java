package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Fixed picture of a form (type Image): the theme's background image, stretched over the whole
 * component. Content values do not change it.
 */
public class FullImageComponent extends ImageComponent {

	public FullImageComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public FullImageComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullImageComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData() ignored", data, "---");
		}
	}

	@Override
	protected void setStretchImage(boolean stretchImage) {
		ComponentUtilities.stretchImage(mImageView, true);
	}
}
