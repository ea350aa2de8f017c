package com.zenverex.sdk.bluetooth.interfaces;

import android.bluetooth.BluetoothGatt;

/**
 * Connection-state and error events, each carrying an int status or state.
 */
public abstract interface GattEventListener
{
  public abstract void onConnectionStateChange(int status, BluetoothGatt gatt);

  public abstract void onError(int status, String message);
}
