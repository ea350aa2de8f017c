/*
 * Turns a binder handed over by the scan service into an IClientRequest. Stub is not a Binder; it
 * offers only asInterface.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder the scan service hands over for requests from this app back to it; no call is made on it
 * yet, so it carries no methods.
 */
public interface IClientRequest extends IInterface {

    public static abstract class Stub {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IClientRequest";

        public static IClientRequest asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A local object carrying this descriptor is returned as itself. Otherwise a lambda
            // implements IInterface's single method, asBinder, by returning the remote binder.
            return (iin instanceof IClientRequest) ? (IClientRequest) iin : () -> binder;
        }
    }
}
