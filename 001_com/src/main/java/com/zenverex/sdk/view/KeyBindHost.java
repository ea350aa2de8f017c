/*
 * Adapts KeyboardView to the calls the joystick settings make: each button's drag, zoom and click
 * events go to the KeyboardView itself, and sensitivity reads go to ButtonConfigManager.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.view.ViewGroup;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * What the joystick settings work on in the overlay: the layout the buttons sit in, their touch
 * events, the sensitivity read-out (the tip line) and the gyroscope, which this plug-in gets no
 * input from, so turning it on is refused.
 */
class KeyBindHost {
    final KeyboardView owner;
    final ViewGroup keyBindLayout;
    final DebugView debugView = new DebugView();

    KeyBindHost(KeyboardView owner) {
        this.owner = owner;
        // The key bind layout is the owner's main layout, captured once at construction.
        this.keyBindLayout = owner.mainLayout;
    }

    void registerBtnEvent(DragImageView view) {
        view.setDragListener(owner);
        view.setZoomListener(owner);
        view.setClickListener(owner);
    }

    /**
     * The overlay has no separate drag layer: the button is put back by the resize itself.
     */
    void setDragView(DragImageView view) {
    }

    /**
     * Always false, so callers learn that gyroscope mode could not be turned on.
     */
    boolean enableGyro() {
        return false;
    }

    void disableGyro() {
    }

    int getGyroSensitivity() {
        // The gyroscope sensitivity read-out uses the X step of the MOUSE button.
        return getStepXFor(ButtonType.MOUSE.getCode());
    }

    KeyBindHost getHandle() {
        return this;
    }

    int getStepXFor(int code) {
        // Converts the numeric code back to a ButtonType before asking ButtonConfigManager for its
        // X step.
        return ButtonConfigManager.getStepXFor(ButtonType.fromCode(code));
    }

    class DebugView {
        boolean gyroMode;

        void setDebugInfo(String info, boolean show) {
            // Hiding uses INVISIBLE, so the tip line keeps its space in the layout.
            owner.tipText.setText(info);
            owner.tipText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
