/*
 * Hosts a carousel fragment inside this view, using config child data to find and size it. On
 * update, when the host is a SmartActivityBase, the view gets a fresh view id. The target's id,
 * mboid and config URL, plus the theme width and height, are then read. A CarouselModule built
 * from them is added through the activity's fragment manager, with this view's id as the
 * container. The view creates no child views of its own.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.carouselnew.CarouselModule;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class CarouselComponent extends Component {
	public CarouselComponent(Context context, String dataType) {
		super(context, dataType);
	}

	public CarouselComponent(Context context, String dataType, String mboid, int containerWidth, int containerHeight) {
		super(context, dataType, mboid, containerWidth, containerHeight);
	}

	public CarouselComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarouselComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public CarouselComponent(Context context, int pX, int pY, int width, int height) {
        super(context, pX, pY, width, height);
    }

	@Override
	protected void updateComponentData(Object object) {

		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", object, "---");
		}

		// Other data types, or a context that is not a SmartActivityBase, leave the view unchanged
		// because a support fragment manager is needed.
		if (object instanceof ConfigJsonChildData && mContext instanceof SmartActivityBase) {

			SmartActivityBase act = ((SmartActivityBase) mContext);
			int id = AppUtility.getValidViewId(act);
			// The id is assigned even when the fragment is later skipped because a target value is
			// null.
			setId(id);

			mModuleLink = ((ConfigJsonChildData) object).mAppBlockTarget.id;
			mMboid = ((ConfigJsonChildData) object).mAppBlockTarget.mboid;
			String url = ((ConfigJsonChildData) object).mAppBlockTarget.configurl;
			double width = ((ConfigJsonChildData) object).mThemeData.mWidth;
			double height = ((ConfigJsonChildData) object).mThemeData.mHeight;

			// mModuleLink and mMboid are stored before this check, so they may hold null when no
			// fragment is added.
			if(mModuleLink != null && mMboid != null && url != null) {
				CarouselModule carouselModule = CarouselModule.newInstance(mModuleLink, mMboid, url, width, height);

				if(DebugLog.isInDebugMode())
					DebugLog.d("Container Id", id);

				// this view acts as the container for the carousel fragment
				FragmentManager fm = act.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(id, carouselModule);
				// commit schedules the transaction rather than running it at once.
				ft.commit();
			}
		}

	}

	@Override
	protected void initializeComponent() {
		if(DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "initializeComponent()", "---");
		}

		setTag("Carousel");
	}

}//end of CarouselComponent
