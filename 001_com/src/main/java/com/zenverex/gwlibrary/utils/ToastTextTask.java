/*
 * Runnable that sets a toast's text from a string resource, run from the text view's queue.
 */
package com.zenverex.gwlibrary.utils;

class ToastTextTask implements Runnable {

    final CustomToast toast;
    final int textResId;

    ToastTextTask(CustomToast toast, int textResId) {
        this.toast = toast;
        this.textResId = textResId;
    }

    @Override
    public void run() {
        toast.textView.setText(textResId);
    }
}
