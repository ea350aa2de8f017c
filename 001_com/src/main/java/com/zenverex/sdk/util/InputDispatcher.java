/*
 * Forwards key and touch events to GamepadEventRouter, but only while the registered view is
 * attached to a window. One shared instance holds that view, so register must be called before
 * anything passes through.
 */
package com.zenverex.sdk.util;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;

/**
 * Passes the input that reaches the showing overlay on to the gamepad listeners.
 */
public class InputDispatcher {

    private static final InputDispatcher instance = new InputDispatcher();

    /**
     * Set by register; while it is null or detached, every dispatch call returns without
     * forwarding.
     */
    private View view;

    public static InputDispatcher getInstance() {
        return instance;
    }

    public void register(View view) {
        this.view = view;
    }

    public void dispatchKey(KeyEvent event) {
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        // The overlay's key handler (GamesirInputHandler.onKeyUp) takes presses and releases and
        // tells them apart by the action; its onKeyDown only logs.
        GamepadEventRouter.notifyKeyUp(0, event);
    }

    public void dispatchMotion(MotionEvent event) {
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        int action = event.getActionMasked();
        // A move event carries every active pointer, so each one is forwarded; other actions
        // concern only the pointer at the action index.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // Coordinates are truncated to int before forwarding.
                GamepadEventRouter.notifyMotion(0, (int) event.getX(i), (int) event.getY(i), action, event.getPointerId(i));
            }
            return;
        }
        int index = event.getActionIndex();
        GamepadEventRouter.notifyMotion(0, (int) event.getX(index), (int) event.getY(index), action, event.getPointerId(index));
    }
}
