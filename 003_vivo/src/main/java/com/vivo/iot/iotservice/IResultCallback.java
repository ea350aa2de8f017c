/*
 * Declares a one-way result callback with a Stub that receives results and a Proxy that sends
 * them. Stub.asInterface chooses between them: a callback in this process is called directly, and
 * one in another process is reached through Proxy. PreloadCallback maps the generic onResult onto
 * a preload-specific method for subclasses.
 */
package com.vivo.iot.iotservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback that hands a result Bundle back to the caller of an asynchronous request.
 */
public interface IResultCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    public static abstract class Stub extends Binder implements IResultCallback {
        private static final String DESCRIPTOR = "com.vivo.iot.iotservice.IResultCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the Stub itself when the binder is local, so
            // same-process calls skip parceling entirely.
            return (iin instanceof IResultCallback) ? (IResultCallback) iin : new Stub.Proxy(binder);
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = null;
                    if (data.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    }
                    // No reply is written, because the proxy sends with FLAG_ONEWAY and passes no
                    // reply parcel.
                    this.onResult(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver. An
                    // exception thrown in the receiver's onResult therefore never reaches this
                    // caller.
                    this.mRemote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling happens in finally, so the pooled parcel goes back to the pool
                    // even when transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * A result callback for the daemon's preload request; the result arrives in onPreloaded.
     */
    public static abstract class PreloadCallback extends Stub {
        public abstract void onPreloaded(Bundle bundle);

        @Override
        public void onResult(Bundle result) {
            onPreloaded(result);
        }
    }
}
