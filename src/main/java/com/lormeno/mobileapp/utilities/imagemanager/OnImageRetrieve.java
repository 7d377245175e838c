package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Intent;

/**
 * Receives the image that an ImageRetriever brought back. The Intent's data is the image URI; it
 * may be null when the URI was left in ImageManager.sOutputFileUri instead.
 */
public interface OnImageRetrieve {
	void onImageRetrieved(Intent data);
}
