/*
 * Last-resort jumper that is always available. Its openSettings only shows a short toast asking
 * the user to open the settings themselves.
 */
package com.zenverex.gwlibrary.settingsjump;

import android.content.Context;
import android.widget.Toast;

public class ToastFallbackJump extends BaseSettingsJump {

  @Override public boolean isAvailable(Context context) {
    return true;
  }

  @Override public void openSettings(Context context) {
    Toast.makeText(context, "无法跳转悬浮窗设置，请自行前往设置。", Toast.LENGTH_SHORT).show();
  }

}
