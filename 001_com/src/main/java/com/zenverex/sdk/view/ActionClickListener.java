/*
 * Click handler that dismisses the AdvSettingsView it was built with, whichever view was clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final AdvSettingsView view;

    ActionClickListener(AdvSettingsView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        this.view.dismiss();
    }
}
