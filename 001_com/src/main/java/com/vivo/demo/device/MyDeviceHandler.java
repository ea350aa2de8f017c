/*
 * Implements the gamepad plugin's handler callbacks: it connects and disconnects BLE controllers,
 * loads each game's button mapping and writes it to the controller as bytes, and switches
 * touch-event mode. UI requests for the settings, key-tip and help windows are queued onto a
 * main-looper Handler. applyConfigFile drives the config path: it rebinds ButtonConfigManager to
 * the game and device, loads the mapping from the supplied file or a cached JSON copy, then calls
 * writeConfig once per new game package. getRotationAndSend pushes 90 and 270 degree rotation
 * changes to a BLE controller. Instance fields remember the last game package, last sent rotation,
 * last touch-event request and which games have shown their tip, so repeated host calls are
 * filtered.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.vivo.device.plugin.sdk.Server;
import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.abs.gamepad.IGamePadHandler;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.ConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;
import com.vivo.device.plugin.sdk.service.IDeviceService;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.config.ZhiWanXMLConfigUtil;
import com.zenverex.sdk.ota.FirmwareUpdateChecker;
import com.zenverex.sdk.protocol.frame.FrameBuilder;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.SharedPrefsPaths;
import com.zenverex.sdk.utils.TextFormatUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyDeviceHandler implements IGamePadHandler {
    private static final String TAG = "MyDeviceHandler";

    /**
     * What the main-looper handler receives from showUi; arg1 carries the show mode (0, 1 or 3)
     * and arg2 the UI type.
     */
    private static final int MSG_SHOW_UI = 1;
    private static final String HANDLER_TAG = "IGamePadHandler";

    /**
     * Context
     */
    Context mContext;

    /**
     * 菜单UI
     */
    SettingsWindow mSettingsWindow;

    /**
     * 提示UI
     */
    KeyboardTipWindow mKeyTipWindow;

    /**
     * 帮助弹窗
     */
    HelpWindow mHelpWindow;

    /**
     * 当前配置文件路径
     */
    String mAbsFilePath;

    /**
     * 屏幕方向变化检测
     */
    private final OrientationEventListener mOrientationListener;

    /**
     * Private codes for the last orientation sent, not Surface constants; starting at unknown
     * means the first 90 or 270 degree reading is always handled.
     */
    private static final int ROTATION_UNKNOWN = -1;
    private static final int ROTATION_90 = 0;
    private static final int ROTATION_270 = 1;
    int oldROTATION = ROTATION_UNKNOWN;
    private WindowManager mWindowManager;

    /**
     * 游戏包名称
     */
    private String oldAPKpackageName = "";

    /**
     * 游戏是否在前台
     */
    boolean gameForeground = false;

    /**
     * Resolved once when the class loads, from the primary external storage path.
     */
    private static final String EX_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Directory that getTestConfig scans for a txt file.
     */
    private static final String PATH_GAMEPAD_TEST_CONFIG = EX_ROOT_PATH + "/agp_config_test/";

    /**
     * 消息接收
     */
    Handler mHandler = new UiMessageHandler(this, Looper.getMainLooper());

    /**
     * 鼠标指针窗口
     */
    private MousePointWindow mMousePointWindow;

    /**
     * 各游戏包是否已显示过提示
     */
    private Map<String, Boolean> tipsMap = new HashMap<String, Boolean>();
    
    /**
     * Last touch-event state applied and when it was applied (epoch ms); enableTouchEvent uses
     * these to drop repeats within 3 seconds.
     */
    private boolean oldEnable;
    private long oldEnableTime;

    /**
     * Same preferences file that HelpWindow opens for its per-game tip flags.
     */
    SharedPreferences key_tips;

    public MyDeviceHandler(Context ctx) {
        Logger.debug("MyDeviceHandler", "MyDeviceHandler ok");
        mContext = ctx;
        key_tips = mContext.getSharedPreferences("key_tips", Context.MODE_MULTI_PROCESS);
        registerReceiver();
        mOrientationListener = new RotationListener(this, ctx, SensorManager.SENSOR_DELAY_NORMAL);
        mOrientationListener.enable();
        // Screen size is computed once here; applyConfigFile later overwrites
        // ButtonConfigManager's width and height with the game's physical pixel size.
        ButtonConfigManager.computeScreenSize(mContext);

        oldEnable = false;
        oldEnableTime = 0;
    }

    /**
     * 检查固件更新
     */
    final void checkFirmwareUpdate(String model, String firmwareversion) {
        // The check is asynchronous: the result goes to FirmwareCheckCallback, which receives both
        // the version and the model passed here.
        FirmwareUpdateChecker.checkUpdate(mContext, model, firmwareversion,
                new FirmwareCheckCallback(this, firmwareversion, model));
    }

    /**
     * 根据包名获取应用名称
     */
    private static String getProgramNameByPackageName(Context ctx, String pname) {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo pinfo;
        // Returns the app label, or null when the package is not installed; the
        // NameNotFoundException is only printed.
        String name = null;
        try {
            pinfo = pm.getApplicationInfo(pname, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(pinfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug("jdoeappname", name);
        return name;
    }

    /**
     * 获取屏幕旋转角度
     */
    final void getRotationAndSend() {
        try {
            // The WindowManager is looked up on first use and then cached.
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }

            int rotation = mWindowManager.getDefaultDisplay().getRotation();
            // Only 90 and 270 degrees are acted on; 0 and 180 leave oldROTATION unchanged, so a
            // turn from 90 to 0 and back to 90 sends nothing the second time.
            switch (rotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    Logger.info("asmith", "ROTATION_90 oldROTATION is:" + oldROTATION);
                    // oldROTATION is updated before the BLE check, so a rotation seen while
                    // HandleStateInfoUtil.isBle() is false is not sent later at the same angle.
                    if (oldROTATION != ROTATION_90) {
                        oldROTATION = ROTATION_90;
                        if (HandleStateInfoUtil.isBle()) {
                            GamepadController.getInstance(mContext).queueRotation90Task();
                            Logger.info("asmith", "send Rotation");
                        }
                    }
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    if (oldROTATION != ROTATION_270) {
                        oldROTATION = ROTATION_270;
                        if (HandleStateInfoUtil.isBle()) {
                            GamepadController.getInstance(mContext).queueRotation270Task();
                        }
                    }
                    Logger.info(TAG, "ROTATION_270 ");

                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            // Any failure here, such as a missing display service, is logged and swallowed so the
            // caller keeps running.
            Logger.info(TAG, "getRotation Exception" + e.getMessage());
        }
    }

    /**
     * 查找测试配置文件
     */
    private static String getTestConfig() {
        // Returns the first entry in listFiles order whose name ends with "txt" (no dot required),
        // or null if the directory is missing, is empty or has no such file.
        File file = new File(PATH_GAMEPAD_TEST_CONFIG);
        if ((file != null) && file.exists() && file.isDirectory()) {
            File[] flist = file.listFiles();
            if ((flist != null) && (flist.length > 0)) {
                for (File f : flist) {
                    if (f.getName().endsWith("txt")) {
                        return f.getAbsolutePath();
                    }
                }
            }
        }

        return null;
    }

    private static String handleStringToIntStr(String str) {
        // "x.y.z"
        String str0 = str.trim();
        // String.replace removes every dot in one pass, so the loop body runs at most once;
        // "1.2.3" becomes "123".
        while (str0.contains(".")) {
            str0 = str0.replace(".", "");
        }

        return str0;
    }

    /*
     * 判断是否需要固件升级：第一个版本号小于第二个版本号时需要升级
     * d 为设备型号
     */
    final boolean isNeedUpdataFirmware(String vc, String sv, String d) {
        boolean ret = false;
        String sv0 = vc;
        String sv1 = sv;
        // A blank current or target version means no update.
        if (TextFormatUtils.isWhitespaceOnly(sv0) || TextFormatUtils.isWhitespaceOnly(sv1)) {
            return ret;
        }

        String s2 = d;
        // Only the G6, vivo_GP2031 and iQOO_iGP2031 names qualify, matched case-insensitively as
        // substrings; other models always get false, and d must be non-null.
        if (s2.toLowerCase().contains("Gamesir-G6".toLowerCase())
                ||
                s2.toLowerCase().contains("vivo_GP2031".toLowerCase())
                ||
                s2.toLowerCase().contains("iQOO_iGP2031".toLowerCase())
        ) {
            // "x.y.z"
            String vc0 = handleStringToIntStr(sv0);
            String sv2 = handleStringToIntStr(sv1);

            // The versions compare as integers after the dots are dropped, and the second
            // stripping changes nothing; "1.0.5" against "1.1.0" gives 105 < 110, so an update is
            // needed. A non-digit part makes parseInt throw NumberFormatException.
            int vc1 = Integer.parseInt(handleStringToIntStr(vc0));
            int sv3 = Integer.parseInt(handleStringToIntStr(sv2));
            if (vc1 < sv3) {
                ret = true;
            }
        }

        return ret;
    }

    private void registerReceiver() {
        // Configuration changes and screen on/off broadcasts go to ScreenStateReceiver on the main
        // thread.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(new ScreenStateReceiver(this), intentFilter);
    }
    
    // 显示/隐藏鼠标
    private void showMousePointWindow(boolean show) {
        // The mouse pointer window is created on first request and reused.
        if (mMousePointWindow == null) {
            mMousePointWindow = new MousePointWindow(mContext);
        }
        if (show) {
            mMousePointWindow.show();
        } else {
            mMousePointWindow.hide();
        }
    }

    @Override
    public void applyConfigFile(BluetoothConnectData data, PhoneInfo gameInfo, String absFilePath, IOperationCallback callback) {
        // 存储absFilePath
        mAbsFilePath = absFilePath;
        Logger.debug(HANDLER_TAG, "applyConfigFile " + gameInfo + "\t" + (TextUtils.isEmpty(absFilePath) ? "null" : absFilePath) + " oldAPKpackageName:" + oldAPKpackageName);

        // Records the config path for each game package in a static map on GamepadController.
        GamepadController.extras.put(gameInfo.gamePkg, absFilePath);

        // Unknown names normalise to "", which isSameDevice treats as a mismatch, so the rebind
        // below always runs for them.
        String deviceName = DeviceNameUtil.normalizeDeviceName(data.getName());

        // Rebinds the config when no game is bound yet, when the game changed, or when the stored
        // config name is a different device model from the connecting one. The same model on the
        // same game skips this branch.
        if (ButtonConfigManager.getGamePackage().length() == 0 || !gameInfo.getGamePkg().equals(ButtonConfigManager.getGamePackage()) || !DeviceNameUtil.isSameDevice(ButtonConfigManager.getConfigName(), deviceName)) {
            ButtonConfigManager.setGamePackage(mContext, gameInfo.getGamePkg());
            ButtonConfigManager.setConfigName(deviceName);

            // Once the cached JSON copy exists it wins: a new absFilePath is parsed and saved only
            // when no cache file is present.
            if (!SharedPrefsPaths.getSpJsonFile(mContext, false).exists()) {
                JSONConfigUtil.getInstance().loadConfig(new File(absFilePath));
                JSONConfigUtil.getInstance().saveConfig(SharedPrefsPaths.getSpJsonFile(mContext, false));
                Logger.info(TAG, "Start game,parse and save config absFilePath:" + absFilePath + " save path:" + SharedPrefsPaths.getSpJsonFile(mContext, false));
            } else {
                JSONConfigUtil.getInstance().loadConfig(SharedPrefsPaths.getSpJsonFile(mContext, false));
                Logger.info(TAG, "Start game,parse config save path:" + SharedPrefsPaths.getSpJsonFile(mContext, false));
            }
        }

        // 设置屏幕宽高
        ButtonConfigManager.setTestName(getProgramNameByPackageName(mContext, gameInfo.getGamePkg()));
        // Overwrites the screen size computed in the constructor with the game's physical pixels;
        // the label set above is null if the package lookup failed.
        ButtonConfigManager.screenWidth = gameInfo.physicalWidthPx;
        ButtonConfigManager.screenHeight = gameInfo.physicalHeightPx;

        // Covers the case where the rebind was skipped but the singleton holds no config yet, such
        // as when nothing has been loaded in this process, using the same cache-first rule.
        if (JSONConfigUtil.getInstance().isEmpty()) {
            if (!SharedPrefsPaths.getSpJsonFile(mContext, false).exists()) {
                JSONConfigUtil.getInstance().loadConfig(new File(absFilePath));
                JSONConfigUtil.getInstance().saveConfig(SharedPrefsPaths.getSpJsonFile(mContext, false));
                Logger.info(TAG, "Config is empty,parse and save config absFilePath:" + absFilePath + " save path:" + SharedPrefsPaths.getSpJsonFile(mContext, false));
            } else {
                JSONConfigUtil.getInstance().loadConfig(SharedPrefsPaths.getSpJsonFile(mContext, false));
                Logger.info(TAG, "Config is empty,parse config save path:" + SharedPrefsPaths.getSpJsonFile(mContext, false));
            }
        }
        // Success is reported before anything is written to the controller; the write result only
        // reaches ConfigWriteCallback.
        callback.onSuccess(-1, null);
        Logger.debug(HANDLER_TAG, "applyConfigFile callback");

        // A call for the same game package as the previous one returns here, so the controller is
        // written once per game switch, not on every apply.
        if (oldAPKpackageName.equals(gameInfo.getGamePkg())) {
            Logger.info(TAG, "applyConfigFile repetition");
            return;
        }

        oldAPKpackageName = gameInfo.getGamePkg();
        Logger.info(TAG, "applyConfigFile getRotationAndSend");
        // Names containing "FPS-DOCK" or accepted by isHandCompatible take the ZhiWanXMLConfigUtil
        // byte path in writeConfig; others get FrameBuilder's bytes.
        writeConfig(data.getName().contains("FPS-DOCK") || HandleStateInfoUtil.isHandCompatible(data.getName()));
    }

    @Override
    public void connect(ConnectData data, PhoneInfo info, IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "connect " + data + ", " + info);
        // Non-Bluetooth connect data is ignored and the callback is never invoked; otherwise
        // ConnectCallback reports the outcome.
        if (data instanceof BluetoothConnectData) {
            BluetoothConnectData bluetoothConnectData = (BluetoothConnectData) data;
            BluetoothLeService.getInstance(mContext).connect(bluetoothConnectData.getAddress(), true, new ConnectCallback(this, callback));
        }
    }

    @Override
    public void disconnect(ConnectData data, PhoneInfo info, IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "disconnect");
        if (data instanceof BluetoothConnectData) {
            BluetoothConnectData bluetoothConnectData = (BluetoothConnectData) data;
            // Disconnect reuses BluetoothLeService.connect with false as its second argument and
            // reports through DisconnectCallback.
            BluetoothLeService.getInstance(mContext).connect(bluetoothConnectData.getAddress(), false, new DisconnectCallback(this, callback));
        }
    }

    @Override
    public void enableTouchEvent(BluetoothConnectData data, PhoneInfo info, boolean enable, IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "enableTouchEvent  " + info + ", " + enable);
        if (!data.getName().contains("FPS-DOCK")) {
            HandleStateInfoUtil.isHandCompatible(data.getName());
        }

        long nowTime = new Date().getTime();
        // Debounce: a request with the same value as the last applied one within 3000 ms returns
        // without calling the callback. For example, enable at t=0 and again at t=2000 keeps only
        // the first, while disable at t=100 applies at once.
        if((enable == oldEnable) &&  (nowTime - oldEnableTime) < 3000) {
            return;
        }
        // Only applied requests move the window, so identical calls at 0, 2000 and 3100 ms apply
        // at 0 and 3100.
        oldEnable = enable;
        oldEnableTime = nowTime;

        if (enable) {
            Logger.info(TAG, "onGameStateChanged enable");
            GamepadController.getInstance(mContext).enableTouchEvent();
        } else {
            Logger.info(TAG, "onGameStateChanged disable");
            GamepadController.getInstance(mContext).disableTouchEvent();
        }

        callback.onSuccess(-1, null);
    }

    @Override
    public void getAppPackages(IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "getAppPackages");
        Bundle bundle = new Bundle();
        // The package list is one string holding a single-quoted array with one package name.
        bundle.putString("keyPackageName", "['com.zenverex.virtualtouchutil']");

        callback.onSuccess(-1, bundle);
        Logger.debug(HANDLER_TAG, "getAppPackages callback");
    }


    /**
     * 判断当前连接设备, 是否支持触屏模式
     */
    @Override
    public void isSupportTPMode(BluetoothConnectData data, PhoneInfo info, IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "isSupportTPMode be called device Name is " + data.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportTpMode", isSupportTPMode(data));
        callback.onSuccess(-1, bundle);
        Logger.debug(HANDLER_TAG, "isSupportTPMode callback");
    }

    //根据设备名称判断是否支持Tp模式
    private static boolean isSupportTPMode(BluetoothConnectData data) {
        boolean isSupport = false;
        if (data == null) {
            return false;
        }

        String s = data.getName();
        // Only names containing vivo_GP2031 or iQOO_iGP2031, case-insensitively, report
        // touch-panel support.
        if (s.toLowerCase().contains("vivo_GP2031".toLowerCase())
                ||
                s.toLowerCase().contains("iQOO_iGP2031".toLowerCase())
        ) {
            isSupport = true;
        }
        return isSupport;
    }

    @Override
    public void onGameStateChanged(BluetoothConnectData data, PhoneInfo info, IOperationCallback callback) {
        Logger.debug(HANDLER_TAG, "onGameStateChanged " + info);
        gameForeground = info.gameForeground;
        // Leaving the foreground hides each window that has been created; windows not yet created
        // are skipped by the null checks.
        if (!gameForeground) {
            if (mSettingsWindow != null) {
                mSettingsWindow.hide(false);
            }
            if (mKeyTipWindow != null) {
                mKeyTipWindow.hide();
            }
            if (mHelpWindow != null) {
                mHelpWindow.dismiss();
            }
        }

        // The reconnect request is made on every state change, foreground or not, through the
        // device service looked up from Server.
        IDeviceService deviceService = (IDeviceService) Server.get().getService("device_service");
        deviceService.reconnectBluetoothDevice(data);
        Logger.debug(HANDLER_TAG, "call reconnect");

        callback.onSuccess(-1, null);
        Logger.debug(HANDLER_TAG, "onGameStateChanged callback" );
    }

    @Override
    public void showUi(BluetoothConnectData data, PhoneInfo gameInfo, Context context, boolean show, int type, IOperationCallback callback) {
        // typeS is only for the log line: 1 is the key-tip UI and 2 the settings UI.
        String typeS = String.valueOf(type);
        if (type == 1) {
            typeS = "KEY_TIP_UI";
        } else if (type == 2) {
            typeS = "SETTINGS_UI";
        }
        Logger.debug(HANDLER_TAG, "showUI gamePkg:" + gameInfo.gamePkg + ",show:" + show + ",type:" + typeS);

        // Windows are created lazily with the context of the first showUi call and reused
        // afterwards, even if later calls pass another context.
        if (mSettingsWindow == null) {
            Logger.debug("jdoedebug", "create mSettingsWindow");
            mSettingsWindow = new CloseAwareSettingsWindow(this, context);
        }

        if (mKeyTipWindow == null) {
            Logger.debug("jdoedebug", "create mKeyTipWindow");
            mKeyTipWindow = new KeyboardTipWindow(context);
        }

        if (mHelpWindow == null) {
            mHelpWindow = new EmptyHelpWindow(this, context);
        }


        // The first call for a game package, or any call that is not type 1, marks the package and
        // sends show mode 1; later type-1 calls for a marked package send 3, and hiding always
        // sends 0. For game A, a type-1 show sends 1, then a second one sends 3.
        if (tipsMap.get(gameInfo.gamePkg) != null && tipsMap.get(gameInfo.gamePkg) && type == 1) {
            Logger.debug(TAG, "showUi 222222222222222");
            Message.obtain(mHandler, MSG_SHOW_UI, show ? 3 : 0, type).sendToTarget();
        } else {
            Logger.debug(TAG, "showUi 333333333333333333333333");
            tipsMap.put(gameInfo.gamePkg, true);
            Message.obtain(mHandler, MSG_SHOW_UI, show ? 1 : 0, type).sendToTarget();
        }

        // Success code 0 is returned right after queuing, before the main thread has shown or
        // hidden anything.
        callback.onSuccess(0, null);
        Logger.debug(HANDLER_TAG, "showUI callback");
    }

    /**
     * 下载配置写入
     */
    public void writeConfig(boolean isSupport) {
        byte[] data;

        StringBuilder sb = new StringBuilder();

        // Both branches hex-encode the bytes only for the debug log; a byte of -1 appears as "ff".
        if (isSupport) {
            data = ZhiWanXMLConfigUtil.getInstance().toBytes();
            int len = data.length;
            for (int j = 0; j < len; j++) {
                sb.append(String.format("%02x", data[j]));
            }


        } else {
            // A new FrameBuilder is built from the context on each write.
            FrameBuilder mBuilder = new FrameBuilder(mContext);

            data = mBuilder.toBytes();
            int len = data.length;
            for (int j = 0; j < len; j++) {
                sb.append(String.format("%02x", data[j]));
            }
        }

        Logger.debug("jdoe", "Write the configuration,data lenght:" + data.length + ",data:" + sb.toString());

        // The write completes asynchronously and reports to ConfigWriteCallback.
        GamepadController.getInstance(mContext).writeConfig(
                data, new ConfigWriteCallback(this));//发送数据配置
    }
}
