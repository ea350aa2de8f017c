/*
 * Draws a button face: a bitmap the size of the drawable's bounds with the label text centred on
 * top. The bitmap is built from the drawableId resource when there is no label, or from the
 * oval_bg resource when there is one. It is built in onBoundsChange for any positive size, or in
 * the first draw, and kept in cachedBitmap. With empty bounds, loadSourceBitmap builds it at the
 * resource's intrinsic size instead. Both builders hand the resource bitmap and an empty target to
 * FFMPEG_Utils.getScaleBitmap, and setAlpha and setColorFilter apply to both paints and redraw.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.FFMPEG_Utils;
import com.zenverex.sdk.lib.R;

public class BtnSkinDrawable extends Drawable {
    private static final String TAG = "BtnSkinDrawable";
    private Paint bgPaint;
    private Paint textPaint;
    /**
     * Resource drawable last loaded. With a label it is oval_bg, loaded once and reused; without
     * one it is reloaded from drawableId each time a bitmap is built.
     */
    private BitmapDrawable iconDrawable;

    private int drawableId;
    /**
     * Set only in the constructor, so every call takes the same branch of the label checks for the
     * life of the object.
     */
    private String label;
    private Context context;

    /**
     * Only the text paint's style and colour are set here; its size is set in each draw from the
     * bounds.
     */
    public BtnSkinDrawable(Context context, String label, int drawable, int color) {
        this.context = context;
        this.drawableId = drawable;
        this.label = label;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);//设置标题居中
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_purple_2));
    }

    /**
     * Used when there is no positive size: the target bitmap takes the resource's intrinsic width
     * and height and its bitmap's config.
     */
    private Bitmap loadSourceBitmap(){
        if (iconDrawable == null) {
            iconDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.oval_bg);
        }

        if (label == null) {
            iconDrawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
            Bitmap bitmap = Bitmap.createBitmap(
                    iconDrawable.getIntrinsicWidth(),
                    iconDrawable.getIntrinsicHeight(), iconDrawable.getBitmap().getConfig());
            FFMPEG_Utils.getScaleBitmap(iconDrawable.getBitmap(), bitmap);
            return bitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(
                    iconDrawable.getIntrinsicWidth(),
                    iconDrawable.getIntrinsicHeight(),
                    iconDrawable.getBitmap().getConfig());
            FFMPEG_Utils.getScaleBitmap(iconDrawable.getBitmap(), bitmap);
            return bitmap;
        }
    }

    /**
     * draw never clears this, so it is reused until a bounds change to a positive size replaces
     * it.
     */
    Bitmap cachedBitmap = null;
    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        int width = bound.right - bound.left;
        int height = bound.bottom - bound.top;
        if (cachedBitmap == null) {
            cachedBitmap = (width > 0 && height > 0) ? createBackgroundBitmap(width, height) : loadSourceBitmap();
        }
        // The cached bitmap is drawn with its top-left at the canvas origin.
        canvas.drawBitmap(cachedBitmap, 0, 0, bgPaint);
        //writer text
        if (label != null) {
            float textSize = 1;
            // Text size is half the shorter side, using integer division. For example, 120 by 90
            // bounds give 45, and the "?+?" label shrinks that to (int)(45*0.8) = 36.
            if (width < height)
                textSize = width / 2;
            else
                textSize = height / 2;
            if (label.equals("?+?")) {
                textSize = (int) (textSize * 0.8);
            }
            textPaint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Distance from the vertical centre to the baseline: half the full font height minus
            // the part below the baseline. For example, top -40 and bottom 10 give 25 - 10 = 15,
            // so the text spans centerY-25 to centerY+25.
            float dis = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseLineY = bound.centerY() + dis;
            //居中
            canvas.drawText(label, bound.centerX(), baseLineY, textPaint);
        }
    }

    /**
     * Zero or negative sizes leave the existing cache in place; any positive size rebuilds it at
     * once, before the next draw.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Logger.debug("boundschange","left "+bounds.left+"top "+bounds.top+"right "+bounds.right+"bottom "+bounds.bottom);

        int width = bounds.right - bounds.left;
        int height =bounds.bottom - bounds.top;
        if (width > 0 && height > 0) {
            cachedBitmap = createBackgroundBitmap(width, height);
            Logger.debug("boundschange","boundschange end");
        }
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builds a width by height bitmap in the source bitmap's config; both callers check that width
     * and height are positive before calling.
     */
    private Bitmap createBackgroundBitmap(int width, int height) {
        Logger.info(TAG, "getBackgroundBitmap bounds r: w:" + width + " h:" + height + " text:" + label + " id:" + drawableId);
        Bitmap bitmap;
        if (label == null) {
            iconDrawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
            try{
                bitmap = Bitmap.createBitmap(width, height, iconDrawable.getBitmap().getConfig());
            }catch (IllegalArgumentException e){
                // Creation failure is logged and the intrinsic-size source bitmap is used
                // instead.
                android.util.Log.i(TAG, Log.getStackTraceString(new Throwable()));
                return loadSourceBitmap();
            }
            Logger.info(TAG,"getScaleBitmap start");
            FFMPEG_Utils.getScaleBitmap(iconDrawable.getBitmap(), bitmap);
            Logger.info(TAG,"getScaleBitmap end");
        } else {
            Logger.info(TAG,"getScaleBitmap 1111");
            if (iconDrawable == null) {
                iconDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.oval_bg);
            }
            Logger.info(TAG,"getScaleBitmap 2222");
            bitmap = Bitmap.createBitmap(width, height, iconDrawable.getBitmap().getConfig());
            Logger.info(TAG,"getScaleBitmap start");
            FFMPEG_Utils.getScaleBitmap(iconDrawable.getBitmap(), bitmap);
            Logger.info(TAG,"getScaleBitmap end");
        }
        return bitmap;
    }
}
