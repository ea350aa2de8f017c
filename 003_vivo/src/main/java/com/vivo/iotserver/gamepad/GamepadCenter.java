/*
 * Coordinates gamepad plugins through one process-wide instance. It tracks the connected gamepads
 * and keeps one PluginProxy per vendor name in mProxies. It forwards connect, disconnect,
 * game-state, click and UI requests to those proxies. Connecting goes gamepadConnect, then the
 * UpgradeTrigger checks, then gamepadConnectInner, which dispatches the connect event and queues
 * proxy init on a private HandlerThread; a forced upgrade destroys the vendor's plugin and sets
 * mNeedForceUpgrade, which short-circuits several later calls. Game and gamepad data come from the
 * DaemonProxy held by GamepadAppStub, with a system-setting fallback for the game. RxBus events
 * re-run authorization and reconnection.
 */
package com.vivo.iotserver.gamepad;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.iot.iotservice.IResultCallback.PreloadCallback;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iotserver.R;
import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.component.rx.event.NormalEvent;
import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.dispatch.LoadListener;
import com.vivo.iotserver.dispatch.MapFileLoader;
import com.vivo.iotserver.dispatch.PluginLoadHelper;
import com.vivo.iotserver.dispatch.QuickBondManager;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.permission.PermissionUtils;
import com.vivo.iotserver.util.DialogFactory;
import com.vivo.iotserver.util.DisplayUtils;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.PluginConfig;
import com.vivo.iotserver.util.ToastUtils;
import com.vivo.upgrade.iot.UpgradeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the Handler.Callback of its own background thread, so handleMessage always runs there;
 * dialogs are posted to the main looper instead.
 */
public class GamepadCenter implements Handler.Callback, IBinder.DeathRecipient {
    /**
     * 86,400,000 ms; gotoFloatSetting uses it to open the overlay settings screen at most once per
     * day.
     */
    private static final long TIME_ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Name of a Settings.System integer read by isGameModeOpened; an absent value counts as 1,
     * meaning game mode is open.
     */
    private static final String GAME_MODE_SWITCH = "game_do_not_disturb";
    private static final int MSG_INIT_PROXY = 1;
    private static final int MSG_DISCONNECT = 2;
    /**
     * Created eagerly at class load, so the constructor's side effects happen then: a thread
     * starts, the instance registers with RxBus and a recheck is scheduled.
     */
    private static GamepadCenter sInstance = new GamepadCenter();
    private String TAG = "GamepadCenter";
    private Handler mHandler;
    private Handler mMainThreadHandler;
    /**
     * Keyed by vendor name, so every gamepad of one vendor shares a single proxy; all reads and
     * writes synchronize on the map itself.
     */
    private final Map<String, PluginProxy> mProxies = new HashMap<>();
    /**
     * Ordered by connect time with no duplicates, because of the contains check in
     * gamepadConnectInner; the last element is the one reconnected after a deferred disconnect.
     * Guarded by its own monitor.
     */
    private List<GamepadInfo> mCurrentGamepads = new ArrayList<>();
    /**
     * Single slot: disabling a second gamepad replaces the first, and null means none is disabled.
     * isExtGamepadRun compares against it by MAC.
     */
    private GamepadInfo mDisabledGamepad = null;
    /**
     * The authorization dialog while it is showing; cancelUserDataDialog clears it.
     */
    private com.vivo.funtouch.sdk.widget.CommonDialog mUserMobileDialog;

    /**
     * Set by gamepadConnect, either from the synchronous force check or from the upgrade callback.
     * While it is true, getGamepadState returns 1, gameStateChange dispatches nothing and
     * onGamepadClick only re-runs the upgrade check. Only a later callback reporting false resets
     * it.
     */
    private boolean mNeedForceUpgrade;

    /**
     * Wall-clock time of the last successful overlay-settings launch. It starts at 0, so the first
     * call always passes the daily throttle.
     */
    private long mLaseFloatShowTime;
    private UpgradeTrigger mUpgradeTrigger;
    private QuickBondManager mQuickBondManager;

    public static GamepadCenter getInstance() {
        return sInstance;
    }

    /**
     * Order matters here: the thread must be started before its looper is used for mHandler, and
     * mHandler must exist before recheck posts to it. mUpgradeTrigger is assigned after recheck is
     * scheduled, but the 5 s delay lets the constructor finish first. QuickBondManager shares the
     * same background looper.
     */
    private GamepadCenter() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper(), this);
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        RxBus.getInstance().register(this);
        recheck(5000L);
        mUpgradeTrigger = new UpgradeTrigger(PluginConfig.application);
        mQuickBondManager = new QuickBondManager(PluginConfig.application, thread.getLooper());
    }

    public QuickBondManager getQuickBondManager() {
        return mQuickBondManager;
    }

    /**
     * Reads the daemon's current game and gamepad bundle and, if a gamepad is present, runs the
     * full connect path. The daemon is then notified even though gamepadConnect may have returned
     * early or be waiting on its asynchronous upgrade callback.
     */
    void gamepadManagerRegister() {
        DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
        if (vdsInterface == null) {
            return;
        }
        Bundle gameData = vdsInterface.getCurrentGamepadData();
        if (gameData != null) {
            GameApp gameapp = gameData.getParcelable("game");
            GamepadInfo gamepadInfo = gameData.getParcelable("gamepad");
            IotLog.info(TAG, "gamepadManagerRegister gamepadInfo = "
                    + gamepadInfo + ", gameapp = " + gameapp);
            if (gamepadInfo != null) {
                // Vendor name is the key into mProxies, so a gamepad without one cannot be routed
                // to a plugin.
                if (TextUtils.isEmpty(gamepadInfo.getVendorName())) {
                    IotLog.error(TAG, "author gamepad without vendor ID, error!!");
                    return;
                }
                gamepadConnect(gameapp, gamepadInfo);
                vdsInterface.notifyGamepadStateChanged();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT_PROXY: {
                if (msg.obj instanceof PluginProxy) {
                    handleProxyInit((PluginProxy) msg.obj, msg.arg1);
                }
                break;
            }
            // Delayed retry posted by gamepadDisconnectInner. The disconnect is redone with expire
            // false so it cannot defer again. Then the newest remaining gamepad is connected,
            // because gamepadConnectInner skipped connecting while this message was pending.
            // Example: A is connected and its connect is still pending when it disconnects, so the
            // message is queued for 2 s. B connects meanwhile, is added to the list and returns
            // early. When the message runs, A is disconnected, B is last in the list and B gets
            // connected.
            case MSG_DISCONNECT: {
                GamepadInfo gamepadInfo = null;
                if (msg.obj instanceof GamepadInfo) {
                    // The game is read when the message runs, not when the disconnect was first
                    // requested.
                    gamepadDisconnectInner(getCurrentGame(), (GamepadInfo) msg.obj, false);
                }

                // reconnect the most recently connected gamepad, if any
                synchronized (mCurrentGamepads) {
                    if (!mCurrentGamepads.isEmpty()) {
                        gamepadInfo = mCurrentGamepads.get(mCurrentGamepads.size() - 1);
                    }
                }
                if (gamepadInfo != null) {
                    gamepadConnectInner(getCurrentGame(), gamepadInfo);
                }
            }
            default:
                break;
        }
        return false;
    }

    /**
     * activeMode is the arg1 set in gamepadConnectInner: the game's foreground value, or 2 when
     * there was no game.
     */
    private void handleProxyInit(PluginProxy proxy, int activeMode) {
        if (proxy == null) {
            return;
        }
        proxy.init(activeMode);
    }

    /**
     * Vendor name fills both the rpk package name and the vendor ID; returns null for a null
     * gamepad.
     */
    public SdkVendorInfo getSDKVendorInfo(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return null;
        }
        SdkVendorInfo vendorInfo = new SdkVendorInfo();
        vendorInfo.setRpkPackageName(gamepadInfo.getVendorName());
        vendorInfo.setVendorID(gamepadInfo.getVendorName());
        return vendorInfo;
    }

    /**
     * Copies the gamepad's MAC and name into SDK connect data; returns null for a null gamepad.
     */
    public SdkBluetoothConnectData getSDKConnectData(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return null;
        }
        SdkBluetoothConnectData vendorInfo = new SdkBluetoothConnectData();
        vendorInfo.setAddress(gamepadInfo.getMac());
        vendorInfo.setName(gamepadInfo.getName());
        return vendorInfo;
    }

    /**
     * Reports the screen in landscape terms, with the larger dimension as width. Example: 1080
     * wide by 2400 high gives width 2400 and height 1080. The game is marked foreground only when
     * getForeground() is 1; a null game gives an empty package and false.
     */
    public SdkPhoneInfo getSDKPhoneInfo(GameApp currentGame) {
        int screenWith = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();

        if (screenHeight > screenWith) {
            int temp = screenWith;
            screenWith = screenHeight;
            screenHeight = temp;
        }
        IotLog.info(TAG, "screenWith = " + screenWith + ",  screenHeight = " + screenHeight);
        SdkPhoneInfo info = new SdkPhoneInfo();
        info.setPhysicalHeightPx(screenHeight);
        info.setPhysicalWidthPx(screenWith);

        if (currentGame != null) {
            info.setGamePkg(currentGame.getPackageName());
            info.setGameForeground(currentGame.getForeground() == 1);
        } else {
            info.setGamePkg("");
            info.setGameForeground(false);
        }
        return info;
    }

    private static boolean isGameModeOpened() {
        return 1 == Settings.System.getInt(PluginConfig.application.getContentResolver(), GAME_MODE_SWITCH, 1);
    }

    /**
     * Gates run in order: null gamepad, game mode off, then a synchronous forced-upgrade check,
     * then the asynchronous upgrade check whose callback either connects or destroys the plugin.
     * The synchronous force path does not tell the daemon; the callback's force path does.
     */
    void gamepadConnect(GameApp gameapp, GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            IotLog.info(TAG, "[gamepadConnect] gamepad is null");
            return;
        }

        if (!isGameModeOpened()) {
            IotLog.info(TAG, "[gamepadConnect] gamemode close");
            return;
        }
        boolean needUpgrade = mUpgradeTrigger.isForceUpgradeRequired(gamepadInfo);

        if (needUpgrade) {
            IotLog.info(TAG, "[gamepadConnect] needForceUpgrade");
            mNeedForceUpgrade = true;
            // Removes and destroys the vendor's proxy; with the flag set, later state queries
            // report 1 without looking at proxies.
            destroyPlugin(gamepadInfo.getVendorName());
            return;
        }

        boolean gameForeground = gameapp != null && gameapp.getForeground() == 1;
        mUpgradeTrigger.checkUpgrade(gamepadInfo, gameForeground, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onResult(boolean forceUpgrade) {
                // Overwrites the flag on every result, so a non-forced result clears an earlier
                // forced state.
                mNeedForceUpgrade = forceUpgrade;
                IotLog.info(TAG, "[gamepadConnect] mNeedForceUpgrade = " + mNeedForceUpgrade);
                if (!forceUpgrade) {
                    gamepadConnectInner(gameapp, gamepadInfo);
                } else {
                    destroyPlugin(gamepadInfo.getVendorName());
                    DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
                    if (vdsInterface != null) {
                        vdsInterface.setNeedForceUpgrade(gamepadInfo, true);
                    }
                }
            }
        });
    }

    public boolean isNeedForceUpgrade() {
        return mNeedForceUpgrade;
    }

    /**
     * The gamepad is recorded before the pending-disconnect check, so a queued MSG_DISCONNECT can
     * still pick it up as the one to reconnect.
     */
    private void gamepadConnectInner(GameApp gameapp, GamepadInfo gamepadInfo) {
        synchronized (mCurrentGamepads) {
            if (!mCurrentGamepads.contains(gamepadInfo)) {
                mCurrentGamepads.add(gamepadInfo);
            }
        }
        // a pending disconnect reconnects the last gamepad once it has run
        if (mHandler.hasMessages(MSG_DISCONNECT)) {
            IotLog.info(TAG, "[gamepadConnectInner] has MSG_DISCONNECT, wait it complete");
            return;
        }

        // start false: an existing proxy is reused, and a new one is only stored, because the
        // connect event is dispatched right below.
        PluginProxy pluginProxy = getPluginProxy(gameapp, gamepadInfo, false);
        // The connect event is dispatched on the calling thread, while init runs later on the
        // handler thread, so the event always reaches the proxy before its init.
        pluginProxy.dispatchEvent(gameapp, gamepadInfo, 1, null, null);
        // arg1 carries the foreground value of the game, or 2 when there is no game, and the
        // handler thread passes it to init.
        Message msg = mHandler.obtainMessage(MSG_INIT_PROXY, gameapp != null ? gameapp.getForeground() : 2, 0, pluginProxy);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs the pending upgrade task first, then disconnects with expire true, which allows one
     * deferral while a connect is still pending.
     */
    public void gamepadDisconnect(GameApp gameapp, GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            IotLog.info(TAG, "[gamepadDisconnect] gamepad is null");
            return;
        }
        mUpgradeTrigger.runUpgradeTask();
        gamepadDisconnectInner(gameapp, gamepadInfo, true);
    }

    /**
     * The gamepad always leaves mCurrentGamepads, even when the plugin-side disconnect is
     * deferred. With no proxy for the vendor, an empty one is created and stored and no event is
     * sent. Otherwise, a pending connect defers the work by 2000 ms. If nothing is pending, event
     * 2 is dispatched, and the vendor entry is dropped only when dispatchEvent returns true.
     */
    private void gamepadDisconnectInner(GameApp gameapp, GamepadInfo gamepadInfo, boolean expire) {
        synchronized (mCurrentGamepads) {
            mCurrentGamepads.remove(gamepadInfo);
        }
        synchronized (mProxies) {
            PluginProxy proxy = mProxies.get(gamepadInfo.getVendorName());
            if (proxy == null) {
                proxy = new PluginProxy(gamepadInfo.getVendorName());
                mProxies.put(gamepadInfo.getVendorName(), proxy);
            } else {
                GamepadProxy gamepadProxy = proxy.getGamepadProxy(gamepadInfo);
                // Only the first attempt can defer, because the retry passes expire false.
                if (expire && gamepadProxy != null && gamepadProxy.isConnectPending()) {
                    // retry the disconnect later, without waiting again
                    IotLog.info(TAG, "wait to go complete disconnect");
                    Message msg = Message.obtain(mHandler, MSG_DISCONNECT, gamepadInfo);
                    mHandler.sendMessageDelayed(msg, 2000L);
                } else if (proxy.dispatchEvent(gameapp, gamepadInfo, 2, null, null)) {
                    mProxies.remove(gamepadInfo.getVendorName());
                }
            }
        }
    }

    public void enableAllGamepad() {
        IotLog.info(TAG, "[enableAllGamepad]");
        mDisabledGamepad = null;
    }

    public void disableGamepad(GamepadInfo disableGamepad) {
        IotLog.info(TAG, "[disableGamepad] gamepad = " + disableGamepad);
        mDisabledGamepad = disableGamepad;
    }

    public boolean isExtGamepadRun(GamepadInfo gamepadInfo) {
        return (gamepadInfo != null && mDisabledGamepad != null
                && TextUtils.equals(gamepadInfo.getMac(), mDisabledGamepad.getMac()));
    }

    /**
     * Posts to the background thread after checkTime ms. It only reconnects when the current game
     * reports foreground 1. A null gamepad from the daemon just makes gamepadConnect log and
     * return. Called with 5000 ms from the constructor and 3000 ms after event 4101.
     */
    void recheck(long checkTime) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GameApp gameapp = getCurrentGame();
                if (gameapp != null && gameapp.getForeground() == 1) {
                    GamepadInfo gamepadInfo = getCurrentGamepad();
                    IotLog.info(TAG, "[authinfo retry] " + gameapp + ";" + gamepadInfo);
                    gamepadConnect(gameapp, gamepadInfo);
                }
            }
        };
        mHandler.postDelayed(r, checkTime);
    }

    @Override
    public void binderDied() {
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that is no longer showing
     * stays referenced until the next call.
     */
    private void cancelUserDataDialog() {
        if (mUserMobileDialog != null && mUserMobileDialog.isShowing()) {
            mUserMobileDialog.cancel();
            mUserMobileDialog = null;
        }
    }

    /**
     * Event 6 reaches the plugin only when both the vendor proxy and this gamepad's proxy exist.
     * Afterwards a background upgrade check runs without a callback, unless a forced upgrade is
     * already flagged.
     */
    void normalAppForeground(String targetPkg, GamepadInfo currentGamepad) {
        if (currentGamepad == null) {
            return;
        }
        synchronized (mProxies) {
            PluginProxy pluginProxy = mProxies.get(currentGamepad.getVendorName());
            if (pluginProxy != null) {
                GamepadProxy gamepadProxy = pluginProxy.getGamepadProxy(currentGamepad);
                if (gamepadProxy != null) {
                    pluginProxy.dispatchEvent(null, currentGamepad, 6, null, null);
                }
            }
        }

        if (mNeedForceUpgrade) {
            IotLog.info(TAG, "normalAppForeground: mNeedForceUpgrade is true");
        } else {
            mUpgradeTrigger.checkUpgrade(currentGamepad, false, null);
        }
    }

    /**
     * Uses a 1000 ms delay before the dialog is considered.
     */
    public void showMobileDialogIfNeed() {
        long delayTime = 1000;
        showMobileDialogIfNeed(delayTime);
    }

    /**
     * Only schedules anything while user instruction is not yet allowed; the daily overlay
     * throttle stays in force.
     */
    public void showMobileDialogIfNeed(long delayTime) {
        if (!IotServerUtils.isUserInstructionAllowed()) {
            showMobileDialog(delayTime, false);
        }
    }

    /**
     * Runs on the main thread after delayTime. It rechecks permission there because the user may
     * have agreed during the delay. Without overlay permission no dialog is shown; the settings
     * screen is opened instead. requestFloatPermission true, passed only by onGamepadClick,
     * bypasses the once-a-day limit.
     */
    private void showMobileDialog(long delayTime, final boolean requestFloatPermission) {
        mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!IotServerUtils.isUserInstructionAllowed()) {
                    IotLog.info(TAG, "show mUserMobileDialog");
                    cancelUserDataDialog();
                    if (!Settings.canDrawOverlays(PluginConfig.application)) {
                        gotoFloatSetting(requestFloatPermission);
                        return;
                    }

                    mUserMobileDialog = DialogFactory.showAuthDialog(PluginConfig.application, new DialogFactory.TagClickListener() {
                        @Override
                        protected void onTagSelected(int type) {
                            IotLog.info(TAG, "[mUserMobileDialog] onButtonClick, index : " + type);
                            cancelUserDataDialog();
                            // index 0: user agreed
                            if (type == 0) {
                                IotServerUtils.allowUserInstruction();
                                RulesFileManager.getInstance().reloadRules();
                            }
                        }
                    });
                }
            }
        }, delayTime);
    }

    /**
     * Forwards a discovered Bluetooth device to QuickBondManager, which runs on the same
     * background looper.
     */
    public void onFoundDevice(BluetoothDevice device, String operator, long sequence) {
        mQuickBondManager.onDeviceFound(device, operator, sequence);
    }

    /**
     * Handles the dialog first. Foreground with a gamepad may show it. Foreground without one
     * shows it only if the daemon reports unauthorized gamepads. Background with a gamepad cancels
     * it. Plugin events follow only with a gamepad and no forced upgrade: event 3 for foreground,
     * 4 otherwise.
     */
    void gameStateChange(GamepadInfo gamepadInfo, GameApp gameapp, boolean foreground) {
        IotLog.info(TAG, "[gameStateChange] gamepad " + gamepadInfo + " app " + gameapp + " " + foreground);

        if (foreground) {
            if (gamepadInfo != null) {
                showMobileDialogIfNeed();
            } else {
                DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
                if (vdsInterface != null && vdsInterface.hasUnauthGamepads()) {
                    showMobileDialogIfNeed();
                }
            }
        } else if (gamepadInfo != null) {
            cancelUserDataDialog();
        }

        if (gamepadInfo == null) {
            return;
        }

        if (mNeedForceUpgrade) {
            IotLog.info(TAG, "[gameStateChange] mNeedForceUpgrade = true");
            return;
        }
        synchronized (mProxies) {
            // start true: a new vendor proxy first receives connect event 1, unless a disconnect
            // is pending, and then gets the state event below. The nested lock on mProxies is
            // reentrant.
            PluginProxy pluginProxy = getPluginProxy(gameapp, gamepadInfo, true);
            int what = 4;
            if (foreground) {
                what = 3;
            }
            pluginProxy.dispatchEvent(gameapp, gamepadInfo, what, null, null);
        }
    }

    /**
     * Same teardown as vdsDied: run the pending upgrade task, then destroy every plugin.
     */
    void bluetoothClose() {
        mUpgradeTrigger.runUpgradeTask();
        destroyAllPlugin();
    }

    void vdsDied() {
        mUpgradeTrigger.runUpgradeTask();
        destroyAllPlugin();
    }

    /**
     * Destroys each proxy while iterating and clears the map only after the loop, since removing
     * entries during keySet iteration would fail. Both steps happen under one lock.
     */
    private void destroyAllPlugin() {
        PluginProxy proxy;
        synchronized (mProxies) {
            for (String product : mProxies.keySet()) {
                proxy = mProxies.get(product);
                if (proxy != null) {
                    proxy.destroy();
                }
            }
            mProxies.clear();
        }
    }

    /**
     * arid is the vendor-name key; an unknown key does nothing.
     */
    private void destroyPlugin(String arid) {
        synchronized (mProxies) {
            PluginProxy proxy = mProxies.get(arid);
            if (proxy != null) {
                proxy.destroy();
                mProxies.remove(arid);
            }
        }
    }

    /**
     * Needs a gamepad and allowed user instruction. It asks the daemon for all games, and the
     * callback logs each returned package with the gamepad's vendor and model. Exceptions from the
     * request are printed, not rethrown.
     */
    public void preloadDataset(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return;
        }

        if (!IotServerUtils.isUserInstructionAllowed()) {
            return;
        }

        try {
            DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
            if (vdsInterface != null) {
                vdsInterface.requestAllGames(new PreloadCallback() {
                    @Override
                    public void onPreloaded(Bundle bundle) {
                        if (bundle == null) {
                            return;
                        }
                        // The class loader is set before any value is read so the bundle unparcels
                        // with this class's loader.
                        bundle.setClassLoader(getClass().getClassLoader());
                        String[] pkgs = bundle.getStringArray("games");
                        if (pkgs == null) {
                            return;
                        }
                        for (String pkg : pkgs) {
                            IotLog.info(TAG, "preload pkg " + pkg + " , " + gamepadInfo.getVendorName() + ", " + gamepadInfo.getModel());
                        }
                    }
                });
            }
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    /**
     * An existing proxy is returned untouched. A new one is stored under the vendor name. With
     * start false it is returned without events; with start true it gets connect event 1, unless a
     * MSG_DISCONNECT is pending, whose handler will reconnect later.
     */
    private PluginProxy getPluginProxy(GameApp gameapp, GamepadInfo gamepadInfo, boolean start) {
        PluginProxy proxy;
        synchronized (mProxies) {
            PluginProxy pluginProxy = mProxies.get(gamepadInfo.getVendorName());
            if (pluginProxy == null) {
                proxy = new PluginProxy(gamepadInfo.getVendorName());
                mProxies.put(gamepadInfo.getVendorName(), proxy);
                if (!start) {
                    return proxy;
                }
                // a pending disconnect reconnects the last gamepad once it has run
                if (mHandler.hasMessages(MSG_DISCONNECT)) {
                    IotLog.info(TAG, "[getPluginProxy] has MSG_DISCONNECT, wait it complete");
                    return proxy;
                }
                proxy.dispatchEvent(gameapp, gamepadInfo, 1, null, null);
            } else {
                return pluginProxy;
            }
        }
        return proxy;
    }

    /**
     * If the daemon has no current gamepad it is asked to authorize one; otherwise the full
     * connect path runs, including upgrade checks.
     */
    private void requestIoTServerAuthor() {
        DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
        if (vdsInterface == null) {
            IotLog.verbose(TAG, "req VDS auth fail for binder not alive");
            return;
        }
        Bundle gameData = vdsInterface.getCurrentGamepadData();
        GameApp gameapp = null;
        GamepadInfo gamepadInfo = null;
        if (gameData != null) {
            gameapp = gameData.getParcelable("game");
            gamepadInfo = gameData.getParcelable("gamepad");
        }

        if (gamepadInfo == null) {
            vdsInterface.authGamepad();
        } else {
            gamepadConnect(gameapp, gamepadInfo);
        }
    }

    /**
     * Handles two event types. 4099, logged as network on: reloads rules and notifies the current
     * vendor's proxy when gamepads are tracked and instruction is allowed, then requests
     * authorization. 4101, logged as auth load end: requests authorization and schedules a recheck
     * in 3 s.
     */
    @RxBus.Subscribe
    public void normalEvent(NormalEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventType()) {
            case 4099:
                IotLog.debug(TAG, "[networkWorkOn]");
                synchronized (mCurrentGamepads) {
                    if (!mCurrentGamepads.isEmpty()) {
                        RulesFileManager.getInstance().reloadRules();
                        GamepadInfo gamepad = getCurrentGamepad();
                        if (gamepad != null && IotServerUtils.isUserInstructionAllowed()) {
                            // start false creates a bare proxy if the vendor has none, without a
                            // connect event. mProxies is locked here while mCurrentGamepads is
                            // still held.
                            PluginProxy pluginProxy = getPluginProxy(null, gamepad, false);
                            if (pluginProxy != null) {
                                pluginProxy.onNetworkWorkOn();
                            }
                        }
                    }
                }
                requestIoTServerAuthor();
                break;
            case 4101:
                IotLog.debug(TAG, "[authinfo] load end");
                requestIoTServerAuthor();
                recheck(3000L);
                break;
            default:
                break;
        }

    }

    /**
     * True only for foreground value 1; any exception while querying counts as not foreground.
     */
    public boolean isGameForeground() {
        try {
            GameApp gameapp = getCurrentGame();
            IotLog.info(TAG, "isGameForeground ? ; " + gameapp);
            return gameapp != null && gameapp.getForeground() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the daemon is unavailable. With forcePackageName, foreground is always
     * recomputed from the "current_game_package" setting, even for a daemon-supplied game, which
     * keeps its own package name. Without it, a daemon game is returned as is. Example: the daemon
     * returns null and the setting is absent, so a GameApp with a null package and foreground 2 is
     * returned.
     */
    public GameApp getCurrentGame(boolean forcePackageName) {
        DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
        if (vdsInterface == null) {
            IotLog.info(TAG, "getCurrentGame: vdsInterface is null");
            return null;
        }
        GameApp gameapp = vdsInterface.getCurrentGame();
        if (forcePackageName) {
            // foreground state is taken from the system setting
            String pkg = Settings.System.getString(PluginConfig.application.getContentResolver(), "current_game_package");
            if (gameapp == null) {
                gameapp = new GameApp();
                gameapp.setPackageName(pkg);
            }
            gameapp.setForeground(TextUtils.isEmpty(pkg) ? 2 : 1);
        } else if (gameapp == null) {
            String pkg = Settings.System.getString(PluginConfig.application.getContentResolver(), "current_game_package");
            gameapp = new GameApp();
            gameapp.setPackageName(pkg);
            gameapp.setForeground(TextUtils.isEmpty(pkg) ? 2 : 1);
        }
        return gameapp;
    }

    public GameApp getCurrentGame() {
        return getCurrentGame(false);
    }

    /**
     * Null when the daemon is unavailable; otherwise the daemon's answer is returned unchanged.
     */
    public GamepadInfo getCurrentGamepad() {
        DaemonProxy vdsInterface = GamepadAppStub.getInstance().getDaemon();
        if (vdsInterface == null) {
            IotLog.info(TAG, "getCurrentGamepad: vdsInterface is null");
            return null;
        }
        return vdsInterface.getCurrentGamepad();
    }

    /**
     * Checks run in this order. A null gamepad gives 1004. A forced upgrade gives 1. No vendor
     * proxy gives 1004. A plugin state above 1000 wins over any per-gamepad state. A missing
     * gamepad proxy gives 1. Otherwise the gamepad's own status code is returned. Example: plugin
     * state 1002 is returned as is, and onGamepadClick then re-downloads the plugin.
     */
    public int getGamepadState(GameApp gameapp, GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return 1004;
        }

        if (mNeedForceUpgrade) {
            return 1;
        }

        PluginProxy proxy;
        GamepadProxy gamepadProxy;

        synchronized (mProxies) {
            proxy = mProxies.get(gamepadInfo.getVendorName());
            if (proxy == null) {
                return 1004;
            }
        }

        // Read outside the lock; only the map lookup is synchronized.
        int state = proxy.getState();
        if (state > 1000) {
            return state;
        }
        gamepadProxy = proxy.getGamepadProxy(gamepadInfo);
        if (gamepadProxy == null) {
            return 1;
        } else {
            return gamepadProxy.getStatusCode();
        }
    }

    /**
     * A paused plugin reports true without consulting any gamepad proxy; a missing vendor proxy or
     * gamepad proxy reports false.
     */
    public boolean isSupportTP(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return false;
        }
        PluginProxy pluginProxy;

        synchronized (mProxies) {
            pluginProxy = mProxies.get(gamepadInfo.getVendorName());
            if (pluginProxy == null) {
                return false;
            }
        }

        if (pluginProxy.isPaused()) {
            return true;
        }
        GamepadProxy gamepadProxy = pluginProxy.getGamepadProxy(gamepadInfo);
        if (gamepadProxy == null) {
            return false;
        } else {
            return gamepadProxy.isTpModeActive();
        }
    }


    /**
     * Lookup only: returns null for a null gamepad or an unknown vendor, and never creates a
     * proxy.
     */
    public GamepadProxy getGamepadProxy(GamepadInfo gamepadInfo) {
        PluginProxy pluginProxy = getPluginProxy(gamepadInfo);
        if (pluginProxy == null) {
            return null;
        }
        return pluginProxy.getGamepadProxy(gamepadInfo);
    }

    /**
     * Unlike the private overload, this never creates or stores a proxy.
     */
    public PluginProxy getPluginProxy(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return null;
        }

        synchronized (mProxies) {
            return mProxies.get(gamepadInfo.getVendorName());
        }
    }

    /**
     * Every vendor proxy is told about the game change while the map is locked.
     */
    public void onDataChange(GameApp gameapp) {
        synchronized (mProxies) {
            for (PluginProxy proxy : mProxies.values()) {
                proxy.onGameChanged(gameapp);
            }
        }
    }

    /**
     * A forced upgrade only re-runs the upgrade check as foreground. Otherwise the state decides
     * the action. 1002 re-downloads the plugin. 1 shows the dialog at once, bypassing the
     * throttle, or a preparing toast once instruction is allowed. 1006 reloads the config. Any
     * other state calls showUi twice: with false and 1, then with true and 2.
     */
    public void onGamepadClick(GameApp gameapp, GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return;
        }

        if (mNeedForceUpgrade) {
            IotLog.info(TAG, "onGamepadClick: " + mNeedForceUpgrade);
            mUpgradeTrigger.checkUpgrade(gamepadInfo, true, null);
            return;
        }

        PluginProxy proxy;
        GamepadProxy gamepadProxy;

        synchronized (mProxies) {
            proxy = mProxies.get(gamepadInfo.getVendorName());
            if (proxy == null) {
                return;
            }
        }

        // Queried after the proxy check, so a null vendor proxy never reaches here;
        // getGamepadState repeats the lookup.
        int state = getGamepadState(gameapp, gamepadInfo);
        if (state == 1002) {
            downloadPlugin(gameapp, gamepadInfo);
            return;
        } else if (state == 1) {
            IotLog.info(TAG, "preparing");
            if (!IotServerUtils.isUserInstructionAllowed()) {
                showMobileDialog(0, true);
            } else {
                ToastUtils.showToast(R.string.gamepad_preparing_click);
            }
            return;
        }

        gamepadProxy = proxy.getGamepadProxy(gamepadInfo);
        if (gamepadProxy == null) {
            return;
        }
        if (state == 1006) {
            downloadConfig(gamepadProxy, gameapp, gamepadInfo);
            return;
        }

        gamepadProxy.showUi(false, 1);
        gamepadProxy.showUi(true, 2);
    }

    /**
     * On success the full gamepadConnect path re-runs with the same game and gamepad. Only failure
     * statuses 1 and 2 show the network toast; others are silent.
     */
    private void downloadPlugin(GameApp gameapp, GamepadInfo gamepadInfo) {
        IotLog.info(TAG, "download plugin again");
        PluginLoadHelper.getInstance().startLoadPlugin(gamepadInfo.getVendorName(), false, new LoadListener<PluginInfo>() {
            @Override
            public void onLoaded(PluginInfo pluginInfo) {
                IotLog.info(TAG, "download plugin success");
                gamepadConnect(gameapp, gamepadInfo);
            }

            @Override
            public void onFailed(int status) {
                if (status == 1 || status == 2) {
                    IotLog.info(TAG, "download plugin error");
                    ToastUtils.showToast(R.string.network_err_toast);
                }
            }

            @Override
            public void onProgress(PluginInfo info) {
            }
        });
    }

    /**
     * Reads gameapp's package name, so gameapp must not be null. A loaded config goes straight to
     * the gamepad proxy; failure status 4 is silent and every other status shows the network
     * toast.
     */
    private void downloadConfig(final GamepadProxy gamepadProxy, final GameApp gameapp, final GamepadInfo gamepadInfo) {
        IotLog.info(TAG, "download config again");
        MapFileLoader.getInstance().startLoadMapFile(gamepadInfo.getVendorName(), gamepadInfo.getModel(),
                gameapp.getPackageName(),new LoadListener<ConfigInfo>() {
                    @Override
                    public void onLoaded(ConfigInfo info) {
                        gamepadProxy.onConfigLoaded(gameapp, gamepadInfo, info);
                    }

                    @Override
                    public void onFailed(int status) {
                        if (status != 4) {
                            IotLog.error(TAG, "download config error");
                            ToastUtils.showToast(R.string.network_err_toast);
                        }

                    }

                    @Override
                    public void onProgress(ConfigInfo info) {
                    }
                });
    }

    /**
     * Only state exactly 2 lets the request through; all other states, including codes above 1000,
     * are logged and ignored.
     */
    public void showUi(GameApp gameapp, GamepadInfo gamepadInfo, boolean show, int from) {
        if (gamepadInfo == null) {
            return;
        }

        int state = getGamepadState(gameapp, gamepadInfo);
        if (state != 2) {
            IotLog.info(TAG, "showUi() but state not ready: " + state);
            return;
        }

        PluginProxy proxy;
        synchronized (mProxies) {
            proxy = mProxies.get(gamepadInfo.getVendorName());
            if (proxy == null) {
                return;
            }
        }

        GamepadProxy gamepadProxy = proxy.getGamepadProxy(gamepadInfo);
        if (gamepadProxy == null) {
            return;
        }

        gamepadProxy.showUi(show, from);
    }

    // opens the overlay permission settings, at most once a day unless ignoreTime is set
    private void gotoFloatSetting(boolean ignoreTime) {
        IotLog.info(TAG, "[gotoFloatSetting]");

        // Example: the last launch was 10 hours ago and ignoreTime is false, so 36,000,000 ≤
        // 86,400,000 and the call returns.
        if (!ignoreTime && (System.currentTimeMillis() - mLaseFloatShowTime) <= TIME_ONE_DAY) {
            IotLog.info(TAG, "[gotoFloatSetting] too frequently");
            return;
        }

        String action;
        // On Android R with the system-window permission granted, the app-specific overlay action
        // is used; otherwise the general one is used.
        if (IotServerUtils.isAndroidR() && PermissionUtils.isSystemWindowGranted(PluginConfig.application)) {
            action = "android.settings.MANAGE_APP_OVERLAY_PERMISSION";
        } else {
            action = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
        }
        try {
            Intent intent = new Intent(action);
            Uri uri = Uri.parse("package:" + PluginConfig.application.getPackageName());
            intent.setData(uri);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PluginConfig.application.startActivity(intent);

            String tips = PluginConfig.application
                    .getString(R.string.float_open_tip, PluginConfig.application
                            .getString(R.string.app_name));
            Toast.makeText(PluginConfig.application, tips, Toast.LENGTH_LONG).show();
            // Updated only after the launch succeeded, so a failed attempt does not start the
            // daily wait.
            mLaseFloatShowTime = System.currentTimeMillis();
        } catch (Exception e) {
            IotLog.logException(TAG, "[gotoFloatSetting], e = ", e);
        }
    }

}
