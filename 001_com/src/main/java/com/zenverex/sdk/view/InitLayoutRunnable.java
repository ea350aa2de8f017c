/*
 * Runnable whose run calls reloadConfig on the KeyboardView it holds; the caller decides when it
 * runs.
 */
package com.zenverex.sdk.view;

/**
 * The overlay's first pass, once its views have sizes: loads the layout and shows the menu.
 */
class InitLayoutRunnable implements Runnable {
    final KeyboardView owner;

    InitLayoutRunnable(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reloadConfig();
    }
}
