/*
 * Switches to the sort layout: the button flexbox moves from flexboxWrapper into sortWrapper at
 * full size, the menus hide and the add-key view shows.
 */
package com.zenverex.sdk.view;

import android.view.View;

class FullscreenToggleListener implements android.view.View.OnClickListener {
    final KeyboardView host;

    FullscreenToggleListener(KeyboardView keyboardView) {
        this.host = keyboardView;
    }

    @Override
    public void onClick(View view) {
        this.host.shortMenuContent.setVisibility(4);
        // The view must be removed first, because addView throws while it still has a parent.
        this.host.flexboxWrapper.removeView(this.host.flexboxBtnsMain);
        this.host.sortWrapper.addView(this.host.flexboxBtnsMain, -1, -1);
        KeyboardView.showShortMenu = true;
        this.host.menuRoot.setVisibility(4);
        this.host.addKeyView.setVisibility(0);
        this.host.suppressShow = true;
    }
}
