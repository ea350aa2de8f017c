/*
 * Overrides DefaultSkin for key codes 10 and 11 only, labelling them C and Z. For those codes it
 * returns a text drawable, a bitmap rendered at the requested size, and the names kb_c and kb_z.
 * Every other code falls through to DefaultSkin, and getKeyIcon returns whatever getDrawable
 * returns. Each call builds a new drawable or bitmap.
 */
package com.zenverex.sdk.keyicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenverex.sdk.widget.BtnSkinDrawable;
import com.zenverex.sdk.widget.KeyBitmapRenderer;

public class CompactKeyIcons extends DefaultSkin {

  @Override
  public Drawable getDrawable(int keyCode, Context context) {
    switch (keyCode) {
      case 10:
        return new BtnSkinDrawable(context, "C", 0xffffffff, 0);
      case 11:
        return new BtnSkinDrawable(context, "Z", 0xffffffff, 0);
    }
    return super.getDrawable(keyCode, context);
  }

  @Override
  public Drawable getKeyIcon(int keyCode, Context context) {
    return getDrawable(keyCode, context);
  }

  @Override
  public Bitmap createBitmap(Context context, int keyCode, int size) {
    switch (keyCode) {
      case 10:
        return new KeyBitmapRenderer(context, 0, 0xff2ecc64, "C", size).render();
      case 11:
        return new KeyBitmapRenderer(context, 0, 0xff2ecc64, "Z", size).render();
    }
    return super.createBitmap(context, keyCode, size);
  }

  @Override
  public String getKeyName(int keyCode) {
    switch (keyCode) {
      case 10:
        return "kb_c";
      case 11:
        return "kb_z";
    }
    return super.getKeyName(keyCode);
  }
}
