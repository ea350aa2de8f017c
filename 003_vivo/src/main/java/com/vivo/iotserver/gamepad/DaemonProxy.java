/*
 * Wraps a remote UpgradeSdk binder so the gamepad code can talk to a daemon process with string
 * event names and Bundle payloads. Each public method packs its arguments under fixed keys and
 * goes through one of three private channels: query for synchronous answers, sendEvent for one-way
 * notifications, and request for answers delivered to a callback. Each channel first checks that
 * the binder is alive and swallows remote failures, so callers see null, false, -1 or nothing
 * instead of an exception. Per-gamepad flags are written through events keyed by the gamepad's MAC
 * and read back from the extras of the daemon's current gamepad.
 */
package com.vivo.iotserver.gamepad;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.UpgradeSdk;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.util.IotLog;

public class DaemonProxy {

    /**
     * Binder-backed interface to the daemon; it may be null, and then every call logs or returns a
     * default.
     */
    private UpgradeSdk service;

    public DaemonProxy(UpgradeSdk service) {
        this.service = service;
    }

    /**
     * Both checks are needed: a null service would throw on asBinder, and a dead binder would make
     * remote calls fail.
     */
    public boolean isServiceAlive() {
        return service != null && service.asBinder().isBinderAlive();
    }

    public void killVendorApp(String pkg) {
        Bundle data = new Bundle();
        data.putString("pkg", pkg);
        sendEvent("killVendorApp", data);
    }

    public boolean isVendorAppRunning(String pkg) {
        Bundle data = new Bundle();
        data.putString("pkg", pkg);
        Bundle result = query("isVendorAppRunning", data);
        // A null reply (dead binder or remote error) and a reply without the "running" key both
        // count as not running.
        return result != null && result.getBoolean("running", false);
    }

    /**
     * The checkForegound flag is not sent to the daemon; it is only the answer used when there is
     * no reply or the reply lacks the "running" key.
     */
    public boolean isVendorActivityRunning(String pkg, boolean checkForegound) {
        Bundle data = new Bundle();
        data.putString("pkg", pkg);
        Bundle result = query("isVendorActivityRunning", data);
        if (result != null) {
            return result.getBoolean("running", checkForegound);
        }
        return checkForegound;
    }

    public void openTouchPad() {
        notifyEvent("openTp");
    }

    public void notifyGamepadStateChanged() {
        notifyEvent("gamepadStateChanged");
    }

    public void authGamepad() {
        notifyEvent("authGamepad");
    }

    /**
     * Reads "game" out of the same "getCurrentGamepadData" reply that getCurrentGamepad uses, so
     * each of the two calls makes its own round trip to the daemon.
     */
    public GameApp getCurrentGame() {
        Bundle result = queryBundle("getCurrentGamepadData");
        if (result != null) {
            result.setClassLoader(getClass().getClassLoader());
            return result.getParcelable("game");
        }
        return null;
    }

    public GamepadInfo getCurrentGamepad() {
        Bundle result = queryBundle("getCurrentGamepadData");
        if (result != null) {
            return result.getParcelable("gamepad");
        }
        return null;
    }

    public Bundle getCurrentGamepadData() {
        return queryBundle("getCurrentGamepadData");
    }

    public void requestAllGames(IResultCallback.PreloadCallback callback) {
        request("getAllGames", callback);
    }

    /**
     * 是否存在未授权的手柄
     */
    public boolean hasUnauthGamepads() {
        Bundle result = queryBundle("hasUnauthGamepads");
        if (result != null) {
            return result.getBoolean("hasUnauthGamepads");
        }
        return false;
    }

    /**
     * gamepad must be non-null because its MAC is read before anything is sent; the daemon stores
     * the flag against that MAC.
     */
    public void setHasShowFirmwareLow(GamepadInfo gamepad, boolean has) {
        Bundle data = new Bundle();
        data.putString("gamepadMac", gamepad.getMac());
        data.putBoolean("hasShow", has);
        sendEvent("setHasShowFirmwareLow", data);
    }

    public int getMinVersion() {
        Bundle result = queryBundle("getMinVersion");
        if (result != null) {
            return result.getInt("minVersion", -1);
        }
        return -1;
    }

    /**
     * Uses the generic "setGamepadExtra" event; the flag comes back through the extras of the
     * daemon's current gamepad, which hasCheckUpgrade reads.
     */
    public void setHasCheckUpgrade(GamepadInfo gamepad, boolean has) {
        Bundle data = new Bundle();
        data.putString("gamepadMac", gamepad.getMac());
        data.putBoolean("hasCheckUpgrade", has);
        sendEvent("setGamepadExtra", data);
    }

    /**
     * Only answers for the gamepad the daemon currently reports: if either side is null, the MACs
     * differ, or the extras lack the flag, the result is false even if the flag was set for this
     * gamepad earlier.
     */
    public boolean hasCheckUpgrade(GamepadInfo gamepad) {
        GamepadInfo current = getCurrentGamepad();
        if (current != null && gamepad != null && TextUtils.equals(current.getMac(), gamepad.getMac())) {
            Bundle extras = current.getExtras();
            return extras != null && extras.getBoolean("hasCheckUpgrade", false);
        }
        return false;
    }

    public void setNeedForceUpgrade(GamepadInfo gamepad, boolean has) {
        Bundle data = new Bundle();
        data.putString("gamepadMac", gamepad.getMac());
        data.putBoolean("needForceUpgrade", has);
        sendEvent("setGamepadExtra", data);
    }

    public boolean needForceUpgrade(GamepadInfo gamepad) {
        GamepadInfo current = getCurrentGamepad();
        if (current != null && gamepad != null && TextUtils.equals(current.getMac(), gamepad.getMac())) {
            Bundle extras = current.getExtras();
            return extras != null && extras.getBoolean("needForceUpgrade", false);
        }
        return false;
    }

    /**
     * Each log helper sends its own fixed label plus one key/value pair through writeLog.
     */
    public void logExposure() {
        writeLog("1091149", "ex", "1");
    }

    public void logClick() {
        writeLog("1091150", "click", "1");
    }

    public void logFailExposure() {
        writeLog("1091151", "fail_ex", "1");
    }

    public void logSuccessExposure() {
        writeLog("1091152", "success_ex", "1");
    }

    public void logSuccessClick() {
        writeLog("1091153", "success_click", "0");
    }

    /**
     * For example logClick builds a Bundle with label="1091150" and click="1", then posts it as a
     * one-way "writeLog" event.
     */
    private void writeLog(String label, String key, String value) {
        Bundle data = new Bundle();
        data.putString("label", label);
        data.putString(key, value);
        sendEvent("writeLog", data);
    }

    private Bundle queryBundle(String event) {
        return query(event, null);
    }

    /**
     * Returns null when the binder is null or dead (after logging) and when the remote call
     * throws. The class loader is set on the reply so later getParcelable calls can rebuild
     * GameApp and GamepadInfo with this package's loader.
     */
    private Bundle query(String event, Bundle data) {
        try {
            if (service != null && service.asBinder().isBinderAlive()) {
                Bundle bundle = service.query(event, data);
                if (bundle != null) {
                    bundle.setClassLoader(getClass().getClassLoader());
                }
                return bundle;
            } else {
                IotLog.error("DaemonInterface", "query when binder not alive: " + event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void notifyEvent(String event) {
        sendEvent(event, null);
    }

    /**
     * One-way delivery with no reply: a dead binder or a remote exception drops the event after
     * logging or printing the stack trace, so callers cannot tell whether it arrived.
     */
    private void sendEvent(String event, Bundle data) {
        try {
            if (service != null && service.asBinder().isBinderAlive()) {
                service.onEvent(event, data);
            } else {
                IotLog.error("DaemonInterface", "onEvent when binder not alive: " + event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer reaches callback from the daemon side; when the binder is null or dead the
     * callback is never handed over, so nothing will call it.
     */
    private void request(String event, IResultCallback.PreloadCallback callback) {
        try {
            if (service != null && service.asBinder().isBinderAlive()) {
                service.request(event, null, callback);
            } else {
                IotLog.error("DaemonInterface", "request when binder not alive: " + event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers cb to be told when the daemon process dies; nothing happens if the binder is null
     * or already dead, and any exception from linkToDeath is ignored.
     */
    public void linkDeathRecipient(IBinder.DeathRecipient cb) {
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.asBinder().linkToDeath(cb, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs the same recipient object that was passed to linkDeathRecipient; when the binder is
     * already dead nothing is unlinked.
     */
    public void unlinkDeathRecipient(IBinder.DeathRecipient cb) {
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.asBinder().unlinkToDeath(cb, 0);
            } catch (Exception e) {
            }
        }
    }
}
