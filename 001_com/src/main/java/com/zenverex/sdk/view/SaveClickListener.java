/*
 * On click, shows a three-second progress toast. It then saves the owner's buttons into the
 * config, fills in config info, persists the config, and sends it through EventInjectUtil with a
 * BluetoothResultCallback, in that order.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.EventInjectUtil;

class SaveClickListener implements View.OnClickListener {
    final KeyboardView owner;

    SaveClickListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CustomToast.makeTextRes(owner.getContext(), R.string.saveto_md_tips_process, 3000L).show();
        ButtonConfigManager.saveButtonsToConfig(owner.getContext());
        ButtonConfigManager.fillConfigInfo(owner.getContext());
        ButtonConfigManager.saveConfig(owner.getContext());
        EventInjectUtil.sendConfig(owner.getContext(), true,
                new BluetoothResultCallback(this));
    }
}
