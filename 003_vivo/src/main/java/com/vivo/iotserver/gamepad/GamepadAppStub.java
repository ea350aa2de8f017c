/*
 * Serves the binder interface through which the daemon process reports gamepad and game events to
 * this server and asks it questions. One shared instance keeps a DaemonProxy for the registered
 * daemon, guarded by that instance's monitor, and watches the daemon's binder so its death can be
 * passed on to GamepadCenter. Incoming actions are dispatched by name: most are forwarded to
 * GamepadCenter, while authorization requests look up RulesFileManager data and answer through a
 * result callback. The authorization check also decides, on a background worker, whether to show
 * or close a dialog for HID-mode devices, limited to one showing per day.
 */
package com.vivo.iotserver.gamepad;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.iot.iotservice.IGamepadAppService;
import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.UpgradeSdk;
import com.vivo.iot.iotservice.entity.AuthInfo;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.debug.DebugConfig;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.util.DialogFactory;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.PluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the service stub and as the death recipient that registerDaemon links to the daemon
 * binder.
 */
public class GamepadAppStub extends IGamepadAppService.Stub implements IBinder.DeathRecipient {

    private final String tag = "AppStub";

    private DaemonProxy daemon;
    /**
     * Dialog currently open for a HID-mode device, or null; set by showHidModeDialogIfNeed and
     * cleared by dismissHidModeDialog.
     */
    private com.vivo.funtouch.sdk.widget.CommonDialog hidModeDialog;
    /**
     * Time in milliseconds when the HID dialog was last shown; it starts at 0, so the first check
     * passes the daily limit.
     */
    private long lastDialogTime;

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance,
     * and its monitor guards daemon.
     */
    private static final GamepadAppStub instance = new GamepadAppStub();

    private GamepadAppStub() {
    }

    public static GamepadAppStub getInstance() {
        return instance;
    }

    /**
     * Synchronized read so callers see the proxy set by the latest registerDaemon or the null left
     * by unregisterDaemon.
     */
    public DaemonProxy getDaemon() {
        synchronized (GamepadAppStub.instance) {
            return daemon;
        }
    }

    /**
     * Replaces any earlier proxy, even with a null service, and links this object to the new
     * binder's death. A RemoteException from linkToDeath reaches the caller, and the steps after
     * the lock then do not run. After the lock, the gamepad manager is registered, and if a
     * gamepad and a foreground game are already current while user instruction is not allowed, the
     * mobile dialog may be shown; errors in that check are ignored.
     */
    @Override
    public void registerDaemon(UpgradeSdk service) throws RemoteException {
        synchronized (GamepadAppStub.instance) {
            this.daemon = new DaemonProxy(service);
            IotLog.info(tag, "register from " + service);
            if (service != null) {
                service.asBinder().linkToDeath(this, 0);
            }
        }
        GamepadCenter.getInstance().gamepadManagerRegister();
        try {
            GamepadInfo gamepad = GamepadCenter.getInstance().getCurrentGamepad();
            GameApp game = GamepadCenter.getInstance().getCurrentGame();
            // Foreground means getForeground() returns exactly 1; any other value counts as
            // background.
            if (gamepad != null && game != null && game.getForeground() == 1) {
                boolean isAllow = IotServerUtils.isUserInstructionAllowed();
                if (!isAllow) {
                    GamepadCenter.getInstance().showMobileDialogIfNeed();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The service argument is not compared with the registered one, so any call clears the proxy;
     * the death link made in registerDaemon stays in place.
     */
    @Override
    public void unregisterDaemon(UpgradeSdk service) {
        synchronized (GamepadAppStub.instance) {
            this.daemon = null;
        }
    }

    @Override
    public void onEvent(String action, GameApp game, GamepadInfo gamepad, Bundle data) {
        onEventWithCallback(action, game, gamepad, data, null);
    }

    /**
     * Null, empty and unknown actions are ignored. The class loader is set on data before any read
     * so its parcelables can be unpacked with this package's classes. callback is only used by
     * loadAuthInfo and isAuthorizeGamepad; other actions never answer it.
     */
    @Override
    public void onEventWithCallback(String action, GameApp game, GamepadInfo gamepad, Bundle data, IResultCallback callback) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (data != null) {
            data.setClassLoader(getClass().getClassLoader());
        }
        switch (action) {
            case "gameForeground":
                onGameForeground(game, gamepad);
                break;
            case "gameBackground":
                onGameBackground(game, gamepad);
                break;
            // normalAppForeground needs a non-empty "pkg" string in data; without it the event is
            // dropped.
            case "normalAppForeground":
                if (data == null) {
                    return;
                }
                String pkg = data.getString("pkg");
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                onNormalAppForeground(pkg, gamepad);
                break;
            case "bluetoothClose":
                onBluetoothClose();
                break;
            case "bluetoothCloseLight":
                onBluetoothCloseLight();
                break;
            case "loadAuthInfo":
                loadAuthInfo(callback);
                break;
            // Without data the callback is never answered; with data but no "device" entry the
            // check runs with a null device and reports the gamepad as not authorized.
            case "isAuthorizeGamepad":
                if (data != null) {
                    BluetoothDevice device = data.getParcelable("device");
                    checkAuthorizeGamepad(game, device, callback);
                }
                break;
            case "onDataChange":
                GamepadCenter.getInstance().onDataChange(game);
                break;
            case "onGamepadClick":
                GamepadCenter.getInstance().onGamepadClick(game, gamepad);
                break;
            case "onGamepadConnect":
                onGamepadConnect(game, gamepad);
                break;
            case "onGamepadDisconnect":
                onGamepadDisconnect(game, gamepad);
                break;
            // Missing keys fall back to show=false and type=-1 before being passed on.
            case "showUi":
                if (data == null) {
                    return;
                }
                boolean show = data.getBoolean("show", false);
                int type = data.getInt("type", -1);
                GamepadCenter.getInstance().showUi(game, gamepad, show, type);
                break;
        }
    }

    /**
     * Returns a Bundle for any non-empty action; an unknown action gives an empty one, so callers
     * must check keys rather than null.
     */
    @Override
    public Bundle query(String action, GameApp game, GamepadInfo gamepad, Bundle data) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (data != null) {
            data.setClassLoader(getClass().getClassLoader());
        }
        Bundle bundle = new Bundle();
        switch (action) {
            case "getGamepadState":
                int state = getGamepadState(game, gamepad);
                bundle.putInt("state", state);
                break;
            case "isSupportTP":
                boolean support = GamepadCenter.getInstance().isSupportTP(gamepad);
                bundle.putBoolean("isSupportTP", support);
                break;
        }
        return bundle;
    }

    /**
     * The mobile dialog check runs before the dataset preload and the connect notice, and only
     * when a foreground game is given while user instruction is not allowed.
     */
    private void onGamepadConnect(GameApp game, GamepadInfo gamepad) {
        IotLog.info(tag, "onGamepadConnect app = " + game + ", gamepad = " + gamepad);
        boolean isForegrounp = game != null && game.getForeground() == 1;
        if (!IotServerUtils.isUserInstructionAllowed() && isForegrounp) {
            GamepadCenter.getInstance().showMobileDialogIfNeed();
        }
        GamepadCenter.getInstance().preloadDataset(gamepad);
        GamepadCenter.getInstance().gamepadConnect(game, gamepad);
    }

    /**
     * A disconnect without gamepad info is dropped; the game may still be null.
     */
    private void onGamepadDisconnect(GameApp game, GamepadInfo gamepad) {
        if (gamepad == null) {
            return;
        }
        GamepadCenter.getInstance().gamepadDisconnect(game, gamepad);
    }

    private void onGameForeground(GameApp game, GamepadInfo gamepad) {
        IotLog.info(tag, "gameForeground => " + gamepad + ", app = " + game);
        GamepadCenter.getInstance().gameStateChange(gamepad, game, true);
    }

    private void onGameBackground(GameApp game, GamepadInfo gamepad) {
        IotLog.info(tag, "gameBackground => " + gamepad + ", app = " + game);
        GamepadCenter.getInstance().gameStateChange(gamepad, game, false);
    }

    private void onNormalAppForeground(String pkg, GamepadInfo gamepad) {
        IotLog.info(tag, "normalAppForeground => " + pkg + ", " + gamepad);
        GamepadCenter.getInstance().normalAppForeground(pkg, gamepad);
    }

    private void onBluetoothClose() {
        GamepadCenter.getInstance().bluetoothClose();
    }

    /**
     * Handled exactly like bluetoothClose.
     */
    private void onBluetoothCloseLight() {
        GamepadCenter.getInstance().bluetoothClose();
    }

    /**
     * The foreground flag is read before posting; the rule lookup, callback and dialog handling
     * run later on HeavyWorker, so the callback arrives asynchronously.
     */
    private void checkAuthorizeGamepad(GameApp app, BluetoothDevice device, IResultCallback callback) {
        boolean foreground = app != null && app.getForeground() == 1;
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IotLog.info(tag, "isAuthorizeGamepad " + DebugConfig.deviceToString(device) + ", " + IotServerUtils.isUserInstructionAllowed());
                Bundle bundle = new Bundle();
                AuthInfo info = null;
                String vendor = "";
                if (device != null) {
                    // Both lookups use the Bluetooth device name. "authorize" means an AuthInfo
                    // matched, while "authVendor" only means a rule value was found; when both
                    // exist, "vendor" takes the AuthInfo vendor.
                    info = RulesFileManager.getInstance().findAuthInfo(device.getName());
                    vendor = RulesFileManager.getInstance().findRuleValue(device.getName());
                }
                bundle.putParcelable("device", device);
                bundle.putBoolean("authorize", info != null);
                bundle.putBoolean("authVendor", !TextUtils.isEmpty(vendor));
                if (info != null) {
                    bundle.putString("vendor", info.getVendor());
                    bundle.putString("model", info.getModel());
                    bundle.putString("name", info.getName());
                } else if (!TextUtils.isEmpty(vendor)) {
                    bundle.putString("vendor", vendor);
                }
                IotLog.debug(tag, " authinfo : " + info);
                if (callback != null) {
                    try {
                        callback.onResult(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                IotLog.info(tag, "info = " + info + ", foreground = " + foreground);
                // An unmatched device still triggers gamepad manager registration; in the
                // foreground a HID-mode device may get its dialog, and in the background any open
                // HID dialog is closed. A matched device in the foreground may get the mobile
                // dialog instead.
                if (info == null) {
                    try {
                        GamepadCenter.getInstance().gamepadManagerRegister();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (foreground) {
                        if (device != null) {
                            showHidModeDialogIfNeed(device);
                        }
                    } else {
                        dismissHidModeDialog();
                    }
                } else {
                    if (foreground) {
                        GamepadCenter.getInstance().showMobileDialogIfNeed();
                    }
                }
            }
        });
    }

    /**
     * Compares the Bluetooth name exactly against two fixed names; a null name matches neither.
     */
    private boolean isHidModeDevice(@NonNull BluetoothDevice device) {
        return "vivo_GP2031_A".equals(device.getName())
                || "iQOO_iGP2031_A".equals(device.getName());
    }

    /**
     * Cancels only a dialog that is still showing; a dialog that is no longer showing stays
     * referenced until the next showing replaces it.
     */
    private void dismissHidModeDialog() {
        if (hidModeDialog != null && hidModeDialog.isShowing()) {
            hidModeDialog.cancel();
            hidModeDialog = null;
        }
    }

    private void showHidModeDialogIfNeed(@NonNull BluetoothDevice device) {
        if (isHidModeDevice(device)) {
            // Only process once a day.
            if (System.currentTimeMillis() - lastDialogTime <= 86400000L) {
                // Reached when at most a day has passed: after a showing at time T, a request at T
                // + 86,400,000 ms still lands here because the test uses <=, and only later
                // requests get through.
                IotLog.info(tag, "[showHidModeDialogIfNeed] too frequently");
                return;
            }
            // Also skips when a dialog from an earlier call is still open, leaving lastDialogTime
            // unchanged.
            if (hidModeDialog != null && hidModeDialog.isShowing()) {
                return;
            }
            // Picking any option closes the dialog; lastDialogTime is set only after creation, so
            // the daily window counts from this showing.
            hidModeDialog = DialogFactory.showHidDialog(PluginConfig.application, new DialogFactory.TagClickListener() {
                @Override
                protected void onTagSelected(int action) {
                    dismissHidModeDialog();
                }
            });
            lastDialogTime = System.currentTimeMillis();
        } else {
            dismissHidModeDialog();
        }
    }

    /**
     * load 授权信息
     */
    private void loadAuthInfo(IResultCallback callback) {
        // With no callback, nothing is loaded and the gamepad manager is not registered.
        if (callback == null) {
            return;
        }
        Map<String, String> regexMap = RulesFileManager.getInstance().getRulesMap();
        ArrayList<AuthInfo> infos = null;
        // Auth infos are only fetched when user instruction is allowed; otherwise "authInfos" is
        // put as null and "isAuthNetwork" is false.
        boolean isAuthNetwork = IotServerUtils.isUserInstructionAllowed();
        if (isAuthNetwork) {
            infos = RulesFileManager.getInstance().getAuthInfoList();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("authInfos", infos);
        // The regex map is only sent when it is a HashMap, since putSerializable needs a
        // Serializable type; other Map types are left out of the reply.
        if (regexMap instanceof HashMap) {
            bundle.putSerializable("regexMap", (HashMap<String,String>) regexMap);
        }
        bundle.putBoolean("isAuthNetwork", isAuthNetwork);
        // Failures delivering the result are ignored so the gamepad manager registration below
        // still runs.
        try {
            callback.onResult(bundle);
        } catch (Exception e) {
        }
        try {
            GamepadCenter.getInstance().gamepadManagerRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IotLog.debug(tag, "[loadAuthInfo]");
    }

    private int getGamepadState(GameApp app, GamepadInfo info) {
        return GamepadCenter.getInstance().getGamepadState(app, info);
    }

    /**
     * Called when the daemon linked in registerDaemon dies; the daemon field is not cleared here.
     */
    @Override
    public void binderDied() {
        GamepadCenter.getInstance().vdsDied();
    }
}
