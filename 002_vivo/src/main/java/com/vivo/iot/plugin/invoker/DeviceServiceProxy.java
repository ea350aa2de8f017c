/*
 * Implements IDeviceService by putting each call's arguments into a Bundle under fixed keys and
 * forwarding it, with an action name, to the host object's invoke method through BaseService. The
 * constructor rejects any service name other than device_service. No call passes a
 * Handler.Callback, and only isBluetoothEnable reads the returned value.
 */
package com.vivo.iot.plugin.invoker;

import android.os.Bundle;
import android.util.Log;

import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.service.IDeviceService;

/**
 * iot 转发接口
 */
public class DeviceServiceProxy extends BaseService implements IDeviceService {

    private static final String TAG = "DeviceServiceProxy";

    public DeviceServiceProxy(String serviceName, Object realServer) {
        super(realServer);
        // checkRegister runs right after super, so a mismatched name throws
        // IllegalArgumentException and the proxy is never created.
        checkRegister(serviceName, "device_service");
    }

    @Override
    public void enableBluetooth() {
        Bundle bundle = new Bundle();
        invokeOverClassloader("device_service", "enable", bundle, null);
    }

    @Override
    public void disableBluetooth() {
        Bundle bundle = new Bundle();
        invokeOverClassloader("device_service", "disable", bundle, null);
    }

    @Override
    public boolean isBluetoothEnable() {
        Bundle bundle = new Bundle();
        // The host is expected to return a Bundle carrying an enable flag. A null result, which
        // also covers any reflection failure in BaseService, reads as false.
        Object ret = invokeOverClassloader("device_service", "is_enable", bundle, null);
        boolean isEnable = false;
        if (ret == null) {
            Log.w(TAG, "result null");
        } else {
            isEnable = ((Bundle)ret).getBoolean("enable", false);
            Log.d(TAG, "is enable ------- " + isEnable);
        }
        return isEnable;
    }

    @Override
    public void reconnectBluetoothDevice(BluetoothConnectData deviceInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceInfo", deviceInfo);
        invokeOverClassloader("device_service", "reconnect_device", bundle, null);
    }

    @Override
    public void notityEvent(int event, Bundle data) {
        // The caller's Bundle is reused, not copied, so it gains an eventId entry. A null Bundle
        // is replaced by a new empty one first.
        Bundle bundle = data;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("eventId", event);
        invokeOverClassloader("device_service", "notify_event", bundle, null);
    }

    @Override
    public void boundBluetoothDevice(String mac, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putString("name", name);
        invokeOverClassloader("device_service", "bound", bundle, null);
    }

    @Override
    public void unboundBluetoothDevice(String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        invokeOverClassloader("device_service", "unbound", bundle, null);
    }

    @Override
    public void reboundBluetoothDevice(String oldMac, String newMac, String newName) {
        Bundle bundle = new Bundle();
        bundle.putString("oldMac", oldMac);
        bundle.putString("newMac", newMac);
        bundle.putString("newName", newName);
        invokeOverClassloader("device_service", "rebound", bundle, null);
    }
}
