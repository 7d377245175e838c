package com.lormeno.mobileapp.ui.components.image;

import android.widget.ImageView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

/**
 * One load of an image URL into an ImageView through ImageManager. The listener is told on the UI
 * thread once the picture is in the view; a failed load is only logged.
 */
public class SmartImageTask {

	public interface OnCompleteListener {
		void onComplete();
	}

	private final ImageView mImageView;
	private final String mUrl;
	private final OnCompleteListener mListener;

	public SmartImageTask(ImageView imageView, String url, OnCompleteListener listener) {
		mImageView = imageView;
		mUrl = url;
		mListener = listener;
	}

	public void start() {
		ImageManager.loadImage(mImageView, mUrl, new ImageManager.ImageLoadListener() {
			@Override
			public void onSuccess() {
				if (mListener != null) {
					mListener.onComplete();
				}
			}

			@Override
			public void onError() {
				DebugLog.w("Image not loaded: " + mUrl);
			}
		});
	}
}
