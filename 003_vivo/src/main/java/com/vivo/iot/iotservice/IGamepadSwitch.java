/*
 * Declares the host call that enables or disables the gamepad plugin, plus the Stub that unpacks
 * it from a Binder transaction and hands it to the host's subclass. The result goes back through
 * the IResultCallback rather than the reply parcel, which carries only the no-exception marker.
 */
package com.vivo.iot.iotservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.iot.iotservice.entity.GamepadInfo;

/**
 * Binder interface the host serves to turn the gamepad plugin off for one gamepad, or back on for
 * all of them.
 */
public interface IGamepadSwitch extends IInterface {
    void setGamepadEnabled(boolean enable, GamepadInfo gamepad, IResultCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IGamepadSwitch {
        private static final String DESCRIPTOR = "com.vivo.iot.iotservice.IGamepadSwitch";

        static final int TRANSACTION_setGamepadEnabled = IBinder.FIRST_CALL_TRANSACTION;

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
                case TRANSACTION_setGamepadEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, so any nonzero value means enable.
                    boolean enable = data.readInt() != 0;
                    // A zero presence flag delivers a null gamepad, which setGamepadEnabled must
                    // accept. The callback binder comes next and may also be null.
                    GamepadInfo gamepad = data.readInt() != 0 ? GamepadInfo.CREATOR.createFromParcel(data) : null;
                    IResultCallback callback = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.setGamepadEnabled(enable, gamepad, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
