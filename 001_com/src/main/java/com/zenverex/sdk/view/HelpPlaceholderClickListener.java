/*
 * Click handler for ConfigView whose onClick is empty, so a tap on the view that carries it has no
 * effect.
 */
package com.zenverex.sdk.view;

import android.view.View;

class HelpPlaceholderClickListener implements View.OnClickListener {
    final ConfigView owner;

    HelpPlaceholderClickListener(ConfigView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
