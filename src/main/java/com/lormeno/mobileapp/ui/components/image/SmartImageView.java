package com.lormeno.mobileapp.ui.components.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that fetches its picture from a URL and tells a listener when it has arrived.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public void setImageUrl(String url, SmartImageTask.OnCompleteListener completeListener) {
		new SmartImageTask(this, url, completeListener).start();
	}
}
