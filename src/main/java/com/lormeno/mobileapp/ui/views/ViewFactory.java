package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

/**
 * Builds the config-driven layouts: list rows, detail views, headers, footers and pages. The flag
 * marks a detail view; detail views sit in a scrolling container of their own, so every kind is
 * built alike.
 */
public final class ViewFactory {

	private ViewFactory() {
	}

	public static ViewInterface getView(Context context, String mboId, ConfigJsonGeneralViewData viewData, int width, int height,
			Drawable background, boolean isDetailView) {
		if (viewData == null) {
			return null;
		}
		return new BaseAbstractView(context, mboId, viewData, width, height, background);
	}

	public static ViewInterface getView(Context context, String mboId, ConfigJsonThemeData theme, ConfigJsonChildData[] children,
			int width, int height, Drawable background, boolean isDetailView) {
		return new BaseAbstractView(context, mboId, theme, children, width, height, background);
	}

	// an empty view, filled later through ViewInterface.setData
	public static ViewInterface getView(Context context, String mboId, int width, int height, Drawable background, boolean isDetailView) {
		return new BaseAbstractView(context, mboId, width, height, background);
	}
}
