/*
 * Bound service whose binder is the shared GamepadAppStub instance; onCreate also keeps a static
 * reference to the running service.
 */
package com.vivo.iotserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.iotserver.gamepad.GamepadAppStub;

public class IotService extends Service {
    private static IotService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return GamepadAppStub.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
