/*
 * Click handler that dismisses the KeyboardView's cleanDialog; cleanDialog must already be set
 * when the click arrives.
 */
package com.zenverex.sdk.view;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final KeyboardView host;

    DialogDismissClickListener(KeyboardView host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        this.host.cleanDialog.dismiss();
    }
}
