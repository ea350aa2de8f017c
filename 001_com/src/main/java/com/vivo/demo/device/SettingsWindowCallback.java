/*
 * Routes the settings view's back action to SettingsWindow.hide, passing through whether the edits
 * should be saved.
 */
package com.vivo.demo.device;

import com.zenverex.sdk.listener.ToggleListener;

class SettingsWindowCallback
        implements ToggleListener {

    final SettingsWindow window;


    SettingsWindowCallback(SettingsWindow window) {
        this.window = window;
    }

    public void onBack(boolean save) {

        this.window.hide(save);
    }


}
