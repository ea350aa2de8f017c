/*
 * Declares the daemon's three calls, with a Stub that serves them and a Proxy that makes them.
 * query returns a Bundle in the reply, onEvent only waits for completion, and request sends a
 * callback binder so the daemon can answer later through IResultCallback. Every call starts with
 * the interface token, the event string and a flagged Bundle. Proxy.writeArgs writes exactly what
 * each onTransact case reads, so changing one side means changing the other. All proxy calls block
 * and rethrow any exception the daemon reported through the reply.
 */
package com.vivo.iot.iotservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the daemon that tracks the foreground game and the connected gamepad. The
 * host queries it, sends it events, and asks it for results delivered through a callback.
 */
public interface UpgradeSdk extends IInterface {
    Bundle query(String event, Bundle data) throws RemoteException;

    void onEvent(String event, Bundle data) throws RemoteException;

    void request(String event, Bundle data, IResultCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements UpgradeSdk {
        private static final String DESCRIPTOR = "com.vivo.iot.iotservice.UpgradeSdk";

        /**
         * Proxy sends and Stub dispatches on these same constants. A peer that numbers them
         * differently would reach the wrong method.
         */
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UpgradeSdk asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A daemon in this process is returned as itself. Otherwise calls go through a new
            // Proxy that wraps the binder.
            return (iin instanceof UpgradeSdk) ? (UpgradeSdk) iin : new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = this.query(event, arg);
                    // The no-exception marker goes before the result, so Proxy.query's
                    // readException sees it first.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onEvent(event, arg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String event = data.readString();
                    Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // The callback binder follows the Bundle, matching Proxy.request. It is null
                    // when the caller sent none.
                    IResultCallback callback = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.request(event, arg, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UpgradeSdk {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle query(String event, Bundle arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeArgs(data, event, arg);
                    // Flags 0 makes this a blocking call that returns once the daemon's onTransact
                    // has written the reply.
                    this.mRemote.transact(TRANSACTION_query, data, reply, 0);
                    // Rethrows any exception the daemon wrote into the reply, before the result is
                    // read. On success it consumes the no-exception marker.
                    reply.readException();
                    // Example: a daemon returning null writes 0 after the marker, so this returns
                    // null rather than an empty Bundle.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(String event, Bundle arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeArgs(data, event, arg);
                    // A reply parcel is used even though there is no return value, so that
                    // readException can surface a failure in the daemon.
                    this.mRemote.transact(TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void request(String event, Bundle arg, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeArgs(data, event, arg);
                    // A null callback is sent as a null binder, which the Stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the token first, then the event, then the flagged Bundle. The Bundle uses
             * flag 0 because it is a parameter, unlike the return-value flag the Stub uses.
             */
            private void writeArgs(Parcel data, String event, Bundle arg) {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(event);
                if (arg != null) {
                    data.writeInt(1);
                    arg.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
