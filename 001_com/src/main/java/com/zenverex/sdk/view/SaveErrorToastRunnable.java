/*
 * Shows a three-second custom toast with the save-error string, using the context of the view
 * reached through the callback's owner chain.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.lib.R;

class SaveErrorToastRunnable implements Runnable {
    final BluetoothResultCallback owner;

    SaveErrorToastRunnable(BluetoothResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        com.zenverex.gwlibrary.utils.CustomToast.makeTextRes(owner.owner.owner.getContext(),
            R.string.saveto_md_tips_error,
            3000L).show();
    }
}
