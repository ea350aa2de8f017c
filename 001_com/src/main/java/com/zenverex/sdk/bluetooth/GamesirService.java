/*
 * Android service that starts a controller connection from an intent extra and disconnects the
 * current connect task when destroyed; binding returns a binder whose only method logs.
 */
package com.zenverex.sdk.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenverex.sdk.utils.XiLog;

public class GamesirService extends Service {
    public static final String TAG = "GamesirService";
    private GamesirBinder binder = new GamesirBinder();

    public GamesirService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        XiLog.debug(TAG, "onCreate() executed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        XiLog.debug(TAG, "onDestroy() executed");

        try {
            // Any failure is printed and ignored, including a missing singleton or a missing task
            // when this service never started a connection.
            BluetoothInstance.getInstance().getConnectTask().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        XiLog.debug(TAG, "onStartCommand() executed");

        // A null intent, as on a system restart of the service, skips connecting; a missing
        // "blue_mac" extra passes null as the MAC.
        if (intent != null) {
            String blueMac = intent.getStringExtra("blue_mac");
            XiLog.debug(TAG, "onStartCommand() executed"+blueMac);
            BluetoothConnector.connectToDevice(this, blueMac);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class GamesirBinder extends Binder {
        public void GamesirConnect(Activity activity) {
            XiLog.debug(TAG, "GamesirConnect() executed");
        }
    }
}
