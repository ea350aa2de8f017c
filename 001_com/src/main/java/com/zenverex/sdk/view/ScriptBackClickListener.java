/*
 * A click handler that hides the owning DialogBtnScript, whichever view was clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ScriptBackClickListener implements View.OnClickListener {
    final DialogBtnScript owner;

    ScriptBackClickListener(DialogBtnScript owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hide();
    }
}
