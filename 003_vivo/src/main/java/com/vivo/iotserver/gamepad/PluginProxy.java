/*
 * Manages one vendor's gamepad plugin subprocess for the gamepads tied to that vendor ID. It loads
 * or reuses the subprocess, tracks the started, starting, paused and destroyed flags, and routes
 * gamepad events to GamepadProxy objects keyed by MAC. Events enter through dispatchEvent, which
 * can pause the plugin while an external gamepad runs, switch to a newly downloaded version, or
 * call initInner when the plugin is not yet connected. initInner either adopts a running plugin
 * record or asks PluginLoadHelper for the plugin, after which loadSdk starts it through
 * PluginManager. Once the process is reachable, the vendor app package list is fetched and every
 * GamepadProxy is told to reconnect, while a 30-second MSG_USE_PLUGIN message on a private handler
 * thread retries the start if it has not finished. pausePlugin can be undone by a later initInner,
 * but destroy quits the handler thread for good.
 */
package com.vivo.iotserver.gamepad;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.iotservice.EventCallback;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iot.sdk.core.PluginInfoLoader;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.ProcessManager;
import com.vivo.iot.sdk.core.SubProcessConnection;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.StatusListener;
import com.vivo.iotserver.debug.DebugConfig;
import com.vivo.iotserver.component.rx.RxBus;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.dispatch.LoadListener;
import com.vivo.iotserver.dispatch.PluginLoadHelper;
import com.vivo.iotserver.dispatch.PluginSdkManager;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.Md5Utils;
import com.vivo.iotserver.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback serves the start timeout, ProcessRemovedListener reconnects proxies when this
 * vendor's process dies, and onDisconnected resets state when its own connection drops.
 */
public class PluginProxy implements Handler.Callback, ProcessManager.ProcessRemovedListener, SubProcessConnection.ConnectionListener {
    private static final String TAG = "PluginProxy";

    /**
     * Start timeout sent 30 s after a start attempt in initInner and removed by refreshProxies
     * once proxies reconnect; if it fires while not started, initInner(2) runs again.
     */
    private static final int MSG_USE_PLUGIN = 1;

    /**
     * Bound to this proxy's own HandlerThread; every GamepadProxy created here shares its looper,
     * and destroy quits that looper.
     */
    private final Handler mHandler;

    /**
     * Never reset once set; initInner, loadSdk, its onReady callback and the queued network
     * recheck all back out when they see it.
     */
    private volatile boolean mDestroyed = false;  // 代理销毁了，不能再使用了
    /**
     * Set true only when a pluginProcess has been obtained, either adopted in initInner or found
     * in onReady; resetState and pausePlugin clear it.
     */
    private volatile AtomicBoolean mStarted = new AtomicBoolean(false);  // 代表连上了
    /**
     * Claimed atomically in initInner so only one start runs at a time; cleared on ready, failure,
     * pause, reset or when the timeout fires.
     */
    private volatile AtomicBoolean mStarting = new AtomicBoolean(false);
    /**
     * Set by pausePlugin and cleared by initInner and resetState; init refuses to start while it
     * is set, but dispatchEvent calls initInner directly and can resume.
     */
    private volatile AtomicBoolean mPaused = new AtomicBoolean(false);  // 是否被暂停了
    /**
     * Keyed by gamepad MAC; every access in this class is synchronized on the map itself.
     */
    private Map<String, GamepadProxy> mGamepadProxies = new HashMap<>();
    /**
     * Vendor app package names reported by the plugin; entries are only added, duplicates are
     * skipped, and readers take a copy under the same lock.
     */
    private List<String> mVendorApps = new ArrayList<String>();
    /**
     * Set after a load failure with error code 1 or 2, which makes getState report 1002 while no
     * start is in progress; cleared by resetState and by a successful load.
     */
    private boolean mRetryLoad = false;
    /**
     * Set when a later onLoaded reports a higher version code than the one already loaded;
     * tryUseNewVersion only switches when it is true, and resetState clears it.
     */
    private boolean mHasNewVersion = false;  // 已下载了新版本，时机到了使用

    /**
     * UpgradeTrigger sets this on its first upgrade check for the proxy and skips the check when
     * it is already true.
     */
    private boolean mVendorMode = false;  // 当前是否是原生模式

    /**
     * Connection to the running plugin subprocess, or null; it is unbound and cleared whenever
     * state is reset or paused.
     */
    private SubProcessConnection pluginProcess;
    /**
     * The vendor ID also serves as the package name, which onProcessRemoved compares against the
     * removed process name.
     */
    final SdkVendorInfo mVendorInfo = new SdkVendorInfo();

    /**
     * Starts a dedicated handler thread for this vendor and registers for process removal; only
     * destroy quits the thread and unregisters.
     */
    public PluginProxy(String vendorId) {
        mVendorInfo.setRpkPackageName(vendorId);
        mVendorInfo.setVendorID(vendorId);

        HandlerThread handlerThread = new HandlerThread("PluginProxy" + vendorId);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
        PluginManager.getInstance().getProcessManager().addProcessRemovedListener(this);
    }

    public boolean isStarted() {
        return mStarted.get();
    }

    /**
     * Checked in priority order: destroyed gives 1004, then paused gives 1005, then a pending
     * retry with no start in progress gives 1002, else 1. For example, paused with mRetryLoad set
     * still returns 1005, and a proxy that is still starting returns 1.
     */
    public int getState() {
        if (mDestroyed) {
            return 1004;
        }
        if (mPaused.get()) {
            return 1005;
        }
        if (mRetryLoad && !mStarting.get() && !mStarted.get()) {
            return 1002;
        }
        return 1;
    }

    /**
     * Returns true only when this proxy destroyed itself, so the caller can drop it; a null
     * gamepadInfo returns false with no side effects.
     */
    boolean dispatchEvent(GameApp gameApp, GamepadInfo gamepadInfo, int msgType, Bundle data,
            EventCallback iCallback) {
        boolean destroy = false;
        if (gamepadInfo == null) {
            return destroy;
        }

        // While paused, msgType 2 destroys at once, 1 and 3 continue only when the chosen launch
        // mode is not the vendor app, and any other type is dropped.
        if (mPaused.get()) {  // 已被暂停了
            if (msgType == 2) {  // 准备销毁
                IotLog.info(TAG, "mPaused. destroy now");
                destroy();
                destroy = true;
                return destroy;
            } else if (msgType == 1 || msgType == 3) {
                // force is true here, so pass-through mode 3 is possible; like mode 1 it falls
                // through and lets the code below resume the plugin.
                if (chooseLaunchMode(gameApp, true) == 2) { // 使用应用，不再处理暂停的 case
                    IotLog.info(TAG, "mPaused. ignore event " + msgType);
                    return destroy;
                }
            } else {
                IotLog.info(TAG, "mPaused. ignore event " + msgType);
                return destroy;
            }
        }

        // While an external gamepad is active, every event except msgType 2 pauses the plugin, and
        // msgType 2 destroys it instead.
        boolean run = GamepadCenter.getInstance().isExtGamepadRun(gamepadInfo);
        if (run) {
            if (msgType == 2) {
                IotLog.info(TAG, "isExtGamepadRun destroy now");
                destroy();
                destroy = true;
                return destroy;
            } else {
                IotLog.info(TAG, "isExtGamepadRun");
                pausePlugin();
                return destroy;
            }
        }

        GamepadProxy gamepadProxy;
        // A proxy is created the first time a MAC is seen, even before the plugin starts, so
        // refreshProxies can reconnect it once the process is up.
        synchronized (mGamepadProxies) {
            gamepadProxy = mGamepadProxies.get(gamepadInfo.getMac());
            if (gamepadProxy == null) {
                gamepadProxy = new GamepadProxy(this, gamepadInfo, gameApp, mHandler.getLooper());
                mGamepadProxies.put(gamepadInfo.getMac(), gamepadProxy);
            }
            if (mStarted.get()) {
                if (tryUseNewVersion(gameApp, gamepadInfo, msgType, gamepadProxy)) {  // 切换新版本
                    return destroy;
                }
                // 发事件
                gamepadProxy.postTarget(gameApp, msgType, data, iCallback);
            } else {
                // With no game info, foreground defaults to 2, so requestPluginInfo loads on
                // progress only if GamepadCenter reports a game in the foreground.
                int foreground = gameApp == null ? 2 : gameApp.getForeground();
                // The current event is not posted to the proxy in this branch; the proxy is only
                // reconnected after the start completes.
                initInner(foreground);
                IotLog.error(TAG, mVendorInfo.getVendorID() + " plugin is not start");
            }

            if (msgType == 2) {  // 收到了连接断开消息
                removeGamepadProxy(gamepadInfo);  // 移除这个手柄代理
                if (mGamepadProxies.size() == 0) {
                    // 如果没有手柄代理了（所有手柄已断开连接），释放自己
                    destroy();
                    destroy = true;
                }
            }

            if (msgType == 1 || msgType == 2) {  // 打印
                int i = 0;
                Iterator<String> iterator = mGamepadProxies.keySet().iterator();
                while (iterator.hasNext()) {
                    String mac = iterator.next();
                    IotLog.info(TAG, (i++) + "\t** mac = " + mac + ", "
                            + mGamepadProxies.get(mac));
                }
            }
        }

        return destroy;
    }

    public boolean isPaused() {
        return mPaused.get();
    }

    /**
     * 停止插件
     * <ul>
     * 资源回收情况如下
     * <li> handler 消息队列移除没有执行的消息
     * <li> mStarting mStarted 设置为 false，mPaused 设置为 true
     * <li> SubProcessConnection 解绑
     * <li> 手柄代理回收
     * </ul>
     * <p> 与 {@link #destroy()} 区别在于暂停后可再重新初始化恢复。
     *
     * @see #destroy()
     */
    public void pausePlugin() {
        if (!mPaused.get()) {
            IotLog.info(TAG, "pausePlugin");

            mPaused.set(true);
            mStarting.set(false);
            mStarted.set(false);

            {
                // Drops the pending MSG_USE_PLUGIN timeout and any queued runnables so a paused
                // proxy does not restart itself.
                mHandler.removeCallbacksAndMessages(null);
                if (pluginProcess != null) {
                    pluginProcess.unbind();
                    pluginProcess = null;
                }
            }

            synchronized (mGamepadProxies) {
                if (mGamepadProxies.size() > 0) {
                    for (GamepadProxy gamepadProxy : mGamepadProxies.values()) {
                        gamepadProxy.destroy();
                    }
                }
                mGamepadProxies.clear();
            }
        } else {
            IotLog.info(TAG, "pausePlugin: already paused");
        }
    }

    /**
     * 选择启用手柄插件还是应用作为启动模式
     * <ul>
     * 判断依据：
     * <li> 游戏是否在前台
     * <li> 供应商应用是否在运行
     * <li> force: 前台游戏没有启动包名时，允许返回 3
     * </ul>
     * <p> {@link #dispatchEvent(GameApp, GamepadInfo, int, Bundle, EventCallback)}
     * @return 1 使用插件启动，2 使用应用启动，3 穿透应用
     */
    public int chooseLaunchMode(GameApp gameApp, boolean force) {
        // Example: foreground game with launcher package x, x running and its window up gives 2;
        // if x's window is not up, the running vendor apps are killed and 1 is returned.
        List<String> runningApps = getRunningVendorApps();
        boolean isVendorAppsRunning = !runningApps.isEmpty();
        boolean isForeground = gameApp != null && gameApp.getForeground() == 1;
        if (isForeground) {
            String pkg = gameApp.getLauncherPkg();

            if (!TextUtils.isEmpty(pkg)) {
                if (runningApps.contains(pkg) && isVendorAppWindowRunning(pkg)) {
                    IotLog.error(TAG, "[choose] use vendor app window " + pkg);
                    return 2;
                }
            } else {
                // With no launcher package, force plus any running vendor activity (queried with
                // foreground false) gives pass-through mode 3 and nothing is killed.
                if (force && isVendorAppsRunning && isVendorActivityRunning(false)) {
                    return 3;
                }
            }
            if (isVendorAppsRunning) {
                killVendorApps(runningApps);
            }
            return 1;
        } else {
            // For a background game, a vendor activity in the foreground keeps app mode 2,
            // otherwise the running vendor apps are killed; with no daemon the running list is
            // empty, so this branch is skipped and 1 is returned.
            if (isVendorAppsRunning) {
                boolean appRunning = isVendorActivityRunning(true);
                if (appRunning) {  // 运行应用模式
                    IotLog.error(TAG, "[choose] use vendor app");
                    return 2;
                } else {  // 关闭应用
                    IotLog.error(TAG, "[choose] use plugin and kill vendor app");
                    killVendorApps(runningApps);
                }
            }
        }
        return 1;
    }

    GamepadProxy getGamepadProxy(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return null;
        }
        synchronized (mGamepadProxies) {
            return mGamepadProxies.get(gamepadInfo.getMac());
        }
    }

    /**
     * Public entry point that honours a pause, whereas dispatchEvent calls initInner directly and
     * so can resume a paused proxy.
     */
    public void init(int foreground) {
        if (mPaused.get()) {
            IotLog.info(TAG, "init ignore");
            return;
        }
        initInner(foreground);
    }

    /**
     * Gates on user permission, a forced upgrade and the destroyed flag, then either refreshes
     * proxies when already started or, for the first concurrent caller, arms the timeout and
     * obtains the plugin process.
     */
    private void initInner(int foreground) {
        IotLog.info(TAG, "initInner appstatus = " + foreground + ", mStarted = " + mStarted.get()
                + ", mStarting = " + mStarting.get());

        if (!IotServerUtils.isUserInstructionAllowed()) {
            return;
        }

        if (GamepadCenter.getInstance().isNeedForceUpgrade()) {
            IotLog.info(TAG, "isNeedForceUpgrade() is true. not init");
            return;
        }

        if (mDestroyed) {
            return;
        }

        // Passing the gates resumes a paused proxy, even when it is already started.
        mPaused.set(false);

        if (mStarted.get()) {
            refreshProxies();
            return;
        }

        // getAndSet checks and claims in one step, so a second caller returns while the first
        // start is still in progress.
        if (mStarting.getAndSet(true)) {
            return;
        }
        // The timeout is re-armed rather than stacked, so at most one MSG_USE_PLUGIN is pending.
        if (mHandler.hasMessages(MSG_USE_PLUGIN)) {
            mHandler.removeMessages(MSG_USE_PLUGIN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_USE_PLUGIN, 30 * 1000);

        // A subprocess already running under this vendor ID is adopted directly, which skips the
        // download and load.
        reuseExistingProcess();
        if (pluginProcess == null) {
            requestPluginInfo(foreground);
        } else {
            // An adopted process counts as started at once, and fetching vendor packages ends in
            // refreshProxies, which cancels the timeout and reconnects proxies.
            mRetryLoad = false;
            mStarted.set(true);
            mStarting.set(false);

            // Refresh vendor packages
            fetchVendorAppPackages();
        }
    }

    /**
     * 使用新版本
     *
     * @return true 已切换到新版本
     */
    private boolean tryUseNewVersion(GameApp gameApp, GamepadInfo gamepadInfo, int msgType,
            GamepadProxy gamepadProxy) {
        // Only msgType 3 or 6 with a pending new version and non-null arguments can switch;
        // everything else leaves the old version running.
        if (!((msgType == 3 || msgType == 6)
                && mHasNewVersion && mVendorInfo != null && gamepadInfo != null && gamepadProxy
                != null)) {
            return false;
        }

        boolean oldVForeground = false;
        GameApp data = gamepadProxy.getCurrentApp();
        if (data != null && data.getForeground() == 1) {
            oldVForeground = true;
        }
        boolean newForeground = false;
        if (gameApp != null && gameApp.getForeground() == 1) {
            newForeground = true;
        }

        // Example: the proxy's current app has foreground 2 and a msgType 3 event brings
        // foreground 1, which gives true; msgType 3 with both in the foreground gives false, and
        // msgType 6 switches only when the new game is not in the foreground.
        boolean needStartNow =
                ((msgType == 3 && !oldVForeground
                        && newForeground)
                        || (msgType == 6 && !newForeground));
        PluginInfo pluginInfo = needStartNow
                ? PluginSdkManager.getInstance().findPlugin(mVendorInfo.getVendorID()) : null;
        boolean use = pluginInfo != null && PluginLoadHelper.isPluginFileValid(pluginInfo);

        // resetState unbinds the old process and clears mStarted and mHasNewVersion, so the
        // following initInner does a full load instead of just refreshing proxies.
        if (use) {
            IotLog.info(TAG, "useNewVersion");
            // 1. 状态重置
            resetState();

            // 2. 手柄代理，替换手柄代理
            synchronized (mGamepadProxies) {
                gamepadProxy.destroy();
                gamepadProxy = new GamepadProxy(PluginProxy.this, gamepadInfo, gameApp,
                        mHandler.getLooper());
                mGamepadProxies.put(gamepadInfo.getMac(), gamepadProxy);  // 覆盖
            }
            // 3. 启动 SDK 程序
            // 4. 重新设置 MSG_USE_PLUGIN
            PluginProxy.this.initInner(1);
            return true;
        }
        return false;
    }



    /**
     * Matches running plugin records by name against the vendor ID and takes the first match;
     * pluginProcess is left untouched when none matches.
     */
    private void reuseExistingProcess() {
        Collection<PluginManager.PluginRecord> runningPlugins =
                PluginManager.getInstance().getRunningPlugins();
        for (PluginManager.PluginRecord record : runningPlugins) {
            if (TextUtils.equals(record.getName(), mVendorInfo.getVendorID())) {
                pluginProcess = record.getPlugin();
                IotLog.info(TAG, "reuse exist subprocess " + pluginProcess);
                break;
            }
        }
    }

    /**
     * In local debug mode it loads the APK at the configured path, using the file's MD5 as verify
     * key; otherwise it asks PluginLoadHelper and loads from the vendor's APK path when notified.
     */
    private void requestPluginInfo(int foreground) {
        if (DebugConfig.isLocalDebug()) {
            String localDebugPlugin = DebugConfig.getLocalDebugPlugin();
            IotLog.info(TAG, "local debug ,plugin = " + localDebugPlugin);
            // With local debug on but no path configured, nothing loads and mStarting stays set
            // until the 30 s timeout clears it and retries.
            if (localDebugPlugin != null) {  // 本地 debug
                SdkPluginInfo sdkPluginInfo = new SdkPluginInfo(mVendorInfo);
                sdkPluginInfo.setApkDownloadPath(localDebugPlugin);
                sdkPluginInfo.setMinIotSdkLevel(1);
                PluginInfoLoader.readPackageInfo(localDebugPlugin, sdkPluginInfo);
                sdkPluginInfo.setmVerifyKey(
                        Md5Utils.getMD5ByFile(new File(localDebugPlugin)));
                loadSdk(sdkPluginInfo, false);
                mRetryLoad = false;
            }
        } else {  // 正常环境
            // When true, onProgress data is handled exactly like onLoaded.
            boolean loadOnProgress =
                    (foreground == 1
                            || GamepadCenter.getInstance().isGameForeground());
            PluginLoadHelper.getInstance().startLoadPlugin(
                    mVendorInfo.getVendorID(), loadOnProgress, new LoadListener<PluginInfo>() {

                        // Once the first load has been handed to loadSdk, later onLoaded calls
                        // only record a newer version and onFailed is ignored.
                        private boolean mNotifyEndCalled = false;
                        // Version code handed to loadSdk; example: after loading version 5, a
                        // later onLoaded with 6 sets mHasNewVersion, while 5 again changes
                        // nothing.
                        private int mOldVersionCode = -1;

                        @Override
                        public void onLoaded(PluginInfo data) {
                            if (mNotifyEndCalled) {
                                IotLog.info(TAG, "mNotifyEndCalled = true. ignore onRequestNotifyEnd");
                                // 下载成功即视为有新版本
                                if (data != null && data.getVersionCode() > mOldVersionCode) {
                                    mHasNewVersion = true;
                                }
                                return;
                            }

                            // Null plugin info abandons the start and clears all flags, including
                            // mStarting, so a later init can try again.
                            if (data == null) {
                                IotLog.info(TAG, "plugin info is null, not load sub process");
                                resetState();
                                return;
                            }

                            // init() 交付成功后,停止重试了
                            mRetryLoad = false;

                            mNotifyEndCalled = true;

                            // The APK is read from the vendor's path under PathUtils, with the
                            // listener's MD5 as verify key plus its version, package name and
                            // signature digest.
                            String apkPath = PathUtils
                                    .getApkPath(mVendorInfo.getVendorID());
                            SdkPluginInfo sdkPluginInfo = new SdkPluginInfo(mVendorInfo);
                            sdkPluginInfo.setApkDownloadPath(apkPath);
                            sdkPluginInfo.setmVerifyKey(data.getMd5());
                            sdkPluginInfo.setVersionCode(data.getVersionCode());
                            sdkPluginInfo.setPkgName(data.getSdkPackageName());
                            sdkPluginInfo.setSignature(data.getSignDigest());
                            loadSdk(sdkPluginInfo, false);

                            mOldVersionCode = data.getVersionCode();
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            if (mNotifyEndCalled) {
                                IotLog.info(TAG, "mNotifyEndCalled = true. ignore onRequestNotifyFailed");
                                return;
                            }

                            IotLog.error(TAG, "[onRequestNotifyFailed]");
                            resetState();
                            // Error codes 1 and 2 mark the load as retryable, so getState reports
                            // 1002, and the daemon is notified; any other code only resets.
                            if (errorCode == 1 || errorCode == 2) {
                                mRetryLoad = true;
                                notifyVendorApp();
                            }
                        }

                        @Override
                        public void onProgress(PluginInfo data) {
                            IotLog.error(TAG, "[onRequestNotifyInner]");
                            if (loadOnProgress) {
                                onLoaded(data);
                            }
                        }
                    });
        }
    }

    /**
     * 通知供应商应用
     * <p>
     * <li>{@link PluginProxy#requestPluginInfo(int)} 下载插件失败
     */
    public void notifyVendorApp() {
        // Does nothing when the daemon is unavailable.
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            daemon.notifyGamepadStateChanged();
        }
    }

    /**
     * 动态加载 SDK
     *
     * @param needUpdatePlugin 是否需要更新插件
     */
    private void loadSdk(SdkPluginInfo info, boolean needUpdatePlugin) {
        IotLog.info(TAG, "[onLoadSdkEndInner] " + info + ", needUpdatePlugin:" + needUpdatePlugin);

        if (mDestroyed) {
            IotLog.error(TAG, "[onLoadSdkEndInner] plugin already destroyed");
            return;
        }

        // If a process was obtained while this load was pending, the new load is skipped.
        if (mStarted.get()) {
            IotLog.verbose(TAG, "plugin process have been started, stop load sdk");
            return;
        }

        // onReady carries no connection, so it looks the process up again among the running
        // plugins by vendor ID.
        PluginManager.getInstance().loadPlugin(info, new StatusListener() {

            @Override
            public void onReady() {
                // If the proxy was destroyed while loading, the new process is still found and
                // unbound so it is not left bound.
                if (mDestroyed) {
                    IotLog.error(TAG, "[onLoadSdkEndInner] onSuccess, plugin already destroyed");
                    reuseExistingProcess();
                    if (pluginProcess != null) {
                        pluginProcess.unbind();
                        pluginProcess = null;
                    }
                    return;
                }
                reuseExistingProcess();

                if (pluginProcess != null) {
                    mStarting.set(false);
                    mStarted.set(true);

                    // 插件加载成功,初始化手柄
                    fetchVendorAppPackages();
                } else {
                    // Ready without a matching running record: the state is reset, and a later
                    // event or init must start over.
                    resetState();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                IotLog.info(TAG,
                        "[onLoadSdkEndInner] onError, i = " + errorCode + ", s = "
                                + errorMessage);
                resetState();
            }
        }, false, 0);
    }

    /**
     * Asks the plugin for its vendor app packages using the current gamepad's connect data and the
     * current game's phone info, then merges the JSON pkgs array into mVendorApps. Success, parse
     * failure, error and timeout all end in refreshProxies.
     */
    private void fetchVendorAppPackages() {
        SdkBluetoothConnectData connectDatas = GamepadCenter.getInstance().getSDKConnectData(GamepadCenter.getInstance().getCurrentGamepad());
        SdkPhoneInfo sdkPhoneInfo = GamepadCenter.getInstance().getSDKPhoneInfo(GamepadCenter.getInstance().getCurrentGame());
        if (connectDatas != null) {
            GamepadPluginCaller.getAppPackages(mVendorInfo, connectDatas, sdkPhoneInfo,
                    new IVOptCallback.Stub() {
                        @Override
                        public void onSccuess(int code, String message) {
                            IotLog.info(TAG, "getVendorAppPackage " + message);
                            JSONObject json;
                            try {
                                json = new JSONObject(message);
                                // Fetch pkg list
                                JSONArray jsonArray = new JSONArray(json.getString("pkgs"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String pkg = jsonArray.getString(i);  // 应用包名
                                    synchronized (mVendorApps) {
                                        if (!mVendorApps.contains(pkg)) {
                                            mVendorApps.add(pkg);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            refreshProxies();
                        }

                        @Override
                        public void onError(int code, String message) {
                            refreshProxies();
                        }

                        @Override
                        public void onTimeout(int code, String message) {
                            refreshProxies();
                        }
                    });
        } else {
            // Without connect data for the current gamepad the start is abandoned, and resetState
            // unbinds the process and clears mStarted.
            IotLog.error(TAG, "connectData is null");
            resetState();
        }
    }

    /**
     * 插件启动后通知各手柄代理重新连接
     */
    private void refreshProxies() {
        // Cancelling the start timeout here is what stops the 30 s retry once the plugin is
        // reachable.
        if (mHandler.hasMessages(MSG_USE_PLUGIN)) {
            mHandler.removeMessages(MSG_USE_PLUGIN);
        }

        // 链接上了
        synchronized (mGamepadProxies) {
            for (String mac : mGamepadProxies.keySet()) {
                GamepadProxy proxy = mGamepadProxies.get(mac);
                if (proxy != null) {
                    proxy.reconnect();
                } else {
                    IotLog.error(TAG, "gamepad proxy should not be null here : " + mac);
                }
            }
        }
    }

    /**
     * Returns to idle: drops every queued message and runnable, clears all flags including pause,
     * retry and new version, and unbinds the process. Gamepad proxies and the vendor package list
     * are kept.
     */
    private void resetState() {
        mHandler.removeCallbacksAndMessages(null);
        mStarting.set(false);
        mStarted.set(false);
        mPaused.set(false);
        mRetryLoad = false;
        mHasNewVersion = false;

        if (pluginProcess != null) {
            pluginProcess.unbind();
            pluginProcess = null;
        }
    }

    /**
     * 和插件连接的类，连接断开
     */
    @Override
    public void onDisconnected(SubProcessConnection pluginProcess) {
        // The parameter shadows the field, so the comparison uses this; only this proxy's own
        // connection triggers a reset.
        if (pluginProcess == this.pluginProcess) {
            resetState();
            IotLog.info(TAG, "unbind with plugin process " + pluginProcess
                    + ", vendor id = " + mVendorInfo.getVendorID());
        }
    }

    /**
     * 清理插件进程资源
     * <ul>
     * <li> handler 消息队列移除没有执行的消息
     * <li> mStarting mStarted 设置为 false
     * <li> SubProcessConnection 解绑
     * <li> 手柄代理回收
     * <li> 销毁rxbus对象
     * <li> 所有相关消息移除
     * </ul>
     *
     * @see #pausePlugin()
     */
    public void destroy() {
        // Set first so loader callbacks already in flight see it and back out.
        mDestroyed = true;

        IotLog.info(TAG, "destroy");
        RxBus.getInstance().unregister(this);
        resetState();
        mHandler.removeCallbacksAndMessages(null);
        // Quitting ends the handler thread; messages sent to this handler afterwards are not
        // delivered.
        mHandler.getLooper().quit();
        synchronized (mGamepadProxies) {
            if (mGamepadProxies.size() > 0) {
                for (GamepadProxy gamepadProxy : mGamepadProxies.values()) {
                    gamepadProxy.destroy();
                }
            }
            mGamepadProxies.clear();
        }
        PluginManager.getInstance().getProcessManager().removeProcessRemovedListener(this);
    }

    private List<String> getVendorAppPackages() {
        synchronized (mVendorApps) {
            // The copy is taken under the lock so callers can iterate while the plugin callback
            // adds packages.
            return new ArrayList<>(mVendorApps);
        }
    }

    /**
     * 游戏切换回调
     */
    public void onGameChanged(GameApp gameApp) {
        // Forwards the new game to every gamepad proxy under the map lock.
        synchronized (mGamepadProxies) {
            for (GamepadProxy gamepadProxy : mGamepadProxies.values()) {
                gamepadProxy.onDataChange(gameApp);
            }
        }
    }

    /**
     * 移除手柄代理
     * <ul>
     * <li> {@link GamepadProxy#destroy()} 释放手柄代理
     * <li> gamepadProxies 移除手柄
     * </ul>
     * @param gamepadInfo 手柄信息
     */
    void removeGamepadProxy(GamepadInfo gamepadInfo) {
        if (gamepadInfo == null) {
            return;
        }
        synchronized (mGamepadProxies) {
            GamepadProxy gamepadProxy = mGamepadProxies.remove(gamepadInfo.getMac());
            if (gamepadProxy != null) {
                gamepadProxy.destroy();
            }
        }
    }

    /**
     * Handles only MSG_USE_PLUGIN: clears mStarting so the earlier attempt does not block a retry,
     * then calls initInner(2) if the plugin is still not started.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_USE_PLUGIN) {
            mStarting.set(false);

            if (mStarted.get()) {
                return true;
            }
            mStarted.set(false);
            IotLog.info(TAG, "timeout reInit");
            initInner(2);
        }
        return false;
    }

    public void onNetworkWorkOn() {
        IotLog.debug(TAG, "[networkWorkOn]");

        // 再次检测是否有新版本
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GameApp gameApp = GamepadCenter.getInstance().getCurrentGame();
                if (gameApp != null && !mPaused.get() && !mDestroyed) {
                    requestPluginInfo(gameApp.getForeground());
                }
            }
        });

        // 3s 后对前台游戏再派发一次事件
        Runnable waitStart = new Runnable() {
            @Override
            public void run() {
                GameApp gameApp = GamepadCenter.getInstance().getCurrentGame();
                // Only a game in the foreground gets the repeated msgType 3, sent straight to the
                // current gamepad's proxy.
                if (gameApp != null && gameApp.getForeground() == 1) {
                    GamepadProxy gamepadProxy = getGamepadProxy(GamepadCenter.getInstance()
                        .getCurrentGamepad());
                    if (gamepadProxy != null) {
                        gamepadProxy.postTarget(gameApp,
                            3, null, null);
                    }
                }
            }
        };
        // 3000 ms on this proxy's handler thread, so pausePlugin or resetState clearing all
        // callbacks cancels it.
        mHandler.postDelayed(waitStart, 3000);
    }

    @Override
    public void onProcessRemoved(String pluginName) {
        IotLog.info(TAG, "pluginDied " + pluginName);
        // Acts only when the removed process matches this vendor's package name and the plugin is
        // started and not paused; each proxy resets its own state and reconnects while this
        // proxy's flags stay unchanged.
        if (!mPaused.get() && mStarted.get()
                && TextUtils.equals(pluginName, mVendorInfo.getRpkPackageName())) {  // 检出插件死了
            synchronized (mGamepadProxies) {
                for (GamepadProxy gamepadProxy : mGamepadProxies.values()) {
                    gamepadProxy.resetState();
                    gamepadProxy.reconnect();
                }
            }
        }
    }

    /**
     * 查询供应商应用是否在执行
     *
     * @return true 执行 false 不执行
     */
    public boolean isVendorAppRunning() {
        // True if the daemon reports any known vendor package as running; false without a daemon
        // or without packages.
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            List<String> packages = getVendorAppPackages();
            for (String pkg : packages) {
                if (daemon.isVendorAppRunning(pkg)) {
                    IotLog.info(TAG, "[isVendorAppRun] " + pkg + " is running");
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isVendorActivityRunning(boolean foreground) {
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            List<String> packages = getVendorAppPackages();
            // Stops at the first vendor package whose activity the daemon reports for the given
            // foreground flag.
            for (String pkg : packages) {
                if (daemon.isVendorActivityRunning(pkg, foreground)) {
                    IotLog.info(TAG, "[isVendorActivityRun] " + pkg + " is running");
                    return true;
                }
            }
            return false;
        }
        // 取不到 daemon 时返回传入的 foreground
        return foreground;
    }

    /**
     * pkg must be one of the reported vendor packages; the daemon is queried with the foreground
     * flag false.
     */
    private boolean isVendorAppWindowRunning(String pkg) {
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            List<String> packages = getVendorAppPackages();
            if (packages.contains(pkg)) {
                return daemon.isVendorActivityRunning(pkg, false);
            }
        }
        return false;
    }

    /**
     * Empty when the daemon is missing, which makes chooseLaunchMode treat vendor apps as not
     * running.
     */
    private List<String> getRunningVendorApps() {
        List<String> apps = new ArrayList<>();
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            List<String> packages = getVendorAppPackages();
            for (String pkg : packages) {
                if (daemon.isVendorAppRunning(pkg)) {
                    IotLog.info(TAG, "[isVendorAppRun] " + pkg + " is running");
                    apps.add(pkg);
                }
            }
        }
        return apps;
    }

    /**
     * Does nothing without a daemon.
     */
    private void killVendorApps(List<String> apps) {
        DaemonProxy daemon = GamepadAppStub.getInstance().getDaemon();
        if (daemon != null) {
            for (String app : apps) {
                IotLog.info(TAG, "[killVendorApp] " + app);
                daemon.killVendorApp(app);
            }
        }
    }

    public boolean getVendorMode() {
        return mVendorMode;
    }

    public void setVendorMode(boolean vendorMode) {
        mVendorMode = vendorMode;
    }
}
