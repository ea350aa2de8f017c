/*
 * Shows a text message in a full-screen overlay window that takes no focus or touch, and removes
 * it after a set number of milliseconds. makeText and makeTextRes reuse one shared instance, so a
 * new message replaces the one on screen. show() first removes any view and timer still pending,
 * then adds the view and schedules ToastHideTask on a fresh Timer. showCustomView instead builds a
 * separate instance for a caller's view, which ToastRemoveTask removes.
 */
package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.R;

import java.util.Timer;

public class CustomToast {

    private static final String TAG = "f";
    public static final long SHORT_DURATION = 3000;
    public static final long LONG_DURATION = 10000;
    WindowManager windowManager;
    FrameLayout view;
    TextView textView;
    /**
     * Delay before hiding, in milliseconds; it stays 0 until setDuration is called.
     */
    private long duration;
    private Context context;

    Timer timer;
    /**
     * True while view is attached to the window manager, so dismissView removes it only once.
     */
    boolean showing;

    private String message = "";
    private static CustomToast instance;

    public CustomToast(Context ctx) {
        this.context = ctx;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.
                WINDOW_SERVICE);
        this.view = (FrameLayout) View.inflate(this.context, R.layout.custom_toast_layout, null);
        this.textView = (TextView) view.findViewById(R.id.my_tips);
        AndroidUtils.setLowProfileUi(this.view);
    }

    private void dismissView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    public void show() {
        dismissView();
        timer = new Timer();
        try {
            // addView can throw, for example when the app may not draw overlays; the catch then
            // schedules ToastRetryTask to call show() again after 2000 ms.
            windowManager.addView(view, createLayoutParams());
            showing = true;
            ToastHideTask task = new ToastHideTask(this);
            timer.schedule(task, duration);
        } catch (Exception e) {
            ToastRetryTask task = new ToastRetryTask(this);
            timer.schedule(task, 2000);
        }
    }

    public static CustomToast makeText(Context ctx, String text, long duration) {
        // The first context passed creates the shared instance; contexts given in later calls are
        // not used.
        if (instance == null) {
            instance = new CustomToast(ctx);
        }
        instance.setText(text);
        instance.setDuration(duration);
        return instance;
    }

    public static CustomToast makeTextRes(Context ctx, int resId, long duration) {
        if (instance == null) {
            instance = new CustomToast(ctx);
        }
        instance.setTextRes(resId);
        instance.setDuration(duration);
        return instance;
    }

    private void showView(View view) {
        windowManager.addView(view, createLayoutParams());
        Timer timer = new Timer();
        // Each custom view gets its own Timer, which ToastRemoveTask cancels after removing the
        // view.
        ToastRemoveTask task = new ToastRemoveTask(this, view, timer);
        timer.schedule(task, duration);
    }

    public static void showCustomView(Context context, View view, long duration) {
        CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.showView(view);
    }

    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Apps targeting Android O cannot add TYPE_SYSTEM_ALERT windows, so overlays there use
        // TYPE_APPLICATION_OVERLAY.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        // Not focusable and not touchable, so key and touch input still reach the windows
        // underneath while the message covers the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return layoutParams;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextRes(final int resId) {
        // Posted to the view's message queue, so the text changes some time after this returns
        // rather than during the call.
        textView.post(new ToastTextTask(this, resId));
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }
}
