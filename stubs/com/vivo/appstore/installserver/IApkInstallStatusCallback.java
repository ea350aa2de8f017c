package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the app store's install status callback (the store isn't on this machine): the
 * events the store sends to the upgrade SDK.
 */
public interface IApkInstallStatusCallback extends IInterface {
    void onRegisterJoin();

    void onInstallStatusChanged(String tag, int installState, int pushOrNotify);

    void onInstallError(String tag, int errorCode, int pushOrNotify);

    /**
     * Unlike an AIDL-generated Stub, this one attaches no descriptor and has no onTransact, so
     * calls from another process are not dispatched.
     */
    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
