/*
 * Receives a raw byte array each time data arrives from a source.
 */
package com.zenverex.sdk.bluetooth.interfaces;

public abstract interface ByteDataListener
{
  public abstract void onDataReceived(byte[] paramArrayOfByte);
}
