/*
 * Turns a view back on when run. UseClickListener posts it with a delay after disabling the
 * clicked view.
 */
package com.zenverex.sdk.adapter;

import android.view.View;

class EnableViewRunnable implements Runnable {
    final UseClickListener owner;
    final View view;

    EnableViewRunnable(UseClickListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void run() {
        this.view.setEnabled(true);
    }
}
