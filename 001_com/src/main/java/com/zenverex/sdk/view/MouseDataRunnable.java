/*
 * Carries one mouse sample, the button bits and position, and applies it to the pointer image when
 * run; it touches views, so it belongs on the UI thread.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Shows the pointer where the mouse is, pressed while a mouse button is down.
 */
class MouseDataRunnable implements Runnable {
    final MousePointView owner;
    final int btnData;
    final int x;
    final int y;

    MouseDataRunnable(MousePointView owner, int btnData, int x, int y) {
        this.owner = owner;
        this.btnData = btnData;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        owner.pointerImage.setX(x);
        owner.pointerImage.setY(y);
        // Any nonzero button value counts as pressed; 1 and 2 both set the pressed state.
        owner.pointerImage.setPressed(btnData != 0);
        owner.pointerImage.setVisibility(View.VISIBLE);
    }
}
