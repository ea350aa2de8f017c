/*
 * Declares one call that sends a named method and a Bundle to a vendor id and returns a Bundle,
 * and it may throw RemoteException; SdkHost exposes it through getBundleInvoker.
 */
package com.vivo.iot.sdk.core.iotfaces;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.iot.host.remote.IVOptCallback;

public interface PluginBundleInvoker {
    Bundle invoke(String vendorId, String method, Bundle extra, IVOptCallback optCallback) throws RemoteException;
}
