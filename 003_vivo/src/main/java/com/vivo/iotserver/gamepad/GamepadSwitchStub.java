/*
 * Binder endpoint that turns gamepads on or off: enabling turns on all gamepads through
 * GamepadCenter, disabling turns off only the given one, and a non-null callback is then told
 * "success" without any check of the outcome.
 */
package com.vivo.iotserver.gamepad;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.iot.iotservice.IGamepadSwitch;
import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.entity.GamepadInfo;

public class GamepadSwitchStub extends IGamepadSwitch.Stub {
    @Override
    public void setGamepadEnabled(boolean enable, GamepadInfo gamepad, IResultCallback callback) throws RemoteException {
        // The gamepad argument is not used when enabling.
        if (enable) {
            GamepadCenter.getInstance().enableAllGamepad();
        } else {
            GamepadCenter.getInstance().disableGamepad(gamepad);
        }
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("result", "success");
            callback.onResult(bundle);
        }
    }
}
