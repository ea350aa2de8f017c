/*
 * Applies only on one ROM matched by RomUtils below API 19, where the grant is read from bit 27 of
 * the application's flags and is true only when that bit is set.
 */
package com.zenverex.gwlibrary.permission;

import android.content.Context;
import android.os.Build;

import com.zenverex.gwlibrary.utils.RomUtils;

/**
 * 通过flag判断权限是否授予。
 */
public class FlagPermissionCheck implements PermissionCheck {

  @Override public boolean isSupported(Context context) {
    return RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  @Override public boolean isGranted(Context context) {
    return (context.getApplicationInfo().flags & (1 << 27)) == (1 << 27);
  }
}
