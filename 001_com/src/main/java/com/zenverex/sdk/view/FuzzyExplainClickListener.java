/*
 * Click handler that asks the KeyboardSettingsHelper it holds to show the fuzzy-click explanation.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Opens the fuzzy-click explanation.
 */
class FuzzyExplainClickListener implements View.OnClickListener {
    final KeyboardSettingsHelper view;

    FuzzyExplainClickListener(KeyboardSettingsHelper view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // this.view is the helper field; the parameter view is the tapped view.
        this.view.showFuzzyExplain();
    }
}
