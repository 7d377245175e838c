package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Button drawn by its theme image (ButtonImage, ButtonIcon) with no background colour. The image
 * dims while it is touched. ButtonImage stretches its image over the button; ButtonIcon keeps the
 * image's proportions.
 */
public class ImageButtonComponent extends ButtonComponent {

	public ImageButtonComponent(Context context, String dataType, String mboid, int width, int height) {
		super(context, dataType, mboid, width, height);
	}

	public ImageButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButtonComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();

		// Replaces the pressed background colour of ButtonComponent.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageView != null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mImageView.setAlpha(ComponentConstants.TOUCH_ALPHA_LEVEL);
							break;
						default:
							mImageView.setAlpha(ComponentConstants.ALPHA_LEVEL);
							break;
					}
				}
				// Not consumed, so the click still happens.
				return false;
			}
		});
	}

	@Override
	protected void setStretchImage(boolean stretchImage) {
		ComponentUtilities.stretchImage(mImageView, !ComponentConstants.ComponentType.ButtonIcon.name().equals(mDataType));
	}
}
