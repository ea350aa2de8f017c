/*
 * Runs a quick-pairing flow for a gamepad reported through onDeviceFound. The JSON description is
 * parsed, then several gates are checked: bond state, UI controller state, the ignore list, call
 * state and adapter state. If all pass, a prompt is shown through QuickBondUiController while a
 * targeted BLE scan confirms the device is still nearby. After acceptance, start waits for
 * keyguard unlock when needed, and startConnecting then registers a BondingReceiver that runs
 * discovery and calls createBond once the address is seen. Scan timers, the unlock timeout and
 * receiver delivery all use mHandler on the main looper, so these callbacks are serialized there.
 */
package com.vivo.iotserver.dispatch;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.iotserver.gamepad.DaemonProxy;
import com.vivo.iotserver.gamepad.GamepadAppStub;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickBondManager {
    private static final String TAG = "QuickBondManager";
    /**
     * Message code for the 15 s presence-scan window handled by ScanHandler; BondingReceiver has
     * its own constants with overlapping values, but those go to a different handler.
     */
    private final static int MSG_STOP_SCAN = 2;
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private BluetoothLeScanner mScanner;
    private BondingReceiver mBondReceiver;
    private FoundDeviceIconSetter mGamepadStore;
    /**
     * Starts at -1, so the first positive foundTime differs from it and clears the ignore list.
     */
    private long mLastFoundTime = -1;

    /**
     * Addresses the user chose to skip; guarded by locking the list itself, duplicates are
     * allowed, and the list is emptied when a new positive foundTime arrives.
     */
    private List<String> mIgnoreAddress = new ArrayList<>();
    private QuickBondUiController mUiController;

    /**
     * Field initializers run before this body, so mHandler and mFoundReceiver already exist here;
     * no scanning or registration starts until onDeviceFound or start is called.
     */
    public QuickBondManager(Context context, Looper looper) {
        mContext = context;
        mUiController = new QuickBondUiController();
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mGamepadStore = new FoundDeviceIconSetter();
    }

    /**
     * address comes from the BluetoothDevice, not from the JSON, and rawJson holds the whole input
     * string unchanged.
     */
    public static class FoundGamepadInfo {
        public String address;
        public String name;
        public String vendor;
        public String model;
        /**
         * parseGamepadInfo passes a list here in every success case, empty when the JSON has no
         * usable connect_fail_msg entries.
         */
        public List<ConnectFailMsg> connectFailMsgs;

        public String rawJson;

        public FoundGamepadInfo(String address, String name, String vendor, String model, List<ConnectFailMsg> connectFailMsgs, String rawJson) {
            this.address = address;
            this.name = name;
            this.vendor = vendor;
            this.model = model;
            this.connectFailMsgs = connectFailMsgs;
            this.rawJson = rawJson;
        }
    }

    /**
     * One entry of the connect_fail_msg array; keys missing from an entry become empty strings
     * because optString is used.
     */
    public static class ConnectFailMsg {
        public String reason;
        public String solution;
        public String action;
        public boolean connected = false;

        public ConnectFailMsg(String reason, String solution, String action) {
            this.reason = reason;
            this.solution = solution;
            this.action = action;
        }
    }

    /**
     * Does nothing when there is no adapter or it is off; the address must be a well-formed
     * Bluetooth address because getRemoteDevice runs outside the try.
     */
    public void removeBond(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        IotLog.info(TAG, "removeBond");
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device != null) {
            try {
                // removeBond is reached by reflection, and any failure is swallowed, so callers
                // cannot tell whether the bond was actually removed.
                ReflectUtils.invokeNoArgMethod(device, "removeBond");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides whether a sighting becomes a pairing prompt; the early returns are ordered so a
     * device that is already bonded is handled before the controller state, ignore list and call
     * state are consulted.
     */
    public void onDeviceFound(BluetoothDevice deviceFound, String btInfo, long foundTime) {
        // A positive foundTime that differs from the previous one starts a new round and forgets
        // skipped addresses. For calls with 100, 100, 200, the list is cleared on the first and
        // third calls but kept on the second; foundTime 0 or below never clears it.
        if (foundTime > 0 && mLastFoundTime != foundTime) {
            clearIgnored();
        }
        mLastFoundTime = foundTime;
        // Null here means a null device, empty JSON, missing custom_data or an empty name.
        FoundGamepadInfo gamepadInfo = parseGamepad(deviceFound, btInfo);
        if (gamepadInfo == null) {
            IotLog.error(TAG, "parseFoundInfo fail. device = " + deviceFound + ", jsonString = " + btInfo);
            return;
        }
        boolean isBonded = deviceFound.getBondState() == BluetoothDevice.BOND_BONDED;
        // While the prompt for this same address is up, a bonded device closes the prompt and its
        // presence scan. An unbonded sighting counts as proof that the device is nearby, so the LE
        // scan is paused and restarted 5 s later instead of timing out.
        if (mUiController.isPromptDialog()) {
            FoundGamepadInfo pendingGamepad = mUiController.getPendingRequest();
            boolean isFoundPendingGamepad = pendingGamepad != null && TextUtils.equals(pendingGamepad.address, deviceFound.getAddress());
            if (isBonded && isFoundPendingGamepad) {
                IotLog.info(TAG, "bonded. cancel found dialog");
                mUiController.dismissDialogIfShowing();
                stopAll();
                return;
            } else if (isFoundPendingGamepad) {
                stopLeScan();
                mHandler.removeMessages(MSG_START_SCAN);
                mHandler.sendEmptyMessageDelayed(MSG_START_SCAN, 5000);
            }
        }
        // Bonded devices are not offered, whether or not they match the pending prompt.
        if (isBonded) {
            IotLog.info(TAG, "bonded.");
            return;
        }
        // The controller decides from its own state and foundTime whether a new prompt may replace
        // or follow the current one.
        if (!mUiController.checkRequest(gamepadInfo, foundTime)) {
            IotLog.info(TAG, "mUiController state " + mUiController.getState());
            return;
        }
        if (isIgnored(gamepadInfo.address)) {
            IotLog.info(TAG, "is ignored.");
            return;
        }
        // No prompt is shown while a call is ringing or active.
        if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            IotLog.info(TAG, "call state not idle. ignore");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            IotLog.info(TAG, "showFoundDialog");
            // The prompt is shown before the presence scan begins. The dismiss callback checks the
            // address and whether the controller is still prompting, so a late callback after the
            // user has acted changes nothing.
            mUiController.showRequest(mContext, gamepadInfo, foundTime);
            final FoundGamepadInfo gamepad = gamepadInfo;
            scanForAddress(gamepadInfo.address, new AddressCallback() {
                @Override
                public void onDismiss(String address) {
                    if (TextUtils.equals(address, gamepad.address)) {
                        if (mUiController.isPromptDialog()) {
                            IotLog.info(TAG, "cancelFoundDialog because not exists");
                            mUiController.dismissDialogIfShowing();
                            stopAll();
                        }
                    }
                }
            });
            // Exposure is logged only on the branch that actually showed the prompt.
            DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
            if (daemon != null) {
                daemon.logExposure();
            }
        } else {
            IotLog.info(TAG, "bluetooth not enabled");
        }
    }

    /**
     * Null device yields null; otherwise the device address is paired with the JSON.
     */
    public static FoundGamepadInfo parseGamepad(BluetoothDevice device, String jsonString) {
        if (device == null) {
            return null;
        }
        return parseGamepadInfo(device.getAddress(), jsonString);
    }

    /**
     * Needs a root object with a custom_data object holding a non-empty name. For
     * {"custom_data":{"name":"P","connect_fail_msg":[{"reason":"r"},5]}}, the result has name P,
     * empty vendor and model, and one message with reason r and empty solution and action; the
     * element 5 is skipped because it is not an object. Malformed JSON is caught and yields null.
     */
    public static FoundGamepadInfo parseGamepadInfo(String address, String jsonString) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(jsonString);
            JSONObject data = root.optJSONObject("custom_data");
            if (data == null) {
                return null;
            }
            String name = data.optString("name");
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            String vendor = data.optString("vendor");
            String model = data.optString("model");
            List<ConnectFailMsg> msgList = new ArrayList<>();
            JSONArray msgArray = data.optJSONArray("connect_fail_msg");
            if (msgArray != null && msgArray.length() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject msg = msgArray.optJSONObject(i);
                    if (msg == null) {
                        continue;
                    }
                    String reason = msg.optString("reason");
                    String solution = msg.optString("solution");
                    String action = msg.optString("action");
                    msgList.add(new ConnectFailMsg(reason, solution, action));
                }
            }
            return new FoundGamepadInfo(address, name, vendor, model, msgList, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops the presence scan first so it cannot dismiss the flow mid-action. On a locked screen,
     * the request is marked expired and the unlock receiver is re-registered; unregistering first
     * is needed because registerUnlockReceiver returns early while its flag is set. The click is
     * logged in both branches.
     */
    public void start() {
        stopAll();
        if (isScreenLocked()) {
            unregisterUnlockReceiver();
            registerUnlockReceiver();
            mUiController.markExpired();
        } else {
            startConnecting();
        }
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            daemon.logClick();
        }
    }

    /**
     * Needs a pending request in the controller. With Bluetooth off, the busy dialog and failure
     * exposure are shown instead. Any previous bond receiver is removed before the new one is
     * built, because registerBondReceiver returns early while mBondReceiverRegistered is true.
     */
    public void startConnecting() {
        stopAll();
        FoundGamepadInfo gamepad = mUiController.getPendingRequest();
        if (gamepad == null) {
            IotLog.info(TAG, "startConnecting gamepad is null");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            IotLog.info(TAG, "startConnecting bluetooth not enabled");
            notifyBluetoothOff();
            return;
        }
        IotLog.info(TAG, "startConnecting");
        // Exceptions from showing the prompt or registering the receiver are printed, and the flow
        // then simply stops.
        try {
            mUiController.showPairingPrompt(mContext);
            unregisterBondReceiver();
            registerBondReceiver(gamepad, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure report: used when the adapter is off at start and by finishBonding(false) for
     * every failed attempt.
     */
    private void notifyBluetoothOff() {
        mUiController.showBusyDialog(mContext);
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            daemon.logFailExposure();
        }
    }

    /**
     * Drops any existing bond to the pending address before connecting again, so a half-finished
     * pairing is not left in place for the new attempt.
     */
    public void retryConnect() {
        FoundGamepadInfo gamepad = mUiController.getPendingRequest();
        if (gamepad == null) {
            return;
        }
        removeBond(gamepad.address);
        startConnecting();
    }

    /**
     * True between registerBondReceiver and unregisterBondReceiver; both methods check it, so
     * repeated calls are harmless.
     */
    private boolean mBondReceiverRegistered;

    /**
     * One pairing attempt. The constructor starts discovery and timers immediately, so it is built
     * only by registerBondReceiver right before registration. mDevice stays null until createBond
     * runs, and most timers act only while it is null.
     */
    private class BondingReceiver extends BroadcastReceiver {
        private FoundGamepadInfo mGamepadInfo;
        private BluetoothDevice mDevice;
        private BluetoothLeScanner mBleScanner;
        /**
         * BondHandler is built with the no-argument Handler constructor, so it uses the looper of
         * the thread that creates this receiver.
         */
        private Handler mHandler;
        private final static int MSG_DISCOVERY_TIMEOUT = 1;
        private final static int MSG_RESTART_DISCOVERY = 2;
        private final static int MSG_CREATE_BOND_TIMEOUT = 3;
        private final static int MSG_STOP_SCAN = 4;

        public BondingReceiver(FoundGamepadInfo gamepadInfo, BluetoothAdapter adapter) {
            mGamepadInfo = gamepadInfo;
            mHandler = new BondHandler();
            // Search timeline: discovery restarts once at 8 s and the attempt fails at 21 s if the
            // device was not found. If the LE scan below starts, it also fails at 5 s unless the
            // LE callback sees the target first.
            mHandler.sendEmptyMessageDelayed(MSG_DISCOVERY_TIMEOUT, 21000);
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_DISCOVERY, 8000);
            // Cancelling first makes discovery start fresh even if a scan was already running.
            adapter.cancelDiscovery();
            adapter.startDiscovery();
            // With a game running, only classic discovery with the 8 s and 21 s timers is used.
            if (isGameRunning(mContext)) {
                // 游戏运行时不扫描
                return;
            }
            mBleScanner = adapter.getBluetoothLeScanner();
            if (mBleScanner == null) {
                return;
            }
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(gamepadInfo.address).build();
            filters.add(filter);
            try {
                // A failed startScan is ignored, but the 5 s timer below is still set, so the
                // attempt then fails at 5 s.
                mBleScanner.startScan(filters, settings, mBondScanCallback);
            } catch (Exception e) {
            }
            mHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN, 5000);
        }

        /**
         * An LE sighting of the target with a non-empty advertised name cancels the 5 s failure
         * timer, letting the discovery timers run. It does not start bonding; that happens on
         * ACTION_FOUND.
         */
        private ScanCallback mBondScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (result == null) {
                    return;
                }
                ScanRecord record = result.getScanRecord();
                if (record == null) {
                    return;
                }
                if (TextUtils.isEmpty(record.getDeviceName())) {
                    return;
                }
                BluetoothDevice device = result.getDevice();
                if (device == null) {
                    return;
                }
                if (TextUtils.equals(mGamepadInfo.address, device.getAddress())) {
                    mHandler.removeMessages(MSG_STOP_SCAN);
                }
            }
        };

        /**
         * Safe to call repeatedly: the scanner is nulled after stopping, and the pending stop
         * message is cleared first.
         */
        private void stopBondScan() {
            mHandler.removeMessages(MSG_STOP_SCAN);
            if (mBleScanner != null) {
                try {
                    mBleScanner.stopScan(mBondScanCallback);
                } catch (Exception e) {
                }
                mBleScanner = null;
            }
        }

        /**
         * Single exit for an attempt. The result is reported first, and a bond is removed only
         * when createBond was tried; then the receiver, timers, discovery and LE scan are torn
         * down.
         */
        private void finishBonding(boolean isPaired) {
            if (isPaired) {
                onPairingDone();
            } else {
                if (mDevice != null) {
                    removeBond(mGamepadInfo.address);
                }
                notifyBluetoothOff();
            }
            unregisterBondReceiver();
            // Clears this receiver's own timers directly, which still works if mBondReceiver was
            // already set to null by unregisterBondReceiver.
            mHandler.removeCallbacksAndMessages(null);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                adapter.cancelDiscovery();
            }
            stopBondScan();
        }

        /**
         * The first matching device wins; later ACTION_FOUND repeats are ignored once mDevice is
         * set. Search timers are replaced by a 6 s bond timeout. For example, if the device is
         * found at 3 s, the attempt fails at 9 s unless a bonded broadcast arrives first.
         */
        private void createBond(BluetoothDevice device) {
            if (mDevice != null) {
                return;
            }
            mDevice = device;
            mHandler.removeMessages(MSG_DISCOVERY_TIMEOUT);
            mHandler.removeMessages(MSG_RESTART_DISCOVERY);
            mHandler.removeMessages(MSG_STOP_SCAN);
            mHandler.sendEmptyMessageDelayed(MSG_CREATE_BOND_TIMEOUT, 6000);
            if (device.createBond()) {
                IotLog.error(TAG, "createBond");
            } else {
                IotLog.error(TAG, "device " + mDevice + " create bond failed");
                finishBonding(false);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                if (TextUtils.equals(device.getAddress(), mGamepadInfo.address)) {
                    createBond(device);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                if (TextUtils.equals(device.getAddress(), mGamepadInfo.address)) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        IotLog.info(TAG, "ACTION_ACL_CONNECTED");
                        finishBonding(true);
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                if (TextUtils.equals(device.getAddress(), mGamepadInfo.address)) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        IotLog.info(TAG, "ACTION_BOND_STATE_CHANGED");
                        finishBonding(true);
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as 0, which is not STATE_OFF, so it is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_OFF) {
                    IotLog.info(TAG, "STATE_OFF");
                    finishBonding(false);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                IotLog.info(TAG, "ACTION_DISCOVERY_STARTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Before the device is found, discovery is restarted each time it ends, so the
                // timers decide when the search stops.
                if (mDevice == null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null && adapter.isEnabled()) {
                        IotLog.info(TAG, "ACTION_DISCOVERY_FINISHED. restart");
                        adapter.startDiscovery();
                    }
                }
            }
        }

        /**
         * Runs the attempt's timers; every path that ends the attempt goes through finishBonding.
         */
        private class BondHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISCOVERY_TIMEOUT:
                        if (mDevice == null) {
                            IotLog.info(TAG, "MSG_DISCOVERY_TIMEOUT");
                            finishBonding(false);
                        }
                        break;
                    // Fails unconditionally, because this message is scheduled only by createBond
                    // and removed by finishBonding on success.
                    case MSG_CREATE_BOND_TIMEOUT:
                        finishBonding(false);
                        break;
                    // The LE window ended without the target being seen by LE or discovery, so the
                    // attempt fails early even though the discovery timers were still pending.
                    case MSG_STOP_SCAN:
                        stopBondScan();
                        if (mDevice == null) {
                            IotLog.info(TAG, "MSG_STOP_SCAN. connect fail");
                            finishBonding(false);
                        }
                        break;
                    // A single scheduled restart at 8 s; later restarts come from
                    // ACTION_DISCOVERY_FINISHED.
                    case MSG_RESTART_DISCOVERY:
                        if (mDevice == null) {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null && adapter.isEnabled()) {
                                IotLog.info(TAG, "MSG_RESTART_DISCOVERY");
                                adapter.cancelDiscovery();
                                adapter.startDiscovery();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Building the receiver starts discovery and timers before registerReceiver. Broadcasts are
     * delivered on mHandler, so onReceive runs on the main thread.
     */
    private void registerBondReceiver(FoundGamepadInfo gamepadInfo, BluetoothAdapter adapter) {
        if (mBondReceiverRegistered) {
            return;
        }
        mBondReceiver = new BondingReceiver(gamepadInfo, adapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        mContext.registerReceiver(mBondReceiver, intentFilter, null, mHandler);
        mBondReceiverRegistered = true;
    }

    /**
     * Stops this attempt's timers and LE scan before unregistering; discovery is left running here
     * and is cancelled by finishBonding or restarted by the next BondingReceiver.
     */
    private void unregisterBondReceiver() {
        if (mBondReceiverRegistered) {
            if (mBondReceiver != null) {
                mBondReceiver.mHandler.removeCallbacksAndMessages(null);
                mBondReceiver.stopBondScan();
                mContext.unregisterReceiver(mBondReceiver);
                mBondReceiver = null;
            }
            mBondReceiverRegistered = false;
        }
    }

    /**
     * Success path of finishBonding: shows the controller's dialog and logs the success exposure.
     */
    private void onPairingDone() {
        mUiController.showErrorDialog(mContext);
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            daemon.logSuccessExposure();
        }
    }

    /**
     * Opens the game store and logs the success click.
     */
    public void onGamepadConnected() {
        openGameStore();
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            daemon.logSuccessClick();
        }
    }

    /**
     * Targets one package with ACTION_VIEW. NEW_TASK is needed because mContext is not necessarily
     * an Activity. If that app is missing, startActivity throws and the error is only printed. The
     * t_from parameter carries this app's package name.
     */
    private void openGameStore() {
        final String scheme = "gamestore://store.example/openjump2?j_type=30&source=2&t_from=" + mContext.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.vivo.game");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(scheme));
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports keyguard lock state; start uses it to decide whether to wait for unlock.
     */
    public boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Falls back to true if PowerManager fails, so UnlockReceiver then ignores SCREEN_OFF rather
     * than giving up.
     */
    public boolean isScreenOn() {
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            return powerManager.isInteractive();
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Waits up to 30 s for unlock after an accept on a locked screen; the constructor posts the
     * timeout on mHandler, so creating the receiver arms the timer.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        private Runnable unlockTimeout = new Runnable() {
            @Override
            public void run() {
                onLockTimeout();
            }
        };

        public UnlockReceiver() {
            mHandler.postDelayed(unlockTimeout, 30 * 1000);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Unlock: cancel the timeout, drop this receiver, then continue into pairing with the
            // pending request.
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mHandler.removeCallbacks(unlockTimeout);
                unregisterUnlockReceiver();
                startConnecting();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // SCREEN_OFF gives up early, but only if the screen really reports
                // non-interactive.
                if (!isScreenOn()) {
                    mHandler.removeCallbacks(unlockTimeout);
                    onLockTimeout();
                }
            }
        }

        /**
         * Resets the controller, so the pending request is dropped and a later start has nothing
         * to connect.
         */
        private void onLockTimeout() {
            IotLog.info(TAG, "notWaitingUnlock");
            unregisterUnlockReceiver();
            mUiController.reset();
        }
    }

    private boolean mUnlockReceiverRegistered;
    private BroadcastReceiver mUnlockReceiver;
    /**
     * Current presence-scan callback, replaced on each prompt. It is kept after stopLeScan so a
     * later MSG_START_SCAN can restart the same scan; startLeScan does nothing while it is null.
     */
    private FoundScanCallback mScanCallback;
    private final static int MSG_START_SCAN = 1;

    /**
     * Priority 1000 and delivery on mHandler; creating the UnlockReceiver here also arms its 30 s
     * timeout.
     */
    private void registerUnlockReceiver() {
        if (mUnlockReceiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.setPriority(1000);
        mUnlockReceiver = new UnlockReceiver();
        mContext.getApplicationContext().registerReceiver(mUnlockReceiver, intentFilter, null, mHandler);
        mUnlockReceiverRegistered = true;
    }

    private void unregisterUnlockReceiver() {
        if (mUnlockReceiverRegistered) {
            if (mUnlockReceiver != null) {
                mContext.unregisterReceiver(mUnlockReceiver);
                mUnlockReceiver = null;
            }
            mUnlockReceiverRegistered = false;
        }
    }


    /**
     * Presence check for one address. A sighting stops the scan and schedules the next one in 5 s,
     * which also cancels the 15 s stop timer. If the target goes unseen for a whole 15 s window,
     * ScanHandler calls notifyCallback and the prompt closes.
     */
    private class FoundScanCallback extends ScanCallback {
        private String targetAddress;
        private AddressCallback callback;

        public FoundScanCallback(String targetAddress, AddressCallback callback) {
            this.targetAddress = targetAddress;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result == null) {
                return;
            }
            ScanRecord record = result.getScanRecord();
            if (record == null) {
                return;
            }
            // Results without an advertised name are skipped, even when the address matches.
            if (TextUtils.isEmpty(record.getDeviceName())) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            String address = device.getAddress();
            if (TextUtils.equals(targetAddress, address)) {
                mHandler.sendEmptyMessageDelayed(MSG_START_SCAN, 5000);
                stopLeScan();
            }
        }

        /**
         * Batch results come only with a report delay, which the scan settings here do not set.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is treated as the device being gone.
            notifyCallback();
        }

        /**
         * The lock and nulling make onDismiss fire at most once per callback object, even if
         * onScanFailed and the handler's stop message both call this.
         */
        public void notifyCallback() {
            synchronized (this) {
                if (callback != null) {
                    callback.onDismiss(targetAddress);
                    callback = null;
                }
            }
        }
    }

    /**
     * Told the address whose presence could no longer be confirmed.
     */
    public interface AddressCallback {
        void onDismiss(String address);
    }

    /**
     * An empty address is dismissed at once. Otherwise the new callback is installed, any running
     * scan is stopped, the first scan is scheduled for 5 s later, and found receivers are
     * registered.
     */
    private void scanForAddress(String address, AddressCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            callback.onDismiss(address);
            return;
        }
        mScanCallback = new FoundScanCallback(address, callback);
        stopLeScan();
        mHandler.removeMessages(MSG_START_SCAN);
        mHandler.sendEmptyMessageDelayed(MSG_START_SCAN, 5000);
        registerFoundReceivers();
    }

    /**
     * Ends the presence check only: it does not clear mScanCallback or touch the bond and unlock
     * receivers.
     */
    public void stopAll() {
        mHandler.removeMessages(MSG_START_SCAN);
        stopLeScan();
        unregisterFoundReceivers();
    }

    private boolean mFoundReceiverRegistered;
    /**
     * Active only while the prompt's presence check runs. It closes the prompt when the adapter
     * turns off or the target becomes bonded; a discovery sighting delays the LE scan like an LE
     * sighting does.
     */
    private BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Both conditions are required, so turning the adapter off while no prompt is
                // shown does nothing here.
                if (state == BluetoothAdapter.STATE_OFF && mUiController.isPromptDialog()) {
                    mUiController.dismissDialogIfShowing();
                    stopAll();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    return;
                }
                FoundGamepadInfo foundGamepadInfo = mUiController.getPendingRequest();
                if (mUiController.isPromptDialog() && foundGamepadInfo != null && TextUtils.equals(foundGamepadInfo.address, device.getAddress())) {
                    IotLog.info(TAG, "ACTION_BOND_STATE_CHANGED. cancel found Dialog");
                    mUiController.dismissDialogIfShowing();
                    stopAll();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                FoundGamepadInfo foundGamepadInfo = mUiController.getPendingRequest();
                if (mUiController.isPromptDialog() && foundGamepadInfo != null && TextUtils.equals(foundGamepadInfo.address, device.getAddress())) {
                    IotLog.info(TAG, "ACTION_FOUND");
                    stopLeScan();
                    mHandler.removeMessages(MSG_START_SCAN);
                    mHandler.sendEmptyMessageDelayed(MSG_START_SCAN, 5000);
                }
            }
        }
    };

    /**
     * Registered on the application context with delivery on mHandler; the flag prevents a second
     * registration.
     */
    private void registerFoundReceivers() {
        if (!mFoundReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.getApplicationContext().registerReceiver(mFoundReceiver, intentFilter, null, mHandler);
            mFoundReceiverRegistered = true;
        }
    }

    private void unregisterFoundReceivers() {
        if (mFoundReceiverRegistered) {
            mContext.unregisterReceiver(mFoundReceiver);
            mFoundReceiverRegistered = false;
        }
    }

    /**
     * If the adapter is off, the callback is dismissed right away. Any earlier scan by this
     * callback is stopped before restarting. With a game running, no scan and no 15 s timer are
     * set, so the presence check stops dismissing the prompt.
     */
    private void startLeScan() {
        if (mScanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            IotLog.info(TAG, "bluetooth disabled.");
            mScanCallback.notifyCallback();
            return;
        }
        IotLog.info(TAG, "startScan");
        if (mScanner != null) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (Exception e) {
            }
        }
        if (isGameRunning(mContext)) {
            // 游戏中不扫描
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        if (mScanner != null) {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(mScanCallback.targetAddress).build();
            filters.add(filter);
            try {
                // the scan runs unfiltered; results are matched by address in the callback
                mScanner.startScan(null, settings, mScanCallback);
            } catch (Exception e) {
            }
            // Example: scanForAddress schedules the scan at 5 s; if the target is not seen by 20
            // s, MSG_STOP_SCAN dismisses the prompt.
            mHandler.removeMessages(MSG_STOP_SCAN);
            mHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN, 15 * 1000);
        }
    }

    /**
     * Removes the stop timer first, so a scan that was stopped on purpose cannot later trigger a
     * dismissal.
     */
    private void stopLeScan() {
        mHandler.removeMessages(MSG_STOP_SCAN);
        if (mScanner != null) {
            IotLog.info(TAG, "stop scan");
            try {
                mScanner.stopScan(mScanCallback);
            } catch (Exception e) {
            }
            mScanner = null;
        }
    }

    /**
     * The address stays ignored until onDeviceFound sees a new positive foundTime; stopping the
     * presence scan keeps it from dismissing anything afterward.
     */
    public void ignoreAddress(String address) {
        IotLog.info(TAG, "addIgnore");
        synchronized (mIgnoreAddress) {
            mIgnoreAddress.add(address);
        }
        stopAll();
    }

    private boolean isIgnored(String address) {
        synchronized (mIgnoreAddress) {
            return mIgnoreAddress.contains(address);
        }
    }

    private void clearIgnored() {
        IotLog.info(TAG, "clearIgnore");
        synchronized (mIgnoreAddress) {
            mIgnoreAddress.clear();
        }
    }

    /**
     * Any non-empty value of this system setting counts as a running game; an unset setting reads
     * as null and counts as not running.
     */
    private static boolean isGameRunning(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), "current_game_package");
        return !TextUtils.isEmpty(value);
    }

    /**
     * Bound to the main looper; handles only the presence-scan timers. On MSG_STOP_SCAN, the
     * callback is notified before the scan is stopped.
     */
    private class ScanHandler extends Handler {
        public ScanHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCAN:
                    startLeScan();
                    break;
                case MSG_STOP_SCAN:
                    if (mScanCallback != null) {
                        mScanCallback.notifyCallback();
                    }
                    stopLeScan();
                    break;
            }
        }
    }

    /**
     * Shared by the scan timers, the unlock timeout and broadcast delivery for the found and
     * unlock receivers, so all of these run in order on the main thread.
     */
    private Handler mHandler = new ScanHandler();

    /**
     * Exposes the FoundDeviceIconSetter created in the constructor.
     */
    public FoundDeviceIconSetter getGamepadStore() {
        return mGamepadStore;
    }

    /**
     * Lets other code act on the prompt state that this class checks through isPromptDialog and
     * getPendingRequest.
     */
    public QuickBondUiController getUiController() {
        return mUiController;
    }
}
