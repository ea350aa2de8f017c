/*
 * Carries one key action and its button type, so the event can be posted and later delivered by
 * calling onMixKeyEvent on the handler's owner.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;

/**
 * Hands a gamepad key event to the combination-key dialog on the main thread.
 */
class KeyEventTask implements Runnable {
    final GamesirInputHandler owner;
    final int action;
    final ButtonType buttonType;

    KeyEventTask(GamesirInputHandler owner, int action, ButtonType buttonType) {
        this.owner = owner;
        this.action = action;
        this.buttonType = buttonType;
    }

    @Override
    public void run() {
        owner.owner.onMixKeyEvent(action, buttonType);
    }
}
