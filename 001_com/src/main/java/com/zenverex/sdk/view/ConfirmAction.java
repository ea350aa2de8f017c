/*
 * Dialog result listener that, on confirm, swaps button keys for the owner's selected button under
 * the current plan index and then refreshes the owner; cancel does nothing.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.util.ButtonConfigManager;

class ConfirmAction implements AlertDialogView.OnDialogResultListener {
    final DeleteClickListener owner;

    ConfirmAction(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        ButtonConfigManager.swapBtnKeys(owner.owner.getSelectedButton(), JSONConfigUtil.getInstance().getCurrentPlanIndex());
        owner.owner.refresh();
    }
}
