/*
 * Declares the calls the daemon makes into the host, plus the Stub that unpacks them from a Binder
 * transaction. onTransact checks the interface token and reads the arguments in the order the
 * caller wrote them. It then calls the matching abstract method on the host's subclass and writes
 * the reply. Daemon registration carries the daemon's own UpgradeSdk binder, so the host can call
 * back into the daemon through that interface. A presence flag comes before every parcelable, so a
 * null game, gamepad, data or result crosses the process boundary as a single 0.
 */
package com.vivo.iot.iotservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;

/**
 * Binder interface the host serves to the daemon: the daemon registers itself, reports game and
 * gamepad events, and queries gamepad state.
 */
public interface IGamepadAppService extends IInterface {
    void registerDaemon(UpgradeSdk daemon) throws RemoteException;

    void unregisterDaemon(UpgradeSdk daemon) throws RemoteException;

    void onEvent(String action, GameApp game, GamepadInfo gamepad, Bundle data) throws RemoteException;

    void onEventWithCallback(String action, GameApp game, GamepadInfo gamepad, Bundle data,
                             IResultCallback callback) throws RemoteException;

    Bundle query(String action, GameApp game, GamepadInfo gamepad, Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IGamepadAppService {
        private static final String DESCRIPTOR = "com.vivo.iot.iotservice.IGamepadAppService";

        /**
         * Transaction codes are part of the wire contract with the caller. Reordering or
         * renumbering them makes existing callers reach the wrong method.
         */
        static final int TRANSACTION_registerDaemon = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterDaemon = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onEventWithCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_registerDaemon:
                    data.enforceInterface(DESCRIPTOR);
                    // UpgradeSdk.Stub.asInterface returns a proxy for a daemon in another process,
                    // or null when a null binder was sent.
                    this.registerDaemon(UpgradeSdk.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterDaemon:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterDaemon(UpgradeSdk.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEvent:
                case TRANSACTION_onEventWithCallback:
                case TRANSACTION_query: {
                    // The three calls share the argument layout: action, game, gamepad and data,
                    // each parcelable behind a presence flag.
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    GameApp game = data.readInt() != 0 ? GameApp.CREATOR.createFromParcel(data) : null;
                    GamepadInfo gamepad = data.readInt() != 0 ? GamepadInfo.CREATOR.createFromParcel(data) : null;
                    Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    if (code == TRANSACTION_onEvent) {
                        this.onEvent(action, game, gamepad, arg);
                        reply.writeNoException();
                    } else if (code == TRANSACTION_onEventWithCallback) {
                        // The callback binder is read after the data bundle, so a caller must
                        // write it last. A null binder reaches onEventWithCallback as null.
                        IResultCallback callback = IResultCallback.Stub.asInterface(data.readStrongBinder());
                        this.onEventWithCallback(action, game, gamepad, arg, callback);
                        reply.writeNoException();
                    } else {
                        Bundle result = this.query(action, game, gamepad, arg);
                        // writeNoException goes before the result, because a proxy's readException
                        // expects to read the marker first.
                        reply.writeNoException();
                        if (result != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                            // Bundle as a return value.
                            result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                    }
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
