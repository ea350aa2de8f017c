/*
 * Singleton wrapper around the default Bluetooth adapter, plus four broadcast receivers that carry
 * the connection flow forward. initialize creates the instance once with the first service as its
 * context, but replaces the static service and re-registers the receivers on every call. The
 * receivers chain together: the adapter turning on starts discovery, and discovery start and
 * finish toggle BluetoothConnector's interruptReady flag. A found device with the expected exact
 * name is recorded, bonded and handed to connectSerial, and an ACL disconnect calls disconnectAll.
 * The adapter field stays null until ensureAdapter runs, directly or through enableAdapter or
 * stopDiscovery.
 */
package com.zenverex.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenverex.sdk.bluetooth.entity.FoundDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothInstance {
    private Context context;
    /**
     * Null until ensureAdapter fills it. getBondedDevices, getAddress, getName, isDiscovering,
     * getRemoteDevice and setName dereference it directly, so they need an earlier ensureAdapter,
     * enableAdapter or stopDiscovery call.
     */
    BluetoothAdapter adapter;
    private BroadcastReceiver stateReceiver;
    private BroadcastReceiver discoveryReceiver;
    private BroadcastReceiver deviceFoundReceiver;
    private BroadcastReceiver disconnectReceiver;

    private BluetoothConnectTask connectTask;

    private FoundDevice foundDevice;
    /**
     * Service handed to connectSerial by the found-device receiver; it is overwritten on every
     * initialize call.
     */
    public static Service service;

    private boolean started = false;
    /**
     * Set only when enableAdapter finds the adapter already on; resetBluetooth uses it to turn
     * such an adapter back on.
     */
    private boolean wasEnabled = false;
    private static BluetoothInstance instance;

    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static int STATE_PENDING = 2;
    public final static int STATE_DONE = 3;

    public BluetoothInstance(Context context) {
        this.context = context;
    }

    public static void initialize(Service service) {
        if (instance == null) {
            // Only the first service becomes the context used to register and unregister
            // receivers; later services update only the static field.
            instance = new BluetoothInstance(service);
        }

        BluetoothInstance.service = service;

        // Runs on every initialize, so each connectToDevice call registers the receivers again.
        BluetoothInstance.initAndRegister();
    }

    public static BluetoothInstance getInstance() {
        return instance;
    }

    public static void initAndRegister() {
        if (instance != null) {
            instance.setupReceivers();
        }
    }

    private void setupReceivers() {
        // Receivers are created lazily and kept, so custom ones set through the setters before
        // registration are used instead of the defaults.
        if (stateReceiver == null)
            stateReceiver = new NBluetoothStateListener();

        if (discoveryReceiver == null)
            discoveryReceiver = new NDiscoveryStateListener();

        if (deviceFoundReceiver == null)
            deviceFoundReceiver = new NDeviceFoundListener();

        if (disconnectReceiver == null)
            disconnectReceiver = new NDisconnectStateListener();

        this.registerReceivers();
    }

    public void registerReceivers() {
        try {
            context.registerReceiver(stateReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED));
            // The discovery receiver is registered under two filters, one per action, and tells
            // them apart in onReceive.
            context.registerReceiver(discoveryReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED));

            context.registerReceiver(discoveryReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

            context.registerReceiver(deviceFoundReceiver, new IntentFilter(
                    BluetoothDevice.ACTION_FOUND));

            // The disconnect receiver listens for both ACL disconnect broadcasts through one filter.
            IntentFilter disconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            disconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            context.registerReceiver(disconnectReceiver, disconnectFilter);

        } catch (Exception e) {

            // If any registration throws, all four receivers are unregistered.
            this.unregisterReceivers();
        }

    }

    public boolean ensureAdapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        return adapter != null;
    }

    public boolean disableBluetooth() {
        return this.shutdownAdapter(false);
    }

    public boolean resetBluetooth() {
        return this.shutdownAdapter(true);
    }

    private boolean shutdownAdapter(boolean reset) {
        // With no adapter fetched yet there is nothing to shut down, so this reports success.
        if (adapter == null)
            return true;

        if (reset) {
            // Re-enable an adapter that was on before and has been turned off
            if (wasEnabled && !adapter.isEnabled()) {
                adapter.enable();
                return false;
            }
        } else {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
        }
        this.unregisterReceivers();

        return adapter.disable();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }

    public String getAddress() {
        return adapter.getAddress();
    }

    public String getName() {
        return adapter.getName();
    }

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public boolean enableAdapter() {
        if (!ensureAdapter())
            return false;

        // enable() only starts turning the adapter on; this returns true regardless, and the state
        // receiver reacts once STATE_ON is broadcast.
        if (!adapter.isEnabled()) {
            // Enable adapter
            adapter.enable();
        } else {
            wasEnabled = true;
        }

        return true;
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAdapterEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public int startDiscovery() {
        return startScan(true);
    }

    public int beginDiscovery() {
        return startScan(true);
    }

    /**
     * Return codes: 0 means no adapter yet, 1 means already discovering and not forced, 2 means a
     * fresh scan started, and 3 means a running scan was cancelled and restarted. Both public
     * callers pass force true, so they only see 0, 2 or 3.
     */
    private int startScan(boolean force) {
        if (adapter == null)
            return 0;

        if (adapter.isDiscovering()) {
            if (force) {
                adapter.cancelDiscovery();
            } else {
                return 1;
            }
        } else {
            adapter.startDiscovery();
            return 2;
        }
        // Reached only when a running scan was just cancelled because force was set.
        adapter.startDiscovery();
        return 3;
    }

    public boolean stopDiscovery() {
        // Fetches the adapter first if needed, then cancels any scan and returns the cancel
        // result.
        this.ensureAdapter();
        return adapter.cancelDiscovery();
    }

    public BluetoothDevice getRemoteDevice(String address) {
        return adapter.getRemoteDevice(address);
    }

    public void unregisterReceivers() {
        // All four calls share one try, so the first one that throws, for example for a receiver
        // never registered, skips the rest; the exception is swallowed.
        try {
            context.unregisterReceiver(stateReceiver);
            context.unregisterReceiver(discoveryReceiver);
            context.unregisterReceiver(deviceFoundReceiver);
            context.unregisterReceiver(disconnectReceiver);
        } catch (Exception e) {

        }

    }

    public class NBluetoothStateListener extends BroadcastReceiver {
        /**
         * Last adapter state this receiver saw, starting at 0 before any broadcast.
         */
        private int state = 0;

        public int getState() {
            return state;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A missing extra gives -1, which matches no case and leaves the stored state
            // unchanged; this local variable shadows the field.
            int state = arg1.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // Turning on restarts discovery, which is how refreshConnection continues
                    // after it had to enable the adapter.
                    BluetoothInstance.getInstance().startDiscovery();
                    this.state = BluetoothAdapter.STATE_ON;
                    break;
                case BluetoothAdapter.STATE_OFF:
                    this.state = BluetoothAdapter.STATE_OFF;
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    this.state = BluetoothAdapter.STATE_TURNING_OFF;
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    this.state = BluetoothAdapter.STATE_TURNING_ON;
                    break;
            }
        }
    }

    public void setName(String name) {
        adapter.setName(name);
    }

    public void setStateReceiver(BroadcastReceiver stateReceiver) {
        this.stateReceiver = stateReceiver;
    }

    public void setDiscoveryReceiver(BroadcastReceiver discoveryReceiver) {
        this.discoveryReceiver = discoveryReceiver;
    }

    public void setDeviceFoundReceiver(BroadcastReceiver deviceFoundReceiver) {
        this.deviceFoundReceiver = deviceFoundReceiver;
    }

    public void setDisconnectReceiver(BroadcastReceiver disconnectReceiver) {
        this.disconnectReceiver = disconnectReceiver;
    }

    public void setConnectTask(BluetoothConnectTask connectTask) {
        this.connectTask = connectTask;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    public BluetoothConnectTask getConnectTask() {
        return connectTask;
    }

    public class NDisconnectStateListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Both a requested and a completed ACL disconnect close the sockets and clear the
            // connection flags; the device in the broadcast is not checked.
            if (arg1.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                BluetoothConnector.disconnectAll();
            } else if (arg1.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothConnector.disconnectAll();
            }
        }

    }

    public class NDeviceFoundListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Name and device come from the ACTION_FOUND extras; a device reported without a name
            // is ignored.
            String deviceName = arg1
                    .getStringExtra(BluetoothDevice.EXTRA_NAME);
            BluetoothDevice deviceFound = arg1
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (deviceName != null && deviceFound != null) {
                FoundDevice d = new FoundDevice(deviceName, deviceFound);
                // Only an exact, case-sensitive name match proceeds. The device becomes
                // BluetoothConnector's connected device, the connecting flag is set, and scanning
                // stops before bonding.
                if (deviceName.equals("Gamesir-G2")) {
                    BluetoothConnector.setConnectedDevice(d);
                    BluetoothConnector.setConnecting(true);
                    BluetoothInstance.getInstance().stopDiscovery();

                    // 发起配对
                    try {
                        // createBond is looked up and called through reflection. If the lookup or
                        // call fails outright, the method returns without connecting. If
                        // createBond itself throws, the error arrives wrapped in
                        // InvocationTargetException and connecting still goes ahead.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(deviceFound);
                    } catch (Exception e) {
                        if (!(e instanceof InvocationTargetException))
                            return;
                    }
                    // Uses the static service from the latest initialize call.
                    BluetoothConnector.connectSerial(d, BluetoothInstance.service);
                }
            }
        }
    }

    public class NDiscoveryStateListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // interruptReady mirrors whether discovery is running, so connectToDevice returns
            // early during a scan.
            if (arg1.getAction().equals(
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                BluetoothConnector.setInterruptReady(true);
            } else if (arg1.getAction().equals(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                BluetoothConnector.setInterruptReady(false);
            }
        }
    }

}
