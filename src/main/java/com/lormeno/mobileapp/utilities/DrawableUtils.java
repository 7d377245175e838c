/*
 * Builds drawables for button-like visuals: a solid rounded rectangle in one color, a color layer
 * behind another drawable, and rounded-corner copies of a bitmap drawable in a normal and a
 * darkened pressed state. getPressedDrawable builds on getUnpressedDrawable, so both need the
 * input to be a BitmapDrawable with a real intrinsic size.
 */
package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableUtils {

    public static Drawable getColoredShapeDrawable(int color, float radius) {
        // x/y radius pairs for the four corners
        float[] radii = new float[] { radius, radius,
                                      radius, radius,
                                      radius, radius,
                                      radius, radius };

        // Null inset and inner radii give a filled shape rather than a ring.
        RoundRectShape rr = new RoundRectShape(radii, null,
                                               null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(color);
        return sd;
    }

    /**
     * Given a "foreground" image drawable, return a drawable which
     * paints a plain "background" layer in the specified color with the
     * foregroundDrawable on top of it. The radius is not used.
     */
    public static Drawable getLayeredDrawable(Context context, Drawable foregroundDrawable, int backgroundColor, float radius) {
        // add layered drawable with colored image
        Drawable[] layers = { new ColorDrawable(backgroundColor),
                              foregroundDrawable, };

        // Layers draw in array order, so the color fills behind the foreground.
        LayerDrawable ld = new LayerDrawable(layers);
        return ld;
    }

    public static Drawable getUnpressedDrawable(Context context, Drawable drawable, float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapDrawable newDrawable = null;
        // The opaque black paint only draws the mask shape, and its color does not reach the
        // result once SRC_IN is set.
        paint.setColor(0xFF000000);

        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            // using round corners
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // SRC_IN keeps the bitmap's pixels only where the rounded mask is already drawn,
            // cutting the corners away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // A drawable that is not a BitmapDrawable, or has no intrinsic size, throws here or in
            // createBitmap, and the catch leaves the result null.
            Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
            canvas.drawBitmap(drawableBitmap, rect, rect, paint);

            newDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return newDrawable;
    }

    public static Drawable getPressedDrawable(Context context, Drawable drawable, float radius) {
        BitmapDrawable newDrawable = null;

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getUnpressedDrawable(context, drawable, radius);
        // A null unpressed result means the input could not be rendered, so null is returned as
        // well.
        if (bitmapDrawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmapDrawable.getBitmap(), rect, rect, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Alpha 0x64 is 100 of 255, about 39% black laid over the rounded image to darken it.
            paint.setColor(0x64000000);

            // using round corners
            canvas.drawRoundRect(rectF, radius, radius, paint);
            newDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        return newDrawable;
    }
}
