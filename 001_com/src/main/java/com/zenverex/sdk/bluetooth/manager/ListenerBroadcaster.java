package com.zenverex.sdk.bluetooth.manager;

import java.util.Iterator;

/**
 *  Helper class that allows us to broadcast events to all listeners.
 * 帮助程序类，允许我们向所有侦听器广播事件。
 */
final class ListenerBroadcaster implements Runnable {

  public void run() {

    // Locks the same list that add and remove presumably guard, so listeners cannot change while
    // the event is delivered.
    synchronized (BTDeviceManager.dataListeners) {

      Iterator<BTDeviceManager.DeviceListener> iterator = BTDeviceManager.dataListeners.iterator();

      while (iterator.hasNext()) {

        BTDeviceManager.DeviceListener listener = iterator.next();
        // Each listener is called while the lock is held, so a listener that changes dataListeners
        // from another thread will block.
        listener.onDeviceChanged(BTDeviceManager.currentDevice);
      }
    }
  }
}
