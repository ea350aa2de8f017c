/*
 * An interface only: each implementation supplies both checks for the Context it is given.
 */
package com.zenverex.gwlibrary.permission;

import android.content.Context;

/**
 * 悬浮窗权限的一种判断方式：是否适用于当前系统，以及权限是否已授予。
 */
public interface PermissionCheck {

  boolean isSupported(Context context);

  boolean isGranted(Context context);
}
