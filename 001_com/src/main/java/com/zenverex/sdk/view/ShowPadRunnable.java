/*
 * Runnable that makes the owner's adjustView visible, gives it ButtonConfigManager's current
 * oriented screen height and width, then shows it anchored at the stored view.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.util.ButtonConfigManager;

class ShowPadRunnable implements Runnable {

    final KeyboardView owner;
    final View view;

    ShowPadRunnable(KeyboardView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.adjustView.setVisibility(View.VISIBLE);
        owner.adjustView.setScreenHeight(ButtonConfigManager
                .getOrientedHeight());
        owner.adjustView.setScreenWidth(ButtonConfigManager.getOrientedWidth());
        owner.adjustView.showAtView(view);
    }
}
