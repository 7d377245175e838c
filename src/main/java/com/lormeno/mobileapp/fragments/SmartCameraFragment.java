/*
 * Takes a photo or picks one from the gallery through the overlay camera base class, stores it as
 * a local file through SmartLocalImage, and returns its path to the calling activity before
 * finishing that activity. onCreateView wires the capture and gallery buttons to listeners from
 * the base class. A captured bitmap arrives in processRetrievedBitmap and a picked image in
 * onActivityResult, and both end in setResultFinish.
 */
package com.lormeno.mobileapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.SmartLocalImage;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class SmartCameraFragment extends OverlayViewFragment {
	
	/**
	 * Storage location for the camera captured file:
	 * 
	 * 	APP_PRIVATE_PHOTO 		= true		private storage
	 *  APP_PRIVATE_PHOTO		= false		public storage
	 */
	private static final boolean APP_PRIVATE_PHOTO = true;
	
	public static SmartCameraFragment newInstance() {
		return new SmartCameraFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_camera_overlay_view, null);
		
		if (v != null) {
			mCameraFlashView = v.findViewById(R.id.camera_shutter);
			mCameraViewLayout = (RelativeLayout)v.findViewById(R.id.smart_camera_preview);
			mBtnCapture = (ImageView)v.findViewById(R.id.smart_camera_button_capture);
			mBtnCapture.setOnClickListener(mCaptureClick);
			mBtnGallery = (ImageView)v.findViewById(R.id.smart_camera_button_gallery);
			mBtnGallery.setOnClickListener(mGalleryClick);
		}
		
		return v;
	}

	/*
	 * Home goes back; other action bar items are passed to the navigation button handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.d();
		if (android.R.id.home == item.getItemId()) {
			mSmartActivity.onBackPressed();
		}
		else {
			handleNavButtonClick(item);
		}

		// The superclass result is returned after either branch, so home is also passed on to the
		// base handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the activity open with no result set.
		if (Activity.RESULT_OK == resultCode) {
			SmartLocalImage localImage = new SmartLocalImage(mSmartActivity, null, null);
			String filePath = localImage.duplicateImageByUrl(data.getData());
			setResultFinish(filePath);
		}
	}
	
	@Override
	protected void processRetrievedBitmap(Bitmap bitmap, Uri imageUri) {
		/*
		 * Add the image to the gallery only when it has no source uri
		 */
		boolean addGallery = true;

		// Example: a bitmap with no uri, or with a uri whose string is not valid, is added to the
		// gallery; one with a valid source uri is not.
		if ((imageUri != null) && (AppUtility.isValidString(imageUri.toString()))) {
			addGallery = false;
		}
		
		SmartLocalImage localImage = new SmartLocalImage(mSmartActivity, null, null);
		String filePath = localImage.saveBitmapToImagesJPG(bitmap, addGallery);
		setResultFinish(filePath);
	}
	
	private void setResultFinish(String filePath) {
		DebugLog.d("filePath=" + filePath);
		// An invalid or empty path reports RESULT_CANCELED; the activity finishes in both cases.
		if (AppUtility.isValidString(filePath)) {
			Intent i = new Intent();
			i.putExtra("key_smartcamera_filepath", filePath);
			mSmartActivity.setResult(Activity.RESULT_OK, i);
		}
		else {
			mSmartActivity.setResult(Activity.RESULT_CANCELED);
		}
		
		mSmartActivity.finish();
	}
}
