/*
 * Holds the DialogBtnMuilt it was built with and calls that dialog's own dismiss on every tap.
 */
package com.zenverex.sdk.view;

import android.view.View;

/**
 * Back closes the multi-touch dialog, which saves the points.
 */
class MuiltBackClickListener implements View.OnClickListener {
    final DialogBtnMuilt owner;

    MuiltBackClickListener(DialogBtnMuilt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
