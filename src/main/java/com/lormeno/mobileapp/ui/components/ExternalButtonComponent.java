package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Button for an outside link (url_web, url_audio, url_video, btn_multidevice). The content value
 * is the link, returned by getData for the click handler; the button keeps showing its configured
 * text instead of the link.
 */
public class ExternalButtonComponent extends ButtonComponent {

	public ExternalButtonComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public ExternalButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExternalButtonComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		if (data instanceof String) {
			// Component.setData has already kept the link as mContentValue.
			if (mTextView == null) {
				initializeComponent();
			}
		} else {
			super.updateComponentData(data);
		}
	}
}
