/*
 * Click handler for the close control of the plan help dialog, holding both the full screen dialog
 * and the ShootingPlansView it was created for.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PlanHelpCloseClickListener implements android.view.View.OnClickListener {
    final FullScreenDialog dialog;
    final ShootingPlansView owner;

    PlanHelpCloseClickListener(ShootingPlansView shootingPlansView, FullScreenDialog fullScreenDialog) {
        this.owner = shootingPlansView;
        this.dialog = fullScreenDialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; the owning view is held but not used here.
        this.dialog.dismiss();
    }
}
