package com.zenverex.sdk.bluetooth.interfaces;

import android.bluetooth.BluetoothGatt;

/**
 * Connection-state and error events, each carrying an int status or state.
 */
public abstract interface GattEventListener
{
  public abstract void onConnectionStateChange(int paramInt, BluetoothGatt paramBluetoothGatt);

  public abstract void onError(int paramInt, String paramString);
}
