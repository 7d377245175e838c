/*
 * Works out three drawables for the classes menu, a selected and an unselected button background
 * plus a segment background, and applies them to every button in the bar. The constructor reads
 * image URLs, colors and the corner radius from the button and segment themes. doInBackground
 * downloads each image and layers it with its color, or falls back to a plain colored shape.
 * onPostExecute then sets the results on each child of the bar on the main thread.
 */
package com.lormeno.mobileapp.modules.lists.classesmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;

import com.lormeno.mobileapp.ui.views.ViewConstants;
import com.lormeno.mobileapp.ui.widgets.SmartAppClassButton;
import com.lormeno.mobileapp.ui.widgets.SmartAppStateDrawable;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.DrawableUtils;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

import org.json.JSONObject;

/**
 * Builds the classes menu button and segment drawables in the background and applies them to the buttons.
 */
public class DownloadClassesMenuImagesTask extends AsyncTask<Void, Void, Void> {

    /**
     * A URL equal to this constant is treated like a missing URL and gets a plain colored shape.
     */
    private static final String SOME_URL = "http://qa.example/some_url";
    private static final String TAG = "DownloadClassMenuImagesTask";
    /**
     * These are written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * it.
     */
    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;
    public Drawable segmentDrawable;
    private Context context;
    private String selectedImageUrl;
    private String unselectedImageUrl;
    private String segmentImageUrl;
    private int selectedColor;
    private int unselectedColor;
    private int segmentBgColor;
    private float cornerRadius;
    private LinearLayout classMenu;

    public DownloadClassesMenuImagesTask(Context context, LinearLayout classMenu, JSONObject buttonTheme, JSONObject segmentTheme) {
        // Missing keys give empty strings, which send doInBackground to the colored-shape
        // fallback.
        selectedImageUrl = buttonTheme.optString("imageBgSelected", "");
        unselectedImageUrl = buttonTheme.optString("imageBgButton", "");
        segmentImageUrl = segmentTheme.optString(ViewConstants.ThemeProperty.imageBgSegment.name(), "");
        selectedColor = ColorUtils.getColor(ViewConstants.ThemeProperty.colorBgSelected, buttonTheme);
        unselectedColor = ColorUtils.getColor(ViewConstants.ThemeProperty.colorBg, buttonTheme);
        segmentBgColor = ColorUtils.getColor(ViewConstants.ThemeProperty.colorBg, segmentTheme);
        // Read with its fraction, default 0, as the float the shape drawables take.
        cornerRadius = (float) buttonTheme.optDouble(ViewConstants.ThemeProperty.cornerRadius.name(), 0);
        this.context = context;
        this.classMenu = classMenu;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Downloads only for a non-empty URL that differs from SOME_URL. For example, an empty
        // imageBgSelected gives a shape filled with selectedColor and rounded by cornerRadius.
        if (selectedImageUrl != null && selectedImageUrl.length() > 0 && !selectedImageUrl.contentEquals(SOME_URL)) {
            Log.v(TAG, "Downloading class button image from " + selectedImageUrl);
            selectedDrawable = buildClassMenuButtonImages(selectedImageUrl, selectedColor);
        } else {
            selectedDrawable = DrawableUtils.getColoredShapeDrawable(selectedColor, cornerRadius);
        }
        if (unselectedImageUrl != null && unselectedImageUrl.length() > 0 && !unselectedImageUrl.contentEquals(SOME_URL)) {
            Log.v(TAG, "Downloading class button image from " + unselectedImageUrl);
            unselectedDrawable = buildClassMenuButtonImages(unselectedImageUrl, unselectedColor);
        } else {
            unselectedDrawable = DrawableUtils.getColoredShapeDrawable(unselectedColor, cornerRadius);
        }
        if (segmentImageUrl != null && segmentImageUrl.length() > 0 && !segmentImageUrl.contentEquals(SOME_URL)) {
            Log.v(TAG, "Downloading class button image from " + segmentImageUrl);
            segmentDrawable = buildClassMenuButtonImages(segmentImageUrl, segmentBgColor);
        } else {
            // The segment fallback uses corner radius 0, unlike the button fallbacks.
            segmentDrawable = DrawableUtils.getColoredShapeDrawable(segmentBgColor, 0.0F);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Every child of classMenu is cast to SmartAppClassButton, so the bar must hold only class
        // buttons.
        int length = classMenu.getChildCount();
        for (int i=0; i<length; i++) {
            // Each button gets its own new state drawable, built over the shared selected and
            // unselected drawables.
            SmartAppStateDrawable drawable = new SmartAppStateDrawable(selectedDrawable, unselectedDrawable, selectedDrawable);
            SmartAppClassButton button = (SmartAppClassButton) classMenu.getChildAt(i);
            button.setImageDrawable(drawable);
            button.invalidate();
            button.setSegmentDrawable(segmentDrawable);
        }
    }

    /**
     * Downloads the image at the url and layers it with the given color.
     *
     * @param color Color to layer with the image
     */
    private Drawable buildClassMenuButtonImages(String url, int color) {
        // Runs on the background thread because it is called from doInBackground; the bitmap is
        // wrapped using the context's resources and layered over the color with the button corner
        // radius, which the segment image also gets.
        Bitmap bitmap = ImageManager.downloadBitmap(context, url);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        return DrawableUtils.getLayeredDrawable(context, bitmapDrawable, color, cornerRadius);
    }
}
