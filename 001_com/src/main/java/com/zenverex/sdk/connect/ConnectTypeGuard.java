/*
 * Refreshes the button skin on every device change, except when the connection type is DOUBT and
 * the device class is still default_, in which case it does nothing.
 */
package com.zenverex.sdk.connect;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;

final class ConnectTypeGuard extends BTDeviceManager.DeviceListener {
  ConnectTypeGuard(String tag) {
    super(tag);
  }

  @Override
  public void onDeviceChanged(BTDeviceManager.DeviceWrap deviceInfo) {
    if (deviceInfo.connectType == BTDeviceManager.ConnectType.DOUBT) {
      if (deviceInfo.deviceClass != BTDeviceManager.Clazz3rd.default_) {
        ButtonType.refreshSkin();
      }
    } else {
      ButtonType.refreshSkin();
    }
  }
}
