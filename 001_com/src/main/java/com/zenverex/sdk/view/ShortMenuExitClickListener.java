/*
 * A click handler that runs the KeyboardView's back-and-save flow. It works through the host's
 * keysetController first, then leaves the next step to confirmBackSave.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * 锁定按钮的点击监听器
 */
class ShortMenuExitClickListener implements android.view.View.OnClickListener {
    final KeyboardView host;

    ShortMenuExitClickListener(KeyboardView keyboardView) {
        this.host = keyboardView;
    }

    @Override
    public void onClick(View view) {
        // The key settings page's opacity is taken into the config before the layout is judged.
        this.host.keysetController.saveSettings();
        // The current lock state is passed to confirmBackSave, which decides the next step.
        boolean isPinned = this.host.keysetController.isLocked();
        this.host.confirmBackSave(isPinned);
    }
}
