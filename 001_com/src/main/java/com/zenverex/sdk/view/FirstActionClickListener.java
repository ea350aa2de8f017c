/*
 * Hides the short menu content, clears the shared showShortMenu flag and opens the full menu on
 * tab 1.
 */
package com.zenverex.sdk.view;

import android.view.View;

class FirstActionClickListener implements android.view.View.OnClickListener {
    final KeyboardView host;

    FirstActionClickListener(KeyboardView keyboardView) {
        this.host = keyboardView;
    }

    @Override
    public void onClick(View view) {
        this.host.shortMenuContent.setVisibility(4);
        KeyboardView.showShortMenu = false;
        this.host.showMenu();
        this.host.menuTabs.selectTab(1);
    }
}
