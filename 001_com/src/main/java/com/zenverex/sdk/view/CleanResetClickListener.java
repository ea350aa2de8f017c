/*
 * Handles the confirm tap of the clean dialog, acting entirely through the host KeyboardView's
 * fields and methods.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * Resets the touch buttons by installing a fresh manager, then hides the adjust view and closes
 * the dialog.
 */
class CleanResetClickListener implements View.OnClickListener {
    final KeyboardView host;

    CleanResetClickListener(KeyboardView host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        // The new manager must be installed first, so resetConfig and applyExtraBtnSkin below work
        // on the fresh manager instead of the old one.
        ButtonConfigManager.setG5Manager(new G5TouchBtnsManager());
        // INVISIBLE keeps the adjust view's space in the layout, unlike GONE.
        this.host.adjustView.setVisibility(View.INVISIBLE);
        this.host.cleanDialog.dismiss();
        // The placed buttons are removed, then the skin is applied after the manager is replaced,
        // so the extra buttons reflect the reset state.
        this.host.resetConfig(this.host.context);
        this.host.applyExtraBtnSkin(true);
    }
}
