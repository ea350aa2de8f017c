/*
 * Queued by dismissLater for one second later: it reports the view's current index to its
 * listener, if one is set, and then dismisses the dialog if it is showing.
 */
package com.zenverex.sdk.view;

class DelayedDismissRunnable implements Runnable {
    final SingleChangeBtnView view;

    DelayedDismissRunnable(SingleChangeBtnView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        if (this.view.indexListener != null)
            this.view.indexListener.onIndexChange(this.view.index);
        if ((this.view.dialog != null) && (this.view.dialog.isShowing()))
            this.view.dialog.dismiss();
    }
}
