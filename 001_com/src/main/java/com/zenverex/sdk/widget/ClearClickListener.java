/*
 * Clear button handler: empties the edit view's key text and posts a display refresh, which shows
 * the tip.
 */
package com.zenverex.sdk.widget;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final HotKeyEditView editView;

    ClearClickListener(HotKeyEditView editView) {
        this.editView = editView;
    }

    @Override
    public void onClick(View v) {
        editView.keyText = "";
        editView.refreshDisplay();
    }
}
