/*
 * Provides the Binder side of a single call that asks the host to show the mobile-data dialog. A
 * subclass implements showMobileDialog, and onTransact decodes each request into a call to it.
 */
package com.vivo.iot.iotservice.dialog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base the host serves to let another app ask for the mobile-data consent dialog.
 */
public abstract class BaseMobileDialogCallback extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.vivo.iot.iotservice.dialog.IMobileDialogCallback";

    static final int TRANSACTION_showMobileDialog = IBinder.FIRST_CALL_TRANSACTION;

    public BaseMobileDialogCallback() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public abstract void showMobileDialog(long handle);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_showMobileDialog:
                data.enforceInterface(DESCRIPTOR);
                // The handle is a single long passed through unchanged; what it identifies is up
                // to the subclass.
                this.showMobileDialog(data.readLong());
                // The reply carries only the no-exception marker. A caller that sends without
                // FLAG_ONEWAY blocks until showMobileDialog returns.
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
