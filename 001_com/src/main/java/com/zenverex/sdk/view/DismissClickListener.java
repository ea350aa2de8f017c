/*
 * Click handler that dismisses the AlertDialogBig it was constructed with, regardless of the
 * clicked view.
 */
package com.zenverex.sdk.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AlertDialogBig dialog;

    DismissClickListener(AlertDialogBig dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
