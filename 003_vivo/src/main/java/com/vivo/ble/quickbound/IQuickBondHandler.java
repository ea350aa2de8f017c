/*
 * Binder interface through which a remote client registers a session callback, posts bundles and
 * queries the version and info. Stub.onTransact decodes each incoming transaction code, checks the
 * interface token, unmarshals the arguments and dispatches to the abstract methods that a subclass
 * implements. Codes 1 to 5 map to setSession, clearSession, postBundle, getVersion and getInfo in
 * that order.
 */
package com.vivo.ble.quickbound;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQuickBondHandler extends IInterface {
    void clearSession();

    Bundle getInfo();

    int getVersion();

    void postBundle(Bundle bundle);

    void setSession(IQuickBondSession iQuickBondSession);

    public static abstract class Stub extends Binder implements IQuickBondHandler {
        /**
         * Registers this object under the descriptor, so a queryLocalInterface call with the same
         * string returns it directly to in-process callers.
         */
        public Stub() {
            attachInterface(this, "com.vivo.ble.quickbound.IQuickBondHandler");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IQuickBondSession iQuickBondSession;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                // This code answers with the descriptor string alone and does no
                                // token check.
                                if (i != 1598968902) {
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel2.writeString("com.vivo.ble.quickbound.IQuickBondHandler");
                                return true;
                            }
                            parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondHandler");
                            // A leading non-zero int marks that a Bundle follows, and the Bundle
                            // is read so that its bytes in the parcel are consumed.
                            if (parcel.readInt() != 0) {
                                Bundle.CREATOR.createFromParcel(parcel);
                            }
                            getInfo();
                            parcel2.writeNoException();
                            parcel2.writeInt(0);
                            return true;
                        }
                        parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondHandler");
                        getVersion();
                        parcel2.writeNoException();
                        parcel2.writeInt(1);
                        return true;
                    }
                    parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondHandler");
                    // The argument is null when the marker int is zero. No reply is written for
                    // this code.
                    postBundle(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                    return true;
                }
                parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondHandler");
                clearSession();
                return true;
            }
            parcel.enforceInterface("com.vivo.ble.quickbound.IQuickBondHandler");
            // For code 1, a null binder sets the session to null. A same-process binder yields its
            // local object, and a remote binder is wrapped in a Proxy that marshals calls back
            // over it.
            IBinder readStrongBinder = parcel.readStrongBinder();
            if (readStrongBinder == null) {
                iQuickBondSession = null;
            } else {
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.vivo.ble.quickbound.IQuickBondSession");
                if (queryLocalInterface != null && (queryLocalInterface instanceof IQuickBondSession)) {
                    iQuickBondSession = (IQuickBondSession) queryLocalInterface;
                } else {
                    IQuickBondSession.Stub.Proxy proxy = new IQuickBondSession.Stub.Proxy(readStrongBinder);
                    iQuickBondSession = proxy;
                }
            }
            setSession(iQuickBondSession);
            return true;
        }
    }
}
