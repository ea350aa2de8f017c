/*
 * Reports the outcome of an operation back across Binder to whoever passed this callback. A
 * receiver extends Stub and implements the three methods; a sender gets a Proxy from asInterface,
 * and its calls return without waiting. All three calls share one parcel layout of token, int and
 * string, so only the transaction code tells them apart.
 */
package com.vivo.iot.host.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback carrying the result of one operation: a code and a message, as success, error or
 * timeout. Written like IPluginCaller; the three calls are oneway.
 */
public interface IVOptCallback extends IInterface {
    void onSccuess(int code, String msg) throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    void onTimeout(int code, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IVOptCallback {
        private static final String DESCRIPTOR = "com.vivo.iot.host.remote.IVOptCallback";

        /**
         * onTransact chooses the method by this code alone, so both sides must agree, or a success
         * would arrive as an error or timeout.
         */
        static final int TRANSACTION_onSccuess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTimeout = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers under DESCRIPTOR so asInterface finds this object locally.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVOptCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IVOptCallback) ? (IVOptCallback) iin : new Stub.Proxy(binder);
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
                case TRANSACTION_onSccuess:
                    // Throws on a foreign token before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so readInt runs before readString,
                    // matching the order in which send writes them.
                    this.onSccuess(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    this.onTimeout(data.readInt(), data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVOptCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onSccuess(int code, String msg) throws RemoteException {
                // The three methods differ only in the code they pass to send.
                send(TRANSACTION_onSccuess, code, msg);
            }

            @Override
            public void onError(int code, String msg) throws RemoteException {
                send(TRANSACTION_onError, code, msg);
            }

            @Override
            public void onTimeout(int code, String msg) throws RemoteException {
                send(TRANSACTION_onTimeout, code, msg);
            }

            /**
             * This is the single writer for all three calls; the int must stay ahead of the string
             * to match onTransact's reads.
             */
            private void send(int transaction, int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // Oneway with a null reply: the sender learns neither whether the receiver ran
                    // nor whether it threw.
                    this.mRemote.transact(transaction, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled even if transact throws.
                    data.recycle();
                }
            }
        }
    }
}
