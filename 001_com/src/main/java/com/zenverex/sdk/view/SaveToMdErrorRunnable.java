/*
 * Posted by BluetoothStateListener after a failed config write; it shows the saveto_md_tips_error
 * toast for three seconds using the KeyboardView's context.
 */
package com.zenverex.sdk.view;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;

class SaveToMdErrorRunnable implements Runnable {
    final BluetoothStateListener owner;

    SaveToMdErrorRunnable(BluetoothStateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        CustomToast.makeTextRes(this.owner.host.getContext(), R.string.saveto_md_tips_error, 3000L).show();
    }
}
