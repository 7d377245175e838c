package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.ui.views.ViewConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.widget.NetworkImageView;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Picker button of an ImagePicker field: a click opens the app's camera (Pickers.showSmartCamera),
 * and the image that comes back shows as a thumbnail over the button. getImageUri returns the
 * chosen image's URI, which the form stores under "selectedImageUri".
 */
public class ImagePickerButtonComponent extends PickerButtonComponent {

	private NetworkImageView mThumbnailView;
	private String mSelectedImageUri;

	public ImagePickerButtonComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public ImagePickerButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImagePickerButtonComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeComponent() {
		if (mTextView == null) {
			View pickerView = LayoutInflater.from(mContext).inflate(R.layout.image_picker_button, this, false);
			mTextView = (TextView) pickerView.findViewById(R.id.textViewImagePicker);
			mThumbnailView = (NetworkImageView) pickerView.findViewById(R.id.imageViewImagePicker);
			addView(pickerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		super.initializeComponent();
	}

	@Override
	protected void updateComponentData(Object data) {
		if (data instanceof String) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.v("+++", "updateComponentData()", data, "---");
			}

			if (mTextView == null) {
				initializeComponent();
			}

			// A stored image: show it and keep it as the selection, as a fresh pick does.
			String imageUri = (String) data;
			if (!TextUtils.isEmpty(imageUri)) {
				setText(" ");
				setImageUri(imageUri);
				setMetaData(ViewConstants.META_SELECTED_IMAGE_URI, imageUri);
			}
		} else {
			super.updateComponentData(data);
		}
	}

	/**
	 * Shows the chosen image as the thumbnail; the theme background stays as it is.
	 */
	@Override
	public void setImageUri(String imageUri) {
		mSelectedImageUri = imageUri;

		if (mTextView == null) {
			initializeComponent();
		}

		if (TextUtils.isEmpty(imageUri)) {
			mThumbnailView.loadImage((Bitmap) null, 0);
		} else {
			mThumbnailView.loadImage(imageUri, 0);
		}
	}

	@Override
	public String getImageUri() {
		return mSelectedImageUri;
	}

	@Override
	public void clear() {
		super.clear();
		setMetaData(ViewConstants.META_SELECTED_IMAGE_URI, null);
		setImageUri(null);
	}
}
