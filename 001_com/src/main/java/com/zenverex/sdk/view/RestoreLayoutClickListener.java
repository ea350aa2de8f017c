/*
 * Click handler that moves the main button flexbox out of the sort wrapper and back into the
 * flexbox wrapper. It also hides the add-key view, clears suppressShow and shows the short menu
 * again.
 */
package com.zenverex.sdk.view;

import android.view.View;

class RestoreLayoutClickListener implements View.OnClickListener {
    final KeyboardView panel;

    RestoreLayoutClickListener(KeyboardView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The view must first leave its current parent, because ViewGroup.addView throws for a
        // child that already has a parent.
        panel.sortWrapper.removeView(panel.flexboxBtnsMain);
        // Width and height of -1 are MATCH_PARENT, so the flexbox fills the wrapper.
        panel.flexboxWrapper.addView(panel.flexboxBtnsMain, -1, -1);
        panel.addKeyView.setVisibility(View.GONE);
        panel.suppressShow = false;
        panel.shortMenuContent.setVisibility(View.VISIBLE);
        KeyboardView.showShortMenu = true;
    }
}
