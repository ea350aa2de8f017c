/*
 * Binds the owner to the remote install service: on connect it stores the AIDL proxy in the owner
 * and registers the owner's callback; on disconnect it clears the proxy and marks the owner
 * unbound. The owner's fields are shared state read by its other methods.
 */
package com.vivo.upgrade.library.install;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgrade.library.common.log.Logger;

/**
 * Keeps the install service of one AppStoreInstaller and registers its status callback, which the
 * service answers with onRegisterJoin.
 */
final class InstallServiceConnection implements ServiceConnection {
    final AppStoreInstaller owner;

    InstallServiceConnection(AppStoreInstaller owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        owner.installService = IApkInstallInterface.Stub.asInterface(service);
        // A null proxy leaves the callback unregistered.
        if (owner.installService == null) {
            Logger.info("AppStoreImpl", "no install service in", name);
            return;
        }
        try {
            owner.installService.registerInstallCallback(owner.installCallback);
        } catch (RemoteException e) {
            Logger.info("AppStoreImpl", e.getMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.installService = null;
        owner.setBound(false);
    }
}
