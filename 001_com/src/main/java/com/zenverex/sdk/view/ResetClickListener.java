/*
 * Clears the buttons through ButtonConfigManager, then calls flushState on the ConfigView's owner,
 * in that order.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.util.ButtonConfigManager;

class ResetClickListener implements View.OnClickListener {
    final ConfigView pager;

    ResetClickListener(ConfigView pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        ButtonConfigManager.clearButtons();
        this.pager.owner.flushState();
    }
}
