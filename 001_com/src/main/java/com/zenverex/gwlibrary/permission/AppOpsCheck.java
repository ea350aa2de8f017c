/*
 * Decides the grant on API 19 and later by calling AppOpsManager's checkOp through reflection,
 * first for the alert-window op and, only if that is disabled, for the toast-window op. getOpMode
 * folds the two answers into a three-way code, and isGranted accepts only the allowed value.
 */
package com.zenverex.gwlibrary.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.zenverex.gwlibrary.utils.ReflectUtils;

/**
 * 通过AppOpsManager判断权限是否授予。
 */
public class AppOpsCheck implements PermissionCheck {

  private static final int OP_RESULT_ALLOWED = 0;
  private static final int OP_RESULT_DISABLED = 2;
  private static final int OP_TOAST_WINDOW = 45;
  private static final int OP_ALERT_WINDOW = 24;

  /**
   * -1: disabled, 0: unknown, 1: allowed.
   */
  private static int getOpMode(Context context) {
    try {
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      if (appOpsManager == null) return -1;
      // 优先检查是否允许ALERT_WINDOW。
      final Object firstCheck = ReflectUtils.invoke(appOpsManager, "checkOp", OP_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
      if (firstCheck instanceof Integer) {
        final int result = (int) firstCheck;
        if (result == OP_RESULT_ALLOWED) return 1;
        if (result == OP_RESULT_DISABLED) {
          // 再检查是否允许TOAST_WINDOW。
          final Object secondCheck = ReflectUtils.invoke(appOpsManager, "checkOp", OP_TOAST_WINDOW, Binder.getCallingUid(), context.getPackageName());
          if (secondCheck instanceof Integer) {
            final int result2 = (int) secondCheck;
            if (result2 == OP_RESULT_ALLOWED) return 1;
            if (result2 == OP_RESULT_DISABLED) return -1;
          }
        }
      }
    } catch (Exception ignore) {
      // ignore
    }
    // Unknown (0) counts as not granted in isGranted, since only 1 is accepted.
    return 0;
  }

  @Override public boolean isSupported(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  @Override public boolean isGranted(Context context) {
    return getOpMode(context) == 1;
  }
}
