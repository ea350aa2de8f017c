/*
 * Loads three native libraries when the class is initialized, then exposes one native call that
 * fills a caller-supplied destination Bitmap from a source Bitmap.
 */
package com.zenverex.sdk;

import android.graphics.Bitmap;

/**
 * 调用FFMPEG的API把一个Bitmap转换为另一个指定大小的Bitmap
 */
public class FFMPEG_Utils {

    static {
        System.loadLibrary("imagescale");
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
    }

    public static native void getScaleBitmap(Bitmap sourceBitmap, Bitmap destBitmap);

}
