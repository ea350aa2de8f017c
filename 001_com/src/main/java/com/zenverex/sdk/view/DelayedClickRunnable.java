/*
 * Fires the anchor view's click listener through callOnClick, on whatever thread runs this
 * runnable.
 */
package com.zenverex.sdk.view;

class DelayedClickRunnable implements Runnable {
    final TouchHoldTask task;

    DelayedClickRunnable(TouchHoldTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.anchor.callOnClick();
    }
}
