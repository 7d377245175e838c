/*
 * Runs a Camera preview on a SurfaceView placed at the bottom of the camera layout and shows the
 * chosen overlay file above it. onResume opens the camera and onPause releases it, while the
 * surface callback keeps mSurfaceHolder current, so the preview starts whichever of camera and
 * surface is ready last. A shutter press or gallery pick is decoded at a reduced sample size,
 * turned upright when it comes from the camera, scaled to MAX_IMAGE_SIDE and passed through
 * deliverBitmap to processRetrievedBitmap, which subclasses can override. The static overlay
 * helpers and TransformTouchListener are shared with the edit and crop steps.
 */
package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.FlexOverlayDataTable;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen: the phone's camera preview with, in the augmented reality module, the module's
 * overlay images on top. A swipe changes the overlay; drag, pinch and turn place it. A captured or
 * picked photo goes to processRetrievedBitmap, which starts the AR edit step; the photo gallery and
 * SmartCameraActivity subclasses inflate their own layout and handle the photo themselves.
 */
public class OverlayViewFragment extends FragmentBase implements FlexModuleAR.OnAugmentedRealityNavButton {

	/**
	 * Mode 0 stands for the AR module's empty list view, mode 1 for its overlay view. The overlay view, opened from
	 * the list, is a screen of its own, so the mode is also the count of camera screens that saving pops.
	 */
	public static final int MODE_EMPTY_LIST = 0;
	public static final int MODE_OVERLAY = 1;

	private static final String KEY_MODE = "key_overlay_mode";
	/** Screens pushed after the capture: edit, crop and input. Saving the input pops them all. */
	private static final int AR_STEPS_AFTER_CAPTURE = 3;
	/**
	 * Request code of the gallery pick; onActivityResult leaves every other code to the base
	 * class.
	 */
	private static final int REQUEST_GALLERY = 2;
	/**
	 * How long mCameraFlashView stays visible after the shutter is pressed.
	 */
	private static final long SHUTTER_FLASH_MS = 150;
	/** Longest side of the photos passed between the AR steps, which carry them in their arguments. */
	static final int MAX_IMAGE_SIDE = 640;

	protected String mMboId;
	protected SmartActivityBase mSmartActivity;
	/**
	 * Not assigned here; when a subclass sets it, takePicture shows it for SHUTTER_FLASH_MS.
	 */
	protected View mCameraFlashView;
	protected RelativeLayout mCameraViewLayout;
	protected ImageView mBtnCapture;
	protected ImageView mBtnGallery;

	/**
	 * Kept when the fragment has no arguments.
	 */
	private int mMode = MODE_OVERLAY;
	private Camera mCamera;
	/**
	 * Index among Camera.getNumberOfCameras(); the reverse button advances it.
	 */
	private int mCameraId = 0;
	private boolean mFlashOn = false;
	/**
	 * Null until surfaceCreated and again after surfaceDestroyed; openCamera starts the preview
	 * only while it is set.
	 */
	private SurfaceHolder mSurfaceHolder;

	private ImageView mOverlayView;
	private ImageView mSwipeView;
	private ArrayList<String> mOverlayFiles = new ArrayList<String>();
	private int mCurrentImage = 0;

	public static OverlayViewFragment newInstance(String mboId, int mode) {
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putInt(KEY_MODE, mode);
		OverlayViewFragment frag = new OverlayViewFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Both listeners are fields, not anonymous arguments, so a subclass that inflates its own
	 * layout can attach them to its own buttons.
	 */
	protected View.OnClickListener mCaptureClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			takePicture();
		}
	};

	protected View.OnClickListener mGalleryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			try {
				startActivityForResult(intent, REQUEST_GALLERY);
			} catch (ActivityNotFoundException e) {
				DebugLog.ex(e, "no gallery");
			}
		}
	};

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
		// Without arguments mMboId stays null, and queryOverlayFiles then returns an empty list.
		if (args != null) {
			mMboId = args.getString("key_mboId");
			mMode = args.getInt(KEY_MODE, MODE_OVERLAY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_ar_overlay_view, container, false);
		mCameraViewLayout = (RelativeLayout) v.findViewById(R.id.ar_camera_preview);
		mOverlayView = (ImageView) v.findViewById(R.id.ar_overlay_view);
		mSwipeView = (ImageView) v.findViewById(R.id.ar_overlay_swipe_view);
		mBtnCapture = (ImageView) v.findViewById(R.id.ar_overlay_button_capture);
		mBtnCapture.setOnClickListener(mCaptureClick);
		mBtnGallery = (ImageView) v.findViewById(R.id.ar_overlay_button_gallery);
		mBtnGallery.setOnClickListener(mGalleryClick);

		// An empty list leaves the overlay view without a bitmap.
		mOverlayFiles = queryOverlayFiles(mSmartActivity, mMboId);
		showOverlay(mOverlayView, mSwipeView, mOverlayFiles, mCurrentImage);

		// A swipe shows the next or previous overlay in its initial place.
		v.setOnTouchListener(new TransformTouchListener(mSmartActivity, mOverlayView, true, new OnSwipeListener() {
			@Override
			public void onSwipe(int step) {
				if (mOverlayFiles.size() > 1) {
					mCurrentImage = (mCurrentImage + step + mOverlayFiles.size()) % mOverlayFiles.size();
					showOverlay(mOverlayView, mSwipeView, mOverlayFiles, mCurrentImage);
					// Resets the placement, so a drag or pinch on one overlay does not carry over
					// to the next.
					setPlacement(mOverlayView, 1f, 0f, 0f, 0f);
				}
			}
		}));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// the preview goes under everything else in the camera layout
		if (mCameraViewLayout != null) {
			SurfaceView preview = new SurfaceView(mSmartActivity);
			preview.getHolder().addCallback(mSurfaceCallback);
			// Index 0 makes the preview the layout's first child, drawn beneath the overlay and
			// the buttons.
			mCameraViewLayout.addView(preview, 0, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// In MODE_EMPTY_LIST the module is told once this screen's activity is ready.
		if (mMode == MODE_EMPTY_LIST) {
			Fragment module = mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
			if (module instanceof FlexModule) {
				((FlexModule) module).onEmptyListViewLaunch();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FlexModuleAR.mAugmentedRealityNavListener = this;
		// mOverlayView is set only by this class's onCreateView, so the title is shown only for
		// this layout.
		if (mOverlayView != null) {
			setActionBarTitleIfShown(R.string.Overlay);
		}
		// openCamera ignores the call when a camera is already open or there is no preview layout.
		openCamera();
	}

	@Override
	public void onPause() {
		if (FlexModuleAR.mAugmentedRealityNavListener == this) {
			FlexModuleAR.mAugmentedRealityNavListener = null;
		}
		// The camera is released on every pause and opened again on resume.
		releaseCamera();
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.overlay_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request, a cancel, or a result without a Uri goes to the base class.
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			deliverBitmap(decodeUri(data.getData()), data.getData());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Flash toggles the camera flash, reverse switches to the next camera. Other items are left to
	 * their screens.
	 */
	@Override
	public void handleNavButtonClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_flash:
				// The flag flips even with no open camera; openCamera applies it the next time a
				// camera opens.
				mFlashOn = !mFlashOn;
				applyFlashMode();
				item.setIcon(mFlashOn ? R.drawable.ar_button_flash_on : R.drawable.ar_button_flash_off);
				break;
			case R.id.action_reverse:
				int count = Camera.getNumberOfCameras();
				// On a device with one camera, reverse does nothing.
				if (count > 1) {
					releaseCamera();
					// Release before open, since the next camera opens only after the current one
					// is freed; with 2 cameras the id goes 0, 1, 0.
					mCameraId = (mCameraId + 1) % count;
					openCamera();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * AR: hands the photo and the overlay's placement to the module, which opens the edit step.
	 */
	protected void processRetrievedBitmap(Bitmap bitmap, Uri imageUri) {
		Fragment module = mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		// The last argument counts the screens saving pops: 3 steps plus the mode, so 4 in
		// MODE_OVERLAY and 3 in MODE_EMPTY_LIST. Without a FlexModuleAR host or an overlay view
		// the bitmap is dropped.
		if (module instanceof FlexModuleAR && mOverlayView != null) {
			((FlexModuleAR) module).onOverlayViewPhotoCapture(bitmap, mCurrentImage, mOverlayView.getScaleX(),
					mOverlayView.getRotation(), mOverlayView.getTranslationX(), mOverlayView.getTranslationY(),
					AR_STEPS_AFTER_CAPTURE + mMode);
		}
	}

	// ------------------------------------------------------------------------------------------
	// camera

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Only records the holder; surfaceChanged, which always follows surfaceCreated, starts
			// the preview.
			mSurfaceHolder = holder;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mSurfaceHolder = holder;
			if (mCamera != null) {
				// Stopping first lets startPreview set the orientation and surface again for the
				// new size or rotation.
				mCamera.stopPreview();
				startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			// Only the preview stops here; the camera itself stays open until onPause releases it.
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		}
	};

	private void openCamera() {
		// A second call would open the same camera twice; subclasses without a preview layout
		// never open one.
		if (mCamera != null || mCameraViewLayout == null) {
			return;
		}
		try {
			// Camera.open throws a RuntimeException when the camera is busy or cannot be opened;
			// mCamera then stays null and shutter presses show invalid_image.
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			DebugLog.ex(e, "camera " + mCameraId + " not available");
			mCamera = null;
		}
		if (mCamera != null) {
			applyFlashMode();
			// With no surface yet, the preview waits for surfaceChanged.
			if (mSurfaceHolder != null) {
				startPreview();
			}
		}
	}

	private void startPreview() {
		try {
			// Orientation, surface, then start; an error at any point is logged and leaves the
			// preview stopped.
			mCamera.setDisplayOrientation(getPreviewRotation());
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			DebugLog.ex(e);
		} catch (RuntimeException e) {
			DebugLog.ex(e);
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The preview is stopped before release, and the field is cleared so that openCamera
			// can open a camera again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void applyFlashMode() {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			String mode = mFlashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
			List<String> modes = params.getSupportedFlashModes();
			// Devices without a flash return null here, so the flag is only remembered; an
			// unsupported mode is never set.
			if (modes != null && modes.contains(mode)) {
				params.setFlashMode(mode);
				mCamera.setParameters(params);
			}
		}
	}

	private Camera.CameraInfo getCameraInfo() {
		Camera.CameraInfo info = null;
		// Camera.getCameraInfo throws for an id past the camera count, so callers get null instead
		// and fall back to no rotation.
		if (mCameraId < Camera.getNumberOfCameras()) {
			info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
		}
		return info;
	}

	private int getDisplayDegrees() {
		// getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees, so multiplying by 90 gives
		// degrees.
		return 90 * mSmartActivity.getWindowManager().getDefaultDisplay().getRotation();
	}

	/**
	 * The front camera's preview is mirrored, so it turns the other way.
	 */
	private int getPreviewRotation() {
		Camera.CameraInfo info = getCameraInfo();
		if (info == null) {
			return 0;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera with orientation 270 and display 0: (360 - 270 % 360) % 360 = 90.
			return (360 - (info.orientation + getDisplayDegrees()) % 360) % 360;
		}
		// Back camera with orientation 90: 90 in portrait, and 0 once the display turns to 90.
		return (info.orientation - getDisplayDegrees() + 360) % 360;
	}

	private void takePicture() {
		// No open camera, for example after Camera.open failed: a toast instead of a picture.
		if (mCamera == null) {
			Toast.makeText(mSmartActivity, R.string.invalid_image, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mCameraFlashView != null) {
			mCameraFlashView.setVisibility(View.VISIBLE);
			mCameraFlashView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCameraFlashView.setVisibility(View.GONE);
				}
			}, SHUTTER_FLASH_MS);
		}
		try {
			// No shutter or raw callback; only the JPEG is delivered, to mJpegCallback.
			mCamera.takePicture(null, null, mJpegCallback);
		} catch (RuntimeException e) {
			DebugLog.ex(e, "takePicture failed");
		}
	}

	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The picture can arrive after the fragment has left its activity, and then it is
			// dropped.
			if (!isAdded()) {
				return;
			}
			Bitmap bitmap = null;
			if (data != null && data.length > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// The first pass reads only the size; the second decodes at the sample size
				// getSampleSize picks.
				opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
				opts.inJustDecodeBounds = false;
				bitmap = uprightPhoto(BitmapFactory.decodeByteArray(data, 0, data.length, opts));
			}
			// The camera stops its preview after taking a picture; it is restarted only when
			// decoding failed, since a good photo moves on to the edit step.
			if (bitmap == null && mCamera != null && mSurfaceHolder != null) {
				startPreview();
			}
			deliverBitmap(bitmap, null);
		}
	};

	/**
	 * Turns the camera's photo as its preview was shown; a front camera photo is mirrored like its
	 * preview.
	 */
	private Bitmap uprightPhoto(Bitmap photo) {
		Camera.CameraInfo info = getCameraInfo();
		if (photo == null || info == null) {
			return scaleDown(photo);
		}
		Matrix matrix = new Matrix();
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Same turn as the preview, then a horizontal mirror, so the photo looks like the
			// mirrored front preview.
			matrix.postRotate((info.orientation + getDisplayDegrees()) % 360);
			matrix.postScale(-1, 1);
		} else {
			matrix.postRotate((info.orientation - getDisplayDegrees() + 360) % 360);
		}
		// createBitmap applies the rotation and mirror with filtering, and scaleDown then caps the
		// longest side.
		return scaleDown(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true));
	}

	private Bitmap decodeUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The stream is opened twice because the bounds pass consumes the first one.
			InputStream in = mSmartActivity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
			opts.inJustDecodeBounds = false;
			in = mSmartActivity.getContentResolver().openInputStream(uri);
			bitmap = scaleDown(BitmapFactory.decodeStream(in, null, opts));
			in.close();
		} catch (IOException e) {
			DebugLog.ex(e, uri);
		} catch (RuntimeException e) {
			// Runtime failures are logged like I/O ones, and the method returns null, which
			// deliverBitmap turns into the invalid_image toast.
			DebugLog.ex(e, uri);
		}
		return bitmap;
	}

	private void deliverBitmap(Bitmap bitmap, Uri imageUri) {
		if (bitmap == null) {
			Toast.makeText(mSmartActivity, R.string.invalid_image, Toast.LENGTH_SHORT).show();
		} else {
			processRetrievedBitmap(bitmap, imageUri);
		}
	}

	private static int getSampleSize(int width, int height) {
		int sample = 1;
		// Halves only while the result stays at least MAX_IMAGE_SIDE: 4000×3000 gives 2, then 4,
		// and stops before 8 (500 < 640), so the decode is 1000×750, which scaleDown makes
		// 640×480.
		while (Math.max(width, height) / (sample * 2) >= MAX_IMAGE_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Shrinks the bitmap so that its longest side is at most MAX_IMAGE_SIDE.
	 */
	static Bitmap scaleDown(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Bitmaps already small enough are returned as they are, not copied.
		if (longest <= MAX_IMAGE_SIDE) {
			return bitmap;
		}
		float ratio = (float) MAX_IMAGE_SIDE / longest;
		// Both sides scale by the same ratio; Math.max keeps a side of at least 1 pixel, since
		// 2000×1 would round its height to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}

	// ------------------------------------------------------------------------------------------
	// overlays, shared with the edit step

	/**
	 * The module's current overlay images, in sort order, as files that OverlayDownloadService has
	 * cached.
	 */
	static ArrayList<String> queryOverlayFiles(Context context, String mboId) {
		ArrayList<String> files = new ArrayList<String>();
		FlexOverlayDataTable overlayTable = new FlexOverlayDataTable(context, mboId);
		// A null mboId, or an empty or missing table, gives an empty list.
		if (mboId != null && !overlayTable.isEmptyOrNotExists()) {
			ArrayList<ContentValues> rows = overlayTable.rawQueryTable(overlayTable.queryOverlayImageTable());
			if (rows != null) {
				// A cached overlay is the file named by its URL's hashCode under cache/images;
				// rows without such a file are skipped, so indexes count only cached overlays.
				String cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/images";
				for (ContentValues row : rows) {
					String url = row.getAsString(FlexOverlayDataTable.COL_Url);
					if (url != null) {
						File file = new File(cacheDir, String.valueOf(url.hashCode()));
						if (file.isFile()) {
							files.add(file.getPath());
						}
					}
				}
			}
		}
		DebugLog.d("overlays=" + files.size());
		return files;
	}

	static void showOverlay(ImageView overlayView, ImageView swipeView, ArrayList<String> files, int index) {
		if (overlayView != null) {
			// An index past the end shows no overlay, and so does a file that fails to decode.
			overlayView.setImageBitmap(index < files.size() ? BitmapFactory.decodeFile(files.get(index)) : null);
		}
		if (swipeView != null) {
			// The swipe hint shows only when a swipe can change the overlay, which takes more than
			// one file.
			swipeView.setImageResource(files.size() > 1 ? R.drawable.ar_swipe : R.drawable.ar_swipe_none);
		}
	}

	static void setPlacement(View view, float scale, float angle, float posX, float posY) {
		// The same factor on both axes, matching TransformTouchListener's pinch.
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setRotation(angle);
		view.setTranslationX(posX);
		view.setTranslationY(posY);
	}

	interface OnSwipeListener {
		/** step is 1 for a swipe to the left, -1 for one to the right */
		void onSwipe(int step);
	}

	/**
	 * Set on a container: one finger drags the target view, two fingers pinch and (if asked) turn it,
	 * a quick horizontal swipe is reported to the swipe listener.
	 */
	static class TransformTouchListener implements View.OnTouchListener {
		/**
		 * Limits of a pinch, relative to the view's normal size.
		 */
		private static final float MIN_SCALE = 0.2f;
		private static final float MAX_SCALE = 5f;

		private View mTarget;
		private final boolean mRotate;
		private GestureDetector mSwipeDetector;
		private float mLastX, mLastY, mLastSpan, mLastAngle;

		TransformTouchListener(Context context, View target, boolean rotate, final OnSwipeListener swipeListener) {
			mTarget = target;
			mRotate = rotate;
			if (swipeListener != null) {
				mSwipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// A fling counts as a swipe only when its horizontal speed is over twice
						// the vertical; a leftward fling has negative velocityX and gives step 1.
						if (Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
							swipeListener.onSwipe(velocityX < 0 ? 1 : -1);
							return true;
						}
						return false;
					}
				});
			}
		}

		void setTarget(View target) {
			mTarget = target;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mSwipeDetector != null) {
				// The detector sees every event, but its answer does not stop the drag handling
				// below, so a swipe also moves the target a little.
				mSwipeDetector.onTouchEvent(event);
			}
			// With no target, every event is still consumed.
			if (mTarget == null) {
				return true;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Only the second finger going down starts a pinch; a third finger leaves the
					// saved span and angle as they are.
					if (event.getPointerCount() == 2) {
						mLastSpan = span(event);
						mLastAngle = angle(event);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// the finger left on the screen goes on dragging from where it is
					int remaining = event.getActionIndex() == 0 ? 1 : 0;
					// With two fingers down, the one staying is index 1 when index 0 lifts,
					// otherwise index 0, so the drag does not jump to the lifted finger's spot.
					mLastX = event.getX(remaining);
					mLastY = event.getY(remaining);
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() >= 2) {
						float span = span(event);
						// mLastSpan is 0 until a two-finger start, so no scale is applied before
						// it.
						if (mLastSpan > 0) {
							// Scale follows the span ratio: fingers 100 apart moving to 150 take
							// scale 1.0 to 1.5, clamped to 0.2–5.
							float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mTarget.getScaleX() * span / mLastSpan));
							mTarget.setScaleX(scale);
							mTarget.setScaleY(scale);
						}
						mLastSpan = span;
						if (mRotate) {
							float angle = angle(event);
							// Turns by the change in the fingers' angle since the last move.
							mTarget.setRotation(mTarget.getRotation() + angle - mLastAngle);
							mLastAngle = angle;
						}
					} else {
						// One finger moves the target by the finger's travel since the last event.
						mTarget.setTranslationX(mTarget.getTranslationX() + event.getX() - mLastX);
						mTarget.setTranslationY(mTarget.getTranslationY() + event.getY() - mLastY);
						mLastX = event.getX();
						mLastY = event.getY();
					}
					break;
				default:
					break;
			}
			// Every event is consumed so that the container keeps receiving the rest of the
			// gesture.
			return true;
		}

		private static float span(MotionEvent event) {
			// Distance between the first two fingers.
			return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
		}

		private static float angle(MotionEvent event) {
			// Angle, in degrees, of the line from finger 0 to finger 1.
			return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		}
	}
}
