/*
 * Applies overlay changes on the given looper. Messages with what 1 carry a show flag or mode in
 * arg1 and a target in arg2: 1 for the key tips and help window, 2 for the settings window.
 * Showing settings disables gamepad touch events; showing key tips enables them and closes
 * settings.
 */
package com.vivo.demo.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.util.ButtonConfigManager;

class UiMessageHandler
        extends Handler {
    final MyDeviceHandler handler;

    UiMessageHandler(MyDeviceHandler handler, Looper looper) {
        super(looper);
        this.handler = handler;
    }

    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == 1) {
            boolean show;
            // arg1 does double duty: 1 means show, and handleKeyTipMessage also receives it as
            // mode, where 3 restores the tips and any other value hides them.
            if (msg.arg1 == 1) {
                show = true;
            } else {
                show = false;
            }
            int type = msg.arg2;  //1 tips   2 setting
            Logger.debug("MyDeviceHandler", "showUi  handle message \t" + show + "\t" + type);
            if (type == 2) {
                handleSettingsMessage(show);
            } else if (type == 1) {
                handleKeyTipMessage(show, msg.arg1);
            }
        }
    }

    private void handleSettingsMessage(boolean show) {

        if (show) {
            GamepadController.getInstance(handler.mContext).disableTouchEvent();
            this.handler.mSettingsWindow.show();
        } else {
            // hide(false) calls the window's onClose(false), so leaving settings this way takes
            // the discard path.
            this.handler.mSettingsWindow.hide(false);
        }
    }

    private void handleKeyTipMessage(boolean show, int mode) {

        if (show) {
            GamepadController.getInstance(handler.mContext).enableTouchEvent();
            // Both preferences default to true, so tips and help show until a stored false turns
            // them off; the help flag is keyed per game, e.g. package p reads p_show_tips.
            if (handler.key_tips.getBoolean("show_key_tips", true)) {
                handler.mKeyTipWindow.show();
            }
            if (handler.mSettingsWindow != null) {
                // On a window that is already hidden, hide returns without calling onClose, so
                // this has no effect when settings were never open.
                handler.mSettingsWindow.hide(false);
            }
            String packageName = ButtonConfigManager.getGamePackage();
            if (handler.key_tips.getBoolean( packageName + "_show_tips", true)) {
                handler.mHelpWindow.show();
            }
        } else if (mode == 3) {
            // sent after the settings window closes: restore the key tips without the help window
            GamepadController.getInstance(handler.mContext).enableTouchEvent();
            if (handler.key_tips.getBoolean("show_key_tips", true)) {
                handler.mKeyTipWindow.show();
            }
            if (handler.mSettingsWindow != null) {
                handler.mSettingsWindow.hide(false);
            }
        } else {
            // Any arg1 other than 1 or 3, e.g. 0, lands here: the key tips are removed and the
            // help window dismissed.
            handler.mKeyTipWindow.hide();
            handler.mHelpWindow.dismiss();
        }
    }
}
