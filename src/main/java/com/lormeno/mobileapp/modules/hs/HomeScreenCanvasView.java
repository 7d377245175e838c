package com.lormeno.mobileapp.modules.hs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.ui.views.BaseAbstractView;

/**
 * The home screen: the homeScreenView of the app config laid out over the usable screen. Its
 * buttons carry their target module id as "targetId" metadata.
 */
public class HomeScreenCanvasView extends BaseAbstractView {

	public HomeScreenCanvasView(Context context, String mboId, ConfigJsonGeneralViewData homeScreenView, int width, int height,
			Drawable background) {
		super(context, mboId, homeScreenView, width, height, background);
	}
}
