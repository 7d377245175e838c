package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Intent;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Starts one image request for a caller (the app's own camera screen or a pick from the images
 * on the phone). The activity hands its result to ImageManager.processActivityResult, which passes
 * the image on to this retriever's listener.
 */
public class ImageRetriever {

	/**
	 * Image sources accepted by start().
	 */
	public static final int SOURCE_SMART_CAMERA = 3;
	public static final int SOURCE_IMAGE_PICKER = 4;

	/**
	 * Activity request codes, kept in the lower 16 bits as FragmentActivity requires.
	 */
	public static final int REQUEST_SMART_CAMERA = 0x1A03;
	public static final int REQUEST_IMAGE_PICKER = 0x1A04;

	/**
	 * Extra holding the file path that SmartCameraFragment returns.
	 */
	public static final String EXTRA_SMARTCAMERA_FILEPATH = "key_smartcamera_filepath";

	private SmartModuleActivity mActivity;
	private OnImageRetrieve mListener;
	private String mCallingContext;
	private int mRequestCode = -1;

	public ImageRetriever(SmartModuleActivity activity, OnImageRetrieve listener, String callingContext) {
		mActivity = activity;
		mListener = listener;
		mCallingContext = callingContext;
	}

	/**
	 * Opens the given image source. Unknown sources are only logged and leave no request pending.
	 */
	public void start(int imageSourceCode) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "start()", imageSourceCode, mCallingContext, "---");
		}

		switch (imageSourceCode) {
			case SOURCE_SMART_CAMERA:
				mRequestCode = REQUEST_SMART_CAMERA;
				mActivity.launchSmartCameraActivity(mRequestCode);
				break;

			case SOURCE_IMAGE_PICKER:
				mRequestCode = REQUEST_IMAGE_PICKER;
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				mActivity.startActivityForResult(Intent.createChooser(pick, mActivity.getString(R.string.Select_local_image)), mRequestCode);
				break;

			default:
				mRequestCode = -1;
				DebugLog.w("Unknown image source: " + imageSourceCode);
				break;
		}
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public OnImageRetrieve getListener() {
		return mListener;
	}

	@Override
	public String toString() {
		return "ImageRetriever{mRequestCode=" + mRequestCode + ", mCallingContext='" + mCallingContext + "'}";
	}
}
