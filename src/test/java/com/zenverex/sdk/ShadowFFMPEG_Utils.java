/*
 * Replaces FFMPEG_Utils under Robolectric. The class's static block is emptied, so no native
 * library is loaded. Scaling draws the source bitmap stretched over the whole destination.
 */
package com.zenverex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the native scaling libraries (libimagescale, libavutil,
 * libswscale) that FFMPEG_Utils loads and that do not ship with the project: the bitmap is drawn
 * scaled into the destination.
 */
@Implements(FFMPEG_Utils.class)
public class ShadowFFMPEG_Utils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void getScaleBitmap(Bitmap sourceBitmap, Bitmap destBitmap) {
        // A null source rect takes the whole source, and the destination rect covers the whole
        // target. A 100×50 source drawn into a 200×100 bitmap is therefore doubled each way.
        new Canvas(destBitmap).drawBitmap(sourceBitmap, null,
                new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), null);
    }
}
