/*
 * Below API 19 this check applies and always reports granted, so no device query is made there.
 */
package com.zenverex.gwlibrary.permission;

import android.content.Context;
import android.os.Build;

/**
 * 4.4以下默认已授权。
 */
public class PreKitKatCheck implements PermissionCheck {

  @Override public boolean isSupported(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  @Override public boolean isGranted(Context context) {
    return true;
  }
}
