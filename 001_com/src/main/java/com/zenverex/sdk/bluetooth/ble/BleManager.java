/*
 * Wraps the platform Bluetooth adapter to run BLE scans and asks BluetoothLeService to connect or
 * disconnect by address. There are two kinds of scan, and they share one scanning flag: a listen
 * scan run by startListenScan and stopListenScan, and a timed search run by setScanning. Each kind
 * uses a platform ScanCallback above API 19 and a LeScanCallback otherwise. Connection requests
 * are Intents that carry the address in the "blue_address" extra, so the GATT work itself happens
 * in the service. The last connected address is cached in a static field backed by the
 * "lastConnectionDevice" shared preferences.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.zenverex.bluetooth.R;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.HandlerManager;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;

import java.util.List;

@SuppressLint("NewApi")
public class BleManager {
    /**
     * Singleton set only by getInstance; the listen-scan methods read and clear the listener
     * through this field rather than through this.
     */
    private static BleManager instance;
    /**
     * Handler named "BLEUtils" from HandlerManager; it runs the delayed restart and stop tasks
     * posted by the two scan starters.
     */
    private Handler handler;
    /**
     * Static in-memory copy of the saved address; getLastAddress reads preferences only while this
     * is empty.
     */
    private static String lastAddress = "";
    /**
     * 当前的context
     */
    Context context;
    /**
     * 蓝牙适配器
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Filled by initService in the constructor and again lazily by getService if still null.
     */
    private BluetoothLeService service = null;
    /**
     * API 19 及以下的扫描callback
     */
    public BluetoothAdapter.LeScanCallback legacyScanCallback = new GamesirScanCallback(this);
    /**
     * Callback used only by the listen scan; legacyScanCallback above belongs to the setScanning
     * search, so each pair of start and stop calls must pass the same object.
     */
    public BluetoothAdapter.LeScanCallback legacyListenCallback = new DeviceFoundCallback(this);
    /**
     * API 19 以上的扫描callback
     */
    public ScanCallback scanCallback;
    /**
     * Both platform callbacks stay null on API 19 and below, where only the legacy pair is used.
     */
    public ScanCallback listenCallback;
    /**
     * 是否处于扫描状态
     */
    boolean scanning;
    /**
     * 扫描回调引导器
     */
    BleScanListener listener;

    /**
     * Building directly does not register this object as the singleton, yet the listen-scan
     * methods still go through instance.
     */
    public BleManager(BluetoothAdapter bluetoothAdapter, Context context) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.context = context;
        handler = HandlerManager.getInstance().getHandler("BLEUtils");
        // The check is above 19 rather than at 21, so every device that passes it uses
        // BluetoothLeScanner.
        if (Build.VERSION.SDK_INT > 19) {
            scanCallback = new ScanResultCallback(this);
            listenCallback = new ModernScanCallback(this);
        }
        initService(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing unless a scan is flagged as running; the flag is shared with setScanning, so
     * this can also clear a flag set by the search.
     */
    public void stopListenScan() {
        if (scanning) {
            scanning = false;
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    // getBluetoothLeScanner returns null while Bluetooth is off, which lands in
                    // this catch.
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(listenCallback);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

            } else {
                bluetoothAdapter.stopLeScan(legacyListenCallback);
            }
            // Notifies and drops the listener given to startListenScan, so a second stop call
            // reports nothing.
            BleScanListener listener = instance.listener;
            if (listener != null) {
                listener.onStop();
                instance.listener = null;
            }
        }
    }

    /**
     * Only starts the service with the address extra; the result of the connection comes back
     * through the service, not from here.
     */
    public void connectAddress(String address) {
        Intent connectIntent = new Intent(context, BluetoothLeService.class);
        connectIntent.putExtra("blue_address", address);
        context.startService(connectIntent);
    }

    /**
     * Differs from connectAddress only by the extra "disconnect" with value "disconnect".
     */
    public void disconnectAddress(String address) {
        Intent connectIntent = new Intent(context, BluetoothLeService.class);
        connectIntent.putExtra("blue_address", address);
        connectIntent.putExtra("disconnect", "disconnect");
        context.startService(connectIntent);
    }

    /**
     * Double-checked creation; the first caller's context is used, reduced to its application
     * context.
     */
    public static BleManager getInstance(Context paramContext) {
        if (instance == null) synchronized (BleManager.class) {
            if (instance == null) instance = new BleManager(paramContext);
        }
        return instance;
    }

    private BleManager(Context context) {
        this(BluetoothAdapter.getDefaultAdapter(), context.getApplicationContext());
    }

    private void initService(Context context) {
        if (service == null) {
            service = BluetoothLeService.getInstance(context);
        }
    }

    /**
     * Returns true only when it starts a scan: false for a missing adapter or for a scan already
     * flagged as running.
     */
    public boolean startListenScan(BleScanListener listener) {
        if(bluetoothAdapter == null) {
            return false;
        }
        if (!scanning) {
            Logger.log("","");
            // Schedules a ScanRestartTask 10000 ms (10 s) later, before the scan itself is
            // started.
            handler.postDelayed(new ScanRestartTask(this),10000);
            instance.listener = listener;
            if (this.listener != null) {
                this.listener.onStart();
            }
            // The flag is set before startScan; if the scanner is null the catch only prints, and
            // true is still returned.
            scanning = true;
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    bluetoothAdapter.getBluetoothLeScanner().startScan(listenCallback);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                bluetoothAdapter.startLeScan(legacyListenCallback);
            }
            return true;
        } else {
            return false;
        }
    }

    public void disconnectDevice(BluetoothDevice device) {
        Intent connectIntent = new Intent(context, BluetoothLeService.class);
        connectIntent.putExtra("blue_address", device.getAddress());
        connectIntent.putExtra("disconnect", "disconnect");
        context.startService(connectIntent);
    }

    public void connectDevice(BluetoothDevice device) {
        Intent connectIntent = new Intent(context, BluetoothLeService.class);
        connectIntent.putExtra("blue_address", device.getAddress());
        context.startService(connectIntent);
    }

    /**
     * Matches by suffix of the address, and getConnectedDevices is queried twice; null from the
     * system service gives false.
     */
    public boolean isDeviceConnected(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (getConnectedDevices() == null) {
            return false;
        }
        for (BluetoothDevice scanDevice : getConnectedDevices()) {
            if (scanDevice.getAddress().endsWith(device.getAddress()))
                return true;
        }
        return false;
    }

    /**
     * true starts a search only if none is flagged; false always clears the flag and stops the
     * search callback.
     */
    public void setScanning(boolean scanning) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (scanning){
            if (!this.scanning) {
                Logger.log("liushen","");
                CustomToast
                        .makeTextRes(context, R.string.blue_searching, 3 * 1000).show();
                // A StopScanTask fires 5000 ms later, while the toast lasts 3000 ms.
                handler.postDelayed(new StopScanTask(this), 5000);
                this.scanning = true;
                if (Build.VERSION.SDK_INT > 19) {
                    try {
                        bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
                    } catch (NullPointerException exception) {
                        CustomToast
                                .makeTextRes(context, R.string.enable_bluetooth_please, 3 * 1000).show();
                        return;
                    }
                } else {
                    bluetoothAdapter.startLeScan(legacyScanCallback);
                }
            }
        } else {
            this.scanning = false;
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                } catch (NullPointerException exception) {
                    CustomToast
                            .makeTextRes(context, R.string.enable_bluetooth_please, 3 * 1000).show();
                    return;
                }
            } else {
                bluetoothAdapter.stopLeScan(legacyScanCallback);
            }
        }
    }

    /**
     * Lists the devices connected over the GATT profile, or null when the Bluetooth system service
     * is unavailable.
     */
    public List<BluetoothDevice> getConnectedDevices(){
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(manager == null) {
            return null;
        }
        return manager.getConnectedDevices(BluetoothProfile.GATT);
    }

    public BluetoothLeService getService() {
        if (service == null) {
            initService(context);
        }
        return service;
    }

    public static String getLastAddress(Context paramContext) {
        // Reads only while the cache is empty; above API 23 the file is opened MODE_PRIVATE,
        // otherwise MODE_WORLD_READABLE, each with MODE_MULTI_PROCESS.
        if (lastAddress.length() <= 0)
            lastAddress = paramContext
                    .getSharedPreferences(
                            "lastConnectionDevice",
                            (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? Context.MODE_PRIVATE
                                    : Context.MODE_WORLD_READABLE) | Context.MODE_MULTI_PROCESS).getString(
                    "lastConnectionAddress", "");
        return lastAddress;
    }

    /**
     * Updates the cache first, then writes with commit, which blocks until the preference is
     * stored.
     */
    public static void saveLastAddress(Context paramContext, String paramString) {
        lastAddress = paramString;
        paramContext
                .getSharedPreferences(
                        "lastConnectionDevice",
                        (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? Context.MODE_PRIVATE
                                : Context.MODE_WORLD_READABLE) | Context.MODE_MULTI_PROCESS).edit()
                .putString("lastConnectionAddress", paramString).commit();
    }

    /**
     * Hands the device query to BluetoothDeviceHelper, with the result going to a
     * DeviceListHandler bound to this manager.
     */
    public void checkBluetoothState() {
        BluetoothDeviceHelper helper = new BluetoothDeviceHelper(context);
        helper.requestConnectedDevices(new DeviceListHandler(this));

    }
    /**
     * Replaces the first two characters with "86", e.g. "0013800000000" becomes "8613800000000";
     * input shorter than two characters throws.
     */
    public String toChinaNumber(String phone) {
        return "86" + phone.substring(2, phone.length());
    }
}
