/*
 * Touch listener for the combination key background that acts only on ACTION_UP and reports every
 * event as consumed.
 */
package com.zenverex.sdk.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap beside the two key slots cancels the combination key.
 */
class MixBgTouchListener implements View.OnTouchListener {
    final KeyboardView owner;

    MixBgTouchListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.dismissMixDialog();
        }
        // Returning true claims the whole gesture, so the touch does not reach views underneath.
        return true;
    }
}
