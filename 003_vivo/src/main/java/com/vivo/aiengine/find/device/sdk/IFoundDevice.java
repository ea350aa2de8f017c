/*
 * Serves the scan service's calls into this app. Stub.onTransact matches each transaction code,
 * checks the interface token and reads arguments in the order the caller wrote them. It then calls
 * the matching abstract method. Only the two-way calls (request, query, getSdkApiVersionCode)
 * write a reply. A subclass of Stub supplies the five methods.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder this app serves to the scan service, which delivers found devices and events through it.
 * Written like IPluginCaller; only the serving half is here, as nothing in this app calls one.
 * onDevice and onEvent are oneway.
 */
public interface IFoundDevice extends IInterface {
    void onDevice(Bundle info) throws RemoteException;

    void onEvent(String id, Bundle extras) throws RemoteException;

    void request(String id, Bundle extras, MessageCallback callback) throws RemoteException;

    Bundle query(String id, Bundle extras) throws RemoteException;

    int getSdkApiVersionCode() throws RemoteException;

    public static abstract class Stub extends Binder implements IFoundDevice {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IFoundDevice";

        /**
         * The codes count up from FIRST_CALL_TRANSACTION in declaration order, and the caller must
         * use the same numbering. For example, query is FIRST_CALL_TRANSACTION + 3.
         */
        static final int TRANSACTION_onDevice = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSdkApiVersionCode = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object directly for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            // A leading int of 0 means null. Any other value means a Bundle follows, matching a
            // writer that sends 1 and then the bundle.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written, not even writeNoException, which fits a oneway call.
                    this.onDevice(readBundle(data));
                    return true;
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    this.onEvent(id, readBundle(data));
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    Bundle extras = readBundle(data);
                    // The callback binder is read last, after the bundle, in the same order the
                    // caller wrote them.
                    this.request(id, extras, MessageCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks success in the reply before any result is written. request itself
                    // returns nothing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    Bundle result = this.query(id, readBundle(data));
                    reply.writeNoException();
                    // A 1 or 0 flag goes before the result, mirroring readBundle on the caller's
                    // side.
                    if (result != null) {
                        reply.writeInt(1);
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // bundle as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Writes writeNoException and then the int, so the caller reads them in that
                // order.
                case TRANSACTION_getSdkApiVersionCode:
                    data.enforceInterface(DESCRIPTOR);
                    int version = this.getSdkApiVersionCode();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
