/*
 * Click handler that closes its ShootPlanDialogView. The dismiss call does nothing unless the
 * dialog exists and is showing.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ClosePlanDialogListener implements View.OnClickListener {
    final ShootPlanDialogView owner;

    ClosePlanDialogListener(ShootPlanDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
