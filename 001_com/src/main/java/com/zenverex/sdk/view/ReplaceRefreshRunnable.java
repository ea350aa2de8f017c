/*
 * A Runnable that calls the owning KeyboardView's flushState when it is run, so the rebuild can be
 * posted for later.
 */
package com.zenverex.sdk.view;

/**
 * Rebuilds the placed buttons after the add key was given its real key.
 */
class ReplaceRefreshRunnable implements Runnable {
    final KeyboardView owner;

    ReplaceRefreshRunnable(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flushState();
    }
}
