/*
 * A Runnable that calls the owning KeyboardView's refreshKeyViews when it is run.
 */
package com.zenverex.sdk.view;

/**
 * Refreshes the menu's key icons.
 */
class RefreshKeyRunnable implements Runnable {
    final KeyboardView owner;

    RefreshKeyRunnable(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshKeyViews();
    }
}
