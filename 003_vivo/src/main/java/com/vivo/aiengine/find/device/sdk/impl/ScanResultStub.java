/*
 * Receives device-discovery events over Binder and fans them out to registered scan-result
 * listeners on the main thread. Bundles arriving through onDevice are posted to EventHandler,
 * which reads the K_TYPE code, unpacks that type's fields and calls the matching notify method.
 * Each notify method checks its input, snapshots the static listener list and calls every
 * ListenerHolder. The listener list and the stored IClientRequest are static, so all stub
 * instances share them, while each stub owns its own handler. ListenerHolder keeps per-listener
 * state so a BLE device is reported as found once per scan timestamp and as updated after that.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.IClientRequest;
import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.aiengine.find.device.sdk.MessageCallback;
import com.vivo.aiengine.find.device.sdk.impl.util.DeviceLog;
import com.vivo.connect.DeviceIdHolder;
import com.vivo.connect.DeviceIdInfo;
import com.vivo.connect.model.ScanInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ble和wifi的结果回调
 */

public class ScanResultStub extends IFoundDevice.Stub {
    /**
     * Static, so registrations made through replaceListener reach every stub FoundDeviceService
     * creates. It is also the lock object both for replaceListener and for storing clientRequest.
     */
    private static final List<ListenerHolder> listeners = new ArrayList<>();
    /**
     * Per-instance handler bound to the main looper; onDevice posts here, so all listener
     * callbacks and all ListenerHolder state are handled on the main thread.
     */
    private Handler handler = new EventHandler();

    /**
     * Client-side request interface supplied through request(). Because it is static, the last
     * binder received by any stub replaces it for all stubs.
     */
    private static IClientRequest clientRequest;

    /**
     * Removes every holder that wraps oldL, then appends a new holder for newL. If newL is null or
     * identical to oldL, the list is left untouched; a null oldL only appends. Example: on [H(a)],
     * replaceListener(a, b) leaves [H(b)].
     */
    public static void replaceListener(FoundDeviceApi.ScanResultListener oldL, FoundDeviceApi.ScanResultListener newL) {
        if (oldL == newL || newL == null) {
            DeviceLog.debug("ScanResultStub", "replaceListener return, new one is " + newL);
            return;
        }
        synchronized (listeners) {
            if (oldL != null) {
                // Deleting through the iterator avoids ConcurrentModificationException during the
                // loop; listeners are compared by identity, not equals.
                Iterator<ListenerHolder> ite = listeners.iterator();
                while (ite.hasNext()) {
                    ListenerHolder holder = ite.next();
                    if (holder.getListener() == oldL) {
                        ite.remove();
                    }
                }
            }
            // Every registration gets a fresh holder, so its BLE and Wi-Fi seen-lists start empty.
            listeners.add(new ListenerHolder(newL));
            DeviceLog.debug("ScanResultStub", "add listener : " + newL);
        }
    }

    /**
     * Drops BLE events with no device or an empty address, because ListenerHolder keys its
     * seen-list by that address. Otherwise it forwards to every holder in registration order.
     */
    private void notifyBle(BluetoothDevice device, ScanResult scanResult, String connectionInfo, long timestamp) {
        if (device == null) {
            DeviceLog.error("ScanResultStub", "notifyBle: device is null");
            return;
        }
        String mac = device.getAddress();
        if (TextUtils.isEmpty(mac)) {
            DeviceLog.error("ScanResultStub", "notifyBle: mac is empty");
            return;
        }
        // Iterating a snapshot means a callback that calls replaceListener changes the live list
        // without disturbing this round of dispatch.
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyBle(device, scanResult, connectionInfo, timestamp);
        }
    }

    /**
     * Wi-Fi counterpart of notifyBle: a null scan result or an empty SSID is dropped, since
     * holders track Wi-Fi results by SSID.
     */
    private void notifyWifi(android.net.wifi.ScanResult scanResult, String connectionInfo, long timestamp) {
        if (scanResult == null) {
            DeviceLog.debug("ScanResultStub", "result is null");
            return;
        }
        String mac = scanResult.SSID;
        if (TextUtils.isEmpty(mac)) {
            DeviceLog.error("ScanResultStub", "notifyWifi: mac is empty");
            return;
        }
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyWifi(scanResult, connectionInfo, timestamp);
        }
    }

    /**
     * Parses the JSON payload into a ScanInfo with Gson and hands that one parsed object to every
     * holder. A null or empty string stops here, and malformed JSON makes fromJson throw before
     * any listener runs.
     */
    private void notifyService(String upgradeSdkInfo, long timeStamp) {
        if (TextUtils.isEmpty(upgradeSdkInfo)) {
            DeviceLog.debug("ScanResultStub", "result is null");
            return;
        }
        ScanInfo upgradeSdk = new Gson().fromJson(upgradeSdkInfo, ScanInfo.class);
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyService(upgradeSdk, timeStamp);
        }
    }

    /**
     * Parses the connection-info JSON into a DeviceIdInfo and passes its device id alongside the
     * object itself, so listeners get the id without unpacking it.
     */
    private void notifyConnectionInitiated(String connectionInfoJson, long timeStamp) {
        if (TextUtils.isEmpty(connectionInfoJson)) {
            DeviceLog.debug("ScanResultStub", "result is null");
            return;
        }
        DeviceIdInfo connectionInfo = new Gson().fromJson(connectionInfoJson, DeviceIdInfo.class);
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyConnectionInitiated(connectionInfo.getDeviceId(), connectionInfo, timeStamp);
        }
    }

    /**
     * Same pattern, with a DeviceIdHolder parsed from the connection-result JSON.
     */
    private void notifyConnectionResult(String connectionResultInfo, long timeStamp) {
        if (TextUtils.isEmpty(connectionResultInfo)) {
            DeviceLog.debug("ScanResultStub", "result is null");
            return;
        }
        DeviceIdHolder connectionResult = new Gson().fromJson(connectionResultInfo, DeviceIdHolder.class);
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyConnectionResult(connectionResult.getDeviceId(), connectionResult, timeStamp);
        }
    }

    /**
     * There is no emptiness check here. deviceId comes straight from the Bundle and is null if the
     * key was absent; dataAmount and the timestamp arrive as -1 when their keys were missing.
     */
    private void notifySwitchSuccess(String deviceId, int dataAmount, long timeStamp) {
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifySwitchSuccess(deviceId, dataAmount, timeStamp);
        }
    }

    private void notifySwitchFailed(String deviceId, int dataAmount, int errCode, long timeStamp) {
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifySwitchFailed(deviceId, dataAmount, errCode, timeStamp);
        }
    }

    private void notifyDisconnected(String deviceId, long timeStamp) {
        List<ListenerHolder> copyOfListeners = new ArrayList<>(listeners);
        DeviceLog.debug("ScanResultStub", "listener size = " + copyOfListeners.size());
        for (ListenerHolder holder : copyOfListeners) {
            holder.notifyDisconnected(deviceId, timeStamp);
        }
    }

    // 转到主线程处理
    @Override
    public void onDevice(Bundle info) {
        if (info == null) {
            return;
        }
        // The message code must match the single case EventHandler handles. The Bundle travels as
        // msg.obj and is unpacked on the main thread rather than the Binder thread.
        Message.obtain(handler, 1, info).sendToTarget();
    }

    @Override
    public void onEvent(String id, Bundle extras) {
        // Delegates to request with no callback, so events and requests share one dispatch.
        request(id, extras, null);
    }

    @Override
    public void request(String id, Bundle extras, MessageCallback callback) {
        // A switch on a null String throws NullPointerException, hence this early return.
        if (id == null) {
            return;
        }
        switch (id) {
            // Matches FindDeviceConstants.ACTION_CLIENT_REQUEST_STUB; any other id falls through
            // with no effect.
            case "server_request_stub":
                if (extras == null) {
                    break;
                }
                synchronized (listeners) {
                    // Key matches FindDeviceConstants.K_CLIENT_STUB; a missing binder keeps the
                    // previously stored clientRequest.
                    IBinder binder = extras.getBinder("k_client_request");
                    if (binder != null) {
                        clientRequest = IClientRequest.Stub.asInterface(binder);
                    }
                }
                break;
        }
    }

    @Override
    public Bundle query(String id, Bundle extras) {
        // No queries are answered: every id returns null.
        return null;
    }

    @Override
    public int getSdkApiVersionCode() {
        return 14;
    }

    /**
     * Per-listener wrapper that tracks which BLE addresses and Wi-Fi SSIDs were already reported
     * in the current scan batch. A batch is identified by the last timestamp seen for each
     * transport.
     */
    private static class ListenerHolder {
        private List<String> bleDeviceIds = new ArrayList<>();
        private List<String> wifiSsids = new ArrayList<>();
        private long bleTimestamp;
        private long wifiTimestamp;
        private FoundDeviceApi.ScanResultListener listener;

        private ListenerHolder(FoundDeviceApi.ScanResultListener listener) {
            this.listener = listener;
        }

        /**
         * A device counts as found the first time its address appears under a timestamp, and as
         * updated on later sightings; a new timestamp clears the list first. Example: (A, 100)
         * gives found, (A, 100) gives update, (B, 100) gives found, (A, 200) clears the list and
         * gives found. Events without a timestamp all read -1, so they share one batch.
         */
        private void notifyBle(BluetoothDevice device, ScanResult scanResult, String connectionInfo, long timestamp) {
            if (bleTimestamp != timestamp) {
                bleTimestamp = timestamp;
                bleDeviceIds.clear();
            }

            String mac = device.getAddress();
            boolean first = !bleDeviceIds.contains(mac);
            DeviceLog.debug("ScanResultStub", "invoke function start : " + device + ", config = " + connectionInfo);
            if (first) {
                bleDeviceIds.add(mac);
                listener.onFoundBleDevice(device, scanResult, connectionInfo);
            } else {
                listener.onBleDeviceUpdate(device, scanResult, connectionInfo);
            }
            DeviceLog.debug("ScanResultStub", "invoke function end :" + device + ", config = " + connectionInfo);
        }

        /**
         * Resets the seen SSIDs on a new timestamp as notifyBle does, but every result goes to
         * onFoundWifiDevice; there is no Wi-Fi update callback, and first is computed only for the
         * log line.
         */
        private void notifyWifi(android.net.wifi.ScanResult scanResult, String connectionInfo, long timestamp) {
            if (wifiTimestamp != timestamp) {
                wifiTimestamp = timestamp;
                wifiSsids.clear();
            }

            String ssid = scanResult.SSID;
            boolean first = !wifiSsids.contains(ssid);
            DeviceLog.debug("ScanResultStub", "invoke function start");
            wifiSsids.add(ssid);
            listener.onFoundWifiDevice(scanResult, connectionInfo);
            DeviceLog.debug("ScanResultStub", "invoke function end :  first = " + first + ", mWifiTimeStamp = " + wifiTimestamp + ", timestamp = " + timestamp + ", configJson = " + connectionInfo);
        }

        /**
         * Service and connection events pass straight through without tracking; their timestamp is
         * only logged.
         */
        private void notifyService(ScanInfo upgradeSdk, long timeStamp) {
            listener.onFoundService(upgradeSdk);
            DeviceLog.debug("ScanResultStub", "invoke function end " + upgradeSdk + ", timeStamp = " + timeStamp);
        }

        private void notifyConnectionInitiated(String deviceId, DeviceIdInfo connectionInfo, long timeStamp) {
            listener.onConnectionInitiated(deviceId, connectionInfo);
            DeviceLog.debug("ScanResultStub", "invoke function onServiceConnectionInitiated end, deviceId=" + deviceId + ", connectionInfo=" + connectionInfo + ", timeStamp = " + timeStamp);
        }

        private void notifyConnectionResult(String deviceId, DeviceIdHolder connectionResult, long timeStamp) {
            listener.onConnectionResult(deviceId, connectionResult);
            DeviceLog.debug("ScanResultStub", "invoke function onServiceConnectionResult end, deviceId=" + deviceId + ", connectionResult=" + connectionResult + ", timeStamp = " + timeStamp);
        }

        private void notifySwitchSuccess(String deviceId, int dataAmount, long timeStamp) {
            listener.onConnectionSwitchSuccess(deviceId, dataAmount);
            DeviceLog.debug("ScanResultStub", "invoke function onServiceConnectionSwitchSuccess end, deviceId=" + deviceId + ", dataAmount=" + dataAmount + ", timeStamp = " + timeStamp);
        }

        private void notifySwitchFailed(String deviceId, int dataAmount, int errCode, long timeStamp) {
            listener.onConnectionSwitchFailed(deviceId, dataAmount, errCode);
            DeviceLog.debug("ScanResultStub", "invoke function onServiceConnectionSwitchFailed end, deviceId=" + deviceId + ", dataAmount=" + dataAmount + ", errorCode=" + errCode + ", timeStamp = " + timeStamp);
        }

        private void notifyDisconnected(String deviceId, long timeStamp) {
            listener.onDisconnected(deviceId);
            DeviceLog.debug("ScanResultStub", "invoke function onServiceDisconnected end, deviceId=" + deviceId + ", timeStamp = " + timeStamp);
        }

        /**
         * Used by replaceListener to find holders by listener identity.
         */
        private FoundDeviceApi.ScanResultListener getListener() {
            return listener;
        }

    }

    /**
     * Inner class on the main looper, so handleMessage can call the enclosing stub's notify
     * methods and every listener callback runs on the main thread.
     */
    private class EventHandler extends Handler {
        private EventHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof Bundle) {
                        Bundle b = (Bundle) msg.obj;
                        // Makes the Parcelables inside the Bundle resolve through this SDK's class
                        // loader when getParcelable reads them.
                        b.setClassLoader(getClass().getClassLoader());
                        // A missing type reads as 0, which matches no branch, so the message is
                        // ignored.
                        int type = b.getInt(FindDeviceConstants.K_TYPE);
                        DeviceLog.debug("ScanResultStub", "handle coming device info, type = " + type);
                        if (type == FindDeviceConstants.TYPE_BLE) {
                            BluetoothDevice device = b.getParcelable(FindDeviceConstants.K_BLE_DEVICE);
                            ScanResult result = b.getParcelable(FindDeviceConstants.K_BLE_SCAN_RESULT);
                            String config = b.getString(FindDeviceConstants.K_BLE_CONFIG_JSON,
                                    null);
                            // -1 stands in when no timestamp was sent; ListenerHolder treats it
                            // like any other batch value.
                            long timestamp = b.getLong(FindDeviceConstants.K_BLE_TIMESTAMP, -1);
                            notifyBle(device, result, config, timestamp);
                        } else if (type == FindDeviceConstants.TYPE_WIFI) {
                            android.net.wifi.ScanResult scanResult = b.getParcelable(FindDeviceConstants.K_WIFI_SCAN_RESULT);
                            String config = b.getString(FindDeviceConstants.K_WIFI_CONFIG_JSON, null);
                            long timestamp = b.getLong(FindDeviceConstants.K_WIFI_TIMESTAMP, -1);
                            notifyWifi(scanResult, config, timestamp);
                        } else if (type == FindDeviceConstants.TYPE_SERVICE) {
                            // Service and connection events reuse the "config_json" key for their
                            // JSON payload, told apart only by type.
                            String upgradeSdk = b.getString(FindDeviceConstants.K_SERVICE_CONFIG_JSON, null);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifyService(upgradeSdk, timeStamp);
                        } else if (type == FindDeviceConstants.TYPE_SERVICE_CONN_INITIATED) {
                            String connectionInfo = b.getString(FindDeviceConstants.K_SERVICE_CONFIG_JSON, null);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifyConnectionInitiated(connectionInfo, timeStamp);

                        } else if (type == FindDeviceConstants.TYPE_SERVICE_CONN_RESULT) {
                            String result = b.getString(FindDeviceConstants.K_SERVICE_CONFIG_JSON, null);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifyConnectionResult(result, timeStamp);

                        } else if (type == FindDeviceConstants.TYPE_SERVICE_CONN_SWITCH_SUCCESS) {
                            String deviceId = b.getString(FindDeviceConstants.K_SERVICE_DEVICE_ID, null);
                            int dataAmount = b.getInt(FindDeviceConstants.K_SERVICE_DATA_AMOUNT, -1);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifySwitchSuccess(deviceId, dataAmount, timeStamp);
                        } else if (type == FindDeviceConstants.TYPE_SERVICE_CONN_SWITCH_FAILED) {
                            String deviceId = b.getString(FindDeviceConstants.K_SERVICE_DEVICE_ID, null);
                            int dataAmount = b.getInt(FindDeviceConstants.K_SERVICE_DATA_AMOUNT, -1);
                            // A missing error code reads as 0, while a missing data amount reads
                            // as -1.
                            int errCode = b.getInt(FindDeviceConstants.K_SERVICE_ERROR_CODE, 0);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifySwitchFailed(deviceId, dataAmount, errCode, timeStamp);
                        } else if (type == FindDeviceConstants.TYPE_SERVICE_CONN_DISCONNECT) {
                            String deviceId = b.getString(FindDeviceConstants.K_SERVICE_DEVICE_ID, null);
                            long timeStamp = b.getLong(FindDeviceConstants.K_SERIVCE_TIMESTAMP, -1);
                            notifyDisconnected(deviceId, timeStamp);
                        }
                    }
                    break;
            }
        }
    }
}
