/*
 * Builds one page per content row for a carousel pager and turns a tap on a page into opening the
 * row. Each page pairs a view from ViewFactory with a clear overlay on top that catches clicks.
 * The overlay carries a Bundle holding the row's guid and, for the YouTube type, its video value.
 * onClick either opens a web view for YouTube or starts a ModuleLoader with this adapter as
 * listener. It keeps the tapped guid in mGuid, so the later onModuleLoaderComplete callback can
 * pass it to the module fragment.
 */
package com.lormeno.mobileapp.components.carouselnew.adapter;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class PagerViewAdapter extends PagerAdapter implements View.OnClickListener, OnModuleLoaderStateChange {
	
	private static final String KEY_YOUTUBE_URI = "key_youtube_uri";
	private static final String KEY_LIST_ITEM_BUNDLE_GUID = "key_item_guid";
	
	private static final String COL_YOUTUBE_VIDEO = "col6";
	
	protected ConfigJsonDCMData mConfigJsonData;
	protected ArrayList<ContentValues> mContentValuesAL;
	/**
	 * mModuleType decides both what the overlay Bundle holds and what a tap does ("YouTube" and
	 * "UserSelectedItemList" are handled specially).
	 */
	protected String mModuleId, mMboId,mModuleType;
	protected SmartActivityBase mSmartActivity;
	protected ViewGroup.LayoutParams mLayoutParams;
	protected double mWidth, mHeight;
	protected boolean mIsDCM = false; // true is DCM, false is MCDs 
	
	/**
	 * Written in onClick and read in onModuleLoaderComplete; a second tap before loading finishes
	 * replaces it.
	 */
	protected String mGuid = null; // for ModuleLoader callback

	public PagerViewAdapter(ConfigJsonDCMData configJsonData, ArrayList<ContentValues> contentValuesAL, String moduleId, String moduleType, String mboId, SmartActivityBase activity, double width, double height, boolean isDCM) {
		if (DebugLog.isInDebugMode())
			DebugLog.v("+++",  "PagerViewAdapter()", configJsonData, contentValuesAL, moduleId, activity, width, height, "---");

		// Only these two are checked; the other arguments may be null, but instantiateItem and
		// onClick use the activity and config later.
		if (configJsonData == null || contentValuesAL == null) throw new NullPointerException("Please provide configJsonData and contentValues");
		mConfigJsonData = configJsonData;
		mContentValuesAL = contentValuesAL;
		mModuleId = moduleId;
		mModuleType = moduleType;
		mMboId = mboId;
		mSmartActivity = activity;
		mWidth = width;
		mHeight = height;
		mIsDCM = isDCM;
	}
	 
	@Override
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the page's root RelativeLayout itself as the key object, so a
		// page belongs to a key only when they are the same view.
		return v.equals(o);
	}
	
	@Override
	public int getCount() {
		return (mContentValuesAL!=null)?
				mContentValuesAL.size():0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the RelativeLayout that instantiateItem added, so removing it undoes that
		// add.
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        if (DebugLog.isInDebugMode())
        	DebugLog.v("+++",  "instantiateItem()", container,position,
                                                mModuleId,
                                                mConfigJsonData.views.mCarouselViewConfigData,
                                                mContentValuesAL,
                                                "---");
		
    	RelativeLayout relativeLayout = new RelativeLayout(mSmartActivity);
    	// The page size is the usable screen size scaled by the width and height fractions; for
    	// example, a width of 0.5 gives half the usable width.
    	ViewInterface view = ViewFactory.getView(mSmartActivity, mMboId,
				mConfigJsonData.views.mCarouselViewConfigData.mTheme,
				mConfigJsonData.views.mCarouselViewConfigData.mChildDataArr,
				(int) (AppConstants.USABLE_WIDTH * mWidth),
				(int) (AppConstants.USABLE_HEIGHT * mHeight),
				new ColorDrawable(ColorUtils.parseMCDColor(mConfigJsonData.views.mCarouselViewConfigData.mTheme.mColorBg)),
				false);

		// The position must already be a real row index; InfinitePagerAdapter folds its positions
		// before calling in.
		ContentValues rowValues = mContentValuesAL.get(position);

		if (view != null) {
            view.setContentValues(rowValues, true);
            view.setDefaultValues(null);
      	    view.setTag("SmartLayoutView");
			relativeLayout.addView(view.getView());
		}

        // Add Overlay view
		RelativeLayout rowOverlay = new RelativeLayout(mSmartActivity);
		// One LayoutParams object is created lazily and shared by every overlay.
		if (mLayoutParams == null) {
			mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		// The full-size overlay is added after the content, so it sits on top and receives taps
		// before the content does.
		rowOverlay.setLayoutParams(mLayoutParams);
		rowOverlay.setOnClickListener(this);
		relativeLayout.addView(rowOverlay);

		String guid;
		// DCM rows store the id under "GUID" and other rows under "guid"; if the key is missing,
		// the guid is null.
		if (mIsDCM) {
			guid = rowValues.getAsString("GUID");
		} else {
			guid = rowValues.getAsString("guid");
		}

		Bundle dataBundle = new Bundle();
		dataBundle.putString(KEY_LIST_ITEM_BUNDLE_GUID, guid);
		if ("YouTube".equals(mModuleType)) {
			dataBundle.putString(KEY_YOUTUBE_URI, rowValues.getAsString(COL_YOUTUBE_VIDEO));
		}
		// The Bundle on the tag is how onClick learns which row was tapped, since a single
		// listener serves all pages.
		rowOverlay.setTag(dataBundle);

		container.addView(relativeLayout);
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "startModule()", v, "---");

		// Views without a Bundle tag are ignored.
		Bundle viewBundle = (Bundle) v.getTag();
		if (viewBundle != null) {
			mGuid = viewBundle.getString(KEY_LIST_ITEM_BUNDLE_GUID);

			if ("YouTube".equals(mModuleType)) {
				String videoID = viewBundle.getString(KEY_YOUTUBE_URI);
				// For YouTube, the stored column value goes straight to a web view and no module
				// is loaded.
				ModuleUtilities.launchWebview(mSmartActivity, videoID);
			} else {
				// Launch the Module
				ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
				// The adapter listens so that onModuleLoaderComplete can hand the saved guid to
				// the loaded module.
				moduleLoader.setStateChangeListener(this);
				moduleLoader.start(mModuleId, true);
			}
		}
	}

	@Override
	public void onModuleLoaderStart() {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "onModuleLoaderStart()", "---");
	}

	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "onModuleConfigDataReady()", moduleConfigData, "---");
	}

	@Override
	public void onModuleContentTableReady() {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "onModuleContentTableReady()", "---");
	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "onModuleConfigDataReady()", moduleContainer, "---");

		// pass the guid of the selected item to the module
		Bundle args = new Bundle();
		// The guid comes from the most recent tap, saved in onClick.
		args.putString("key_guid", mGuid);
		if ("UserSelectedItemList".equals(mModuleType)) {
			args.putString("key_shown_fragment_type", "usil_show_details");
		}
		moduleContainer.setArguments(args);

		// The current module is cleared first, and then the activity shows the new container.
		mSmartActivity.setCurrentModule(null);
		mSmartActivity.launchModuleContainer(moduleContainer, true);
	}

	@Override
	public void onModuleLoaderError(String errorMsg) {
		if (DebugLog.isInDebugMode())
			DebugLog.d("+++", "onModuleLoaderError()", errorMsg, "---");

		// The user only sees a short toast; mGuid keeps the failed value until the next tap.
		Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT).show();
	}
}
