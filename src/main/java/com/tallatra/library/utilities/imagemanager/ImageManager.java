package com.tallatra.library.utilities.imagemanager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallatra.library.utilities.debug.DebugLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Holds one shared Picasso instance for the process, created lazily by init().
 */
public final class ImageManager {

    /**
     * The Picasso image manager.
     */
    private static Picasso sPicasso;

    /**
     * Private constructor.
     */
    private ImageManager() {

    }

    /**
     * Initialize the picasso image manager.
     *
     * @param context the Context to use with the image manager.
     * @return true for success, false for failure.
     */
    public static boolean init(Context context) {
        boolean retVal = true;
        if (context == null) {
            retVal = false;
        } else {
            // Only the first non-null context builds the instance, and later contexts are ignored.
            // A null context returns false and builds nothing.
            if (sPicasso == null) {
                sPicasso = new Picasso.Builder(context).build();
            }
        }
        return retVal;
    }

    /**
     * This is a simple solution that should work for most ImageView tasks.
     *
     * @param imageView      the ImageView to load an image into.
     * @param url            the image url address.
     * @param errorDrawable  a drawable to use in case an error occurs.
     */
    public static void loadImage(ImageView imageView, String url, int errorDrawable) {
        // A null view or empty url does nothing, so the error drawable is not shown either.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // The application context is passed so the shared instance does not keep the view's
            // Activity alive.
            init(imageView.getContext().getApplicationContext());
            sPicasso.load(url)
                    .error(errorDrawable)
                    .into(imageView);
        }
    }

    /**
     * This is a simple solution that should work for most ImageView tasks.
     *
     * @param imageView          the ImageView to load an image into.
     * @param url                the image url address.
     * @param placeholderDrawable a drawable to use while the image is being loaded.
     * @param errorDrawable      a drawable to use in case an error occurs.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderDrawable, int errorDrawable) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            init(imageView.getContext().getApplicationContext());
            sPicasso.load(url)
                    .placeholder(placeholderDrawable)
                    .error(errorDrawable)
                    .into(imageView);
        }
    }

    /**
     * This is a simple solution that should work for most ImageView tasks.
     *
     * @param imageView     the ImageView to load an image into.
     * @param url           the image url address.
     * @param listener      A callback to be invoked in success or error.
     */
    public static void loadImage(ImageView imageView, String url, final ImageLoadListener listener) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "loadImage()", imageView, url, listener, DebugLog.METHOD_END);
        }
        // Like the other overloads, a null view or empty url does nothing.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            init(imageView.getContext().getApplicationContext());
            Callback callback = getCallBack(listener);
            sPicasso.load(url).noFade().into(imageView, callback);
        }
    }

    /**
     * A null listener is allowed; the callback then only logs.
     */
    private static Callback getCallBack(final ImageLoadListener listener) {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.v(DebugLog.METHOD_START, "onSuccess()", DebugLog.METHOD_END);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.v(DebugLog.METHOD_START, "onError()", DebugLog.METHOD_END);
                }
                if (listener != null) {
                    listener.onError();
                }
            }
        };
    }

    public interface ImageLoadListener {
        void onSuccess();
        void onError();
    }
}
