/*
 * Base for the key-mapping settings overlay. show adds a KeyboardView to the WindowManager, and
 * the view's back action returns through SettingsWindowCallback into hide(save). hide removes and
 * releases the view, then calls the subclass's onClose with the same flag. On Android M and later,
 * show needs the overlay permission. show and hide lock on the instance, so a close cannot
 * interleave with a show.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.view.FullScreenDialog;
import com.zenverex.sdk.view.KeyboardView;

public abstract class SettingsWindow {

    private static final String TAG = "SettingsWindow";
    private WindowManager.LayoutParams layoutParams;
    private KeyboardView settingsView;
    private Context context;
    private WindowManager windowManager;
    private FullScreenDialog contentView;
    /**
     * True while settingsView is attached; when it is false, hide does nothing and onClose is not
     * called.
     */
    private boolean visible = false;

    public SettingsWindow(final Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE);
    }

    private void prepareView() {
        if (settingsView == null) {
            settingsView = new KeyboardView(context);
            // The callback holds this window, so a back press reaches hide with the view's save
            // choice.
            settingsView.setCallback(new SettingsWindowCallback(this));
        }
        if (layoutParams == null) {
            layoutParams = CommonUtils.createDialogWindowParams(contentView);
            // Combined with not-focusable; the params are built once from contentView and reused
            // for every later show and layout update.
            layoutParams.flags = 8652576 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    /**
     * Runs inside hide's lock, after the view is gone and before visible is cleared;
     * CloseAwareSettingsWindow reloads the stored config here when save is false.
     */
    abstract void onClose(boolean save);

    public void show() {
        synchronized (this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.exception(TAG, "[showMobileDialog] canDrawOverlays, e = ", e);
                }
                return;
            }

            Log.d("liuchen111111111111111", "show ui");
            if (contentView == null) {
                contentView = new FullScreenDialog(context, new TextView(context));
            }

            // A second show while visible only reapplies the same params to the existing view
            // instead of adding it again.
            if (!visible) {

                prepareView();
                windowManager.addView(settingsView, layoutParams);

                visible = true;
            } else {
                windowManager.updateViewLayout(settingsView, layoutParams);

            }
        }
    }

    public void hide(final boolean save) {
        synchronized (this) {
            if (visible) {
                if (settingsView != null) {
                    windowManager.removeView(settingsView);
                    // Released and nulled so the next show builds a new KeyboardView with a fresh
                    // callback.
                    settingsView.release();
                    settingsView = null;
                }
                this.onClose(save);

                visible = false;
            }
        }
    }


}
