package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Picture taken from the content (img_full, img_icon, img_thumbnail and other img_ types). The
 * content value is the image URL, shown fitted inside the component and returned by getImageUri.
 */
public class ImageComponent extends Component {

	public ImageComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public ImageComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The image view is made by setupImage when there is something to show.
	 */
	@Override
	protected void initializeComponent() {
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		// Only content values change the picture; the config brings the theme image alone.
		if (data instanceof String) {
			// An empty value clears the picture.
			setImageUri((String) data);
		}
	}

	@Override
	protected void setStretchImage(boolean stretchImage) {
		ComponentUtilities.stretchImage(mImageView, false);
	}
}
