/*
 * Bound service that returns one MobileDialogCallback, created with the service, as the binder for
 * every bind.
 */
package com.vivo.iotserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.iotserver.gamepad.MobileDialogCallback;

public class IotVhomeService extends Service {
    private MobileDialogCallback vhomeBinder = new MobileDialogCallback();

    @Override
    public IBinder onBind(Intent intent) {
        return vhomeBinder;
    }
}
