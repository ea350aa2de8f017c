/*
 * Shows short toasts from any thread by moving the work to the main looper. It reuses a single
 * Toast, so a new message replaces the current text rather than stacking another toast. The static
 * fields are read and written only on the main thread.
 */
package com.vivo.iotserver.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.iotserver.IotServerApplication;

public class ToastUtils {
    private static Toast toast;
    private static String lastText;
    private static long lastShowTime;

    public static void showToast(String msg) {
        Looper mainLooper = IotServerApplication.getInstance().getMainLooper();
        // Callers off the main thread post to a Handler on the main looper, since Toast needs a
        // looper thread to be created and shown.
        if (mainLooper.getThread().getId() != Thread.currentThread().getId()) {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(msg);
                }
            });
        } else {
            showToastNow(msg);
        }
    }

    private static void showToastNow(String text) {
        long nowTime = SystemClock.elapsedRealtime();
        if (toast == null) {
            toast = Toast.makeText(PluginConfig.application, text, Toast.LENGTH_SHORT);
            toast.show();
            lastText = text;
        } else {
            if (TextUtils.equals(text, lastText)) {
                // Repeated text is shown again only if the elapsed-time clock has moved since the
                // last call, so two calls in the same millisecond show it once.
                if ((nowTime - lastShowTime) > 0) {
                    toast.show();
                }
            } else {
                toast.setText(text);
                toast.show();
                lastText = text;
            }
        }
        // Updated on every call, including a repeat that was not shown.
        lastShowTime = nowTime;
    }

    public static void showToast(int id) {
        // getString throws when id is not a valid string resource.
        String msg = IotServerApplication.getInstance().getString(id);
        showToast(msg);
    }
}
