/*
 * PermissionCheck that claims to work on every device and reports the permission as always
 * granted.
 */
package com.zenverex.gwlibrary.permission;

import android.content.Context;

/**
 * 支持的操作一律已授予。
 */
public class AlwaysGrantedCheck implements PermissionCheck {

  @Override public boolean isSupported(Context context) {
    return true;
  }

  @Override public boolean isGranted(Context context) {
    return true;
  }
}
