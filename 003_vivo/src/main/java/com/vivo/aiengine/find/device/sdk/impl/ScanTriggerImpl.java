/*
 * Gives a client app an asynchronous front end to a remote scan service: public calls to trigger
 * or quit BLE and Wi-Fi scans and to add or remove scan configurations become Handler messages,
 * processed on a background thread that is started on first use. On that thread each message
 * either calls the bound IScanTrigger service directly or, when no binder is held yet, is copied
 * into a pending queue and a bind is started. onServiceConnected posts the binder back to the same
 * thread, which then replays the queue in order. Config requests carry a ResultCallback through
 * mCallbacks, keyed by its hash code, and the remote reply or a failure is reported through it.
 * Every sent message restarts an idle timer that unbinds the service and stops the thread, so the
 * binding lives only while calls keep arriving.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aiengine.find.device.sdk.IScanTrigger;
import com.vivo.aiengine.find.device.sdk.MessageCallback;
import com.vivo.aiengine.find.device.sdk.ScanTrigger;
import com.vivo.aiengine.find.device.sdk.SdkInfo;
import com.vivo.aiengine.find.device.sdk.impl.util.DeviceLog;
import com.vivo.aiengine.find.device.sdk.impl.util.ManufacturerDataUtils;
import com.vivo.aiengine.find.device.sdk.model.BleScanConfig;
import com.vivo.aiengine.find.device.sdk.model.WifiScanConfig;
import com.vivo.aiengine.find.device.sdk.model.ResultCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 触发扫描实现
 */
public class ScanTriggerImpl extends ScanTrigger implements ServiceConnection {
    /**
     * Guards creation and teardown of mHandler, which happen on caller threads in sendMessage and
     * on the handler thread in unbindAndQuit.
     */
    private final Object mLock = new Object();
    /**
     * Null until onBinderReady runs, and again after a disconnect or an idle unbind; a null value
     * is what routes requests to the pending queue.
     */
    private IScanTrigger mService;
    /**
     * Created on demand by sendMessage and set back to null by unbindAndQuit, so the background
     * thread exists only between first use and the idle timeout.
     */
    private Handler mHandler;
    /**
     * Concurrent because callers insert from their own threads while the handler thread looks
     * entries up and removes them; keys are callback hash codes passed in Message.arg1.
     */
    private ConcurrentHashMap<Integer, ResultCallback> mCallbacks = new ConcurrentHashMap<>();
    private int mScanType = 0;
    private long mScanTimeout = 0;
    /**
     * Messages that arrived while unbound; touched only on the handler thread, so the plain
     * LinkedList needs no lock.
     */
    private LinkedList<Message> mPendingMessages = new LinkedList<>();
    private Context mContext;

    /**
     * A_TRIGGER_BLE_SCAN carries every trigger type in arg1, not just BLE.
     */
    private static final int A_TRIGGER_BLE_SCAN = 0x1;
    private static final int A_QUIT_SCAN = 0x2;

    private static final int S_UNBIND_SERVICE = 0x3;
    private static final int S_PROCESSS_MESSAGE = 0x4;
    private static final int S_LOST_CONNECTION = 0x5;

    /**
     * Each config code maps to one action string in handleMessage and carries the callback key in
     * arg1 and a Bundle in obj.
     */
    private static final int REGISTER_BLE_TRIGGER = 0x8;
    private static final int UNREGISTER_BLE_TRIGGER = 0x9;
    private static final int REGISTER_WIFI_TRIGGER = 0xa;
    private static final int UNREGISTER_WIFI_TRIGGER = 0xb;

    /**
     * Bundle keys under which the JSON config text is sent to the service.
     */
    private static final String K_BLE_CONFIG_CHANGE = "k_ble_config_change";
    private static final String K_WIFI_CONFIG_CHANGE = "k_wifi_config_change";

    public ScanTriggerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void triggerBleScan(long timeout) {
        postTriggerMessage(1, timeout);
    }

    @Override
    public void triggerWifiScan(long timeout) {
        postTriggerMessage(2, timeout);
    }


    @Override
    public void triggerBleAndWifiScan(long timeout) {
        postTriggerMessage(3, timeout);
    }

    @Override
    public void quitScan() {
        postEventMessage(A_QUIT_SCAN);
    }

    /**
     * Scan type 1 is BLE, 2 is Wi-Fi and 3 is both; the type travels in arg1 and the timeout is
     * boxed into obj as a Long.
     */
    private void postTriggerMessage(int type, long timeout) {
        sendMessage(A_TRIGGER_BLE_SCAN, type, 0, timeout);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is handed to the handler thread, which owns the pending queue, instead of
        // being used on the thread that delivers binding callbacks.
        sendMessage(S_PROCESSS_MESSAGE, 0, 0, binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // sendMessage does not start a thread for this code, so if the handler is already gone
        // nothing is posted and only the field resets below take effect.
        postEventMessage(S_LOST_CONNECTION);
        // process connection lost
        mService = null;
        mScanType = 0;
        mScanTimeout = 0;
    }

    private void postEventMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    private boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        // A negative service version means the scan service cannot be used; callers treat false as
        // an immediate failure and report it to their callback.
        if (mContext != null && SdkInfo.getScanServiceVersion(mContext) < 0) {
            // scan service unavailable
            return false;
        }
        synchronized (mLock) {
            // A lost-connection event alone does not start a thread, since without one there is no
            // service state left to clear.
            if (mHandler == null && what != S_LOST_CONNECTION) {
                HandlerThread thread = new HandlerThread("TriggerImpl" + System.currentTimeMillis());
                thread.start();

                Looper looper = thread.getLooper();
                if (looper != null) {
                    mHandler = new TriggerHandler(looper);
                }
            }
            // If the looper could not be obtained, the message is dropped but true is still
            // returned.
            if (mHandler != null) {
                mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
                //set quit time
                long quitDelay = A_QUIT_SCAN == what ? 2000 : 20000;
                mHandler.removeMessages(S_UNBIND_SERVICE);
                mHandler.sendEmptyMessageDelayed(S_UNBIND_SERVICE, quitDelay);
            }
            return true;
        }
    }

    /**
     * The Looper recycles a Message once handleMessage returns, so anything kept for later must be
     * a fresh Message with the same fields.
     */
    private Message copyMessage(Message msg) {
        Message copyMsg = mHandler.obtainMessage();
        copyMsg.what = msg.what;
        copyMsg.arg1 = msg.arg1;
        copyMsg.arg2 = msg.arg2;
        copyMsg.obj = msg.obj;
        return copyMsg;
    }

    /**
     * 触发类型
     *
     * @param msg 消息
     */
    private void handleTriggerScan(Message msg) {
        // obj must be the boxed Long timeout put there by postTriggerMessage; anything else is
        // ignored.
        if (msg == null || !(msg.obj instanceof Long)) {
            return;
        }
        int type = msg.arg1;
        long triggerTime = (long) msg.obj;
        if (mService != null) {
            mScanType = 0;
            mScanTimeout = 0;
            try {
                DeviceLog.debug("TriggerImpl", "trigger, type = " + type + ", timeout = " + triggerTime);
                mService.triggerScan(mContext.getPackageName(), type, triggerTime, null);
            } catch (Exception e) {
                DeviceLog.errorWithCause("TriggerImpl", "TriggerScan err", e);
            }
        } else {
            // While unbound, the copy waits in the queue and is redelivered by onBinderReady,
            // where this method runs again with mService set.
            Message copyMsg = copyMessage(msg);
            mPendingMessages.add(copyMsg);
            bindScanService();
        }
    }

    private void handleConfigRequest(Message msg, final String action) {

        if (msg != null && msg.obj instanceof Bundle) {

            Bundle data = (Bundle) msg.obj;
            // The callback is read before the bound check so the reply handler can still hold it
            // after its map entry is removed.
            final ResultCallback callback = mCallbacks.get(msg.arg1);
            if (mService != null) {
                // The entry is removed only when the request is actually sent; while the message
                // is queued the entry stays, so the replayed message can find it.
                mCallbacks.remove(msg.arg1);
                try {
                    mService.request(mContext.getPackageName(), action, data, new MessageCallback.Stub() {
                        @Override
                        public void onComplete(Bundle data) {
                            if (callback != null) {
                                // The service reply arrives on a binder thread, not the handler
                                // thread; a missing K_RESULT_BOOL counts as failure.
                                callback.onResult(data.getBoolean("K_RESULT_BOOL", false));
                            }
                        }
                    });
                } catch (Exception e) {
                    DeviceLog.errorWithCause("TriggerImpl", "config change err", e);
                    // A failed remote call is reported as false, so the caller is not left
                    // waiting.
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            } else {
                Message copyMsg = copyMessage(msg);
                mPendingMessages.add(copyMsg);
                bindScanService();
            }
        }
    }

    /**
     * No bind is started here: quitting while unbound only resets local state.
     */
    private void stopScan() {
        mScanType = 0;
        mScanTimeout = 0;
        // The field is read once because onServiceDisconnected may clear it from another thread
        // between the check and the call.
        IScanTrigger service = mService;
        if (service != null) {
            try {
                service.quitScan(mContext.getPackageName(), null);
            } catch (Exception e) {
                DeviceLog.errorWithCause("TriggerImpl", "quit scan err", e);
            }
        }
    }

    /**
     * 连接服务
     */
    private void bindScanService() {
        // The first package is used only if isConnbaseInstalled accepts it; otherwise the bind
        // targets the other package with the same action.
        String pkgName = isConnbaseInstalled() ? "com.vivo.connbase" : "com.vivo.aiengine";
        DeviceLog.debug("TriggerImpl", "try bind " + pkgName);
        Intent intent = new Intent("com.vivo.aiengine.finddevice.sdk.TRIGGER_SCAN_SERVICE");
        intent.setPackage(pkgName);
        try {
            // Bind failures are swallowed, and the queued messages then stay pending.
            mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // ignore
        }
    }

    private boolean isConnbaseInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo("com.vivo.connbase", 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return false;
            }
            // The package is accepted if it is a system app, an updated system app, or signed with
            // the same certificate as the android platform package; a missing package lands in the
            // catch and yields false.
            return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                    || mContext.getPackageManager().checkSignatures("android", "com.vivo.connbase") == PackageManager.SIGNATURE_MATCH;

        } catch (PackageManager.NameNotFoundException e) {
            // no found
        }
        return false;
    }

    private void unbindAndQuit() {
        // Unbinding is attempted only while a service is held; failures are ignored because the
        // state is cleared anyway.
        if (mService != null) {
            try {
                mContext.unbindService(this);
            } catch (Exception e) {
                // ignore
            }
        }
        clearService();
        synchronized (mLock) {
            if (mHandler != null) {
                // quitSafely lets messages that are already due finish but drops delayed ones;
                // nulling mHandler under the lock makes the next sendMessage build a fresh thread.
                mHandler.getLooper().quitSafely();
                mHandler = null;
            }
        }
    }

    private void onBinderReady(IBinder binder) {
        try {
            // The service is set before the replay, so the replayed messages take the bound path.
            mService = IScanTrigger.Stub.asInterface(binder);
        } catch (Exception e) {
            // ignore
        }
        DeviceLog.debug("TriggerImpl", "pending msg size = " + mPendingMessages.size());
        Iterator<Message> iterator = mPendingMessages.iterator();
        while (iterator.hasNext()) {
            Message pendingMsg = iterator.next();
            // Replayed messages go to the back of the same queue and run after this one returns,
            // in the order they were queued.
            mHandler.sendMessage(pendingMsg);
            iterator.remove();
        }
    }

    private void clearService() {
        mService = null;
    }

    /**
     * Runs on the background looper; every handle method, and so every access to mPendingMessages,
     * happens here.
     */
    private class TriggerHandler extends Handler {

        public TriggerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            DeviceLog.debug("TriggerImpl", "handle what = " + msg.what);
            switch (msg.what) {
                case A_TRIGGER_BLE_SCAN:
                    handleTriggerScan(msg);
                    break;
                case A_QUIT_SCAN:
                    stopScan();
                    break;
                case S_PROCESSS_MESSAGE:
                    if (msg.obj instanceof IBinder) {
                        onBinderReady((IBinder) msg.obj);
                    }
                    break;
                case S_LOST_CONNECTION:
                    clearService();
                    break;
                case S_UNBIND_SERVICE:
                    unbindAndQuit();
                    break;
                case REGISTER_BLE_TRIGGER:
                    handleConfigRequest(msg, "ACTION_REGISTER_BLE_TRIGGER");
                    break;
                case UNREGISTER_BLE_TRIGGER:
                    handleConfigRequest(msg, "ACTION_UNREGISTER_BLE_TRIGGER");
                    break;
                case REGISTER_WIFI_TRIGGER:
                    handleConfigRequest(msg, "ACTION_REGISTER_WIFI_TRIGGER");
                    break;
                case UNREGISTER_WIFI_TRIGGER:
                    handleConfigRequest(msg, "ACTION_UNREGISTER_WIFI_TRIGGER");
                    break;
                default:
                    break;
            }
        }
    }

    private void putJsonOpt(String key, Object v, JSONObject json) {
        try {
            // putOpt skips the entry when the value is null, so unset optional fields are left
            // out; a JSONException is logged and that entry dropped.
            json.putOpt(key, v);
        } catch (JSONException e) {
            DeviceLog.error("TriggerImpl", "put err");
        }
    }

    private void putJsonIfNotEmpty(String key, String value, JSONObject json) {
        // Null and empty strings are both omitted; for example, a mac of "" produces no mac key.
        if (!TextUtils.isEmpty(value)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                DeviceLog.error("TriggerImpl", "check err");
            }
        }
    }

    @Override
    public void addBleScanConfig(List<BleScanConfig> configs, ResultCallback callback) {
        JSONArray list = new JSONArray();
        JSONObject json = new JSONObject();
        // An empty list still sends a request, with {"ble_scan_config":[]}.
        for (BleScanConfig config : configs) {
            // check params
            if (TextUtils.isEmpty(config.uuid) && TextUtils.isEmpty(config.manufacturerId)) {
                // A config with neither uuid nor manufacturer ID fails the whole call at once,
                // even if earlier configs were valid, and nothing is sent.
                DeviceLog.error("TriggerImpl", "params Lost");
                callback.onResult(false);
                return;
            }
            JSONObject params = new JSONObject();
            // A uuid takes precedence: when it is set, the manufacturer ID and data are not
            // written. For example, uuid "A" with manufacturerId "B" yields only the uuid key.
            if (!TextUtils.isEmpty(config.uuid)) {
                putJsonIfNotEmpty("uuid", config.uuid, params);
            } else {
                putJsonIfNotEmpty("manufacturerID", config.manufacturerId, params);
                putJsonIfNotEmpty("manufacturerData", config.manufacturerData, params);
            }
            // The data and mask arguments are formatted by ManufacturerDataUtils and written
            // whichever filter was chosen above.
            putJsonOpt("manufacturerDataArg", ManufacturerDataUtils.format(config.manufacturerDataArg), params);
            putJsonOpt("manufacturerMaskArg", ManufacturerDataUtils.format(config.manufacturerMaskArg), params);
            putJsonIfNotEmpty("name_regex", config.nameRegex, params);
            putJsonIfNotEmpty("mac", config.mac, params);
            putJsonIfNotEmpty("custom_data", config.customData, params);
            // The caller's own package name is stamped into every entry.
            putJsonIfNotEmpty("package", mContext.getPackageName(), params);
            putJsonOpt("screen_off_enable", config.screenOffEnable, params);
            putJsonOpt("ignore_time", config.ignoreTime, params);
            putJsonOpt("min_rssi", config.minRssi, params);
            putJsonOpt("game_mode", config.gameMode, params);
            putJsonOpt("include_connected", config.includeConnected, params);
            putJsonOpt("keyguardScan", config.keyguardScan, params);
            putJsonOpt("priority", config.priority, params);

            list.put(params);
        }
        // ble list
        try {
            json.put("ble_scan_config", list);
        } catch (JSONException e) {
            DeviceLog.error("TriggerImpl", "ble parse err");
        }
        // The whole request travels as one JSON string inside a Bundle.
        registerBleConfig(json.toString(), callback);
    }

    private void registerBleConfig(String params, ResultCallback resultCallback) {
        Bundle data = new Bundle();
        data.putString(K_BLE_CONFIG_CHANGE, params);
        // The callback's hash code is the key that handleConfigRequest uses to find it again on
        // the handler thread.
        int arg1 = resultCallback.hashCode();
        mCallbacks.put(arg1, resultCallback);
        // false means the service is unavailable and no message was posted, so the map entry is
        // undone and failure is reported synchronously on the caller's thread.
        if (!sendMessage(REGISTER_BLE_TRIGGER, arg1, 0, data)) {
            DeviceLog.debug("TriggerImpl", "server disable return");
            mCallbacks.remove(arg1);
            resultCallback.onResult(false);
            return;
        }
    }

    @Override
    public void removeBleScanConfig(ResultCallback resultCallback) {
        // The Bundle is empty but still needed, since handleConfigRequest ignores messages whose
        // obj is not a Bundle.
        Bundle data = new Bundle();

        int arg1 = resultCallback.hashCode();
        mCallbacks.put(arg1, resultCallback);
        if (!sendMessage(UNREGISTER_BLE_TRIGGER, arg1, 0, data)) {
            DeviceLog.debug("TriggerImpl", "server disable return");
            mCallbacks.remove(arg1);
            resultCallback.onResult(false);
            return;
        }
    }

    @Override
    public void addWifiScanConfig(List<WifiScanConfig> configs, ResultCallback callback) {
        JSONArray list = new JSONArray();
        JSONObject json = new JSONObject();
        // Wi-Fi configs are not validated; every entry is sent even if all its string fields are
        // empty.
        for (WifiScanConfig config : configs) {
            JSONObject params = new JSONObject();
            // These key names are the wire format expected by the service. Fields of WifiScanConfig
            // are mapped onto them as written.
            putJsonIfNotEmpty("SSID_regex", config.ssidRegex, params);
            putJsonIfNotEmpty("custom_data", config.customData, params);
            putJsonIfNotEmpty("package", mContext.getPackageName(), params);
            putJsonOpt("5g", config.fiveG, params);
            putJsonOpt("game_mode", config.gameMode, params);
            putJsonOpt("priority", config.priority, params);

            list.put(params);
        }
        // wifi list
        try {
            json.put("wifi_scan_config", list);
        } catch (JSONException e) {
            DeviceLog.errorWithCause("TriggerImpl", "wifi parse err", e);
        }
        registerWifiConfig(json.toString(), callback);
    }

    /**
     * Same flow as registerBleConfig, keyed under K_WIFI_CONFIG_CHANGE and sent as
     * REGISTER_WIFI_TRIGGER.
     */
    private void registerWifiConfig(String params, ResultCallback resultCallback) {
        Bundle data = new Bundle();
        data.putString(K_WIFI_CONFIG_CHANGE, params);
        int arg1 = resultCallback.hashCode();
        mCallbacks.put(arg1, resultCallback);
        if (!sendMessage(REGISTER_WIFI_TRIGGER, arg1, 0, data)) {
            DeviceLog.debug("TriggerImpl", "server disable return");
            mCallbacks.remove(arg1);
            resultCallback.onResult(false);
            return;
        }
    }

    @Override
    public void removeWifiScanConfig(ResultCallback resultCallback) {
        // Empty Bundle for the same reason as in removeBleScanConfig.
        Bundle data = new Bundle();
        int arg1 = resultCallback.hashCode();
        mCallbacks.put(arg1, resultCallback);
        if (!sendMessage(UNREGISTER_WIFI_TRIGGER, arg1, 0, data)) {
            DeviceLog.debug("TriggerImpl", "server disable return");
            mCallbacks.remove(arg1);
            resultCallback.onResult(false);
            return;
        }
    }

}
