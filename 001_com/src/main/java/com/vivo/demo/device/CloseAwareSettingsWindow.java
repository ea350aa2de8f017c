/*
 * Settings overlay whose close hook, when the game is in the foreground, restores the stored
 * button config after a discard and then asks the UI handler to restore the key tips.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.os.Message;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.util.SharedPrefsPaths;

import java.io.File;

class CloseAwareSettingsWindow
        extends SettingsWindow {
    final MyDeviceHandler handler;

    CloseAwareSettingsWindow(MyDeviceHandler handler, Context context) {
        super(context);

        this.handler = handler;
    }

    void onClose(boolean save) {

        Logger.debug("liuchendebug","onClose");
        // Outside the game, closing neither reloads the config nor posts a message.
        if (handler.gameForeground) {
            if (!save) {
                File spJsonFile = SharedPrefsPaths.getSpJsonFile(handler.mContext, false);
                // On the first discard no per-app JSON exists yet, so the config is loaded from
                // mAbsFilePath and written out; later discards reload that written copy.
                if (!spJsonFile.exists()) {
                    File file = new File(handler.mAbsFilePath);
                    JSONConfigUtil.getInstance().loadConfig(file);
                    JSONConfigUtil.getInstance().saveConfig(SharedPrefsPaths.getSpJsonFile(handler.mContext, false));
                } else {
                    JSONConfigUtil.getInstance().loadConfig(SharedPrefsPaths.getSpJsonFile(handler.mContext, false));
                }
            }
            // UiMessageHandler reads what 1, arg1 3, arg2 1 as a key-tip message in mode 3: touch
            // input is re-enabled and the key tips return without the help window.
            Message.obtain(handler.mHandler, 1, 3, 1).sendToTarget();
        }
    }

}
