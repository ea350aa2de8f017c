package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the app store's install service interface (the store isn't on this machine): the
 * calls the upgrade SDK makes. A binder from another process is not understood, so asInterface
 * gives null for it.
 */
public interface IApkInstallInterface extends IInterface {
    void registerInstallCallback(IApkInstallStatusCallback callback) throws RemoteException;

    void installApkWithSilent(ApkInfo apkInfo, boolean silent, int source) throws RemoteException;

    String transformError(int errorCode) throws RemoteException;

    boolean isVerifyFailed(int errorCode) throws RemoteException;

    boolean isInstallFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        private static final String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallInterface asInterface(IBinder binder) {
            // An AIDL-generated asInterface would wrap a remote binder in a Proxy; this stub casts
            // queryLocalInterface's null straight through instead.
            return binder == null ? null : (IApkInstallInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
