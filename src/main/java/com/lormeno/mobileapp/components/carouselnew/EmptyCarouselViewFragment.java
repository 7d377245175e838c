/*
 * Empty-state placeholder for a carousel, built on DCMEmptyViewFragment, that turns its detail
 * view into a tap target for loading the full module. newInstance stores the module id, mbo id and
 * relative size, and onCreate scales the size by the app's usable dimensions. onResume adds a
 * full-size overlay whose click starts a ModuleLoader with this fragment as listener. Of the
 * loader callbacks, only completion acts: it launches the loaded module container.
 */
package com.lormeno.mobileapp.components.carouselnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.views.DCMEmptyViewFragment;

public class EmptyCarouselViewFragment extends DCMEmptyViewFragment implements OnModuleLoaderStateChange {
    private static final String TAG = EmptyCarouselViewFragment.class.getSimpleName();

    // Bundle arguments
    private static final String KEY_USABLE_WIDTH = "usable_width";
    private static final String KEY_USABLE_HEIGHT = "usable_height";
    private static final String KEY_MODULE_ID = "module_id";

    private String mModuleId;
	
	public static EmptyCarouselViewFragment newInstance(String moduleId, String mboId, double usableWidth, double usableHeight) {
		EmptyCarouselViewFragment dcmEmptyViewFrag = new EmptyCarouselViewFragment();

		// put arguments into instance of this fragment
		Bundle args = new Bundle();
        args.putString(KEY_MODULE_ID, moduleId);
		args.putString("key_mboId", mboId);
		args.putDouble(KEY_USABLE_WIDTH, usableWidth);
		args.putDouble(KEY_USABLE_HEIGHT, usableHeight);
		dcmEmptyViewFrag.setArguments(args);

		return dcmEmptyViewFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
            mModuleId = args.getString(KEY_MODULE_ID);
			// The size arguments are multiplied by the usable width and height and truncated to
			// int; 0.5 against a usable width of 720 gives 360.
			mUsableWidth = (int) (AppConstants.USABLE_WIDTH * args.getDouble(KEY_USABLE_WIDTH));
			mUsableHeight = (int) (AppConstants.USABLE_HEIGHT * args.getDouble(KEY_USABLE_HEIGHT));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// cover the detail view with an overlay that opens the module on click
		if (mDetailViewLayout != null) {
			// The overlay matches its parent and is added to the detail view container after its
			// existing children, so it sits on top and takes the clicks.
			final RelativeLayout rowOverlay = new RelativeLayout(mSmartActivity);
			ViewGroup.LayoutParams rowOverlayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rowOverlay.setLayoutParams(rowOverlayParams);
            rowOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    Log.d(TAG, "onClick: moduleId=" + mModuleId);
                    // load the module
                    ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
                    moduleLoader.setStateChangeListener(EmptyCarouselViewFragment.this);
                    moduleLoader.start(mModuleId, true);
				}
			});

			mDetailViewContainer.addView(rowOverlay);
		}
	}

    /**
     * Does nothing, so this view loads no content rows.
     */
    @Override
    public void prepareContentValues(String mboId, String dataTableGuid, boolean hasMark) {

    }

	/**
	 * No resizing here; the sizes were already set in onCreate.
	 */
	@Override
	protected void setViewDimensions() {}

    @Override
	protected void getConfigJsonViewData() {
		// Uses the empty-carousel section of the views config; mConfigJsonData must be set before
		// this is called.
		mViewConfigData = mConfigJsonData.views.mEmptyCarouselViewConfigData;
	}

	@Override
	protected void initializeHeaderFooter() {
		// remove any previous header changes
		DCMHeaderFooter.clearLayout(mSmartActivity);
	}

    @Override
    public void onModuleLoaderStart() {
        
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
        
    }

    @Override
    public void onModuleContentTableReady() {
        
    }

    /**
     * The other callbacks are empty, so a start, a ready config, a ready table or an error changes
     * nothing and the empty view stays.
     */
    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        mSmartActivity.launchModuleContainer(moduleContainer, true);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {
        
    }

}
