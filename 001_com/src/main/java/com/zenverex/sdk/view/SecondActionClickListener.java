/*
 * Works like FirstActionClickListener but opens tab 2: the short menu content is hidden, static
 * showShortMenu is cleared and the full menu is shown.
 */
package com.zenverex.sdk.view;

import android.view.View;

class SecondActionClickListener implements android.view.View.OnClickListener {
    final KeyboardView host;

    SecondActionClickListener(KeyboardView keyboardView) {
        this.host = keyboardView;
    }

    @Override
    public void onClick(View view) {
        this.host.shortMenuContent.setVisibility(4);
        KeyboardView.showShortMenu = false;
        this.host.showMenu();
        this.host.menuTabs.selectTab(2);
    }
}
