/*
 * Draws its drawable as a bitmap 30 dp square at the view's top-left. It does not call ImageView's
 * own onDraw, so scale type, image matrix and padding are not applied. The bitmap comes from
 * toBitmap, is passed with an empty 30 dp target to FFMPEG_Utils.getScaleBitmap, and is cached
 * until the drawable object changes. Touch and key events are logged and passed on unchanged.
 */
package com.zenverex.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.FFMPEG_Utils;

public class HDImageView extends ImageView {

    private static final String TAG = "HDImageView";
    private Paint paint;

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn into a new 30
     * dp square bitmap, ARGB_8888 unless the drawable reports itself opaque, then RGB_565; at
     * density 2.0 that is 60 by 60 px.
     */
    Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Log.e(TAG,"setBounds width "+getMeasuredWidth()+"height "+getMeasuredHeight());
        int width = (int) (30*getContext().getResources().getDisplayMetrics().density);
        int height = (int) (30*getContext().getResources().getDisplayMetrics().density);

        //建立对应 bitmap
        bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds to the bitmap size.
        drawable.setBounds(0, 0, width, height);
        //将 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    public HDImageView(Context context) {
        this(context, null);
    }

    public HDImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HDImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.info(TAG,"onTouchEvent action:"+event.getAction());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info(TAG,"dispatchKeyEvent action:"+event.getAction());
        return super.dispatchKeyEvent(event);
    }

    private Bitmap cachedBitmap;
    /**
     * Compared by reference, so only setting a different Drawable object rebuilds the cache.
     */
    private Drawable cachedDrawable;
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;

        // The scaled bitmap is built at 30 dp square, regardless of the view's size, and is
        // rebuilt when the drawable changes.
        if (cachedBitmap == null || cachedDrawable != getDrawable()) {
            cachedDrawable = getDrawable();
            Bitmap dw = toBitmap(getDrawable());
            int fwidth = (int) (30*getContext().getResources().getDisplayMetrics().density);
            int fheight = (int) (30*getContext().getResources().getDisplayMetrics().density);
            // The target takes the source bitmap's config.
            cachedBitmap = Bitmap.createBitmap(fwidth, fheight, dw.getConfig());
            FFMPEG_Utils.getScaleBitmap(dw, cachedBitmap);
        }
        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
    }
}
