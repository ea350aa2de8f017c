package example.daemon;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.UpgradeSdk;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside daemon app that binds the host's IotService and registers this binder:
 * it tells the host which game is in front and which gamepad is connected, which vendor apps run,
 * the minimum host version and the installed games, and keeps the events the host sends it
 * (gamepad extras are stored on the gamepad, every event is listed in {@link #events}).
 */
public class GameDaemon extends UpgradeSdk.Stub {
    public GameApp game;
    public GamepadInfo gamepad;
    public int minVersion = -1;
    public boolean hasUnauthGamepads;
    public final List<String> runningApps = new ArrayList<>();
    public final List<String> games = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    @Override
    public Bundle query(String event, Bundle data) {
        Bundle result = new Bundle();
        switch (event) {
            case "getCurrentGamepadData":
                result.putParcelable("game", game);
                result.putParcelable("gamepad", gamepad);
                break;
            case "isVendorAppRunning":
            case "isVendorActivityRunning":
                result.putBoolean("running", runningApps.contains(data.getString("pkg")));
                break;
            case "hasUnauthGamepads":
                result.putBoolean("hasUnauthGamepads", hasUnauthGamepads);
                break;
            case "getMinVersion":
                result.putInt("minVersion", minVersion);
                break;
        }
        return result;
    }

    @Override
    public void onEvent(String event, Bundle data) {
        synchronized (events) {
            events.add(event);
        }
        if ("setGamepadExtra".equals(event) && gamepad != null
                && gamepad.getMac().equals(data.getString("gamepadMac"))) {
            for (String key : data.keySet()) {
                if (!"gamepadMac".equals(key)) {
                    gamepad.getExtras().putBoolean(key, data.getBoolean(key));
                }
            }
        }
    }

    @Override
    public void request(String event, Bundle data, IResultCallback callback) throws RemoteException {
        if ("getAllGames".equals(event) && callback != null) {
            Bundle result = new Bundle();
            result.putStringArray("games", games.toArray(new String[0]));
            callback.onResult(result);
        }
    }
}
