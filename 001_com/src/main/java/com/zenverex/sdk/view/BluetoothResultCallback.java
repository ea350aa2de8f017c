/*
 * Handles the result of a gamepad config save. On success it posts a tip runnable to the owning
 * view. On failure it flags the config as dirty and posts an error toast. In both cases it then
 * reports back and closes the save dialog.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.util.ButtonConfigManager;

class BluetoothResultCallback implements GamepadController.ConfigResultListener {
    final SaveClickListener owner;

    BluetoothResultCallback(SaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            owner.owner.post(new SaveTipRunnable(this));
        } else {
            // The dirty flag is set only on the failure path, and before the error toast is
            // queued.
            ButtonConfigManager.setDirty(true);
            owner.owner.post(new SaveErrorToastRunnable(this));
        }

        // This runs for both outcomes, so navigation back and the dialog dismissal happen whether
        // or not the save succeeded.
        owner.owner.callback.onBack(true);
        owner.owner.backSaveDialog.dismiss();
    }
}
