/*
 * On one vendor ROM at API 23 and later, looks up this app's row in a vendor content provider of
 * floating-window apps and treats a currentmode of 0 as granted.
 */
package com.zenverex.gwlibrary.permission;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.zenverex.gwlibrary.utils.RomUtils;

import java.io.File;

public class VivoPermissionCheck implements PermissionCheck {
  @Override public boolean isSupported(Context context) {
    return RomUtils.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  @Override public boolean isGranted(Context context) {
    return queryFloatWindowAllowed(context, context.getPackageName());
  }

  /**
   * With a null or empty cursor, mode stays 0 and the method returns true. The cursor is closed
   * whenever it is non-null.
   */
  private boolean queryFloatWindowAllowed(Context context, String pkgName) {
    Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission"
        + File.separator + "float_window_apps");
    ContentResolver resolver = context.getContentResolver();
    String[] projection = new String[]
        { "_id", "pkgname", "pkguid", "setbyuser", "currentmode", "hasshowed" };

    Cursor cursor = resolver.query(uri, projection, "pkgname=?", new String[] { pkgName }, null);
    int mode = 0;
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        // Index 4 is "currentmode" in the projection above, and only the first matching row is
        // read.
        mode = cursor.getInt(4);
      }
      cursor.close();
    }
    return !(mode != 0);
  }
}
