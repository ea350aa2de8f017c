package com.zenverex.sdk.view;

import android.view.View;

class DismissClickListener3 implements android.view.View.OnClickListener {
    final FullScreenDialog dialog;
    final ShootingPlansView owner;

    DismissClickListener3(ShootingPlansView shootingPlansView, FullScreenDialog fullScreenDialog) {
        this.owner = shootingPlansView;
        this.dialog = fullScreenDialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; the owning view is held but not used here.
        this.dialog.dismiss();
    }
}
