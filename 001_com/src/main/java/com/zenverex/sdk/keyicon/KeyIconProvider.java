/*
 * Contract for turning an integer key code into a string resource id, an icon drawable, a plain
 * drawable, a bitmap of a given size, and a name string.
 */
package com.zenverex.sdk.keyicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface KeyIconProvider {

  int getKeyResId(int keyCode);

  Drawable getKeyIcon(int keyCode, Context context);

  Drawable getDrawable(int keyCode, Context context);

  Bitmap createBitmap(Context context, int keyCode, int size);

  String getKeyName(int keyCode);

}
