/*
 * Carries four host calls from a quick-app process across Binder. The caller gets an IHostStub
 * from asInterface, which returns the host's own Stub in the same process or a Proxy otherwise.
 * The Proxy writes each argument into a parcel in a fixed order, and onTransact reads them back in
 * that same order before calling the host's implementation. Only getSdkPluginInfoByRPK blocks for
 * a reply, laid out as an exception header, a presence flag and, when the flag is 1, the
 * SdkPluginInfo.
 */
package com.vivo.iot.bridge.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;

/**
 * Binder the host's QuickAppServer hands to quick-app processes. Written like IPluginCaller;
 * quickAppInvoke, processAttach and notifyQuickAppState are oneway.
 */
public interface IHostStub extends IInterface {
    void quickAppInvoke(String json, String fromPkg, IVOptCallback callback) throws RemoteException;

    void processAttach(int processId, int quickAppPid, int clientPid, String clientPackageName, IBinder binder) throws RemoteException;

    SdkPluginInfo getSdkPluginInfoByRPK(String rpk) throws RemoteException;

    void notifyQuickAppState(String rpk, int pid, String state) throws RemoteException;

    public static abstract class Stub extends Binder implements IHostStub {
        private static final String DESCRIPTOR = "com.vivo.iot.bridge.remote.IHostStub";

        /**
         * The codes run from FIRST_CALL_TRANSACTION without gaps, and each side picks the method
         * by code alone, so reordering or inserting one makes the peer run a different method.
         */
        static final int TRANSACTION_quickAppInvoke = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_processAttach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSdkPluginInfoByRPK = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyQuickAppState = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHostStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the Stub only in the process that created it; anywhere
            // else, calls go through a Proxy that parcels them.
            return (iin instanceof IHostStub) ? (IHostStub) iin : new Stub.Proxy(binder);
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
                case TRANSACTION_quickAppInvoke: {
                    // Throws if the parcel's token is not DESCRIPTOR, so quickAppInvoke is never
                    // reached with a foreign parcel.
                    data.enforceInterface(DESCRIPTOR);
                    String json = data.readString();
                    String fromPkg = data.readString();
                    // A null binder becomes a null callback; any other binder is wrapped as an
                    // IVOptCallback that the host can call back through.
                    this.quickAppInvoke(json, fromPkg, IVOptCallback.Stub.asInterface(data.readStrongBinder()));
                    // Oneway calls have no reply to write, so the case just returns.
                    return true;
                }
                case TRANSACTION_processAttach: {
                    data.enforceInterface(DESCRIPTOR);
                    int processId = data.readInt();
                    int quickAppPid = data.readInt();
                    // The three ints must be read in the order processAttach wrote them; a swap
                    // would mix up the pids without any error.
                    int clientPid = data.readInt();
                    String clientPackageName = data.readString();
                    this.processAttach(processId, quickAppPid, clientPid, clientPackageName, data.readStrongBinder());
                    return true;
                }
                case TRANSACTION_getSdkPluginInfoByRPK: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkPluginInfo info = this.getSdkPluginInfoByRPK(data.readString());
                    // The header goes first, then either 1 and the object or a lone 0, which is
                    // the layout Proxy.getSdkPluginInfoByRPK reads back.
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_notifyQuickAppState: {
                    data.enforceInterface(DESCRIPTOR);
                    String rpk = data.readString();
                    int pid = data.readInt();
                    // state is read last, matching the order notifyQuickAppState writes.
                    this.notifyQuickAppState(rpk, pid, data.readString());
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHostStub {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * All oneway calls end here; data is recycled whether transact succeeds or throws, so
             * callers must not use it afterwards.
             */
            private void sendOneway(int code, Parcel data) throws RemoteException {
                try {
                    this.mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void quickAppInvoke(String json, String fromPkg, IVOptCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(json);
                data.writeString(fromPkg);
                // A null callback travels as a null binder, which onTransact turns back into null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                sendOneway(TRANSACTION_quickAppInvoke, data);
            }

            @Override
            public void processAttach(int processId, int quickAppPid, int clientPid, String clientPackageName, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(processId);
                data.writeInt(quickAppPid);
                data.writeInt(clientPid);
                data.writeString(clientPackageName);
                data.writeStrongBinder(binder);
                sendOneway(TRANSACTION_processAttach, data);
            }

            @Override
            public SdkPluginInfo getSdkPluginInfoByRPK(String rpk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(rpk);
                    // Flags 0 makes this call blocking: the thread waits until the host has
                    // written reply.
                    this.mRemote.transact(TRANSACTION_getSdkPluginInfoByRPK, data, reply, 0);
                    // Rethrows any exception the host recorded in the header before a result is
                    // read.
                    reply.readException();
                    return reply.readInt() != 0 ? SdkPluginInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels are recycled on every path, including a throw from transact or
                    // readException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyQuickAppState(String rpk, int pid, String state) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(rpk);
                data.writeInt(pid);
                data.writeString(state);
                sendOneway(TRANSACTION_notifyQuickAppState, data);
            }
        }
    }
}
