/*
 * Covers API 23 and later on ROMs other than the four excluded by the RomUtils checks, where
 * Settings.canDrawOverlays answers directly. The TargetApi on isGranted relies on isSupported's
 * version test being checked first.
 */
package com.zenverex.gwlibrary.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zenverex.gwlibrary.utils.RomUtils;

/**
 * 通过6.0通用方法判断权限是否授予。
 */
public class OverlayPermissionCheck implements PermissionCheck {

  @Override public boolean isSupported(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && !RomUtils.isMiui()
        && !RomUtils.isFlyme()
        && !RomUtils.isHuawei()
        && !RomUtils.isQiku();
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override public boolean isGranted(Context context) {
    return Settings.canDrawOverlays(context);
  }
}
