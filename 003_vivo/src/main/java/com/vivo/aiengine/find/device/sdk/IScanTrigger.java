/*
 * Carries scan requests from this app to the scan service. Stub decodes incoming calls in
 * onTransact for a local implementation. Stub.Proxy encodes the same calls for a remote binder:
 * interface token first, then arguments, with the callback binder last. Every call is sent oneway
 * and neither side writes a reply. asInterface picks between a local object and a Proxy.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of the scan service that starts and stops scans and takes scan configurations. Written
 * like IPluginCaller; every call is oneway, results come back through the MessageCallback.
 */
public interface IScanTrigger extends IInterface {
    void triggerScan(String pkg, int type, long timeout, MessageCallback callback) throws RemoteException;

    void request(String pkg, String action, Bundle data, MessageCallback callback) throws RemoteException;

    void quitScan(String pkg, MessageCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IScanTrigger {
        private static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IScanTrigger";

        /**
         * Numbered from FIRST_CALL_TRANSACTION in declaration order, so Proxy and onTransact agree
         * on the codes.
         */
        static final int TRANSACTION_triggerScan = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_quitScan = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IScanTrigger asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A binder in the same process that registered this descriptor is used directly. A
            // remote binder is wrapped in a Proxy that sends transactions.
            return (iin instanceof IScanTrigger) ? (IScanTrigger) iin : new Stub.Proxy(binder);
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
                case TRANSACTION_triggerScan: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    int type = data.readInt();
                    long timeout = data.readLong();
                    this.triggerScan(pkg, type, timeout, MessageCallback.Stub.asInterface(data.readStrongBinder()));
                    // Nothing is written to reply, since Proxy sends every call oneway and passes
                    // no reply parcel.
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    String action = data.readString();
                    // Reads a 1 or 0 presence flag before the bundle, matching Proxy.request,
                    // which writes 1 and the bundle, or 0 for null.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.request(pkg, action, bundle, MessageCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_quitScan: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    this.quitScan(pkg, MessageCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScanTrigger {
            /**
             * The remote binder that every proxied call is sent to. asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Shared tail of the three calls: it adds the callback and sends. It takes ownership
             * of data, so a caller must not touch the parcel after passing it in.
             */
            private void send(int code, Parcel data, MessageCallback callback) throws RemoteException {
                try {
                    // A null callback is written as a null binder. This keeps the slot in place,
                    // so the receiving side still reads it at the same position.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // With FLAG_ONEWAY and no reply parcel, transact returns without waiting for
                    // the service to run the call.
                    this.mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void triggerScan(String pkg, int type, long timeout, MessageCallback callback) throws RemoteException {
                // Parcel.obtain takes a parcel from a pool, and send returns it.
                Parcel data = Parcel.obtain();
                // The token must come first so that enforceInterface on the receiving side accepts
                // the call.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                data.writeInt(type);
                data.writeLong(timeout);
                send(TRANSACTION_triggerScan, data, callback);
            }

            @Override
            public void request(String pkg, String action, Bundle bundle, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                data.writeString(action);
                if (bundle != null) {
                    data.writeInt(1);
                    // Flag 0 means the bundle is written without a return-value marker.
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(TRANSACTION_request, data, callback);
            }

            @Override
            public void quitScan(String pkg, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                // Only the package name and the callback travel with quitScan.
                send(TRANSACTION_quitScan, data, callback);
            }
        }
    }
}
