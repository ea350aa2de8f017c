/*
 * Opens the system's details page for this app, building the intent one way from API 9 on and
 * another way below it. Before starting the intent, it checks that some activity resolves it. It
 * claims availability only when RomUtils.getRomType returns 5.
 */
package com.zenverex.gwlibrary.settingsjump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.RomUtils;

import java.util.List;

/**
 * 应用详情页跳转。
 */
public class AppDetailsJump extends BaseSettingsJump {

  @Override public boolean isAvailable(Context context) {
    return RomUtils.getRomType() == 5;
  }

  @Override public void openSettings(Context context) {
    Intent intent = new Intent();
    final int apiLevel = android.os.Build.VERSION.SDK_INT;
    if (apiLevel >= 9) { // above 2.3
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.fromParts("package", context.getPackageName(), null);
      intent.setData(uri);
    } else { // below 2.3
      // API 8 passes the package under the extra key "pkg", and lower levels use the longer
      // settings key.
      final String appPackageName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
      intent.setAction(Intent.ACTION_VIEW);
      intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(appPackageName, context.getPackageName());
    }

    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
    if (resolveInfos.size() <= 0) {
      Logger.log("openAppDetailActivity", "intent is not available!");
      // The exception makes BaseSettingsJump.tryOpenSettings return false instead of starting an
      // intent nothing can handle.
      throw new RuntimeException("这里触发下外面的catch");
    }

    context.startActivity(intent);
  }

}
