/*
 * Semi-transparent overlay of KeyboardTagView added straight to the WindowManager. On Android M
 * and later, show needs the overlay permission; without it, the settings screen opens and nothing
 * is shown. prepareView builds the layout params once and reuses them, while the view is rebuilt
 * after each hide. show and hide lock on the instance, and visible tracks whether the view is
 * attached.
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
import com.zenverex.sdk.view.KeyboardTagView;

public class KeyboardTipWindow {

    private static final String TAG = "KeyTipWindow";
    private WindowManager.LayoutParams layoutParams;
    private KeyboardTagView keyboardTagView;
    private Context context;
    private WindowManager windowManager;
    /**
     * True exactly while keyboardTagView is attached, which keeps it from being added or removed
     * twice.
     */
    private Boolean visible = false;
    /**
     * Used here only as the source for createDialogWindowParams; this class never shows it.
     */
    private FullScreenDialog tipView;

    public KeyboardTipWindow(Context context) {

        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE);
    }

    private void prepareView() {

        if (keyboardTagView == null) {
            keyboardTagView = new KeyboardTagView(context);
            Logger.info(TAG, "new KeyboardTagView");
        }
        if (layoutParams == null) {
            layoutParams = CommonUtils.createDialogWindowParams(tipView);
            // The fixed bits are combined with not-focusable and not-touchable, so the overlay
            // takes neither key focus nor touches and input reaches the app below.
            layoutParams.flags = 1792 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    |  WindowManager
                    .LayoutParams.FLAG_NOT_TOUCHABLE;
            // Alpha 0.6 keeps the game visible through the tags.
            layoutParams.alpha = 0.6f;
        }
    }

    public void hide() {

        synchronized (this) {
            if (visible) {
                if (keyboardTagView != null) {
                    keyboardTagView.unregisterBluetoothListener();
                    windowManager.removeView(keyboardTagView);
                    // Nulling the view makes the next prepareView build a fresh one, because this
                    // one no longer listens to the gamepad.
                    keyboardTagView = null;
                }
                visible = false;
            }
        }
    }

    public void show() {
        synchronized (this) {
            // Returns after opening the permission screen; nothing here retries, so show must be
            // called again once permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.exception(TAG, "[showMobileDialog] canDrawOverlays, e = ", e);
                }
                return;
            }

            // Must exist before prepareView, which reads it the first time the params are built.
            if (tipView == null) {
                tipView = new FullScreenDialog(context, new TextView(context));
            }
            if (!visible) {
                prepareView();
                windowManager.addView(keyboardTagView, layoutParams);
                Log.d("liuchendebug", "KeyTipWindow show");
                visible = true;
            } else {
                // Showing while already visible removes the current view and attaches a freshly
                // built one; the nested hide reenters the same lock, which Java monitors allow.
                this.hide();
                prepareView();
                windowManager.addView(keyboardTagView, layoutParams);
                Log.d("liuchendebug", "KeyTipWindow show");
                visible = true;
            }
        }
    }
}
