/*
 * Routes each data object to the web view. Config data loads its display text as markup, and an
 * empty text loads nothing. A string loads as an address or as markup, chosen by the data type.
 * Any other object only sets up the component.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Web view for HTML: ToolHTMLDisplay loads the page its string data names; TextLabelHTML shows
 * its config display text, or a content string, as HTML.
 */
public class HtmlDisplayComponent extends WebViewComponent {

	public HtmlDisplayComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public HtmlDisplayComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlDisplayComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		// The component is set up first if it has no web view yet, so the load calls below run
		// against a view that has been set up.
		if (mWebView == null) {
			initializeComponent();
		}

		if (data instanceof ConfigJsonBaseData) {
			String html = ((ConfigJsonBaseData) data).mDisplayText;
			if (!TextUtils.isEmpty(html)) {
				loadData(html, ComponentConstants.HTML_MIME_TYPE, null);
			}
		} else if (data instanceof String) {
			// Only ToolHTMLDisplay, compared without case, treats the string as an address.
			// TextLabelHTML and every other type show it as markup.
			if (ComponentConstants.TOOL_HTML_DISPLAY.equalsIgnoreCase(mDataType)) {
				loadUrl((String) data);
			} else {
				loadData((String) data, ComponentConstants.HTML_MIME_TYPE, null);
			}
		}
	}
}
