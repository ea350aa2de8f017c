/*
 * Callback for an action that finishes, reporting completion without any result.
 */
package com.zenverex.sdk.bluetooth.interfaces;

public abstract interface ActionCallback
{
  public abstract void onComplete();
}
