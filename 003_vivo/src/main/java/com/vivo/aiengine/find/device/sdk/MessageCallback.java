/*
 * Moves one Bundle across Binder to whoever implements onComplete. Stub receives: it registers
 * under DESCRIPTOR, and onTransact unpacks each parcel into onComplete. Proxy sends: it writes a
 * presence flag and the Bundle, then posts the parcel. asInterface returns whichever side fits the
 * binder it is given.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the scan service answers a request with a Bundle. Written like
 * IPluginCaller; onComplete is oneway.
 */
public interface MessageCallback extends IInterface {
    void onComplete(Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements MessageCallback {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.MessageCallback";
        /**
         * Proxy sends this code and onTransact dispatches on it, so both processes must use the
         * same value.
         */
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // After this, queryLocalInterface on this binder returns the Stub itself, which lets
            // asInterface skip the Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof MessageCallback) ? (MessageCallback) iin : new Stub.Proxy(binder);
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
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    // 0 means the sender passed null, and any other value means a Bundle follows.
                    // Nothing goes into reply, because the call arrives oneway.
                    this.onComplete(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MessageCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onComplete(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and no reply parcel, transact does not wait for onComplete
                    // to run and does not report whether it threw.
                    this.mRemote.transact(TRANSACTION_onComplete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
