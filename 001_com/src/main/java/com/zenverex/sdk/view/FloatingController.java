/*
 * Receives the result of a firmware version check: success posts a VersionUpdateTask to the
 * KeyboardView, so the update runs on that view's thread, and failure is only logged.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.ota.OtaResultListener;
import com.zenverex.sdk.ota.entity.GameSirersionsState;

/**
 * The overlay's firmware check: the result is shown on the menu tabs on the main thread.
 */
class FloatingController implements OtaResultListener<GameSirersionsState, Exception> {
    final KeyboardView keyboardView;

    FloatingController(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void onSuccess(GameSirersionsState result) {
        // A null result is passed on as null data instead of being dereferenced.
        keyboardView.post(new VersionUpdateTask(this, result == null ? null : result.getData()));
    }

    @Override
    public void onFailure(Exception e) {
        Logger.error("KeyboardViewNew", "Check firmware update error: " + e);
    }
}
