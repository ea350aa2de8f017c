/*
 * Reports whether the context currently holds one named permission, true only for a
 * PERMISSION_GRANTED result.
 */
package com.zenverex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.G;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

  public static boolean hasPermission(@G Context context, @G String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

}
