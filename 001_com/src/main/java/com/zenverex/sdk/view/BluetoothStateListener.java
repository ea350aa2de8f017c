/*
 * Receives the gamepad's config-write result and posts a toast onto the KeyboardView's UI thread;
 * on failure it marks the button config dirty before posting the error toast.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.util.ButtonConfigManager;

class BluetoothStateListener implements com.zenverex.sdk.bluetooth.ble.GamepadController.ConfigResultListener {
    final KeyboardView host;

    BluetoothStateListener(KeyboardView host)
    {
        this.host = host;
    }

    @Override
    public void onResult(boolean success)
    {
        if (success)
        {
            this.host.post(new SaveToMdTipsRunnable(this));
            return;
        }

        ButtonConfigManager.setDirty(true);
        this.host.post(new SaveToMdErrorRunnable(this));
    }
}
