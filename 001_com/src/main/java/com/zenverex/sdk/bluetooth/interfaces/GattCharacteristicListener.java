/*
 * Receives an Android BluetoothGattCharacteristic together with a boolean flag on each
 * notification.
 */
package com.zenverex.sdk.bluetooth.interfaces;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract interface GattCharacteristicListener
{
  public abstract void onCharacteristicNotify(BluetoothGattCharacteristic paramBluetoothGattCharacteristic, boolean paramBoolean);
}
