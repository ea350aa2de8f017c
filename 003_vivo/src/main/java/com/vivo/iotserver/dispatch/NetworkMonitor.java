/*
 * Watches connectivity broadcasts on the application context and turns changes of network type
 * into RxBus NormalEvents. register adds the receiver only while the flag is unset. The receiver
 * compares each new type with the one kept in a static field and updates that field after each
 * change.
 */
package com.vivo.iotserver.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.component.rx.event.NormalEvent;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PluginConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Posts event 4099 when Wi-Fi comes on and 4100 on any change of network type.
 */
public class NetworkMonitor {
    /**
     * Read when the class is first used, normally by register, so the first broadcast is compared
     * with the type at that moment; an unchanged type posts nothing.
     */
    private static int lastNetworkType = NetworkUtils.getNetworkType();
    private static AtomicBoolean registered = new AtomicBoolean(false);

    public static void register() {
        if (!registered.get()) {
            registerReceiver();
        }
        registered.set(true);
    }

    private static void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        PluginConfig.application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    int networkType = NetworkUtils.getNetworkType();
                    if (networkType != lastNetworkType) {
                        // For example, a switch from mobile to Wi-Fi posts 4099 and then 4100,
                        // while a switch from Wi-Fi to no network posts only 4100.
                        if (networkType == ConnectivityManager.TYPE_WIFI) {
                            RxBus.getInstance().post(new NormalEvent(4099));
                        }
                        lastNetworkType = networkType;
                        RxBus.getInstance().post(new NormalEvent(4100));
                    }
                }
            }
        }, filter);
    }
}
