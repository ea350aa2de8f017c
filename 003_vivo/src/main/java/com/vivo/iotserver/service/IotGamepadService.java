/*
 * Bound service that hands out one GamepadSwitchStub, created with the service, as its binder.
 * When clients unbind, it calls setGamepadEnabled(true, null, null) so gamepad handling is left
 * enabled, and any exception from that call is discarded.
 */
package com.vivo.iotserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.iotserver.gamepad.GamepadSwitchStub;
import com.vivo.iotserver.util.IotLog;

public class IotGamepadService extends Service {
    private static String TAG = "IotGamepadService";

    private GamepadSwitchStub gamepad = new GamepadSwitchStub();

    @Override
    public IBinder onBind(Intent intent) {
        IotLog.info(TAG, "[onBind]");
        return gamepad;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        enableGamePlugin();
        return super.onUnbind(intent);
    }

    private void enableGamePlugin() {
        IotLog.info(TAG, "[onUnbind] ensure enableGamePlugin");
        try {
            gamepad.setGamepadEnabled(true, null, null);
        } catch (Exception e) {
        }
    }
}
