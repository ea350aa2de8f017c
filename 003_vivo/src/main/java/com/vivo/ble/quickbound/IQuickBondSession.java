/*
 * Binder interface for the session callback that a client hands to the handler. setActive sends a
 * flag one-way, and request sends a Bundle and waits for a Bundle answer. Stub decodes incoming
 * transactions for a local implementation, and Proxy encodes the same layout for calls on a remote
 * binder. For that reason the int-marker-then-Bundle format has to match on both sides.
 */
package com.vivo.ble.quickbound;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQuickBondSession extends IInterface {
    Bundle request(Bundle bundle) throws RemoteException;

    void setActive(boolean z) throws RemoteException;

    public static abstract class Stub extends Binder implements IQuickBondSession {
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    if (i != 1598968902) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString("com.vivo.ble.quickbound.IQuickBondSession");
                    return true;
                }
                parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondSession");
                // The reply layout is a no-exception header followed by 1 and the Bundle, or by 0
                // when the result is null.
                Bundle request = request(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                if (request != null) {
                    parcel2.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which is used when
                    // writing an object as a return value.
                    request.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondSession");
            setActive(parcel.readInt() != 0);
            return true;
        }

        static final class Proxy implements IQuickBondSession {
            /**
             * Binder of the remote implementation; every proxied call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.vivo.ble.quickbound.IQuickBondSession
            public final void setActive(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.ble.quickbound.IQuickBondSession");
                    obtain.writeInt(z ? 1 : 0);
                    // Flag 1 makes the call one-way: it returns without waiting and uses no reply
                    // parcel, which matches the stub side, where code 1 writes no reply.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.vivo.ble.quickbound.IQuickBondSession
            public final Bundle request(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.ble.quickbound.IQuickBondSession");
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Blocking call. readException rethrows any exception the remote side reported
                    // before the result int is read.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? Bundle.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
