package com.zenverex.sdk.view;

import android.view.View;

/**
 * Opens the fuzzy-click explanation.
 */
class ToggleClickListener implements View.OnClickListener {
    final KeyboardSettingsHelper view;

    ToggleClickListener(KeyboardSettingsHelper view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.showFuzzyExplain();
    }
}
