/*
 * Scales bitmaps either by a factor or to a target width. The width form works out the factor and
 * passes it to the factor form.
 */
package com.zenverex.sdk.util;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for the key icons.
 */
public class BitmapUtils {

    /**
     * Scales both sides by the factor.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        // Example: 200 by 100 at factor 0.5 gives 100 by 50. Rounding can give 0 for tiny results,
        // and max keeps each side at least 1 pixel.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /**
     * Scales to the given width in pixels, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        // Example: a 200 by 100 bitmap with width 300 gives factor 1.5 and a result of 300 by 150.
        return scaleBitmap(bitmap, width * 1.0f / bitmap.getWidth());
    }
}
