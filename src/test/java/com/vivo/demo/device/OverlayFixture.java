/*
 * Builds one game's button layout and shows the plug-in's settings overlay or key-tips window
 * without a real gamepad, so tests can inspect the windows. The constructor writes a one-plan
 * config, loads it, saves it as the game's saved layout and builds a MyDeviceHandler pointing at
 * that file. openOverlay and openKeyTips ask showUi for a window, drop its queued message 1 and
 * show the window themselves. Tests then find views among the window manager's added views, and
 * close must run after each test so no window, message or toast timer outlives it.
 */
package com.vivo.demo.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.SharedPrefsPaths;
import com.zenverex.sdk.view.KeyboardTagView;
import com.zenverex.sdk.view.KeyboardView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A game whose config holds the given buttons, bound as applyConfigFile binds it, and the plug-in's
 * windows shown as MyDeviceHandler.showUi shows them. Handling showUi's message starts with
 * GamepadController, which the empty GattUuids stop, so the window the message would show is shown
 * directly; the same holds for the key-tips message the settings window sends when it closes.
 */
public class OverlayFixture {
    /**
     * Package name used in three places: as the key removed from GamepadController.extras, as the
     * package given to ButtonConfigManager, and as the PhoneInfo's gamePkg that showUi receives.
     */
    public static final String GAME = "com.example.game";

    public final Context context = RuntimeEnvironment.getApplication();
    public final MyDeviceHandler handler;
    private final BluetoothConnectData data = new BluetoothConnectData();
    private final PhoneInfo game = new PhoneInfo();
    /**
     * showUi needs a callback, and these tests check windows, not callbacks, so every answer is
     * ignored.
     */
    private final IOperationCallback callback = new IOperationCallback() {
        public void onError(int errorCode, String msg) {
        }

        public void onSuccess(int operation, Bundle bundle) {
        }

        public void onTimeout(int timeout, String msg) {
        }
    };

    /**
     * @param buttons the JSON of the config's buttons, e.g. {"code":"5","row_x":300,"row_y":200,"r":40}
     */
    public OverlayFixture(String buttons) throws Exception {
        // Makes Settings.canDrawOverlays answer true in this test's process.
        ShadowSettings.setCanDrawOverlays(true);
        // The toast is one for the process; the one a former test showed is in a window gone now.
        Field toast = CustomToast.class.getDeclaredField("instance");
        toast.setAccessible(true);
        // Nulling the private static field means the next toast is built anew, in a window that
        // exists now.
        toast.set(null, null);
        File config = new File(context.getFilesDir(), "game.json");
        // With buttons = {"code":"5",...} the file holds
        // {"plans":[{"name":"","btns":[{"code":"5",...}]}]}, a single plan with an empty name
        // whose only buttons are the given ones.
        Files.write(config.toPath(), ("{\"plans\":[{\"name\":\"\",\"btns\":[" + buttons + "]}]}").getBytes());
        // The game's official config is one for the process; a former test may have applied one.
        GamepadController.extras.remove(GAME);
        ButtonConfigManager.setGamePackage(context, GAME);
        ButtonConfigManager.computeScreenSize(context);
        // Creates the saved layout's directory so the saveConfig call below has somewhere to
        // write.
        SharedPrefsPaths.getSpJsonFile(context, false).getParentFile().mkdirs();
        JSONConfigUtil.getInstance().loadConfig(config);
        // Copies the layout just loaded to the saved-layout path, so a saved copy equal to the
        // file exists before the handler is built; SettingsWindowTest later reads it back.
        JSONConfigUtil.getInstance().saveConfig(SharedPrefsPaths.getSpJsonFile(context, false));
        handler = new MyDeviceHandler(context);
        // Set directly instead of through a connect flow, so the handler reads this file and
        // treats the game as in front.
        handler.mAbsFilePath = config.getAbsolutePath();
        handler.gameForeground = true;
        data.setName("vivo_GP2031");
        game.gamePkg = GAME;
    }

    public KeyboardView openOverlay() {
        handler.showUi(data, game, context, true, 2, callback);
        // Drops the message showUi queued before the looper can run it; the next line shows the
        // window that message would have shown.
        handler.mHandler.removeMessages(1);
        handler.mSettingsWindow.show();
        // Runs 300 ms of main-looper work, so tasks the window posted while showing have run
        // before the lookup.
        idle(300);
        return find(KeyboardView.class);
    }

    public KeyboardTagView openKeyTips() {
        handler.showUi(data, game, context, true, 1, callback);
        handler.mHandler.removeMessages(1);
        handler.mKeyTipWindow.show();
        idle(300);
        return find(KeyboardTagView.class);
    }

    /**
     * Hides only the windows showUi created, since a test may have opened just one of them.
     */
    public void close() {
        if (handler.mSettingsWindow != null) {
            handler.mSettingsWindow.hide(false);
        }
        if (handler.mKeyTipWindow != null) {
            handler.mKeyTipWindow.hide();
        }
        // Hiding the settings window queues the key-tips message, so it is removed after both
        // hides.
        handler.mHandler.removeMessages(1);
        // The toast's hide timer runs on in real time; it is stopped with the window it hides.
        try {
            Field toast = CustomToast.class.getDeclaredField("instance");
            toast.setAccessible(true);
            if (toast.get(null) != null) {
                Method dismiss = CustomToast.class.getDeclaredMethod("dismissView");
                dismiss.setAccessible(true);
                dismiss.invoke(toast.get(null));
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or method fails the test instead of leaving a live toast timer
            // behind.
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis, running every task that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public List<View> windows() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Views added through the window manager and not yet removed, as Robolectric's shadow
        // records them.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    /**
     * Returns the first matching view in that list, or null when none is added; tests use the null
     * to prove a window was removed.
     */
    public <T extends View> T find(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }
}
