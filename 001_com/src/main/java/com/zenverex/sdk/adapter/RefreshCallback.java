/*
 * Connects a GamepadController completion to the list. onComplete posts a RefreshRunnable on the
 * container, so the adapter redraws on the view's thread.
 */
package com.zenverex.sdk.adapter;

import android.view.ViewGroup;

import com.zenverex.sdk.bluetooth.interfaces.ActionCallback;

class RefreshCallback implements ActionCallback {

    final ConfigListAdapter adapter;
    final ViewGroup container;

    RefreshCallback(ConfigListAdapter adapter, ViewGroup container)
    {
        this.adapter = adapter;
        this.container = container;
    }

    @Override
    public void onComplete() {
        container.post(new RefreshRunnable(this));
    }
}
