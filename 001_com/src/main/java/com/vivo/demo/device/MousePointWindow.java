/*
 * Overlay that draws MousePointView over other apps through the WindowManager. show attaches a
 * lazily built view, or replaces it when already shown. hide detaches and unregisters the view,
 * then drops it so the next show builds a new one. Layout params come from the tipView dialog once
 * and are reused.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.view.FullScreenDialog;
import com.zenverex.sdk.view.MousePointView;

public class MousePointWindow {

    private static final String TAG = "KeyTipWindow";
    private WindowManager.LayoutParams layoutParams;
    private MousePointView pointView;
    private Context context;
    private WindowManager windowManager;
    /**
     * While true, pointView is non-null and attached; hide relies on this before calling
     * removeView.
     */
    private boolean visible = false;
    FullScreenDialog tipView;

    public MousePointWindow(final Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE);
    }

    private void prepareView() {

        if (pointView == null) {
            pointView = new MousePointView(context);
        }
        if (layoutParams == null) {
            layoutParams = CommonUtils.createDialogWindowParams(tipView);
            // The fixed bits are combined with not-touchable, so touches fall through to the app
            // beneath the pointer.
            layoutParams.flags = 776|WindowManager
                    .LayoutParams.FLAG_NOT_TOUCHABLE;

        }
    }

    public void hide() {

        if (visible) {
            // Removed from the window before unregister, then nulled so a detached view is never
            // added again.
            windowManager.removeView(pointView);
            pointView.unregister();
            pointView = null;
            visible = false;
        }
    }

    public void show() {

        if (tipView == null) {
            tipView = new FullScreenDialog(context, new TextView(context));
        }
        if (!visible) {
            prepareView();
            windowManager.addView(pointView, layoutParams);
            Log.d("liuchendebug", "KeyTipWindow show");
            visible = true;
        } else {
            // Calling show while visible tears the view down and attaches a new one rather than
            // reusing it.
            this.hide();
            prepareView();
            windowManager.addView(pointView, layoutParams);
            Log.d("liuchendebug", "KeyTipWindow show");
            visible = true;
        }
    }
}
