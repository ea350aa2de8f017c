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
        // Deletes the plan shown in the panel, then shows the panel again from the first plan.
        JSONConfigUtil util = JSONConfigUtil.getInstance();
        util.getEntry().getPlans().remove(util.getCurrentPlanIndex());
        ButtonConfigManager.loadPlanById(0);
        owner.owner.show();
    }
}
