package com.zenverex.sdk.bluetooth.manager;

/**
 *  Runnable that hands the given listener to BTDeviceManager.
 * 将侦听器交给 BTDeviceManager 处理的 Runnable。
 */
final class CallbackRunner implements Runnable {

  final ValueListener listener;

  CallbackRunner(ValueListener listener) {

    this.listener = listener;
  }

  /**
   * Runs the removal of the battery listener, so it can be posted to another thread or handler.
   */
  public void run() {

    BTDeviceManager.removeBatteryListener(listener);
  }
}
