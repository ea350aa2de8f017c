/*
 * Manages one gamepad's connection to its plugin and turns the foreground app's state into
 * touch-mapping, config-file and UI calls on that plugin. Outside events enter through postTarget,
 * onDataChange, showUi and a screen broadcast receiver; most become messages on a handler bound to
 * the supplied looper, and handleMessage dispatches connect, timeout, reset and config-load steps
 * from there. A successful plugin connect leads to a TP-mode support check. A positive answer
 * enables touch events, loads and applies a map file, and finally shows the plugin UI. The atomic
 * flags and supportTp are shared state that getStatusCode reads. Once destroy nulls the handler,
 * every helper treats the proxy as destroyed.
 */
package com.vivo.iotserver.gamepad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.funtouch.sdk.widget.CommonDialog;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.iotservice.TargetCallback;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.task.AiEngineIoThread;
import com.vivo.iotserver.IotServerApplication;
import com.vivo.iotserver.R;
import com.vivo.iotserver.debug.DebugConfig;
import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.dispatch.LoadListener;
import com.vivo.iotserver.dispatch.MapFileLoader;
import com.vivo.iotserver.ui.FirmwareLowLayout;
import com.vivo.iotserver.util.DialogFactory;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.PluginConfig;
import com.vivo.iotserver.util.SharedPrefsHelper;
import com.vivo.iotserver.util.SystemPropertyHelper;
import com.vivo.iotserver.util.VHomeHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback of its own private handler, so every queued message code lands in
 * handleMessage. As a death recipient of the daemon binder, it re-links itself through addListener
 * when that binder dies.
 */
public class GamepadProxy implements Handler.Callback, IBinder.DeathRecipient {
    /**
     * 7 * 24 * 3600 = 604800 is computed as an int; multiplying by 1000L then gives 604,800,000 ms
     * as a long, the minimum gap between two firmware-low dialogs for one device.
     */
    private static final long MAX_EXPIRE_MS = 7 * 24 * 3600 * 1000L;// 7 天

    /**
     * Both preference keys get the gamepad MAC appended and live in the "firmware_show" preference
     * file, so the cancel flag and the last show time are kept per device.
     */
    private static final String SP_CANCELED_VALUE = "canceled_";
    private static final String SP_SHOW_TIME_VALUE = "show_time_";

    /**
     * Handler message codes. MSG_RECEIVE_TARGET is not matched in the switch; it is recognised
     * afterwards by its TargetMessage obj.
     */
    private static final int MSG_GAME_FOREGROUND = 7;
    private static final int MSG_RECEIVE_TARGET = 99;
    private static final int MSG_CONNECT_TIMEOUT = 100;
    private static final int MSG_RESET = 101;
    private static final int MSG_CONNECT = 102;
    private static final int MSG_APPLY_CONFIG_TIMEOUT = 104;
    private static final int MSG_GET_MAPFILE = 105;

    /**
     * Target codes carried in TargetMessage.what. GAME_DISCONNECT is handled synchronously in
     * postTarget and is never queued.
     */
    private static final int GAME_DISCONNECT = 2;
    private static final int GAME_FOREGROUND = 3;
    private static final int TP_MODE_INIT = 4;
    private static final int NORMAL_APP_FOREGROUND = 6;

    /**
     * Values returned by getStatusCode.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECT_SHOW_UI = 2;
    private static final int STATE_ERROR_TP_MODE = 1003;
    private static final int STATE_ERROR_PROXY_DESTROY = 1004;
    private static final int STATE_INIT_NORMAL_APP_MODE = 1005;
    private static final int STATE_CONNECT_APPLIED_CONFIG = 1006;

    /**
     * Guards groups of flag updates that must change together: resetState, destroy, the connect
     * timeout and the TP retry bookkeeping.
     */
    private final Object lock = new Object();
    private final String tag;
    private PluginProxy plugin;
    private Handler handler;
    private Handler mainHandler;
    private GamepadInfo gamepad;
    private GameApp currentApp;
    /**
     * Three-valued: null means the plugin has not answered since the last reset, and TRUE or FALSE
     * is the last parsed "supportTpMode" reply.
     */
    private Boolean supportTp = null;
    private AtomicBoolean isConnected = new AtomicBoolean(false);
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    private AtomicBoolean isApplyingConfig = new AtomicBoolean(false);
    /**
     * Counts consecutive negative TP answers. A positive answer, a connect timeout and destroy all
     * put it back to 0.
     */
    private volatile int tpRetryCount = 0;
    private AtomicBoolean isUiShown = new AtomicBoolean(false);
    private AtomicBoolean configApplied = new AtomicBoolean(false);
    private AtomicBoolean normalAppMode = new AtomicBoolean(false);
    /**
     * Set after a normal-app foreground has been handled, so a repeat can be skipped. It is
     * cleared by any handler message that is not a NORMAL_APP_FOREGROUND or TP_MODE_INIT target,
     * and also by enabling touch events.
     */
    private boolean normalAppActive = false;
    /**
     * Limits the firmware-low dialog to one attempt per proxy instance, before the persisted
     * per-MAC checks are applied.
     */
    private boolean hasShownFirmwareLow = false;
    private CommonDialog dialog;

    /**
     * addListener runs after the handler is assigned, because it returns early when the handler is
     * null.
     */
    GamepadProxy(PluginProxy plugin, GamepadInfo gamepad, GameApp currentApp, Looper looper) {
        this.plugin = plugin;
        this.gamepad = gamepad;
        this.tag = "GamepadProxy-" + this.gamepad.getModel();
        this.currentApp = currentApp;
        handler = new Handler(looper, this);
        mainHandler = new Handler(Looper.getMainLooper());
        addListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Passing the handler as scheduler makes onReceive run on the same looper thread as
        // handleMessage.
        IotServerApplication.getInstance().getApplicationContext().registerReceiver(this.screenReceiver, filter, null, handler);

    }

    /**
     * The checks run in priority order, so earlier ones win. Normal-app mode returns 1005 even
     * when connected with the UI shown. Connected with the UI not shown but config applied returns
     * 1006. supportTp FALSE with tpRetryCount 3 or more returns 1003 even before destroy. Anything
     * unmatched, including connected but not yet configured, returns 1 (connecting).
     */
    public int getStatusCode(){
        //普通App模式
        if (normalAppMode.get()) return STATE_INIT_NORMAL_APP_MODE;

        // ui已拉起
        if (isConnected.get() && isUiShown.get()) return STATE_CONNECT_SHOW_UI;

        // 配置文件应用成功，未拉起 ui
        if (isConnected.get() && configApplied.get()) return STATE_CONNECT_APPLIED_CONFIG;

        //游戏手柄TP未能链接
        if (Boolean.FALSE.equals(supportTp) && tpRetryCount >= 3) return STATE_ERROR_TP_MODE;


        //手柄销毁
        if (isDestroyed()) return STATE_ERROR_PROXY_DESTROY;

        // 其余都视为 连接中
        return STATE_CONNECTING;

    }

    /**
     * Needs a live, connected proxy and a device that is not ready. After that it applies the
     * per-instance guard, the persisted cancel flag and the 7-day window, in that order, and only
     * then posts the dialog to the main thread.
     */
    public void showFirmwareLow(final GamepadInfo info) {
        if (isDestroyed()) {
            return;
        }
        if (!isConnected.get()) {
            return;
        }
        if (info == null) {
            return;
        }
        if (info.isReady()) {
            IotLog.info(this.tag, "showFirmwareLowDialog hasShowFirmwareLow");
            return;
        }

        if (hasShownFirmwareLow) {
            IotLog.info(this.tag, "showFirmwareLowDialog mHasShowFirmwareLow");
            return;
        }
        // Set before the persisted checks, so a canceled or too-recent device still counts as
        // shown for this instance and is not re-checked.
        hasShownFirmwareLow = true;

        DaemonProxy daemonProxy = GamepadAppStub.getInstance().getDaemon();
        if (daemonProxy != null) {
            daemonProxy.setHasShowFirmwareLow(info, true);
        }

        final String mac = info.getMac();

        // True only after the user chose "later" with the content layout's box checked.
        boolean isCanceled = SharedPrefsHelper.getBoolean(SP_CANCELED_VALUE + mac, false, "firmware_show");
        if (isCanceled) {
            IotLog.info(this.tag, "showFirmwareLowDialog isCanceled");
            return;
        }

        // Returns -1 when the device has never been shown the dialog.
        long lastShowTime = SharedPrefsHelper.getLong(SP_SHOW_TIME_VALUE + mac, -1L, "firmware_show");
        long current = System.currentTimeMillis();
        // First show: lastShowTime is -1, current - (-1) far exceeds 604,800,000, so the dialog
        // shows. Three days later: the difference is 259,200,000, less than the limit, so it is
        // skipped. A clock set before lastShowTime fails current > lastShowTime and also skips.
        boolean isValidTime = current > lastShowTime && current - lastShowTime > MAX_EXPIRE_MS;
        if (!isValidTime) {
            IotLog.info(this.tag, "showFirmwareLowDialog is not Valid Time, lastShowTime = " + lastShowTime);
            return;
        }
        // The time is stored before the dialog is actually posted, so the 7-day window starts even
        // if the dialog never appears.
        SharedPrefsHelper.setLong(SP_SHOW_TIME_VALUE + mac, current, "firmware_show");

        IotLog.info(this.tag, "showFirmwareLowDialog");
        // Dialog creation and dismissal both run on the main looper; the dialog field is touched
        // only from posted runnables and from the click listeners.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                dialog = DialogFactory.showFirmwareLowDialog(PluginConfig.application, info,
                        new DialogFactory.TagClickListener() {

                            @Override
                            protected void onTagSelected(int which) {
                                // which == 1 is the "later" choice. Any other choice opens the
                                // companion app, opens its store page when it needs upgrading, or
                                // falls back to the install prompt when it is missing.
                                dismissDialog();
                                // 1: 稍后处理
                                if (which == 1) {
                                    // The payload is the dialog's content layout; its checkbox
                                    // decides whether the device is permanently muted via the
                                    // cancel key.
                                    FirmwareLowLayout contentLayout = (FirmwareLowLayout) getPayload();
                                    if (contentLayout != null) {
                                        if (contentLayout.isChecked()) {
                                            SharedPrefsHelper.setBoolean(SP_CANCELED_VALUE + mac, true, "firmware_show");
                                        }
                                    }
                                } else {
                                    IotServerApplication app = PluginConfig.application;
                                    if (VHomeHelper.isVhomeInstalled(app)) {
                                        if (VHomeHelper.needVhomeUpgrade(info, app)) {
                                            Toast.makeText(app, R.string.name_vhome_low, Toast.LENGTH_LONG).show();
                                            VHomeHelper.showVhomeStoreDetail(app);
                                        } else {
                                            VHomeHelper.jumpToVhome(app, info);
                                        }
                                    } else {
                                        showDefaultDialog();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Replaces the firmware dialog with an install prompt. which == 0 opens the store page; every
     * choice then dismisses through dismissFirmwareLowDialog.
     */
    private void showDefaultDialog() {
        dismissDialog();
        dialog = DialogFactory.showVhomeInstallDialog(PluginConfig.application, new DialogFactory.TagClickListener() {

            @Override
            protected void onTagSelected(int which) {
                // 0: 确认
                if (which == 0) {
                    VHomeHelper.showVhomeStoreDetail(PluginConfig.application);
                }
                dismissFirmwareLowDialog();
            }
        });
    }

    /**
     * Posts the dismissal to the main thread only when this instance has shown the firmware
     * dialog.
     */
    private void dismissFirmwareLowDialog() {
        if (hasShownFirmwareLow) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Clears the field even when the dialog was already hidden, so the next show starts from null.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
    }

    public GameApp getCurrentApp(){
        return currentApp;
    }

    private boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Screen off while locked disables touch mapping. Unlocking re-runs the foreground flow after
     * 300 ms with overrideForeground true, but only if the UI had been shown.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            IotLog.info(tag, "onReceive " + action);
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                if (isKeyguardLocked(context)) {
                    enableTouchEvent(gamepad, currentApp, false);
                }
            } else if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isUiShown.get()) {
                            onGameForeground(false, true);
                        }
                    }
                }, 300);
            }
        }
    };

    /**
     * Always replaces currentApp, unless destroyed. If a deferred MSG_GAME_FOREGROUND is pending
     * and the new data shows foreground == 1 with a launcher package, the pending message is
     * cancelled and its case runs at once by calling handleMessage directly on the caller's
     * thread, instead of waiting out the 1 s delay.
     */
    public void onDataChange(GameApp appData) {
        IotLog.info(tag, "onDataChange => " + " , " + appData);
        if (isDestroyed()) {
            return;
        }
        currentApp = appData;
        if (hasPendingMessage(MSG_GAME_FOREGROUND) && appData != null && appData.getForeground() == 1
                && !TextUtils.isEmpty(appData.getLauncherPkg())) {
            removeMessage(MSG_GAME_FOREGROUND);
            Message message = new Message();
            message.what = MSG_GAME_FOREGROUND;
            handleMessage(message);
        }
    }

    @Override
    public void binderDied() {
        addListener();
    }

    /**
     * True when the plugin confirmed TP mode or the proxy is in normal-app mode.
     */
    public boolean isTpModeActive() {
        return Boolean.TRUE.equals(supportTp) || normalAppMode.get();
    }

    /**
     * Only uiType 1 and 2 are acted on. Not connected returns early. An unconfirmed TP answer
     * triggers a new check and returns. Destroyed forces a hide, and a running external gamepad
     * pauses the plugin. A missing gamepad or app, or foreground == 2, turns a show into a hide.
     * isUiShown is only ever set true here, and normal-app mode is cleared on every call that
     * reaches the plugin.
     */
    public void showUi(boolean show, final int uiType) {
        if (uiType == 1 || uiType == 2) {
            if (!isConnected.get()) {
                IotLog.warn(tag, "[showUi] game not connected. wait");
                return;
            }
            if (!Boolean.TRUE.equals(supportTp)) {
                IotLog.warn(tag, "[showUi] support TP = " + supportTp);
                checkSupportTpMode(gamepad, currentApp);
                return;
            }
            if (isDestroyed()) {
                IotLog.warn(tag, "[showUi] isDestroyed");
                show = false;
            }
            if (isExtGamepadRunning()) {
                IotLog.warn(tag, "[showUi] isExtGampadRun");
                plugin.pausePlugin();
                return;
            }
            if (show && (gamepad == null || currentApp == null || currentApp.getForeground() == 2)) {
                IotLog.warn(tag, "[showUi] mGamepad = " + gamepad + ", mCurrentApp = " + currentApp);
                show = false;
            }
            IotLog.info(tag, " #### showUi show ? " + show + ", uiType = " + uiType);
            GamepadPluginCaller.showUi(GamepadCenter.getInstance().getSDKVendorInfo(gamepad),
                    GamepadCenter.getInstance().getSDKConnectData(gamepad),
                    GamepadCenter.getInstance().getSDKPhoneInfo(currentApp),
                    show, uiType, new IVOptCallback.Stub() {

                        @Override
                        public void onSccuess(int code, String arg1) {
                            IotLog.info(tag, "showUi() onSccuess, code = " + code + ", result = " + arg1 + ", uiType = " + uiType);
                        }

                        @Override
                        public void onError(int code, String arg1) {
                            IotLog.info(tag, "showUi() onError, code = " + code + ", result = " + arg1 + ", uiType = " + uiType);
                        }

                        @Override
                        public void onTimeout(int code, String arg1) {
                            IotLog.info(tag, "showUi() onTimeout, code = " + code + ", result = " + arg1 + ", uiType = " + uiType);
                        }
                    });
            // Set right after the request, without waiting for the plugin callback.
            if (show) {
                isUiShown.set(true);
            }
            normalAppMode.set(false);
            plugin.notifyVendorApp();
        }
    }

    /**
     * Queued as the obj of a MSG_RECEIVE_TARGET message; processTarget acts on its what code.
     */
    static class TargetMessage {
        int what;
        Bundle bundle;
        GameApp app;
        TargetCallback callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && handler != null) {
            try {
                switch (msg.what) {
                    // Clears the connecting flag. A connection that already succeeded returns
                    // straight away, which also skips the normalAppActive update below. Otherwise
                    // the TP retry count is reset, and on devices whose ro.vivo.product.solution
                    // property equals one specific value, the plugin is destroyed.
                    case MSG_CONNECT_TIMEOUT:
                        synchronized (lock) {
                            isConnecting.set(false);
                            if (isConnected.get()) {
                                return true;
                            }
                            isConnected.set(false);
                            tpRetryCount = 0;
                        }
                        IotLog.info(tag, "connect timeout");
                        final String solution = SystemPropertyHelper.SystemProperties.getProperty("ro.vivo.product.solution");
                        if ("MTK".equals(solution)) {
                            plugin.destroy();
                        }
                        break;
                    case MSG_CONNECT:
                        connect(false);
                        break;
                    // Reached from the 1 s deferral in connect and onGameForeground, or directly
                    // from onDataChange. It connects first when neither connected nor connecting.
                    case MSG_GAME_FOREGROUND:
                        if (!isConnected.get()) {
                            if (!isConnecting.get()) {
                                connect(false);
                            }
                        } else {
                            notifyGameForeground(false);
                        }
                        break;
                    case MSG_RESET:
                        resetState();
                        break;
                    case MSG_APPLY_CONFIG_TIMEOUT:
                        isApplyingConfig.set(false);
                        break;
                    // The 8 s map-file fallback armed in applyConfigFile. The package travels in
                    // obj, so onAppConfigReady can ignore a fallback for a game that is no longer
                    // in front.
                    case MSG_GET_MAPFILE:
                        if (msg.obj != null && msg.obj instanceof String) {
                            String pkg = (String) msg.obj;
                            onAppConfigReady(pkg);
                        }
                        break;
                }
                // Runs for every message, including those the switch handled. normalAppActive
                // survives only NORMAL_APP_FOREGROUND and TP_MODE_INIT targets, so repeated
                // normal-app events stay deduplicated; any other message clears it.
                if (msg.obj != null && msg.obj instanceof TargetMessage) {
                    TargetMessage message = (TargetMessage) msg.obj;
                    processTarget(message);
                    if (message.what != NORMAL_APP_FOREGROUND && message.what != TP_MODE_INIT) {
                        normalAppActive = false;
                    }
                } else {
                    normalAppActive = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * When connected, GAME_FOREGROUND and NORMAL_APP_FOREGROUND start their flows and other codes
     * do nothing. When not connected, the target itself is dropped and a target-driven connect
     * starts unless one is already in flight.
     */
    private void processTarget(TargetMessage message) {
        if (isConnected.get()) {
            IotLog.info(tag, "process target " + message.what);
            switch (message.what) {
                case GAME_FOREGROUND:
                    notifyGameForeground(true);
                    break;
                case NORMAL_APP_FOREGROUND:
                    onNormalAppForeground();
                    break;
            }
        } else {
            IotLog.info(tag, "skip target mIsConnect = " + isConnected.get() + ", mConnecting = " + isConnecting);
            if (!isConnected.get() && !isConnecting.get()) {
                connect(true);
            }
        }
    }

    /**
     * Links this proxy to the daemon binder. While the daemon is absent or dead, it retries every
     * 1000 ms on the shared IO thread, and the retries stop once destroy has nulled the handler.
     */
    private void addListener() {
        if (handler == null) {
            IotLog.info(tag, "[addListener2VDS] already destroyed");
            return;
        }
        IotLog.info(tag, "addListener2VDS");
        DaemonProxy daemonProxy = GamepadAppStub.getInstance().getDaemon();
        if (daemonProxy != null && daemonProxy.isServiceAlive()) {
            daemonProxy.linkDeathRecipient(this);
        } else {
            AiEngineIoThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addListener();
                }
            }, 1000);
        }
    }

    /**
     * Hides both UI types first. With an external gamepad or the vendor app running, only local
     * state is reset. Otherwise touch events are disabled, and every outcome of that call goes on
     * to disconnect, whose every outcome resets state.
     */
    void onGamepadDisconnect() {
        showUi(false, 1);
        showUi(false, 2);
        if (isExtGamepadRunning() || plugin.isVendorAppRunning()) {
            resetState();
        } else {
            IotLog.info(tag, " #### gamepadDisconnect() " + gamepad + ", game app = " + currentApp);
            // The values are captured as finals, so the chained callbacks use the vendor, device
            // and app as they were at disconnect time rather than later field values.
            final SdkVendorInfo vendorInfo = plugin.mVendorInfo;
            final SdkBluetoothConnectData connectData = GamepadCenter.getInstance().getSDKConnectData(gamepad);
            final SdkPhoneInfo phoneInfo = GamepadCenter.getInstance().getSDKPhoneInfo(currentApp);
            GamepadPluginCaller.enableTouchEvent(vendorInfo, connectData, phoneInfo, false, new IVOptCallback.Stub() {

                @Override
                public void onSccuess(int code, String arg1) {
                    IotLog.info(tag, "enableTouchEvent() onSccuess, code = " + code + ", result = " + arg1 + ", enable = false");
                    disconnectGamepad(vendorInfo, connectData, phoneInfo);
                }

                @Override
                public void onError(int code, String arg1) {
                    IotLog.info(tag, "enableTouchEvent() onError, code = " + code + ", result = " + arg1 + ", enable = false");
                    disconnectGamepad(vendorInfo, connectData, phoneInfo);
                }

                @Override
                public void onTimeout(int code, String arg1) {
                    IotLog.info(tag, "enableTouchEvent() onTimeout, code = " + code + ", result = " + arg1 + ", enable = false");
                    disconnectGamepad(vendorInfo, connectData, phoneInfo);
                }
            });
            // Forces a reset after 10 s if no disconnect callback arrives; each disconnect
            // callback removes this message before resetting.
            sendDelayedMessage(MSG_RESET, 10000); //disconnect no callback? force reset 10s
            dismissFirmwareLowDialog();
        }
    }

    /**
     * Every outcome cancels the 10 s forced reset and clears connection state, so one of the two
     * paths always resets.
     */
    private void disconnectGamepad(SdkVendorInfo vendorInfo, SdkBluetoothConnectData connectData, SdkPhoneInfo phoneInfo) {
        GamepadPluginCaller.disconnect(vendorInfo, connectData, phoneInfo, new IVOptCallback.Stub() {

            @Override
            public void onSccuess(int code, String arg1) {
                removeMessage(MSG_RESET);
                IotLog.info(tag, "disconnect() onSccuess, code = " + code + ", result = " + arg1);
                resetState();
            }

            @Override
            public void onError(int code, String arg1) {
                removeMessage(MSG_RESET);
                IotLog.info(tag, "disconnect() onError, code = " + code + ", result = " + arg1);
                resetState();
            }

            @Override
            public void onTimeout(int code, String arg1) {
                removeMessage(MSG_RESET);
                IotLog.info(tag, "disconnect() onTimeout, code = " + code + ", result = " + arg1);
                resetState();
            }
        });
    }

    /**
     * Clears connection flags and supportTp, so the next connect re-runs the TP check.
     * tpRetryCount, isUiShown and configApplied are left as they are.
     */
    public void resetState() {
        synchronized (lock) {
            isConnecting.set(false);
            isConnected.set(false);
            supportTp = null;
            normalAppMode.set(false);
        }
    }

    public void reconnect() {
        connect(false);
    }

    /**
     * True only while a connect is in flight with its timeout still armed.
     */
    public boolean isConnectPending() {
        return isConnecting.get() && !isConnected.get() && hasPendingMessage(MSG_CONNECT_TIMEOUT);
    }

    /**
     * Reloads the current game and gamepad from GamepadCenter on every call. Launch mode 3 defers
     * by re-arming MSG_GAME_FOREGROUND for 1 s, and launch mode 2 switches to normal-app mode and
     * pauses the plugin. Any other mode proceeds to the plugin connect, which runs only when not
     * already connected and no external gamepad is active.
     */
    private void connect(boolean byTarget) {
        // The plugin process is not up yet, so state is reset and a single MSG_CONNECT is re-armed
        // for 5 s. This repeats until the plugin has started.
        if (!plugin.isStarted()) {
            IotLog.error(tag, "[error] can not connect gamepad for plugin process not start");
            resetState();
            removeMessage(MSG_CONNECT_TIMEOUT);
            removeMessage(MSG_CONNECT);
            sendDelayedMessageWithObj(MSG_CONNECT, null, 5000);
            return;
        }
        currentApp = GamepadCenter.getInstance().getCurrentGame();
        gamepad = GamepadCenter.getInstance().getCurrentGamepad();
        IotLog.info(tag, " #### gamepadConnect() " + gamepad + ", game app = " + currentApp + ", is connect ? " + isConnected.get() + ", connecting ? " + isConnecting.get());
        if (gamepad == null) {
            IotLog.error(tag, "gamepadConnect() [error] mGamepad is null");
            return;
        }
        int launchMode = plugin.chooseLaunchMode(currentApp, byTarget);
        if (launchMode == 3) {
            removeMessage(MSG_GAME_FOREGROUND);
            sendDelayedMessage(MSG_GAME_FOREGROUND, 1000);
            return;
        }
        if (launchMode == 2) {
            normalAppMode.set(true);
            plugin.notifyVendorApp();
            notifyGameActive();
            plugin.pausePlugin();
            return;
        } else {
            normalAppMode.set(false);
        }
        if (!isConnected.get()) {
            if (isExtGamepadRunning()) {
                plugin.pausePlugin();
            } else {
                // getAndSet makes the plugin connect single-flight. A second caller finds true and
                // only arms a 5 s timeout if none is pending; the first caller issues the connect
                // and arms a 10 s timeout.
                if (isConnecting.getAndSet(true)) {
                    if (handler != null && !handler.hasMessages(MSG_CONNECT_TIMEOUT)) {
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 5000);
                    }
                } else {
                    GamepadPluginCaller.connect(plugin.mVendorInfo, GamepadCenter.getInstance().getSDKConnectData(gamepad),
                            GamepadCenter.getInstance().getSDKPhoneInfo(currentApp),
                            new IVOptCallback.Stub() {

                                @Override
                                public void onSccuess(int code, String arg1) {
                                    // A late success is ignored when the connecting flag was
                                    // already cleared (by timeout or reset) and no gamepad is
                                    // current any more.
                                    if (!isConnecting.get() && GamepadCenter.getInstance().getCurrentGamepad() == null) {
                                        IotLog.warn(tag, "exception: connect() onSccuess, code = " + code + ", result = " + arg1 + " but current no gamepad");
                                        return;
                                    }
                                    removeMessage(MSG_CONNECT_TIMEOUT);
                                    currentApp = GamepadCenter.getInstance().getCurrentGame();
                                    IotLog.info(tag, "connect() onSccuess, code = " + code + ", result = " + arg1 + ", current game = " + currentApp);
                                    isConnecting.set(false);
                                    isConnected.set(true);
                                    if (isExtGamepadRunning()) {
                                        plugin.pausePlugin();
                                        return;
                                    }
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The connected state alone does not show anything; the TP
                                    // check decides whether the foreground flow runs.
                                    checkSupportTpMode(gamepad, currentApp);
                                }

                                @Override
                                public void onError(int code, String arg1) {
                                    removeMessage(MSG_CONNECT_TIMEOUT);
                                    IotLog.info(tag, "connect() onError, code = " + code + ", result = " + arg1);
                                    isConnecting.set(false);
                                    isConnected.set(false);
                                }

                                @Override
                                public void onTimeout(int code, String arg1) {
                                    removeMessage(MSG_CONNECT_TIMEOUT);
                                    IotLog.info(tag, "connect() onTimeout, code = " + code + ", result = " + arg1);
                                    isConnecting.set(false);
                                    isConnected.set(false);
                                }
                            });
                    // Armed after issuing the call. sendDelayedMessage replaces any 5 s timeout a
                    // concurrent caller armed, and each plugin callback removes it.
                    sendDelayedMessage(MSG_CONNECT_TIMEOUT, 10000);
                }
            }
        }
    }

    /**
     * Gates run in order: no app or foreground == 2, a running external gamepad, not connected,
     * and TP not confirmed, which starts a check and returns. Launch mode 3 defers by 1 s. Launch
     * mode 2 enables touch and opens the touchpad without applying a config. Otherwise touch is
     * enabled, the map file is fetched and applied, and the plugin is told the game state.
     */
    private void onGameForeground(boolean byTarget, boolean overrideForeground) {
        // overrideForeground is true only from the unlock path of the screen receiver.
        currentApp = GamepadCenter.getInstance().getCurrentGame(overrideForeground);
        IotLog.info(tag, "#### gameForeground() " + currentApp);
        if (currentApp == null || currentApp.getForeground() == 2) {
            return;
        }
        if (isExtGamepadRunning()) {
            plugin.pausePlugin();
            return;
        }
        if (!isConnected.get()) {
            IotLog.warn(tag, "[gameForeground] game not connected. wait");
            return;
        }
        if (!Boolean.TRUE.equals(supportTp)) {
            IotLog.warn(tag, "[gameForeground] support TP = " + supportTp);
            checkSupportTpMode(gamepad, currentApp);
            return;
        }
        int launchMode = plugin.chooseLaunchMode(currentApp, byTarget);
        if (launchMode == 3) {
            removeMessage(MSG_GAME_FOREGROUND);
            sendDelayedMessage(MSG_GAME_FOREGROUND, 1000);
            return;
        }
        if (launchMode == 2) {
            normalAppMode.set(true);
            plugin.notifyVendorApp();
            enableTouchEvent(gamepad, currentApp, true);
            notifyGameActive();
            plugin.pausePlugin();
            return;
        } else {
            normalAppMode.set(false);
        }
        enableTouchEvent(gamepad, currentApp, true);
        applyConfigFile();
        notifyPluginAboutGame();
    }

    private void notifyGameForeground(boolean byTarget) {
        onGameForeground(byTarget, false);
    }

    /**
     * Parses the "supportTpMode" boolean from the plugin's JSON reply. On a false reply it
     * retries: the first reply rechecks in 2 s; the second makes tpRetryCount 2 and triggers
     * disconnect plus reconnect; the third rechecks again; the fourth, with the old count at 3,
     * only logs. tpRetryCount++ < 3 compares the old value. A running external gamepad skips both
     * the retry and the increment.
     */
    private void checkSupportTpMode(final GamepadInfo info, final GameApp app) {
    	IotLog.info(tag, "#### isSupportTPMode() ");
        GamepadPluginCaller.isSupportTpMode(GamepadCenter.getInstance().getSDKVendorInfo(info),
        		GamepadCenter.getInstance().getSDKConnectData(info), 
                GamepadCenter.getInstance().getSDKPhoneInfo(app),
                new IVOptCallback.Stub() {

                    @Override
                    public void onSccuess(int code, String arg1) {
                        if (isDestroyed()) {
                            IotLog.info(tag, "[isSupportTPMode] gamepad is destroyed");
                            return;
                        }
                        IotLog.info(tag, "isSupportTPMode() onSccuess, code = " + code + ", result = " + arg1);
                        // An empty reply leaves supportTp unchanged; the posting step below still
                        // runs on any earlier TRUE.
                        if (!TextUtils.isEmpty(arg1)) {
                            try {
                                JSONObject object = new JSONObject(arg1);
                                supportTp = object.getBoolean("supportTpMode");
                                synchronized (lock) {
                                    if (!supportTp) {
                                        if (!isExtGamepadRunning()) {
                                            if (tpRetryCount++ < 3) {
                                                if (tpRetryCount == 2) {
                                                    IotLog.info(tag, "try reconnect for isSupportTP");
                                                    reconnectAfterDelay();
                                                } else {
                                                    postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            checkSupportTpMode(gamepad, currentApp);
                                                        }
                                                    }, 2000);
                                                }
                                            } else {
                                                IotLog.info(tag, "not support tp");
                                            }
                                        }
                                    } else {
                                        tpRetryCount = 0;
                                    }
                                }
                                // With the game in front, the touchpad is opened and the
                                // foreground flow runs; otherwise the normal-app flow runs.
                                if (supportTp) {
                                    if (GamepadCenter.getInstance().isGameForeground()) {
                                        notifyGameActive();
                                        notifyGameForeground(false);
                                    } else {
                                        onNormalAppForeground();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply counts as unsupported but schedules no retry;
                                // a later showUi or foreground event has to trigger the next
                                // check.
                                supportTp = false;
                                e.printStackTrace();
                                IotLog.warn(tag, "GamePad plugin return bad json for isSupportTPMode()");
                            }
                        }
                        synchronized (lock) {
                            // A confirmed TP mode also queues a target for the app passed to this
                            // check: GAME_FOREGROUND when the current app has foreground == 1,
                            // otherwise TP_MODE_INIT.
                            if (Boolean.TRUE.equals(supportTp) && currentApp != null) {
                                int what;
                                if (currentApp.getForeground() == 1) {
                                    what = GAME_FOREGROUND;
                                } else {
                                    what = TP_MODE_INIT;
                                }
                                postTarget(app, what, null, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String arg1) {
                        // Error and timeout only log and leave supportTp as it was, so the next
                        // showUi or onGameForeground call re-runs the check while it is not TRUE.
                        IotLog.info(tag, "isSupportTPMode() onError, code = " + code + ", result = " + arg1);
                    }

                    @Override
                    public void onTimeout(int code, String arg1) {
                        IotLog.info(tag, "isSupportTPMode() onTimeout, code = " + code + ", result = " + arg1);
                    }

                });
    }

    /**
     * Asks the daemon, when present, to open the touchpad.
     */
    private void notifyGameActive() {
        DaemonProxy daemonProxy = GamepadAppStub.getInstance().getDaemon();
        if (daemonProxy != null) {
            daemonProxy.openTouchPad();
        }
    }

    /**
     * Sends the current device and app state to the plugin with the shared vendor info. When there
     * is no app, or it is in the background (foreground == 2), both UI types are also hidden. A
     * game-in-front phone info clears normalAppActive.
     */
    void notifyPluginAboutGame() {
        IotLog.info(tag, "#### notifyPluginAboutGame() ");
        SdkBluetoothConnectData sdkConnectData = GamepadCenter.getInstance().getSDKConnectData(gamepad);
        SdkPhoneInfo sdkPhoneInfo = GamepadCenter.getInstance().getSDKPhoneInfo(currentApp);
        GamepadPluginCaller.onGameStateChanged(plugin.mVendorInfo, sdkConnectData, sdkPhoneInfo, new IVOptCallback.Stub() {
            @Override
            public void onSccuess(int code, String arg1) {
                IotLog.info(tag, "gameStateChange() onSccuess, code = " + code + ", result = " + arg1);
            }

            @Override
            public void onError(int code, String arg1) {
                IotLog.info(tag, "gameStateChange() onError, code = " + code + ", result = " + arg1);
            }

            @Override
            public void onTimeout(int code, String arg1) {
                IotLog.info(tag, "gameStateChange() onTimeout, code = " + code + ", result = " + arg1);
            }
        });
        if (currentApp == null || currentApp.getForeground() == 2) {
            showUi(false, 1);
            showUi(false, 2);
        }
        if (sdkPhoneInfo.gameForeground) {
            normalAppActive = false;
        }
    }

    /**
     * Cancels any deferred foreground retry first. A repeat while normalAppActive is set and no
     * app is current is skipped. currentApp is nulled before touch is disabled, so the disable
     * request and the following game-state report both carry phone info built from a null app.
     */
    private void onNormalAppForeground() {
        removeMessage(MSG_GAME_FOREGROUND);
        if (normalAppActive && currentApp == null) {
            IotLog.info(tag, "skip duplicate normalAppForeground()");
            return;
        }
        currentApp = null;
        IotLog.info(tag, "#### normalAppForeground()");
        enableTouchEvent(gamepad, currentApp, false);
        isUiShown.set(false);
        notifyPluginAboutGame();
        normalAppActive = true;
    }

    /**
     * GAME_DISCONNECT runs on the caller's thread; every other code is queued as
     * MSG_RECEIVE_TARGET. After destroy, sendMessage drops the message silently and this still
     * returns true; false comes only from an exception.
     */
    boolean postTarget(GameApp app, int what, Bundle bundle, TargetCallback callback) {
        try {
            if (what == GAME_DISCONNECT) {
                onGamepadDisconnect();
            } else {
                TargetMessage targetMessage = new TargetMessage();
                targetMessage.what = what;
                targetMessage.bundle = bundle;
                targetMessage.app = app;
                targetMessage.callback = callback;
                Message message = Message.obtain();
                message.what = MSG_RECEIVE_TARGET;
                message.obj = targetMessage;
                sendMessage(message);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null handler is the only marker of destruction; every guard and message helper keys on it.
     */
    private boolean isDestroyed() {
        return handler == null;
    }

    /**
     * Pending messages and posted runnables, including TP rechecks and delayed reconnects, are
     * removed under the lock before the handler is nulled. A second call returns inside the lock,
     * so the receiver is unregistered and the death recipient unlinked only once. The dialog
     * dismissal is posted before that check.
     */
    void destroy() {
        dismissFirmwareLowDialog();
        synchronized (lock) {
            if (isDestroyed()) {
                IotLog.warn(tag, "already destroyed");
                return;
            }
            handler.removeCallbacksAndMessages(null);
            isConnected.set(false);
            isConnecting.set(false);
            tpRetryCount = 0;
            handler = null;
        }
        IotLog.info(tag, "destroy");
        DaemonProxy daemonProxy = GamepadAppStub.getInstance().getDaemon();
        if (daemonProxy != null) {
            daemonProxy.unlinkDeathRecipient(this);
        }
        IotServerApplication.getInstance().getApplicationContext().unregisterReceiver(screenReceiver);
    }


    /** 拉取并应用配置文件 **/
    private void applyConfigFile() {
        // 游戏和手柄必须都在
        final GameApp currentApp = GamepadCenter.getInstance().getCurrentGame();
        // The local currentApp comes fresh from GamepadCenter and shadows the field. Nothing
        // happens unless both it and the gamepad exist. In debug mode a local config string is
        // applied directly, chosen by the field's package name. Otherwise the map file for vendor,
        // model and package is loaded, with an 8 s MSG_GET_MAPFILE fallback armed first.
        final GamepadInfo gamepadInfo = gamepad;
        IotLog.info(tag, "#### applyConfigFile() " + gamepad + ";; " + currentApp);
        if (gamepadInfo != null && currentApp != null) {
            IotLog.info(tag, "===========> applyConfigFile");
            if (DebugConfig.isEnabled()) {
                String config;
                // One specific game package gets its own debug config; every other package uses
                // the default debug config.
                if (this.currentApp != null && TextUtils.equals(this.currentApp.getPackageName(), "com.tencent.tmgp.sgame")) {
                    config = DebugConfig.getSgameConfig();
                } else {
                    config = DebugConfig.getDefaultConfig();
                }
                IotLog.info(tag, "local debug : config = " + config);
                applyConfigFileInner(currentApp, gamepadInfo, config);
            } else {
                IotLog.info(tag, "[applyConfigFile]  app: " + currentApp + "gamepad: " + gamepadInfo);
                sendDelayedMessageWithObj(MSG_GET_MAPFILE, currentApp.getPackageName(), 8000);
                MapFileLoader.getInstance().startLoadMapFile(gamepadInfo.getVendorName(), gamepadInfo.getModel(), currentApp.getPackageName(), new LoadListener<ConfigInfo>() {
                    @Override
                    public void onLoaded(ConfigInfo value) {
                        onConfigLoaded(currentApp, gamepadInfo, value);
                    }

                    @Override
                    public void onFailed(int type) {
                        removeMessage(MSG_GET_MAPFILE);
                        IotLog.warn(tag, "[onLoadConfigFailed] in applyConfigFile. reason = " + type);
                        // Failure type 4 leaves nothing pending, because the fallback message was
                        // just removed. Any other type marks the package's config as ready at
                        // once.
                        if (type != 4) {
                            onAppConfigReady(currentApp.getPackageName());
                        }
                    }

                    @Override
                    public void onProgress(ConfigInfo progress) {
                        // Once progress arrives, the 8 s fallback is dropped, and only onLoaded or
                        // onFailed moves the flow on.
                        removeMessage(MSG_GET_MAPFILE);
                    }
                });
            }
        }
    }

    /**
     * An empty path is normalised to null and still passed on, so the plugin is called with no
     * config file rather than not at all. configApplied is cleared until onAppConfigReady sets it
     * again.
     */
    public void onConfigLoaded(GameApp app, GamepadInfo info, ConfigInfo configInfo) {
        removeMessage(MSG_GET_MAPFILE);
        configApplied.set(false);
        String path = configInfo.getPath();
        if (("").equals(path)) {
            path = null;
        }
        if (TextUtils.isEmpty(path)) {
            IotLog.warn(tag, "[onLoadConfigEnd] in applyConfigFile, server has no config!");
        } else {
            IotLog.warn(tag, "[onLoadConfigEnd] in applyConfigFile, success!");
        }
        applyConfigFileInner(app, info, path);
    }

    /**
     * Runs on success, error and timeout of the apply call alike. It shows UI type 1 only if the
     * current game is still in front (foreground == 1) and the proxy is alive.
     */
    private void onConfigApplied() {
        currentApp = GamepadCenter.getInstance().getCurrentGame();
        if (currentApp == null || currentApp.getForeground() != 1) {
            return;
        }
        if (!isDestroyed()) {
            configApplied.set(false);
            showUi(true, 1);
        }
    }

    /**
     * Acts only when the current foreground game has the given package, so a fallback armed for an
     * earlier game is ignored. Setting configApplied with isUiShown false makes getStatusCode
     * report 1006 before the vendor app is notified.
     */
    private void onAppConfigReady(String pkg) {
        currentApp = GamepadCenter.getInstance().getCurrentGame();
        if (currentApp == null || currentApp.getForeground() != 1) {
            return;
        }
        if (!TextUtils.equals(currentApp.getPackageName(), pkg)) {
            return;
        }
        if (!isDestroyed()) {
            normalAppMode.set(false);
            configApplied.set(true);
            isUiShown.set(false);
            plugin.notifyVendorApp();
        }
    }

    /**
     * Proceeds only when connected and supportTp is not FALSE; null still passes. isApplyingConfig
     * makes the apply single-flight, and it is cleared by each plugin callback, by the 5 s
     * MSG_APPLY_CONFIG_TIMEOUT or by an exception. The timeout only clears the flag and does not
     * show the UI.
     */
    private void applyConfigFileInner(final GameApp currentApp, final GamepadInfo gamepadInfo, String path) {
        IotLog.info(tag, "#### applyConfigFileInner() configFile = " + path + "; mIsConnect =" + isConnected.get() + ", mApplyingConfig = " + isApplyingConfig.get());
        if (!isConnected.get() || Boolean.FALSE.equals(supportTp)) {
            return;
        }
        if (isApplyingConfig.getAndSet(true)) {
            return;
        }
        try {
            GamepadPluginCaller.applyConfigFile(GamepadCenter.getInstance().getSDKVendorInfo(gamepadInfo),
                    GamepadCenter.getInstance().getSDKConnectData(gamepadInfo),
                    GamepadCenter.getInstance().getSDKPhoneInfo(currentApp),
                    path, new IVOptCallback.Stub() {

                        @Override
                        public void onSccuess(int code, String arg1) {
                            removeMessage(MSG_APPLY_CONFIG_TIMEOUT);
                            isApplyingConfig.set(false);
                            if (isDestroyed()) {
                                IotLog.info(tag, "[applyConfigFileInner] gamepad is destroyed");
                                return;
                            }
                            IotLog.info(tag, "applyConfigFile() onSccuess, code = " + code);
                            onConfigApplied();
                        }

                        @Override
                        public void onError(int code, String arg1) {
                            removeMessage(MSG_APPLY_CONFIG_TIMEOUT);
                            isApplyingConfig.set(false);
                            if (isDestroyed()) {
                                IotLog.info(tag, "[applyConfigFileInner] gamepad is destroyed");
                                return;
                            }
                            IotLog.info(tag, "applyConfigFile() onError, code = " + code + ", result = " + arg1);
                            onConfigApplied();
                        }

                        @Override
                        public void onTimeout(int code, String arg1) {
                            removeMessage(MSG_APPLY_CONFIG_TIMEOUT);
                            isApplyingConfig.set(false);
                            if (isDestroyed()) {
                                IotLog.info(tag, "[applyConfigFileInner] gamepad is destroyed");
                                return;
                            }
                            IotLog.info(tag, "applyConfigFile() onTimeout, code = " + code + ", result = " + arg1);
                            onConfigApplied();
                        }
                    });
            // Armed after the call is issued; each callback removes it before clearing the flag.
            sendDelayedMessage(MSG_APPLY_CONFIG_TIMEOUT, 5000);
        } catch (Exception e) {
            // onConfigApplied runs before the flag is cleared.
            onConfigApplied();
            isApplyingConfig.set(false);
            e.printStackTrace();
        }
    }

    /**
     * Enabling clears normalAppActive even when a later gate returns early. A null gamepad or a
     * running external gamepad stops here, and the external case also pauses the plugin. A disable
     * request never reaches the plugin while normal-app mode is set; enable requests still do.
     */
    private void enableTouchEvent(final GamepadInfo gamepad, final GameApp app, final boolean enable) {
        IotLog.info(tag, " #### enableTouchEvent enable ? " + enable + ",  game app = " + app);
        if (enable) {
            normalAppActive = false;
        }
        if (gamepad == null) {
            return;
        }
        if (isExtGamepadRunning()) {
            plugin.pausePlugin();
            return;
        }
        if (!enable && normalAppMode.get()) {
            return;
        }
        GamepadPluginCaller.enableTouchEvent(GamepadCenter.getInstance().getSDKVendorInfo(gamepad),
                GamepadCenter.getInstance().getSDKConnectData(gamepad),
                GamepadCenter.getInstance().getSDKPhoneInfo(app),
                enable, new IVOptCallback.Stub() {
                    @Override
                    public void onSccuess(int code, String arg1) {
                        IotLog.info(tag, "enableTouchEvent() onSccuess, code = " + code + ", result = " + arg1 + ", enable = " + enable);
                    }

                    @Override
                    public void onError(int code, String arg1) {
                        IotLog.info(tag, "enableTouchEvent() onError, code = " + code + ", result = " + arg1 + ", enable = " + enable);
                    }

                    @Override
                    public void onTimeout(int code, String arg1) {
                        IotLog.info(tag, "enableTouchEvent() onTimeout, code = " + code + ", result = " + arg1 + ", enable = " + enable);
                    }
                });
    }

    /**
     * Like all message helpers below, this checks the handler for null first, so after destroy it
     * reports nothing pending and the others become no-ops.
     */
    private boolean hasPendingMessage(int what) {
        if (handler != null) {
            return handler.hasMessages(what);
        }
        return false;
    }

    private void removeMessage(int what) {
        if (handler != null && handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    /**
     * Removes any pending message with the same code before re-arming it, so each code has at most
     * one pending copy. Calling with MSG_RESET and 10000 twice restarts the 10 s window instead of
     * firing twice.
     */
    private void sendDelayedMessage(int what, long delayMill) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, delayMill);
        }
    }

    /**
     * Has the same replace-then-arm rule as sendDelayedMessage, so a newer MSG_GET_MAPFILE
     * replaces the pending one along with the package it carried.
     */
    private void sendDelayedMessageWithObj(int what, Object obj, long delayMill) {
        if (handler != null) {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            Message message = handler.obtainMessage();
            message.obj = obj;
            message.what = what;
            handler.sendMessageDelayed(message, delayMill);
        }
    }

    private void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    private void postDelayed(Runnable runnable, long delayMill) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMill);
        }
    }

    /**
     * Asks GamepadCenter whether an external gamepad is active for this device; every caller then
     * pauses the plugin instead of driving it.
     */
    private boolean isExtGamepadRunning() {
        if (GamepadCenter.getInstance().isExtGamepadRun(gamepad)) {
            IotLog.info(tag, "isExtGamepadRun");
            return true;
        }
        return false;
    }

    /**
     * Runs the full disconnect path now and connects again 3 s later on the handler. A destroy in
     * between drops the reconnect with the rest of the handler's queue.
     */
    private void reconnectAfterDelay() {
        onGamepadDisconnect();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect();
            }
        }, 3000);
    }
}
