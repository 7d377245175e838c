/*
 * Camera screen for the photo gallery module: it receives a module id, a config JSON string and an
 * upload URL as fragment arguments, then inflates the camera overlay layout and wires its capture
 * and gallery buttons. Once the overlay flow delivers a picture to processRetrievedBitmap, it
 * resolves a file path and hands that path and the three stored values to a new PGCommentFragment,
 * which replaces this screen inside module_layout.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.SmartLocalImage;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class PGCameraFragment extends OverlayViewFragment
{	
	private String mUploadUrl;
	private String mConfigJsonStr;
	
	/**
	 * Stores the values under the same keys that onCreate reads back, so they survive the
	 * framework recreating the fragment.
	 */
	public static PGCameraFragment newInstance(String mboId, String moduleConfigJson, String uploadUrl) 
	{
		Bundle b = new Bundle();
		b.putString("key_mboId", mboId);
		b.putString("key_configJson", moduleConfigJson);				
		b.putString("key_uploadUrl", uploadUrl);
	    
		PGCameraFragment f = new PGCameraFragment();
		f.setArguments(b);		      
	    return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Arguments are null only if the fragment was built without newInstance; the fields then
		// stay null and are passed on as null.
		Bundle b = getArguments();
		if(null != b)
		{
			mMboId = b.getString("key_mboId");	
			mUploadUrl = b.getString("key_uploadUrl");
			mConfigJsonStr = b.getString("key_configJson");
		}		
	}
		  
	@Override
	public void onResume() 
	{
		super.onResume();
		// Runs on every resume, so the capture title comes back when this screen returns to the
		// foreground from the back stack.
		setActionBarTitleIfShown(R.string.Photo_Capture);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View v = inflater.inflate(R.layout.layout_camera_overlay_view, null);
		if (null != v)
		{	
			mCameraFlashView = v.findViewById(R.id.camera_shutter);
			mCameraViewLayout = (RelativeLayout)v.findViewById(R.id.smart_camera_preview);
		    mBtnCapture = (ImageView) v.findViewById(R.id.smart_camera_button_capture);
		    mBtnCapture.setOnClickListener(mCaptureClick);
		    mBtnGallery = (ImageView) v.findViewById(R.id.smart_camera_button_gallery);
		    mBtnGallery.setOnClickListener(mGalleryClick);
		}
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		DebugLog.d();
		
		boolean bRet = true;

		switch (item.getItemId()) 
		{
		// Home pops the back stack at once and reports the item as handled; other items run
		// handleNavButtonClick first, and the superclass decides the return value.
		case android.R.id.home:
			mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
			break;
		default:
			handleNavButtonClick(item);
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		
		return bRet;
	}
	
	@Override
	protected void processRetrievedBitmap(Bitmap bitmap, Uri imageUri) 
	{
		DebugLog.d();
		
		String filePath = "";
		
		// A URI with non-empty text is used as-is as the path; otherwise the bitmap is written out
		// as a JPG and the returned path is used instead.
		if(null != imageUri && AppUtility.isValidString(imageUri.toString()))
		{	
			filePath = imageUri.toString();		
		}
		else
		{
			SmartLocalImage localImage = new SmartLocalImage(mSmartActivity, null, null);
			filePath = localImage.saveBitmapToImagesJPG(bitmap, true);
		}
				
		PGCommentFragment pgCommentFrag = PGCommentFragment.newInstance(mMboId, mConfigJsonStr, mUploadUrl, filePath);
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.module_layout, pgCommentFrag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
	}
}
