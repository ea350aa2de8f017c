/*
 * Completes a confirmed delete of one row in the local config list and switches between the list
 * and the empty tip.
 */
package com.zenverex.sdk.view;

import android.view.View;
import android.widget.TextView;

import com.zenverex.sdk.lib.R;

class DeleteConfirmCallback implements AlertDialogView.OnDialogResultListener {
    final ConfigImportExportController.MyConfigController controller;
    final int position;

    DeleteConfirmCallback(ConfigImportExportController.MyConfigController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // Removes by the index captured when the dialog opened; the adapter is then told that both
        // its data and its layout changed.
        controller.adapter.items.remove(position);
        controller.adapter.notifyDataChanged();
        controller.adapter.notifyLayoutChanged();
        // The empty state is judged from infoList's map size, not from the adapter's items.
        if (controller.infoList.getStateAllInfoMap().size() == 0) {
            ((TextView) controller.emptyLayout.findViewById(R.id.tv_config_empty_tip)).setText(R.string.config_mine_tip);
            controller.emptyLayout.setVisibility(View.VISIBLE);
            controller.recycler.setVisibility(View.GONE);
        } else {
            controller.emptyLayout.setVisibility(View.GONE);
            controller.recycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancel() {}
}
