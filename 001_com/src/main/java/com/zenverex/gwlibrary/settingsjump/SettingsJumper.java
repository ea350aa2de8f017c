package com.zenverex.gwlibrary.settingsjump;

import android.content.Context;

/**
 * Implementations report availability; openSettings throws on failure, tryOpenSettings reports it
 * as a boolean.
 */
public interface SettingsJumper {

  /**
   * 跳转目前系统是否可用
   */
  boolean isAvailable(Context context);

  /**
   * 尝试跳转系统
   *
   * @return 成功失败的结果
   */
  boolean tryOpenSettings(Context context);

  /**
   * 跳转系统
   *
   * @throws RuntimeException 跳转失败
   */
  void openSettings(Context context);
}
