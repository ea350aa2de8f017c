/*
 * Relays a click on a ConfigView to the showPointerLocation call of the object held in that view's
 * owner field.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ConfigClickListener implements View.OnClickListener {
    final ConfigView owner;

    ConfigClickListener(ConfigView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // owner.owner is read at click time, not when the listener is built, so it sees the
        // ConfigView's current owner.
        owner.owner.showPointerLocation();
    }
}
