/*
 * Click handler whose only action is to ask its KeyboardView to show the clean dialog.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PanelActionClickListener implements View.OnClickListener {
    final KeyboardView panel;

    PanelActionClickListener(KeyboardView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.showCleanDialog();
    }
}
