/*
 * Click handler that hides the short menu and clears the static KeyboardView.showShortMenu flag.
 * It then shows the full menu and selects its first tab.
 */
package com.zenverex.sdk.view;

import android.view.View;

class HideSettingsClickListener implements View.OnClickListener {
    final KeyboardView panel;

    HideSettingsClickListener(KeyboardView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.shortMenuContent.setVisibility(View.INVISIBLE);
        KeyboardView.showShortMenu = false;
        panel.showMenu();
        panel.menuTabs.selectTab(0);
    }
}
