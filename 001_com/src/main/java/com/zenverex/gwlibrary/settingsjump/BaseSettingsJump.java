/*
 * Wraps openSettings so that any exception it throws becomes a false result from tryOpenSettings
 * instead of propagating.
 */
package com.zenverex.gwlibrary.settingsjump;

import android.content.Context;

public abstract class BaseSettingsJump implements SettingsJumper {

  @Override public boolean tryOpenSettings(Context context) {
    try {
      openSettings(context);
      return true;
    } catch (Exception ignore) {
      // ignore
    }
    return false;
  }
}
