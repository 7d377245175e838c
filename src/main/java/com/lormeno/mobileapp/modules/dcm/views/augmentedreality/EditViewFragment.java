/*
 * Holds the captured photo in one ImageView and the chosen overlay in another inside a composite
 * layout, with the overlay's scale, angle and offset restored from the arguments the camera screen
 * recorded. One TransformTouchListener on the composite moves whichever layer setEditMode targets,
 * and its swipe callback steps through the overlay file list from queryOverlayFiles. On the Next
 * nav button the layout is drawn into one bitmap and handed, with the back-stack count, to the
 * FlexModuleAR in R.id.module_layout. Like the other steps, it holds FlexModuleAR's shared nav
 * listener only while resumed.
 */
package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

/**
 * Second AR step: the captured photo with the overlay placed as it was on the camera screen. The
 * Image and Overlay buttons choose which of the two the user drags, pinches and turns; a swipe
 * changes the overlay. Next flattens both into one picture for the crop step.
 */
public class EditViewFragment extends FragmentBase implements FlexModuleAR.OnAugmentedRealityNavButton {

	private static final String KEY_PHOTO = "key_ar_photo";
	private static final String KEY_CURRENT_IMAGE = "key_ar_current_image";
	private static final String KEY_SCALE = "key_ar_scale";
	private static final String KEY_ANGLE = "key_ar_angle";
	private static final String KEY_POS_X = "key_ar_pos_x";
	private static final String KEY_POS_Y = "key_ar_pos_y";

	private SmartActivityBase mSmartActivity;
	private String mMboId;
	private Bitmap mPhoto;
	private int mCurrentImage;
	private int mBackStackCount;

	private View mCompositeLayout;
	private ImageView mImageFrame;
	private ImageView mOverlayFrame;
	private ImageView mSwipeView;
	private Button mBtnImage;
	private Button mBtnOverlay;
	private ArrayList<String> mOverlayFiles;
	private OverlayViewFragment.TransformTouchListener mTouchListener;

	/**
	 * scale, angle, posX and posY are the overlay view's scaleX, rotation and translations at
	 * capture time; only onCreateView reads them, so no field keeps them.
	 */
	public static EditViewFragment newInstance(String mboId, Bitmap photo, int currentImage, float scale, float angle,
			float posX, float posY, int backStackCount) {
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putParcelable(KEY_PHOTO, photo);
		args.putInt(KEY_CURRENT_IMAGE, currentImage);
		args.putFloat(KEY_SCALE, scale);
		args.putFloat(KEY_ANGLE, angle);
		args.putFloat(KEY_POS_X, posX);
		args.putFloat(KEY_POS_Y, posY);
		args.putInt("key_backstack_count", backStackCount);
		EditViewFragment frag = new EditViewFragment();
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
		mMboId = args.getString("key_mboId");
		mPhoto = args.getParcelable(KEY_PHOTO);
		// Index into the overlay file list; swipes change the field, but the arguments keep the
		// value it started with.
		mCurrentImage = args.getInt(KEY_CURRENT_IMAGE);
		mBackStackCount = args.getInt("key_backstack_count");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_ar_edit_view, container, false);
		mCompositeLayout = v.findViewById(R.id.editViewCompositeLayout);
		mImageFrame = (ImageView) v.findViewById(R.id.editViewImageFrame);
		mOverlayFrame = (ImageView) v.findViewById(R.id.editViewOverlayFrame);
		mSwipeView = (ImageView) v.findViewById(R.id.ar_edit_swipe_view);
		mBtnImage = (Button) v.findViewById(R.id.editViewBtnImage);
		mBtnOverlay = (Button) v.findViewById(R.id.editViewBtnOverlay);

		mImageFrame.setImageBitmap(mPhoto);
		// Queried again rather than passed in, so the index matches the camera screen's overlay
		// only while the same cached files exist.
		mOverlayFiles = OverlayViewFragment.queryOverlayFiles(mSmartActivity, mMboId);
		OverlayViewFragment.showOverlay(mOverlayFrame, mSwipeView, mOverlayFiles, mCurrentImage);
		Bundle args = getArguments();
		// Scale defaults to 1, so a missing argument keeps the overlay's size; angle and offsets
		// default to 0.
		OverlayViewFragment.setPlacement(mOverlayFrame, args.getFloat(KEY_SCALE, 1f), args.getFloat(KEY_ANGLE),
				args.getFloat(KEY_POS_X), args.getFloat(KEY_POS_Y));

		// rotate is true, so two fingers also turn whichever layer is the target.
		mTouchListener = new OverlayViewFragment.TransformTouchListener(mSmartActivity, mOverlayFrame, true,
				new OverlayViewFragment.OnSwipeListener() {
					@Override
					public void onSwipe(int step) {
						// With one overlay or none, a swipe changes nothing.
						if (mOverlayFiles.size() > 1) {
							// Adding the size before the modulo keeps the index non-negative: with
							// 3 overlays at index 0, a step of -1 gives (0 - 1 + 3) % 3 = 2.
							mCurrentImage = (mCurrentImage + step + mOverlayFiles.size()) % mOverlayFiles.size();
							OverlayViewFragment.showOverlay(mOverlayFrame, mSwipeView, mOverlayFiles, mCurrentImage);
						}
					}
				});
		// Set on the composite layout, so a gesture anywhere in it moves the current target, not
		// only a touch on that layer.
		mCompositeLayout.setOnTouchListener(mTouchListener);

		mBtnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setEditMode(false);
			}
		});
		mBtnOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setEditMode(true);
			}
		});
		// Runs after mTouchListener is created, because setEditMode sets its target; the overlay
		// is the first target.
		setEditMode(true);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// FlexModuleAR passes its nav button clicks to whichever step last set this static field.
		FlexModuleAR.mAugmentedRealityNavListener = this;
		setActionBarTitleIfShown(R.string.Edit);
	}

	@Override
	public void onPause() {
		if (FlexModuleAR.mAugmentedRealityNavListener == this) {
			FlexModuleAR.mAugmentedRealityNavListener = null;
		}
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void handleNavButtonClick(MenuItem item) {
		if (item.getItemId() == R.id.action_next) {
			Fragment module = mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
			if (module instanceof FlexModuleAR) {
				((FlexModuleAR) module).onEditViewCompleted(flattenComposite(), mBackStackCount);
			}
		}
	}

	/**
	 * The pressed-looking button tells which layer the gestures move.
	 */
	private void setEditMode(boolean overlayMode) {
		// Only the target changes; each layer keeps its own scale, angle and offset, so switching
		// back continues where that layer was left.
		mTouchListener.setTarget(overlayMode ? mOverlayFrame : mImageFrame);
		int down = getResources().getColor(R.color.edit_view_button_down_color);
		int up = getResources().getColor(R.color.edit_view_button_up_color);
		mBtnOverlay.setBackgroundColor(overlayMode ? down : up);
		mBtnImage.setBackgroundColor(overlayMode ? up : down);
	}

	/**
	 * Draws the photo and the overlay as they are shown; before layout there is only the photo.
	 */
	private Bitmap flattenComposite() {
		int width = mCompositeLayout.getWidth();
		int height = mCompositeLayout.getHeight();
		DebugLog.d("composite " + width + "x" + height);
		// Before layout the size is 0, and Bitmap.createBitmap throws for a zero width or height,
		// so the photo alone goes on.
		if (width <= 0 || height <= 0) {
			return mPhoto;
		}
		Bitmap composite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// draw renders both layers with their current transforms, so the flattened picture matches
		// what is on screen.
		mCompositeLayout.draw(new Canvas(composite));
		// The composite has the layout's screen size, so it is shrunk to MAX_IMAGE_SIDE before it
		// goes into the crop step's arguments.
		return OverlayViewFragment.scaleDown(composite);
	}
}
