/*
 * Shows one bitmap from its arguments under a crop rectangle the user moves and scales, and on the
 * Next nav button maps that rectangle back onto the bitmap's pixels. While resumed it is
 * FlexModuleAR's shared nav listener; on pause it clears that field only if it still holds this
 * fragment. The cropped bitmap and the back-stack count from the arguments go to the FlexModuleAR
 * found in R.id.module_layout.
 */
package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Third AR step: the composite picture with a crop rectangle that the user drags and pinches. Next
 * cuts the picture to the rectangle and hands it to the input form. The module id is the host
 * module's, so the step needs none of its own.
 */
public class CropViewFragment extends FragmentBase implements FlexModuleAR.OnAugmentedRealityNavButton {

	private static final String KEY_IMAGE = "key_ar_image";

	private SmartActivityBase mSmartActivity;
	private Bitmap mImage;
	private int mBackStackCount;

	private ImageView mCropImage;
	private View mCropRect;

	/**
	 * The image travels as a Parcelable in the arguments, so the AR steps pass bitmaps already
	 * kept to MAX_IMAGE_SIDE; backStackCount is handed on unchanged to the module.
	 */
	public static CropViewFragment newInstance(String mboId, Bitmap image, int backStackCount) {
		Bundle args = new Bundle();
		args.putParcelable(KEY_IMAGE, image);
		args.putInt("key_backstack_count", backStackCount);
		CropViewFragment frag = new CropViewFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSmartActivity = (SmartActivityBase) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		mImage = args.getParcelable(KEY_IMAGE);
		mBackStackCount = args.getInt("key_backstack_count");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_ar_crop_view, container, false);
		mCropImage = (ImageView) v.findViewById(R.id.crop_image);
		mCropRect = v.findViewById(R.id.crop_rect);
		mCropImage.setImageBitmap(mImage);
		// Touches anywhere in the container move and scale the rectangle, not the picture; rotate
		// is false because cropImage works only with an axis-aligned rectangle.
		v.findViewById(R.id.crop_container).setOnTouchListener(
				new OverlayViewFragment.TransformTouchListener(mSmartActivity, mCropRect, false, null));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		FlexModuleAR.mAugmentedRealityNavListener = this;
		setActionBarTitleIfShown(R.string.Cropping);
	}

	@Override
	public void onPause() {
		// Cleared only if no other step has taken the listener since this one resumed.
		if (FlexModuleAR.mAugmentedRealityNavListener == this) {
			FlexModuleAR.mAugmentedRealityNavListener = null;
		}
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.crop_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void handleNavButtonClick(MenuItem item) {
		if (item.getItemId() == R.id.action_next) {
			Fragment module = mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
			if (module instanceof FlexModuleAR) {
				((FlexModuleAR) module).onCompositeImageCropped(cropImage(), mBackStackCount);
			}
		}
	}

	/**
	 * The part of the picture under the crop rectangle. A rectangle off the picture, or a screen not
	 * laid out yet, keeps the whole picture.
	 */
	private Bitmap cropImage() {
		Drawable drawable = mCropImage.getDrawable();
		if (mImage == null || drawable == null) {
			return mImage;
		}
		// where the picture is drawn in the container
		RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The image matrix holds the ImageView's fit scaling and centring, so mapping the bitmap's
		// intrinsic bounds through it gives where the picture is drawn inside the view.
		mCropImage.getImageMatrix().mapRect(shown);
		// Adding the view's position and padding moves that rectangle into the container's
		// coordinates, the same space as the crop rectangle's left and top.
		shown.offset(mCropImage.getLeft() + mCropImage.getPaddingLeft(), mCropImage.getTop() + mCropImage.getPaddingTop());

		// the rectangle as moved and scaled about its centre
		float width = mCropRect.getWidth() * mCropRect.getScaleX();
		float height = mCropRect.getHeight() * mCropRect.getScaleY();
		// Scaling works about the view's centre: a 200-wide rectangle at scale 1.5 is 300 wide,
		// and its left edge lies (200 - 300) / 2 = 50 left of getLeft.
		float left = mCropRect.getLeft() + mCropRect.getTranslationX() + (mCropRect.getWidth() - width) / 2;
		float top = mCropRect.getTop() + mCropRect.getTranslationY() + (mCropRect.getHeight() - height) / 2;
		RectF crop = new RectF(left, top, left + width, top + height);
		DebugLog.d("shown=" + shown, "crop=" + crop);

		// intersect also clips crop to the drawn picture, so the pixel math below starts inside
		// the bitmap.
		if (shown.width() <= 0 || shown.height() <= 0 || !crop.intersect(shown)) {
			return mImage;
		}
		// One ratio serves both axes: a 640-wide bitmap drawn 320 wide gives 2, so a crop starting
		// 100 right of the picture's left edge starts at pixel 200.
		float factor = mImage.getWidth() / shown.width();
		int x = Math.max(0, Math.round((crop.left - shown.left) * factor));
		int y = Math.max(0, Math.round((crop.top - shown.top) * factor));
		// Rounding can reach one pixel past the edge, so width and height are clamped to what is
		// left of the bitmap after x and y.
		int cropWidth = Math.min(mImage.getWidth() - x, Math.round(crop.width() * factor));
		int cropHeight = Math.min(mImage.getHeight() - y, Math.round(crop.height() * factor));
		// A crop under half a display pixel wide or high rounds to 0 here, and the whole picture
		// is kept.
		if (cropWidth <= 0 || cropHeight <= 0) {
			return mImage;
		}
		return Bitmap.createBitmap(mImage, x, y, cropWidth, cropHeight);
	}
}
