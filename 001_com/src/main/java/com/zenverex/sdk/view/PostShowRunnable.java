/*
 * Captures the next gamepad key for a SingleChangeBtnView. run registers this object as
 * KeyboardView's static keyListener2. The first onKeyPressed unregisters it before setting the
 * index and icon, so only one press is taken; the popup is then dismissed later.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;

/**
 * Once the popup shows, the next gamepad key pressed becomes the new key: it is shown and
 * reported.
 */
class PostShowRunnable implements Runnable, KeyboardView.KeyListener {
    final SingleChangeBtnView view;

    PostShowRunnable(SingleChangeBtnView view) {
        this.view = view;
    }

    @Override
    public void run() {
        KeyboardView.keyListener2 = this;
    }

    @Override
    public void onKeyPressed(int keyCode) {
        KeyboardView.keyListener2 = null;
        view.setIndex(keyCode);
        view.changeIcon.setImageDrawable(ButtonType.fromKeycode(keyCode).getIconDrawable(view.context));
        view.dismissLater();
    }

    @Override
    public void onSettingChanged(String key, boolean value) {
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }
}
