/*
 * Gives the host a Binder handle on one plugin process. asInterface returns the local Stub in the
 * same process and a Proxy elsewhere. Every Proxy method builds a parcel headed by the interface
 * token, sends it through call, and waits for a reply whose exception header call checks first.
 * onTransact answers each plugin code with that header plus any result. Parcelable values travel
 * behind an int flag, 1 when present and 0 for null, and each side reads in exactly the order the
 * other writes.
 */
package com.vivo.iot.host.remote;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import java.util.List;

/**
 * Binder session the host holds on one plugin process: it loads plugins there, forwards custom
 * calls and attaches the host's IPluginCaller. Written like IPluginCaller; every call is two-way.
 */
public interface IPluginSession extends IInterface {
    int getPid() throws RemoteException;

    void gc() throws RemoteException;

    void loadPlugin(SdkPluginInfo info, IVOptCallback callback) throws RemoteException;

    void customInvoke(String action, SdkVendorInfo info, String data, IVOptCallback callback) throws RemoteException;

    void attach(IPluginCaller caller) throws RemoteException;

    void detach(IPluginCaller caller) throws RemoteException;

    Intent resolveStubIntent(ServiceInfo serviceInfo) throws RemoteException;

    boolean isLoad(String rpk) throws RemoteException;

    void rebind(IPluginCaller caller) throws RemoteException;

    /**
     * The names of the loaded plugins are added to the given list.
     */
    void queryLoadRPKS(List<String> rpks) throws RemoteException;

    public static abstract class Stub extends Binder implements IPluginSession {
        private static final String DESCRIPTOR = "com.vivo.iot.host.remote.IPluginSession";

        /**
         * The ten codes run without gaps from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION +
         * 9, and onTransact's range check depends on that.
         */
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_gc = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loadPlugin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_customInvoke = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_resolveStubIntent = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isLoad = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_rebind = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_queryLoadRPKS = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginSession asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPluginSession) ? (IPluginSession) iin : new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range check, because this platform code is not one of the plugin
            // codes and carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // With FIRST_CALL_TRANSACTION at 1, this accepts codes 1 to 10. A new method needs the
            // next code and this bound moved to it; otherwise its calls fall through to
            // super.onTransact.
            if (code < TRANSACTION_getPid || code > TRANSACTION_queryLoadRPKS) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked once for all plugin codes, so each case reads its arguments right after the
            // token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getPid: {
                    // Methods with a result write the header and value and return here; void
                    // methods break to the shared header below.
                    int pid = this.getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }
                case TRANSACTION_gc:
                    this.gc();
                    break;
                case TRANSACTION_loadPlugin: {
                    // The flag comes first, then a SdkPluginInfo only if the flag is nonzero, then
                    // the callback binder, which is the order Proxy.loadPlugin writes.
                    SdkPluginInfo info = data.readInt() != 0 ? SdkPluginInfo.CREATOR.createFromParcel(data) : null;
                    this.loadPlugin(info, IVOptCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_customInvoke: {
                    String action = data.readString();
                    // The vendor info sits between the action and json strings, so its flag must
                    // be read before the second string.
                    SdkVendorInfo info = data.readInt() != 0 ? SdkVendorInfo.CREATOR.createFromParcel(data) : null;
                    String json = data.readString();
                    this.customInvoke(action, info, json, IVOptCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_attach:
                    this.attach(IPluginCaller.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_detach:
                    this.detach(IPluginCaller.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_resolveStubIntent: {
                    // A 0 flag hands null to resolveStubIntent without reading a ServiceInfo.
                    ServiceInfo info = data.readInt() != 0 ? ServiceInfo.CREATOR.createFromParcel(data) : null;
                    Intent intent = this.resolveStubIntent(info);
                    reply.writeNoException();
                    if (intent != null) {
                        reply.writeInt(1);
                        intent.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isLoad: {
                    boolean load = this.isLoad(data.readString());
                    reply.writeNoException();
                    reply.writeInt(load ? 1 : 0);
                    return true;
                }
                case TRANSACTION_rebind:
                    this.rebind(IPluginCaller.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_queryLoadRPKS: {
                    // The implementation gets a copy of the caller's list, and whatever that copy
                    // holds afterwards is written back whole.
                    List<String> rpks = data.createStringArrayList();
                    this.queryLoadRPKS(rpks);
                    reply.writeNoException();
                    reply.writeStringList(rpks);
                    return true;
                }
            }
            // Void calls still get an empty success header, which readException in Proxy.call
            // expects to find.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPluginSession {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Sends the parcel and returns the reply after its exception header; the caller reads
             * the result and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns reply and must recycle it; on failure it is recycled
                // here before the exception is rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    this.mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the session recorded in the header, which is why
                    // RuntimeException is caught beside RemoteException.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is always consumed here, whatever happens, so no caller touches it
                    // after call.
                    data.recycle();
                }
            }

            /**
             * Every request starts with the token that onTransact enforces.
             */
            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void callVoid(int code, Parcel data) throws RemoteException {
                // A void call's reply holds only the header, which call has already checked, so it
                // is recycled unread.
                call(code, data).recycle();
            }

            /**
             * Shared by attach, detach and rebind, which send only the caller's binder; a null
             * caller goes as a null binder and arrives as null.
             */
            private static Parcel withBinder(IInterface binder) {
                Parcel data = obtain();
                data.writeStrongBinder(binder != null ? binder.asBinder() : null);
                return data;
            }

            @Override
            public int getPid() throws RemoteException {
                // call has already consumed the request, so this only reads the int and frees the
                // reply.
                Parcel reply = call(TRANSACTION_getPid, obtain());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void gc() throws RemoteException {
                callVoid(TRANSACTION_gc, obtain());
            }

            @Override
            public void loadPlugin(SdkPluginInfo info, IVOptCallback callback) throws RemoteException {
                Parcel data = obtain();
                // Either flag 1 and the object, or flag 0 alone, which onTransact turns into a
                // null SdkPluginInfo.
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_loadPlugin, data);
            }

            @Override
            public void customInvoke(String action, SdkVendorInfo info, String json, IVOptCallback callback) throws RemoteException {
                Parcel data = obtain();
                // The write order is action, flagged vendor info, json, callback binder, exactly
                // what onTransact reads.
                data.writeString(action);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(json);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_customInvoke, data);
            }

            @Override
            public void attach(IPluginCaller caller) throws RemoteException {
                callVoid(TRANSACTION_attach, withBinder(caller));
            }

            @Override
            public void detach(IPluginCaller caller) throws RemoteException {
                callVoid(TRANSACTION_detach, withBinder(caller));
            }

            @Override
            public Intent resolveStubIntent(ServiceInfo serviceInfo) throws RemoteException {
                Parcel data = obtain();
                if (serviceInfo != null) {
                    data.writeInt(1);
                    serviceInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // The reply holds a flag and, when the flag is nonzero, an Intent.
                Parcel reply = call(TRANSACTION_resolveStubIntent, data);
                try {
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isLoad(String rpk) throws RemoteException {
                Parcel data = obtain();
                data.writeString(rpk);
                Parcel reply = call(TRANSACTION_isLoad, data);
                try {
                    // The session writes 1 or 0, so any nonzero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void rebind(IPluginCaller caller) throws RemoteException {
                callVoid(TRANSACTION_rebind, withBinder(caller));
            }

            @Override
            public void queryLoadRPKS(List<String> rpks) throws RemoteException {
                Parcel data = obtain();
                // The caller's current entries go out first, so the session sees them as its
                // starting list.
                data.writeStringList(rpks);
                Parcel reply = call(TRANSACTION_queryLoadRPKS, data);
                try {
                    // readStringList refills rpks in place, so after the call it holds exactly the
                    // list the session sent back.
                    reply.readStringList(rpks);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
