/*
 * Serves host-side requests that plugins send as an operation, a function name and a Bundle: it
 * reports or switches the Bluetooth adapter, reacts to a firmware event for the current gamepad,
 * and bonds, unbonds or re-bonds Bluetooth devices by MAC or name. invoke switches on funcName and
 * returns a new Bundle; op is only logged. Bonding starts discovery and registers a new
 * BondScanReceiver on the application context. That receiver restarts discovery twice, bonds the
 * first matching device it finds, and unregisters itself on a match or after 20 seconds.
 */
package com.vivo.iotserver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iot.sdk.core.iotfaces.PluginBundleInvoker;
import com.vivo.iotserver.gamepad.DaemonProxy;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.gamepad.GamepadProxy;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.PluginConfig;
import com.vivo.iotserver.util.ReflectUtils;

public class HostServiceManager implements PluginBundleInvoker {

    @Override
    public Bundle invoke(String op, String funcName, Bundle value, IVOptCallback callback) {
        Bundle bundle = new Bundle();
        IotLog.info("HostServiceManager", "handleDeviceService " + op + ", " + funcName);

        if (value != null) {
            // Parcelable values inside the incoming bundle are unmarshalled with this class's
            // loader rather than the bundle's default one.
            value.setClassLoader(getClass().getClassLoader());
        }

        switch (funcName) {
            case "is_enable": {
                DaemonProxy proxy = GamepadAppStub.getInstance().getDaemon();
                // enable starts as false and is replaced by the real adapter state only when a
                // daemon proxy exists. Without a proxy, opt_code -1 is added as well. The proxy is
                // only checked for null here.
                bundle.putBoolean("enable", false);
                if (proxy != null) {
                    bundle.putBoolean("enable", isBluetoothEnabled());
                } else {
                    bundle.putInt("opt_code", -1);
                }
            }
            break;

            case "enable":
                enableBluetooth();
                break;

            case "disable":
                disableBluetooth();
                break;

            case "reconnect_device":
                // Only logs; the caller gets an empty bundle.
                IotLog.info("HostServiceManager", "BLE_ACTION_RECONNECT_DEVICE");
                break;

            case "notify_event": {
                if (value != null) {
                    // A missing eventId reads as -1, so it does nothing. Only event 3 is acted on.
                    int notifyEvent = value.getInt("eventId", -1);
                    IotLog.info("HostServiceManager", "NOTIFY_EVENT " + notifyEvent);
                    if (notifyEvent == 3) {
                        IotLog.info("HostServiceManager", "firmware version too low!!!");

                        String deviceMac = value.getString("keyDeviceMac");
                        String firmwareVersion = value.getString("firmwareVersion");

                        IotLog.info("HostServiceManager", "deviceMac = " + deviceMac
                                + ", firmwareVersion = " + firmwareVersion);
                        // The prompt needs a non-empty version, a current gamepad whose MAC equals
                        // deviceMac (TextUtils.equals treats two nulls as equal), and a proxy for
                        // that gamepad. Failing any of these leaves the switch silently.
                        if (TextUtils.isEmpty(firmwareVersion)) {
                            break;
                        }

                        GamepadInfo currentGame = GamepadCenter.getInstance().getCurrentGamepad();
                        if (currentGame == null
                                || !TextUtils.equals(currentGame.getMac(), deviceMac)) {
                            break;
                        }

                        GamepadProxy gamepadProxy = GamepadCenter.getInstance().getGamepadProxy(currentGame);
                        if (gamepadProxy == null) {
                            break;
                        }
                        // Only this one vendor name gets the extra model, OS and version rules;
                        // every other vendor shows the prompt unconditionally.
                        if ("flydigi".equals(currentGame.getVendorName())) {
                            boolean currOsDeprecated = false;
                            String model = PluginConfig.getModel();
                            firmwareVersion = firmwareVersion.replace(".", "");

                            int versionNum = 0;
                            try {
                                versionNum = Integer.valueOf(firmwareVersion);
                            } catch (Exception e) {
                            }
                            // On these three models at API level 28 or lower, this vendor's prompt
                            // is never shown.
                            if ((TextUtils.equals("PD1824", model)
                                     || TextUtils.equals("PD1914", model)
                                     || TextUtils.equals("PD1829", model))
                                    && Build.VERSION.SDK_INT <= 28) {
                                currOsDeprecated = true;
                            }

                            if (!currOsDeprecated) {
                                // Otherwise the prompt shows when TP mode is active or the version
                                // is below 5800. For example, 5900 with TP mode off shows nothing,
                                // while 5600 shows it.
                                if (gamepadProxy.isTpModeActive() || versionNum < 5800) {
                                    gamepadProxy.showFirmwareLow(currentGame);
                                }
                            }
                        } else {
                            gamepadProxy.showFirmwareLow(currentGame);
                        }
                    }
                }
            }
            break;

            case "bound": {
                if (value != null) {
                    String mac = value.getString("mac");
                    String name = value.getString("name");
                    // At least one of mac or name must be present; startBondDiscovery checks them
                    // further.
                    if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(name)) {
                        break;
                    }
                    startBondDiscovery(mac, name);
                }
            }
            break;

            case "unbound": {
                if (value != null) {
                    String mac = value.getString("mac");
                    if (TextUtils.isEmpty(mac)) {
                        break;
                    }
                    unbindDevice(mac);
                }
            }
            break;

            case "rebound": {
                if (value != null) {
                    String oldMac = value.getString("oldMac");
                    String newMac = value.getString("newMac");
                    String newName = value.getString("newName");
                    // oldMac plus a new MAC or name are required. unbindDevice runs first and may
                    // skip silently on its own checks, yet discovery for the new device still
                    // starts.
                    if (TextUtils.isEmpty(oldMac)
                            || (TextUtils.isEmpty(newMac) && TextUtils.isEmpty(newName))) {
                        break;
                    }
                    unbindDevice(oldMac);
                    startBondDiscovery(newMac, newName);
                }
            }
            break;

            default:
                // Unknown function names get opt_code -4 as the bundle's only content.
                bundle.putInt("opt_code", -4);
                break;
        }
        return bundle;
    }

    /**
     * scan for the bluetooth device with the given mac or name and bond it when found.
     */
    private void startBondDiscovery(String mac, String name) {
        // Proceeds when mac is a valid address or a name is given. An invalid mac with a name
        // still scans, but in practice only the name can match.
        if (!BluetoothAdapter.checkBluetoothAddress(mac) && TextUtils.isEmpty(name)) {
            return;
        }

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }

        boolean enable = btAdapter.isEnabled();
        // A disabled adapter ends the request silently; nothing here turns Bluetooth on.
        if (!enable) {
            return;
        }
        IotLog.info("HostServiceManager", "start discovery");
        // Each call starts discovery and then registers a fresh receiver with its own timers, so
        // repeated calls run overlapping receivers.
        btAdapter.startDiscovery();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        PluginConfig.application.registerReceiver(new BondScanReceiver(mac, name), intentFilter);
    }

    /**
     * remove the bond of a bonded bluetooth device.
     */
    private void unbindDevice(String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return;
        }

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }

        boolean enable = btAdapter.isEnabled();
        if (!enable) {
            return;
        }

        try {
            // removeBond is not part of the public BluetoothDevice API, so it is called by name
            // through ReflectUtils, and only for a device that is currently bonded. Any exception
            // is printed and swallowed.
            BluetoothDevice device = btAdapter.getRemoteDevice(mac);
            IotLog.info("HostServiceManager", "device.getBondState() = " + device.getBondState());
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                IotLog.info("HostServiceManager", "unboundBluetoothDevice " + mac);
                ReflectUtils.invokeNoArgMethod(device, "removeBond");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return false;
        }
        return btAdapter.isEnabled();
    }

    private void disableBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            // The boolean result of disable is ignored; so is enable's below.
            btAdapter.disable();
        }
    }

    private void enableBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            btAdapter.enable();
        }
    }

    /**
     * bonds the target device when found; restarts the scan after 5 and 10 seconds and stops after 20.
     */
    private class BondScanReceiver extends BroadcastReceiver {
        private String targetMac;
        private String targetName;

        /**
         * Bound to the main looper, so the restart and timeout tasks run on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public BondScanReceiver(String mac, String name) {
            // Field initializers run before this constructor body, so both Runnables already exist
            // here. The same restart task is queued twice and runs at 5 s and at 10 s, and the
            // timeout runs at 20 s.
            handler.postDelayed(restartScanTask, 5 * 1000);
            handler.postDelayed(restartScanTask, 10 * 1000);
            handler.postDelayed(timeoutTask, 20 * 1000);
            targetMac = mac;
            targetName = name;
        }

        private Runnable restartScanTask = new Runnable() {
            @Override
            public void run() {
                IotLog.info("HostServiceManager", "restart scan");
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    // Cancelling first makes each restart begin a new discovery instead of leaving
                    // the current one running.
                    bluetoothAdapter.cancelDiscovery();
                    bluetoothAdapter.startDiscovery();
                }
            }
        };

        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                IotLog.info("HostServiceManager", "scan timeout. stop scan");
                stopScan();
            }
        };

        private void stopScan() {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
            PluginConfig.application.unregisterReceiver(this);
            // The null token removes every pending restart and timeout, so after a match or the
            // timeout, no later task fires.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                IotLog.info("HostServiceManager", "FOUND " + device.getName());
                // A match on MAC or name is enough. An empty target name never matches; a null
                // target MAC matches only a device whose address is also null.
                if (TextUtils.equals(targetMac, device.getAddress())
                        || (!TextUtils.isEmpty(targetName)
                                && TextUtils.equals(targetName, device.getName()))) {
                    IotLog.info("HostServiceManager", "bound bluetooth device");
                    // createBond is skipped for an already bonded device, but the scan stops in
                    // both cases.
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        device.createBond();
                    }
                    stopScan();
                }
            }
        }
    }
}
