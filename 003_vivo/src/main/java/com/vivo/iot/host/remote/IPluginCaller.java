/*
 * Lets one process call into another through Binder with results, reports, error lists and queries
 * for activity, receiver, service, provider and application info. The Stub is the receiving side
 * and the Proxy is the calling side. A caller turns an IBinder into an IPluginCaller with
 * Stub.asInterface. Inside the same process it gets the local Stub itself. Otherwise it gets a
 * Proxy that writes each argument into a Parcel and calls transact with a code for that method.
 * The Stub's onTransact switches on the code, reads the arguments back in the same order and calls
 * the matching abstract method. For calls that return a value, it then writes an exception header
 * and the result. All six void methods are sent one-way and the rest block for a reply, so both
 * sides must agree on the descriptor, the codes and the field order of every call.
 */
package com.vivo.iot.host.remote;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.iot.sdk.compact.ActivityBean;

import java.util.ArrayList;
import java.util.List;

public interface IPluginCaller extends IInterface {
    /**
     * Sent one-way by the Proxy, so the call returns once it is queued. Nothing comes back to the
     * caller, including any exception thrown by the remote implementation.
     */
    void onJsonResult(String json, int type) throws RemoteException;

    void onProcessReady(String pid) throws RemoteException;

    /**
     * The Proxy writes errors with writeStringList and the Stub reads them with
     * createStringArrayList. A null list arrives as null, and an empty list arrives as an empty
     * ArrayList.
     */
    void handleUnhandleError(List<String> errors, int errorCode) throws RemoteException;

    void programeReport(int type, String content) throws RemoteException;

    /**
     * Activity lifecycle callback
     */
    void notifyActivityState(int stateCode) throws RemoteException;

    /**
     * This is a two-way call. reserve and the returned Bundle each travel after a 1/0 presence
     * flag. callback crosses as a binder reference owned by the calling process.
     */
    Bundle pluginServerInvoke(String method, String arguments, Bundle reserve, IVOptCallback callback) throws RemoteException;

    void notifyPluginService(List<String> services) throws RemoteException;

    /**
     * All four query methods use the same layout: a package name string, then a 1/0 flag and the
     * Intent if it is present. Each returns null to the caller when the implementation returns
     * null.
     */
    ActivityInfo queryActivityInfo(String packageName, Intent intent) throws RemoteException;

    ActivityInfo queryReceiverInfo(String packageName, Intent intent) throws RemoteException;

    ServiceInfo queryServiceInfo(String packageName, Intent intent) throws RemoteException;

    /**
     * 查询ProviderInfo
     */
    ProviderInfo queryProviderInfo(String pkgName, Intent intent) throws RemoteException;

    /**
     * 查询Application
     */
    ApplicationInfo queryApplication(String type) throws RemoteException;
    /**
     * 查询所有当前packageName插件的中的Receiver信息
     */
    List<ActivityBean> getAllReceivers(String currentPackageName) throws RemoteException;

    /**
     * 检查进程是否存在
     */
    int isProcessRunning(String pkgName, String processName) throws RemoteException;

    /**
     * newProcess travels as an int, 1 for true and 0 for false, between the ActivityInfo and
     * ServiceInfo blocks. Each of the three info objects and the returned Intent may be null.
     */
    Intent requestNewProcess(String activityPkgName, String serviceName, ActivityInfo activityInfo,
                             boolean newProcess, ServiceInfo serviceInfo, ProviderInfo providerInfo, IVOptCallback callback) throws RemoteException;

    /**
     * The three strings are written in parameter order, followed by the optional ServiceInfo. The
     * reply holds an optional Intent.
     */
    Intent getServiceProxy(String packageName, String serviceName, String stubName, ServiceInfo serviceInfo) throws RemoteException;

    /**
     * Server side. A concrete subclass implements the abstract methods and is handed to other
     * processes as a Binder. onTransact turns each incoming parcel into a call on those methods.
     */
    public static abstract class Stub extends Binder implements IPluginCaller {
        /**
         * Written at the head of every request and checked by enforceInterface. Both ends must use
         * exactly this string, or the request is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.vivo.iot.host.remote.IPluginCaller";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, one per method. The Proxy sends
         * a constant and onTransact matches that same constant. Inserting or reordering an entry
         * shifts every later code, so both processes must change together.
         */
        static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProcessReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handleUnhandleError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_programeReport = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyActivityState = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_pluginServerInvoke = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_notifyPluginService = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_queryActivityInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_queryReceiverInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_queryServiceInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_queryProviderInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_queryApplication = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAllReceivers = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isProcessRunning = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_requestNewProcess = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getServiceProxy = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR. That lets
            // queryLocalInterface in asInterface find it when the caller and the Stub share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder in this process it returns the local Stub,
         * so calls go straight to the implementation without any parceling. Otherwise it returns a
         * new Proxy, built afresh on each call.
         */
        public static IPluginCaller asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface returns the attached object only for a Binder that lives in
                // this process. For a remote binder it returns null, which leads to the Proxy
                // branch.
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (IPluginCaller) ((iin != null && iin instanceof IPluginCaller) ?
                        iin : new Stub.Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder. The Proxy instead returns the remote binder it wraps.
            return this;
        }

        /**
         * Runs on a Binder thread for each incoming call. Every case must read fields in exactly
         * the order its Proxy method wrote them, because one misread field shifts every field
         * after it.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor string so the sender can learn which interface this
                // binder implements. This case reads no interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // One-way case. No reply is written, because the Proxy sends FLAG_ONEWAY with a
                // null reply parcel.
                case TRANSACTION_onJsonResult: {
                    // Checks the token the Proxy wrote with writeInterfaceToken. A mismatch throws
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    this.onJsonResult(arg0, arg1);
                    return true;
                }
                case TRANSACTION_onProcessReady: {
                    data.enforceInterface(DESCRIPTOR);
                    String builder = data.readString();
                    this.onProcessReady(builder);
                    return true;
                }
                case TRANSACTION_handleUnhandleError: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList gives null when the sender wrote a null list.
                    ArrayList<String> builder = data.createStringArrayList();
                    int errorCode = data.readInt();
                    this.handleUnhandleError(builder, errorCode);
                    return true;
                }
                case TRANSACTION_programeReport: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String content = data.readString();
                    this.programeReport(type, content);
                    return true;
                }
                case TRANSACTION_notifyActivityState: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    this.notifyActivityState(type);
                    return true;
                }
                // The int read before reserve is a presence flag. 0 means the Proxy had a null
                // Bundle and no Bundle bytes follow.
                case TRANSACTION_pluginServerInvoke: {
                    data.enforceInterface(DESCRIPTOR);
                    String method = data.readString();
                    String arguments = data.readString();
                    Bundle reserve = null;
                    if (data.readInt() != 0) {
                        reserve = Bundle.CREATOR.createFromParcel(data);
                    }
                    // The callback arrives as a strong binder reference and is wrapped back into
                    // an IVOptCallback before the implementation sees it.
                    IVOptCallback callback = IVOptCallback.Stub.asInterface(data.readStrongBinder());
                    Bundle bundle = this.pluginServerInvoke(method, arguments, reserve, callback);
                    // The exception header must come before the result, because
                    // Proxy.readException consumes it before reading the presence flag.
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the Bundle as a return value while it is flattened into the
                        // reply.
                        bundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_notifyPluginService: {
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<String> pluginKeys = data.createStringArrayList();
                    this.notifyPluginService(pluginKeys);
                    return true;
                }
                // Reads the package name, then the optional Intent, and replies with a presence
                // flag and the ActivityInfo when it is not null.
                case TRANSACTION_queryActivityInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    Intent arg1 = null;
                    if (data.readInt() != 0) {
                        arg1 = Intent.CREATOR.createFromParcel(data);
                    }
                    ActivityInfo result = this.queryActivityInfo(arg0, arg1);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout as queryActivityInfo, including the ActivityInfo result type. Only
                // the transaction code routes the call here instead.
                case TRANSACTION_queryReceiverInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    Intent arg1 = null;
                    if (data.readInt() != 0) {
                        arg1 = Intent.CREATOR.createFromParcel(data);
                    }
                    ActivityInfo result = this.queryReceiverInfo(arg0, arg1);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_queryServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    Intent arg1 = null;
                    if (data.readInt() != 0) {
                        arg1 = Intent.CREATOR.createFromParcel(data);
                    }
                    ServiceInfo result = this.queryServiceInfo(arg0, arg1);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout as the other query cases, with a ProviderInfo result.
                case TRANSACTION_queryProviderInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    Intent arg1 = null;
                    if (data.readInt() != 0) {
                        arg1 = Intent.CREATOR.createFromParcel(data);
                    }
                    ProviderInfo result = this.queryProviderInfo(arg0, arg1);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Takes a single string and no Intent, then returns an optional ApplicationInfo
                // with the same 1/0 presence flag.
                case TRANSACTION_queryApplication: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    ApplicationInfo result = this.queryApplication(arg0);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // writeTypedList writes the element count, or -1 for a null list, followed by each
                // ActivityBean. The Proxy reads it back with createTypedArrayList, so no separate
                // presence flag is needed.
                case TRANSACTION_getAllReceivers: {
                    data.enforceInterface(DESCRIPTOR);
                    String currentPackageName = data.readString();
                    List<ActivityBean> receivers = this.getAllReceivers(currentPackageName);
                    reply.writeNoException();
                    reply.writeTypedList(receivers);
                    return true;
                }
                // The int result is written right after the exception header with no presence
                // flag, so this call has no null case.
                case TRANSACTION_isProcessRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    String processName = data.readString();
                    int pid = this.isProcessRunning(pkgName, processName);
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }
                // Reads in the Proxy's order: two strings, an optional ActivityInfo, the boolean
                // as an int, an optional ServiceInfo, an optional ProviderInfo, then the callback
                // binder. For example, a call with only serviceInfo set and newProcess true
                // carries the ints 0, 1, 1, then the ServiceInfo, then 0.
                case TRANSACTION_requestNewProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    String process = data.readString();
                    ActivityInfo activityInfo = null;
                    if (0 != data.readInt()) {
                        activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                    }
                    // Any nonzero int counts as true. This local holds the newProcess argument,
                    // not a return value.
                    boolean result = 0 != data.readInt();
                    ServiceInfo serviceInfo = null;
                    if (0 != data.readInt()) {
                        serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                    }
                    ProviderInfo providerInfo = null;
                    if (0 != data.readInt()) {
                        providerInfo = ProviderInfo.CREATOR.createFromParcel(data);
                    }
                    IVOptCallback callback = IVOptCallback.Stub.asInterface(data.readStrongBinder());
                    Intent intent = this.requestNewProcess(
                            pkg, process, activityInfo, result, serviceInfo, providerInfo, callback);
                    reply.writeNoException();
                    if (intent != null) {
                        reply.writeInt(1);
                        intent.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads the three strings in the order pkg, process, stub and passes them as
                // packageName, serviceName and stubName.
                case TRANSACTION_getServiceProxy: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    String process = data.readString();
                    String stub = data.readString();
                    ServiceInfo serviceInfo = null;
                    if (0 != data.readInt()) {
                        serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                    }
                    Intent intent = this.getServiceProxy(pkg, process, stub, serviceInfo);
                    reply.writeNoException();
                    if (intent != null) {
                        reply.writeInt(1);
                        intent.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes are passed on to Binder.onTransact, which handles the
                    // system-defined transactions and returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side. It holds only the remote binder and turns each interface call into a data
         * parcel plus a transact with the matching code.
         */
        private static class Proxy implements IPluginCaller {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * This method is not part of IPluginCaller. It returns the same descriptor the Stub
             * checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Each one-way method obtains only a data parcel and passes null as the reply with
             * FLAG_ONEWAY. It returns without waiting for the remote implementation to run.
             */
            public void onJsonResult(String deviceId, int primaryId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(primaryId);
                    this.mRemote.transact(TRANSACTION_onJsonResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // recycle runs in finally, so the parcel goes back to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }

            public void onProcessReady(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    this.mRemote.transact(TRANSACTION_onProcessReady, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void handleUnhandleError(List<String> errors, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(errors);
                    data.writeInt(errorCode);
                    this.mRemote.transact(TRANSACTION_handleUnhandleError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void programeReport(int type, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(content);
                    this.mRemote.transact(TRANSACTION_programeReport, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void notifyActivityState(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.mRemote.transact(TRANSACTION_notifyActivityState, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Two-way call. transact blocks until the remote Stub has run pluginServerInvoke and
             * filled reply.
             */
            public Bundle pluginServerInvoke(String method, String arguments, Bundle reserve, IVOptCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(arguments);
                    if (reserve != null) {
                        data.writeInt(1);
                        // Uses flag 0 rather than the Stub's 1, because reserve is an argument and
                        // not a return value.
                        reserve.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_pluginServerInvoke, data, reply, 0);
                    // Rethrows any exception the Stub reported in place of a result. Only after
                    // that header does the result's presence flag follow.
                    reply.readException();
                    Bundle bundle = null;
                    if (reply.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    }
                    return bundle;
                } finally {
                    // Both parcels are recycled whatever the outcome. The Bundle has already been
                    // read out of reply, so it does not depend on reply after this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void notifyPluginService(List<String> pluginKeys)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(pluginKeys);
                    this.mRemote.transact(TRANSACTION_notifyPluginService, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the package name and an optional Intent, then returns the ActivityInfo from
             * the reply, or null when the reply's flag is 0.
             */
            public ActivityInfo queryActivityInfo(String packageName, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_queryActivityInfo, data, reply, 0);
                    reply.readException();
                    ActivityInfo result = null;
                    if (reply.readInt() != 0) {
                        result = ActivityInfo.CREATOR.createFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The wire layout matches queryActivityInfo exactly. Only
             * TRANSACTION_queryReceiverInfo keeps the two calls apart, so swapping the code would
             * silently call the other method.
             */
            public ActivityInfo queryReceiverInfo(String packageName, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_queryReceiverInfo, data, reply, 0);
                    reply.readException();
                    ActivityInfo result = null;
                    if (reply.readInt() != 0) {
                        result = ActivityInfo.CREATOR.createFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as the other queries, with a ServiceInfo rebuilt from the reply
             * when its flag is nonzero.
             */
            public ServiceInfo queryServiceInfo(String pkgName, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_queryServiceInfo, data, reply, 0);
                    reply.readException();
                    ServiceInfo result = null;
                    if (reply.readInt() != 0) {
                        result = ServiceInfo.CREATOR.createFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ProviderInfo queryProviderInfo(String pkgName, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_queryProviderInfo, data, reply, 0);
                    reply.readException();
                    ProviderInfo result = null;
                    if (reply.readInt() != 0) {
                        result = ProviderInfo.CREATOR.createFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the type string. The reply carries an optional ApplicationInfo.
             */
            public ApplicationInfo queryApplication(String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    this.mRemote.transact(TRANSACTION_queryApplication, data, reply, 0);
                    reply.readException();
                    ApplicationInfo result = null;
                    if (reply.readInt() != 0) {
                        result = ApplicationInfo.CREATOR.createFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<ActivityBean> getAllReceivers(String currentPackageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(currentPackageName);
                    this.mRemote.transact(TRANSACTION_getAllReceivers, data, reply, 0);
                    reply.readException();
                    // Returns null when the Stub wrote a null list. Otherwise it returns a new
                    // list built element by element with ActivityBean.CREATOR.
                    return reply.createTypedArrayList(ActivityBean.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int isProcessRunning(String pkgName, String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(processName);
                    this.mRemote.transact(TRANSACTION_isProcessRunning, data, reply, 0);
                    reply.readException();
                    // Returned as read. The Stub writes the implementation's int directly, with no
                    // presence flag.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent requestNewProcess(String pkg, String serviceName,
                                            ActivityInfo activityInfo, boolean result, ServiceInfo serviceInfo,
                                            ProviderInfo providerInfo, IVOptCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(serviceName);
                    if (activityInfo != null) {
                        data.writeInt(1);
                        activityInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Encodes the boolean as 1 or 0 in the slot where the Stub reads it, between
                    // the ActivityInfo and ServiceInfo blocks.
                    data.writeInt(result ? 1 : 0);
                    if (serviceInfo != null) {
                        data.writeInt(1);
                        serviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (providerInfo != null) {
                        data.writeInt(1);
                        providerInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder reference rather than skipped, so
                    // the Stub's read position stays the same either way.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_requestNewProcess, data, reply, 0);
                    reply.readException();
                    Intent intent = null;
                    if (reply.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(reply);
                    }
                    return intent;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent getServiceProxy(String pkg, String serviceName, String stubName, ServiceInfo serviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(serviceName);
                    data.writeString(stubName);
                    if (serviceInfo != null) {
                        data.writeInt(1);
                        serviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_getServiceProxy, data, reply, 0);
                    reply.readException();
                    Intent intent = null;
                    if (reply.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(reply);
                    }
                    return intent;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
