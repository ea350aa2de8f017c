/*
 * Generic callback that reports either a result of type D or an exception of type E.
 */
package com.zenverex.sdk.bluetooth.ble;

public interface Callback2<D, E extends Exception> {
    public void onSuccess(D data);

    public void onError(E exception);
}
