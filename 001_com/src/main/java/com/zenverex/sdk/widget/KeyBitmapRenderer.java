/*
 * Builds one new ARGB_8888 bitmap on each render call. Either a drawable resource is stretched
 * over the whole square, or a filled circle is drawn with an optional white bold label. All inputs
 * are fixed in the constructor, so a renderer always produces the same picture.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws a key icon as a square bitmap: the given drawable scaled to the size, or, without a
 * drawable, a round badge in the given colour with the label in its middle.
 */
public class KeyBitmapRenderer {

    private static final int DEFAULT_SIZE = 96;

    private final Context context;
    private final int drawableRes;
    private final int color;
    private final String label;
    /**
     * The side length in pixels, always greater than 0.
     */
    private final int size;

    /**
     * @param drawableRes the icon, or 0 for a badge
     * @param size        the side in pixels; 0 or less gives the default size
     */
    public KeyBitmapRenderer(Context context, int drawableRes, int color, String label, int size) {
        this.context = context;
        this.drawableRes = drawableRes;
        this.color = color;
        this.label = label;
        // For example, a size of 0 or -5 becomes 96, and 64 stays 64.
        this.size = size > 0 ? size : DEFAULT_SIZE;
    }

    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A non-zero resource wins, and color and label are then ignored.
        if (drawableRes != 0) {
            Drawable drawable = context.getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The circle's radius is half the side, so it touches all four edges of the square.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (label != null) {
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            // Two or more characters get a smaller font. With size 96, "A" is drawn at 48 and "LB"
            // at 38.4. An empty label uses 48 and draws nothing.
            paint.setTextSize(size / (label.length() > 1 ? 2.5f : 2f));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative and descent positive, so this centres the glyphs vertically. For
            // example, ascent -40 and descent 10 put the baseline 15 below the centre.
            canvas.drawText(label, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        }
        return bitmap;
    }
}
